/*
 * Lets the user pick one community point from a server list and writes it into one slot of another
 * screen's static list. initView reads the Uid, position and flag extras and attaches the adapter,
 * then sendOperationInfoRequest posts the stored secret and an optional user id. On result code
 * 201 the parsed entries replace list on the UI thread and a row click handler is installed. A tap
 * copies the chosen entry's fields into index position of NewVisitPlanModifyActivity.list1 when
 * flag is "0", otherwise of NewVisitRecodeActivity.list2, refusing a uid already present, and then
 * closes. Code 203 logs out and other codes toast the server msg.
 */
package com.zenvafen.backend.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.NewVisitPlanEntity;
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

public class NewVisitSelectCommunityActivity extends BaseActivity {
	private List<NewVisitPlanEntity> list = new ArrayList<>();
	/**
	 * User id from the intent; it is sent as user_id only when it is not the empty string.
	 */
	private String Uid = "";
	/**
	 * Index of the entry in the target list that a selection overwrites; it defaults to 0 when the
	 * extra is absent.
	 */
	private int position = 0;
	private TextView mTitle;
	private ScrollListView listView;
	private MyAdapter adapter;
 	/**
 	 * "0" routes the selection into NewVisitPlanModifyActivity.list1 and any other value into
 	 * NewVisitRecodeActivity.list2; the intent extra replaces this initial value.
 	 */
 	private String flag="0";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_visit_select_community);

		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		Uid = intent.getStringExtra("Uid");
		position = intent.getIntExtra("position", 0);
		flag = intent.getStringExtra("flag");
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("选择社区");
		listView = (ScrollListView) findViewById(R.id.ListView);
        adapter = new MyAdapter();
		listView.setAdapter(adapter);
		sendOperationInfoRequest();

	}

	private void sendOperationInfoRequest() {
		showLoadingDialog("正在查询,请稍后...");
		Map<String, String> params = new ConcurrentSkipListMap<String, String>();
		params.put("secret", getStringSharePreferences("settings", "md5"));
		if (!"".equals(Uid)) {
			params.put("user_id", Uid);
		}
		// Constants returns the literal "false" instead of a URL when the feature is not
		// available, so the request is dropped and the dialog closed before any network call.
		if ("false".equals(Constants.getUserTermList())) {
			showToast("没有该功能的权限！");
			dismissLoadingDialog();
			return;
		}
		String url = Constants.getUserTermList();
		NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
			@Override
			public void success(Call call, Response response) throws IOException {
				// The dialog is closed before parsing, so a parse failure below still leaves the
				// screen usable; all view work in this callback goes through runOnUiThread.
				dismissLoadingDialog();
				String json = response.body().string();
				Log.i("code30", json + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				try {
					JSONObject jsonObject = new JSONObject(json);
					String result = jsonObject.getString("result_code");
					if ("201".equals(result)) {
						// Entries are gathered into a separate list and swapped in on the UI
						// thread, so the adapter never reads a half-filled list.
						final List<NewVisitPlanEntity> newList = new ArrayList<>();
						JSONArray data = jsonObject.getJSONArray("data");
						// On an empty result the old list stays and no click listener is
						// installed, so taps do nothing.
						if (data.length() <= 0) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showToast("没有查询到数据");
								}
							});

						} else {
							for (int i = 0; i < data.length(); i++) {
								JSONObject jsonObject2 = (JSONObject) data.get(i);
								NewVisitPlanEntity entity = new NewVisitPlanEntity();
								// getString throws when a key is missing, which aborts the whole
								// loop into the catch and leaves the displayed list unchanged.
								entity.setName(jsonObject2.getString("name"));
								entity.setLatitude(jsonObject2.getString("latitude"));
								entity.setLongitude(jsonObject2.getString("longitude"));
								entity.setState(jsonObject2.getString("state"));
								entity.setUid(jsonObject2.getString("uid"));
								entity.setProvince(jsonObject2.getString("province"));
								entity.setCity(jsonObject2.getString("city"));
								entity.setArea(jsonObject2.getString("area"));
								entity.setSurplus_day(jsonObject2.getString("surplus_day"));
								newList.add(entity);
							}

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
                                     list = newList;
                                     adapter.notifyDataSetChanged();
									// The listener is installed only after a non-empty load, so
									// rows cannot be picked before data exists.
									listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
											// Example: flag "0", position 2, tap on row 1 with uid
											// "X": if no entry of list1 has uid "X", entry 2 of
											// list1 takes all nine fields of row 1 and the screen
											// finishes; otherwise a toast shows and the screen
											// stays open. The slot being edited counts too, so
											// reselecting its current point is refused.
											if ("0".equals(flag)){
												if (repetition(NewVisitPlanModifyActivity.list1, list.get(position1).getUid())) {
													// position is the target slot from the intent, while
													// position1 is the tapped row of this screen's list.
													NewVisitPlanModifyActivity.list1.get(position).setName(list.get(position1).getName());
													NewVisitPlanModifyActivity.list1.get(position).setLatitude(list.get(position1).getLatitude());
													NewVisitPlanModifyActivity.list1.get(position).setLongitude(list.get(position1).getLongitude());
													NewVisitPlanModifyActivity.list1.get(position).setState(list.get(position1).getState());
													NewVisitPlanModifyActivity.list1.get(position).setUid(list.get(position1).getUid());
													NewVisitPlanModifyActivity.list1.get(position).setProvince(list.get(position1).getProvince());
													NewVisitPlanModifyActivity.list1.get(position).setCity(list.get(position1).getCity());
													NewVisitPlanModifyActivity.list1.get(position).setArea(list.get(position1).getArea());
													NewVisitPlanModifyActivity.list1.get(position).setSurplus_day(list.get(position1).getSurplus_day());
												} else {
													showToast("已经添加过该点位，请重新选择点位添加！");
													return;
												}
											}else {
												if (repetition(NewVisitRecodeActivity.list2, list.get(position1).getUid())) {
													NewVisitRecodeActivity.list2.get(position).setName(list.get(position1).getName());
													NewVisitRecodeActivity.list2.get(position).setLatitude(list.get(position1).getLatitude());
													NewVisitRecodeActivity.list2.get(position).setLongitude(list.get(position1).getLongitude());
													NewVisitRecodeActivity.list2.get(position).setState(list.get(position1).getState());
													NewVisitRecodeActivity.list2.get(position).setUid(list.get(position1).getUid());
													NewVisitRecodeActivity.list2.get(position).setProvince(list.get(position1).getProvince());
													NewVisitRecodeActivity.list2.get(position).setCity(list.get(position1).getCity());
													NewVisitRecodeActivity.list2.get(position).setArea(list.get(position1).getArea());
													NewVisitRecodeActivity.list2.get(position).setSurplus_day(list.get(position1).getSurplus_day());
												} else {
													showToast("已经添加过该点位，请重新选择点位添加！");
													return;
												}
											}
                                      // The screen closes once the selection is
                                      // accepted.
                                      finish();
										}
									});
								}
							});
						}

					} else if ("203".equals(result)) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Logout(NewVisitSelectCommunityActivity.this);
							}
						});
					} else {
						final String msg = jsonObject.getString("msg");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showToast(msg);
							}
						});
					}
				} catch (JSONException e) {
					// JSON errors are only printed; the dialog is already closed and the list
					// keeps its previous contents.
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


	// true when no entry of the list has the given uid yet
	private Boolean repetition(List<NewVisitPlanEntity> list, String Uid) {
		// Scans every entry without stopping early; the Uid argument must be non-null because
		// equals is called on it.
		Boolean bo = true;
		for (int i = 0; i < list.size(); i++) {
			if (Uid.equals(list.get(i).getUid())) {
				bo = false;
			}
		}
		return bo;
	}


/**
 * Takes a View so it can act as a click handler; it finishes and plays the finish_left animation
 * pair.
 */
public void finishAc(View view) {
	finish();
	overridePendingTransition(R.anim.finish_left_in,
			R.anim.finish_left_out);
}

	/**
	 * Reads the activity's list field directly, so reassigning list and calling
	 * notifyDataSetChanged is enough to refresh the rows.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public NewVisitPlanEntity getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(), R.layout.select_community_item, null);
				holder.tv = (TextView) convertView.findViewById(R.id.tv);
				holder.check = (CheckBox) convertView.findViewById(R.id.check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Row text is the name, four spaces, then surplus_day.
			holder.tv.setText(list.get(position).getName()+"    "+list.get(position).getSurplus_day());
			// The checkbox is hidden because a single tap makes the selection.
			holder.check.setVisibility(View.GONE);
			return convertView;
		}
	}

	/**
	 * Cached in the row's tag so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		public TextView tv;
		public CheckBox check;
	}
}
