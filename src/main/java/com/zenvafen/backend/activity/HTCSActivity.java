/*
 * Collects the form fields, posts them with a stored secret to the address from
 * Constants.getOfflineWord(), and handles the JSON reply. On result_code "200" it keeps the
 * returned url in PDFurl and shows a dialog whose confirm button opens WebActivity with it. On
 * "203" it calls Logout. Once either branch has run, and for any other code, the reply's msg is
 * shown as a toast. Network callbacks arrive off the UI thread, so each dialog, toast and logout
 * is posted through runOnUiThread.
 */
package com.zenvafen.backend.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.utils.NetUtils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HTCSActivity extends BaseActivity {
	private EditText name,wyName, frName, phone, num, remark;
	private TextView update;
	/**
	 * Starts empty and is set only by a "200" reply, before the dialog that reads it is built, so
	 * the confirm button always sees the url of the latest reply.
	 */
	private String PDFurl="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_htcs);
		initView();
	}

	private void initView() {
		name = findViewById(R.id.name);
		wyName = findViewById(R.id.wyName);
		frName = findViewById(R.id.frName);
		phone = findViewById(R.id.phone);
		num = findViewById(R.id.num);
		remark = findViewById(R.id.remark);
		update = findViewById(R.id.update);
		update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendSearchRequest();
			}
		});
	}

	private void sendSearchRequest() {

		// The loading dialog is shown before the permission check, so the early return below must
		// dismiss it again.
		showLoadingDialog("正在查询,请稍后...");
		Map<String, String> map = new ConcurrentSkipListMap<>();
		// The secret is read from the "settings" preferences under "md5". Every typed value is
		// trimmed, so spaces the user adds around a field are not sent.
		map.put("secret",getStringSharePreferences("settings","md5"));
		map.put("name_a","示例公司");
		map.put("name_b",wyName.getText().toString().trim());
		map.put("name_f","示例公司");
		map.put("name_f_b",frName.getText().toString().trim());
		map.put("tel","13000000000");
		map.put("lianxi",phone.getText().toString().trim());
		map.put("dw",name.getText().toString().trim());
		map.put("n",num.getText().toString().trim());
		map.put("bz",remark.getText().toString().trim());

        // The value "false" marks the feature as not permitted. Any other value is used as the
        // request address on the next line.
        if ("false".equals(Constants.getOfflineWord())) {
			showToast("没有该功能的权限！");
			dismissLoadingDialog();
			return;
		}

		String getCaptchaPath = Constants.getOfflineWord();
		NetUtils.getInstance().postDataAsynToNet(getCaptchaPath, map, new NetUtils.MyNetCall() {
			public void success(Call call, Response response) throws IOException {
				dismissLoadingDialog();
				// An OkHttp body can be read only once, so it is kept as a string for both logging
				// and parsing.
				String json = response.body().string();
				Log.i("code30", json + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				try {
					JSONObject j= new JSONObject(json);
					// getString throws JSONException when a key is absent. The catch below only
					// prints it, so no toast appears.
					String code=j.getString("result_code");
					final String msg=j.getString("msg");
					if("200".equals(code)){
						// data is read as a string and parsed again. getString also turns a nested
						// object into its text, so either form works.
						JSONObject data=new JSONObject(j.getString("data"));
						PDFurl=data.getString("url");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								AlertDialog.Builder builder = new AlertDialog.Builder(HTCSActivity.this);
								builder.setIcon(R.mipmap.logo);
								// Not cancelable, so the dialog closes only through one of its two
								// buttons.
								builder.setCancelable(false);
								builder.setTitle("合同已生成");
								builder.setMessage("是否去下载合同文件");
								builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent i = new Intent();
										// WebActivity receives the fixed text "PDF" under "url"
										// and the actual link under "info".
										i.putExtra("url", "PDF");
										i.putExtra("info", PDFurl);
										i.setClass(HTCSActivity.this, WebActivity.class);
										startActivity(i);
									}
								});
								builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
								builder.show();

							}
						});

					}else if("203".equals(code)){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Logout(HTCSActivity.this);
							}
						});
					}
					// This runs after the "200" and "203" branches as well, so the toast shows
					// together with the dialog or the logout.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showToast(msg);
						}
					});

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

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
	 * finish() comes first so that overridePendingTransition applies its slide animation to this
	 * exit.
	 */
	public void finishAc(View view) { // 返回
		finish();
		overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
	}
}
