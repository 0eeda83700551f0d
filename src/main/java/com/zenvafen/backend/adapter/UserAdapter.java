/*
 * Lists BelongListEntity items in single-line rows that show each role name. A null list counts as
 * empty, and positions double as item ids.
 */
package com.zenvafen.backend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvafen.backend.entity.BelongListEntity;

import java.util.List;

/**
 * 本地缓存（roleList、resourceList表）查询结果的适配器，每行显示名称
 */
public class UserAdapter extends BaseAdapter {

    private Context context;
    private List<BelongListEntity> list;

    public UserAdapter(Context context, List<BelongListEntity> list) {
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
        // A row is inflated only when none is offered for reuse; the holder kept in its tag means
        // the TextView is looked up once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(android.R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The text is reset on every bind, so a recycled row never shows the name of the item it
        // held before.
        holder.name.setText(list.get(position).getRole_name());
        return convertView;
    }

    class ViewHolder {
        TextView name;
    }
}
