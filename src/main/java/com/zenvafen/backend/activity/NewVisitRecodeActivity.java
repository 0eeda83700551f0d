/*
 * Runs a two-tab visit-plan screen. The left tab lists today's visit records from the today-visit
 * endpoint, and the right tab lists the current plan's stops through MyAdapter2. onCreate builds
 * the views, wires the tab and action buttons, and starts the today-visit and person-list
 * requests; onResume reloads the plan each time the screen returns to the foreground. Every
 * request follows the same pattern: a sorted form map carrying the stored secret, an early return
 * when the Constants endpoint reads "false", then an asynchronous post whose callback parses the
 * JSON and posts UI changes through runOnUiThread. Pid, user_id and status come from the plan
 * reply and are later read by the tab switch, the adapter, the popup and the delete and submit
 * requests, while CustomDialogFragment edits the shared editStatus filter and triggers a new
 * today-visit request.
 */
package com.zenvafen.backend.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.LabelsDto;
import com.zenvafen.backend.entity.NewVisitPlanEntity;
import com.zenvafen.backend.entity.NewVisitTodayRecodeEntity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.NetUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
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
 * 新版本拜访计划
 */
public class NewVisitRecodeActivity extends BaseActivity {
    /**
     * Activity-level views bound once in initView; creatView declares per-row locals with some of
     * the same names (info, rl2), and those are separate views inside each inflated row.
     */
    private TextView mTitle, info, update, Ttitle, Ttitle2, Bpeople, Btime, zdy, zn, yes;
    private TextView button1, button2, bt_line1, bt_line2;
    private ImageView title_img, add_img, recode_img, statistical;
    private LinearLayout mLlEdit, collect, ll2, ll3;
    private ScrollListView chargeListView;
    private MyAdapter2 myAdapter2;
    /**
     * On the plan tab, rl2 is shown only when status is none of "0", "1" or "2". On the today tab,
     * rl3 and ll3 hold the heading and rows of the second visit group.
     */
    private RelativeLayout rlLeft, rlRight, rl2, rl3;

