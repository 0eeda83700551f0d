/*
 * Shows, for the community id, type and date range passed in the Intent, a paged list of
 * communities with how many devices each gained, and a per-community table of those devices.
 * onResume and the two pull gestures of a PullToRefreshScrollView all set the page counter and
 * then call sendChargeRecordRequest. That method posts the filters, parses the JSON reply on the
 * callback thread and hands the new rows to the main thread. There, the two parallel lists that
 * MyAdapter reads are swapped. A tap on a row or its info view opens a dialog whose MyAdapter2
 * renders one community's device table.
 */
package com.zenvafen.backend.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

public class EquipmentGrowthInfoActivity extends BaseActivity {

	private ScrollListView chargeListView;
	private MyAdapter myAdapter;
	/**
	 * Page number sent as "page"; starts at 1. Every write to it (onResume, the two tasks, the
	 * rollbacks in the callbacks) runs on the main thread.
	 */
	private int count = 1;
	private TextView mTitle;
	private LinearLayout mLlEdit;
	private String community_id;
	private String type;
	private String start_time;
	private String end_time;
	private MyAdapter2 myAdapter2;
	private PullToRefreshScrollView scroll;
	/**
	 * list and listT are parallel: index i in both describes the same community. Each response
	 * replaces both with new lists rather than editing them in place.
	 */
	private List<GrowthInfo> list = new ArrayList<GrowthInfo>();
	private List<List<GrowthInfoInner>> listT = new ArrayList<List<GrowthInfoInner>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_equipment_growth_info);

		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		community_id = intent.getStringExtra("id");
		type = intent.getStringExtra("type");
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("设备增长详情");
		mLlEdit = (LinearLayout) findViewById(R.id.ll_edit);
		mLlEdit.setVisibility(View.GONE);
		
		scroll = (PullToRefreshScrollView) findViewById(R.id.scroll);
		// BOTH enables the header and footer, so both onPullDownToRefresh and onPullUpToRefresh
		// below can fire.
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
				// 设置最后更新时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Pull-down goes back to page 1 (see GetDataTaska).
				new GetDataTaska().execute();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// Pull-up asks for the following page (see GetDataTask).
				new GetDataTask().execute();
			}

		});
		initIndicator();
		chargeListView = (ScrollListView) findViewById(R.id.chargeListView);
		myAdapter = new MyAdapter();
		chargeListView.setAdapter(myAdapter);
		chargeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						EquipmentGrowthInfoActivity.this);
				builder.setIcon(R.mipmap.logo);
				builder.setCancelable(false);
				builder.setTitle("单日新增数据");
				// position indexes listT, which lines up with list, the list the adapter counts.
				List<GrowthInfoInner> l = listT.get(position);
				builder.setAdapter(
						new MyAdapter2(EquipmentGrowthInfoActivity.this, l),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				builder.setPositiveButton("关闭",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.show();

			}
		});
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String s = sdf.format(new Date());
		// begin and end are read from the Intent before onResume first uses them in the request.
		start_time = intent.getStringExtra("begin");
		end_time = intent.getStringExtra("end");
	}

	// 设置上下拉的提示文字
	private void initIndicator() {
		ILoadingLayout startLabels = scroll
				.getLoadingLayoutProxy(true, false);// 得到头部的loadinglayout，当下拉的时候会显示
		// 设置下拉中的提示信息
		startLabels.setPullLabel("刷新回到首页...");
		// 设置刷新过程中的提示信息
		startLabels.setRefreshingLabel("正在刷新...");
		// 设置释放执行刷新的提示信息
		startLabels.setReleaseLabel("放开执行刷新...");

		ILoadingLayout endLabels = scroll
				.getLoadingLayoutProxy(false, true);// 得到底部的loadinglayout，当上推到一定程度时，会显示
		endLabels.setPullLabel("下拉加载下一页内容...");
		endLabels.setRefreshingLabel("正在加载...");
		endLabels.setReleaseLabel("放开执行加载...");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back to this screen always reloads from page 1.
		count = 1;
		sendChargeRecordRequest();
	}

	/**
	 * Waits 500 ms off the main thread, then advances to the next page on the main thread.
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
			// Incremented before the request so it asks for the next page. If that request fails,
			// the callbacks decrement it again.
			count++;
			sendChargeRecordRequest();
			scroll.onRefreshComplete();
		}
	}

	/**
	 * Same 500 ms delay, but resets to page 1 and empties the screen first.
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
			count = 1;
			// An empty list makes the adapter show no rows at once. listT stays until the response
			// replaces it.
			list = new ArrayList<GrowthInfo>();
			myAdapter.notifyDataSetChanged();
			sendChargeRecordRequest();
			scroll.onRefreshComplete();
		}
	}

	private void sendChargeRecordRequest() {
		showLoadingDialog("正在查询,请稍后...");
		// ConcurrentSkipListMap keeps keys sorted and throws NullPointerException on a null value.
		// So the saved secret and the id, type, begin and end extras must all be non-null here.
		Map<String, String> map = new ConcurrentSkipListMap<String, String>();
		map.put("secret", getStringSharePreferences("settings", "md5"));
		map.put("page", count + "");
		map.put("begin", start_time);
		map.put("end", end_time);
		map.put("type", type);
		map.put("community_id", community_id);
		// One getter supplies the URL. When it returns the literal "false", no request is sent and
		// only a toast is shown.
		if ("false".equals(Constants.getCommunityDetail())) {
			showToast("没有该功能的权限！");
			dismissLoadingDialog();
			return;
		}
		String url = Constants.getCommunityDetail();
		// Captured now, since count may change before the reply. Example: pull-up from page 1
		// makes count 2, so nextPage is true and a failure takes count back to 1. On page 1 no
		// rollback happens.
		final boolean nextPage = count > 1;
		NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
			@Override
			public void success(Call call, Response response)
					throws IOException {
				dismissLoadingDialog();
				// The body is read and parsed on the network callback thread. Only the results are
				// posted to the main thread.
				String json = response.body().string();
				Log.i("code30", json + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				try {
					JSONObject jb = new JSONObject(json);
					String code = jb.getString("result_code");
					final String msg = jb.getString("msg");
					// "200" carries data, "203" triggers Logout, and any other code shows the
					// server's msg.
					if ("200".equals(code)) {
						final List<GrowthInfo> rows = new ArrayList<GrowthInfo>();
						final List<List<GrowthInfoInner>> rowsT = new ArrayList<List<GrowthInfoInner>>();
						JSONArray jsonArray = jb.getJSONArray("data");
						if (jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject j = (JSONObject) jsonArray.get(i);
								GrowthInfo r = new GrowthInfo();
								r.setSale_name(j.getString("sale_name"));
								r.setAdd_num(j.getString("add_num"));
								r.setCommunity_id(j.getString("community_id"));
								r.setCommunity_name(j
										.getString("community_name"));
								JSONArray j1 = j.getJSONArray("add_equipt");
								List<GrowthInfoInner> listT1 = new ArrayList<GrowthInfoInner>();
								// 第一行是表头，其后每行一台设备
								for (int k = 0; k <= j1.length(); k++) {
									GrowthInfoInner rt = new GrowthInfoInner();

									if (k == 0) {
										rt.setCreate_name("安装人员");
										rt.setCreate_time("创建时间");
										rt.setEquip_id("");
										rt.setNumber("设备号");
										rt.setSale_name("业务人员");
									} else {
										JSONObject jt = (JSONObject) j1.get(k - 1);
										rt.setCreate_name(jt
												.getString("create_name"));
										rt.setCreate_time(jt
												.getString("create_time"));
										rt.setEquip_id(jt
												.getString("equip_id"));
										rt.setNumber(jt.getString("number"));
										// sale_name is taken from the outer community object, so
										// every device row of one community shows the same value.
										rt.setSale_name(j
												.getString("sale_name"));
									}
									listT1.add(rt);
								}
								 rowsT.add(listT1);
								rows.add(r);
							}
							// Both lists are swapped together on the main thread, so the adapter
							// never sees them out of step. The list then holds only this
							// response's rows, not earlier pages.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									list = rows;
									listT = rowsT;
									if (list.size() > 0)
										myAdapter.notifyDataSetChanged();
								}
							});
						} else {
							// 没有数据返回
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showToast("没有查询到数据");
									list = rows;
									listT = rowsT;
									myAdapter.notifyDataSetChanged();
								}
							});
						}
					} else if ("203".equals(code)) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Logout runs on the main thread, since it is handed a reference
								// to this activity.
								Logout(EquipmentGrowthInfoActivity.this);
							}
						});
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showToast(msg);
								// Undoes the pull-up increment so a retry asks for the same page
								// again.
								if (nextPage) {
									count--;
								}
							}
						});
					}
				} catch (JSONException e) {
					// A missing key or wrong type lands here. A toast is shown and the adapter is
					// not notified.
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
				// Reached on an IOException from the call. The page rollback matches the other
				// failure paths.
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
	 * Rows come from list, but getItem returns the matching device table from listT.
	 */
	class MyAdapter extends BaseAdapter {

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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.growth_info_item, null);
				holder = new ViewHolder();
				holder.Ttitle = (TextView) convertView.findViewById(R.id.Ttitle);
				holder.Tinfor = (TextView) convertView.findViewById(R.id.Tinfor);
				holder.Tsetting = (TextView) convertView
						.findViewById(R.id.Tsetting);
				holder.Tnum = (TextView) convertView.findViewById(R.id.Tnum);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.Ttitle.setText(list.get(position).getCommunity_name());
			holder.Tnum.setText("+" + list.get(position).getAdd_num());
			// The info view opens the same device-table dialog as tapping the row itself.
			holder.Tinfor.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							EquipmentGrowthInfoActivity.this);
					builder.setIcon(R.mipmap.logo);
					builder.setCancelable(false);
					builder.setTitle("单日新增数据");
					builder.setAdapter(new MyAdapter2(
							EquipmentGrowthInfoActivity.this, listT
									.get(position)),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					builder.setPositiveButton("关闭",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.show();
				}
			});
			// Opens NewCommunityActivity with this row's community id and name as "id" and "name".
			holder.Tsetting.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A false getSqgl blocks opening the community page.
					if (!Constants.getSqgl()) {
						showToast("没有该页面权限");
					} else {
						Bundle b = new Bundle();
						b.putString("id", list.get(position).getCommunity_id());
						b.putString("name", list.get(position)
								.getCommunity_name());
						openActivity(NewCommunityActivity.class, b);
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Shared by both adapters. Ttitle, Tnum, Tinfor and Tsetting are filled for growth_info_item,
	 * and sbh, cjsj, ywry and azry for growth_table_item. listview is never assigned.
	 */
	class ViewHolder {
		TextView Ttitle;
		TextView Tnum;
		TextView Tinfor, Tsetting;
		ListView listview;
		TextView cjsj;
		TextView sbh;
		TextView ywry;
		TextView azry;
	}

	/**
	 * Renders one community's device table. Row 0 is the header built during parsing, and the rest
	 * are devices.
	 */
	class MyAdapter2 extends BaseAdapter {

		private Context context;
		private List<GrowthInfoInner> listV;

		public MyAdapter2(Context context, List<GrowthInfoInner> list) {
			super();
			this.context = context;
			listV = list;
		}

		@Override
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
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.growth_table_item, null);
				holder = new ViewHolder();

				holder.sbh = (TextView) convertView.findViewById(R.id.sbh);
				holder.cjsj = (TextView) convertView.findViewById(R.id.cjsj);
				holder.azry = (TextView) convertView.findViewById(R.id.azry);
				holder.ywry = (TextView) convertView.findViewById(R.id.ywry);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.sbh.setText(listV.get(position).getNumber());
			holder.cjsj.setText(listV.get(position).getCreate_time());
			holder.ywry.setText(listV.get(position).getSale_name());
			String name = listV.get(position).getCreate_name();
			// Installer names come comma-separated and are shown one per line. Example: "A,B"
			// becomes "A\nB\n". A name with no comma just gets a trailing newline.
			String[] names = name.split(",");
			String buf = "";
			for(int i=0;i<names.length;i++){
				buf+=names[i]+"\n";
			}
			// The header row shows its label as is, without splitting.
			if(position == 0){
				holder.azry.setText(listV.get(position).getCreate_name());
			}else{
				holder.azry.setText(buf);
			}
			return convertView;
		}
	}

	/**
	 * Closes the screen. overridePendingTransition is called right after finish so the exit uses
	 * the finish_left animations.
	 */
	public void finishAc(View v) {
		finish();
		overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
	}
}
