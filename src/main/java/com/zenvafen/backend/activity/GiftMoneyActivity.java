/*
 * Shows one user's coin-gift records and lets an operator grant that user more coins. onCreate
 * takes the user id from the intent and wires the update button to an amount/remark dialog. The
 * dialog stores price and remark in fields that sendGiveRequest then reads. onResume and each
 * completed grant call sendChargeRecordRequest, which swaps a newly parsed list into the list
 * field on the UI thread for MyAdapter to render. Both requests send the stored secret and user
 * id, and a Constants value equal to "false" blocks the request instead of being used as its URL.
 */
package com.zenvafen.backend.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.GiftMoneyEntity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.CircleTransform;
import com.zenvafen.backend.utils.DateUtils;
import com.zenvafen.backend.utils.NetUtils;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftMoneyActivity extends BaseActivity {
	private TextView mTitle, update;
	/**
	 * id is sent as user_id by both requests; price and remark are only set by the dialog's
	 * confirm button, just before sendGiveRequest reads them.
	 */
	private String id, remark, price;
	private ScrollListView ListView;
	/**
	 * Replaced as a whole on the UI thread after each successful load and never changed in place;
	 * MyAdapter reads whichever list is current.
	 */
	private List<GiftMoneyEntity> list = new ArrayList<>();
	private MyAdapter myAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift_money);
		initView();
	}

	private void initView() {
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("赠币");
		// The intent must carry the "id" extra, because ConcurrentSkipListMap rejects null values
		// and a missing extra would make both requests throw when putting user_id.
		id = getIntent().getStringExtra("id");

		ListView = (ScrollListView) findViewById(R.id.ListView);

		update = (TextView) findViewById(R.id.update);
		update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without this permission no dialog is built, so a grant can only start from the
				// confirm button below.
				if (!Constants.getZf()) {
					showToast("没有该页面权限");
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							GiftMoneyActivity.this);
					View dialogView = View.inflate(GiftMoneyActivity.this,
							R.layout.edit_dialog_m, null);
					builder.setView(dialogView);
					builder.setCancelable(false);
					final EditText text = (EditText) dialogView
							.findViewById(R.id.text);
					final EditText text2 = (EditText) dialogView
							.findViewById(R.id.text2);
					TextView yes = (TextView) dialogView.findViewById(R.id.yes);
					TextView no = (TextView) dialogView.findViewById(R.id.no);
					final AlertDialog dialog = builder.create();
					dialog.show();
					yes.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Only blank input is rejected here; text that is not a number gets
							// through and is caught by parseDouble in sendGiveRequest. The dialog
							// closes in both branches.
							if ("".equals(text.getText().toString().trim())) {
								showToast("请输入正确的赠币金额！");
							} else {
								price = text.getText().toString().trim();
								remark = text2.getText().toString().trim();
								sendGiveRequest();
							}
							dialog.dismiss();
						}
					});
					no.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
			}
		});
	}

	/**
	 * activity回到前台运行时调用
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, including the first start right after onCreate,
		// so the records are always reloaded.
		sendChargeRecordRequest();
	}

	/**
	 * 发送查询赠币记录请求
	 */
	private void sendChargeRecordRequest() {
		showLoadingDialog("正在查询,请稍后...");
		// A skip-list map keeps its keys in sorted order, so the parameters are always iterated
		// alphabetically.
		Map<String, String> params = new ConcurrentSkipListMap<>();
		params.put("secret", getStringSharePreferences("settings", "md5"));
		params.put("user_id", id);
		// The same getter serves as both the permission flag and the endpoint: the string "false"
		// means no access, and any other value is posted to as the URL.
		if ("false".equals(Constants.getGiftCoinLog())) {
			showToast("没有该功能的权限！");
			dismissLoadingDialog();
		} else {
			String url_GiftCoinLog = Constants.getGiftCoinLog();
			NetUtils.getInstance().postDataAsynToNet(url_GiftCoinLog, params,
					new NetUtils.MyNetCall() {
						@Override
						public void success(Call call, Response response)
								throws IOException {
							dismissLoadingDialog();
							String responseStr = response.body().string();
							Log.i("code30", responseStr + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
							JSONObject resObj;
							try {
								resObj = new JSONObject(responseStr);
								// A missing result_code or msg throws JSONException, which is only
								// printed, so the user sees the loading dialog close with no
								// message.
								final String resultCode = resObj.getString("result_code");
								final String message = resObj.getString("msg");
								// 200 carries the records, 203 logs the user out, and any other
								// code shows the server's msg.
								if ("200".equals(resultCode)) {
									JSONArray data = resObj.getJSONArray("data");
									// An empty array only shows a toast; list keeps its previous
									// contents, so older rows stay on screen.
									if (data.length() <= 0) {
										runOnUiThread(new Runnable() {
											public void run() {
												showToast("没有查询到数据");
											}
										});
									} else {
										// A fresh list is built off the UI thread and assigned to
										// this field on the UI thread, where a new adapter reads it
										// through getCount and getView.
										final List<GiftMoneyEntity> newList = new ArrayList<>();
										for (int i = 0; i < data.length(); i++) {
											// Each field is read with getString, so a single
											// missing key throws and the whole batch is dropped,
											// not just that row.
											JSONObject object = (JSONObject) data.get(i);
											GiftMoneyEntity giftMoneyEntity = new GiftMoneyEntity();
											String present_id = object.getString("present_id");
											giftMoneyEntity.setPresent_id(present_id);
											String create_timestamp = object.getString("create_timestamp");
											giftMoneyEntity.setCreate_timestamp(create_timestamp);
											String money = object.getString("money");
											giftMoneyEntity.setMoney(money);
											String nickName = object.getString("nickName");
											giftMoneyEntity.setNickName(nickName);
											String avatarUrl = object.getString("avatarUrl");
											giftMoneyEntity.setAvatarUrl(avatarUrl);
											String phone = object.getString("phone");
											giftMoneyEntity.setPhone(phone);
											String name = object.getString("name");
											giftMoneyEntity.setName(name);
											newList.add(giftMoneyEntity);
										}
										runOnUiThread(new Runnable() {
											public void run() {
												list = newList;
												// A new adapter is attached on each load instead of
												// notifying the old one, which also resets the
												// list's scroll position.
												myAdapter = new MyAdapter();
												ListView.setAdapter(myAdapter);
											}
										});
									}
								} else {
									if ("203".equals(resultCode)) {
										runOnUiThread(new Runnable() {
											public void run() {
												Logout(GiftMoneyActivity.this);
											}
										});
									} else {
										runOnUiThread(new Runnable() {
											public void run() {
												showToast(message);
											}
										});
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void failed(Call call, IOException e) {
							dismissLoadingDialog();
							runOnUiThread(new Runnable() {
								public void run() {
									showToast("请连接网络再进行操作！");
								}
							});
						}
					});
		}
	}

	/**
	 * 发送赠送请求
	 */
	private void sendGiveRequest() {
		showLoadingDialog("正在赠送,请稍后...");
		Map<String, String> params = new ConcurrentSkipListMap<String, String>();
		params.put("secret", getStringSharePreferences("settings", "md5"));
		params.put("user_id", id);
		params.put("remark", remark);
		String money;
		try {
			// Converts the typed amount to hundredths: "12.5" parses to 12.5, moving the point two
			// places gives 1250.0, and the string sent is "1250.0" with its trailing ".0". Text
			// like "NaN" also ends up as NumberFormatException, from BigDecimal.valueOf, and gets
			// the same toast.
			money = "" + BigDecimal.valueOf(Double.parseDouble(price)).movePointRight(2).doubleValue();
		} catch (NumberFormatException e) {
			dismissLoadingDialog();
			showToast("请输入正确的赠币金额！");
			return;
		}
		params.put("money", money);
		params.put("type", "3");

		// The permission check runs only after the loading dialog is shown and the amount is
		// parsed, so it must dismiss that dialog itself.
		if ("false".equals(Constants.getCouponGift())) {
			showToast("没有该功能的权限！");
			dismissLoadingDialog();
		} else {
			String url_giftCoin = Constants.getCouponGift();
			NetUtils.getInstance().postDataAsynToNet(url_giftCoin, params, new NetUtils.MyNetCall() {
				@Override
				public void success(Call call, Response response) throws IOException {
					dismissLoadingDialog();
					String responseStr = response.body().string();
					Log.i("code30", responseStr + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
					JSONObject resObj = null;
					try {
						resObj = new JSONObject(responseStr);
						final String resultCode = resObj.getString("result_code");
						final String message = resObj.getString("msg");
						// Every code except 203, errors included, shows msg and then reloads the
						// records.
						if ("203".equals(resultCode)) {
							runOnUiThread(new Runnable() {
								public void run() {
									Logout(GiftMoneyActivity.this);
								}
							});
						} else {
							runOnUiThread(new Runnable() {
								public void run() {
									showToast(message);
									// The reload shows its own loading dialog, so the records
									// reflect the grant once the server accepts it.
									sendChargeRecordRequest();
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
						public void run() {
							showToast("请连接网络再进行操作！");
						}
					});
				}
			});
		}
	}

	/**
	 * 返回上一个页面
	 */
	public void finishAc(View view) {
		finish();
		// Called after finish so that this exit animation replaces the default transition.
		overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
	}

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public GiftMoneyEntity getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable ids of their own, so the position is used.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row already carries its ViewHolder as a tag, so findViewById runs only
			// once per inflated row.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.gift_money_item, null);
				holder = new ViewHolder();
				holder.adapter_head = (ImageView) convertView.findViewById(R.id.adapter_head);
				holder.money = (TextView) convertView.findViewById(R.id.money);
				holder.adapter_name = (TextView) convertView.findViewById(R.id.adapter_name);
				holder.adapter_phone = (TextView) convertView.findViewById(R.id.adapter_phone);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.people = (TextView) convertView.findViewById(R.id.people);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// JSONObject.getString turns a JSON null into the text "null", so both that and an
			// empty string fall back to the bundled head image.
			if ("".equals(list.get(position).getAvatarUrl()) || "null".equals(list.get(position).getAvatarUrl())) {
				holder.adapter_head.setImageResource(R.mipmap.head);
			} else {
				Picasso.with(GiftMoneyActivity.this)
						.load(list.get(position).getAvatarUrl())
						.transform(new CircleTransform())
						.into(holder.adapter_head);
			}
			holder.adapter_name.setText(list.get(position).getNickName());
			holder.adapter_phone.setText(list.get(position).getPhone());
			holder.people.setText(list.get(position).getName());
			// An empty or "null" amount is shown as zero, so parseDouble never sees either.
			if ("".equals(list.get(position).getMoney()) || "null".equals(list.get(position).getMoney())) {
				holder.money.setText("0天天币");
			} else {
				// The amount is stored in hundredths, matching the grant conversion: "1250"
				// becomes 12.5 and shows as "12.5" followed by the unit text.
				Double money = Double.parseDouble(list.get(position).getMoney());
				money = money / 100;
				holder.money.setText(money + "天天币");
			}
			holder.time.setText(DateUtils.timedate(list.get(position).getCreate_timestamp()));
			return convertView;
		}
	}

	/**
	 * Holds one row's views so that getView can refill a recycled row without looking its children
	 * up again.
	 */
	class ViewHolder {
		ImageView adapter_head;
		TextView money;
		TextView adapter_name;
		TextView adapter_phone;
		TextView time;
		TextView people;
	}
}
