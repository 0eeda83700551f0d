/*
 * Lists the roles under one agent, or the users matching a keyword within that agent, in one list
 * whose row layout and tap target depend on the mode field isSet. The agent id and display title
 * come from the launching intent. onResume clears the list and reloads whichever mode is current,
 * and the search button chooses the mode by whether the box is empty. Each request posts the
 * stored secret and the agent id, checks result_code, builds RoleEntity rows into the list field,
 * then hands that list to the adapter on the UI thread. Taps open either the role's staff screen
 * or the personnel management screen, each one gated by a controller permission.
 */
package com.zenvafen.backend.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.base.controller;
import com.zenvafen.backend.entity.RoleEntity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.NetUtils;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectPersonnel2Activity extends BaseActivity {

	private ScrollListView select_listView;
	private TextView text;
	private MyAdapter myAdapter;
	/**
	 * Rows for the current mode. Each reload replaces this with a new empty list, and the response
	 * callback fills it. The list reaches the adapter through setDatas only after parsing, so
	 * until then the adapter keeps showing the list it was last given.
	 */
	private List<RoleEntity> list = new ArrayList<RoleEntity>();
	private PullToRefreshScrollView scrollView;
	private int count = 1;
	private String Aid;
	private String title;
	private EditText search_text;
	private TextView search;
	/**
	 * 0 means role list mode and 1 means keyword search mode. The search button sets it; onResume
	 * reads it to pick the reload request, the item click reads it to pick the next screen, and
	 * the adapter reads it when binding each row.
	 */
	private int isSet = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_personnel2);
		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		Aid = intent.getStringExtra("Aid");
		title = intent.getStringExtra("title");
		select_listView = (ScrollListView) findViewById(R.id.select_listView);
		text = (TextView) findViewById(R.id.text);
		text.setText(title);
		search_text = (EditText) findViewById(R.id.search_text);
		search = (TextView) findViewById(R.id.search);
		scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
		// Index 0 of the permission array controls the search box and button. The string "false"
		// hides both, which leaves only the role list reachable.
		if("false".equals(controller.getSelectPersonnel2_btn()[0])){
			search_text.setVisibility(View.GONE);
			search.setVisibility(View.GONE);
		}
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The emptiness test uses the untrimmed text. A box holding only spaces therefore
				// takes the search path, and after trim it sends an empty search value.
				count = 1;
				list = new ArrayList<RoleEntity>();
				if ("".equals(search_text.getText().toString())) {
					isSet = 0;
					sendUserListRequest();
				} else {
					isSet = 1;
					sendFindUserRequest();
				}
			}
		});

		// The adapter gets the initial empty list so that getCount has a list to read before the
		// first response arrives.
		myAdapter = new MyAdapter();
		myAdapter.setDatas(list);
		select_listView.setAdapter(myAdapter);
		select_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Search rows carry user fields, so the whole entity goes across as Serializable
				// with flag "2". Role rows instead pass the agent id, role name and role id, so
				// SelectPersonnel3Activity can request that role's staff.
				if(isSet == 1){
					if(controller.getPersonnelManagement()){
						Bundle bundle = new Bundle();
						bundle.putSerializable("roleEntity", (Serializable) myAdapter.getItem(position));
						bundle.putString("Rname", myAdapter.getItem(position).getRole_name());
						bundle.putString("Aname", title);
						bundle.putString("flag", "2");
						openActivity(PersonnelManagementActivity.class, bundle);
					}else{
						showToast("没有该页面权限");
					}
				}else{
					if(controller.getSelectPersonnel2()){
						Bundle bundle = new Bundle();
						bundle.putString("Aid", myAdapter.getItem(position).getAgent_id());
						bundle.putString("title", myAdapter.getItem(position).getRole_name());
						bundle.putString("Rid", myAdapter.getItem(position).getRole_id());
						bundle.putString("Aname", title);
						openActivity(SelectPersonnel3Activity.class, bundle);
					}else{
						showToast("没有该页面权限");
					}
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs after onCreate, so this is where the first load starts. The fresh
		// list keeps rows from an earlier load out of the new result.
		list = new ArrayList<RoleEntity>();
		count = 1;
		if(isSet == 0){
			sendUserListRequest();
		}else {
			sendFindUserRequest();
		}
	}

	// 代理商下角色列表
	private void sendUserListRequest() {
		showLoadingDialog("正在查询,请稍后...");
		// ConcurrentSkipListMap keeps the parameters sorted by key, so they iterate as agent_id
		// then secret.
		Map<String, String> maps = new ConcurrentSkipListMap<String, String>();
		maps.put("secret", getStringSharePreferences("settings", "md5"));
		maps.put("agent_id", Aid);
		// The Constants getter returns either a URL or the string "false". "false" means the
		// feature is not permitted, and the loading dialog opened above is closed before
		// returning.
		if("false".equals(Constants.getAgentRoleList())){
			showToast("没有该功能的权限！");
			dismissLoadingDialog();
			return;
		}
		String URL = Constants.getAgentRoleList();
		NetUtils.getInstance().postDataAsynToNet(URL, maps, new NetUtils.MyNetCall() {

			@Override
			public void success(Call call, Response response) throws IOException {
				// The dialog is closed before any parsing, so it goes away even when the body is
				// not valid JSON.
				dismissLoadingDialog();
				final String json = response.body().string();
				Log.i("code30", json + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				JSONObject jsonObject = null;
				try {

					jsonObject = new JSONObject(json);
					// getString coerces a numeric value, so a result_code of 200 written as a
					// number still compares equal to "200".
					String result_code = jsonObject.getString("result_code");

					if ("200".equals(result_code)) {
						final JSONArray jsonArray = jsonObject
								.getJSONArray("data");
						// An empty data array leaves the adapter untouched and only shows the
						// no-data toast.
						if (jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object = (JSONObject) jsonArray
										.get(i);
								RoleEntity roleEntity = new RoleEntity();
								roleEntity.setRole_id(object
										.getString("role_id"));
								roleEntity.setRole_name(object
										.getString("role_name"));
								roleEntity.setRole_sign(object
										.getString("role_sign"));
								roleEntity.setCount(object.getString("count"));
								roleEntity.setAgent_id(object
										.getString("agent_id"));
								// Rows are appended to the list field created by the last reset. A
								// missing key in any element throws JSONException, which only
								// prints the stack trace, so rows already added are not pushed to
								// the adapter.
								list.add(roleEntity);
							}
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// setDatas must be called again here because onResume and the
									// search button replace the list object that the adapter held.
									myAdapter.setDatas(list);
									myAdapter.notifyDataSetChanged();
								}
							});
						} else {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									showToast("没有查询到数据");
								}
							});
						}
					} else if ("203".equals(result_code)) {// 登陆异常
						// 203 triggers a logout. Any other code shows the server's msg text.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Logout(SelectPersonnel2Activity.this);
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
				// After a network failure the adapter is not refreshed and keeps whatever list it
				// last received.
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

	// 按关键字搜索人员
	private void sendFindUserRequest(){
		showLoadingDialog("正在查询,请稍后...");
		Map<String, String> maps = new ConcurrentSkipListMap<String, String>();
		maps.put("secret", getStringSharePreferences("settings", "md5"));
		// The keyword is trimmed before sending and is posted together with the agent id.
		maps.put("search", search_text.getText().toString().trim());
		maps.put("agent_id", Aid);
		if("false".equals(Constants.getFindUser())){
			showToast("没有该功能的权限！");
			dismissLoadingDialog();
			return;
		}
		String URL = Constants.getFindUser();
		NetUtils.getInstance().postDataAsynToNet(URL, maps, new NetUtils.MyNetCall() {

			@Override
			public void success(Call call, Response response) throws IOException {
				dismissLoadingDialog();
				final String json = response.body().string();
				Log.i("code30", json + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				JSONObject jsonObject = null;
				try {

					jsonObject = new JSONObject(json);
					String result_code = jsonObject.getString("result_code");

					if ("200".equals(result_code)) {
						final JSONArray jsonArray = jsonObject
								.getJSONArray("data");
						if (jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object = (JSONObject) jsonArray
										.get(i);
								RoleEntity roleEntity = new RoleEntity();
								// Search rows fill user fields (name, phone, ids, head image) plus
								// role_name, which the adapter shows in search mode.
								// connect_status is stored as the entity's status.
								roleEntity.setHead_img(object.getString("head_img"));
								roleEntity.setUser_id(object.getString("user_id"));
								roleEntity.setAgent_id(object .getString("agent_id"));
								roleEntity.setName(object.getString("name"));
								roleEntity.setPhone(object .getString("phone"));
								roleEntity.setStatus(object .getString("connect_status"));
								roleEntity.setConnect_id(object.getString("connect_id"));
								roleEntity.setRole_id(object.getString("role_id"));
								roleEntity.setRole_name(object.getString("role_name"));
								list.add(roleEntity);
							}
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									myAdapter.setDatas(list);
									myAdapter.notifyDataSetChanged();
								}
							});
						} else {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									showToast("没有查询到数据");
								}
							});
						}
					} else if ("203".equals(result_code)) {// 登陆异常
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Logout(SelectPersonnel2Activity.this);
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

	/**
	 * Holds its own reference to a row list, set through setDatas, so it sees a replaced list only
	 * after setDatas is called. getItemId just returns the position.
	 */
	class MyAdapter extends BaseAdapter {

		private List<RoleEntity> list;

		public void setDatas(List<RoleEntity> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public RoleEntity getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row already carries its ViewHolder as its tag, so inflation and the view
			// lookups happen only for new rows.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.select_personnel_item, null);
				holder = new ViewHolder();
				holder.img1 = (ImageView) convertView.findViewById(R.id.img1);
				holder.text1 = (TextView) convertView.findViewById(R.id.text1);
				holder.text2 = (TextView) convertView.findViewById(R.id.text2);
				holder.adapter_management = (TextView) convertView
						.findViewById(R.id.adapter_management);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The mode is read from the activity field at bind time. Search rows show the name and
			// role name with the management label, and index 2 of the permission array can make
			// that label INVISIBLE, which keeps its space in the row.
			if(isSet == 1){
				holder.img1.setVisibility(View.GONE);
				holder.adapter_management.setVisibility(View.VISIBLE);
				holder.text1.setText(list.get(position).getName());
				holder.text2.setText(list.get(position).getRole_name());
				if("false".equals(controller.getSelectPersonnel2_btn()[2])){
					holder.adapter_management.setVisibility(View.INVISIBLE);
				}
			}else{
				// Visibility is set in both branches because a recycled row may come from the
				// other mode.
				holder.img1.setVisibility(View.VISIBLE);
				holder.adapter_management.setVisibility(View.INVISIBLE);
				holder.text1.setText(list.get(position).getRole_name());
				// Role rows show the member count in brackets. For example, a count of "5" gives
				// "(5人)".
				holder.text2.setText("(" + list.get(position).getCount() + "人)");
			}
			return convertView;
		}
	}

	/**
	 * Caches the four row views in the row's tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		public ImageView img1;
		public TextView text1;
		public TextView text2;
		public TextView adapter_management;

	}

	// 返回按钮
	public void finishAc(View v) {
		// Closes the screen, then applies the finish animations. overridePendingTransition must
		// follow finish to affect this close.
		finish();
		overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
	}
}
