/*
 * Identifies a device for installation, either by scanning a QR code or by typing its number and a
 * remark. Both paths go through `putCodeMsg`, which asks the `getEquiptJudge` endpoint for the
 * confirmed device_id. A scan (type "1") only fills the number field with that id. The next button
 * (type "2") forwards the id and remark: to `ScanBindActivity` with the visit data when flag is
 * "V", otherwise to `CreatEquipmentCommunityActivity` with the id extra. `initView` runs on every
 * resume, re-reading the intent and re-binding views and listeners.
 */
package com.zenvafen.backend.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.VisitListEntity;
import com.zenvafen.backend.entity.VisitListInnerEntity;
import com.zenvafen.backend.qrcode.CaptureActivity;
import com.zenvafen.backend.utils.NetUtils;
import com.zenvafen.backend.utils.StringHelper;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CreatEquipmentActivity extends BaseActivity {

	private TextView mTitle;

	private ImageView qcode;
	private EditText num;
	private EditText remark;
	private TextView next;

	/**
	 * "V" means the screen was opened from a visit and carries `list`/`listV`; any other value,
	 * including null, uses the "id" extra instead.
	 */
	private String flag;
	private VisitListEntity list;
	private List<VisitListInnerEntity> listV;
	
	/**
	 * Set on every resume, so it refers to the instance resumed most recently; cleared when that
	 * instance is destroyed.
	 */
	public static CreatEquipmentActivity instance = null;
	/**
	 * Last scan result, and the value sent to `putCodeMsg` when it is non-empty.
	 */
	private String result;
	private String id;
	/**
	 * Written on the network thread before the UI runnable that reads it is posted.
	 */
	private String device_id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creat_equipment);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Called here rather than in `onCreate`, so returning from the scanner re-runs setup and
		// reassigns all fields and listeners.
		initView();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only if this is still the current instance, so destroying an older instance does
		// not wipe a newer one.
		if (instance == this) {
			instance = null;
		}
	}
	//初始化界面
	private void initView() {
		instance = this;
		mTitle = findViewById(R.id.title);
		mTitle.setText("安装设备");

		Intent in = getIntent();
		flag = in.getStringExtra("flag");
		if ("V".equals(flag)) {
			list = (VisitListEntity) in.getSerializableExtra("list");
			listV = (List<VisitListInnerEntity>) in
					.getSerializableExtra("listV");
		}//V进入此界面
		else {
			id = in.getStringExtra("id");
		}
		

		next = findViewById(R.id.next);
		qcode = findViewById(R.id.qcode);
		num = findViewById(R.id.num);
		remark = findViewById(R.id.remark);

		qcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// From Android 6.0 the camera permission is checked at runtime. When it is not
				// granted, this tap only requests it (request code 0) and does not open the
				// scanner.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					//检查权限（NEED_PERMISSION）是否被授权 PackageManager.PERMISSION_GRANTED表示同意授权
					List<String> permissionList = new ArrayList<>();
					String perm = Manifest.permission.CAMERA;
					if (checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
						permissionList.add(perm);//未授权的权限
						//请求权限方法
						String[] permissions = permissionList.toArray(new String[permissionList.size()]);//将List转为数组
						requestPermissions(permissions, 0);
					}
					else{
						Intent intent = new Intent(CreatEquipmentActivity.this, CaptureActivity.class);
						intent.putExtra("close", "1");
						startActivityForResult(intent, REQUEST_CODE);
					}
				}//判断是否是android6.0以上系统的
				else{
					Intent intent = new Intent(CreatEquipmentActivity.this, CaptureActivity.class);
					intent.putExtra("close", "1");
					startActivityForResult(intent, REQUEST_CODE);
				}
			}
		});

		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//输入设备号
				if ("".equals(num.getText().toString().trim())) {
					Toast.makeText(CreatEquipmentActivity.this, "请输入设备号！", Toast.LENGTH_SHORT).show();
				}
				else if ("".equals(remark.getText().toString().trim())) {
					//输入备注
					Toast.makeText(CreatEquipmentActivity.this, "请输入设备备注！", Toast.LENGTH_SHORT).show();
				}
				else{
					putCodeMsg(num.getText().toString().trim(),"2");
				}
			}//E onClick
		});//E next

	}//E initView

	// 带动画的退出
	public void finishAc(View view) {
		finish();
		overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returned intent is treated as a scan result; neither `requestCode` nor `resultCode`
		// is checked.
		if (data != null) {
			result = data.getStringExtra("result");
			Log.i("code27", result+"========================");
			if (StringHelper.isNullOrEmpty(result)) {
				showToast("未扫描到二维码信息,请您重新扫描");
			} else {
				putCodeMsg(result,"1");
			}
		}
	}
	
/**
 * type "1" is a scanned code whose confirmed id only fills the number field; "2" is a manual entry
 * that continues to the next screen.
 */
private void putCodeMsg(final String codeNum, final String type)
{
		
		Map<String, String> map = new ConcurrentSkipListMap<String, String>();
		map.put("secret", getStringSharePreferences("settings", "md5"));
		map.put("device_id", codeNum);

		// An early return when the feature is not allowed: Constants gives "false" instead of a
		// URL.
		if ("false".equals(Constants.getEquiptJudge())) {
			showToast("没有该功能的权限！");
			dismissLoadingDialog();
			return;
		}
				
		String url = Constants.getEquiptJudge();
		NetUtils.getInstance().postDataAsynToNet(url,map, new NetUtils.MyNetCall() {
			
			@Override
			public void success(Call call, Response response) throws IOException {
				String result = response.body().string();
				Log.i("code27", result+"==============================");
				try {
					JSONObject json = new JSONObject(result);
					String result_code = json.getString("result_code");

					if ("200".equals(result_code)) {

						JSONObject data = new JSONObject(json.getString("data"));
						device_id = data.getString("device_id");
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								if ("1".equals(type)) {
									num.setText(device_id);
								}
								else {
									if ("V".equals(flag)) {
										Bundle bundle = new Bundle();
										bundle.putString("num", device_id);
										// The remark is read when the reply arrives, so edits made
										// while the request was pending are included.
										bundle.putString("remark", remark.getText().toString().trim());
										bundle.putSerializable("list", list);
										bundle.putSerializable("listV", (Serializable) listV);
										openActivity(ScanBindActivity.class,bundle);
									}
									else {
										Bundle bundle = new Bundle();
										bundle.putString("num", device_id);
										bundle.putString("remark", remark.getText().toString().trim());
										bundle.putString("id", id);
										openActivity(CreatEquipmentCommunityActivity.class, bundle);
									}
								}
							}
						});
					}
					else if("203".equals(result_code)) {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Logout(CreatEquipmentActivity.this);
							}
						});
					}
					else
					{
						// Any code other than 200 or 203 shows the server's msg.
						final String msg = json.getString("msg");
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								showToast(msg);		
							}
						});
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed reply or a missing field shows a parse-failure toast instead of
					// failing silently.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							showToast("数据解析失败，请稍后重试");
						}
					});
				}
				
			}
			
			@Override
			public void failed(Call call, IOException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						showToast("网络连接失败，请稍后重试");
					}
				});
			}
		});

		
}//E putCodeMsg

	/**
	 * Request code used to start the scanner.
	 */
	public static final int REQUEST_CODE = 111;

	

}
