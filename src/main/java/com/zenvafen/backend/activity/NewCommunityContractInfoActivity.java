/*
 * Shows one community's contract details and, separately, decides whether a link to that
 * community's table screen is offered. On creation it reads the community id from the intent,
 * binds the views and sends two asynchronous POST requests, each carrying the stored secret and
 * the id as community_id. One response only shows or hides the get_table link. The other fills a
 * ContractEntity, the image list datas1 and the PDF list listPdf, then posts a single Runnable
 * that builds the PDF rows, the image grid and every text field. Model objects are filled inside
 * the callbacks while every view change goes through runOnUiThread, and a 203 code from either
 * request calls Logout.
 */
package com.zenvafen.backend.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.ContractEntity;
import com.zenvafen.backend.ui.ScrollGridView;
import com.zenvafen.backend.utils.NetUtils;
import com.zenvafen.backend.utils.ShowBigPhoto;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewCommunityContractInfoActivity extends BaseActivity {
    /**
     * Each of these is bound in initView before either request is sent, so the callbacks can
     * always write to them.
     */
    private TextView
            mTitle,
            Cnum, Jname, wyName, num, expenses, is_divide, eod, year,text11,time,
            people,scheme,Fmoney,get_table;
    private ScrollGridView grid1;
    /**
     * Stays null until a 200 response with a non-empty data object arrives; it is assigned before
     * the UI Runnable that reads it is posted.
     */
    private ContractEntity contractEntity;
    /**
     * One map per contract image, holding its address under the key "path"; the adapter keeps this
     * same list object, not a copy.
     */
    private List<Map<String,Object>> datas1;
    private GridViewAddImgesAdpter gridViewAddImgesAdpter1;
    /**
     * PDF entries as strings, each turned into one clickable row inside ll1.
     */
    private List<String> listPdf = new ArrayList<>();
    private LinearLayout ll1;
    private RelativeLayout rl2,eodR;
    /**
     * Community id from the "id" extra, sent as community_id and forwarded as "Cid"; it must be
     * non-null, since ConcurrentSkipListMap.put throws on null values.
     */
    private String id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, because every findViewById there looks it up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_community_contract_info);
        initView();
    }

    private void initView() {
        // Read first so the click listener and both requests below see it.
        id = getIntent().getStringExtra("id");
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("合同信息");
        Cnum = (TextView) findViewById(R.id.Cnum);
        Jname = (TextView) findViewById(R.id.Jname);
        wyName = (TextView) findViewById(R.id.wyName);
        num = (TextView) findViewById(R.id.num);
        expenses = (TextView) findViewById(R.id.expenses);
        is_divide = (TextView) findViewById(R.id.is_divide);
        eod = (TextView) findViewById(R.id.eod);
        year = (TextView) findViewById(R.id.year);
        people = (TextView) findViewById(R.id.people);
        time = (TextView) findViewById(R.id.time);
        text11 = (TextView) findViewById(R.id.text11);
        scheme=(TextView) findViewById(R.id.scheme);
        Fmoney=(TextView) findViewById(R.id.Fmoney);
        get_table=(TextView) findViewById(R.id.get_table);
        // The visibility of this link is decided only by the response to sendGetTableRequest.
        get_table.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putString("Cid",id);
                openActivity(NewCommunityTableActivity.class,bundle);
            }
        });
        grid1 = (ScrollGridView) findViewById(R.id.grid1);

        ll1 = (LinearLayout) findViewById(R.id.ll1);
        rl2 = (RelativeLayout) findViewById(R.id.rl2);
        eodR = (RelativeLayout) findViewById(R.id.eodR);
        // Created before the contract request starts, because its callback adds image maps to this
        // list.
        datas1 = new ArrayList<Map<String, Object>>();
        // The two requests run independently and may finish in either order; they touch disjoint
        // views, so order does not matter.
        sendChargeRecordRequest();
        sendGetTableRequest();

    }

    private void sendGetTableRequest() {
        // A sorted map, so parameters are sent in key order, community_id before secret.
        Map<String, String> map = new ConcurrentSkipListMap<String, String>();
        map.put("secret",getStringSharePreferences("settings", "md5"));
        map.put("community_id",id);
        // When the configured address is the literal string "false", nothing is sent and the
        // loading dialog is dismissed instead.
        if ("false".equals(Constants.getCirculateDetails())) {
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getCirculateDetails();

        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // The body can be read only once, so it is kept in result for logging and parsing.
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // This endpoint reports status under "result_code"; if the key is missing the
                    // JSONException is only printed and get_table keeps its current visibility.
                    String code = jsonObject.getString("result_code");
                    // 201 shows the link, 203 logs out, and any other code hides it.
                    if ("201".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                get_table.setVisibility(View.VISIBLE);
                            }
                        });
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewCommunityContractInfoActivity.this);
                            }
                        });

                    }else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                get_table.setVisibility(View.GONE);
                            }
                        });


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void failed(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("请连接网络再进行操作！");
                    }
                });
            }
        });
    }

    private void sendChargeRecordRequest() {
        Map<String, String> map = new ConcurrentSkipListMap<String, String>();
        map.put("secret",getStringSharePreferences("settings", "md5"));
        map.put("community_id",id);
        // Same guard as in sendGetTableRequest: the literal "false" means no request is sent.
        if ("false".equals(Constants.getContractcontent())) {
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getContractcontent();

        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Unlike the table request, this endpoint reports status under the key "code".
                    String code = jsonObject.getString("code");
                    if ("200".equals(code)) {
                        // data arrives as a string and is parsed again; length() counts its keys,
                        // so an empty object {} gives the "no data" toast and no field is filled.
                        JSONObject jsontdata = new JSONObject(jsonObject.getString("data"));
                        if (jsontdata.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });
                        } else {
                            //解析json

                            contractEntity = new ContractEntity();
                            // Each getString throws JSONException when its key is absent, which
                            // ends parsing; the catch only prints, so no view is updated. Note
                            // that party_a is stored as the party contact and shown in Jname.
                            contractEntity.setParty_contact(jsontdata.getString("party_a"));
                            contractEntity.setContract_num(jsontdata.getString("contract_num"));
                            contractEntity.setParty_name(jsontdata.getString("party_name"));
                            contractEntity.setSign_time(jsontdata.getString("sign_time"));
                            contractEntity.setContract_time(jsontdata.getString("contract_time"));
                            contractEntity.setSign_equipt_num(jsontdata.getString("sign_equipt_num"));
                            contractEntity.setCreate_id(jsontdata.getString("create_id"));
                            contractEntity.setIs_divide(jsontdata.getString("is_divide"));
                            contractEntity.setElectric_price(jsontdata.getString("electric_price"));
                            contractEntity.setDivide_descript(jsontdata.getString("divide_descript"));
                            contractEntity.setFee_descript(jsontdata.getString("fee_descript"));
                            contractEntity.setDisplay_power_scheme(jsontdata.getString("display_power_scheme"));
                            contractEntity.setIs_divide_desc(jsontdata.getString("is_divide_desc"));
                            contractEntity.setExtra_electric_charge(jsontdata.getString("extra_electric_charge"));

                            // Images are read before PDFs; a missing or non-array key throws here
                            // and skips everything after it.
                            JSONArray jsonArr1 = jsontdata.getJSONArray("contract_img");

                            for (int i = 0; i < jsonArr1.length(); i++) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("path", jsonArr1.get(i));
                                datas1.add(map);
                            }

                            JSONArray jsonArr = jsontdata.getJSONArray("contract_pdf");

                            for (int i = 0; i < jsonArr.length(); i++) {
                                listPdf.add(jsonArr.get(i).toString());

                            }


                            // All view work is done in this one Runnable, after both arrays have
                            // been fully copied.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 0; i < listPdf.size(); i++) {
                                        // A final copy of i, so each row's listener opens its own
                                        // PDF entry.
                                        final int j = i;
                                        View view = View.inflate(NewCommunityContractInfoActivity.this, R.layout.visit_textview, null);
                                        TextView info = (TextView) view.findViewById(R.id.info);

                                        info.setText(listPdf.get(i).toString());
                                        info.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Bundle bundle = new Bundle();
                                                bundle.putString("url", "fj");
                                                bundle.putString("info", listPdf.get(j).toString());
                                                // WebActivity receives the fixed marker "fj" under
                                                // "url" and the PDF string under "info".
                                                openActivity(WebActivity.class, bundle);
                                            }
                                        });
                                        // Rows are appended in the order the server listed them.
                                        ll1.addView(view);
                                    }


                                    // The adapter is built only now, with datas1 already filled,
                                    // so the grid's first layout shows every image.
                                    gridViewAddImgesAdpter1 = new GridViewAddImgesAdpter(datas1, NewCommunityContractInfoActivity.this);
                                    grid1.setAdapter(gridViewAddImgesAdpter1);
                                    grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            // The clicked position indexes datas1 directly and
                                            // opens that image's address full size.
                                            new ShowBigPhoto(NewCommunityContractInfoActivity.this, datas1.get(position).get("path").toString()).showDetailPhoto();
                                        }
                                    });
                                    Jname.setText(contractEntity.getParty_contact());
                                    Cnum.setText(contractEntity.getContract_num());
                                    wyName.setText(contractEntity.getParty_name());
                                    time.setText(contractEntity.getSign_time());
                                    year.setText(contractEntity.getContract_time());
                                    num.setText(contractEntity.getSign_equipt_num());
                                    people.setText(contractEntity.getCreate_id());
                                    // The readable description is displayed, while the raw
                                    // is_divide code chooses the branch below.
                                    is_divide.setText(contractEntity.getIs_divide_desc());

                                    // Code "2" shows a unit price and the extra charge, "1" shows
                                    // a split ratio, and any other value hides the eodR row; rl2
                                    // is only ever made visible in the "2" branch.
                                    if ("2".equals(contractEntity.getIs_divide())) {
                                        eodR.setVisibility(View.VISIBLE);

                                        DecimalFormat df = new DecimalFormat("#,###.##");
                                        // A non-numeric electric_price is shown as received. The
                                        // pattern "#,###.##" groups thousands and keeps at most
                                        // two decimals, so "123456" shows as "1,234.56" and "150"
                                        // as "1.5".
                                        try {
                                            Double b = Double.parseDouble(contractEntity.getElectric_price());
                                            eod.setText(df.format(b / 100));
                                        } catch (NumberFormatException e) {
                                            eod.setText(contractEntity.getElectric_price());
                                        }
                                        text11.setText("电费单价");
                                        rl2.setVisibility(View.VISIBLE);
                                        // An empty extra charge displays "0"; otherwise the value
                                        // is divided by 100, so "250" shows "2.5" and "200" shows
                                        // "2.0" because doubleValue is printed directly. Dividing
                                        // by 100 always terminates, so BigDecimal.divide without a
                                        // scale does not throw here.
                                        if("".equals(contractEntity.getExtra_electric_charge())){
                                            Fmoney.setText("0");
                                        }else {
                                            BigDecimal bigDecimal = new BigDecimal(contractEntity.getExtra_electric_charge());
                                            BigDecimal bigDecimal1 = new BigDecimal("100");
                                            Fmoney.setText(bigDecimal.divide(bigDecimal1).doubleValue() + "");
                                        }
                                    } else if ("1".equals(contractEntity.getIs_divide())) {
                                        // In the "1" branch eod shows the split description text
                                        // as it arrived, and the label is changed to match.
                                        eodR.setVisibility(View.VISIBLE);
                                        eod.setText(contractEntity.getDivide_descript());
                                        text11.setText("分成比例");
                                    } else {
                                        eodR.setVisibility(View.GONE);
                                    }
                                    expenses.setText(contractEntity.getFee_descript());
                                    // "0" means not high power, "1" means the default high-power
                                    // scheme, and every other value, including empty, means a
                                    // custom high-power scheme.
                                    if("0".equals(contractEntity.getDisplay_power_scheme())){
                                        scheme.setText("非大功率");
                                    }else if("1".equals(contractEntity.getDisplay_power_scheme())){
                                        scheme.setText("大功率默认方案");
                                    }else{
                                        scheme.setText("大功率自定义方案");
                                    }



                                }
                            });
                        }
                    } else if ("203".equals(code)) {
                        // A 203 code logs out, the same as in the table request.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewCommunityContractInfoActivity.this);
                            }
                        });
                    } else {
                        // For any other code the server's msg is shown; if msg is missing, the
                        // JSONException is only printed and no toast appears.
                        final String msg = jsonObject.getString("msg");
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
                // On failure the toast only asks for a network connection; the fields keep their
                // layout defaults.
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
     * The View parameter fits a click handler declared in the layout; the exit animation is
     * applied right after finish.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    /**
     * Read-only grid adapter that loads each "path" address into an image cell and hides the
     * per-cell delete button.
     */
    class GridViewAddImgesAdpter extends BaseAdapter {
        private List<Map<String, Object>> datas;
        private LayoutInflater inflater;
        private Context context;
        // 最大值
        private int maxImages = 0;

        public GridViewAddImgesAdpter(List<Map<String, Object>> datas, Context context) {
            this.datas = datas;
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // datas is the same list as datas1, so the count always reflects what the contract
            // callback added.
            return datas.size();
        }

        /**
         * Replaces the backing list, then redraws the grid from it.
         */
        public void notifyDataSetChanged(List<Map<String, Object>> maps) {
            this.datas = maps;
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int arg0) {
            // Returns null; the activity's click listener reads datas1 by position instead of
            // calling this.
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder;
            // New cells are inflated once and get a ViewHolder stored as their tag; recycled cells
            // reuse that holder and skip the lookups.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.item_published_grida, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Picasso loads the image asynchronously into the holder's ImageView, so a recycled
            // cell simply receives a new request for its current position.
            Picasso.with(context).load(datas.get(position).get("path").toString()).into(holder.ivimage);

            // Hidden on every bind because this grid only displays images and never removes them.
            holder.btdel.setVisibility(View.GONE);
            return convertView;

        }

        /**
         * Caches the two child views found in one cell so getView does not search for them again.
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