    /**
     * list1 holds the first group of the today-visit reply and list11 the second; both are
     * replaced with new lists on each "201" reply, and creatView turns their entries into rows in
     * ll2 and ll3.
     */
    private List<NewVisitTodayRecodeEntity> list1 = new ArrayList<>();
    private List<NewVisitTodayRecodeEntity> list11 = new ArrayList<>();
    /**
     * Plan stops shown on the plan tab. Because the field is static, one list outlives this
     * activity instance. sendSearch1Request swaps in a new list, and each swap is followed by
     * setDatas, so the adapter and the delete handler keep reading the same list object.
     */
    public static List<NewVisitPlanEntity> list2 = new ArrayList<>();
    /**
     * Pid, user_id and status stay empty strings until the first plan reply arrives. flag records
     * the active tab, "1" for today's visits and "2" for the plan, and decides what the edit
     * button does.
     */
    private String Pid = "", flag = "1", user_id = "", status = "";
    /**
     * Filter state shared with CustomDialogFragment. Index 0 is the chosen date label, either "今日"
     * for today or a yyyy-MM-dd string; index 1 is the chosen person id, with "0" meaning no one
     * is picked.
     */
    private String[] editStatus = {"今日", "0"};
    /**
     * Supplies the year, month and day the date picker opens on; within this class it is only
     * read, never changed.
     */
    private Calendar calendar = Calendar.getInstance(Locale.CHINA);
    /**
     * Person choices for the filter spinner, filled by sendCListRequest with the server's uid as
     * labelId and name as labelTitle.
     */
    private List<LabelsDto> ListW = new ArrayList<>();
    /**
     * data_time, week and titleD come from the first group of the today-visit reply and titleD2
     * from the second; titleT is the plan title. type is the mode sent to the log endpoint: "2"
     * for the first attempt, "1" for the confirmed retry.
     */
    private String data_time = "", week = "", titleT = "", type = "1", titleD = "", titleD2 = "";
    /**
     * Only inflates the layout and hands off to initView, which also starts the first two
     * requests.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_visit_recode);
        initView();
    }

    /**
     * Binds the views and sets the today tab as the starting state with the record icon showing.
     * It then attaches the tab, edit, collect, log, statistics and submit handlers and finally
     * fires the today-visit and person-list requests. The plan itself is loaded by onResume, which
     * runs right after onCreate.
     */
    private void initView() {
        mTitle = findViewById(R.id.title);
        mTitle.setText("拜访计划");
        title_img = findViewById(R.id.title_img);
        add_img = findViewById(R.id.add_img);
        recode_img = findViewById(R.id.recode_img);
        recode_img.setVisibility(View.VISIBLE);
        title_img.setVisibility(View.GONE);
        add_img.setVisibility(View.GONE);
        mLlEdit = findViewById(R.id.ll_edit);
        collect = findViewById(R.id.collect);
        ll2 = findViewById(R.id.ll2);
        ll3 = findViewById(R.id.ll3);

        mLlEdit.setVisibility(View.VISIBLE);
        // The edit button does different things per tab: on the today tab it opens the selection
        // screen, and on the plan tab it opens the bottom popup with the copy and route-planning
        // choices.
        mLlEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("1".equals(flag)) {
                    openActivity(NewVisitRecodeSelectActivity.class);
                } else {
                    // A new PopupWindow is built on each tap before it is shown;
                    // showPopWindowClick uses popupWindowC, which is null until
                    // initPopupWindowClick has run, so the two calls must stay in this order.
                    initPopupWindowClick();
                    showPopWindowClick();
                }
            }
        });
        button1 = findViewById(R.id.button1);
        button2 = findViewById(R.id.button2);
        bt_line1 = findViewById(R.id.bt_line1);
        bt_line2 = findViewById(R.id.bt_line2);
        chargeListView = findViewById(R.id.chargeListView);

        rlLeft = findViewById(R.id.rlLeft);
        rlRight = findViewById(R.id.rlRight);
        rl2 = findViewById(R.id.rl2);
        rl3 = findViewById(R.id.rl3);
        Bpeople = findViewById(R.id.Bpeople);
        Btime = findViewById(R.id.Btime);
        info = findViewById(R.id.info);

        update = findViewById(R.id.update);
        statistical = findViewById(R.id.statistical);
        yes = findViewById(R.id.yes);

        Ttitle = findViewById(R.id.Ttitle);
        Ttitle2 = findViewById(R.id.Ttitle2);
        zn = findViewById(R.id.zn);
        zdy = findViewById(R.id.zdy);


        // Bound before any plan reply arrives, so the list first shows whatever the static list2
        // already holds, which is empty if no plan has been loaded in this process yet.
        myAdapter2 = new MyAdapter2();
        myAdapter2.setDatas(list2);
        chargeListView.setAdapter(myAdapter2);

        // Opens the collect screen with position 0 and flag "0" in its bundle.
        collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("position", 0);
                bundle.putString("flag", "0");
                openActivity(NewVisitCollectActivity.class, bundle);
            }
        });

        // Switches to the today tab. The left label and its underline are highlighted, the
        // plan-only controls hidden and the log and statistics actions restored, and the first
        // heading is rebuilt from the stored title, week and date.
        rlLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                button1.setTextColor(Color.rgb(13, 162, 151));
                button2.setTextColor(Color.rgb(51, 51, 51));
                bt_line1.setVisibility(View.VISIBLE);
                bt_line2.setVisibility(View.GONE);
                rl2.setVisibility(View.GONE);
                yes.setVisibility(View.GONE);
                update.setVisibility(View.VISIBLE);
                statistical.setVisibility(View.VISIBLE);
                title_img.setVisibility(View.GONE);
                recode_img.setVisibility(View.VISIBLE);
                add_img.setVisibility(View.GONE);
                Ttitle.setText(titleD + "    " + week + "    " + data_time);
                collect.setVisibility(View.GONE);
                ll2.setVisibility(View.VISIBLE);
                mLlEdit.setVisibility(View.VISIBLE);
                chargeListView.setVisibility(View.GONE);
                // The second group's heading and rows come back only if the last today-visit reply
                // had a non-empty second group; otherwise they stay hidden.
                if (list11.size() > 0) {
                    rl3.setVisibility(View.VISIBLE);
                    ll3.setVisibility(View.VISIBLE);
                    Ttitle2.setText(titleD2 + "    " + week + "    " + data_time);
                } else {
                    rl3.setVisibility(View.GONE);
                    ll3.setVisibility(View.GONE);
                }
                // Marks the today tab so the edit button opens the selection screen.
                flag = "1";
            }
        });
        // Switches to the plan tab. The submit button, edit button, add icon and rl2 panel depend
        // on the status from the last plan reply.
        rlRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                button2.setTextColor(Color.rgb(13, 162, 151));
                button1.setTextColor(Color.rgb(51, 51, 51));
                bt_line2.setVisibility(View.VISIBLE);
                bt_line1.setVisibility(View.GONE);
                // With status "0", submit and edit stay available. Status "1" and "2" hide both.
                // Any other value, including the empty string before the first reply, shows the
                // rl2 panel along with submit and edit.
                if ("0".equals(status)) {
                    rl2.setVisibility(View.GONE);
                    yes.setText("提交计划");
                    yes.setVisibility(View.VISIBLE);
                    mLlEdit.setVisibility(View.VISIBLE);
                } else if ("1".equals(status)) {
                    rl2.setVisibility(View.GONE);
                    yes.setVisibility(View.GONE);
                    mLlEdit.setVisibility(View.GONE);
                } else if ("2".equals(status)) {
                    rl2.setVisibility(View.GONE);
                    yes.setVisibility(View.GONE);
                    mLlEdit.setVisibility(View.GONE);
                } else {
                    rl2.setVisibility(View.VISIBLE);
                    yes.setText("提交计划");
                    yes.setVisibility(View.VISIBLE);
                    mLlEdit.setVisibility(View.VISIBLE);
                }
                Ttitle.setText(titleT);
                update.setVisibility(View.GONE);
                statistical.setVisibility(View.GONE);
                title_img.setVisibility(View.GONE);
                recode_img.setVisibility(View.GONE);
                // Same rule as the branches above: the add icon is hidden only for status "1" or
                // "2".
                add_img.setVisibility("1".equals(status) || "2".equals(status) ? View.GONE : View.VISIBLE);
                // Rebinding here keeps the adapter on the current list2, even if a plan reply
                // replaced it while the other tab was showing.
                myAdapter2.setDatas(list2);
                myAdapter2.notifyDataSetChanged();
                collect.setVisibility(View.VISIBLE);
                ll2.setVisibility(View.GONE);
                rl3.setVisibility(View.GONE);
                ll3.setVisibility(View.GONE);
                chargeListView.setVisibility(View.VISIBLE);
                // Marks the plan tab so the edit button opens the popup.
                flag = "2";
            }
        });
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //打钉钉日志
                type = "2";
                // sendLogRequest reads the type field, so "2" must be set before the call; the
                // confirmed retry later switches it to "1".
                sendLogRequest();
            }
        });
        statistical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(NewVisitStatisticalActivity.class);
            }
        });
        // Submits the stops currently in list2 as the plan's stop list.
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendPlanRequest();
            }
        });
        // The person list only feeds the filter dialog, so these two requests do not depend on
        // each other's replies.
        sendSearchRequest();
        sendCListRequest();
    }

    @Override
    protected void onResume() {
        // Runs on the first start and on each return from the screens this one opens, such as
        // route planning or the selection screen. Type "0" refreshes the list and buttons but
        // leaves the heading text as it is.
        sendSearch1Request("0");
        super.onResume();
    }

    /**
     * 显示日期选择框
     **/
    public void showDatePickerDialog(Activity activity, int themeResId, final TextView tv, Calendar calendar, String type) {
        // 直接创建一个DatePickerDialog对话框实例，并将它显示出来
        new DatePickerDialog(activity, themeResId, new DatePickerDialog.OnDateSetListener() {
            // 绑定监听器(How the parent is notified that the date is set.)
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Today's date in the same yyyy-MM-dd shape as the string built below, so an equal
                // string means the picked day is today.
                SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                String date = mSimpleDateFormat.format(new Date());
                // DatePicker months are zero-based, so 1 is added before formatting.
                int month = (monthOfYear + 1);
                // The four branches add a leading zero to a month or day below 10, matching the
                // yyyy-MM-dd pattern. For example, monthOfYear 2 and dayOfMonth 5 become month 3
                // and the suffix "-03-05". When the result equals today the field shows "今日", the
                // label sendSearchRequest's empty-reply branch compares against.
                if (month < 10) {
                    if (dayOfMonth < 10) {
                        if (date.equals(year + "-0" + month + "-0" + dayOfMonth)) {
                            tv.setText("今日");
                        } else {
                            tv.setText(year + "-0" + month + "-0" + dayOfMonth);
                        }
                    } else {
                        if (date.equals(year + "-0" + month + "-" + dayOfMonth)) {
                            tv.setText("今日");
                        } else {
                            tv.setText(year + "-0" + month + "-" + dayOfMonth);
                        }
                    }
                } else {
                    if (dayOfMonth < 10) {
                        if (date.equals(year + "-" + month + "-0" + dayOfMonth)) {
                            tv.setText("今日");
                        } else {
                            tv.setText(year + "-" + month + "-0" + dayOfMonth);
                        }
                    } else {
                        if (date.equals(year + "-" + month + "-" + dayOfMonth)) {
                            tv.setText("今日");
                        } else {
                            tv.setText(year + "-" + month + "-" + dayOfMonth);
                        }
                    }
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE)).show();
    }

    /**
     * 拜访计划弹窗
     */
    private PopupWindow popupWindowC;
    /**
     * Content view of the plan popup, rebuilt together with popupWindowC by each
     * initPopupWindowClick call.
     */
    private View contentViewC;

    /**
     * Shows the popup pinned to the bottom of the screen with no offset.
     */
    private void showPopWindowClick() {
        View view = LayoutInflater.from(this).inflate(R.layout.approval_click_layout, null);
        popupWindowC.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    private void initPopupWindowClick() {
        contentViewC = LayoutInflater.from(this).inflate(R.layout.visit_plan_layout, null, false);
        // The popup window is sized to match its parent in both directions.
        popupWindowC = new PopupWindow(contentViewC, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        // Setting a background drawable together with focusable and outside-touchable lets a tap
        // outside the content, or the back key, dismiss the popup.
        popupWindowC.setBackgroundDrawable(new BitmapDrawable());
        popupWindowC.setFocusable(true);
        popupWindowC.setOutsideTouchable(true);
        popupWindowC.setTouchable(true);

        popupWindowC.setAnimationStyle(R.style.MyPopWindowAnim);

        TextView yestoday = contentViewC.findViewById(R.id.yestoday);
        TextView plan = contentViewC.findViewById(R.id.plan);
        TextView close = contentViewC.findViewById(R.id.close);

        yestoday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each choice dismisses the popup first, so it is gone before the request's
                // loading dialog or the next screen appears.
                popupWindowC.dismiss();
                sendYesRequest();
            }
        });
        plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindowC.dismiss();
                // Route planning receives user_id and Pid from the last plan reply; both are still
                // empty strings if that reply has not arrived.
                Bundle bundle = new Bundle();
                bundle.putString("Uid", user_id);
                bundle.putString("Pid", Pid);
                openActivity(NewVisitRoutePlanActivity2.class, bundle);
            }
        });
        // Close only dismisses the popup; nothing is sent.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindowC.dismiss();
            }
        });
    }

    /**
     * 新的打钉钉日志接口
     */
    private void sendLogRequest() {
        // Posts the mode held in type to the log endpoint. A "201" reply shows its message, and
        // "203" logs the user out. Any other code opens a non-cancelable dialog with the message:
        // when state is "1" it offers only a confirm button; otherwise it asks yes or no, and yes
        // resends through sendLog2Request with type "1".
        showLoadingDialog("正在查询,请稍后...");
        // A ConcurrentSkipListMap iterates its keys in sorted order. The secret is the md5 value
        // stored in the "settings" preferences.
        Map<String, String> map = new ConcurrentSkipListMap<>();
        String md5 = getStringSharePreferences("settings", "md5");
        map.put("secret", md5);
        map.put("type", type);

        String sendDingLog;
        // When Constants yields the text "false" for this endpoint, no request is made and the
        // loading dialog is closed at once.
        if ("false".equals(Constants.getSendDingLog())) {
            dismissLoadingDialog();
            return;
        } else {
            sendDingLog = Constants.getSendDingLog();
        }
        NetUtils.getInstance().postDataAsynToNet(sendDingLog, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // The loading dialog is closed before the body is read and parsed, so a malformed
                // reply still clears it; a JSONException is only printed and shows nothing to the
                // user.
                dismissLoadingDialog();
                String s = response.body().string();
                Log.i("code30", s + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jo = new JSONObject(s);
                    String result_code = jo.getString("result_code");
                    String msg = jo.getString("msg");
                    // Code "201" only shows the server message; the dialog path below handles
                    // every other code except "203".
                    if ("201".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    } else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewVisitRecodeActivity.this);
                            }
                        });
                    } else {
                        // state is read only on this path, so "201" and "203" replies need not
                        // carry it.
                        final String state = jo.getString("state");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog.Builder dialog = new AlertDialog.Builder(NewVisitRecodeActivity.this);
                                dialog.setIcon(R.mipmap.logo);
                                dialog.setCancelable(false);
                                dialog.setMessage(msg);
                                if ("1".equals(state)) {
                                    dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                } else {
                                    // On yes, type becomes "1" before the second request, since
                                    // sendLog2Request sends whatever type holds.
                                    dialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            type = "1";
                                            sendLog2Request();
                                        }
                                    });
                                    dialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                }
                                dialog.show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A network failure only closes the loading dialog and asks the user to connect;
            // nothing is retried.
            @Override
            public void failed(Call call, IOException e) {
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
     * 新的打钉钉日志接口
     */
    private void sendLog2Request() {
        // Sends the same form as sendLogRequest, normally with type "1" after the user confirmed.
        // Every code other than "203" just shows the reply message, so no second confirmation
        // dialog can follow.
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<>();
        String md5 = getStringSharePreferences("settings", "md5");
        map.put("secret", md5);
        map.put("type", type);

        String sendDingLog;
        if ("false".equals(Constants.getSendDingLog())) {
            dismissLoadingDialog();
            return;
        } else {
            sendDingLog = Constants.getSendDingLog();
        }
        NetUtils.getInstance().postDataAsynToNet(sendDingLog, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String s = response.body().string();
                Log.i("code30", s + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jo = new JSONObject(s);
                    String result_code = jo.getString("result_code");
                    String msg = jo.getString("msg");
                    if ("201".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    } else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewVisitRecodeActivity.this);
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
                }
            }

            @Override
            public void failed(Call call, IOException e) {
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
     * 获取人员列表
     */
    private void sendCListRequest() {
        // Loads the people that can be picked in the filter dialog. On "201", ListW is replaced
        // with one LabelsDto per entry; nothing on screen changes until the dialog is opened.
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<>();
        String md5 = getStringSharePreferences("settings", "md5");
        map.put("secret", md5);

        String historyVisitList;
        if ("false".equals(Constants.getHistoryVisitList())) {
            dismissLoadingDialog();
            return;
        } else {
            historyVisitList = Constants.getHistoryVisitList();
        }
        NetUtils.getInstance().postDataAsynToNet(historyVisitList, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String s = response.body().string();
                Log.i("code30", s + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jo = new JSONObject(s);
                    String result_code = jo.getString("result_code");
                    String msg = jo.getString("msg");
                    if ("201".equals(result_code)) {
                        // ListW is swapped for a new list rather than cleared; a spinner built
                        // earlier keeps the title strings it copied.
                        ListW = new ArrayList<>();

                        JSONArray jsonArray = jo.getJSONArray("data");
                        // An empty data array leaves ListW empty, and the dialog then offers only
                        // its placeholder entry.
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                LabelsDto labelsDto = new LabelsDto();
                                labelsDto.setLabelId(jsonObject.getString("uid"));
                                labelsDto.setLabelTitle(jsonObject.getString("name"));

                                ListW.add(labelsDto);
                            }
                        }
                    } else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewVisitRecodeActivity.this);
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
                }
            }

            @Override
            public void failed(Call call, IOException e) {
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
     * 一键复制昨日计划接口
     */
    private void sendYesRequest() {
        // Posts only the secret to the import endpoint. On "201" the plan is reloaded with type
        // "1", so the list, buttons and plan heading reflect the imported stops.
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<>();
        String md5 = getStringSharePreferences("settings", "md5");
        map.put("secret", md5);

        String importVistiPlan;
        if ("false".equals(Constants.getImportVistiPlan())) {
            dismissLoadingDialog();
            return;
        } else {
            importVistiPlan = Constants.getImportVistiPlan();
        }
        NetUtils.getInstance().postDataAsynToNet(importVistiPlan, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String s = response.body().string();
                Log.i("code30", s + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jo = new JSONObject(s);
                    final String result_code = jo.getString("result_code");
                    final String msg = jo.getString("msg");
                    if ("201".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Reloading runs from the UI-thread runnable, and the reload posts
                                // its own request and loading dialog.
                                sendSearch1Request("1");
                            }
                        });
                    } else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewVisitRecodeActivity.this);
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
                }
            }

            @Override
            public void failed(Call call, IOException e) {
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
     * 获取拜访计划列表
     */
    private void sendSearch1Request(final String type) {
        // Fetches the current plan. The reply's data object carries the plan id, user_id, status,
        // title, the name, time and cause shown for a rejected plan, and a list of stops. The type
        // parameter shadows the field of the same name and only decides whether Ttitle is set to
        // the plan title: callers pass "1" after importing or submitting, and "0" from onResume
        // and after a delete.
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<>();
        String md5 = getStringSharePreferences("settings", "md5");
        map.put("secret", md5);

        String vistiPlan;
        if ("false".equals(Constants.getVistiPlan())) {
            dismissLoadingDialog();
            return;
        } else {
            vistiPlan = Constants.getVistiPlan();
        }
        NetUtils.getInstance().postDataAsynToNet(vistiPlan, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String s = response.body().string();
                Log.i("code30", s + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jo = new JSONObject(s);
                    final String result_code = jo.getString("result_code");
                    // Code "201" is parsed here, "203" logs out, and any other code shows the
                    // server's msg.
                    if ("201".equals(result_code)) {
                        final String name, audit_time, cause;
                        // Stops are parsed into a fresh local list, and list2 is swapped only
                        // inside the posted runnable after parsing finishes, so the adapter never
                        // sees a half-filled list.
                        final List<NewVisitPlanEntity> newList = new ArrayList<>();

                        JSONObject jsonObject1 = new JSONObject(jo.getString("data"));
                        // These fields are written before the stop list is checked, so an empty
                        // plan still updates Pid, user_id, status and titleT.
                        Pid = jsonObject1.getString("id");
                        user_id = jsonObject1.getString("user_id");
                        status = jsonObject1.getString("status");
                        audit_time = jsonObject1.getString("audit_time");
                        cause = jsonObject1.getString("cause");
                        name = jsonObject1.getString("name");
                        // titleT is also what the plan tab's heading shows whenever that tab is
                        // selected.
                        titleT = jsonObject1.getString("title");
                        JSONArray jsonArray = jsonObject1.getJSONArray("list");
                        // An empty stop list still replaces list2 with the empty list so old stops
                        // disappear; the status-based button changes below are skipped in this
                        // case.
                        if (jsonArray.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                    list2 = newList;
                                    myAdapter2.setDatas(list2);
                                    myAdapter2.notifyDataSetChanged();
                                    if ("1".equals(type)) {
                                        Ttitle.setText(titleT);
                                    }
                                }
                            });
                        } else {
                            // Each stop keeps both its own id, used to open the community page,
                            // and a uid, used by the delete and submit requests.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                NewVisitPlanEntity entity = new NewVisitPlanEntity();
                                entity.setId(jsonObject.getString("id"));
                                entity.setUid(jsonObject.getString("uid"));
                                entity.setName(jsonObject.getString("name"));
                                entity.setProvince(jsonObject.getString("province"));
                                entity.setCity(jsonObject.getString("city"));
                                entity.setArea(jsonObject.getString("area"));
                                entity.setAddress(jsonObject.getString("address"));
                                entity.setState(jsonObject.getString("state"));
                                entity.setLatitude(jsonObject.getString("latitude"));
                                entity.setLongitude(jsonObject.getString("longitude"));
                                entity.setIs_edit(jsonObject.getString("is_edit"));

                                newList.add(entity);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if ("1".equals(type)) {
                                        Ttitle.setText(titleT);
                                    }
                                    list2 = newList;
                                    myAdapter2.setDatas(list2);
                                    myAdapter2.notifyDataSetChanged();
                                    // Status "0" only resets the submit label, and "1" and "2"
                                    // hide submit and the add icon. Any other value fills in the
                                    // rejecting admin's name, the rejection time and the cause.
                                    if ("0".equals(status)) {
                                        yes.setText("提交计划");
                                    } else if ("1".equals(status)) {
                                        yes.setVisibility(View.GONE);
                                        add_img.setVisibility(View.GONE);
                                    } else if ("2".equals(status)) {
                                        yes.setVisibility(View.GONE);
                                        add_img.setVisibility(View.GONE);
                                    } else {
                                        yes.setText("提交计划");
                                        Bpeople.setText("驳回管理员：" + name);
                                        Btime.setText("驳回时间：" + audit_time);
                                        info.setText(cause);
                                    }
                                }
                            });
                        }
                    } else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewVisitRecodeActivity.this);
                            }
                        });
                    } else {
                        // msg is read only on this branch, so a "201" plan reply need not carry
                        // it.
                        final String msg = jo.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Call call, IOException e) {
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
     * 获取今日拜访
     */
    private void sendSearchRequest() {
        // Loads today's visit records. The form sends an empty uid and today's date from the
        // device clock in yyyy-MM-dd form. At most two groups of the data array are used: the
        // first fills list1 and the heading values, and the second, when present, fills list11 and
        // titleD2; any further groups are ignored.
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<>();
        String md5 = getStringSharePreferences("settings", "md5");
        map.put("secret", md5);
        map.put("uid", "");
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        map.put("date_time", mSimpleDateFormat.format(new Date()));

        String todayVisti;
        if ("false".equals(Constants.getTodayVisti())) {
            dismissLoadingDialog();
            return;
        } else {
            todayVisti = Constants.getTodayVisti();
        }
        NetUtils.getInstance().postDataAsynToNet(todayVisti, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String s = response.body().string();
                Log.i("code5", s + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jo = new JSONObject(s);
                    final String result_code = jo.getString("result_code");
                    final String msg = jo.getString("msg");
                    if ("201".equals(result_code)) {
                        // Both lists are replaced before the data array is examined, so a reply
                        // with no groups leaves them empty, and the second group stays hidden on
                        // the next switch back to the today tab.
                        list1 = new ArrayList<>();
                        list11 = new ArrayList<>();

                        JSONArray jsonArray = jo.getJSONArray("data");
                        if (jsonArray.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                    // With no groups in the reply, the log action is offered only
                                    // while the filter date label is still "今日".
                                    if ("今日".equals(editStatus[0])) {
                                        update.setVisibility(View.VISIBLE);
                                    } else {
                                        update.setVisibility(View.GONE);
                                    }
                                }
                            });
                        } else {
                            // week and data_time are taken from the first group only and reused in
                            // the second group's heading.
                            JSONObject jsonObject1 = (JSONObject) jsonArray.get(0);
                            JSONArray jsonArray1 = jsonObject1.getJSONArray("list");
                            data_time = jsonObject1.getString("data_time");
                            week = jsonObject1.getString("week");
                            titleD = jsonObject1.getString("title");
                            for (int i = 0; i < jsonArray1.length(); i++) {
                                JSONObject jsonObject11 = (JSONObject) jsonArray1.get(i);
                                NewVisitTodayRecodeEntity entity = new NewVisitTodayRecodeEntity();
                                entity.setId(jsonObject11.getString("id"));
                                entity.setName(jsonObject11.getString("name"));
                                entity.setState(jsonObject11.getString("state"));
                                entity.setVisit_num(jsonObject11.getString("visit_num"));
                                entity.setIs_clock(jsonObject11.getString("is_clock"));
                                entity.setArrive_time(jsonObject11.getString("arrive_time"));
                                entity.setVisit_result(jsonObject11.getString("visit_result"));
                                entity.setCommunication_content(jsonObject11.getString("communication_content"));
                                entity.setVisit_id(jsonObject11.getString("visit_id"));
                                entity.setIs_edit(jsonObject11.getString("is_edit"));

                                list1.add(entity);
                            }
                            if (jsonArray.length() > 1) {
                                JSONObject jsonObject2 = (JSONObject) jsonArray.get(1);
                                JSONArray jsonArray2 = jsonObject2.getJSONArray("list");
                                titleD2 = jsonObject2.getString("title");
                                for (int j = 0; j < jsonArray2.length(); j++) {
                                    JSONObject jsonObject22 = (JSONObject) jsonArray2.get(j);
                                    NewVisitTodayRecodeEntity entity = new NewVisitTodayRecodeEntity();
                                    entity.setId(jsonObject22.getString("id"));
                                    entity.setName(jsonObject22.getString("name"));
                                    entity.setState(jsonObject22.getString("state"));
                                    entity.setVisit_num(jsonObject22.getString("visit_num"));
                                    entity.setIs_clock(jsonObject22.getString("is_clock"));
                                    entity.setArrive_time(jsonObject22.getString("arrive_time"));
                                    entity.setVisit_result(jsonObject22.getString("visit_result"));
                                    entity.setCommunication_content(jsonObject22.getString("communication_content"));
                                    entity.setVisit_id(jsonObject22.getString("visit_id"));
                                    entity.setIs_edit(jsonObject22.getString("is_edit"));

                                    list11.add(entity);
                                }
                            }
                            // Rows are rebuilt from scratch: ll2 is emptied, then one creatView
                            // call per record appends to it, with the last argument 0 selecting
                            // ll2 and 1 selecting ll3.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Ttitle.setText(titleD + "    " + week + "    " + data_time);
                                    ll2.removeAllViews();
                                    for (int j = 0; j < list1.size(); j++) {
                                        creatView(list1, j, 0);
                                    }
                                    // ll3 is emptied and shown only when the second group has
                                    // records.
                                    if (list11.size() > 0) {
                                        ll3.removeAllViews();
                                        rl3.setVisibility(View.VISIBLE);
                                        ll3.setVisibility(View.VISIBLE);
                                        Ttitle2.setText(titleD2 + "    " + week + "    " + data_time);
                                        for (int j = 0; j < list11.size(); j++) {
                                            creatView(list11, j, 1);
                                        }
                                    }
                                }
                            });
                        }
                    } else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewVisitRecodeActivity.this);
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
                }
            }

            @Override
            public void failed(Call call, IOException e) {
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
     * Inflates one today-visit row for list entry position and appends it to ll2 when i is 0, or
     * to ll3 otherwise. The community name opens its info page by id with an empty Uid. The edit
     * link appears when is_edit is "1" and opens the visit editor with visit_id as Tid, and the
     * two icons toggle the detail area rl1.
     */
    private void creatView(final List<NewVisitTodayRecodeEntity> list, final int position, int i) {
        View view = View.inflate(this, R.layout.today_visit_item, null);
        TextView state = view.findViewById(R.id.state);
        TextView Cname = view.findViewById(R.id.Cname);
        TextView is_clock = view.findViewById(R.id.is_clock);
        TextView time = view.findViewById(R.id.time);
        TextView num = view.findViewById(R.id.num);
        TextView info = view.findViewById(R.id.info);
        TextView result = view.findViewById(R.id.result);
        TextView remark = view.findViewById(R.id.remark);
        final ImageView iv1 = view.findViewById(R.id.iv1);
        final ImageView iv2 = view.findViewById(R.id.iv2);
        final RelativeLayout rl2 = view.findViewById(R.id.rl2);
        final RelativeLayout rl1 = view.findViewById(R.id.rl1);

        state.setText(list.get(position).getState());
        Cname.setText(list.get(position).getName());
        Cname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("Cid", list.get(position).getId());
                bundle.putString("Uid", "");
                openActivity(NewVisitCommunityInfoActivity.class, bundle);
            }
        });
        is_clock.setText(list.get(position).getIs_clock());

        time.setText("打卡时间：" + list.get(position).getArrive_time());
        num.setText("拜访：" + list.get(position).getVisit_num() + "次");
        // Rows whose is_clock text is "已打卡" get #0da297 text, the result and content lines and the
        // expand icon. Other rows get #fd4e57 text and no expand icon, so their detail area has no
        // way to open.
        if ("已打卡".equals(list.get(position).getIs_clock())) {
            is_clock.setTextColor(Color.parseColor("#0da297"));
            result.setText("拜访结果：" + list.get(position).getVisit_result());
            remark.setText("拜访内容：" + list.get(position).getCommunication_content());
            iv1.setVisibility(View.VISIBLE);
        } else {
            is_clock.setTextColor(Color.parseColor("#fd4e57"));
            iv1.setVisibility(View.GONE);
        }
        if ("1".equals(list.get(position).getIs_edit())) {
            info.setVisibility(View.VISIBLE);
        } else {
            info.setVisibility(View.GONE);
        }
        // The listener is attached even when the link is hidden; it only fires while the link is
        // visible.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("Tid", list.get(position).getVisit_id());
                openActivity(NewCreatVisitActivity.class, bundle);
            }
        });

        // iv1 opens the detail area and iv2 closes it. Each swaps the two icons' visibility so
        // that only one of them shows, matching whether rl1 is open.
        iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv1.setVisibility(View.GONE);
                iv2.setVisibility(View.VISIBLE);
                rl1.setVisibility(View.VISIBLE);
            }
        });
        iv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl1.setVisibility(View.GONE);
                iv1.setVisibility(View.VISIBLE);
                iv2.setVisibility(View.GONE);
            }
        });
        // The last argument alone decides the container, so callers must pass 0 for list1 entries
        // and 1 for list11 entries.
        if (i == 0) {
            ll2.addView(view);
        } else {
            ll3.addView(view);
        }
    }

    /**
     * 删除社区
     */
    private void sendDelRequest(String uid) {
        // Removes one stop from the plan by sending plan_id and user_id from the last plan reply
        // with the stop's uid. On "201" the plan is reloaded with type "0", which leaves the
        // heading text as it is.
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<>();
        String md5 = getStringSharePreferences("settings", "md5");
        map.put("secret", md5);
        map.put("plan_id", Pid);
        map.put("uid", uid);
        map.put("user_id", user_id);

        String cancelVistiPlan;
        if ("false".equals(Constants.getCancelVistiPlan())) {
            dismissLoadingDialog();
            return;
        } else {
            cancelVistiPlan = Constants.getCancelVistiPlan();
        }
        NetUtils.getInstance().postDataAsynToNet(cancelVistiPlan, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String s = response.body().string();
                Log.i("code30", s + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jo = new JSONObject(s);
                    final String result_code = jo.getString("result_code");
                    final String msg = jo.getString("msg");
                    if ("201".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sendSearch1Request("0");
                            }
                        });
                    } else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewVisitRecodeActivity.this);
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
                }
            }

            @Override
            public void failed(Call call, IOException e) {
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
     * 提交计划
     */
    private void sendPlanRequest() {
        // Submits the plan by sending plan_id and the uids of all stops in list2 as one
        // comma-joined string. On "201" it shows the server message and reloads the plan with type
        // "1", so the new status updates the buttons.
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<>();
        String md5 = getStringSharePreferences("settings", "md5");
        map.put("secret", md5);
        map.put("plan_id", Pid);
        String uids = "";
        // A comma follows every uid except the last: three stops with uids a, b and c give
        // "a,b,c", and an empty list gives "".
        for (int i = 0; i < list2.size(); i++) {
            if (i == list2.size() - 1) {
                uids += list2.get(i).getUid();
            } else {
                uids += list2.get(i).getUid() + ",";
            }
        }
        map.put("plan_point_uid", uids);

        String submitVistiPlanStaff;
        // As in the other requests, an endpoint value of "false" skips the post; the uid string
        // built above is then discarded.
        if ("false".equals(Constants.getSubmitVistiPlanStaff())) {
            dismissLoadingDialog();
            return;
        } else {
            submitVistiPlanStaff = Constants.getSubmitVistiPlanStaff();
        }
        NetUtils.getInstance().postDataAsynToNet(submitVistiPlanStaff, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String s = response.body().string();
                Log.i("code30", s + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jo = new JSONObject(s);
                    String result_code = jo.getString("result_code");
                    final String msg = jo.getString("msg");
                    if ("201".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                                sendSearch1Request("1");
                            }
                        });
                    } else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewVisitRecodeActivity.this);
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
                }
            }

            @Override
            public void failed(Call call, IOException e) {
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
     * Row view holder for the plan list; MyAdapter2 fills only number, state, Cname, address, edit
     * and del.
     */
    class ViewHolder {
        //社区名称
        TextView Cname;
        //详细地址
        TextView address;
        TextView del, edit, info, is_clock;
        ImageView iv1, iv2;
        TextView num;
        // 编号
        TextView number;
        TextView remark, result;
        RelativeLayout rl1, rl2;
        TextView state, time;
    }

    /**
     * 拜访计划列表适配器
     */
    class MyAdapter2 extends BaseAdapter {
        /**
         * Holds the list reference given to setDatas, which every caller here passes as list2.
         */
        private List<NewVisitPlanEntity> list;

        /**
         * Only stores the reference; callers call notifyDataSetChanged afterwards so the list view
         * redraws.
         */
        public void setDatas(List<NewVisitPlanEntity> list1) {
            list = list1;
        }

        @Override
        public int getCount() {
            // Reads list directly, so setDatas must run before the adapter is attached; initView
            // keeps that order.
            return list.size();
        }

        @Override
        public NewVisitPlanEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are positions, so they shift when a stop is removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reuses a recycled row and its holder when the list view supplies one; otherwise it
            // inflates visit_plan_item and stores a new holder in the view's tag.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(),
                        R.layout.visit_plan_item, null);
                holder = new ViewHolder();
                holder.number = convertView.findViewById(R.id.number);
                holder.state = convertView.findViewById(R.id.state);
                holder.Cname = convertView.findViewById(R.id.Cname);
                holder.address = convertView.findViewById(R.id.address);
                holder.edit = convertView.findViewById(R.id.edit);
                holder.del = convertView.findViewById(R.id.del);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Numbering is one-based: position 0 shows "1".
            holder.number.setText("" + (position + 1));
            holder.state.setText(list.get(position).getState());
            holder.Cname.setText(list.get(position).getName());
            // A new listener is set on each bind because a recycled row may now show a different
            // stop.
            holder.Cname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("Cid", list.get(position).getId());
                    bundle.putString("Uid", "");
                    openActivity(NewVisitCommunityInfoActivity.class, bundle);
                }
            });
            // The full address joins the province, city, area and street parts with no separator.
            holder.address.setText(list.get(position).getProvince() + list.get(position).getCity()
                    + list.get(position).getArea() + list.get(position).getAddress());

            if ("1".equals(list.get(position).getIs_edit())) {
                holder.edit.setVisibility(View.VISIBLE);
            } else {
                holder.edit.setVisibility(View.GONE);
            }
            // The delete button follows the plan tab's status rule: hidden for status "1" and "2",
            // shown for any other value.
            if ("0".equals(status)) {
                holder.del.setVisibility(View.VISIBLE);
            } else if ("1".equals(status)) {
                holder.del.setVisibility(View.GONE);
            } else if ("2".equals(status)) {
                holder.del.setVisibility(View.GONE);
            } else {
                holder.del.setVisibility(View.VISIBLE);
            }
            holder.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes by the uid of the stop at this row's position in list2, the same
                    // list the adapter is bound to.
                    sendDelRequest(list2.get(position).getUid());
                }
            });
            return convertView;
        }
    }

    /**
     * 页面筛选
     */
    @SuppressLint("ValidFragment")
    public static class CustomDialogFragment extends DialogFragment {
        TextView start, close, clear, update;
        ScrollListView scrollListView;
        Spinner spinner;
        LinearLayout time;
        /**
         * Activity passed to the constructor. The fragment reads and writes its ListW, editStatus
         * and calendar directly and asks it to reload; the constructor with an argument is why the
         * ValidFragment lint check is suppressed.
         */
        NewVisitRecodeActivity activity;

        public CustomDialogFragment(NewVisitRecodeActivity activityV) {
            this.activity = activityV;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Uses a Holo light theme without an action bar for the dialog.
            setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Light_DialogWhenLarge_NoActionBar);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.popwindow_select_layout_v, null);
            // A transparent window background leaves only the inflated layout visible.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            initView(view);
            initEvent();
            return view;
        }

        @Override
        public void onStart() {
            super.onStart();
            // Once the window exists, it is sized to the full display width and height and pinned
            // to the right edge.
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            layoutParams.width = dm.widthPixels;
            layoutParams.height = dm.heightPixels;
            layoutParams.gravity = Gravity.RIGHT;
            getDialog().getWindow().setAttributes(layoutParams);
        }

        private void initView(View v) {
            close = v.findViewById(R.id.close);
            clear = v.findViewById(R.id.clear);
            update = v.findViewById(R.id.update);
            spinner = v.findViewById(R.id.spinner);
            time = v.findViewById(R.id.time);
            start = v.findViewById(R.id.start);
            scrollListView = v.findViewById(R.id.scrollListView);
        }

        private void initEvent() {
            //添加数据源、spinner的选项数据

            List<String> dataList = new ArrayList<>();

            // Entry 0 is the placeholder, so spinner position p maps to ListW index p - 1.
            dataList.add("请选择");
            for (int i = 0; i < activity.ListW.size(); i++) {
                dataList.add(activity.ListW.get(i).getLabelTitle());
            }

            //数据适配器
            ArrayAdapter<String> arr_adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, dataList);
            //设置样式
            arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            //加载适配器
            spinner.setAdapter(arr_adapter);
            // The dropdown is shifted 80 pixels down and 80 to the right of the spinner.
            spinner.setDropDownVerticalOffset(80);
            spinner.setDropDownHorizontalOffset(80);
            spinner.setLayoutMode(Spinner.MODE_DROPDOWN);

            // Restores the earlier person choice. With ListW ids [a, b] and editStatus[1] equal to
            // b, the match at index 1 selects spinner position 2. When nothing matches, such as
            // the default "0", the placeholder stays selected.
            for (int i = 0; i < activity.ListW.size(); i++) {
                if (activity.ListW.get(i).getLabelId().equals(activity.editStatus[1])) {
                    spinner.setSelection(i + 1, true);
                }
            }
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Picking the placeholder leaves editStatus[1] unchanged; only the clear
                    // button resets it to "0".
                    if (position > 0) {
                        activity.editStatus[1] = activity.ListW.get(position - 1).getLabelId();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // The date field starts from the stored label, "今日" or a yyyy-MM-dd date picked
            // earlier.
            start.setText(activity.editStatus[0]);
            // The picker writes its result straight into start; the value reaches editStatus[0]
            // only when update is pressed.
            time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //响应事件
                    activity.showDatePickerDialog(activity, 0, start, activity.calendar, "1");
                }
            });
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            // Clear resets both filter slots and the controls to their defaults without closing
            // the dialog or reloading.
            clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    start.setText("今日");
                    activity.editStatus[0] = "今日";
                    activity.editStatus[1] = "0";
                    spinner.setSelection(0, true);
                }
            });
            update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The date label is saved before the reload, while the person slot was already
                    // saved when the spinner changed.
                    activity.editStatus[0] = start.getText().toString().trim();
                    activity.sendSearchRequest();
                    dismiss();
                }
            });
        }
    }

    /**
     * 关闭
     */
    public void finishAc(View v) {
        // Finishes with the finish_left_in and finish_left_out animation pair; the View parameter
        // lets a layout's onClick attribute call it.
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
