/*
 * Shows three tabbed lists of tasks fetched from server endpoints, with the behaviour of each tab
 * chosen by the "sign" and "identity" values in the "settings" preferences. onResume and
 * setUserVisibleHint drive lazyLoad and initView, which bind views, start continuous location
 * updates into the latitude and longitude fields, and attach the tab, search, sort and
 * pull-to-refresh listeners. Operator roles load through sendOperationRequest, which sends page,
 * coordinates, key and sort, and other roles load through sendERPGetListRequest, which sends type
 * and key. Each response is parsed on the network callback into new lists, which are assigned to
 * the shared list fields and bound to a new adapter on the UI thread. Row buttons in the three
 * adapters route by task_type, doing_node and type to other activities or to follow-up requests.
 */
package com.zenvafen.backend.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.AdminCirculationSheetActivity;
import com.zenvafen.backend.activity.AlreadyEquipmentActivity;
import com.zenvafen.backend.activity.BillingSchemeActivity;
import com.zenvafen.backend.activity.CheckBeforeAcceptanceActivity;
import com.zenvafen.backend.activity.CirculationSheetActivity;
import com.zenvafen.backend.activity.ContractActivity;
import com.zenvafen.backend.activity.ContractInfoActivity;
import com.zenvafen.backend.activity.CreatCommunityERPActivity;
import com.zenvafen.backend.activity.DistributeAZActivity;
import com.zenvafen.backend.activity.DivisionSchemeActivity;
import com.zenvafen.backend.activity.LocationChangedActivity;
import com.zenvafen.backend.activity.NewContractActivity;
import com.zenvafen.backend.activity.NewContractUpdateActivity;
import com.zenvafen.backend.activity.OperatorCirculationSheetActivity;
import com.zenvafen.backend.activity.ReAddEquipmentActivity;
import com.zenvafen.backend.activity.RiskControlActivity;
import com.zenvafen.backend.activity.SettingSchemeActivity;
import com.zenvafen.backend.activity.TaskActivity;
import com.zenvafen.backend.activity.VisitActivity;
import com.zenvafen.backend.activity.VisitRecordActivity;
import com.zenvafen.backend.activity.VisitRecordFinishActivity;
import com.zenvafen.backend.activity.WebActivity;
import com.zenvafen.backend.base.BaseFragment;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.ContractEntity;
import com.zenvafen.backend.entity.VisitListEntity;
import com.zenvafen.backend.entity.VisitListInnerEntity;
import com.zenvafen.backend.qrcode.CaptureActivity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.CircleTransform2;
import com.zenvafen.backend.utils.NetUtils;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lzy.okgo.utils.HttpUtils;
import com.squareup.picasso.Picasso;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnBannerListener so taps on the banner configured in initData come back to
 * OnBannerClick. The view fields below are looked up again on every initView call, so they always
 * point into the root view held in eRPFragment.
 */
public class ERPFragment extends BaseFragment implements OnBannerListener {
    /**
     * Root view inflated in onCreateView; every findViewById in initView searches it, so initView
     * can only run after onCreateView has stored it.
     */
    private View eRPFragment;
    private TextView mTitle;
    private LinearLayout mLlEdit;

    private ImageView title_img;
    private ImageView scan_img;
    private ImageView back;
    private TextView button1;
    private TextView button2;
    private TextView bt_line1;
    private TextView bt_line2;
    private TextView bt_line3;
    private RelativeLayout rl1;
    private TextView num;
    private ScrollListView leftListView;
    private ScrollListView rightListView;
    private ScrollListView centerListView;
    private RelativeLayout rlLeft;
    private RelativeLayout rlRight;
    private RelativeLayout rlCenter;
    private TextView button3;

    private TextView center_line;

    private Banner mBanner;
    private MyImageLoader mMyImageLoader;

    private RelativeLayout searchR;
    private EditText search_text;
    private TextView search;

    /**
     * Rows for the left ("4"), center ("6") and right ("5") tabs. Responses replace these lists
     * with new objects instead of changing them, and each new adapter keeps the list it was built
     * with, so an adapter and its field can stop matching after a later reply.
     */
    private List<VisitListEntity> listLeft = new ArrayList<>();
    private List<VisitListEntity> listCenter = new ArrayList<>();
    private List<VisitListEntity> listRight = new ArrayList<>();

    /**
     * Parallel to the row lists: entry i holds the "content" entries of row i, so both lists must
     * grow together. The operator parse for tab "4" builds no inner lists and never assigns
     * listInner_Left.
     */
    private List<List<VisitListInnerEntity>> listInner_Left = new ArrayList<>();
    private List<List<VisitListInnerEntity>> listInner_Center = new ArrayList<>();
    private List<List<VisitListInnerEntity>> listInner_Right = new ArrayList<>();

    /**
     * myAdapter is reused for the left and right tabs in the ERP path and for the center and right
     * tabs in the operator path; myAdapter2 serves only the operator left tab and myAdapter3 only
     * the ERP center tab.
     */
    private MyAdapter myAdapter;
    private MyAdapter2 myAdapter2;
    private MyAdapter3 myAdapter3;
    /**
     * Stay 0 until the location listener gets its first successful fix. onResume and GetDataTaska
     * treat "both non-zero" as having a position; sendOperationRequest sends them as text, so with
     * no fix the server receives "0.0" for each.
     */
    private double latitude = 0;
    private double longitude = 0;

    private PullToRefreshScrollView scroll;
    /**
     * Sent as "page" by sendOperationRequest; the shown code sets it only here, so every request
     * asks for page "1".
     */
    private int count = 1;
    /**
     * Last scanned value, written in onActivityResult just before sendResultRequest reads it.
     */
    private String code;

    /**
     * Search key kept across requests: set from the trimmed search box when search is tapped and
     * reused by later tab switches and refreshes. sendERPGetListRequest sends it as is, even when
     * empty, while sendOperationRequest sends "0" in place of an empty key.
     */
    private String text = "";

    /**
     * Current tab: "4" left, "6" center, "5" right. The tab listeners set it before they request,
     * and senddelRequest and GetDataTaska read it when they run.
     */
    private String type = "4";

    /**
     * lazyLoad runs its body only when both flags are true and then clears both, so it needs a
     * fresh onResume (which sets isViewCreated) and a fresh visible hint (which sets isUIVisible),
     * in either order, before it runs again.
     */
    private boolean isViewCreated = false;
    private boolean isUIVisible = false;
    private RadioGroup sort;
    private RadioButton sort1;
    private RadioButton sort2;
    private RadioButton sort3;

    /**
     * Used as the request code when the scanner starts, and compared with the result code, not the
     * request code, in onActivityResult.
     */
    public static final int REQUEST_CODE = 111;
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        // Listener on the shared location client. A null location is ignored; error code 0 means
        // success and copies the coordinates into the fields, while any other code only logs the
        // code and the error info. The other values read here are held in locals and do not affect
        // the fragment's state.
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    int locationType = aMapLocation.getLocationType();
                    double latitude = aMapLocation.getLatitude();
                    double longitude = aMapLocation.getLongitude();
                    float accuracy = aMapLocation.getAccuracy();
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date(aMapLocation.getTime());
                    df.format(date);
                    String address = aMapLocation.getAddress();
                    String country = aMapLocation.getCountry();
                    String province = aMapLocation.getProvince();
                    String city = aMapLocation.getCity();
                    String district = aMapLocation.getDistrict();
                    String street = aMapLocation.getStreet();
                    String streetNum = aMapLocation.getStreetNum();
                    String cityCode = aMapLocation.getCityCode();
                    String adCode = aMapLocation.getAdCode();
                    String poiName = aMapLocation.getAoiName();

