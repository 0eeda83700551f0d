/*
 * Abstract support-library Fragment base that gathers shared UI and storage helpers for
 * subclasses: a modal loading dialog with a spinning image, toasts, a two-button alert, activity
 * launching with a slide transition, typed SharedPreferences reads and writes, package version
 * lookup and a connectivity check. onCreate stores the host activity in mContent, and onDestroy
 * dismisses the loading dialog. loginDialog is created once and reused by each showLoadingDialog
 * call, while im is rebound to the newest spinner image. Most helpers call getActivity() directly,
 * so they expect the fragment to be attached. The string and long preference setters do nothing
 * until onCreate has run.
 */
package com.zenvafen.backend.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvafen.backend.R;
import com.zenvafen.backend.utils.StringHelper;

public abstract class BaseFragment extends Fragment {
    /**
     * Host activity captured in onCreate; null before that, which makes the string and long
     * preference setters silently skip their writes.
     */
    private Context mContent;
    /**
     * Spinner image from the latest view inflated by showLoadingDialog; initAnimation animates
     * whatever this refers to, so it must be assigned first.
     */
    ImageView im;
    /**
     * Created lazily on the first showLoadingDialog call and reused on later calls; onDestroy
     * dismisses it if it is still showing.
     */
    private Dialog loginDialog;

    public BaseFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // By onCreate the fragment is attached, so getActivity() returns the host here.
        mContent = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // Hides a still-showing loading dialog before teardown, so its window does not outlive the
        // fragment that opened it.
        dismissLoadingDialog();
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    protected int getVersionCode() {
        // Stays 0 when the package lookup throws, because the catch leaves it unchanged.
        int versionCode = 0;
        try {
            versionCode = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return versionCode;
    }

    protected String getVersionName() {
        String versionName;
        try {
            PackageInfo info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup yields an empty string instead of null.
            versionName = "";
        }
        return versionName;
    }


    /**
     * Static and takes the fragment explicitly; any exception, such as a NullPointerException when
     * the fragment is detached and getActivity() is null, is swallowed and yields false.
     */
    public static boolean isConnNet(Fragment mContent) {
        boolean hasConnected = false;
        try {
            ConnectivityManager connManager = (ConnectivityManager) mContent.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connManager != null) {
                NetworkInfo netInfo = connManager.getActiveNetworkInfo();
                // Only an existing active network that reports itself connected counts; no active
                // network or one still connecting gives false.
                if (netInfo != null && netInfo.isConnected()) {
                    netInfo.getState();
                    hasConnected = true;
                }
            }
        } catch (Exception e) {

        }
        return hasConnected;
    }

