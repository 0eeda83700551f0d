/*
 * Runs the scan-to-bind page for one device. On load it asks the server for the device's signal
 * strength, port count and already-bound ports, then paints twelve port tiles to match. Tapping a
 * free tile asks the server to open that port; on success the handler opens the QR scanner, the
 * scanned code's last 8 characters are posted to bind the port, and the handler marks the tile
 * bound. Photos from the camera or gallery are downsampled on a worker thread into datas, a list
 * the grid adapter shares. Submitting compresses and uploads every photo, and once all carry an
 * image id the final bind posts them with the meter choice and the latest fix from the AMap
 * location client.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.PhoneEntity;
import com.zenvafen.backend.entity.VisitListEntity;
import com.zenvafen.backend.entity.VisitListInnerEntity;
import com.zenvafen.backend.qrcode.CaptureActivity;
import com.zenvafen.backend.ui.ScrollGridView;
import com.zenvafen.backend.utils.NetUtils;
import com.zenvafen.backend.utils.StringHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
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

//扫码绑定
public class ScanBindActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes that handler switches on. The network callbacks post them with
     * sendEmptyMessage from OkHttp's threads, and the handler turns them into toasts, the scanner
     * launch and tile marks on the main thread.
     */
    public static final int PORT_BIND_SUCCESS = 101;
    public static final int PORT_BIND_FAILED = 102;
    public static final int PORT_START_SUCCESS = 103;
    public static final int PORT_START_FAILED = 104;
    public static final int PORT_STATE_SUCCESS = 105;
    public static final int PORT_STATE_FAILED = 106;
    public static final int PORT_REPEAT_BIND = 107;
    public static final int DEVICE_BIND_SUCCESS = 108;
    public static final int DEVICE_BIND_FAILED = 109;
    /**
     * Request code for CaptureActivity. onActivityResult never tests for it; it treats every code
     * other than the two photo codes as a scan result.
     */
    public static final int REQUEST_CODE = 111;
    private TextView mRlOnePort;
    private TextView mRlTwoPort;
    private TextView mRlThreePort;
    private TextView mRlFourPort;
    private TextView mRlFivePort;
    private TextView mRlSixPort;
    private TextView mRlSevenPort;
    private TextView mRlEightPort;
    private TextView mRlNinePort;
    private TextView mRlTenPort;
    private TextView mRlelevenPort;
    private TextView mRlTwelvePort;
    private TextView mTitle;
    /**
     * Created as a field while the activity is constructed on the main thread, so it is bound to
     * the main looper and handleMessage may touch views even when the message was posted from a
     * network thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case PORT_START_FAILED:
                    showToast("设备端口开启失败,请重新开启");
                    break;
                case PORT_STATE_SUCCESS:
                    // The scanner's answer comes back through onActivityResult under REQUEST_CODE,
                    // and the port extra tells CaptureActivity which port it is scanning for.
                    intent = new Intent(ScanBindActivity.this, CaptureActivity.class);
                    // port is only set in onClick, to one of the literals "1" to "12", so exactly
                    // one of these branches launches the scanner; while port still holds its
                    // initial "0", none does.
                    if (port == "1") {
                        intent.putExtra("port", port);
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                    if (port == "2") {
                        intent.putExtra("port", port);
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                    if (port == "3") {
                        intent.putExtra("port", port);
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                    if (port == "4") {
                        intent.putExtra("port", port);
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                    if (port == "5") {
                        intent.putExtra("port", port);
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                    if (port == "6") {
                        intent.putExtra("port", port);
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                    if (port == "7") {
                        intent.putExtra("port", port);
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                    if (port == "8") {
                        intent.putExtra("port", port);
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                    if (port == "9") {
                        intent.putExtra("port", port);
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                    if (port == "10") {
                        intent.putExtra("port", port);
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                    if (port == "11") {
                        intent.putExtra("port", port);
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                    if (port == "12") {
                        intent.putExtra("port", port);
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                    break;
                case PORT_STATE_FAILED:
                    dismissLoadingDialog();
                    showToast("设备状态异常");
                    break;
                // Marks the tile for whatever port holds when the message is handled, which is the
                // tile tapped last. A marked tile is selected and disabled, so it cannot be tapped
                // to open or bind again.
                case PORT_BIND_SUCCESS:
                    showToast("该端口绑定成功");
                    if (port == "1") {
                        mRlOnePort.setSelected(true);
                        mRlOnePort.setEnabled(false);
                    }
                    if (port == "2") {
                        mRlTwoPort.setSelected(true);
                        mRlTwoPort.setEnabled(false);
                    }
                    if (port == "3") {
                        mRlThreePort.setSelected(true);
                        mRlThreePort.setEnabled(false);
                    }
                    if (port == "4") {
                        mRlFourPort.setSelected(true);
                        mRlFourPort.setEnabled(false);
                    }
                    if (port == "5") {
                        mRlFivePort.setSelected(true);
                        mRlFivePort.setEnabled(false);
                    }
                    if (port == "6") {
                        mRlSixPort.setSelected(true);
                        mRlSixPort.setEnabled(false);
                    }
                    if (port == "7") {
                        mRlSevenPort.setSelected(true);
                        mRlSevenPort.setEnabled(false);
                    }
                    if (port == "8") {
                        mRlEightPort.setSelected(true);
                        mRlEightPort.setEnabled(false);
                    }
                    if (port == "9") {
                        mRlNinePort.setSelected(true);
                        mRlNinePort.setEnabled(false);
                    }
                    if (port == "10") {
                        mRlTenPort.setSelected(true);
                        mRlTenPort.setEnabled(false);
                    }
                    if (port == "11") {
                        mRlelevenPort.setSelected(true);
                        mRlelevenPort.setEnabled(false);
                    }
                    if (port == "12") {
                        mRlTwelvePort.setSelected(true);
                        mRlTwelvePort.setEnabled(false);
                    }
                    break;
                case PORT_BIND_FAILED:
                    showToast("端口绑定失败,请您再试一次");
                    break;
                case PORT_REPEAT_BIND:
                    showToast("二维码信息重复");
                    break;
                case DEVICE_BIND_SUCCESS:
                    showToast("该设备绑定成功");
                    break;
                default:
                    break;
            }
        }
    };
    private ScrollGridView grid1;
    private List<VisitListInnerEntity> listV;
    private List<Map<String, Object>> datas;
    private Intent intent;
    private String stringExtra;
    private String rssi;
    private File tempFile;
    private String substring;
    private String num;
    private String phone;
    private String remark;
    private String device_id = "";
    private List<String> list;
    private String portNumber;
    private VisitListEntity listT;
    private List<PhoneEntity> listPhone;
    private GridViewAddImgesAdpter gridViewAddImgesAdpter;
    private TextView mRlBindSubmit;
    private RadioGroup meter;
    private RadioButton meter1;
    private RadioButton meter2;
    private LinearLayout mLlEdit;
    private String isrepair = "";
    private TextView mSbxhText;
    private Dialog dialog;
    private RelativeLayout meterRl;
    private RadioGroup meter_t;
    private RadioButton no5;
    private RadioButton yes5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_bind);
        initPhotoError();
        initView();
    }

    /**
     * Reads the launch extras, binds the views, starts location, sets up the photo grid and the
     * meter radios, then calls putCodeMsg to load the device state. listT must be in the intent,
     * because its ammeter fields are read directly.
     */
    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("扫码绑定");
        mLlEdit = (LinearLayout) findViewById(R.id.ll_edit);
        Intent intent1 = getIntent();
        // num is the device number shown on the page and posted as device_id by putCodeMsg and as
        // number by the final bind; those requests put it in a ConcurrentSkipListMap, which throws
        // NullPointerException on a null value, so the extra must be present.
        num = intent1.getStringExtra("num");
        remark = intent1.getStringExtra("remark");
        listT = (VisitListEntity) intent1.getSerializableExtra("list");
        listV = (List<VisitListInnerEntity>) intent1.getSerializableExtra("listV");
        mEquipmentNum = (TextView) findViewById(R.id.tv_equipment_num);
        speedProgress = (TextView) findViewById(R.id.speedProgress);
        speedProgress1 = (TextView) findViewById(R.id.speedProgress1);
        speedProgress2 = (TextView) findViewById(R.id.speedProgress2);
        speedProgress3 = (TextView) findViewById(R.id.speedProgress3);
        grid1 = (ScrollGridView) findViewById(R.id.grid1);
        meter = (RadioGroup) findViewById(R.id.meter);
        meter1 = (RadioButton) findViewById(R.id.meter1);
        meter2 = (RadioButton) findViewById(R.id.meter2);
        mSbxhText = (TextView) findViewById(R.id.tv_sbxh_text);
        meterRl = (RelativeLayout) findViewById(R.id.meterRl);
        meter_t = (RadioGroup) findViewById(R.id.meter_t);
        no5 = (RadioButton) findViewById(R.id.no5);
        yes5 = (RadioButton) findViewById(R.id.yes5);
        //异步获取定位
        //初始化定位
        AMapLocationClient.updatePrivacyShow(getApplicationContext(), true, true);
        AMapLocationClient.updatePrivacyAgree(getApplicationContext(), true);
        try {
            mLocationClient = new AMapLocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);

        // Must come after the client is created and its listener registered, because setUpMap
        // applies the options to mLocationClient and starts updates.
        setUpMap();

        datas = new ArrayList<Map<String, Object>>();
        // datas is the very list the adapter keeps, so photoPath's additions and the adapter's
        // deletions are both seen by the submit check. The 2 is the adapter's cap, traced in
        // getCount.
        gridViewAddImgesAdpter = new GridViewAddImgesAdpter(datas, this, 2);
        grid1.setAdapter(gridViewAddImgesAdpter);
        //拍照插件
        grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any cell, photo or add tile, opens the picker dialog, since the listener never
                // looks at position.
                grid1.setFocusable(true);
                grid1.setFocusableInTouchMode(true);
                grid1.requestFocus();

                showdialog();
            }
        });
        // have_ammeter "0" and "1" both start with the no-meter radio checked and the type row
        // hidden; any other value, null included, checks yes and shows the type row.
        if ("0".equals(listT.getHave_ammeter())) {
            no5.setChecked(true);
            meterRl.setVisibility(View.GONE);
        } else if ("1".equals(listT.getHave_ammeter())) {
            no5.setChecked(true);
            meterRl.setVisibility(View.GONE);
        } else {
            yes5.setChecked(true);
            meterRl.setVisibility(View.VISIBLE);
            if ("1".equals(listT.getHave_ammeter())) {
                meter1.setChecked(true);
            } else {
                meter2.setChecked(true);
            }
        }
        // Only yes5 shows the type row, and choosing it re-checks meter1, so switching from no to
        // yes always starts at the ordinary meter. in5 and no5 both hide the row.
        meter_t.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.in5:
                        meterRl.setVisibility(View.GONE);
                        break;
                    case R.id.no5:
                        meterRl.setVisibility(View.GONE);
                        break;
                    case R.id.yes5:
                        meterRl.setVisibility(View.VISIBLE);
                        meter1.setChecked(true);
                        break;
                    default:
                        break;
                }
            }
        });
        //电表类型
        if ("1".equals(listT.getAmmeter_type())) {
            // This runs after the have_ammeter block, so ammeter_type alone decides which type
            // radio starts checked: "1" checks the ordinary meter, any other value the prepaid
            // one.
            meter1.setChecked(true);
        } else {
            meter2.setChecked(true);
        }
        meter.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            }
        });
        mRlOnePort = (TextView) findViewById(R.id.rl_one_port);
        mRlTwoPort = (TextView) findViewById(R.id.rl_two_port);
        mRlThreePort = (TextView) findViewById(R.id.rl_three_port);
        mRlFourPort = (TextView) findViewById(R.id.rl_four_port);
        mRlFivePort = (TextView) findViewById(R.id.rl_five_port);
        mRlSixPort = (TextView) findViewById(R.id.rl_six_port);
        mRlSevenPort = (TextView) findViewById(R.id.rl_seven_port);
        mRlEightPort = (TextView) findViewById(R.id.rl_eight_port);
        mRlNinePort = (TextView) findViewById(R.id.rl_nine_port);
        mRlTenPort = (TextView) findViewById(R.id.rl_ten_port);
        mRlelevenPort = (TextView) findViewById(R.id.rl_eleven_port);
        mRlTwelvePort = (TextView) findViewById(R.id.rl_twelve_port);
        mRlBindSubmit = (TextView) findViewById(R.id.rl_bind_submit);
        // The submit button, all twelve tiles and the edit row share onClick, which dispatches on
        // view id.
        mRlBindSubmit.setOnClickListener(this);
        mRlelevenPort.setOnClickListener(this);
        mRlTwelvePort.setOnClickListener(this);
        mRlOnePort.setOnClickListener(this);
        mRlTwoPort.setOnClickListener(this);
        mRlThreePort.setOnClickListener(this);
        mRlFourPort.setOnClickListener(this);
        mRlFivePort.setOnClickListener(this);
        mRlSixPort.setOnClickListener(this);
        mRlSevenPort.setOnClickListener(this);
        mRlEightPort.setOnClickListener(this);
        mRlNinePort.setOnClickListener(this);
        mRlTenPort.setOnClickListener(this);
        mLlEdit.setOnClickListener(this);
        mEquipmentNum.setText(num);
        // putCodeMsg runs after every tile is bound, because its reply disables and selects tiles;
        // until that reply lands the tiles stay enabled and tappable.
        putCodeMsg();

        // When the system location setting is off, a prompt sends the user to the settings screen;
        // the location client itself has already been started above.
        if (!Boolean.valueOf(isLocationEnabled())) {
            openGPS();
        }

    }


    /**
     * KitKat and later read the single LOCATION_MODE setting, where anything but LOCATION_MODE_OFF
     * counts as on and an absent setting counts as off. Older versions count location as on when
     * the allowed-providers string is non-empty.
     */
    public boolean isLocationEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int locationMode = 0;
            try {
                locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            String locationProviders = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    private void openGPS() {
        // Stored in the shared dialog field, which showdialog also overwrites.
        // setCancelable(false) means back and outside taps do not close it; only the button does.
        dialog = new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setMessage("没有开启定位").setCancelable(false)
                .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // 887 is not a photo code, so when the settings screen returns,
                        // onActivityResult routes it to the scan branch, which does nothing when
                        // data is null.
                        startActivityForResult(intent, 887);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private TextView mEquipmentNum;
    private TextView speedProgress;
    private TextView speedProgress1;
    private TextView speedProgress2;
    private TextView speedProgress3;


    /**
     * is_bind "2" locks every port and shows it selected. Anything else unlocks all twelve and
     * clears the selection; on the load it runs before the bind_port marks are made.
     */
    private void isSelect() {
        // isrepair is "" until putCodeMsg stores is_bind, and afterwards only the edit row toggles
        // it between "1" and "2"; with "" this takes the unlock branch.
        if (isrepair.equals("2")) {
            mRlOnePort.setEnabled(false);
            mRlTwoPort.setEnabled(false);
            mRlThreePort.setEnabled(false);
            mRlFourPort.setEnabled(false);
            mRlFivePort.setEnabled(false);
            mRlSixPort.setEnabled(false);
            mRlSevenPort.setEnabled(false);
            mRlEightPort.setEnabled(false);
            mRlNinePort.setEnabled(false);
            mRlTenPort.setEnabled(false);
            mRlelevenPort.setEnabled(false);
            mRlTwelvePort.setEnabled(false);
            mRlOnePort.setSelected(true);
            mRlTwoPort.setSelected(true);
            mRlThreePort.setSelected(true);
            mRlFourPort.setSelected(true);
            mRlFivePort.setSelected(true);
            mRlSixPort.setSelected(true);
            mRlSevenPort.setSelected(true);
            mRlEightPort.setSelected(true);
            mRlNinePort.setSelected(true);
            mRlTenPort.setSelected(true);
            mRlelevenPort.setSelected(true);
            mRlTwelvePort.setSelected(true);
        } else {
            mRlOnePort.setEnabled(true);
            mRlTwoPort.setEnabled(true);
            mRlThreePort.setEnabled(true);
            mRlFourPort.setEnabled(true);
            mRlFivePort.setEnabled(true);
            mRlSixPort.setEnabled(true);
            mRlSevenPort.setEnabled(true);
            mRlEightPort.setEnabled(true);
            mRlNinePort.setEnabled(true);
            mRlTenPort.setEnabled(true);
            mRlelevenPort.setEnabled(true);
            mRlTwelvePort.setEnabled(true);
            mRlOnePort.setSelected(false);
            mRlTwoPort.setSelected(false);
            mRlThreePort.setSelected(false);
            mRlFourPort.setSelected(false);
            mRlFivePort.setSelected(false);
            mRlSixPort.setSelected(false);
            mRlSevenPort.setSelected(false);
            mRlEightPort.setSelected(false);
            mRlNinePort.setSelected(false);
            mRlTenPort.setSelected(false);
            mRlelevenPort.setSelected(false);
            mRlTwelvePort.setSelected(false);
        }
    }

    /**
     * Loads the device's state by device number and, on the main thread, repaints the tiles, shows
     * or hides tiles 11 and 12, and draws the signal bar. The values it stores (device_id,
     * rssiInt, portNumber, isrepair) are what the port, bind and lock code read later.
     */
    private void putCodeMsg() {
        // A ConcurrentSkipListMap keeps its keys sorted and throws NullPointerException on a null
        // value, so the stored secret and num must both be non-null here.
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("device_id", num);

        String path;
        // A config value of the string "false" turns the feature off and returns before any
        // request; any other value is used as the URL. The other requests in this class make the
        // same check.
        if ("false".equals(Constants.getGetSignal())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        } else {
            path = Constants.getGetSignal();
        }
        NetUtils.getInstance().postDataAsynToNet(path, params,
                new NetUtils.MyNetCall() {

                    @Override
                    public void success(Call call, Response response) throws IOException {
                        // Runs on the network callback thread, so every view change below is
                        // posted with runOnUiThread.
                        String Data = response.body().string();
                        Log.i("code27", Data + "==============================");
                        try {
                            JSONObject json_result = new JSONObject(Data);
                            final String result_code = json_result.getString("result_code");
                            if (result_code.equals("200")) {
                                JSONObject json_data = new JSONObject(json_result.getString("data"));
                                // getString and getInt throw JSONException when a key is absent;
                                // the catch below then drops the rest of the reply, keeping fields
                                // already assigned and leaving the rest as they were.
                                device_id = json_data.getString("device_id");
                                rssiInt = json_data.getInt("signal_strength");
                                portNumber = json_data.getString("port_num");
                                isrepair = json_data.getString("is_bind");
                                final JSONArray jsonP = json_data.getJSONArray("bind_port");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // isSelect runs first, so the bind_port marks below stay
                                        // when is_bind is not "2".
                                        isSelect();
                                        // Each bind_port entry must be a JSON string: "1".equals
                                        // compares with the element as stored, so a numeric 1 (an
                                        // Integer) matches no branch. Entries outside "1" to "12"
                                        // are skipped.
                                        for (int i = 0; i < jsonP.length(); i++) {
                                            try {
                                                if ("1".equals(jsonP.get(i))) {
                                                    mRlOnePort.setEnabled(false);
                                                    mRlOnePort.setSelected(true);

                                                } else if ("2".equals(jsonP.get(i))) {
                                                    mRlTwoPort.setEnabled(false);
                                                    mRlTwoPort.setSelected(true);

                                                } else if ("3".equals(jsonP.get(i))) {
                                                    mRlThreePort.setEnabled(false);
                                                    mRlThreePort.setSelected(true);

                                                } else if ("4".equals(jsonP.get(i))) {
                                                    mRlFourPort.setEnabled(false);
                                                    mRlFourPort.setSelected(true);

                                                } else if ("5".equals(jsonP.get(i))) {
                                                    mRlFivePort.setEnabled(false);
                                                    mRlFivePort.setSelected(true);

                                                } else if ("6".equals(jsonP.get(i))) {
                                                    mRlSixPort.setEnabled(false);
                                                    mRlSixPort.setSelected(true);

                                                } else if ("7".equals(jsonP.get(i))) {
                                                    mRlSevenPort.setEnabled(false);
                                                    mRlSevenPort.setSelected(true);

                                                } else if ("8".equals(jsonP.get(i))) {
                                                    mRlEightPort.setEnabled(false);
                                                    mRlEightPort.setSelected(true);

                                                } else if ("9".equals(jsonP.get(i))) {
                                                    mRlNinePort.setEnabled(false);
                                                    mRlNinePort.setSelected(true);

                                                } else if ("10".equals(jsonP.get(i))) {
                                                    mRlTenPort.setEnabled(false);
                                                    mRlTenPort.setSelected(true);

                                                } else if ("11".equals(jsonP.get(i))) {
                                                    mRlelevenPort.setEnabled(false);
                                                    mRlelevenPort.setSelected(true);

                                                } else if ("12".equals(jsonP.get(i))) {
                                                    mRlTwelvePort.setEnabled(false);
                                                    mRlTwelvePort.setSelected(true);

                                                }


                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // Only "10" and "12" change tiles 11 and 12. INVISIBLE
                                        // keeps their space in the layout; any other port_num
                                        // leaves them as the layout set them.
                                        if (portNumber.equals("10")) {
                                            mRlelevenPort.setVisibility(View.INVISIBLE);
                                            mRlTwelvePort.setVisibility(View.INVISIBLE);
                                        }
                                        if (portNumber.equals("12")) {
                                            mRlelevenPort.setVisibility(View.VISIBLE);
                                            mRlTwelvePort.setVisibility(View.VISIBLE);
                                        }
                                        // rssi reads rssiInt, which was assigned above before this
                                        // runnable was posted.
                                        rssi();
                                    }
                                });

                            } else if ("203".equals(result_code)) {
                                // result_code "203" logs the user out, as the other NetUtils
                                // requests in this class also do.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Logout(ScanBindActivity.this);
                                    }
                                });
                            } else {
                                // Any other code shows the server's msg; if msg is absent,
                                // getString throws and the catch shows nothing.
                                final String msg = json_result.getString("msg");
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

                    // On a network failure nothing on the page changes: the tiles keep their
                    // layout state and device_id stays "".
                    @Override
                    public void failed(Call call, IOException e) {
                    }
                });
    }

    private int rssiInt;

    /**
     * Maps rssiInt to a label and one of three bars: 7 and above strong, 4 to 6 medium, 1 to 3
     * weak, 0 or below none. Only the matching bar is shown, sized in eighths of the full
     * speedProgress track.
     */
    private void rssi() {
        Log.i("长度", speedProgress.getWidth() + "总长度度---------------------------------------");
        // The division by 8 happens first. A 400-pixel track gives 50 per step, so rssiInt 5 makes
        // the medium bar 250 pixels wide; a 405-pixel track still gives 50 per step, and rssiInt 8
        // sets the strong bar to 400.
        int width = speedProgress.getWidth() / 8 * rssiInt;
        Log.i("长度", width + "计算后长度---------------------------------------");
        if (rssiInt >= 7) {
            mSbxhText.setText("信号强度：强");
            speedProgress3.setWidth(width);
            speedProgress3.setVisibility(View.VISIBLE);
            speedProgress2.setVisibility(View.GONE);
            speedProgress1.setVisibility(View.GONE);
        }
        if (rssiInt <= 6 && rssiInt >= 4) {
            mSbxhText.setText("信号强度：中");
            speedProgress3.setVisibility(View.GONE);
            speedProgress2.setWidth(width);
            speedProgress2.setVisibility(View.VISIBLE);
            speedProgress1.setVisibility(View.GONE);
        }
        if (rssiInt >= 1 && rssiInt <= 3) {
            mSbxhText.setText("信号强度：差");
            speedProgress3.setVisibility(View.GONE);
            speedProgress2.setVisibility(View.GONE);
            speedProgress1.setWidth(width);
            speedProgress1.setVisibility(View.VISIBLE);
        }
        if (rssiInt <= 0) {
            mSbxhText.setText("信号强度：无信号");
            speedProgress3.setVisibility(View.GONE);
            speedProgress2.setVisibility(View.GONE);
            speedProgress1.setVisibility(View.GONE);
        }
    }

    /**
     * The edit row flips the lock state, each port tile stores its number in port and asks for
     * that port to be opened, and the submit button checks for photos and confirms the meter
     * choice before uploading.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_edit:
                // Flipping isrepair and calling isSelect locks or unlocks all twelve tiles at
                // once; unlocking also clears the marks putCodeMsg set for already-bound ports.
                if (isrepair.equals("2")) {
                    isrepair = "1";
                } else {
                    isrepair = "2";
                }

                isSelect();
                break;
            case R.id.rl_one_port:
                // port must be assigned before sendStartRequest, because the handler and
                // onActivityResult read the field, not this argument, when the reply and the scan
                // come back.
                port = "1";
                sendStartRequest(port);
                break;
            case R.id.rl_two_port:
                port = "2";
                sendStartRequest(port);
                break;
            case R.id.rl_three_port:
                port = "3";
                sendStartRequest(port);
                break;
            case R.id.rl_four_port:
                port = "4";
                sendStartRequest(port);
                break;
            case R.id.rl_five_port:
                port = "5";
                sendStartRequest(port);
                break;
            case R.id.rl_six_port:
                port = "6";
                sendStartRequest(port);
                break;
            case R.id.rl_seven_port:
                port = "7";
                sendStartRequest(port);
                break;
            case R.id.rl_eight_port:
                port = "8";
                sendStartRequest(port);
                break;
            case R.id.rl_nine_port:
                port = "9";
                sendStartRequest(port);
                break;
            case R.id.rl_ten_port:
                port = "10";
                sendStartRequest(port);
                break;
            case R.id.rl_eleven_port:
                port = "11";
                sendStartRequest(port);
                break;
            case R.id.rl_twelve_port:
                port = "12";
                sendStartRequest(port);
                break;
            case R.id.rl_bind_submit:
                // datas is shared with the adapter, so a photo deleted from the grid no longer
                // counts toward this check.
                if (datas.size() <= 0) {
                    showToast("请上传一张设备近景照片！");
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(ScanBindActivity.this);
                builder.setIcon(R.mipmap.logo);
                builder.setTitle("电表配置");  //设置标题
                // The question matches what sendBindSuccessRequest will post: the no-meter radio
                // first, else ordinary (meter1) or prepaid.
                if (meter_t.getCheckedRadioButtonId() == no5.getId()) {
                    builder.setMessage("是否确定该社区无电表！");
                } else {
                    if (meter.getCheckedRadioButtonId() == meter1.getId()) {
                        builder.setMessage("是否确定该设备绑定的电表为普通电表！");
                    } else {
                        builder.setMessage("是否确定该设备绑定的电表为预缴费电表！");
                    }
                }

                builder.setPositiveButton("是", new DialogInterface.OnClickListener() {  //设置确定按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Submit stays disabled while the uploads run; the failure paths in
                        // sendUpFileRequest and the network failure in sendBindSuccessRequest turn
                        // it back on.
                        mRlBindSubmit.setEnabled(false);
                        // listPhone is rebuilt on each confirmed submit, one entry per photo in
                        // datas order, so entry i matches photo i, which sendBindSuccessRequest
                        // relies on.
                        listPhone = new ArrayList<>();
                        for (int i = 0; i < datas.size(); i++) {
                            PhoneEntity phoneEntity = new PhoneEntity();
                            phoneEntity.setCid(listT.getCommunity_id());
                            phoneEntity.setType("4");
                            phoneEntity.setTime(new Date(System.currentTimeMillis()));
                            phoneEntity.setNumber(num);
                            phoneEntity.setFlag("正在上传");
                            // compressImage rewrites the photo file in place and returns its path,
                            // or the original path if the rewrite throws.
                            phoneEntity.setPath(compressImage(datas.get(i).get("path").toString()));
                            // Ids run 1, 2, 3 in list order. After the add, listPhone.size() - 1
                            // is this entry's position, which the upload callback uses to find it
                            // again.
                            phoneEntity.setId(listPhone.size() + 1);
                            phoneEntity.setInnerNum(device_id);
                            phoneEntity.setPid("");
                            listPhone.add(phoneEntity);
                            // Each upload starts as soon as its entry is added, so the uploads run
                            // side by side and can finish in any order.
                            sendUpFileRequest(phoneEntity, listPhone.size() - 1);
                        }
                    }
                });

                builder.setNegativeButton("否", new DialogInterface.OnClickListener() {  //设置否按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.show();   //显示对话框


                break;
            default:
                break;
        }
    }


    /**
     * 声明AMapLocationClient类对象
     */
    private AMapLocationClient mLocationClient = null;
    /**
     * 声明定位回调监听器
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // Only a fix with error code 0 updates Latitude and Longitude; a failed fix is logged
            // and keeps the last values, so the bind sends either the latest fix or the initial 0.
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    //定位成功回调信息，设置相关消息
                    amapLocation.getLocationType();//获取当前定位结果来源
                    amapLocation.getLatitude();//获取纬度
                    amapLocation.getLongitude();//获取经度
                    amapLocation.getAccuracy();//获取精度信息
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date(amapLocation.getTime());
                    df.format(date);//定位时间
                    amapLocation.getAddress();//地址
                    amapLocation.getCountry();//国家信息
                    amapLocation.getProvince();//省信息
                    amapLocation.getCity();//城市信息
                    amapLocation.getDistrict();//城区信息
                    amapLocation.getStreet();//街道信息
                    amapLocation.getStreetNum();//街道门牌号信息
                    amapLocation.getCityCode();//城市编码
                    amapLocation.getAdCode();//地区编码
                    amapLocation.getAoiName();//获取当前定位点的AOI信息

                    Latitude = amapLocation.getLatitude();
                    Longitude = amapLocation.getLongitude();
                } else {
                    //显示错误信息ErrCode是错误码，errInfo是错误信息
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    };
    /**
     * 定位参数对象
     */
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Both start at 0 and are posted by string concatenation, so a bind before any fix sends "0.0"
     * for each.
     */
    private Double Latitude = (double) 0;
    private Double Longitude = (double) 0;

    /********************************
     * 方法名称：setUpMap
     * 功能为初始化定位参数
     *******************************/
    private void setUpMap() {
        // mLocationClient must exist here. With setOnceLocation(false) and a 2000 ms interval the
        // listener keeps refreshing the coordinates, so the bind carries whatever fix was last
        // received.
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置持续定位
        mLocationOption.setOnceLocation(false);
        //设置强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        //设置不允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000L);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    /**
     * 最终绑定提交接口
     */
    private void sendBindSuccessRequest() {
        // Called once every photo has uploaded. remark, community_id and visit_id go into a
        // ConcurrentSkipListMap, which rejects null values, so all three must be set.
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("community_id", listT.getCommunity_id());
        params.put("community_remark", remark);

        params.put("longitude", "" + Longitude);
        params.put("latitude", "" + Latitude);
        params.put("number", num);
        // No meter posts have_ammeter "1" with an empty ammeter_type; a meter posts "2" with type
        // "1" for ordinary or "2" for prepaid, values initView reads back the same way.
        if (meter_t.getCheckedRadioButtonId() == no5.getId()) {
            params.put("have_ammeter", "1");
            params.put("ammeter_type", "");
        } else {
            params.put("have_ammeter", "2");
            if (meter.getCheckedRadioButtonId() == meter1.getId()) {
                params.put("ammeter_type", "1");
            } else {
                params.put("ammeter_type", "2");
            }
        }
        params.put("task_id", listT.getVisit_id());
        // Builds a bracketed list of image ids in photo order: ids "31" and "32" give "[31,32]", a
        // single "31" gives "[31]". It reads listPhone at each index of datas, so listPhone must
        // be at least as long as datas.
        String str = "[";
        for (int i = 0; i < datas.size(); i++) {
            if (i == datas.size() - 1) {
                str = str + listPhone.get(i).getReID() + "]";
            } else {
                str = str + listPhone.get(i).getReID() + ",";
            }
        }
        params.put("img_id", str);
        String path;
        if ("false".equals(Constants.getAddEquipmentNew())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        } else {
            path = Constants.getAddEquipmentNew();
        }
        NetUtils.getInstance().postDataAsynToNet(path, params,
                new NetUtils.MyNetCall() {

                    @Override
                    public void success(Call call, Response response) throws IOException {
                        String result = response.body().string();
                        Log.i("code27", result + "绑定成功提交数据---------------------------------------");
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            final String result_code = jsonObject.getString("result_code");
                            final String msg = jsonObject.getString("msg");
                            // This endpoint reports success as "205", not "200". On success this
                            // page finishes, and so does CreatEquipmentActivity.instance when it
                            // is set.
                            if ("205".equals(result_code)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast(msg);
                                        finish();
                                        if (CreatEquipmentActivity.instance != null) {
                                            CreatEquipmentActivity.instance.finish();
                                        }

                                    }
                                });

                            } else if ("203".equals(result_code)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Logout(ScanBindActivity.this);
                                    }
                                });
                            } else {

                                // Any other code only shows msg; the submit button stays as the
                                // confirm left it, disabled.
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
                        // A network failure re-enables submit so the user can retry, which
                        // compresses and uploads every photo again.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mRlBindSubmit.setEnabled(true);
                                showToast("请连接网络再进行操作！");
                            }
                        });
                    }
                });
    }

    /**
     * "0" until a tile is tapped, then the number of the tile tapped last; the handler and
     * onActivityResult compare it with the literals "1" to "12".
     */
    private String port = "0";

    /**
     * Asks the server to open one port on the device, showing a loading dialog meanwhile; a "200"
     * reply posts PORT_STATE_SUCCESS, which opens the scanner. device_id comes from putCodeMsg and
     * is still "" if that reply has not arrived.
     */
    private void sendStartRequest(String message2) {
        showLoadingDialog("正在开启端口,请稍后...");
        Map<String, String> params = new ConcurrentSkipListMap<String, String>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("device_id", device_id);
        params.put("device_port", message2);

        String path;
        if ("false".equals(Constants.getOpenPort())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        } else {
            path = Constants.getOpenPort();
        }
        NetUtils.getInstance().postDataAsynToNet(path, params,
                new NetUtils.MyNetCall() {

                    @Override
                    public void success(Call call, Response response) throws IOException {
                        // The loading dialog is dismissed first on every reply, whatever its code.
                        dismissLoadingDialog();
                        String Data = response.body().string();
                        try {
                            Log.i("code27", Data + "===================2222====================");
                            JSONObject json_result = new JSONObject(Data);
                            final String result_code = json_result.getString("result_code");
                            if (result_code.equals("200")) {
                                handler.sendEmptyMessage(PORT_STATE_SUCCESS);
                            } else if ("203".equals(result_code)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Logout(ScanBindActivity.this);
                                    }
                                });
                            } else {
                                // Any code other than 200 and 203 is reported as a failed open;
                                // the server's msg is not shown.
                                handler.sendEmptyMessage(PORT_START_FAILED);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void failed(Call call, IOException e) {
                        dismissLoadingDialog();
                        // A network failure gets the same toast as a refused open.
                        handler.sendEmptyMessage(PORT_START_FAILED);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Three kinds of result arrive here: gallery picks, camera shots and, for every other
        // request code, a scanner result.
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            // 从相册返回的数据
            if (data != null) {
                // 得到图片的全路径
                Uri uri = data.getData();
                // Looks up the picked image's file path through the media DATA column; a null
                // cursor or a null path drops the pick without a message.
                Cursor cursor = this.managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                if (cursor == null) {
                    return;
                }
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();

                String imagePath = cursor.getString(column_index);
                if (imagePath != null) {
                    uploadImage(imagePath);
                }

            }

        } else if (requestCode == PHOTO_REQUEST_CAREMA) {
            // 从相机返回的数据
            if (resultCode != 0) {
                // resultCode 0 is RESULT_CANCELED, so a cancelled shot is ignored. tempFile is the
                // file camera() gave the camera app as its output.
                if (hasSdcard()) {
                    if (tempFile != null) {
                        uploadImage(tempFile.getPath());
                        Log.i("images", "拿到照片path=" + tempFile.getPath());
                    } else {
                        Toast.makeText(ScanBindActivity.this, "相机异常请稍后再试！", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(ScanBindActivity.this, "未找到存储卡，无法存储照片！",
                            Toast.LENGTH_SHORT).show();
                }
            }

        } else {
            // A null data intent, as from a cancelled scan, does nothing.
            if (data != null) {
                stringExtra = data.getStringExtra("result");
                // A result shorter than a code's 8 characters is a failed scan, so no port is bound
                // with no code or with the one scanned before.
                if (StringHelper.isNullOrEmpty(stringExtra) || stringExtra.length() < 8) {
                    showToast("二维码扫描失败");
                    return;
                }
                // Keeps the last 8 characters as the QR code: "ABCD1234567890" gives "34567890".
                if (stringExtra.length() >= 8) {
                    substring1 = stringExtra.substring(stringExtra.length() - 8, stringExtra.length());
                }
                // Only the tile whose number is in port sends the bind, with substring1 just set
                // above.
                if (mRlOnePort.isClickable() && port == "1") {
                    sendOneBindRequest(port);
                }
                if (mRlTwoPort.isClickable() && port == "2") {
                    sendOneBindRequest(port);
                }
                if (mRlThreePort.isClickable() && port == "3") {
                    sendOneBindRequest(port);
                }

                if (mRlFourPort.isClickable() && port == "4") {
                    sendOneBindRequest(port);
                }

                if (mRlFivePort.isClickable() && port == "5") {
                    sendOneBindRequest(port);
                }

                if (mRlSixPort.isClickable() && port == "6") {
                    sendOneBindRequest(port);
                }

                if (mRlSevenPort.isClickable() && port == "7") {
                    sendOneBindRequest(port);
                }

                if (mRlEightPort.isClickable() && port == "8") {
                    sendOneBindRequest(port);
                }

                if (mRlNinePort.isClickable() && port == "9") {
                    sendOneBindRequest(port);
                }

                if (mRlTenPort.isClickable() && port == "10") {
                    sendOneBindRequest(port);
                }

                if (mRlelevenPort.isClickable() && port == "11") {
                    sendOneBindRequest(port);
                }

                if (mRlTwelvePort.isClickable() && port == "12") {
                    sendOneBindRequest(port);
                }
            }
        }
    }

    /**
     * Binds the scanned code to one port of the device. On "200" the handler marks the tile, any
     * other code shows the server's msg, and a network failure posts PORT_BIND_FAILED.
     */
    private void sendOneBindRequest(String message) {
        Map<String, String> params = new ConcurrentSkipListMap<String, String>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("device_id", device_id);
        params.put("device_port", message);
        // When called from onActivityResult, substring1 always holds 8 characters, since that
        // method returns before this call when the scan is shorter.
        params.put("qr_code", substring1);

        String path;
        if ("false".equals(Constants.getBindQrcode())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        } else {
            path = Constants.getBindQrcode();
        }
        NetUtils.getInstance().postDataAsynToNet(path, params,
                new NetUtils.MyNetCall() {

                    @Override
                    public void success(Call call, Response response) throws IOException {
                        String Data = response.body().string();
                        try {
                            JSONObject json_result = new JSONObject(Data);
                            final String result_code = json_result.getString("result_code");
                            if (result_code.equals("200")) {
                                handler.sendEmptyMessage(PORT_BIND_SUCCESS);
                            } else if ("203".equals(result_code)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Logout(ScanBindActivity.this);
                                    }
                                });
                            } else {
                                final String msg = json_result.getString("msg");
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
                        handler.sendEmptyMessage(PORT_BIND_FAILED);
                    }
                });
    }

    private String substring1;

    /**
     * Collects the same three values sendOneBindRequest posts, read from the current fields, in a
     * plain HashMap.
     */
    private HashMap<String, Object> initParams() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("device_id", device_id);
        params.put("device_port", port);
        params.put("qr_code", substring1);
        return params;
    }

    /**
     * Public with a View parameter, the shape an android:onClick handler in a layout needs; it
     * closes the page with the slide-out animation.
     */
    public void finishAc(View v) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    @Override
    protected void onDestroy() {
        // The continuous updates setUpMap started end with the page, which the listener holds.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Shows a bottom sheet with camera, gallery and cancel; each choice dismisses the sheet first,
     * then starts its activity, whose result comes back through onActivityResult.
     */
    public void showdialog() {
        // 对话框
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_add_picture, null);
        TextView tv_camera = (TextView) view.findViewById(R.id.tv_camera);
        TextView tv_gallery = (TextView) view.findViewById(R.id.tv_gallery);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        // The sheet replaces whatever the shared dialog field held, including the location prompt.
        dialog = new Dialog(this, R.style.custom_dialog);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // 获取屏幕宽高
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams parms = dialog.getWindow().getAttributes();
        // 设置dialog的宽为屏幕宽，贴在底部
        parms.width = display.getWidth();
        dialog.getWindow().setAttributes(parms);
        dialog.show();
        // 取消
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // 去拍照
        tv_camera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                camera();
            }
        });
        // 去选取
        tv_gallery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                gallery();
            }
        });
    }

    /**
     * Request codes for the two photo sources. onActivityResult checks these first and treats
     * every other code as a scan.
     */
    private final int PHOTO_REQUEST_CAREMA = 0x1;
    private final int PHOTO_REQUEST_GALLERY = 0x2;
    /**
     * Camera shots and the downsampled copies are both written to this folder on external storage.
     */
    private final String IMAGE_DIR = Environment.getExternalStorageDirectory() + "/gridview/";
    private final String PHOTO_FILE_NAME = "temp_photo.jpg";

    /**
     * Names a fresh file for each shot from the current time in milliseconds, so shots do not
     * overwrite each other; tempFile keeps the latest one for onActivityResult.
     */
    public void camera() {
        if (hasSdcard()) {
            File dir = new File(IMAGE_DIR);
            if (!dir.exists()) {
                // mkdir creates only the last folder of the path, so the storage root must already
                // exist; hasSdcard above checks that it is mounted.
                dir.mkdir();
            }
            tempFile = new File(dir,
                    System.currentTimeMillis() + "_" + PHOTO_FILE_NAME);

            Uri uri = Uri.fromFile(tempFile); // 拍照图片的保存位置

            Intent i = new Intent();
            i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            i.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            i.addCategory(Intent.CATEGORY_DEFAULT);
            startActivityForResult(i, PHOTO_REQUEST_CAREMA);

        } else {
            Toast.makeText(ScanBindActivity.this, "未找到存储卡，无法拍照！", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    // 放宽VM策略，允许把file:// Uri传给相机
    private void initPhotoError() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    /**
     * True only for MEDIA_MOUNTED; a read-only mount or any other state counts as no card.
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
     * The picked image comes back as a content Uri, which onActivityResult turns into a file path.
     */
    public void gallery() {
        Intent i = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, PHOTO_REQUEST_GALLERY);
    }

    /**
     * Copies the chosen image into IMAGE_DIR as a downsampled JPEG on a worker thread, then hands
     * the new path to handlerT so photoPath can add it to datas on the main thread.
     */
    private void uploadImage(final String imagePath) {

        new Thread() {
            public void run() {

                File f = new File(imagePath);
                if (f.exists()) {
                    Log.d("images", "源文件存在" + imagePath);
                } else {
                    Log.d("images", "源文件不存在" + imagePath);
                }
                File dir = new File(IMAGE_DIR);
                if (!dir.exists()) {
                    dir.mkdir();

                }
                // A new name per call, so picking the same image twice yields two separate files.
                File file = new File(dir + "/temp_photo"
                        + System.currentTimeMillis() + ".jpg");

                // A null result means the source could not be read or decoded; the user is told
                // and nothing is added.
                if (saveBitmapToFile(imagePath, file.getAbsolutePath()) == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("图片读取失败，请重新选择！");
                        }
                    });
                    return;
                }

                if (file.exists()) {
                    Log.d("images", "压缩后的文件存在" + file.getAbsolutePath());
                } else {
                    Log.d("images", "压缩后的不存在" + file.getAbsolutePath());
                }
                Message msg = new Message();
                // handlerT matches this exact what value, and the path travels as msg.obj.
                msg.what = -1431655766;
                msg.obj = file.getAbsolutePath();
                handlerT.sendMessage(msg);


            }
        }.start();

    }

    /**
     * Writes a downsampled JPEG copy of fromPath to saveFilePath and returns its absolute path;
     * the source is opened twice, once for its size and once for its pixels.
     */
    public static String saveBitmapToFile(String fromPath, String saveFilePath) {
        Bitmap bm = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // This first pass reads only the dimensions, not the pixels.
            opts.inJustDecodeBounds = true;
            opts.inSampleSize = 6;
            // 计算图片缩放比例
            FileInputStream fs = new FileInputStream(fromPath);
            BitmapFactory.decodeStream(fs, null, opts);
            fs.close();
            final int minSideLength = 75;
            int i = 1;
            // Doubles i while both halves of the reported size, divided by i, stay at least 75.
            // For a reported 600 by 400: i=1 gives 300 and 200, i=2 gives 150 and 100, i=4 gives
            // 75 and 50, and 50 < 75 stops the loop at i=4.
            while (true) {
                if ((opts.outWidth / i / 2 < minSideLength)
                        || (opts.outHeight / i / 2 < minSideLength)) {
                    break;
                }
                i *= 2;

            }
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            newOpts.inSampleSize = i;
            FileInputStream fs1 = new FileInputStream(fromPath);
            bm = BitmapFactory.decodeStream(fs1, null, newOpts);
            fs1.close();
            File f = new File(saveFilePath);
            FileOutputStream out = new FileOutputStream(f);
            try {
                // JPEG at quality 100: the size saving comes from the inSampleSize step, not from
                // compression.
                bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
            String path = f.getAbsolutePath();
            Log.e("getAbsolutePath", f.getAbsolutePath());
            return path;
        } catch (Exception e) {
            // Any failure, an unreadable file or a failed decode included, returns null instead of
            // a path.
            return null;
        }
    }

    /**
     * Bound to the main looper like handler, so photoPath may update the adapter; other what
     * values are ignored.
     */
    Handler handlerT = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == -1431655766) {

                photoPath(msg.obj.toString());
            }


        }
    };

    /**
     * Stores the path under the "path" key that getView, the delete button and the submit loop
     * read, then redraws the grid.
     */
    public void photoPath(String imgpath) {

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("path", imgpath);
        Log.e("我是照片=", "" + map);
        datas.add(map);
        gridViewAddImgesAdpter.notifyDataSetChanged();

    }

    /**
     * Divides by the rounded ratio of source to target and keeps the smaller one. A 1080 by 1920
     * source against 480 by 800: 1080/480 = 2.25 rounds to 2 and 1920/800 = 2.4 rounds to 2, so 2.
     * A source no larger than the target on both sides gives 1.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        //源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            //计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            //选择宽和高中最小的比率作为inSampleSize的值
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * Decodes the bounds first, then the pixels at the divisor for 480 by 800; BitmapFactory
     * rounds a divisor that is not a power of two down to one. Returns null when the file cannot
     * be decoded.
     */
    public Bitmap getSmallBitmap(String filePath) {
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
     *
     * @param sourcePath
     */
    private String compressImage(String sourcePath) {
        // Re-encodes the photo over its own path from a 480 by 800 sample, deleting the old file
        // first, and returns that same path; on an exception it returns sourcePath.
        FileOutputStream out;//压缩图像文件输出流
        File file = new File(sourcePath);
        String dirpath = file.getPath();
        Bitmap bitmap = getSmallBitmap(sourcePath);
        file = new File(dirpath);
        try {
            if (!file.exists()) {
                File dir = file.getParentFile();
                dir.mkdirs();
            } else {
                file.delete();
            }
            out = new FileOutputStream(file);
            // PNG is lossless, so Bitmap.compress ignores the 50. The file keeps the .jpg name
            // uploadImage gave it while holding PNG data, which matches the image/png type the
            // upload declares.
            bitmap.compress(Bitmap.CompressFormat.PNG, 50, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return sourcePath;
        }
        return file.getPath();
    }

    /**
     * Uploads one photo as multipart form data. On "205" it stores the returned url and img_id in
     * listPhone at index, and when the check on the main thread finds every entry uploaded it
     * calls sendBindSuccessRequest; other outcomes mark the entry failed.
     */
    private void sendUpFileRequest(final PhoneEntity phoneEntity, final int index) {
        //图片上传 异步请求
        OkHttpClient mOkHttpClient = new OkHttpClient();
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

        multipartBuilder.addFormDataPart("secret", getStringSharePreferences("settings", "md5"));
        multipartBuilder.addFormDataPart("type", phoneEntity.getType());
        // The form part is named file with the upload filename "456", and its body is read from
        // the path compressImage returned.
        multipartBuilder.addFormDataPart("file", "456", RequestBody.create(MediaType.parse("image/png"), new File(phoneEntity.getPath())));
        RequestBody requestBody = multipartBuilder.build();

        String pathtemp;
        // The permission check runs after the body is built but before any request is sent.
        if ("false".equals(Constants.getTempImg())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        } else {
            pathtemp = Constants.getTempImg();
        }
        Request request = new Request.Builder().url(pathtemp).post(requestBody).build();
        mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A status outside 200 to 299 skips parsing and goes to the failure branch below.
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    Log.i("code27", result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String result_code = jsonObject.getString("result_code");
                        final String msg = jsonObject.getString("msg");
                        if (result_code.equals("205")) {
                            JSONObject jsonObject2 = new JSONObject(jsonObject.getString("data"));
                            listPhone.get(index).setFlag("上传成功");
                            listPhone.get(index).setPath(jsonObject2.getString("url"));//地址
                            listPhone.get(index).setReUrl(jsonObject2.getString("url"));
                            listPhone.get(index).setReID(jsonObject2.getString("img_id"));//id
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // 全部图片上传成功后提交绑定
                                    Boolean s = true;
                                    // Scans every entry up to the size of datas; one empty url or
                                    // a flag other than success clears s, and only the final pass
                                    // can submit, so the bind goes out only when all photos are
                                    // done.
                                    for (int i = 0; i < datas.size(); i++) {
                                        if (listPhone.get(i).getReUrl() == null || "".equals(listPhone.get(i).getReUrl()) ||
                                                "null".equals(listPhone.get(i).getReUrl())
                                                || !"上传成功".equals(listPhone.get(i).getFlag())) {
                                            s = false;
                                        }
                                        if (i == datas.size() - 1 && s) {
                                            sendBindSuccessRequest();

                                        }
                                    }
                                }
                            });

                        }
                        // This path, an HTTP error and a network failure enable submit again. A
                        // reply that can't be read as JSON marks the entry failed without it.
                        if (!result_code.equals("205")) {
                            listPhone.get(index).setFlag("上传失败");
                            listPhone.get(index).setReUrl("");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mRlBindSubmit.setEnabled(true);
                                    showToast(msg);
                                }
                            });

                        }
                    } catch (JSONException e) {
                        listPhone.get(index).setFlag("上传失败");
                        listPhone.get(index).setReUrl("");
                        e.printStackTrace();
                    }
                } else {
                    listPhone.get(index).setFlag("上传失败");
                    listPhone.get(index).setReUrl("");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mRlBindSubmit.setEnabled(true);
                            showToast("图片上传失败，请重试！");
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                listPhone.get(index).setFlag("上传失败");
                listPhone.get(index).setReUrl("");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mRlBindSubmit.setEnabled(true);
                        showToast("请连接网络再进行操作！");
                    }
                });
            }
        });
    }


    /**
     * Shows each photo path in datas with a delete button, plus an add tile while fewer than
     * maxImages - 1 photos are listed. It keeps the list the activity passed in, not a copy.
     */
    class GridViewAddImgesAdpter extends BaseAdapter {
        private int maxImages = 3;

        public int getMaxImages() {
            return maxImages;
        }

        public void setMaxImages(int maxImages) {
            this.maxImages = maxImages;
        }

        private List<Map<String, Object>> datas;
        private Context context;
        private LayoutInflater inflater;

        public GridViewAddImgesAdpter(List<Map<String, Object>> datas, Context context, int maxImages) {
            this.datas = datas;
            this.context = context;
            this.maxImages = maxImages;
            inflater = LayoutInflater.from(context);
        }


        @Override
        public int getCount() {
            // With maxImages 2, as initView passes: no photos gives count 1, the add tile alone;
            // one photo gives count 2, which reaches the cap, so only the photo shows and no add
            // tile.
            int count = datas == null ? 1 : datas.size() + 1;
            if (count >= maxImages) {
                return datas.size();
            }
            return count;
        }


        /**
         * Swaps in a new list; from then on the activity's datas and the adapter's list differ
         * unless the same list is passed.
         */
        public void notifyDataSetChanged(List<Map<String, Object>> datas) {
            this.datas = datas;
            notifyDataSetChanged();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A position inside datas is a photo cell; the one cell past the end is the add tile.
            if (datas != null && position < datas.size()) {
                final File file = new File(datas.get(position).get("path").toString());
                Log.e("file==", "" + file);
                Glide.with(context).load(file).priority(Priority.HIGH).into(holder.ivimage);
                //通过获取到的图片路径更改图片,

                holder.btdel.setVisibility(View.VISIBLE);
                holder.btdel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deleting removes the file on disk and the entry at this cell's position
                        // from the shared list, then redraws.
                        if (file.exists()) {
                            file.delete();
                        }
                        datas.remove(position);
                        notifyDataSetChanged();
                    }
                });
            } else {

                // The add tile reuses recycled cells, so the delete button must be hidden again
                // here.
                Glide.with(context).load(R.mipmap.add_phone).priority(Priority.HIGH).centerCrop().into(holder.ivimage);
                holder.ivimage.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.btdel.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Holds the image and delete button found once per inflated cell, kept in the view's tag
         * so recycled cells skip findViewById.
         */
        public class ViewHolder {
            public final View root;
            public final ImageView ivimage;
            public final Button btdel;

            public ViewHolder(View root) {
                ivimage = (ImageView) root.findViewById(R.id.iv_image);
                btdel = (Button) root.findViewById(R.id.bt_del);
                this.root = root;
            }
        }
    }


}
