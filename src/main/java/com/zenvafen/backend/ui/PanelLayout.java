/*
 * FrameLayout whose setAdapter only asks the given PanelAdapter to initialise itself. The layout
 * keeps no reference to the adapter and adds no views of its own.
 */
package com.zenvafen.backend.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zenvafen.backend.adapter.PanelAdapter;

/**
 * 表格面板的容器，布局中放内容 ListView；setAdapter 后由 PanelAdapter 搭出表头和内容
 */
public class PanelLayout extends FrameLayout {

    public PanelLayout(Context context) {
        super(context);
    }

    public PanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PanelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(PanelAdapter adapter) {
        // A null adapter throws NullPointerException here.
        adapter.initAdapter();
    }
}
