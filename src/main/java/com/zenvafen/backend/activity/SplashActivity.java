/*
 * Shows the splash layout and, 1.5 seconds later, sends the user on. A stored isFirstIn of 0 opens
 * the login page. Any other value opens the main page while an auto-login request checks the
 * stored secret in the background. The delayed message is posted from onCreate and removed in
 * onDestroy. A "200" reply stores the permission and display strings from its data object; any
 * other result clears the stored login fields, resets isFirstIn to 0 and restarts at the login
 * page with a cleared task stack.
 */
package com.zenvafen.backend.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvafen.backend.MainActivity;
import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.base.version;
import com.zenvafen.backend.utils.NetUtils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

//启动页面
public class SplashActivity extends BaseActivity{
    /**
     * Message code shared by the delayed post, the handler's check and the removal in onDestroy.
     */
    private final int OPEN_MAIN = 3001;//跳转到主页面
    private String[] permission;
    private int versionCode;//版本号
    private String permissionId;//权限字段
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Posts the routing message 1500 ms later, so the splash stays visible until the handler
        // runs.
        handler.sendEmptyMessageDelayed(OPEN_MAIN,1500);
        versionCode = getVersionCode();
        // Stores the version code as a decimal string, for example 12 becomes "12".
        version.setVersionCode(versionCode + "");
    }

    @Override
    public void onDestroy() {
        // Drops a routing message that is still pending, so closing the splash within the 1.5
        // seconds opens neither the login page nor the main page.
        handler.removeMessages(OPEN_MAIN);
        super.onDestroy();
    }
    /**
     * Built with the no-argument constructor while the activity is constructed, so it is bound to
     * that thread's looper and handleMessage runs there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == OPEN_MAIN){
                // A stored isFirstIn of 0 sends the user to login; any other value goes straight
                // to the main page while the stored secret is checked by auto-login.
                if(getIntSharePreferences("settings","isFirstIn")==0){
                    openActivity(LoginActivity.class);
                    finish();
                }else{
                    // The request is asynchronous, so the main page opens at once; a rejected
                    // auto-login later replaces the whole task with the login page.
                    sendLoginRequest();
                    openActivity(MainActivity.class);
                    finish();
                }
            }
        }
    };


//    登录请求
    private void sendLoginRequest() {
        Map<String,String> params = new ConcurrentSkipListMap<>();
        // The value stored under "md5" is sent as the secret.
        params.put("secret",getStringSharePreferences("settings","md5"));
        // The getter doubles as a permission flag: the literal "false" means the feature is not
        // granted, so only a toast is shown. Any other value is used as the request URL.
        if("false".equals(Constants.getAutoLoginInterface())){
            showToast("没有该功能的权限！");
            return;
        }
        String url = Constants.getAutoLoginInterface();
        NetUtils.getInstance().postDataAsynToNet(url,params,new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                String res = response.body().string();
                Log.i("code30",res+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jo = new JSONObject(res);
                    final String RESULT_CODE = jo.getString("result_code");
                    // On "200" the data field holds JSON text that is parsed a second time;
                    // permission_str is comma separated, so "35,36" splits into {"35", "36"}.
                    if ("200".equals(RESULT_CODE)){
                        JSONObject obj = new JSONObject(jo.getString("data"));
                        permissionId = obj.getString("permission_str");
                        setStringSharedPreferences("settings","permissionId",permissionId);
                        setStringSharedPreferences("settings","show_str",obj.getString("show_str"));
                        permission = permissionId.split(",");
                    }
                    // Any other code logs the user out locally: the stored fields below are
                    // cleared on the UI thread. NEW_TASK with CLEAR_TASK then removes every
                    // activity of the task, including the main page opened earlier, before the
                    // login page starts.
                    if(!"200".equals(RESULT_CODE)){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setStringSharedPreferences("settings","phone","");
                                setStringSharedPreferences("settings","code","");
                                setIntSharedpreferences("settings","isFirstIn",0);
                                setStringSharedPreferences("settings","permissionId","");
                                setStringSharedPreferences("settings","md5","");
                                setStringSharedPreferences("settings","agent_id","");

                                Intent intent = new Intent();
                                intent.setClass(SplashActivity.this, LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);

                                //关闭当前页面
                                finish();
                            }
                        });

                    }
                } catch (JSONException e) {
                    // An unparsable reply only prints the trace and shows a toast; the stored
                    // settings are left unchanged.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("未连接到服务器，请重试！");
                        }
                    });
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                // A network failure also leaves the stored login state unchanged and only shows a
                // toast.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("请连接网络再进行操作！");
                    }
                });
            }
        });
    }

    private void setInterfaceStatus() {

        for (int i=0;i<permission.length;i++){
            //首页
            if("35".equals(permission[i])){
                Constants.setFirstPage(true);
            }
            //日数据对比
            if("36".equals(permission[i])){
                Constants.setDailyDataDompare(true);
            }
            //建新小区
            if("37".equals(permission[i])){
                Constants.setEquipNew(true);
            }
            //归属小区
            if("34".equals(permission[i])){
                Constants.setBelongList(true);
            }
        }
    }
}
