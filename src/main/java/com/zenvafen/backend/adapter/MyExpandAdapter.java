/*
 * Gives expandable-list subclasses fixed defaults: no group or child objects, ids equal to
 * positions, ids declared unstable, and every child selectable. Counts and views are left to the
 * subclass.
 */
package com.zenvafen.backend.adapter;

import android.widget.BaseExpandableListAdapter;

/**
 * 可展开列表适配器的公共部分，子类只需提供数量和视图
 */
public abstract class MyExpandAdapter extends BaseExpandableListAdapter {

    @Override
    public Object getGroup(int groupPosition) {
        // Returning null means getGroup and getChild hand out no data objects; a subclass that
        // needs them must override both.
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are just positions, which shift when data changes, so they are declared unstable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
