/*
 * Shows a searchable list of map places and lets the user create a community point from one of
 * them. Tapping search reads the keyword and posts it, with the city, area and centre location
 * passed in the starting Intent, to the search endpoint. A "201" reply is parsed into entities,
 * which replace the adapter's rows and enable row clicks. Confirming the dialog for a tapped row
 * posts that row's fields to the create endpoint, and a "201" reply closes the screen. In both
 * requests a "203" reply calls Logout, and any other code shows the server's msg.
 */
package com.zenvafen.backend.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.NewVisitMapSelectListEntity;
import com.zenvafen.backend.ui.ScrollListView;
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

public class NewVisitMapSelectListActivity extends BaseActivity {
    private TextView mTitle;
    private ScrollListView chargeListView;
    private MyAdapter myAdapter;
    /**
     * Backing rows for the screen. Each search swaps in a fresh list, and the adapter is handed
     * the same list with setDatas.
     */
    private List<NewVisitMapSelectListEntity> list = new ArrayList<>();
    private TextView search;
    private EditText search_text;
    /**
     * Search keyword, refreshed from the text box on each tap of search and sent as "name".
     */
    private String key = "";
    private String flag="Z";
    private String city="";
    private String area="";
    /**
     * Sent as "location" with the search. The default only lasts until initView copies the Intent
     * extra over it.
     */
    private String centerlatLng="0.0,0.0";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_visit_map_select_list);
        initView();
    }

    /**
     * getStringExtra returns null for an absent extra, so a missing "city", "area" or
     * "centerlatLng" replaces the field default with null.
     */
    private void initView() {
        Intent intent = getIntent();
        flag=intent.getStringExtra("flag");
        city=intent.getStringExtra("city");
        area=intent.getStringExtra("area");
        centerlatLng=intent.getStringExtra("centerlatLng");

        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("添加社区");
        chargeListView = (ScrollListView) findViewById(R.id.chargeListView);
        myAdapter = new MyAdapter();
        // The adapter has a list before any search runs, so getCount returns 0 instead of failing
        // on a null list.
        myAdapter.setDatas(list);
        chargeListView.setAdapter(myAdapter);

        search_text = (EditText) findViewById(R.id.search_text);
        search = (TextView) findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are trimmed, so "  park " is sent as "park". An empty box
                // still sends a request, with an empty name.
                key = search_text.getText().toString().trim();
                sendChargeRecordRequest();
            }
        });
        list = new ArrayList<>();
    }

    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    //发起查询
    private void sendChargeRecordRequest() {
        showLoadingDialog("正在查询,请稍后...");
        // ConcurrentSkipListMap keeps keys in sorted order and rejects null values. Every value
        // put below must be non-null, or put throws NullPointerException before any request is
        // made.
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("name", key);
        map.put("city", city);
        map.put("area", area);
        map.put("location", centerlatLng);
        // When the endpoint getter returns "false", the loading dialog is closed and no request or
        // message follows.
        if ("false".equals(Constants.getSeachPoint())) {
            dismissLoadingDialog();
            return;
        }
        String urlStr = Constants.getSeachPoint();
        NetUtils.getInstance().postDataAsynToNet(urlStr,map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // The whole body is read into one string, which is then both logged and parsed.
                String string = response.body().string();
                Log.i("code30", string + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    // A missing result_code or msg throws JSONException. That is printed and
                    // reported to the user with a toast.
                    String result_code = jsonObject.getString("result_code");
                    final String msg = jsonObject.getString("msg");
                    // Only "201" fills the list. "203" and any other code leave the current rows
                    // as they are.
                    if ("201".equals(result_code)) {
                        final List<NewVisitMapSelectListEntity> results = new ArrayList<>();
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // An empty "data" array still replaces the rows with the empty results, so
                        // the results of an earlier search are cleared.
                        if (jsonArray.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                    list = results;
                                    myAdapter.setDatas(results);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        } else {
                            // Each field is read with getString, so one object that lacks any of
                            // the nine keys throws JSONException. The whole reply is then dropped
                            // and the parse-failure toast is shown.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = (JSONObject) jsonArray.get(i);
                                NewVisitMapSelectListEntity entity = new NewVisitMapSelectListEntity();
                                entity.setProvince(object.getString("province"));
                                entity.setCity(object.getString("city"));
                                entity.setArea(object.getString("area"));
                                entity.setName(object.getString("name"));
                                entity.setUid(object.getString("uid"));
                                entity.setAddress(object.getString("address"));
                                entity.setLatitude(object.getString("latitude"));
                                entity.setLongitude(object.getString("longitude"));
                                entity.setDis(object.getString("dis"));
                                results.add(entity);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (results.size() > 0) {
                                        list = results;
                                        myAdapter.setDatas(results);
                                        myAdapter.notifyDataSetChanged();
                                        // The listener is set again after each non-empty search.
                                        // It reads the adapter's rows at click time, so position
                                        // matches the tapped row. Rows have no click handling
                                        // before the first non-empty result.
                                        chargeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                                                // getItem maps the tapped position to the current
                                                // row. With two results, tapping the second gives
                                                // myAdapter.getItem(1).
                                                final NewVisitMapSelectListEntity item = myAdapter.getItem(position);
                                                AlertDialog.Builder dialog = new AlertDialog.Builder(NewVisitMapSelectListActivity.this);
                                                dialog.setIcon(R.mipmap.logo);
                                                // With the dialog not cancelable, it closes only
                                                // through the yes or no button.
                                                dialog.setCancelable(false);// 不可取消
                                                dialog.setTitle("新建社区点位");
                                                dialog.setMessage("是否在"+item.getAddress() + "位置新建名为"+item.getName()+"社区？");
                                                dialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // item is final so the dialog button can use the
                                                        // row that was tapped.
                                                        sendCreateRequest(item);
                                                        dialog.dismiss();
                                                    }
                                                });
                                                dialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                                dialog.show();
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    } else if ("203".equals(result_code)) {
                        // A "203" reply hands the user to Logout on the UI thread. No rows change.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewVisitMapSelectListActivity.this);
                            }
                        });
                    } else {
                        // For any other code, the server's msg is shown as given.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A JSONException here can come from a missing result_code or msg, a missing
                    // "data" array, or a missing field in an entry.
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
                // A network failure only closes the loading dialog and asks the user to connect.
                // The list is not touched.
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

    //发起创建社区请求
    private void sendCreateRequest(final NewVisitMapSelectListEntity entity) {
        // All of the request comes from the chosen entity, so the values stored from the search
        // result are sent back unchanged, in the map's sorted key order.
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("province", entity.getProvince());
        map.put("city", entity.getCity());
        map.put("area", entity.getArea());
        map.put("name", entity.getName());
        map.put("uid", entity.getUid());
        map.put("address", entity.getAddress());
        map.put("latitude", entity.getLatitude());
        map.put("longitude", entity.getLongitude());
        // Unlike the search, a "false" endpoint here tells the user with a toast before it
        // returns.
        if ("false".equals(Constants.getSelectBuildDot())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String urlStr = Constants.getSelectBuildDot();
        NetUtils.getInstance().postDataAsynToNet(urlStr,map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String string = response.body().string();
                Log.i("code30", string + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    String result_code = jsonObject.getString("result_code");
                    final String msg = jsonObject.getString("msg");
                    // A "201" reply shows msg and then calls finish(), with no custom exit
                    // animation, so the user goes back to the previous screen.
                    if ("201".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                                finish();
                            }
                        });
                    } else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewVisitMapSelectListActivity.this);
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

    class MyAdapter extends BaseAdapter {
        /**
         * Holds whatever list setDatas was last given. The adapter makes no copy of its own.
         */
        private List<NewVisitMapSelectListEntity> list;

        public void setDatas(List<NewVisitMapSelectListEntity> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // setDatas must have run before the list view asks for the count, because a null list
            // would throw here.
            return list.size();
        }

        @Override
        public NewVisitMapSelectListEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row view is inflated only when no recycled view is given. Recycled rows reuse
            // the ViewHolder stored in their tag, which skips the findViewById calls.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.map_select_item, null);
                viewHolder = new ViewHolder();
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                viewHolder.info = (TextView) convertView.findViewById(R.id.info);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The distance is appended to the name after a run of spaces. For example, a row named
            // A with dis 120 shows A, then eight spaces, then 120.
            viewHolder.title.setText(list.get(position).getName()+"        "+list.get(position).getDis());
            viewHolder.info.setText(list.get(position).getAddress());
            return convertView;
        }
    }


    class ViewHolder {
        TextView title;
        TextView info;
    }
}
