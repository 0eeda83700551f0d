/*
 * Shows a paged list of charging records fetched from a server, with refund, stop-charging and
 * details actions on each row and a side filter dialog. sendChargeRecordRequest posts the filter
 * state held in this activity: page count, time range, keyword, community name, order number, page
 * size and the last_id anchor kept in time. It then swaps the adapter's list on the UI thread when
 * the reply arrives. CustomDialogFragment writes straight into those activity fields and into
 * editStatus, which keeps the filter choices so the dialog can restore them when reopened. Paging
 * buttons, the page-size picker, pull-down refresh, onResume and the dialog's update button can
 * trigger reloads, each first resetting part of that state.
 */
package com.zenvafen.backend.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.zenvafen.backend.R;
import com.zenvafen.backend.adapter.ListViewAdapter;
import com.zenvafen.backend.adapter.UserAdapter;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.base.controller;
import com.zenvafen.backend.entity.BelongListEntity;
import com.zenvafen.backend.entity.ChargeRecordListEntity;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChargeRecordActivity extends BaseActivity {
	
	private TextView down;
	/**
	 * Current page of records. Each reload assigns a fresh list instead of clearing this one, so
	 * the adapter keeps showing its old reference until setDatas is called with the reply.
	 */
	private List<ChargeRecordListEntity> list=new ArrayList<ChargeRecordListEntity>();
	private View contentView;
	private PopupWindow popupWindow;
	private MyAdapter myAdapter;
	private ScrollListView chargeListView;
	private TextView mTitle;
	private TextView first;
	private TextView up;
	private TextView gotu;
	/**
	 * One-based page number sent as page. up stops at 1 and down has no upper bound. first, the
	 * page-size picker and the dialog's update button reset it to 1.
	 */
	private int count=1;
	private LinearLayout mLlEdit;
	private String community_id;
	private String community_name="";
	private DateFormat format = DateFormat.getDateTimeInstance();
	private Calendar calendar = Calendar.getInstance(Locale.CHINA);
	private ScrollView scrollView1;
	private PullToRefreshScrollView scroll;
	private UserAdapter userAdapter;
	private Cursor cursor;
	private List community_nameList;
	/**
	 * start_time and end_time are sent as begin and end, as text such as a day followed by
	 * 00:00:00 or 23:59:59. The dialog's presets and custom range overwrite them directly.
	 */
	private String start_time;
	private String end_time;
	private String key="";
	/**
	 * Slots 1, 2 and 5 hold "0" for an empty field and the entered text otherwise. Slot 0 is 1 to
	 * 5 for today, yestoday, month, total and byus, or 0 after clear; its initial 4 matches the
	 * total range initView sets. Slot 5 is sent as user_log_id, so "0" goes out when no order
	 * number is entered.
	 */
	private String editStatus[]={"4","0","0","0","0","0"};  //0:查询时间；1：查询关键字；2：查询小区名称；3：开始时间；4：结束时间；5：订单号
	private ListViewAdapter listViewAdapter;
	/**
	 * Community filter sent as community_name; filled from the dialog's community field when
	 * update is pressed.
	 */
	private String community_name1="";
	/**
	 * Sent as last_id. Emptied by first, onResume and the dialog's update button, then set to the
	 * id of the first row of the next non-empty reply, so later pages of the same query reuse that
	 * anchor.
	 */
	private String time="";
	/**
	 * Taken from the launching intent's user_id extra and sent with every list request.
	 */
	private String user_id="";
	/**
	 * Id of the record last opened for details. Paging clears it, and the list request does not
	 * send it.
	 */
	private String id="";
	/**
	 * Page size sent as pagenum. The default 20 sits at index 6 of pageN, which is why the picker
	 * opens at option 6.
	 */
	private String pagenum="20";
	/**
	 * Page-size choices offered by the gotu picker, filled in initView in display order.
	 */
	private List<String> pageN=new ArrayList<String>();

	
	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		public ImageView adapter_head;
		public TextView adapter_name;
		public TextView adapter_phone;
		public TextView adapter_text;
		public TextView adapter_time;
		public TextView adapter_community;
		public TextView adapter_num;
		public TextView adapter_prive;
		public TextView adapter_prive_type;
		public TextView adapter_management;
		public TextView adapter_management2;
		public TextView adapter_management3;
		public TextView adapter_infor;
	}

	/**
	 * Binds whatever list it was last given through setDatas. getCount needs that list to be
	 * non-null, so initView calls setDatas before attaching the adapter.
	 */
	class MyAdapter extends BaseAdapter{
		private List<ChargeRecordListEntity> list;

		public void setDatas(List<ChargeRecordListEntity> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public ChargeRecordListEntity getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null){
				convertView = View.inflate(getApplicationContext(), R.layout.record_item, null);
				holder = new ViewHolder();
				holder.adapter_head=(ImageView) convertView.findViewById(R.id.adapter_head);
				holder.adapter_name=(TextView) convertView.findViewById(R.id.adapter_name);
				holder.adapter_phone=(TextView) convertView.findViewById(R.id.adapter_phone);
				holder.adapter_text=(TextView) convertView.findViewById(R.id.adapter_text);
				holder.adapter_time=(TextView) convertView.findViewById(R.id.adapter_time);
				holder.adapter_community=(TextView) convertView.findViewById(R.id.adapter_community);
				holder.adapter_num=(TextView) convertView.findViewById(R.id.adapter_num);
				holder.adapter_prive=(TextView) convertView.findViewById(R.id.adapter_prive);
				holder.adapter_prive_type=(TextView) convertView.findViewById(R.id.adapter_prive_type);
				holder.adapter_management=(TextView) convertView.findViewById(R.id.adapter_management);
				holder.adapter_management2=(TextView) convertView.findViewById(R.id.adapter_management2);
				holder.adapter_management3=(TextView) convertView.findViewById(R.id.adapter_management3);
				holder.adapter_infor=(TextView) convertView.findViewById(R.id.adapter_infor);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// An empty avatar URL, or the literal text null, falls back to the bundled head image;
			// otherwise Picasso loads the URL with a round crop.
			if(!"".equals(list.get(position).getUser_avatarUrl())&&!"null".equals(list.get(position).getUser_avatarUrl())){
				Picasso.with(ChargeRecordActivity.this).load(list.get(position).getUser_avatarUrl()).transform(new CircleTransform()).into(holder.adapter_head);
			}else{
				holder.adapter_head.setImageResource(R.mipmap.head);
			}

			holder.adapter_name.setText(list.get(position).getUser_nickName());
			holder.adapter_phone.setText(list.get(position).getUser_phone());
			// time is shown with an H suffix, so a value of 3 reads 3H.
			holder.adapter_text.setText(list.get(position).getTime()+"H");
			holder.adapter_time.setText(list.get(position).getStart_time());
			// The community name is shown in adapter_num, while adapter_community stays hidden.
			holder.adapter_community.setVisibility(View.GONE);
			holder.adapter_num.setText(list.get(position).getCommunity_name());
			// Money is grouped by thousands with up to two decimals: "1234.5" shows as 1,234.5 and
			// "0.456" rounds to 0.46. An empty value or the text null shows 0.
			DecimalFormat    df   = new DecimalFormat("#,###.##");
			if("".equals(list.get(position).getMoney())||"null".equals(list.get(position).getMoney())){
				holder.adapter_prive.setText("实收金额:"+0);
			}else{
				Double price=Double.parseDouble(list.get(position).getMoney());
				holder.adapter_prive.setText("实收金额:"+df.format(price));
			}

			// Status 1 is unpaid. Status 2 is paid when charging is also 2, and still charging
			// otherwise. Statuses 3 and 4 are the two refund kinds, and 5 is an interruption for
			// high power.
			if("1".equals(list.get(position).getStatus())){
				holder.adapter_prive_type.setText("未支付");
			}else if("2".equals(list.get(position).getStatus())){
				if("2".equals(list.get(position).getCharging())){
					holder.adapter_prive_type.setText("已支付");
				}else{
					holder.adapter_prive_type.setText("充电中");
				}
			}else if("3".equals(list.get(position).getStatus())){
				holder.adapter_prive_type.setText("后台退款");
			}else if("4".equals(list.get(position).getStatus())){
				holder.adapter_prive_type.setText("报修退款");
			}else if("5".equals(list.get(position).getStatus())){
				holder.adapter_prive_type.setText("大功率中断");
			}
			holder.adapter_management.setVisibility(View.GONE);
			// The current time is formatted and reparsed in GMT+08 so it compares against
			// last_time read in the same zone. Once now is past last_time the refund button shows;
			// before that the stop button shows. An unparsable last_time hides both.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			formatter.setTimeZone(TimeZone.getTimeZone("GMT+08"));
			String currenttime=formatter.format(new Date());
			try {
				if(formatter.parse(currenttime).after(formatter.parse(list.get(position).getLast_time()))){
					holder.adapter_management2.setVisibility(View.VISIBLE);
					holder.adapter_management3.setVisibility(View.GONE);
				}else{
					holder.adapter_management2.setVisibility(View.GONE);
					holder.adapter_management3.setVisibility(View.VISIBLE);
				}
			} catch (ParseException e) {
				e.printStackTrace();
				holder.adapter_management2.setVisibility(View.GONE);
				holder.adapter_management3.setVisibility(View.GONE);
			}
			// Refunded records (status 3 or 4) never offer refund or stop, whatever the time check
			// chose.
			if ("3".equals(list.get(position).getStatus())||"4".equals(list.get(position).getStatus())) {
				holder.adapter_management2.setVisibility(View.GONE);
				holder.adapter_management3.setVisibility(View.GONE);
			}
			// Each slot of this permission array hides one button when it holds the text false:
			// slot 0 hides refund, slot 1 stop, and slot 2 details. These checks run last so that
			// a denied action stays hidden.
			String[] chargeRecord_btn=controller.getChargeRecord_btn();
			if("false".equals(chargeRecord_btn[0])) {
				holder.adapter_management2.setVisibility(View.GONE);
			}
			if("false".equals(chargeRecord_btn[1])) {
				holder.adapter_management3.setVisibility(View.GONE);
			}
			if("false".equals(chargeRecord_btn[2])) {
				holder.adapter_infor.setVisibility(View.GONE);
			}

			// holder is assigned in two branches, so a final copy is captured for the callbacks
			// below to update this row after the server replies.
			final ViewHolder holderRef = holder;
			holder.adapter_management2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						// Asks for confirmation first. The dialog is not cancelable, so only the
						// yes or no button closes it.
						AlertDialog.Builder builder = new AlertDialog.Builder(ChargeRecordActivity.this);
						builder.setIcon(R.mipmap.logo);
						builder.setTitle("取消订单并退款");
						builder.setMessage("是否要取消订单并退款！");
						builder.setCancelable(false);
						builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								showLoadingDialog("正在退订单,请稍后...");
								// The request carries the saved md5 secret and the row's record
								// id. Constants returns the text false instead of a URL when the
								// action is not permitted. That check comes after the loading
								// dialog opens, so this path has to dismiss it again.
								final Map<String, String> map = new ConcurrentSkipListMap<String, String>();
								map.put("secret",getStringSharePreferences("settings", "md5"));
								map.put("id",list.get(position).getId());
								if("false".equals(Constants.getRefundCharge())){
									showToast("没有该功能的权限！");
									dismissLoadingDialog();
									return;
								}
								String URL = Constants.getRefundCharge();
								NetUtils.getInstance().postDataAsynToNet(URL, map, new NetUtils.MyNetCall() {
									@Override
									public void success(Call call, Response response) throws IOException {
										dismissLoadingDialog();
										String res = response.body().string();
										Log.i("code30", res+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
										try {
											JSONObject jsonObject = new JSONObject(res);
											String result = jsonObject.getString("result");
											String code=jsonObject.getString("code");
											final String msg=jsonObject.getString("msg");
											// Only result success with code 1 changes the row: the
											// refund button hides and the status label switches to
											// refunded. The server message is toasted either way,
											// and view changes are posted through runOnUiThread.
											if("success".equals(result)&&"1".equals(code)){		//修改成功
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														holderRef.adapter_management2.setVisibility(View.GONE);
														holderRef.adapter_prive_type.setText("已退款");
													}
												});
											}
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													showToast(msg);
												}
											});
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									@Override
									public void failed(Call call, IOException e) {
										// A network failure only closes the loading dialog and
										// shows a connection hint; the row is left as it was.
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
						});
						builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.show(); //出对话框
				}
			});

			holder.adapter_management3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stop-charging confirmation, built the same way as the refund one and also
					// not cancelable.
					AlertDialog.Builder builder = new AlertDialog.Builder(ChargeRecordActivity.this);
					builder.setIcon(R.mipmap.logo);
					builder.setTitle("结束充电");
					builder.setMessage("是否要结束充电！");
					builder.setCancelable(false);
					builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							showLoadingDialog("正在停充,请稍后...");
							// Same request shape as refund: secret plus record id, with the same
							// false-means-no-permission check, applied here to the stop URL.
							final Map<String, String> map = new ConcurrentSkipListMap<String, String>();
							map.put("secret",getStringSharePreferences("settings", "md5"));
							map.put("id",list.get(position).getId());
							if("false".equals(Constants.getStopCharge())){
								showToast("没有该功能的权限！");
								dismissLoadingDialog();
								return;
							}
							String URL = Constants.getStopCharge();
							NetUtils.getInstance().postDataAsynToNet(URL, map, new NetUtils.MyNetCall() {
								@Override
								public void success(Call call, Response response) throws IOException {
									dismissLoadingDialog();
									String res = response.body().string();
									Log.i("code30", res+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
									try {
										JSONObject jsonObject = new JSONObject(res);
										String result = jsonObject.getString("result");
										String code=jsonObject.getString("code");
										final String msg=jsonObject.getString("msg");
										// A successful stop hides the stop button and shows the
										// refund button in its place; the status label is left
										// unchanged.
										if("success".equals(result)&&"1".equals(code)){		//修改成功
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													holderRef.adapter_management3.setVisibility(View.GONE);
													holderRef.adapter_management2.setVisibility(View.VISIBLE);
												}
											});
										}
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												showToast(msg);
											}
										});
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
					});
					builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.show(); //出对话框
				}
			});

				holder.adapter_infor.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Details open only when controller allows the page. The record id is
						// passed to ChargeRecordInforActivity under the key id and is also kept in
						// this activity's id field.
						if (controller.getChargeRecordInfor()) {
							id=list.get(position).getId();
							Bundle bundle=new Bundle();
							bundle.putString("id", list.get(position).getId());
							openActivity(ChargeRecordInforActivity.class, bundle);
						} else {
							showToast("没有该页面权限");
						}
					}
				});
			return convertView;
		}	
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Only builds the views; the first list load happens in onResume, which follows onCreate.
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_charge_record);
		initView();
	}
	private void initView() {
		user_id=getIntent().getStringExtra("user_id");
		mTitle=(TextView)findViewById(R.id.title);
		mTitle.setText("充电记录");
		mLlEdit=(LinearLayout)findViewById(R.id.ll_edit);
		mLlEdit.setVisibility(View.VISIBLE);
		// Each tap creates a new filter dialog, which reads and writes this activity's fields
		// directly through its owner reference.
		mLlEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fm = getSupportFragmentManager();
				CustomDialogFragment dialogFragment = new CustomDialogFragment(ChargeRecordActivity.this);
				dialogFragment.show(fm, "CustomDialogFragment");
			}
		});
		// The order here is the picker's option order. Index 6 must stay 20 to match the default
		// pagenum and the picker's initial selection.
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
		scroll = (PullToRefreshScrollView) findViewById(R.id.scroll);
		// BOTH enables pull-down, which reloads the current page, and pull-up, which only waits
		// briefly and ends the refresh without loading anything.
		scroll.setMode(PullToRefreshBase.Mode.BOTH);
		scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull-down stamps the last-updated label with the current date and time;
				// GetDataTaska then reloads the page after its delay.
				String label = DateUtils.formatDateTime(
						getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				new GetDataTaska().execute();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				new GetDataTask().execute();
			}
		});
		initIndicator();
		chargeListView = (ScrollListView) findViewById(R.id.chargeListView);
		myAdapter = new MyAdapter();
		// The adapter starts on the empty list so getCount works before any reply arrives.
		myAdapter.setDatas(list);
		chargeListView.setAdapter(myAdapter);
		//记录列表初始数据
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String format = sdf.format(new Date());
		// The initial range runs from the fixed start timestamp to the end of today. This is the
		// same range the total preset sets, matching slot 0 of editStatus being 4.
		start_time="2018-01-01 00:00:00";
		end_time=format+" 23:59:59";
		first=(TextView) findViewById(R.id.first);
		up=(TextView) findViewById(R.id.up);
		down=(TextView) findViewById(R.id.down);
		gotu=(TextView) findViewById(R.id.gotu);
		// Goes to the first page: count becomes 1 and time is emptied so the next reply sets a new
		// anchor; the view scrolls to the top before reloading.
		first.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				time="";
				id="";
				count=1;
				scrollView1 = scroll.getRefreshableView();
				scrollView1.smoothScrollTo(0, 0);
				list=new ArrayList<ChargeRecordListEntity>();
				sendChargeRecordRequest();
			}
		});
		// Goes to the previous page, keeping the current anchor in time; at page 1 it only shows a
		// toast.
		up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(count>1){
					id="";
					count--;
					scrollView1 = scroll.getRefreshableView();
					scrollView1.smoothScrollTo(0, 0);
					list=new ArrayList<ChargeRecordListEntity>();
					sendChargeRecordRequest();
				}else{
					showToast("没有上一页！");
				}
			}
		});
		// Goes to the next page, keeping the anchor; count just keeps increasing with no upper
		// bound.
		down.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				id="";
				count++;
				scrollView1 = scroll.getRefreshableView();
				scrollView1.smoothScrollTo(0, 0);
				list=new ArrayList<ChargeRecordListEntity>();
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

	/**
	 * Options picker over pageN. Picking a size updates the gotu label (choosing 30 shows 30条),
	 * stores it in pagenum, and reloads from page 1 without clearing the anchor in time. It opens
	 * on option 6, and taps outside do not cancel it.
	 */
	private void showPickerView1() {
		OptionsPickerView pvOptions = new OptionsPickerBuilder(this,new OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3, View v) {
				gotu.setText(pageN.get(options1)+"条");
				pagenum=pageN.get(options1);
				id="";
				count=1;
				scrollView1 = scroll.getRefreshableView();
				scrollView1.smoothScrollTo(0, 0);
				list=new ArrayList<ChargeRecordListEntity>();
				sendChargeRecordRequest();
			}
		})
				.setSelectOptions(6)
				.setOutSideCancelable(false)
				.build();
		pvOptions.setPicker(pageN);
		pvOptions.show();
	}

	/**
	 * Sets the pull labels separately for the top end (refreshing the current page) and the bottom
	 * end, selected by the two boolean flags of getLoadingLayoutProxy.
	 */
	private void initIndicator() {
		ILoadingLayout startLabels = scroll
				.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("刷新当前页...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在刷新...");// 刷新时
		startLabels.setReleaseLabel("放开执行刷新...");// 下来达到一定距离时，显示的提示

		ILoadingLayout endLabels = scroll.getLoadingLayoutProxy(false,
				true);
		endLabels.setPullLabel("下拉加载下一页内容...");// 刚下拉时，显示的提示
		endLabels.setRefreshingLabel("正在加载...");// 刷新时
		endLabels.setReleaseLabel("放开执行加载...");// 下来达到一定距离时，显示的提示
	}
	@Override
	protected void onResume() {
		super.onResume();
		time="";
		list=new ArrayList<ChargeRecordListEntity>();
		sendChargeRecordRequest();
	}
	/**
	 * Posts all current filter fields in one request and replaces the whole list with the reply.
	 * It never appends, so each page is shown on its own.
	 */
	private void sendChargeRecordRequest() {
		showLoadingDialog("正在查询,请稍后...");
		Map<String,String> map= new ConcurrentSkipListMap<String,String>();
		map.put("secret",getStringSharePreferences("settings", "md5"));
		map.put("page",""+count); 	//分页
		map.put("begin",start_time);
		map.put("end",end_time);
		map.put("community_name",community_name1);
		map.put("key",key);
		map.put("last_id",time);
		map.put("user_id",user_id);
		map.put("pagenum",pagenum);
		map.put("user_log_id",editStatus[5]);
		// When the list URL comes back as the text false, the request is skipped silently, without
		// the toast that the row actions show.
		if("false".equals(Constants.getChargeList())){
			dismissLoadingDialog();
			return;
		}
		String URL= Constants.getChargeList();
		NetUtils.getInstance().postDataAsynToNet(URL, map, new NetUtils.MyNetCall() {	
			@Override
			public void success(Call call, Response response) throws IOException {
				dismissLoadingDialog();
				final String res = response.body().string();
				Log.i("code30", res+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				try {
					JSONObject jsonObject = new JSONObject(res);
					String result_code = jsonObject.getString("result_code");
					final String msg=jsonObject.getString("msg");
					// result_code 200 carries rows in data; 203 logs the user out; any other code
					// toasts the server message. A JSONException drops the whole reply with only a
					// stack trace, and the loading dialog is already closed by then.
					if ("200".equals(result_code)) {     //返回数据成功
						final List<ChargeRecordListEntity> newList = new ArrayList<ChargeRecordListEntity>();
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						// An empty data array still replaces the list, so old rows disappear and
						// the toast explains the empty page.
						if(jsonArray.length()<=0){
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showToast("没有查询到数据");
									list=newList;
									myAdapter.setDatas(list);
									myAdapter.notifyDataSetChanged();
								}
							});
						}else{
							// The first row's id is read up front so it can become the last_id
							// anchor when time is empty.
							final String firstId=jsonArray.getJSONObject(0).getString("id");
							for (int i = 0; i < jsonArray.length(); i++) {
								// Every field is read with getString, so each key must be present
								// in every row or the whole page is lost. The row id fills both id
								// and user_inner_id.
								JSONObject chargeRecord = (JSONObject) jsonArray.get(i);
								ChargeRecordListEntity chargeRecordListEntity = new ChargeRecordListEntity();
								chargeRecordListEntity.setId(chargeRecord.getString("id"));//last_id
								chargeRecordListEntity.setUser_id(chargeRecord.getString("user_id"));
								chargeRecordListEntity.setMoney(chargeRecord.getString("money"));
								chargeRecordListEntity.setStart_time(chargeRecord.getString("start_time"));
								chargeRecordListEntity.setCommunity_name(chargeRecord.getString("community_name"));
								chargeRecordListEntity.setStatus(chargeRecord.getString("status"));
								chargeRecordListEntity.setCharging(chargeRecord.getString("charging"));
								chargeRecordListEntity.setTime(chargeRecord.getString("time"));
								chargeRecordListEntity.setLast_time(chargeRecord.getString("last_time"));
								chargeRecordListEntity.setUser_inner_id(chargeRecord.getString("id"));
								chargeRecordListEntity.setUser_phone(chargeRecord.getString("phone"));        //电话
								chargeRecordListEntity.setUser_nickName(chargeRecord.getString("nickname"));    //用户名字 姓名
								chargeRecordListEntity.setUser_avatarUrl(chargeRecord.getString("avatarUrl"));//头像
								newList.add(chargeRecordListEntity);
							}
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Only the first reply after time is emptied sets the anchor;
									// later pages keep it.
									if("".equals(time)){
										time=firstId;
									}
									list=newList;
									if(list.size()>0){
										myAdapter.setDatas(list);
										myAdapter.notifyDataSetChanged();
									}
								}
							});
						}
					}else if("203".equals(result_code)){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Logout(ChargeRecordActivity.this);
							}
						});
					}else{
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
	 * Suggests communities by matching the typed text anywhere in the name column of the local
	 * resourceList table. Columns 0 to 3 are read by position into BelongListEntity, so their
	 * order in the table matters. Tapping a suggestion copies its role name into the field, which
	 * fires the field's text watcher and queries again.
	 */
	private void showListView(final ScrollListView scrollListView, final EditText community_name) {
		scrollListView.setVisibility(View.VISIBLE);
		String community = community_name.getText().toString().trim();
		DBHelper dBHelper = new DBHelper(ChargeRecordActivity.this, "backEnd.db", null, 1);
		SQLiteDatabase db=dBHelper.getReadableDatabase();
		cursor = db.rawQuery("select * from resourceList where name like ?", new String[]{"%" + community + "%"});
		final List<BelongListEntity> listB=new ArrayList<BelongListEntity>();
		// With no matching rows, the adapter set by an earlier query stays on the list view.
		if (cursor.moveToFirst()) {
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				BelongListEntity bList=new BelongListEntity();
				bList.setRole_id(cursor.getString(0));
				bList.setRole_name(cursor.getString(1));
				bList.setGroup_sign(cursor.getString(2));
				bList.setRole_sign(cursor.getString(3));
				listB.add(bList);
			}
			userAdapter=new UserAdapter(ChargeRecordActivity.this,listB);
			scrollListView.setAdapter(userAdapter);

			scrollListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					community_name.setText(listB.get(position).getRole_name());
				}
			});
			// The cursor and database are closed once the rows have been read.
			if(cursor!=null && !cursor.isClosed()){
				cursor.close();
				db.close();
			}
		}else{
			cursor.close();
			db.close();
		}
	}
	
	
	
	/**
	 * Writes the picked date after the start or end label, choosing start for flag 1 and end for
	 * anything else. It then chains a time picker that appends the time. monthOfYear is
	 * zero-based, hence the +1. Nothing is zero-padded, so month index 2 and day 5 give -3-5.
	 */
	public void showDatePickerDialog(Activity activity, int themeResId, final TextView tv, final Calendar calendar, final String flag) {
		new DatePickerDialog(activity, themeResId, new DatePickerDialog.OnDateSetListener() {
			// 绑定监听器
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
								  int dayOfMonth) {
				if("1".equals(flag)){
					tv.setText("起始时间:"+year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
				}else{
					tv.setText("截止时间:"+year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
				}
				// The time picker is seeded from the activity's calendar field rather than the
				// calendar argument; the callers in this class pass that same field.
				showTimePickerDialog(ChargeRecordActivity.this, 0,tv, ChargeRecordActivity.this.calendar);
			}
		}
				// 设置初始日期
				, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH)).show();
	}
	/**
	 * Appends hour and minute with seconds fixed at 00, so 9 and 5 become 9:5:00. The
	 * five-character label prefix stays in the text, and update strips it with substring(5).
	 */
	public void showTimePickerDialog(Activity activity, int themeResId,final TextView tv,Calendar calendar) {
		new TimePickerDialog(activity, themeResId,new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				String text = tv.getText().toString().trim();
				tv.setText(text+ " "+hourOfDay+":"+minute+":00");
			}
		}
				// 设置初始时间
				, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
				// true表示采用24小时制
				true).show();
	}
	/**
	 * Returns true only when startDate is strictly earlier than endDate; equal times give false.
	 */
	public boolean compare(String startDate,String endDate) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");     
		Date dt1 = null;
		Date dt2 = null;
		try {
			dt1 = sdf.parse(startDate);
			dt2 = sdf.parse(endDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (dt1.before(dt2)) {
			return true;
		}else{
			return false;
		} 
	}
	/**
	 * Closes the screen; the exit animation is set right after finish so that it applies to this
	 * transition.
	 */
	public void finishAc(View view){
		finish();
		overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
	}
	/**
	 * Full-height filter panel opened from the edit button. It keeps no filter state of its own:
	 * it reads editStatus to restore its controls, and preset taps write owner's start_time,
	 * end_time and slot 0 of editStatus at once. Keyword, community, order number and a custom
	 * range are committed only by update, which also sends the request.
	 */
	@SuppressLint("ValidFragment")
	public static class CustomDialogFragment extends DialogFragment {

		RelativeLayout Rl_time, rl2, rl3;
		RelativeLayout Rl2_2;
		RelativeLayout rl4;
		RelativeLayout Rl1_2, Rl1_3,Rl2_3;
		TextView today, yestoday, month, total, lastmonth, byus,text1_3,close,clear,update;
		EditText community,search_community,search_text;
		LinearLayout Li_time1, Li_time2;
		TextView start, end;
		ScrollListView scrollListView;
		/**
		 * owner is set again from getActivity in onCreate, so it is filled in even when the
		 * framework rebuilds the fragment through the no-argument constructor.
		 */
		ChargeRecordActivity owner;
		ImageView search;
		/**
		 * The framework needs a public no-argument constructor to re-create the fragment.
		 */
		public CustomDialogFragment(){
		}
		public CustomDialogFragment(ChargeRecordActivity owner){
			this.owner=owner;
		}
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			owner=(ChargeRecordActivity) getActivity();
			// setStyle has to run before the dialog is created, which is why it is called in
			// onCreate.
			setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_DialogWhenLarge_NoActionBar);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.popwindow_select_layout, null);
			// A transparent window background means only the inflated layout is visible.
			getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
			initView(rootView);
			initEvent();
			return rootView;
		}

		@Override
		public void onStart() {
			super.onStart();
			DisplayMetrics windowManager = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(windowManager);
			WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
			lp.width = windowManager.widthPixels;
			lp.height = windowManager.heightPixels;
			lp.gravity = Gravity.RIGHT;
			getDialog().getWindow().setAttributes(lp);
		}
		private void initView(View v) {
			rl4 =(RelativeLayout) v.findViewById(R.id.Rl4);
			Rl1_2=(RelativeLayout) v.findViewById(R.id.Rl1_2);
			Rl2_2=(RelativeLayout) v.findViewById(R.id.Rl2_2);



			Rl1_3=(RelativeLayout) v.findViewById(R.id.Rl1_3);
			Rl2_3=(RelativeLayout) v.findViewById(R.id.Rl2_3);

			// These rows are hidden on this screen. lastmonth is made INVISIBLE instead, so its
			// place in the row is kept.
			Rl1_2.setVisibility(View.GONE);
			Rl2_2.setVisibility(View.GONE);
			Rl2_3.setVisibility(View.GONE);
			rl4.setVisibility(View.GONE);

			close =(TextView) v.findViewById(R.id.close);
			clear=(TextView) v.findViewById(R.id.clear);
			update=(TextView) v.findViewById(R.id.update);

			search_text=(EditText) v.findViewById(R.id.search_text);
			search=(ImageView) v.findViewById(R.id.search);

			today = (TextView) v.findViewById(R.id.today);
			yestoday = (TextView) v.findViewById(R.id.yestoday);
			month = (TextView) v.findViewById(R.id.month);
			total = (TextView) v.findViewById(R.id.total);
			lastmonth = (TextView) v.findViewById(R.id.lastmonth);
			lastmonth.setVisibility(View.INVISIBLE);
			byus = (TextView) v	.findViewById(R.id.byus);
			text1_3=(TextView) v.findViewById(R.id.text1_3);
			Rl_time=(RelativeLayout) v.findViewById(R.id.Rl_time);
			Li_time1 = (LinearLayout) v.findViewById(R.id.Li_time1);
			Li_time2 = (LinearLayout) v.findViewById(R.id.Li_time2);
			start = (TextView) v.findViewById(R.id.start);
			end = (TextView) v.findViewById(R.id.end);
			community = (EditText) v.findViewById(R.id.community);
			search_community=(EditText) v.findViewById(R.id.search_community);
			scrollListView=(ScrollListView) v.findViewById(R.id.scrollListView);
		}
		private void initEvent() {
			// The second search field is reused for the order number, with numeric input (input
			// type 2 is the number class).
			search_text.setHint("请输入用户昵称/手机号/端口号");
			text1_3.setText("订单");
			search_community.setHint("请输入订单号");
			search_community.setInputType(2);
			// Restores the order number; "0" in slot 5 means none was entered.
			if("0".equals(owner.editStatus[5])){
				search_community.setText("");
			}else{
				search_community.setText(owner.editStatus[5]);

			}
			// Restores the time choice and recomputes owner's range for each preset, so reopening
			// on a later day moves today, yestoday and month forward. Slot 0 of 0, left by clear,
			// reopens as today and becomes 1.
			if("1".equals(owner.editStatus[0])||"0".equals(owner.editStatus[0])){
				Rl_time.setVisibility(View.GONE);
				today.setSelected(true);
				yestoday.setSelected(false);
				month.setSelected(false);
				total.setSelected(false);
				byus.setSelected(false);
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				String format = simpleDateFormat.format(new Date());
				owner.start_time=format+" 00:00:00";
				owner.end_time=format+" 23:59:59";
				owner.editStatus[0]="1";
			}else if("2".equals(owner.editStatus[0])){
				Rl_time.setVisibility(View.GONE);
				today.setSelected(false);
				yestoday.setSelected(true);
				month.setSelected(false);
				total.setSelected(false);
				byus.setSelected(false);
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				Date date = new Date();
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				calendar.add(calendar.DATE, -1);
				String time = df.format(calendar.getTime());
				owner.start_time=time+" 00:00:00";
				owner.end_time=time+" 23:59:59";
				owner.editStatus[0]="2";
			}else if("3".equals(owner.editStatus[0])){
				Rl_time.setVisibility(View.GONE);
				today.setSelected(false);
				yestoday.setSelected(false);
				month.setSelected(true);
				total.setSelected(false);
				byus.setSelected(false);
				// The month preset starts on day 1 of the current month, written as yyyy-MM-1
				// without padding, and ends at the end of today.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
				String format = sdf.format(new Date());
				SimpleDateFormat today = new SimpleDateFormat("yyyy-MM-dd");
				String nowDay = today.format(new Date());
				owner.start_time=format+"-1 00:00:00";
				owner.end_time=nowDay+" 23:59:59";
				owner.editStatus[0]="3";
			}else if("4".equals(owner.editStatus[0])){
				Rl_time.setVisibility(View.GONE);
				today.setSelected(false);
				yestoday.setSelected(false);
				month.setSelected(false);
				total.setSelected(true);
				byus.setSelected(false);
				SimpleDateFormat today = new SimpleDateFormat("yyyy-MM-dd");
				String nowDay = today.format(new Date());
				owner.start_time="2018-01-01 00:00:00";
				owner.end_time=nowDay+" 23:59:59";
				owner.editStatus[0]="4";
			}else if("5".equals(owner.editStatus[0])){
				Rl_time.setVisibility(View.VISIBLE);
				today.setSelected(false);
				yestoday.setSelected(false);
				month.setSelected(false);
				total.setSelected(false);
				byus.setSelected(true);
				start.setText("起始时间:"+owner.editStatus[3]);
				end.setText("截止时间:"+owner.editStatus[4]);
			}
			// Keyword and community are restored from slots 1 and 2, with "0" shown as an empty
			// field.
			if(!"0".equals(owner.editStatus[1])){
				search_text.setText(owner.editStatus[1]);
			} else{
				search_text.setText("");
			}
			if(!"0".equals(owner.editStatus[2])){
				community.setText(owner.editStatus[2]);
			}else{
				community.setText("");
			}
			// Each preset highlights itself, hides the custom range row, and writes owner's range
			// and slot 0 at once. The list is not reloaded until update is pressed.
			today.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Rl_time.setVisibility(View.GONE);
					today.setSelected(true);
					yestoday.setSelected(false);
					month.setSelected(false);
					total.setSelected(false);
					byus.setSelected(false);
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
					String format = simpleDateFormat.format(new Date());
					owner.start_time=format+" 00:00:00";
					owner.end_time=format+" 23:59:59";
					owner.editStatus[0]="1";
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
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
					Date date = new Date();
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(date);
					calendar.add(calendar.DATE, -1);
					String time = df.format(calendar.getTime());
					owner.start_time=time+" 00:00:00";
					owner.end_time=time+" 23:59:59";
					owner.editStatus[0]="2";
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
					String format = sdf.format(new Date());
					SimpleDateFormat today = new SimpleDateFormat("yyyy-MM-dd");
					String nowDay = today.format(new Date());
					owner.start_time=format+"-1 00:00:00";
					owner.end_time=nowDay+" 23:59:59";
					owner.editStatus[0]="3";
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
					SimpleDateFormat today = new SimpleDateFormat("yyyy-MM-dd");
					String nowDay = today.format(new Date());
					owner.start_time="2018-01-01 00:00:00";
					owner.end_time=nowDay+" 23:59:59";
					owner.editStatus[0]="4";
				}
			});
			// Shows the custom range row prefilled with today's bounds, but leaves owner's range
			// and slot 0 alone; update reads the range back from the two labels.
			byus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Rl_time.setVisibility(View.VISIBLE);
					today.setSelected(false);
					yestoday.setSelected(false);
					month.setSelected(false);
					total.setSelected(false);
					byus.setSelected(true);
					SimpleDateFormat today = new SimpleDateFormat("yyyy-MM-dd");
					String nowDay = today.format(new Date());
					start.setText("起始时间:"+nowDay+" 00:00:00");
					end.setText("截止时间:"+nowDay+" 23:59:59");
				}
			});
			// Tapping either custom bound opens the date picker and then the time picker, both
			// writing into that bound's label.
			Li_time1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					owner.showDatePickerDialog(owner, 0, start,owner.calendar,"1");
				}
			});
			Li_time2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					owner.showDatePickerDialog(owner, 0, end,owner.calendar,"2");
				}
			});
			// Each change to the community text queries local suggestions; clearing the field
			// removes the suggestion list.
			community.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
										  int count) {
					if(s.length()>0){
						owner.showListView(scrollListView,community);
					}else{
						scrollListView.setAdapter(null);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
											  int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			// Closing discards uncommitted fields, but any preset tap has already written owner's
			// range.
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			// Clearing resets every editStatus slot to "0" and widens the range to all since the
			// fixed start, highlighting total to match. Nothing is sent until update is pressed.
			clear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					search_text.setText("");
					today.setSelected(false);
					yestoday.setSelected(false);
					month.setSelected(false);
					total.setSelected(true);
					byus.setSelected(false);
					Rl_time.setVisibility(View.GONE);
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					String format = sdf.format(new Date());
					owner.start_time="2018-01-01 00:00:00";
					owner.end_time=format+" 23:59:59";
					start.setText("");
					end.setText("");
					search_community.setText("");
					community.setText("");
					owner.editStatus[0]="0";
					owner.editStatus[1]="0";
					owner.editStatus[2]="0";
					owner.editStatus[3]="0";
					owner.editStatus[4]="0";
					owner.editStatus[5]="0";
				}
			});
			// Commits the dialog. A visible custom row wins over the presets, with the
			// five-character label prefix removed from each bound. Empty keyword and community are
			// sent as empty text but stored as 0 in editStatus; an empty order number is both
			// stored and sent as 0. The reload restarts at page 1 with a fresh anchor.
			update.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(Rl_time.getVisibility()==View.VISIBLE){
						owner.start_time=start.getText().toString().trim().substring(5);
						owner.end_time=end.getText().toString().trim().substring(5);
						owner.editStatus[0]="5";
						owner.editStatus[3]=owner.start_time;
						owner.editStatus[4]=owner.end_time;
					}
					if("".equals(search_community.getText().toString().trim())){
						owner.editStatus[5]="0";
					}else{
						owner.editStatus[5]=search_community.getText().toString().trim();
					}
					owner.count=1;
					owner.key=search_text.getText().toString().trim();
					if("".equals(owner.key)){
						owner.editStatus[1]="0";
					}else{
						owner.editStatus[1]=owner.key;
					}
					owner.community_name1=community.getText().toString().trim();
					if("".equals(owner.community_name1)){
						owner.editStatus[2]="0";
					}else{
						owner.editStatus[2]=owner.community_name1;
					}
					owner.list=new ArrayList<ChargeRecordListEntity>();
					owner.time="";
					owner.sendChargeRecordRequest();
					dismiss();
				}
			});
		}
	}
	/**
	 * Pull-up handler: waits 500 ms in the background and then only ends the refresh animation.
	 * onPostExecute runs on the main thread, where the view can be updated.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {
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
			scroll.onRefreshComplete();
		}
	}

	/**
	 * Pull-down handler: after the same 500 ms wait it reloads the current page with the current
	 * filters and anchor. It then ends the refresh animation without waiting for the server's
	 * reply.
	 */
	private class GetDataTaska extends AsyncTask<Void, Void, Void> {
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
			list=new ArrayList<ChargeRecordListEntity>();
			sendChargeRecordRequest();
			scroll.onRefreshComplete();
		}
	}
}
