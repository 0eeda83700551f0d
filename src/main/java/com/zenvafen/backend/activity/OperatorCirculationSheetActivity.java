/*
 * Shows an operations confirmation sheet for the task id passed in the launching intent. One
 * request returns two things: earlier circulation records, which MyAdapter draws read-only in the
 * ListView, and a form definition, which sendChargeRecordRequest builds into ll1 as editable
 * widgets. Input is held in map, keyed by field code, with mapM holding each field's is_must flag
 * and mapN its label. Radio and spinner fields rebuild dependent sub-fields through
 * creatInnerView, stored under "IN!"-prefixed keys. The update button asks for confirmation,
 * checks the fields flagged "2" and passes map to sendSearchRequest, which posts it.
 */
package com.zenvafen.backend.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.NewVisitEntity;
import com.zenvafen.backend.ui.BubblePopupWindow;
import com.zenvafen.backend.utils.NetUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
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
 * 运维确认单
 */

public class OperatorCirculationSheetActivity extends BaseActivity {
    private TextView mTitle;

    /**
     * Task id read from the "Tid" extra in initView and sent as task_id by both requests;
     * getStringExtra returns null when the extra is absent.
     */
    private String id="";

    /**
     * Circulation records shown in the ListView. The load replaces this reference with a new list,
     * so the adapter has to be handed the new one through setDatas each time.
     */
    private List<NewVisitEntity> list=new ArrayList<>();
    /**
     * Its height is set by setListViewHeightBasedOnChildren after records load, so every row fits
     * inside the view.
     */
    private ListView chargeListView;
    private MyAdapter myAdapter;
    /**
     * Turns each NewVisitEntity into a block with its name as the heading and one read-only row
     * per entry of its data array, chosen by the entry's field_type.
     */
    class MyAdapter extends BaseAdapter {
        private List<NewVisitEntity> list;
        /**
         * Stores the reference only, with no copy; getCount and getItem read it directly, so this
         * must run before the ListView first asks for a count, as initView does.
         */
        public void setDatas(List<NewVisitEntity> list) {
            this.list = list;
        }
        @Override
        public int getCount() {
            return list.size();
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public NewVisitEntity getItem(int position) {
            return list.get(position);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            View rowView = convertView;
            // Field views are added to ll3 only when a row is freshly inflated. A recycled
            // convertView is not reused; a fresh row is built for the position instead.
            if (rowView == null) {
                rowView = View.inflate(getApplicationContext(), R.layout.visit_adapter, null);
                holder = new ViewHolder();
                holder.ll3 = (LinearLayout) rowView.findViewById(R.id.ll3);
                holder.title2=(TextView)rowView.findViewById(R.id.title2);
                rowView.setTag(holder);
                // The block heading comes from the entity's name, set in sendChargeRecordRequest
                // from the record's "name".
                holder.title2.setText(list.get(position).getName());

                // getData returns the record's "data" array as stored by the load, so the cast
                // holds for entities built there; each element carries field_type, field_name and
                // value.
                final JSONArray array= (JSONArray) list.get(position).getData();
                for (int i = 0; i <array.length() ; i++) {
                    try {
                        JSONObject object= (JSONObject) array.get(i);
                        // Type 1 shows the label and the stored value as plain text.
                        if("1".equals(object.getString("field_type"))){
                            View view=View.inflate(OperatorCirculationSheetActivity.this, R.layout.visit_textview,null);
                            TextView text=(TextView)view.findViewById(R.id.info);
                            TextView title1=(TextView)view.findViewById(R.id.text1);
                            title1.setText(object.getString("field_name"));
                            text.setText(object.getString("value"));
                            holder.ll3.addView(view);
                        }else if("2".equals(object.getString("field_type"))){
                            View view=View.inflate(OperatorCirculationSheetActivity.this, R.layout.visit_textview,null);
                            TextView text=(TextView)view.findViewById(R.id.info);
                            TextView title1=(TextView)view.findViewById(R.id.text1);
                            LinearLayout ll2=(LinearLayout)view.findViewById(R.id.ll2);
                            title1.setText(object.getString("field_name"));
                            JSONArray Opt=object.getJSONArray("option_data");
                            if("1".equals(object.getString("value"))){
                                JSONObject jsonObject= (JSONObject) Opt.get(0);
                                text.setText(jsonObject.getString("name"));
                                creatInnerView2(ll2,object,"1");
                            }else if("2".equals(object.getString("value"))){
                                JSONObject jsonObject= (JSONObject) Opt.get(1);
                                text.setText(jsonObject.getString("name"));
                                creatInnerView2(ll2,object,"2");
                            }
                            holder.ll3.addView(view);
                        }
                        else if("3".equals(object.getString("field_type"))){
                            View view=View.inflate(OperatorCirculationSheetActivity.this, R.layout.visit_textview,null);
                            TextView text=(TextView)view.findViewById(R.id.info);
                            TextView title1=(TextView)view.findViewById(R.id.text1);
                            LinearLayout ll2=(LinearLayout)view.findViewById(R.id.ll2);
                            title1.setText(object.getString("field_name"));
                            JSONArray Opt=object.getJSONArray("option_data");
                            // These locals shadow the adapter's list field only inside this block;
                            // names feed the displayed text and values feed the sub-field lookup.
                            List<String> list=new ArrayList<>();
                            List<String> Pvalue=new ArrayList<>();
                            for (int j = 0; j<Opt.length() ; j++) {
                                JSONObject jsonObject= (JSONObject) Opt.get(j);
                                Pvalue.add(jsonObject.getString("value"));
                                list.add(jsonObject.getString("name"));
                            }
                            // A value of "2" shows list.get(1), the second option's name; a value
                            // that is not a number throws NumberFormatException, which the
                            // JSONException handler below does not catch.
                            text.setText(list.get(Integer.parseInt(object.getString("value"))-1));
                            // The sub-field lookup gets that option's own value: value "3"
                            // passes Pvalue.get(2).
                            creatInnerView2(ll2,object,Pvalue.get(Integer.parseInt(object.getString("value"))-1));
                            holder.ll3.addView(view);
                        }else if("4".equals(object.getString("field_type"))){
                            // Type 4 uses the long-text layout. Making it both unfocusable and
                            // disabled keeps the recorded text visible while blocking any edit.
                            View view=View.inflate(OperatorCirculationSheetActivity.this, R.layout.visit_editview_l,null);
                            final EditText text=(EditText) view.findViewById(R.id.info);
                            TextView title1=(TextView)view.findViewById(R.id.text1);
                            text.setFocusable(false);
                            text.setEnabled(false);
                            title1.setText(object.getString("field_name"));
                            text.setText(object.getString("value"));
                            holder.ll3.addView(view);
                        }else if("5".equals(object.getString("field_type"))){
                            // Type 5 shows the value beside its unit label taken from "unit".
                            View view=View.inflate(OperatorCirculationSheetActivity.this, R.layout.visit_editview_d,null);
                            final EditText text=(EditText)view.findViewById(R.id.info);
                            TextView title1=(TextView)view.findViewById(R.id.text1);
                            text.setEnabled(false);
                            TextView dw=(TextView)view.findViewById(R.id.dw);

                            title1.setText(object.getString("field_name"));
                            dw.setText(object.getString("unit"));
                            text.setText(object.getString("value"));
                            holder.ll3.addView(view);
                        }else if("8".equals(object.getString("field_type"))){
                            // Type 8 uses the number layout, disabled so the recorded number
                            // cannot be changed.
                            View view=View.inflate(OperatorCirculationSheetActivity.this, R.layout.visit_editview_n,null);
                            final EditText text=(EditText) view.findViewById(R.id.info);
                            TextView title1=(TextView)view.findViewById(R.id.text1);
                            text.setEnabled(false);
                            title1.setText(object.getString("field_name"));
                            text.setText(object.getString("value"));
                            holder.ll3.addView(view);
                        }else if("9".equals(object.getString("field_type"))){
                            // Type 9 (a date in the editable form) is shown here as plain text,
                            // since the stored value is already a formatted string.
                            View view=View.inflate(OperatorCirculationSheetActivity.this, R.layout.visit_textview,null);
                            TextView text=(TextView)view.findViewById(R.id.info);
                            TextView title1=(TextView)view.findViewById(R.id.text1);
                            title1.setText(object.getString("field_name"));
                            text.setText(object.getString("value"));
                            holder.ll3.addView(view);
                        }else if("10".equals(object.getString("field_type"))){
                            // Type 10 reads like type 2 but in the long layout with the editing
                            // disabled; values "1" and "2" select the first or second option and
                            // its sub-fields.
                            View view=View.inflate(OperatorCirculationSheetActivity.this, R.layout.visit_editview_l,null);
                            final EditText text=(EditText) view.findViewById(R.id.info);
                            TextView title1=(TextView)view.findViewById(R.id.text1);
                            text.setFocusable(false);
                            text.setEnabled(false);
                            LinearLayout ll2=(LinearLayout)view.findViewById(R.id.ll2);
                            title1.setText(object.getString("field_name"));
                            JSONArray Opt=object.getJSONArray("option_data");
                            if("1".equals(object.getString("value"))){
                                JSONObject jsonObject= (JSONObject) Opt.get(0);
                                text.setText(jsonObject.getString("name"));
                                creatInnerView2(ll2,object,"1");
                            }else if("2".equals(object.getString("value"))){
                                JSONObject jsonObject= (JSONObject) Opt.get(1);
                                text.setText(jsonObject.getString("name"));
                                creatInnerView2(ll2,object,"2");
                            }
                            holder.ll3.addView(view);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }else{
                // Passing null as convertView sends the call into the inflate branch above, so the
                // recursion goes only one level deep.
                return getView(position, null, parent);
            }

            return rowView;
        }
    }

    /**
     * Holds the heading and the field container of one row; it is set as the row's tag when the
     * row is inflated.
     */
    class ViewHolder {
        public TextView title2;
        public LinearLayout ll3;
    }

    /**
     * 用于表单查询
     */
    private LinearLayout ll1;
    /**
     * Used only to inflate the bubble popup content for each form field.
     */
    private LayoutInflater inflater;
    /**
     * Current input per field code. Top-level fields store their raw text, choice code or date
     * string. Sub-fields use the key "IN!"+code and the value code+"!"+text. It stays null until
     * the load returns at least one form field.
     */
    private HashMap<String,String> map;
    /**
     * Field code (or "IN!"+code) to its is_must flag. Validation checks only entries equal to "2".
     */
    private HashMap<String,String> mapM;
    /**
     * Field code (or "IN!"+code) to its field_name, used to name the missing field in the
     * validation toast.
     */
    private HashMap<String,String> mapN;
    /**
     * update opens the submit dialog, tip shows the form's tips text, and title1 shows form_name.
     */
    private TextView update,tip,title1;
    /**
     * Starting date for every date picker. It is created once in onCreate and never updated by a
     * pick, so each picker opens on the date the screen was created.
     */
    private Calendar calendar;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        calendar = Calendar.getInstance(Locale.CHINA);
        setContentView(R.layout.activity_operator_circulation_sheet);
        initView();
    }
    /**
     * Finds the views, binds the adapter to the still-empty list, wires the submit button, then
     * starts the load. The load runs last, so all views it fills are already resolved.
     */
    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("运维确认单");
        Intent intent=getIntent();
        id=intent.getStringExtra("Tid");

        update=(TextView)findViewById(R.id.update);
        title1=(TextView)findViewById(R.id.title1);
        tip=(TextView)findViewById(R.id.tip);
        ll1=(LinearLayout)findViewById(R.id.ll1);
        chargeListView=(ListView)findViewById(R.id.chargeListView);
        // Binding the initial empty list makes getCount return 0 until the load replaces the data.
        myAdapter = new MyAdapter();
        myAdapter.setDatas(list);
        chargeListView.setAdapter(myAdapter);

        inflater=LayoutInflater.from(this);


        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(OperatorCirculationSheetActivity.this);
                builder.setIcon(R.mipmap.logo);
                builder.setCancelable(false);
                builder.setTitle("提交流转单");
                builder.setMessage("是否确认提交流转单！");
                builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Boolean ago=true;
                        // mapM is created only once the load has returned at least one form field.
                        if(mapM==null){
                            showToast("没有查询到表单数据");
                            return;
                        }
                        //检测数据是否完整
                        // An empty value, or a sub-field value with no text after "field!", is
                        // missing.
                        for (String key:mapM.keySet()){
                            // Example: key "IN!remark" holding "remark!" means text was typed and
                            // then deleted, so substring(3)+"!" equals the value and the field
                            // counts as empty.
                            if("2".equals(mapM.get(key))){
                                if("".equals(map.get(key)) || (key.startsWith("IN!") && (key.substring(3)+"!").equals(map.get(key)))){
                                    ago=false;
                                    // Only the first missing field found is reported. HashMap
                                    // iteration order is unspecified, so that may not be the first
                                    // one on screen.
                                    showToast("请填写"+mapN.get(key)+"！");
                                    return;
                                }
                            }
                        }
                        if(ago){
                            // Runs only after every flagged field has a value.
                            sendSearchRequest();
                        }
                    }
                });
                builder.setNegativeButton("否", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closing the dialog here leaves all input untouched.
                        dialog.dismiss();
                    }
                });
                builder.show();

            }
        });
        // The load starts only after the views and listeners above are set up, because its
        // callbacks write into those views.
        sendChargeRecordRequest();
    }
    /**
     * 遍历所有item的高度，使ListView完整显示所有item
     *
     * @param listView
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {

        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter there is nothing to measure, and the height is left unchanged.
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Asking the adapter for a fresh row per position builds a separate, unattached copy
            // of each row just for measuring. For MyAdapter this inflates all of that row's field
            // views again.
            View listItem = listAdapter.getView(i, null, listView);
            // Passing 0 for both specs means MeasureSpec UNSPECIFIED, so each row reports its
            // natural size.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: three rows measuring 200, 150 and 100 pixels with a 2-pixel divider give 450 +
        // 2×2 = 454. It is called only when at least one record arrived, so the divider count is
        // never negative.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
    /**
     * Loads the record list and the form definition in one POST. On result_code "201" it fills the
     * adapter and builds the form into ll1, "203" logs out, and any other code shows the server's
     * msg.
     */
    private void sendChargeRecordRequest(){
        showLoadingDialog("正在查询,请稍后...");
        // A ConcurrentSkipListMap keeps the posted parameters ordered by key.
        Map<String,String> params = new ConcurrentSkipListMap<>();
        // secret is the value saved under "md5" in the "settings" preferences and goes with every
        // request.
        params.put("secret", getStringSharePreferences("settings","md5"));
        params.put("task_id",id);//工单——ID
        final String url;
        // The string "false" in place of a URL marks the feature as unavailable. The loading
        // dialog shown above is dismissed before returning so it does not stay on screen.
        if("false".equals(Constants.getEquipmentAcceptanceForm())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }else{
            url = Constants.getEquipmentAcceptanceForm();
        }
        NetUtils.getInstance().postDataAsynToNet(url, params,
                new NetUtils.MyNetCall() {
                    @Override
                    public void success(Call call, Response response) throws IOException {
                        dismissLoadingDialog();
                        // The response body can be read only once, so it is kept as a string and
                        // parsed from that.
                        String responseText = response.body().string();
                        Log.i("code30",responseText+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                        try {
                            final JSONObject jsonobject=new JSONObject(responseText);
                            String resultcode=jsonobject.getString("result_code");
                            final JSONObject jsonT;
                            final JSONArray jsonF;
                            if("201".equals(resultcode)){
                                // getString returns a nested object's text as well as a plain
                                // string, so "data" parses whether it arrives as an object or as
                                // encoded JSON.
                                jsonT=new JSONObject(jsonobject.getString("data"));
                                jsonF=jsonT.getJSONArray("field");
                                JSONArray jsonArray=jsonT.getJSONArray("circulation_data");
                                // With no records the adapter is rebound to whatever list it
                                // already had and redrawn; the ListView height is left as is.
                                if(!(jsonArray.length()>0)){
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showToast("没有查询到展示数据");
                                            myAdapter.setDatas(list);
                                            myAdapter.notifyDataSetChanged();
                                        }
                                    });
                                }else{
                                    // The new list is built here and handed to the adapter only
                                    // inside runOnUiThread, together with the redraw and the
                                    // height fix.
                                    list=new ArrayList<NewVisitEntity>();
                                    for (int i = 0; i <jsonArray.length() ; i++) {
                                        JSONObject City= (JSONObject) jsonArray.get(i);
                                        NewVisitEntity newVisitEntity=new NewVisitEntity();
                                        newVisitEntity.setName(City.getString("name"));
                                        newVisitEntity.setData(City.getJSONArray("data"));
                                        list.add(newVisitEntity);
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            myAdapter.setDatas(list);
                                            myAdapter.notifyDataSetChanged();
                                            // This runs after notifyDataSetChanged, so measurement
                                            // uses the new rows.
                                            setListViewHeightBasedOnChildren(chargeListView);
                                        }
                                    });
                                }

                                // With no form fields the three maps stay null, which the submit
                                // dialog reports as having no form data.
                                if(!(jsonF.length()>0)){
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showToast("没有查询到表单数据");
                                        }
                                    });
                                }else{
                                    // The maps are created before the UI runnable builds any
                                    // field, because the widget setup and creatInnerView write
                                    // into them straight away.
                                    map=new HashMap<>();
                                    mapM=new HashMap<>();
                                    mapN=new HashMap<>();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                title1.setText(jsonT.getString("form_name"));
                                                // An empty tips string hides the tip view entirely
                                                // rather than showing an empty line.
                                                if("".equals(jsonT.getString("tips"))){
                                                    tip.setVisibility(View.GONE);
                                                }else{
                                                    tip.setVisibility(View.VISIBLE);
                                                    tip.setText(jsonT.getString("tips"));
                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            // Each field first registers its is_must flag and
                                            // label, then gets its own bubble popup with its
                                            // placeholder text, then a widget chosen by field_type
                                            // is appended to ll1.
                                            for (int i = 0; i <jsonF.length() ; i++) {
                                                try {
                                                    final JSONObject object= (JSONObject) jsonF.get(i);
                                                    mapM.put(object.getString("field"),object.getString("is_must"));
                                                    mapN.put(object.getString("field"),object.getString("field_name"));
                                                    //Bubble
                                                    final BubblePopupWindow leftTopWindow = new BubblePopupWindow(OperatorCirculationSheetActivity.this);
                                                    View root=inflater.inflate(R.layout.layout_popup_view,null);
                                                    // A non-focusable popup does not take focus away
                                                    // from the input it points at.
                                                    leftTopWindow.setFocusable(false);
                                                    TextView tvContent = (TextView) root.findViewById(R.id.tvContent);
                                                    try {
                                                        // A missing placeholder only logs. The popup is
                                                        // still created, with empty text.
                                                        tvContent.setText(object.getString("placeholder"));
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    leftTopWindow.setBubbleView(root);

                                                    // Type 1: free text. map starts at "" and is
                                                    // overwritten with the full text on every change.
                                                    if("1".equals(object.getString("field_type"))){
                                                        View view=View.inflate(OperatorCirculationSheetActivity.this, R.layout.visit_editview,null);
                                                        final EditText text=(EditText)view.findViewById(R.id.info);
                                                        TextView title1=(TextView)view.findViewById(R.id.text1);
                                                        title1.setText(object.getString("field_name"));
                                                        text.setText("");
                                                        // The hint popup is wired only when there is
                                                        // placeholder text. It shows above the input while
                                                        // the input has focus and is dismissed when focus
                                                        // leaves.
                                                        if(!"".equals(object.getString("placeholder"))){
                                                            text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                                                @Override
                                                                public void onFocusChange(View v, boolean hasFocus) {
                                                                    if (hasFocus) {
                                                                        // 此处为得到焦点时的处理内容
                                                                        leftTopWindow.show(text, Gravity.TOP);
                                                                    } else {
                                                                        // 此处为失去焦点时的处理内容
                                                                        leftTopWindow.dismiss();
                                                                    }
                                                                }
                                                            });
                                                        }

                                                        // Seeding "" lets validation catch an input that was
                                                        // never touched.
                                                        map.put(object.getString("field"),"");
                                                        //内容改变
                                                        text.addTextChangedListener(new TextWatcher() {
                                                            @Override
                                                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                            }

                                                            @Override
                                                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                                try {
                                                                    // s holds the whole current text, so map always has
                                                                    // the latest full value, never a partial edit.
                                                                    map.put(object.getString("field"), s+"");
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }

                                                            @Override
                                                            public void afterTextChanged(Editable s) {

                                                            }
                                                        });
                                                        ll1.addView(view);
                                                    }else if("2".equals(object.getString("field_type"))){
                                                        View view=View.inflate(OperatorCirculationSheetActivity.this, R.layout.visit_radio,null);
                                                        TextView text_radio_type=(TextView) view.findViewById(R.id.text_radio_type);
                                                        RadioGroup radio_type=(RadioGroup)view.findViewById(R.id.radio_type);
                                                        RadioButton radio1=(RadioButton) view.findViewById(R.id.radio1);
                                                        RadioButton radio2=(RadioButton) view.findViewById(R.id.radio2);
                                                        final LinearLayout ll2=(LinearLayout) view.findViewById(R.id.ll2);
                                                        text_radio_type.setText(object.getString("field_name"));
                                                        JSONArray Opt=object.getJSONArray("option_data");
                                                        for (int j = 0; j<Opt.length() ; j++) {
                                                            JSONObject jsonObject= (JSONObject) Opt.get(j);
                                                            if(j==0){
                                                                radio1.setText(jsonObject.getString("name"));
                                                            }
                                                            if(j==1){
                                                                radio2.setText(jsonObject.getString("name"));
                                                            }

                                                        }
                                                        // The default choice "1" is stored, checked and its
                                                        // sub-fields built before the change listener is
                                                        // attached. Checking radio1 here therefore triggers
                                                        // no listener, and the initial state is set up
                                                        // directly.
                                                        map.put(object.getString("field"),"1");
                                                        radio1.setChecked(true);
                                                        creatInnerView(ll2,object,leftTopWindow,"1");

                                                        radio_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                                            @Override
                                                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                                                // Each switch stores "1" or "2" and rebuilds ll2 for
                                                                // that choice; creatInnerView clears the old
                                                                // sub-field views and their map entries.
                                                                switch (checkedId) {
                                                                    case R.id.radio1:
                                                                        try {
                                                                            map.put(object.getString("field"),"1");
                                                                            creatInnerView(ll2,object,leftTopWindow,"1");
                                                                        } catch (JSONException e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                        break;
                                                                    case R.id.radio2:
                                                                        try {
                                                                            map.put(object.getString("field"),"2");
                                                                            creatInnerView(ll2,object,leftTopWindow,"2");
                                                                        } catch (JSONException e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                        break;
                                                                }
                                                            }
                                                        });
                                                        ll1.addView(view);

                                                    }else if("3".equals(object.getString("field_type"))){
                                                        View view=View.inflate(OperatorCirculationSheetActivity.this, R.layout.visit_spinner,null);
                                                        TextView title1=(TextView)view.findViewById(R.id.text1);
                                                        final Spinner spinner=(Spinner) view.findViewById(R.id.spinner);
                                                        final LinearLayout ll2=(LinearLayout)view.findViewById(R.id.ll2);
                                                        title1.setText(object.getString("field_name"));
                                                        map.put(object.getString("field"),"0");
                                                        JSONArray Opt=object.getJSONArray("option_data");

                                                        // names fill the spinner and Pvalue holds the
                                                        // matching option values by the same index; this
                                                        // list shadows the activity's list field.
                                                        final List<String> list=new ArrayList<>();
                                                        final List<String> Pvalue=new ArrayList<>();
                                                        for (int j = 0; j<Opt.length() ; j++) {
                                                            JSONObject jsonObject= (JSONObject) Opt.get(j);
                                                            Pvalue.add(jsonObject.getString("value"));
                                                            list.add(jsonObject.getString("name"));
                                                        }
                                                        creatInnerView(ll2,object,leftTopWindow,"1");
                                                        ArrayAdapter adapter = new ArrayAdapter(OperatorCirculationSheetActivity.this, android.R.layout.simple_spinner_item, list);
                                                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                        spinner.setAdapter(adapter);
                                                        // Offsets are in pixels, moving the drop-down down
                                                        // and to the right of the spinner.
                                                        spinner.setDropDownVerticalOffset(80);//下拉偏移量
                                                        spinner.setDropDownHorizontalOffset(80);
                                                        spinner.setLayoutMode(ViewGroup.LAYOUT_MODE_OPTICAL_BOUNDS);
                                                        spinner.setSelection(Integer.parseInt("0") - 1, true);
                                                        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
                                                            @Override
                                                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                                try {
                                                                    // map stores the 1-based position, while sub-fields
                                                                    // are looked up by the option's own value. Picking
                                                                    // the third entry stores "3" and passes
                                                                    // Pvalue.get(2).
                                                                    map.put(object.getString("field"),(position+1)+"");
                                                                    creatInnerView(ll2,object,leftTopWindow,Pvalue.get((position)));
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                            @Override
                                                            public void onNothingSelected(AdapterView<?> parent) {
                                                            }

                                                        });
                                                        ll1.addView(view);
                                                    }else if("4".equals(object.getString("field_type"))){
                                                        View view=View.inflate(OperatorCirculationSheetActivity.this, R.layout.visit_editview_l,null);
                                                        final EditText text=(EditText)view.findViewById(R.id.info);
                                                        TextView title1=(TextView)view.findViewById(R.id.text1);
                                                        title1.setText(object.getString("field_name"));
                                                        text.setText("");
                                                        if(!"".equals(object.getString("placeholder"))){
                                                            text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                                                @Override
                                                                public void onFocusChange(View v, boolean hasFocus) {
                                                                    if (hasFocus) {
                                                                        // 此处为得到焦点时的处理内容
                                                                        leftTopWindow.show(text, Gravity.TOP);
                                                                    } else {
                                                                        // 此处为失去焦点时的处理内容
                                                                        leftTopWindow.dismiss();
                                                                    }
                                                                }
                                                            });
                                                        }
                                                        map.put(object.getString("field"),"");
                                                        //内容改变
                                                        text.addTextChangedListener(new TextWatcher() {
                                                            @Override
                                                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                            }

                                                            @Override
                                                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                                try {
                                                                    map.put(object.getString("field"), s+"");
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }

                                                            @Override
                                                            public void afterTextChanged(Editable s) {

                                                            }
                                                        });
                                                        ll1.addView(view);
                                                    }else if("5".equals(object.getString("field_type"))){
                                                        View view=View.inflate(OperatorCirculationSheetActivity.this, R.layout.visit_editview_d,null);
                                                        final EditText text=(EditText)view.findViewById(R.id.info);
                                                        TextView title1=(TextView)view.findViewById(R.id.text1);
                                                        TextView dw=(TextView)view.findViewById(R.id.dw);
                                                        title1.setText(object.getString("field_name"));
                                                        dw.setText(object.getString("unit"));
                                                        text.setText("");
                                                        if(!"".equals(object.getString("placeholder"))){
                                                            text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                                                @Override
                                                                public void onFocusChange(View v, boolean hasFocus) {
                                                                    if (hasFocus) {
                                                                        // 此处为得到焦点时的处理内容
                                                                        leftTopWindow.show(text, Gravity.TOP);
                                                                    } else {
                                                                        // 此处为失去焦点时的处理内容
                                                                        leftTopWindow.dismiss();
                                                                    }
                                                                }
                                                            });
                                                        }

                                                        map.put(object.getString("field"),"");
                                                        //内容改变
                                                        text.addTextChangedListener(new TextWatcher() {
                                                            @Override
                                                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                            }

                                                            @Override
                                                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                                try {
                                                                    map.put(object.getString("field"), s+"");
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }

                                                            @Override
                                                            public void afterTextChanged(Editable s) {

                                                            }
                                                        });
                                                        ll1.addView(view);
                                                    }else if("8".equals(object.getString("field_type"))){
                                                        View view=View.inflate(OperatorCirculationSheetActivity.this, R.layout.visit_editview_n,null);
                                                        final EditText text=(EditText) view.findViewById(R.id.info);
                                                        TextView title1=(TextView)view.findViewById(R.id.text1);
                                                        title1.setText(object.getString("field_name"));
                                                        text.setText("");
                                                        if(!"".equals(object.getString("placeholder"))){
                                                            text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                                                @Override
                                                                public void onFocusChange(View v, boolean hasFocus) {
                                                                    if (hasFocus) {
                                                                        // 此处为得到焦点时的处理内容
                                                                        leftTopWindow.show(text, Gravity.TOP);
                                                                    } else {
                                                                        // 此处为失去焦点时的处理内容
                                                                        leftTopWindow.dismiss();
                                                                    }
                                                                }
                                                            });
                                                        }


                                                        map.put(object.getString("field"),"");
                                                        //内容改变
                                                        text.addTextChangedListener(new TextWatcher() {
                                                            @Override
                                                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                            }

                                                            @Override
                                                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                                try {
                                                                    map.put(object.getString("field"),s+"");
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }

                                                            }

                                                            @Override
                                                            public void afterTextChanged(Editable s) {

                                                            }
                                                        });
                                                        ll1.addView(view);
                                                    }else if("9".equals(object.getString("field_type"))){
                                                        View view=View.inflate(OperatorCirculationSheetActivity.this, R.layout.visit_editview_time,null);
                                                        TextView title1=(TextView)view.findViewById(R.id.text1);
                                                        final TextView start=(TextView)view.findViewById(R.id.start);
                                                        ImageView iv_date=(ImageView)view.findViewById(R.id.iv_date);

                                                        title1.setText(object.getString("field_name"));

                                                        start.setText("");
                                                        map.put(object.getString("field"),"");
                                                        iv_date.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                try {
                                                                    // The field code is passed so the picker can store
                                                                    // its result in map under that field.
                                                                    showDatePickerDialog(OperatorCirculationSheetActivity.this,0,start,calendar,object.getString("field"));
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        });
                                                        ll1.addView(view);
                                                    }else if("10".equals(object.getString("field_type"))){
                                                        View view=View.inflate(OperatorCirculationSheetActivity.this, R.layout.visit_radio_v,null);
                                                        TextView text_radio_type=(TextView) view.findViewById(R.id.text_radio_type);
                                                        RadioGroup radio_type=(RadioGroup)view.findViewById(R.id.radio_type);
                                                        RadioButton radio1=(RadioButton) view.findViewById(R.id.radio1);
                                                        RadioButton radio2=(RadioButton) view.findViewById(R.id.radio2);
                                                        final LinearLayout ll2=(LinearLayout) view.findViewById(R.id.ll2);
                                                        text_radio_type.setText(object.getString("field_name"));
                                                        JSONArray Opt=object.getJSONArray("option_data");
                                                        for (int j = 0; j<Opt.length() ; j++) {
                                                            JSONObject jsonObject= (JSONObject) Opt.get(j);
                                                            if(j==0){
                                                                radio1.setText(jsonObject.getString("name"));
                                                            }
                                                            if(j==1){
                                                                radio2.setText(jsonObject.getString("name"));
                                                            }

                                                        }
                                                        map.put(object.getString("field"),"1");
                                                        radio1.setChecked(true);
                                                        creatInnerView(ll2,object,leftTopWindow,"1");

                                                        radio_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                                            @Override
                                                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                                                switch (checkedId) {
                                                                    case R.id.radio1:
                                                                        try {
                                                                            map.put(object.getString("field"),"1");
                                                                            creatInnerView(ll2,object,leftTopWindow,"1");
                                                                        } catch (JSONException e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                        break;
                                                                    case R.id.radio2:
                                                                        try {
                                                                            map.put(object.getString("field"),"2");
                                                                            creatInnerView(ll2,object,leftTopWindow,"2");
                                                                        } catch (JSONException e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                        break;
                                                                }
                                                            }
                                                        });
                                                        ll1.addView(view);
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    });
                                }
                            }else if("203".equals(resultcode)){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Logout(OperatorCirculationSheetActivity.this);
                                    }
                                });
                            }else{
                                // Any other code shows the server's msg. The form stays unbuilt,
                                // so the maps stay null.
                                final String msg=jsonobject.getString("msg");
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
                        // On network failure the dialog is closed and the user is asked to
                        // connect.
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
     * Opens a date picker and writes the chosen date to tv as year-MM-dd, also storing it in map
     * under name.
     */
    public void showDatePickerDialog(Activity activity, int themeResId, final TextView tv, Calendar calendar, final String name){
        new DatePickerDialog(activity, themeResId, new DatePickerDialog.OnDateSetListener() {
            // 绑定监听器
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear counts from 0, hence the +1. Month index 2 with day 5 gives "-03-05"
                // after the year. Each part below 10 gets a leading zero.
                if((monthOfYear+1)<10){
                    if(dayOfMonth<10){
                        tv.setText(year+"-0"+(monthOfYear+1)+"-0"+dayOfMonth);
                    }else{
                        tv.setText(year+"-0"+(monthOfYear+1)+"-"+dayOfMonth);
                    }

                }else {
                    if(dayOfMonth<10){
                        tv.setText(year+"-"+(monthOfYear+1)+"-0"+dayOfMonth);
                    }else {
                        tv.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
                    }

                }
                // The value is read back from tv after formatting, so map holds exactly the
                // displayed string.
                map.put(name,tv.getText().toString().trim());
            }
        }
                // 设置初始日期
                , calendar.get(Calendar.YEAR)
                , calendar.get(Calendar.MONTH)
                , calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Read-only form of creatInnerView used by the record list. It clears ll2 and adds disabled
     * rows for the subset_data entries whose value equals param. Only sub-field types 1, 4 and 8
     * are drawn.
     */
    private void creatInnerView2(LinearLayout ll2, JSONObject object,final String param) {
        try {
            // An empty subset_data string means there are no sub-fields, and ll2 is left as
            // inflated.
            if(!"".equals(object.getString("subset_data"))){
                ll2.removeAllViews();
                JSONArray jsonArray=object.getJSONArray("subset_data");
                for (int i = 0; i <jsonArray.length() ; i++) {
                    JSONObject JsonObject= (JSONObject) jsonArray.get(i);
                    // "field" is parsed into its own object whether it arrives as text or as a
                    // nested object.
                    JSONObject field=new JSONObject(JsonObject.getString("field"));

                    if(param.equals(JsonObject.getString("value"))){
                        if("1".equals(field.getString("field_type"))){
                            View view=View.inflate(OperatorCirculationSheetActivity.this, R.layout.visit_editview,null);
                            final EditText text=(EditText)view.findViewById(R.id.info);
                            TextView title1=(TextView)view.findViewById(R.id.text1);
                            text.setEnabled(false);
                            title1.setText(field.getString("field_name"));
                            text.setText(field.getString("value"));
                            ll2.addView(view);
                        }else if("4".equals(field.getString("field_type"))){
                            View view=View.inflate(OperatorCirculationSheetActivity.this, R.layout.visit_editview_l,null);
                            final EditText text=(EditText)view.findViewById(R.id.info);
                            TextView title1=(TextView)view.findViewById(R.id.text1);
                            text.setEnabled(false);
                            title1.setText(field.getString("field_name"));
                            text.setText(field.getString("value"));
                            ll2.addView(view);
                        }else if("8".equals(field.getString("field_type"))){
                            View view=View.inflate(OperatorCirculationSheetActivity.this, R.layout.visit_editview_n,null);
                            final EditText text=(EditText)view.findViewById(R.id.info);
                            TextView title1=(TextView)view.findViewById(R.id.text1);
                            text.setEnabled(false);
                            title1.setText(field.getString("field_name"));
                            text.setText(field.getString("value"));
                            ll2.addView(view);
                        }

                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Fills ll2 with the editable sub-fields for the chosen value param. Every sub-field is first
     * registered in mapM and mapN under "IN!"+code; those whose value does not match param are
     * then removed from all three maps. As a result only the visible branch is validated and sent.
     */
    private void creatInnerView(LinearLayout ll2, JSONObject object,final BubblePopupWindow leftTopWindow,final String param) {
        try {
            if(!"".equals(object.getString("subset_data"))){
                // Clearing ll2 drops the previous choice's inputs before the new branch is drawn.
                ll2.removeAllViews();
                JSONArray jsonArray=object.getJSONArray("subset_data");
                for (int i = 0; i <jsonArray.length() ; i++) {
                    JSONObject JsonObject= (JSONObject) jsonArray.get(i);
                    final JSONObject field=new JSONObject(JsonObject.getString("field"));
                    // Example: entries remark (value "1") and reason (value "2") with param "2".
                    // IN!remark is registered and then removed, while IN!reason stays with map set
                    // to "".
                    mapM.put("IN!"+field.getString("field"),field.getString("is_must"));
                    mapN.put("IN!"+field.getString("field"),field.getString("field_name"));
                    if(param.equals(JsonObject.getString("value"))){
                        if("1".equals(field.getString("field_type"))){
                            View view=View.inflate(OperatorCirculationSheetActivity.this, R.layout.visit_editview,null);
                            final EditText text=(EditText)view.findViewById(R.id.info);
                            TextView title1=(TextView)view.findViewById(R.id.text1);
                            title1.setText(field.getString("field_name"));
                            text.setText("");
                            if(!"".equals(field.getString("placeholder"))){
                                text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                    @Override
                                    public void onFocusChange(View v, boolean hasFocus) {
                                        if (hasFocus) {
                                            // 得到焦点时的处理内容
                                            leftTopWindow.show(text, Gravity.TOP);
                                        } else {
                                            // 失去焦点时的处理内容
                                            leftTopWindow.dismiss();
                                        }
                                    }
                                });
                            }

                            // Rebuilding resets the entry to "", matching the new empty input;
                            // text typed before a re-selection is lost.
                            map.put("IN!"+field.getString("field"),"");
                            text.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    try {
                                        // Prefixing the code lets sendSearchRequest recover the
                                        // real parameter name. Code remark with typed text ok is
                                        // stored as "remark!ok".
                                        map.put("IN!"+field.getString("field"), field.getString("field")+"!"+s);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void afterTextChanged(Editable s) {

                                }
                            });
                            ll2.addView(view);
                        }else if("4".equals(field.getString("field_type"))){
                            View view=View.inflate(OperatorCirculationSheetActivity.this, R.layout.visit_editview_l,null);
                            final EditText text=(EditText)view.findViewById(R.id.info);
                            TextView title1=(TextView)view.findViewById(R.id.text1);
                            title1.setText(field.getString("field_name"));
                            text.setText("");
                            if(!"".equals(field.getString("placeholder"))){
                                text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                    @Override
                                    public void onFocusChange(View v, boolean hasFocus) {
                                        if (hasFocus) {
                                            // 得到焦点时的处理内容
                                            leftTopWindow.show(text, Gravity.TOP);

                                        } else {
                                            // 失去焦点时的处理内容
                                            leftTopWindow.dismiss();
                                        }
                                    }
                                });
                            }

                            map.put("IN!"+field.getString("field"),"");
                            text.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    try {
                                        // The same code+"!"+text encoding as the type 1 sub-field,
                                        // so submission decodes both the same way.
                                        map.put("IN!"+field.getString("field"), field.getString("field")+"!"+s);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void afterTextChanged(Editable s) {

                                }
                            });
                            ll2.addView(view);
                        }else if("8".equals(field.getString("field_type"))){
                            View view=View.inflate(OperatorCirculationSheetActivity.this, R.layout.visit_editview_n,null);
                            final EditText text=(EditText) view.findViewById(R.id.info);
                            TextView title1=(TextView)view.findViewById(R.id.text1);
                            title1.setText(field.getString("field_name"));
                            text.setText("");
                            if(!"".equals(field.getString("placeholder"))){
                                text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                    @Override
                                    public void onFocusChange(View v, boolean hasFocus) {
                                        if (hasFocus) {
                                            // 此处为得到焦点时的处理内容
                                            leftTopWindow.show(text, Gravity.TOP);
                                        } else {
                                            // 此处为失去焦点时的处理内容
                                            leftTopWindow.dismiss();
                                        }
                                    }
                                });
                            }

                            map.put("IN!"+field.getString("field"),"");
                            text.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    try {
                                        // Sub-field type 8 uses the same encoding, so its number
                                        // text is sent under its own code.
                                        map.put("IN!"+field.getString("field"), field.getString("field")+"!"+s);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }


                                }

                                @Override
                                public void afterTextChanged(Editable s) {

                                }
                            });
                            ll2.addView(view);
                        }
                    }else{
                        // Dropping the unmatched sub-field from all three maps keeps it out of
                        // validation and out of the request.
                        mapM.remove("IN!"+field.getString("field"));
                        mapN.remove("IN!"+field.getString("field"));
                        map.remove("IN!"+field.getString("field"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Posts secret, task_id and every entry in map to the submit URL. Top-level fields go under
     * their own code, and sub-fields are decoded from their code+"!"+text value.
     */
    private void sendSearchRequest(){
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("task_id",id);
        for(String key:map.keySet()){
            // Any key containing "IN!" is treated as a sub-field, and its map key is not posted.
            if(key.indexOf("IN!")!=-1){
                if(!"".equals(key)){
                    // Decodes the "field!text" form at the first "!". "remark!ok" splits into
                    // ["remark","ok"] and posts remark=ok. The initial "" splits into [""] and is
                    // skipped, so an untouched sub-field is left out of the request. "remark!"
                    // splits into ["remark",""] and posts remark="". The whole text reaches the
                    // request: "remark!a!b" posts remark=a!b.
                    String[] chgtmp=map.get(key).split("!", 2);
                    if(!"".equals(chgtmp[0])){
                        if (chgtmp.length > 1) {
                            params.put(chgtmp[0], chgtmp[1]);
                        }else{
                            params.put(chgtmp[0], "");
                        }
                    }
                }
            }else{
                // Top-level fields post their stored value unchanged: typed text, a choice code,
                // or a date string.
                params.put(key,map.get(key));
            }
        }
        final String url;
        // The same "false"-means-unavailable check as the load, made after the parameters are
        // already built.
        if("false".equals(Constants.getCreateEquipmentAcceptance())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }else{
            url = Constants.getCreateEquipmentAcceptance();
        }
        NetUtils.getInstance().postDataAsynToNet(url, params,
                new NetUtils.MyNetCall() {
                    @Override
                    public void success(Call call, Response response) throws IOException {
                        dismissLoadingDialog();
                        String responseText = response.body().string();
                        Log.i("code30", responseText + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                        try {
                            JSONObject jsonobject = new JSONObject(responseText);
                            String resultcode = jsonobject.getString("result_code");
                            final String msg=jsonobject.getString("msg");
                            // "205" means the submission was accepted: the message is shown and
                            // the screen closes.
                            if("205".equals(resultcode)){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast(msg);
                                        finish();
                                    }
                                });
                            }else if("203".equals(resultcode)){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Logout(OperatorCirculationSheetActivity.this);
                                    }
                                });
                            }else{
                                // Any other code shows msg and keeps the screen and its input so
                                // the user can retry.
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
     * Closes the screen and plays the finish_left animations; calling overridePendingTransition
     * right after finish applies them to this exit.
     */
    public void finishAc(View v){
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
