/*
 * Shows a searchable list of communities fetched from a server and lets the user move the item
 * given by the "id" intent extra into a chosen community. The search button or a pull-down refresh
 * calls sendGetInfoRequest, which posts the saved secret and an optional keyword, parses
 * result_code and data, and hands a new list to MyAdapter on the UI thread. Tapping a row's Rp
 * view asks for confirmation, then sendDelPayeeRequest posts the chosen community_id with
 * remark_id; code 205 shows the message and closes the screen, and 203 logs out. Pull-up only ends
 * the refresh indicator after a short delay.
 */
package com.zenvafen.backend.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.CommunityEntity;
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

public class ChangeCommunityActivity extends BaseActivity {
	private ImageView back;
	private ScrollListView listView;
	private MyAdapter myAdapter;
	private PullToRefreshScrollView scroll;
	private TextView search;
	private EditText search_text;

	/**
	 * Replaced as a whole by the network callbacks; the adapter keeps its own reference, so each
	 * replacement is followed by setDatas or the old rows stay on screen.
	 */
	private List<CommunityEntity> list = new ArrayList<>();
	/**
	 * Empty means no community_name filter is sent; it changes only on a search tap, so a
	 * pull-down refresh repeats the last searched keyword.
	 */
	private String keyword = "";
	/**
	 * Taken from the "id" intent extra, so it is null when the extra is absent; it is sent with
	 * every transfer request.
	 */
	private String remark_id = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_community);
		initView();
	}

	private void initView() {
		remark_id = getIntent().getStringExtra("id");
		listView = (ScrollListView) findViewById(R.id.listView);
		search_text = (EditText) findViewById(R.id.search_text);
		search = (TextView) findViewById(R.id.search);
		back = (ImageView) findViewById(R.id.back);
		scroll = (PullToRefreshScrollView) findViewById(R.id.scroll);
		// BOTH enables the header and the footer; the listener below tells the two pull directions
		// apart.
		scroll.setMode(PullToRefreshBase.Mode.BOTH);
		scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// 更新
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// GetDataTaska waits 500 ms and then reloads the list from the server.
				new GetDataTaska().execute();
			}
			@Override
			public void onPullUpToRefresh( PullToRefreshBase<ScrollView> refreshView) {
				// No further page is loaded here; the task only ends the footer's refreshing
				// state.
				new GetDataTask().execute();
			}
		});
		initIndicator();

		myAdapter = new MyAdapter();
		// The adapter starts bound to the empty list, so getCount returns 0 instead of reading a
		// null list.
		myAdapter.setDatas(list);
		listView.setAdapter(myAdapter);

		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg) {
				// Trimmed, so an entry of only spaces becomes "" and drops the filter.
				keyword = search_text.getText().toString().trim();
				sendGetInfoRequest();
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ChangeCommunityActivity.this.finish();
			}
		});

	}

	private void initIndicator() {
		// (true, false) selects the header labels for pull-down; (false, true) below selects the
		// footer labels for pull-up.
		ILoadingLayout startLabels = scroll.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("刷新回到首页...");
		startLabels.setRefreshingLabel("正在刷新...");
		startLabels.setReleaseLabel("放开执行刷新...");

		ILoadingLayout endLabels = scroll.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("下拉加载下一页内容...");
		endLabels.setRefreshingLabel("正在加载...");
		endLabels.setReleaseLabel("放开执行加载...");
	}

	private void sendGetInfoRequest() {
		showLoadingDialog("正在查询,请稍后...");

		// A skip-list map keeps the parameters sorted by key and accepts no null keys or values.
		Map<String, String> params = new ConcurrentSkipListMap<>();
		String secret = getStringSharePreferences("settings", "md5");
		params.put("secret", secret);
		if (!"".equals(keyword)) {
			params.put("community_name", keyword);
		}

		String optValue = Constants.getCommunityListArea();
		// The string "false" means the feature is not permitted; the loading dialog is already up,
		// so it must be dismissed before returning.
		if ("false".equals(optValue)) {
			showToast("没有该功能的权限！");
			dismissLoadingDialog();
			return;
		}
		String url = Constants.getCommunityListArea();

		NetUtils.getInstance().postDataAsynToNet(url, params,
				new NetUtils.MyNetCall() {
					@Override
					public void success(Call call, Response response)
							throws IOException {
						// The dialog is dismissed before parsing so a JSONException cannot leave it
						// showing.
						dismissLoadingDialog();
						String content = response.body().string();
						Log.i("code30", content+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
						JSONObject jsonNews;
						JSONArray companyList;
						JSONObject company;
						try {
							jsonNews = new JSONObject(content);
							final String errorcode = jsonNews.getString("result_code");
							final String msg = jsonNews.getString("msg");
							// Example:
							// {"result_code":"200","msg":"ok","data":[{"community_id":"7","community_name":"A"}]}
							// yields one entity with id "7" and name "A". A missing key makes
							// getString throw JSONException, which takes the catch path.
							if ("200".equals(errorcode)) {
								list = new ArrayList<CommunityEntity>();
								companyList = jsonNews.getJSONArray("data");
								// An empty result still rebinds the adapter, so earlier search
								// results are cleared.
								if (companyList.length() <= 0) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											showToast("没有查询到数据");
											myAdapter.setDatas(list);
											myAdapter.notifyDataSetChanged();
										}
									});

								} else {
									for (int i = 0; i < companyList.length(); i++) {
										company = (JSONObject) companyList.get(i);
										CommunityEntity info = new CommunityEntity();
										info.setId(company.getString("community_id"));
										info.setName(company.getString("community_name"));
										list.add(info);
									}
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// The loop above added at least one entry, so this
											// branch always rebinds.
											if (list.size() > 0) {
												myAdapter.setDatas(list);
												myAdapter.notifyDataSetChanged();
											}
										}
									});

								}
							} else if ("203".equals(errorcode)) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// Code 203 ends the session instead of showing the server
										// message.
										Logout(ChangeCommunityActivity.this);
									}
								});
							}
							else {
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
									showToast("数据解析失败，请重试");
									// A parse failure also clears the shown list.
									list = new ArrayList<CommunityEntity>();
									myAdapter.setDatas(list);
									myAdapter.notifyDataSetChanged();
								}
							});
						}

					}

					@Override
					public void failed(Call call, IOException e) {
						// Network failure dismisses the dialog and only shows a connection hint;
						// the list is left as it was.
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
	 * Reads only the list passed to setDatas and uses the row position as the item id.
	 */
	class MyAdapter extends BaseAdapter {
		private List<CommunityEntity> list;

		public void setDatas(List<CommunityEntity> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public CommunityEntity getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup arg2) {
			ViewHolder viewHolder = null;
			// The change_item layout is inflated only when no recycled view is given; its views
			// are then cached in a ViewHolder stored as the tag.
			if (view == null) {
				view = View.inflate(getApplicationContext(), R.layout.change_item, null);
				viewHolder = new ViewHolder();
				viewHolder.name = (TextView) view.findViewById(R.id.name);
				viewHolder.Rp = (TextView) view.findViewById(R.id.Rp);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			viewHolder.name.setText(list.get(position).getName());
			// The listener is set again on every bind, so a recycled row captures its current
			// position, not the one it was first built for.
			viewHolder.Rp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							ChangeCommunityActivity.this);
					dialog.setIcon(R.mipmap.logo);
					dialog.setTitle("迁移社区");
					dialog.setMessage("是否确认迁移！");
					dialog.setCancelable(false);
					dialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// The id is read when the user confirms, from the list the adapter
							// holds at that moment.
							String payeeId = list.get(position).getId();
							sendDelPayeeRequest(payeeId);
						}
					});
					dialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

					dialog.show();
				}
			});
			return view;
		}

	}

	class ViewHolder {
		public TextView name;
		public TextView Rp;
	}

	// 发送迁移社区请求
	private void sendDelPayeeRequest(String payeeId) {

		showLoadingDialog("");
		Map<String, String> params = new ConcurrentSkipListMap<>();
		String secret = getStringSharePreferences("settings", "md5");
		params.put("secret", secret);
		params.put("community_id", payeeId);
		// remark_id names what is moved and community_id names the target community.
		params.put("remark_id", remark_id);
		String optValue = Constants.getEquiptTransfer();
		if ("false".equals(optValue)) {
			showToast("没有该功能的权限！");
			dismissLoadingDialog();
			return;
		}
		String url = Constants.getEquiptTransfer();

		NetUtils.getInstance().postDataAsynToNet(
				url, params, new NetUtils.MyNetCall() {
					@Override
					public void success(Call call, Response response)
							throws IOException {
						dismissLoadingDialog();
						String content = response.body().string();
						Log.i("code27", content+"-----------------------------");
						JSONObject jso = null;
						try {
							jso = new JSONObject(content);
							final String errorCode = jso.getString("result_code");
							final String reason = jso.getString("msg");
							// Only 205 counts as success; the screen closes after the toast.
							if (errorCode.equals("205")) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										showToast(reason);
										ChangeCommunityActivity.this.finish();
									}
								});
							} else if ("203".equals(errorCode)) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Logout(ChangeCommunityActivity.this);
									}
								});
							}
							else {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										showToast(reason);
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// The request may already have been applied, so a parse
									// failure reports the outcome as unknown rather than as a
									// failure.
									showToast("迁移结果未知，请刷新后确认");
								}
							});
						}
					}

					@Override
					public void failed(Call call, IOException e) {
						// A network failure here only removes the dialog; no message is shown.
						dismissLoadingDialog();
					}
				});
	}

	/**
	 * Takes a View so it can act as a click handler, and closes with the left-finish animation.
	 */
	public void finishAc(View view) {
		finish();
		overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
	}

	private class GetDataTaska extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Delays by 500 ms; an interrupt just ends the wait early.
				Thread.sleep(500);
			} catch (InterruptedException e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The request is only started here, so the header closes at once while the loading
			// dialog covers the running request.
			sendGetInfoRequest();
			scroll.onRefreshComplete();
		}
	}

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
			// Pull-up ends the footer's refreshing state without requesting any data.
			scroll.onRefreshComplete();
		}
	}
}
