/*
 * Shows the activities layout and declares a list adapter for it. The adapter inflates one row
 * layout per item and reuses recycled rows through a holder stored in each row's tag.
 */
package com.zenvafen.backend.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.ui.ScrollListView;

import java.util.List;

public class ActivitiesActivity extends BaseActivity {

    private ScrollListView listView;
    private List list;
    private MyAdapter myAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activities);



    }

    class ViewHolder {

    }

    /**
     * The count and items come from the outer list field, so that list must be set before the
     * adapter is queried, or getCount throws.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated only when no recycled view is passed in; otherwise the holder
            // is read back from the view's tag.
            if(convertView == null){
                convertView = View.inflate(getApplicationContext(),R.layout.acivities_item, null);
                holder = new ViewHolder();
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();

            }
            return convertView;
        }
    }
}
