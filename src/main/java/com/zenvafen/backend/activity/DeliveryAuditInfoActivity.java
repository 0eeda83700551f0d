/*
 * Shows the materials on one delivery order and lets the user approve or reject it. The order id
 * comes in through the launching intent. On creation, one POST fetches the order's material lines
 * and fills a list adapter. Each button then sends a second POST with an audit type, and a reject
 * also carries a typed reason. Both requests share the same secret and order parameters, and both
 * handle the same result codes on their callbacks before touching the UI through runOnUiThread.
 */
package com.zenvafen.backend.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.WarehouseInfoEntity;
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

public class DeliveryAuditInfoActivity extends BaseActivity {
	private TextView mTitle,bt1,bt2;
	/**
	 * Order identifier read from the intent extra "order" and sent as materiel_order in both
	 * requests.
	 */
	private String Cid;
	private ScrollListView listView;
	private MyAdapter myAdapter;
	/**
	 * Replaced wholesale by each successful fetch, so the adapter must be handed the new reference
	 * rather than relying on the one given in initView.
	 */
	private List<WarehouseInfoEntity> list=new ArrayList<>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delivery_audit_info);
		initView();
	}
	private void initView() {
		mTitle=(TextView) findViewById(R.id.title);
		mTitle.setText("审核详情");
		Cid=getIntent().getStringExtra("order");
		listView=(ScrollListView)findViewById(R.id.ListView);
		bt1=(TextView) findViewById(R.id.bt1);
		bt2=(TextView) findViewById(R.id.bt2);
		bt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reject flow: a non-cancelable dialog collects a reason, and it can only be
				// closed through its yes button.
				AlertDialog.Builder b=new AlertDialog.Builder(DeliveryAuditInfoActivity.this);
				View inflate = View.inflate(DeliveryAuditInfoActivity.this,R.layout.edit_dialog_l, null);
				b.setView(inflate);
				b.setCancelable(false);
				final EditText text=(EditText) inflate.findViewById(R.id.text);
				final TextView yes=(TextView) inflate.findViewById(R.id.yes);
				text.setText("");
				final AlertDialog d=b.create();
				d.show();
				yes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog is dismissed in both branches, so a blank or whitespace-only
						// reason shows the toast, closes the dialog and sends nothing.
						if("".equals(text.getText().toString().trim())){
							Toast.makeText(DeliveryAuditInfoActivity.this, "请输入拒绝理由！", Toast.LENGTH_SHORT).show();
						}else{
							// Type "3" is the only type for which sendDelRequest adds the remark
							// parameter.
							sendDelRequest("3", text.getText().toString().trim());
						}
				    	d.dismiss();
					}
				});
			}
		});
		bt2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Approve sends type "2" with an empty content string, which is ignored because no
				// remark is added for this type.
				sendDelRequest("2","");
			}
		});
		// The adapter starts on the empty list so getCount returns zero until the first fetch
		// replaces it.
		myAdapter=new MyAdapter();
		myAdapter.setDatas(list);
		listView.setAdapter(myAdapter);
		sendGetListRequest();
	}

	private void sendGetListRequest() {
		showLoadingDialog("正在查询,请稍后...");
		// A ConcurrentSkipListMap keeps the parameters sorted by key, so materiel_order is
		// iterated before secret.
		Map<String, String> params = new ConcurrentSkipListMap<>();
		params.put("secret", getStringSharePreferences("settings", "md5"));
		params.put("materiel_order",Cid);
		// A configured URL value of "false" means no permission, so the request is dropped after
		// the loading dialog has briefly appeared.
		if("false".equals(Constants.getExamineListDetails())){
			showToast("没有该功能的权限！");
			dismissLoadingDialog();
			return;
		}
		String url = Constants.getExamineListDetails();
		// The callbacks can run off the main thread, so every UI change below is posted with
		// runOnUiThread.
		NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
			@Override
			public void success(Call call, Response response) throws IOException {
				dismissLoadingDialog();
				String result = response.body().string();
				Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				JSONObject obj;
				try {
					obj = new JSONObject(result);
					String message = obj.getString("result_code");
					// The result codes are compared as strings: "200" means success, "203" logs
					// the user out, and any other code shows the server's msg text.
					if ("200".equals(message)) {
						final JSONArray array = obj.getJSONArray("data");
						// An empty data array only shows a toast, and the previous list stays on
						// screen.
						if (array.length() <= 0) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showToast("没有查询到数据");
								}
							});
						} else {
							// Building into a fresh list and handing it over on the UI thread
							// keeps the adapter from seeing a half-filled list during layout.
							list = new ArrayList<WarehouseInfoEntity>();
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj2 = (JSONObject) array.get(i);
								WarehouseInfoEntity ae = new WarehouseInfoEntity();
								ae.setMateriel_code(obj2.getString("materiel_code"));
								ae.setMateriel_name(obj2.getString("materiel_name"));
								ae.setSpecifications(obj2.getString("specifications"));
								ae.setCompany(obj2.getString("company"));
								ae.setNumber(obj2.getString("number"));
								ae.setSend_number(obj2.getString("send_number"));
								ae.setType(obj2.getString("type"));
								ae.setAdmin_name(obj2.getString("name"));
								ae.setCreat_time(obj2.getString("add_time"));
								list.add(ae);
							}
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									myAdapter.setDatas(list);
									myAdapter.notifyDataSetChanged();
								}
							});
						}
					} else if ("203".equals(message)) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Logout(DeliveryAuditInfoActivity.this);
							}
						});
					} else {
						final String message1 = obj.getString("msg");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showToast(message1);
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
	 * Posts the audit decision for the current order, where type is "2" or "3" as the buttons pass
	 * it. On a "200" reply the screen shows msg and closes, so the caller never sees the result
	 * directly.
	 */
	private void sendDelRequest(String type,String content) {
		showLoadingDialog("正在查询,请稍后...");
		Map<String, String> params = new ConcurrentSkipListMap<>();
		params.put("secret", getStringSharePreferences("settings", "md5"));
		params.put("materiel_order",Cid);
		params.put("type",type);
		if("3".equals(type)){
			params.put("remark",content);
		}
		// Same permission convention as the list request, checked against the audit URL instead.
		if("false".equals(Constants.getExamineMateriel())){
			showToast("没有该功能的权限！");
			dismissLoadingDialog();
			return;
		}
		String url = Constants.getExamineMateriel();
		NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
			@Override
			public void success(Call call, Response response) throws IOException {
				dismissLoadingDialog();
				String result = response.body().string();
				Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				JSONObject obj;
				try {
					obj = new JSONObject(result);
					String message = obj.getString("result_code");
					if ("200".equals(message)) {
						final String message1 = obj.getString("msg");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showToast(message1);
								finish();
							}
						});
					} else if ("203".equals(message)) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Logout(DeliveryAuditInfoActivity.this);
							}
						});
					} else {
						final String message1 = obj.getString("msg");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showToast(message1);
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
	 * Closes the screen with a left-side exit animation, and its View parameter fits an onClick
	 * handler.
	 */
	public void finishAc(View v){
		finish();
		overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
	}

	/**
	 * Binds WarehouseInfoEntity rows to recycled item views. getCount reads whatever list setDatas
	 * last stored, so setDatas must be called before the adapter is attached.
	 */
	class MyAdapter extends BaseAdapter{
		private List<WarehouseInfoEntity> list;
		public void setDatas(List<WarehouseInfoEntity> list){
			this.list=list;
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public WarehouseInfoEntity getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions serve as ids, so ids are stable only until the list is replaced.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			// Inflates and caches the child views only when there is no view to recycle. Otherwise
			// it reuses the holder stored in the view's tag.
			if(convertView==null){
				convertView=View.inflate(getApplicationContext(), R.layout.deliveryauditinfo_item, null);
				holder=new ViewHolder();
				holder.title=(LinearLayout) convertView.findViewById(R.id.title);
				holder.b_g=(LinearLayout) convertView.findViewById(R.id.b_g);
				holder.text5=(TextView) convertView.findViewById(R.id.text5);
				holder.text6=(TextView) convertView.findViewById(R.id.text6);
				holder.text7=(TextView) convertView.findViewById(R.id.text7);
				holder.text8=(TextView) convertView.findViewById(R.id.text8);
				holder.text9=(TextView) convertView.findViewById(R.id.text9);
				holder.text10=(TextView) convertView.findViewById(R.id.text10);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			// Only the first row shows the header block. It must be hidden explicitly for other
			// positions because a recycled view may have been row 0 before.
			if(position==0){
				holder.title.setVisibility(View.VISIBLE);
			}else{
				holder.title.setVisibility(View.GONE);
			}
			holder.text5.setText(list.get(position).getMateriel_code());
			holder.text6.setText(list.get(position).getMateriel_name());
			holder.text7.setText(list.get(position).getNumber());
			holder.text8.setText(list.get(position).getSpecifications());
			holder.text9.setText(list.get(position).getAdmin_name());
			holder.text10.setText(list.get(position).getCreat_time());
			return convertView;
		}
		
	}
	/**
	 * Holds the looked-up child views of one row so getView skips repeated findViewById calls.
	 */
	class ViewHolder{
		LinearLayout title,b_g;
		TextView text5,text6,text7,text8,text9,text10;
	}
}
