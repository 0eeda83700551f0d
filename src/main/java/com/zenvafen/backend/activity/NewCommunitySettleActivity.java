/*
 * Shows a paged list of settlement records for one community, fetched from a server and filtered
 * by an optional start and end date. Every fetch goes through sendChargeRecordRequest, which reads
 * the shared page number, page size, community id and the date strings in editStatus, posts them,
 * parses the JSON reply into CommunitySettleEntity rows and hands them to MyAdapter on the UI
 * thread. The first, previous and next buttons change the page number, the page-size picker
 * changes the limit and resets to page 1, and onResume fetches again each time the screen comes to
 * the front. The side filter dialog writes dates into editStatus through the activity's date
 * picker and triggers a fetch when confirmed, and tapping a row opens a detail screen with that
 * row's type and id.
 */
package com.zenvafen.backend.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.CommunitySettleEntity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.NetUtils;

import java.io.IOException;
import java.text.DecimalFormat;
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
 * Paging and filter state live in fields shared by the click handlers, the network callback and
 * the nested dialog fragment, which reaches editStatus, calendar and sendChargeRecordRequest
 * through its activity reference.
 */
public class NewCommunitySettleActivity extends BaseActivity {

    // 从哪页获取数据
    private int count = 1;
    /**
     * Last rows received; it is set to a new list before fetches and to the parsed rows on
     * success, while the adapter holds whatever list was last passed to setDatas.
     */
    private List<CommunitySettleEntity> list = new ArrayList<>();
    /**
     * Community id taken from the launching intent's "id" extra in initView and sent as
     * community_id with each request.
     */
    private String id = "";
    /**
     * Page size as sent to the server; "20" is pageN index 6, the entry the page-size picker
     * preselects.
     */
    private String limit = "20";
    // listview
    private ScrollListView ListView;


    private MyAdapter myAdapter;
    // 筛选头部部分
    private LinearLayout mLlEdit;
    private TextView mTitle;

    /**
     * Pager controls: first page, previous, next, and the page-size button whose label shows the
     * chosen size.
     */
    private TextView first, up, down, gotu;
    /**
     * Page-size options for the picker, filled in initView; the chosen entry becomes limit as is.
     */
    private List<String> pageN = new ArrayList<>();

    // 1-开始时间 2-结束时间
    private String[] editStatus = {"0", "", "", "", "0", "0"};
    // 日历
    private Calendar calendar = Calendar.getInstance(Locale.CHINA);

