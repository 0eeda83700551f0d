/*
 * Shows a list of change records for one community, fetched from the server and filtered by a
 * username and a date. The activity keeps the filters in editStatus and the fetched rows in list.
 * CustomDialogFragment edits those filters, calls sendChargeRecordRequest and closes itself.
 * sendChargeRecordRequest posts the filters and parses the JSON reply into
 * NewMeterSettingInfoEntity objects. It then hands them to MyAdapter on the UI thread, and
 * MyAdapter draws each one as a row of the ScrollListView.
 */
package com.zenvafen.backend.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.NewMeterSettingInfoEntity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.NetUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the community id from the "Cid" intent extra, runs one unfiltered query on start, and
 * re-queries each time the filter dialog is confirmed.
 */
public class NewMeterSettingInfoActivity extends BaseActivity {

    /**
     * Community id from the launching intent, sent as the community_id field of every request.
     */
    private String Cid = "";
    private TextView mTitle;
    private LinearLayout mLlEdit;
    private ScrollListView ListView;
    private MyAdapter myAdapter;
    /**
     * Filter state shared with CustomDialogFragment: index 0 holds the username filter and index 1
     * the date filter as yyyy-MM-dd; an empty string sends that field empty.
     */
    private String[] editStatus = new String[]{"", "", "0", "", "0", "0"};
    /**
     * Supplies the date the picker opens on; no code here changes it, so the picker always starts
     * from the date this instance was created.
     */
    private Calendar calendar = Calendar.getInstance(Locale.CHINA);
    /**
     * Rows currently shown; a new query replaces the whole list rather than editing it in place.
     */
    private List<NewMeterSettingInfoEntity> list = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_meter_setting_info);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        Cid = intent.getStringExtra("Cid");
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("修改记录");
        mLlEdit = (LinearLayout) findViewById(R.id.ll_edit);
        // The edit button, visible on this screen, opens the filter dialog as a fragment so it is
        // attached to this activity's fragment manager.
        mLlEdit.setVisibility(View.VISIBLE);
        mLlEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();
                NewMeterSettingInfoActivity.CustomDialogFragment cdf = new NewMeterSettingInfoActivity.CustomDialogFragment(NewMeterSettingInfoActivity.this);
                cdf.show(fm, "CustomDialogFragment");
            }
        });

        ListView = (ScrollListView) findViewById(R.id.ListView);
        myAdapter = new MyAdapter();
        // The adapter must get a list before setAdapter, because getCount reads list.size()
        // straight away.
        myAdapter.setDatas(list);
        ListView.setAdapter(myAdapter);
        // First query runs with both filters still empty.
        sendChargeRecordRequest();
    }

    public void showDatePickerDialog(Activity activity, int themeResId, final TextView tv, Calendar calendar) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, themeResId,
                new DatePickerDialog.OnDateSetListener() {
                    // 绑定监听器(How the parent is notified that the date is set.)
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months are zero-based, so month index 2 becomes 3.
                        month = month + 1;
                        // Pads month and day to two digits, for example month 3 and day 5 give
                        // "YYYY-03-05" while month 11 and day 20 give "YYYY-11-20".
                        if (month < 10) {
                            //小于10的月份前面补0
                            if (dayOfMonth < 10) {
                                tv.setText(year + "-0" + month + "-0" + dayOfMonth);
                            } else {
                                tv.setText(year + "-0" + month + "-" + dayOfMonth);
                            }
                        } else {
                            if (dayOfMonth < 10) {
                                tv.setText(year + "-" + month + "-0" + dayOfMonth);
                            } else {
                                tv.setText(year + "-" + month + "-" + dayOfMonth);
                            }
                        }
                        //编辑状态设置 这里更新日期
                        editStatus[1] = tv.getText().toString().trim();
                    }
                }
                //设置初始日期
                , calendar.get(Calendar.YEAR)
                , calendar.get(Calendar.MONTH)
                , calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    //接口返回数据
    private void sendChargeRecordRequest() {
        showLoadingDialog("正在查询,请稍后...");
        // A ConcurrentSkipListMap keeps the posted fields sorted by key.
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("community_id", Cid);
        map.put("username", editStatus[0]);
        map.put("date", editStatus[1]);
        // When getCycleLog returns the text "false" there is no endpoint, so no request is sent
        // and only the loading dialog is removed.
        if ("false".equals(Constants.getCycleLog())) {
            dismissLoadingDialog();
            return;
        }
        String path = Constants.getCycleLog();
        NetUtils.getInstance().postDataAsynToNet(path, map, new NetUtils.MyNetCall() {

            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // The body can be read only once, so the string is kept for both logging and
                // parsing.
                String responseStr = response.body().string();
                Log.i("code30", responseStr + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    String result_code = jsonObject.getString("result_code");
                    final String msg = jsonObject.getString("msg");
                    // "200" carries rows in data, "203" logs the user out, and any other code
                    // shows the server's msg.
                    if ("200".equals(result_code)) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        // An empty result shows a toast and hands the adapter an empty list, so
                        // the rows from the previous query are cleared.
                        if (data.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A fresh empty list goes to both the field and the adapter,
                                    // so they keep pointing at the same data.
                                    list = new ArrayList<>();
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();
                                    showToast("没有查询到数据");
                                }
                            });
                        } else {
                            final List<NewMeterSettingInfoEntity> newList = new ArrayList<>();
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject jsonObject1 = (JSONObject) data.get(i);
                                NewMeterSettingInfoEntity cycleLogBean = new NewMeterSettingInfoEntity();
                                cycleLogBean.setUsername(jsonObject1.getString("username"));
                                cycleLogBean.setUpdatetime(jsonObject1.getString("updatetime"));
                                cycleLogBean.setOld_content(jsonObject1.getString("old_content"));
                                newList.add(cycleLogBean);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // newList holds at least one row here, because data.length()
                                    // was positive.
                                    if (newList.size() > 0) {
                                        list = newList;
                                        myAdapter.setDatas(newList);
                                        myAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    } else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Logout needs the UI thread, so it is posted like the other UI
                                // updates.
                                Logout(NewMeterSettingInfoActivity.this);
                            }
                        });
                    } else {//返回错误码
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A malformed reply or missing key is only printed; the shown rows stay as
                    // they were, and the loading dialog was already dismissed above.
                    e.printStackTrace();
                }
            }


            @Override
            public void failed(Call call, IOException e) {
                // On a network failure the list is left unchanged and the user is asked to
                // connect.
                dismissLoadingDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("请连接网络再进行操作！");
                    }
                });

            }
        });
    }

    //返回键事件
    public void finishAc(View view) {
        finish();
        // The exit animation is set after finish so it applies to this closing transition.
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    /**
     * Caches a row's three TextViews so recycled rows skip findViewById.
     */
    class ViewHolder {
        public TextView name;
        public TextView time;
        public TextView info;
    }

    /**
     * Reads whatever list setDatas last gave it, with no copy, so a caller must call
     * notifyDataSetChanged after swapping lists.
     */
    class MyAdapter extends BaseAdapter {
        private List<NewMeterSettingInfoEntity> list;

        public void setDatas(List<NewMeterSettingInfoEntity> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public NewMeterSettingInfoEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A null convertView means no recycled row exists, so one is inflated and its holder
            // is stored as the tag; otherwise the stored holder is reused.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.m_settle_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.info = (TextView) convertView.findViewById(R.id.info);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each row shows the editor, the change time and the old content, each after a fixed
            // label.
            holder.name.setText("修改人：" + list.get(position).getUsername());
            holder.time.setText("修改时间：" + list.get(position).getUpdatetime());
            holder.info.setText("修改内容：" + list.get(position).getOld_content());
            return convertView;
        }
    }


    //弹出对话框
    @SuppressLint("ValidFragment")
    public static class CustomDialogFragment extends DialogFragment {
        /**
         * Full-screen filter panel that reads and writes the owning activity's editStatus and
         * triggers its query.
         */
        TextView close, clear, update;
        TextView start;
        EditText search_text;
        LinearLayout Li_time1;
        NewMeterSettingInfoActivity activity;

        /**
         * Used when the edit button opens the dialog, giving it the activity right away.
         */
        @SuppressLint("ValidFragment")
        public CustomDialogFragment(NewMeterSettingInfoActivity activity) {
            this.activity = activity;
        }

        /**
         * Needed when the framework recreates the fragment; onCreate then fills in activity.
         */
        public CustomDialogFragment() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Replaces the stored activity with the one the fragment is attached to, which also
            // covers the no-argument constructor.
            activity = (NewMeterSettingInfoActivity) getActivity();
            //没有ActionBar的对话框样式
            setStyle(0, android.R.style.Theme_Holo_Light_DialogWhenLarge_NoActionBar);

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            //加载布局文件
            View view = inflater.inflate(R.layout.popwindow_select_layout_i, null);
            //背景透明
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
            // Views must be found before initEvent, which fills them and sets their listeners.
            initView(view);
            initEvent();
            return view;
        }

        //onStart() 给dialog设置大小和我们之前设置style 对应
        @Override
        public void onStart() {
            super.onStart();
            //取出屏幕的像素
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            //设置高宽
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            // Sets the window to the full screen size and pins it to the right edge.
            params.width = dm.widthPixels;
            params.height = dm.heightPixels;
            params.gravity = Gravity.RIGHT;
            //设置窗口大小
            getDialog().getWindow().setAttributes(params);
        }

        private void initView(View view) {
            close = (TextView) view.findViewById(R.id.close);
            clear = (TextView) view.findViewById(R.id.clear);
            update = (TextView) view.findViewById(R.id.update);
            Li_time1 = view.findViewById(R.id.Li_time1);
            start = view.findViewById(R.id.start);
            search_text = view.findViewById(R.id.search_text);
        }

        private void initEvent() {
            // Pre-fills the fields from the current filters so the dialog shows what the last
            // query used.
            search_text.setText(activity.editStatus[0]);
            if ("".equals(activity.editStatus[1])) {
                start.setText("");
            } else {
                start.setText(activity.editStatus[1]);
            }

            Li_time1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Theme id 0 makes DatePickerDialog use its default theme; the picker writes
                    // into the start view.
                    activity.showDatePickerDialog(activity, 0, start, activity.calendar);
                }
            });


            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //编辑状态设置 清空用户名和日期
                    activity.editStatus[0] = "";
                    // Clear only resets the filters and fields; no query runs until update is
                    // pressed.
                    activity.editStatus[1] = "";
                    search_text.setText("");
                    start.setText("");
                }
            });
            update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //编辑状态设置 这里更新日期和用户名
                    activity.editStatus[1] = start.getText().toString().trim();
                    activity.editStatus[0] = search_text.getText().toString().trim();
                    activity.sendChargeRecordRequest();
                    dismiss();
                }
            });
        }

    }
}
