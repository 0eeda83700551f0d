/*
 * Builds the back-office menu grid and opens the screen behind each tapped tile. Users whose
 * stored identity is "wy" get a separate nine-tile menu, trimmed by a permission request to the
 * server. Everyone else gets the full tile list, trimmed by feature flags in Constants. The full
 * menu keeps parallel lists of labels and icon ids and picks the target screen from the tapped
 * label. The "wy" menu keeps parallel arrays of labels, icons and prebuilt Intents, which must
 * shrink together so that one grid position indexes all three.
 */
package com.zenvafen.backend.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.ChargeByWyActivity;
import com.zenvafen.backend.activity.ChargeRecordActivity;
import com.zenvafen.backend.activity.CommunityManagementActivity;
import com.zenvafen.backend.activity.CommunityManagementByWyActivity;
import com.zenvafen.backend.activity.DivisionManagementActivity;
import com.zenvafen.backend.activity.EquipmentChangeActivity;
import com.zenvafen.backend.activity.EquipmentGrowthActivity;
import com.zenvafen.backend.activity.EquipmentManagementActivity;
import com.zenvafen.backend.activity.EquipmentManagementByWyActivity;
import com.zenvafen.backend.activity.EquipmentScrapListActivity;
import com.zenvafen.backend.activity.EventManagementActivity;
import com.zenvafen.backend.activity.GiveCardByWyActivity;
import com.zenvafen.backend.activity.InvestmentActivity;
import com.zenvafen.backend.activity.MapMainActivity;
import com.zenvafen.backend.activity.MemberByWyActivity;
import com.zenvafen.backend.activity.MineListActivity;
import com.zenvafen.backend.activity.MonthByWyActivity;
import com.zenvafen.backend.activity.NewCardManagmentActivity;
import com.zenvafen.backend.activity.NewMeterManagementActivity;
import com.zenvafen.backend.activity.NewWarehouseManagementActivity;
import com.zenvafen.backend.activity.OperationManagementActivity;
import com.zenvafen.backend.activity.OperationalActivity;
import com.zenvafen.backend.activity.OperationalByWyActivity;
import com.zenvafen.backend.activity.PayeeListActivity;
import com.zenvafen.backend.activity.PersonnelRecordActivity;
import com.zenvafen.backend.activity.RechargeRecordActivity;
import com.zenvafen.backend.activity.RefundRecordActivity;
import com.zenvafen.backend.activity.ScoringListActivity;
import com.zenvafen.backend.activity.WYPayActivity;
import com.zenvafen.backend.activity.WebActivity;
import com.zenvafen.backend.base.BaseFragment;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.utils.NetUtils;
import com.lzy.okgo.utils.HttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.stream.Collectors;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台页面
 */
public class BackEndFragment extends BaseFragment {


    private TextView mTitle;
    private ImageView iv;
    private GridView gridView;
    private View backEndFragment;
    /**
     * Parallel to icon: name[i] is shown with icon[i]. initView replaces both arrays with 23-entry
     * versions before the grid is built, and the indices that setVG passes to delItem refer to
     * positions in those replacements.
     */
    private String[] name = {"充值记录", "充电记录", "退款记录", "设备管理", "社区管理", "用户管理", "运营数据", "代理数据",
            "运维管理","商城管理", "活动管理","月卡管理", "新闻管理", "地图查询", "分成管理", "设备增长", "收款信息", "投资回报", "换电活动", "仓库管理", "绩效管理", "设备变更","上门维修","赠券管理","设备处理","电表管理"};
    private int[] icon = {R.mipmap.czjl, R.mipmap.cdjl, R.mipmap.tkjl, R.mipmap.sbgl, R.mipmap.sqgl, R.mipmap.yhgl, R.mipmap.yysj, R.mipmap.dlsj,
            R.mipmap.ywgl,R.mipmap.scgl, R.mipmap.hdgl, R.mipmap.kqgl, R.mipmap.xwgl, R.mipmap.dtcx, R.mipmap.tjygl, R.mipmap.sbzz, R.mipmap.skxq, R.mipmap.tzhb, R.mipmap.hdhd, R.mipmap.ckgl, R.mipmap.jxgl, R.mipmap.sbbg,R.mipmap.smwx,R.mipmap.zqgl,R.mipmap.sbcl,R.mipmap.dbcb};
    private MyAdapter myAdapter;
    /**
     * Labels of the full menu after flag filtering. This list must keep the same length and order
     * as myList2, because MyAdapter reads both by the same position.
     */
    private List<String> myList1 = new ArrayList<>();//汉字集合
    private List<Integer> myList2 = new ArrayList<>();//图片id集合
    /**
     * nameWY, iconWY and click are parallel arrays of the same length. setArray rebuilds all three
     * together whenever a tile is hidden.
     */
    private String[] nameWY = {"月卡充值", "会员充值", "充电记录", "设备管理", "社区管理", "物业评分", "运营数据",  "赠卡记录", "费用缴纳"};
    private int[] iconWY = {R.mipmap.ykcz, R.mipmap.hycz, R.mipmap.cdjl, R.mipmap.sbgl, R.mipmap.sqgl, R.mipmap.wypf, R.mipmap.yysj, R.mipmap.kqgl, R.mipmap.fyjn};
    private MyAdapter2 myAdapter2;
    /**
     * member, month and give hold flags sent by the server. A value of "0" hides the matching
     * tile, and any other value keeps it.
     */
    private String member = "";
    private String month = "";
    private String give = "";
    /**
     * Holds one Intent per nameWY entry, in the same order. It stays null until setClick() runs
     * after a successful permission reply.
     */
    private Intent[] click;

