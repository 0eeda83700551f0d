/*
 * Lets a list show every item inside a scroll view: it keeps the given width spec and measures
 * height with an AT_MOST spec so large that the list takes the full height of all its items and
 * never scrolls by itself.
 */
package com.zenvafen.backend.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在ScrollView中使用的ListView：按全部条目的高度测量，不再自己滚动
 */
public class ScrollListView extends ListView {

    public ScrollListView(Context context) {
        super(context);
    }

    public ScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度取最大值，ListView会量出所有条目的总高度
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The size part of a MeasureSpec has only 30 bits because the top two bits hold the mode,
        // so Integer.MAX_VALUE >> 2 is the largest height the spec can carry.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
