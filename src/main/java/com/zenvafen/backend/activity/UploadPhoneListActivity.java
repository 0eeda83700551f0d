/*
 * Shows the locally cached photo upload records in two tabs and lets the user retry uploads that
 * have not succeeded. The master list `listPhone` comes from PhoneCache. `listLeft` and
 * `listRight` are always rebuilt from it: entries flagged "上传成功" go to the right list and all
 * others to the left. The two adapters read those fields each time they are called, so code can
 * replace the lists and then call notifyDataSetChanged. A retry goes through sendUpFileRequest,
 * whose OkHttp callbacks update the entry's flag, save the whole master list back to PhoneCache,
 * and re-split the lists on the UI thread.
 */
package com.zenvafen.backend.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.PhoneEntity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.PhoneCache;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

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

public class UploadPhoneListActivity extends BaseActivity {

    private TextView button1;
    private TextView button2;
    private RelativeLayout rlLeft;
    private RelativeLayout rlRight;
    private TextView bt_line1;
    private TextView bt_line2;
    private ScrollListView leftListView;
    private ScrollListView rightListView;
    /**
     * Entries whose flag is anything other than "上传成功" (pending, uploading or failed), backing
     * MyAdapter1; replaced wholesale on every re-split rather than edited in place.
     */
    private List<PhoneEntity> listLeft = new ArrayList<>();
    /**
     * Entries flagged "上传成功", backing MyAdapter2; also replaced wholesale on every re-split.
     */
    private List<PhoneEntity> listRight = new ArrayList<>();
    private MyAdapter1 myAdapter1;
    private MyAdapter2 myAdapter2;
    /**
     * Master list, as loaded from and saved to PhoneCache. Positions in it are the ids that
     * sendUpFileRequest's callbacks use to find the entry they update.
     */
    private List<PhoneEntity> listPhone;
    /**
     * Endpoint chosen by sendUpFileRequest just before building each request; it is reassigned on
     * every call.
     */
    private String url="";
    /**
     * Preview dialog from the most recent tap in the right list; the image's click listener
     * dismisses through this field.
     */
    private android.app.Dialog dia;
    private TextView mTitle;
    private LinearLayout mLlEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_phone_list);
        // Must run after setContentView, because every findViewById in initView looks in that
        // layout.
        initView();
    }

    private void initView() {
        // Created before anything else, because both the ll_edit handler and the load step below
        // call notifyDataSetChanged on them.
        myAdapter1 = new MyAdapter1();
        myAdapter2 = new MyAdapter2();

        mTitle = (TextView)findViewById(R.id.title);
        mTitle.setText("图片上传");
        mLlEdit = (LinearLayout) findViewById(R.id.ll_edit);
        mLlEdit.setVisibility(View.VISIBLE);
        // Reloads and re-splits the cache on tap, but unlike the load in initView it does not
        // prune week-old successes or write the cache back.
        mLlEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<PhoneEntity> list=null;
                try {
                    // The raw cast accepts whatever PhoneCache returns; if either reflective
                    // exception is thrown it is only printed, `list` stays null, and the else
                    // branch runs.
                    list = (List)PhoneCache.getData(getApplicationContext());
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                }
                if (list !=null){
                    listPhone = list;
                    listLeft = new ArrayList<>();
                    listRight = new ArrayList<>();
                    // Each entry goes into exactly one of the two lists, decided only by whether
                    // its flag equals "上传成功".
                    for (int i = 0; i < listPhone.size(); i++) {
                        //  将上传成功的保存在listRight中
                        if ("上传成功".equals(listPhone.get(i).getFlag())) {
                            listRight.add(listPhone.get(i));
                        } else {
                            //  将上传不成功的保存在listLeft中
                            listLeft.add(listPhone.get(i));
                        }
                    }
                    //  更新数据
                    myAdapter1.notifyDataSetChanged();
                    myAdapter2.notifyDataSetChanged();
                }else {
                    // An empty master list keeps later indexOf and get calls from throwing on
                    // null.
                    listPhone = new ArrayList<>();
                }
            }
        });
        //顶部TextView的实例化
        button1 = (TextView) findViewById(R.id.button1);
        button2 = (TextView) findViewById(R.id.button2);
        //TextView下方直线实例化
        bt_line1 = (TextView) findViewById(R.id.bt_line1);
        bt_line2 = (TextView) findViewById(R.id.bt_line2);
        //ListView实例化
        leftListView = (ScrollListView) findViewById(R.id.leftListView);
        rightListView = (ScrollListView) findViewById(R.id.rightListView);
        //跟布局实例化
        rlLeft = (RelativeLayout) findViewById(R.id.rlLeft);
        rlRight = (RelativeLayout) findViewById(R.id.rlRight);


            // Left tab: highlights button1 in (13,162,151), greys button2 to (51,51,51), and swaps
            // which underline and list are visible. No data is reloaded on a tab switch.
            rlLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //颜色设置
                    button1.setTextColor(Color.rgb(13, 162, 151));
                    button2.setTextColor(Color.rgb(51, 51, 51));
                    //下方的TextView显示和隐藏
                    bt_line1.setVisibility(View.VISIBLE);
                    bt_line2.setVisibility(View.GONE);
                    //ScrollView显示和隐藏
                    leftListView.setVisibility(View.VISIBLE);
                    rightListView.setVisibility(View.GONE);
                }
            });
            // Right tab: the mirror of the left tab handler, highlighting button2 and showing
            // rightListView.
            rlRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //颜色设置
                    button2.setTextColor(Color.rgb(13, 162, 151));
                    button1.setTextColor(Color.rgb(51, 51, 51));
                    //下方的TextView显示和隐藏
                    bt_line2.setVisibility(View.VISIBLE);
                    bt_line1.setVisibility(View.GONE);
                    //ScrollView显示和隐藏
                    leftListView.setVisibility(View.GONE);
                    rightListView.setVisibility(View.VISIBLE);
                }
            });

        // Startup load. Unlike the ll_edit reload, it removes successful uploads that are 7 or
        // more calendar days old before splitting.
        List<PhoneEntity> list=null;
        try {
            list = (List)PhoneCache.getData(getApplicationContext());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        if (list !=null){
            listPhone = list;
            listLeft = new ArrayList<>();
            listRight = new ArrayList<>();
            //  判断上传时间是否超过一周
            for (int i = 0; i < listPhone.size(); i++) {
                // Whole-day distance between the entry's time and now, computed by getTimeDistance
                // from both dates truncated to midnight.
                long time = getTimeDistance(listPhone.get(i).getTime(), new Date(System.currentTimeMillis()));
                //  将上传成功的保存在listRight中
                if ("上传成功".equals(listPhone.get(i).getFlag())) {
                    //  判断是否超过7天
                    if (time >= 7) {
                        // Removing at i shifts the next entry into slot i, so i-- makes the loop's
                        // i++ revisit it. Example: [A success 8 days old, B failed]; A is removed,
                        // i becomes -1 then 0, and B is still checked.
                        listPhone.remove(i);
                        i--;
                    } else {
                        listRight.add(listPhone.get(i));
                    }
                } else {
                    //  将上传不成功的保存在listLeft中
                    listLeft.add(listPhone.get(i));
                }
            }

            // Saves the pruned list so the old entries also leave the cache, not just this screen.
            PhoneCache.setData(getApplicationContext(),listPhone);

            myAdapter1.notifyDataSetChanged();
            myAdapter2.notifyDataSetChanged();
        }else {
            listPhone = new ArrayList<>();
        }

        // Adapters are attached after the split, so the first layout already sees the filled
        // lists.
        leftListView.setAdapter(myAdapter1);
        rightListView.setAdapter(myAdapter2);



    }




    /**
     * Repeats initView's load step: it reads the cache, drops successes 7 or more days old,
     * splits, saves back, and refreshes both adapters. An empty master list results when the cache
     * yields null.
     */
    public void test(){
        List<PhoneEntity> list=null;
        try {
           list = (List)PhoneCache.getData(getApplicationContext());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        if (list !=null){
            listPhone = list;
            listLeft = new ArrayList<>();
            listRight = new ArrayList<>();
                //  判断上传时间是否超过一周
                for (int i = 0; i < listPhone.size(); i++) {
                    long time = getTimeDistance(listPhone.get(i).getTime(), new Date(System.currentTimeMillis()));
                    //  将上传成功的保存在listRight中
                    if ("上传成功".equals(listPhone.get(i).getFlag())) {
                        //  判断是否超过7天
                        if (time >= 7) {
                            listPhone.remove(i);
                            i--;
                        } else {
                            listRight.add(listPhone.get(i));
                        }
                    } else {
                        //  将上传不成功的保存在listLeft中
                        listLeft.add(listPhone.get(i));
                    }
                }

            PhoneCache.setData(getApplicationContext(),listPhone);

            myAdapter1.notifyDataSetChanged();
            myAdapter2.notifyDataSetChanged();
        }else {
            listPhone = new ArrayList<>();
        }

    }


    /**
     * Holds a row's child views and is stored as the row's tag, so recycled rows skip
     * findViewById. Both adapters use it because both inflate phone_upload_item.
     */
    class ViewHolder {

        public ImageView iv;

        public TextView type;

        public TextView time;

        public TextView doing;

        public TextView fail;

        public TextView finish;

    }

    /**
     * Counts calendar days between two dates. Both are moved to local midnight, then the
     * millisecond gap is divided by 86,400,000, and the sign is dropped so argument order does not
     * matter.
     */
    private long getTimeDistance(Date strDate1, Date strDate2) {
        //  得到当天的0时0分0秒
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(strDate1);
        // Zeroing hour, minute, second and millisecond makes any two times on the same day compare
        // equal, so only the date counts.
        cal1.set(Calendar.HOUR_OF_DAY, cal1.getMinimum(Calendar.HOUR_OF_DAY));
        cal1.set(Calendar.MINUTE, cal1.getMinimum(Calendar.MINUTE));
        cal1.set(Calendar.SECOND, cal1.getMinimum(Calendar.SECOND));
        cal1.set(Calendar.MILLISECOND, cal1.getMinimum(Calendar.MILLISECOND));

        //  得到当天的0时0分0秒
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(strDate2);
        cal2.set(Calendar.HOUR_OF_DAY, cal1.getMinimum(Calendar.HOUR_OF_DAY));
        cal2.set(Calendar.MINUTE, cal1.getMinimum(Calendar.MINUTE));
        cal2.set(Calendar.SECOND, cal1.getMinimum(Calendar.SECOND));
        cal2.set(Calendar.MILLISECOND, cal1.getMinimum(Calendar.MILLISECOND));

        //  得到两个日期相差的天数
        long time1 = cal1.getTime().getTime();
        long time2 = cal2.getTime().getTime();

        // Example: an upload stamped Monday 23:50 checked Tuesday 00:10 gives 86,400,000 ms
        // between midnights, so 1 day even though only 20 minutes passed; the division truncates.
        long diff = Math.abs((time2 - time1) / (1000L * 60 * 60 * 24));
        return diff;
    }


    /**
     * Closes the screen. overridePendingTransition follows finish() so the finish_left animations
     * apply to this exit.
     */
    public void finishAc(View v) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }


    /**
     * Rows for listRight, the successful uploads. Each row shows only the entry's path and the
     * finish marker, and tapping the path opens a preview dialog.
     */
    public class MyAdapter2 extends BaseAdapter {


        @Override
        public int getCount() {
            // Reads the outer field on every call, so a newly assigned listRight is picked up
            // after notifyDataSetChanged.
            return listRight.size();
        }

        @Override
        public PhoneEntity getItem(int position) {
            return listRight.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; the rows have no stable identity of their own.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            ViewHolder holder;
            // Inflates and tags a holder only for a new row; a recycled row reuses the holder from
            // its tag.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.phone_upload_item, null);
                holder = new ViewHolder();
                holder.iv = (ImageView) convertView.findViewById(R.id.iv);
                holder.type = (TextView) convertView.findViewById(R.id.type);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.doing = (TextView) convertView.findViewById(R.id.doing);
                holder.fail = (TextView) convertView.findViewById(R.id.fail);
                holder.finish = (TextView) convertView.findViewById(R.id.finish);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Every visibility is set explicitly on each bind, so a recycled row never keeps state
            // from a previous entry.
            holder.iv.setVisibility(View.GONE);
            holder.type.setVisibility(View.GONE);
            holder.time.setText(listRight.get(position).getPath());
            holder.doing.setVisibility(View.INVISIBLE);
            holder.fail.setVisibility(View.GONE);
            holder.finish.setVisibility(View.VISIBLE);

            holder.time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new dialog per tap. Picasso loads the entry's path, which after a success
                    // is the value the server returned (see onResponse).
                    dia = new android.app.Dialog(context, R.style.edit_AlertDialog_style);
                    dia.setContentView(R.layout.phone_dialog);
                    ImageView img = (ImageView) dia.findViewById(R.id.img);
                    Picasso.with(UploadPhoneListActivity.this).load(listRight.get(position).getPath()).into(img);
                    dia.setCanceledOnTouchOutside(true);
                    Window w = dia.getWindow();
                    WindowManager.LayoutParams lp = w.getAttributes();
                    // Positions the dialog window at x 0 and y 40 within its window gravity.
                    lp.x = 0;
                    lp.y = 40;
                    // Pushes the changed layout params to the dialog's window before it is shown.
                    dia.onWindowAttributesChanged(lp);
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dia.dismiss();
                        }
                    });
                    dia.show();
                }
            });

            return convertView;
        }
    }

    /**
     * Uploads one entry as a multipart form. `id` must be the entry's index in listPhone, because
     * every callback writes the result back through listPhone.get(id) and then saves the whole
     * list to PhoneCache.
     */
    private void sendUpFileRequest(final PhoneEntity phoneEntity, final int id) {
        // 创建OkHttpClient对象
        OkHttpClient mOkHttpClient = new OkHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder()
                 //表单类型
                .setType(MultipartBody.FORM);
        // The secret form field is read from the "settings" shared preferences under key "md5".
        builder.addFormDataPart("secret",getStringSharePreferences("settings","md5"));
        builder.addFormDataPart("type", phoneEntity.getType());
        builder.addFormDataPart("community_id", phoneEntity.getCid());
        RequestBody requestBody ;
        // A non-empty payee id selects the payee upload, which sends only payee_id plus the file
        // and goes to Constants.getIdCard(). Otherwise the entry goes to Constants.getUploadImg().
        if (!"".equals(phoneEntity.getPeid())){
            builder.addFormDataPart("payee_id", phoneEntity.getPeid());
            File file = new File(phoneEntity.getPath());
            //  申请上传
            builder.addFormDataPart("myfile", "1", RequestBody.create(MediaType.parse("image/png"), file));
            requestBody = builder.build();
            // An endpoint value of "false" means no permission: the user gets a toast, the loading
            // dialog is dismissed, and no request is sent. The entry's flag is left unchanged.
            if ("false".equals(Constants.getIdCard())) {
                showToast("没有该功能的权限！");
                dismissLoadingDialog();
                return;
            }else {
                url = Constants.getIdCard();
            }
        }else {
            // Each optional field is added only when non-empty, so empty values are omitted from
            // the form rather than sent blank.
            if (!"".equals(phoneEntity.getNumber())){
                builder.addFormDataPart("number", phoneEntity.getNumber());
            }
            if (!"".equals(phoneEntity.getPid())){
                builder.addFormDataPart("proportion_id", phoneEntity.getPid());
            }
            if (!"".equals(phoneEntity.getHid())){
                builder.addFormDataPart("contract_id", phoneEntity.getHid());
            }
            File file = new File(phoneEntity.getPath());
            //  申请上传
            builder.addFormDataPart("myfile", "1", RequestBody.create(MediaType.parse("image/png"), file));
            //  请求正文
            requestBody = builder.build();
            // Same permission rule as the payee branch, checked against the upload endpoint.
            if ("false".equals(Constants.getUploadImg())) {
                showToast("没有该功能的权限！");
                dismissLoadingDialog();
                return;
            }else {
                url = Constants.getUploadImg();
            }
        }

        // Posts the built multipart body to whichever endpoint the chosen branch stored in url.
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        // The callbacks run on an OkHttp worker thread; the lists and the adapter refresh are
        // posted to the UI thread.
        mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            // 请求失败
            @Override
            public void onFailure(Call call, IOException e) {
                // A network-level failure marks the entry failed and saves the cache on the worker
                // thread, then re-splits on the UI thread so it shows in the left list with a
                // retry button.
                listPhone.get(id).setFlag("上传失败");
                PhoneCache.setData(getApplicationContext(),listPhone);
                //  更新数据
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listLeft = new ArrayList<>();
                        listRight = new ArrayList<>();
                        for (int i = 0; i < listPhone.size(); i++) {
                            //  将上传成功的保存在listRight中
                            if ("上传成功".equals(listPhone.get(i).getFlag())) {
                                listRight.add(listPhone.get(i));
                            } else {
                                //  将上传不成功的保存在listLeft中
                                listLeft.add(listPhone.get(i));
                            }
                        }
                        myAdapter1.notifyDataSetChanged();
                        myAdapter2.notifyDataSetChanged();
                    }
                });
            }
            // 请求成功
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status goes to the else branch. Only a 2xx body is parsed.
                if (response.isSuccessful()) {
                    String htmlStr = response.body().string();
                    Log.i("code27", htmlStr);
                    try {
                        JSONObject jsonObject = new JSONObject(htmlStr);
                        // getString throws JSONException when result_code or msg is missing, which
                        // sends the response down the catch branch and marks the entry failed.
                        String code = jsonObject.getString("result_code");

                        String msg = jsonObject.getString("msg");

                        // Only the result code "205" counts as success: the flag becomes "上传成功"
                        // and the entry moves to listRight.
                        if (code.equals("205")) {

                            JSONArray jsonarray = jsonObject.getJSONArray("data");
                            listPhone.get(id).setFlag("上传成功");
                            // The first element of `data` replaces the local file path. From then
                            // on the right list shows that value and the preview loads it.
                            listPhone.get(id).setPath(jsonarray.get(0).toString());

                            PhoneCache.setData(getApplicationContext(),listPhone);
                            //  更新数据
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listLeft = new ArrayList<>();
                                    listRight = new ArrayList<>();
                                    for (int i = 0; i < listPhone.size(); i++) {
                                        //  将上传成功的保存在listRight中
                                        if ("上传成功".equals(listPhone.get(i).getFlag())) {
                                            listRight.add(listPhone.get(i));
                                        } else {
                                            //  将上传不成功的保存在listLeft中
                                            listLeft.add(listPhone.get(i));
                                        }
                                    }
                                myAdapter1.notifyDataSetChanged();
                                myAdapter2.notifyDataSetChanged();
                            }
                        });
                        }
                        // Exactly one of this block and the "205" block runs for a parsed
                        // response; any other code marks the entry failed.
                        if (!code.equals("205")) {
                            listPhone.get(id).setFlag("上传失败");
                            PhoneCache.setData(getApplicationContext(),listPhone);
                            //  更新数据
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listLeft = new ArrayList<>();
                                    listRight = new ArrayList<>();
                                    for (int i = 0; i < listPhone.size(); i++) {
                                        //  将上传成功的保存在listRight中
                                        if ("上传成功".equals(listPhone.get(i).getFlag())) {
                                            listRight.add(listPhone.get(i));
                                        } else {
                                            //  将上传不成功的保存在listLeft中
                                            listLeft.add(listPhone.get(i));
                                        }
                                    }
                                    myAdapter1.notifyDataSetChanged();
                                    myAdapter2.notifyDataSetChanged();
                                }
                            });
                        }

                    } catch (JSONException e) {
                        // Unparseable JSON is handled like a failed upload: flag, save, and
                        // re-split.
                        listPhone.get(id).setFlag("上传失败");
                        PhoneCache.setData(getApplicationContext(),listPhone);
                        //  更新数据
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listLeft = new ArrayList<>();
                                listRight = new ArrayList<>();
                                for (int i = 0; i < listPhone.size(); i++) {
                                    //  将上传成功的保存在listRight中
                                    if ("上传成功".equals(listPhone.get(i).getFlag())) {
                                        listRight.add(listPhone.get(i));
                                    } else {
                                        //  将上传不成功的保存在listLeft中
                                        listLeft.add(listPhone.get(i));
                                    }
                                }
                                myAdapter1.notifyDataSetChanged();
                                myAdapter2.notifyDataSetChanged();
                            }
                        });
                        e.printStackTrace();
                    }

                } else {
                    // The unread body is closed before the entry is marked failed.
                    response.body().close();
                    listPhone.get(id).setFlag("上传失败");
                    PhoneCache.setData(getApplicationContext(),listPhone);
                    //  更新数据
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listLeft = new ArrayList<>();
                            listRight = new ArrayList<>();
                            for (int i = 0; i < listPhone.size(); i++) {
                                //  将上传成功的保存在listRight中
                                if ("上传成功".equals(listPhone.get(i).getFlag())) {
                                    listRight.add(listPhone.get(i));
                                } else {
                                    //  将上传不成功的保存在listLeft中
                                    listLeft.add(listPhone.get(i));
                                }
                            }
                            myAdapter1.notifyDataSetChanged();
                            myAdapter2.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }


    /**
     * Rows for listLeft, the uploads not yet successful. Each row shows a local image, a type
     * label, a timestamp, and either an uploading marker or a retry button.
     */
    public class MyAdapter1 extends BaseAdapter {

        @Override
        public int getCount() {
            return listLeft.size();
        }

        @Override
        public PhoneEntity getItem(int position) {
            return listLeft.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.phone_upload_item, null);
                holder = new ViewHolder();
                holder.iv = (ImageView) convertView.findViewById(R.id.iv);
                holder.type = (TextView) convertView.findViewById(R.id.type);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.doing = (TextView) convertView.findViewById(R.id.doing);
                holder.fail = (TextView) convertView.findViewById(R.id.fail);
                holder.finish = (TextView) convertView.findViewById(R.id.finish);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Left entries hold a local file path, so Glide loads the image straight from disk at
            // high priority.
            if(listLeft.size()>0){
                File pic = new File(listLeft.get(position).getPath());
                Log.e("file==",pic+"");
                Glide.with(context)
                        .load(pic)
                        .priority(Priority.HIGH)
                        .into(holder.iv);
            }else {
                Glide.with(context)
                        .load(R.mipmap.logo_app)
                        .priority(Priority.HIGH)
                        .centerCrop()
                        .into(holder.iv);
                holder.iv.setScaleType(ImageView.ScaleType.FIT_XY);
            }


            // Type codes "1" to "6" map to fixed labels for the photo kinds.
            if ("1".equals(listLeft.get(position).getType())){
                holder.type.setText("门头照片");
            }else if ("2".equals(listLeft.get(position).getType())){
                holder.type.setText("合同照片");
            }else if ("3".equals(listLeft.get(position).getType())){
                holder.type.setText("计划安装位置照");
            }else if ("4".equals(listLeft.get(position).getType())){
                holder.type.setText("已安装位置照");
            }else if ("5".equals(listLeft.get(position).getType())){
                holder.type.setText("T+1合同照");
            }else if ("6".equals(listLeft.get(position).getType())){
                holder.type.setText("身份证照");
            }

            // Shows the entry's own timestamp, which is also the date that the startup prune
            // measures age from.
            SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            holder.time.setText(sdf.format(listLeft.get(position).getTime()));

            // "正在上传" shows the uploading marker. Any other flag shows the retry button instead.
            // doing uses INVISIBLE rather than GONE, so it keeps its space when hidden.
            if ("正在上传".equals(listLeft.get(position).getFlag())) {
                holder.doing.setVisibility(View.VISIBLE);
                holder.fail.setVisibility(View.GONE);
                holder.finish.setVisibility(View.GONE);
            }else {
                holder.doing.setVisibility(View.INVISIBLE);
                holder.fail.setVisibility(View.VISIBLE);
                holder.finish.setVisibility(View.GONE);
            }

            //  重新上传
            holder.fail.setOnClickListener(new View.OnClickListener() {
                // Retries the tapped entry. listLeft holds the same element references that
                // listPhone holds, so indexOf finds the entry's current position in the master
                // list.
                @Override
                public void onClick(View v) {
                    // The second argument is used as an index into listPhone, so it is the entry's
                    // own place there (ids are not renumbered when old entries are pruned).
                    sendUpFileRequest(listLeft.get(position),listPhone.indexOf(listLeft.get(position)));

                }
            });

            return convertView;
        }
    }

}
