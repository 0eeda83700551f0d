/*
 * Shows one warehouse's materiel rows, a page at a time, for the id passed in under the intent
 * extra "id". Every query goes through sendGetListRequest. It posts the search text, the spinner's
 * stock filter, that id and the page held in count, then parses the reply and hands rows and
 * button visibility to the UI thread with runOnUiThread. The page buttons only change count and
 * call the same request, and last_page stays null until a reply succeeds. Because onResume also
 * queries, the list reloads each time the screen comes back, such as after bt1, bt2 or bt3 open
 * another screen with the same id.
 */
package com.zenvafen.backend.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.WarehouseInfoEntity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.NetUtils;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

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

public class WarehouseInfoActivity extends BaseActivity {
    private TextView mTitle;
    private ScrollView scrollView1;
    private ScrollListView listView;
    private MyAdapter myAdapter;
    /**
     * Rows last shown. The page buttons swap an empty list in here, but MyAdapter keeps its own
     * reference, so the screen keeps the old rows until a reply calls setDatas.
     */
    private List<WarehouseInfoEntity> list = new ArrayList<>();
    private TextView bt1;
    private TextView bt2;
    private TextView bt3;
    /**
     * Warehouse id read from the starting intent. It is sent as "city_id" and passed on as "id" to
     * the three screens opened by bt1, bt2 and bt3.
     */
    private String Cid;
    private TextView first;
    private TextView up;
    private TextView down;
    private TextView gotu;
    private TextView end;
    /**
     * Stored from each reply; paging itself is driven by count.
     */
    private String current_page;
    /**
     * Highest page, as text, from the last successful reply. It is null before that, which the
     * down, go-to and end handlers check or catch.
     */
    private String last_page;
    private EditText ed1;
    private TextView bt;
    /**
     * 1-based page number sent as "page". The page buttons set it, and a new search resets it to
     * 1.
     */
    private int count = 1;
    private EditText goto_info;
    private PullToRefreshScrollView scroll;
    /**
     * Role from the last reply; it decides which of bt1, bt2 and bt3 are visible.
     */
    private String role_id;
    private Spinner spinner;
    /**
     * Filter sent as "type": empty for the first spinner entry, else the entry's position as text.
     */
    private String searchType = "";
    private List<String> Pname = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warehouse_info);
        this.initView();
    }

    private void initView() {
        // The four labels fill the spinner in this order, and their positions become the "type"
        // values sent, so reordering them changes the filter the server receives.
        Pname.add("无限制");
        Pname.add("库存不足");
        Pname.add("无库存");
        Pname.add("库存充足");
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("物料详情");
        Cid = getIntent().getStringExtra("id");

        listView = (ScrollListView) findViewById(R.id.ListView);
        first = (TextView) findViewById(R.id.first);
        up = (TextView) findViewById(R.id.up);
        down = (TextView) findViewById(R.id.down);
        gotu = (TextView) findViewById(R.id.gotu);
        end = (TextView) findViewById(R.id.end);
        bt1 = (TextView) findViewById(R.id.bt1);
        bt2 = (TextView) findViewById(R.id.bt2);
        bt3 = (TextView) findViewById(R.id.bt3);
        ed1 = (EditText) findViewById(R.id.ed1);
        bt = (TextView) findViewById(R.id.bt);
        spinner = (Spinner) findViewById(R.id.spinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, Pname);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        spinner.setDropDownVerticalOffset(80);
        spinner.setDropDownHorizontalOffset(80);
        spinner.setLayoutMode(ViewGroup.LAYOUT_MODE_OPTICAL_BOUNDS);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {    //arg2即为当前选中项的位置
                // Position 0 sends an empty type, and position 2, for example, sends "2". Picking
                // an entry does not query by itself; the filter applies on the next request, such
                // as a tap on bt.
                if (arg2 == 0) {
                    searchType = "";
                } else {
                    searchType = arg2 + "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new search starts again at page 1, so a page number from the old results is
                // not carried over.
                count = 1;
                sendGetListRequest();
            }
        });
        goto_info = (EditText) findViewById(R.id.goto_info);
        scroll = (PullToRefreshScrollView) findViewById(R.id.scroll);
        // bt1, bt2 and bt3 differ only in the screen they open; each passes Cid on under "id".
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", Cid);
                openActivity(WarehousingActivity.class, bundle);
            }
        });
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", Cid);
                openActivity(DeliveryActivity.class, bundle);
            }
        });
        bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", Cid);
                openActivity(DeliveryAuditActivity.class, bundle);
            }
        });
        first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                count = 1;
                // Scrolls back to the top so the new page is seen from its first row.
                scrollView1 = scroll.getRefreshableView();
                scrollView1.smoothScrollTo(0, 0);
                list = new ArrayList<>();
                sendGetListRequest();
            }
        });
        up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // count never drops below 1; on page 1 only a toast is shown.
                if (count > 1) {
                    count -= 1;
                    scrollView1 = scroll.getRefreshableView();
                    scrollView1.smoothScrollTo(0, 0);
                    list = new ArrayList<>();
                    sendGetListRequest();
                } else {
                    showToast("没有上一页！");
                }


            }
        });
        down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A reply must come first: with last_page null, or count already at last_page
                // (e.g. 5 of 5), no request is sent.
                if (last_page != null && count < Integer.parseInt(last_page)) {
                    count += 1;
                    scrollView1 = scroll.getRefreshableView();
                    scrollView1.smoothScrollTo(0, 0);
                    list = new ArrayList<>();
                    sendGetListRequest();
                } else {
                    showToast("没有下一页！");
                }


            }
        });
        gotu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With last_page "5", input "7" is too high, "0" too low, "abc" fails to parse,
                // and "3" loads page 3. Before any reply, parsing the null last_page throws
                // NumberFormatException, which lands in the same catch as bad input.
                try {
                    if ("".equals(goto_info.getText().toString().trim())) {
                        showToast("请输入要跳转的页码");
                    } else if (Integer.parseInt(goto_info.getText().toString().trim()) > Integer.parseInt(last_page)) {
                        showToast("超出最大页码");
                    } else if (Integer.parseInt(goto_info.getText().toString().trim()) < 1) {
                        showToast("请输入正确的页码");
                    } else {
                        count = Integer.parseInt(goto_info.getText().toString().trim());
                        sendGetListRequest();
                    }
                } catch (NumberFormatException e) {
                    showToast("请输入正确的页码");
                }

            }
        });
        end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a reply has set last_page.
                if (last_page == null) {
                    return;
                }
                count = Integer.parseInt(last_page);
                scrollView1 = scroll.getRefreshableView();
                scrollView1.smoothScrollTo(0, 0);
                list = new ArrayList<>();
                sendGetListRequest();
            }
        });

        // The adapter gets a list before it is attached, since getCount reads that list's size.
        myAdapter = new MyAdapter();
        myAdapter.setDatas(list);
        listView.setAdapter(myAdapter);
    }


    @Override
    protected void onResume() {
        // Queries on every resume, including the first after onCreate, using the current search,
        // filter and page.
        super.onResume();
        sendGetListRequest();
    }

    private void sendGetListRequest() {
        // The dialog opens before the permission check, so that branch has to dismiss it again.
        showLoadingDialog("正在查询,请稍后...");
        // The sorted map sends the parameters ordered by key.
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("search", ed1.getText().toString().trim());
        map.put("type", searchType);
        map.put("city_id", Cid);
        map.put("page", count + "");

        // Constants.getMaterielList() gives either the endpoint URL or "false". With "false" the
        // no-permission toast shows and nothing is sent.
        if ("false".equals(Constants.getMaterielList())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getMaterielList();
        // In both callbacks, views are only touched inside runOnUiThread.
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                //成功执行的方法
                dismissLoadingDialog();
                // An OkHttp body can be read only once, so its text is kept in json for parsing
                // and logging.
                String json = response.body().string();
                Log.i("code30", json + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String result_code = jsonObject.getString("result_code");
                    if ("200".equals(result_code)) {
                        // "data" is read with getString and parsed again, which accepts both a
                        // nested object and an object sent as a JSON string. It holds the page
                        // numbers, the role and the row array.
                        JSONObject object = new JSONObject(jsonObject.getString("data"));
                        current_page = object.getString("current_page");
                        last_page = object.getString("last_page");
                        role_id = object.getString("role_id");
                        JSONArray jsonArray = object.getJSONArray("data");
                        // The rows are built in a list of their own and an empty array shows none,
                        // so no earlier search's rows stay on screen.
                        final List<WarehouseInfoEntity> shown = new ArrayList<>();
                        if (jsonArray.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });
                        } else {
                            // Every row needs all nine keys. One missing key throws JSONException,
                            // and the catch drops the whole page, so the previous rows stay.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = (JSONObject) jsonArray.get(i);
                                WarehouseInfoEntity entity = new WarehouseInfoEntity();
                                entity.setMateriel_id(obj.getString("materiel_id"));
                                entity.setMateriel_code(obj.getString("materiel_code"));
                                entity.setMateriel_name(obj.getString("materiel_name"));
                                entity.setSpecifications(obj.getString("specifications"));
                                entity.setCompany(obj.getString("company"));
                                entity.setMateriel_agent_id(obj.getString("materiel_agent_id"));
                                entity.setStock(obj.getString("stock"));
                                entity.setAdmin_name(obj.getString("admin_name"));
                                entity.setTime(obj.getString("time"));
                                shown.add(entity);
                            }
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Field, adapter and list view all move to the new rows together
                                // on the UI thread.
                                list = shown;
                                myAdapter.setDatas(shown);
                                myAdapter.notifyDataSetChanged();
                                // "1" shows only bt2, "2" shows bt2 and bt3, and "3" shows bt1 and
                                // bt3; any other role leaves the buttons as they were.
                                if ("1".equals(role_id)) {
                                    bt2.setVisibility(View.VISIBLE);
                                    bt1.setVisibility(View.GONE);
                                    bt3.setVisibility(View.GONE);
                                } else if ("2".equals(role_id)) {
                                    bt2.setVisibility(View.VISIBLE);
                                    bt1.setVisibility(View.GONE);
                                    bt3.setVisibility(View.VISIBLE);
                                } else if ("3".equals(role_id)) {
                                    bt2.setVisibility(View.GONE);
                                    bt1.setVisibility(View.VISIBLE);
                                    bt3.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    } else if ("203".equals(result_code)) {
                        // Code "203" hands the screen to Logout instead of showing rows.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(WarehouseInfoActivity.this);
                            }
                        });

                    } else {
                        // Any other code shows the server's "msg". If that key is missing,
                        // getString throws and the catch below reports the response as bad.
                        final String msg = jsonObject.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });

                    }

                } catch (JSONException e) {
                    // Malformed JSON or a missing key ends here with a parse-failure toast; the
                    // loading dialog was already dismissed at the top of success.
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
                //失败的方法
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
     * Its View parameter matches a click handler's signature. It closes the screen with the
     * finish_left_in and finish_left_out animations instead of the default transition.
     */
    public void finishAc(View v) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }


    /**
     * Wraps whatever list setDatas was given, by reference, so callers call notifyDataSetChanged
     * after handing over new rows.
     */
    class MyAdapter extends BaseAdapter {
        private List<WarehouseInfoEntity> list;

        public void setDatas(List<WarehouseInfoEntity> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public WarehouseInfoEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so the same id names different rows on different
            // pages.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Row views are reused: a new one is inflated and its children looked up once, then
            // the ViewHolder stored as its tag spares those lookups on reuse.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.warahouseinfo_item, null);
                holder = new ViewHolder();
                holder.title = (LinearLayout) convertView.findViewById(R.id.title);
                holder.b_g = (LinearLayout) convertView.findViewById(R.id.b_g);

                holder.text5 = (TextView) convertView.findViewById(R.id.text5);
                holder.text6 = (TextView) convertView.findViewById(R.id.text6);
                holder.text7 = (TextView) convertView.findViewById(R.id.text7);
                holder.text8 = (TextView) convertView.findViewById(R.id.text8);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Only the first row shows the header. The else branch matters because a reused view
            // may still carry the header from position 0.
            if (position == 0) {
                holder.title.setVisibility(View.VISIBLE);
            } else {
                holder.title.setVisibility(View.GONE);
            }

            // Four entity fields are shown per row: code, name, stock and company.
            holder.text5.setText(list.get(position).getMateriel_code());
            holder.text6.setText(list.get(position).getMateriel_name());
            holder.text7.setText(list.get(position).getStock());
            holder.text8.setText(list.get(position).getCompany());

            return convertView;
        }
    }

    /**
     * Holds the looked-up children of one row view.
     */
    class ViewHolder {
        LinearLayout title, b_g;
        TextView text5, text6, text7, text8;
    }
}
