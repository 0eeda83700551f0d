/*
 * Shows the server's visit records one page at a time. Each day group becomes a header, and each
 * record in it becomes an expandable row. sendSearchRequest posts the page number in count and the
 * filters in editStatus. Its callback parses the JSON into list1, then rebuilds ll2 on the UI
 * thread through creatView. The paging buttons change count before each request. The nested dialog
 * fragment edits editStatus in the host activity and re-runs the query from page 1.
 */
package com.zenvafen.backend.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.graphics.Color;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.NewVisitEntity;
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
 * Description 拜访记录
 */

public class NewVisitRecodeSelectActivity extends BaseActivity {

    /**
     * Day groups parsed from the latest response. The success handler fills this field and a
     * posted runnable reads it back, so both see the same list.
     */
    private List<NewVisitEntity> list1 = new ArrayList<>();
    private TextView mTitle;
    private LinearLayout mLlEdit;
    /**
     * Index 0 holds the date filter text and index 1 the name search text. An empty string leaves
     * that filter out of the request. They live on the activity so the dialog reopens with the
     * last values.
     */
    private String[] editStatus = {"", ""};
    private LinearLayout ll2;
    /**
     * Only seeds the date picker's initial date. The chosen date is never written back here, so
     * the picker always opens on the date this field was created with.
     */
    private Calendar calendar = Calendar.getInstance(Locale.CHINA);
    /**
     * 1-based page number sent as "page". first resets it to 1 and up never takes it below 1. down
     * raises it with no upper check in this class.
     */
    private int count = 1;
    private TextView first;
    private TextView up;
    private TextView down;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because its findViewById calls look up views in
        // it.
        setContentView(R.layout.activity_new_visit_recode_select);
        initView();
    }

    /**
     * Description  初始化控件和点击事件
     */
    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("拜访记录");
        mLlEdit = (LinearLayout) findViewById(R.id.ll_edit);
        ll2 = (LinearLayout) findViewById(R.id.ll2);
        mLlEdit.setVisibility(View.VISIBLE);
        mLlEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();
                // The activity is handed in directly. onCreate re-reads it from getActivity
                // anyway, so a fragment recreated through the no-argument constructor also has it.
                CustomDialogFragment customDialogFragment = new CustomDialogFragment(NewVisitRecodeSelectActivity.this);
                customDialogFragment.show(fm, "CustomDialogFragment");
            }
        });

        first = (TextView) findViewById(R.id.first);
        up = (TextView) findViewById(R.id.up);
        down = (TextView) findViewById(R.id.down);


        first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                count = 1;
                // Each paging action replaces list1 before querying, and the success handler
                // replaces it once more before parsing.
                list1 = new ArrayList<>();
                sendSearchRequest();
            }
        });

        up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Page 1 is the floor: at count 1 only a toast is shown and no request is made.
                if (count > 1) {
                    count--;
                    list1 = new ArrayList<>();
                    sendSearchRequest();
                } else {
                    showToast("没有上一页！");
                }
            }
        });

        down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                count++;
                list1 = new ArrayList<>();
                sendSearchRequest();
            }
        });

        // First load: page 1 with both filters empty.
        sendSearchRequest();
    }

    /**
     * Writes the picked date into tv as year-MM-dd with zero-padded month and day. Of the
     * parameters, only the activity, theme, text view and calendar are used.
     */
    public void showDatePickerDialog(Activity activity, int themeResId, final TextView tv, Calendar calendar, String state) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, themeResId, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months are zero-based, hence the +1. For example, month index 2 and
                // day 5 become 3 and 5, and the first branch gives year + "-03-05".
                monthOfYear = monthOfYear + 1;
                if (monthOfYear < 10) {
                    if (dayOfMonth < 10) {
                        tv.setText(year + "-0" + monthOfYear + "-0" + dayOfMonth);
                    } else {
                        tv.setText(year + "-0" + monthOfYear + "-" + dayOfMonth);
                    }
                } else {
                    if (dayOfMonth < 10) {
                        tv.setText(year + "-" + monthOfYear + "-0" + dayOfMonth);
                    } else {
                        tv.setText(year + "-" + monthOfYear + "-" + dayOfMonth);
                    }
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The initial selection comes straight from Calendar. Calendar.MONTH is also zero-based,
        // so it needs no adjustment.
        datePickerDialog.show();
    }

    private void sendSearchRequest() {
        showLoadingDialog("正在查询,请稍后...");
        // A skip-list map keeps its keys in sorted order while they are handed to NetUtils.
        Map<String, String> treemap = new ConcurrentSkipListMap<>();
        // The secret is the value stored under "md5" in the "settings" preferences.
        treemap.put("secret", getStringSharePreferences("settings", "md5"));

        treemap.put("page", count + "");

        // Each filter is sent only when non-empty, so a cleared filter is omitted rather than sent
        // blank.
        if (!"".equals(editStatus[1])) {
            treemap.put("search_name", (editStatus[1]));
        }
        if (!"".equals(editStatus[0])) {
            treemap.put("date_time", editStatus[0]);
        }
        String url;
        // When the configured URL is the string "false", the loading dialog is closed and nothing
        // is requested or shown.
        if ("false".equals(Constants.getTodayVisti())) {
            dismissLoadingDialog();
            return;
        } else {
            url = Constants.getTodayVisti();
        }
        NetUtils.getInstance().postDataAsynToNet(url, treemap, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // Both callbacks close the loading dialog first, whatever the outcome.
                dismissLoadingDialog();
                String json = response.body().string();
                Log.i("code5", json + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

                try {
                    JSONObject object = new JSONObject(json);
                    // msg is read before branching. A response without msg throws JSONException
                    // even with a good code and ends in the parse-failure toast.
                    String result_code = object.getString("result_code");
                    final String msg = object.getString("msg");
                    // 201 carries data, 203 logs the user out, and any other code shows the
                    // server's msg.
                    if ("201".equals(result_code)) {
                        list1 = new ArrayList<>();
                        JSONArray json_data = object.getJSONArray("data");
                        // An empty array only shows a toast. ll2 is not cleared, so the rows from
                        // the previous request stay on screen.
                        if (json_data.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });
                        } else {
                            for (int i = 0; i < json_data.length(); i++) {
                                JSONObject item = (JSONObject) json_data.get(i);
                                NewVisitEntity entity = new NewVisitEntity();
                                // The header text is week and data_time joined with no separator.
                                entity.setName(item.getString("week") + item.getString("data_time"));
                                // The raw JSON array is stored; creatView turns it into rows
                                // later.
                                entity.setData(item.getJSONArray("list"));
                                list1.add(entity);
                            }
                            // Views may only be touched on the UI thread, so building the rows is
                            // posted. The runnable reads the list1 field filled just above.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The container is emptied first so one page's groups never
                                    // pile up on another's.
                                    ll2.removeAllViews();
                                    for (int i = 0; i < list1.size(); i++) {
                                        View view = View.inflate(NewVisitRecodeSelectActivity.this, R.layout.today_visit_recode_item, null);
                                        LinearLayout ll3 = (LinearLayout) view.findViewById(R.id.ll3);
                                        TextView Ttitle = (TextView) view.findViewById(R.id.Ttitle);
                                        Ttitle.setText(list1.get(i).getName());
                                        // The cast matches the JSONArray stored by setData above.
                                        JSONArray data = (JSONArray) list1.get(i).getData();
                                        creatView(data, ll3);
                                        ll2.addView(view);
                                    }
                                }
                            });
                        }
                    } else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewVisitRecodeSelectActivity.this);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("数据解析失败");
                        }
                    });
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                // Reached on a network-level IOException. The same toast is shown whatever the
                // cause.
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

    /**
     * Inflates one row per record into the given group layout. Each record has its own try, so a
     * record with a missing key is skipped while the others still appear. addView is the last
     * step, so a half-filled row is never added.
     */
    private void creatView(JSONArray data, LinearLayout linearLayout) {
        for (int j = 0; j < data.length(); j++) {
            try {
                final JSONObject jsonObject = (JSONObject) data.get(j);
                View view = View.inflate(NewVisitRecodeSelectActivity.this, R.layout.today_visit_item, null);
                TextView state = (TextView) view.findViewById(R.id.state);
                TextView Cname = (TextView) view.findViewById(R.id.Cname);
                final TextView is_clock = (TextView) view.findViewById(R.id.is_clock);
                TextView time = (TextView) view.findViewById(R.id.time);
                TextView num = (TextView) view.findViewById(R.id.num);
                TextView info = (TextView) view.findViewById(R.id.info);
                TextView result = (TextView) view.findViewById(R.id.result);
                TextView remark = (TextView) view.findViewById(R.id.remark);
                final ImageView iv1 = (ImageView) view.findViewById(R.id.iv1);
                final ImageView iv2 = (ImageView) view.findViewById(R.id.iv2);
                final RelativeLayout rl2 = (RelativeLayout) view.findViewById(R.id.rl2);
                final RelativeLayout rl1 = (RelativeLayout) view.findViewById(R.id.rl1);
                // Every record must carry state, name, is_clock, arrive_time, visit_num, id,
                // is_edit and visit_id. visit_result and communication_content are read only for
                // clocked-in records.
                state.setText(jsonObject.getString("state"));
                Cname.setText(jsonObject.getString("name"));
                is_clock.setText(jsonObject.getString("is_clock"));
                String arrive_time = jsonObject.getString("arrive_time");
                time.setText("打卡时间：" + arrive_time);
                num.setText("拜访：" + jsonObject.getString("visit_num") + "次");
                final String id = jsonObject.getString("id");
                // The record id is captured in a final local so the click opens the detail screen
                // for this row's record.
                Cname.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle mBundle = new Bundle();
                        mBundle.putString("Cid", id);
                        mBundle.putString("Uid", "");
                        openActivity(NewVisitCommunityInfoActivity.class, mBundle);
                    }
                });
                // Only records marked as clocked in ("已打卡") fill in the result and content texts
                // and show the expand icon. Other records keep the layout's defaults for those
                // texts and hide the icon.
                if ("已打卡".equals(jsonObject.getString("is_clock"))) {
                    is_clock.setTextColor(Color.parseColor("#0da297"));
                    String visit_result = jsonObject.getString("visit_result");
                    String communication_content = jsonObject.getString("communication_content");
                    result.setText("拜访结果：" + visit_result);
                    remark.setText("拜访内容：" + communication_content);
                    iv1.setVisibility(View.VISIBLE);
                } else {
                    is_clock.setTextColor(Color.parseColor("#fd4e57"));
                    iv1.setVisibility(View.GONE);
                }
                // The edit link shows only when is_edit is exactly "1". It opens the edit screen
                // with visit_id passed as "Tid".
                if ("1".equals(jsonObject.getString("is_edit"))) {
                    info.setVisibility(View.VISIBLE);
                } else {
                    info.setVisibility(View.GONE);
                }
                final String Vid = jsonObject.getString("visit_id");
                info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle mBundle = new Bundle();
                        mBundle.putString("Tid", Vid);
                        openActivity(NewCreatVisitActivity.class, mBundle);
                    }
                });
                // iv1 and iv2 act as one toggle for the detail area rl1. Each click hides the icon
                // that was pressed and shows the other one.
                iv1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        iv1.setVisibility(View.GONE);
                        iv2.setVisibility(View.VISIBLE);
                        rl1.setVisibility(View.VISIBLE);
                    }
                });
                iv2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        rl1.setVisibility(View.GONE);
                        iv1.setVisibility(View.VISIBLE);
                        iv2.setVisibility(View.GONE);
                    }
                });
                linearLayout.addView(view);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Description 设置关闭按钮的点击事件
     *
     * @param v
     */
    public void finishAc(View v) {
        // overridePendingTransition must come right after finish so the exit uses these animations
        // instead of the default one.
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    /**
     * A full-screen panel, pinned to the right, for editing the date and name filters. It writes
     * them into the host activity and triggers the search there. The lint suppression covers the
     * constructor that takes arguments.
     */
    @SuppressLint("ValidFragment")
    public static class CustomDialogFragment extends DialogFragment {
        TextView close;
        TextView clear;
        TextView update;
        EditText et;
        LinearLayout time;
        TextView start;
        ScrollListView scrollListView;
        NewVisitRecodeSelectActivity activity;

        public CustomDialogFragment(NewVisitRecodeSelectActivity newSendMessageActivity) {
            this.activity = newSendMessageActivity;
        }

        /**
         * The framework recreates fragments through this constructor; activity is then set in
         * onCreate.
         */
        public CustomDialogFragment() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Reassigning from getActivity keeps the field valid after the fragment is recreated
            // without the other constructor.
            activity = (NewVisitRecodeSelectActivity) getActivity();
            setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Light_DialogWhenLarge_NoActionBar);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.popwindow_select_layout_v, null);
            // ColorDrawable(0) is fully transparent, so only the inflated layout's own background
            // shows.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
            initView(view);
            // initView must run first, because initEvent uses the views it looks up.
            initEvent();

            return view;
        }

        @Override
        public void onStart() {
            super.onStart();
            // The dialog window exists by onStart, so it is resized here to the full display width
            // and height and aligned to the right.
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            params.width = width;
            params.height = height;
            params.gravity = Gravity.RIGHT;
            getDialog().getWindow().setAttributes(params);

        }

        private void initView(View view) {
            close = (TextView) view.findViewById(R.id.close);
            clear = (TextView) view.findViewById(R.id.clear);
            update = (TextView) view.findViewById(R.id.update);
            et = (EditText) view.findViewById(R.id.et);
            time = (LinearLayout) view.findViewById(R.id.time);
            start = (TextView) view.findViewById(R.id.start);
            scrollListView = (ScrollListView) view.findViewById(R.id.scrollListView);
        }

        private void initEvent() {
            // The fields are prefilled from the activity's current filters, so a reopened dialog
            // shows what is in effect.
            et.setText(activity.editStatus[1]);
            start.setText(activity.editStatus[0]);
            time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The picker writes only into the start text. The filter itself changes when
                    // update is pressed.
                    activity.showDatePickerDialog(activity, 0, start, activity.calendar, "1");
                }
            });
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing discards any edits, because editStatus is written only by clear and
                    // update.
                    dismiss();
                }
            });
            clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing resets both the fields and the activity's filters but neither
                    // re-queries nor closes the dialog. The list changes on the next request.
                    et.setText("");
                    start.setText("");
                    activity.editStatus[0] = "";
                    activity.editStatus[1] = "";
                }
            });
            update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Trimmed values are stored before the query, because sendSearchRequest reads
                    // editStatus. A new filter starts again from the first page.
                    activity.editStatus[0] = start.getText().toString().trim();
                    activity.editStatus[1] = et.getText().toString().trim();
                    activity.count = 1;
                    activity.sendSearchRequest();
                    // The dialog closes right after the request starts; the results arrive later
                    // in the activity's callback.
                    dismiss();
                }
            });
        }
    }
}
