/*
 * Shows a searchable list of payees fetched from a server and lets the user delete or edit
 * entries. A search click stores the trimmed keyword and calls sendGetInfoRequest, which posts it
 * with the saved secret. The JSON reply is parsed into PayeeListEntity rows off the UI thread, and
 * those rows are handed to MyAdapter on the UI thread. Deleting goes through a confirmation dialog
 * to sendDelPayeeRequest, which reloads the list with the current keyword when the server answers
 * 205. A result code of 203 in either reply logs the user out. Within this class the list is only
 * requested after a search or a delete, so it starts empty.
 */
package com.zenvafen.backend.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.PayeeListEntity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.NetUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayeeListActivity extends BaseActivity {

	private ScrollListView listView;
	private EditText search_text;
	private TextView search;
	private ImageView add;
	private MyAdapter myAdapter;
	private ImageView back;
	/**
	 * Replaced wholesale by the reply handler rather than mutated; MyAdapter keeps its own
	 * reference, so each replacement must be followed by setDatas.
	 */
	private List<PayeeListEntity> list = new ArrayList<>();
	
	// 搜索关键字
	private String keyword="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payee_list);
		initView();
	}

	private void initView() {
		listView = (ScrollListView) findViewById(R.id.listView);
		search_text = (EditText) findViewById(R.id.search_text);
		search = (TextView) findViewById(R.id.search);
		add = (ImageView) findViewById(R.id.add);
		back = (ImageView) findViewById(R.id.back);

		// The adapter gets the empty list here so getCount works before the first reply arrives;
		// without setDatas its list would be null.
		myAdapter = new MyAdapter();
		myAdapter.setDatas(list);
		listView.setAdapter(myAdapter);
		
		search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed, so input that is only whitespace counts as no keyword.
				keyword=search_text.getText().toString().trim();
				sendGetInfoRequest();
			}
		});
		
		add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
                b.putString("flag", "c");
				openActivity(CreatPayeeActivity.class,b);
			}
		});
		
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * 加载收款人列表信息
	 */
	private void sendGetInfoRequest() {
		showLoadingDialog("正在查询,请稍后...");
		// The map keeps its keys in sorted order, so keyword comes before secret whenever NetUtils
		// iterates the entries.
		Map<String, String> data = new ConcurrentSkipListMap<>();
		data.put("secret", getStringSharePreferences("settings", "md5"));
		if(!"".equals(keyword)){
			data.put("keyword",keyword);
		}
		// A URL value of the string "false" marks the feature as not permitted; the loading dialog
		// shown above is dismissed before returning so it does not stay on screen.
		if("false".equals(Constants.getPayeerList())){
			showToast("没有该功能的权限！");
			dismissLoadingDialog();
			return;
		}
		
		String netUrl = Constants.getPayeerList();

		NetUtils.getInstance().postDataAsynToNet(netUrl, data, new NetUtils.MyNetCall() {

			@Override
			public void success(Call call, Response response) throws IOException {
				dismissLoadingDialog();
				// The body can be read only once, so the string is kept and reused for both the
				// log and the parse.
				String responseData = response.body().string();

				Log.i("code30", responseData + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				
				try {
					JSONObject jsonObject = new JSONObject(responseData);
					String result_code = jsonObject.getString("result_code");
					final String msg = jsonObject.getString("msg");
					if ("200".equals(result_code)) {
						// A fresh list is built off the UI thread while the adapter keeps the old
						// one. The list field and the adapter only see it once it is complete, on
						// the UI thread.
						final List<PayeeListEntity> rows=new ArrayList<>();
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						// When data is empty, the else branch still replaces the list with the
						// empty rows, so an old result is cleared and a toast is shown instead of
						// leaving stale entries.
						if(jsonArray.length()>0){
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object = (JSONObject)jsonArray.get(i);
								
								PayeeListEntity entity = new PayeeListEntity();
								entity.setPayee_id(object.getString("payee_id"));
								entity.setPay_method(object.getString("pay_method"));
								entity.setCompany_name(object.getString("company_name"));
								entity.setPayee_name(object.getString("payee_name"));
								entity.setPayee_phone(object.getString("payee_phone"));
								entity.setClear_form(object.getString("clear_form"));
								entity.setAvatarUrl(object.getString("avatarUrl"));
								entity.setNickName(object.getString("nickName"));
								entity.setBank_num(object.getString("bank_num"));
								entity.setDeposit_bank(object.getString("deposit_bank"));
								rows.add(entity);
							}

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
										if(rows.size()>0){
											list=rows;
											myAdapter.setDatas(list);
											myAdapter.notifyDataSetChanged();
										}
									}
								});
						}else{
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showToast("没有查询到数据");
									list=rows;
									myAdapter.setDatas(list);
									myAdapter.notifyDataSetChanged();
								}
							});
						}
					}else if("203".equals(result_code)){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Logout(PayeeListActivity.this);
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
				// On a network failure the current list is left untouched and only a toast is
				// shown.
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
	 * 删除收款人信息
	 */
	private void sendDelPayeeRequest(String payee_id) {
		showLoadingDialog("");
		Map<String, String> data = new ConcurrentSkipListMap<>();
		data.put("secret", getStringSharePreferences("settings", "md5"));
		data.put("payee_id", payee_id);
		
		if("false".equals(Constants.getDeletePayee())){
			showToast("没有该功能的权限！");
			dismissLoadingDialog();
			return;
		}
		
		String netUrl = Constants.getDeletePayee();

		NetUtils.getInstance().postDataAsynToNet(netUrl, data, new NetUtils.MyNetCall() {

			@Override
			public void success(Call call, Response response) throws IOException {
				dismissLoadingDialog();
				String responseData = response.body().string();

				Log.i("code27", responseData + "-----------------------------");

				try {
					JSONObject jsonObject = new JSONObject(responseData);
					String result_code = jsonObject.getString("result_code");
					final String reason = jsonObject.getString("msg");
					// Only 205 counts as a successful delete here; the list is then reloaded with
					// the current keyword so the removed row disappears.
					if (result_code.equals("205")) {

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showToast(reason);
								sendGetInfoRequest();
							}
						});

					} else if("203".equals(result_code)){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Logout(PayeeListActivity.this);
							}
						});
						
					}else{
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showToast(reason);
							}
						});
					}
				} catch (JSONException e) {
					// The list is reloaded even when the reply can't be parsed, so the view is
					// refreshed from the server whatever the delete did.
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showToast("数据解析失败");
							sendGetInfoRequest();
						}
					});
				}
			}

			@Override
			public void failed(Call call, IOException e) {
				// On network failure only the dialog is closed, with no toast and no reload, so
				// the row stays listed.
				dismissLoadingDialog();
			}
		});
	}
	
	
	/**
	 * Its list field shadows the activity's list; it reads only what setDatas last gave it, so
	 * getCount throws if setDatas was never called.
	 */
	class MyAdapter extends BaseAdapter {

		private List<PayeeListEntity> list;
		// 设置数据
		public void setDatas(List<PayeeListEntity> list) {
			this.list = list;
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public PayeeListEntity getItem(int i) {
			return list.get(i);
		}

		@Override
		public long getItemId(int i) {
			// The position serves as the id, so ids are not stable across reloads.
			return i;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			
			ViewHolder holder = null;
			// Row views are recycled: a new one is inflated and its child views are cached in a
			// ViewHolder tag, otherwise the cached holder is reused.
			if (view == null) {
				view = View.inflate(getApplicationContext(),R.layout.payee_item2,null);
				holder = new ViewHolder();
				holder.name = view.findViewById(R.id.name);
				holder.phone = view.findViewById(R.id.phone);
				holder.del = view.findViewById(R.id.del);
				holder.edit = view.findViewById(R.id.edit);
				holder.bank = view.findViewById(R.id.bank);
				holder.bank_num = view.findViewById(R.id.bank_num);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			holder.name.setText(list.get(position).getPayee_name()); //收款人
			holder.bank.setText(list.get(position).getDeposit_bank()); // 开户行
			holder.bank_num.setText(list.get(position).getBank_num()); // 账号

			// Listeners are set again on every bind because a recycled view may now show a
			// different position. The captured position is looked up in the adapter's list only
			// when clicked, so confirming a delete on row 2 sends the id of whatever entry sits at
			// index 2 at that moment.
			holder.del.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					final AlertDialog.Builder builder = new AlertDialog.Builder(PayeeListActivity.this);
					builder.setIcon(R.mipmap.logo);
					builder.setTitle("删除收款人");
					builder.setMessage("是否要删除收款人信息！");
					builder.setCancelable(false);
					builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							
							sendDelPayeeRequest(list.get(position).getPayee_id());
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
			
			holder.edit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle b = new Bundle();
	                // Flag "m" goes with a payee_id, whereas the add button sends "c" with no id.
	                b.putString("flag", "m");
	                b.putString("payee_id", list.get(position).getPayee_id()); // 收款人id
					openActivity(CreatPayeeActivity.class,b);
				}
			});
			
			return view;
		}
	}
	
	/**
	 * Caches a row's child views so findViewById runs only when a row is inflated.
	 */
	class ViewHolder {
		public TextView name;
		public TextView phone;
		public TextView del;
		public TextView edit;
		public TextView bank;
		public TextView bank_num;
	}
}
