/*
 * Shows a list of PersonnelEntity handed over by the caller and lets the user filter it by symbol
 * through a full-screen popup. list1 keeps the full list from the intent; applying a filter builds
 * listP from list1, and the adapter is pointed at one list or the other before
 * notifyDataSetChanged. The last applied filter text lives in editStatus[0] and is put back into
 * the field each time the popup is rebuilt. Tapping a row opens SelectPersonnel2Activity for that
 * entry when the controller grants the permission.
 */
package com.zenvafen.backend.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.controller;
import com.zenvafen.backend.entity.PersonnelEntity;
import com.zenvafen.backend.ui.ScrollListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

public class SelectPersonnelActivity extends BaseActivity {
    private ScrollListView select_listView;
    private TextView text;
    private MyAdapter myAdapter;
    /**
     * Full list from the "PersonnelEntity" extra; it is never modified, so every filter starts
     * from it.
     */
    private List<PersonnelEntity> list1;
    private int count = 1;
    private int isSet = 0;
    private PullToRefreshScrollView scrollView;
    private TextView mTitle;
    private LinearLayout mLlEdit;
    private PopupWindow popupWindow;
    private View contentView;
    /**
     * Last applied filter text; an empty string means no filter.
     */
    private String[] editStatus = {""};
    /**
     * Filter result, replaced with a new empty list on each Update, so filters never stack on one
     * another.
     */
    private List<PersonnelEntity> listP;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_personnel);
        initView();
    }

    private void initView() {
        mTitle = (TextView) this.findViewById(R.id.title);
        mTitle.setText("人员信息管理");
        mLlEdit = (LinearLayout) this.findViewById(R.id.ll_edit);
        mLlEdit.setVisibility(View.VISIBLE);
        mLlEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup and its content view are rebuilt on every tap, so the field shows
                // editStatus[0] and popupWindow exists before showPopWindow uses it.
                initPopupWindow();
                showPopWindow();
            }
        });

        select_listView = (ScrollListView) this.findViewById(R.id.select_listView);
        text = (TextView) this.findViewById(R.id.text);
        scrollView = (PullToRefreshScrollView) this.findViewById(R.id.scrollView);
        controller.getSelectPersonnel_btn();

        // The caller must supply a List<PersonnelEntity> under this key, since the adapter's
        // getCount reads its size.
        list1 = (List<PersonnelEntity>) getIntent().getSerializableExtra("PersonnelEntity");
        text.setText(getIntent().getStringExtra("title"));

        myAdapter = new MyAdapter();
        myAdapter.setDatas(list1);
        select_listView.setAdapter(myAdapter);
    }

    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    private void showPopWindow() {
        View rootView = LayoutInflater.from(this).inflate(R.layout.popwindow_select_layout_p, null);
        // Shows the popup aligned to the right with no offset; initPopupWindow must have run first
        // to create popupWindow.
        popupWindow.showAtLocation(rootView, Gravity.RIGHT, 0, 0);
    }

    private void initPopupWindow() {
        contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_select_layout_p, null, false);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置外部可点击 产生背景 不然无法关闭窗口的
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Focusable lets the search field in the popup take typed input while the popup is shown.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.MyPopWindowAnim);

        TextView close = (TextView) contentView.findViewById(R.id.close);
        TextView clear = (TextView) contentView.findViewById(R.id.clear);
        TextView update = (TextView) contentView.findViewById(R.id.update);
        final EditText search_text = (EditText) contentView.findViewById(R.id.search_text);
        // Restores the last applied filter, so reopening the popup shows the text the list is
        // filtered by.
        if (!"".equals(editStatus[0])) {
            search_text.setText(editStatus[0]);
        } else {
            search_text.setText("");
        }
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Clear empties the field and the stored text but leaves the list as it is; the full list
        // returns only when Update is pressed with an empty field.
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_text.setText("");
                editStatus[0] = "";
            }
        });
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Update stores the trimmed text, then restores list1 if it is empty or filters
                // otherwise, and closes the popup either way.
                editStatus[0] = search_text.getText().toString().trim();
                listP = new ArrayList<>();
                if ("".equals(editStatus[0])) {
                    Research();
                } else {
                    search();
                }
                popupWindow.dismiss();
            }
        });
    }

    private void search() {
        for (int i = 0; i < list1.size(); i++) {
            // Case-sensitive substring match: the filter "AB" keeps "XABY" but not "xaby", and
            // matches keep their order from list1.
            if (list1.get(i).getSymbol().indexOf(editStatus[0]) != -1) {
                listP.add(list1.get(i));
            }
        }
        myAdapter.setDatas(listP);
        myAdapter.notifyDataSetChanged();
    }

    private void Research() {
        myAdapter.setDatas(list1);
        myAdapter.notifyDataSetChanged();
    }

    class MyAdapter extends BaseAdapter {

        private List<PersonnelEntity> list;

        /**
         * The adapter holds the given list by reference; it must be non-null before the list view
         * calls getCount.
         */
        public void setDatas(List<PersonnelEntity> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public String getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            //适配器优化,需要判断convertView是否为空,如果不为空使用历史的布局
            if (convertView == null) {
                //如果为空,需要重新创建一个布局加载进来new LinearLayout/R.layout.XXX/View.inflate
                convertView = View.inflate(getApplicationContext(), R.layout.select_personnel_item, null);
                //创建一个ViewHolder,来保存孩子对象,并存入到集合对象中,在服用历史的时候,取出ViewHolder,不需要每一个图片都研究一次
                holder = new ViewHolder();
                holder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
                //从布局中找到图片
                holder.img1 = (ImageView) convertView.findViewById(R.id.img1);
                holder.text1 = (TextView) convertView.findViewById(R.id.text1);
                holder.text2 = (TextView) convertView.findViewById(R.id.text2);
                holder.adapter_management = (TextView) convertView.findViewById(R.id.adapter_management);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // text1 is hidden, so each row shows only the entry's symbol in text2.
            holder.text1.setVisibility(View.GONE);
            holder.text2.setText(list.get(position).getSymbol());
            // The listener is set again on every bind and reads list at click time through the
            // final position, so a recycled row opens the entry it currently shows; title, Aid and
            // Aname come from its symbol, agent_id and company.
            holder.rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (controller.getSelectPersonnel2()) {
                        Bundle ad = new Bundle();
                        ad.putString("title", list.get(position).getSymbol());
                        ad.putString("Aid", list.get(position).getAgent_id());
                        ad.putString("Aname", list.get(position).getCompany());
                        openActivity(SelectPersonnel2Activity.class, ad);
                    } else {
                        showToast("没有该页面权限");
                    }
                }
            });
            return convertView;
        }
    }


    class ViewHolder {
        public ImageView img1;
        public RelativeLayout rl;
        public TextView text1;
        public TextView text2;
        public TextView adapter_management;
    }
}
