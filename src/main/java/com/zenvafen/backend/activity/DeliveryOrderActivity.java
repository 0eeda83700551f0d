/*
 * Shows a paged list of outbound delivery orders for the city id passed in the intent, fetched one
 * page at a time from a server endpoint. The page number lives in count. The first, previous,
 * next, go-to and last buttons change it and call sendGetListRequest, which also runs on every
 * resume. Each successful response records current_page and last_page, builds a fresh entity list
 * and hands it to MyAdapter on the UI thread. There each row maps the numeric type to status
 * labels and gets a button that opens the order's QR-code screen.
 */
package com.zenvafen.backend.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.DeliveryEntity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.NetUtils;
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

public class DeliveryOrderActivity extends BaseActivity {
	private TextView mTitle,first,up,down,gotu,end;
	private ScrollListView listView;
	private MyAdapter myAdapter;
	private List<DeliveryEntity> list = new ArrayList<>();
	/**
	 * Intent extra "id": sent as city_id with every request and passed on to the QR-code screen.
	 */
	private String Cid;
	/**
	 * 1-based number of the page to request; the navigation handlers keep it within 1..last_page.
	 */
	private int count=1;
	private EditText goto_info;
	private String current_page;
	/**
	 * Stays null until the first successful response, so the next and last buttons check it before
	 * parsing.
	 */
	private String last_page;
	private PullToRefreshScrollView scroll;
	private ScrollView scrollView1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delivery_order);
		initView();
	}
	/**
	 * Wires the views and the five navigation buttons; the list itself is filled later by
	 * sendGetListRequest.
	 */
	private void initView() {
		mTitle = (TextView)findViewById(R.id.title);
		mTitle.setText("出库订单列表");
		Cid = getIntent().getStringExtra("id");
		listView = (ScrollListView) findViewById(R.id.ListView);
		first = (TextView)findViewById(R.id.first);
		up = (TextView)findViewById(R.id.up);
		down = (TextView)findViewById(R.id.down);
		gotu = (TextView)findViewById(R.id.gotu);
		end = (TextView)findViewById(R.id.end);
		goto_info = (EditText)findViewById(R.id.goto_info);
		scroll = (PullToRefreshScrollView) findViewById(R.id.scroll);
		first.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				count=1;
				scrollView1 = scroll.getRefreshableView();
				scrollView1.smoothScrollTo(0, 0);
				list = new ArrayList<>();
				sendGetListRequest();
			}
		});
		up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops at page 1: with count 1 only a toast is shown and no request is sent.
				if(count>1){
					count = count-1;
					scrollView1 = scroll.getRefreshableView();
					scrollView1.smoothScrollTo(0, 0);
					list = new ArrayList<>();
					sendGetListRequest();
				}else{
					showToast("没有上一页！");
				}
			}
		});
		down.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With count 3 and last_page "3" the guard fails and a toast says there is no next
				// page.
				if(last_page!=null && count<Integer.parseInt(last_page)){
					count = count+1;
					scrollView1 = scroll.getRefreshableView();
					scrollView1.smoothScrollTo(0, 0);
					list = new ArrayList<>();
					sendGetListRequest();
				}else{
					showToast("没有下一页！");
				}
			}
		});
		gotu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Checks run in order: empty input, above last_page, below 1. Non-numeric text
					// such as "abc" lands in the catch. With last_page "4", typing "5" is rejected
					// as beyond the maximum page.
					if("".equals(goto_info.getText().toString().trim())){
						showToast("请输入要跳转的页码");
					}else if(Integer.parseInt(goto_info.getText().toString().trim())>Integer.parseInt(last_page)){
						showToast("超出最大页码");
					}else if(Integer.parseInt(goto_info.getText().toString().trim())<1){
						showToast("请输入正确的页码");
					}else{
						count = Integer.parseInt(goto_info.getText().toString().trim());
						sendGetListRequest();
					}
				} catch (NumberFormatException e) {
					showToast("请输入正确的页码");
				}
			}
		});
		end.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before any response has arrived the last page is unknown, so the click does
				// nothing.
				if(last_page==null){
					return;
				}
				count=Integer.parseInt(last_page);
				scrollView1 = scroll.getRefreshableView();
				scrollView1.smoothScrollTo(0, 0);
				list = new ArrayList<>();
				sendGetListRequest();
			}
		});
		// The adapter keeps its own list reference, so later pages reach it only through setDatas.
		myAdapter = new MyAdapter();
		myAdapter.setDatas(list);
		listView.setAdapter(myAdapter);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Refetches the current page on first display and whenever the screen comes back into
		// view.
		sendGetListRequest();
	}
	private void sendGetListRequest() {
		showLoadingDialog("正在查询,请稍后...");
		// Parameters iterate in key order: city_id, page, secret.
		Map<String,String> data = new ConcurrentSkipListMap<String,String>();
		data.put("secret", getStringSharePreferences("settings", "md5"));
		data.put("city_id",Cid);
		data.put("page",count+"");
		// When the endpoint getter returns the string "false", no request is sent, and the dialog
		// just shown is dismissed again.
		if("false".equals(Constants.getChuList())){
			showToast("没有该功能的权限！");
			dismissLoadingDialog();
			return;
		}else{
			String url = Constants.getChuList();
			NetUtils.getInstance().postDataAsynToNet(url, data, new NetUtils.MyNetCall() {
				@Override
				public void success(Call call, Response response) throws IOException {
					dismissLoadingDialog();
					// Reads the response body once as a string; it is then parsed as JSON.
					String result = response.body().string();
					Log.i("code30",result+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
					try {
						JSONObject jsonObject = new JSONObject(result);
						String result_code = jsonObject.getString("result_code");
						// Result codes: "200" carries a data object with paging fields and an item
						// array, "203" logs the user out, and any other code shows the server's
						// msg.
						if("200".equals(result_code)) {
							JSONObject json = new JSONObject(jsonObject.getString("data"));
							current_page = json.getString("current_page");
							last_page = json.getString("last_page");
							JSONArray json2 = json.getJSONArray("data");
							final List<DeliveryEntity> items = new ArrayList<>();
							// The field now points at the new page's list; the adapter is switched
							// to it on the UI thread below.
							list = items;
							// An empty array still replaces the adapter data, so the previous
							// page's rows disappear and a no-data toast is shown.
							if(json2.length()>0){
								for (int i=0;i<json2.length();i++){
									JSONObject object = (JSONObject) json2.get(i);
									DeliveryEntity obj = new DeliveryEntity();
									obj.setMateriel_order(object.getString("materiel_order"));
									obj.setCount(object.getString("count"));
									obj.setNumber(object.getString("number"));
									obj.setType(object.getString("type"));
									obj.setName(object.getString("name"));
									obj.setAdd_time(object.getString("add_time"));

									items.add(obj);
								}
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										myAdapter.setDatas(items);
										myAdapter.notifyDataSetChanged();
									}
								});
							}else{
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										showToast("没有查询到数据");
										myAdapter.setDatas(items);
										myAdapter.notifyDataSetChanged();
									}
								});
							}
						}else if("203".equals(result_code)) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Logout(DeliveryOrderActivity.this);
								}
							});
						}else {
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
					// A transport failure closes the dialog and asks the user to connect to the
					// network.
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

	class MyAdapter extends BaseAdapter{
		private List<DeliveryEntity> list;
		/**
		 * Stores the given list reference as is; notifyDataSetChanged must follow for the view to
		 * refresh.
		 */
		public void setDatas(List<DeliveryEntity> list) {
			this.list = list;
		}
		@Override
		public int getCount() { return this.list.size(); }
		@Override
		public DeliveryEntity getItem(int i) { return this.list.get(i); }
		@Override
		public long getItemId(int i) { return i; }

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			// Reuses the holder stored in the view's tag, so findViewById runs only when a row is
			// first inflated.
			ViewHolder holder = null;
			if(view == null){
				view = View.inflate(getApplicationContext(), R.layout.delivery_item, null);
				holder = new ViewHolder();
				holder.title = (LinearLayout)view.findViewById(R.id.title);
				holder.b_g = (LinearLayout)view.findViewById(R.id.b_g);
				holder.text5 = (TextView)view.findViewById(R.id.text5);
				holder.text6 = (TextView)view.findViewById(R.id.text6);
				holder.text7 = (TextView)view.findViewById(R.id.text7);
				holder.text8 = (TextView)view.findViewById(R.id.text8);
				holder.text9 = (TextView)view.findViewById(R.id.text9);
				view.setTag(holder);
			}else{
				holder = (ViewHolder)view.getTag();
			}
			// Only the first row shows the column header block.
			if(i==0){
				holder.title.setVisibility(View.VISIBLE);
			}else{
				holder.title.setVisibility(View.GONE);
			}
			holder.text5.setText(list.get(i).getName());
			holder.text6.setText(list.get(i).getAdd_time());
			// Type codes: -1 revoked, 0 saved, 1 pending review, 2 approved, 3 review failed, all
			// still not shipped; 4 is approved and shipped. Any other value leaves both labels
			// untouched.
			if("-1".equals(list.get(i).getType())){
				holder.text7.setText("撤销");
				holder.text9.setText("未出库");
			}else if("0".equals(list.get(i).getType())){
				holder.text7.setText("保存");
				holder.text9.setText("未出库");
			}else if("1".equals(list.get(i).getType())){
				holder.text7.setText("待审核");
				holder.text9.setText("未出库");
			}else if("2".equals(list.get(i).getType())){
				holder.text7.setText("审核通过");
				holder.text9.setText("未出库");
			}else if("3".equals(list.get(i).getType())){
				holder.text7.setText("审核失败");
				holder.text9.setText("未出库");
			}else if("4".equals(list.get(i).getType())){
				holder.text7.setText("审核通过");
				holder.text9.setText("出库成功");
			}
			// The listener is set on every bind so that it captures this row's position i.
			holder.text8.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle b = new Bundle();
					b.putString("order",list.get(i).getMateriel_order());
					b.putString("id",Cid);
					openActivity(DeliveryQrcodeActivity.class, b);
				}
			});
			return view;
		}
	}
	class ViewHolder {
		LinearLayout title;
		LinearLayout b_g;
		TextView text5;
		TextView text6;
		TextView text7;
		TextView text8;
		TextView text9;
	}
	/**
	 * Closes the screen, then applies the left-slide exit animation.
	 */
	public void finishAc(View view) {
		finish();
		overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
	}
}
