/*
 * Shows a paged list of refund records fetched from a server, filtered by time range, keyword and
 * community through a full-screen popup panel. Every request goes through sendRefundRecordRequest,
 * which reads the shared fields start_time, end_time, key, community_name1, count, time and flag
 * at the moment it is called. onResume, the panel's confirm button and pull-down refresh restart
 * from page 1, while pull-up asks for the next page to be appended. Parsed rows are merged into
 * list on the UI thread and handed to MyAdapter, whose rows open a detail screen. editStatus
 * remembers the panel's choices so each rebuilt panel can restore them.
 */
package com.zenvafen.backend.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zenvafen.backend.R;
import com.zenvafen.backend.adapter.ListViewAdapter;
import com.zenvafen.backend.adapter.UserAdapter;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.base.controller;
import com.zenvafen.backend.entity.BelongListEntity;
import com.zenvafen.backend.entity.RefundRecordListEntity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.CircleTransform;
import com.zenvafen.backend.utils.DBHelper;
import com.zenvafen.backend.utils.NetUtils;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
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

public class RefundRecordActivity extends BaseActivity {
    private TextView mTitle;
    private LinearLayout mLlEdit;
	private MyAdapter myAdapter;
	private PullToRefreshScrollView scroll;
	/**
	 * Rows shown so far. Every reset replaces this field with a new list, so MyAdapter keeps
	 * showing its old reference until a response calls setDatas with the new one.
	 */
	private List<RefundRecordListEntity> list = new ArrayList<RefundRecordListEntity>();
	private ScrollListView refundListView;
	/**
	 * Page number sent as "page". It is reset to 1 on every fresh query and raised by one on each
	 * pull-up.
	 */
	private int count = 1;
	private String community_name = "";
	private DateFormat format = DateFormat.getDateTimeInstance();
	private PopupWindow popupWindow;
	private Calendar calendar = Calendar.getInstance(Locale.CHINA);
	private String start_time;
	private String end_time;
	/**
	 * Search keyword sent as "key". Only the panel's confirm button changes it, so it carries over
	 * to every later refresh.
	 */
	private String key = "";
	/**
	 * Chooses how the next response is merged: 0 makes it replace the list and 1 makes it append.
	 * Pull-up sets it to 1; onResume and the confirm button set it back to 0.
	 */
	private int flag = 0;
	private View contentView;
	/**
	 * Panel state as five strings. [0] is the range mode: "0" or "1" today, "2" the previous day,
	 * "3" month start to today, "4" fixed start to today, "5" custom. [1] is the keyword, [2] the
	 * community, and [3] and [4] the custom start and end. "0" marks an empty text entry, so a
	 * keyword that is literally 0 restores as blank. It starts in mode "4", matching the range
	 * initView sets.
	 */
	private String[] editStatus = new String[]{"4", "0", "0", "0", "0"};
	/**
	 * Community filter sent as "community_name"; an empty string is sent when none was entered.
	 */
	private String community_name1 = "";
	private String community_id;
	/**
	 * Value sent as "last_id". Every reset empties it, and each non-empty response sets it to its
	 * first row's id, so a pull-up sends the first id of the previous page.
	 */
	private String time = "";
	private ListViewAdapter listViewAdapter;
	/**
	 * Cursor of the latest community lookup in showListView, closed before that call returns.
	 */
	private Cursor cursor;
	private UserAdapter userAdapter;
	private List community_nameList;
	/**
	 * Comes from the launching intent. The request map is a ConcurrentSkipListMap, which rejects
	 * null values, so the request needs this extra to be present.
	 */
	private String user_id = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund_record);
		initView();
	}
	
	private void initView(){
		user_id = getIntent().getStringExtra("user_id");
		mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("退款记录");
        mLlEdit = (LinearLayout) findViewById(R.id.ll_edit);
        mLlEdit.setVisibility(View.VISIBLE);
        // Each tap builds a new popup restored from editStatus and then shows it.
        mLlEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopupWindow();
                showPopWindow();
            }
        });
		scroll = (PullToRefreshScrollView) findViewById(R.id.scroll);
		// BOTH enables the pull-down header and the pull-up footer, handled by the two callbacks
		// below.
		scroll.setMode(PullToRefreshBase.Mode.BOTH);
		scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			/**
			 * 上下拉刷新
			 */
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// 下拉更新
				String label1 = DateUtils.formatDateTime(getApplicationContext(),// 上下文
						System.currentTimeMillis(), // 事件点
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);// 样式
				// The header shows when this refresh was started.
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label1);
				// 和异步联网交互的类
				new GetDataTaska().execute();
			}

			// Pull-up goes through GetDataTask, which raises count and sets flag so the next page
			// is appended.
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// 上拉加载更多
				// 联网获取数据
				new GetDataTask().execute();
			}
		});

		// Header and footer labels are set before the user can pull.
		initIndicator();
		refundListView = (ScrollListView) findViewById(R.id.refundListView);
		myAdapter = new MyAdapter();
		// The adapter shares this list object only until the activity's list field is next
		// replaced.
		myAdapter.setDatas(list);
		refundListView.setAdapter(myAdapter);
		SimpleDateFormat sdfCurDate = new SimpleDateFormat("yyyy-MM-dd");
		// The initial range matches panel mode "4": from a fixed start through the end of today,
		// in the default time zone. The first request itself is sent from onResume, which runs
		// after onCreate, so these fields are already set by then.
		start_time = "2018-01-01 00:00:00";
		String totalDay = sdfCurDate.format(new Date());
		end_time = totalDay + " 23:59:59";
	}

	/**
	 * 下拉刷新上拉加载
	 */
	private class GetDataTaska extends AsyncTask<Void, Void, Void> {
		/**
		 * Waits 500 ms off the UI thread, which lets the pull animation play before the request
		 * starts.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Resets paging to page 1 with a fresh list and an empty last_id. flag keeps its
			// current value, and the response handler reads it to choose between replacing and
			// appending.
			count = 1;
			list = new ArrayList<RefundRecordListEntity>();
			time = "";
			sendRefundRecordRequest();
			// Ends the refresh spinner as soon as the request is queued, not when the response
			// arrives; the loading dialog covers the wait.
			scroll.onRefreshComplete();
		}
	}

	private class GetDataTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Simulates a background job.
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Next page with flag 1, so its rows are appended. time still holds the id taken from
			// the last response and goes out as last_id.
			count++;
			flag = 1;
			sendRefundRecordRequest();
			scroll.onRefreshComplete();
		}
	}

	private void initIndicator() {// 在listView或者gridView刷新时，更改上下拉提示文字
		// (true, false) selects the header layout used by pull-down; (false, true) below selects
		// the footer used by pull-up.
		ILoadingLayout startLabels = scroll.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("刷新回到首页...");
		// 刷新时
		startLabels.setRefreshingLabel("正在刷新...");
		// 松开刷新
		startLabels.setReleaseLabel("放开执行刷新...");
		ILoadingLayout endLabels = scroll.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("下拉加载下一页内容...");
		// 刷新时
		endLabels.setRefreshingLabel("正在加载...");
		// 松开刷新
		endLabels.setReleaseLabel("放开执行加载...");
	}
	/**
	 * Each return to the screen restarts from page 1 with the current filters and replaces the
	 * list. This is also where the first load happens.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		time = "";
		count = 1;
		flag = 0;
		list = new ArrayList<RefundRecordListEntity>();
		sendRefundRecordRequest();
	}
	
	/**
	 * Builds the filter parameters and posts them asynchronously. UI changes from the response are
	 * posted through runOnUiThread.
	 */
	private void sendRefundRecordRequest() {
        // The dialog is dismissed on the early return, on success and on failure.
        showLoadingDialog("正在查询,请稍后...");
        // ConcurrentSkipListMap keeps the parameters ordered by key and throws on a null value, so
        // every value put here must be non-null.
        Map<String, String> map = new ConcurrentSkipListMap<String, String>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("page", count + "");
        map.put("begin", start_time);
        map.put("end", end_time);
        map.put("community_name", community_name1);
        map.put("key", key);
        map.put("last_id", time);
        map.put("user_id", user_id);
        // When Constants returns the text "false" instead of an address, nothing is sent.
        if ("false".equals(Constants.getRefundList())) {
            dismissLoadingDialog();
            return;
        } else {
            String url = Constants.getRefundList();
            NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
                @Override
                public void success(Call call, Response response) throws IOException {
                    dismissLoadingDialog();
                    // OkHttp's body().string() reads the whole body and can be called only once
                    // per response.
                    String info = response.body().string();
                    Log.i("code30", info + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                    try {
                        JSONObject jsonObject = new JSONObject(info);
                        // getString throws JSONException when a key is missing; the catch below
                        // then drops the whole response after printing the trace.
                        String responseCode = jsonObject.getString("result_code");
                        final String msg = jsonObject.getString("msg");
                        if ("200".equals(responseCode)) {
                            // Read here, so the UI-thread merge below uses the mode in effect when
                            // this response was parsed.
                            final boolean replace = flag == 0;
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            if (jsonArray.length() > 0) {
                                // Rows are collected in a separate list and only merged into the
                                // shared list inside runOnUiThread.
                                final List<RefundRecordListEntity> rows = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                                    RefundRecordListEntity refundRecordListEntity = new RefundRecordListEntity();
                                    String id = jsonObject1.getString("id");
                                    refundRecordListEntity.setId(id);
                                    // The first row's id becomes the last_id for the next page
                                    // request.
                                    if (i == 0) {
                                        time = jsonObject1.getString("id");
                                    }
                                    // This local shadows the user_id field, which stays the filter
                                    // sent with requests.
                                    String user_id = jsonObject1.getString("user_id");
                                    String date_time = jsonObject1.getString("date_time");
                                    String order_money = jsonObject1.getString("order_money");
                                    String state = jsonObject1.getString("state");
                                    String user_id1 = jsonObject1.getString("id");
                                    String phone = jsonObject1.getString("phone");
                                    String nickName = jsonObject1.getString("nickname");
                                    String avatarUrl = jsonObject1.getString("avatarUrl");
                                    refundRecordListEntity.setUser_id(user_id);
                                    refundRecordListEntity.setTime(date_time);
                                    refundRecordListEntity.setMoney(order_money);
                                    refundRecordListEntity.setState(state);
                                    // The inner id is the same "id" value passed to setId above.
                                    refundRecordListEntity.setUser_inner_id(user_id1);
                                    refundRecordListEntity.setUser_phone(phone);
                                    refundRecordListEntity.setUser_nickName(nickName);
                                    refundRecordListEntity.setUser_avatarUrl(avatarUrl);
                                    rows.add(refundRecordListEntity);
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Example: on page 1 flag is 0, so 10 rows replace the
                                        // list. After a pull-up flag is 1, and the next 10 rows
                                        // are appended, giving 20.
                                        if (replace) {
                                            list = new ArrayList<RefundRecordListEntity>();
                                        }
                                        list.addAll(rows);
                                        if (list.size() > 0) {
                                            myAdapter.setDatas(list);
                                            myAdapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // An empty data array still refreshes the adapter. It
                                        // clears the rows when replacing and re-shows the existing
                                        // rows when appending.
                                        showToast("没有查询到数据");
                                        if (replace) {
                                            list = new ArrayList<RefundRecordListEntity>();
                                        }
                                        myAdapter.setDatas(list);
                                        myAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        } else if ("203".equals(responseCode)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Logout(RefundRecordActivity.this);
                                }
                            });
                        } else {
                            // Any result code other than "200" and "203" shows the server's msg
                            // text.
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
        			// A transport failure only shows a toast. list and time stay as they were, and
        			// count stays at the value already raised by a pull-up.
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
    }
	
	
	/**
	 * Holds a row's views so a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
		public ImageView adapter_head;// 头像
		public TextView adapter_name;// 昵称
		public TextView adapter_phone;// 电话
		public TextView adapter_text;// 退款金额
		public TextView adapter_time;// 退款时间
		public TextView adapter_community;// 小区
		public TextView adapter_num;// 编号
		public TextView adapter_prive;// 车位
		public TextView adapter_prive_type;// 车位类型
		public TextView adapter_management;// 状态
		public TextView adapter_infor;
	}

	/**
	 * Renders rows from whatever list setDatas last received. getCount needs setDatas to have run
	 * first, which initView does.
	 */
	class MyAdapter extends BaseAdapter {
		private List<RefundRecordListEntity> list;
		public void setDatas(List<RefundRecordListEntity> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public RefundRecordListEntity getItem(int position) {
			return list.get(position);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are inflated once and then recycled by the list, with their holder stored in
			// the view's tag.
			if (convertView == null) {
				// 加载布局
				convertView = View.inflate(getApplicationContext(), R.layout.record_item, null);
				// 实例化控件
				viewHolder = new ViewHolder();
				viewHolder.adapter_head = (ImageView) convertView.findViewById(R.id.adapter_head);
				viewHolder.adapter_name = (TextView) convertView.findViewById(R.id.adapter_name);
				viewHolder.adapter_phone = (TextView) convertView.findViewById(R.id.adapter_phone);
				viewHolder.adapter_text = (TextView) convertView.findViewById(R.id.adapter_text);
				viewHolder.adapter_time = (TextView) convertView.findViewById(R.id.adapter_time);
				viewHolder.adapter_community = (TextView) convertView.findViewById(R.id.adapter_community);
				viewHolder.adapter_num = (TextView) convertView.findViewById(R.id.adapter_num);
				viewHolder.adapter_prive = (TextView) convertView.findViewById(R.id.adapter_prive);
				viewHolder.adapter_prive_type = (TextView) convertView.findViewById(R.id.adapter_prive_type);
				viewHolder.adapter_management = (TextView) convertView.findViewById(R.id.adapter_management);
				viewHolder.adapter_infor = (TextView) convertView.findViewById(R.id.adapter_infor);
				// 当前convertView和viewhldr绑定在一起
				convertView.setTag(viewHolder);
			} else {
				// 获取当前viewholder,convertview和Viewhold直接来回绑定
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// An empty avatar URL or the text "null" falls back to the bundled head image.
			// Otherwise Picasso loads the URL asynchronously and applies CircleTransform.
			if (!"".equals(list.get(position).getUser_avatarUrl())
					&& !"null".equals(list.get(position).getUser_avatarUrl())) {
				Picasso.with(RefundRecordActivity.this).load(list.get(position).getUser_avatarUrl())
						.transform(new CircleTransform()).into(viewHolder.adapter_head);
			} else {
				viewHolder.adapter_head.setImageResource(R.mipmap.head);
			}
			viewHolder.adapter_name.setText(list.get(position).getUser_nickName());// 昵称
			viewHolder.adapter_phone.setText(list.get(position).getUser_phone());// 电话

			// Example: money "1234.5" prints as ￥1,234.5, "1234.567" as ￥1,234.57, and an empty
			// value as ￥0. Any other value must parse as a double.
			DecimalFormat decimalFormat = new DecimalFormat("#,###.##");
			Double money;
			if ("".equals(list.get(position).getMoney())) {
				viewHolder.adapter_text.setText("￥" + 0);// 退款金额
			} else {
				money = Double.parseDouble(list.get(position).getMoney());
				viewHolder.adapter_text.setText("￥" + decimalFormat.format(money));// 退款金额
			}
			viewHolder.adapter_time.setText(list.get(position).getTime());// 退款时间
			// State "1" shows one label, and every other value, including empty, shows the other.
			// The reused view is the row layout's community slot.
			if ("1".equals(list.get(position).getState())) {
				viewHolder.adapter_community.setText("已退款");// 小区
			} else {
				viewHolder.adapter_community.setText("退款中");// 小区
			}
			// Slots of the shared row layout that this list does not use are hidden.
			viewHolder.adapter_num.setVisibility(View.GONE);// 编号
			viewHolder.adapter_prive.setVisibility(View.GONE);// 车位
			viewHolder.adapter_prive_type.setVisibility(View.GONE);// 车位类型
			viewHolder.adapter_management.setVisibility(View.GONE);// 管理
			// The info button is hidden when the first controller flag is "false".
			if ("false".equals(controller.getRefundRecord_btn()[0])) {
				viewHolder.adapter_infor.setVisibility(View.GONE);
			}
			viewHolder.adapter_infor.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Permission is checked again on tap. With access, the record id is passed to
					// the detail screen under the key "id".
					if (controller.getRefundRecordInfor()) {
						Bundle bundle = new Bundle();
						bundle.putString("id", list.get(position).getId());
                        openActivity(RefundRecordInforActivity.class, bundle);
					} else {
						showToast("没有该页面权限");
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * 显示pupWindow
	 */
	private void showPopWindow() {
		View rootView = LayoutInflater.from(this).inflate(R.layout.popwindow_select_layout, null);
		// The popup was created with MATCH_PARENT in both directions. Gravity.RIGHT with zero
		// offsets places it against the right edge, with MyPopWindowAnim as its animation.
		popupWindow.showAtLocation(rootView, Gravity.RIGHT, 0, 0);
	}

	/**
	 * pupWindow数据
	 */
	private void initPopupWindow() {
		// Builds a new popup and wires its controls on every call. Only editStatus and the
		// activity fields survive between openings.
		contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_select_layout, null, false);

		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// 控制键盘是否可以获得焦点
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Focusable lets the two EditTexts receive keyboard input. The background drawable
		// together with outside-touchable lets a touch outside close the popup.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setAnimationStyle(R.style.MyPopWindowAnim);
		RelativeLayout Rl4 = (RelativeLayout) contentView.findViewById(R.id.Rl4);
		RelativeLayout Rl1_2 = (RelativeLayout) contentView.findViewById(R.id.Rl1_2);
		RelativeLayout Rl2_2 = (RelativeLayout) contentView.findViewById(R.id.Rl2_2);
		// Rows of the shared panel layout this screen does not use are hidden here, as are Rl4 and
		// the last-month option below.
		Rl1_2.setVisibility(View.GONE);
		Rl2_2.setVisibility(View.GONE);
		RelativeLayout Rl1_3 = (RelativeLayout) contentView.findViewById(R.id.Rl1_3);
		RelativeLayout Rl2_3 = (RelativeLayout) contentView.findViewById(R.id.Rl2_3);
		Rl1_3.setVisibility(View.GONE);
		Rl2_3.setVisibility(View.GONE);
		TextView close = (TextView) contentView.findViewById(R.id.close);
		TextView clear = (TextView) contentView.findViewById(R.id.clear);
		TextView update = (TextView) contentView.findViewById(R.id.update);
		final EditText search_text = (EditText) contentView.findViewById(R.id.search_text);
		ImageView search = (ImageView) contentView.findViewById(R.id.search);
		final TextView today = (TextView) contentView.findViewById(R.id.today);
		final TextView yestoday = (TextView) contentView.findViewById(R.id.yestoday);
		final TextView month = (TextView) contentView.findViewById(R.id.month);
		final TextView total = (TextView) contentView.findViewById(R.id.total);
		final TextView byus = (TextView) contentView.findViewById(R.id.byus);
		TextView lastmonth = (TextView) contentView.findViewById(R.id.lastmonth);
		lastmonth.setVisibility(View.INVISIBLE);
		// 初始化
		final RelativeLayout Rl_time = (RelativeLayout) contentView.findViewById(R.id.Rl_time);
		final LinearLayout Li_time1 = (LinearLayout) contentView.findViewById(R.id.Li_time1);
		final LinearLayout Li_time2 = (LinearLayout) contentView.findViewById(R.id.Li_time2);
		final TextView start = (TextView) contentView.findViewById(R.id.start);
		final TextView end = (TextView) contentView.findViewById(R.id.end);
		final EditText community = (EditText) contentView.findViewById(R.id.community);
		final ScrollListView scrollListView = (ScrollListView) contentView.findViewById(R.id.scrollListView);
		Rl4.setVisibility(View.GONE);
		// Restores the highlighted range from editStatus[0] and recomputes start_time and end_time
		// from the current date. These fields change as soon as the panel opens, so the next
		// request uses them even if the panel is closed without confirming.
		if ("1".equals(editStatus[0]) || "0".equals(editStatus[0])) {
			Rl_time.setVisibility(View.GONE);
			today.setSelected(true);
			yestoday.setSelected(false);
			month.setSelected(false);
			total.setSelected(false);
			byus.setSelected(false);
			SimpleDateFormat sdfCurDate = new SimpleDateFormat("yyyy-MM-dd");
			String todayDate = sdfCurDate.format(new Date());
			start_time = todayDate + " 00:00:00";
			end_time = todayDate + " 23:59:59";
			// Mode "0", left by clear, is turned into "1" here.
			editStatus[0] = "1";
		} else if ("2".equals(editStatus[0])) {
			Rl_time.setVisibility(View.GONE);
			today.setSelected(false);
			yestoday.setSelected(true);
			month.setSelected(false);
			total.setSelected(false);
			byus.setSelected(false);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			Date curDate = new Date();
			Calendar c = Calendar.getInstance();
			c.setTime(new Date());
			// Calendar.add rolls back across month and year boundaries, so on the first of a month
			// this gives the last day of the previous month.
			c.add(Calendar.DAY_OF_MONTH, -1);
			Date m = c.getTime();
			String todramomn = formatter.format(m);
			start_time = todramomn + " 00:00:00";
			end_time = todramomn + " 23:59:59";
			editStatus[0] = "2";
		} else if ("3".equals(editStatus[0])) {
			Rl_time.setVisibility(View.GONE);
			today.setSelected(false);
			yestoday.setSelected(false);
			month.setSelected(true);
			total.setSelected(false);
			byus.setSelected(false);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
			String mm = sdf.format(new Date());
			SimpleDateFormat sdfCurDate = new SimpleDateFormat("yyyy-MM-dd");
			String totalDay = sdfCurDate.format(new Date());
			// The start is the current "yyyy-MM" followed by day "-1", and the end is the end of
			// today.
			start_time = mm + "-1 00:00:00";
			end_time = totalDay + " 23:59:59";
			editStatus[0] = "3";
		} else if ("4".equals(editStatus[0])) {
			Rl_time.setVisibility(View.GONE);
			today.setSelected(false);
			yestoday.setSelected(false);
			month.setSelected(false);
			total.setSelected(true);
			byus.setSelected(false);
			SimpleDateFormat sdfCurDate = new SimpleDateFormat("yyyy-MM-dd");
			String todayDate = sdfCurDate.format(new Date());
			start_time = "2018-01-01 00:00:00";
			end_time = todayDate + " 23:59:59";
			editStatus[0] = "4";
		} else if ("5".equals(editStatus[0])) {
			// Custom mode shows the time rows with the saved strings instead of recomputing
			// start_time and end_time.
			Rl_time.setVisibility(View.VISIBLE);
			today.setSelected(false);
			yestoday.setSelected(false);
			month.setSelected(false);
			total.setSelected(false);
			byus.setSelected(true);
			start.setText("起始时间:" + editStatus[3]);
			end.setText("截止时间:" + editStatus[4]);
		}
		// The "0" marker restores as an empty box.
		if (!"0".equals(editStatus[1])) {
			search_text.setText(editStatus[1]);
		} else {
			search_text.setText("");
		}
		if (!"0".equals(editStatus[2])) {
			community.setText(editStatus[2]);
		} else {
			community.setText("");
		}
		// 初始化各种事件
		today.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each range button only highlights itself and sets start_time, end_time and
				// editStatus[0]. Nothing is fetched until confirm.
				Rl_time.setVisibility(View.GONE);
				today.setSelected(true);
				yestoday.setSelected(false);
				month.setSelected(false);
				total.setSelected(false);
				byus.setSelected(false);
				SimpleDateFormat sdfCurDate = new SimpleDateFormat("yyyy-MM-dd");
				String today = sdfCurDate.format(new Date());
				start_time = today + " 00:00:00";
				end_time = today + " 23:59:59";
				editStatus[0] = "1";
			}
		});
		yestoday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Rl_time.setVisibility(View.GONE);
				today.setSelected(false);
				yestoday.setSelected(true);
				month.setSelected(false);
				total.setSelected(false);
				byus.setSelected(false);
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				Date curDate = new Date();
				Calendar c = Calendar.getInstance();
				c.setTime(new Date());
				c.add(Calendar.DAY_OF_MONTH, -1);
				Date m = c.getTime();
				String todramomn = formatter.format(m);
				start_time = todramomn + " 00:00:00";
				end_time = todramomn + " 23:59:59";
				editStatus[0] = "2";
			}
		});
		month.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Rl_time.setVisibility(View.GONE);
				today.setSelected(false);
				yestoday.setSelected(false);
				month.setSelected(true);
				total.setSelected(false);
				byus.setSelected(false);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
				String mm = sdf.format(new Date());
				SimpleDateFormat sdfCurDate = new SimpleDateFormat("yyyy-MM-dd");
				String totalDay = sdfCurDate.format(new Date());
				start_time = mm + "-1 00:00:00";
				end_time = totalDay + " 23:59:59";
				editStatus[0] = "3";
			}
		});
		total.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Rl_time.setVisibility(View.GONE);
				today.setSelected(false);
				yestoday.setSelected(false);
				month.setSelected(false);
				total.setSelected(true);
				byus.setSelected(false);
				SimpleDateFormat sdfCurDate = new SimpleDateFormat("yyyy-MM-dd");
				String today = sdfCurDate.format(new Date());
				start_time = "2018-01-01 00:00:00";
				end_time = today + " 23:59:59";
				editStatus[0] = "4";
			}
		});
		byus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Custom range shows the time rows prefilled with today's whole day. start_time
				// and end_time change only on confirm, which reads them back from these labels.
				Rl_time.setVisibility(View.VISIBLE);
				today.setSelected(false);
				yestoday.setSelected(false);
				month.setSelected(false);
				total.setSelected(false);
				byus.setSelected(true);
				SimpleDateFormat sdfCurDate = new SimpleDateFormat("yyyy-MM-dd");
				String today = sdfCurDate.format(new Date());
				start.setText("起始时间:" + today + " 00:00:00");
				end.setText("截止时间:" + today + " 23:59:59");
			}
		});
		Li_time1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The last argument picks the label prefix: "1" writes the start prefix, and any
				// other value writes the end prefix.
				showDatePickerDialog(RefundRecordActivity.this, 0, start, calendar, "1");
			}
		});
		Li_time2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePickerDialog(RefundRecordActivity.this, 0, end, calendar, "2");
			}
		});
		community.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke reruns the local community lookup, and an empty box removes the
				// suggestion adapter. Picking a suggestion sets the text and so triggers another
				// lookup.
				if (s.length() > 0) {
					showListView(scrollListView, community);
				} else {
					scrollListView.setAdapter(null);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// 关闭
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing keeps any range picked in the panel in start_time and end_time. key and
				// community_name1 stay unchanged until confirm.
				popupWindow.dismiss();
			}
		});
		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clear highlights all and sets the range to everything through today, and sets
				// mode "0". On the next open, "0" is restored as today.
				search_text.setText("");
				today.setSelected(false);
				yestoday.setSelected(false);
				month.setSelected(false);
				total.setSelected(true);
				byus.setSelected(false);
				Rl_time.setVisibility(View.GONE);
				SimpleDateFormat sdfCurDate = new SimpleDateFormat("yyyy-MM-dd");
				String totalDay = sdfCurDate.format(new Date());
				start_time = "2018-01-01 00:00:00";
				end_time = totalDay + " 23:59:59";
				start.setText("");
				end.setText("");
				community.setText("");
				editStatus[0] = "0";
				editStatus[1] = "0";
				editStatus[2] = "0";
				editStatus[3] = "0";
				editStatus[4] = "0";
			}
		});
		// 筛选
		update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Rl_time.getVisibility() == View.VISIBLE) {
					// Each label starts with a five-character prefix of four characters and a
					// colon, so substring(5) leaves only the "Y-M-D h:m:00" text written by the
					// pickers.
					start_time = start.getText().toString().trim().substring(5);
					end_time = end.getText().toString().trim().substring(5);
					editStatus[0] = "5";
					editStatus[3] = start_time;// 查询条件
					editStatus[4] = end_time;// 查询条件
				}
				// Confirm resets to page 1 with flag 0 and an empty last_id, so the response
				// replaces the list.
				count = 1;
				key = search_text.getText().toString().trim();
				if ("".equals(key)) {
					editStatus[1] = "0";// 查询条件
				} else {
					editStatus[1] = key;// 查询条件
				}
				community_name1 = community.getText().toString().trim();
				if ("".equals(community_name1)) {
					editStatus[2] = "0";// 查询条件
				} else {
					editStatus[2] = community_name1;// 查询条件
				}
				list = new ArrayList<RefundRecordListEntity>();
				flag = 0;
				time = "";
				sendRefundRecordRequest();
				// Dismissed right after the request is queued; the response is handled later by
				// the callbacks.
				popupWindow.dismiss();
			}
		});
	}
	
	/**
	 * Looks up names in the local backEnd.db table resourceList with a bound LIKE parameter.
	 * Wrapping the text in % matches it anywhere in the name.
	 */
	private void showListView(final ScrollListView listView, final EditText community) {
		listView.setVisibility(View.VISIBLE);
		String community_name = community.getText().toString().trim();
		DBHelper dbHelper = new DBHelper(this, "backEnd.db", null, 1);
		SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
		cursor = sqLiteDatabase.rawQuery("select * from resourceList where name like ?", new String[]{"%" + community_name + "%"});
		final List<BelongListEntity> belongList = new ArrayList<>();
		if (cursor.moveToFirst()) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				BelongListEntity belongListEntity = new BelongListEntity();
				// Columns are read by position 0 to 3, so they depend on the table's column order.
				String role_id = cursor.getString(0);
				String name = cursor.getString(1);
				String group_sign = cursor.getString(2);
				String role_sign = cursor.getString(3);
				belongListEntity.setRole_id(role_id);
				belongListEntity.setRole_name(name);
				belongListEntity.setGroup_sign(group_sign);
				belongListEntity.setRole_sign(role_sign);
				belongList.add(belongListEntity);
				cursor.moveToNext();
			}
			// When no row matches, the previous adapter and click listener stay in place.
			userAdapter = new UserAdapter(this, belongList);
			listView.setAdapter(userAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Writes the tapped name into the box, which the text watcher turns into a
					// fresh lookup.
					community.setText(belongList.get(position).getRole_name());
				}
			});
		}
		// 关闭数据库
		if (cursor != null && !cursor.isClosed()) {
			// The database is closed together with the cursor.
			cursor.close();
			sqLiteDatabase.close();
		}
	}
	
	/****************************************
	 * 功能描述：选择时间
	 *****************************************/
	public void showDatePickerDialog(Activity activity, int themeResId, final TextView textView, Calendar calendar,
			final String flag) {
		// 直接创建一个DatePickerDialog对话框实例，并将它显示出来
		new DatePickerDialog(activity, themeResId, new DatePickerDialog.OnDateSetListener() {
			// 绑定监听器
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// 选择好日期之后，调用本方法
				if ("1".equals(flag)) {
					// DatePicker months are zero-based, so month index 2 is written as 3. Numbers
					// are not zero-padded.
					textView.setText("起始时间:" + year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
				} else {
					textView.setText("截止时间:" + year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
				}
				// The time picker then appends the time to this same label. Both pickers start
				// from the calendar field, which holds the time the activity was created.
				showTimePickerDialog(RefundRecordActivity.this, 0, textView, RefundRecordActivity.this.calendar);
			}
		}
				// 设置初始日期
				, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
	}
	// 传入TextView参数
	public void showTimePickerDialog(Activity activity, int themeResId, final TextView textView, Calendar calendar) {
		// Opens in 24-hour mode at the calendar's hour and minute.
		new TimePickerDialog(activity, themeResId, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				String Time = textView.getText().toString().trim();
				// Appends " h:m:00" to the date text, so hour 9 and minute 5 give " 9:5:00".
				// Confirm reads this full text after the prefix.
				textView.setText(Time + " " + hourOfDay + ":" + minute + ":" + "00");
			}
			// Calendar.HOUR_OF_DAY为24小时模式，Calendar.HOUR为12小时模式
		}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
				// 是否为24小时模式
				true).show();
	}
	/**
	 * The public void signature with a View parameter is the form an XML onClick attribute needs.
	 * It finishes the activity with a custom exit animation.
	 */
	public void finishAc(View view) {
		this.finish();
		overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
	}
}