    /**
     * Must run after showLoadingDialog has set im; the linear interpolator keeps the rotation at a
     * constant speed through each cycle.
     */
    private void initAnimation() {
        Animation rotateAnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.rotating_loading);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        im.startAnimation(rotateAnimation);
    }


    /**
     * 关闭登录/注册中
     */
    public void dismissLoadingDialog() {
        // Does nothing when no dialog has been created yet or it is already hidden, so onDestroy
        // can call it unconditionally.
        if (loginDialog != null) {
            if (loginDialog.isShowing()) {
                loginDialog.dismiss();
            }
        }
    }

    public void showToast(String showMsg, int duration) {
        // Null or empty messages are dropped, and nothing is shown while detached, when
        // getActivity() is null.
        if (StringHelper.isNullOrEmpty(showMsg)) return;
        if (getActivity() != null) {
            Toast.makeText(getActivity(), showMsg, duration).show();
        }
    }

    public void showToast(String showMsg) {
        showToast(showMsg, Toast.LENGTH_SHORT);
    }

    protected void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    /**
     * Extras are attached only when a bundle is given; the slide transition is applied right after
     * startActivity and needs an attached fragment.
     */
    protected void openActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    protected void openActivity(String action) {
        openActivity(action, null);
    }

    protected void openActivity(String action, Bundle bundle) {
        // Implicit intent resolved by action string; startActivity throws
        // ActivityNotFoundException when nothing handles the action.
        Intent intent = new Intent(action);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    protected void setBooleanSharedPreferences(String name, String key, boolean value) {
        SharedPreferences preferences = getActivity().getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously, so the value is on disk when this method returns.
        editor.commit();
    }

    protected boolean getBooleanSharePreferences(String name, String key) {
        SharedPreferences preferences = getActivity().getSharedPreferences(name, Context.MODE_PRIVATE);
        // A missing key reads as false.
        return preferences.getBoolean(key, false);
    }

    protected void setStringSharedPreferences(String name, String key, String value) {
        // Writes only after onCreate has set mContent; earlier calls are ignored without error.
        if (mContent != null) {
            SharedPreferences preferences = getActivity().getSharedPreferences(name, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    protected String getStringSharePreferences(String name, String key) {
        SharedPreferences preferences = getActivity().getSharedPreferences(name, Context.MODE_PRIVATE);
        // A missing key reads as an empty string.
        return preferences.getString(key, "");
    }

    protected void setLongSharedpreferences(String name, String key, long value) {
        // Writes through mContent, so it works only after onCreate; earlier calls are ignored.
        if (mContent != null) {
            SharedPreferences preferences = mContent.getSharedPreferences(name, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(key, value);
            editor.commit();
        }
    }

    protected long getLongSharePreferences(String name, String key) {
        SharedPreferences preferences = getActivity().getSharedPreferences(name, Context.MODE_PRIVATE);
        // A missing key reads as 0.
        return preferences.getLong(key, 0);
    }

    protected void setIntSharedpreferences(String name, String key, int value) {
        SharedPreferences preferences = getActivity().getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    protected int getIntSharePreferences(String name, String key) {
        SharedPreferences preferences = getActivity().getSharedPreferences(name, Context.MODE_PRIVATE);
        // A missing key reads as 0.
        return preferences.getInt(key, 0);
    }

    /**
     * 显示登录/注册中
     */
    public void showLoadingDialog(String content) {
        // The dialog is built once with the MyDialog style; each later call only replaces its
        // content and window settings.
        if (loginDialog == null) {
            loginDialog = new Dialog(getContext(), R.style.MyDialog);
        }
        // A fresh view is inflated on every call, so im is rebound to the new spinner before the
        // animation starts.
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.login_dialog, null);
        TextView loadingTV = (TextView) view
                .findViewById(R.id.login_dialog_textview);
        loadingTV.setText(content);
        im = (ImageView) view.findViewById(R.id.login_dialog_progressbar);
        // An already-showing dialog is hidden first; the new content and attributes are applied
        // before it is shown again.
        if (loginDialog.isShowing()) {
            loginDialog.dismiss();
            im.clearAnimation();// 停止动画
        }

        Window window = loginDialog.getWindow();
        window.setGravity(Gravity.CENTER);

        Display display = getActivity().getWindowManager().getDefaultDisplay();

        WindowManager.LayoutParams p = window.getAttributes();
        // The whole dialog window is drawn at 80% opacity.
        p.alpha = 0.8f;
        // Width is 85% of the default display width; for example, a 1080 px display gives
        // (int)(1080 * 0.85) = 918 px.
        p.width = (int) (display.getWidth() * 0.85);// 宽度
        window.setAttributes(p);

        // Neither outside touches nor the back key close the dialog, so only dismissLoadingDialog
        // does.
        loginDialog.setCanceledOnTouchOutside(false);

        loginDialog.setContentView(view);
        loginDialog.setCancelable(false);

        initAnimation();// 开始动画

        try {
            // Any exception from show is swallowed, and the dialog is dismissed instead of the
            // exception propagating.
            loginDialog.show();
        } catch (Exception e) {
            dismissLoadingDialog();
        }
    }


    /*
     * Alert brief message
     */
    protected void Alert(String AlertMessage) {
        // Null or empty messages are replaced with a fixed English fallback text.
        if (StringHelper.isNullOrEmpty(AlertMessage)) {
            AlertMessage = "The activity meet some error, must finish now.";
        }
        // Both buttons only dismiss and the cancel listener is empty, so the dialog just informs
        // and reports no choice back to the caller.
        new AlertDialog.Builder(getContext())
                .setTitle("提示")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setMessage(AlertMessage)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                }).show();
    }


}