    /**
     * Requires API level N because initView uses java.util.stream.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated before initView runs, because initView looks up every child view inside this
        // root.
        backEndFragment = inflater.inflate(R.layout.fragment_back_end, container, false);
        initView();
        return backEndFragment;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void initView() {
        mTitle = backEndFragment.findViewById(R.id.title);
        mTitle.setText("后台管理");
        iv = backEndFragment.findViewById(R.id.iv);
        iv.setVisibility(View.GONE);
        gridView = backEndFragment.findViewById(R.id.gridView);
        // From here on, delItem index 22 means "电表管理" and index 0 means "充值记录". The icon array
        // below must list its ids in exactly this label order.
        name = new String[]{"充值记录", "充电记录", "退款记录", "设备管理", "社区管理", "用户管理", "运营数据",  "运维管理", "活动管理","月卡管理", "地图查询", "分成管理", "设备增长", "收款信息", "投资回报", "换电活动", "仓库管理", "绩效管理", "设备变更","上门维修","赠券管理","设备处理","电表管理"};
        icon = new int[]{R.mipmap.czjl, R.mipmap.cdjl, R.mipmap.tkjl, R.mipmap.sbgl, R.mipmap.sqgl, R.mipmap.yhgl, R.mipmap.yysj, R.mipmap.ywgl,
            R.mipmap.hdgl, R.mipmap.kqgl, R.mipmap.dtcx, R.mipmap.tjygl, R.mipmap.sbzz, R.mipmap.skxq, R.mipmap.tzhb, R.mipmap.hdhd, R.mipmap.ckgl, R.mipmap.jxgl, R.mipmap.sbbg,R.mipmap.smwx,R.mipmap.zqgl,R.mipmap.sbcl,R.mipmap.dbcb};
        myList1 = new ArrayList<>();
        myList2 = new ArrayList<>();
        // Copies the labels in array order, so that index i in myList1 and in myList2 both refer
        // to name[i] until setVG starts removing entries.
        myList1 = Arrays.stream(name).collect(Collectors.toList());
        for (int i = 0; i < icon.length; i++) {
            myList2.add(icon[i]);
        }
        // setVG runs before the identity check, so the flag filtering happens in both modes,
        // although only the full menu displays myList1.
        setVG();
        // The identity comes from the "settings" preferences. "wy" selects the property menu; any
        // other value, null included, selects the full menu. In "wy" mode the grid has no adapter
        // until the permission reply arrives.
        if (!"wy".equals(getStringSharePreferences("settings", "identity"))) {
            myAdapter = new MyAdapter();
            gridView.setAdapter(myAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Dispatching goes by label rather than position, because filtering shifts the
                    // positions of the remaining tiles.
                    setClick(position);
                }
            });
        } else {
            getWyRole();
        }
    }

    /**
     * Looks up the label at the tapped position in myList1 and starts the matching Activity; a
     * label with no branch starts nothing. Record screens get an empty "user_id" extra, and
     * WebActivity gets a short code under "url" that selects which page it shows.
     */
    private void setClick(int position) {
        Intent intent = new Intent();
        if ("充值记录".equals(myList1.get(position))) {
            intent.putExtra("user_id", "");
            intent.setClass(getActivity(), RechargeRecordActivity.class);
            startActivity(intent);
        } else if ("充电记录".equals(myList1.get(position))) {
            intent.putExtra("user_id", "");
            intent.setClass(getActivity(), ChargeRecordActivity.class);
            startActivity(intent);
        } else if ("退款记录".equals(myList1.get(position))) {
            intent.putExtra("user_id", "");
            intent.setClass(getActivity(), RefundRecordActivity.class);
            startActivity(intent);
        } else if ("设备管理".equals(myList1.get(position))) {
            intent.setClass(getActivity(), EquipmentManagementActivity.class);
            startActivity(intent);
        } else if ("社区管理".equals(myList1.get(position))) {
            intent.setClass(getActivity(), CommunityManagementActivity.class);
            startActivity(intent);
        } else if ("用户管理".equals(myList1.get(position))) {
            intent.setClass(getActivity(), PersonnelRecordActivity.class);
            startActivity(intent);
        } else if ("运营数据".equals(myList1.get(position))) {
            intent.setClass(getActivity(), OperationalActivity.class);
            startActivity(intent);
        } else if ("运维管理".equals(myList1.get(position))) {
            intent.setClass(getActivity(), OperationManagementActivity.class);
            startActivity(intent);
        } else if ("活动管理".equals(myList1.get(position))) {
            intent.setClass(getActivity(), EventManagementActivity.class);
            startActivity(intent);
        } else if ("月卡管理".equals(myList1.get(position))) {
            intent.putExtra("from", "management");
            intent.setClass(getActivity(), MineListActivity.class);
            startActivity(intent);
        } else if ("地图查询".equals(myList1.get(position))) {
            intent.setClass(getActivity(), MapMainActivity.class);
            startActivity(intent);
        } else if ("分成管理".equals(myList1.get(position))) {
            intent.setClass(getActivity(), DivisionManagementActivity.class);
            startActivity(intent);
        } else if ("设备增长".equals(myList1.get(position))) {
            intent.setClass(getActivity(), EquipmentGrowthActivity.class);
            startActivity(intent);
        } else if ("收款信息".equals(myList1.get(position))) {
            intent.setClass(getActivity(), PayeeListActivity.class);
            startActivity(intent);
        } else if ("投资回报".equals(myList1.get(position))) {
            intent.setClass(getActivity(), InvestmentActivity.class);
            startActivity(intent);
        } else if ("换电活动".equals(myList1.get(position))) {
            intent.putExtra("url", "hd");
            intent.setClass(getActivity(), WebActivity.class);
            startActivity(intent);
        } else if ("仓库管理".equals(myList1.get(position))) {
            intent.setClass(getActivity(), NewWarehouseManagementActivity.class);
            startActivity(intent);
        } else if ("绩效管理".equals(myList1.get(position))) {
            intent.putExtra("url", "jx");
            intent.setClass(getActivity(), WebActivity.class);
            startActivity(intent);
        } else if ("设备变更".equals(myList1.get(position))) {
            intent.setClass(getActivity(), EquipmentChangeActivity.class);
            startActivity(intent);
        } else if ("上门维修".equals(myList1.get(position))) {
            intent.putExtra("url", "wx");
            intent.setClass(getActivity(), WebActivity.class);
            startActivity(intent);
        } else if ("赠券管理".equals(myList1.get(position))) {
            intent.setClass(getActivity(), NewCardManagmentActivity.class);
            startActivity(intent);
        } else if ("设备处理".equals(myList1.get(position))) {
            intent.setClass(getActivity(), EquipmentScrapListActivity.class);
            startActivity(intent);
        }else if ("电表管理".equals(myList1.get(position))) {
            intent.setClass(getActivity(), NewMeterManagementActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Removes the label name[position] from myList1 and the icon at index position from myList2.
     * Because position is an int, List.remove(int) removes by index, not by value. That index is
     * only correct while no earlier entry has been removed, which is why setVG calls this from the
     * highest index down.
     */
    private void delItem(int position) {
        for (Iterator<String> it = myList1.iterator(); it.hasNext(); ) {
            String value = it.next();
            if (value.equals(name[position])) {
                it.remove();
                myList2.remove(position);
            }
        }
    }

    /**
     * Hides each tile whose feature flag in Constants is off, going from index 22 down to 0.
     * Example: with the flags for 22 and 3 both off, delItem(22) drops "电表管理" and icon 22 from the
     * 23-entry lists, and then delItem(3) drops index 3. In ascending order, removing index 3
     * first would shrink myList2 to 22 entries, and the later remove(22) would throw
     * IndexOutOfBoundsException.
     */
    private void setVG() {
        if (!Constants.getXcb()) {
            delItem(22);
        }
        if (!Constants.getSbbf()) {
            delItem(21);
        }
        if (!Constants.getQgl()) {
            delItem(20);
        }
        if (!Constants.getSmwx()) {
            delItem(19);
        }
        // Unlike the other flags, this one is compared as a string: tile 18 is hidden only when
        // the value equals "false" exactly.
        if ("false".equals(Constants.getPoolRemarkLog())) {
            delItem(18);
        }
        if (!Constants.getJxgl()) {
            delItem(17);
        }
        if (!Constants.getCkgl()) {
            delItem(16);
        }
        if (!Constants.getHdhd()) {
            delItem(15);
        }
        if (!Constants.getTzhb()) {
            delItem(14);
        }
        if (!Constants.getSkxq()) {
            delItem(13);
        }
        if (!Constants.getSbzz()) {
            delItem(12);
        }
        if (!Constants.getFcgl()) {
            delItem(11);
        }
        if (!Constants.getCddt()) {
            delItem(10);
        }
        if (!Constants.getKqgl()) {
            delItem(9);
        }
        if (!Constants.getHdgl()) {
            delItem(8);
        }
        if (!Constants.getYwgl()) {
            delItem(7);
        }
        if (!Constants.getYysj()) {
            delItem(6);
        }
        if (!Constants.getYhgl()) {
            delItem(5);
        }
        if (!Constants.getSqgl()) {
            delItem(4);
        }
        if (!Constants.getSbgl()) {
            delItem(3);
        }
        if (!Constants.getTkjl()) {
            delItem(2);
        }
        if (!Constants.getCdjl()) {
            delItem(1);
        }
        if (!Constants.getCzjl()) {
            delItem(0);
        }
    }

    /**
     * 获取物业权限
     */
    private void getWyRole() {
        // Sends the stored "md5" preference as "secret" to the URL held by
        // Constants.getDisplayButton(). The sorted map holds this single key.
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        String url = "";
        // The display-button setting serves both as an on/off flag and as the URL. "false" shows a
        // toast and returns before any request, leaving the grid without an adapter.
        if ("false".equals(Constants.getDisplayButton())) {
            showToast("没有该功能的权限！");
            return;
        } else {
            url = Constants.getDisplayButton();
        }
        // Only a reply with result_code "200" builds the menu. Any other code, a JSON error, or a
        // failed request leaves the grid empty.
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // The body can be read only once. An IOException thrown here propagates out of
                // success to the NetUtils caller.
                String json = response.body().string();
                Log.i("code30", json + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String resultCode = jsonObject.getString("result_code");
                    if ("200".equals(resultCode)) {
                        // "data" is read as a string and parsed again. A missing key throws
                        // JSONException, which is caught below and skips building the whole menu.
                        JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
                        member = dataObject.getString("dispaly_member_info");
                        month = dataObject.getString("display_month_card_info");
                        give = dataObject.getString("display_present");
                        // Grid changes are posted to the UI thread, because Android views may only
                        // be changed on that thread.
                        HttpUtils.runOnUiThread(new Runnable() {
                            @RequiresApi(api = Build.VERSION_CODES.N)
                            @Override
                            public void run() {
                                // Must run before any setArray call, since setArray copies
                                // this.click[i] alongside nameWY[i]; with click still null it
                                // would throw NullPointerException.
                                setClick();
                                name = nameWY;
                                icon = iconWY;
                                // Example: with month and give both "0", the first call removes
                                // "月卡充值" and leaves 8 entries, and the later call removes "赠卡记录"
                                // and leaves 7. Tile 0 is then "会员充值", and click[0] opens
                                // MemberByWyActivity.
                                if ("0".equals(month)) {
                                    setArray("月卡充值");
                                }
                                if ("0".equals(member)) {
                                    setArray("会员充值");
                                }
                                if ("0".equals(give)) {
                                    setArray("赠卡记录");
                                }
                                // MyAdapter2 reads the nameWY and iconWY fields at call time, so
                                // it must be created after every setArray call has replaced them
                                // with the trimmed arrays.
                                myAdapter2 = new MyAdapter2();
                                gridView.setAdapter(myAdapter2);
                                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // The position indexes click directly. This works because
                                        // setArray kept click parallel to the nameWY entries that
                                        // MyAdapter2 displays.
                                        startActivity(click[position]);
                                    }
                                });
                            }
                        });
                    } else {
                        jsonObject.getString("msg");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Call call, IOException e) {

            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void setArray(String str) {
        // Rebuilds nameWY, iconWY and click without the entries whose label equals str, keeping
        // the remaining order. If str is absent, the arrays are copied unchanged; if it appeared
        // more than once, every copy would go. The local lists shadow the fields of the same name.
        List name = new ArrayList();
        List<Integer> icon = new ArrayList<>();
        List click = new ArrayList();
        for (int i = 0; i < nameWY.length; i++) {
            if (!str.equals(nameWY[i])) {
                name.add(nameWY[i]);
                icon.add(iconWY[i]);
                click.add(this.click[i]);
            }
        }
        nameWY = (String[]) name.toArray(new String[name.size()]);
        // Unboxes the kept icon ids back into an int array for iconWY.
        iconWY = icon.stream().mapToInt(Integer::valueOf).toArray();
        this.click = (Intent[]) click.toArray(new Intent[click.size()]);
    }

    /**
     * Builds one Intent per current nameWY slot and replaces click with an array of that size. The
     * label chooses the target Activity; the three recharge and record screens also get an empty
     * "user_id" extra.
     */
    private void setClick() {
        click = new Intent[nameWY.length];
        for (int i = 0; i < nameWY.length; i++) {
            Intent intent = new Intent();
            if ("月卡充值".equals(nameWY[i])) {
                intent.putExtra("user_id", "");
                intent.setClass(getActivity(), MonthByWyActivity.class);
            } else if ("会员充值".equals(nameWY[i])) {
                intent.putExtra("user_id", "");
                intent.setClass(getActivity(), MemberByWyActivity.class);
            } else if ("充电记录".equals(nameWY[i])) {
                intent.putExtra("user_id", "");
                intent.setClass(getActivity(), ChargeByWyActivity.class);
            } else if ("设备管理".equals(nameWY[i])) {
                intent.setClass(getActivity(), EquipmentManagementByWyActivity.class);
            } else if ("社区管理".equals(nameWY[i])) {
                intent.setClass(getActivity(), CommunityManagementByWyActivity.class);
            } else if ("物业评分".equals(nameWY[i])) {
                intent.setClass(getActivity(), ScoringListActivity.class);
            } else if ("运营数据".equals(nameWY[i])) {
                intent.setClass(getActivity(), OperationalByWyActivity.class);
            } else if ("赠卡记录".equals(nameWY[i])) {
                intent.setClass(getActivity(), GiveCardByWyActivity.class);
            } else if ("费用缴纳".equals(nameWY[i])) {
                intent.setClass(getActivity(), WYPayActivity.class);
            }
            // Each slot is filled even when no branch matched, so click always has the same length
            // as nameWY.
            this.click[i] = intent;
        }
    }


    /**
     * Serves the full menu by reading myList1 and myList2 live by position. The count comes from
     * the label list, so both lists must have the same size.
     */
    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return myList1.size();
        }

        @Override
        public String getItem(int position) {
            return myList1.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView already carries its ViewHolder in its tag, which saves
            // repeated findViewById calls; a new item layout is inflated only when the grid has
            // none to reuse.
            ViewHolder viewHolder = null;
            if (null == convertView) {
                convertView = View.inflate(getContext(), R.layout.grid_item, null);
                viewHolder = new ViewHolder();
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                viewHolder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.title.setText(myList1.get(position));
            viewHolder.icon.setImageResource(myList2.get(position));
            return convertView;
        }
    }


    /**
     * Serves the "wy" menu straight from the nameWY and iconWY fields. Because it reads the fields
     * rather than copies, it shows whatever arrays setArray last assigned.
     */
    public class MyAdapter2 extends BaseAdapter {

        @Override
        public int getCount() {
            return nameWY.length;
        }

        @Override
        public String getItem(int position) {
            return nameWY[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (null == convertView) {
                convertView = View.inflate(getContext(), R.layout.grid_item, null);
                viewHolder = new ViewHolder();
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                viewHolder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.title.setText(nameWY[position]);
            viewHolder.icon.setImageResource(iconWY[position]);
            return convertView;
        }
    }

    /**
     * Caches the child views of one grid_item layout. It is stored in the item view's tag so both
     * adapters can refill a recycled view without looking up its children again.
     */
    class ViewHolder {
        public ImageView icon;
        public TextView title;
        public LinearLayout ll;
    }
}
