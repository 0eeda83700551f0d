/*
 * Sends weather searches in the same way as suggestion searches. The listener is set or cleared
 * under a.lock(). Each search passes a c_2 request built from the option, the current listener and
 * a b handler tagged WEATHER_SEARCH to the inherited a method.
 */
package com.baidu.platform.core.i;

import com.baidu.mapapi.search.weather.OnGetWeatherResultListener;
import com.baidu.mapapi.search.weather.WeatherSearchOption;
import com.baidu.platform.base.SearchType;

public class e extends com.baidu.platform.base.a implements a {
    private OnGetWeatherResultListener b;

    @Override
    public void a() {
        this.a.lock();
        this.b = null;
        this.a.unlock();
    }

    @Override
    public void a(OnGetWeatherResultListener onGetWeatherResultListener) {
        this.a.lock();
        this.b = onGetWeatherResultListener;
        this.a.unlock();
    }

    @Override
    public boolean a(WeatherSearchOption weatherSearchOption) {
        b weatherResultHandler = new b();
        weatherResultHandler.a(SearchType.WEATHER_SEARCH);
        return a(new c_2(weatherSearchOption), this.b, weatherResultHandler);
    }
}
