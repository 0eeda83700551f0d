/*
 * Backs an expandable list with a list of DataEntity. Each entity is a group shown by its first
 * character, and its getDatas entries are the children. Both group and child views inflate a
 * layout once and keep their TextView in a holder stored as the view's tag, so recycled views skip
 * findViewById.
 */
package com.zenvafen.backend.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.entity.DataEntity;

import java.util.List;

public class SimpleExpAdapter extends MyExpandAdapter {

    private List<DataEntity> mDataEntities;
    private Activity mActivity;
    private LayoutInflater mLayoutInflater;

    public SimpleExpAdapter(List<DataEntity> dataEntities, Activity activity) {
        mDataEntities = dataEntities;
        mActivity = activity;
        // The inflater is taken once from the activity and reused for every group and child view.
        mLayoutInflater = mActivity.getLayoutInflater();
    }

    @Override
    public int getGroupCount() {
        return mDataEntities.size();
    }

    @Override
    public int getChildrenCount(int i) {
        return mDataEntities.get(i).getDatas().size();
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        //声明一个Holder类，就是里面成员构成一个刚好的ViewHolder
        ViewHolder mHolder;

        // A null view means there is nothing to recycle; otherwise the holder saved in the tag
        // already points at the TextView.
        if (view == null) {
            //重用的view不存在，new一个新的
            mHolder = new ViewHolder();
            //将分组的Layout inflate出来
            view = mLayoutInflater.inflate(R.layout.exlv_item_group, viewGroup, false);
            //找出自己要改的控件
            mHolder.mTextView = (TextView) view.findViewById(R.id.tv_exlv_group);
            //加上tag方便后面使用
            view.setTag(mHolder);
        } else {
            //被重用的view存在，直接使用view内的控件
            mHolder = (ViewHolder) view.getTag();
        }

        //显示分组的首字母
        mHolder.mTextView.setText(String.valueOf(mDataEntities.get(i).getChar_First()));
        return view;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
        ViewHolder mHolder;
        if (view == null) {
            mHolder = new ViewHolder();
            view = mLayoutInflater.inflate(R.layout.exlv_item_child, viewGroup, false);
            mHolder.mTextView = (TextView) view.findViewById(R.id.tv_exlv_child);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }
        // Each child entry is cast to CharSequence, so an element of any other type throws
        // ClassCastException.
        mHolder.mTextView.setText((CharSequence) mDataEntities.get(i).getDatas().get(i1));
        return view;
    }

    /**
     * Holds the single TextView used by both the group layout and the child layout.
     */
    class ViewHolder {
        TextView mTextView;
    }
}
