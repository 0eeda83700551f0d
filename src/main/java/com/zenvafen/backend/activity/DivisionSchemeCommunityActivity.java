/*
 * Creates or edits a fee-split scheme. The user enters up to two percentages, picks a settlement
 * cycle and a payee type, chooses a payee on another screen, and may attach contract and ID-card
 * photos. In modify mode the screen first loads the existing scheme and fills the form; the update
 * button validates the input and posts either an update or a create request. Photos from the
 * camera or gallery pass through onActivityResult, a background downscale in uploadImage, the
 * handler and photoPath, which adds them to one of two grid lists chosen by flag. After a
 * successful create, each queued photo is recompressed, recorded in the PhoneCache list with an
 * upload status, and uploaded by its own call, while the static Pid and Pname carry the chosen
 * payee and are reset on every exit path.
 */
package com.zenvafen.backend.activity;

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
import com.zenvafen.backend.entity.DivisionEntity;
import com.zenvafen.backend.entity.PhoneEntity;
import com.zenvafen.backend.ui.ScrollGridView;
import com.zenvafen.backend.utils.NetUtils;
import com.zenvafen.backend.utils.PhoneCache;
import com.zenvafen.backend.utils.StringHelper;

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

public class DivisionSchemeCommunityActivity extends BaseActivity {

    private TextView mtitle, name, text7, update;
    private ScrollGridView grid1, grid2;
    private RadioGroup type, dayOrMonth;
    private EditText fcPrice1, fcPrice2;
    private RadioButton type0, type1, type2, type3, day, month;
    private RelativeLayout rl4, rl5, rl_bank;
    private Dialog dialog;
    /**
     * datas backs grid1, whose photos upload as type "5" under a contract file name, and datas2
     * backs grid2, whose photos upload as type "6" under ID-card names. Each entry is a map with a
     * single "path" key that points to a downscaled copy in IMAGE_DIR.
     */
    private List<Map<String, Object>> datas, datas2;
    /**
     * mode holds the "flag" extra, and only the value "modify" changes behaviour: it loads the
     * scheme, uses the update URL and keeps rl5 hidden. typeT is the payee type "0" to "3" taken
     * from the type radio group and passed to the payee list.
     */
    private String mode, typeT = "0";
    private DivisionEntity divisionEntity;

