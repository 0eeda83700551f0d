/*
 * Shows a paged list of records fetched from the server in two tabs. It lets the user delete a
 * record on tab "2", copy a record's result address, or download the result file to local storage.
 * Tab clicks, onResume, pull-down refresh and a successful delete all replace the shared `list`,
 * set `count` back to 1 and call sendChargeRecordRequest, while pull-up raises `count` to fetch
 * the next page. The request callback appends parsed rows to `list` on the UI thread and notifies
 * whichever MyAdapter is current; the adapter reads `list` and `type` each time it renders.
 * Downloads run networkTask on a new thread using the Url and UrlName fields set just before it
 * starts, and report 0 or -1 back through handler.
 */
package com.zenvafen.backend.activity;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.OperationalEntity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.NetUtils;
import com.zenvafen.backend.utils.ToolsUtil;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OperationalActivity extends BaseActivity {
	private RelativeLayout rlLeft, rlRight;
	private TextView mtitle, creat;
	// 左边标签文字
	private TextView button1;
	// 右边标签文字
	private TextView button2;
	// 左边listview
	private ScrollListView leftListView;
	// 右边listview
	private ScrollListView rightListView;
	// 滑动条
	private TextView bt_line1;
	// 滑动条
	private TextView bt_line2;
	// 当前列表的adapter
	private MyAdapter myAdapter;
	// 表单页码
	private int count = 1;
	// 表单
	private List<OperationalEntity> list = new ArrayList<>();
	// 当前标签类型："1"为左边，"2"为右边
	private String type = "1";
	// 下拉刷新列表
	private PullToRefreshScrollView scroll;
	/**
	 * Written by the toPhone click just before networkTask starts; networkTask reads them on its
	 * own thread.
	 */
	private String Url;
	/**
	 * The last "/"-separated segment of the result address, e.g. ".../a/report.xls" gives
	 * "report.xls"; used as the local file name.
	 */
	private String UrlName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_operational);
		initView();

	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mtitle = findViewById(R.id.title);
		mtitle.setText("报表列表");
		creat = findViewById(R.id.creat);
		rlLeft = findViewById(R.id.rlLeft);
		rlRight = findViewById(R.id.rlRight);
		leftListView = findViewById(R.id.leftListView);
		rightListView = findViewById(R.id.rightListView);
		button1 = findViewById(R.id.button1);
		button2 = findViewById(R.id.button2);
		bt_line1 = findViewById(R.id.bt_line1);
		bt_line2 = findViewById(R.id.bt_line2);
		scroll = findViewById(R.id.scroll);
		// BOTH enables pull-down, which reloads page 1 through GetDataTaska, and pull-up, which
		// loads the next page through GetDataTask.
		scroll.setMode(PullToRefreshBase.Mode.BOTH);
		scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The current date and time, abbreviated, becomes the header's last-updated text.
				String label = DateUtils.formatDateTime(OperationalActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// 更新时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				new GetDataTaska().execute();// 刷新
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				new GetDataTask().execute();
			}
		});
		initIndicator();
		creat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(CreatOperationalActivity.class);
			}
		});

		// onResume follows onCreate in the lifecycle and rebinds a fresh adapter and reloads tab
		// "1", so this first binding is replaced before data arrives.
		myAdapter = new MyAdapter();
		leftListView.setAdapter(myAdapter);
		rlLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The selected tab gets the first text color and its underline and list; the other
				// tab's underline and list are hidden. The right-tab handler mirrors this.
				button1.setTextColor(Color.rgb(13, 162, 151));
				button2.setTextColor(Color.rgb(51, 51, 51));
				bt_line1.setVisibility(View.VISIBLE);
				bt_line2.setVisibility(View.GONE);
				leftListView.setVisibility(View.VISIBLE);
				rightListView.setVisibility(View.GONE);
				// A new adapter is bound to the list that becomes visible, so notifyDataSetChanged
				// in the request callback reaches that list.
				myAdapter = new MyAdapter();
				leftListView.setAdapter(myAdapter);
				// A new list is needed because sendChargeRecordRequest only appends; count goes
				// back to page 1 with it.
				list = new ArrayList<>();
				count = 1;
				type = "1";
				sendChargeRecordRequest(type);
			}
		});
		rlRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				button2.setTextColor(Color.rgb(13, 162, 151));
				button1.setTextColor(Color.rgb(51, 51, 51));
				bt_line2.setVisibility(View.VISIBLE);
				bt_line1.setVisibility(View.GONE);
				leftListView.setVisibility(View.GONE);
				rightListView.setVisibility(View.VISIBLE);
				myAdapter = new MyAdapter();
				rightListView.setAdapter(myAdapter);
				list = new ArrayList<>();
				count = 1;
				type = "2";
				sendChargeRecordRequest(type);
			}
		});
	}

	/**
	 * 初始化刷新标题
	 */
	private void initIndicator() {

		// (true, false) selects the pull-down header labels; (false, true) below selects the
		// pull-up footer labels.
		ILoadingLayout startLabels = scroll.getLoadingLayoutProxy(true, false);

		startLabels.setPullLabel("刷新回到首页...");// 下拉刷新
		startLabels.setRefreshingLabel("正在刷新...");// 正在刷新
		startLabels.setReleaseLabel("放开执行刷新...");// 释放刷新

		ILoadingLayout endLabels = scroll.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载下一页内容...");// 上拉刷新
		endLabels.setRefreshingLabel("正在加载...");// 正在刷新
		endLabels.setReleaseLabel("放开执行加载...");// 释放刷新

	}

	/**
	 * Runs each time the activity comes back to the foreground, e.g. after
	 * CreatOperationalActivity closes, so the view returns to tab "1", page 1, and any tab "2"
	 * selection is dropped.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		button1.setTextColor(Color.rgb(13, 162, 151));
		button2.setTextColor(Color.rgb(51, 51, 51));
		bt_line1.setVisibility(View.VISIBLE);
		bt_line2.setVisibility(View.GONE);
		leftListView.setVisibility(View.VISIBLE);
		rightListView.setVisibility(View.GONE);
		myAdapter = new MyAdapter();
		leftListView.setAdapter(myAdapter);
		list = new ArrayList<>();
		count = 1;
		type = "1";
		sendChargeRecordRequest(type);
	}

	/**
	 * 查询表单列表，chargeType 为当前标签类型（"1" 或 "2"）
	 */
	private void sendChargeRecordRequest(String chargeType) {
		// Posts secret, type and page to the export address and, on success, appends the page's
		// rows to `list`. Callers decide whether this is a reload (list replaced, count 1
		// beforehand) or the next page.
		showLoadingDialog("正在查询,请稍后...");
		// A ConcurrentSkipListMap keeps the keys in sorted order: page, secret, type.
		Map<String, String> map = new ConcurrentSkipListMap<>();
		map.put("secret", getStringSharePreferences("settings", "md5"));
		map.put("type", chargeType);
		// count as a decimal string, e.g. count 3 sends "3".
		map.put("page", count + "");
		// The permission check runs after the dialog is shown, so the early return must dismiss it
		// again.
		if ("false".equals(Constants.getExportOrder())) {
			showToast("没有该功能的权限！");
			dismissLoadingDialog();
			return;
		}
		String url = Constants.getExportOrder();
		NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {

			@Override
			public void success(Call call, Response response) throws IOException {
				dismissLoadingDialog();
				// The body can be read only once, so the string is kept for both the log and the
				// parsing.
				String json = response.body().string();
				Log.i("code30", json + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				try {
					JSONObject object = new JSONObject(json);
					String result_code = object.getString("result_code");
					// "200" carries data, "203" logs the user out, and any other code shows the
					// server's msg.
					if ("200".equals(result_code)) {
						JSONObject obj = new JSONObject(object.getString("result"));
						JSONArray jsonArray = obj.getJSONArray("data");
						// An empty page leaves `list` as it is; the adapter is still notified so
						// that a list already replaced by the caller redraws as empty.
						if (jsonArray.length() <= 0) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showToast("没有查询到数据");
									myAdapter.notifyDataSetChanged();
								}
							});
						} else {
							// Rows are built in a local list off the UI thread and only added to
							// `list` inside runOnUiThread, so the adapter's data changes on the
							// thread that draws it.
							final List<OperationalEntity> rows = new ArrayList<>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = (JSONObject) jsonArray.get(i);
								OperationalEntity entity = new OperationalEntity();
								// Each field is read with getString, so a row missing any of these
								// keys throws JSONException and the whole page is dropped in the
								// catch below.
								String user_id = jsonObject.getString("id");
								entity.setId(user_id);
								String name = jsonObject.getString("name");
								entity.setName(name);
								String time1 = jsonObject.getString("start_timestamp");
								entity.setStart_timestamp(time1);
								String time = jsonObject.getString("last_timestamp");
								entity.setLast_timestamp(time);
								String resultUrl = jsonObject.getString("result");
								entity.setResult(resultUrl);
								String result_type = jsonObject.getString("result_type");
								entity.setResult_type(result_type);
								String finish_time = jsonObject.getString("finish_time");
								entity.setFinish_time(finish_time);
								rows.add(entity);
							}
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Appends after the rows already shown: page 2 rows follow
									// page 1 rows. Reload paths replace `list` before requesting
									// page 1.
									list.addAll(rows);
									myAdapter.notifyDataSetChanged();
								}
							});
						}
					} else if ("203".equals(result_code)) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Logout(OperationalActivity.this);
							}
						});
					} else {
						String msg = object.getString("msg");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showToast(msg);
							}
						});
					}
				} catch (JSONException e) {
					// The loading dialog was already dismissed at the top of success, so a parse
					// error leaves the list unchanged with no message.
					e.printStackTrace();
				}
			}

			@Override
			public void failed(Call call, IOException e) {
				// Network failures dismiss the dialog and show a connect-to-network toast; `list`
				// and `count` keep their values.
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
	 * 删除表单的方法
	 */
	private void sendDelRequest(String orderId) {
		// Same request pattern as sendChargeRecordRequest, posting secret and order_id to the
		// delete address. On "200" it reloads the current tab instead of showing a result.
		showLoadingDialog("正在查询,请稍后...");
		Map<String, String> map = new ConcurrentSkipListMap<>();
		map.put("secret", getStringSharePreferences("settings", "md5"));
		map.put("order_id", orderId);
		if ("false".equals(Constants.getDelOrder())) {
			showToast("没有该功能的权限！");
			dismissLoadingDialog();
			return;
		}
		String url = Constants.getDelOrder();
		NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {

			@Override
			public void success(Call call, Response response) throws IOException {
				dismissLoadingDialog();
				String json = response.body().string();
				Log.i("code30", json + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				try {
					JSONObject object = new JSONObject(json);
					String result_code = object.getString("result_code");
					// msg is read before the code is checked, so a response without msg goes to
					// the catch even when the code is "200".
					String msg = object.getString("msg");
					if ("200".equals(result_code)) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// After a delete the list is rebuilt from the server for the
								// current tab rather than removing the row locally, from page 1.
								list = new ArrayList<>();
								count = 1;
								sendChargeRecordRequest(type);
							}
						});
					} else if ("203".equals(result_code)) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Logout(OperationalActivity.this);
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
	 * 下载文件
	 *
	 * @param httpurl
	 *            下载地址
	 * @param dir
	 *            路径
	 * @param apkFileName
	 *            文件名
	 * @return 0 为成功，-1 为失败
	 */

	public int downlaodFile(String httpurl, String dir, String apkFileName) {
		InputStream in = null;
		File file = null;
		try {
			FileUtil fileUtil = new FileUtil();
			// 判断文件是否已经存在
			if (fileUtil.isFileExist(apkFileName)) {
				File file2 = new File(ToolsUtil.getApkDir(), apkFileName);
				file2.delete();
			}
			in = getInputStearmFormUrl(httpurl);
			file = fileUtil.write2SDFromInput(dir, apkFileName, in);
			if (file == null) {
				return -1;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		} finally {
			// The network stream is closed on every path; the file stream is closed inside
			// write2SDFromInput.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return 0;
	}

	/**
	 * 根据URL得到输入流
	 */
	public InputStream getInputStearmFormUrl(String urlStr) throws IOException {
		// Opens the connection and returns its response stream without reading it; the caller must
		// close the stream.
		InputStream is = null;
		URL url = new URL(urlStr);
		HttpURLConnection huc = (HttpURLConnection) url.openConnection();
		is = huc.getInputStream();
		return is;
	}

	/**
	 * Created as a field, so it is bound to the main thread's looper and its toasts show on the UI
	 * thread. msg.what 0 means success and any other value means failure.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				Toast.makeText(OperationalActivity.this, "下载成功,请到内存目录scanSystem文件夹下查看表单！", Toast.LENGTH_LONG).show();
			} else {
				showToast("下载失败，请稍后重试！");
			}
		};
	};

	/**
	 * 在后台线程中下载表单
	 */
	Runnable networkTask = new Runnable() {
		@Override
		public void run() {
			// The result of downlaodFile, 0 or -1, goes in msg.what because this worker thread
			// cannot show a toast itself.
			Message msg = new Message();
			int result = downlaodFile(Url, "file", UrlName);
			msg.what = result;
			handler.sendMessage(msg);
		}
	};
	public void finishAc(View v) {
		finish();
		// The custom exit animation is set right after finish so that it replaces the default
		// transition.
		overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
	}

	/**
	 * 自己封装的工具类
	 */
	class FileUtil {
		private String SDPATH;

		public FileUtil() {
		}

		public String getSDPATH() {
			return SDPATH;
		}

		/**
		 * 在SD卡上创建文件
		 *
		 */
		public File createSDFile(String fileName) throws IOException {
			// createNewFile returns false without error if the file exists; the File is returned
			// either way and the FileOutputStream then truncates it.
			File file = new File(ToolsUtil.getApkDir(), fileName);
			file.createNewFile();
			return file;
		}

		/**
		 * 在SD卡上创建目录
		 *
		 */
		public File createDir(String dir) {
			File dirFile = new File(ToolsUtil.getApkDir() + "/" + dir);
			dirFile.mkdir();
			return dirFile;
		}

		/**
		 * 判断文件是否存在
		 */
		public boolean isFileExist(String fileName) {
			File file = new File(ToolsUtil.getApkDir(), fileName);
			return file.exists();
		}

		/**
		 * 将一个InputStream里面的数据写入到SD卡中
		 */
		public File write2SDFromInput(String path, String fileName, InputStream input) {
			// Returns null when the file could not be created or fully written.
			File file = null;
			OutputStream output = null;
			try {
				file = createSDFile(fileName);
				output = new FileOutputStream(file);
				// Copies in chunks of up to 4 KB, e.g. a 10,000-byte body could arrive as 4096,
				// 4096 and 1808 bytes, flushing after each write.
				byte[] buffer = new byte[4 * 1024];
				int read;
				while ((read = input.read(buffer)) != -1) {
					output.write(buffer, 0, read);
					output.flush();
				}
			} catch (IOException e) {
				e.printStackTrace();
				// Setting file to null on a read or write error makes downlaodFile return -1.
				file = null;
			} finally {
				if (output != null) {
					try {
						output.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return file;
		}

	}

	/**
	 * 定义一个MyAdapter继承自Adapter，并实现里面的方法
	 *
	 *
	 */
	class MyAdapter extends BaseAdapter {

		/**
		 * Reads the outer `list` field on every call, so a replaced list is seen at the next
		 * notifyDataSetChanged without rebinding.
		 */
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public OperationalEntity getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the id; rows have no stable id here.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and caches the row's views only when no recycled view is supplied; reused
			// rows get their holder back from the tag.
			if (convertView == null) {

				convertView = View.inflate(getApplicationContext(), R.layout.operational_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.toComputer = (TextView) convertView.findViewById(R.id.toComputer);
				holder.toPhone = (TextView) convertView.findViewById(R.id.toPhone);
				holder.del = convertView.findViewById(R.id.del);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 显示数据
			holder.time.setText(list.get(position).getStart_timestamp() + "-" + list.get(position).getLast_timestamp());
			// Listeners are set again on every bind because recycled rows may have held another
			// position.
			holder.del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(OperationalActivity.this);
					builder.setIcon(R.mipmap.logo);
					builder.setTitle("删除表单");
					builder.setMessage("是否确定要删除该表单！");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The position is captured at bind time and the id is looked up only
							// when the user confirms the delete.
							sendDelRequest(list.get(position).getId());
							dialog.dismiss();
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.show();

				}
			});
			// Tab "1" shows only the name. Tab "2" always shows delete, and shows copy and
			// download only when result_type is "1"; otherwise the name gets a no-data suffix.
			if ("1".equals(type)) {
				holder.toComputer.setVisibility(View.GONE);
				holder.toPhone.setVisibility(View.GONE);
				holder.name.setText(list.get(position).getName());
				holder.del.setVisibility(View.GONE);
			} else {
				holder.del.setVisibility(View.VISIBLE);
				if ("1".equals(list.get(position).getResult_type())) {
					holder.name.setText(list.get(position).getName());
					holder.toComputer.setVisibility(View.VISIBLE);
					holder.toPhone.setVisibility(View.VISIBLE);
				} else {
					holder.name.setText(list.get(position).getName() + "（暂无数据）");
					holder.toComputer.setVisibility(View.GONE);
					holder.toPhone.setVisibility(View.GONE);
				}
			}
			// Shows the row's result address in a dialog that cannot be cancelled by touching
			// outside, and offers to copy it to the clipboard.
			holder.toComputer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					AlertDialog.Builder builder = new AlertDialog.Builder(OperationalActivity.this);
					builder.setIcon(R.mipmap.logo);
					builder.setCancelable(false);
					builder.setTitle("表单地址");
					builder.setMessage("表单下载地址为：" + list.get(position).getResult() + "请复制表单下载地址到PC端进行下载！");
					builder.setPositiveButton("复制", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							ClipboardManager cm = (ClipboardManager) getSystemService(
									Context.CLIPBOARD_SERVICE);
							// 将文本内容放到系统剪贴板里。
							cm.setText(list.get(position).getResult());
							showToast("复制成功！");
							dialog.dismiss();
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.show();

				}
			});
			holder.toPhone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Url and UrlName must be set before the thread starts, since networkTask
					// reads them from the fields rather than from arguments.
					Url = list.get(position).getResult();
					String[] srt = list.get(position).getResult().split("/");
					UrlName = srt[srt.length - 1];
					new Thread(networkTask).start();

				}
			});
			return convertView;
		}

	}

	/**
	 * 公用的复用类，可以从item里面找到相应的控件。
	 *
	 */
	class ViewHolder {
		/**
		 * Cached row views, stored as the row's tag.
		 */
		public TextView name, time, toComputer, toPhone, del;
	}


	/**
	 * 下拉刷新
	 */
	private class GetDataTaska extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Pull-down discards the loaded pages and starts again from page 1 of the current tab.
			count = 1;
			list = new ArrayList<>();
			sendChargeRecordRequest(type);
			// Call onRefreshComplete when the list has been refreshed.
			scroll.onRefreshComplete();
		}
	}

	/**
	 * 上啦加载下一页
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Raises the page before requesting: with page 1 shown, a pull-up asks for page 2 and
			// its rows are appended.
			count++;
			sendChargeRecordRequest(type);
			// Call onRefreshComplete when the list has been refreshed.
			scroll.onRefreshComplete();
		}
	}

}
