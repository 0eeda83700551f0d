/*
 * Shows a paged list of users that pull-to-refresh can reload or extend, and can switch to a
 * search by phone text. Three fields drive every load: count is the page sent to the server, isSet
 * picks the list request (0) or the search request (1), and list backs the adapter. onResume, a
 * pull-down and a search each reset to page 1 with an empty list, while a pull-up raises the page
 * and appends. Each request posts a form map, parses the JSON reply, and adds the new rows on the
 * UI thread before notifying the adapter.
 */
package com.zenvafen.backend.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.base.controller;
import com.zenvafen.backend.entity.UserListEntity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.NetUtils;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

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

public class SelectPersonnel5Activity extends BaseActivity {


	private RelativeLayout add;
	private TextView search;
	private EditText search_text;
	private ScrollListView select_listView;
	private MyAdapter myAdapter;
	private String union_id;
	private TextView text;
	private PullToRefreshScrollView scrollView;
	/**
	 * Page number sent as the "page" form value; it is reset to 1 before every reload and raised
	 * by one per pull-up.
	 */
	private int count=1;
	/**
	 * Chooses the request: 0 sends sendUserListRequest, 1 sends sendFindUserRequest. Only the
	 * search button sets it, to 1, and nothing here sets it back, so later refreshes and pages
	 * keep searching.
	 */
	private int isSet=0;
	/**
	 * Rows shown by MyAdapter; resets assign a new list instead of clearing it, which works
	 * because the adapter reads this field on every call.
	 */
	private List<UserListEntity> list = new ArrayList<UserListEntity>();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_personnel5);	
		initView();

	}


	private void initView() {
		// Group id from the launching Intent, sent only with the full-list request.
		union_id = getIntent().getStringExtra("union_id");
		select_listView = (ScrollListView) findViewById(R.id.select_listView);
		text = (TextView) findViewById(R.id.text);
		search_text = (EditText) findViewById(R.id.search_text);
		search = (TextView) findViewById(R.id.search);
		add = (RelativeLayout) findViewById(R.id.add);
		scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
		setScoll();
		// String flags from controller: index 0 controls the search box and button, index 1 the
		// add button; only the exact text "false" hides them.
		String[] btn=controller.getSelectPersonnel2_btn();
		if("false".equals(btn[0])){
			/**
			 * 搜索和搜索框全隐藏
			 */
			search_text.setVisibility(View.GONE);
			search.setVisibility(View.GONE);
		}
		if("false".equals(btn[1])){
			/**
			 * 新增隐藏
			 */
			add.setVisibility(View.GONE);
		}

		add.setOnClickListener(new View.OnClickListener() {//新增用户

			@Override
			public void onClick(View arg0) {
				// The add screen opens only when controller grants it; otherwise a no-permission
				// toast is shown.
				if(controller.getAddPersonnel()){
					openActivity(AddPersonnelActivity.class);
				}else{
					showToast("没有该页面权限");
				}

			}
		});

		/**
		 * 搜索监听
		 */
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Blank text only shows a prompt. Otherwise page 1, search mode and an emptied
				// list are set before the request, so the results replace the old rows rather than
				// adding to them.
				if (!"".equals(search_text.getText().toString())){
					count=1;
					isSet=1;
					list=new ArrayList<UserListEntity>();
					myAdapter.notifyDataSetChanged();
					sendFindUserRequest();
				}else{
					showToast("请填写搜索内容");
				}


			}
		});

		/**
		 * 适配器
		 */
		myAdapter=new MyAdapter();
		// The adapter is set here in onCreate, before onResume first calls notifyDataSetChanged on
		// it.
		select_listView.setAdapter(myAdapter);
		select_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {//Item点击

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(controller.getPersonnelManagement()){
					// The Bundle carries no extras, so the opened screen gets no data about the
					// tapped row.
					Bundle bundle=new Bundle();
					openActivity(PersonnelManagementActivity.class,bundle);
				}else{
					showToast("没有该页面权限");
				}

			}

		});
	}


	/**
	 * 设置可刷新的scoller.
	 */
	private void setScoll() {
		scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
		//控制刷新模式
		// BOTH enables pull-down (reload) and pull-up (next page) on the same view.
		scrollView.setMode(PullToRefreshBase.Mode.BOTH);
		// Pull-down runs GetRefreshDataTask to reload page 1; pull-up runs GetDataTask to load the
		// next page.
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {

				// Current date and time, abbreviated, shown as the header's last-updated label.
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				new GetRefreshDataTask().execute();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				new GetDataTask().execute();
			}
		});
		initIndicator();
	}


	/**
	 * 初始化刷新文字.
	 */
	private void initIndicator() {

		// The flags select the header (start) layout; the (false, true) call below selects the
		// footer (end) layout.
		ILoadingLayout startLabels = scrollView
				.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("刷新回到首页...");
		startLabels.setRefreshingLabel("正在刷新...");
		startLabels.setReleaseLabel("放开执行刷新...");

		ILoadingLayout endLabels = scrollView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("下拉加载下一页内容...");
		endLabels.setRefreshingLabel("正在加载...");
		endLabels.setReleaseLabel("放开执行加载...");
	}

	/**
	 * 刷新.
	 */
	private class GetRefreshDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The 500 ms pause runs off the UI thread; onPostExecute then runs on the UI
				// thread, where the list and adapter are touched.
				Thread.sleep(500); // 休眠一下模拟刷新效果...
			} catch (InterruptedException e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// Clearing the list before the request drops rows from earlier pages;
			// onRefreshComplete then closes the indicator at once, while the loading dialog covers
			// the wait for the reply.
			list=new ArrayList<UserListEntity>();
			myAdapter.notifyDataSetChanged();
			count=1;
			if(isSet==0){
				sendUserListRequest();
			}else{
				sendFindUserRequest();
			}

			//Call onRefreshComplete when the list has been refreshed.
			scrollView.onRefreshComplete();
		}
	}

	/**
	 * 提加载.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(500); // 休眠一下模拟下拉效果...
			} catch (InterruptedException e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Example: after page 1, a pull-up sets count to 2 and requests page 2, whose rows are
			// appended to the existing list.
			count++;
			if(isSet==0){
				sendUserListRequest();
			}else{
				sendFindUserRequest();
			}
			scrollView.onRefreshComplete();
		}
	}



	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first display and on each return from the add or management screen, reloading
		// page 1 in the current mode.
		list=new ArrayList<UserListEntity>();
		myAdapter.notifyDataSetChanged();
		count=1;
		if(isSet==0){
			sendUserListRequest();
		}else{
			sendFindUserRequest();
		}

	}

	/**
	 * 查询用户接口
	 */
	private void sendUserListRequest() {
		showLoadingDialog("正在查询,请稍后...");
		// ConcurrentSkipListMap keeps the keys sorted, so the form fields are added in key order:
		// page, secret, union_id.
		Map<String,String> map=new ConcurrentSkipListMap<String, String>();
		map.put("secret", getStringSharePreferences("settings", "md5"));
		map.put("union_id", union_id);
		map.put("page", count+"");
		// Constants.getUserList yields either the URL or the text "false"; in the latter case the
		// dialog is closed and no request is sent.
		if ("false".equals(Constants.getUserList())) {
			showToast("没有该功能的权限！");
			dismissLoadingDialog();
			return;
		}
		String url = Constants.getUserList();
		NetUtils.getInstance().postDataAsynToNet(url,map,new NetUtils.MyNetCall() {

			@Override
			public void success(Call call, Response response) throws IOException {
				dismissLoadingDialog();
				// The body is read once as a string and used both for the log and for parsing.
				String s = response.body().string();
				Log.i("code30", s+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				try {
					JSONObject jsonObject = new JSONObject(s);
					String result_code = jsonObject.getString("result_code");
					// Success is result_code "200", with the rows under "data". An empty array
					// only shows a toast and leaves the list as it was, although count has already
					// been raised by a pull-up.
					if("200".equals(result_code)){
						JSONArray jsonArray = jsonObject.getJSONArray("data");

						if(jsonArray.length()<=0){		
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									showToast("没有查询到数据");

								}
							});
						}else{
							// One entity is added per array element, and rows are collected first
							// so that appending and notifying happen together on the UI thread.
							final List<UserListEntity> rows = new ArrayList<>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject obj = (JSONObject) jsonArray.get(i);
								UserListEntity entity = new UserListEntity();
								rows.add(entity);
							}
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									list.addAll(rows);
									myAdapter.notifyDataSetChanged();

								}
							});
						}
					}
					// For any code other than "200" the server's "msg" is shown. A missing "msg"
					// or "result_code" throws JSONException, which is only printed, so no toast
					// appears.
					if(!"200".equals(result_code)){
						String msg = jsonObject.getString("msg");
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
				// On a network failure the dialog is closed and a connect-to-network toast is
				// shown; the list keeps its rows.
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
	 * 搜索用户接口
	 */
	private void sendFindUserRequest() {
		showLoadingDialog("正在查询,请稍后...");
		Map<String,String> map=new ConcurrentSkipListMap<String, String>();
		map.put("secret", getStringSharePreferences("settings", "md5"));
		// The phone value is read from the box each time, so a refresh or a next page searches
		// whatever text is there now, not the text from the search click.
		map.put("phone", search_text.getText().toString().trim());
		map.put("page", count+"");
		if ("false".equals(Constants.getFindUser())) {
			showToast("没有该功能的权限！");
			dismissLoadingDialog();
			return;
		}
		String url = Constants.getFindUser();
		NetUtils.getInstance().postDataAsynToNet(url,map,new NetUtils.MyNetCall() {

			@Override
			public void success(Call call, Response response) throws IOException {
				dismissLoadingDialog();
				String s = response.body().string();
				Log.i("code30", s+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				try {
					JSONObject jsonObject = new JSONObject(s);
					// The search reply uses "return_code" and the "list" key, not the
					// "result_code" and "data" keys of the list reply; the handling is otherwise
					// the same.
					String return_code = jsonObject.getString("return_code");
					if("200".equals(return_code)){
						JSONArray jsonArray = jsonObject.getJSONArray("list");

						if(jsonArray.length()<=0){		
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									showToast("没有查询到数据");

								}
							});
						}else{
							final List<UserListEntity> rows = new ArrayList<>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject obj = (JSONObject) jsonArray.get(i);
								UserListEntity entity = new UserListEntity();
								rows.add(entity);
							}
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									list.addAll(rows);
									myAdapter.notifyDataSetChanged();

								}
							});
						}
					}
					if(!"200".equals(return_code)){
						String msg = jsonObject.getString("msg");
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
	 * Closes the screen and plays the finish_left slide pair instead of the default exit
	 * animation.
	 */
	public void finishAc(View v){
		SelectPersonnel5Activity.this.finish();
		SelectPersonnel5Activity.this.overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
	}


	/**
	 * Caches the row's child views so each bind can skip findViewById.
	 */
	class ViewHolder {
		public TextView adapter_management;
		public TextView text1;
		public TextView text2;
		public ImageView img1;
	}

	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public UserListEntity getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the position, so it changes when the list is reset.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			// A row is inflated only when no recycled view is supplied, and its holder is stored
			// as the view's tag for reuse.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),R.layout.select_personnel_item,null);
				holder=new ViewHolder();
				holder.img1 = (ImageView) convertView.findViewById(R.id.img1);
				holder.text1 = (TextView) convertView.findViewById(R.id.text1);
				holder.text2 = (TextView) convertView.findViewById(R.id.text2);
				holder.adapter_management=(TextView) convertView.findViewById(R.id.adapter_management);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();	
			}

			// text2 is cleared on each bind so a recycled row does not keep old text; the other
			// cached views are not set.
			holder.text2.setText("");
			return convertView;
		}

	}





}
