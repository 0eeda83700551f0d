/*
 * Shows the signed-in user's profile screen: name, role and avatar from a user-info request,
 * personnel and role buttons whose visibility and targets depend on permission flags and server
 * replies, a QR scan entry that posts the scanned text, and a paged message list with pull-down
 * refresh and pull-up paging. Loading waits until the fragment is both resumed and visible, and
 * then lazyLoad starts the requests. Identity "wy" gets only the user-info request. Each request
 * method shows a loading dialog, builds a sorted parameter map carrying the stored md5 setting,
 * posts through NetUtils, and applies its results on the main thread through
 * HttpUtils.runOnUiThread. The page number in count and the MsgList field are shared by the
 * message callback, the adapter and the two refresh tasks.
 */
package com.zenvafen.backend.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.MsgWebActivity;
import com.zenvafen.backend.activity.RolePermissionActivity;
import com.zenvafen.backend.activity.SelectPersonnel2Activity;
import com.zenvafen.backend.activity.SelectPersonnelActivity;
import com.zenvafen.backend.activity.SettingActivity;
import com.zenvafen.backend.activity.WebActivity;
import com.zenvafen.backend.base.BaseFragment;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.base.controller;
import com.zenvafen.backend.entity.MsgEntity;
import com.zenvafen.backend.entity.PersonnelEntity;
import com.zenvafen.backend.entity.RoleListEntity;
import com.zenvafen.backend.qrcode.CaptureActivity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.CircleTransform;
import com.zenvafen.backend.utils.NetUtils;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lzy.okgo.utils.HttpUtils;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* 我的页面
* */
public class MyFragment extends BaseFragment {
    /**
     * Root view from onCreateView. initView looks up every widget through it, so initView can only
     * run after onCreateView, which is the case when it is called from onResume.
     */
    private View myFragment;//本页面View
    private ImageView head;//头像
    private ImageView qrcode;//扫一扫
    private TextView name;//姓名
    private TextView role_text;//角色
    /**
     * Personnel button. Its visibility and click target are set only when the role reply arrives;
     * initView just looks it up.
     */
    private ImageView personnel;//人员信息

    private LinearLayout ll2;//人员信息
    private LinearLayout ll_edit;//编辑
    /**
     * Gets a WebActivity link in initView. A successful, non-empty role-list reply can replace
     * that listener with one that opens RolePermissionActivity.
     */
    private ImageView role;//角色权限
    private ScrollListView msgListView;//消息列表
    /**
     * A new adapter is created on every initView call, so lazyLoad has to hand it the message list
     * and attach it to msgListView after initView has run.
     */
    private MyAdapter myAdapter;
    private PullToRefreshScrollView scroll;//刷新组件
    /**
     * Personnel rows from the latest admin role reply. The personnel click listener reads this
     * field when it is clicked, so it passes whatever list the latest reply stored, not the one
     * present when the listener was set.
     */
    private List<PersonnelEntity> list;//人员列表
    private List<RoleListEntity> R_list;//角色权限列表

    //视频地址
    private String[] videoUrl = {"http://video.example/public/video/erp/salesman/1_create_visit.mp4",
            "http://video.example/public/video/erp/salesman/2_continue_visit.mp4",
            "http://video.example/public/video/erp/salesman/3_sign_contract.mp4",
            "http://video.example/public/video/erp/salesman/4_set_fee.mp4",
            "http://video.example/public/video/erp/salesman/5_set_divide.mp4",
            "http://video.example/public/video/erp/salesman/6_allot_fee.mp4",
            "http://video.example/public/video/erp/installer/install_equipt.mp4",
            "http://video.example/public/video/erp/self_admin/allot_install_task.mp4"
    };
    //视频名称
    private String[] videoName = {"创建拜访", "继续拜访", "签订合同", "设置计费方案",
            "设置分成方案", "分配计费方案", "安装设备", "管理员分配安装"
    };
    //视频图标
    private int[] videoImage = {R.mipmap.video, R.mipmap.video, R.mipmap.video,
            R.mipmap.video, R.mipmap.video, R.mipmap.video,
            R.mipmap.video, R.mipmap.video
    };
    /**
     * Shared with MyAdapter by reference. The message callback and the pull-down task replace this
     * field with a new list, and each time they pass it to setDatas again.
     */
    private List<MsgEntity> MsgList = new ArrayList<MsgEntity>();//消息列表
    /**
     * Page number sent as the "page" parameter. lazyLoad and pull-down set it to 1, and pull-up
     * adds one before requesting.
     */
    private int count = 1;//页码
    /**
     * Set in onResume and never cleared in this class. Together with isUIVisible it gates
     * lazyLoad, so requests wait until the widgets exist.
     */
    private boolean isViewCreated = false;// 界面是否已创建完成
    /**
     * Holds the latest value passed to setUserVisibleHint.
     */
    private boolean isUIVisible = false;

