/*
 * Shows a staff list fetched from the server in one of two modes chosen by the flagT extra. With
 * "0" a tap writes the person's id and name into NewVisitClockInfoActivity's static accompany
 * fields and closes. With "1" checkboxes, a select-all toggle and a counter appear; taps toggle
 * each entry's bo flag, and the update button copies every flagged entry into a new
 * NewVisitAdminSetAllActivity.list and closes. sendOperationInfoRequest loads the list once at
 * startup, dropping repeated user ids. The adapter holds its own list reference, so each
 * replacement of list is followed by setDatas.
 */
package com.zenvafen.backend.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.EquipmentListEntity;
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

public class NewVisitSelectPeopleActivity extends BaseActivity{
	private TextView bt_all;
	/**
	 * Each entity's bo flag holds its checked state, which getView and the update button both
	 * read.
	 */
	private List<EquipmentListEntity> list;
	private ScrollListView listView;
	private MyAdapter adapter;
	private TextView textView;
	private TextView update;
	/**
	 * Select-all state: "1" means the next press checks every row, "2" means it clears every row.
	 */
	private String flag = "1";
	/**
	 * Count shown in textView; notifyData recounts it, and single taps adjust it by one.
	 */
	private int num;
	/**
	 * Only "1" shows the multi-select controls; only "0" takes the single-pick branch on tap.
	 */
	private String flagT = "0";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_visit_select_people);

		initView();
	}

	private void initView() {
		flagT = getIntent().getStringExtra("flagT");
		bt_all = (TextView) findViewById(R.id.button1);
		listView = (ScrollListView) findViewById(R.id.ListView);
		textView = (TextView) findViewById(R.id.textView1);
		update = (TextView) findViewById(R.id.update);
		list = new ArrayList<EquipmentListEntity>();
		adapter = new MyAdapter();
		adapter.setDatas(list);
		listView.setAdapter(adapter);
		if ("1".equals(flagT)) {
			update.setVisibility(View.VISIBLE);
			bt_all.setVisibility(View.VISIBLE);
			textView.setVisibility(View.VISIBLE);
		}else {
			update.setVisibility(View.GONE);
			bt_all.setVisibility(View.GONE);
			textView.setVisibility(View.GONE);
		}
		update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh list replaces any earlier selection; the same entity objects are added,
				// not copies.
				NewVisitAdminSetAllActivity.list = new ArrayList<EquipmentListEntity>();
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getBo()){
						NewVisitAdminSetAllActivity.list.add(list.get(i));
					}
				}
				finish();
			}
		});
		bt_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: with 5 rows, the first press sets flag to "2", checks all and shows 5;
				// the next press sets flag to "1" and shows 0.
				if("1".equals(flag)){
					flag = "2";
					for (int i = 0; i < list.size(); i++) {
						list.get(i).setBo(true);
						notifyData();
					}
				}else{
					flag = "1";
					for (int i = 0; i < list.size(); i++) {
						list.get(i).setBo(false);
						notifyData();
					}
				}
		
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				 if ("0".equals(flagT)){
					 // getCommunity_name holds the person's name here, since it is filled from the
					 // "name" field when parsing.
					 NewVisitClockInfoActivity.accompany_user_id = list.get(position).getId();
					 NewVisitClockInfoActivity.accompany_user_name = list.get(position).getCommunity_name();
					 finish();
				 }else {
					 // The checkbox state is copied into the entity so a recycled row redraws
					 // correctly in getView. Example: with num 2, tapping an unchecked row checks
					 // it and shows 3.
					 ViewHolder holder = (ViewHolder) view.getTag();
					 holder.check.toggle();
					 list.get(position).setBo(holder.check.isChecked());
					 if (holder.check.isChecked()) {
						 num++;
					 } else {
						 num--;
					 }
					 textView.setText("当前已选中" + num + "项");
				 }
			}
		});
		sendOperationInfoRequest();

	}
	
	private void notifyData(){
		// Recounts from the entities instead of adjusting, so num matches after bulk changes.
		num = 0;
		adapter.notifyDataSetChanged();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getBo()) {
				num++;
			}
		}
		textView.setText("当前已选中" + num + "项");
	}
	
public void finishAc(View view) {
	finish();
	overridePendingTransition(R.anim.finish_left_in,
			R.anim.finish_left_out);
}
	
	public void sendOperationInfoRequest() {
		showLoadingDialog("正在查询,请稍后...");
		Map<String, String> params = new ConcurrentSkipListMap<String, String>();
		params.put("secret", getStringSharePreferences("settings", "md5"));
		params.put("seach_name", "");
		params.put("seach_type", "");
		// When the URL is "false" the load is abandoned silently, leaving the list empty.
		if ("false".equals(Constants.getStaffList())) {
			dismissLoadingDialog();
			return;
		}
		String url = Constants.getStaffList();
		NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
			@Override
			public void success(Call call, Response response) throws IOException {
				dismissLoadingDialog();
				String json = response.body().string();
				Log.i("code30", json + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				try {
					JSONObject jsonObject = new JSONObject(json);
					String result = jsonObject.getString("result_code");
					if ("201".equals(result)) {
						// A new list replaces the old one, so any earlier checks are dropped.
						list = new ArrayList<EquipmentListEntity>();
						JSONArray data = jsonObject.getJSONArray("data");
						// An empty result still hands the empty list to the adapter so stale rows
						// disappear.
						if (data.length() <= 0) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showToast("没有查询到数据");
									adapter.setDatas(list);
									adapter.notifyDataSetChanged();
								}
							});

						} else {
							for (int i = 0; i < data.length(); i++) {
								JSONObject obj = (JSONObject) data.get(i);
								EquipmentListEntity entity = new EquipmentListEntity();
								entity.setId(obj.getString("user_id"));
								entity.setCommunity_name(obj.getString("name"));
								// skip users already in the list
								Boolean bo = true;
								// First occurrence wins: ids A, B, A yield the list A, B. Each new
								// entry is compared with all kept entries.
								for (int j = 0; j < list.size(); j++) {
									if (list.get(j).getId().equals(entity.getId())){
										bo = false;
									}
								}
								
								if (bo){
									list.add(entity);
								}

							}

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// setDatas is needed because the adapter still points at the
									// list it was given before.
									adapter.setDatas(list);
									adapter.notifyDataSetChanged();
								}
							});
						}

					} else if ("203".equals(result)) {
						
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Logout(NewVisitSelectPeopleActivity.this);
							}
						});
					} else {
						final String msg = jsonObject.getString("msg");
						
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
	
	class MyAdapter extends BaseAdapter{
	
		/**
		 * Separate from the activity's list; it changes only through setDatas.
		 */
		private List<EquipmentListEntity> list;
		
		public void setDatas(List<EquipmentListEntity> list){
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public EquipmentListEntity getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(), R.layout.select_community_item, null);
				holder.tv = (TextView) convertView.findViewById(R.id.tv); 
				holder.check = (CheckBox) convertView.findViewById(R.id.check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv.setText(list.get(position).getCommunity_name());
			// The checkbox is shown only in multi-select mode.
			if ("1".equals(flagT)){
				holder.check.setVisibility(View.VISIBLE);
			}else {
				holder.check.setVisibility(View.GONE);
			}
			
			// Both states are set explicitly because a recycled view keeps the checked state of
			// the row it last showed.
			if (list.get(position).getBo()){
				holder.check.setChecked(true);
			}else {
				holder.check.setChecked(false);
			}
			return convertView;
		}
		
	}
	
	class ViewHolder {
		public TextView tv;
		public CheckBox check;
	}
	
	
}
