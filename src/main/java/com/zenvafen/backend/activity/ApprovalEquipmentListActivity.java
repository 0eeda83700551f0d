/*
 * Lets the user tick several devices of one community in a list and hands their numbers back to
 * the screen that opened it. initView reads the community id and a caller tag from the Intent,
 * binds the adapter to the list, wires three listeners and sends the query that fills the list.
 * Row taps, the select-all button and the confirm button all read or write each entity's checked
 * flag, and num tracks how many are checked. Confirming joins the checked numbers with commas into
 * a static Eid field on one of two approval activities and closes this screen.
 */
package com.zenvafen.backend.activity;

import android.content.Intent;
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

public class ApprovalEquipmentListActivity extends BaseActivity{
	private ScrollListView listView;
	private TextView textView;
	private MyAdapter adapter;
	private List<EquipmentListEntity> list;
	private String community_id = "";
	/**
	 * Select-all state: "1" means the next press checks every row, and "2" means it clears them.
	 */
	private String flag = "1";
	private String ids = "";
	/**
	 * Count of checked rows shown in textView. A row tap changes it by one, and notifyData
	 * recounts it from the list.
	 */
	private int num;
	private TextView bt_all;
	private TextView update;
	/**
	 * Caller tag from the "flag" extra. "Del" sends the result to the delete screen; any other
	 * value, null included, sends it to the stop screen.
	 */
	private String from = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_approval_equipment_list);
		initView();
	}
	private void initView() {
		Intent intent = getIntent();
		community_id = intent.getStringExtra("id");
		from = intent.getStringExtra("flag");
		bt_all = (TextView) findViewById(R.id.button1);
		listView = (ScrollListView) findViewById(R.id.ListView);
		textView = (TextView) findViewById(R.id.textView1);
		update = (TextView) findViewById(R.id.update);
		list = new ArrayList<EquipmentListEntity>();
		adapter = new MyAdapter();
		// The adapter holds this same list object, so setBo calls on its entities show up at the
		// next notifyDataSetChanged.
		adapter.setDatas(list);
		listView.setAdapter(adapter);
		update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Appends each checked row's number to ids, adding a comma once ids holds text;
				// with ids empty and rows "A" and "C" checked, the result is "A,C".
				for(int i = 0; i < list.size(); i++){
					if(list.get(i).getBo()){
						if("".equals(ids)){
							ids = list.get(i).getCommunity();
						}else{
							ids = ids + "," + list.get(i).getCommunity();
						}
					}
				}
				// The result goes back through a static field on the receiving activity, not
				// through setResult.
				if("Del".equals(from)){
					ApprovalDelEqunipmentActivity.Eid = ids;
				}else{
					ApprovalStopEquiomentActivity.Eid = ids;
				}

				finish();
			}
		});
		bt_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if("1".equals(flag)){
					flag = "2";
					// Each pass calls notifyData, which refreshes the views and recounts num over
					// the whole list.
					for(int i = 0; i< list.size(); i++){
						list.get(i).setBo(true);
						notifyData();
					}
				}else{
					flag = "1";
					for(int i = 0; i< list.size(); i++){
						list.get(i).setBo(false);
						notifyData();
					}
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's tag is the ViewHolder set in getView, so the tapped CheckBox is
				// toggled directly and its new state is copied into the entity at the same
				// position.
				ViewHolder holder = (ViewHolder) view.getTag();
				holder.check.toggle();
				list.get(position).setBo(holder.check.isChecked());
				if(holder.check.isChecked()){
					num ++;
				}else{
					num--;
				}
				textView.setText("当前已选中"+ num + "项");
			}
		});
		sendOperationInfoRequest();
	}
	/**
	 * Refreshes every row, recounts num from each entity's checked flag and updates the label.
	 */
	private void notifyData(){
		num = 0;
		adapter.notifyDataSetChanged();
		for(int i = 0; i < list.size(); i++){
			if(list.get(i).getBo()){
				num ++;
			}
		}
		textView.setText("当前已选中"+ num + "项");
	}
	/**
	 * The View parameter matches the signature Android requires for a method bound through a
	 * layout onClick attribute.
	 */
	public void finishAc(View view) {
		finish();
		overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
	}
	class ViewHolder{
		public TextView tv;
		public CheckBox check;
	}
	class MyAdapter extends BaseAdapter {
		private List<EquipmentListEntity> list;
		/**
		 * Stores the reference, not a copy. The network callback calls this again with a new list.
		 */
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
			// The row's views are looked up and cached in a tagged ViewHolder only when no
			// recycled view is passed in.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(), R.layout.select_community_item, null);
				holder = new ViewHolder();
				holder.tv= (TextView) convertView.findViewById(R.id.tv);
				holder.check= (CheckBox) convertView.findViewById(R.id.check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv.setText(list.get(position).getCommunity_name());
			// The checkbox is set from the entity on every bind because a recycled view may still
			// show another row's state.
			if(list.get(position).getBo()){
				holder.check.setChecked(true);
			}else {
				holder.check.setChecked(false);
			}
			return convertView;
		}
	}
	public void sendOperationInfoRequest() {
		showLoadingDialog("正在查询,请稍后...");
		final Map<String, String> paramsMap = new ConcurrentSkipListMap<String, String>();
		paramsMap.put("secret", getStringSharePreferences("settings", "md5"));
		paramsMap.put("community_id", community_id);
		// If the endpoint getter returns the literal "false", no request is sent, the dialog is
		// closed and the list is left as it was.
		if ("false".equals(Constants.getCommunityremark())) {
			dismissLoadingDialog();
			return;
		}
		String httpUrl = Constants.getCommunityremark();
		NetUtils.getInstance().postDataAsynToNet(httpUrl, paramsMap, new NetUtils.MyNetCall() {
			@Override
			public void success(Call call, Response response) throws IOException {
				dismissLoadingDialog();
				final String mMessage = response.body().string();
				Log.i("code30", mMessage+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				try {
					JSONObject jsonObject =new JSONObject(mMessage);
					String code=jsonObject.getString("code");
					String msg=jsonObject.getString("msg");
					if ("200".equals(code)){
						// The reply replaces the list with a new one, so ticks made before it
						// arrives are lost. "number" becomes getCommunity, the value joined into
						// Eid, and "community" becomes the name shown in the row.
						list=new ArrayList<>();
						JSONArray jsonArray=jsonObject.getJSONArray("data");
						if (jsonArray.length()>0){
							for (int i=0;i<jsonArray.length();i++){
								JSONObject jsonitem=(JSONObject) jsonArray.get(i);
								EquipmentListEntity equipmentListEntity=new EquipmentListEntity();
								equipmentListEntity.setId(jsonitem.getString("id"));
								equipmentListEntity.setCommunity(jsonitem.getString("number"));
								equipmentListEntity.setCommunity_name(jsonitem.getString("community"));
								list.add(equipmentListEntity);
							}
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									adapter.setDatas(list);
									adapter.notifyDataSetChanged();
								}
							});
						}else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showToast("没有查询到数据");
									adapter.setDatas(list);
									adapter.notifyDataSetChanged();
								}
							});
						}
					}else if("203".equals(code)){
						// Code "203" logs the user out through the base activity, and any other
						// code shows the server's msg.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Logout(ApprovalEquipmentListActivity.this);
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
}
