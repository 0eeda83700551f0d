/*
 * Shows one order's refund details and lets the user submit a refund for it. initView binds the
 * views, wires the three refund-option buttons and the submit button, then calls
 * sendShowBackRequest. That request posts the order id and the stored secret, and fills the views
 * from the response. The same response sets the type and pay_money fields, which sendRefundRequest
 * later sends along with the chosen option in type_inner and the entered amount scaled by 100.
 * Before sending, both requests check a Constants endpoint for the string "false" and stop with a
 * toast if they find it.
 */
package com.zenvafen.backend.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.utils.CircleTransform;
import com.zenvafen.backend.utils.NetUtils;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RefundActivity extends BaseActivity {

    private TextView mTitle, refund1, refund2, refund3, vip, month, update, toMoney;
    private TextView infor_name, infor_phone, infor_text, order_id, str, money;
    private EditText price, remark;
    private ImageView head;
    /**
     * Refund option chosen by the user: -1 until a choice is made or preset by the detail
     * response. It is checked by the submit button and sent as the type parameter.
     */
    private int type_inner = -1;
    /**
     * type and pay_money are set only by a successful detail response and are null before it
     * arrives. id and user_id come from the launching Intent's extras.
     */
    private String id, type, pay_money, user_id;
    private RelativeLayout rl1, rl2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund);
        initView();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("退款");
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        user_id = intent.getStringExtra("user_id");
        infor_name = (TextView) findViewById(R.id.infor_name);
        infor_phone = (TextView) findViewById(R.id.infor_phone);
        infor_text = (TextView) findViewById(R.id.infor_text);
        order_id = (TextView) findViewById(R.id.order_id);
        str = (TextView) findViewById(R.id.str);
        refund1 = (TextView) findViewById(R.id.refund1);
        refund2 = (TextView) findViewById(R.id.refund2);
        refund3 = (TextView) findViewById(R.id.refund3);
        vip = (TextView) findViewById(R.id.vip);
        month = (TextView) findViewById(R.id.month);
        toMoney = (TextView) findViewById(R.id.toMoney);
        update = (TextView) findViewById(R.id.update);
        money = (TextView) findViewById(R.id.money);
        price = (EditText) findViewById(R.id.price);
        remark = (EditText) findViewById(R.id.remark);
        head = (ImageView) findViewById(R.id.head);
        rl1 = (RelativeLayout) findViewById(R.id.rl1);
        rl2 = (RelativeLayout) findViewById(R.id.rl2);

        // The three option buttons act as a single-choice group: each click selects its own view,
        // deselects the other two and records its code in type_inner. refund1 records 0, refund2
        // records 2 and refund3 records 1.
        refund1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refund1.setSelected(true);
                refund2.setSelected(false);
                refund3.setSelected(false);
                type_inner = 0;
            }
        });
        refund2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refund1.setSelected(false);
                refund2.setSelected(true);
                refund3.setSelected(false);
                type_inner = 2;
            }
        });
        refund3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refund1.setSelected(false);
                refund2.setSelected(false);
                refund3.setSelected(true);
                type_inner = 1;
            }
        });
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: an option must be chosen, the amount field must not be
                // blank, then the amount must parse and lie in (0, displayed paid amount]. For
                // example, with money showing 12.5, entering 13 or 0 is rejected and 12.5 passes.
                if (-1 == type_inner) {
                    showToast("请填选择退款类型");
                } else if ("".equals(price.getText().toString().trim())) {
                    showToast("请填写退款金额");
                } else {
                    // money holds pay_money already divided by 100, so this compares in the same
                    // units the user types.
                    Double moneys = Double.parseDouble(money.getText().toString().trim());
                    Double price_info;
                    try {
                        price_info = Double.parseDouble(price.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        showToast("退款金额不正确");
                        return;
                    }
                    if (price_info > moneys || price_info <= 0) {
                        showToast("退款金额不正确");
                    } else {
                        // The request is sent only after the user confirms. setCancelable(false)
                        // means the dialog closes only through its two buttons.
                        AlertDialog.Builder builder = new AlertDialog.Builder(RefundActivity.this);
                        builder.setIcon(R.mipmap.logo);
                        builder.setTitle("退款");
                        builder.setMessage("是否确定要退款！");
                        builder.setCancelable(false);
                        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sendRefundRequest();
                                dialog.dismiss();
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
                }
            }
        });
        // The detail request runs last, so every view field is bound before its callback writes to
        // them.
        sendShowBackRequest();
    }

    /**
     * POST请求退款详情
     */
    private void sendShowBackRequest() {
        showLoadingDialog("正在查询,请稍后...");
        // ConcurrentSkipListMap keeps the parameters ordered by key.
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("order_id", id);
        // Constants returns the string "false" instead of a URL when this feature is not allowed.
        // In that case the loading dialog is closed and no request is made.
        if ("false".equals(Constants.getShowBack())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String loginUrl = Constants.getShowBack();

        NetUtils.getInstance().postDataAsynToNet(loginUrl, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                final String string = response.body().string();
                Log.i("code30", string + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    String result = jsonObject.getString("result");
                    final String msg = jsonObject.getString("msg");
                    if ("success".equals(result)) {
                        String data = jsonObject.getString("data");
                        JSONObject object = new JSONObject(data);
                        final String avatarUrl = object.getString("avatarUrl");
                        final String nickName = object.getString("nickName");
                        final String phone = object.getString("phone");
                        final String Ymoney = object.getString("money");
                        final String back_vip = object.getString("back_vip");
                        final String back_month = object.getString("back_month");
                        // These are stored in fields rather than locals because sendRefundRequest
                        // sends them back later.
                        pay_money = object.getString("pay_money");
                        type = object.getString("type");
                        final String tk_money = object.getString("tk_money");
                        final String wx_id = object.getString("wx_id");
                        final String descript = object.getString("descript");
                        // View updates are posted with runOnUiThread so they run on the main
                        // thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An empty avatar URL or the literal text "null" falls back to the
                                // bundled default image.
                                if (!"".equals(avatarUrl) && !"null".equals(avatarUrl)) {
                                    Picasso.with(RefundActivity.this)
                                            .load(avatarUrl)
                                            .transform(new CircleTransform())
                                            .into(head);
                                } else {
                                    head.setImageResource(R.mipmap.head);
                                }
                                infor_name.setText(nickName);
                                infor_phone.setText(phone);
                                Double y_money = Double.parseDouble(Ymoney);
                                // Server amounts are in hundredths and are divided by 100 for
                                // display; for example, "1250" shows as 12.5.
                                infor_text.setText("￥" + y_money / 100);
                                order_id.setText(wx_id);
                                str.setText(descript);
                                Double old_moneys = Double.parseDouble(pay_money);
                                money.setText(old_moneys / 100 + "");

                                Double to_money = Double.parseDouble(tk_money);
                                toMoney.setText(to_money / 100 + "");
                                // type decides which refund options and extra rows stay visible.
                                // For 1, 3, 4, 7, 8, 9 and 10, only refund1 remains, and it is
                                // preselected with type_inner 0, so the user need not choose. For
                                // 2 and 6, refund1 and rl2 are hidden and vip shows back_vip; for
                                // 5, refund1 and rl1 are hidden and month shows back_month. In
                                // those cases type_inner stays -1 until refund2 or refund3 is
                                // tapped. Any other type leaves all options visible.
                                if (("1".equals(type)) || ("3".equals(type)) || ("4".equals(type)) || ("7".equals(type)) || ("8".equals(type)) || ("9".equals(type)) || ("10".equals(type))) {
                                    refund2.setVisibility(View.GONE);
                                    refund3.setVisibility(View.GONE);
                                    rl1.setVisibility(View.GONE);
                                    rl2.setVisibility(View.GONE);
                                    refund1.setSelected(true);
                                    refund2.setSelected(false);
                                    refund3.setSelected(false);
                                    type_inner = 0;
                                } else if (("2".equals(type)) || ("6".equals(type))) {
                                    refund1.setVisibility(View.GONE);
                                    rl2.setVisibility(View.GONE);
                                    Double y_vip = Double.parseDouble(back_vip);
                                    vip.setText(y_vip / 100 + "");
                                } else if ("5".equals(type)) {
                                    refund1.setVisibility(View.GONE);
                                    rl1.setVisibility(View.GONE);
                                    Double y_month = Double.parseDouble(back_month);
                                    month.setText(y_month / 100 + "");
                                }
                            }
                        });
                    }
                    // A result of fail shows the server's msg, and any other result shows nothing.
                    // A JSONException is only printed, so the views stay empty.
                    if ("fail".equals(result)) {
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
     * POST请求退款
     */
    private void sendRefundRequest() {
        // Builds the refund submission from the detail fields, the chosen option and the form,
        // then closes the screen once the server answers success.
        showLoadingDialog("正在提交,请稍后...");
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("order_id", id);
        // member carries the order type from the detail response, while type carries the chosen
        // option code from type_inner.
        params.put("member", type);
        params.put("type", type_inner + "");
        params.put("old_money", pay_money);
        params.put("user_id", user_id);
        // The entered amount is scaled by 100 with BigDecimal, so the multiplication is exact in
        // decimal. For example, "12.34" becomes 1234.00, then the double 1234.0, and is sent as
        // "1234.0".
        BigDecimal b1 = new BigDecimal(price.getText().toString().trim());
        BigDecimal b2 = new BigDecimal("100");
        Double b3 = b1.multiply(b2).doubleValue();
        params.put("money", b3 + "");
        params.put("remark", remark.getText().toString().trim());
        // The permission check happens after the parameters are built; on "false" nothing is sent.
        if ("false".equals(Constants.getBackMoney())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String loginUrl = Constants.getBackMoney();

        NetUtils.getInstance().postDataAsynToNet(loginUrl, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                final String string = response.body().string();
                Log.i("code30", string + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    String result = jsonObject.getString("result");
                    final String msg = jsonObject.getString("msg");
                    // On success the server message is shown and the activity finishes. On fail
                    // only the message is shown, so the form stays open for another try.
                    if ("success".equals(result)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                                finish();
                            }
                        });
                    }
                    if ("fail".equals(result)) {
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
     * Takes a View so it can be bound as a click handler; it finishes the activity and plays the
     * slide-out animation pair.
     */
    public void finishAc(View view) {
        this.finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