    private GridViewAddImgesAdpter gridViewAddImgesAdpter, gridViewAddImgesAdpter2;
    private final int PHOTO_REQUEST_CAREMA = 1;// 拍照
    private final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private final String IMAGE_DIR = Environment.getExternalStorageDirectory() + "/gridview/";
    private final String PHOTO_FILE_NAME = "temp_photo.jpg";
    private File tempFile;
    /**
     * Chooses which grid receives the next photo: 1 means grid1 and 2 means grid2. A grid's click
     * handler sets it before the picker opens, and photoPath reads it only after the picker and
     * the background downscale finish, so both steps act on the grid that was last tapped.
     */
    private int flag = 1;
    /**
     * Static, so the values outlive this instance. onResume copies a non-empty Pid into payee_id
     * and Pname into the name label, and the submit request sends Pid. Both are reset to "" after
     * a successful submit, in finishAc and on the back key.
     */
    public static String Pid = "", Pname = "";
    private String Cid, Fid, payee_id, id, proport_id = "";
    private List<PhoneEntity> listPhone;
    /**
     * Upper limits for the two percentage fields, replaced in initView by the "num1" and "num2"
     * intent extras, which default to 100.
     */
    private Double num1 = 100.0, num2 = 100.0;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_division_scheme_community);
        initPhotoError();
        initView();
    }

    private void initView() {
        // If PhoneCache.getData throws one of the two reflection exceptions or returns null, the
        // list starts empty, so the later size() and add() calls on listPhone still work.
        List<PhoneEntity> list = null;
        try {
            list = PhoneCache.getData(getApplicationContext());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        if (list != null) {
            listPhone = list;
        } else {
            listPhone = new ArrayList<>();
        }
        mtitle = (TextView) findViewById(R.id.title);
        mtitle.setText("设置分成方案");
        Intent intent = getIntent();
        mode = intent.getStringExtra("flag");
        Fid = intent.getStringExtra("fid");
        Cid = intent.getStringExtra("Cid");
        num1 = intent.getDoubleExtra("num1", 100.0);
        num2 = intent.getDoubleExtra("num2", 100.0);
        type = (RadioGroup) findViewById(R.id.type);
        dayOrMonth = (RadioGroup) findViewById(R.id.dayOrMonth);
        type0 = (RadioButton) findViewById(R.id.type0);
        type1 = (RadioButton) findViewById(R.id.type1);
        type2 = (RadioButton) findViewById(R.id.type2);
        type3 = (RadioButton) findViewById(R.id.type3);
        day = (RadioButton) findViewById(R.id.day);
        month = (RadioButton) findViewById(R.id.month);
        rl4 = (RelativeLayout) findViewById(R.id.rl4);
        rl5 = (RelativeLayout) findViewById(R.id.rl5);
        rl_bank = (RelativeLayout) findViewById(R.id.rl_bank);
        update = (TextView) findViewById(R.id.update);
        name = (TextView) findViewById(R.id.name);
        fcPrice1 = (EditText) findViewById(R.id.fcPrice1);
        fcPrice2 = (EditText) findViewById(R.id.fcPrice2);
        text7 = (TextView) findViewById(R.id.text7);
        grid1 = (ScrollGridView) findViewById(R.id.grid1);
        grid2 = (ScrollGridView) findViewById(R.id.grid2);

        // Opens the payee list with the current typeT and "in" set to "com". The chosen payee is
        // not returned through a result here; onResume picks it up from the static Pid and Pname.
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("type", typeT);
                bundle.putString("in", "com");
                openActivity(PayeeListCommunityActivity.class, bundle);
            }
        });
        type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Every change of type blanks the payee label. This includes changes made by
                // setChecked in code, which is why the load path sets the label only after it
                // checks a button.
                name.setText("");
                switch (checkedId) {
                    case R.id.type0:
                        typeT = "0";
                        rl5.setVisibility(View.GONE);
                        break;
                    case R.id.type1:
                        typeT = "1";
                        rl5.setVisibility(View.GONE);
                        break;
                    case R.id.type2:
                        typeT = "2";
                        // rl5 is shown only for types 2 and 3, and only outside modify mode. Types
                        // 0 and 1 always hide it.
                        if (!"modify".equals(mode))
                            rl5.setVisibility(View.VISIBLE);
                        break;
                    case R.id.type3:
                        typeT = "3";
                        if (!"modify".equals(mode))
                            rl5.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least one of the two proportions is required. Each filled field is compared
                // with its cap from the intent, whether or not the other field is empty. fcPrice1
                // uses num1 and fcPrice2 uses num2, each 100 when the extra is absent.
                if (StringHelper.isNullOrEmpty(fcPrice1.getText().toString().trim())) {
                    if (StringHelper.isNullOrEmpty(fcPrice2.getText().toString().trim())) {
                        showToast("请上填写至少一种分成比例！");
                        return;
                    } else {
                        if (Double.parseDouble(fcPrice2.getText().toString().trim()) > num2) {
                            showToast("实收金额分成不能大于100%！");
                            return;
                        }
                    }
                }
                // Worked case: fcPrice1 is "120", fcPrice2 is "50" and num1 is 100. The first
                // block is skipped because fcPrice1 is filled, the else-if branch runs, and 120 >
                // 100 shows the toast and stops. With fcPrice1 empty and fcPrice2 "80", the first
                // block passes because 80 ≤ 100, the else-if is false, and the request is sent.
                if (StringHelper.isNullOrEmpty(fcPrice2.getText().toString().trim())) {
                    if (StringHelper.isNullOrEmpty(fcPrice1.getText().toString().trim())) {
                        showToast("请上填写至少一种分成比例！");
                        return;
                    } else {
                        if (Double.parseDouble(fcPrice1.getText().toString().trim()) > num1) {
                            showToast("月卡平台分成不能大于100%！");
                            return;
                        }
                    }

                } else if (!StringHelper.isNullOrEmpty(fcPrice1.getText().toString().trim())) {
                    if (Double.parseDouble(fcPrice1.getText().toString().trim()) > num1) {
                        showToast("月卡平台分成不能大于100%！");
                        return;
                    }
                    if (Double.parseDouble(fcPrice2.getText().toString().trim()) > num2) {
                        showToast("实收金额分成不能大于100%！");
                        return;
                    }
                }
                sendCreatCommunityRequest();
            }
        });
        datas = new ArrayList<Map<String, Object>>();
        datas2 = new ArrayList<Map<String, Object>>();
        // The third argument is the cell limit passed to getCount: 2 for grid1 and 3 for grid2.
        // This caps grid1 at one photo and grid2 at two.
        gridViewAddImgesAdpter = new GridViewAddImgesAdpter(datas, this, 2);
        gridViewAddImgesAdpter2 = new GridViewAddImgesAdpter(datas2, this, 3);
        grid1.setAdapter(gridViewAddImgesAdpter);
        grid2.setAdapter(gridViewAddImgesAdpter2);
        // Any cell opens the picker, whether it is the add cell or an existing photo, because
        // position is ignored. The focus calls move focus onto the tapped grid.
        grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                flag = 1;
                grid1.setFocusable(true);
                grid1.setFocusableInTouchMode(true);
                grid1.requestFocus();
                showdialog();
            }
        });
        grid2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                flag = 2;
                grid2.setFocusable(true);
                grid2.setFocusableInTouchMode(true);
                grid2.requestFocus();
                showdialog();
            }
        });

        // In modify mode the "id" extra is the scheme id. It is used for the detail query here and
        // is sent later as porproty_id in the update request.
        if ("modify".equals(mode)) {
            id = intent.getStringExtra("id");
            sendChargeRecordRequest(id);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including after the payee list closes. An empty Pid
        // leaves both payee_id and the label unchanged.
        if (!"".equals(Pid)) {
            payee_id = Pid;
            name.setText(Pname);
        }
    }

    /**
     * 方法说明：查询分成方案详情请求
     */
    private void sendChargeRecordRequest(String id) {
        showLoadingDialog("正在查询,请稍后...");
        // ConcurrentSkipListMap keeps its keys sorted, so the parameters are iterated in key order
        // rather than in insertion order.
        Map<String, String> prite = new ConcurrentSkipListMap<String, String>();
        prite.put("secret", getStringSharePreferences("settings", "md5"));
        prite.put("porprotion_id", id);
        // A getter value of the string "false" is treated as no permission and ends the call
        // before any request is made. Any other value is used as the request URL.
        if ("false".equals(Constants.getProportyDetail())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getProportyDetail();
        //创建客户端,采用异步方式
        NetUtils.getInstance().postDataAsynToNet(url, prite, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // With OkHttp, string() consumes the response body, so it is read once here and
                // the text is reused for both the log and the parsing.
                final String body1 = response.body().string();
                Log.i("code30", body1 + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject root = new JSONObject(body1);
                    String result_code = root.getString("result_code");
                    // result_code "200" fills the form, "203" logs the user out, and any other
                    // code shows the server's msg.
                    if ("200".equals(result_code)) {
                        JSONObject rootJson = new JSONObject(root.getString("data"));
                        // An empty data object produces the "no data" toast. If a key is missing,
                        // getString throws JSONException, which is caught below, so neither the
                        // form nor divisionEntity is filled and no toast appears.
                        if (rootJson.length() > 0) {
                            divisionEntity = new DivisionEntity();
                            divisionEntity.setProportion_id(rootJson.getString("proportion_id"));
                            divisionEntity.setCommunity_id(rootJson.getString("community_id"));
                            divisionEntity.setFee_id(rootJson.getString("fee_id"));
                            divisionEntity.setMonth_proportion(rootJson.getString("month_proportion"));
                            divisionEntity.setMonth_commission(rootJson.getString("month_commission"));
                            divisionEntity.setFunds_proportion(rootJson.getString("funds_proportion"));
                            divisionEntity.setPayee_id(rootJson.getString("payee_id"));
                            divisionEntity.setProportion_timg(rootJson.getString("proportion_timg"));
                            divisionEntity.setId_card_img(rootJson.getString("id_card_img"));
                            divisionEntity.setBalance_cycle(rootJson.getString("balance_cycle"));
                            divisionEntity.setBalance_day(rootJson.getString("balance_day"));
                            divisionEntity.setBalance_begin(rootJson.getString("balance_begin"));
                            divisionEntity.setPay_method(rootJson.getString("pay_method"));
                            divisionEntity.setCompany_name(rootJson.getString("company_name"));
                            divisionEntity.setDeposit_bank(rootJson.getString("deposit_bank"));
                            divisionEntity.setClear_form(rootJson.getString("clear_form"));
                            divisionEntity.setPayee_name(rootJson.getString("payee_name"));
                            divisionEntity.setPayee_phone(rootJson.getString("payee_phone"));
                            divisionEntity.setOpenid(rootJson.getString("openid"));
                            divisionEntity.setAvatarUrl(rootJson.getString("avatarUrl"));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DecimalFormat df = new DecimalFormat("#,###.##");
                                    // Order matters here. setChecked on a type button fires
                                    // onCheckedChanged, which blanks the label and updates typeT,
                                    // so the label is set afterwards. Pid is set so that an
                                    // unchanged payee is sent again on update, and Pname lets
                                    // onResume restore the label after the payee list closes.
                                    fcPrice1.setText(divisionEntity.getMonth_proportion());
                                    fcPrice2.setText(divisionEntity.getFunds_proportion());
                                    Pid = divisionEntity.getPayee_id();
                                    // A balance_cycle of "1" checks day and any other value checks
                                    // month. This mirrors the submit request, which sends "1" for
                                    // day and "2" otherwise.
                                    if ("1".equals(divisionEntity.getBalance_cycle())) {
                                        day.setChecked(true);
                                    } else {
                                        month.setChecked(true);
                                    }
                                    if ("0".equals(divisionEntity.getClear_form())) {
                                        type0.setChecked(true);
                                        name.setText(divisionEntity.getCompany_name());
                                        Pname = divisionEntity.getCompany_name();
                                    } else if ("1".equals(divisionEntity.getClear_form())) {
                                        type1.setChecked(true);
                                        name.setText(divisionEntity.getPayee_name());
                                        Pname = divisionEntity.getPayee_name();
                                    } else if ("2".equals(divisionEntity.getClear_form())) {
                                        type2.setChecked(true);
                                        name.setText(divisionEntity.getPayee_name());
                                        Pname = divisionEntity.getPayee_name();
                                    } else if ("3".equals(divisionEntity.getClear_form())) {
                                        type3.setChecked(true);
                                        name.setText(divisionEntity.getPayee_name());
                                        Pname = divisionEntity.getPayee_name();
                                    }
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });
                        }

                    } else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(DivisionSchemeCommunityActivity.this);
                            }
                        });
                    } else {
                        final String msg = root.getString("msg");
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
                //请求失败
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

    //增加或修改分成方案请求
    private void sendCreatCommunityRequest() {
        showLoadingDialog("");
        Map<String, String> prite = new ConcurrentSkipListMap<String, String>();
        prite.put("secret", getStringSharePreferences("settings", "md5"));
        // Sends "1" only when the day button is checked. Month, or no selection at all, sends "2".
        if (dayOrMonth.getCheckedRadioButtonId() == day.getId()) {
            prite.put("balance_cycle", "1");
        } else {
            prite.put("balance_cycle", "2");
        }
        prite.put("payee_id", Pid);
        // The raw, untrimmed text is sent. An empty field leaves the key out of the request
        // instead of sending an empty value.
        if (!"".equals(fcPrice1.getText().toString())) {
            prite.put("month_proportion", fcPrice1.getText().toString());
        }
        if (!"".equals(fcPrice2.getText().toString())) {
            prite.put("funds_proportion", fcPrice2.getText().toString());
        }
        String url = "";
        // Modify and create differ in the extra key (porproty_id or fee_id), in the URL getter and
        // in the success code checked below (205 or 201).
        if ("modify".equals(mode)) {
            prite.put("porproty_id", id);
            if ("false".equals(Constants.getUpdatePorproty())) {
                showToast("没有该功能的权限！");
                dismissLoadingDialog();
                return;
            }
            url = Constants.getUpdatePorproty();
        } else {
            prite.put("fee_id", Fid);
            if ("false".equals(Constants.getCreatePorprotyManage())) {
                showToast("没有该功能的权限！");
                dismissLoadingDialog();
                return;
            }
            url = Constants.getCreatePorprotyManage();
        }
        //创建客户端,采用异步方式
        NetUtils.getInstance().postDataAsynToNet(url, prite, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                final String body1 = response.body().string();
                Log.i("code27", body1 + "-----------------------------");
                try {
                    JSONObject root = new JSONObject(body1);
                    String result_code = root.getString("result_code");
                    final String msg = root.getString("msg");
                    if ("modify".equals(mode)) {

                        // An update succeeds on "205". proport_id is read from the data here, but
                        // no photos are uploaded in this branch.
                        if (result_code.equals("205")) {
                            final JSONObject rootJson = new JSONObject(root.getString("data"));
                            proport_id = rootJson.getString("proportion_id");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(msg);
                                    finish();
                                    Pid = "";
                                    Pname = "";
                                }
                            });
                        } else if ("203".equals(result_code)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Logout(DivisionSchemeCommunityActivity.this);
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
                    } else {
                        // A create succeeds on "201". The new scheme's proportion_id becomes the
                        // Pid of every uploaded photo entry, which links the photos to the scheme.
                        if (result_code.equals("201")) {
                            final JSONObject rootJson = new JSONObject(root.getString("data"));
                            proport_id = rootJson.getString("proportion_id");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // For each contract photo, compressImage rewrites the file in
                                    // place and the entry is appended to listPhone. The id is
                                    // size()+1 taken before the add, and size()-1 after the add is
                                    // the entry's index, which the upload callbacks use to update
                                    // its status. For example, with 3 existing entries the id is 4
                                    // and the index is 3. The cache is saved before each upload
                                    // starts.
                                    for (int i = 0; i < datas.size(); i++) {
                                        PhoneEntity entityphone = new PhoneEntity();
                                        entityphone.setCid(Cid);
                                        entityphone.setType("5");
                                        entityphone.setTime(new Date(System.currentTimeMillis()));
                                        entityphone.setNumber("");
                                        entityphone.setFlag("正在上传");
                                        entityphone.setPath(compressImage(datas.get(i).get("path").toString()));
                                        entityphone.setId(listPhone.size() + 1);
                                        entityphone.setInnerNum("");
                                        entityphone.setHid("");
                                        entityphone.setPeid("");
                                        entityphone.setPid(proport_id);
                                        listPhone.add(entityphone);
                                        PhoneCache.setData(getApplicationContext(), listPhone);
                                        sendUpFileRequest(entityphone, listPhone.size() - 1);
                                    }
                                    for (int i = 0; i < datas2.size(); i++) {
                                        PhoneEntity entityphone = new PhoneEntity();
                                        entityphone.setCid(Cid);
                                        entityphone.setType("6");
                                        entityphone.setTime(new Date(System.currentTimeMillis()));
                                        entityphone.setNumber("");
                                        entityphone.setHid("");
                                        entityphone.setPeid("");
                                        entityphone.setFlag("正在上传");
                                        entityphone.setPath(compressImage(datas2.get(i).get("path").toString()));
                                        entityphone.setId(listPhone.size() + 1);
                                        // The first ID photo gets InnerNum "1" and the second gets
                                        // "2". sendUpFileRequest names "1" as the front side and
                                        // any other value as the back.
                                        entityphone.setInnerNum(i + 1 + "");
                                        entityphone.setPid(proport_id);
                                        listPhone.add(entityphone);
                                        PhoneCache.setData(getApplicationContext(), listPhone);
                                        sendUpFileRequest(entityphone, listPhone.size() - 1);
                                    }
                                    // The activity finishes while the uploads are still queued.
                                    // Their OkHttp callbacks keep updating listPhone and the cache
                                    // after it closes.
                                    showToast(msg);
                                    finish();
                                    Pid = "";
                                    Pname = "";
                                }
                            });
                        } else if ("203".equals(result_code)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Logout(DivisionSchemeCommunityActivity.this);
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
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                //请求失败
                dismissLoadingDialog();
            }
        });

    }

    /**
     * Builds a bottom-anchored picker dialog as wide as the display. It is stored in the field so
     * that each option's listener can dismiss it before opening the camera or the gallery.
     */
    public void showdialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_picture, null);
        TextView camera = (TextView) view.findViewById(R.id.tv_camera);
        TextView gallery = (TextView) view.findViewById(R.id.tv_gallery);
        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
        dialog = new Dialog(this, R.style.custom_dialog);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        Display d = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = d.getWidth();
        dialog.getWindow().setAttributes(p);
        dialog.show();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                camera();
            }
        });
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                gallery();

            }
        });

    }

    /**
     * Every shot gets a timestamp prefix, so successive photos do not overwrite each other.
     * tempFile keeps the target for onActivityResult, and mkdir creates only the last directory
     * level.
     */
    public void camera() {
        if (hasSdcard()) {
            File dir = new File(IMAGE_DIR);
            if (!dir.exists()) {
                dir.mkdir();
            }
            tempFile = new File(dir, String.valueOf(System.currentTimeMillis()) + "_" + PHOTO_FILE_NAME);
            Uri uri = Uri.fromFile(tempFile);
            Intent intent = new Intent();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
        } else {
            Toast.makeText(DivisionSchemeCommunityActivity.this, "未找到存储卡，无法拍照！", Toast.LENGTH_SHORT).show();
        }
    }

    private void initPhotoError() {
        // 放宽 StrictMode，允许将 file:// Uri 传给相机
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    /**
     * Returns true only for MEDIA_MOUNTED. Any other state, such as read-only, counts as having no
     * storage.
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
     * The pick result comes back as a content Uri under PHOTO_REQUEST_GALLERY. onActivityResult
     * resolves it to a file path.
     */
    public void gallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    /**
     * 对返回的Activty取回系统图库和照相的图片
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed pickers return here. tempFile is left as it was and is replaced by
        // the next camera() call.
        if (resultCode != RESULT_OK) {
            return;
        }
        String path = null;
        switch (requestCode) {
            case PHOTO_REQUEST_GALLERY: {
                if (data != null) {
                    Uri uri = data.getData();
                    // Resolves the picked content Uri to a file path through the DATA column. A
                    // null cursor or a null path adds nothing, and managedQuery lets the activity
                    // manage the cursor's lifetime.
                    Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    if (cursor == null) {
                        return;
                    }
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    path = cursor.getString(column_index);
                    if (path != null) {
                        uploadImage(path);
                    }
                }
            }
            break;
            case PHOTO_REQUEST_CAREMA: {
                if (resultCode != 0) {
                    if (hasSdcard()) {
                        // tempFile is set only in camera(). If it is null here, no target file is
                        // known and a toast is shown instead.
                        if (tempFile != null) {
                            path = tempFile.getPath();
                            uploadImage(path);
                            Log.i("images", "拿到照片path=" + tempFile.getPath());
                        } else {
                            Toast.makeText(DivisionSchemeCommunityActivity.this, "相机异常请稍后再试！", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(DivisionSchemeCommunityActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            break;
        }
    }

    /**
     * 压缩所选图片
     */
    private void uploadImage(final String path) {

        // Decoding and writing run on a new thread. The result reaches the grids only through the
        // handler, and the failure toast is posted with runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                if (new File(path).exists()) {
                    Log.d("images", "源文件存在" + path);
                } else {
                    Log.d("images", "源文件不存在" + path);
                }
                File fileDir = new File(IMAGE_DIR);
                if (!fileDir.exists()) {
                    fileDir.mkdir();
                }
                // The downscaled copy gets a timestamped name in IMAGE_DIR and the source file is
                // left untouched. Deleting a grid cell later removes only this copy.
                File file = new File(fileDir + "/" + "temp_photo" + System.currentTimeMillis() + ".jpg");
                if (saveBitmapToFile(path, file.getAbsolutePath()) == null) {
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
                // The same constant is checked in handleMessage. Messages with any other what
                // value never reach photoPath.
                msg.what = -1431655766;
                msg.obj = file.getAbsolutePath();
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Reads the source twice: a bounds-only pass to get the size, then a sampled decode that is
     * written as JPEG. It returns the new file's absolute path, or null on any exception, such as
     * a missing source or a failed decode whose null bitmap fails at compress. uploadImage treats
     * null as a read failure.
     */
    public static String saveBitmapToFile(String source, String newFile) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true; // 此属性只解码图片的大小
            options.inSampleSize = 6;
            FileInputStream is = new FileInputStream(source);
            BitmapFactory.decodeStream(is, null, options);
            is.close();
            int desWidth, desHeight;
            desWidth = options.outWidth;
            desHeight = options.outHeight;
            int scanle = 1;
            // Doubles the sample factor while both halved sides stay at least 75. For bounds of
            // 600 by 450: at 1 the halves are 300 and 225, so it becomes 2; at 2 they are 150 and
            // 112, so it becomes 4; at 4 the height gives 56 < 75, so it stops at 4.
            while (desWidth / scanle / 2 >= 75 && desHeight / scanle / 2 >= 75) {
                scanle *= 2;
            }
            BitmapFactory.Options scanleoptions = new BitmapFactory.Options();
            scanleoptions.inSampleSize = scanle;
            FileInputStream fis = new FileInputStream(source);
            Bitmap bitmap = BitmapFactory.decodeStream(fis, null, scanleoptions);
            fis.close();
            File file = new File(newFile);
            FileOutputStream out = new FileOutputStream(file);
            // 格式为 JPEG
            try {
                // Quality 100 means the size reduction comes only from the sample factor chosen
                // above.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
            String patho = file.getAbsolutePath();
            Log.e("getAbsolutePath", file.getAbsolutePath());
            return patho;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Picks the smaller of the two rounded ratios, so the decoded image stays at least the
     * requested size on one side. For example, a height of 2400 and a width of 960 against 800 and
     * 480 give ratios 3 and 2, so the result is 2. An image within both limits keeps 1.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * The bounds pass fills outWidth and outHeight without allocating pixels, and the second pass
     * decodes with a target of 480 by 800. BitmapFactory returns null when the file cannot be
     * decoded.
     */
    public Bitmap getSmallBitmap(String filePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // 计算出实际宽高和目标宽高的比率
        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Overwrites the file at filePath with a re-decoded PNG. If anything throws, such as compress
     * on a null bitmap, it returns the input path unchanged, and otherwise it returns the path of
     * the rewritten file.
     */
    private String compressImage(String filePath) {
        String path = new File(filePath).getPath();
        Bitmap bm = getSmallBitmap(filePath);
        File f = new File(path);
        try {
            if (!f.exists()) {
                f.getParentFile().mkdirs();
            } else {
                f.delete();
            }
            FileOutputStream fos = new FileOutputStream(f);
            // CompressFormat.PNG 无损，不压缩文件大小
            bm.compress(Bitmap.CompressFormat.PNG, 50, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return filePath;
        }
        filePath = f.getPath();
        return filePath;
    }

    /**
     * A Handler built with the no-arg constructor binds to the looper of the thread that creates
     * it. Activity fields are initialized on the main thread, so handleMessage and photoPath run
     * there.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == -1431655766) {
                photoPath(msg.obj.toString());
            }
        }

    };

    /**
     * Adds the downscaled photo to the list chosen by flag and refreshes that grid. A flag other
     * than 1 or 2 drops the photo.
     */
    public void photoPath(String path) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("path", path);
        Log.e("我是照片=", "" + map);
        if (1 == flag) {
            datas.add(map);
            gridViewAddImgesAdpter.notifyDataSetChanged();
        } else if (2 == flag) {
            datas2.add(map);
            gridViewAddImgesAdpter2.notifyDataSetChanged();
        }
    }

    /**
     * Shows the list's photos, each with a delete button, followed by one add cell while there is
     * room under maxImages.
     */
    class GridViewAddImgesAdpter extends BaseAdapter {

        private List<Map<String, Object>> datas;
        private LayoutInflater inflater;
        private Context context;
        private int maxImages = 0;

        public GridViewAddImgesAdpter(List<Map<String, Object>> datas, Context context, int max) {
            this.datas = datas;
            this.context = context;
            maxImages = max;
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
            int count;
            if (datas == null) {
                count = 1;
            } else {
                count = 1 + datas.size();
            }
            if (count >= maxImages) {
                return datas.size();
            }
            return count;
        }

        /**
         * Replaces the backing list and redraws. The initView path never calls this; it uses the
         * no-argument notifyDataSetChanged.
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
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Positions inside the list show a photo with its delete button. The position one past
            // the end is the add cell.
            if (datas != null && position < datas.size()) {
                final File file = new File(datas.get(position).get("path").toString());
                Log.e("file==", "" + file);
                Glide.with(context)
                        .load(file)
                        .priority(Priority.HIGH)
                        .into(viewHolder.ivimage);
                viewHolder.btdel.setVisibility(View.VISIBLE);
                viewHolder.btdel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletes the downscaled copy from disk and removes its entry. The
                        // position captured at bind time is used, and notifyDataSetChanged then
                        // rebinds every cell with fresh positions.
                        if (file.exists()) {
                            file.delete();
                        }
                        datas.remove(position);
                        notifyDataSetChanged();
                    }
                });
            } else {
                Glide.with(context)
                        .load(R.mipmap.add_phone)
                        .priority(Priority.HIGH)
                        .centerCrop()
                        .into(viewHolder.ivimage);
                // The add cell uses FIT_XY and hides the delete button, because a recycled view
                // may still hold the photo-cell settings.
                viewHolder.ivimage.setScaleType(ImageView.ScaleType.FIT_XY);
                viewHolder.btdel.setVisibility(View.GONE);
            }
            return convertView;
        }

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

    /**
     * 上传图片
     */
    private void sendUpFileRequest(final PhoneEntity entity, final int positon) {
        OkHttpClient okHttpClient = new OkHttpClient();
        MultipartBody.Builder bulider = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // 设置请求参数
        bulider.addFormDataPart("secret", getStringSharePreferences("settings", "md5"));
        bulider.addFormDataPart("type", entity.getType());
        bulider.addFormDataPart("community_id", entity.getCid());
        bulider.addFormDataPart("proportion_id", entity.getPid());
        // Worked case: a Cid of "12" with type "6" and InnerNum "1" gives idcard_12_front.png, and
        // InnerNum "2" gives idcard_12_back.png. Type "5" gives contract_t1_12.png, and any other
        // type gives an empty file name.
        bulider.addFormDataPart("myfile", "5".equals(entity.getType()) ? "contract_t1_" + entity.getCid() + ".png" :
                "6".equals(entity.getType()) ? ("1".equals(entity.getInnerNum()) ? "idcard_" + entity.getCid() + "_front.png" : "idcard_" + entity.getCid() + "_back.png") : "",
                okhttp3.RequestBody.create(MediaType.parse("image/png"), new File(entity.getPath())));
        RequestBody requestBody = bulider.build();
        // The permission check runs after the body is built. When it fails, the entry keeps the
        // upload status it was given when it was created.
        if ("false".equals(Constants.getUploadImg())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getUploadImg();
        //构造请求
        Request request = new Request.Builder().url(url).post(requestBody).build();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listPhone.get(positon).setFlag("上传失败");
                PhoneCache.setData(getApplicationContext(), listPhone);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String body1 = response.body().string();
                    Log.i("code27", body1);
                    try {
                        JSONObject root = new JSONObject(body1);
                        String result_code = root.getString("result_code");
                        String msg = root.getString("msg");
                        // On "205" the entry is marked successful and its path is replaced by the
                        // string form of the first element of the data array. Any other code, a
                        // JSON error or a non-2xx response marks it failed.
                        if (result_code.equals("205")) {
                            JSONArray array = root.getJSONArray("data");
                            listPhone.get(positon).setFlag("上传成功");
                            listPhone.get(positon).setPath(array.get(0).toString());
                            PhoneCache.setData(getApplicationContext(), listPhone);
                        }
                        if (!result_code.equals("205")) {
                            listPhone.get(positon).setFlag("上传失败");
                            PhoneCache.setData(getApplicationContext(), listPhone);
                        }
                    } catch (JSONException e) {
                        listPhone.get(positon).setFlag("上传失败");
                        PhoneCache.setData(getApplicationContext(), listPhone);
                        e.printStackTrace();
                    }

                } else {
                    //请求失败
                    listPhone.get(positon).setFlag("上传失败");
                    PhoneCache.setData(getApplicationContext(), listPhone);
                }
            }
        });
    }

    /**
     * Takes a View, so it can serve as a click handler. It finishes with a slide-out animation and
     * clears the shared payee.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
        Pid = "";
        Pname = "";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both branches defer to the default handling. Back additionally clears Pid and Pname so
        // that the next visit starts with no payee selected.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Pid = "";
                Pname = "";
                return super.onKeyDown(keyCode, event);
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
