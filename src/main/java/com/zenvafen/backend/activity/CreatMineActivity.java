/*
 * Collects the fields of a new card, checks them and posts them to the add-card address. The
 * launching Intent's flag and from extras decide which rows show, which checks the yes button runs
 * and which request fields are built. For flags 3 to 5 with the on button checked, the values come
 * from segment rows instead. The add image inflates those rows into ll_addView, and printData
 * reads them into up. sendUpRequest turns the inputs into a sorted parameter map and posts it
 * through NetUtils. On the reply it closes the screen, logs out or shows a message.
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
import com.zenvafen.backend.utils.NetUtils;

import java.io.IOException;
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
 * The views, the launch extras and the segment rows are kept as fields because the listeners set
 * up in initView read them later, on each tap.
 */
public class CreatMineActivity extends BaseActivity {

    private TextView mTitle;
    private EditText name, remark, price, edit1, edit2, edit3;
    private TextView yes, text2, line4;
    private ImageView add;
    private RadioGroup time, power, range;
    private RadioButton off, on, time1, time2, range1, range2;
    private LinearLayout ll_addView;
    private RelativeLayout rl1, rl2, rl3, rl4, rl5, rl6, rl7;
    /**
     * Number given to the title of the next segment row; it starts at 1 and only add raises it.
     */
    private int count = 1;
    /**
     * initView overwrites these with the Intent extras, which are null when absent; every
     * comparison is written as a literal's equals call, so a null flag or from just falls to the
     * else branches.
     */
    private String flag = "", from = "", id = "";
    /**
     * Segment rows from printData, one String[4] per child of ll_addView holding item_edit1 to
     * item_edit4 in order; it stays null until printData first runs, so it is only read right
     * after that call.
     */
    private List<String[] > up;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since each findViewById there looks up a view in
        // this content.
        setContentView(R.layout.activity_creat_mine);
        initView();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("创建新卡");
        Intent intent = getIntent();
        // flag picks the variant: 1 and 2 take one price, while 3 to 5 take either a flat entry or
        // segment rows, chosen by the power group.
        flag = intent.getStringExtra("flag");
        from = intent.getStringExtra("from");
        rl7 = (RelativeLayout) findViewById(R.id.rl7);
        // Only the erp path keeps rl7 and reads a community id, which sendUpRequest later sends as
        // community_id.
        if ("erp".equals(from)){
            id = intent.getStringExtra("id");
        }else {
            rl7.setVisibility(View.GONE);
        }
        time = (RadioGroup) findViewById(R.id.time);
        power = (RadioGroup) findViewById(R.id.power);
        range = (RadioGroup) findViewById(R.id.range);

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
        range1 = (RadioButton) findViewById(R.id.range1);
        range2 = (RadioButton) findViewById(R.id.range2);

        yes = (TextView) findViewById(R.id.yes);
        text2 = (TextView) findViewById(R.id.text2);
        line4 = (TextView) findViewById(R.id.line4);

        add = (ImageView) findViewById(R.id.add);
        ll_addView = (LinearLayout) findViewById(R.id.ll_addView);
        rl1 = (RelativeLayout) findViewById(R.id.rl1);
        rl2 = (RelativeLayout) findViewById(R.id.rl2);
        rl3 = (RelativeLayout) findViewById(R.id.rl3);
        rl4 = (RelativeLayout) findViewById(R.id.rl4);
        rl5 = (RelativeLayout) findViewById(R.id.rl5);
        rl6 = (RelativeLayout) findViewById(R.id.rl6);

