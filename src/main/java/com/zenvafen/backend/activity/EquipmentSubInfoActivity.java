/*
 * Shows a list of communities with their device-unbind counts for a date range and type taken from
 * the launching Intent, loaded page by page from a server endpoint, and opens each community's
 * individual unbind records in a dialog. onResume resets to page 1 and calls
 * sendChargeRecordRequest. That method posts the page, range, type and community id and, on a 200
 * result, builds two parallel lists in the network callback and swaps them into the fields on the
 * UI thread. Pulling down runs GetDataTaska to reload page 1 and pulling up runs GetDataTask to
 * move to the next page; each successful response replaces the shown rows rather than adding to
 * them. MyAdapter draws the community rows from list, and MyAdapter2 draws one entry of listT, a
 * header row followed by records, inside the dialog.
 */
package com.zenvafen.backend.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.GrowthInfo;
import com.zenvafen.backend.entity.GrowthInfoInner;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.NetUtils;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EquipmentSubInfoActivity extends BaseActivity{
	private TextView mTitle;
	private LinearLayout mLlEdit;
	private PullToRefreshScrollView scroll;
	private ScrollListView chargeListView;
	private MyAdapter myAdapter;
	private String start_time,end_time;
	private List<GrowthInfo> list;
	private String type;
	private MyAdapter2 myAdapter2;
	/**
	 * Current page number sent as "page". It starts at 1 and is moved by the pull handlers, and a
	 * failed request for a later page steps it back by one.
	 */
	private int count = 1;
	/**
	 * One inner list per community, at the same index as its row in list. Both row-click handlers
	 * read listT.get(position), so the two lists must be replaced together.
	 */
	private List<List<GrowthInfoInner>> listT = new ArrayList<List<GrowthInfoInner>>();
	private String community_id;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_equipment_sub_info);
		// list is created before initView so MyAdapter.getCount has a non-null list when the
		// adapter is attached.
		list = new ArrayList<GrowthInfo>();
		
		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		community_id = intent.getStringExtra("id");
		
		type = intent.getStringExtra("type");
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("设备解绑详情");
		mLlEdit = (LinearLayout) findViewById(R.id.ll_edit);
		mLlEdit.setVisibility(View.GONE);
		
		scroll = (PullToRefreshScrollView) findViewById(R.id.scroll);
		// BOTH enables the pull-down and pull-up gestures, which initIndicator labels separately.
		scroll.setMode(PullToRefreshBase.Mode.BOTH);
		scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>(){

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					// Pull-down waits briefly in GetDataTaska and then reloads from page 1.
					new GetDataTaska().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull-up advances count in GetDataTask and requests that page, whose rows then
				// replace the current ones.
				new GetDataTask().execute();
				
			}
			
		});
		initIndicator();
		chargeListView = (ScrollListView) findViewById(R.id.chargeListView);
		myAdapter = new MyAdapter();
		chargeListView.setAdapter(myAdapter);
		
		//listView点击事件
		chargeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				AlertDialog.Builder builder = new AlertDialog.Builder(EquipmentSubInfoActivity.this);
				builder.setIcon(R.mipmap.logo);
				builder.setCancelable(false);
				builder.setTitle("单日解绑数据");
				// position is the clicked row's index in list. It selects the matching detail list
				// from listT.
				List<GrowthInfoInner> listV = listT.get(position);
				MyAdapter2 myAdapter2 = new MyAdapter2(EquipmentSubInfoActivity.this, listV);
				builder.setAdapter(myAdapter2,
				  new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface di, int i) {
						}
					});
				//设置确定按钮
				builder.setPositiveButton( "关闭",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
						
							dialog.dismiss();
						}
					});
				
        		builder.show();	
			}
		});
		
		
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");    
		String date = simpleDateFormat.format(new Date());    
		
		// The range is read here, before onResume sends the first request, so "begin" and "end"
		// already hold these values.
		start_time = intent.getStringExtra("begin");
		end_time = intent.getStringExtra("end");
	}

	private void initIndicator() {
		
		// (true, false) selects the pull-down header labels, and (false, true) below selects the
		// pull-up footer labels.
		ILoadingLayout proxy = scroll.getLoadingLayoutProxy(true, false);
		proxy.setPullLabel("刷新回到首页...");
		proxy.setRefreshingLabel("正在刷新...");
		proxy.setReleaseLabel("放开执行刷新...");
		
		ILoadingLayout proxy2 = scroll.getLoadingLayoutProxy(false, true);
		proxy2.setPullLabel("下拉加载下一页内容...");
		proxy2.setRefreshingLabel("正在加载...");
		proxy2.setReleaseLabel("放开执行加载...");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A return to this screen always restarts at page 1 and refetches.
		count = 1;
		sendChargeRecordRequest();
	}

	//解绑记录请求
	private void sendChargeRecordRequest() {
		showLoadingDialog("正在查询,请稍后...");
		// Every value put here must be non-null, because ConcurrentSkipListMap rejects null
		// values. The Intent extras id, type, begin and end must therefore be present. The map
		// also keeps the parameters sorted by key.
		Map<String,String> params = new ConcurrentSkipListMap<String,String>();
		params.put("secret", getStringSharePreferences("settings", "md5"));
		
		params.put("page", "" + count);
		params.put("begin", start_time);
		params.put("end", end_time);
		params.put("type",type);
		params.put("community_id",community_id);
		// Constants.getUnbounddetail() returns either the string "false", meaning no permission,
		// or the request URL. The check comes after the loading dialog is shown, so that dialog is
		// dismissed before returning.
		if("false".equals(Constants.getUnbounddetail())){
			showToast("没有该功能的权限！");
			dismissLoadingDialog();
			return ;
		}
		String request_url = Constants.getUnbounddetail();
		// Captured at send time so the callbacks know whether to undo a pull-up's increment: a
		// failure on page 2 sets count back to 1, and a failure on page 1 leaves it at 1.
		final boolean nextPage = count > 1;
		NetUtils.getInstance().postDataAsynToNet(request_url, params,new NetUtils.MyNetCall() {
			@Override
			public void success(Call call, Response response) throws IOException {
				dismissLoadingDialog();
				// The body is read in the callback. The parsed lists are only assigned to the
				// fields inside runOnUiThread, so the adapters see changes only on the UI thread.
				final String data = response.body().string();
				Log.i("code30", data+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				
				try {
					JSONObject jsonObject = new JSONObject(data);
					String code = jsonObject.getString("result_code");
					final String msg = jsonObject.getString("msg");
					
					if("200".equals(code)){	
						final List<GrowthInfo> rows = new ArrayList<GrowthInfo>();
						// listT must stay aligned with list by position
						final List<List<GrowthInfoInner>> rowsT = new ArrayList<List<GrowthInfoInner>>();
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						// Both lists are swapped for empty ones, so this notify clears the screen
						// as well as showing the toast.
						if(jsonArray.length() <= 0){
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showToast("没有查询到数据");
									list = rows;
									listT = rowsT;
									myAdapter.notifyDataSetChanged();
								}
							});
						}else{
							for(int i=0; i<jsonArray.length(); i++){
								JSONObject jsonConnectRecord = (JSONObject) jsonArray.get(i);
								
								GrowthInfo growthInfo = new GrowthInfo();
								growthInfo.setAdd_num(jsonConnectRecord.getString("count"));
								growthInfo.setCommunity_id(jsonConnectRecord.getString("community_id"));
								growthInfo.setCommunity_name(jsonConnectRecord.getString("community_name"));
								
								JSONArray jsonArray1 = jsonConnectRecord.getJSONArray("unbounddetail");
								List<GrowthInfoInner> listT2 = new ArrayList<GrowthInfoInner>();
								// The loop runs length + 1 times because index 0 is a header row.
								// For 3 records, listT2 gets 4 entries, and j = 1..3 read records
								// 0..2 through j - 1.
								for(int j=0; j<=jsonArray1.length(); j++){
									GrowthInfoInner growthInfoInner = new GrowthInfoInner();
									// The header row holds column titles in the same fields as the
									// records. MyAdapter2 shows it as the table heading at
									// position 0.
									if(j == 0){
										growthInfoInner.setCreate_name("解绑人员");
										growthInfoInner.setCreate_time("解绑时间");
										growthInfoInner.setEquip_id("");
										growthInfoInner.setNumber("设备号");
										growthInfoInner.setSale_name("解绑角色");
									}else{
										JSONObject jsonObject2 = (JSONObject) jsonArray1.get(j-1);
										growthInfoInner.setCreate_name(jsonObject2.getString("operator_name"));
										growthInfoInner.setCreate_time(jsonObject2.getString("create_at"));
										growthInfoInner.setNumber(jsonObject2.getString("number"));
										growthInfoInner.setSale_name(jsonObject2.getString("operator_role"));
									}
									listT2.add(growthInfoInner);
								}
								
								// Both lists are appended in the same iteration, which keeps them
								// index-aligned.
								rowsT.add(listT2);
								rows.add(growthInfo);
							}
							
							runOnUiThread(new Runnable() {
								public void run() {
									list = rows;
									listT = rowsT;
									if (list.size()>0) {
										myAdapter.notifyDataSetChanged();
									}
								}
							});
						}
					}else if("203".equals(code)){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Logout(EquipmentSubInfoActivity.this);
							}
						});
					}else{
						// Any result_code other than 200 or 203 shows the server's msg and keeps
						// the rows already shown.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showToast(msg);
								if (nextPage) {
									count--;
								}
							}
						});
					}
				} catch (JSONException e) {
					// A missing key or a wrong type anywhere in the response lands here. The whole
					// page is discarded, since list and listT are only assigned on success.
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showToast("数据解析失败");
							if (nextPage) {
								count--;
							}
						}
					});
				}
			}
			
			@Override
			public void failed(Call call, IOException e) {
				// Network failure leaves list and listT unchanged and only rolls back the page
				// counter.
				dismissLoadingDialog();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showToast("请连接网络再进行操作！");
						if (nextPage) {
							count--;
						}
					}
				});
			}
		});
	}

	/**
	 * Draws one row per community from list. getItem returns that community's detail list from
	 * listT instead of the GrowthInfo row.
	 */
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public List<GrowthInfoInner> getItem(int position) {
			return listT.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null){
				convertView = View.inflate(getApplicationContext(), R.layout.growth_info_item, null);
				holder = new ViewHolder();
				holder.Ttitle = (TextView) convertView.findViewById(R.id.Ttitle);
				holder.Tinfor = (TextView) convertView.findViewById(R.id.Tinfor);
				holder.Tsetting = (TextView) convertView.findViewById(R.id.Tsetting);
				holder.Tnum = (TextView) convertView.findViewById(R.id.Tnum);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.Ttitle.setText(list.get(position).getCommunity_name());
			holder.Tnum.setTextColor(Color.parseColor("#ff4f81"));
			// The count is shown in pink with a leading minus because each unit is an unbound
			// device. For example, "5" becomes "-5".
			holder.Tnum.setText("-"+list.get(position).getAdd_num());
			// The listener is set again on every getView call, so a recycled view always opens the
			// dialog for its current position.
			holder.Tinfor.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(EquipmentSubInfoActivity.this);
					builder.setIcon(R.mipmap.logo);
					builder.setCancelable(false);
					builder.setTitle("单日解绑数据");
					List<GrowthInfoInner> listV = listT.get(position);
					MyAdapter2 myAdapter2 = new MyAdapter2(EquipmentSubInfoActivity.this, listV);
					builder.setAdapter(myAdapter2,
					  new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface di, int i) {
							}
						});
					//设置确定按钮
					builder.setPositiveButton( "关闭",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
							
								dialog.dismiss();
							}
						});
					
	        		builder.show();		
				}
			});
			holder.Tsetting.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The community screen opens only when Constants.getSqgl() grants it,
					// receiving the community's id and name in the Bundle.
					if (!Constants.getSqgl()) {
						showToast("没有该页面权限");
					}else {
						Bundle bundle = new Bundle();
						bundle.putString("id",list.get(position).getCommunity_id());
						bundle.putString("name",list.get(position).getCommunity_name());
						openActivity(NewCommunityActivity.class,bundle);
					}
				}
			});
			return convertView;
		}
		
	}
	
	/**
	 * Adapter for the dialog table over one community's detail list. It accepts a raw List, so the
	 * caller must pass GrowthInfoInner elements for the getters below to work.
	 */
	class MyAdapter2 extends BaseAdapter{
		private Context context;
		private List<GrowthInfoInner> listV;
		@SuppressWarnings("rawtypes")
		public MyAdapter2(Context context,List listV) {
			this.context = context;
			this.listV = listV;
		}
		public int getCount() {
			return listV.size();
		}

		@Override
		public GrowthInfoInner getItem(int position) {
			return listV.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null){
				convertView = View.inflate(getApplicationContext(), R.layout.growth_table_item, null);
				holder = new ViewHolder();
				holder.sbh = (TextView) convertView.findViewById(R.id.sbh);
				holder.cjsj = (TextView) convertView.findViewById(R.id.cjsj);
				holder.azry = (TextView) convertView.findViewById(R.id.azry);
				holder.ywry = (TextView) convertView.findViewById(R.id.ywry);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.sbh.setText(listV.get(position).getNumber());
			holder.cjsj.setText(listV.get(position).getCreate_time());
			holder.ywry.setText(listV.get(position).getSale_name());
			
			String name = listV.get(position).getCreate_name();//多个人员时用逗号分隔
			// Operator names are comma-separated and shown one per line. "A,B" becomes "A\nB\n",
			// with a trailing newline from the loop.
			String[] sNames = name.split(",");
			String sME = "";
			for (int i = 0; i < sNames.length; i++) {
				sME +=sNames[i]+"\n";
			}
			// Position 0 is the header row, so its title is shown unsplit.
			if(position == 0){
				holder.azry.setText(listV.get(position).getCreate_name());
			}else{
				holder.azry.setText(sME);
			}
			
			return convertView;
		}
		
	}
	
	/**
	 * Handles pull-down: after a 500 ms background pause it runs on the UI thread to clear the
	 * rows and request page 1.
	 */
	private class GetDataTaska extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			count = 1;
			// Emptying list makes getCount return 0, so the list shows nothing until the response
			// arrives. listT is left as is until that response replaces it.
			list = new ArrayList<GrowthInfo>();
			myAdapter.notifyDataSetChanged();
			
			sendChargeRecordRequest();
			
			// The pull indicator is released right after the request is sent, not when the
			// asynchronous response arrives.
			scroll.onRefreshComplete();
		}

	}
	
	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Moves to the next page before the request. sendChargeRecordRequest undoes this
			// increment if that page fails.
			count++;
			
			sendChargeRecordRequest();
			
			scroll.onRefreshComplete();
		}

	}
	
	/**
	 * Closes the screen and plays the left-slide exit animation.
	 */
	public void finishAc(View v) {
		finish();
		overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
	}
	
	/**
	 * Holder shared by both adapters. The T-prefixed views belong to growth_info_item and the
	 * other four to growth_table_item.
	 */
	class ViewHolder{
		TextView Ttitle,Tinfor,Tsetting,Tnum;
		TextView sbh,cjsj,azry,ywry;
		ListView listview;
	}
}
