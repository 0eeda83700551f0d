/*
 * Lets a user set an order id and a material, scan new QR codes for that material, and submit the
 * scanned codes to the server. The public statics Oid and warehouseEntity carry those choices
 * between screens: onResume shows them and onDestroy resets them. Each scan comes back through
 * onActivityResult and is checked by sendQrcodeRequest; on success it is appended to list, which
 * MyAdapter shares by reference and shows as deletable rows. The submit button needs an order and
 * at least one row, then sendOperationInfoRequest groups the rows by material and posts them; a
 * 200 reply closes the screen and 203 logs the user out.
 */
package com.zenvafen.backend.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.WarehouseEntity;
import com.zenvafen.backend.qrcode.CaptureActivity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.NetUtils;
import com.zenvafen.backend.utils.StringHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewWarehouseReplaceActivity extends BaseActivity {
	private TextView mTitle;//标题
	private TextView name;//名称
	private TextView type;//类型
	private TextView select1;//选择领料单
	private TextView select2;//选择需要交换的物料
	private TextView number;//编号
	private ImageView qrcode1;
	private ScrollListView listView;
	/**
	 * Public and static, and this class only ever resets it, so its value is assigned elsewhere.
	 * onResume copies it into name, the select2 screen receives it in a bundle, and submit sends
	 * it as materiel_order.
	 */
	public static String Oid = "";
	private TextView update;//提交

	private MyAdapter myAdapter;

	/**
	 * onActivityResult ignores any result that does not carry this request code.
	 */
	public static final int REQUEST_CODE = 111;

	/**
	 * Scratch grouping used only by submit, mapping a material id to its scanned rows; it is
	 * cleared at the start of each submit.
	 */
	private Map<String, List<WarehouseEntity>> map = new HashMap<String, List<WarehouseEntity>>();

	/**
	 * Text of the latest scan, set in onActivityResult and sent by sendQrcodeRequest.
	 */
	private String code = "";

	/**
	 * Rows to submit. The adapter holds this same list object, so scans added here and rows
	 * deleted in the adapter both change what is submitted.
	 */
	private List<WarehouseEntity> list = new ArrayList<>();

	/**
	 * Static and shared, so it holds across screens. It is the chosen material; each scan adds a
	 * new row with its id and name and the newly read code.
	 */
	public static WarehouseEntity warehouseEntity = new WarehouseEntity();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_warehouse_replace);
		initView();
	}

	private void initView() {
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("更换物料码");
		name = (TextView) findViewById(R.id.name);
		type = (TextView) findViewById(R.id.type);
		select1 = (TextView) findViewById(R.id.select1);
		select2 = (TextView) findViewById(R.id.select2);
		number = (TextView) findViewById(R.id.number);
		update = (TextView) findViewById(R.id.update);
		qrcode1 = (ImageView) findViewById(R.id.qrcode1);

		listView = (ScrollListView) findViewById(R.id.listView);

		myAdapter = new MyAdapter();
		myAdapter.setDatas(list);
		listView.setAdapter(myAdapter);

		// 选择领料单
		select1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(NewWarehouseReplaceSelect1Activity.class);
			}
		});
		
		
		// 选择需要交换的物料
		select2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 选择需要交换的物料
				Bundle bundle = new Bundle();
				bundle.putString("Oid", Oid);
				openActivity(NewWarehouseReplaceSelect2Activity.class, bundle);

			}
		});

		//二维码扫描
		qrcode1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On Android 6.0 and up the camera permission is checked at runtime; when it is
				// missing, this tap only asks for it and does not open the scanner.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					List<String> reqPermissionsList = new ArrayList<>();
					if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
						reqPermissionsList.add(Manifest.permission.CAMERA);
						String[] permissions = new String[reqPermissionsList.size()];
						requestPermissions(reqPermissionsList.toArray(permissions), 0);
					} else {
						Intent openCameraIntent = new Intent(NewWarehouseReplaceActivity.this, CaptureActivity.class);
						openCameraIntent.putExtra("close", "1");
						startActivityForResult(openCameraIntent, REQUEST_CODE);
					}
				} else {
					Intent openCameraIntent = new Intent(NewWarehouseReplaceActivity.this, CaptureActivity.class);
					openCameraIntent.putExtra("close", "1");
					startActivityForResult(openCameraIntent, REQUEST_CODE);
				}
			}
		});

		//提交
		update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// name shows Oid (set in onResume), so blank text means no order has been set.
				if ("".equals(name.getText().toString().trim())) {
					showToast("请选择领料单！");
					return;
				}

				//物料码
				if (list.size() <= 0) {
					showToast("请添加需要更换二维码的物料！");
					return;
				}

				sendOperationInfoRequest();
			}
		});

	}

	@Override
	protected void onResume() {
		// Runs each time the screen returns to the front, so values put into the statics while
		// another screen was open appear here.
		name.setText(Oid);
		// The name is written only when it exists, so a fresh entity leaves the previous text in
		// place.
		if (warehouseEntity.getMateriel_name() != null) {
			type.setText(warehouseEntity.getMateriel_name());
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Resetting the statics stops a later visit from starting with this visit's order and
		// material.
		Oid = "";
		warehouseEntity = new WarehouseEntity();
		super.onDestroy();
	}
	
	// 提交
	private void sendOperationInfoRequest() {
		Map<String, String> parmas = new ConcurrentSkipListMap<String, String>();
		parmas.put("secret", getStringSharePreferences("settings", "md5"));

		// 按物料分组
		map.clear();
		for (int i = 0; i < list.size(); i++) {
			if (map.get(list.get(i).getMateriel_id()) == null) {
				List<WarehouseEntity> list2 = new ArrayList<>();
				list2.add(list.get(i));
				map.put(list.get(i).getMateriel_id(), list2);
			} else {
				map.get(list.get(i).getMateriel_id()).add(list.get(i));
			}
		}
		JSONArray arrayChange = new JSONArray();
		Set<String> set = map.keySet();
		for (String key : set) {
			JSONObject object = new JSONObject();
			List<WarehouseEntity> list2 = map.get(key);
			JSONArray array = new JSONArray();
			for (int i = 0; i < list2.size(); i++) {
				JSONObject json = new JSONObject();
				// If a put throws, the error is only printed, that row is left out, and the rest
				// is still sent.
				try {
					json.put("name", "");
					json.put("code", list2.get(i).getCode_id());
					json.put("category", list2.get(i).getMateriel_name());
					array.put(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			try {
				object.put("materiel_id", key);
				object.put("new_code", array);
				arrayChange.put(object);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		parmas.put("change_info", arrayChange.toString());
		parmas.put("materiel_order", Oid);
		String url = "";
		// A value of "false" from the endpoint getter counts as no permission, so the user gets a
		// toast and no request is made.
		if ("false".equals(Constants.getChangeMateriel())){
			showToast("没有该功能的权限！");
			dismissLoadingDialog();
			return;
		} else {
			url = Constants.getChangeMateriel();
		}
		NetUtils.getInstance().postDataAsynToNet(url, parmas, new NetUtils.MyNetCall() {
			@Override
			public void success(Call call, Response response) throws IOException {
				dismissLoadingDialog();
				String result = response.body().string();
				Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				try {
					JSONObject object = new JSONObject(result);
					String code = object.getString("result_code");
					final String msg = object.getString("msg");
					// A 200 reply shows the server message and closes the screen, 203 logs out,
					// and any other code only shows msg.
					if ("200".equals(code)) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showToast(msg);
								finish();
							}
						});
					} else if ("203".equals(code)){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Logout(NewWarehouseReplaceActivity.this);
							}
						});
					} else {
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

	// 二维码扫描
	private void sendQrcodeRequest() {
		// Every scan is tied to the chosen material, so a scan made before one is chosen is
		// dropped.
		if (warehouseEntity.getMateriel_id() == null) {
			showToast("请选择需要交换的物料！");
			return;
		}
		showLoadingDialog("正在扫码,请稍后...");
		Map<String, String> parmas = new ConcurrentSkipListMap<String, String>();
		parmas.put("secret", getStringSharePreferences("settings", "md5"));
		parmas.put("code", code);
		// ConcurrentSkipListMap rejects null, so a material must be chosen before this runs.
		parmas.put("materiel_id", warehouseEntity.getMateriel_id());
		String url = "";
		// Unlike submit, a "false" endpoint here returns without any toast after hiding the
		// dialog.
		if ("false".equals(Constants.getVerifyQrCode())){
			dismissLoadingDialog();
			return;
		} else {
			url = Constants.getVerifyQrCode();
		}
		NetUtils.getInstance().postDataAsynToNet(url, parmas, new NetUtils.MyNetCall() {
			@Override
			public void success(Call call, Response response) throws IOException {
				dismissLoadingDialog();
				String result = response.body().string();
				Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				try {
					JSONObject object = new JSONObject(result);
					if (object.getString("result_code").equals("200")){
						String data = object.getString("data");
						// The duplicate check compares the server's returned data, not the raw
						// scan, with each row's code_id. If data is "x1" and a row already holds
						// "x1", nothing is added and a toast says the code is bound.
						boolean isHas = false;
						for (int i = 0; i < list.size(); i++) {
							if (data.equals(list.get(i).getCode_id())) {
								isHas = true;
							}
						}
						if (isHas) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showToast("二维码已绑定！");
								}
							});
						} else {
							// The new row copies its id and name from the current selection. Rows
							// scanned under different materials keep their own material and are
							// grouped apart on submit.
							final WarehouseEntity entity = new WarehouseEntity();
							entity.setMateriel_id(warehouseEntity.getMateriel_id());
							entity.setMateriel_name(warehouseEntity.getMateriel_name());
							entity.setCode_id(data);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// The add runs on the UI thread because the adapter reads the
									// list there.
									list.add(entity);
								}
							});
						}
						// Runs on every 200 reply, duplicates included. It is queued after the
						// add, so the refresh sees the new row.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								myAdapter.setDatas(list);
								myAdapter.notifyDataSetChanged();
							}
						});
					} else if("203".equals(object.getString("result_code"))) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Logout(NewWarehouseReplaceActivity.this);
							}
						});
					} else {
						final String msg = object.getString("msg");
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null Intent is ignored without any message.
		if ((requestCode == REQUEST_CODE) && (data != null)) {
			code = data.getStringExtra("result");
			Log.i("code27", code + "========================");
			if (StringHelper.isNullOrEmpty(code)) {
				showToast("未扫描到二维码信息,请您重新扫描");
			} else {
				sendQrcodeRequest();
			}
		}
	}

	/**
	 * Takes a View so it can serve as an onClick handler, and plays a custom exit animation after
	 * finish.
	 */
	public void finishAc(View view) {
		this.finish();
		overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
	}

	/**
	 * Lists the scanned rows, each with a delete control. It holds the activity's own list, so
	 * every change made by either side is visible to both.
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
		public WarehouseEntity getItem(int i) {
			return list.get(i);
		}

		@Override
		public long getItemId(int i) {
			// The row position doubles as the id.
			return i;
		}


		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(), R.layout.meter_equipment_item, null);
				viewHolder = new ViewHolder();
				viewHolder.number = (TextView) convertView.findViewById(R.id.number);
				viewHolder.del = (TextView) convertView.findViewById(R.id.del);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Example: position 0 with code "X" and name "N" shows "新物料1", then "X", then "N",
			// separated by runs of spaces.
			viewHolder.number.setText("新物料"+(position+1)+"        "+list.get(position).getCode_id()+"        "+list.get(position).getMateriel_name());

			viewHolder.del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This removes the row from the shared list, so it also drops out of the next
					// submit. The full refresh rebinds every row, which keeps each captured
					// position current.
					list.remove(position);
					myAdapter.setDatas(list);
					myAdapter.notifyDataSetChanged();
				}
			});

			return convertView;
		}
	}
	/**
	 * Stored in the row's tag so a recycled row can reuse its two views without calling
	 * findViewById again.
	 */
	class ViewHolder {
		public TextView number;
		public TextView del;
	}

}
