/*
 * Lists AgentCommunityEntity items in the platform's checked single-line rows. Each row shows the
 * name and is ticked when the item's select flag is set. A null list counts as empty, and
 * positions double as item ids.
 */
package com.zenvafen.backend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.zenvafen.backend.entity.AgentCommunityEntity;

import java.util.List;

/**
 * 代理商/小区/城市选择列表适配器，每行显示名称，选中的一行打勾
 */
public class UserAdapter3 extends BaseAdapter {

    private Context context;
    private List<AgentCommunityEntity> list;

    public UserAdapter3(Context context, List<AgentCommunityEntity> list) {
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
        if (convertView == null) {
            // The checked layout supplies a CheckedTextView as text1, which is why the holder
            // stores that type.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_checked, parent, false);
            holder = new ViewHolder();
            holder.name = (CheckedTextView) convertView.findViewById(android.R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(list.get(position).getName());
        // The tick is set from the entity on every bind; otherwise a recycled row would keep the
        // tick of the item it showed before. A change to select appears only after the list
        // redraws.
        holder.name.setChecked(list.get(position).isSelect());
        return convertView;
    }

    class ViewHolder {
        CheckedTextView name;
    }
}
