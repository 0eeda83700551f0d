/*
 * Shows statistics for one event, whose id arrives as the intent extra id, as four summary totals,
 * a line chart and a date table. Two POST requests run on creation and again from the filter
 * popup's update button. The first fills the summary text views; the second turns the response's
 * fist array into chart series and table columns. Series with status 1 are kept twice:
 * pointValuesT holds the full set and pointValues the drawn subset, and the dialog's flags decide
 * which of the full set ReMap copies into the drawn one. Drawing runs initData and then initChart,
 * which reads the first drawn series and chart1, the y ceiling computed during parsing.
 */
package com.zenvafen.backend.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.adapter.PanelAdapter;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.ui.PanelLayout;
import com.zenvafen.backend.utils.NetUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventInfoActivity extends BaseActivity {
    /**
     * Table adapter, replaced by a new one on every successful second response.
     */
    private PanelAdapter adapter;
    /**
     * Lt1 shows the event title; Lt2 to Lt4 each show one total under a label line.
     */
    private TextView Lt1,Lt2,Lt3,Lt4;
    private View  contentView;
    /**
     * Event id from the intent, sent as active_id and also packed into every table cell string.
     */
    private String Eid;

    /**
     * chart and mLineChart are found by the same view id, so they are the same chart; all drawing
     * goes through mLineChart.
     */
    private LineChart chart;
    private TextView mTitle;
    private LinearLayout mLlEdit;
    private PopupWindow popupWindow;
    private PanelLayout pl_root;
    private ListView lv_content;
    /**
     * Names of every item in the fist array, charted or not; these become the table's column
     * titles.
     */
    private List<String> names=new ArrayList<>();
    /**
     * Legend labels of the series being drawn, index-aligned with pointValues and colorList.
     */
    private List<String> names2=new ArrayList<>();
    /**
     * Names of all status-1 items, index-aligned with pointValuesT and flags; they are the choices
     * in the selection dialog.
     */
    private List<String> names2T=new ArrayList<>();
    /**
     * pointValuesT holds every status-1 series of the last response and pointValues the drawn
     * subset. Both hold the same list objects, not copies, so a series edited through one is
     * edited in the other.
     */
    private List<ArrayList<Entry>> pointValues,pointValuesT;
    /**
     * X-axis labels indexed by x position: day-of-month numbers from the dates of the last item
     * parsed.
     */
    private String[] T1;
    /**
     * Row titles of the table, also taken from the last item parsed.
     */
    private List<String> dates=new ArrayList<>();
    /**
     * One list of cell strings per item, in the order of the fist array, matching names.
     */
    private List<List<String>> contentList=new ArrayList<>();
    /**
     * One width of 100 per date, rebuilt with dates.
     */
    private List<Integer> itemWidthList=new ArrayList<>();
    private LineChart mLineChart;
    private TextView select;
    private ImageView iv1;
    /**
     * View mode: 0 once the windowed view is set up (seven_day icon), 1 once the whole x range is
     * fitted (month icon). Taps on iv1 and every successful second response flip it.
     */
    private int f1=0;
    /**
     * Horizontal 3x scale handed to the viewport just before fitScreen.
     */
    private Matrix matrix;
    /**
     * Y-axis maximum, a ceiling above the largest drawn value worked out by the step rule in the
     * parsing loop and in ReMap.
     */
    private float chart1=0;
    /**
     * Full palette, indexed by a series' position in pointValuesT, so a series keeps its colour
     * when others are hidden.
     */
    private List<Integer> colorListT=new ArrayList<>();
    private List<Integer> colorList=new ArrayList<>();

    /**
     * One checkbox state per entry in names2T. The dialog writes straight into this array and
     * ReMap reads it; it is null until the first response with items.
     */
    boolean[] flags;
    /**
     * Custom range as yyyyMMdd strings. They stay empty until the custom option or a date picker
     * sets them, and nothing in this class empties them again.
     */
    private String start_time="";
    private String end_time="";
    private Calendar calendar= Calendar.getInstance(Locale.CHINA);
    /**
     * Popup state kept between openings: [0] the selected type code, [2] and [3] the saved start
     * and end keys, [4] and [5] their label text. "0" marks an unset slot; [1] is only ever reset
     * by clear.
     */
    private String []editStatus={"5","0","0","0","0","0"};
    /**
     * Type code sent as type in both requests. It starts at 5, the code the view named total
     * selects.
     */
    private String define_type="5";//操作类型
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_info);
        initView();
    }

    private void initView() {
        // The intent must carry id: both requests put Eid into a ConcurrentSkipListMap, which
        // rejects null values with NullPointerException.
        Eid=getIntent().getStringExtra("id");
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("活动数据统计");
        mLlEdit = (LinearLayout)findViewById(R.id.ll_edit);
        mLlEdit.setVisibility(View.VISIBLE);
        // The popup is built anew on each tap, so its options always reflect the current
        // editStatus.
        mLlEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initPopupWindow();
                showPopWindow();
            }
        });
        Lt1=(TextView) findViewById(R.id.Lt1);
        Lt2=(TextView) findViewById(R.id.Lt2);
        Lt3=(TextView) findViewById(R.id.Lt3);
        Lt4=(TextView) findViewById(R.id.Lt4);

        chart = (LineChart) findViewById(R.id.chart);
        pl_root = (PanelLayout) findViewById(R.id.id_pl_root);
        lv_content = (ListView) findViewById(R.id.id_lv_content);
        mLineChart=(LineChart) findViewById(R.id.chart);
        select=(TextView) findViewById(R.id.select);
        iv1=(ImageView) findViewById(R.id.iv1);
        // Nine colours, read by series position. A series past the ninth starts again at the first.
        colorList.add(Color.rgb(255,91,138));
        colorList.add(Color.rgb(51,105,231));
        colorList.add(Color.rgb(33,203,190));
        colorList.add(Color.rgb(255, 255, 0));
        colorList.add(Color.rgb(255, 193, 104));
        colorList.add(Color.rgb(152, 245, 255));
        colorList.add(Color.rgb(139, 76, 57));
        colorList.add(Color.rgb(0, 139, 0));
        colorList.add(Color.rgb(238, 99, 99));


        colorListT.add(Color.rgb(255,91,138));
        colorListT.add(Color.rgb(51,105,231));
        colorListT.add(Color.rgb(33,203,190));
        colorListT.add(Color.rgb(255, 255, 0));
        colorListT.add(Color.rgb(255, 193, 104));
        colorListT.add(Color.rgb(152, 245, 255));
        colorListT.add(Color.rgb(139, 76, 57));
        colorListT.add(Color.rgb(0, 139, 0));
        colorListT.add(Color.rgb(238, 99, 99));

        matrix = new Matrix();
        // Scales x by 3 and y by 1; fitScreen afterwards resets the viewport so the whole x range
        // fits the chart width.
        matrix.postScale(3f, 1f);

        // Flips between the two view modes. With no drawn series it only shows a toast and f1
        // stays as it is.
        iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pointValues!=null&&pointValues.size()>0){
                    if(f1==0){
                        f1=1;
                        iv1.setImageResource(R.mipmap.month);
                        // With an empty first series there is nothing to fit, so only the icon and
                        // f1 change.
                        if(pointValues.get(0).size()>0){
                            mLineChart.getViewPortHandler().refresh(matrix,mLineChart,false);
                            mLineChart.fitScreen();//将图表适应屏幕大小并停止所有正在进行的计算和动画。
                        }
                    }else {
                        f1=0;
                        iv1.setImageResource(R.mipmap.seven_day);
                        // initChart resets the visible range, so the chart returns to the windowed
                        // view near the end of the data.
                        initChart();
                    }
                }else {
                    showToast("没有可操作数据！");
                }
            }
        });

        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog needs an array, so the names are copied in order; position i in the
                // dialog is position i in flags and pointValuesT.
                String [] City2=new String[names2T.size()];
                for(int i=0;i<names2T.size();i++){
                    City2[i]=names2T.get(i);
                }
                if(names2T.size()>0){
                    AlertDialog.Builder builder= new AlertDialog.Builder(EventInfoActivity.this);
                    builder.setIcon(R.mipmap.logo_app);
                    builder.setTitle("手动筛选");
                    // Boxes start from flags, which after a fresh response are all true and
                    // afterwards hold the last choices.
                    builder.setMultiChoiceItems(City2, flags, new DialogInterface.OnMultiChoiceClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                            // Changes land in flags at once, so a dialog closed without confirming
                            // still shows them at its next opening, though ReMap has not redrawn.
                            flags[which] = isChecked;
                        } }
                    );
                    builder.setPositiveButton(" 确 定 ", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ReMap();//按勾选项重新绘制
                            dialog.dismiss();
                        } });
                    AlertDialog ad=builder.create();
                    ad.show();
                }else {
                    showToast("没有可筛选数据");
                }
            }
        });

        // Both requests start together; each shows the loading dialog and dismisses it in its own
        // callback.
        sendFirstRequest();//显示数据
        sendSecondRequest();
    }
    /**
     * Rebuilds the drawn set from the full set using flags, so it needs a prior successful
     * response that created flags and pointValuesT with the same length.
     */
    private void ReMap() {
        colorList=new ArrayList<>();
        names2=new ArrayList<>();
        pointValues = new ArrayList<>();
        // point is shared by all checked series, so chart1 ends as the ceiling over all of them.
        // For example, checked maxima 45 and then 2345 give 55, then 3345.
        float point =0;
        for (int i=0;i<flags.length;i++) {
            if(flags[i]==true)
            {
                ArrayList<Entry> values1 =pointValuesT.get(i);
                for (int j = 0; j < values1.size(); j++) {

                    float chart2=values1.get(j).getY();
                    // Only a value at or above the current ceiling raises it: values 50 then 55
                    // give 60, and 55 leaves it at 60 because it is below.
                    if(chart2>=point) {
                        if(chart2<100000&&chart2>=10000){
                            point=chart2+10000;
                        }else if(chart2<10000&&chart2>=1000){
                            point=chart2+1000;
                        }else if(chart2<1000&&chart2>=100){
                            point=chart2+100;
                        }else if(chart2<100&&chart2>=10){
                            point=chart2+10;
                        }else if(chart2<10){
                            // Any value under 10, including 0, gives a ceiling of 10.
                            point=10;
                        } else{
                            point=chart2+100000;
                        }
                    }
                }
                chart1 =point;
                // Colour comes from the series' index in the full set, so the drawn colours match
                // those shown before filtering.
                colorList.add(colorListT.get(i%colorListT.size()));
                names2.add(names2T.get(i));
                pointValues.add(values1);
            }
        }

        // With nothing checked, the chart is cleared and chart1 keeps its previous value.
        if(pointValues.size()>0){
            // Puts the mode back to windowed to match the initChart calls below.
            f1=0;
            iv1.setImageResource(R.mipmap.seven_day);
            mLineChart.clear();
            initData();
            initChart();
            initChart();//再次调用一次能清除上次遗留下的y坐标
        } else {
            mLineChart.clear();
        }
    }

    /**
     * Sets axis, legend and viewport settings for the current pointValues. It reads
     * pointValues.get(0), so at least one drawn series must exist, and the size of that first
     * series sets the x length for all of them.
     */
    private void initChart() {
        Description mDescription=new Description();
        mDescription.setText("");
        mLineChart.setDescription(mDescription);// 把注释/描述添加到图表的右下角
        mLineChart.setNoDataText("没有数据喔~~");// 没有数据的时候显示
        mLineChart.setDrawBorders(false);//设置是否在折线图上添加边框
        mLineChart.setBorderColor(Color.GRAY);//设置边框的色
        mLineChart.setBorderWidth(1);//设置边框大小
        mLineChart.setTouchEnabled(true); // 设置是否可以触摸
        mLineChart.setDragEnabled(true);// 是否可以拖拽
        mLineChart.setScaleEnabled(false);// 是否可以缩放
        mLineChart.setDoubleTapToZoomEnabled(false); // 上次设置不可以缩放 这次又来设置是否可以双击缩放
        mLineChart.animateXY(1000, 1000);// 设置动画
        // More than 7 points: a visible span of 6, scrolled to the end. With 10 points the left
        // edge moves to x = 4.
        if(pointValues.get(0).size()>7){
            mLineChart.setVisibleXRange(0, 6); //x轴可显示的坐标范围
            mLineChart.moveViewToX(pointValues.get(0).size()-6);// 将视图移动到指定的x / y值
        }else {
            // One point would give a span of 0, so a span of 2 is used and the point sits at the
            // left.
            if(pointValues.get(0).size()==1){//只有一个点时放宽显示范围
                mLineChart.setVisibleXRange(0, pointValues.get(0).size()+1);
                mLineChart.moveViewToX(0);
            }else {
                mLineChart.setVisibleXRange(0, pointValues.get(0).size()-1);
                mLineChart.moveViewToX(0);
            }
        }

        Legend mLegend = mLineChart.getLegend();//获取折线图上的图例
        mLegend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);// 设置折线图图例的显示位置,这里是顶部
        mLegend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);//设置图例水平靠左
        mLegend.setOrientation(Legend.LegendOrientation.HORIZONTAL); // 设置折线图图例的排列方向,水平
        mLegend.setForm(Legend.LegendForm.LINE);//设置图示在折线图的外观,样式
        mLegend.setWordWrapEnabled(true);

        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setEnabled(true); //是否启用x轴
        xAxis.setDrawAxisLine(true); // 画x轴的线(就是图表的左下轴的x,y轴)
        xAxis.setDrawGridLines(false);//是否绘制X轴上的对应值(表格坐标点)(垂直于x轴的网格线)
        xAxis.setDrawLabels(true);//是否绘制标签值（x轴标签值就是X轴上的显示文字,可根据需要传入自己-自动会和格格对应上的）
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);// x坐标轴绘制位置
        xAxis.setAxisMinimum(0f);// x轴的最小值
        // x runs from 0 to the last index of the first series; the other series share this axis.
        xAxis.setAxisMaximum(pointValues.get(0).size()-1);// x轴的最大值
        xAxis.setGranularity(1);//x轴坐标（间隔）


        // Up to 7 points, one label more than the point count is asked for, not forced;
        // granularity 1 keeps labels on whole x values.
        if(pointValues.get(0).size()>7)
            xAxis.setLabelCount(7,false); //x轴总共要绘制多少个格格,第二个参数-是否强制
        else {
            xAxis.setLabelCount(pointValues.get(0).size()+1, false);
        }
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {//设置x轴为日期

                // Positions before 0 or past T1 get no label; inside the range the label at x is
                // T1[x], such as 5 for a date ending in 05.
                if(value>=T1.length||value<0) {
                    return null;
                } else {
                    String str = T1[(int)value%T1.length]+"";
                    return T1[(int)value]+"";
                }
            }
            public int getDecimalDigits() {
                return 0;
            }
        });

        YAxis mAxisLeft = mLineChart.getAxisLeft();//设置Y轴左边的线
        mAxisLeft.setEnabled(true); // 是否显示y轴，默认显示
        mAxisLeft.setAxisMinimum(0f);
        // Ceiling from parsing, e.g. 3345 when the largest drawn value is 2345; the minimum is
        // fixed at 0.
        mAxisLeft.setAxisMaximum(chart1);// 设置y坐标（最大值）
        mAxisLeft.setDrawLabels(true);
        mAxisLeft.setGranularity(1);//设置y坐标（间隔）
        mAxisLeft.setLabelCount(4, false);//设置 Y 轴标签数量
        mAxisLeft.enableGridDashedLine(10f, 10f, 0f);

        // Base offsets. The y formatter below widens the left one to 80 whenever it produces a
        // longer label, and each initChart call sets it back to 65.
        mLineChart.setViewPortOffsets(65,60,55,100);//适配字体大小 左 上 右 下
        mAxisLeft.setValueFormatter(new IAxisValueFormatter() {
            // Labels are cut from Float.toString text, so the first two characters are the two
            // leading digits. 25000.0 gives "2.5w", 20000.0 gives "2w", 1500.0 gives "1.5k" and
            // 350000.0 gives "35w". From a million up, the label is the whole number of w:
            // 1500000.0 gives "150w".
            public String getFormattedValue(float value, AxisBase axis) {//设置y轴标签,大数值缩写为k/w
                if(0 == value)
                {
                    return "0";//保留整数
                }
                else
                {
                    if(value<1000000&&value>=100000) {
                        String str=value+"";
                        str=str.substring(0,2);
                        mLineChart.setViewPortOffsets(80,60,55,100);//适配字体大小
                        return str+"w";
                    }else if(value<100000&&value>=10000) {
                        String str1=value+"";
                        String str2=str1.substring(0,2);
                        String str3;
                        if(str2.endsWith("0")){
                            str3=str2.substring(0,1);
                        }else {
                            str3=str2.substring(0,1)+"."+str2.substring(1,2);
                            mLineChart.setViewPortOffsets(80,60,55,100);//适配字体大小
                        }
                        return str3+"w";
                    }else if(value<10000&&value>=1000) {
                        String str1=value+"";
                        String str2=str1.substring(0,2);
                        String str3;
                        if(str2.endsWith("0")){
                            str3=str2.substring(0,1);
                        }else {
                            str3=str2.substring(0,1)+"."+str2.substring(1,2);
                            mLineChart.setViewPortOffsets(80,60,55,100);//适配字体大小
                        }
                        return str3+"k";
                    }else if(value<1000&&value>=100) {
                        DecimalFormat df=new DecimalFormat("###");
                        String str=df.format(value);
                        mLineChart.setViewPortOffsets(80,60,55,100);//适配字体大小
                        return str;
                    }
                    else if(value<100&&value>=10){
                        DecimalFormat df=new DecimalFormat("###");
                        return df.format(value);
                    }
                    else if(value<10){
                        DecimalFormat df=new DecimalFormat("###");
                        return df.format(value);
                    }
                    else{
                        // A million and more: the cast drops the fraction of the w count, so
                        // 1234567.0 gives 123w.
                        String str=(long)(value/10000)+"";
                        mLineChart.setViewPortOffsets(80,60,55,100);//适配字体大小
                        return str+"w";
                    }
                }
            }
            public int getDecimalDigits() {return 0;}
        });


        YAxis mAxisRight = mLineChart.getAxisRight();//获取右边的轴线
        // 设置是否可见。
        mAxisRight.setEnabled(false);
    }

    /**
     * One LineDataSet per drawn series. names2 needs at least as many entries as pointValues;
     * colorList is read round again when it has fewer.
     */
    private void initData() {
        List<ILineDataSet> SetLineData=new ArrayList<>();
        for(int i=0;i<pointValues.size();i++)
        {
            // Each dataset wraps the list from pointValues directly, and its label is names2 at
            // the same index.
            LineDataSet Temperature = new LineDataSet(pointValues.get(i), names2.get(i)); //代表一个数据集
            Temperature.setColor(colorList.get(i%colorList.size()));
            Temperature.setCircleColor(colorList.get(i%colorList.size()));
            Temperature.setLineWidth(1f);// 设置线宽
            Temperature.setDrawCircles(true);
            Temperature.setMode(LineDataSet.Mode.LINEAR);//线性连接 折线不平滑
            Temperature.setDrawValues(true);
            SetLineData.add(Temperature);
        }//把所有的折线添加到折线图中
        LineData DayData = new LineData(SetLineData);
        // setData replaces whatever the chart held before; initChart then fits the ranges to it.
        mLineChart.setData(DayData);
    }

    //-------************函数第一次请求数据*************--------
    private void sendFirstRequest() {
        showLoadingDialog("正在查询,请稍后...");
        Map<String,String> map=new ConcurrentSkipListMap<>();
        // The secret comes from the settings preferences under md5.
        map.put("secret",getStringSharePreferences("settings","md5"));
        map.put("active_id",Eid);
        map.put("type",define_type);
        map.put("start_time",start_time);
        map.put("stop_time",end_time);

        // The constant holds "false" when the feature is not allowed and the request path
        // otherwise.
        if("false".equals(Constants.getActiveStatistics())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
        }else {
            String path=Constants.getActiveStatistics();
            NetUtils.getInstance().postDataAsynToNet(path, map, new NetUtils.MyNetCall() {
                @Override
                public void success(Call call, Response response) throws IOException {
                    dismissLoadingDialog();
                    // ResponseBody.string() reads and consumes the body, so it is read once and
                    // kept in body.
                    String body = response.body().string();
                    Log.i("code30", body+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        String resultCode = jsonObject.getString("result_code");
                        // 200 carries the data, 203 logs the user out, and any other code shows
                        // the server's msg.
                        if (resultCode.equals("200")) {
                            // getString then parsing again accepts data sent either as a nested
                            // object or as JSON text.
                            final JSONObject info = new JSONObject(jsonObject.getString("data"));
                            // The text views are changed only on the UI thread, through
                            // runOnUiThread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Lt1.setText(info.getString("title"));
                                        Lt2.setText("总访问次数\n"+info.getString("click_frequency"));
                                        Lt3.setText("总访问人数\n"+info.getString("user_click_frequency"));
                                        Lt4.setText("总参与次数\n"+info.getString("add_frequency"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        showToast("数据解析失败");
                                    }

                                }
                            });
                        } else if(resultCode.equals("203")){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Logout(EventInfoActivity.this);
                                }
                            });
                        }else {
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
                    // A network failure dismisses the dialog and asks the user to connect; the
                    // views keep their old values.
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

    }
    //-------************函数第二次请求数据*************--------
    private void sendSecondRequest() {
        showLoadingDialog("正在查询,请稍后...");
        Map<String,String> map=new ConcurrentSkipListMap<>();
        map.put("secret",getStringSharePreferences("settings","md5"));
        map.put("active_id",Eid);
        map.put("type",define_type);

        // Only when both ends are set are the range checked and the two time keys added.
        if(!"".equals(start_time)&&!"".equals(end_time)){//自定义时的请求
            // Both values are yyyyMMdd strings turned into day counts, so the difference is the
            // day gap, also across a month end: day 05 to day 31 gives 26. A gap over 31 or a
            // negative one returns before the request is sent.
            Double t1=toDays(start_time);
            Double t2=toDays(end_time);
            if((t2-t1)>31){
                showToast("输入日期间隔不能大于30天！");
                return;
            }else if((t2-t1)<0){
                showToast("结束日期应该大于起始日期！");
                return;
            }else {
                map.put("start_time",start_time);
                map.put("stop_time",end_time);
            }
        }
        if("false".equals(Constants.getActiveDateStatistics())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
        }else {
            String path=Constants.getActiveDateStatistics();
            NetUtils.getInstance().postDataAsynToNet(path, map, new NetUtils.MyNetCall() {
                @Override
                public void success(Call call, Response response) throws IOException {
                    dismissLoadingDialog();
                    String body = response.body().string();
                    Log.i("code30", body+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        String resultCode = jsonObject.getString("result_code");
                        if (resultCode.equals("200")) {
                            // The lists are replaced, not cleared, so the chart's datasets and the
                            // old adapter keep their own references until redrawn.
                            names=new ArrayList<>();
                            names2=new ArrayList<>();
                            names2T=new ArrayList<>();
                            contentList=new ArrayList<>();
                            pointValues =new ArrayList<>();
                            pointValuesT =new ArrayList<>();

                            // data is read as text and parsed again, as in sendFirstRequest.
                            JSONObject jsonObject1=new JSONObject(jsonObject.getString("data"));
                            // An empty fist array leaves these new lists empty and only shows a
                            // toast; the chart and table keep what they showed.
                            JSONArray array=jsonObject1.getJSONArray("fist");
                            if(array.length()>0)
                            {
                                // One ceiling shared by every charted item, with the same step
                                // rule as ReMap.
                                float point=0;
                                for(int i=0;i<array.length();i++)//每一项统计数据
                                {
                                    JSONObject Tjson=(JSONObject)array.get(i);
                                    names.add(Tjson.getString("name"));
                                    JSONArray array2=Tjson.getJSONArray("value");
                                    // Rebuilt for every item, so the table rows, widths and T1 end
                                    // up describing the last item's dates.
                                    dates=new ArrayList<>();//X轴上数据
                                    itemWidthList=new ArrayList<>();
                                    List<String> str=new ArrayList<>();
                                    ArrayList<Entry> values1 = new ArrayList<>();//每一列的数据
                                    T1=new String[array2.length()];
                                    // status 1 marks an item for the chart; other items appear
                                    // only in the table.
                                    if("1".equals(Tjson.getString("status"))){
                                        names2.add(Tjson.getString("name"));
                                        names2T.add(Tjson.getString("name"));
                                    }
                                    for(int j=0;j<array2.length();j++)
                                    {
                                        JSONObject T2=(JSONObject)array2.get(j);//单独列的日期
                                        dates.add(T2.getString("date"));
                                        itemWidthList.add(100);
                                        // Cell text joins value, item type, date and Eid with !
                                        // between them.
                                        str.add(T2.getString("value")+"!"+Tjson.getString("type")+"!"+T2.getString("date")+"!"+Eid);
                                        // Day label from the last two characters of the date: an
                                        // ending of 05 gives 5 and 12 gives 12.
                                        String temp=T2.getString("date").substring(T2.getString("date").length()-2,T2.getString("date").length());
                                        int temp2;
                                        if(temp.startsWith("0")){
                                            temp2=Integer.parseInt(temp.substring(temp.length()-1,temp.length()));
                                        }else {
                                            temp2=Integer.parseInt(temp);
                                        }
                                        T1[j]=temp2+"";

                                        if("1".equals(Tjson.getString("status")))
                                        {
                                            // x is the index j of the value in its array, so
                                            // series line up by position, not by date.
                                            values1.add(new Entry(j, Float.parseFloat(T2.getString("value"))));

                                            float chart2=Float.parseFloat(T2.getString("value"));
                                            if(chart2>=point) {
                                                if(chart2<100000&&chart2>=10000){
                                                    point=chart2+10000;
                                                }else if(chart2<10000&&chart2>=1000){
                                                    point=chart2+1000;
                                                }else if(chart2<1000&&chart2>=100){
                                                    point=chart2+100;
                                                }else if(chart2<100&&chart2>=10){
                                                    point=chart2+10;
                                                }else if(chart2<10){
                                                    point=10;
                                                } else{
                                                    point=chart2+100000;
                                                }
                                            }
                                        }
                                    }//结束第二层循环
                                    // Only charted items add a series, and pointValues and
                                    // pointValuesT receive the same list object.
                                    if("1".equals(Tjson.getString("status")))
                                    {
                                        // chart1 takes this response's running ceiling, so a
                                        // ceiling from an earlier result does not stay.
                                        chart1=point;
                                        pointValues.add(values1);
                                        pointValuesT.add(values1);
                                    }
                                    contentList.add(str);
                                }//内容列表
                                // After each new response every series starts checked.
                                flags=new boolean[names2T.size()];
                                for(int k=0;k<flags.length;k++){
                                    flags[k]=true;
                                }

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // initChart reads pointValues.get(0), so drawing happens
                                        // only with at least one charted series; otherwise the
                                        // chart is cleared.
                                        if(pointValues.size()>0){
                                        initData();
                                        initChart();
                                        initChart();
                                        // Each successful response flips the view mode as a tap on
                                        // iv1 would: from windowed it fits the whole range, from
                                        // fitted it returns to the windowed view.
                                        if(f1==0){
                                            f1=1;
                                            iv1.setImageResource(R.mipmap.month);
                                            if(pointValues.get(0).size()>0){
                                                mLineChart.getViewPortHandler().refresh(matrix,mLineChart,false);
                                                mLineChart.fitScreen();//将图表适应屏幕大小并停止所有正在进行的计算和动画。
                                            }
                                        }else {
                                            f1=0;
                                            iv1.setImageResource(R.mipmap.seven_day);
                                            initChart();
                                        }
                                        }else {
                                            mLineChart.clear();
                                        }

                                        // A fresh adapter is built for each response and handed to
                                        // the panel layout.
                                        adapter = new PanelAdapter(EventInfoActivity.this, pl_root, lv_content) {
                                            @Override
                                            protected BaseAdapter getContentAdapter() {
                                                return null;
                                            }
                                        };
                                        adapter.setSwipeRefreshEnabled(false); // 是否支持下拉刷新
                                        // Rows are dates and columns are all item names; cells
                                        // come from contentList in the same item order as names.
                                        adapter.setRowDataList(dates);// 日期
                                        adapter.setTitle("日期");
                                        adapter.setColumnDataList(names);// item的名称
                                        adapter.setContentDataList(contentList);// 内容项的数据
                                        adapter.setItemWidthList(itemWidthList);//	item的宽度集合
                                        adapter.setItemHeight(40);
                                        adapter.setColumnColor("#e5e5e5");
                                        adapter.setRowColor("#e5e5e5");
                                        adapter.setTitleWidth(80);
                                        pl_root.setAdapter(adapter);
                                    }
                                });
                            }else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast("没有查询到数据");
                                    }
                                });}
                        } else if(resultCode.equals("203")){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Logout(EventInfoActivity.this);
                                }
                            });
                        }else {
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
                    // A network failure shows the same toast as the first request and leaves the
                    // chart and table as they were.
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

    }

    /**
     * Day count of a yyyyMMdd string, so two of them differ by their day gap.
     */
    private double toDays(String yyyyMMdd) {
        SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Parsing in UTC makes every midnight an exact multiple of a day in milliseconds, so no
        // daylight-saving hour shifts the division.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // Milliseconds since the epoch divided by 86400000 gives whole days.
            return sdf.parse(yyyyMMdd).getTime()/86400000L;
        } catch (ParseException e) {
            // A parse failure leaves as an unchecked exception, so callers need no throws clause.
            throw new NumberFormatException(yyyyMMdd);
        }
    }

    //***弹框****
    private void showPopWindow() {
        // This inflated layout is never shown; it only serves as the parent argument to
        // showAtLocation, which places the popup at the right edge.
        View rootView = LayoutInflater.from(this).inflate(R.layout.popwindow_select_layout, null);
        popupWindow.showAtLocation(rootView, Gravity.RIGHT, 0, 0);
    }
    /**
     * Builds a new popup and restores its selection from editStatus[0]. Option taps change
     * define_type at once; only the update button sends requests.
     */
    private void initPopupWindow() {
        contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_select_layout, null, false);
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A background drawable with focusable and outside-touchable set lets a touch outside the
        // popup close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.MyPopWindowAnim);
        RelativeLayout rl1 = (RelativeLayout)contentView.findViewById(R.id.Rl1);
        RelativeLayout rl3 = (RelativeLayout)contentView.findViewById(R.id.Rl3);
        RelativeLayout rl4 = (RelativeLayout)contentView.findViewById(R.id.Rl4);
        RelativeLayout rl1_2 = (RelativeLayout)contentView.findViewById(R.id.Rl1_2);
        RelativeLayout rl2_2 = (RelativeLayout)contentView.findViewById(R.id.Rl2_2);
        RelativeLayout rl1_3 = (RelativeLayout)contentView.findViewById(R.id.Rl1_3);
        RelativeLayout rl2_3 = (RelativeLayout)contentView.findViewById(R.id.Rl2_3);

        // These rows of the layout are hidden on this screen.
        rl1_2.setVisibility(View.GONE);
        rl2_2.setVisibility(View.GONE);
        rl1_3.setVisibility(View.GONE);
        rl2_3.setVisibility(View.GONE);
        rl1.setVisibility(View.GONE);
        rl3.setVisibility(View.GONE);
        rl4.setVisibility(View.GONE);

        final TextView closeView = (TextView) contentView.findViewById(R.id.close);
        final TextView clearView = (TextView) contentView.findViewById(R.id.clear);
        final TextView updateView = (TextView) contentView.findViewById(R.id.update);
        final TextView today = (TextView) contentView.findViewById(R.id.today);
        final TextView yestoday = (TextView) contentView.findViewById(R.id.yestoday);
        final TextView month = (TextView) contentView.findViewById(R.id.month);
        final TextView total = (TextView) contentView.findViewById(R.id.total);
        final TextView byus = (TextView) contentView.findViewById(R.id.byus);
        final TextView lastmonth = (TextView) contentView.findViewById(R.id.lastmonth);

        final RelativeLayout Rl_time = (RelativeLayout) contentView.findViewById(R.id.Rl_time);
        final LinearLayout timeLayout1=(LinearLayout) contentView.findViewById(R.id.Li_time1);
        final LinearLayout timeLayout2=(LinearLayout) contentView.findViewById(R.id.Li_time2);

        final TextView start = (TextView) contentView.findViewById(R.id.start);
        final TextView end = (TextView) contentView.findViewById(R.id.end);

        // Code 0 is handled like 1, and the slot is then set to 1.
        if("1".equals(editStatus[0])||"0".equals(editStatus[0])){
            Rl_time.setVisibility(View.GONE);
            today.setSelected(true);
            yestoday.setSelected(false);
            month.setSelected(false);
            total.setSelected(false);
            byus.setSelected(false);
            lastmonth.setSelected(false);
            editStatus[0]="1";
        }else if("2".equals(editStatus[0])){
            Rl_time.setVisibility(View.GONE);
            today.setSelected(false);
            yestoday.setSelected(true);
            month.setSelected(false);
            total.setSelected(false);
            byus.setSelected(false);
            lastmonth.setSelected(false);
            editStatus[0]="2";
        }else if("3".equals(editStatus[0])){
            Rl_time.setVisibility(View.GONE);
            today.setSelected(false);
            yestoday.setSelected(false);
            month.setSelected(true);
            total.setSelected(false);
            byus.setSelected(false);
            lastmonth.setSelected(false);
            editStatus[0]="3";
        }else if("5".equals(editStatus[0])){
            Rl_time.setVisibility(View.GONE);
            today.setSelected(false);
            yestoday.setSelected(false);
            month.setSelected(false);
            total.setSelected(true);
            byus.setSelected(false);
            lastmonth.setSelected(false);
            editStatus[0]="5";
        }else if("6".equals(editStatus[0])){
            Rl_time.setVisibility(View.VISIBLE);
            today.setSelected(false);
            yestoday.setSelected(false);
            month.setSelected(false);
            total.setSelected(false);
            byus.setSelected(true);
            lastmonth.setSelected(false);
            // One format for the label text and one for the request key.
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
            String time=sdf.format(new Date());
            SimpleDateFormat sdf2=new SimpleDateFormat("yyyyMMdd");
            String time2=sdf2.format(new Date());
            if(!"0".equals(editStatus[2])){
                start.setText(editStatus[4]);
                start_time=editStatus[2];
            }else {
                start.setText("起始时间:"+time);
                start_time=time2;
            }
            if(!"0".equals(editStatus[3])){
                end.setText(editStatus[5]);
                end_time=editStatus[3];
            }else {
                end.setText("截止时间:"+time);
                end_time=time2;
            }
            editStatus[0]="6";
        }else if("4".equals(editStatus[0])){
            Rl_time.setVisibility(View.GONE);
            today.setSelected(false);
            yestoday.setSelected(false);
            month.setSelected(false);
            total.setSelected(false);
            byus.setSelected(false);
            lastmonth.setSelected(true);
            editStatus[0]="4";
        }
        // Opening the popup already sets define_type from the restored option, even if it is
        // closed without updating.
        define_type=editStatus[0];

        //单选框
        today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Rl_time.setVisibility(View.GONE);
                today.setSelected(true);
                yestoday.setSelected(false);
                month.setSelected(false);
                total.setSelected(false);
                byus.setSelected(false);
                lastmonth.setSelected(false);
                define_type="1";
                editStatus[0]="1";}});
        yestoday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Rl_time.setVisibility(View.GONE);
                today.setSelected(false);
                yestoday.setSelected(true);
                month.setSelected(false);
                total.setSelected(false);
                byus.setSelected(false);
                lastmonth.setSelected(false);
                define_type="2";
                editStatus[0]="2";}});
        month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Rl_time.setVisibility(View.GONE);
                today.setSelected(false);
                yestoday.setSelected(false);
                month.setSelected(true);
                total.setSelected(false);
                byus.setSelected(false);
                lastmonth.setSelected(false);
                define_type="3";
                editStatus[0]="3";}});
        total.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Rl_time.setVisibility(View.GONE);
                today.setSelected(false);
                yestoday.setSelected(false);
                month.setSelected(false);
                total.setSelected(true);
                byus.setSelected(false);
                lastmonth.setSelected(false);
                define_type="5";
                editStatus[0]="5";}});
        // The custom option sets define_type to 6 but leaves editStatus[0] alone; update writes 6
        // there when the date row is visible.
        byus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Rl_time.setVisibility(View.VISIBLE);
                today.setSelected(false);
                yestoday.setSelected(false);
                month.setSelected(false);
                total.setSelected(false);
                byus.setSelected(true);
                lastmonth.setSelected(false);
                SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
                String time=sdf.format(new Date());
                SimpleDateFormat sdf2=new SimpleDateFormat("yyyyMMdd");
                String time2=sdf2.format(new Date());
                if(!"0".equals(editStatus[2])){
                    start.setText(editStatus[4]);
                    start_time=editStatus[2];
                }else {
                    start.setText("起始时间:"+time);
                    start_time=time2;
                }
                if(!"0".equals(editStatus[3])){
                    end.setText(editStatus[5]);
                    end_time=editStatus[3];
                }else {
                    end.setText("截止时间:"+time);
                    end_time=time2;
                }
                define_type="6";
            }});
        // The view named lastmonth selects code 4.
        lastmonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Rl_time.setVisibility(View.GONE);
                today.setSelected(false);
                yestoday.setSelected(false);
                month.setSelected(false);
                total.setSelected(false);
                byus.setSelected(false);
                lastmonth.setSelected(true);
                define_type="4";
                editStatus[0]="4";
            }
        });

        // The start row opens a picker with flag 1, which writes start_time and the start label;
        // any other flag writes the end. Both pickers open at the date held in calendar, which is
        // set when the activity is created.
        timeLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(EventInfoActivity.this, 0, start,calendar,"1");
            }
        });
        timeLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(EventInfoActivity.this, 0, end,calendar,"2");
            }
        });

        //关闭
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        //清空
        clearView.setOnClickListener(new View.OnClickListener() {
            // Returns the popup to the default total option and wipes the saved range slots;
            // start_time and end_time keep their values.
            @Override
            public void onClick(View view) {
                today.setSelected(false);
                yestoday.setSelected(false);
                month.setSelected(false);
                total.setSelected(true);
                byus.setSelected(false);
                lastmonth.setSelected(false);
                Rl_time.setVisibility(View.GONE);
                define_type="5";
                start.setText("");
                end.setText("");
                editStatus[0]="5";editStatus[1]="0";editStatus[2]="0";editStatus[3]="0";editStatus[4]="0";editStatus[5]="0";
            }
        });
        //更新
        updateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible date row marks the custom option; its keys and label text are saved so
                // the next opening restores them.
                if(Rl_time.getVisibility()==View.VISIBLE) {
                    editStatus[0]="6";
                    editStatus[2]=start_time;
                    editStatus[3]=end_time;
                    editStatus[4]=start.getText().toString().trim();
                    editStatus[5]=end.getText().toString().trim();
                }
                // Sends with the current define_type and range, then closes the popup.
                sendFirstRequest();//显示数据
                sendSecondRequest();
                popupWindow.dismiss();
            }
        });
    }
    //*****时间选择器*****
    public void showDatePickerDialog(Activity activity, int themeResId, final TextView tv, Calendar calendar, final String flag) {
        // 直接创建一个DatePickerDialog对话框实例，并将它显示出来
        new DatePickerDialog(activity,themeResId,new DatePickerDialog.OnDateSetListener() {
            // 绑定监听器
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
                // 根据flag写入起始或截止时间
                if("1".equals(flag)){
                    // monthOfYear is 0-based, so 1 is added, and values under 10 are padded by
                    // hand: month index 2 and day 7 give the label ending -03-07 and a key ending
                    // in 0307.
                    if((monthOfYear+1)<10){
                        if(dayOfMonth<10)
                        {
                            tv.setText("起始时间:" + year + "-0" + (monthOfYear + 1)+"-0" +dayOfMonth);
                            start_time=year+"0"+(monthOfYear + 1)+"0"+dayOfMonth;
                        }else{
                            tv.setText("起始时间:" + year + "-0" + (monthOfYear + 1)+"-"+dayOfMonth);
                            start_time=year+"0"+(monthOfYear + 1)+dayOfMonth;
                        }

                    }else {
                        if(dayOfMonth<10)
                        {
                            tv.setText("起始时间:" + year + "-" + (monthOfYear + 1)+"-0" +dayOfMonth);
                            // Months 10 to 12 need no month pad; only the day may need one.
                            start_time=""+year+(monthOfYear + 1)+"0"+dayOfMonth;
                        }else{
                            tv.setText("起始时间:" + year + "-" + (monthOfYear + 1)+"-"+dayOfMonth);
                            start_time=""+year+(monthOfYear + 1)+dayOfMonth;
                        }
                    }
                }else {
                    // The end key and label use the same padding rules.
                    if((monthOfYear+1)<10){
                        if(dayOfMonth<10)
                        {
                            tv.setText("截止时间:" + year + "-0" + (monthOfYear + 1)+"-0" +dayOfMonth);
                            end_time=year+"0"+(monthOfYear + 1)+"0"+dayOfMonth;
                        }else{
                            tv.setText("截止时间:" + year + "-0" + (monthOfYear + 1)+"-"+dayOfMonth);
                            end_time=year+"0"+(monthOfYear + 1)+dayOfMonth;
                        }

                    }else {
                        if(dayOfMonth<10)
                        {
                            tv.setText("截止时间:" + year + "-" + (monthOfYear + 1)+"-0" +dayOfMonth);
                            end_time=""+year+(monthOfYear + 1)+"0"+dayOfMonth;
                        }else{
                            tv.setText("截止时间:" + year + "-" + (monthOfYear + 1)+"-"+dayOfMonth);
                            end_time=""+year+(monthOfYear + 1)+dayOfMonth;
                        }
                    }
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH)).show();//默认选中传入日历的日期
    }

    //返回
    public void finishAc(View view) {
        // Closes with the left-slide animation; overridePendingTransition right after finish
        // applies it to this exit.
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