        // Flags 1 and 2 show rl2 and line4 and hide rl1, rl3 and rl5; any other flag, null
        // included, shows rl3, sets rl4 and text2 by flag, and lets from decide rl1, rl2 and
        // line4.
        if ("1".equals(flag) || "2".equals(flag)) {
            rl2.setVisibility(View.VISIBLE);
            line4.setVisibility(View.VISIBLE);
            rl1.setVisibility(View.GONE);
            rl3.setVisibility(View.GONE);
            rl5.setVisibility(View.GONE);
        } else {
            if ("5".equals(flag)){
                rl4.setVisibility(View.VISIBLE);
                rl6.setVisibility(View.GONE);
            }else {
                if ("4".equals(flag)) {
                    rl4.setVisibility(View.GONE);
                    text2.setText("日限时长：");
                } else {
                    rl4.setVisibility(View.GONE);
                    text2.setText("可用时长：");
                }
            }
            rl3.setVisibility(View.VISIBLE);
            if ("erp".equals(from)) {
                // INVISIBLE rather than GONE hides rl2 but keeps its space in the layout.
                rl2.setVisibility(View.INVISIBLE);
                line4.setVisibility(View.VISIBLE);
                rl1.setVisibility(View.VISIBLE);
            }else {
                rl2.setVisibility(View.GONE);
                line4.setVisibility(View.GONE);
                rl1.setVisibility(View.GONE);
            }
            // rl5 starts hidden for every flag; only checking the on button in the power group
            // shows it.
            rl5.setVisibility(View.GONE);
        }

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // count is 1 before the first add, so rows 1 to 5 can be created; after the fifth
                // add count reaches 6 and further taps only show the toast.
                if (count >= 6) {
                    Toast.makeText(CreatMineActivity.this, "无法创建更多分段！", Toast.LENGTH_SHORT).show();
                } else {
                    add(count);
                }
            }
        });

        // Swaps rl3 and rl5 so one of them shows; any other checked id leaves both as they are.
        power.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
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
            public void onClick(View view) {
                // The name is the only field checked for every flag; a flag outside 1 to 5, null
                // included, passes this check and then nothing is sent.
                if ("".equals(name.getText().toString().trim())) {
                    Toast.makeText(CreatMineActivity.this, "请输入卡片名称后再进行提交！", Toast.LENGTH_SHORT).show();
                } else {
                    if ("1".equals(flag)){
                        // The empty test uses the untrimmed text while isNumber gets the trimmed
                        // text, so input of spaces alone fails as not a number.
                        if ("".equals(price.getText().toString()) || !isNumber(price.getText().toString().trim())){
                            Toast.makeText(CreatMineActivity.this, "请输入金额后再提交！", Toast.LENGTH_SHORT).show();
                        }else {
                            sendUpRequest();
                        }
                    }else if ("2".equals(flag)){
                        if ("".equals(price.getText().toString()) || !isNumber(price.getText().toString().trim())){
                            Toast.makeText(CreatMineActivity.this, "请输入金额后再提交！", Toast.LENGTH_SHORT).show();
                        }else {
                            sendUpRequest();
                        }
                    } else if ("3".equals(flag)) {
                        // The rows are read fresh with printData so up matches the views at the
                        // moment of the tap; blank cells become "0", so a blank price cell passes
                        // columnIsNumber(3) as zero.
                        if (power.getCheckedRadioButtonId() == on.getId()) {
                            printData();
                            // At least two rows are required before any cell is checked.
                            if (up.size() < 2) {
                                Toast.makeText(CreatMineActivity.this, "分段至少两级！", Toast.LENGTH_SHORT).show();
                            } else if (!columnIsNumber(3)) {
                                Toast.makeText(CreatMineActivity.this, "请输入金额后再提交！", Toast.LENGTH_SHORT).show();
                            } else {
                                sendUpRequest();
                            }
                        } else {
                            // The flat entry needs a number in edit2; edit3 is checked only on the
                            // erp path, because only that path sends it as the price.
                            if ("".equals(edit2.getText().toString()) || !isNumber(edit2.getText().toString())) {
                                Toast.makeText(CreatMineActivity.this, "请输入时长后再提交！", Toast.LENGTH_SHORT).show();
                            } else {
                                if ("erp".equals(from)) {
                                    if ("".equals(edit3.getText().toString()) || !isNumber(edit3.getText().toString().trim())) {
                                        Toast.makeText(CreatMineActivity.this, "请输入金额后再提交！", Toast.LENGTH_SHORT).show();
                                    } else {
                                        sendUpRequest();
                                    }
                                } else {
                                    sendUpRequest();
                                }
                            }

                        }
                    } else if ("4".equals(flag)) {
                        if (power.getCheckedRadioButtonId() == on.getId()) {
                            printData();
                            if (up.size() < 2) {
                                Toast.makeText(CreatMineActivity.this, "分段至少两级！", Toast.LENGTH_SHORT).show();
                            } else if (!columnIsNumber(2)) {
                                Toast.makeText(CreatMineActivity.this, "请输入时长后再提交！", Toast.LENGTH_SHORT).show();
                            } else if (!columnIsNumber(3)) {
                                Toast.makeText(CreatMineActivity.this, "请输入金额后再提交！", Toast.LENGTH_SHORT).show();
                            } else {
                                sendUpRequest();
                            }
                        } else {
                            if ("".equals(edit2.getText().toString()) || !isNumber(edit2.getText().toString())) {
                                Toast.makeText(CreatMineActivity.this, "请输入时长后再提交！", Toast.LENGTH_SHORT).show();
                            } else if (Double.valueOf(Double.parseDouble(edit2.getText().toString())) > 24) {
                                Toast.makeText(CreatMineActivity.this, "日限最多24小时！", Toast.LENGTH_SHORT).show();
                            } else {
                                if ("erp".equals(from)) {
                                    if ("".equals(edit3.getText().toString()) || !isNumber(edit3.getText().toString().trim())) {
                                        Toast.makeText(CreatMineActivity.this, "请输入金额后再提交！", Toast.LENGTH_SHORT).show();
                                    } else {
                                        sendUpRequest();
                                    }
                                } else {
                                    sendUpRequest();
                                }
                            }

                        }
                    } else if ("5".equals(flag)) {
                        if (power.getCheckedRadioButtonId() == on.getId()) {
                            printData();
                            if (up.size() < 2) {
                                Toast.makeText(CreatMineActivity.this, "分段至少两级！", Toast.LENGTH_SHORT).show();
                            } else if (!columnIsNumber(3)) {
                                Toast.makeText(CreatMineActivity.this, "请输入金额后再提交！", Toast.LENGTH_SHORT).show();
                            } else {
                                sendUpRequest();
                            }
                        } else {
                            if ("".equals(edit1.getText().toString()) || !isNumber(edit1.getText().toString())) {
                                Toast.makeText(CreatMineActivity.this, "请输入次数后再提交！", Toast.LENGTH_SHORT).show();
                            } else if (Double.valueOf(Double.parseDouble(edit1.getText().toString())) > 5) {
                                Toast.makeText(CreatMineActivity.this, "日限最多5次！", Toast.LENGTH_SHORT).show();
                            } else {
                                if ("erp".equals(from)) {
                                    if ("".equals(edit3.getText().toString()) || !isNumber(edit3.getText().toString().trim())) {
                                        Toast.makeText(CreatMineActivity.this, "请输入金额后再提交！", Toast.LENGTH_SHORT).show();
                                    } else {
                                        sendUpRequest();
                                    }
                                } else {
                                    sendUpRequest();
                                }

                            }

                        }
                    }


                }
            }
        });
    }

    /**
     * True when Double.parseDouble accepts the text, which includes signed and exponent forms such
     * as -2 or 1e3; empty text throws NumberFormatException and so returns false.
     */
    private boolean isNumber(String s) {
        try {
            Double.parseDouble(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Whether the given field of every segment row in up parses as a number, as sendUpRequest
     * parses it.
     */
    private boolean columnIsNumber(int column) {
        // Returns false at the first row whose cell fails; an empty up returns true, but every
        // caller has already required at least two rows.
        for (String[] row : up) {
            if (!isNumber(row[column])) {
                return false;
            }
        }
        return true;
    }

    private void sortHotelViewItem() {
        for (int i = 0; i < ll_addView.getChildCount(); i++) {
            View view = ll_addView.getChildAt(i);
        }
    }

    /**
     * Inflates one segment row, titles it with the number passed in and appends it to ll_addView;
     * count is raised first, so with count 3 the row is titled 3 and count becomes 4.
     */
    private void add(int i) {
        count++;
        View view = View.inflate(this, R.layout.mine_item, null);
        RelativeLayout item_rl2 = (RelativeLayout) view.findViewById(R.id.item_rl2);
        RelativeLayout item_rl3 = (RelativeLayout) view.findViewById(R.id.item_rl3);
        TextView title = (TextView) view.findViewById(R.id.title);
        EditText item_edit1 = (EditText) view.findViewById(R.id.item_edit1);
        EditText item_edit2 = (EditText) view.findViewById(R.id.item_edit2);
        EditText item_edit3 = (EditText) view.findViewById(R.id.item_edit3);
        EditText item_edit4 = (EditText) view.findViewById(R.id.item_edit4);
        TextView item_text3 = (TextView) view.findViewById(R.id.item_text3);
        TextView dw3 = (TextView) view.findViewById(R.id.dw3);

        // Flag 5 only changes the dw3 unit; flag 4 relabels item_text3 and hides item_rl2; every
        // other flag hides item_rl3.
        if ("5".equals(flag)) {
            dw3.setText("次");
        } else {
            if ("4".equals(flag)) {
                dw3.setText("小时");
                item_text3.setText("单日日限时长：");
                item_rl2.setVisibility(View.GONE);
            } else {
                item_rl3.setVisibility(View.GONE);
            }
        }
        title.setText("分段" + i);
        ll_addView.addView(view);
    }



    /**
     * Rebuilds up from scratch on each call, so rows read earlier are dropped; a cell that is
     * blank after trimming becomes "0", so sendUpRequest can always parse it.
     */
    private void printData() {
        up = new ArrayList<>();
        for (int i = 0; i < ll_addView.getChildCount(); i++) {
            View view = ll_addView.getChildAt(i);
            EditText item_edit1 = (EditText) view.findViewById(R.id.item_edit1);
            EditText item_edit2 = (EditText) view.findViewById(R.id.item_edit2);
            EditText item_edit3 = (EditText) view.findViewById(R.id.item_edit3);
            EditText item_edit4 = (EditText) view.findViewById(R.id.item_edit4);
            String s1 = "", s2 = "", s3 = "", s4 = "";
            if ("".equals(item_edit1.getText().toString().trim())) {
                s1 = "0";
            } else {
                s1 = item_edit1.getText().toString().trim();
            }
            if ("".equals(item_edit2.getText().toString().trim())) {
                s2 = "0";
            } else {
                s2 = item_edit2.getText().toString().trim();
            }
            if ("".equals(item_edit3.getText().toString().trim())) {
                s3 = "0";
            } else {
                s3 = item_edit3.getText().toString().trim();
            }
            if ("".equals(item_edit4.getText().toString().trim())) {
                s4 = "0";
            } else {
                s4 = item_edit4.getText().toString().trim();
            }
            // Index 0 goes out as power, 1 as use_time for flag 3, 2 as the daily value for flags
            // 4 and 5, and 3 as the price.
            String[] strings = new String[]{s1,s2,s3,s4};
            up.add(strings);
        }
    }

    private void sendUpRequest() {
        // The dialog is shown before the map is built, so each way out must dismiss it; the
        // permission check and both network callbacks do.
        showLoadingDialog("正在查询,请稍后...");
        // ConcurrentSkipListMap keeps its keys sorted, so iterating it yields the parameters in
        // key order rather than in the order they are put.
        Map map = new ConcurrentSkipListMap();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        if ("1".equals(flag)){
            map.put("cal_type","1");
            map.put("vip_type","1");
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            try {
                // The price is scaled by 100 and turned into text by string concatenation: 12.5
                // becomes 1250.0 and is sent as "1250.0".
                jsonObject.put("price",100*Double.valueOf(Double.parseDouble(price.getText().toString().trim()))+"");
                jsonObject.put("use_day","31");
                jsonObject.put("is_vip_day","1");
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            map.put("content", jsonArray.toString());
            // The content list has a single entry, so rank is 1.
            map.put("rank","1");
        }else if ("2".equals(flag)){
            map.put("cal_type","1");
            map.put("vip_type","2");
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("price",100*Double.valueOf(Double.parseDouble(price.getText().toString().trim()))+"");
                jsonObject.put("use_day","62");
                jsonObject.put("is_vip_day","0");
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            map.put("content", jsonArray.toString());
            map.put("rank","1");
        } else if ("3".equals(flag)) {
            map.put("cal_type", "2");
            // Segment mode: one JSON object per row of up, with rank set to the row count.
            if (power.getCheckedRadioButtonId() == on.getId()) {
                printData();
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < up.size(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("power", up.get(i)[0]);
                        // Unlike flags 1 and 2, the price goes in as a number, not text; a row
                        // price of 8 becomes 800.0.
                        jsonObject.put("price", Double.valueOf(Double.parseDouble(up.get(i)[3]))*100);
                        jsonObject.put("use_time", up.get(i)[1]);
                        jsonObject.put("daily_use_amount", "0");
                        jsonObject.put("daily_use_num", "0");
                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                map.put("content", jsonArray.toString());
                // rank is the row count as text; three rows give "3".
                map.put("rank", up.size() + "");
            } else {
                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("power", "0");
                    // Without erp the price is derived from edit2: a value of 10 gives 10 * 30 =
                    // 300.0.
                    Double time2 = Double.parseDouble(edit2.getText().toString());
                    if ("erp".equals(from)) {
                        jsonObject.put("price",Double.valueOf(Double.parseDouble(edit3.getText().toString().trim()))*100);
                    }else {
                        jsonObject.put("price",time2*30);
                    }

                    jsonObject.put("use_time", edit2.getText().toString().trim());
                    jsonObject.put("daily_use_amount", "0");
                    jsonObject.put("daily_use_num", "0");
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                map.put("content", jsonArray.toString());
                map.put("rank", "1");
            }
        } else if ("4".equals(flag)) {
            map.put("cal_type", "5");
            if (power.getCheckedRadioButtonId() == on.getId()) {
                printData();
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < up.size(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("power", up.get(i)[0]);
                        jsonObject.put("price", Double.valueOf(Double.parseDouble(up.get(i)[3]))*100);
                        // use_time is column 2 times 31, while daily_use_amount keeps the raw
                        // text; a value of 2 gives use_time 62.0 and daily_use_amount "2".
                        jsonObject.put("use_time", Double.valueOf(Double.parseDouble(up.get(i)[2]))*31);
                        jsonObject.put("daily_use_amount", up.get(i)[2]);
                        jsonObject.put("daily_use_num", "0");
                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                map.put("content", jsonArray.toString());
                map.put("rank", up.size() + "");
            } else {
                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("power", "0");
                    // Same derivation as the rows: edit2 of 2 gives use_time 62.0 and, without
                    // erp, a price of 2 * 31 * 30 = 1860.0.
                    Double day = Double.parseDouble(edit2.getText().toString());
                    jsonObject.put("use_time", day*31);
                    if ("erp".equals(from)) {
                        jsonObject.put("price", Double.valueOf(Double.parseDouble(edit3.getText().toString().trim()))*100);
                    }else {
                        jsonObject.put("price", day*31*30);
                    }

                    jsonObject.put("daily_use_amount", edit2.getText().toString());
                    jsonObject.put("daily_use_num", "0");
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                map.put("content", jsonArray.toString());
                map.put("rank", "1");
            }
        } else if ("5".equals(flag)) {
            map.put("cal_type", "6");
            if (power.getCheckedRadioButtonId() == on.getId()) {
                printData();
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < up.size(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("power", up.get(i)[0]);
                        jsonObject.put("price", Double.valueOf(Double.parseDouble(up.get(i)[3]))*100);
                        // use_time is a fixed 720 for each flag 5 row; column 2 of the row goes
                        // out as daily_use_num.
                        jsonObject.put("use_time", 720);
                        jsonObject.put("daily_use_amount", "0");
                        jsonObject.put("daily_use_num", up.get(i)[2]);
                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                map.put("content", jsonArray.toString());
                map.put("rank", up.size() + "");
            } else {
                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("power", "0");
                    if ("erp".equals(from)) {
                        jsonObject.put("price", Double.valueOf(Double.parseDouble(edit3.getText().toString().trim()))*100);
                    }else {
                        // Without erp the flat price is a fixed constant, not derived from any
                        // input.
                        jsonObject.put("price", 2160000);
                    }
                    jsonObject.put("use_time", 720);
                    jsonObject.put("daily_use_amount", "0");
                    jsonObject.put("daily_use_num", edit1.getText().toString());
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                map.put("content", jsonArray.toString());
                map.put("rank", "1");
            }
        }

        // end_type is 2 only when time1 is checked; time2 or no selection gives 1.
        if (time.getCheckedRadioButtonId() == time1.getId()) {
            map.put("end_type", "2");
        } else {
            map.put("end_type", "1");
        }

        // from decides use_buy_plot and is_public, and only erp adds the community id read in
        // initView.
        if ("erp".equals(from)) {
            map.put("use_buy_plot", "2");
            map.put("is_public", "1");
            map.put("community_id",id);
        }else {
            map.put("use_buy_plot", "1");
            map.put("is_public", "2");

        }
        map.put("alias", name.getText().toString().trim());
        // use_num is always sent as 0; alias and remark go out trimmed, so an empty remark is sent
        // as an empty string.
        map.put("use_num", "0");
        map.put("remark", remark.getText().toString().trim());

        // The add-card address is also a permission switch: the text false turns the feature off,
        // so the request is dropped after the dialog is closed.
        if ("false".equals(Constants.getAddCard())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        NetUtils.getInstance().postDataAsynToNet(Constants.getAddCard(), map
                , new NetUtils.MyNetCall() {
                    @Override
                    public void success(Call call, Response response) throws IOException {
                        dismissLoadingDialog();
                        // The body can be read only once, so it is kept in res for both the log
                        // and the parse.
                        String res = response.body().string();
                        Log.i("code30", res + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                        JSONObject object = null;
                        try {
                            object = new JSONObject(res);
                            String code = object.getString("result_code");
                            // 201 closes the screen and 203 logs out. Any other code shows the
                            // server's msg. If result_code or msg is missing, a failure message
                            // is shown, after the dialog has already been dismissed.
                            if ("201".equals(code)){
                                // UI work in the reply goes through runOnUiThread, so it runs on
                                // the main thread whichever thread the callback runs on.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                });
                            } else if ("203".equals(code)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Logout(CreatMineActivity.this);
                                    }
                                });
                            } else {
                                String msg = object.getString("msg");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast(msg);
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("创建失败，请稍后重试！");
                                }
                            });
                        }
                    }

                    @Override
                    public void failed(Call call, IOException e) {
                        // A transport failure also closes the dialog and asks the user to connect
                        // before trying again.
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
     * Closes the screen from a view click; the view argument is not read.
     */
    public void finishAc(View view) {
        finish();
        // Must follow finish directly so the two animations replace the default exit transition.
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
