/*
 * Shows the details of one verification record, chosen by the "Vid" intent extra. On creation it
 * binds the materials list to an adapter over the shared list field and posts one request with the
 * stored secret and that id. A successful reply is parsed on the callback into material rows,
 * image URLs and header texts. These are then handed to the UI thread, which appends the rows,
 * builds the image grid and fills the header views. Code 203 logs the user out, other codes show
 * the server message, and parse or network failures show a toast.
 */
package com.zenvafen.backend.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.WarehouseEntity;
import com.zenvafen.backend.ui.ScrollGridView;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.NetUtils;
import com.zenvafen.backend.utils.ShowBigPhoto;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewWarehouseEliminateInfoActivity extends BaseActivity {
	private TextView mTitle;
	private ScrollListView listView;
	private MyAdapter myAdapter;
	private TextView name, time, community, number;
	private TextView remark;
	private ScrollGridView grid1;
	private GridViewAddImgesAdpter gridViewAddImgesAdpter;
	/**
	 * One map per image, holding its URL under "path". It is replaced on each 200 reply and read
	 * by both the grid adapter and the grid's click listener.
	 */
	private List<Map<String, Object>> datas = new ArrayList<Map<String,Object>>();
	/**
	 * Backing list of MyAdapter. Rows are appended to it in place, so the adapter sees them once
	 * notifyDataSetChanged runs.
	 */
	private List<WarehouseEntity> list = new ArrayList<WarehouseEntity>();
	/**
	 * The verification id from the intent, sent to the server as verified_id.
	 */
	private String Vid ="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_warehouse_eliminate_info);
		initView();
	}

	private void initView() {

		Vid = getIntent().getStringExtra("Vid");
		mTitle = (TextView)findViewById(R.id.title);
		mTitle.setText("核销记录");
		listView = (ScrollListView) findViewById(R.id.listView);
		remark = (TextView) findViewById(R.id.remark);
		name = (TextView) findViewById(R.id.name);
		time = (TextView) findViewById(R.id.time);
		community = (TextView) findViewById(R.id.community);
		number = (TextView) findViewById(R.id.number);
		grid1 = (ScrollGridView) findViewById(R.id.grid1);

		// setDatas must run before setAdapter, because getCount calls list.size() and the
		// adapter's list starts out null.
		myAdapter = new MyAdapter();
		myAdapter.setDatas(list);
		listView.setAdapter(myAdapter);
		sendGetRequest();
	}

	/**
	 * 获取请求方法
	 */
	private void sendGetRequest(){
		showLoadingDialog("正在加载,请稍后...");
		// A ConcurrentSkipListMap keeps the parameters ordered by key, so secret comes before
		// verified_id.
		Map<String, String> map = new ConcurrentSkipListMap<String, String>();
		map.put("secret", getStringSharePreferences("settings", "md5"));
		map.put("verified_id", Vid);
		// When the URL getter returns "false", the loading dialog is closed and no request is
		// sent.
		if ("false".equals(Constants.getVerifiedMaterielDetails())){
			dismissLoadingDialog();
			return;
		}
		String url  = Constants.getVerifiedMaterielDetails();
		NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
			@Override
			public void success(Call call, Response response) throws IOException {
				dismissLoadingDialog();
				// An OkHttp body can be read only once, so the text is kept in this variable for
				// logging and parsing.
				final String string = response.body().string();
				Log.i("code30", string+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				try {
					JSONObject jsonObject = new JSONObject(string);
					String code = jsonObject.getString("result_code");
					if (code.equals("200")){
						datas = new ArrayList<Map<String, Object>>();
						// The string form of "data" is parsed again, which accepts data sent
						// either as a nested object or as a JSON-encoded string.
						JSONObject data = new JSONObject(jsonObject.getString("data"));
                        final JSONArray array = data.getJSONArray("verified_info");
						// This is read before the emptiness check, so a reply without
						// verified_wire_info fails into the catch and shows the parse-failure
						// toast.
						JSONArray specta = data.getJSONArray("verified_wire_info");
						// With no verified_info entries, only the toast and redraw happen. Wire
						// rows, images and header texts are left unset even if the server sent
						// them.
						if(array.length() <= 0) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showToast("没有查询到数据");
									myAdapter.setDatas(list);
									myAdapter.notifyDataSetChanged();
								}
							});
						}else{
							// Rows are collected in a local list and added on the UI thread, so
							// the adapter's list is only changed there.
							final List<WarehouseEntity> rows = new ArrayList<WarehouseEntity>();
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = (JSONObject) array.get(i);
								WarehouseEntity wh = new WarehouseEntity();
								wh.setMateriel_id(obj.getString("materiel_id"));
								wh.setMateriel_code(obj.getString("materiel_code"));
								wh.setMateriel_name(obj.getString("materiel_name"));
								wh.setSpecifications(obj.getString("specifications"));
								wh.setNumber(obj.getString("number"));
								rows.add(wh);
							}
							// Wire entries are appended after the material entries and get a fixed
							// name instead of one from the reply. For example, 2 materials and 1
							// wire give 3 rows, with the wire last.
							for (int i = 0; i < specta.length(); i++) {
								JSONObject obj = (JSONObject) specta.get(i);
								WarehouseEntity wh = new WarehouseEntity();
								wh.setMateriel_id(obj.getString("materiel_id"));
								wh.setMateriel_code(obj.getString("materiel_code"));
								wh.setMateriel_name("电线");
								wh.setSpecifications(obj.getString("specifications"));
								wh.setNumber(obj.getString("number"));
								rows.add(wh);
							}
							final JSONArray array2 = data.getJSONArray("verified_img");
							for (int i = 0; i < array2.length(); i++) {
								JSONObject obj = (JSONObject) array2.get(i);
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("path", obj.getString("url"));
								datas.add(map);
							}
							// All header values are read before posting, so a missing key lands in
							// the catch here rather than failing on the UI thread.
							final String remark_context = data.getString("remark");
							final String time_data = data.getString("verified_date");
							final String name = data.getString("name");
							final String community_name = data.getString("community_name");
							final String device_number = data.getString("device_number");
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									list.addAll(rows);
									myAdapter.setDatas(list);
									myAdapter.notifyDataSetChanged();

									// A new grid adapter is built over datas on each successful
									// reply.
									gridViewAddImgesAdpter = new GridViewAddImgesAdpter(datas, NewWarehouseEliminateInfoActivity.this);
									grid1.setAdapter(gridViewAddImgesAdpter);
									grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
											// The path is looked up by position in datas, because
											// the grid adapter's getItem returns null.
											new ShowBigPhoto(NewWarehouseEliminateInfoActivity.this, datas.get(position).get("path").toString()).showDetailPhoto();
										}
									});
									// The activity's own name field is qualified with the outer
									// this, because the local final name string shadows it.
									NewWarehouseEliminateInfoActivity.this.name.setText("核销人：" + name);
									remark.setText(remark_context);
									NewWarehouseEliminateInfoActivity.this.time.setText("核销时间：" + time_data);
									community.setText("核销社区：" + community_name);
									number.setText("设备号：" + device_number);
								}
							});
						}
					}else if ("203".equals(code)){
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// Result code 203 hands control to the base class's Logout.
								Logout(NewWarehouseEliminateInfoActivity.this);
							}
						});
					}else{
						// If the reply has no msg, this throws and the parse-failure toast is
						// shown instead.
						final String message = jsonObject.getString("msg");
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								showToast(message);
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
	/**
	 * Adapter for the material rows. It reads whatever list was last passed to setDatas and keeps
	 * no copy of it.
	 */
	class MyAdapter extends BaseAdapter {
		private List<WarehouseEntity> list;
		public void setDatas(List<WarehouseEntity> list) {
			this.list = list;
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public WarehouseEntity getItem(int position) {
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
				convertView = View.inflate(getApplicationContext(), R.layout.wh_receive_item5, null);
				holder = new ViewHolder();
				holder.title = (LinearLayout) convertView.findViewById(R.id.title);
				holder.text5 = (TextView) convertView.findViewById(R.id.text5);
				holder.text6 = (TextView) convertView.findViewById(R.id.text6);
				holder.text7 = (TextView) convertView.findViewById(R.id.text7);
				holder.line1 = (TextView) convertView.findViewById(R.id.line1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Only the first row shows the column header and its divider. Both branches set
			// visibility, because recycled views keep their earlier state.
			if (position==0) {
				holder.title.setVisibility(View.VISIBLE);
				holder.line1.setVisibility(View.VISIBLE);
			}else {
				holder.title.setVisibility(View.GONE);
				holder.line1.setVisibility(View.GONE);
			}
			holder.text5.setText(list.get(position).getMateriel_name());
			holder.text6.setText(list.get(position).getSpecifications());
			holder.text7.setText(list.get(position).getNumber());
			return convertView;
		}
	}
	class ViewHolder {
		LinearLayout title;
		TextView line1,text5,text6,text7;
	}

	/**
	 * Takes a View so it can serve as a click handler. It closes the screen and then swaps in the
	 * left-side transition.
	 */
	public void finishAc(View v) {
		finish();
		//左侧退出动画
		overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
	}
	/**
	 * Grid adapter that shows each URL in datas as an image loaded with Picasso.
	 */
	class GridViewAddImgesAdpter extends BaseAdapter {
		private List<Map<String, Object>> datas;
		private LayoutInflater inflater;
		private Context context;
		public GridViewAddImgesAdpter(List<Map<String, Object>> datas, Context context) {
			this.datas = datas;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		/**
		 * 自定义增加显示数据方法
		 * @param datas
		 */
		public void notifyDataSetChanged(List<Map<String, Object>> datas) {
			// Replaces the backing list first, then redraws from the new one.
			this.datas = datas;
			notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId carry no data, so callers must index datas directly, as the
			// click listener does.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inside this adapter, ViewHolder refers to the nested class below, not the activity's
			// row holder.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida,
						parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			//图片加载
			Picasso.with(context).load(datas.get(position).get("path").toString()).into(holder.ivimage);
			// The delete button from the shared cell layout is hidden in every cell.
			holder.btdel.setVisibility(View.GONE);



			return convertView;
		}


		public class ViewHolder {
			public final ImageView ivimage;
			public final Button btdel;
			public final View root;

			public ViewHolder(View root) {
				ivimage = (ImageView) root.findViewById(R.id.iv_image);
				btdel = (Button) root.findViewById(R.id.bt_del);
				this.root = root;
			}

		}

	}
}
