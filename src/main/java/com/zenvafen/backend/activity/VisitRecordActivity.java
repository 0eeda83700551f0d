/*
 * Shows the visit records of one community task as a list and lets the user add a visit, finish
 * the visit or stop the talks. The task arrives in the Intent extra "list", the records in
 * "listV", and a "flag" of "2" hides all three action buttons. Finishing posts to the server and,
 * on result code 205, stores the returned task_id in the task and asks whether to use an existing
 * contract. Yes leads to a contract-number lookup that opens ContractInfoActivity; no opens
 * ContractActivity. In every request, result code 203 calls Logout, other codes show the server's
 * "msg", and UI work in callbacks is posted with runOnUiThread.
 */
package com.zenvafen.backend.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.ContractEntity;
import com.zenvafen.backend.entity.VisitListEntity;
import com.zenvafen.backend.entity.VisitListInnerEntity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.NetUtils;
import com.zenvafen.backend.utils.SpannableStringUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request reads the shared preference "md5" from "settings" as the "secret" parameter, so the
 * user must already have stored it.
 */
public class VisitRecordActivity extends BaseActivity {
	private TextView mTitle;
	/**
	 * The task being shown; its visit id is sent as "task_id" and replaced after a successful
	 * finish.
	 */
	private VisitListEntity list;
	/**
	 * Visit records for the list; the adapter reads it directly, so it must be non-null once the
	 * adapter is set.
	 */
	private List<VisitListInnerEntity> listV;
	/**
	 * Assigned in initView, so it holds the most recently created instance of this activity.
	 */
	public static VisitRecordActivity instance;
	private ScrollListView listView;
	private MyAdapter myAdapter;
	private TextView next;
	private TextView yes;
	private TextView no;
	/**
	 * Only the value "2" is checked; it turns the screen into a read-only view.
	 */
	private String flag;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visit_record);
		initView();
	}

	/**
	 * Reads the extras before touching views because the title comes from the task; a missing
	 * "list" extra fails here with a NullPointerException.
	 */
	private void initView() {
		instance = this;
		mTitle = (TextView) this.findViewById(R.id.title);
		Intent intent = getIntent();
		list = (VisitListEntity) intent.getSerializableExtra("list");
		// The unchecked cast relies on the sender having put a serializable List of
		// VisitListInnerEntity under "listV".
		listV = (List<VisitListInnerEntity>) intent
				.getSerializableExtra("listV");
		flag = intent.getStringExtra("flag");
		mTitle.setText(list.getCommunity_name());
		listView = (ScrollListView) this.findViewById(R.id.listView);
		next = (TextView) this.findViewById(R.id.next);
		yes = (TextView) this.findViewById(R.id.yes);
		no = (TextView) this.findViewById(R.id.no);
		// Passes the same task and record list on to VisitInfoActivity without closing this
		// screen.
		next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("list", list);
				bundle.putSerializable("listV", (Serializable) listV);
				openActivity(VisitInfoActivity.class, bundle);
			}
		});
		yes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendFinishRequest();
			}
		});
		// Stopping the talks needs confirmation; only the positive button sends the request, and
		// the negative one just closes the dialog.
		no.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						VisitRecordActivity.this);
				builder.setIcon(R.mipmap.logo);
				builder.setTitle("终止洽谈");
				builder.setMessage("是否终止洽谈！");
				builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						sendStopRequest();
					}
				});
				builder.setNegativeButton("否", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.show();
			}
		});
		// Buttons are hidden rather than left without listeners, so the listeners above still
		// exist but cannot be reached.
		if ("2".equals(flag)) {
			yes.setVisibility(View.GONE);
			no.setVisibility(View.GONE);
			next.setVisibility(View.GONE);
		}
		myAdapter = new MyAdapter();
		listView.setAdapter(myAdapter);
	}

	/**
	 * Posts the stop request for the current task; on code 205 the activity closes, and it has no
	 * other effect on local state.
	 */
	private void sendStopRequest() {
		showLoadingDialog("正在查询,请稍后...");
		// A skip-list map keeps the parameter keys in sorted order when iterated.
		Map<String, String> map = new ConcurrentSkipListMap<String, String>();
		map.put("secret",
				getStringSharePreferences("settings", "md5"));
		map.put("task_id", list.getVisit_id());
		// A URL value of "false" marks a feature the user has no permission for; the loading
		// dialog shown above is dismissed and nothing is sent.
		if ("false".equals(Constants.getVisitStop())) {
			showToast("没有该功能的权限！");
			dismissLoadingDialog();
			return;
		}
		String url = Constants.getVisitStop();
		NetUtils.getInstance().postDataAsynToNet(url, map,
				new NetUtils.MyNetCall() {

					@Override
					public void success(Call call, Response response)
							throws IOException {
						// The loading dialog is closed first in both callbacks, so it goes away
						// whether the reply parses or not.
						dismissLoadingDialog();
						String str = response.body().string();
						Log.i("code30", str + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
						try {
							JSONObject j = new JSONObject(str);
							String resultCode = j.getString("result_code");
							// Code 205 means success for this endpoint; if the body is not JSON or
							// has no "result_code", the exception is only printed and the user
							// sees nothing.
							if ("205".equals(resultCode)) {
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										finish();
									}
								});
							} else if ("203".equals(resultCode)) {
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										Logout(VisitRecordActivity.this);
									}
								});
							} else {
								final String msg = j.getString("msg");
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
	 * Posts the finish request; success starts the contract choice that decides which contract
	 * screen comes next.
	 */
	private void sendFinishRequest() {
		showLoadingDialog("正在查询,请稍后...");
		Map<String, String> map = new ConcurrentSkipListMap<String, String>();
		map.put("secret",
				getStringSharePreferences("settings", "md5"));
		map.put("task_id", list.getVisit_id());
		// Same permission check as the stop request, against the finish-visit URL.
		if ("false".equals(Constants.getFinishVisit())) {
			showToast("没有该功能的权限！");
			dismissLoadingDialog();
			return;
		}
		String str = Constants.getFinishVisit();
		NetUtils.getInstance().postDataAsynToNet(str, map,
				new NetUtils.MyNetCall() {

					@Override
					public void success(Call call, Response response)
							throws IOException {
						dismissLoadingDialog();
						String str = response.body().string();
						Log.i("code30", str + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
						try {
							JSONObject j = new JSONObject(str);
							String resultCode = j.getString("result_code");
							// The "data" field is a JSON string that is parsed again; its task_id
							// overwrites the task's visit id before the dialog opens, so both
							// contract paths below carry the new id.
							if ("205".equals(resultCode)) {
								JSONObject j2 = new JSONObject(j.getString("data"));
								list.setVisit_id(j2.getString("task_id"));
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										AlertDialog.Builder builder = new AlertDialog.Builder(
												VisitRecordActivity.this);
										builder.setIcon(R.mipmap.logo);
										// Not cancelable, so the user must pick one of the two
										// contract paths.
										builder.setCancelable(false);
										builder.setTitle("是否选择已有合同");
										builder.setMessage("是否使用已有的合同去创建社区！");
										builder.setPositiveButton("是",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface arg0,
															int arg1) {
														// The first dialog is closed before a second one
														// opens with a text field for the contract number.
														arg0.dismiss();
														AlertDialog.Builder builder7 = new AlertDialog.Builder(VisitRecordActivity.this);
														View v7 = View.inflate(VisitRecordActivity.this, R.layout.edit_dialog_h, null);
														builder7.setView(v7);
														builder7.setCancelable(false);
														final EditText text = (EditText) v7.findViewById(R.id.text);
														TextView close = (TextView) v7.findViewById(R.id.yes);
														final AlertDialog dialogT = builder7.create();
														dialogT.show();
														close.setOnClickListener(new View.OnClickListener() {
															
															@Override
															public void onClick(View v) {
																// A blank or whitespace-only number only shows a
																// toast and keeps the dialog open; otherwise the
																// trimmed number is looked up and the dialog closes.
																if ("".equals(text.getText().toString().trim())) {
																	showToast("请输入合同编号后再进行确认！");
																} else {
																	sendGetSaveRequest(text.getText().toString().trim(), list, listV);
																	dialogT.dismiss();
																}
															}
														});
													}
										});
										// Choosing no goes straight to ContractActivity with the
										// task and records, then closes this screen.
										builder.setNegativeButton("否",
												new DialogInterface.OnClickListener() {

													public void onClick(
															DialogInterface dialog,
															int which) {
														Bundle bundle = new Bundle();
														bundle.putSerializable("list", list);
														bundle.putSerializable("listV", (Serializable) listV);
														openActivity(ContractActivity.class, bundle);
														dialog.dismiss();
														finish();
													}
													
										});
										builder.show();
									}
								});
							} else if ("203".equals(resultCode)) {
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										Logout(VisitRecordActivity.this);
									}
								});
							} else {
								final String msg = j.getString("msg");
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
	 * Looks up an existing contract by number; on code 200 it fills a ContractEntity from "data"
	 * and opens ContractInfoActivity with it, the task and the records. Its parameters shadow the
	 * fields of the same names, though the only caller passes the fields themselves.
	 */
	private void sendGetSaveRequest(String str, final VisitListEntity list, final List<VisitListInnerEntity> listV) {
		Map<String, String> map = new ConcurrentSkipListMap<String, String>();
		map.put("contract_num", str);
		map.put("secret",
				getStringSharePreferences("settings", "md5"));
		// No loading dialog is opened for this request, so this dismiss has nothing of its own to
		// close.
		if ("false".equals(Constants.getExistContract())) {
			showToast("没有该功能的权限！");
			dismissLoadingDialog();
			return;
		}
		String url = Constants.getExistContract();
		NetUtils.getInstance().postDataAsynToNet(url, map,
				new NetUtils.MyNetCall() {

					@Override
					public void success(Call call, Response response)
							throws IOException {
						String str = response.body().string();
						Log.i("code27", str);
						try {
							JSONObject j = new JSONObject(str);
							String resultCode = j.getString("result_code");
							// Every contract field is read with getString, so any missing key
							// throws JSONException and the user is left on this screen without a
							// message.
							if (resultCode.equals("200")) {
								JSONObject j2 = new JSONObject(j.getString("data"));
								final ContractEntity T = new ContractEntity();
								T.setParty_name(j2.getString("party_name"));
								T.setParty_legal(j2.getString("party_legal"));
								T.setParty_contact(j2.getString("party_contact"));
								T.setParty_contac_phone(j2.getString("party_contac_phone"));
								T.setSign_time(j2.getString("sign_time"));
								T.setContract_time(j2.getString("contract_time"));
								T.setContract_num(j2.getString("contract_num"));
								T.setSign_equipt_num(j2.getString("sign_equipt_num"));
								T.setIs_sell(j2.getString("is_sell"));
								T.setRemark(j2.getString("remark"));
								T.setContract_id(j2.getString("contract_id"));
								T.setInvoice(j2.getString("invoice"));
								// Image entries are copied in order into a String array sized to
								// the JSON array; an empty array yields an empty String array.
								JSONArray j3 = j2.getJSONArray("contract_img");
								String[] img = new String[j3.length()];
								for (int i = 0; i < j3.length(); i++) {
									img[i] = j3.get(i).toString();
								}
								T.setContract_img(img);
								// The entity is built on the callback thread and only handed to
								// the UI thread once complete.
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										Bundle b = new Bundle();
										b.putSerializable("listT", T);
										b.putSerializable("list", list);
										b.putSerializable("listV", (Serializable) listV);
										openActivity(ContractInfoActivity.class, b);
										finish();
									}
								});
							} else if ("203".equals(resultCode)) {
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										Logout(VisitRecordActivity.this);
									}
								});
							} else {
								// Unlike the other two requests, an error code here shows the
								// message and also closes this activity.
								final String msg = j.getString("msg");
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										showToast(msg);
										finish();
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Log.i("code11", str);
					}

					@Override
					public void failed(Call call, IOException e) {
						// No loading dialog is dismissed here because this request does not show
						// one.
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
	 * Caches the four row views so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		public TextView info;
		public TextView time;
		public TextView date;
		public TextView pay_text;
	}

	/**
	 * Binds each record to a logistics_item row; row ids are the positions.
	 */
	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count follows the list passed in the Intent; the list is never changed here,
			// so no notifyDataSetChanged is needed.
			return listV.size();
		}

		@Override
		public Object getItem(int position) {
			return listV.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.logistics_item, null);
				viewHolder = new ViewHolder();
				viewHolder.info = (TextView) convertView.findViewById(R.id.info);
				viewHolder.time = (TextView) convertView.findViewById(R.id.time);
				viewHolder.date = (TextView) convertView.findViewById(R.id.date);
				viewHolder.pay_text = (TextView) convertView.findViewById(R.id.pay_text);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Takes the part of the time before the first space and splits it on "-"; a value
			// shaped like "Y-M-D h:m" shows as "M/D". A time with fewer than three dash-separated
			// parts throws ArrayIndexOutOfBoundsException.
			String[] d = listV.get(position).getTime().split(" ")[0]
					.split("-");
			viewHolder.date.setText(d[1] + "/" + d[2]);
			// Only the first row, the head of the list, gets the rgb(13, 162, 151) colour on its
			// date and info text.
			if (position == 0) {
				viewHolder.date.setTextColor(Color.rgb(13, 162, 151));
				viewHolder.info.setTextColor(Color.rgb(13, 162, 151));
			}
			// Builds "duty:name(phone)"; SpannableStringUtil.setTelUrl puts it into the info view,
			// and its name points to the phone part being made a tappable link.
			String s = listV.get(position).getDuty() + ":"
					+ listV.get(position).getName() + "("
					+ listV.get(position).getPhone() + ")";
			SpannableStringUtil.setTelUrl(VisitRecordActivity.this,
					viewHolder.info, s);
			viewHolder.time.setText(listV.get(position).getContent());
			return convertView;
		}

	}
	
	/**
	 * Public and taking a View so it can be bound as a click handler; the finish_left animations
	 * replace the default close transition.
	 */
	public void finishAc(View v) {
		finish();
		overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
	}

}
