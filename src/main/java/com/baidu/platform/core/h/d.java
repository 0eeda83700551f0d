/*
 * Turns a SuggestionSearchOption into request parameters held in the inherited a holder: keyword,
 * city, optional location, city-limit flag, and fixed source and output values. When the SDK's
 * coordinate type is GCJ02, the location is first converted to Baidu coordinates. The request URL
 * is whatever the given c_2 object's d() returns.
 */
package com.baidu.platform.core.h;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.baidu.mapsdkplatform.comapi.util.CoordTrans;
import com.baidu.platform.base.e;

public class d extends e {
    public d(SuggestionSearchOption suggestionSearchOption) {
        a(suggestionSearchOption);
    }

    private void a(SuggestionSearchOption suggestionSearchOption) {
        this.a.a("query", suggestionSearchOption.mKeyword);
        this.a.a("region", suggestionSearchOption.mCity);
        if (suggestionSearchOption.mLocation != null) {
            LatLng latLng = new LatLng(suggestionSearchOption.mLocation.latitude, suggestionSearchOption.mLocation.longitude);
            CoordType coordType = SDKInitializer.getCoordType();
            CoordType coordType2 = CoordType.GCJ02;
            LatLng latLng2 = latLng;
            if (coordType == coordType2) {
                latLng2 = CoordTrans.gcjToBaidu(latLng);
            }
            // The location is sent as "latitude,longitude", so 39.9 and 116.4 become "39.9,116.4".
            this.a.a("location", latLng2.latitude + "," + latLng2.longitude);
        }
        // The city_limit key is always sent, as the text "true" or "false".
        if (suggestionSearchOption.mCityLimit) {
            this.a.a("city_limit", "true");
        } else {
            this.a.a("city_limit", "false");
        }
        this.a.a("from", "android_map_sdk");
        this.a.a("output", "json");
    }

    @Override
    public String a(com.baidu.platform.domain.c_2 searchRequestParams) {
        return searchRequestParams.d();
    }
}
