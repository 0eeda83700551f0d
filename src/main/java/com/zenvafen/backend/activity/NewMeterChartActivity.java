/*
 * Shows a community's monthly figures as two charts: a line chart of order count, money received
 * and power used, and a bar chart of usage rate. On creation the activity reads the community id
 * from its intent and posts it, with a stored secret, to the community-profit endpoint. The
 * network callback parses the JSON reply. It fills the entry lists, the month labels and the two
 * y-axis maxima held in fields, then posts to the UI thread. There each chart gets its data first,
 * and its axes and formatters are set up after that. Result code 203 logs the user out, and any
 * other non-200 code shows the server message.
 */
package com.zenvafen.backend.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.utils.NetUtils;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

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

public class NewMeterChartActivity extends BaseActivity {
    private TextView mTitle;
    private LineChart mLineChart;
    /**
     * Holds the bar chart with id chart2, which shows usage rate by month.
     */
    private BarChart mLinechart2;

    /**
     * Order count per month; each entry's x is its index in the orderreate array.
     */
    private ArrayList<Entry> pointValues1;
    /**
     * Money received per month, indexed the same way as pointValues1.
     */
    private ArrayList<Entry> pointValues2;
    /**
     * Power used per month, indexed the same way as pointValues1.
     */
    private ArrayList<Entry> pointValues3;
    /**
     * Usage rate per month as bars; x is the index in the use array.
     */
    private ArrayList<BarEntry> pointValues4;
    /**
     * Community id from the intent, sent as community_id.
     */
    private String Cid = "";
    /**
     * Top of the line chart's left axis. It starts at 0 and is only raised while the reply is
     * parsed.
     */
    private float chart1 = 0;
    /**
     * Top of the bar chart's left axis. It is only raised while the rate rows are parsed.
     */
    private float chart2 = 0;
    /**
     * X-axis labels for the line chart, one per orderreate row: the row's month text followed by
     * 月, at the same index as the entry.
     */
    private String[] orderMonthLabels;
    /**
     * X-axis labels for the bar chart, one per use row, built the same way.
     */
    private String[] usageMonthLabels;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_meter_chart);
        // Must come after setContentView, because initView looks up the title and both charts in
        // this layout.
        initView();
    }

    private void initView() {
        // Read from the "Cid" extra; getStringExtra gives null when the extra is absent.
        Cid = getIntent().getStringExtra("Cid");
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("社区收益");
        mLineChart = (LineChart) findViewById(R.id.chart);
        mLinechart2 = (BarChart) findViewById(R.id.chart2);
        // The request starts as soon as the views are found. Both charts stay empty until a 200
        // reply with rows comes back.
        sendChargeRecordRequest();
    }

    private void sendChargeRecordRequest() {
        showLoadingDialog("正在查询,请稍后...");
        // A sorted map, so its keys iterate as community_id and then secret. ConcurrentSkipListMap
        // throws NullPointerException for null values, so the stored secret and Cid must both be
        // non-null before the puts.
        Map<String, String> map = new ConcurrentSkipListMap<>();
        String secret = getStringSharePreferences("settings", "md5");
        map.put("secret", secret);
        map.put("community_id", Cid);
        //请求接口
        if (("false").equals(Constants.getCommunityProfit())) {
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getCommunityProfit();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // An OkHttp body can be read only once, so its text is kept in json for both the
                // log line and the parse.
                String json = response.body().string();
                Log.i("code30", json + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // A missing result_code or msg key throws JSONException, which the catch below
                    // handles.
                    String result_code = jsonObject.getString("result_code");
                    final String msg = jsonObject.getString("msg");
                    if (("200").equals(result_code)) {
                        // getString turns any value into text, so data parses here whether it
                        // arrives as a nested object or as a JSON-encoded string.
                        JSONObject Data = new JSONObject(jsonObject.getString("data"));
                        JSONArray orderreate = Data.getJSONArray("orderreate");
                        JSONArray use = Data.getJSONArray("use");
                        // The charts are built when either array has rows. Only when both are
                        // empty does the no-data toast appear instead.
                        if (orderreate.length() > 0 || use.length() > 0) {

                            pointValues1 = new ArrayList<Entry>();
                            pointValues2 = new ArrayList<Entry>();
                            pointValues3 = new ArrayList<Entry>();
                            pointValues4 = new ArrayList<BarEntry>();

                            // Sized to the array so that label index i matches entry x = i.
                            orderMonthLabels = new String[orderreate.length()];
                            for (int i = 0; i < orderreate.length(); i++) {
                                JSONObject jsonObject1 = (JSONObject) orderreate.get(i);

                                // Each value's text is parsed with parseFloat. Non-numeric text
                                // throws NumberFormatException, which the JSONException handler
                                // does not catch.
                                pointValues1.add(new Entry(i, Float.parseFloat(jsonObject1.getString("ordernum"))));
                                pointValues2.add(new Entry(i, Float.parseFloat(jsonObject1.getString("money_all"))));
                                pointValues3.add(new Entry(i, Float.parseFloat(jsonObject1.getString("kw"))));
                                orderMonthLabels[i] = jsonObject1.getString("month") + "月";
                                //计算chart1 y轴最大值
                                float ordernum = Float.parseFloat(jsonObject1.getString("ordernum"));
                                float kw = Float.parseFloat(jsonObject1.getString("kw"));
                                float money = Float.parseFloat(jsonObject1.getString("money_all"));
                                // axisTop rounds up to the next step of the leading power of ten:
                                // money 3456 gives 4000, which becomes chart1 if it is higher.
                                if (axisTop(money) > chart1) {
                                    chart1 = axisTop(money);
                                }
                                // money_all is applied above, and the larger of ordernum and kw
                                // for each month feeds chart1 below. chart1 is only ever
                                // raised, so after the loop it is the largest bound over all
                                // months.
                                if (ordernum >= kw) {
                                    // Each branch takes the first character of the number's text
                                    // as its leading digit and adds one unit of that decade. For
                                    // example, ordernum "2345" gives "2"+"000" = 2000, plus 1000 =
                                    // 3000.
                                    if (ordernum < 100000 && ordernum >= 10000) {
                                        if (Float.parseFloat(jsonObject1.getString("ordernum").substring(0, 1) + "0000") + 10000 > chart1) {
                                            chart1 = Float.parseFloat(jsonObject1.getString("ordernum").substring(0, 1) + "0000") + 10000;
                                        }
                                    } else if (ordernum < 10000 && ordernum >= 1000) {
                                        if (Float.parseFloat(jsonObject1.getString("ordernum").substring(0, 1) + "000") + 1000 > chart1) {
                                            chart1 = Float.parseFloat(jsonObject1.getString("ordernum").substring(0, 1) + "000") + 1000;
                                        }
                                    } else if (ordernum < 1000 && ordernum >= 100) {
                                        if (Float.parseFloat(jsonObject1.getString("ordernum").substring(0, 1) + "00") + 100 > chart1) {
                                            chart1 = Float.parseFloat(jsonObject1.getString("ordernum").substring(0, 1) + "00") + 100;
                                        }
                                    } else if (ordernum < 100 && ordernum >= 10) {
                                        if (Float.parseFloat(jsonObject1.getString("ordernum").substring(0, 1) + "0") + 10 > chart1) {
                                            chart1 = Float.parseFloat(jsonObject1.getString("ordernum").substring(0, 1) + "0") + 10;
                                        }
                                    } else if (ordernum < 10) {
                                        // Counts below 10 give an upper bound of at least 10.
                                        if (10 > chart1) {
                                            chart1 = 10;
                                        }
                                    } else {
                                        // Counts of 100000 and up use the same rule: "250000"
                                        // gives 200000 + 100000 = 300000.
                                        if (Float.parseFloat(jsonObject1.getString("ordernum").substring(0, 1) + "00000") + 100000 > chart1) {
                                            chart1 = Float.parseFloat(jsonObject1.getString("ordernum").substring(0, 1) + "00000") + 100000;
                                        }
                                    }
                                } else {
                                    // Same rounding as for ordernum, applied to kw's text. For
                                    // example, kw "56.7" falls in the 10–99 band and gives "5"+"0"
                                    // = 50, plus 10 = 60.
                                    if (kw < 100000 && kw >= 10000) {
                                        if (Float.parseFloat(jsonObject1.getString("kw").substring(0, 1) + "0000") + 10000 > chart1) {
                                            chart1 = Float.parseFloat(jsonObject1.getString("kw").substring(0, 1) + "0000") + 10000;
                                        }
                                    } else if (kw < 10000 && kw >= 1000) {
                                        if (Float.parseFloat(jsonObject1.getString("kw").substring(0, 1) + "000") + 1000 > chart1) {
                                            chart1 = Float.parseFloat(jsonObject1.getString("kw").substring(0, 1) + "000") + 1000;
                                        }
                                    } else if (kw < 1000 && kw >= 100) {
                                        if (Float.parseFloat(jsonObject1.getString("kw").substring(0, 1) + "00") + 100 > chart1) {
                                            chart1 = Float.parseFloat(jsonObject1.getString("kw").substring(0, 1) + "00") + 100;
                                        }
                                    } else if (kw < 100 && kw >= 10) {
                                        if (Float.parseFloat(jsonObject1.getString("kw").substring(0, 1) + "0") + 10 > chart1) {
                                            chart1 = Float.parseFloat(jsonObject1.getString("kw").substring(0, 1) + "0") + 10;
                                        }
                                    } else if (kw < 10) {
                                        if (10 > chart1) {
                                            chart1 = 10;
                                        }
                                    } else {
                                        if (Float.parseFloat(jsonObject1.getString("kw").substring(0, 1) + "00000") + 100000 > chart1) {
                                            chart1 = Float.parseFloat(jsonObject1.getString("kw").substring(0, 1) + "00000") + 100000;
                                        }
                                    }
                                }
                            }

                            usageMonthLabels = new String[use.length()];
                            for (int i = 0; i < use.length(); i++) {
                                JSONObject jsonObject2 = (JSONObject) use.get(i);
                                // The bar height is the rate parsed from its text, so any
                                // fractional part is kept in the bar.
                                pointValues4.add(new BarEntry(i, Float.parseFloat(jsonObject2.getString("rate"))));
                                usageMonthLabels[i] = jsonObject2.getString("month") + "月";
                                //计算chart2 y轴最大值
                                if (jsonObject2.getInt("rate") >= 100) {
                                    if (jsonObject2.getInt("rate") >= 1000) {
                                        // Four or more digits: "1234" gives "123"+"0" = 1230, plus
                                        // 100 = 1330.
                                        if (Integer.parseInt(jsonObject2.getString("rate").substring(0, 3) + "0") + 100 > chart2) {
                                            chart2 = Integer.parseInt(jsonObject2.getString("rate").substring(0, 3) + "0") + 100;
                                        }
                                    } else {
                                        // Three digits: "256" gives "25"+"0" = 250, plus 20 = 270.
                                        // A rate of exactly 100 gives 120.
                                        if (Integer.parseInt(jsonObject2.getString("rate").substring(0, 2) + "0") + 20 > chart2) {
                                            chart2 = Integer.parseInt(jsonObject2.getString("rate").substring(0, 2) + "0") + 20;
                                        }
                                    }
                                } else {
                                    if (jsonObject2.getInt("rate") > 10) {
                                        // Rates 11 to 99: "47" gives "4"+"0" = 40, plus 10 = 50.
                                        if (Integer.parseInt(jsonObject2.getString("rate").substring(0, 1) + "0") + 10 > chart2) {
                                            chart2 = Integer.parseInt(jsonObject2.getString("rate").substring(0, 1) + "0") + 10;
                                        }
                                    } else {
                                        if (15 > chart2) {
                                            // Rates of 10 or less, including exactly 10, give a
                                            // bound of at least 15.
                                            chart2 = 15;
                                        }
                                    }
                                }
                            }
                            // All lists, labels and bounds are filled before this is posted. Each
                            // init method sets a chart's data before the matching chart method
                            // reads the list sizes, labels and bounds.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    initData();
                                    initChart();
                                    initData2();
                                    initChart2();
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Reached only when both orderreate and use are empty.
                                    showToast("没有查询到数据");
                                }
                            });
                        }
                    } else if (("203").equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Result code 203 sends the user through Logout from this
                                // activity.
                                Logout(NewMeterChartActivity.this);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Any other code shows the server's msg text.
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A malformed reply only prints the stack trace. The dialog is already closed,
                    // and no toast or chart appears.
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                // On a network failure the dialog is closed and the user is asked to connect.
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
     * Configures the line chart after initData has attached its data. It reads pointValues1's
     * size, orderMonthLabels and chart1.
     */
    private void initChart() {
        Description description = new Description();
        // An empty description text keeps the chart's corner description from showing anything.
        final String desc = "";
        description.setText(desc);
        mLineChart.setDescription(description);
        mLineChart.setNoDataText("没有数据喔~~");
        //设置是否有边框线
        mLineChart.setDrawBorders(false);
        //设置边框颜色
        mLineChart.setBorderColor(Color.GRAY);
        //设置边框宽度
        mLineChart.setBorderWidth(1);
        //设置是否触摸图标
        mLineChart.setTouchEnabled(true);
        //设置是否可以拖动
        mLineChart.setDragEnabled(true);
        //设置是否可以缩放
        mLineChart.setScaleEnabled(false);
        //设置是否可以双击缩放
        mLineChart.setDoubleTapToZoomEnabled(false);
        //设置动画
        mLineChart.animateXY(1000, 1000);
        //设置x轴当前可见范围
        mLineChart.setVisibleXRange(0, pointValues1.size() - 1);
        //设置x轴移动到的位置
        mLineChart.moveViewToX(0);
        //得到当前的图例
        Legend legend = mLineChart.getLegend();
        //设置图例位置
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        // The legend sits at the bottom left, in a horizontal row that wraps when the three series
        // names don't fit.
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        //设置图例类型
        legend.setForm(Legend.LegendForm.LINE);
        //设置是否自动换行
        legend.setWordWrapEnabled(true);
        //得到x轴
        XAxis xAxis = mLineChart.getXAxis();
        //设置是否可用
        xAxis.setEnabled(true);
        //设置坐标轴
        xAxis.setDrawAxisLine(true);
        //设置网格线
        xAxis.setDrawGridLines(false);
        //设置是否显示标签
        xAxis.setDrawLabels(true);
        //设置坐标轴位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //设置x轴最小值
        xAxis.setAxisMinimum(0);
        //设置x轴最大值
        xAxis.setAxisMaximum(pointValues1.size() - 1);
        //设置最小间隔
        xAxis.setGranularity(1f);
        //放置的label数目
        xAxis.setLabelCount(pointValues1.size() + 1, false);
        // With min 0, max size-1 and granularity 1, the axis puts one label at each month index.
        // Three rows give x 0, 1 and 2, labelled with orderMonthLabels[0] to [2].
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Positions outside the label array get no text.
                if (value >= orderMonthLabels.length || value < 0) {
                    return null;
                }
                String strings = "";
                strings = strings + orderMonthLabels[(int) value % orderMonthLabels.length];
                // The cast truncates the x value to pick the label, so 1.0 shows
                // orderMonthLabels[1].
                return orderMonthLabels[(int) value] + "";
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });
        //得到左边y轴
        YAxis axisLeft = mLineChart.getAxisLeft();
        // The left axis runs from 0 to chart1. Four labels are requested without forcing, so the
        // library picks the steps.
        axisLeft.setEnabled(true);
        //设置最小值
        axisLeft.setAxisMinimum(0f);
        //设置最大值
        axisLeft.setAxisMaximum(chart1);
        axisLeft.setDrawLabels(true);
        axisLeft.setGranularity(1f);
        axisLeft.setLabelCount(4, false);
        axisLeft.enableGridDashedLine(10, 10, 0);
        // Base offsets in pixels are left 65, top 60, right 55 and bottom 100. The label formatter
        // below widens the left side to 80 for long labels, and nothing in it sets 65 back.
        mLineChart.setViewPortOffsets(65, 60, 55, 100);
        // Turns axis values into short labels: "k" marks thousands and "w" marks ten-thousands,
        // both taken from the first two characters of the float's text.
        axisLeft.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                String numString = "";
                if (0 == value) {
                    // Zero is labelled "0" directly, with no formatting.
                    return "0";
                } else if (value < 1000000 && value >= 100000) {
                    // The float's text is used: 250000 becomes "250000.0", and its first two
                    // characters give "25w", that is 25 ten-thousands.
                    numString = (value + "").substring(0, 2);
                    mLineChart.setViewPortOffsets(80, 60, 55, 100);
                    return numString + "w";
                } else if (value < 100000 && value >= 10000) {
                    // For example, 25000 gives "25" and then "2.5w", which needs the wider offset;
                    // 20000 gives "20" and then just "2w".
                    numString = (value + "").substring(0, 2);
                    //可以整除不加小数点第二位
                    if (numString.endsWith("0")) {
                        numString = numString.substring(0, 1) + "";
                    } else {
                        numString = numString.substring(0, 1) + "." + numString.substring(1, 2);
                        mLineChart.setViewPortOffsets(80, 60, 55, 100);
                    }
                    return numString + "w";
                } else if (value < 10000 && value >= 1000) {
                    // For example, 1500 gives "15" and then "1.5k"; 3000 gives "30" and then "3k".
                    numString = (value + "").substring(0, 2);
                    //可以整除不加小数点第二位
                    if (numString.endsWith("0")) {
                        numString = numString.substring(0, 1) + "";
                    } else {
                        numString = numString.substring(0, 1) + "." + numString.substring(1, 2);
                        mLineChart.setViewPortOffsets(80, 60, 55, 100);
                    }
                    return numString + "k";
                } else if (value < 1000 && value >= 100) {
                    // DecimalFormat("###") prints a whole number with no grouping and rounds any
                    // fraction. Three-digit labels need the wider left offset.
                    numString = new DecimalFormat("###").format(value);
                    mLineChart.setViewPortOffsets(80, 60, 55, 100);
                    return numString;
                } else if (value < 100 && value >= 10) {
                    // Two-digit labels fit within the base offset of 65.
                    numString = new DecimalFormat("###").format(value);
                    return numString;
                } else if (value < 10) {
                    numString = new DecimalFormat("###").format(value);
                    return numString;
                } else {
                    numString = (value + "").substring(0, 2);
                    //可以整除不加小数点第二位
                    if (numString.endsWith("0")) {
                        numString = numString.substring(0, 1) + "";
                    } else {
                        numString = numString.substring(0, 1) + "." + numString.substring(1, 2);
                        mLineChart.setViewPortOffsets(80, 60, 55, 100);
                    }
                    return numString + "w";
                }
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });
        // Only the left axis shows values, so the right one is turned off.
        YAxis axisRight = mLineChart.getAxisRight();
        axisRight.setEnabled(false);
    }

    /**
     * Builds the three line series from the parsed order lists, each with its own colour and
     * legend name. It must run before initChart.
     */
    private void initData() {
        //描述显示的数据
        String info1 = "订单数（个）";
        String info2 = "实收金额（元）";
        String info3 = "耗电量（度）";
        //描述曲线显示的数据
        LineDataSet lineDataSet1 = new LineDataSet(pointValues1, info1);
        lineDataSet1.setColor(Color.rgb(33, 203, 190));  // 折线的颜色
        lineDataSet1.setCircleColor(Color.rgb(33, 203, 190));  // 折线圆点的颜色
        lineDataSet1.setLineWidth(1f);
        lineDataSet1.setDrawCircles(true);  //  是否为绘制圆点
        lineDataSet1.setMode(LineDataSet.Mode.LINEAR);  // 设置模式为 直线
        lineDataSet1.setDrawValues(true);  // 是否展示每一个点上的值

        LineDataSet lineDataSet2 = new LineDataSet(pointValues2, info2);
        lineDataSet2.setColor(Color.rgb(255, 91, 138));  // 折线的颜色
        lineDataSet2.setCircleColor(Color.rgb(255, 91, 138));  // 折线圆点的颜色
        lineDataSet2.setLineWidth(1f);
        lineDataSet2.setDrawCircles(true);
        lineDataSet2.setMode(LineDataSet.Mode.LINEAR);
        lineDataSet2.setDrawValues(true);

        LineDataSet lineDataSet3 = new LineDataSet(pointValues3, info3);
        lineDataSet3.setColor(Color.rgb(51, 105, 231));  // 折线的颜色
        lineDataSet3.setCircleColor(Color.rgb(51, 105, 231));  // 折线圆点的颜色
        lineDataSet3.setLineWidth(1f);
        lineDataSet3.setDrawCircles(true);
        lineDataSet3.setMode(LineDataSet.Mode.LINEAR);
        lineDataSet3.setDrawValues(true);

        // The series go into the chart in this order: order count, money received, power used.
        List<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(lineDataSet1); // 添加数据
        dataSets.add(lineDataSet2); // 添加数据
        dataSets.add(lineDataSet3); // 添加数据
        // All three series share the single left axis, whose top is chart1.
        LineData lineData = new LineData(dataSets);
        //给图表设置数据
        mLineChart.setData(lineData);
    }

    /**
     * Configures the bar chart after initData2 has attached its data. Unlike the line chart, the x
     * axis here gets no explicit min or max, and the visible range reaches pointValues4.size().
     */
    private void initChart2() {
        Description description = new Description();
        final String desc = "";
        description.setText(desc);
        mLinechart2.setDescription(description);
        mLinechart2.setNoDataText("没有数据喔~~");
        //设置是否有边框线
        mLinechart2.setDrawBorders(false);
        //设置边框颜色
        mLinechart2.setBorderColor(Color.GRAY);
        //设置边框宽度
        mLinechart2.setBorderWidth(1);
        //设置是否触摸图标
        mLinechart2.setTouchEnabled(true);
        //设置是否可以拖动
        mLinechart2.setDragEnabled(true);
        //设置是否可以缩放
        mLinechart2.setScaleEnabled(false);
        //设置是否可以双击缩放
        mLinechart2.setDoubleTapToZoomEnabled(false);
        //设置动画
        mLinechart2.animateXY(1000, 1000);
        //设置x轴当前可见范围
        mLinechart2.setVisibleXRange(0, pointValues4.size());
        //设置x轴移动到的位置
        mLinechart2.moveViewToX(0);
        //得到当前的图例
        Legend legend = mLinechart2.getLegend();
        // The legend shows the single usage-rate series at the bottom left.
        legend.setEnabled(true);
        //设置图例位置
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        //设置图例类型
        legend.setForm(Legend.LegendForm.LINE);
        //设置是否自动换行
        legend.setWordWrapEnabled(true);
        //得到x轴
        XAxis xAxis = mLinechart2.getXAxis();
        //设置是否可用
        xAxis.setEnabled(true);
        //设置坐标轴
        xAxis.setDrawAxisLine(true);
        //设置网格线
        xAxis.setDrawGridLines(false);
        //设置是否显示标签
        xAxis.setDrawLabels(true);
        //设置坐标轴位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //设置最小间隔
        xAxis.setGranularity(1f);
        //放置的label数目
        xAxis.setLabelCount(pointValues4.size() + 1, false);
        // Looks up the month label for each bar. The value is truncated to an index, and positions
        // outside usageMonthLabels get no text.
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (value >= usageMonthLabels.length || value < 0) {
                    return null;
                }
                return usageMonthLabels[(int) value] + "";
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });
        //得到左边y轴
        YAxis axisLeft = mLinechart2.getAxisLeft();
        // The left axis runs from 0 to chart2, with four unforced labels and dashed grid lines.
        axisLeft.setEnabled(true);
        //设置最小值
        axisLeft.setAxisMinimum(0f);
        //设置最大值
        axisLeft.setAxisMaximum(chart2);
        axisLeft.setDrawLabels(true);
        axisLeft.setGranularity(1f);
        axisLeft.setLabelCount(4, false);
        axisLeft.enableGridDashedLine(10, 10, 0);
        // Same base offsets as the line chart. The label formatter widens the left side to 80 once
        // any label above 100 is drawn.
        mLinechart2.setViewPortOffsets(65, 60, 55, 100);
        axisLeft.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Whole-number labels with no suffix. For example, 120 prints "120" and widens the
                // offset, while 100 itself keeps the base offset.
                String numString = new DecimalFormat("###").format(value);
                if (value > 100) {
                    mLinechart2.setViewPortOffsets(80, 60, 55, 100);
                }
                return numString;
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });
        // Only the left axis shows values, so the right one is turned off.
        YAxis axisRight = mLinechart2.getAxisRight();
        axisRight.setEnabled(false);
    }

    /**
     * Wraps the usage-rate entries in one bar series. It must run before initChart2.
     */
    private void initData2() {
        //描述显示的数据
        String info1 = "使用率（%）";

        //描述柱状图显示的数据
        BarDataSet lineDataSet1 = new BarDataSet(pointValues4, info1);
        lineDataSet1.setColor(Color.rgb(51, 105, 231));  // 柱的颜色
        lineDataSet1.setDrawValues(true);

        // The bar data holds this one series only.
        BarData barData = new BarData(lineDataSet1);
        //给图表设置数据
        mLinechart2.setData(barData);
    }

    /**
     * Takes a View so it can serve as a click handler; the argument is not used.
     */
    public void finishAc(View view) {
        this.finish();
        // Called right after finish, so these two animations replace the default transition for
        // this close.
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    /**
     * Rounds a value up to the next multiple of its leading power of ten. For example, 3456 has
     * step 1000 and floor(3.456) = 3, giving 4000; 70 gives 80; an exact 5000 still gives 6000.
     * Values below 10, including zero and negatives, return 10 before log10 is reached.
     */
    private static float axisTop(float value) {
        if (value < 10) {
            return 10;
        }
        // floor(log10(value)) is the digit count minus one, so value 3456 gives exponent 3 and a
        // step of 1000.
        float step = (float) Math.pow(10, (int) Math.floor(Math.log10(value)));
        return (float) Math.floor(value / step) * step + step;
    }
}
