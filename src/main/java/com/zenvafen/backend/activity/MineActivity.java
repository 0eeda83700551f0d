/*
 * Edits the pricing of one card: it reads the card and its stored price entries from the launching
 * Intent, fills a form whose visible rows depend on the card's cal_type, and lets the user pick
 * either one flat price or several segment rows. On submit it checks the input for that cal_type,
 * turns the form into a sorted key/value map (with the price entries as a JSON array string) and
 * posts it asynchronously. The `up` list is shared state: the submit check and the request builder
 * each rebuild it from the segment rows. A server reply of "205" closes the screen, "203" logs
 * out, and any other code shows the server's message.
 */
package com.zenvafen.backend.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.CardClassifyEntity;
import com.zenvafen.backend.entity.CardEntity;
import com.zenvafen.backend.utils.NetUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses helpers from BaseActivity for the loading dialog, shared preferences, toasts and logout.
 */
public class MineActivity extends BaseActivity {
    private RadioGroup time, power;
    private RadioButton time1, time2, off, on;
    private TextView yes, mTitle, text2;
    private RelativeLayout rl1, rl2, rl3, rl4, rl5, rl6, rl7;
    private LinearLayout ll_addView;
    private EditText edit1, edit2, edit3, name, remark, price;
    /**
     * Segment row counter, starting at 1. It goes up once for every row added, by addViewItem or
     * add. The add button refuses once it reaches 6, so an empty list gets at most five blank
     * rows, titled 1 to 5.
     */
    private int count = 1;
    /**
     * The card from the "list" extra. Its cal_type and end_type decide which rows are shown and
     * which request fields are sent.
     */
    private CardEntity list;
    /**
     * Stored price entries from the "listT" extra. Every initView branch reads get(0), so the list
     * must have at least one entry.
     */
    private List<CardClassifyEntity> listT;
    /**
     * Rebuilt by printData. Each element is {power, use_time, daily value, price} as strings taken
     * from one segment row, with blanks turned into "0".
     */
    private List<String[]> up;
    private ImageView add;
    /**
     * When this is "erp", the stored entries are drawn as editable segment rows.
     */
    private String from = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The content view must be set before initView runs, because initView looks up every
        // widget with findViewById.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        initView();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("卡管理");
        Intent i = getIntent();
        // Both extras are cast without a check, so the launching Intent must put a CardEntity
        // under "list" and a serializable List<CardClassifyEntity> under "listT".
        list = (CardEntity) i.getSerializableExtra("list");
        listT = (List<CardClassifyEntity>) i.getSerializableExtra("listT");
        from = i.getStringExtra("from");
        time = (RadioGroup) findViewById(R.id.time);
        power = (RadioGroup) findViewById(R.id.power);
        name = (EditText) findViewById(R.id.name);
        remark = (EditText) findViewById(R.id.remark);
        price = (EditText) findViewById(R.id.price);
        edit1 = (EditText) findViewById(R.id.edit1);
        edit2 = (EditText) findViewById(R.id.edit2);
        edit3 = (EditText) findViewById(R.id.edit3);
        off = (RadioButton) findViewById(R.id.off);
        on = (RadioButton) findViewById(R.id.on);
        time1 = (RadioButton) findViewById(R.id.time1);
        time2 = (RadioButton) findViewById(R.id.time2);
        yes = (TextView) findViewById(R.id.yes);
        text2 = (TextView) findViewById(R.id.text2);
        add = (ImageView) findViewById(R.id.add);
        ll_addView = (LinearLayout) findViewById(R.id.ll_addView);
        rl1 = (RelativeLayout) findViewById(R.id.rl1);
        rl2 = (RelativeLayout) findViewById(R.id.rl2);
        rl3 = (RelativeLayout) findViewById(R.id.rl3);
        rl4 = (RelativeLayout) findViewById(R.id.rl4);
        rl5 = (RelativeLayout) findViewById(R.id.rl5);
        rl6 = (RelativeLayout) findViewById(R.id.rl6);
        rl7 = (RelativeLayout) findViewById(R.id.rl7);
        // rl7 is hidden on every path.
        rl7.setVisibility(View.GONE);
        // end_type "1" selects time2 and anything else selects time1. sendUpRequest maps back:
        // time1 sends "2" and time2 sends "1", so an unchanged form sends the same end_type it
        // loaded.
        if ("1".equals(list.getEnd_type())) {
            time2.setChecked(true);
        } else {
            time1.setChecked(true);
        }
        // cal_type "1" hides the editable rows and shows only the first entry's price, in the
        // separate price field rather than edit3.
        if ("1".equals(list.getCal_type())) {
            rl1.setVisibility(View.GONE);
            rl2.setVisibility(View.GONE);
            rl3.setVisibility(View.GONE);
            rl5.setVisibility(View.GONE);
            // Prices are stored in hundredths. For example, "1250" becomes 12.5 and is shown as
            // "12.5", and "1200" is shown as "12" because "#.##" drops trailing zeros.
            DecimalFormat decimalFormat = new DecimalFormat("#.##");
            Double aDouble = Double.parseDouble(listT.get(0).getPrice());
            price.setText(decimalFormat.format(aDouble / 100));
        }else if (listT.size() > 1) {
            on.setChecked(true);
            if("erp".equals(from)){
                rl3.setVisibility(View.GONE);
                rl5.setVisibility(View.VISIBLE);
                addViewItem();
            }
            DecimalFormat decimalFormat = new DecimalFormat("#.##");
            Double aDouble = Double.parseDouble(listT.get(0).getPrice());
            edit3.setText(decimalFormat.format(aDouble / 100));
        } else {
            // With a single entry, power "0" marks flat pricing. The power listener is not
            // attached yet at this point, so the rl3 and rl5 visibility is set here by hand.
            if ("0".equals(listT.get(0).getPower())) {
                off.setChecked(true);
                rl3.setVisibility(View.VISIBLE);
                rl5.setVisibility(View.GONE);
                // cal_type 6 (daily count) shows the stored daily_use_num in edit1 and hides rl6.
                if ("6".equals(list.getCal_type())) {
                    rl4.setVisibility(View.VISIBLE);
                    rl6.setVisibility(View.GONE);
                    edit1.setText(listT.get(0).getDaily_use_num());
                } else if ("5".equals(list.getCal_type())) {
                    rl4.setVisibility(View.GONE);
                    text2.setText("日限时长：");
                    DecimalFormat decimalFormat = new DecimalFormat("#.##");
                    // For cal_type 5, the stored use_time is the daily hours times 31, so it is
                    // divided back here. For example, 93 is shown as "3", and sendUpRequest
                    // multiplies by 31 again.
                    Double aDouble = Double.parseDouble(listT.get(0).getUse_time());
                    edit2.setText(decimalFormat.format(aDouble / 31));
                } else {
                    rl4.setVisibility(View.GONE);
                    text2.setText("可用时长：");
                    // Other types show use_time exactly as stored.
                    edit2.setText(listT.get(0).getUse_time());
                }
                DecimalFormat decimalFormat = new DecimalFormat("#.##");
                Double aDouble = Double.parseDouble(listT.get(0).getPrice());
                edit3.setText(decimalFormat.format(aDouble / 100));
            } else {
                on.setChecked(true);
                if("erp".equals(from)){
                    rl3.setVisibility(View.GONE);
                    rl5.setVisibility(View.VISIBLE);
                    addViewItem();
                }
                DecimalFormat decimalFormat = new DecimalFormat("#.##");
                Double aDouble = Double.parseDouble(listT.get(0).getPrice());
                edit3.setText(decimalFormat.format(aDouble / 100));
            }
        }
        name.setText(list.getAlias());
        remark.setText(list.getRemark());

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // count is passed as the new row's number and then incremented inside add. For
                // example, after addViewItem loads 3 entries count is 4, so the next row is titled
                // 4, and only two more rows are allowed.
                if (count >= 6) {
                    Toast.makeText(MineActivity.this, "无法创建更多分段！", Toast.LENGTH_SHORT).show();
                } else {
                    add(count);
                }
            }
        });
        // Switches between the flat fields (rl3) and the segment area (rl5). Existing segment rows
        // are kept when hidden, so switching back shows them again.
        power.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.off:
                        rl3.setVisibility(View.VISIBLE);
                        rl5.setVisibility(View.GONE);
                        break;
                    case R.id.on:
                        rl3.setVisibility(View.GONE);
                        rl5.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A name that is empty after trimming blocks every submit path.
                if ("".equals(name.getText().toString().trim())) {
                    Toast.makeText(MineActivity.this, "请输入卡片名称后再进行提交！", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // Only cal_types 2, 5 and 6 are checked and sent here. For any other cal_type,
                    // including "1", tapping yes sends nothing.
                    if ("2".equals(list.getCal_type())) {
                        if (power.getCheckedRadioButtonId() == on.getId()) {
                            // 分段
                            printData();
                            if (up.size() < 2) {
                                Toast.makeText(MineActivity.this, "分段至少两级！", Toast.LENGTH_SHORT).show();
                            } else {
                                sendUpRequest();
                            }
                        } else {
                            if ("".equals(edit2.getText().toString())) {
                                Toast.makeText(MineActivity.this, "请输入时长后再提交！", Toast.LENGTH_SHORT).show();
                            } else {
                                if ("".equals(edit3.getText().toString())) {
                                    Toast.makeText(MineActivity.this, "请输入金额后再提交！", Toast.LENGTH_SHORT).show();
                                } else {
                                    sendUpRequest();
                                }
                            }
                        }
                    } else if ("5".equals(list.getCal_type())) {
                        if (power.getCheckedRadioButtonId() == on.getId()) {
                            // 分段
                            printData();
                            if (up.size() < 2) {
                                Toast.makeText(MineActivity.this, "分段至少两级！", Toast.LENGTH_SHORT).show();
                            } else {
                                sendUpRequest();
                            }
                        } else {
                            if ("".equals(edit2.getText().toString())) {
                                Toast.makeText(MineActivity.this, "请输入时长后再提交！", Toast.LENGTH_SHORT).show();
                            } else {
                                // The daily hours must not exceed 24. For example, "25" is
                                // rejected, while "24" and "1.5" pass.
                                Double aDouble = Double.valueOf(Double.parseDouble(edit2.getText().toString()));
                                if (aDouble > 24) {
                                    Toast.makeText(MineActivity.this, "日限最多24小时！", Toast.LENGTH_SHORT).show();
                                } else {
                                    if ("".equals(edit3.getText().toString())) {
                                        Toast.makeText(MineActivity.this, "请输入金额后再提交！", Toast.LENGTH_SHORT).show();
                                    } else {
                                        sendUpRequest();
                                    }
                                }
                            }
                        }
                    } else if ("6".equals(list.getCal_type())) {
                        if (power.getCheckedRadioButtonId() == on.getId()) {
                            // 分段
                            printData();
                            if (up.size() < 2) {
                                Toast.makeText(MineActivity.this, "分段至少两级！", Toast.LENGTH_SHORT).show();
                            } else {
                                sendUpRequest();
                            }
                        } else {
                            if ("".equals(edit1.getText().toString())) {
                                Toast.makeText(MineActivity.this, "请输入次数后再提交！", Toast.LENGTH_SHORT).show();
                            } else {
                                // The daily count is parsed as a double, so "5.5" is also
                                // rejected, along with anything above 5.
                                Double aDouble = Double.valueOf(Double.parseDouble(edit1.getText().toString()));
                                if (aDouble > 5) {
                                    Toast.makeText(MineActivity.this, "日限最多5次！", Toast.LENGTH_SHORT).show();
                                } else {
                                    if ("".equals(edit3.getText().toString())) {
                                        Toast.makeText(MineActivity.this, "请输入金额后再提交！", Toast.LENGTH_SHORT).show();
                                    } else {
                                        sendUpRequest();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    private void sortHotelViewItem() {
        for (int i = 0; i < ll_addView.getChildCount(); i++) {
            View childAt = ll_addView.getChildAt(i);
        }
    }

    /**
     * 添加每个item
     */
    private void addViewItem() {
        // Adds one row per stored entry, in list order, titled 1 to n. count advances by the same
        // amount, so blank rows added later continue the numbering.
        for (int i = 0; i < listT.size(); i++) {
            count++;
            View view = View.inflate(this, R.layout.mine_item, null);
            RelativeLayout rl2 = (RelativeLayout) view.findViewById(R.id.item_rl2);
            RelativeLayout rl3 = (RelativeLayout) view.findViewById(R.id.item_rl3);
            TextView title = (TextView) view.findViewById(R.id.title);
            TextView edit1 = (TextView) view.findViewById(R.id.item_edit1);
            TextView edit2 = (TextView) view.findViewById(R.id.item_edit2);
            TextView edit3 = (TextView) view.findViewById(R.id.item_edit3);
            TextView edit4 = (TextView) view.findViewById(R.id.item_edit4);
            TextView dw3 = (TextView) view.findViewById(R.id.dw3);
            TextView text3 = (TextView) view.findViewById(R.id.item_text3);
            // Field layout per type. For 6, item_edit2 holds use_time and item_edit3 the daily
            // count. For 5, rl2 is hidden and item_edit3 holds daily_use_amount as stored, without
            // the /31 used for flat pricing. For others, rl3 is hidden and item_edit2 holds
            // use_time.
            if ("6".equals(list.getCal_type())) { // 日限次数
                edit2.setText(listT.get(i).getUse_time());
                edit3.setText(listT.get(i).getDaily_use_num());
                dw3.setText("次");
            } else if ("5".equals(list.getCal_type())) { // 日限时长
                rl2.setVisibility(View.GONE);
                dw3.setText("小时");
                text3.setText("单日日限时长：");
                edit3.setText(listT.get(i).getDaily_use_amount());
            } else { // 总是继时长
                rl3.setVisibility(View.GONE);
                edit2.setText(listT.get(i).getUse_time());
            }
            // item_edit1 holds the segment's power on every type, and printData reads it as the
            // first array value.
            edit1.setText(listT.get(i).getPower());
            DecimalFormat decimalFormat = new DecimalFormat("#.##");
            // Same hundredths conversion as the flat price. For example, "800" is shown as "8".
            Double aDouble = Double.parseDouble(listT.get(i).getPrice());
            String price = decimalFormat.format(aDouble / 100);
            edit4.setText(price);
            title.setText("分段" + (i + 1));
            ll_addView.addView(view);
        }
    }

    /**
     * 添加一个空白item
     */
    private void add(int i) {
        // Called with count's value before the increment, so the title shows the row's number in
        // the list.
        count++;
        View view = View.inflate(this, R.layout.mine_item, null);
        RelativeLayout rl2 = (RelativeLayout) view.findViewById(R.id.item_rl2);
        RelativeLayout rl3 = (RelativeLayout) view.findViewById(R.id.item_rl3);
        TextView title = (TextView) view.findViewById(R.id.title);
        EditText edit1 = (EditText) view.findViewById(R.id.item_edit1);
        EditText edit2 = (EditText) view.findViewById(R.id.item_edit2);
        EditText edit3 = (EditText) view.findViewById(R.id.item_edit3);
        EditText edit4 = (EditText) view.findViewById(R.id.item_edit4);
        TextView dw3 = (TextView) view.findViewById(R.id.dw3);
        TextView text3 = (TextView) view.findViewById(R.id.item_text3);
        // Uses the same visibility scheme per cal_type as addViewItem, so printData reads the same
        // four fields on every row whatever created it.
        if ("6".equals(list.getCal_type())) { // 日限次数
            dw3.setText("次");
        } else if ("5".equals(list.getCal_type())) { // 日限时长
            rl2.setVisibility(View.GONE);
            text3.setText("单日日限时长：");
            dw3.setText("小时");
        } else { // 总是继时长
            rl3.setVisibility(View.GONE);
        }
        title.setText("分段" + i);
        ll_addView.addView(view);
    }

    private void printData() {
        // A new list each call, in the order of ll_addView's children, so the segment order sent
        // matches the order on screen.
        up = new ArrayList<>();
        for (int i = 0; i < ll_addView.getChildCount(); i++) {
            View childAt = ll_addView.getChildAt(i);
            EditText edit1 = (EditText) childAt.findViewById(R.id.item_edit1);
            EditText edit2 = (EditText) childAt.findViewById(R.id.item_edit2);
            EditText edit3 = (EditText) childAt.findViewById(R.id.item_edit3);
            EditText edit4 = (EditText) childAt.findViewById(R.id.item_edit4);
            // Blank fields become "0", so the Double.parseDouble calls in sendUpRequest get a
            // number. For example, an empty price field is sent as 0.0.
            String a = "".equals(edit1.getText().toString().trim()) ? "0" : edit1.getText().toString().trim();
            String b = "".equals(edit2.getText().toString().trim()) ? "0" : edit2.getText().toString().trim();
            String c = "".equals(edit3.getText().toString().trim()) ? "0" : edit3.getText().toString().trim();
            String d = "".equals(edit4.getText().toString().trim()) ? "0" : edit4.getText().toString().trim();
            // The index order matters: 0 is power, 1 is use_time, 2 is the daily hours or count,
            // and 3 is the price.
            String[] e = {a, b, c, d};
            up.add(e);
        }
    }

    private void sendUpRequest() {
        // The dialog is shown before the map is built. It is dismissed on the permission early
        // return and in both network callbacks.
        showLoadingDialog("正在查询,请稍后...");
        // ConcurrentSkipListMap keeps the keys in sorted order, so the form fields are iterated
        // alphabetically.
        Map<String, String> data = new ConcurrentSkipListMap<String, String>();
        // The secret is the "md5" value stored in the "settings" preferences.
        data.put("secret", getStringSharePreferences("settings", "md5"));
        data.put("card_id", list.getCard_id());
        if ("2".equals(list.getCal_type())) { // 总是继时长
            data.put("cal_type", "2");
            if (power.getCheckedRadioButtonId() == on.getId()) { // 分段
                // Reads the rows again, so the content reflects the form at send time.
                printData();
                JSONArray array = new JSONArray();
                for (int k = 0; k < up.size(); k++) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("power", up.get(k)[0]);
                        // The price is converted back to hundredths as a double. For example,
                        // "12.5" is sent as 1250.0.
                        Double price = Double.valueOf(Double.parseDouble(up.get(k)[3]));
                        obj.put("price", price * 100);
                        obj.put("use_time", up.get(k)[1]);
                        obj.put("daily_use_amount", "0");
                        obj.put("daily_use_num", "0");
                        array.put(obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                data.put("content", array.toString());
                // rank is the number of segments. Flat pricing sends one entry with rank "1".
                data.put("rank", up.size() + "");
            } else { // 不分段
                JSONArray array = new JSONArray();
                JSONObject obj = new JSONObject();
                try {
                    // Flat pricing always sends power "0", which is what initView treats as
                    // unsegmented when the card is loaded again.
                    obj.put("power", "0");
                    obj.put("use_time", edit2.getText().toString().trim());
                    Double aDouble = Double.valueOf(Double.parseDouble(edit2.getText().toString()));
                    obj.put("price", Double.parseDouble(edit3.getText().toString().trim()) * 100);
                    obj.put("daily_use_amount", "0");
                    obj.put("daily_use_num", "0");
                    array.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                data.put("content", array.toString());
                data.put("rank", "1");
            }
        } else if ("5".equals(list.getCal_type())) { // 日限时长
            data.put("cal_type", "5");
            if (power.getCheckedRadioButtonId() == on.getId()) { // 分段
                printData();
                JSONArray array = new JSONArray();
                for (int k = 0; k < up.size(); k++) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("power", up.get(k)[0]);
                        Double price = Double.valueOf(Double.parseDouble(up.get(k)[3]));
                        obj.put("price", price * 100);
                        // The row's daily hours also set use_time as hours times 31. For example,
                        // "3" gives use_time 93.0 and daily_use_amount "3".
                        Double aDouble = Double.valueOf(Double.parseDouble(up.get(k)[2]));
                        obj.put("use_time", aDouble * 31);
                        obj.put("daily_use_amount", up.get(k)[2]);
                        obj.put("daily_use_num", "0");
                        array.put(obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                data.put("content", array.toString());
                data.put("rank", up.size() + "");
            } else { // 不分段
                JSONArray array = new JSONArray();
                JSONObject obj = new JSONObject();
                try {
                    obj.put("power", "0");
                    Double aDouble = Double.valueOf(Double.parseDouble(edit2.getText().toString()));
                    // Same ×31 rule for flat pricing. For example, edit2 "2.5" gives use_time
                    // 77.5.
                    obj.put("use_time", aDouble * 31);
                    obj.put("price", Double.parseDouble(edit3.getText().toString().trim()) * 100);
                    obj.put("daily_use_amount", edit2.getText().toString());
                    obj.put("daily_use_num", "0");
                    array.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                data.put("content", array.toString());
                data.put("rank", "1");
            }
        } else if ("6".equals(list.getCal_type())) { // 日限次数
            data.put("cal_type", "6");
            if (power.getCheckedRadioButtonId() == on.getId()) { // 分段
                printData();
                JSONArray array = new JSONArray();
                for (int k = 0; k < up.size(); k++) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("power", up.get(k)[0]);
                        Double price = Double.valueOf(Double.parseDouble(up.get(k)[3]));
                        obj.put("price", price * 100);
                        // Daily-count cards always send use_time 24 * 30 = 720, whatever is typed.
                        // Only the count and the price come from the row.
                        obj.put("use_time", 24 * 30);
                        obj.put("daily_use_amount", "0");
                        obj.put("daily_use_num", up.get(k)[2]);
                        array.put(obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                data.put("content", array.toString());
                data.put("rank", up.size() + "");
            } else { // 不分段
                JSONArray array = new JSONArray();
                JSONObject obj = new JSONObject();
                try {
                    obj.put("power", "0");
                    Double price = Double.valueOf(Double.parseDouble(edit3.getText().toString().trim()));
                    obj.put("price", price * 100);
                    obj.put("use_time", 24 * 30);
                    obj.put("daily_use_amount", "0");
                    // The daily count is sent as the raw, untrimmed edit1 text.
                    obj.put("daily_use_num", edit1.getText().toString());
                    array.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                data.put("content", array.toString());
                data.put("rank", "1");
            }
        }
        // Maps the time radio back to end_type, the reverse of the choice made in initView.
        if (time.getCheckedRadioButtonId() == time1.getId()) {
            data.put("end_type", "2");
        } else {
            data.put("end_type", "1");
        }
        data.put("use_buy_plot", list.getUse_buy_plot());
        data.put("alias", name.getText().toString().trim());
        data.put("use_num", "0");
        data.put("remark", remark.getText().toString().trim());
        // getModifyCard returns the string "false" when the feature is not allowed, and otherwise
        // the endpoint URL. The dialog is dismissed before returning so it does not stay on
        // screen.
        if ("false".equals(Constants.getModifyCard())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getModifyCard();
        // The form map is posted asynchronously, and the result is handled in the two callbacks.
        NetUtils.getInstance().postDataAsynToNet(url, data, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // The body can be read only once, so it is kept as a string and then parsed.
                String string = response.body().string();
                Log.i("code30", string + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject obj = new JSONObject(string);
                    String resultCode = obj.getString("result_code");
                    if ("205".equals(resultCode)) { // 成功
                        // Activity and UI calls are posted with runOnUiThread so they run on the
                        // main thread.
                        MineActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    } else if ("203".equals(resultCode)) { // token 过期
                        MineActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(MineActivity.this);
                            }
                        });
                    } else { //错误
                        // msg is read before posting and marked final so the Runnable can use it.
                        // A reply with no "msg" key throws a JSONException, which is caught below.
                        final String msg = obj.getString("msg");
                        MineActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // Parse errors are only printed. The dialog is already dismissed, so the user
                    // sees no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                // Any IOException shows the same connect-to-network toast.
                dismissLoadingDialog();
                MineActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("请连接网络再进行操作！");
                    }
                });
            }
        });
    }

    /**
     * The View parameter matches the signature Android requires for onClick handlers declared in
     * layout XML. The custom transition is applied right after finish.
     */
    public void finishAc(View v) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