                    // The locals above shadow the fields of the same names, so the qualified
                    // ERPFragment.this form is needed to store the fix where onResume,
                    // sendOperationRequest and MyAdapter2 read it.
                    ERPFragment.this.latitude = aMapLocation.getLatitude();
                    ERPFragment.this.longitude = aMapLocation.getLongitude();
                } else {
                    Log.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }
        }
    };

    /**
     * Inflates without attaching (attachToRoot false); the host attaches the returned view.
     * Keeping the reference is what lets initView and the adapters' lookups work later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        eRPFragment = inflater.inflate(R.layout.fragment_erp, container, false);
        return eRPFragment;
    }

    /**
     * Order matters: isViewCreated is set first so lazyLoad can pass its guard when the fragment
     * is already visible, and initView runs before the load so listeners and the location client
     * exist. Identity "wy" gets no initial load. Operator roles show the sort bar and load with
     * coordinates, or go through openGPS when there is no fix yet; other roles hide the sort bar
     * and load the current tab.
     */
    @Override
    public void onResume() {
        super.onResume();
        isViewCreated = true;
        initView();
        lazyLoad();
        if (!"wy".equals(getStringSharePreferences("settings", "identity"))) {
            if ("operator_leader".equals(getStringSharePreferences("settings", "sign")) ||
                    "operator".equals(getStringSharePreferences("settings", "sign"))) {
                sort.setVisibility(View.VISIBLE);

                // Both coordinates must be non-zero. Example: on the first resume, before any fix
                // arrives, both are 0.0, so openGPS runs, which still sends the request with "0.0"
                // coordinates.
                if (0.0 != latitude && 0.0 != longitude) {

                    sendOperationRequest();
                } else {
                    openGPS();
                }
            } else {
                sort.setVisibility(View.GONE);
                sendERPGetListRequest(type);
            }
        }
    }

    /**
     * Turning visible sets isUIVisible and tries lazyLoad; if the view has not been resumed yet,
     * isViewCreated is false and lazyLoad returns at its guard, so no view is touched before
     * onCreateView.
     */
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

    /**
     * Stops location updates while paused; the next onResume restarts them because initView calls
     * setUpMap, which calls startLocation.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
    }

    /**
     * Releases the location client when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }

    /**
     * Header and tab setup that runs once per resume-plus-visible pair. It calls initView again,
     * sets the scan button according to Constants.getYjsm(), sets the center tab and banner by
     * role, and resets the counter to "0", which a type "4" response later overwrites with the row
     * count.
     */
    private void lazyLoad() {
        if (!isViewCreated || !isUIVisible) {
            return;
        }
        initView();
        if (Constants.getYjsm()) {
            mLlEdit.setVisibility(View.VISIBLE);
            mLlEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // From API 23 camera permission is checked at run time. If it is missing, only
                    // the permission request (code 0) is made and the scanner is not opened, so
                    // the user taps again after granting. Below 23 the scanner opens directly.
                    if (Build.VERSION.SDK_INT >= 23) {
                        List<String> mPermissionList = new ArrayList<>();
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            mPermissionList.add(Manifest.permission.CAMERA);
                            requestPermissions(mPermissionList.toArray(new String[mPermissionList.size()]), 0);
                        } else {
                            Intent intent = new Intent(getActivity(), CaptureActivity.class);
                            // The scanner is started for a result, which comes back to
                            // onActivityResult and is accepted only when the result code equals
                            // REQUEST_CODE.
                            intent.putExtra("close", "1");
                            startActivityForResult(intent, REQUEST_CODE);
                        }
                    } else {
                        Intent intent = new Intent(getActivity(), CaptureActivity.class);
                        intent.putExtra("close", "1");
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                }
            });
            title_img.setVisibility(View.GONE);
            scan_img.setVisibility(View.VISIBLE);
        } else {
            mLlEdit.setVisibility(View.GONE);
        }
        // Both role branches show the center tab and its divider; operator roles also get a fixed
        // center tab label and a hidden banner, while other roles keep the banner visible.
        if ("operator_leader".equals(getStringSharePreferences("settings", "sign")) ||
                "operator".equals(getStringSharePreferences("settings", "sign"))) {

            rlCenter.setVisibility(View.VISIBLE);
            button3.setText("\u5f85\u529e\u4efb\u52a1");
            center_line.setVisibility(View.VISIBLE);
            mBanner.setVisibility(View.GONE);
        } else {
            rlCenter.setVisibility(View.VISIBLE);
            center_line.setVisibility(View.VISIBLE);
            mBanner.setVisibility(View.VISIBLE);
        }
        num.setText("0");

        // Clears both flags so the body runs again only after the next onResume and visible hint.
        isViewCreated = false;
        isUIVisible = false;


    }

    /**
     * Runs from both onResume and lazyLoad, so it can run twice per resume. Every call looks the
     * views up again, creates the AMapLocationClient if there is none and starts it, replaces
     * every click listener and restarts the banner.
     */
    private void initView() {
        mTitle = eRPFragment.findViewById(R.id.title);
        mTitle.setText("ERP");

        mLlEdit = eRPFragment.findViewById(R.id.ll_edit);
        title_img = eRPFragment.findViewById(R.id.title_img);
        scan_img = eRPFragment.findViewById(R.id.scan_img);

        mBanner = eRPFragment.findViewById(R.id.banner);
        mMyImageLoader = new MyImageLoader();
        back = eRPFragment.findViewById(R.id.iv);
        back.setVisibility(View.GONE);

        button1 = eRPFragment.findViewById(R.id.button1);
        button2 = eRPFragment.findViewById(R.id.button2);
        button3 = eRPFragment.findViewById(R.id.button3);
        bt_line1 = eRPFragment.findViewById(R.id.bt_line1);
        bt_line2 = eRPFragment.findViewById(R.id.bt_line2);
        bt_line3 = eRPFragment.findViewById(R.id.bt_line3);
        center_line = eRPFragment.findViewById(R.id.center_line);
        num = eRPFragment.findViewById(R.id.num);
        rl1 = eRPFragment.findViewById(R.id.rl1);
        leftListView = eRPFragment.findViewById(R.id.leftListView);
        rightListView =  eRPFragment.findViewById(R.id.rightListView);
        centerListView = eRPFragment.findViewById(R.id.centerListView);
        rlLeft = eRPFragment.findViewById(R.id.rlLeft);
        rlRight = eRPFragment.findViewById(R.id.rlRight);
        rlCenter = eRPFragment.findViewById(R.id.rlCenter);

        searchR = eRPFragment.findViewById(R.id.searchR);
        search_text = eRPFragment.findViewById(R.id.search_text);
        search = eRPFragment.findViewById(R.id.search);

        scroll = eRPFragment.findViewById(R.id.scroll);
        sort = eRPFragment.findViewById(R.id.sort);
        sort1 = eRPFragment.findViewById(R.id.sort1);
        sort2 = eRPFragment.findViewById(R.id.sort2);
        sort3 = eRPFragment.findViewById(R.id.sort3);

        // Privacy flags are given to the location library before any client is built from this
        // context.
        AMapLocationClient.updatePrivacyShow(getContext(), true, true);
        AMapLocationClient.updatePrivacyAgree(getContext(), true);
        try {
            // The client is built once and reused on later initView calls; the listener and a new
            // option set are applied to it on every call.
            if (mLocationClient == null) {
                mLocationClient = new AMapLocationClient(getContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLocationClient.setLocationListener(mLocationListener);
        setUpMap();

        // Mode.BOTH enables both gestures: pull-down runs GetDataTaska, which reloads the list,
        // while pull-up runs GetDataTask, which only waits 500 ms and ends the refresh without
        // asking for another page.
        scroll.setMode(PullToRefreshBase.Mode.BOTH);
        scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The last-updated label shows the current date and time in abbreviated form.
                String label = DateUtils.formatDateTime(getActivity(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                new GetDataTaska().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                new GetDataTask().execute();
            }
        });
        initIndicator();

        // All three sort buttons call the same request; the sort value is read inside
        // sendOperationRequest from the checked button. Example: checking sort2 sends sort "3".
        // Because the listener is set on each initView call, only the latest listener is active.
        sort.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.sort1:
                        sendOperationRequest();
                        break;
                    case R.id.sort2:
                        sendOperationRequest();
                        break;
                    case R.id.sort3:
                        sendOperationRequest();
                        break;
                    default:
                        break;
                }
            }
        });


        // Left tab: highlights its label and underline, dims the other two, shows only the left
        // list and sets type "4". Operator roles get the sort bar and the operator request; others
        // get the ERP list request for "4".
        rlLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button1.setTextColor(Color.rgb(13, 162, 151));
                button2.setTextColor(Color.rgb(51, 51, 51));
                button3.setTextColor(Color.rgb(51, 51, 51));
                bt_line1.setVisibility(View.VISIBLE);
                bt_line2.setVisibility(View.GONE);
                bt_line3.setVisibility(View.GONE);
                leftListView.setVisibility(View.VISIBLE);
                rightListView.setVisibility(View.GONE);
                centerListView.setVisibility(View.GONE);
                type = "4";
                if ("operator_leader".equals(getStringSharePreferences("settings", "sign")) ||
                        "operator".equals(getStringSharePreferences("settings", "sign"))) {
                    sort.setVisibility(View.VISIBLE);
                    sendOperationRequest();
                } else {
                    sort.setVisibility(View.GONE);
                    sendERPGetListRequest(type);
                }
            }
        });


        // Center tab: same pattern with type "6"; the sort bar is hidden for every role because
        // sorting applies only to the left tab.
        rlCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button3.setTextColor(Color.rgb(13, 162, 151));
                button1.setTextColor(Color.rgb(51, 51, 51));
                button2.setTextColor(Color.rgb(51, 51, 51));
                bt_line3.setVisibility(View.VISIBLE);
                bt_line1.setVisibility(View.GONE);
                bt_line2.setVisibility(View.GONE);
                leftListView.setVisibility(View.GONE);
                rightListView.setVisibility(View.GONE);
                centerListView.setVisibility(View.VISIBLE);
                sort.setVisibility(View.GONE);
                type = "6";
                if ("operator_leader".equals(getStringSharePreferences("settings", "sign")) ||
                        "operator".equals(getStringSharePreferences("settings", "sign"))) {
                    sendOperationRequest();
                } else {
                    sendERPGetListRequest(type);
                }
            }
        });


        // Right tab: same pattern with type "5" and the sort bar hidden.
        rlRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button2.setTextColor(Color.rgb(13, 162, 151));
                button1.setTextColor(Color.rgb(51, 51, 51));
                button3.setTextColor(Color.rgb(51, 51, 51));
                bt_line2.setVisibility(View.VISIBLE);
                bt_line1.setVisibility(View.GONE);
                bt_line3.setVisibility(View.GONE);
                leftListView.setVisibility(View.GONE);
                rightListView.setVisibility(View.VISIBLE);
                centerListView.setVisibility(View.GONE);
                sort.setVisibility(View.GONE);
                type = "5";
                if ("operator_leader".equals(getStringSharePreferences("settings", "sign")) ||
                        "operator".equals(getStringSharePreferences("settings", "sign"))) {
                    sendOperationRequest();
                } else {
                    sendERPGetListRequest(type);
                }
            }
        });

        // Stores the trimmed search text in the text field before requesting, so the key also
        // applies to later tab switches and refreshes until the box is cleared and search is
        // tapped again.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text = search_text.getText().toString().trim();
                if ("operator_leader".equals(getStringSharePreferences("settings", "sign")) ||
                        "operator".equals(getStringSharePreferences("settings", "sign"))) {
                    sendOperationRequest();
                } else {
                    sendERPGetListRequest(type);
                }
            }
        });
        // Runs last so the banner is configured and restarted on each initView call, after the
        // views above are looked up.
        initData();
    }

    /**
     * Asks for coarse and fine location (request code 100) when either is not granted; the result
     * goes to the host activity because the activity is passed. It does not wait for the answer:
     * it shows a fixed toast and sends the operator request right away with the current
     * coordinates, which are 0.0 here when no fix has arrived.
     */
    private void openGPS() {
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(
                getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 100);

        }
        showToast("\u6ca1\u6709\u83b7\u53d6\u5230\u5730\u7406\u4f4d\u7f6e!");
        sendOperationRequest();

    }

    /**
     * Builds a new option set on each call: high-accuracy mode, address lookup, active Wi-Fi
     * scans, mock locations refused and repeated updates (setOnceLocation false) every 2000 ms. It
     * then starts the shared client, so initView must have set mLocationClient first.
     */
    private void setUpMap() {
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);
        mLocationOption.setOnceLocation(false);
        mLocationOption.setWifiActiveScan(true);
        mLocationOption.setMockEnable(false);
        // Location update interval in milliseconds
        mLocationOption.setInterval(2000);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    /**
     * The two titles and two images are in the same order, giving banner positions 0 and 1, which
     * OnBannerClick maps to activities. The banner is made visible and started first, then hidden
     * for operator roles.
     */
    private void initData() {
        List<String> list_title = new ArrayList<>();
        list_title.add("\u62dc\u8bbf\u793e\u533a");
        list_title.add("\u52a0\u88c5\u8bbe\u5907");
        List<Object> list_image = new ArrayList<>();
        list_image.add(R.mipmap.erp_banner);
        list_image.add(R.mipmap.erp_banner2);
        mBanner.setVisibility(View.VISIBLE);
        mBanner.setBannerStyle(0);
        mBanner.setImageLoader(mMyImageLoader);
        mBanner.setBannerAnimation(Transformer.Default);
        mBanner.setBannerTitles(list_title);
        mBanner.setDelayTime(3000);
        mBanner.isAutoPlay(true);
        mBanner.setIndicatorGravity(6);
        mBanner.setImages(list_image).setOnBannerListener(this).start();
        if ("operator_leader".equals(getStringSharePreferences("settings", "sign")) ||
                "operator".equals(getStringSharePreferences("settings", "sign"))) {
            mBanner.setVisibility(View.GONE);
        } else {
            mBanner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Position 0 opens VisitActivity; any other position opens ReAddEquipmentActivity, which with
     * the two images from initData means position 1.
     */
    @Override
    public void OnBannerClick(int position) {
        if (position == 0) {
            openActivity(VisitActivity.class);
        } else {
            openActivity(ReAddEquipmentActivity.class);
        }
    }

    /**
     * getLoadingLayoutProxy(true, false) addresses only the header (pull-down) labels and (false,
     * true) only the footer (pull-up) labels, so each gesture gets its own fixed texts.
     */
    private void initIndicator() {
        ILoadingLayout startLabels = scroll
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("\u5237\u65b0\u56de\u5230\u9996\u9875...");
        startLabels.setRefreshingLabel("\u6b63\u5728\u5237\u65b0...");
        startLabels.setReleaseLabel("\u653e\u5f00\u6267\u884c\u5237\u65b0...");

        ILoadingLayout endLabels = scroll.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("\u4e0b\u62c9\u52a0\u8f7d\u4e0b\u4e00\u9875\u5185\u5bb9...");
        endLabels.setRefreshingLabel("\u6b63\u5728\u52a0\u8f7d...");
        endLabels.setReleaseLabel("\u653e\u5f00\u6267\u884c\u52a0\u8f7d...");
    }

    /**
     * Only the result code is checked; the request code is ignored. A missing intent or an empty
     * or missing "result" extra ends silently, with no request and no message.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The scanner reports its result with REQUEST_CODE as the result code
        if (resultCode == REQUEST_CODE) {
            if (data == null) {
                return;
            }
            code = data.getStringExtra("result");

            if (code == null || code.isEmpty()) {
                return;
            }

            sendResultRequest();
        }
    }

    /**
     * Sends the scanned code with the stored "md5" setting as "secret". The endpoint string
     * "false" means the feature is not available: a fixed toast is shown and no request is made.
     * The server's msg is shown as a toast for every result code, "241" or not; a reply without
     * "result_code" or "msg" only logs a JSONException after the dialog is dismissed.
     */
    private void sendResultRequest() {

        showLoadingDialog("\u6b63\u5728\u68c0\u6d4b,\u8bf7\u7a0d\u540e...");
        // ConcurrentSkipListMap keeps keys in sorted order, so the parameters are iterated as
        // "code" then "secret" here; the other request methods use the same map type.
        Map<String, String> map = new ConcurrentSkipListMap<String, String>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("code", code);
        if ("false".equals(Constants.getKeyCode())) {
            showToast("\u6ca1\u6709\u8be5\u529f\u80fd\u7684\u6743\u9650\uff01");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getKeyCode();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {

            @Override
            public void success(Call call, Response response) throws IOException {
                // The loading dialog is closed before the body is read, so it closes even when
                // parsing fails below; toasts go through HttpUtils.runOnUiThread.
                dismissLoadingDialog();
                String string = response.body().string();
                Log.i("code30", string + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

                try {

                    JSONObject jsonObject = new JSONObject(string);
                    String result_code = jsonObject.getString("result_code");
                    final String msg = jsonObject.getString("msg");
                    if ("241".equals(result_code)) {
                        HttpUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);

                            }
                        });
                    } else {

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

            @Override
            public void failed(Call call, IOException e) {
                // On a network failure the dialog is closed and a fixed toast is shown on the UI
                // thread.
                dismissLoadingDialog();

                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("\u8bf7\u8fde\u63a5\u7f51\u7edc\u518d\u8fdb\u884c\u64cd\u4f5c\uff01");
                    }
                });

            }
        });
    }

    /**
     * ERP-path list load for the given tab type. Endpoint "false" closes the dialog and returns
     * with no message. Result "200" with an empty "data" array empties the lists; a non-empty
     * array is parsed into new lists; any other result shows the server's msg. The type parameter
     * is captured by the callbacks, so a tab switch while the request is in flight does not change
     * where the reply goes.
     */
    private void sendERPGetListRequest(final String type) {

        showLoadingDialog("\u6b63\u5728\u67e5\u8be2,\u8bf7\u7a0d\u540e...");
        Map<String, String> map = new ConcurrentSkipListMap<String, String>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("type", type);
        map.put("key", text);
        if ("false".equals(Constants.getVisitList())) {
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getVisitList();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {

            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String string = response.body().string();
                Log.i("code32", string + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");


                try {

                    JSONObject jsonObject = new JSONObject(string);
                    String result_code = jsonObject.getString("result_code");
                    if ("200".equals(result_code)) {

                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray.length() <= 0) {

                            HttpUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // An empty reply replaces all six list fields with empty
                                    // lists, not only the requested tab's, but rebinds only that
                                    // tab's ListView. Example: an empty reply for type "5" empties
                                    // listLeft as well, while the left ListView keeps its old
                                    // adapter and old rows.
                                    if (listLeft != null) {
                                        if ("4".equals(type)) {
                                            num.setText("0");
                                        }
                                        listLeft = new ArrayList<VisitListEntity>();
                                        listRight = new ArrayList<VisitListEntity>();
                                        listCenter = new ArrayList<VisitListEntity>();
                                        listInner_Left = new ArrayList<>();
                                        listInner_Right = new ArrayList<>();
                                        listInner_Center = new ArrayList<>();

                                        // In the ERP path the center tab uses MyAdapter3 and the
                                        // other two tabs use MyAdapter; any type other than "4" or
                                        // "6" goes to the right list.
                                        if ("4".equals(type)) {
                                            num.setText("" + listLeft.size());
                                            myAdapter = new MyAdapter(getContext(), listLeft, listInner_Left, type);

                                            leftListView.setAdapter(myAdapter);
                                        } else if ("6".equals(type)) {

                                            myAdapter3 = new MyAdapter3(getContext(), listCenter, listInner_Center, type);

                                            centerListView.setAdapter(myAdapter3);
                                        } else {
                                            myAdapter = new MyAdapter(getContext(), listRight, listInner_Right, type);
                                            rightListView.setAdapter(myAdapter);
                                        }

                                    }
                                }
                            });

                        } else {
                            // Fresh lists are built on the callback thread and handed to the
                            // fields on the UI thread, where setAdapter swaps the bound adapter.
                            final List<VisitListEntity> listE = new ArrayList<VisitListEntity>();
                            final List<List<VisitListInnerEntity>> listI = new ArrayList<>();
                            // Every row must carry all of these keys and a "content" array; a
                            // missing key makes getString throw JSONException, which is caught
                            // below, so one bad row drops the whole reply and leaves the current
                            // lists and adapters as they were.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject node = (JSONObject) jsonArray.get(i);
                                VisitListEntity visitListEntity = new VisitListEntity();
                                // The server's task_id is stored as visit_id; later task requests
                                // (install task, stop task) send it back from there.
                                visitListEntity.setVisit_id(node.getString("task_id"));
                                visitListEntity.setProvince(node.getString("province"));
                                visitListEntity.setCity(node.getString("city"));
                                visitListEntity.setArea(node.getString("area"));
                                visitListEntity.setAddress(node.getString("address"));
                                visitListEntity.setCommunity_name(node.getString("community_name"));
                                visitListEntity.setCharging_model(node.getString("charging_model"));
                                visitListEntity.setElectrocar_num(node.getString("electrocar_num"));
                                visitListEntity.setStatus(node.getString("status"));
                                visitListEntity.setCreate_timestamp(node.getString("create_timestamp"));
                                visitListEntity.setUpdate_time(node.getString("update_time"));
                                visitListEntity.setDoing_node(node.getString("doing_node"));
                                visitListEntity.setNode_type(node.getString("node_type"));
                                visitListEntity.setNode_name(node.getString("node_name"));
                                visitListEntity.setTask_type(node.getString("task_type"));
                                visitListEntity.setCommunity_id(node.getString("community_id"));
                                visitListEntity.setParent_id(node.getString("parent_id"));
                                visitListEntity.setFee_id(node.getString("fee_id"));
                                visitListEntity.setGet_id(node.getString("get_id"));
                                visitListEntity.setInstall_ids(node.getString("install_ids"));
                                visitListEntity.setRemark(node.getString("remark"));
                                visitListEntity.setInfo_url(node.getString("info_url"));
                                visitListEntity.setContract_id(node.getString("contract_id"));
                                visitListEntity.setAmmeter_type(node.getString("ammeter_type"));
                                visitListEntity.setHave_ammeter(node.getString("have_ammeter"));

                                JSONArray jsonArray1 = node.getJSONArray("content");

                                List<VisitListInnerEntity> listV = new ArrayList<>();

                                for (int j = 0; j < jsonArray1.length(); j++) {
                                    VisitListInnerEntity visitListInnerEntity = new VisitListInnerEntity();
                                    JSONObject node1 = (JSONObject) jsonArray1.get(j);
                                    visitListInnerEntity.setName(node1.getString("name"));
                                    visitListInnerEntity.setDuty(node1.getString("duty"));
                                    visitListInnerEntity.setPhone(node1.getString("phone"));
                                    visitListInnerEntity.setContent(node1.getString("content"));
                                    visitListInnerEntity.setTime(node1.getString("time"));
                                    listV.add(visitListInnerEntity);

                                }
                                // Adding the inner list and the row in the same iteration keeps
                                // index i in both lists pointing at the same row, which the
                                // adapters rely on when they pass listV.get(position).
                                listI.add(listV);
                                listE.add(visitListEntity);

                            }


                            HttpUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Lists are assigned and adapters rebuilt only on the UI
                                    // thread, so the ListView never sees a list change outside it;
                                    // for "4" the counter shows the row count, e.g. 12 rows gives
                                    // "12".
                                    if ("4".equals(type)) {
                                        listLeft = listE;
                                        listInner_Left = listI;
                                        num.setText("" + listLeft.size());
                                        myAdapter = new MyAdapter(getContext(), listLeft, listInner_Left, type);
                                        leftListView.setAdapter(myAdapter);
                                    } else if ("6".equals(type)) {
                                        listCenter = listE;
                                        listInner_Center = listI;
                                        myAdapter3 = new MyAdapter3(getContext(), listCenter, listInner_Center, type);
                                        centerListView.setAdapter(myAdapter3);
                                    } else {
                                        listRight = listE;
                                        listInner_Right = listI;
                                        myAdapter = new MyAdapter(getContext(), listRight, listInner_Right, type);
                                        rightListView.setAdapter(myAdapter);
                                    }

                                }
                            });


                        }

                    }
                    // A separate check so that any result other than "200" shows the server's msg;
                    // the reply must then contain "msg", or the JSONException is only logged.
                    if (!"200".equals(result_code)) {


                        final String msg = jsonObject.getString("msg");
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

            @Override
            public void failed(Call call, IOException e) {
                dismissLoadingDialog();

                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("\u8bf7\u8fde\u63a5\u7f51\u7edc\u518d\u8fdb\u884c\u64cd\u4f5c\uff01");
                    }
                });

            }
        });
    }

    /**
     * Fetches the install task before opening the equipment screen. Only result "205" opens the
     * screen, with the row's entity and inner list it is given. Because every code other than
     * "200" also shows msg, a "205" reply both opens the screen and shows a toast.
     */
    private void sendGetInstallTaskRequest(String id, final VisitListEntity list, final List<VisitListInnerEntity> listV) {

        // Shows its own loading dialog, which every exit path below closes, including the "false"
        // endpoint path, which returns with no message.
        showLoadingDialog("\u6b63\u5728\u67e5\u8be2,\u8bf7\u7a0d\u540e...");
        Map<String, String> map = new ConcurrentSkipListMap<String, String>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("task_id", id);

        if ("false".equals(Constants.getInstallTask())) {
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getInstallTask();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {

            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String string = response.body().string();
                Log.i("code31", string + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");


                try {

                    JSONObject jsonObject = new JSONObject(string);
                    String result_code = jsonObject.getString("result_code");
                    // "205" is the only code that navigates; the row entity and inner list given
                    // by the caller are passed on unchanged, with flag "V".
                    if ("205".equals(result_code)) {
                        HttpUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Bundle bundle = new Bundle();

                                bundle.putSerializable("list", list);
                                bundle.putSerializable("listV", (Serializable) listV);
                                bundle.putString("flag", "V");


                                openActivity(AlreadyEquipmentActivity.class, bundle);

                            }
                        });


                    }

                    if (!"200".equals(result_code)) {


                        final String msg = jsonObject.getString("msg");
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

            @Override
            public void failed(Call call, IOException e) {
                dismissLoadingDialog();

                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("\u8bf7\u8fde\u63a5\u7f51\u7edc\u518d\u8fdb\u884c\u64cd\u4f5c\uff01");
                    }
                });

            }
        });
    }

    /**
     * Task-list request used for operator roles. Like sendERPGetListRequest, the callbacks use the
     * type captured when the request is sent, so a tab switch in flight cannot redirect the
     * response into another tab's list.
     */
    private void sendOperationRequest() {
        // The snapshot is taken before the map is built, so "type" in the request and the branch
        // used for the reply come from the same value.
        final String type = this.type;

        showLoadingDialog("\u6b63\u5728\u67e5\u8be2,\u8bf7\u7a0d\u540e...");
        Map<String, String> map = new ConcurrentSkipListMap<String, String>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("type", type);
        // Coordinates are sent as plain double text, e.g. a fix at 30.25 and 120.16 becomes
        // latitude "30.25" and longitude "120.16".
        map.put("page", count + "");
        map.put("longitude", longitude + "");
        map.put("latitude", latitude + "");
        if ("".equals(text)) {
            map.put("key", "0");
        } else {
            map.put("key", text);
        }
        // Maps the checked button to the sort value: sort1 sends "2", sort2 sends "3", and sort3
        // or no checked button sends "1".
        if (sort.getCheckedRadioButtonId() == sort1.getId()) {
            map.put("sort", "2");
        } else if (sort.getCheckedRadioButtonId() == sort2.getId()) {
            map.put("sort", "3");
        } else {
            map.put("sort", "1");
        }
        if ("false".equals(Constants.getTaskList())) {
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getTaskList();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {

            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String string = response.body().string();
                Log.i("codeTT", string + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");


                try {

                    JSONObject jsonObject = new JSONObject(string);
                    String result_code = jsonObject.getString("result_code");
                    if ("200".equals(result_code)) {

                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray.length() <= 0) {

                            HttpUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // An empty reply replaces every list field except
                                    // listInner_Left and rebinds only the requested tab:
                                    // MyAdapter2 for "4", MyAdapter for "6" and for any other
                                    // type.
                                    if (listLeft != null) {
                                        if ("4".equals(type)) {
                                            num.setText("0");
                                        }
                                        listLeft = new ArrayList<VisitListEntity>();
                                        listInner_Center = new ArrayList<>();
                                        listCenter = new ArrayList<VisitListEntity>();
                                        listRight = new ArrayList<VisitListEntity>();
                                        listInner_Right = new ArrayList<>();


                                        if ("4".equals(type)) {
                                            num.setText("" + listLeft.size());

                                            myAdapter2 = new MyAdapter2(getContext(), listLeft, type);
                                            leftListView.setAdapter(myAdapter2);
                                        } else if ("6".equals(type)) {
                                            myAdapter = new MyAdapter(getContext(), listCenter, listInner_Center, type);
                                            centerListView.setAdapter(myAdapter);
                                        } else {
                                            myAdapter = new MyAdapter(getContext(), listRight, listInner_Right, type);
                                            rightListView.setAdapter(myAdapter);
                                        }


                                    }
                                }
                            });

                        } else {
                            // Rows are built in local lists and handed to the fields on the UI thread.
                            final List<VisitListEntity> listE = new ArrayList<VisitListEntity>();
                            final List<List<VisitListInnerEntity>> listI = new ArrayList<>();

                            // Center and right tabs carry full visit rows with "content" lists, as
                            // in sendERPGetListRequest. Any other type, which in practice is "4",
                            // carries the shorter operator row with no inner list, so listI stays
                            // empty on that path.
                            if ("6".equals(type) || "5".equals(type)) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject node = (JSONObject) jsonArray.get(i);
                                    VisitListEntity visitListEntity = new VisitListEntity();
                                    visitListEntity.setVisit_id(node.getString("task_id"));
                                    visitListEntity.setProvince(node.getString("province"));
                                    visitListEntity.setCity(node.getString("city"));
                                    visitListEntity.setArea(node.getString("area"));
                                    visitListEntity.setAddress(node.getString("address"));
                                    visitListEntity.setCommunity_name(node.getString("community_name"));
                                    visitListEntity.setCharging_model(node.getString("charging_model"));
                                    visitListEntity.setElectrocar_num(node.getString("electrocar_num"));
                                    visitListEntity.setStatus(node.getString("status"));
                                    visitListEntity.setCreate_timestamp(node.getString("create_timestamp"));
                                    visitListEntity.setUpdate_time(node.getString("update_time"));
                                    visitListEntity.setDoing_node(node.getString("doing_node"));
                                    visitListEntity.setNode_type(node.getString("node_type"));
                                    visitListEntity.setNode_name(node.getString("node_name"));
                                    visitListEntity.setTask_type(node.getString("task_type"));
                                    visitListEntity.setCommunity_id(node.getString("community_id"));
                                    visitListEntity.setParent_id(node.getString("parent_id"));
                                    visitListEntity.setFee_id(node.getString("fee_id"));
                                    visitListEntity.setGet_id(node.getString("get_id"));
                                    visitListEntity.setInstall_ids(node.getString("install_ids"));
                                    visitListEntity.setRemark(node.getString("remark"));
                                    visitListEntity.setInfo_url(node.getString("info_url"));
                                    visitListEntity.setContract_id(node.getString("contract_id"));
                                    visitListEntity.setAmmeter_type(node.getString("ammeter_type"));
                                    visitListEntity.setHave_ammeter(node.getString("have_ammeter"));

                                    JSONArray jsonArray1 = node.getJSONArray("content");

                                    List<VisitListInnerEntity> listV = new ArrayList<>();

                                    for (int j = 0; j < jsonArray1.length(); j++) {
                                        VisitListInnerEntity visitListInnerEntity = new VisitListInnerEntity();
                                        JSONObject node1 = (JSONObject) jsonArray1.get(j);
                                        visitListInnerEntity.setName(node1.getString("name"));
                                        visitListInnerEntity.setDuty(node1.getString("duty"));
                                        visitListInnerEntity.setPhone(node1.getString("phone"));
                                        visitListInnerEntity.setContent(node1.getString("content"));
                                        visitListInnerEntity.setTime(node1.getString("time"));
                                        listV.add(visitListInnerEntity);

                                    }

                                    listI.add(listV);
                                    listE.add(visitListEntity);


                                }
                            } else {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject node = (JSONObject) jsonArray.get(i);
                                    VisitListEntity visitListEntity = new VisitListEntity();

                                    visitListEntity.setCommunity_name(node.getString("community_name"));
                                    visitListEntity.setCommunity_id(node.getString("community_id"));
                                    // Here task_id goes into the task_id field, while the other
                                    // branch stores it as visit_id; MyAdapter2 reads getTask_id,
                                    // so the two row kinds are not interchangeable between
                                    // adapters.
                                    visitListEntity.setTask_id(node.getString("task_id"));
                                    visitListEntity.setUrgent(node.getString("urgent"));
                                    visitListEntity.setIs_check(node.getString("is_check"));
                                    visitListEntity.setType(node.getString("type"));


                                    visitListEntity.setBegin_timestamp(node.getString("begin_timestamp"));
                                    visitListEntity.setPast_timestamp(node.getString("past_timestamp"));
                                    visitListEntity.setDistance(node.getString("distance"));
                                    visitListEntity.setWeight(node.getString("weight"));
                                    visitListEntity.setTask_flow_id(node.getString("task_flow_id"));
                                    visitListEntity.setFinish_timestamp(node.getString("finish_timestamp"));

                                    listE.add(visitListEntity);
                                }
                            }

                            HttpUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // For "4" only listLeft is replaced and listInner_Left keeps
                                    // its earlier value; MyAdapter2 takes no inner list.
                                    if ("4".equals(type)) {
                                        listLeft = listE;
                                        num.setText("" + listLeft.size());

                                        myAdapter2 = new MyAdapter2(getContext(), listLeft, type);
                                        leftListView.setAdapter(myAdapter2);
                                    } else if ("6".equals(type)) {
                                        listCenter = listE;
                                        listInner_Center = listI;
                                        myAdapter = new MyAdapter(getContext(), listCenter, listInner_Center, type);
                                        centerListView.setAdapter(myAdapter);
                                    } else {
                                        listRight = listE;
                                        listInner_Right = listI;
                                        myAdapter = new MyAdapter(getContext(), listRight, listInner_Right, type);
                                        rightListView.setAdapter(myAdapter);
                                    }

                                }
                            });


                        }

                    }
                    // A result other than "200" still reads "msg", so a missing msg ends in the
                    // logged JSONException, but the posted runnable is empty and no message is
                    // shown.
                    if (!"200".equals(result_code)) {


                        final String msg = jsonObject.getString("msg");
                        HttpUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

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

                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("\u8bf7\u8fde\u63a5\u7f51\u7edc\u518d\u8fdb\u884c\u64cd\u4f5c\uff01");
                    }
                });

            }
        });
    }

    /**
     * Looks up an existing contract by the number typed in the dialog in MyAdapter. On "200" it
     * opens ContractInfoActivity with the contract as "listT" and the row entity and inner list as
     * "list" and "listV"; any other result shows msg. This method shows no loading dialog, and a
     * network failure produces no message.
     */
    private void sendGetSaveRequest(String number, final VisitListEntity list, final List<VisitListInnerEntity> listV) {

        Map<String, String> map = new ConcurrentSkipListMap<String, String>();
        map.put("contract_num", number);
        map.put("secret", getStringSharePreferences("settings", "md5"));

        if ("false".equals(Constants.getExistContract())) {
            showToast("\u6ca1\u6709\u8be5\u529f\u80fd\u7684\u6743\u9650\uff01");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getExistContract();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {

            @Override
            public void success(Call call, Response response) throws IOException {

                String string = response.body().string();


                Log.i("code27", string);
                try {
                    JSONObject jsonObject = new JSONObject(string);

                    String result_code = jsonObject.getString("result_code");
                    if (result_code.equals("200")) {
                        // "data" is read as a string and parsed again, which works whether the
                        // server sends an object (getString returns its JSON text) or a string
                        // holding JSON.
                        JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                        final ContractEntity contract = new ContractEntity();
                        contract.setParty_name(jsonObject1.getString("party_name"));
                        contract.setParty_legal(jsonObject1.getString("party_legal"));
                        contract.setParty_contact(jsonObject1.getString("party_contact"));
                        contract.setParty_contac_phone(jsonObject1.getString("party_contac_phone"));
                        contract.setSign_time(jsonObject1.getString("sign_time"));
                        contract.setContract_time(jsonObject1.getString("contract_time"));
                        contract.setContract_num(jsonObject1.getString("contract_num"));
                        contract.setSign_equipt_num(jsonObject1.getString("sign_equipt_num"));
                        contract.setIs_sell(jsonObject1.getString("is_sell"));
                        contract.setRemark(jsonObject1.getString("remark"));
                        contract.setContract_id(jsonObject1.getString("contract_id"));
                        contract.setInvoice(jsonObject1.getString("invoice"));
                        JSONArray jsonArray = jsonObject1.getJSONArray("contract_img");

                        // Each image entry is turned into text with toString, so the array length
                        // matches the JSON array; e.g. two URLs give a two-element array, and a
                        // JSON null entry becomes the text "null".
                        String[] ss = new String[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Object o = jsonArray.get(i);
                            ss[i] = o.toString();
                        }
                        contract.setContract_img(ss);
                        HttpUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Bundle bundle = new Bundle();

                                bundle.putSerializable("listT", contract);
                                bundle.putSerializable("list", list);
                                bundle.putSerializable("listV", (Serializable) listV);
                                openActivity(ContractInfoActivity.class, bundle);

                            }
                        });

                    } else {
                        final String msg = jsonObject.getString("msg");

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


                // The body is logged a second time after parsing, whether or not parsing
                // succeeded.
                Log.i("code11", string);
            }

            @Override
            public void failed(Call call, IOException e) {

            }
        });
    }

    /**
     * Stops the task with the given id after the confirmation in MyAdapter3. Endpoint "false"
     * shows a fixed toast and sends nothing. On "200" it reloads through sendERPGetListRequest and
     * shows msg; any other result only shows msg. A network failure produces no message.
     */
    private void senddelRequest(String task_id) {

        Map<String, String> map = new ConcurrentSkipListMap<String, String>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("task_id", task_id);
        if ("false".equals(Constants.getStopErp())) {
            showToast("\u6ca1\u6709\u8be5\u529f\u80fd\u7684\u6743\u9650\uff01");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getStopErp();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {

            @Override
            public void success(Call call, Response response) throws IOException {

                String string = response.body().string();


                Log.i("code27", string);
                try {
                    JSONObject jsonObject = new JSONObject(string);

                    String result_code = jsonObject.getString("result_code");
                    final String msg = jsonObject.getString("msg");
                    if (result_code.equals("200")) {

                        HttpUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Reloads with the type field as it is when the reply arrives,
                                // which is "6" as long as the user is still on the center tab
                                // where the stop button lives.
                                sendERPGetListRequest(type);
                                showToast(msg);

                            }
                        });

                    } else {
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


                Log.i("code11", string);
            }

            @Override
            public void failed(Call call, IOException e) {

            }
        });
    }

    /**
     * Pull-up handler: sleeps 500 ms on a background thread, then ends the refresh on the UI
     * thread. It loads no data, so the pull-up gesture only shows and hides the footer.
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected Void doInBackground(Void... voids) {

            try {
                // An interruption is ignored; doInBackground still returns and onPostExecute still
                // ends the refresh.
                Thread.sleep(500);
            } catch (InterruptedException e) {

            }


            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {

            scroll.onRefreshComplete();
        }

    }

    /**
     * Pull-down refresh: rebuilds the header state and reloads the list.
     */
    private class GetDataTaska extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {

            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Repeats lazyLoad's header setup, but this listener opens the scanner directly and
            // replaces the permission-checking listener lazyLoad set.
            if (Constants.getYjsm()) {
                mLlEdit.setVisibility(View.VISIBLE);
                mLlEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), CaptureActivity.class);
                        intent.putExtra("close", "1");
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                });
                title_img.setVisibility(View.GONE);
                scan_img.setVisibility(View.VISIBLE);
            } else {
                mLlEdit.setVisibility(View.GONE);
            }
            if ("operator_leader".equals(getStringSharePreferences("settings", "sign")) ||
                    "operator".equals(getStringSharePreferences("settings", "sign"))) {

                rlCenter.setVisibility(View.VISIBLE);
                button3.setText("\u5f85\u529e\u4efb\u52a1");
                center_line.setVisibility(View.VISIBLE);
                mBanner.setVisibility(View.GONE);
            } else {
                rlCenter.setVisibility(View.VISIBLE);
                center_line.setVisibility(View.VISIBLE);
                mBanner.setVisibility(View.VISIBLE);
            }
            num.setText("0");

            // Same role rules as onResume: no load for identity "wy", operator load or openGPS for
            // operator roles, ERP list load for the current tab otherwise.
            if (!"wy".equals(getStringSharePreferences("settings", "identity"))) {
                if ("operator_leader".equals(getStringSharePreferences("settings", "sign")) ||
                        "operator".equals(getStringSharePreferences("settings", "sign"))) {
                    if (0.0 != latitude && 0.0 != longitude) {

                        sendOperationRequest();
                    } else {
                        openGPS();
                    }
                } else {
                    sendERPGetListRequest(type);
                }
            }

            // Ends the refresh right after the requests are sent, so the header closes before the
            // reply arrives; the loading dialog then shows progress.
            scroll.onRefreshComplete();
        }

    }


    /**
     * Shared by all three adapters; each fills only the fields that exist in its row layout and
     * leaves the others null. MyAdapter uses Tname, Ttime, todu, type, info and examine;
     * MyAdapter2 uses Tname, info1, info2, todu, modify and examine; MyAdapter3 uses Tname, Ttime,
     * info and examine.
     */
    class ViewHolder {
        TextView Tname;
        TextView Ttime;
        TextView info;
        TextView todu;
        TextView type;
        TextView examine;
        TextView info1;
        TextView info2;
        TextView modify;
    }

    /**
     * Adapter for visit rows that come with parallel inner lists; position indexes both list and
     * listV. The type it is built with decides which buttons a row shows.
     */
    class MyAdapter extends BaseAdapter {
        private Context context;
        private List<VisitListEntity> list;
        private List<List<VisitListInnerEntity>> listV;
        private String type;

        public MyAdapter(Context c, List<VisitListEntity> l, List<List<VisitListInnerEntity>> listV, String t) {
            this.context = c;
            this.list = l;
            this.listV = listV;
            this.type = t;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycles row views through the tag. All three listeners are set again on every bind
         * because they capture position, so a recycled view always acts on the row it now shows.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.erp_item, null);
                viewHolder = new ViewHolder();
                viewHolder.Tname = convertView.findViewById(R.id.Tname);
                viewHolder.Ttime = convertView.findViewById(R.id.Ttime);
                viewHolder.todu = convertView.findViewById(R.id.todu);
                viewHolder.type = convertView.findViewById(R.id.type);
                viewHolder.info = convertView.findViewById(R.id.info);
                viewHolder.examine = convertView.findViewById(R.id.examine);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.Tname.setText(list.get(position).getCommunity_name());
            viewHolder.Ttime.setText(list.get(position).getUpdate_time());
            viewHolder.type.setText(list.get(position).getNode_name());

            // Type "5" shows only info and "6" only todu. Any other type decides by task_type: "2"
            // shows examine, anything else shows todu. A doing_node of "9" with a non-empty
            // info_url also shows info. Example: task_type "1", doing_node "9", info_url set shows
            // both todu and info.
            if ("5".equals(type)) {
                viewHolder.info.setVisibility(View.VISIBLE);
                viewHolder.todu.setVisibility(View.GONE);
                viewHolder.examine.setVisibility(View.GONE);


            } else if ("6".equals(type)) {
                viewHolder.info.setVisibility(View.GONE);
                viewHolder.todu.setVisibility(View.VISIBLE);
                viewHolder.examine.setVisibility(View.GONE);
            } else {
                if ("1".equals(list.get(position).getTask_type())) {
                    viewHolder.info.setVisibility(View.GONE);
                    viewHolder.todu.setVisibility(View.VISIBLE);
                    viewHolder.examine.setVisibility(View.GONE);
                } else if ("2".equals(list.get(position).getTask_type())) {
                    viewHolder.info.setVisibility(View.GONE);
                    viewHolder.todu.setVisibility(View.GONE);
                    viewHolder.examine.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.info.setVisibility(View.GONE);
                    viewHolder.todu.setVisibility(View.VISIBLE);
                    viewHolder.examine.setVisibility(View.GONE);
                }
                if ("9".equals(list.get(position).getDoing_node())) {
                    if (!"".equals(list.get(position).getInfo_url())) {
                        viewHolder.info.setVisibility(View.VISIBLE);
                    }
                }
            }


            viewHolder.todu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Acts only for task_type "1" or "3" and routes by doing_node. Nodes 1 to 7
                    // and 9 pass the row entity as "list" and its inner list as "listV"; nodes 15
                    // to 21 pass only id strings. Any node not listed here, such as "8", does
                    // nothing.
                    if ("1".equals(list.get(position).getTask_type()) || "3".equals(list.get(position).getTask_type())) {
                        if ("1".equals(list.get(position).getDoing_node())) {
                            Bundle bundle = new Bundle();
                            bundle.putString("flag", "1");
                            bundle.putSerializable("list", list.get(position));
                            bundle.putSerializable("listV", (Serializable) listV.get(position));
                            openActivity(VisitRecordActivity.class, bundle);
                        } else if ("2".equals(list.get(position).getDoing_node())) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("list", list.get(position));
                            bundle.putSerializable("listV", (Serializable) listV.get(position));
                            openActivity(CreatCommunityERPActivity.class, bundle);
                        } else if ("3".equals(list.get(position).getDoing_node())) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("list", list.get(position));
                            bundle.putSerializable("listV", (Serializable) listV.get(position));
                            openActivity(BillingSchemeActivity.class, bundle);
                        } else if ("4".equals(list.get(position).getDoing_node())) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("list", list.get(position));
                            bundle.putSerializable("listV", (Serializable) listV.get(position));
                            openActivity(DivisionSchemeActivity.class, bundle);
                        } else if ("5".equals(list.get(position).getDoing_node())) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("list", list.get(position));
                            bundle.putSerializable("listV", (Serializable) listV.get(position));
                            bundle.putString("flag", "c");
                            openActivity(DistributeAZActivity.class, bundle);
                        } else if ("6".equals(list.get(position).getDoing_node())) {
                            // An empty get_id means the install task still has to be fetched. In
                            // either case the equipment screen gets this row's entity and inner
                            // list.
                            if ("".equals(list.get(position).getGet_id())) {
                                // The row's visit_id holds the server task_id, which is sent as
                                // task_id; the row and its inner list ride along so the "205"
                                // reply can open the equipment screen.
                                sendGetInstallTaskRequest(list.get(position).getVisit_id(), list.get(position), listV.get(position));

                            } else {

                                Bundle bundle = new Bundle();

                                bundle.putSerializable("list", list.get(position));
                                bundle.putSerializable("listV", (Serializable) listV.get(position));
                                bundle.putString("flag", "V");


                                openActivity(AlreadyEquipmentActivity.class, bundle);
                            }
                        } else if ("7".equals(list.get(position).getDoing_node())) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("list", list.get(position));
                            bundle.putSerializable("listV", (Serializable) listV.get(position));
                            openActivity(SettingSchemeActivity.class, bundle);
                        } else if ("9".equals(list.get(position).getDoing_node())) {

                            // fee_id "0" with node_type "1" goes straight to ContractActivity, and
                            // fee_id "0" with any other node_type asks first whether to reuse an
                            // existing contract. Any other fee_id opens NewContractActivity.
                            if ("0".equals(list.get(position).getFee_id())) {
                                if ("1".equals(list.get(position).getNode_type())) {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("list", list.get(position));
                                    bundle.putSerializable("listV", (Serializable) listV.get(position));
                                    openActivity(ContractActivity.class, bundle);
                                } else {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setIcon(R.mipmap.logo);
                                    // Not cancelable, so the dialog closes only through its two
                                    // buttons.
                                    builder.setCancelable(false);
                                    builder.setTitle("\u662f\u5426\u9009\u62e9\u5df2\u6709\u5408\u540c");
                                    builder.setMessage("\u662f\u5426\u4f7f\u7528\u5df2\u6709\u7684\u5408\u540c\u53bb\u521b\u5efa\u793e\u533a\uff01");

                                    builder.setPositiveButton("\u662f", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            dialog.dismiss();

                                            // Ask for the number of an existing contract
                                            final AlertDialog.Builder builder = new AlertDialog.Builder(
                                                    getActivity());
                                            View view = View.inflate(getActivity(), R.layout.edit_dialog_h,
                                                    null);
                                            builder.setView(view);
                                            builder.setCancelable(false);

                                            // This local EditText shadows the fragment's text
                                            // field (the search key) inside this listener; the
                                            // contract number is read from the dialog, not from
                                            // the search box.
                                            final EditText text = view.findViewById(R.id.text);

                                            final TextView yesButton = view
                                                    .findViewById(R.id.yes);

                                            final AlertDialog dialogT = builder.create();
                                            dialogT.show();
                                            yesButton.setOnClickListener(new View.OnClickListener() {
                                                public void onClick(View v) {
                                                    // An empty trimmed number shows a toast and keeps
                                                    // the dialog open. Otherwise the lookup is sent and
                                                    // the dialog closes at once, without waiting for the
                                                    // reply, which opens ContractInfoActivity or shows
                                                    // msg.
                                                    if ("".equals(text.getText()
                                                            .toString().trim())) {
                                                        showToast("\u8bf7\u8f93\u5165\u5408\u540c\u7f16\u53f7\u540e\u518d\u8fdb\u884c\u786e\u8ba4\uff01");
                                                        return;
                                                    }
                                                    sendGetSaveRequest(text.getText().toString().trim(), list.get(position), listV.get(position));
                                                    dialogT.dismiss();
                                                }
                                            });


                                        }
                                    });

                                    builder.setNegativeButton("\u5426", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("list", list.get(position));
                                            bundle.putSerializable("listV", (Serializable) listV.get(position));

                                            openActivity(ContractActivity.class, bundle);
                                            dialog.dismiss();
                                        }
                                    });
                                    builder.show();
                                }
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("list", list.get(position));
                                bundle.putSerializable("listV", (Serializable) listV.get(position));
                                openActivity(NewContractActivity.class, bundle);
                            }
                        } else if ("15".equals(list.get(position).getDoing_node())) {
                            Bundle bundle = new Bundle();
                            bundle.putString("info", list.get(position).getInfo_url());
                            bundle.putString("url", "ht");
                            openActivity(WebActivity.class, bundle);
                        } else if ("16".equals(list.get(position).getDoing_node())) {
                            Bundle bundle = new Bundle();
                            // For node 16, Tid is the row's visit_id (the server task_id) and id
                            // is its contract_id.
                            bundle.putString("Tid", list.get(position).getVisit_id());
                            bundle.putString("id", list.get(position).getContract_id());
                            openActivity(NewContractUpdateActivity.class, bundle);
                        } else if ("17".equals(list.get(position).getDoing_node())) {
                            Bundle bundle = new Bundle();
                            bundle.putString("id", list.get(position).getVisit_id());
                            openActivity(CirculationSheetActivity.class, bundle);
                        } else if ("18".equals(list.get(position).getDoing_node())) {
                            Bundle bundle = new Bundle();
                            bundle.putString("id", list.get(position).getVisit_id());
                            openActivity(RiskControlActivity.class, bundle);
                        } else if ("19".equals(list.get(position).getDoing_node())) {
                            Bundle bundle = new Bundle();
                            bundle.putString("Tid", list.get(position).getVisit_id());
                            bundle.putString("Cid", list.get(position).getCommunity_id());
                            openActivity(CheckBeforeAcceptanceActivity.class, bundle);
                        } else if ("20".equals(list.get(position).getDoing_node())) {
                            Bundle bundle = new Bundle();
                            bundle.putString("Tid", list.get(position).getVisit_id());
                            openActivity(OperatorCirculationSheetActivity.class, bundle);
                        } else if ("21".equals(list.get(position).getDoing_node())) {
                            Bundle bundle = new Bundle();
                            bundle.putString("id", list.get(position).getVisit_id());
                            openActivity(AdminCirculationSheetActivity.class, bundle);
                        }

                    }

                }
            });
            viewHolder.examine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Acts only for task_type "2" with doing_node "8". The remark must contain a
                    // comma: "120.1,30.2" gives lng "120.1" and lat "30.2", while a remark without
                    // one makes ss[1] throw ArrayIndexOutOfBoundsException.
                    if ("2".equals(list.get(position).getTask_type()) && "8".equals(list.get(position).getDoing_node())) {
                        // Remark holds "lng,lat"
                        String[] ss = list.get(position).getRemark().split(",");
                        Bundle bundle = new Bundle();
                        bundle.putString("Tid", list.get(position).getVisit_id());
                        bundle.putString("lat", ss[1]);
                        bundle.putString("lng", ss[0]);
                        bundle.putString("Clat", "0.0");
                        bundle.putString("Clng", "0.0");
                        bundle.putString("Cname", "");
                        bundle.putString("flag", "m");

                        openActivity(LocationChangedActivity.class, bundle);
                    }
                }
            });
            viewHolder.info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The else branch reads listRight and listInner_Right from the fragment, not
                    // this adapter's own lists. For a type "5" adapter these were assigned
                    // together and point at the same rows; for other types the row passed comes
                    // from the right tab at the same position.
                    if ("9".equals(list.get(position).getDoing_node())
                            && !"".equals(list.get(position).getInfo_url())) {
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("info", list.get(position).getInfo_url());
                        bundle1.putString("url", "ht");
                        openActivity(WebActivity.class, bundle1);

                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("flag", "2");
                        bundle.putSerializable("list", listRight.get(position));
                        bundle.putSerializable("listV", (Serializable) listInner_Right.get(position));
                        openActivity(VisitRecordFinishActivity.class, bundle);
                    }


                }
            });


            return convertView;
        }
    }


    /**
     * Adapter for the operator left tab; rows carry no inner lists and are built with type "4" in
     * the shown code. Under "4" the row's own type decides the texts and buttons; under any other
     * type each row shows a completion line built from finish_timestamp.
     */
    class MyAdapter2 extends BaseAdapter {
        private Context context;
        private List<VisitListEntity> list;
        private String type;

        public MyAdapter2(Context c, List<VisitListEntity> l, String t) {
            this.context = c;
            this.list = l;
            this.type = t;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.erp_item2, null);
                viewHolder = new ViewHolder();

                viewHolder.Tname = convertView.findViewById(R.id.Tname);
                viewHolder.info1 = convertView.findViewById(R.id.info1);
                viewHolder.info2 = convertView.findViewById(R.id.info2);
                viewHolder.todu = convertView.findViewById(R.id.todu);
                viewHolder.modify = convertView.findViewById(R.id.modify);
                viewHolder.examine = convertView.findViewById(R.id.examine);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.Tname.setText(list.get(position).getCommunity_name());

            // Row type "0", and any type other than "4", shows distance and weight with todu
            // opening TaskActivity. Row type "4" is a relocation review whose is_check picks the
            // status text: "1" in progress, "2" one fixed status, and anything else another.
            if ("4".equals(type)) {
                if ("0".equals(list.get(position).getType())) {
                    viewHolder.info1.setText("\u8ddd\u79bb\uff1a" + list.get(position).getDistance());
                    viewHolder.info2.setText("\u7b49\u7ea7\uff1a" + list.get(position).getWeight());
                    viewHolder.examine.setVisibility(View.INVISIBLE);
                    viewHolder.modify.setVisibility(View.INVISIBLE);
                    viewHolder.todu.setVisibility(View.VISIBLE);
                    viewHolder.todu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("Tid", list.get(position).getTask_id());
                            bundle.putString("Cid", list.get(position).getCommunity_id());
                            bundle.putString("km", list.get(position).getDistance());
                            // Coordinates are read from the fields when the button is tapped, not
                            // when the row was bound, so the newest fix is sent.
                            bundle.putString("lat", latitude + "");
                            bundle.putString("lng", longitude + "");
                            openActivity(TaskActivity.class, bundle);
                        }
                    });
                } else if ("4".equals(list.get(position).getType())) {

                    viewHolder.info2.setText("");
                    if ("1".equals(list.get(position).getIs_check())) {
                        viewHolder.info1.setText("\u4fee\u6539\u5b9a\u4f4d\uff1a(\u8fdb\u884c\u4e2d)");
                        // Only "operator_leader" gets the examine button on an in-progress review;
                        // "operator" sees the row with all buttons hidden.
                        if ("operator_leader".equals(getStringSharePreferences("settings", "sign"))) {
                            viewHolder.examine.setVisibility(View.VISIBLE);
                            viewHolder.modify.setVisibility(View.INVISIBLE);
                            viewHolder.todu.setVisibility(View.INVISIBLE);
                            viewHolder.examine.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    // Tid here is task_flow_id, while the todu buttons send
                                    // task_id as Tid.
                                    bundle.putString("Tid", list.get(position).getTask_flow_id()
                                    );
                                    bundle.putString("lat", latitude + "");
                                    bundle.putString("lng", longitude + "");
                                    bundle.putString("Clat", "0.0");
                                    bundle.putString("Clng", "0.0");
                                    bundle.putString("Cname", "");
                                    bundle.putString("flag", "m");

                                    openActivity(LocationChangedActivity.class, bundle);
                                }
                            });
                        } else {
                            viewHolder.examine.setVisibility(View.INVISIBLE);
                            viewHolder.modify.setVisibility(View.INVISIBLE);
                            viewHolder.todu.setVisibility(View.INVISIBLE);
                        }
                    } else if ("2".equals(list.get(position).getIs_check())) {
                        viewHolder.info1.setText("\u4fee\u6539\u5b9a\u4f4d\uff1a(\u5df2\u5ba1\u6838)");
                        viewHolder.examine.setVisibility(View.INVISIBLE);
                        viewHolder.modify.setVisibility(View.INVISIBLE);
                        viewHolder.todu.setVisibility(View.INVISIBLE);
                    } else {
                        viewHolder.info1.setText("\u4fee\u6539\u5b9a\u4f4d\uff1a(\u5df2\u62d2\u7edd)");
                        viewHolder.examine.setVisibility(View.INVISIBLE);
                        viewHolder.modify.setVisibility(View.INVISIBLE);
                        viewHolder.todu.setVisibility(View.INVISIBLE);
                    }


                } else {
                    viewHolder.info1.setText("\u8ddd\u79bb\uff1a" + list.get(position).getDistance());
                    viewHolder.info2.setText("\u7b49\u7ea7\uff1a" + list.get(position).getWeight());
                    viewHolder.examine.setVisibility(View.INVISIBLE);
                    viewHolder.modify.setVisibility(View.INVISIBLE);
                    viewHolder.todu.setVisibility(View.VISIBLE);
                    viewHolder.todu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("Tid", list.get(position).getTask_id());
                            bundle.putString("Cid", list.get(position).getCommunity_id());
                            bundle.putString("km", list.get(position).getDistance());
                            bundle.putString("lat", latitude + "");
                            bundle.putString("lng", longitude + "");
                            openActivity(TaskActivity.class, bundle);
                        }
                    });
                }

            } else {
                // Buttons are hidden with INVISIBLE, so their space stays in the row layout.
                viewHolder.examine.setVisibility(View.INVISIBLE);
                viewHolder.modify.setVisibility(View.INVISIBLE);
                viewHolder.todu.setVisibility(View.INVISIBLE);
                if ("0".equals(list.get(position).getType())) {
                    // Fully qualified because android.text.format.DateUtils is imported under the
                    // same simple name. Row types 0 to 6 each add their own fixed suffix, and type
                    // "4" picks one of two suffixes by is_check "3"; for any other type info1 is
                    // not set in this bind.
                    viewHolder.info1.setText(com.zenvafen.backend.utils.DateUtils.timeslashData(list.get(position).getFinish_timestamp()) + "\u5b8c\u6210\u65e0\u4e3b\u7c7b\u578b\u4efb\u52a1");
                } else if ("1".equals(list.get(position).getType())) {
                    viewHolder.info1.setText(com.zenvafen.backend.utils.DateUtils.timeslashData(list.get(position).getFinish_timestamp()) + "\u5b8c\u6210\u5de1\u68c0\u4efb\u52a1");
                } else if ("2".equals(list.get(position).getType())) {
                    viewHolder.info1.setText(com.zenvafen.backend.utils.DateUtils.timeslashData(list.get(position).getFinish_timestamp()) + "\u5b8c\u6210\u8bbe\u5907\u79bb\u7ebf\u4efb\u52a1");
                } else if ("3".equals(list.get(position).getType())) {
                    viewHolder.info1.setText(com.zenvafen.backend.utils.DateUtils.timeslashData(list.get(position).getFinish_timestamp()) + "\u5b8c\u6210\u7528\u6237\u62a5\u4fee\u4efb\u52a1");
                } else if ("4".equals(list.get(position).getType())) {
                    if ("3".equals(list.get(position).getIs_check())) {
                        viewHolder.info1.setText(com.zenvafen.backend.utils.DateUtils.timeslashData(list.get(position).getFinish_timestamp()) + "\u5df2\u62d2\u7edd\u4fee\u6539\u5b9a\u4f4d");
                    } else {
                        viewHolder.info1.setText(com.zenvafen.backend.utils.DateUtils.timeslashData(list.get(position).getFinish_timestamp()) + "\u5b8c\u6210\u4fee\u6539\u5b9a\u4f4d\u5ba1\u6838");
                    }

                } else if ("5".equals(list.get(position).getType())) {
                    viewHolder.info1.setText(com.zenvafen.backend.utils.DateUtils.timeslashData(list.get(position).getFinish_timestamp()) + "\u5b8c\u6210\u7535\u8868\u6284\u8868\u4efb\u52a1");
                } else if ("6".equals(list.get(position).getType())) {
                    viewHolder.info1.setText(com.zenvafen.backend.utils.DateUtils.timeslashData(list.get(position).getFinish_timestamp()) + "\u5b8c\u6210\u793e\u533a\u5173\u6000\u4efb\u52a1");
                }
            }


            return convertView;
        }
    }

    /**
     * Adapter for the ERP-path center tab. Each row offers examine, which opens
     * VisitRecordFinishActivity with flag "4", and info, a stop button that asks for confirmation
     * before senddelRequest.
     */
    class MyAdapter3 extends BaseAdapter {
        private Context context;
        private List<VisitListEntity> list;
        private List<List<VisitListInnerEntity>> listV;
        private String type;

        public MyAdapter3(Context c, List<VisitListEntity> l, List<List<VisitListInnerEntity>> listV, String t) {
            this.context = c;
            this.list = l;
            this.listV = listV;
            this.type = t;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.erp_item3, null);
                viewHolder = new ViewHolder();
                viewHolder.Tname = convertView.findViewById(R.id.Tname);
                viewHolder.Ttime = convertView.findViewById(R.id.Ttime);
                viewHolder.info = convertView.findViewById(R.id.info);
                viewHolder.examine = convertView.findViewById(R.id.examine);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }


            viewHolder.Tname.setText(list.get(position).getCommunity_name());

            viewHolder.Ttime.setText(list.get(position).getUpdate_time());


            // When the stop endpoint is "false" the stop button is hidden with INVISIBLE, keeping
            // its space in the layout, so senddelRequest is never reached from this row.
            if ("false".equals(Constants.getStopErp())) {
                viewHolder.info.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.info.setVisibility(View.VISIBLE);
            }

            viewHolder.examine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("flag", "4");
                    // Reads listCenter and listInner_Center from the fragment at click time, not
                    // this adapter's list; they are assigned together with this adapter in
                    // sendERPGetListRequest.
                    bundle.putSerializable("list", listCenter.get(position));
                    bundle.putSerializable("listV", (Serializable) listInner_Center.get(position));
                    openActivity(VisitRecordFinishActivity.class, bundle);
                }
            });
            viewHolder.info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setIcon(R.mipmap.logo);
                    builder.setCancelable(false);
                    builder.setTitle("\u7ec8\u6b62\u4efb\u52a1");
                    builder.setMessage("\u662f\u5426\u7ec8\u6b62\u8be5\u4efb\u52a1\uff01");

                    builder.setPositiveButton("\u662f", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Sends the row's visit_id, which holds the server task_id; on success
                            // senddelRequest reloads the list through sendERPGetListRequest.
                            senddelRequest(list.get(position).getVisit_id());
                            dialog.dismiss();
                        }
                    });

                    builder.setNegativeButton("\u5426", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }
                    });
                    builder.show();

                }
            });

            return convertView;
        }
    }

    /**
     * Loads banner images from drawable resource ids.
     */
    private class MyImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // The path is cast to int because initData gives the banner drawable resource ids; a
            // path of any other type would throw ClassCastException. The application context is
            // passed to Picasso.with in place of the context supplied by the banner.
            Picasso.with(context.getApplicationContext()).load((int) path).transform(new CircleTransform2(120)).into(imageView);
        }
    }

}
