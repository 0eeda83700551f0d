/*
 * Lets the user build a filter of agent, community, operator and month, editing a filter object
 * shared through OperationManagementActivity's static field. initView reads that object, shows its
 * stored display names and wires up each row. The first three rows each post a request, parse the
 * JSON reply into a pair of parallel lists and open a one-column picker that writes the chosen id
 * and name into the filter. The community and operator requests send the agent id currently held
 * in the filter, so their results depend on the earlier agent choice. The date row stores a month
 * string, the confirm button hands the filter back and finishes, and clear replaces the filter
 * with a fresh one.
 */
package com.zenvafen.backend.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.CreatTaskListEmtity;
import com.zenvafen.backend.entity.OperationSearchEntity;
import com.zenvafen.backend.entity.OperatorEntity;
import com.zenvafen.backend.utils.NetUtils;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no state beyond view references, the working filter and the lists built from the latest
 * replies; each successful reply replaces its own pair of lists.
 */
public class OperationSearchActivity extends BaseActivity {

    /**
     * text_1 to text_4 show the display names for agent, community, operator and month; yes
     * confirms the filter and clear resets it.
     */
    private TextView mTitle, text_1, text_2, text_3, text_4,
            yes, clear;
    private RelativeLayout rl1;
    /**
     * Tappable rows that start the four lookups; their own text is never changed here.
     */
    private TextView todu1, todu2, todu3, todu4;
    /**
     * Static, so there is one reference per class. It starts as the very object the management
     * screen holds, so picker setters change that screen's filter at once, while clear's new
     * object reaches it only through the yes button.
     */
    private static OperationSearchEntity operationSearchEntity;
    private DateFormat format = DateFormat.getDateTimeInstance();
    /**
     * Used only to seed the date dialog and never updated by a pick, so the dialog always reopens
     * at the date this activity was created.
     */
    private Calendar calendar = Calendar.getInstance(Locale.CHINA);
    /**
     * Parallel to listN1: position i of listN1 is the label for position i here, and the picker
     * index is used in both.
     */
    private List<CreatTaskListEmtity> list1;
    private List<CreatTaskListEmtity> list2;
    private List<OperatorEntity> list3;
    /**
     * Picker labels, rebuilt only when a reply has result_code 200.
     */
    private List<String> listN1;
    private List<String> listN2;
    private List<String> listN3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operation_search);
        // Must run after setContentView, because the findViewById calls need the inflated layout.
        initView();
    }

    private void initView(){

        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("筛选");
        // A null here makes the setText calls below throw, so the management screen must set its
        // filter before opening this one.
        operationSearchEntity = OperationManagementActivity.operationSearchEntity;
        rl1 = (RelativeLayout) findViewById(R.id.rl1);
        todu1 = (TextView) findViewById(R.id.todu1);
        todu2 = (TextView) findViewById(R.id.todu2);
        todu3 = (TextView) findViewById(R.id.todu3);
        todu4 = (TextView) findViewById(R.id.todu4);
        text_1 = (TextView) findViewById(R.id.text_1);
        text_2 = (TextView) findViewById(R.id.text_2);
        text_3 = (TextView) findViewById(R.id.text_3);
        text_4 = (TextView) findViewById(R.id.text_4);
        yes = (TextView) findViewById(R.id.yes);
        clear = (TextView) findViewById(R.id.clear);

        // Shows stored names rather than ids, so reopening the screen shows the earlier choices.
        text_1.setText(operationSearchEntity.getAgentN());
        text_2.setText(operationSearchEntity.getCommunityN());
        text_3.setText(operationSearchEntity.getNameN());
        text_4.setText(operationSearchEntity.getTime());
        todu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendOperation1Request();
            }
        });
        todu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendOperation2Request();
            }
        });
        todu3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendOperationListRequest();
            }
        });
        todu4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Theme 0 makes DatePickerDialog use the default dialog theme.
                showDatePickerDialog(OperationSearchActivity.this, 0,text_4,calendar);
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Needed after clear, whose new object would otherwise never reach the management
                // screen.
                OperationManagementActivity.operationSearchEntity = operationSearchEntity;
                finish();
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                text_1.setText("");
                text_2.setText("");
                text_3.setText("");
                text_4.setText("");
                // Ids go back to "0" and names and month to empty, so later community or operator
                // lookups send agent_id "0".
                operationSearchEntity = new OperationSearchEntity();
                operationSearchEntity.setAgent("0");
                operationSearchEntity.setCommunity("0");
                operationSearchEntity.setName("0");
                operationSearchEntity.setTime("");
                operationSearchEntity.setAgentN("");
                operationSearchEntity.setCommunityN("");
                operationSearchEntity.setNameN("");
            }
        });

    }

    /**
     * Fetches the agent list and opens picker one. Nothing reaches the network when the permission
     * check fails.
     */
    private void sendOperation1Request() {
        this.showLoadingDialog("正在查询,请稍后...");
        // A sorted map, so parameters iterate in key order.
        Map<String, String> params = new ConcurrentSkipListMap<String, String>();
        // The secret sent with each request is the value saved under "md5" in the "settings"
        // preferences.
        params.put("secret", this.getStringSharePreferences("settings", "md5"));
        params.put("symbol", "");
        // The URL getter returns "false" when the feature is not allowed. No callback will run in
        // that case, so the dialog is dismissed here.
        if ("false".equals(Constants.getGetAgent())) {
            this.showToast("没有该功能的权限！");
            this.dismissLoadingDialog();
            return;
        }
        String url = Constants.getGetAgent();
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {

            @Override
            public void success(Call call, Response response) throws IOException {
                // The dialog is dismissed before parsing. A malformed reply is printed and then
                // reported with a toast.
                dismissLoadingDialog();
                // OkHttp lets a body be read only once. An IOException here leaves success before
                // the try block, after the dialog is gone and with no toast.
                String resultStr = response.body().string();
                Log.i("code30", resultStr + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject objectCode = new JSONObject(resultStr);
                    // getString throws JSONException when the key is missing, which lands in the
                    // catch and shows the parse-failure toast.
                    String result_code = objectCode.getString("result_code");
                    // 200 fills the picker, 203 logs the user out, and any other code shows the
                    // server's msg.
                    if ("200".equals(result_code)) {
                        CreatTaskListEmtity entity;
                        list1 = new ArrayList<>();
                        listN1 = new ArrayList<>();
                        JSONArray arr = objectCode.getJSONArray("data");
                        // Empty data only shows a toast; the lists stay empty and no picker opens.
                        if (arr.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });
                        } else {
                            for (int i = 0; i < arr.length(); i++) {
                                // Any missing key throws partway through the loop, leaving list1
                                // and listN1 holding only the rows read so far, followed by the
                                // parse-failure toast.
                                JSONObject jobj = (JSONObject) arr.get(i);
                                entity = new CreatTaskListEmtity();
                                entity.setAgent_id(jobj.getString("agent_id"));
                                entity.setRegister_phone(jobj.getString("register_phone"));
                                entity.setRegister_name(jobj.getString("register_name"));
                                entity.setSymbol(jobj.getString("symbol"));
                                entity.setCompany(jobj.getString("company"));
                                list1.add(entity);
                                // The agent's symbol is the text the picker shows.
                                listN1.add(jobj.getString("symbol"));
                            }
                            // The picker and toasts are views, so they are posted through
                            // runOnUiThread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (list1.size() > 0) {
                                        showPickerView1();
                                    } else {
                                        showToast("没有可选的地区");
                                    }

                                }
                            });
                        }
                    } else if ("203".equals(result_code)) {
                        OperationSearchActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(OperationSearchActivity.this);
                            }
                        });
                    } else {
                        // A reply without msg also ends in the parse-failure toast.
                        final String msg = objectCode.getString("msg");
                        OperationSearchActivity.this.runOnUiThread(new Runnable() {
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
                            showToast("数据解析失败");
                        }
                    });
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                OperationSearchActivity.this.dismissLoadingDialog();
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
     * The selected index indexes both lists. Example: tapping the third row gives options1 2,
     * which stores list1.get(2)'s agent_id as the filter value and listN1.get(2) as its name.
     */
    private void showPickerView1() {// 弹出选择器
        OptionsPickerView pvCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                text_1.setText(listN1.get(options1).toString());
                // The id is what later requests send, and the name is what text_1 shows when the
                // screen is reopened.
                operationSearchEntity.setAgent(list1.get(options1).getAgent_id());
                operationSearchEntity.setAgentN(listN1.get(options1).toString());

            }
        })
                .setSelectOptions(0)
                .setOutSideCancelable(false)
                .build();
        pvCustomOptions.setPicker(listN1);
        pvCustomOptions.show();
    }

    /**
     * Fetches communities for the agent currently in the filter, then opens picker two. It follows
     * the same result-code rules as the agent request.
     */
    private void sendOperation2Request(){
        this.showLoadingDialog("正在查询,请稍后...");
        Map<String, String> params = new ConcurrentSkipListMap<String, String>();
        params.put("secret", this.getStringSharePreferences("settings", "md5"));
        // This is whatever picker one last stored, the value loaded from the shared filter, or "0"
        // after clear.
        params.put("agent_id", operationSearchEntity.getAgent());
        params.put("community_name", "");
        params.put("type", "1");
        params.put("is_divide", "1");
        if ("false".equals(Constants.getGetCommunity())) {
            this.showToast("没有该功能的权限！");
            this.dismissLoadingDialog();
            return;
        }
        String url = Constants.getGetCommunity();
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {

            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String resultStr = response.body().string();
                Log.i("code30", resultStr + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject objectCode = new JSONObject(resultStr);
                    String result_code = objectCode.getString("result_code");
                    if ("200".equals(result_code)) {
                        CreatTaskListEmtity entity;
                        list2 = new ArrayList<>();
                        listN2 = new ArrayList<>();
                        JSONArray arr = objectCode.getJSONArray("data");
                        if (arr.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });
                        } else {
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject jobj = (JSONObject) arr.get(i);
                                entity = new CreatTaskListEmtity();
                                entity.setCommunity_id(jobj.getString("community_id"));
                                entity.setCommunity_name(jobj.getString("community_name"));
                                entity.setProvince(jobj.getString("province"));
                                entity.setCity(jobj.getString("city"));
                                entity.setArea(jobj.getString("area"));
                                entity.setOperator_id(jobj.getString("operator_id"));
                                entity.setOperator_name(jobj.getString("operator_name"));
                                entity.setOperator_phone(jobj.getString("operator_phone"));
                                list2.add(entity);
                                // The community name is both the picker label and the stored
                                // display name.
                                listN2.add(jobj.getString("community_name"));
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (list2.size() > 0) {
                                        showPickerView2();
                                    } else {
                                        showToast("没有可选的社区");
                                    }

                                }
                            });
                        }
                    } else if ("203".equals(result_code)) {
                        OperationSearchActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(OperationSearchActivity.this);
                            }
                        });
                    } else {
                        final String msg = objectCode.getString("msg");
                        OperationSearchActivity.this.runOnUiThread(new Runnable() {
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
                            showToast("数据解析失败");
                        }
                    });
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                OperationSearchActivity.this.dismissLoadingDialog();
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
     * Stores the chosen row's community_id as the filter value and its name as the display name,
     * using the same shared index as picker one.
     */
    private void showPickerView2(){
        // 弹出选择器
        OptionsPickerView pvCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                text_2.setText(listN2.get(options1).toString());
                operationSearchEntity.setCommunity(list2.get(options1).getCommunity_id());
                operationSearchEntity.setCommunityN(listN2.get(options1).toString());

            }
        })
                .setSelectOptions(0)
                .setOutSideCancelable(false)
                .build();
        pvCustomOptions.setPicker(listN2);
        pvCustomOptions.show();
    }

    /**
     * Fetches operators for the current agent, then opens picker three. The name parameter is sent
     * empty.
     */
    private void sendOperationListRequest(){
        this.showLoadingDialog("正在查询,请稍后...");
        final Map<String, String> params = new ConcurrentSkipListMap<String, String>();
        params.put("secret", this.getStringSharePreferences("settings", "md5"));
        // Filtering here also depends on the agent choice made in picker one.
        params.put("agent_id", operationSearchEntity.getAgent());
        params.put("name", "");
        if ("false".equals(Constants.getGetOperator())) {
            this.showToast("没有该功能的权限！");
            this.dismissLoadingDialog();
            return;
        }
        String url = Constants.getGetOperator();
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {

            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String resultStr = response.body().string();
                Log.i("code30", resultStr + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject objectCode = new JSONObject(resultStr);
                    String result_code = objectCode.getString("result_code");
                    if ("200".equals(result_code)) {
                        OperatorEntity entity;
                        list3 = new ArrayList<>();
                        listN3 = new ArrayList<>();
                        JSONArray arr = objectCode.getJSONArray("data");
                        if (arr.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });
                        } else {
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject jobj = (JSONObject) arr.get(i);
                                entity = new OperatorEntity();
                                // The operator's id comes from operator_id, while its label comes
                                // from the name key.
                                entity.setId(jobj.getString("operator_id"));
                                entity.setOperator_name(jobj.getString("name"));
                                entity.setOperator_phone(jobj.getString("phone"));
                                entity.setRole_name(jobj.getString("role_name"));
                                entity.setSymbol(jobj.getString("symbol"));
                                list3.add(entity);
                                // Picker labels are operator names.
                                listN3.add(jobj.getString("name"));
                            }

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (list3.size() > 0) {
                                        showPickerView3();
                                    } else {
                                        showToast("没有可选的运维");
                                    }
                                }
                            });
                        }
                    } else if ("203".equals(result_code)) {
                        OperationSearchActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(OperationSearchActivity.this);
                            }
                        });
                    } else {
                        final String msg = objectCode.getString("msg");
                        OperationSearchActivity.this.runOnUiThread(new Runnable() {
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
                            showToast("数据解析失败");
                        }
                    });
                }
            }
            @Override
            public void failed(Call call, IOException e) {
                OperationSearchActivity.this.dismissLoadingDialog();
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
     * The filter's Name field receives the operator id, not the name; NameN holds the visible
     * name.
     */
    private void showPickerView3(){
        // 弹出选择器
        OptionsPickerView pvCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                text_3.setText(listN3.get(options1).toString());
                // Example: picking row 0 stores list3.get(0)'s id in Name and listN3.get(0) in
                // NameN.
                operationSearchEntity.setName(list3.get(options1).getId());
                operationSearchEntity.setNameN(listN3.get(options1).toString());

            }
        })
                .setSelectOptions(0)
                .setOutSideCancelable(false)
                .build();
        pvCustomOptions.setPicker(listN3);
        pvCustomOptions.show();
    }

    /**
     * Opens a dialog seeded from the given calendar. Only year and month of the pick are kept, and
     * the same string goes to the text view and the filter.
     */
    public void showDatePickerDialog(Activity activity, int theme, final TextView textView, Calendar calendar) {
        // Stores the chosen month as yyyyMM
        new DatePickerDialog(activity ,theme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months run from 0, so month+1 is the calendar month. Indexes 9 to 11
                // give two digits (index 11 appends 12), while lower indexes need a leading 0
                // (index 2 appends 03).
                if (month >= 9) {
                    textView.setText(""+year+(month+1));

                    operationSearchEntity.setTime(""+year+(month+1));
                }
                else{
                    textView.setText(""+year+"0"+(month+1));

                    operationSearchEntity.setTime(""+year+"0"+(month+1));
                }
            }
        }
                , calendar.get(Calendar.YEAR)
                , calendar.get(Calendar.MONTH)
                , calendar.get(Calendar.DAY_OF_MONTH)
        ).show();
    }
    /**
     * The signature fits a click handler. The transition is overridden right after finish so the
     * exit uses the slide animations.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
