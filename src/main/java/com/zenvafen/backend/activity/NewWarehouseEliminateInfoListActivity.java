/*
 * Lists verification records one page at a time and opens the detail screen for a chosen row. The
 * count field is the page number shared by every path: onResume and pull-down reset it to 1,
 * pull-up increments it, and each then calls sendChargeRecordRequest, which posts the stored
 * secret and that page. Each reply captures the page it asked for. It is applied on the UI thread
 * only if count still equals that page, and a non-empty page replaces the rows shown. Pull
 * gestures wait 500 ms in an AsyncTask before requesting.
 */
package com.zenvafen.backend.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.VerifiedEntity;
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

public class NewWarehouseEliminateInfoListActivity extends BaseActivity {
	private TextView mTitle;
	private ScrollListView ListView;
	private MyAdapter myAdapter;
	/**
	 * Current page number, starting at 1.
	 */
	private int count = 1;
	private PullToRefreshScrollView scroll;
	private List<VerifiedEntity> list = new ArrayList<VerifiedEntity>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_warehouse_eliminate_info_list);
		initView();
	}

	private void initView() {
		mTitle = (TextView)findViewById(R.id.title);
		mTitle.setText("核销记录");
		scroll = (PullToRefreshScrollView) findViewById(R.id.scroll);
		// Mode.BOTH enables pull-down (first page) and pull-up (next page).
		scroll.setMode(PullToRefreshBase.Mode.BOTH);
		scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// The pull-down header's last-updated label is set to the current date and time in
				// abbreviated form.
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				new GetDataTaska().execute();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				new GetDataTask().execute();
			}

		});
		initIndicator();
		ListView = (ScrollListView) findViewById(R.id.ListView);
		myAdapter = new MyAdapter();
		// setDatas must run before setAdapter, because getCount reads list.size().
		myAdapter.setDatas(list);
		ListView.setAdapter(myAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs when returning from the detail screen, so the list is reloaded from
		// page 1 each time.
		count = 1;
		list = new ArrayList<VerifiedEntity>();
		sendChargeRecordRequest();
	}
	private void initIndicator() {
		// The (true, false) proxy sets the pull-down header labels, and the (false, true) proxy
		// sets the pull-up footer labels.
		ILoadingLayout proxy = scroll.getLoadingLayoutProxy(true, false);
		proxy.setPullLabel("刷新回到首页...");
		proxy.setRefreshingLabel("正在刷新...");
		proxy.setReleaseLabel("放开执行刷新...");

		proxy = scroll.getLoadingLayoutProxy(false, true);
		proxy.setPullLabel("下拉加载下一页内容...");
		proxy.setRefreshingLabel("正在加载...");
		proxy.setReleaseLabel("放开执行加载...");
	}

	/**
	 * 获取核销记录请求方法
	 */
	private void sendChargeRecordRequest() {
		showLoadingDialog("正在查询,请稍后...");
		Map<String, String> map = new ConcurrentSkipListMap<String, String>();
		map.put("secret",  getStringSharePreferences("settings", "md5"));
		map.put("page", count+"");
		// The page is captured at send time so the UI callbacks can tell whether a newer request
		// has changed count since.
		final int page = count;
		if ("false".equals(Constants.getVerifiedMaterielList())){
			dismissLoadingDialog();
			return;
		}
		String url  = Constants.getVerifiedMaterielList();
		NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
			@Override
			public void success(Call call, Response response) throws IOException {
				dismissLoadingDialog();
				final String string = response.body().string();
				Log.i("code30", string+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				try {
					JSONObject jsonObject = new JSONObject(string);
					String code = jsonObject.getString("result_code");
					// msg is read for every result code, so a reply without it fails into the
					// catch even on code 200.
					String msg = jsonObject.getString("msg");
					if ("200".equals(code)) {
						// This local list shadows the field and holds only this page's rows.
						final List<VerifiedEntity> list = new ArrayList<VerifiedEntity>();
						JSONObject jo = new JSONObject(jsonObject.getString("data"));
						JSONArray recordArray2 = jo.getJSONArray("data");
						if (recordArray2.length() <= 0) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// Stale replies are dropped. For example, if page 2 is
									// requested and a pull-down then resets count to 1, the page-2
									// reply sees 2 != 1 and returns.
									if (page != count) {
										return;
									}
									showToast("没有查询到数据");
									// An empty current page clears the displayed rows and shows a
									// toast.
									myAdapter.setDatas(list);
									myAdapter.notifyDataSetChanged();
								}
							});
						} else {
							for (int i = 0; i < recordArray2.length(); i++) {
								JSONObject obj = (JSONObject) recordArray2.get(i);
								VerifiedEntity wh = new VerifiedEntity();
								wh.setVerified_id(obj.getString("verified_id"));
								wh.setVerified_category(obj.getString("verified_category"));
								wh.setVerified_num(obj.getString("verified_num"));
								wh.setRemark(obj.getString("remark"));
								wh.setVerified_date(obj.getString("verified_date"));
								wh.setName(obj.getString("name"));
								list.add(wh);
							}
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (page != count) {
										return;
									}
									if (list.size() > 0) {
										// The adapter is given this page's list, replacing the
										// earlier rows rather than appending to them.
										myAdapter.setDatas(list);
										myAdapter.notifyDataSetChanged();
									}
								}
							});
						}
					}else if ("203".equals(code)){
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Logout(NewWarehouseEliminateInfoListActivity.this);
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
	class MyAdapter extends BaseAdapter {
		private List<VerifiedEntity> list;
		public void setDatas(List<VerifiedEntity> list) {
			this.list = list;
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public VerifiedEntity getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(), R.layout.warehouse_recode_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.type = (TextView) convertView.findViewById(R.id.type);
				holder.state = (TextView) convertView.findViewById(R.id.state);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.out = (TextView) convertView.findViewById(R.id.out);
				holder.edit = (TextView) convertView.findViewById(R.id.edit);
				holder.info = (TextView) convertView.findViewById(R.id.info);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText("核销人：" + list.get(position).getName());
			holder.time.setText("核销时间："+list.get(position).getVerified_date());
			holder.type.setText("核销类别数" + list.get(position).getVerified_category());
			holder.state.setText("核销总数" +list.get(position).getVerified_num());
			holder.out.setVisibility(View.GONE);
			holder.info.setText("详情");
			// The listener is set again on every bind, so a recycled row opens the record at its
			// current position.
			holder.info.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// The row's verified_id is passed under "Vid", the key the detail screen
					// reads.
					bundle.putString("Vid", list.get(position).getVerified_id());
					openActivity(NewWarehouseEliminateInfoActivity.class, bundle);
				}
			});
			holder.edit.setVisibility(View.GONE);
			return convertView;
		}
	}
	class ViewHolder {
		 TextView name,type,state,time,info,out,edit;
	}

	public void finishAc(View v) {
		finish();
		//左侧退出动画
		overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
	}


	/**
	 * 下拉刷新执行任务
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
			// onPostExecute runs on the UI thread after the 500 ms wait, so count is reset there
			// before the request goes out.
			count =1;
			list = new ArrayList<VerifiedEntity>();
			sendChargeRecordRequest();
			// The pull indicator is closed as soon as the request is sent. The loading dialog
			// covers the wait for the reply.
			scroll.onRefreshComplete();
		}
	}

	/**
	 * 加载更多执行任务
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
			// Moves to the next page. A page that comes back empty clears the list and shows the
			// toast.
			count++;
			sendChargeRecordRequest();
			scroll.onRefreshComplete();
		}
	}
}