    /**
     * Only views are wired here; the first fetch happens in onResume, which the lifecycle runs
     * after onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_community_settle);
        initView();
    }

    private void initView() {
        id = getIntent().getStringExtra("id");

        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("结算记录");
        mLlEdit = (LinearLayout) findViewById(R.id.ll_edit);
        // The filter button opens the side dialog, passing this activity so the dialog can read
        // and write editStatus.
        mLlEdit.setVisibility(View.VISIBLE);
        mLlEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getSupportFragmentManager();
                CustomDialogFragment dialogFragment = new CustomDialogFragment(NewCommunitySettleActivity.this);
                dialogFragment.show(fm, "CustomDialogFragment");
            }
        });


        // Kept as strings so the same value can be shown in the picker and sent as limit without
        // conversion.
        pageN.add("5");
        pageN.add("6");
        pageN.add("7");
        pageN.add("8");
        pageN.add("9");
        pageN.add("10");
        pageN.add("20");
        pageN.add("30");
        pageN.add("40");
        pageN.add("50");

        // listview部分
        ListView = (ScrollListView) findViewById(R.id.ListView);
        // The adapter starts on the empty list so getCount works before the first reply arrives.
        myAdapter = new MyAdapter();
        myAdapter.setDatas(list);
        ListView.setAdapter(myAdapter);


        // 底部按钮部分
        first = (TextView) findViewById(R.id.first);
        up = (TextView) findViewById(R.id.up);
        down = (TextView) findViewById(R.id.down);
        gotu = (TextView) findViewById(R.id.gotu);

        // Each pager button sets count and refetches; replacing the list field does not touch the
        // adapter, so the rows on screen stay until a reply replaces them.
        first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                count = 1;
                list = new ArrayList<>();
                sendChargeRecordRequest();
            }
        });
        up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 1 is the floor; next has no upper check here, and an empty data array in
                // the reply is handled by the empty branch of the request callback.
                if (count > 1) {
                    count -= 1;
                    list = new ArrayList<>();
                    sendChargeRecordRequest();
                } else {
                    showToast("没有上一页！");
                }
            }
        });
        down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                count += 1;
                list = new ArrayList<>();
                sendChargeRecordRequest();
            }
        });
        gotu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPickerView1();
            }
        });
    }

    // 日历处理开始
    public void showDatePickerDialog(Activity activity, int themeResId, final TextView tv, Calendar calendar) {
        // 直接创建一个DatePickerDialog对话框实例，并将它显示出来
// 主题 themeResId 使用哪种主题 0是默认
// calendar.get(Calendar.MONTH)默认代表0-11  这里要加1显示 1-12(月份)
// calendar.get(Calendar.DAY_OF_MONTH)默认代表1-31(日期)
        new DatePickerDialog(activity, themeResId, new DatePickerDialog.OnDateSetListener() {
            /**
             * params：view：该事件关联的组件
             * params：year：当前选择的年
             * params：monthOfYear：当前选择的月
             * params：dayOfMonth：当前选择的日
             */
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Calendar月份是从0开始, 所以month要加1
// 这里要先判断 -》 月份和 日期 大小
                int month = monthOfYear + 1;
                // Zero-pads month and day to two digits: monthOfYear 2 with day 7 gives "-03-07",
                // monthOfYear 10 with day 15 gives "-11-15".
                if (month < 10) {
                    if (dayOfMonth < 10) {
                        tv.setText(year + "-0" + month + "-0" + dayOfMonth + "");
                    } else {
                        tv.setText(year + "-0" + month + "-" + dayOfMonth + "");
                    }
                } else {
                    if (dayOfMonth < 10) {
                        tv.setText(year + "-" + month + "-0" + dayOfMonth + "");
                    } else {
                        tv.setText(year + "-" + month + "-" + dayOfMonth + "");
                    }
                }
                // Stores the picked date by view id: the end view writes index 2 and any other
                // view, the start view, writes index 1; the request later sends these as start and
                // end.
                editStatus[tv.getId() == R.id.end ? 2 : 1] = tv.getText().toString().trim();
            }
        },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        ).show();
    }

    /**
     * The picker opens on index 6 ("20"), the default limit; a choice updates the button label,
     * sets limit, returns to page 1 and refetches, and setOutSideCancelable(false) stops outside
     * taps from dismissing it.
     */
    private void showPickerView1() {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                gotu.setText(pageN.get(options1) + "条");
                limit = pageN.get(options1);
                count = 1;
                list = new ArrayList<>();
                sendChargeRecordRequest();
            }
        })
                .setSelectOptions(6)//设置选择项
                .setOutSideCancelable(false)// default is true
                .build();
        pvOptions.setPicker(pageN);//一级选择器
        pvOptions.show();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every return to the screen, keeping the current page, page size and dates.
        list = new ArrayList<>();
        sendChargeRecordRequest();
    }

    // 获取订单结算记录
    private void sendChargeRecordRequest() {
        // Params go into a ConcurrentSkipListMap, so they are kept in key order; unset dates are
        // sent as empty start and end strings.
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> params = new ConcurrentSkipListMap<>();
        // secret is read from the "settings" preferences under the key "md5".
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("page", count + "");
        params.put("community_id", id);
        params.put("limit", limit);
        params.put("start", editStatus[1]);
        params.put("end", editStatus[2]);

        // When Constants.getSettlements returns the string "false" no request is made and the
        // loading dialog is closed; otherwise the same value is used as the URL.
        if ("false".equals(Constants.getSettlements())) {
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getSettlements();
        // Both success and failure close the loading dialog first, and every view change inside is
        // posted with runOnUiThread.
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // The body is read once into result; all parsing below works on that string.
                final String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // code and msg are required keys; a missing one throws JSONException and ends
                    // in the parse-failure toast with the adapter unchanged.
                    final String code = jsonObject.getString("code");
                    final String msg = jsonObject.getString("msg");
                    // Code 200 carries data rows, 203 logs the user out, and any other code shows
                    // the server's msg.
                    if ("200".equals(code)) {
                        final List<CommunitySettleEntity> rows = new ArrayList<>();
                        JSONArray data = jsonObject.getJSONArray("data");
                        if (data.length() > 0) {
                            for (int i = 0; i < data.length(); i++) {
                                // Each item must be an object with all twelve keys read below; one
                                // missing key throws, so none of this reply's rows reach the
                                // adapter.
                                JSONObject o = (JSONObject) data.get(i);
                                CommunitySettleEntity Entity = new CommunitySettleEntity();
                                Entity.setPay_time(o.getString("pay_time"));
                                Entity.setPay_type(o.getString("pay_type"));
                                Entity.setPay_money(o.getString("pay_money"));
                                Entity.setPay_result(o.getString("pay_result"));
                                Entity.setCommunity_name(o.getString("community_name"));
                                Entity.setId(o.getString("id"));
                                Entity.setPayee(o.getString("payee"));
                                Entity.setClose_begin(o.getString("close_begin"));
                                Entity.setClose_end(o.getString("close_end"));
                                Entity.setRemark(o.getString("remark"));
                                Entity.setPaytime(o.getString("paytime"));
                                Entity.setType(o.getString("type"));
                                rows.add(Entity);
                            }
                            // Rows are fully built before being handed to the adapter on the UI
                            // thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    list = rows;
                                    if (list.size() > 0) {
                                        myAdapter.setDatas(list);
                                        myAdapter.notifyDataSetChanged();
                                        // Reads the adapter's rows at click time, so positions
                                        // match the rows on screen.
                                        ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                Bundle bundle = new Bundle();
                                                bundle.putString("type", myAdapter.getItem(position).getType());
                                                bundle.putString("id", myAdapter.getItem(position).getId());
                                                openActivity(NewCommunitySettleInfoActivity.class, bundle);
                                            }
                                        });
                                    }
                                }
                            });
                        } else {
                            // An empty data array still replaces the adapter rows, so the previous
                            // page disappears and the toast explains why.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                    list = rows;
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Logout comes from BaseActivity and receives this activity as its
                                // context.
                                Logout(NewCommunitySettleActivity.this);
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
                    // Parse failures leave the list as it was and only show a toast.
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
                // Network failure closes the loading dialog and shows a connection toast; count
                // keeps the value already set by the button that started the fetch.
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
     * Takes a View so it can act as a click handler; the exit animation is set right after finish.
     */
    public void finishAc(View v) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    // listview对应控件
    class ViewHolder {
        /**
         * Row views cached per item so getView looks them up only when a row view is first
         * inflated.
         */
        TextView Cname, money, name, type, date, remark, time;
    }

    // listview的适配器
    class MyAdapter extends BaseAdapter {

        /**
         * Rows shown; setDatas keeps the given reference, so the adapter sees the activity's list
         * only until the activity reassigns its field.
         */
        private List<CommunitySettleEntity> list;

        public void setDatas(List<CommunitySettleEntity> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // setDatas must have been called with a list before the ListView asks for the count.
            return list.size();
        }

        @Override
        public CommunitySettleEntity getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the item id.
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder mHolder = null;
            // A recycled view carries its holder in its tag; only new views are inflated and
            // looked up.
            if (view == null) {
                view = View.inflate(getApplicationContext(), R.layout.n_settle_item, null);
                mHolder = new ViewHolder();
                mHolder.Cname = (TextView) view.findViewById(R.id.Cname);
                mHolder.money = (TextView) view.findViewById(R.id.money);
                mHolder.name = (TextView) view.findViewById(R.id.name);
                mHolder.type = (TextView) view.findViewById(R.id.type);
                mHolder.date = (TextView) view.findViewById(R.id.date);
                mHolder.remark = (TextView) view.findViewById(R.id.remark);
                mHolder.time = (TextView) view.findViewById(R.id.time);
                view.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) view.getTag();
            }
            mHolder.Cname.setText("社区：" + list.get(i).getCommunity_name());
            mHolder.name.setText("收款人：" + list.get(i).getPayee());
            mHolder.type.setText("结算方式：" + list.get(i).getPay_type() + "(" + list.get(i).getPay_result() + ")");
            // pay_money must parse as a number; it is divided by 100 and grouped with up to two
            // decimals, so "123456" shows 1,234.56 and "100000" shows 1,000.
            DecimalFormat df = new DecimalFormat("#,###.##");
            Double dou = Double.parseDouble(list.get(i).getPay_money());
            mHolder.money.setText("金额：" + df.format(dou / 100) + "元");
            // Begin and end of the settlement period are joined with two spaces.
            mHolder.date.setText("结算周期：" + list.get(i).getClose_begin() + "  " + list.get(i).getClose_end());
            mHolder.remark.setText("结算说明：" + list.get(i).getRemark());
            mHolder.time.setText("打款时间：" + list.get(i).getPay_time());
            return view;
        }

    }


    /*  创建布局 开始 */
    @SuppressLint("ValidFragment")
    public static class CustomDialogFragment extends DialogFragment {
        TextView close, update, clear, start, end;
        LinearLayout Li_time1, Li_time2;
        /**
         * Host activity whose editStatus, calendar and sendChargeRecordRequest the dialog uses.
         */
        NewCommunitySettleActivity activity;

        /**
         * Used when the filter button opens the dialog.
         */
        public CustomDialogFragment(NewCommunitySettleActivity activity) {
            this.activity = activity;
        }

        /**
         * Used when the system recreates the fragment; onCreate then fills activity from
         * getActivity.
         */
        public CustomDialogFragment() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Replaces the constructor's value with the attached activity, so both constructors
            // end up with the same host.
            activity = (NewCommunitySettleActivity) getActivity();
            // 设置Fragment样式
            setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_DialogWhenLarge_NoActionBar);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.popwindow_select_layout_s, null);
            // Transparent window background, so only the inflated layout's own background shows.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // initView must run before initEvent, which uses the views it finds.
            initView(view);//找到控件
            initEvent();//注册事件
            return view;
        }

        // 样式控制
        @Override
        public void onStart() {
            super.onStart();
            // 宽度自定义
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = dm.widthPixels;
            params.height = dm.heightPixels;
            params.gravity = Gravity.RIGHT; //出现在右边
            getDialog().getWindow().setAttributes(params);
        }


        private void initView(View view) {
            close = (TextView) view.findViewById(R.id.close);
            clear = (TextView) view.findViewById(R.id.clear);
            update = (TextView) view.findViewById(R.id.update);
            Li_time1 = (LinearLayout) view.findViewById(R.id.Li_time1);
            Li_time2 = (LinearLayout) view.findViewById(R.id.Li_time2);
            start = (TextView) view.findViewById(R.id.start);  // 开始时间
            end = (TextView) view.findViewById(R.id.end);  // 结束时间
        }

        private void initEvent() {
            // Shows the dates already stored in editStatus, so reopening the dialog keeps the
            // earlier filter.
            if ("".equals(activity.editStatus[1])) {
                start.setText("");
            } else {
                start.setText(activity.editStatus[1]);
            }
            if ("".equals(activity.editStatus[2])) {
                end.setText("");
            } else {
                end.setText(activity.editStatus[2]);
            }


            // Both rows open the same date picker; the target text view decides which editStatus
            // slot the chosen date goes to, and the picker opens on the activity's calendar date.
            Li_time1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.showDatePickerDialog(activity, 0, start, activity.calendar);
                }
            });

            Li_time2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.showDatePickerDialog(activity, 0, end, activity.calendar);
                }
            });

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // Clearing empties the stored dates at once without refetching; the shown rows keep
            // their old filter until the next fetch.
            clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.editStatus[1] = "";
                    activity.editStatus[2] = "";
                    start.setText("");
                    end.setText("");
                }
            });
            // Copies the text fields back into editStatus, fetches with the current page and page
            // size rather than page 1, then closes the dialog.
            update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.editStatus[1] = start.getText().toString().trim();
                    activity.editStatus[2] = end.getText().toString().trim();
                    activity.sendChargeRecordRequest();
                    dismiss();
                }
            });

        }

    }
    /*  创建布局 结束 */

}
