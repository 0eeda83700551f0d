/*
 * Drives a screen that creates a payee or shows an existing one, as either a company (tax and bank
 * fields) or an individual whose settlement type is a bank account chosen from a server list or an
 * account looked up by phone. initView wires all listeners, loads the shared upload queue from
 * PhoneCache, fetches the bank list, and in "m" mode fetches the payee and locks the form. The
 * submit button validates the visible fields in a fixed order, then posts a create or modify form.
 * Photos flow from a picker dialog through camera or gallery, a background compression thread and
 * the handler into datas2 or datas3, chosen by flagP. After a create succeeds, each photo is
 * appended to listPhone, persisted and uploaded, and upload callbacks update entries by index.
 * Network callbacks run off the main thread and post view work with runOnUiThread.
 */
package com.zenvafen.backend.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.BankEntity;
import com.zenvafen.backend.entity.PayeeEntity;
import com.zenvafen.backend.entity.PhoneEntity;
import com.zenvafen.backend.entity.WxEntity;
import com.zenvafen.backend.ui.ScrollGridView;
import com.zenvafen.backend.utils.CircleTransform;
import com.zenvafen.backend.utils.NetUtils;
import com.zenvafen.backend.utils.PhoneCache;
import com.zenvafen.backend.utils.StringHelper;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreatPayeeActivity extends BaseActivity {
	//判断是修改还是创建收款人 c:创建收款人, m:修改收款人
	private String flag;
	/**
	 * Payee id taken from the "payee_id" extra in "m" mode; sendModifyPayeeRequest sends it, while
	 * the create callback uses its own local of the same name.
	 */
	private String Pid;

	/**
	 * Company fields: they are read and validated only while payTo1 is checked, and the detail
	 * load fills and locks them for a payee whose clear_form is "0".
	 */
	private EditText name;
	private EditText nsrNum;
	private EditText bank;
	private EditText bankNum;
	private EditText address;
	/**
	 * Individual fields; skNum holds the account number for type1 and type3, but for type2 it only
	 * shows the nickname from the lookup, and submission sends the openid from listWx instead.
	 */
	private EditText name2;
	private EditText phone;
	private EditText skNum;
	private EditText remark;
	private EditText userCode;

	private TextView title, bank3, update;
	private ImageView Wx_img;

	private RadioGroup payTo, type;
	private RadioButton payTo1, payTo2, type1, type2, type3;
	private RelativeLayout rl_bank, rl1, rl2, rl5;

	/**
	 * Each grid is backed by its own list (datas2, datas3), which the create path requires to be
	 * non-empty for non-type1 individuals.
	 */
	private ScrollGridView grid2, grid3;//身份证正反面

	private PayeeEntity payeeEntity;

	/**
	 * Both adapters get maxImages 2, which through getCount lets each grid hold exactly one photo.
	 */
	private GridViewAddImgesAdpter gridViewAddImgesAdpter2, gridViewAddImgesAdpter3;
	private List<Map<String, Object>> datas2, datas3;

	/**
	 * Kept as a field so the option listeners created in showdialog can dismiss the same dialog
	 * before starting the camera or gallery.
	 */
	private Dialog dialog;

	/**
	 * Upload queue shared with PhoneCache: it is appended on the UI thread and its flags are
	 * changed from OkHttp threads, so every access in this class holds its monitor. An entry's
	 * index is fixed when it is appended.
	 */
	private List<PhoneEntity> listPhone;
	/**
	 * Null until the first lookup succeeds, then a one-element list; shortening the phone under
	 * type2 replaces it with an empty list. Validation and both submit paths read element 0.
	 */
	private List<WxEntity> listWx;

	/**
	 * listBank and arraybank are filled together by sendBankRequest, so index k names the same
	 * bank in both; countBank is the index last picked in the dialog and selects the bank_id sent
	 * to the server.
	 */
	private List<BankEntity> listBank;
	private String[] arraybank;
	private int countBank;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creat_payee);
		//有些机型拍照上传图片出现file.EXPOSED预期，来自Uri @ android.net.Uri.checkFileUriExposed
		initPhotoError();

		initView();
	}

	private void initView() {
		List<PhoneEntity> listPhone1;
		try {
			// A cached list that fails to load falls back to an empty list, so later appends and
			// synchronized blocks never see null.
			listPhone1 = PhoneCache.getData(getApplicationContext());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			listPhone1 = null;
		} catch (InstantiationException e) {
			e.printStackTrace();
			listPhone1 = null;
		}
		if (listPhone1 != null) {
			listPhone = listPhone1;
		} else {
			listPhone = new ArrayList<>();
		}

		title = (TextView) findViewById(R.id.title);
		title.setText("收款人详情");

		Intent intent = getIntent();
		// Only "c" takes the create path on submit; any other value, null included, takes the
		// modify path, and only "m" loads an existing payee.
		flag = intent.getStringExtra("flag");

		Wx_img = (ImageView) findViewById(R.id.Wx_img);

		payTo = (RadioGroup) findViewById(R.id.payTo);
		type = (RadioGroup) findViewById(R.id.type);

		payTo1 = (RadioButton) findViewById(R.id.payTo1);
		payTo2 = (RadioButton) findViewById(R.id.payTo2);
		type1 = (RadioButton) findViewById(R.id.type1);
		type2 = (RadioButton) findViewById(R.id.type2);
		type3 = (RadioButton) findViewById(R.id.type3);

		rl1 = (RelativeLayout) findViewById(R.id.rl);
		rl2 = (RelativeLayout) findViewById(R.id.rl2);
		rl5 = (RelativeLayout) findViewById(R.id.rl5);
		rl_bank = (RelativeLayout) findViewById(R.id.rl_bank);

		update = (TextView) findViewById(R.id.update);

		name = (EditText) findViewById(R.id.name);
		nsrNum = (EditText) findViewById(R.id.nsrNum);
		bank = (EditText) findViewById(R.id.bank);
		bankNum = (EditText) findViewById(R.id.bankNum);
		address = (EditText) findViewById(R.id.address);

		name2 = (EditText) findViewById(R.id.name2);
		phone = (EditText) findViewById(R.id.phone);
		skNum = (EditText) findViewById(R.id.skNum);

		userCode = (EditText) findViewById(R.id.userCode);
		remark = (EditText) findViewById(R.id.remark);

		bank3 = (TextView) findViewById(R.id.bank3);

		grid2 = (ScrollGridView) findViewById(R.id.grid2);
		grid3 = (ScrollGridView) findViewById(R.id.grid3);

		// The lookup starts exactly when the phone reaches 11 characters with type2 checked. Any
		// other length under type2 clears the result, avatar and nickname, so a result for an
		// earlier number can't be submitted.
		phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				int length = charSequence.length();
				if (length == 11) {
					if (type2.isChecked()) {
						sendWxRequest();
					}
				} else {
					if (type2.isChecked()) {
						listWx = new ArrayList<>();
						Wx_img.setImageResource(R.mipmap.logo_app);
						skNum.setText("");
					}
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

		// payTo1 shows the company block and hides rl2 and rl5; payTo2 shows rl2 but leaves rl5 as
		// the type listener last set it.
		payTo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				switch (i) {
					case R.id.payTo1://企业
						rl1.setVisibility(View.VISIBLE);
						rl2.setVisibility(View.GONE);
						rl5.setVisibility(View.GONE);
						break;
					case R.id.payTo2://个人
						rl1.setVisibility(View.GONE);
						rl2.setVisibility(View.VISIBLE);
						break;
					default:
						break;
				}
			}
		});
		type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				// type1 and type3 re-enable and clear skNum for manual entry; type2 disables it
				// because the lookup fills it.
				switch (i) {
					case R.id.type1:
						rl_bank.setVisibility(View.VISIBLE);
						skNum.setText("");
						skNum.setEnabled(true);

						Wx_img.setVisibility(View.INVISIBLE);
						rl5.setVisibility(View.GONE);
						break;
					case R.id.type2:
						// With no phone there is nothing to look up: type2 is unchecked and
						// isSelect becomes "1", which makes type2 validation refuse to submit
						// until a later successful type2 selection resets it.
						if ("".equals(phone.getText().toString().trim())) {
							showToast("请先填写收款人电话！");
							skNum.setEnabled(true);
							type2.setChecked(false);
							isSelect="1";
						}else{
							// The lookup starts before skNum is cleared here; its result arrives
							// later on the UI thread and overwrites skNum with the nickname.
							sendWxRequest();
							type2.setChecked(true);
							skNum.setText("");
							skNum.setEnabled(false);
							rl_bank.setVisibility(View.GONE);
							Wx_img.setVisibility(View.VISIBLE);

							//判断修改还是创建收款人
							if ("c".equals(flag)) {
								rl5.setVisibility(View.VISIBLE);
							} else {
								rl5.setVisibility(View.GONE);
							}
							isSelect="0";
						}
						break;
					case R.id.type3:
						rl_bank.setVisibility(View.VISIBLE);
						skNum.setText("");
						skNum.setEnabled(true);

						Wx_img.setVisibility(View.INVISIBLE);
						if ("c".equals(flag)) {
							rl5.setVisibility(View.VISIBLE);
						} else {
							rl5.setVisibility(View.GONE);
						}
						break;
					default:
						break;
				}
			}
		});
		update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Checks run in field order and stop at the first empty or invalid field with a
				// toast, so one tap reports a single problem.
				if (payTo.getCheckedRadioButtonId() == payTo1.getId()) {
					if (StringHelper.isNullOrEmpty(name.getText().toString().trim())) {
						showToast("请输入公司名称");
						return;
					} else if (StringHelper.isNullOrEmpty(nsrNum.getText().toString().trim())) {
						showToast("请输入纳税人识别号");
						return;
					} else if (StringHelper.isNullOrEmpty(bank.getText().toString().trim())) {
						showToast("请输入开户银行");
						return;
					} else if (StringHelper.isNullOrEmpty(bankNum.getText().toString().trim())) {
						showToast("请输入开户行账号");
						return;
					} else if (StringHelper.isNullOrEmpty(address.getText().toString().trim())) {
						showToast("请输入营业执照地址");
						return;
					}
				} else {
					if (StringHelper.isNullOrEmpty(name2.getText().toString().trim())) {
						showToast("请输入收款人姓名");
						return;
					} else if (StringHelper.isNullOrEmpty(phone.getText().toString().trim())) {
						showToast("请输入收款人电话");
						return;
					}else if(!StringHelper.isAllNumberValid(phone.getText().toString().trim())){
						showToast("请输入正确的电话号码！");
						return;
					}

					if (type.getCheckedRadioButtonId() == type1.getId()) {
						if (StringHelper.isNullOrEmpty(bank3.getText().toString().trim())) {
							showToast("请输入银行名称");
							return;
						} else if (StringHelper.isNullOrEmpty(skNum.getText().toString().trim())) {
							showToast("请输入收款账号");
							return;
						}
					} else if (type.getCheckedRadioButtonId() == type2.getId()) {
						if ("1".equals(isSelect)) {
							showToast("请至少选择一种收款方式！");
							return;
						}else{
							if (listWx == null || listWx.size() <= 0) {
								showToast("请通过小程序新建收款账号");
								return;
							} else if ("".equals(listWx.get(0).getOpen_id())) {
								showToast("请通过小程序新建收款账号");
								return;
							}
						}
					} else {
						if (StringHelper.isNullOrEmpty(bank3.getText().toString().trim())) {
							showToast("请输入银行名称");
							return;
						} else if (StringHelper.isNullOrEmpty(skNum.getText().toString().trim())) {
							showToast("请输入收款账号");
							return;
						}
					}

					// The ID card check applies to every individual type, after the type-specific
					// checks.
					if (StringHelper.isNullOrEmpty(userCode.getText().toString().trim())) {
						showToast("请输入收款人身份证号");
						return;
					}else if(!StringHelper.idCard(userCode.getText().toString().trim())){
						showToast("请输入正确的身份证号！");
						return;
					}
				}
				// Create requires both ID photos for an individual unless type1 is checked; the
				// modify path skips photo checks.
				if ("c".equals(flag)) {
					if (payTo.getCheckedRadioButtonId() == payTo2.getId() && type.getCheckedRadioButtonId() != type1.getId()) {
						if (datas2.size() <= 0) {
							showToast("请上传身份证正面照片！");
							return;
						} else if (datas3.size() <= 0) {
							showToast("请上传身份证反面照片！");
							return;
						}
					}

					sendCreatPayeeRequest();
				} else {
					sendModifyPayeeRequest();
				}
			}
		});

		bank3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The item list is whatever arraybank holds when the user taps, which depends on
				// sendBankRequest having completed.
				AlertDialog.Builder dialog = new AlertDialog.Builder(CreatPayeeActivity.this);
				dialog.setIcon(R.mipmap.logo);
				dialog.setTitle("请选择银行名称");

				dialog.setItems(arraybank, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// i代表用户所选的是第几项，从0开始。
						bank3.setText(arraybank[i]);
						// bank3 is set only here or by the detail load, so a non-empty bank3 from
						// this dialog means countBank points at the matching listBank entry.
						countBank = i;
					}
				});
				dialog.show();
			}
		});
		//设置adapter
		datas2 = new ArrayList<>();
		datas3 = new ArrayList<>();

		gridViewAddImgesAdpter2 = new GridViewAddImgesAdpter(datas2, this, 2);
		gridViewAddImgesAdpter3 = new GridViewAddImgesAdpter(datas3, this, 2);
		grid2.setAdapter(gridViewAddImgesAdpter2);
		grid3.setAdapter(gridViewAddImgesAdpter3);

		//设置item点击事件
		grid2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions below the list size are photo tiles, whose deletion is handled by the
				// adapter's button; only the trailing add tile opens the picker.
				if (position < datas2.size()) {
					return;
				}

				// flagP tells photoPath which grid gets the photo once the asynchronous
				// compression finishes.
				flagP = 2;
				grid2.setFocusable(true);
				grid2.setFocusableInTouchMode(true);
				grid2.requestFocus();
				showdialog();
			}
		});

		grid3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position < datas3.size()) {
					return;
				}
				flagP = 3;
				grid3.setFocusable(true);
				grid3.setFocusableInTouchMode(true);
				grid3.requestFocus();
				showdialog();
			}
		});

		//判断修改还是创建收款人
		if ("m".equals(flag)) {

			Pid = intent.getStringExtra("payee_id");
			sendChargeRecordRequest(Pid);

			update.setVisibility(View.GONE);
		}
		// The bank list is requested in every mode; in "m" mode a successful detail response
		// requests it again.
		sendBankRequest();
	}

	private void sendChargeRecordRequest(String payee_id) {
		showLoadingDialog("正在查询,请稍后...");
		// The form carries the stored secret and the payee id; the map's keys stay in sorted
		// order.
		Map<String, String> map = new ConcurrentSkipListMap<String, String>();
		map.put("secret", getStringSharePreferences("settings", "md5"));
		map.put("payee_id", payee_id);

		// A value of "false" from Constants stops the request with a toast; any other value is
		// used as the URL. The loading dialog is already up, so it is dismissed here.
		if ("false".equals(Constants.getPayeeDetail())){
			showToast("没有该功能的权限！");
			dismissLoadingDialog();
			return;
		}
		String PAYEE_DETAIL = Constants.getPayeeDetail();
		NetUtils.getInstance().postDataAsynToNet(PAYEE_DETAIL, map, new NetUtils.MyNetCall() {
			@Override
			public void success(Call call, Response response) throws IOException {
				dismissLoadingDialog();
				// The body is read once into a string, since an OkHttp response body can be
				// consumed only once.
				String body = response.body().string();
				Log.i("code30", body + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

				try {
					JSONObject jsonObject = new JSONObject(body);
					// "200" fills the form, "203" logs out, and any other code shows the server's
					// msg.
					final String result_code = jsonObject.getString("result_code");
					if ("200".equals(result_code)) {

						JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
						if (jsonObject1.length() <= 0) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showToast("没有查询到数据");
								}
							});
						} else {

							// Every key is read with getString, so a missing key throws
							// JSONException; the catch only logs it, leaving the form empty and
							// skipping the second bank request.
							payeeEntity = new PayeeEntity();
							payeeEntity.setId(jsonObject1.getString("id"));
							payeeEntity.setAgent_id(jsonObject1.getString("agent_id"));
							payeeEntity.setCompany_name(jsonObject1.getString("company_name"));
							payeeEntity.setTaxpayer_num(jsonObject1.getString("taxpayer_num"));
							payeeEntity.setDeposit_bank(jsonObject1.getString("deposit_bank"));
							payeeEntity.setBank_num(jsonObject1.getString("bank_num"));
							payeeEntity.setLicense_address(jsonObject1.getString("license_address"));
							payeeEntity.setClear_form(jsonObject1.getString("clear_form"));
							payeeEntity.setPayee_name(jsonObject1.getString("payee_name"));
							payeeEntity.setPayee_phone(jsonObject1.getString("payee_phone"));
							payeeEntity.setPayee_idcard(jsonObject1.getString("payee_idcard"));
							payeeEntity.setOpenid(jsonObject1.getString("openid"));
							payeeEntity.setAvatarUrl(jsonObject1.getString("avatarUrl"));
							payeeEntity.setBank_tname(jsonObject1.getString("bank_tname"));

							payeeEntity.setNickName(jsonObject1.getString("nickName"));

							payeeEntity.setRemark(jsonObject1.getString("remark"));
							payeeEntity.setCreate_timestamp(jsonObject1.getString("create_timestamp"));
							payeeEntity.setStatus(jsonObject1.getString("status"));
							payeeEntity.setUpdate_timestamp(jsonObject1.getString("update_timestamp"));
							payeeEntity.setBank_names(jsonObject1.getString("bank_names"));

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									DecimalFormat df = new DecimalFormat("#,###.##");

									// clear_form "0" selects the company layout; any other value
									// selects the individual layout, where "1", "2" and anything
									// else pick type1, type2 and type3. Fields are locked by
									// removing focus and the other radio buttons made unclickable.
									if ("0".equals(payeeEntity.getClear_form())) {
										payTo1.setChecked(true);
										payTo2.setClickable(false);
										rl1.setVisibility(View.VISIBLE);
										rl2.setVisibility(View.GONE);

										name.setText(payeeEntity.getCompany_name());
										nsrNum.setText(payeeEntity.getTaxpayer_num());
										bank.setText(payeeEntity.getDeposit_bank());
										bankNum.setText(payeeEntity.getBank_num());
										address.setText(payeeEntity.getLicense_address());

										name.setFocusable(false);
										nsrNum.setFocusable(false);
										bank.setFocusable(false);
										bankNum.setFocusable(false);
										address.setFocusable(false);
									} else {
										payTo2.setChecked(true);
										payTo1.setClickable(false);
										rl1.setVisibility(View.GONE);
										rl2.setVisibility(View.VISIBLE);

										name2.setText(payeeEntity.getPayee_name());
										phone.setText(payeeEntity.getPayee_phone());
										userCode.setText(payeeEntity.getPayee_idcard());

										name2.setFocusable(false);
										phone.setFocusable(false);
										userCode.setFocusable(false);
										//1银行卡,2微信,3银行卡
										if ("1".equals(payeeEntity.getClear_form())) {
											// Checking the button first runs the type listener,
											// which clears skNum, so the account number is written
											// afterwards.
											type1.setChecked(true);
											type2.setClickable(false);
											type3.setClickable(false);
											rl_bank.setVisibility(View.VISIBLE);
											bank3.setText(payeeEntity.getBank_names());
											skNum.setText(payeeEntity.getBank_num());
											bank3.setEnabled(false);
											skNum.setFocusable(false);
										} else if ("2".equals(payeeEntity.getClear_form())) {
											// Checking type2 runs the type listener, which with
											// the phone already filled starts one lookup and
											// clears skNum; the openid is then shown and a second
											// lookup replaces it with the nickname.
											type2.setChecked(true);
											type1.setClickable(false);
											type3.setClickable(false);
											rl_bank.setVisibility(View.GONE);
											skNum.setText(payeeEntity.getOpenid());
											Wx_img.setVisibility(View.VISIBLE);
											rl_bank.setFocusable(false);
											skNum.setFocusable(false);

											sendWxRequest();
										} else {
											type3.setChecked(true);
											type1.setClickable(false);
											type2.setClickable(false);
											rl_bank.setVisibility(View.VISIBLE);
											bank3.setText(payeeEntity.getBank_names());
											skNum.setText(payeeEntity.getBank_num());
											bank3.setEnabled(false);
											skNum.setFocusable(false);
										}
									}

									remark.setText(payeeEntity.getRemark());
									remark.setFocusable(false);
								}
							});
						}
						// Posted for every "200" response, whether or not data was empty.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								sendBankRequest();
							}
						});
					} else if ("203".equals(result_code)) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Logout(CreatPayeeActivity.this);
							}
						});
					} else {
						final String reason = jsonObject.getString("msg");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showToast(reason);
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failed(Call call, IOException e) {
				// Network failure: dismiss the loading dialog first, then tell the user on the UI
				// thread.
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
	 * Runs with no loading dialog, and a network failure leaves the previous bank list in place
	 * with no message.
	 */
	private void sendBankRequest() {
		Map<String, String> map = new ConcurrentSkipListMap<String, String>();
		map.put("secret", getStringSharePreferences("settings", "md5"));

		if ("false".equals(Constants.getBankNum())){
			showToast("没有该功能的权限！");
			return;
		}
		String BANK_NUM = Constants.getBankNum();
		NetUtils.getInstance().postDataAsynToNet(BANK_NUM, map, new NetUtils.MyNetCall() {
			@Override
			public void success(Call call, Response response) throws IOException {
				String body = response.body().string();
				Log.i("code27", body + "-----------------------------");

				try {
					JSONObject jsonObject = new JSONObject(body);
					final String result_code = jsonObject.getString("result_code");
					if ("200".equals(result_code)) {

						JSONArray jsonArray = jsonObject.getJSONArray("data");
						if (jsonArray.length() <= 0) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showToast("没有查询到数据");
								}
							});
						} else {
							// Both arrays are rebuilt from scratch at the same size on the OkHttp
							// thread, keeping index k aligned; countBank is not reset.
							arraybank = new String[jsonArray.length()];
							listBank = new ArrayList<BankEntity>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
								BankEntity bankEntity = new BankEntity();
								bankEntity.setBank_id(jsonObject1.getString("bank_id"));
								bankEntity.setBank_name(jsonObject1.getString("bank_name"));

								arraybank[i] = jsonObject1.getString("bank_name");
								listBank.add(bankEntity);
							}
						}
					} else if ("203".equals(result_code)) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Logout(CreatPayeeActivity.this);
							}
						});
					} else {
						final String reason = jsonObject.getString("msg");

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showToast(reason);
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failed(Call call, IOException e) {
			}
		});
	}

	private void sendWxRequest() {
		showLoadingDialog("");

		// The lookup key is the trimmed phone text at the moment of the call.
		Map<String, String> map = new ConcurrentSkipListMap<String, String>();
		map.put("secret", getStringSharePreferences("settings", "md5"));
		map.put("phone", phone.getText().toString().trim());

		if ("false".equals(Constants.getIsSign())){
			showToast("没有该功能的权限！");
			dismissLoadingDialog();
			return;
		}
		String WX_URL = Constants.getIsSign();
		NetUtils.getInstance().postDataAsynToNet(WX_URL, map, new NetUtils.MyNetCall() {
			@Override
			public void success(Call call, Response response) throws IOException {
				dismissLoadingDialog();
				String body = response.body().string();
				Log.i("code27", body + "-----------------------------");

				try {
					JSONObject jsonObject = new JSONObject(body);
					final String result_code = jsonObject.getString("result_code");
					if ("200".equals(result_code)) {

						// A non-"200" code or an empty data object leaves listWx as it was.
						JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
						if (jsonObject1.length() <= 0) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showToast("没有查询到数据");
								}
							});
						} else {
							// Replaced with a one-element list on the network thread; the runnable
							// below reads element 0 on the UI thread.
							listWx = new ArrayList<WxEntity>();

							WxEntity wxEntity = new WxEntity();
							wxEntity.setHead_img(jsonObject1.getString("head_img"));
							wxEntity.setNickname(jsonObject1.getString("nickname"));
							wxEntity.setOpen_id(jsonObject1.getString("open_id"));
							wxEntity.setPhone(jsonObject1.getString("phone"));
							listWx.add(wxEntity);

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// An empty head_img or the literal string "null" falls back to
									// the app logo; otherwise Picasso loads the image cropped to a
									// circle.
									if ("".equals(listWx.get(0).getHead_img()) || "null".equals(listWx.get(0).getHead_img())) {
										Wx_img.setImageResource(R.mipmap.logo_app);
									} else {
										Picasso.with(CreatPayeeActivity.this)
												.load(listWx.get(0).getHead_img())
												.transform(new CircleTransform())
												.into(Wx_img);
									}

									skNum.setText(listWx.get(0).getNickname());
								}
							});
						}
					} else if ("203".equals(result_code)) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Logout(CreatPayeeActivity.this);
							}
						});
					} else {
						final String reason = jsonObject.getString("msg");

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showToast(reason);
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
			}
		});
	}

	private void sendCreatPayeeRequest() {
		showLoadingDialog("");

		// Company payees send pay_method "2" with the company fields; individuals send pay_method
		// "1", a clear_form of "1", "2" or "3", and the person's name, phone and ID card.
		Map<String, String> map = new ConcurrentSkipListMap<String, String>();
		map.put("secret", getStringSharePreferences("settings", "md5"));
		map.put("remark", remark.getText().toString().trim());

		if (payTo.getCheckedRadioButtonId() == payTo1.getId()) {
			map.put("pay_method", "2");
			map.put("company_name", name.getText().toString().trim());
			map.put("taxpayer_num", nsrNum.getText().toString().trim());
			map.put("bank_num", bankNum.getText().toString().trim());
			map.put("deposit_bank", bank.getText().toString().trim());
			map.put("license_address", address.getText().toString().trim());
		} else {
			map.put("pay_method", "1");
			if (type.getCheckedRadioButtonId() == type1.getId()) {
				map.put("clear_form", "1");
				// The bank is sent as the bank_id at countBank, not as the text shown in bank3.
				map.put("bank_tname", listBank.get(countBank).getBank_id());
				map.put("bank_tnum", skNum.getText().toString().trim());
			} else if (type.getCheckedRadioButtonId() == type2.getId()) {
				map.put("clear_form", "2");
				map.put("openid", listWx.get(0).getOpen_id());
			} else {
				map.put("clear_form", "3");
				map.put("bank_tname", listBank.get(countBank).getBank_id());
				map.put("bank_tnum", skNum.getText().toString().trim());
			}

			map.put("payee_name", name2.getText().toString().trim());
			map.put("payee_phone", phone.getText().toString().trim());
			map.put("payee_idcard", userCode.getText().toString().trim());
		}

		// The permission check runs after the form is built and the dialog shown, so a refusal
		// must dismiss the dialog.
		if ("false".equals(Constants.getCreatePayeer())) {
			showToast("没有该功能的权限！");
			dismissLoadingDialog();
			return;
		}
		String CREATE_PAYEE_URL = Constants.getCreatePayeer();
		NetUtils.getInstance().postDataAsynToNet(CREATE_PAYEE_URL, map, new NetUtils.MyNetCall() {
			@Override
			public void success(Call call, Response response) throws IOException {
				dismissLoadingDialog();
				String body = response.body().string();
				Log.i("code27", body + "-----------------------------");

				try {
					JSONObject jsonObject = new JSONObject(body);
					String result_code = jsonObject.getString("result_code");
					// msg is read before branching, so a response without msg throws even when the
					// code is "201".
					String reason = jsonObject.getString("msg");
					// "201" is this endpoint's success code; its data holds the id of the new
					// payee, which the photo uploads carry.
					if (result_code.equals("201")) {

						JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
						String Pid = jsonObject1.getString("payee_id");

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								PhoneEntity phoneEntity = null;

								// For each photo: compress in place, append an entry whose id is
								// the list size plus one, persist, and upload with the entry's
								// index. With 3 cached entries, the front photo gets id 4 and
								// index 3.
								for (int i = 0; i < datas2.size(); i++) {
									phoneEntity = new PhoneEntity();

									//type 1：身份证正面照片
									phoneEntity.setCid("");
									phoneEntity.setType("1");
									phoneEntity.setTime(new Date(System.currentTimeMillis()));
									phoneEntity.setNumber("");
									phoneEntity.setFlag("正在上传");
									phoneEntity.setPath(compressImage(datas2.get(i).get("path").toString()));
									phoneEntity.setId(listPhone.size() + 1);
									phoneEntity.setInnerNum("" + (i + 1));
									phoneEntity.setHid("");
									phoneEntity.setPeid(Pid);
									phoneEntity.setPid(Pid);

									synchronized (listPhone) {
										listPhone.add(phoneEntity);
										PhoneCache.setData(getApplicationContext(), listPhone);
									}

									// size minus one is the index of the entry just appended; the
									// upload callback finds it by this index.
									sendUpFileRequest(phoneEntity, listPhone.size() - 1);
								}

								// Same steps for the back photos, tagged type "2" so the server
								// can tell the two sides apart.
								for (int i = 0; i < datas3.size(); i++) {
									phoneEntity = new PhoneEntity();

									//type 2：身份证反面照片
									phoneEntity.setCid("");
									phoneEntity.setType("2");
									phoneEntity.setTime(new Date(System.currentTimeMillis()));
									phoneEntity.setNumber("");
									phoneEntity.setFlag("正在上传");
									phoneEntity.setPath(compressImage(datas3.get(i).get("path").toString()));
									phoneEntity.setId(listPhone.size() + 1);
									phoneEntity.setInnerNum("" + (i + 1));

									phoneEntity.setHid("");
									phoneEntity.setPeid(Pid);
									phoneEntity.setPid(Pid);

									synchronized (listPhone) {
										listPhone.add(phoneEntity);
										PhoneCache.setData(getApplicationContext(), listPhone);
									}

									sendUpFileRequest(phoneEntity, listPhone.size() - 1);
								}

								showToast(reason);

								// The activity finishes while uploads are still running; their
								// callbacks use the application context and the listPhone object,
								// so the results are still persisted.
								finish();
							}
						});
					} else if ("203".equals(result_code)) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Logout(CreatPayeeActivity.this);
							}
						});
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showToast(reason);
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
			}
		});
	}

	private void sendModifyPayeeRequest() {
		showLoadingDialog("");

		// Same fields as the create form, plus the payee id of the record being changed.
		Map<String, String> map = new ConcurrentSkipListMap<String, String>();
		map.put("secret", getStringSharePreferences("settings", "md5"));

		map.put("payee_id", Pid);
		map.put("remark", remark.getText().toString().trim());

		if (payTo.getCheckedRadioButtonId() == payTo1.getId()) {
			map.put("pay_method", "2");
			map.put("company_name", name.getText().toString().trim());
			map.put("taxpayer_num", nsrNum.getText().toString().trim());
			map.put("bank_num", bankNum.getText().toString().trim());
			map.put("deposit_bank", bank.getText().toString().trim());
			map.put("license_address", address.getText().toString().trim());
		} else {
			map.put("pay_method", "1");
			if (type.getCheckedRadioButtonId() == type1.getId()) {
				map.put("clear_form", "1");
				map.put("bank_tname", listBank.get(countBank).getBank_id());
				map.put("bank_tnum", skNum.getText().toString().trim());
			} else if (type.getCheckedRadioButtonId() == type2.getId()) {
				map.put("clear_form", "2");
				map.put("openid", listWx.get(0).getOpen_id());
			} else {
				map.put("clear_form", "3");
				map.put("bank_tname", listBank.get(countBank).getBank_id());
				map.put("bank_tnum", skNum.getText().toString().trim());
			}

			map.put("payee_name", name2.getText().toString().trim());
			map.put("payee_phone", phone.getText().toString().trim());
			map.put("payee_idcard", userCode.getText().toString().trim());
		}

		//修改收款人
		if ("false".equals(Constants.getUpdatePayee())) {
			showToast("没有该功能的权限！");
			dismissLoadingDialog();
			return;
		}
		String UPDATE_PAYEE_URL = Constants.getUpdatePayee();
		NetUtils.getInstance().postDataAsynToNet(UPDATE_PAYEE_URL, map, new NetUtils.MyNetCall() {
			@Override
			public void success(Call call, Response response) throws IOException {
				dismissLoadingDialog();
				String body = response.body().string();
				Log.i("code27", body + "-----------------------------");

				try {
					JSONObject jsonObject = new JSONObject(body);
					String result_code = jsonObject.getString("result_code");
					String reason = jsonObject.getString("msg");
					// "205" is this endpoint's success code: show the message and close the
					// screen.
					if (result_code.equals("205")) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showToast(reason);
								finish();
							}
						});
					} else if ("203".equals(result_code)) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Logout(CreatPayeeActivity.this);
							}
						});
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showToast(reason);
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
			}
		});
	}

	/**
	 * 显示添加头像选择的dialog
	 */
	public void showdialog() {
		// Builds a bottom-anchored dialog as wide as the screen; each option dismisses it before
		// starting the camera or gallery.
		View dialogview = LayoutInflater.from(this).inflate(R.layout.dialog_add_picture, null);
		TextView tv_camera, tv_gallery, tv_cancel;
		tv_camera = (TextView) dialogview.findViewById(R.id.tv_camera);
		tv_gallery = (TextView) dialogview.findViewById(R.id.tv_gallery);
		tv_cancel = (TextView) dialogview.findViewById(R.id.tv_cancel);
		dialog = new Dialog(this, R.style.custom_dialog);
		dialog.setContentView(dialogview);

		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);

		Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = d.getWidth(); // 宽度设置为屏幕
		dialog.getWindow().setAttributes(p); // 设置生效

		dialog.show();

		tv_cancel.setOnClickListener(new View.OnClickListener() { // 点击取消
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		tv_camera.setOnClickListener(new View.OnClickListener() { // 调用相机
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				camera();
			}
		});
		tv_gallery.setOnClickListener(new View.OnClickListener() { // 调用相册
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				gallery();
			}
		});
	}

	/*
		拍照的请求标志
	 */
	private final int PHOTO_REQUEST_CAREMA = 1;
	/*
		从相册中选择
	 */
	private final int PHOTO_REQUEST_GALLERY = 2;
	/*
		相机拍照保存的图片文件
	 */
	private File tempFile;
	/*
		路径
	 */
	private final String IMAGE_DIR = Environment.getExternalStorageDirectory() + "/gridview/";
	/*
		判断是哪个gridview
	 */
	private int flagP = 2;

	private final String PHOTO_FILE_NAME = "temp_photo.jpg";

	/**
	 * Set to "1" when type2 is tapped with no phone and back to "0" on a successful type2
	 * selection; only type2 validation reads it.
	 */
	private String isSelect = "0";

	/**
	 * 相机拍照
	 */
	public void camera() {

		// Needs mounted external storage; the directory is created one level deep and the photo
		// gets a timestamped name.
		if (hasSdcard()) {

			//保存路径
			File IMAGE_DIR = new File(this.IMAGE_DIR);
			if (!IMAGE_DIR.exists())
				IMAGE_DIR.mkdir();

			// Kept in a field because the camera app writes to this file and onActivityResult
			// reads it back from here.
			tempFile = new File(IMAGE_DIR, System.currentTimeMillis() + "_" + PHOTO_FILE_NAME);
			// 从文件中创建uri
			Uri uri = Uri.fromFile(tempFile);
			Intent intent = new Intent();
			//设置照片保存到指定路径
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
		} else {
			Toast.makeText(this, "未找到存储卡，无法拍照！", Toast.LENGTH_SHORT).show();
		}

	}

	//有些机型拍照上传图片出现file.EXPOSED预期，来自Uri @ android.net.Uri.checkFileUriExposed
	private void initPhotoError() {
		//通过 StrictMode.VmPolicy.Builder 设置忽略一些问题
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		// Installs a VM policy built from a fresh builder, replacing the policy that was active
		// before.
		StrictMode.setVmPolicy(builder.build());
		builder.detectFileUriExposure();
	}

	/**
	 * 判断sdcard是否被挂载
	 */
	public boolean hasSdcard() {
		// True only when external storage state is exactly MEDIA_MOUNTED.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * 从相册获取
	 */
	public void gallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks are ignored. Gallery results are turned into a file path
		// through the DATA column; camera results use tempFile. Both then go to uploadImage.
		if (resultCode == RESULT_OK) {
			if (requestCode == PHOTO_REQUEST_GALLERY) {
				if (data != null) {

					Uri uri = data.getData();

					// A null cursor ends handling with nothing added.
					Cursor cursor = this.managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
					if (cursor == null) {
						return;
					}
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();

					String uploadFile = cursor.getString(column_index);

					if (uploadFile != null) {
						uploadImage(uploadFile);
					}
				}
			} else if (requestCode == PHOTO_REQUEST_CAREMA) {
				if (resultCode != 0) {
					if (hasSdcard()) {
						String uploadFile = null;
						if (tempFile != null) {
							uploadFile = tempFile.getPath();
							uploadImage(uploadFile);
							Log.i("images", "拿到照片path=" + tempFile.getPath());
						} else
							Toast.makeText(this, "相机异常请稍后再试！", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
					}

				}
			}
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so its messages run there; it
	 * takes the compressed path from uploadImage and passes it to photoPath, where the adapters
	 * are changed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages with any other code are ignored.
			if (msg.what == 0xaaaaaaaa) {
				photoPath(msg.obj.toString());
			}
		}
	};


	/**
	 * Compression runs on a worker thread so decoding large images stays off the UI thread; only
	 * the result goes back through the handler.
	 */
	private void uploadImage(final String path) {
		new Thread() {
			@Override
			public void run() {
				if (new File(path).exists()) {
					Log.d("images", "源文件存在" + path);
				} else {
					Log.d("images", "源文件不存在" + path);
				}
				File IMAGE_DIR = new File(CreatPayeeActivity.this.IMAGE_DIR);
				if (!IMAGE_DIR.exists())
					IMAGE_DIR.mkdir();
				//临时压缩图片存放
				File outputImage = new File(IMAGE_DIR + "/" + "temp_photo" + System.currentTimeMillis() + ".jpg");

				//将源图片压缩成临时目录
				if (saveBitmapToFile(path, outputImage.getAbsolutePath()) == null) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showToast("图片读取失败，请重新选择！");
						}
					});
					return;
				}

				if (outputImage.exists()) {
					Log.d("images", "压缩后的文件存在" + outputImage.getAbsolutePath());
				} else {
					Log.d("images", "压缩后的不存在" + outputImage.getAbsolutePath());
				}
				// The message is sent only when compression returned a file.
				Message message = new Message();
				message.what = 0xaaaaaaaa;
				message.obj = outputImage.getAbsolutePath();
				handler.sendMessage(message);
			}
		}.start();


	}

	/**
	 * 保存的new图片File
	 *
	 * @param srcPath
	 * @param savePath
	 */
	public static String saveBitmapToFile(String srcPath, String savePath) {
		try {
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			// 只读取图片的尺寸
			newOpts.inJustDecodeBounds = true;
			newOpts.inSampleSize = 6;
			FileInputStream inputStream = new FileInputStream(srcPath);
			// options是返回一些图片的信息，因为设置了只读图片的大小，所以bitmap返回为空
			try {
				BitmapFactory.decodeStream(inputStream, null, newOpts);
			} finally {
				inputStream.close();
			}

			int w = newOpts.outWidth;
			int h = newOpts.outHeight;

			// 缩放尺刻,一般都取相同的缩放刻度值
			int be = 1;
			//根据图片宽度适配
			while (w / be / 2 >= 75
					&& h / be / 2 >= 75) { // 当前缩放倍率的一半仍然大于指定大小

				be *= 2;
			}

			BitmapFactory.Options decodeOpts = new BitmapFactory.Options();
			decodeOpts.inSampleSize = be;// 设置采样率
			inputStream = new FileInputStream(srcPath);
			Bitmap bitmap;
			try {
				bitmap = BitmapFactory.decodeStream(inputStream, null, decodeOpts);
			} finally {
				inputStream.close();
			}

			File file = new File(savePath);

			FileOutputStream outputStream = new FileOutputStream(file);

			try {
				// Written as JPEG at quality 100 to savePath; the absolute path is returned to the
				// caller.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
			} finally {
				outputStream.close();
			}

			String absolutePath = file.getAbsolutePath();
			Log.e("getAbsolutePath", file.getAbsolutePath());
			return absolutePath;
		} catch (Exception e) {
			// Any failure, including a missing source file or an undecodable image, yields null.
			// uploadImage then drops the picture.
			return null;
		}
	}

	/**
	 * 照片地址
	 */
	public void photoPath(String path) {
		// Photos are stored as one-entry maps under key "path", the shape the adapter reads.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("path", path);
		Log.e("我是照片=", "" + map);
		// flagP is read when the handler message arrives, not when the pick began; any value other
		// than 2 or 3 drops the photo.
		if (2 == flagP) {
			datas2.add(map);
			gridViewAddImgesAdpter2.notifyDataSetChanged();
		} else if (3 == flagP) {
			datas3.add(map);
			gridViewAddImgesAdpter3.notifyDataSetChanged();
		}
	}

	//图片适配器
	class GridViewAddImgesAdpter extends BaseAdapter {
		// 显示最大值
		private int maxImages = 0;
		/**
		 * The same list object the activity holds, so changes made here show up in the activity's
		 * checks.
		 */
		private List<Map<String, Object>> datas;
		private LayoutInflater inflater;
		private Context context;

		public GridViewAddImgesAdpter(List<Map<String, Object>> datas, Context context, int maxImages) {
			this.datas = datas;
			this.context = context;
			this.maxImages = maxImages;
			//用于加载条目布局
			inflater = LayoutInflater.from(context);
		}

		public int getMaxImages() {
			return maxImages;
		}

		// 最大图片数量
		public void setMaxImages(int maxImages) {
			this.maxImages = maxImages;
		}

		// GridView条目总数
		@Override
		public int getCount() {
			// One extra slot is the add tile, dropped once the count reaches maxImages. With
			// maxImages 2: an empty list gives 1 (add tile only); one photo gives 2, which reaches
			// the limit, so only the photo shows.
			int count = (datas == null) ? 1 : datas.size() + 1;
			return count >= maxImages ? datas.size() : count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Swaps in another list; after that the adapter no longer shares the list it was built
		 * with.
		 */
		public void notifyDataSetChanged(List<Map<String, Object>> datas) {
			this.datas = datas;
			notifyDataSetChanged();
		}


		// 每一个条目信息
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			//缓存复用，提升性能
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Positions inside the list show the photo file with a delete button; the remaining
			// position shows the add tile.
			if (datas != null && position < datas.size()) {
				final File file = new File(datas.get(position).get("path").toString());
				Log.e("file==", "" + file);

				Glide.with(context)
						.load(file)
						.priority(Priority.HIGH)
						.into(holder.ivimage);
				holder.btdel.setVisibility(View.VISIBLE);
				// Delete removes the file from disk and the entry at this position, then rebinds
				// so the add tile comes back.
				holder.btdel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (file.exists()) {
							file.delete();
						}
						datas.remove(position);
						// 刷新数据源
						notifyDataSetChanged();
					}
				});
			} else {
				Glide.with(context)
						.load(R.mipmap.add_phone)
						.priority(Priority.HIGH)
						.centerCrop()
						.into(holder.ivimage);
				// The scale type is set after the Glide request is issued, on the same view.
				holder.ivimage.setScaleType(ImageView.ScaleType.FIT_XY);
				holder.btdel.setVisibility(View.GONE);
			}
			return convertView;
		}

		public class ViewHolder {
			public final ImageView ivimage;
			public final Button btdel;
			public final View root;

			/**
			 * Looks up the image and delete button once per inflated row, so recycled rows reuse
			 * them through the tag.
			 */
			public ViewHolder(View root) {
				ivimage = (ImageView) root.findViewById(R.id.iv_image);
				btdel = (Button) root.findViewById(R.id.bt_del);
				this.root = root;
			}
		}
	}

	/**
	 * 计算缩放倍数
	 *
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		// Uses the smaller of the two rounded ratios, so neither side drops much below its target.
		// For 3000 wide by 4000 high against 480x800: height gives round(5.0)=5, width gives
		// round(6.25)=6, result 5. An image inside both bounds returns 1.
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			// The result can be 0 when one side is far below its target; BitmapFactory treats any
			// value at or below 1 as 1.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * 获取缩放后的图片
	 *
	 * @param filePath
	 * @return
	 */
	public Bitmap getSmallBitmap(String filePath) {
		// Bounds-only decode first, then a sampled decode aimed at about 480x800; decodeFile
		// returns null when the file can't be decoded.
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, 480, 800);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}


	/**
	 * 压缩照片路径
	 *
	 * @param filePath
	 * @return
	 */
	private String compressImage(String filePath) {
		File file1 = new File(filePath);
		// The output path is the input path, so the compressed image overwrites the file it came
		// from, the temp copy that uploadImage made.
		String targetPath = file1.getPath();
		// bm is null when the file cannot be decoded. The original path is then returned and the
		// file is left untouched.
		Bitmap bm = getSmallBitmap(filePath);
		if (bm == null) {
			return filePath;
		}
		File outputFile = new File(targetPath);
		try {
			if (!outputFile.exists()) {
				outputFile.getParentFile().mkdirs();
			} else {
				outputFile.delete();
			}
			FileOutputStream fos = new FileOutputStream(outputFile);
			try {
				// PNG is lossless, so the quality argument of 50 has no effect on the result.
				bm.compress(Bitmap.CompressFormat.PNG, 50, fos);
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any write failure hands back the original path, so the caller still has a file to
			// upload.
			return filePath;
		}
		return outputFile.getPath();
	}

	private void sendUpFileRequest(final PhoneEntity phoneEntity, final int i) {
		// Uses its own OkHttpClient, not NetUtils; the form carries the secret, the photo side,
		// the payee id and the image file.
		OkHttpClient client = new OkHttpClient();
		RequestBody body;

		MultipartBody.Builder builder = new MultipartBody.Builder()
				.setType(MultipartBody.FORM);
		builder.addFormDataPart("secret", getStringSharePreferences("settings", "md5"));
		builder.addFormDataPart("type", phoneEntity.getType());
		builder.addFormDataPart("payee_id", phoneEntity.getPid());

		builder.addFormDataPart("myfile", "345", RequestBody.create(MediaType.parse("image/png"), new File(phoneEntity.getPath())));

		body = builder.build();

		// On refusal the entry keeps its "uploading" flag in listPhone, since no callback will
		// ever update it.
		if ("false".equals(Constants.getIdCard())) {
			showToast("没有该功能的权限！");
			dismissLoadingDialog();
			return;
		}
		String IMGUP_URL = Constants.getIdCard();
		Request request = new Request.Builder().url(IMGUP_URL).post(body).build();

		client.newCall(request).enqueue(new okhttp3.Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				// Network failure marks the entry at index i as failed and persists the whole
				// list.
				synchronized (listPhone) {
					listPhone.get(i).setFlag("上传失败");
					PhoneCache.setData(getApplicationContext(), listPhone);
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (response.isSuccessful()) {
					String body = response.body().string();
					Log.i("code27", body);
					synchronized (listPhone) {
						try {
							JSONObject jsonObject = new JSONObject(body);
							String result_code = jsonObject.getString("result_code");
							String reason = jsonObject.getString("msg");
							// "205" means success: the entry's local path is replaced with the
							// first element of the returned data array and the list is persisted.
							if (result_code.equals("205")) {

								JSONArray jsonArray = jsonObject.getJSONArray("data");
								listPhone.get(i).setFlag("上传成功");
								listPhone.get(i).setPath(jsonArray.get(0).toString());

								PhoneCache.setData(getApplicationContext(), listPhone);
							}

							// Any other code, a JSON error or a non-2xx status marks the entry
							// failed; every outcome saves the list while still holding the lock.
							if (!result_code.equals("205")) {
								listPhone.get(i).setFlag("上传失败");
								PhoneCache.setData(getApplicationContext(), listPhone);
							}
						} catch (JSONException e) {
							listPhone.get(i).setFlag("上传失败");
							PhoneCache.setData(getApplicationContext(), listPhone);
							e.printStackTrace();
						}
					}
				} else {
					synchronized (listPhone) {
						listPhone.get(i).setFlag("上传失败");
						PhoneCache.setData(getApplicationContext(), listPhone);
					}
				}
			}
		});
	}

	/**
	 * Takes a View so it can serve as a click handler; the reverse slide animation is applied
	 * right after finish.
	 */
	public void finishAc(View view) {
		finish();
		overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
	}


}
