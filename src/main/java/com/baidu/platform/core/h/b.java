/*
 * Sends suggestion searches through the inherited a method. The listener is set or cleared between
 * a.lock() and a.unlock(). Each search builds a d request from the option and passes it, together
 * with the current listener and a c_2 parameter object tagged SUGGESTION_SEARCH_TYPE.
 */
package com.baidu.platform.core.h;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.baidu.platform.base.SearchType;

public class b extends com.baidu.platform.base.a implements a {
    private OnGetSuggestionResultListener b = null;

    @Override
    public void a() {
        this.a.lock();
        this.b = null;
        this.a.unlock();
    }

    @Override
    public void a(OnGetSuggestionResultListener onGetSuggestionResultListener) {
        this.a.lock();
        this.b = onGetSuggestionResultListener;
        this.a.unlock();
    }

    @Override
    public boolean a(SuggestionSearchOption suggestionSearchOption) {
        c_2 suggestionParams = new c_2();
        suggestionParams.a(SearchType.SUGGESTION_SEARCH_TYPE);
        return a(new d(suggestionSearchOption), this.b, suggestionParams);
    }
}
