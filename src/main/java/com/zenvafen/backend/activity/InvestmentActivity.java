/*
 * Shows a monthly investment-return list. onResume resets the month to the current one and
 * requests it. The month picker changes the month and requests again. Each request posts the
 * secret and the month as yyyyMM to the address from Constants.getIndex(). The rows in the reply
 * replace list, which MyAdapter reads directly. The custom label opens ModifyInvestmentActivity.
 * Coming back from it runs onResume, which reloads the current month.
 */
package com.zenvafen.backend.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.InvestmentEntity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.NetUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvestmentActivity extends BaseActivity {
	private TextView mtitle,time,Cname,custom;
	/**
	 * The month being queried, as yyyyMM, for example "202403" for March 2024. onResume and the
	 * picker write it, and sendGetListRequest reads it.
	 */
	private String date="";
	private ScrollListView  ListView;
	private MyAdapter myAdapter;
	/**
	 * Replaced as a whole, and only on the UI thread. MyAdapter reads this field on every call, so
	 * it always shows the list that was assigned last.
	 */
	private List<InvestmentEntity> list = new ArrayList<InvestmentEntity>();
	private List<String> year = new ArrayList<String>();
	private List<String> month = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_investment_activity);
		initView();
	}

	private void initView() {
		mtitle = (TextView) findViewById(R.id.title);
		mtitle.setText("投资回报");
		Cname = findViewById(R.id.Cname);
		time = findViewById(R.id.time);
		custom = findViewById(R.id.custom);
		ListView = findViewById(R.id.ListView);

		custom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On return, onResume runs and loads the current month again, which discards any
				// month picked earlier.
				openActivity(ModifyInvestmentActivity.class);
			}
		});

		time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPickerView();
			}
		});
		myAdapter = new MyAdapter();
		ListView.setAdapter(myAdapter);

	}

	@Override
	protected void onResume() {
		super.onResume();
		SimpleDateFormat df = new SimpleDateFormat("yyyyMM");
		SimpleDateFormat df1 = new SimpleDateFormat("yyyy年MM月");
		Calendar calendar = Calendar.getInstance();//日历对象
		calendar.add(Calendar.MONTH, 0);
		calendar.set(Calendar.DAY_OF_MONTH, 1);//设置为1号,当前日期既为本月第一天
		// Both formats use only the year and month. Cname shows the same month in readable form,
		// such as "2024年03月".
		date = df.format(calendar.getTime()).toString();
		Cname.setText(df1.format(calendar.getTime()).toString());
		// Runs on every resume, including the first start right after onCreate.
		sendGetListRequest();
	}

	private void sendGetListRequest() {
		// The same order as the permission check below: if the check fails, it must dismiss this
		// dialog.
		showLoadingDialog("正在查询,请稍后...");
		Map<String, String> map = new ConcurrentSkipListMap<>();
		map.put("secret", getStringSharePreferences("settings", "md5"));
		map.put("date", date);

		if ("false".equals(Constants.getIndex())) {
			showToast("没有该功能的权限！");
			dismissLoadingDialog();
			return;
		}

		// Any value other than "false" is the request address.
		String getCaptchaPath = Constants.getIndex();
		NetUtils.getInstance().postDataAsynToNet(getCaptchaPath, map, new NetUtils.MyNetCall() {
			public void success(Call call, Response response) throws IOException {
				dismissLoadingDialog();
				String json = response.body().string();
				Log.i("code30", json + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				try {
					JSONObject j = new JSONObject(json);
					// A missing key throws JSONException. The catch only prints it, so the list
					// stays as it was and no toast appears.
					String code = j.getString("result_code");
					if ("200".equals(code)) {
						JSONArray jsonArray = j.getJSONArray("data");
						// An empty result clears the list and shows a toast, so no rows of an
						// earlier month remain on screen.
						if (jsonArray.length() > 0) {
							// A new list replaces the old one. The adapter always reads the
							// activity's list field, so the field is swapped and notified on
							// the UI thread.
							final List<InvestmentEntity> newList = new ArrayList<InvestmentEntity>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject obj = (JSONObject) jsonArray.get(i);
								InvestmentEntity investmentEntity = new InvestmentEntity();
								investmentEntity.setSymbol(obj.getString("symbol"));
								investmentEntity.setProfit_money(obj.getString("profit_money"));
								investmentEntity.setReport_money(obj.getString("report_money"));
								investmentEntity.setRatio(obj.getString("ratio"));
								newList.add(investmentEntity);
							}
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									list = newList;
									myAdapter.notifyDataSetChanged();
								}
							});

						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									list = new ArrayList<InvestmentEntity>();
									myAdapter.notifyDataSetChanged();
									showToast("没有查询到数据");
								}
							});
						}

					} else if ("203".equals(code)) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Logout(InvestmentActivity.this);
							}
						});

					} else {
						// msg is read only in this branch, so a "200" or "203" reply without msg
						// still parses.
						final String msg=j.getString("msg");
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
	 * 时间选择器
	 */
	private void showPickerView() {
		Calendar selectedDate = Calendar.getInstance();//系统当前时间
		Calendar startDate = Calendar.getInstance();
		Calendar endDate = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy");
		// Zero-based like Calendar months. For example "03" gives 3, minus 1 gives 2, which is
		// Calendar.MARCH.
		int curr_year = Integer.parseInt(df.format(selectedDate.getTime()));
		SimpleDateFormat df1 = new SimpleDateFormat("MM");
		int curr_month = Integer.parseInt(df1.format(selectedDate.getTime()))-1;

		// Calendar months are zero-based, so 0 here is January.
		startDate.set(2018,0,1);
		// Ends on the last day of the current month, so the picker offers no month after the
		// current one.
		endDate.set(curr_year,curr_month,selectedDate.getActualMaximum(Calendar.DAY_OF_MONTH));

		// The day of the chosen date does not matter, because both formats below keep only the
		// year and month.
		TimePickerView pvTime = new TimePickerBuilder(InvestmentActivity.this, new OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date, View v) {//选中事件回调
				SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月");
				SimpleDateFormat df1 = new SimpleDateFormat("yyyyMM");
				Cname.setText(df.format(date.getTime()).toString());
				// The callback parameter is also named date, so the field must be named through
				// InvestmentActivity.this.
				InvestmentActivity.this.date = df1.format(date.getTime()).toString();
				sendGetListRequest();
			}
		})
				.setType(new boolean[]{true, true, false, false, false, false})//分别是年月日时分秒的显示
				.setOutSideCancelable(false)//是否外部可点击关闭
				.setDate(selectedDate)  //设定一个默认时间
				.setRangDate(startDate, endDate)//允许选择的时间范围
				.setLabel("年", "月", null, null, null, null)
				.isCenterLabel(false)
				.build();

		// The selection is handled only in the callback above, which sets both Cname and date
		// before it sends the request.
		pvTime.show();

	}

	public void finishAc(View view) { // 返回
		finish();
		overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
	}

	/**
	 * Holds the views of one row so that a recycled row skips findViewById. Only one of the
	 * sections b_g and b_r is shown in each row.
	 */
	class ViewHolder {
		private LinearLayout title,b_r,b_g;
		private TextView text1,text2,text3,text4,text5,text6,text7,text8;


	}

	/**
	 * 投资回报列表adapter
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// After list is swapped and notifyDataSetChanged runs, the count comes from the new
			// list.
			return list.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public InvestmentEntity getItem(int position) {
			return list.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Only new rows are inflated. A recycled row gets its holder back from the tag set
			// below.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(), R.layout.investment_item, null);
				holder = new ViewHolder();
				holder.title= convertView.findViewById(R.id.title);
				holder.b_r= convertView.findViewById(R.id.b_r);
				holder.b_g= convertView.findViewById(R.id.b_g);
                holder.text1=convertView.findViewById(R.id.text1);
                holder.text2=convertView.findViewById(R.id.text2);
                holder.text3=convertView.findViewById(R.id.text3);
                holder.text4=convertView.findViewById(R.id.text4);
                holder.text5=convertView.findViewById(R.id.text5);
                holder.text6=convertView.findViewById(R.id.text6);
                holder.text7=convertView.findViewById(R.id.text7);
                holder.text8=convertView.findViewById(R.id.text8);

				convertView.setTag(holder);
			} else {
				holder = (InvestmentActivity.ViewHolder) convertView.getTag();
			}
			// The header shows only on the first row. It has to be hidden explicitly on other
			// rows, or a recycled first-row view would keep it.
			if(position==0){
				holder.title.setVisibility(View.VISIBLE);
			}else{
				holder.title.setVisibility(View.GONE);
			}
			// Rows alternate. Position 0 uses b_g and text5–text8, and position 1 uses b_r and
			// text1–text4. The ratio gets a "%" appended, so "12.5" shows as "12.5%".
			if(position%2 ==0){
				holder.b_g.setVisibility(View.VISIBLE);
				holder.b_r.setVisibility(View.GONE);
                holder.text5.setText(list.get(position).getSymbol());
                holder.text6.setText(list.get(position).getReport_money());
                holder.text7.setText(list.get(position).getProfit_money());
                holder.text8.setText(list.get(position).getRatio()+"%");

			}else{
				holder.b_g.setVisibility(View.GONE);
				holder.b_r.setVisibility(View.VISIBLE);
                holder.text1.setText(list.get(position).getSymbol());
                holder.text2.setText(list.get(position).getReport_money());
                holder.text3.setText(list.get(position).getProfit_money());
                holder.text4.setText(list.get(position).getRatio()+"%");

			}

			return convertView;
		}

	}
}
