/*
 * Shows a signed contract's details and lets the user confirm it with the server. The contract
 * (`listT`), the visit (`list`) and its inner list (`listV`) arrive as intent extras. The text
 * views are filled from the contract, and the contract's image URLs become list rows; tapping a
 * row's text opens the image in a dialog through Picasso. The update button posts the stored
 * secret, the contract id and the visit id. Reply code 201 stores the returned task id on the
 * visit and asks whether to go on to creating a community with `list` and `listV`. Reply code 203
 * logs the user out.
 */
package com.zenvafen.backend.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.ContractEntity;
import com.zenvafen.backend.entity.VisitListEntity;
import com.zenvafen.backend.entity.VisitListInnerEntity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.NetUtils;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ContractInfoActivity extends BaseActivity {


	private TextView mTitle;

	private TextView sale;
	private TextView start;
	private TextView wyName;
	private TextView frName;
	private TextView lxName;
	private TextView phone;
	private TextView year;
	private TextView num;
	private TextView remark;
	private ScrollListView rightListView;
	private MyAdapter2 myAdapter2;
	/**
	 * Contract read from the "listT" extra. `initView`, the adapter and the request all
	 * dereference it, so the extra must be present and non-null.
	 */
	private ContractEntity listT;
	/**
	 * Holds the most recently opened image dialog. The image's click handler dismisses whatever
	 * this field holds when it runs.
	 */
	private Dialog dia;
	private TextView invoice;

	/**
	 * Visit whose `visit_id` is sent as `task_id`. On a 201 reply it is overwritten with the
	 * server's `task_id` before the visit is forwarded.
	 */
	private VisitListEntity list;
	/**
	 * Never read here, only forwarded unchanged to the next screen.
	 */
	private List<VisitListInnerEntity> listV;
	private TextView update;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contract_info);
		initView();
	}

	private void initView() {

		mTitle = findViewById(R.id.title);
		mTitle.setText("合同签约");

		Intent in = getIntent();
		listT = (ContractEntity) in.getSerializableExtra("listT");
		list = (VisitListEntity) in.getSerializableExtra("list");
		// Unchecked cast: the list's element type is not checked at runtime, so whatever list was
		// stored under "listV" is accepted.
		listV = (List<VisitListInnerEntity>) in.getSerializableExtra("listV");

		sale = findViewById(R.id.sale);
		update = findViewById(R.id.update);
		start = findViewById(R.id.start);
		wyName = findViewById(R.id.wyName);
		frName = findViewById(R.id.frName);
		lxName = findViewById(R.id.lxName);
		phone = findViewById(R.id.phone);
		year = findViewById(R.id.year);
		num = findViewById(R.id.num);
		remark = findViewById(R.id.remark);

		rightListView = findViewById(R.id.rightListView);

		invoice = findViewById(R.id.invoice);

		// Only "1" shows self-operated (自营); any other value, including null, shows sold (卖出).
		if ("1".equals(listT.getIs_sell())) {
			sale.setText("自营");
		} else {
			sale.setText("卖出");
		}
		wyName.setText(listT.getParty_name());
		frName.setText(listT.getParty_legal());
		lxName.setText(listT.getParty_contact());
		phone.setText(listT.getParty_contac_phone());
		start.setText(listT.getSign_time());
		year.setText(listT.getContract_time());
		num.setText(listT.getSign_equipt_num());
		remark.setText(listT.getRemark());
		// Invoice codes "0" to "3" map to unconfirmed, special, ordinary and no invoice; any other
		// value leaves the view's layout text unchanged.
		if ("0".equals(listT.getInvoice()))
			invoice.setText("未确认");
		if ("1".equals(listT.getInvoice()))
			invoice.setText("专票");
		if ("2".equals(listT.getInvoice()))
			invoice.setText("普票");
		if ("3".equals(listT.getInvoice()))
			invoice.setText("无票");

		myAdapter2 = new MyAdapter2();
		rightListView.setAdapter(myAdapter2);

		update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				sendSearchRequest();
			}
		});

	}

	// 带动画的退出
	public void finishAc(View view) {
		finish();
		overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
	}

	public class MyAdapter2 extends BaseAdapter {

		@Override
		public int getCount() {
			// One row per contract image URL, so an empty array gives an empty list.
			return listT.getContract_img().length;
		}

		@Override
		public String getItem(int position) {
			return listT.getContract_img()[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder wholder;
			// Inflates and tags a holder only for new rows; recycled rows reuse the holder stored
			// in their tag.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.phone_upload_item, null);
				wholder = new ViewHolder();
				wholder.iv = convertView.findViewById(R.id.iv);
				wholder.type = convertView.findViewById(R.id.type);
				wholder.time = convertView.findViewById(R.id.time);
				wholder.doing = convertView.findViewById(R.id.doing);
				wholder.fail = convertView.findViewById(R.id.fail);
				wholder.finish = convertView.findViewById(R.id.finish);
				convertView.setTag(wholder);
			} else {
				wholder = (ViewHolder) convertView.getTag();
			}
			// Every visibility is set on each bind, so a recycled row never keeps a previous row's
			// state. Each row shows only its URL text and the finished marker.
			wholder.iv.setVisibility(View.GONE);
			wholder.type.setVisibility(View.GONE);
			wholder.time.setText(listT.getContract_img()[position]);
			wholder.doing.setVisibility(View.INVISIBLE);
			wholder.fail.setVisibility(View.GONE);
			wholder.finish.setVisibility(View.VISIBLE);

			// A new listener is set on every bind, so it captures this row's current position
			// rather than that of the row the view was recycled from.
			wholder.time.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dia = new Dialog(context, R.style.edit_AlertDialog_style);
					dia.setContentView(R.layout.phone_dialog);
					ImageView image = dia.findViewById(R.id.img);
					Picasso.with(ContractInfoActivity.this)
							.load(listT.getContract_img()[position]).into(image);
					dia.setCanceledOnTouchOutside(true);
					Window w = dia.getWindow();
					WindowManager.LayoutParams lp = w.getAttributes();
					// Offsets the dialog 40 pixels down from its gravity position;
					// `onWindowAttributesChanged` pushes the edited params to the window.
					lp.x = 0;
					lp.y = 40;
					dia.onWindowAttributesChanged(lp);
					image.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dia.dismiss();
						}
					});
					dia.show();
				}
			});
			return convertView;
		}
	}

	class ViewHolder {
		public ImageView iv;
		public TextView type;
		public TextView time;
		public TextView doing;
		public TextView fail;
		public TextView finish;
	}
	private void sendSearchRequest()
	{
		// The loading dialog is shown before the permission check, so the early return below must
		// dismiss it.
		showLoadingDialog("正在查询,请稍后...");

		
		// The skip-list map keeps keys sorted, so parameters are ordered contract_id, secret,
		// task_id.
		Map<String,String> map = new ConcurrentSkipListMap<>();
		map.put("secret", getStringSharePreferences("settings", "md5"));
		map.put("contract_id", listT.getContract_id());
		map.put("task_id", list.getVisit_id());
		
		
    	// Constants gives the string "false" instead of a URL when the user lacks this feature;
    	// the request is then never sent.
    	if ("false".equals(Constants.getSelectExistContract())) {
			showToast("没有该功能的权限！");
			dismissLoadingDialog();
			return;
		}
		
		String url= Constants.getSelectExistContract();
		NetUtils.getInstance().postDataAsynToNet(url,map, new NetUtils.MyNetCall() {
			
			@Override
			public void success(Call call, Response response) throws IOException {
			
				dismissLoadingDialog();
				
				// Runs on the network callback thread, so every UI change below is posted through
				// `runOnUiThread`.
				String result = response.body().string();
				
				Log.i("code30", result+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				
				try {
					JSONObject json = new JSONObject(result);
					String result_code = json.getString("result_code");

					if ("201".equals(result_code)) {
						
						// "data" is read as a string and parsed again, so it is expected to hold a
						// JSON object.
						JSONObject data = new JSONObject(json.getString("data"));
						// The visit now carries the new task id, which the "yes" button forwards
						// to `CreatCommunityERPActivity`.
						list.setVisit_id(data.getString("task_id"));
						
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// 弹框提示
								AlertDialog.Builder builder = new AlertDialog.Builder(ContractInfoActivity.this);
								builder.setIcon(R.mipmap.logo);
								// Not cancelable: the user must choose. Either button finishes
								// this screen; "yes" first opens the community screen.
								builder.setCancelable(false);
								builder.setTitle("合同签订成功");
								builder.setMessage("是否去创建社区！");

								builder.setPositiveButton("是",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface arg0, int arg1) {
												Bundle bundle = new Bundle();
												bundle.putSerializable("list", list);
												bundle.putSerializable("listV", (Serializable) listV);
												openActivity(CreatCommunityERPActivity.class,bundle);
												finish();
											}
										});
								builder.setNegativeButton("否",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												finish();
												dialog.dismiss();
											}
										});
								builder.show();
							}
						});
					}
					else if ("203".equals(result_code)) {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Logout(ContractInfoActivity.this);
							}
						});
					}
					
					
					// Reached for every parsed reply, including 201 and 203, so the server's msg
					// is always toasted. A missing "msg" throws a `JSONException` and only prints
					// the stack trace.
					final String msg = json.getString("msg");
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
			
			@Override
			public void failed(Call call, IOException e) {
				// On failure the loading dialog is dismissed and a "connect to the network" toast
				// is shown.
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
