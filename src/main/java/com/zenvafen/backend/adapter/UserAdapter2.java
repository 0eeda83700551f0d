/*
 * Lists PreferenceEntity items in single-line rows that show each description. A null list counts
 * as empty, positions double as item ids, and rows are recycled with a holder kept in the tag.
 */
package com.zenvafen.backend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvafen.backend.entity.PreferenceEntity;

import java.util.List;

/**
 * 偏好设置列表适配器，每行显示偏好的描述
 */
public class UserAdapter2 extends BaseAdapter {

    private Context context;
    private List<PreferenceEntity> list;

    public UserAdapter2(Context context, List<PreferenceEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem indexes with no check; the position must be below getCount and the list must be
        // non-null.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when none is offered for reuse; the holder lets recycled rows
        // skip the findViewById lookup.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(android.R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The description is written on every bind, so a recycled row always shows the item now at
        // its position.
        holder.name.setText(list.get(position).getDescript());
        return convertView;
    }

    class ViewHolder {
        TextView name;
    }
}
