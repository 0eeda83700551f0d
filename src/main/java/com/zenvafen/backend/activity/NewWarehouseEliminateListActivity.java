/*
 * Shows a list of materials waiting to be written off, loaded from a server each time the screen
 * resumes. onResume calls sendQrcodeRequest. That method posts the stored secret to the URL from
 * Constants and parses the reply's "data" array into WarehouseEntity rows. It then hands the new
 * list to MyAdapter through runOnUiThread, and MyAdapter draws one row per entity. Two buttons
 * open the detail list and the scan screen, and coming back from either reloads the data through
 * onResume.
 */
package com.zenvafen.backend.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.WarehouseEntity;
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

/*待核销统计*/
public class NewWarehouseEliminateListActivity extends BaseActivity {

	private TextView mTitle;
	private ScrollListView listView;
	private MyAdapter myAdapter;
	private TextView del;
	/**
	 * Starts empty so MyAdapter.getCount has a list to size before the first response arrives.
	 * Each load replaces it with a new list rather than clearing it.
	 */
	private List<WarehouseEntity> list=new ArrayList<WarehouseEntity>();
	private TextView qrcode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_warehouse_eliminate_list);
		initView();
	}

	private void initView() {
		mTitle=findViewById(R.id.title);
		del=findViewById(R.id.del);
		mTitle.setText("待核销统计");
		listView=(ScrollListView)findViewById(R.id.listView);
		qrcode=findViewById(R.id.qrcode);
		del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(NewWarehouseEliminateInfoListActivity.class);
			}
		});
		qrcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(NewWarehouseEliminateActivity.class);
			}
		});
		myAdapter=new MyAdapter();
		myAdapter.setDatas(list);
		listView.setAdapter(myAdapter);
	}

	/**
	 * The request runs on every resume, not only in onCreate, so returning from the screens opened
	 * by del or qrcode reloads the counts.
	 */
	@Override
	protected void onResume() {
		sendQrcodeRequest();
		super.onResume();
	}

	//获取物料列表数据请求
	private void sendQrcodeRequest() {
		showLoadingDialog("正在加载,请稍后...");
		Map<String, String> paramsMap = new ConcurrentSkipListMap<String, String>();
		// The secret is read from the "settings" preferences under the key "md5" and sent as the
		// only form parameter.
		paramsMap.put("secret", getStringSharePreferences("settings", "md5"));
		// When Constants returns the string "false" for this URL, no request is made and the
		// loading dialog just opened is closed again.
		if ("false".equals(Constants.getSurplusVerifiedList())) {
			dismissLoadingDialog();
			return;
		}
		String url = Constants.getSurplusVerifiedList();
		NetUtils.getInstance().postDataAsynToNet(url, paramsMap, new NetUtils.MyNetCall() {
			@Override
			public void success(Call call, Response response) throws IOException {
				// The dialog is closed before parsing, so it also goes away when the body turns
				// out to be malformed.
				dismissLoadingDialog();
				final String repStr = response.body().string();
				Log.i("code30", repStr + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				try {
					JSONObject jsonObject = new JSONObject(repStr);
					String result_code = jsonObject.getString("result_code");
					if (result_code.equals("200")) {
						//请求成功
						list = new ArrayList<>();//一定要new一个出来，要不然数据是叠加的
						JSONArray array=jsonObject.getJSONArray("data");
						for (int i=0;i<array.length();i++) {
							JSONObject jsonObject1 = (JSONObject) array.get(i);
							WarehouseEntity entity=new WarehouseEntity();
							entity.setMateriel_id(jsonObject1.getString("materiel_id"));
							entity.setMateriel_code(jsonObject1.getString("materiel_code"));
							entity.setMateriel_name(jsonObject1.getString("materiel_name"));
							entity.setSpecifications(jsonObject1.getString("specifications"));
							entity.setCompany(jsonObject1.getString("company"));
							entity.setNumber(jsonObject1.getString("number"));
							entity.setSend_number(jsonObject1.getString("send_number"));
							entity.setVerified_number(jsonObject1.getString("verified_number"));
							// The server's verified_wait value is stored in the entity's stock
							// field, which getView later shows in text9.
							entity.setStock(jsonObject1.getString("verified_wait"));
							list.add(entity);
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Passing the newly built list to the adapter is what makes the
								// refresh visible. notifyDataSetChanged alone would leave the
								// adapter pointing at the old list.
								myAdapter.setDatas(list);
								myAdapter.notifyDataSetChanged();
							}
						});
					}else if ("203".equals(result_code)) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Code 203 ends the session through Logout instead of showing a
								// message.
								Logout(NewWarehouseEliminateListActivity.this);
							}
						});
					}else {
						// Any other code must carry a "msg" field. Without it the JSONException
						// below shows a generic message instead.
						final String msg=jsonObject.getString("msg");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showToast(msg);
							}
						});
					}
				} catch (JSONException e) {
					// A missing key or malformed entry drops the whole response. The previous rows
					// are cleared and a message is shown.
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							list = new ArrayList<>();
							myAdapter.setDatas(list);
							myAdapter.notifyDataSetChanged();
							showToast("数据解析失败");
						}
					});
				}
			}

			@Override
			public void failed(Call call, IOException e) {
				// On a transport failure the current rows stay as they were, and only a toast asks
				// the user to connect.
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
	 * Closes the screen and plays the finish_left_in and finish_left_out animations instead of the
	 * default transition.
	 */
	public void finishAc(View view){
		finish();
		overridePendingTransition(R.anim.finish_left_in,R.anim.finish_left_out);
	}

	/**
	 * Holds the row's views in the convertView tag, so recycled rows skip the findViewById
	 * lookups.
	 */
	class ViewHolder {
		LinearLayout title;//标题
		TextView line1,text5,text6,text7,text8,text9;
	}
	class MyAdapter extends BaseAdapter {
		private List<WarehouseEntity> list;
		/**
		 * Keeps the caller's list by reference, so later changes to that same list show up after
		 * notifyDataSetChanged.
		 */
		public void setDatas(List<WarehouseEntity> list) {
			this.list=list;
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
			// Positions serve as ids because the rows have no stable key.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(), R.layout.wh_receive_list_item3, null);
				viewHolder = new ViewHolder();
				viewHolder.title = (LinearLayout) convertView.findViewById(R.id.title);
				viewHolder.text5 = (TextView) convertView.findViewById(R.id.text5);
				viewHolder.text6 = (TextView) convertView.findViewById(R.id.text6);
				viewHolder.text7 = (TextView) convertView.findViewById(R.id.text7);
				viewHolder.text8 = (TextView) convertView.findViewById(R.id.text8);
				viewHolder.text9 = (TextView) convertView.findViewById(R.id.text9);
				viewHolder.line1 = (TextView) convertView.findViewById(R.id.line1);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The column header and its divider belong only to the first row. The else branch must
			// hide them, because a view recycled from row 0 can be reused at any position.
			if (position==0){
				viewHolder.title.setVisibility(View.VISIBLE);
				viewHolder.line1.setVisibility(View.VISIBLE);
			}else {
				viewHolder.title.setVisibility(View.GONE);
				viewHolder.line1.setVisibility(View.GONE);
			}
			viewHolder.text5.setText(list.get(position).getMateriel_name());
			viewHolder.text6.setText(list.get(position).getSpecifications());
			// Quantity and unit are joined with no separator. For example, send_number "12" and
			// company "箱" display as "12箱".
			viewHolder.text7.setText(list.get(position).getSend_number()+list.get(position).getCompany());
			viewHolder.text8.setText(list.get(position).getVerified_number());
			viewHolder.text9.setText(list.get(position).getStock());
			return convertView;
		}
	}

}
