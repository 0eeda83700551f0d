/*
 * Lets the user set up a revenue-split scheme for the community carried in the "list" intent
 * extra, send it to the server, and attach photos afterwards. The user picks a start date, a day
 * or month cycle, a payee, and one or both percentage or amount fields. Pictures come from the
 * camera or gallery, are shrunk on a worker thread, handed back through a Handler and listed in a
 * grid. On a 201 reply the returned proportion, contract and community ids are stamped on one
 * PhoneEntity per picture; each is appended to the PhoneCache list and uploaded separately, and
 * the screen closes. The static Pid and Pname carry the chosen payee and are cleared on each way
 * of leaving shown here.
 */
package com.zenvafen.backend.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.zenvafen.backend.utils.PhoneCache;
import com.zenvafen.backend.utils.StringHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DivisionSchemeActivity extends BaseActivity {
	private String payee_id;
	private TextView mtitle;
	private Dialog dialog;
	private RadioButton day;
	private RadioButton month;
	private RelativeLayout Rtime;
	/**
	 * Static, so they outlive this instance: onResume shows a non-empty Pname, the create request
	 * sends Pid, and finishing, back and a successful create reset both to empty.
	 */
	public static String Pid="";
	public static String Pname="";
	private RadioGroup dayOrMonth;
	private TextView time;
	private RadioButton price1_1;
	private RadioButton price1_2;
	private RadioButton price1_3;
	private RadioButton price2_1;
	private RadioButton price2_2;
	private RadioGroup price;
	private RadioGroup priceS;
	private EditText fcPrice1;
	private EditText fcPrice2;
	private RelativeLayout rl4;
	private RelativeLayout rl5;
	private RelativeLayout rl_bank;
	private TextView update;

	private TextView name;
	private TextView text7;
	private TextView Cname;
	private TextView select;
	private ScrollGridView grid1;
	private VisitListEntity list;
	private TextView select4;
	/**
	 * Sent unchanged as the "type" extra when the payee list is opened.
	 */
	private String typeT="0";
	/**
	 * The same list object is handed to the grid adapter, so photoPath can append to it and then
	 * just ask the adapter to redraw. Each entry holds one "path" key naming a shrunk picture
	 * file.
	 */
	private List<Map<String, Object>> datas;
	private GridViewAddImgesAdpter gridViewAddImgesAdpter;
	private List<VisitListInnerEntity> listV;
	// 拍照
	private final int PHOTO_REQUEST_CAREMA = 1;
	// 最终选择一张照片  
	private final int PHOTO_REQUEST_GALLERY = 2;
	/**
	 * Camera pictures and shrunk copies are both written into this folder. It is created with
	 * mkdir, so its parent must already exist.
	 */
	private final String IMAGE_DIR = Environment.getExternalStorageDirectory()  + "/gridview/";
	private final String PHOTO_FILE_NAME = "temp_photo.jpg";

	/**
	 * Set by camera before the capture starts and read back in onActivityResult, because the
	 * camera result carries no path of its own here.
	 */
	private File tempFile;

	private int flag=1;


	private String proport_id="";
	private String contract_id="";
	private String community_id="";
	private List<PhoneEntity> listPhone;

	/**
	 * Only gives the date the picker opens on; a picked date is written to the time view but not
	 * back into this calendar.
	 */
	private Calendar calendar = Calendar.getInstance(Locale.CHINA);


	/**
	 * initView must run after setContentView, because every findViewById in it needs the layout.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_division_scheme);
		initPhotoError();
		initView();
	}


	/**
	 * A failing cache read leaves listPhone null, which is replaced by an empty list so the upload
	 * loop can append to it and index into it.
	 */
	private void initView() {
		try {
			listPhone = PhoneCache.getData(getApplicationContext());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		if (listPhone==null){
			listPhone=new ArrayList<>();
		}
		mtitle = (TextView) findViewById(R.id.title);
		mtitle.setText("设置分成方案");

		Intent intent=getIntent();
		// The extra is required: without it list is null and the community name lookup throws. The
		// community and visit ids sent later also come from it.
		list= (VisitListEntity) intent.getSerializableExtra("list");
		listV= (List<VisitListInnerEntity>) intent.getSerializableExtra("listV");

		dayOrMonth = (RadioGroup) findViewById(R.id.dayOrMonth);
		price = (RadioGroup) findViewById(R.id.price);
		priceS = findViewById(R.id.priceS);
		day = findViewById(R.id.day);
		month = findViewById(R.id.month);
		price1_1 = findViewById(R.id.price1_1);
		price1_2 = findViewById(R.id.price1_2);
		price1_3 = findViewById(R.id.price1_3);
		price2_1 = findViewById(R.id.price2_1);
		price2_2 = findViewById(R.id.price2_2);
		fcPrice1 = findViewById(R.id.fcPrice1);
		fcPrice2 = findViewById(R.id.fcPrice2);
		text7 = findViewById(R.id.text7);

		rl4 = (RelativeLayout) findViewById(R.id.rl4);
		rl5 = (RelativeLayout) findViewById(R.id.rl5);
		rl_bank = (RelativeLayout) findViewById(R.id.rl_bank);
		update = (TextView) findViewById(R.id.update);

		name = (TextView) findViewById(R.id.name);
		time = (TextView) findViewById(R.id.time);
		Cname= (TextView) findViewById(R.id.Cname);
		select= (TextView) findViewById(R.id.select);
		select4= (TextView) findViewById(R.id.select4);
		grid1=(ScrollGridView) findViewById(R.id.grid1);
		Rtime=(RelativeLayout) findViewById(R.id.Rtime);

		Cname.setText(list.getCommunity_name());
		Rtime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePickerDialog(DivisionSchemeActivity.this, 0, time, calendar);
			}
		});

		select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle b=new Bundle();
				b.putString("flag","D");
				openActivity(ReAddGetCommunityActivity.class,b);
			}
		});

		// Picking a kind for the first amount switches its label between percent and yuan. The
		// third kind empties and locks the field, so no monthly figures are sent.
		price.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.price1_1:
						text7.setText("月卡平台分成（%）");
						fcPrice1.setEnabled(true);
						break;
					case R.id.price1_2:
						text7.setText("月卡平台抽成（元）");
						fcPrice1.setEnabled(true);
						break;
					case R.id.price1_3:
						fcPrice1.setText("");
						fcPrice1.setEnabled(false);
						break;
				}
			}
		});
		// The second amount is locked the same way: its second choice empties and disables the
		// field, which makes the request send zero for the funds share.
		priceS.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.price2_1:
						fcPrice2.setEnabled(true);
						break;
					case R.id.price2_2:
						fcPrice2.setText("");
						fcPrice2.setEnabled(false);
						break;

				}
			}
		});

		select4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Bundle b = new Bundle();
				b.putString("type", typeT);
				b.putString("in", "Di");
				openActivity(PayeeListCommunityActivity.class, b);
			}
		});

		update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order and stop at the first failure; a date, a payee name and
				// at least one non-blank amount are needed.
				if (StringHelper.isNullOrEmpty(time.getText().toString().trim())){
					showToast("请先选择时间！");
					return;
				}
				if (StringHelper.isNullOrEmpty(name.getText().toString().trim())){
					showToast("请先选择收款人！");
					return;
				}
				if (StringHelper.isNullOrEmpty(fcPrice1.getText().toString().trim())
						&&StringHelper.isNullOrEmpty(fcPrice2.getText().toString().trim())){
					showToast("请填写至少一种分成比例！");
					return;
				}
				if (StringHelper.isNullOrEmpty(fcPrice2.getText().toString().trim())
						&&StringHelper.isNullOrEmpty(fcPrice1.getText().toString().trim())){
					showToast("请填写至少一种分成比例！");
					return;
				}
				// Disabled so a second tap cannot send a second request. A reply code other than
				// 201 or 203, an unreadable reply or a failed request enables it again.
				update.setEnabled(false);
				sendCreatDivisionRequest();
			}
		});
		datas=new ArrayList<>(); //初始化
		gridViewAddImgesAdpter = new GridViewAddImgesAdpter(datas, this, 2);
		grid1.setAdapter(gridViewAddImgesAdpter);
		// Every cell opens the camera or gallery sheet, whether it shows a picture or the add
		// button.
		grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				flag=1;
				grid1.setFocusable(true);
				grid1.setFocusableInTouchMode(true);
				grid1.requestFocus();
				showdialog();
			}
		});
	}

	/**
	 * Android gives a zero-based month, so one is added, and month and day are padded to two
	 * digits: month index 2 and day 5 give "-03-05" after the year. The second argument is passed
	 * to the dialog as its theme, and the caller passes 0.
	 */
	public void showDatePickerDialog(Activity act, int bgcolorId, final TextView tv, Calendar c) {
		DatePickerDialog datePickerDialog = new DatePickerDialog(
				act,bgcolorId ,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
						if (month + 1 < 10) {

							if (dayOfMonth < 10) {

								tv.setText(year + "-0" + (month + 1) + "-0" + dayOfMonth);
							} else {
								tv.setText( year + "-0" + (month + 1) + "-" + dayOfMonth);
							}
						} else {

							if (dayOfMonth < 10) {
								tv.setText(year + "-" + (month + 1) + "-0" + dayOfMonth);
							} else {
								tv.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
							}
						}
					}
				},
				c.get(Calendar.YEAR),
				c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		datePickerDialog.show();
	}

	/**
	 * Runs on every return to this screen, so a Pid set while the screen was in the background is
	 * copied into payee_id and its Pname is shown.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!"".equals(Pid)){
			payee_id=Pid;
			name.setText(Pname);
		}

	}

	/**
	 * The form goes into a sorted ConcurrentSkipListMap. The monthly fields are added only when
	 * the first amount box is not empty. The funds fields are always added, as zeros when the
	 * second box is empty.
	 */
	private void sendCreatDivisionRequest() {
		showLoadingDialog("");
		Map<String, String> map = new ConcurrentSkipListMap<>();
		map.put("secret", getStringSharePreferences("settings", "md5"));
		map.put("community_id",list.getCommunity_id());
		map.put("balance_begin",time.getText().toString().trim());
		map.put("payee_id",Pid);
		map.put("type","2");
		map.put("task_id",list.getVisit_id());
		// Sends "1" for a daily cycle and "2" for any other state of the group, including nothing
		// checked.
		if (dayOrMonth.getCheckedRadioButtonId()==day.getId()){
			map.put("balance_cycle","1");
		}else {
			map.put("balance_cycle","2");
		}
		// The box is compared untrimmed, so a box holding only spaces passes here. In the yuan
		// case a non-number makes parseDouble throw.
		if (!"".equals(fcPrice1.getText().toString())) {

			if (price.getCheckedRadioButtonId()==price1_1.getId()){
				map.put("month_proportion",fcPrice1.getText().toString());
				map.put("month_commission","0");
				map.put("month_diveide_type","1");
			}
			else if (price.getCheckedRadioButtonId()==price1_2.getId()){
				// The amount is multiplied by 100, rounded to whole cents and sent as a Double string,
				// so "2.5" is sent as "250.0" and "19.99" as "1999.0".
				map.put("month_commission",""+ ((double)Math.round(Double.parseDouble(fcPrice1.getText().toString())*100)));
				map.put("month_proportion", "0");
				map.put("month_diveide_type","2");
			}
			else{
				map.put("month_commission","0");
				map.put("month_proportion", "0");
				map.put("month_diveide_type","0");
			}
		}
		if (!"".equals(fcPrice2.getText().toString())) {
			map.put("funds_proportion",fcPrice2.getText().toString());
			map.put("funds_divide_type","1");
		}
		else {
			map.put("funds_proportion", "0");
			map.put("funds_divide_type","0");
		}
		// When the permission lookup gives the string "false", the function is refused; otherwise
		// the same value is used as the URL.
		if ("false".equals(Constants.getCreatePorprotyN())) {
			showToast("没有该功能的权限！");
			dismissLoadingDialog();
			return;
		}
		String url = Constants.getCreatePorprotyN();
		NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {

			@Override
			public void success(Call call, Response response) throws IOException {
				dismissLoadingDialog();
				String data = response.body().string();
				Log.i("code27", data + "-----------------------------");
				try {
					JSONObject object = new JSONObject(data);


					String code = object.getString("result_code");
					final String msg = object.getString("msg");

					if (code.equals("201")) {
						// The "data" field is read as a string and parsed again, so it must itself
						// hold a JSON object with the three ids.
						final JSONObject result = new JSONObject(object.getString("data"));

						proport_id = result.getString("proportion_id");
						contract_id=result.getString("contract_id");
						community_id=result.getString("community_id");

								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// Each picture is compressed in place, given id size+1 and
										// appended to listPhone before the cache is saved, so its
										// index for the upload callback is size-1 at that moment.
										// With no pictures the loop is skipped and the screen just
										// closes.
										for (int i = 0; i <datas.size() ; i++) {
											PhoneEntity phone=new PhoneEntity();
											phone.setHid(contract_id);
											phone.setCid(community_id);
											phone.setType("5");
											phone.setTime(new Date(System.currentTimeMillis()));
											phone.setNumber("");
											phone.setFlag("正在上传");
											phone.setPath(compressImage(datas.get(i).get("path").toString()));
											phone.setId(listPhone.size()+1);
											phone.setInnerNum("");
											phone.setPid(proport_id);
											phone.setPeid("");
											listPhone.add(phone);
											PhoneCache.setData(getApplicationContext(), listPhone);
											sendUpFileRequest(phone,listPhone.size()-1);
										}
										showToast(msg);
										Pid="";
										Pname="";
										finish();
									}
								});

					} else if ("203".equals(code)) {
						// A 203 reply signs the user out and leaves the update button disabled.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Logout(DivisionSchemeActivity.this);
							}
						});

					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								update.setEnabled(true);
								showToast(msg);

							}
						});

					}
				} catch (JSONException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							update.setEnabled(true);
							showToast("提交失败，请重试！");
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
						update.setEnabled(true);
						showToast("提交失败，请重试！");
					}
				});
			}

		});
	}


	/**
	 * 弹出底部框
	 */
	public void showdialog() {
		// Builds a bottom sheet as wide as the screen with camera, gallery and cancel actions;
		// each action dismisses the sheet first.
		LayoutInflater inflater = LayoutInflater.from(DivisionSchemeActivity.this);
		View v = inflater.inflate(R.layout.dialog_add_picture, null);
		TextView tv_camera = (TextView) v.findViewById(R.id.tv_camera);// 拍照上传
		TextView tv_gallery=(TextView) v.findViewById(R.id.tv_gallery);// 手机相册
		TextView tv_cancel=(TextView) v.findViewById(R.id.tv_cancel);// 取消
		dialog = new Dialog(DivisionSchemeActivity.this, R.style.custom_dialog);
		dialog.setContentView(v);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		Display display = DivisionSchemeActivity.this.getWindowManager().getDefaultDisplay(); //获取屏幕宽、高用
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); //获取对话框当前的参数值
		lp.width = display.getWidth(); //宽度填充屏幕
		dialog.getWindow().setAttributes(lp);
		dialog.show();



		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		tv_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				camera();

			}
		});



		tv_gallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				gallery();

			}
		});
	}

	/**
	 * 相机拍照
	 */
	public void camera(){
		// The photo path is chosen before the capture and passed as a file Uri in EXTRA_OUTPUT. A
		// millisecond prefix gives repeated shots distinct names.
		if ( hasSdcard()) {
			File imgPath = new File(IMAGE_DIR);
			if (!imgPath.exists()) imgPath.mkdir();
			tempFile=new File(imgPath, System.currentTimeMillis()+"_" + PHOTO_FILE_NAME);
			Uri fileUri = Uri.fromFile(tempFile);
			Intent intent = new Intent();
			intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
			intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
		} else {
			Toast.makeText(this,"未找到存储卡，无法拍照！", Toast.LENGTH_SHORT).show();
		}
	}

	private void initPhotoError() {
		android.os.StrictMode.VmPolicy.Builder builder = new android.os.StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		builder.detectFileUriExposure();
	}

	/**
	 * Returns true only when external storage is in the MEDIA_MOUNTED state; the camera start and
	 * the camera result both check it.
	 */
	public boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 选择手机相册
	 */
	public void gallery(){
		// The chosen picture comes back to onActivityResult with PHOTO_REQUEST_GALLERY as its
		// request code.
		Intent intentFromGallery = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intentFromGallery, PHOTO_REQUEST_GALLERY);
	}
	/**
	 * Only RESULT_OK is handled. A gallery pick becomes a file path by reading the MediaStore DATA
	 * column of its Uri; a camera result uses tempFile. Both paths then go through uploadImage,
	 * which shrinks the picture off the main thread.
	 */
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if(resultCode== Activity.RESULT_OK) {
			if (requestCode == PHOTO_REQUEST_GALLERY) {  //手机相册
				// 从相册返回的数据  
				if (intent != null) {
					// 得到图片的全路径  
					Uri uri = intent.getData();
					String[] proj = {MediaStore.Images.Media.DATA};
					Cursor cursor = managedQuery(uri, proj, null, null, null);
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					String path = cursor.getString(column_index);
					uploadImage(path);
				}
			} else if (requestCode == PHOTO_REQUEST_CAREMA && resultCode!=Activity.RESULT_CANCELED) {   //打开相机

				if ( hasSdcard()) {
					if(tempFile != null){
						uploadImage(tempFile.getPath());
						Log.i("images", "拿到照片path=" + tempFile.getPath());
					}else{
						Toast.makeText(this,"相机异常请稍后再试！", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this,"未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Receives the shrunk file path from the worker thread in uploadImage and adds it to the grid
	 * on the main thread; the "what" value must match the one set there.
	 */
	Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==0xaaaaaaaa){
				photoPath(msg.obj.toString());
			}
		}
	};
	/**
	 * 压缩图片，完成后把新路径发给handler
	 */
	private void uploadImage(final String path) {
		//由于图片压缩会稍微耗费一点时间，开个线程慢慢搞
		new Thread(){
			// A failed shrink deletes the partly written target and sends nothing, so that picture
			// does not appear. The target name carries a millisecond timestamp so several copies
			// can coexist.
			public void run() {
				//原文件
				File file = new File(path);
				if(file.exists()){
					Log.d("images", "源文件存在"+path);
				}else{
					Log.d("images", "源文件不存在"+path);
				}

				//压缩文件
				File dir = new File(IMAGE_DIR);
				if (!dir.exists()){
					dir.mkdir();
				}
				File fileN = new File(dir+"/temp_photo"+System.currentTimeMillis()+".jpg");
				if (saveBitmapToFile(path,fileN.getAbsolutePath())==null){
					fileN.delete();
					return;
				}
				if(fileN.exists()){
					Log.d("images", "压缩后的文件存在"+fileN.getAbsolutePath());
				}else{
					Log.d("images", "压缩后的不存在"+fileN.getAbsolutePath());
				}
				Message msg = new Message();
				msg.what = 0xaaaaaaaa;
				msg.obj=fileN.getAbsolutePath();
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 读取图片大小，进行压缩
	 * @param sourcePath  源文件路径
	 * @param targetPath  目标文件路径
	 * @return 压缩后的文件路径，失败时为null
	 */
	public static String saveBitmapToFile(String sourcePath, String targetPath){
		// A bounds-only decode reads the size. The loop then doubles the sample size while half of
		// both scaled sides is at least 75. A 4000x3000 picture goes through 2, 4, 8 and 16 and
		// stops at 32, where half the width is 62. It therefore decodes to about 125x93 and is
		// written as JPEG at quality 100. Any exception returns null.
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			int inSampleSize = 1;
			options.inSampleSize = 6;
			FileInputStream inputStream = new FileInputStream(sourcePath);
			BitmapFactory.decodeStream(inputStream, null, options);
			inputStream.close();
			int ratioWidth = options.outWidth/inSampleSize/2;
			int ratioHeight = options.outHeight/inSampleSize/2;
			while(ratioWidth>=150/2&&ratioHeight>=150/2){
				inSampleSize*=2;
				ratioWidth = options.outWidth/inSampleSize/2;
				ratioHeight = options.outHeight/inSampleSize/2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = inSampleSize;
			inputStream  = new FileInputStream(sourcePath);
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
			inputStream.close();

			File tempFile = new File(targetPath);
			FileOutputStream outputStream = new FileOutputStream(tempFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG,100, outputStream);   //质量0~100
			outputStream.close();
			String newPath = tempFile.getAbsolutePath();
			Log.e("getAbsolutePath",tempFile.getAbsolutePath());
			return newPath;   //返回压缩后的地址
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 拿到文件地址，加入图片列表
	 */
	public void photoPath(String path){
		// Runs on the main thread through the handler, so the shared list changes only there
		// before the grid is redrawn.
		Map<String,Object>  data = new HashMap<String,Object>();
		data.put("path", path);
		Log.e("我是照片=",""+data);
		datas.add(data);
		gridViewAddImgesAdpter.notifyDataSetChanged();

	}

	/**
	 * 计算图片的压缩比率
	 *
	 * @param options   参数
	 * @param reqWidth  目标的宽度
	 * @param reqHeight 目标的高度
	 * @return 图片的压缩比率
	 */
	public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

		// Takes the smaller of the rounded height and width ratios, so the decoded picture stays
		// at or above one of the requested sides. For 4000x3000 with 480x800, the height ratio
		// rounds 3.75 to 4 and the width ratio rounds 8.33 to 8, giving 4. A picture within both
		// limits keeps 1.
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}

		return inSampleSize;
	}
	/**
	 * Decodes twice: once for bounds only, to pick the sample size against a 480 by 800 target,
	 * then again for the pixels.
	 */
	public Bitmap getSmallBitmap(String filePath) {

		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		options.inSampleSize = calculateInSampleSize(options, 480, 800);

		options.inJustDecodeBounds = false;

		return BitmapFactory.decodeFile(filePath, options);
	}
	/**
	 * 压缩图片
	 *
	 * @param srcPath 源文件路径
	 */
	private String compressImage(String srcPath) {
		// Overwrites the source file with a downsampled PNG; PNG is lossless, so the quality value
		// of 50 has no effect. On any exception, including a null bitmap from an unreadable file,
		// the original path is returned unchanged.
		String path=new File(srcPath).getPath();
		Bitmap bitmap = getSmallBitmap(srcPath);
		File file=new File(path);
		try {
			if (!file.exists()) {
				file.getParentFile().mkdirs();
			}else {
				file.delete();
			}
			FileOutputStream out = new FileOutputStream(file);

			bitmap.compress(Bitmap.CompressFormat.PNG, 50, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			return srcPath;
		}

		return file.getPath();
	}

	/**
	 * The id is the entry's index in listPhone. Both callbacks run on an OkHttp thread, set that
	 * entry's flag and save the whole list again. A 205 reply marks success and replaces the
	 * stored local path with the first element of the reply's data array. Any other code,
	 * unreadable JSON, a non-2xx status or a network failure marks it failed.
	 */
	private void sendUpFileRequest(final PhoneEntity phone, final int id) {
		OkHttpClient client = new OkHttpClient();
		MultipartBody.Builder builder=new MultipartBody.Builder().setType(MultipartBody.FORM);
		builder.addFormDataPart("secret", getStringSharePreferences("settings", "md5"));
		builder.addFormDataPart("type", phone.getType());
		builder.addFormDataPart("community_id", phone.getCid());
		builder.addFormDataPart("proportion_id", phone.getPid());
		builder.addFormDataPart("contract_id", phone.getHid());
		// The file part is sent with the fixed file name "345" and type image/png, which matches
		// the PNG written by compressImage.
		builder.addFormDataPart("myfile", "345", RequestBody.create(MediaType.parse("image/png"),new File(phone.getPath())));
		MultipartBody requestBody=builder.build();
		if ("false".equals(Constants.getUploadImg())) {
			showToast("没有该功能的权限！");
			dismissLoadingDialog();
			return;
		}
		String loca = Constants.getUploadImg();
		Request request = new Request.Builder().url(loca).post(requestBody).build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				listPhone.get(id).setFlag("上传失败");
				PhoneCache.setData(getApplicationContext(), listPhone);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (response.isSuccessful()) {
					String res = response.body().string();
					Log.i("code27", res);
					try {
						JSONObject object = new JSONObject(res);
						String code = object.getString("result_code");
						String msg = object.getString("msg");
						if (code.equals("205")) {
							JSONArray data = object.getJSONArray("data");
							listPhone.get(id).setFlag("上传成功");
							listPhone.get(id).setPath(data.get(0).toString());

							PhoneCache.setData(getApplicationContext(), listPhone);
						}
						if(!code.equals("205")) {
							listPhone.get(id).setFlag("上传失败");
							PhoneCache.setData(getApplicationContext(), listPhone);
						}
					} catch (JSONException e) {
						listPhone.get(id).setFlag("上传失败");
						PhoneCache.setData(getApplicationContext(), listPhone);
						e.printStackTrace();
					}
				}else {
					response.close();
					listPhone.get(id).setFlag("上传失败");
					PhoneCache.setData(getApplicationContext(), listPhone);
				}
			}
		});
	}

	/**
	 * Shows one cell per picture, then an add cell. A position past the end of the list shows the
	 * add picture with its delete button hidden.
	 */
	class  GridViewAddImgesAdpter extends BaseAdapter {

		private List<Map<String,Object>>  datas ;
		private Context context;
		private int maxImages=0;//最大图片数
		private LayoutInflater  inflater;

		public GridViewAddImgesAdpter(List<Map<String, Object>> datas, Context context, int maxImages) {
			super();
			this.datas = datas;
			this.context = context;
			this.maxImages = maxImages;
			inflater=LayoutInflater.from(context);
		}

		public int getMaxImages() {
			return maxImages;
		}

		public void setMaxImages(int maxImages) {
			this.maxImages = maxImages;
		}

		/**
		 * With maxImages 2: no picture gives one cell, the add cell. One picture gives a count of
		 * 2, which reaches the limit, so only that picture's cell is shown.
		 */
		@Override
		public int getCount() {
			int count=1+(datas!=null?datas.size():0);
			if(count>=maxImages){
				return datas.size();
			}else{
				return count ;
			}

		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public void notifyDataSetChanged(List<Map<String, Object>>  data1) {
			datas=data1;
			this.notifyDataSetChanged();
		}
		@Override
		public View getView( final int position,  View convertView,
							 ViewGroup parent) {

			ViewHolder holder;

			if (convertView==null) {
				convertView=inflater.inflate( R.layout.item_published_grida, parent, false);
				 holder = new ViewHolder(convertView);

				convertView.setTag(holder);
			} else {
			holder = (ViewHolder) convertView.getTag();
			}

			if(datas!=null && position<datas.size() ) {

				// The delete handler captures this position and file. It deletes the file from
				// disk and removes the entry, which shifts later entries down before the grid
				// redraws.
				final File file = new File(datas.get(position).get("path").toString());
				Log.e("file==",""+file);
				Glide.with(context).load(file) .priority(Priority.HIGH).into(holder.ivimage);
				holder.btdel.setVisibility(View.VISIBLE);
				holder.btdel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {


						if (file.exists()) {
							file.delete();
						}

						datas.remove(position);
						GridViewAddImgesAdpter.this.notifyDataSetChanged();
					}
				});
			} else {// 添加图片的按钮

				Glide.with(context).load(R.mipmap.add_phone) .priority(Priority.HIGH).centerCrop().into(holder.ivimage);
				holder.ivimage.setScaleType(ImageView.ScaleType.FIT_XY);
				holder.btdel.setVisibility(View.GONE);
			}
			return convertView;
		}
		public class ViewHolder {
			public final ImageView   ivimage;
			public final Button btdel;
			public final View root;
			public ViewHolder(View root) {
				ivimage = (ImageView) root.findViewById(R.id.iv_image);
				btdel = (Button) root.findViewById(R.id.bt_del);
				this.root=root;
			}
		}
	}

	/**
	 * Has the shape of a view click handler. It clears the carried payee so the next opening
	 * starts empty.
	 */
	public void finishAc(View view) {
		finish();
		Pid="";
		Pname="";
		overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
	}
	/**
	 * Back clears the carried payee and then leaves normal handling to the superclass; all other
	 * keys pass straight through.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch(keyCode){
			case KeyEvent.KEYCODE_BACK://返回 键
				Pid="";
				Pname="";
				return super.onKeyDown(keyCode, event);
			default:
				return super.onKeyDown(keyCode, event);
		}

	}

}
