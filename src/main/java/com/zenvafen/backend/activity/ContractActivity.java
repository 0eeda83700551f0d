/*
 * Contract-signing screen: at start it loads previously saved contract fields for the visit passed
 * in the Intent and fills the form, then lets the user pick a sign date and time and attach
 * photos. Photos from the camera or gallery are downscaled on a worker thread, and the new path is
 * handed through the handler to photoPath, which adds it to the shared datas list shown by
 * GridViewAddImgesAdpter. The save button posts the form directly with type "1". The update button
 * checks the fields, recompresses and uploads each photo, and the upload callback that first finds
 * every photo uploaded posts the form with type "2" and the returned image ids. datas and the grid
 * adapter are only created once the saved-data reply arrives with code 200.
 */
package com.zenvafen.backend.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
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
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.PhoneEntity;
import com.zenvafen.backend.entity.VisitListEntity;
import com.zenvafen.backend.entity.VisitListInnerEntity;
import com.zenvafen.backend.ui.ScrollGridView;
import com.zenvafen.backend.utils.NetUtils;
import com.zenvafen.backend.utils.StringHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ContractActivity extends BaseActivity {
	private TextView mTitle, district, name, start, save, update;
	private ScrollGridView grid1;
	private GridViewAddImgesAdpter gridViewAddImgesAdpter;
	private RadioButton sale1, sale2, invoice0, invoice1, invoice2, invoice3, invoice4;
	private RadioGroup sale, invoice_type;
	/**
	 * Visit passed in under the "list" extra; its visit id is sent as task_id and is replaced by
	 * the task_id from a 201 contract reply.
	 */
	private VisitListEntity list;
	private RelativeLayout Li_time1;
	private EditText num, wyName, frName, lxName, phone, year, remark;
	/**
	 * Not read here; it is passed on to CreatCommunityERPActivity together with list.
	 */
	private List<VisitListInnerEntity> listV;
	// 接收压缩线程传回的图片路径
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only the message code set in uploadImage is handled, so photoPath runs on the thread
			// that created this handler and datas is only changed there.
			if (msg.what == 0xaaaaaaaa) {
				photoPath(msg.obj.toString());
			}
		}
	};
	/**
	 * One map per attached photo, with the key "path" holding the local file path; the adapter
	 * holds this same list instance, so adding to it here changes what the grid shows.
	 */
	private List<Map<String, Object>> datas;
	private Dialog dialog;
	/**
	 * Output file of the last camera() call, read back in onActivityResult once the camera
	 * returns.
	 */
	private File tempFile;
	private final int PHOTO_REQUEST_CAREMA = 1;//拍照
	private final int PHOTO_REQUEST_GALLERY = 2;//从相册中选择
	/**
	 * Directory on external storage that holds camera shots and the downscaled copies made by
	 * uploadImage.
	 */
	private final String IMAGE_DIR =  Environment.getExternalStorageDirectory() + "/gridview/";
	private final String PHOTO_FILE_NAME = "temp_photo.jpg";// 照片文件
	private int flag = 1;
	/**
	 * Captured once when the activity is built, so the date and time pickers always open at that
	 * moment, not at the last value picked.
	 */
	private Calendar calendar = Calendar.getInstance(Locale.CHINA);// 当前日期
	private List<PhoneEntity> listPhone;//存放图片
	private boolean submitted;// 每张图片的回调都会检查，每次提交只提交一次
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contract);
		initPhotoError();
		initView();
	}
	private void initView() {
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("合同签约");
		Intent in=getIntent();
		// The extra must be present: list is dereferenced right away for the name and district and
		// later for task_id.
		list=(VisitListEntity)in.getSerializableExtra("list");
		listV=(List<VisitListInnerEntity>)in.getSerializableExtra("listV");
		grid1 = (ScrollGridView) findViewById(R.id.grid1);
		sale = (RadioGroup) findViewById(R.id.sale);
		sale1 = (RadioButton) findViewById(R.id.sale1);
		sale2 = (RadioButton) findViewById(R.id.sale2);
		Li_time1 = (RelativeLayout) findViewById(R.id.Li_time1);
		name = (TextView) findViewById(R.id.name);
		district = (TextView) findViewById(R.id.district);
		update = (TextView) findViewById(R.id.update);
		save = (TextView) findViewById(R.id.save);
		start = (TextView) findViewById(R.id.start);
		wyName = (EditText) findViewById(R.id.wyName);
		frName = (EditText) findViewById(R.id.frName);
		lxName = (EditText) findViewById(R.id.lxName);
		phone = (EditText) findViewById(R.id.phone);
		year = (EditText) findViewById(R.id.year);
	    num = (EditText) findViewById(R.id.num);
		remark = (EditText) findViewById(R.id.remark);
		invoice_type = (RadioGroup) findViewById(R.id.invoice_type);
		invoice0 = (RadioButton) findViewById(R.id.invoice0);
		invoice1 = (RadioButton) findViewById(R.id.invoice1);
		invoice2 = (RadioButton) findViewById(R.id.invoice2);
		invoice3 = (RadioButton) findViewById(R.id.invoice3);
		invoice4 = (RadioButton) findViewById(R.id.invoice4);
		
		name.setText(list.getCommunity_name()); 
		// The three parts are joined with no separator.
		district.setText(list.getProvince()+list.getCity()+list.getArea());
		Li_time1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A theme id of 0 gives the dialog the default theme; the chosen value ends up as
				// text in start.
				showDatePickerDialog(ContractActivity.this, 0, start, calendar);
			}
		});
		grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				flag = 1;
				grid1.setFocusable(true); 
				grid1.setFocusableInTouchMode(true);
				grid1.requestFocus();
				// Any cell, photo or add cell, opens the camera/gallery chooser; deleting is done
				// by the cell's own button.
				showdialog();
			}
		});
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Save posts the current form as it is, with no field checks and no photos.
				type="1";
				sendSearchRequest(type);
			}
		});
		update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		       // type is kept in a field because the upload callbacks read it later when they call
		       // sendSearchRequest.
		       type="2";
		       next();
			}
		});
				
		
		// Called after every view is found, because the reply writes into these views.
		sendGetSaveRequest();
	}
	private void next() {
		// Checks run in order and the first failing one shows its toast and stops; each field is
		// required, and the phone must pass StringHelper.isAllNumberValid once trimmed.
		if ("".equals(wyName.getText().toString())) {
			Toast.makeText(this, "请输入乙方名称！", Toast.LENGTH_SHORT).show();
		}else if ("".equals(frName.getText().toString())) {
			Toast.makeText(this, "请输入乙方法人！", Toast.LENGTH_SHORT).show();
		}else if ("".equals(lxName.getText().toString())) {
			Toast.makeText(this, "请输入乙方联系人！", Toast.LENGTH_SHORT).show();
		}else if ("".equals(phone.getText().toString())) {
			Toast.makeText(this, "请输入乙方联系电话！", Toast.LENGTH_SHORT).show();
		}else if (!StringHelper.isAllNumberValid(phone.getText().toString().trim())) {
			showToast("请输入正确的电话号码！");
		}else if ("".equals(start.getText().toString())) {
			Toast.makeText(this, "请选择签约时间！", Toast.LENGTH_SHORT).show();
		}else if ("".equals(year.getText().toString())) {
			Toast.makeText(this, "请输入合同年限！", Toast.LENGTH_SHORT).show();
		}else if ("".equals(num.getText().toString())) {
			Toast.makeText(this, "请输入设备数量！", Toast.LENGTH_SHORT).show();
		}else if (datas == null || datas.size()<= 0) {
			Toast.makeText(this, "请上传至少一张合同照！", Toast.LENGTH_SHORT).show();
		}else {
			// The button is re-enabled when a submit request ends or an upload fails, except when
			// an upload reply cannot be parsed.
			update.setEnabled(false);
			// A fresh list on each attempt, so index i in listPhone matches index i in datas, and
			// submitted is cleared so this attempt can submit once.
			listPhone=new ArrayList<PhoneEntity>();
			submitted = false;
			for (int i = 0; i < datas.size(); i++) {
				PhoneEntity p=new PhoneEntity();
				p.setCid("");
				// contract_id stays "" unless an earlier 201 contract reply set it.
				p.setHid(contract_id);
				p.setType("2");
				p.setTime(new Date(System.currentTimeMillis()));
				p.setNumber("");
				p.setFlag("正在上传");
				// Runs on the main thread for each photo; the returned path is the recompressed
				// file, or the original path if decoding or writing failed.
				p.setPath(compressImage(datas.get(i).get("path").toString()));
				p.setId(listPhone.size()+1);
				p.setInnerNum("");
				p.setPid("");
				p.setPeid("");
				listPhone.add(p);
				// size()-1 is the index of the entry just added, for example 2 for the third
				// photo; the upload callbacks use it to update that entry.
				sendUpFileRequest(p,listPhone.size()-1);
			}
		}
			
	}
	/**
	 * Filled from a 201 reply and shown in the success dialog.
	 */
	private String contract_num = "";//合同编号
	private String contract_id = "";//合同id
	private String type = "1";//合同操作类型。1保存、2 下一步
	/**
	 * 提交数据给服务器
	 * @param type 1 保存  2  下一步
	 */
	private void sendSearchRequest(final String type) {
		// The loading dialog is dismissed on every path: the permission check, success and
		// failure.
		showLoadingDialog("正在查询,请稍后...");
		// A ConcurrentSkipListMap keeps the parameter keys in sorted order.
		Map<String, String> params = new ConcurrentSkipListMap<>();
		params.put("secret", getStringSharePreferences("settings", "md5"));
		params.put("type", type);
		params.put("remark", remark.getText().toString().trim());
		// Any state other than sale1 checked, including nothing checked, sends "2".
		if (sale.getCheckedRadioButtonId() == sale1.getId()) {
			params.put("is_sell", "1");
		}else {
			params.put("is_sell", "2");
		} 
		// If no invoice button is checked, no invoice key is sent at all.
		if(invoice_type.getCheckedRadioButtonId() == invoice0.getId()){
			params.put("invoice", "0");
		} else if (invoice_type.getCheckedRadioButtonId() == invoice1.getId()) {
			params.put("invoice", "1");
		} else if (invoice_type.getCheckedRadioButtonId() == invoice2.getId()) {
			params.put("invoice", "2");
		} else if (invoice_type.getCheckedRadioButtonId() == invoice3.getId()) {
			params.put("invoice", "3");
		} else if (invoice_type.getCheckedRadioButtonId() == invoice4.getId()) {
			params.put("invoice", "4");
		} 
		params.put("party_name", wyName.getText().toString().trim());
		params.put("party_legal", frName.getText().toString().trim());
		params.put("party_contact", lxName.getText().toString().trim());
		params.put("party_contac_phone", phone.getText().toString());
		params.put("sign_time", start.getText().toString().trim());
		params.put("contract_time", year.getText().toString().trim());
		params.put("task_id", list.getVisit_id());
		params.put("sign_equipt_num", num.getText().toString().trim());
		// Builds a bracketed, comma-separated id list from listPhone, for example ids 7, 8 and 9
		// give "[7,8,9]"; it relies on listPhone having an uploaded entry for every index of
		// datas, which the upload callback checks before calling here.
		if ("2".equals(type)) {
			String imgId="[";
			for (int i = 0; i < datas.size(); i++) {
				if (i==datas.size()-1) {
					imgId+= listPhone.get(i).getReID()+"]";
				}else {
					imgId+= listPhone.get(i).getReID()+",";
				}
			}
			params.put("img_id", imgId);
		}
		// The Constants getter returns the text "false" when the user lacks this function and
		// otherwise the URL to post to.
		if("false".equals(Constants.getCreateContract())){
			showToast("没有该功能的权限！");
			dismissLoadingDialog();
			return;
		}
		String url=Constants.getCreateContract();
		NetUtils.getInstance().postDataAsynToNet(url,params,new NetUtils.MyNetCall() {
			@Override
			public void success(Call call, Response response) throws IOException {
				dismissLoadingDialog();
				String responseMsg = response.body().string();
				Log.i("code30",responseMsg+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				try {
					JSONObject json=new JSONObject(responseMsg);
					String resultCode = json.getString("result_code");
					final String msg = json.getString("msg");
					// 201 is the success code: the reply's data object gives the contract number
					// and id, the id is also stored as the visit's community id, and task_id
					// replaces the visit id.
					if("201".equals(resultCode)){
						JSONObject jsonmsg=new JSONObject(json.getString("data"));
						contract_num=jsonmsg.getString("contract_num");
						contract_id=jsonmsg.getString("contract_id");
						list.setVisit_id(jsonmsg.getString("task_id"));
						list.setCommunity_id(contract_id);
						ContractActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Checks the type parameter captured by this call, not the field.
								if("2".equals(type)){
									AlertDialog.Builder builder = new AlertDialog.Builder(ContractActivity.this);
									builder.setIcon(R.mipmap.logo);
									builder.setCancelable(false);
									builder.setTitle("合同签订成功");
									builder.setMessage("合同编号:"+contract_num);
									builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Pressing OK opens a second dialog asking whether to
											// create a community; "yes" passes the updated list
											// and listV on, and both answers finish this screen.
											AlertDialog.Builder builder = new AlertDialog.Builder(ContractActivity.this);
									builder.setIcon(R.mipmap.logo);
									builder.setCancelable(false);
									builder.setTitle("合同签订成功");
									builder.setMessage("是否去创建社区！");
									builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											Bundle bundle=new Bundle();
											bundle.putSerializable("list", list);
											bundle.putSerializable("listV",(Serializable)listV);
											openActivity(CreatCommunityERPActivity.class, bundle);
											ContractActivity.this.finish();
										}
									});
									builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											ContractActivity.this.finish();
										}
									});
									builder.show();
										}
									});
									builder.show();
								}else{
									showToast(msg);
									ContractActivity.this.finish();
								}
							}
						});
					}else if("203".equals(resultCode)){
						ContractActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Logout(ContractActivity.this);// 跳转到未登录
							}
						});
					}
					// Runs after every parsed reply, 201 and 203 included, re-enabling update and
					// showing the server's msg.
					ContractActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							update.setEnabled(true);
							showToast(msg);
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
					ContractActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							update.setEnabled(true);
							showToast("提交失败，请稍后再试！");
						}
					});
				}
			}

			@Override
			public void failed(Call call, IOException e) {
				dismissLoadingDialog();
				ContractActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						update.setEnabled(true);
						showToast("请连接网络再进行操作！");
					}
				});
			}
		});
	}
	/**
	 * Number of photos the server allows, read from the top level of the saved-data reply.
	 */
	private String imgNum = "";
	/**
	 * 获取修改保存后的数据
	 */
	private void sendGetSaveRequest() {
		Map<String, String> params = new ConcurrentSkipListMap<>();
		params.put("task_id", list.getVisit_id());
		params.put("secret", getStringSharePreferences("settings", "md5"));
		// Same permission convention as the contract URL; no loading dialog is shown by this
		// method.
		if("false".equals(Constants.getGetSave())){
			showToast("没有该功能的权限！");
			dismissLoadingDialog();
			return;
		}
		String url=Constants.getGetSave();
		NetUtils.getInstance().postDataAsynToNet(url,params,new NetUtils.MyNetCall() {
			@Override
			public void success(Call call, Response response) throws IOException {
				String responseMsg = response.body().string();
				Log.i("code27",responseMsg);
				try {
					JSONObject json=new JSONObject(responseMsg);
					String resultCode = json.getString("result_code");
					// Only a 200 reply rebuilds datas and the adapter and fills the form.
					if(resultCode.equals("200")){
						JSONObject jsonMsg=new JSONObject(json.getString("data"));
						imgNum = json.getString("img_num");
						ContractActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// img_num must be an integer string for parseInt.
								int picCount = Integer.parseInt(imgNum);
								datas = new ArrayList<Map<String, Object>>();
								// The limit is picCount+1 so that the add cell still counts while
								// fewer than picCount photos are attached; see getCount.
								gridViewAddImgesAdpter = new GridViewAddImgesAdpter(datas,ContractActivity.this, picCount+1);
								grid1.setAdapter(gridViewAddImgesAdpter);
								try {
									// Each field is filled only if the reply has that key, so
									// absent keys leave the view as it is.
									if(jsonMsg.has("is_sell")){
										if("1".equals(jsonMsg.getString("is_sell"))){
											sale1.setChecked(true);
										}else{
											sale2.setChecked(true);
										}
									}
									if(jsonMsg.has("invoice")){
										// Values outside "0" to "4" leave every invoice button
										// unchecked.
										if("0".equals(jsonMsg.getString("invoice"))){
										     invoice0.setChecked(true); 
										} 
										if("1".equals(jsonMsg.getString("invoice"))){
										     invoice1.setChecked(true); 
										} 
										if("2".equals(jsonMsg.getString("invoice"))){
										     invoice2.setChecked(true); 
										}  
										if("3".equals(jsonMsg.getString("invoice"))){
										     invoice3.setChecked(true); 
										}  
										if("4".equals(jsonMsg.getString("invoice"))){
										     invoice4.setChecked(true); 
										}
									}
									if(jsonMsg.has("party_name")){
										wyName.setText(jsonMsg.getString("party_name"));
									}
									if(jsonMsg.has("party_legal")){
										frName.setText(jsonMsg.getString("party_legal"));
									}
									if(jsonMsg.has("party_contact")){
										lxName.setText(jsonMsg.getString("party_contact"));
									}
									if(jsonMsg.has("party_contac_phone")){
										phone.setText(jsonMsg.getString("party_contac_phone"));
									}
									if(jsonMsg.has("sign_time")){
										start.setText(jsonMsg.getString("sign_time"));
									}
									if(jsonMsg.has("contract_time")){
										year.setText(jsonMsg.getString("contract_time"));
									}
									if(jsonMsg.has("sign_equipt_num")){
										num.setText(jsonMsg.getString("sign_equipt_num"));
									}
									if(jsonMsg.has("remark")){
										remark.setText(jsonMsg.getString("remark"));
									}
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
							}
						});
					}else if("203".equals(resultCode)){
						ContractActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Logout(ContractActivity.this);// 重新登录
							}
						});
					}else{
						final String msg = json.getString("msg");
						ContractActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showToast(msg);
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.i("code11",responseMsg);
			}
			@Override
			public void failed(Call call, IOException e) {
				ContractActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showToast("请连接网络再进行操作！");
					}
				});
			}
		});
	}
	/**
	 * 关闭当前activity
	 */
	public void finishAc(View view) {
		finish();
		// Applied right after finish so that the closing uses these animations.
		overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
	}

	/**
	 * 时间选择器
	 */
	public void showDatePickerDialog(Activity activity, int themeResId, final TextView tv, Calendar calendar) {
		// 直接创建一个DatePickerDialog对话框实例，并将它显示出来
		DatePickerDialog dialog = new DatePickerDialog(activity, themeResId, new DatePickerDialog.OnDateSetListener() {
			// 绑定监听器
			@Override
			public void onDateSet(DatePicker view,int year, int month,int dayOfMonth) {
				// The picker's month is zero-based; one- digit months and days get a leading zero,
				// for example month index 0 and day 7 give "-01-07".
				int mon = month+1;
				if(mon<10){
					if(dayOfMonth<10){
						tv.setText(year + "-0" + mon + "-0" + dayOfMonth);
					}else{
						tv.setText(year + "-0" + mon + "-" + dayOfMonth);
					}
				}else{
					if(dayOfMonth<10){
						tv.setText(year + "-" + mon + "-0" + dayOfMonth);
					}else{
						tv.setText(year + "-" + mon + "-" + dayOfMonth);
					}
				}
				// Picking a date chains straight into the time picker, seeded from the activity's
				// calendar field.
				showTimePickerDialog(ContractActivity.this, 0, tv, ContractActivity.this.calendar);
			}
		}, 
		calendar.get(Calendar.YEAR), // 传入年份 
		calendar.get(Calendar.MONTH), // 传入月份 
		calendar.get(Calendar.DAY_OF_MONTH)// 传入天数 
		);
		dialog.show();
	}
	public void showTimePickerDialog(Activity activity, int themeResId, final TextView tv, Calendar calendar) {
		TimePickerDialog dialog = new TimePickerDialog(activity, 
				themeResId, 
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,int minute) {
						String timeStr = tv.getText().toString().trim();
						// The time is appended to the date text without zero padding, for example
						// 9 and 5 give " 9:5:00".
						tv.setText(timeStr + " " + hourOfDay+":"+minute+":00");
					}
				}, 
				calendar.get(Calendar.HOUR_OF_DAY), // 传入小时 
				calendar.get(Calendar.MINUTE), // 传入分钟
				true);
		dialog.show();
	}
	/**
	 * 打开相机还是相册的dialog
	 */
	public void showdialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_picture, null);
		TextView tv_camera = (TextView) view.findViewById(R.id.tv_camera);
		TextView tv_gallery = (TextView) view.findViewById(R.id.tv_gallery);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		// The field is replaced on every call; each button closes the current dialog before
		// acting.
		dialog = new Dialog(this, R.style.custom_dialog);
		dialog.setContentView(view);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		// 获取屏幕高宽
		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Setting the window width to the screen width makes the bottom-aligned dialog span the
		// screen.
		lp.width = display.getWidth();
		dialog.getWindow().setAttributes(lp);
		dialog.show();
		// 取消
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// 拍照
		tv_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				camera();
			}
		});
		// 从相册选择
		tv_gallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				gallery();
			}
		});
	}
	/**
	 * 拍照获取图片
	 */
	public void camera() {
 		// Requires external storage to be mounted, because the photo is written into IMAGE_DIR.
 		if (hasSdcard()) {
            File fileDir = new File(IMAGE_DIR);  
            if (!fileDir.exists()) {
                // mkdir creates only the last directory level.
                fileDir.mkdir();  
            } 
            // A timestamp in the name keeps each shot in its own file.
            tempFile = new File(fileDir, System.currentTimeMillis() +"_temp_photo.jpg");
            Uri imageUri = Uri.fromFile(tempFile);
            Intent openCameraIntent = new Intent();
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            //拍照动作  
            openCameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            openCameraIntent.addCategory(Intent.CATEGORY_DEFAULT);
            // The camera app writes the full-size photo to tempFile; onActivityResult reads it
            // from there.
            startActivityForResult(openCameraIntent, PHOTO_REQUEST_CAREMA); 
        } else {  
        	Toast.makeText(this, "未找到存储卡，无法拍照！", Toast.LENGTH_SHORT).show();
        }
	}
	/**
	 * 放宽VmPolicy，允许使用file://形式的URI
	 */
	private void initPhotoError() {
		// Installs a VmPolicy built from a fresh builder, replacing the process's current VM
		// policy.
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		 StrictMode.setVmPolicy(builder.build());
		 builder.detectFileUriExposure();
	}
	public boolean hasSdcard(){
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}else {
			return false;
		}
	}
	/**
	 * 从相册中取图片
	 */
	public void gallery() {
		// 激活系统图库，选择一张图片
		Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI); 
		// The result arrives in onActivityResult with this request code.
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}
	/**
	 * onActivityResult 从相册或者相机返回时图片显示
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Canceled or failed results are ignored for both request codes.
		if(resultCode==RESULT_OK){
			if (requestCode ==PHOTO_REQUEST_GALLERY) {
				// 从相册返回的数据
				if (data != null) {
					// 得到图片的全路径
					Uri uri = data.getData();
					// Resolves the picked content URI to a file path through the DATA column; the
					// first row holds the picked image.
					Cursor cursor = managedQuery(uri, new String[] {MediaStore.Images.Media.DATA },null,null,null);
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					uploadImage(cursor.getString(column_index));
				}
			} else if(requestCode == PHOTO_REQUEST_CAREMA){
				// 从相机返回的数据
				if (resultCode != 0) {
					if (hasSdcard()) {
						if (tempFile!=null) {
							// tempFile is the file set by the latest camera() call.
							uploadImage(tempFile.getPath());
						}else {
							Toast.makeText(this, "相机异常请稍后再试！", Toast.LENGTH_SHORT).show();
						}
						 Log.i("images", "拿到照片path=" + (tempFile != null ? tempFile.getPath() : null));
					} else {
						Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
	/**
	 * 上传图片
	 * @param path
	 */
	private void uploadImage(final String path) {
		// Decoding and writing run on a worker thread; only the finished path reaches the main
		// thread, through the handler.
		new Thread() {
			public void run() {
				final File f = new File(path);
				if (f.exists()) {
					Log.d("images", "源文件存在" + path);
				} else {
					Log.d("images", "源文件不存在" + path);
				}
				File fileDir = new File(IMAGE_DIR);  
				if (!fileDir.exists()) {
					fileDir.mkdir();  
				} 
				// A new timestamped file, so the source photo is left as it is.
				final File file = new File(fileDir + "/temp_photo" +System.currentTimeMillis()+ ".jpg");
				final String saved = saveBitmapToFile(path, file.getAbsolutePath());
				if (file.exists()) {
					Log.d("images", "压缩后的文件存在" + file.getAbsolutePath());
				}else {
					Log.d("images", "压缩后的不存在" + file.getAbsolutePath());
				}
				// saveBitmapToFile returns null on any exception; the partial file is deleted, a
				// toast is shown and nothing is added to the grid.
				if (saved == null) {
					file.delete();
					ContractActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(ContractActivity.this, "图片读取失败，请重试！", Toast.LENGTH_SHORT).show();
						}
					});
					return;
				}
				Message msg = new Message();
				msg.what = 0xaaaaaaaa;
				// The path is posted only when saveBitmapToFile succeeded.
				msg.obj = file.getAbsolutePath();
				// The handler passes the path to photoPath.
				handler.sendMessage(msg);
			};
		}.start();
	}
	/**
	 * 通过读取图片流来进行缩放
	 * 
	 * @param fresh
	 *            传入图片源
	 * @param newPng
	 *            传入缩放后的图片源
	 * @return
	 */
	public static String saveBitmapToFile(String fresh, String newPng) {
		// Static and works on paths only: a first pass reads the dimensions without pixels, a
		// second decodes at a power-of-two sample size and writes a JPEG.
		try {
			// 指定图片宽高，因为此时只是想读取图片的宽高并不是去读图片
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			options.inSampleSize = 6;
			FileInputStream in = new FileInputStream(fresh);
			// 解码
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			// 经过上面一段代码，已经把宽高填进了options中，这时候options.outWidth就是图片的呀width,options.outHeight就是图片的height
			int s = 1;
			// 算出压缩比例s（2的指数次方），并且保证压缩后 的图片尺寸大于150*150，你可以修改不过不建议改小了~
			while ((options.outWidth / s / 2) >= 75
					&& (options.outHeight / s / 2) >= 75) {
				// 长宽都压缩2的指数次方
				s *= 2;
			}
			// For a 4000x3000 source the loop doubles s while both halved sizes stay at least 75
			// and stops at s = 32, so the second decode is about 125x93.
			BitmapFactory.Options ops = new BitmapFactory.Options();
			// 设置压缩比例
			ops.inSampleSize = s;
			// 根据指定尺寸读取图片，这里是上面算出的inSampleSize
			FileInputStream is = new FileInputStream(fresh);
			// If the file cannot be decoded, bm is null and compress throws, which the catch turns
			// into a null return.
			Bitmap bm = BitmapFactory.decodeStream(is, null, ops);
			is.close();
			File file = new File(newPng);
			FileOutputStream fos = new FileOutputStream(file);
			try {
				bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			} finally {
				// The output stream is closed even when compress throws.
				fos.close();
			}
			Log.e("getAbsolutePath", file.getAbsolutePath() + "");
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 接收子线程传回图片路径，并显示
	 * @param str
	 */
	public void photoPath(final String str) {
		// Adds to the same list the adapter holds, so notifying the adapter is enough to show the
		// new cell.
		Map<String, Object> map = new HashMap<>();
		map.put("path", str);
		Log.e("我是照片=", "" + map);
		datas.add(map);
		gridViewAddImgesAdpter.notifyDataSetChanged();
	}
	/**
	 * Shows one cell per photo plus a trailing add cell until the limit is reached; its datas is
	 * the activity's list, passed in at creation.
	 */
	class GridViewAddImgesAdpter extends BaseAdapter {
		private int maxImages = 0 ;
		private Context context;
		private LayoutInflater inflater;
		private List<Map<String, Object>> datas;

		public GridViewAddImgesAdpter(List<Map<String, Object>> datas,
				Context context, int maxImages) {
			this.datas = datas;
			this.context = context;
			this.maxImages=maxImages;
			inflater = LayoutInflater.from(context);
		}
		public int getMaxImages() {
			return maxImages;
		}
		public void setMaxImages(int maxImages) {
			this.maxImages = maxImages;
		}
		@Override
		public int getCount() {
			// With maxImages 4 (img_num 3): no photos give 1 cell, two photos give 3 cells, three
			// photos give count 4 ≥ 4, so only the 3 photos show and the add cell is gone.
			int count = datas == null ? 1 : datas.size() + 1;
			if(count >= maxImages){
				return datas.size() ;
			}else{
				return count;
			}
		}
		/**
		 * Swaps in another list before redrawing; photoPath instead changes the shared list and
		 * calls the no-argument method.
		 */
		public void notifyDataSetChanged(List<Map<String, Object>> datas) {
			this.datas = datas;
			super.notifyDataSetChanged();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			// Recycled views keep their ViewHolder in the tag, so views are only looked up once.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Positions below the photo count are photos; the position equal to the count is the
			// add cell.
			if (datas != null && position < datas.size()) {
				final File file = new File(datas.get(position).get("path").toString());
				Log.e("file==", "" + file);
				Glide.with(context).load(file).priority(Priority.HIGH).into(holder.ivimage);
			    holder.btdel.setVisibility(View.VISIBLE);
			    holder.btdel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Deleting removes the local downscaled file and the entry; redrawing
						// rebinds every cell, so positions captured by the listeners stay current.
						if (file.exists()) {
							file.delete();
						}
						datas.remove(position);
						notifyDataSetChanged();
					}
				});
			} else { // 最后一张显示+号
				// The add cell hides the delete button so it cannot be removed.
				Glide.with(context).load(R.mipmap.add_phone).priority(Priority.HIGH).centerCrop().into(holder.ivimage);
				holder.ivimage.setScaleType(ImageView.ScaleType.FIT_XY);
				holder.btdel.setVisibility(View.GONE);
			}
			return convertView;
		}
		public class ViewHolder {
			public final View root;
			public final ImageView ivimage;
			public final Button btdel;
			public ViewHolder(View root) {
				this.ivimage = (ImageView) root.findViewById(R.id.iv_image);
				this.btdel = (Button) root.findViewById(R.id.bt_del);
				this.root = root;
			}
		}
	}
	/******************************** 图片压缩区 **********************************/
	public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,int reqHeight) {
		// 源图片的高度和宽度
		final int height = options.outHeight;
		// The sample size is the smaller of the two rounded ratios: a 3000-wide, 4000-high image
		// against 480x800 gives height ratio 5 and width ratio round(6.25)=6, so 5 and about
		// 600x800.
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			// 计算出实际宽高和目标宽高的比率
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			// 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
			// 一定都会大于等于目标的宽和高。
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}
	/**
	 * Two passes: the first fills only the dimensions, the second decodes pixels at the computed
	 * sample size with a 480x800 target.
	 */
	public Bitmap getSmallBitmap(String filePath) {
		/* 第一次解析将inJustDecodeBounds设置为true，来获取图片大小 */
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		// 调用上面定义的方法计算inSampleSize值
		options.inSampleSize = calculateInSampleSize(options, 480, 800);
		// 使用获取到的inSampleSize值再次解析图片
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options); 
		return bitmap;
	}
	/**
	 * 压缩图片
	 * @param imagePath 原图片路径
	 * @return
	 */
	private String compressImage(String imagePath) {
		// The output path is the input path, so on success the downscaled PNG replaces the
		// attached file.
		String newName = new File(imagePath).getPath();
		Bitmap bitmap = getSmallBitmap(imagePath);
		// An image that cannot be decoded is uploaded from its original path unchanged.
		if (bitmap == null) {
			return imagePath;
		}
		File f = new File(newName);
		try {
			// An existing file is deleted before being written again; otherwise the parent
			// directories are created.
			if (!f.exists()) { // 判断是否存在,若不存在,则建立目录,其用处是建立相对路径
				f.getParentFile().mkdirs();
			} else {
				f.delete();
			}
			FileOutputStream fos = new FileOutputStream(f);
			bitmap.compress(Bitmap.CompressFormat.PNG, 50, fos);// 把数据写入文件
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			return imagePath;
		}
		// On success the same path comes back, now holding the PNG.
		return f.getPath();
	}
	/**************************** 图片上传区 ********************************/
	/**
	 * 上传图片到服务器
	 */
	private void sendUpFileRequest(PhoneEntity p, final int id) {
	    // Each upload uses its own client and its own request.
	    OkHttpClient client = new OkHttpClient();
	    MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
	    builder.addFormDataPart("secret", getStringSharePreferences("settings", "md5"));
	    builder.addFormDataPart("type","1");
	    // The image goes as form part "file" with the file name "123" and type image/png, next to
	    // the secret and type "1".
	    builder.addFormDataPart("file","123", RequestBody.create(MediaType.parse("image/png"), new File(p.getPath())));
	    RequestBody requestBody = builder.build();
	    // When the permission value is "false" the request is not sent and no callback runs for
	    // this entry.
	    if("false".equals(Constants.getTempImg())){
			showToast("没有该功能的权限！");
			dismissLoadingDialog();
			return;
		}
	    String url=Constants.getTempImg();
	    Request request = new Request.Builder().url(url).post(requestBody).build();
	    Call call = client.newCall(request);
	    // enqueue runs the request asynchronously; view updates from its callbacks go through
	    // runOnUiThread.
	    call.enqueue(new Callback() {
	        @Override
	        public void onResponse(Call call, Response response)
	                throws IOException
	        {
	            if (response.isSuccessful())
	            {
	                String result = response.body().string();
	                Log.i("code27",result);
	                try {
						JSONObject json=new JSONObject(result);
						String resultCode = json.getString("result_code");
						final String msg = json.getString("msg");
						// 205 is the upload success code; the reply's url and img_id are stored on
						// the entry at index id.
						if(resultCode.equals("205")){
							JSONObject jsonMsg=new JSONObject(json.getString("data"));
							listPhone.get(id).setFlag("上传成功");
							listPhone.get(id).setPath(jsonMsg.getString("url"));
							listPhone.get(id).setReUrl(jsonMsg.getString("url"));
							listPhone.get(id).setReID(jsonMsg.getString("img_id"));
							ContractActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Boolean b=true;
									// Every successful upload reruns this check. sendSearchRequest
									// is sent only when each entry up to datas.size() has a
									// non-empty URL other than "null" and the success flag; several
									// callbacks may find the set complete, so only the first submits.
									for (int i = 0; i < datas.size(); i++) {
										if (listPhone.get(i).getReUrl()==null || "".equals(listPhone.get(i).getReUrl())|| "null".equals(listPhone.get(i).getReUrl())) {
											b=false;
										}else if(!"上传成功".equals(listPhone.get(i).getFlag())){
											b=false;
										}
										// With three photos, the first two replies find entry 2
										// without a URL so b stays false; the third finds all set
										// and submits once with the type field, here "2".
										if (i==datas.size()-1 && b && !submitted) {
											submitted = true;
											sendSearchRequest(type);
										}
									}
								}
							});
						}
						// A parsed non-205 reply shows a message and re-enables update, as do HTTP
						// errors and network failures. Bad JSON only marks the entry as failed.
						if(!resultCode.equals("205")){
							listPhone.get(id).setFlag("上传失败");
							listPhone.get(id).setReUrl("");
							ContractActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showToast(msg);
									update.setEnabled(true);
								}
							});
						}
	                } catch (JSONException e) {
	                	listPhone.get(id).setFlag("上传失败");
						listPhone.get(id).setReUrl("");
						e.printStackTrace();
	                }
	            }else{
					// A non-2xx reply closes its body, marks the entry failed and re-enables
					// update.
					response.close();
					listPhone.get(id).setFlag("上传失败");
					listPhone.get(id).setReUrl("");
					ContractActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showToast("图片上传失败，请重试！");
							update.setEnabled(true);
						}
					});
				}
	        }
	        @Override
	        public void onFailure(Call call, IOException e)
	        {
	        	// A network failure marks only this entry failed; the other uploads keep going.
	        	listPhone.get(id).setFlag("上传失败");
				listPhone.get(id).setReUrl("");
				ContractActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showToast("请连接网络再进行操作！");
						update.setEnabled(true);
					}
				});
	        }
	    });

	}
}
