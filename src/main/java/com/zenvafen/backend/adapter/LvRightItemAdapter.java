/*
 * Shows one centered row per DataEntity, with the text taken from getChar_First, in the platform's
 * single-text row layout. The recycled view's tag holds the TextView itself, so no holder class is
 * needed.
 */
package com.zenvafen.backend.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvafen.backend.entity.DataEntity;

import java.util.List;

/**
 * 右侧索引列表适配器：每个分组一行，显示分组的首字母，顺序与左侧分组列表相同
 */
public class LvRightItemAdapter extends BaseAdapter {

    private Activity mActivity;
    private List<DataEntity> mDataEntities;

    public LvRightItemAdapter(Activity activity, List<DataEntity> dataEntities) {
        mActivity = activity;
        mDataEntities = dataEntities;
    }

    @Override
    public int getCount() {
        // The list must not be null, because size is called on it with no check.
        return mDataEntities.size();
    }

    @Override
    public Object getItem(int i) {
        return mDataEntities.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TextView textView;
        if (view == null) {
            view = LayoutInflater.from(mActivity).inflate(android.R.layout.simple_list_item_1, viewGroup, false);
            textView = (TextView) view.findViewById(android.R.id.text1);
            // Centering is set only when a row is created; recycled rows keep it because every row
            // passes through this branch first.
            textView.setGravity(Gravity.CENTER);
            view.setTag(textView);
        } else {
            textView = (TextView) view.getTag();
        }
        // String.valueOf turns whatever getChar_First returns into text; the row is rewritten on
        // each bind, so recycled rows show the right letter.
        textView.setText(String.valueOf(mDataEntities.get(i).getChar_First()));
        return view;
    }
}