    /**
     * Last scanned text from CaptureActivity, sent as "uuid". onActivityResult stores it and only
     * sends it when it is non-null and non-empty.
     */
    private String code="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myFragment = inflater.inflate(R.layout.fragment_my, container, false);
        return myFragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            isUIVisible = true;
            lazyLoad();
        } else {
            isUIVisible = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isViewCreated = true;
        initView();
        lazyLoad();
    }

    /**
     * For example, identity "wy" sends only the user-info request, while any other identity also
     * sends both role requests and reloads message page 1. The adapter receives MsgList before it
     * is attached, because getCount reads the adapter's own list, which is null in a new adapter.
     */
    private void lazyLoad() {
        if (isViewCreated && isUIVisible) {
            initView();
            //用户信息
            sendUserInfoRequest();
            // The identity setting is read again on each load rather than cached.
            if (!"wy".equals(getStringSharePreferences("settings", "identity"))) {
                //角色权限列表
                sendRoleRequest();
                sendRoleListRequest();
                //消息列表
                count = 1;
                myAdapter.setDatas(MsgList);
                msgListView.setAdapter(myAdapter);
                // The role, role-list and message requests start together without waiting on each
                // other. Their replies can arrive in any order, and each one calls
                // dismissLoadingDialog when it finishes.
                sendMsgRequest();
            }
        }
    }

    /**
     * Looks up the widgets from myFragment, wires the pull-to-refresh and click listeners, and
     * sets initial visibility from settings and Constants flags. It can run twice per resume, and
     * each run replaces the listeners and the adapter.
     */
    private void initView() {
        head = (ImageView) myFragment.findViewById(R.id.head);
        qrcode = (ImageView) myFragment.findViewById(R.id.qrcode);
        name = (TextView) myFragment.findViewById(R.id.name);
        role_text = (TextView) myFragment.findViewById(R.id.role_text);

        personnel = (ImageView) myFragment.findViewById(R.id.personnel);
        role = (ImageView) myFragment.findViewById(R.id.role);
        ll_edit = (LinearLayout) myFragment.findViewById(R.id.ll_edit);
        msgListView = (ScrollListView) myFragment.findViewById(R.id.msgListView);
        scroll = (PullToRefreshScrollView) myFragment.findViewById(R.id.scroll);
        myAdapter = new MyAdapter();

        // BOTH enables the pull-down header, which refreshes page 1, and the pull-up footer, which
        // loads the next page.
        scroll.setMode(PullToRefreshBase.Mode.BOTH);
        //加载更多和刷新监听事件
        scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The last-updated label shows the current date and time in abbreviated form,
                // formatted for the device's locale.
                String label = DateUtils.formatDateTime(getActivity(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // 更新当前加载时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                //刷新
                new GetDataTaska().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up goes through GetDataTask, which advances count before it asks for the
                // next page.
                new GetDataTask().execute();//加载更多
            }
        });
        initIndicator();
        ll_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settings screen opens with qh "0" here, compared with qh "1" from the
                // personnel button in the admin reply's join/pool case.
                if (Constants.getSetting()) {
                    Intent intent = new Intent(getActivity(), SettingActivity.class);
                    intent.putExtra("qh", "0");
                    startActivity(intent);
                } else {
                    showToast("没有该功能权限！");
                }
            }
        });
        ll2 = (LinearLayout) myFragment.findViewById(R.id.ll2);
        name.setText(getStringSharePreferences("settings", "name"));
        // Identity "wy" hides ll2 and also hides qrcode here. The getPCLogin check below sets
        // qrcode's visibility again, so that flag alone decides qrcode's final state.
        if ("wy".equals(getStringSharePreferences("settings", "identity"))) {
            ll2.setVisibility(View.GONE);
            qrcode.setVisibility(View.GONE);
        }
        if(Constants.getPCLogin()){
            qrcode.setVisibility(View.VISIBLE);
        }else{
            qrcode.setVisibility(View.GONE);
        }

        // INVISIBLE, not GONE, keeps the role button's space in the layout. sendRoleListRequest
        // may later make it visible and swap its listener.
        if(Constants.getJxgl()){
            role.setVisibility(View.VISIBLE);
        }else{
            role.setVisibility(View.INVISIBLE);
        }
        // Opens WebActivity with url "jx". This listener stays until a non-empty role-list reply,
        // with both role flags set, replaces it.
        role.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("url", "jx");
                intent.setClass(getActivity(),WebActivity.class);
                startActivity(intent);
            }
        });
        qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //扫一扫
                if (Build.VERSION.SDK_INT >= 23) {
                    // From API 23 onward, camera access is a runtime permission. If it is missing,
                    // this tap only requests it with request code 0 and the scanner does not open;
                    // a later tap, once the permission is granted, opens it.
                    List<String> permissions=new ArrayList<>();
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED
                            ){
                        permissions.add(Manifest.permission.CAMERA);// 在此添加所需权限
                        String[] s=permissions.toArray(new String[permissions.size()]);
                        requestPermissions(s, 0);
                    }else {
                        Intent intent = new Intent(getActivity(), CaptureActivity.class);
                        intent.putExtra("close","1");
                        // Request code 111. onActivityResult checks only the result code, not this
                        // request code.
                        startActivityForResult(intent, 111);
                    }
                } else {
                    // Below API 23 the permission is granted at install time, so the scanner opens
                    // straight away.
                    Intent intent = new Intent(getActivity(), CaptureActivity.class);
                    intent.putExtra("close","1");
                    startActivityForResult(intent, 111);
                }
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The check starts only on the scanner's result code with a non-empty "result" extra. The
        // scanned text is kept in code and sent as "uuid".
        if (resultCode == CaptureActivity.RESULT_CODE) {
            if (data != null) {
                code = data.getStringExtra("result");
                if(code!=null&&!code.isEmpty()){
                    sendResultRequest();
                }
            }
        }
    }
    /**
     * Posts the scanned text with the stored md5 value under "token". The server's reply is judged
     * by its "code" and "message" keys.
     */
    private void sendResultRequest(){
        showLoadingDialog("正在检测,请稍后...");
        // ConcurrentSkipListMap keeps the parameters sorted by key, so "token" comes before
        // "uuid".
        Map<String, String> maps = new ConcurrentSkipListMap<>();
        maps.put("token", getStringSharePreferences("settings", "md5"));
        maps.put("uuid", code);
        // Constants.getScanCode() serves as the endpoint. The string "false" means there is none,
        // so the dialog shown above is closed again and nothing is sent.
        if("false".equals(Constants.getScanCode())){
            dismissLoadingDialog();
            return;
        }
        final String ScanCode=Constants.getScanCode();
        NetUtils.getInstance().postDataAsynToNet(ScanCode, maps, new NetUtils.MyNetCall() {
            @Override public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // A response body can be read only once, so its text is kept in responseStr for
                // both the log and the parse.
                final String responseStr = response.body().string();
                Log.i("code30", responseStr + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject obj = new JSONObject(responseStr);
                    // This local code shadows the field, so the scanned value held in the field is
                    // left as it was.
                    final String code = obj.getString("code");
                    final String msg = obj.getString("message");
                    if ("200".equals(code)) {
                        // Both branches toast the server's message, so success and rejection
                        // differ only in the text shown.
                        HttpUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }else{
                        HttpUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }

                } catch (JSONException e) {
                    // A reply that is not JSON, or that lacks "code" or "message", ends here. The
                    // dialog is already closed and no toast appears.
                    e.printStackTrace();
                }
            }

            // On a network failure the dialog is closed and a main-thread toast asks the user to
            // connect.
            @Override public void failed(Call call, IOException e) {
                dismissLoadingDialog();
                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("请连接网络再进行操作！");
                    }
                });
            }
        });

    }
    //刷新效果
    private void initIndicator() {
        // getLoadingLayoutProxy(true, false) returns the header used by pull-down, and (false,
        // true) below returns the footer used by pull-up.
        ILoadingLayout startLabels = scroll.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("刷新当前页...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("放开执行刷新...");// 下来达到一定距离时，显示的提示
        ILoadingLayout endLabels = scroll.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("下拉加载下一页内容...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在加载...");// 加载时
        endLabels.setReleaseLabel("放开执行加载...");// 上拉达到一定距离时，显示的提示
    }

    @Override public void onDestroy() {
        // Closes any loading dialog left open by a request still in flight before the fragment
        // goes away.
        dismissLoadingDialog();
        super.onDestroy();
    }

    //消息列表
    private void sendMsgRequest() {
        // Requests page count with the md5 value under "secret". A "200" reply replaces MsgList
        // with that page and rebinds the item click; any other code toasts "msg". The call is
        // skipped when Constants.getGetSendMsg() is the string "false".
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> maps = new ConcurrentSkipListMap<>();
        maps.put("secret", getStringSharePreferences("settings", "md5"));
        maps.put("page", count + "");
        if("false".equals(Constants.getGetSendMsg())){
            dismissLoadingDialog();
            return;
        }
        final String GetSendMsg=Constants.getGetSendMsg();
        NetUtils.getInstance().postDataAsynToNet(GetSendMsg, maps, new NetUtils.MyNetCall() {
            @Override public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                final String responseStr = response.body().string();
                Log.i("code30", responseStr + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject obj = new JSONObject(responseStr);
                    String code = obj.getString("result_code");
                    if ("200".equals(code)) {
                        // getString on "data" returns the nested object's text whether the server
                        // sends an object or a string, and new JSONObject parses it in both cases.
                        // The rows sit in an inner "data" array.
                        JSONObject dataObj = new JSONObject(obj.getString("data"));
                        JSONArray array = dataObj.getJSONArray("data");
                        // Each successful response builds a new list holding only the rows of the
                        // requested page; an empty page keeps the rows shown.
                        final List<MsgEntity> rows = new ArrayList<MsgEntity>();
                        // An empty page posts an action that does nothing, so MsgList, the adapter
                        // and the click listener stay as they were. count has still advanced, so
                        // the next pull-up asks for the page after this one.
                        if (array.length() <=0) {
                            HttpUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        } else {
                            // Each row needs all seven keys. A missing key throws JSONException,
                            // which drops the whole page, because rows is only published after the
                            // loop completes.
                            for (int i = 0; i <array.length(); i++) {
                                JSONObject group = (JSONObject) array.get(i);
                                MsgEntity msgEntity = new MsgEntity();
                                msgEntity.setId(group.getString("id"));
                                msgEntity.setUser_id(group.getString("user_id"));
                                msgEntity.setDescription(group.getString("description"));
                                msgEntity.setUrl(group.getString("url"));
                                msgEntity.setTitle(group.getString("title"));
                                msgEntity.setType(group.getString("type"));
                                msgEntity.setImg_url(group.getString("img_url"));
                                rows.add(msgEntity);
                            }
                            HttpUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // MsgList is replaced by the new list, so the adapter has
                                    // to be handed it again before notifyDataSetChanged. Otherwise
                                    // it keeps drawing the previous list.
                                    MsgList = rows;
                                    myAdapter.setDatas(MsgList);
                                    myAdapter.notifyDataSetChanged();
                                    // The listener reads MsgList when clicked, so positions match
                                    // the rows now in the adapter. Only rows of type "2" open
                                    // MsgWebActivity.
                                    msgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            if("2".equals(MsgList.get(position).getType())){
                                                Bundle bundle = new Bundle();
                                                // The query is extended with "&". For example, url
                                                // "page?id=5" with user_id "9" becomes
                                                // "page?id=5&user_id=9&md5=" followed by the stored
                                                // md5 setting.
                                                bundle.putString("url",MsgList.get(position).getUrl()+"&user_id="+MsgList.get(position).getUser_id()+"&md5="+getStringSharePreferences("settings", "md5"));
                                                openActivity(MsgWebActivity.class,bundle);
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    } else {
                        // Replies other than "200" must carry "msg". Without it the JSONException
                        // is caught and nothing is shown.
                        final String msg = obj.getString("msg");
                        HttpUtils.runOnUiThread(new Runnable() {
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

            @Override public void failed(Call call, IOException e) {
                dismissLoadingDialog();
                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("请连接网络再进行操作！");
                    }
                });
            }
        });

    }

    //用户信息
    private void sendUserInfoRequest() {
        // Fetches the user's name, role name and avatar. Unlike the other requests, success here
        // is result_code "202". The call is skipped when Constants.getLoginUserInfo() is the
        // string "false".
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> maps = new ConcurrentSkipListMap<>();
        maps.put("secret", getStringSharePreferences("settings", "md5"));
        if("false".equals(Constants.getLoginUserInfo())){
            dismissLoadingDialog();
            return;
        }
        final String loginUserInfo=Constants.getLoginUserInfo();
        NetUtils.getInstance().postDataAsynToNet(loginUserInfo, maps, new NetUtils.MyNetCall() {
            @Override public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                final String responseStr = response.body().string();
                Log.i("code30", responseStr + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject obj = new JSONObject(responseStr);
                    String code = obj.getString("result_code");
                    if ("202".equals(code)) {
                        JSONObject dataObj = new JSONObject(obj.getString("data"));

                        // All four keys are read before any UI change. A missing one, phone
                        // included, throws and leaves name, role and avatar unchanged.
                        final String family_name = dataObj.getString("family_name");
                        dataObj.getString("phone");
                        final String head_img = dataObj.getString("head_img");
                        final String role_name = dataObj.getString("role_name");

                        if("202".equals(code)){
                            HttpUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    name.setText(family_name);
                                    role_text.setText(role_name);
                                    // An empty head_img falls back to the app logo. Otherwise
                                    // Picasso loads the image, passes it through CircleTransform
                                    // and sets it on head.
                                    if(!"".equals(head_img)){
                                        Picasso .with(getContext())
                                                .load(head_img)
                                                .transform(new CircleTransform())
                                                .into(head);
                                    }else{
                                        head.setImageResource(R.mipmap.logo_app);
                                    }
                                }
                            });
                        }

                    }

                    // This is checked apart from the success branch, so any code other than "202"
                    // toasts the reply's "msg".
                    if (!"202".equals(code)) {
                        final String msg = obj.getString("msg");
                        HttpUtils.runOnUiThread(new Runnable() {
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

            @Override public void failed(Call call, IOException e) {
                dismissLoadingDialog();
                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("请连接网络再进行操作！");
                    }
                });
            }
        });

    }

    //角色权限列表
    private void sendRoleRequest() {
        // Decides whether the personnel button shows and where it leads. A "200" reply's data
        // holds is_admin and a companyDetail object, whose symbol becomes the title and whose
        // agent_id becomes Aid. The call is skipped when Constants.getLoginRole() is the string
        // "false".
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> maps = new ConcurrentSkipListMap<>();
        maps.put("secret", getStringSharePreferences("settings", "md5"));
        if("false".equals(Constants.getLoginRole())){
            dismissLoadingDialog();
            return;
        }
        final String loginRole=Constants.getLoginRole();
        NetUtils.getInstance().postDataAsynToNet(loginRole, maps, new NetUtils.MyNetCall() {
            @Override public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                final String responseStr = response.body().string();
                Log.i("code30", responseStr + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject obj = new JSONObject(responseStr);
                    String code = obj.getString("result_code");
                    if ("200".equals(code)) {
                        // list is replaced at the start of each "200" reply, before parsing. After
                        // a JSONException in the loop below, it holds only the rows parsed before
                        // the error.
                        list = new ArrayList<PersonnelEntity>();
                        JSONObject dataObj = new JSONObject(obj.getString("data"));
                        final String is_admin = dataObj.getString("is_admin");
                        // companyDetail is read as text and parsed again, the same way as "data".
                        JSONObject companyDetail=new JSONObject(dataObj.getString("companyDetail"));
                        final String title=companyDetail.getString("symbol");
                        final String Aid=companyDetail.getString("agent_id");
                        if ("1".equals(is_admin)) {
                            JSONArray array = dataObj.getJSONArray("agent");
                            // An empty agent list only shows a toast. The button logic below still
                            // runs, so an admin can open the personnel screen with an empty list.
                            if (array.length() <= 0) {
                                HttpUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast("没有查询到人员信息模块数据");
                                    }
                                });
                            } else {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject group = (JSONObject) array.get(i);
                                    PersonnelEntity personnelEntity = new PersonnelEntity();
                                    personnelEntity.setAgent_id(group.getString("agent_id"));
                                    personnelEntity.setRole_id(group.getString("role_id"));
                                    personnelEntity.setUser_id(group.getString("user_id"));
                                    personnelEntity.setPhone(group.getString("phone"));
                                    personnelEntity.setName(group.getString("name"));
                                    personnelEntity.setSymbol(group.getString("symbol"));
                                    personnelEntity.setCompany(group.getString("company"));
                                    list.add(personnelEntity);
                                }
                            }
                            HttpUtils.runOnUiThread(new Runnable() {

                                @Override public void run() {
                                    // Both controller.getSelectPersonnel() and Constants.getRygl()
                                    // must be true. Otherwise the stored "sign" setting decides:
                                    // "join" or "pool" shows the button with the role_ry
                                    // background, leading to SettingActivity with qh "1", and any
                                    // other value hides it.
                                    if(controller.getSelectPersonnel()&&Constants.getRygl()){
                                        personnel.setVisibility(View.VISIBLE);
                                        personnel.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(getActivity(), SelectPersonnelActivity.class);
                                                // The list is passed as a Serializable extra,
                                                // together with the company symbol as the title.
                                                intent.putExtra("PersonnelEntity", (Serializable) list);
                                                intent.putExtra("title",title);
                                                startActivity(intent);
                                            }
                                        });
                                    }else{
                                        if("join".equals(getStringSharePreferences("settings", "sign"))||"pool".equals(getStringSharePreferences("settings", "sign"))){
                                            personnel.setVisibility(View.VISIBLE);
                                            personnel.setBackgroundResource(R.mipmap.role_ry);
                                            personnel.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent(getActivity(), SettingActivity.class);
                                                    intent.putExtra("qh", "1");
                                                    startActivity(intent);
                                                }
                                            });
                                        }else{
                                            personnel.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                }
                            });
                        } else {
                            // Non-admin path: no agent list is parsed. Under the same two flags,
                            // the button opens SelectPersonnel2Activity with Aid and the title;
                            // otherwise it is hidden.
                            HttpUtils.runOnUiThread(new Runnable() {
                                @Override public void run() {
                                    if(controller.getSelectPersonnel()&&Constants.getRygl()){
                                          personnel.setVisibility(View.VISIBLE);
                                          personnel.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                         public void onClick(View v) {
                                          Intent intent = new Intent(getActivity(), SelectPersonnel2Activity.class);
                                          intent.putExtra("Aid",Aid);
                                          intent.putExtra("title",title);
                                          startActivity(intent);
                                            }
                                           });
                                    }else{
                                        personnel.setVisibility(View.INVISIBLE);
                                    }
                                }
                            });
                        }
                    }
                    if (!"200".equals(code)) {
                        final String msg = obj.getString("msg");
                        HttpUtils.runOnUiThread(new Runnable() {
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

            @Override public void failed(Call call, IOException e) {
                dismissLoadingDialog();
                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("请连接网络再进行操作！");
                    }
                });
            }
        });

    }

    //角色权限列表
    private void sendRoleListRequest() {
        // Decides the role button's final click target. This endpoint reports its status under
        // "return_code" rather than "result_code" and puts its rows directly in a "data" array;
        // only whether that array is empty changes what happens.
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> maps = new ConcurrentSkipListMap<>();
        maps.put("secret", getStringSharePreferences("settings", "md5"));
        if("false".equals(Constants.getRoleList())){
            dismissLoadingDialog();
            return;
        }
        final String RoleList=Constants.getRoleList();
        NetUtils.getInstance().postDataAsynToNet(RoleList, maps, new NetUtils.MyNetCall() {
            @Override public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                final String responseStr = response.body().string();
                Log.i("code30", responseStr + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject obj = new JSONObject(responseStr);
                    String code = obj.getString("return_code");

                    if ("200".equals(code)) {
                        R_list = new ArrayList<RoleListEntity>();
                        JSONArray array = obj.getJSONArray("data");

                        // An empty array shows a toast saying no permission data was found, and
                        // leaves role as initView set it.
                        if (array.length() <= 0) {
                            HttpUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到权限模块数据");
                                }
                            });

                        } else {
                                HttpUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // With both controller.getRolePermission() and
                                        // Constants.getJsgl(), role becomes visible and now opens
                                        // RolePermissionActivity instead of the WebActivity link
                                        // from initView. Without them, role keeps its initView
                                        // state and a toast reports the missing permission.
                                        if (controller.getRolePermission() && Constants.getJsgl()) {
                                            role.setVisibility(View.VISIBLE);
                                            role.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent(getActivity(), RolePermissionActivity.class);
                                                    startActivity(intent);
                                                }
                                            });
                                        } else {
                                            showToast("没有该模块权限");
                                        }
                                    }
                                });
                        }
                    }

                    if (!"200".equals(code)) {
                        final String msg = obj.getString("msg");
                        HttpUtils.runOnUiThread(new Runnable() {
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

            @Override public void failed(Call call, IOException e) {
                dismissLoadingDialog();
                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("请连接网络再进行操作！");
                    }
                });
            }
        });
    }

    /**
     * 适配器
     */
    class MyAdapter extends BaseAdapter {
        /**
         * The adapter's own reference, set through setDatas. It is null until then, so setDatas
         * must be called before the adapter is attached or notified.
         */
        private List<MsgEntity> MsgList;

        public void setDatas(List<MsgEntity> MsgList) {
            this.MsgList = MsgList;
        }

        @Override public int getCount() {
            return MsgList.size();
        }

        @Override public MsgEntity getItem(int position) {
            return MsgList.get(position);
        }

        /**
         * Row ids are positions, so they change when a new page replaces the list.
         */
        @Override public long getItemId(int position) {
            return position;
        }

        /**
         * Recycles row views: a new view gets its TextViews cached in a ViewHolder tag, and a
         * reused view reads them back from that tag. Only t1 (title) and t3 (description) are
         * filled; t2 keeps its layout content.
         */
        @Override public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.my_msg_item, null);
                holder = new ViewHolder();
                holder.t1 = (TextView) convertView.findViewById(R.id.t1);
                holder.t2 = (TextView) convertView.findViewById(R.id.t2);
                holder.t3 = (TextView) convertView.findViewById(R.id.t3);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The list is read on each call, so calling notifyDataSetChanged after setDatas is
            // enough to show a new page.
            holder.t1.setText(MsgList.get(position).getTitle());
            holder.t3.setText(MsgList.get(position).getDescription());
            return convertView;
        }
    }


    /**
     * Caches the three TextViews of one my_msg_item row, so getView skips findViewById on recycled
     * views.
     */
    class ViewHolder {
        TextView t1;
        TextView t2;
        TextView t3;
    }


    //刷新
    private class GetDataTaska extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Resets to page 1 and shows an empty list before the request, so the list stays blank
            // until page 1 arrives. onRefreshComplete runs right after sendMsgRequest queues the
            // call, so the header closes before the reply comes.
            count = 1;
            MsgList = new ArrayList<MsgEntity>();
            myAdapter.setDatas(MsgList);
            myAdapter.notifyDataSetChanged();
            sendMsgRequest();
            scroll.onRefreshComplete();
        }

    }

    //加载更多
    private class GetDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // For example, with count 1 a pull-up sends page "2", and the list shows page 2's rows
            // in place of page 1's. If page 2 is empty, page 1 stays on screen while count is
            // still 2, so the next pull-up asks for page 3.
            count += 1;
            sendMsgRequest();
            scroll.onRefreshComplete();
        }
    }
}
