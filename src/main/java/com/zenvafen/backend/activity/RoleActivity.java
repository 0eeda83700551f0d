/*
 * Shows and edits which permissions a role holds, as a tree of switches. On creation it reads the
 * role id from the launching intent and asks the server for the role's granted permission ids.
 * Only once those arrive does it fetch the full permission catalogue, building up to four nested
 * tree levels whose nodes start checked when their id is among the granted ones. An inner adapter
 * renders group and contact rows with switches; tapping a switch sends that node's id to the
 * modify endpoint and, on a 200 reply, flips the node and refreshes the affected rows. The tree,
 * the granted-id array and the adapter are activity fields shared by these steps.
 */
package com.zenvafen.backend.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.adapter.RoleListTreeAdapter;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.base.controller;
import com.zenvafen.backend.utils.NetUtils;
import com.zenvafen.backend.utils.RoleListTree;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoleActivity extends BaseActivity {
    /**
     * Assigned in sendRoleListRequest's UI callback; rows and their switches exist only after
     * that, so the modify callbacks that use it run after it is set.
     */
    private ExampleListTreeAdapter adapter;
    /**
     * Filled by sendRoleListRequest and handed to the adapter, so both work on the same node
     * objects; adapter positions are plane indexes in this tree.
     */
    private RoleListTree tree = new RoleListTree();
    private RecyclerView recyclerView;
    private RelativeLayout rl;
    private TextView mTitle;
    /**
     * Scratch holder reused for each non-top-level entry while parsing; each addNode call receives
     * the object current at that moment.
     */
    private ContactInfo contact;
    /**
     * Sent with both the granted-id query and every modify request.
     */
    private String role_id;
    /**
     * Raw comma-separated id string from the granted-id reply, also passed to the adapter
     * constructor.
     */
    private String p_id;
    /**
     * p_id split on commas, e.g. "3,7,12" gives {"3","7","12"}, so nodes with ids 3, 7 and 12
     * start checked; it must be set before sendRoleListRequest parses, since every node id is
     * compared against it.
     */
    private String[] permission_id;
    private TextView update;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_role);
        initView();
    }

    private void initView() {

        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("角色权限管理");
        String str = controller.getRole_btn();
        if (!"".equals(str) && str != null) {
            String[] strings = str.split(",");
            for (int i = 0; i < strings.length; i++) {
            }
        }
        // getStringExtra returns null when the extra is missing, and ConcurrentSkipListMap rejects
        // null values, so the later put of role_id would then throw NullPointerException.
        role_id = getIntent().getStringExtra("role_id");

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        update = (TextView) findViewById(R.id.update);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Only the granted-id request starts here; the catalogue request is chained from its
        // success path so permission_id is filled first.
        sendGetListRequest();
    }

    /**
     * Fetches the whole permission catalogue and turns it into the tree. Each level below the top
     * must carry a "list" array, except the fourth; a missing key throws JSONException, which is
     * caught and printed, leaving the tree partly built and no adapter attached.
     */
    private void sendRoleListRequest() {
        // The dialog is shown before the permission check, which is why the early return below
        // must dismiss it.
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        // Constants yields the literal "false" instead of a URL when this feature is not allowed;
        // the request is then never sent.
        if ("false".equals(Constants.getPermissionList())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url =Constants.getPermissionList();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                //请求成功关闭对话框
                dismissLoadingDialog();
                //返回服务器给返回数据  result
                String result = response.body().string();

                // The body was read once above; an OkHttp body can be consumed only once, so
                // result is the only copy. The whole reply is logged under tag "code30".
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

                try {
                    //解析json数据
                    JSONObject jsonObject = new JSONObject(result);
                    // This endpoint reports its status under "return_code", while the granted-id
                    // endpoint uses "result_code".
                    String code = jsonObject.getString("return_code");
                    if ("200".equals(code)) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // An empty "data" array goes to the else branch, which only shows a toast
                        // and creates no adapter.
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = (JSONObject) jsonArray.get(i);
                                // Only entries whose status is the string "2" become nodes; any
                                // other status drops the entry and everything under it.
                                if ("2".equals(obj.getString("status"))) {
                                    // Top-level nodes hold the title String itself as data and use
                                    // the group layout; the last argument is the id sent to the
                                    // server when the node is toggled.
                                    RoleListTree.TreeNode node_group = tree.addNode(null, obj.getString("title"), R.layout.contacts_group_item, obj.getString("permission_id"));
                                    // Linear scan over all granted ids with no break, so a
                                    // duplicate id only sets checked again; cost per node grows
                                    // with the number of granted ids.
                                    for (int j = 0; j < permission_id.length; j++) {
                                        if (permission_id[j].equals(obj.getString("permission_id"))) {
                                            node_group.setChecked(true);
                                        }

                                    }
                                    // getJSONArray throws if "list" is absent, which aborts the
                                    // whole parse into the catch below.
                                    JSONArray jsonArray_group = obj.getJSONArray("list");
                                    if (jsonArray_group.length() > 0) {
                                        for (int j = 0; j < jsonArray_group.length(); j++) {
                                            JSONObject jsonObject_node_group = (JSONObject) jsonArray_group.get(j);
                                            if ("2".equals(jsonObject_node_group.getString("status"))) {
                                                // Below the top level, data is a ContactInfo whose
                                                // detail is the label followed by the id, e.g. id
                                                // "15" gives "权限id15".
                                                contact = new ContactInfo(null,
                                                        jsonObject_node_group.getString("title"),
                                                        "权限id" + jsonObject_node_group.getString("permission_id"));
                                                RoleListTree.TreeNode node_contact_1 = tree.addNode(node_group, contact, R.layout.contacts_contact_item, jsonObject_node_group.getString("permission_id"));
                                                for (int k = 0; k < permission_id.length; k++) {
                                                    if (permission_id[k].equals(jsonObject_node_group.getString("permission_id"))) {
                                                        node_contact_1.setChecked(true);
                                                    }
                                                }
                                                JSONArray jsonArray_unit = jsonObject_node_group.getJSONArray("list");
                                                if (jsonArray_unit.length() > 0) {
                                                    for (int k = 0; k < jsonArray_unit.length(); k++) {
                                                        JSONObject jsonObject_node_contact = (JSONObject) jsonArray_unit.get(k);
                                                        if ("2".equals(jsonObject_node_contact.getString("status"))) {
                                                            contact = new ContactInfo(null,
                                                                    jsonObject_node_contact.getString("title"),
                                                                    "权限id" + jsonObject_node_contact.getString("permission_id"));
                                                            // Third-level nodes hang under the second-level node
                                                            // just added.
                                                            RoleListTree.TreeNode node_contact = tree.addNode(node_contact_1, contact, R.layout.contacts_contact_item, jsonObject_node_contact.getString("permission_id"));
                                                            for (int l = 0; l < permission_id.length; l++) {
                                                                if (permission_id[l].equals(jsonObject_node_contact.getString("permission_id"))) {
                                                                    node_contact.setChecked(true);
                                                                }
                                                            }
                                                            // Third-level entries must carry a "list" too, while
                                                            // fourth-level entries are never asked for one.
                                                            JSONArray jsonArray_contact = jsonObject_node_contact.getJSONArray("list");
                                                            if (jsonArray_contact.length() > 0) {
                                                                for (int l = 0; l < jsonArray_contact.length(); l++) {
                                                                    JSONObject jsonObject_contact = (JSONObject) jsonArray_contact.get(l);
                                                                    if ("2".equals(jsonObject_contact.getString("status"))) {
                                                                        contact = new ContactInfo(null,
                                                                                jsonObject_contact.getString("title"),
                                                                                "权限id" + jsonObject_contact.getString("permission_id"));
                                                                        // The fourth level is the deepest built, so its
                                                                        // expand icon is hidden; nothing is ever added under
                                                                        // it.
                                                                        RoleListTree.TreeNode node_leaf = tree.addNode(node_contact, contact, R.layout.contacts_contact_item, jsonObject_contact.getString("permission_id"));
                                                                        node_leaf.setShowExpandIcon(false);
                                                                        for (int m = 0; m < permission_id.length; m++) {
                                                                            if (permission_id[m].equals(jsonObject_contact.getString("permission_id"))) {
                                                                                node_leaf.setChecked(true);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // Sits inside the outer loop, so the tree is expanded again after
                                // each top-level entry is added; the last pass covers the full
                                // tree.
                                tree.expandAllNodes();
                            }
                            // The tree is built directly in the callback; only the adapter
                            // creation and attach are posted to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // Passing "1" as is_flag enables every switch in both row
                                    // types.
                                    adapter = new ExampleListTreeAdapter(tree, p_id, "1");
                                    recyclerView.setLayoutManager(new LinearLayoutManager(RoleActivity.this));
                                    recyclerView.setAdapter(adapter);
                                }
                            });

                        } else {
                            //没有查询到数据
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });

                        }
                    }
                    // A separate check rather than an else: any code other than "200" reads "msg",
                    // which must be present or the parse falls into the catch.
                    if (!"200".equals(code)) {
                        final String msg = jsonObject.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A malformed reply only prints the stack trace; the dialog is already
                    // dismissed and the user sees no toast.
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                //请求失败关闭对话框
                dismissLoadingDialog();
                // Network failure: the tree is left unchanged and only a connectivity toast is
                // shown.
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
     * Sends one permission id for the role to the modify endpoint. flag "1" comes from group rows
     * and any other value from contact rows; planeIndex and node identify the tapped row. Local
     * state changes only on a "200" reply; on another code or a network failure the node is
     * untouched and only a toast appears.
     */
    private void sendModifyRoleRequest(String p_Id, final String flag, final int planeIndex, final RoleListTree.TreeNode node) {
        showLoadingDialog("正在提交,请稍后...");
        //添加访问参数
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("role_id", role_id);
        map.put("permission_id", p_Id);
        // Sent as "2" on every call, whichever way the switch is moving.
        map.put("status", "2");
        //拼接请求路径
        if ("false".equals(Constants.getModifyRoleInfo())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        // Same "false" gate as the other requests; the loading dialog is dismissed before
        // returning.
        String url =Constants.getModifyRoleInfo();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                //请求成功关闭对话框
                dismissLoadingDialog();
                //返回服务器给返回数据  result
                String result = response.body().string();

                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

                try {
                    //解析json数据
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("return_code");
                    // msg is read before the code check, so a reply without "msg" throws even on
                    // success and nothing changes locally.
                    final String msg = jsonObject.getString("msg");
                    if ("200".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);

                                // Group rows: the node flips, and when it ends unchecked its
                                // descendants are cleared too. E.g. planeIndex 3 with
                                // setDescendantChecked returning 4 refreshes positions 3 through
                                // 7.
                                if ("1".equals(flag)) {
                                    node.setChecked(!node.isChecked());
                                    if (!node.isChecked()) {
                                        int num = tree.setDescendantChecked(planeIndex, node.isChecked());
                                        adapter.notifyItemRangeChanged(planeIndex, num + 1);
                                    }
                                    // Refreshes the tapped row itself on both paths, including the
                                    // unchecked one where the range above already covered it.
                                    adapter.notifyItemRangeChanged(planeIndex, 1);
                                } else {
                                    // Contact rows clear descendants the same way, then hand the
                                    // new state to setAllCheck.
                                    node.setChecked(!node.isChecked());
                                    if (!node.isChecked()) {
                                        int num = tree.setDescendantChecked(planeIndex, node.isChecked());
                                        adapter.notifyItemRangeChanged(planeIndex, num + 1);
                                    }
                                    tree.setAllCheck(planeIndex, node.isChecked());
                                    // setAllCheck reports no range of changed rows, so every row
                                    // is rebound.
                                    adapter.notifyDataSetChanged();

                                }
                            }
                        });
                    }
                    if (!"200".equals(code)) {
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
                //请求失败关闭对话框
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
     * Asks for the ids currently granted to role_id. On "200" it stores the "data" string and
     * moves on to the catalogue; otherwise it shows the server's "msg".
     */
    private void sendGetListRequest() {
        showLoadingDialog("正在提交,请稍后...");
        //添加访问参数
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("role_id", role_id);
        //拼接请求路径
        if ("false".equals(Constants.getPermissionGather())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url =Constants.getPermissionGather();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                //请求成功关闭对话框
                dismissLoadingDialog();
                //返回服务器给返回数据  result
                String result = response.body().string();

                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

                try {
                    //解析json数据
                    JSONObject jsonObject = new JSONObject(result);
                    // This endpoint's status key is "result_code", unlike the other two requests.
                    String code = jsonObject.getString("result_code");
                    if ("200".equals(code)) {
                        // Read only after a 200 code. A reply without "data" throws here and ends
                        // in the catch.
                        p_id = jsonObject.getString("data");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The split and the next request run together on the UI thread, so
                                // permission_id is assigned before sendRoleListRequest reads it
                                // and its loading dialog is shown from the UI thread.
                                permission_id = p_id.split(",");
                                sendRoleListRequest();
                            }
                        });

                    }
                    if (!"200".equals(code)) {
                        final String msg = jsonObject.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // On a parse failure the chain stops here and the catalogue is never
                    // requested.
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                //请求失败关闭对话框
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
     * Adapter over the shared tree. is_flag "1" enables every switch and any other value disables
     * them; adapter positions are mapped to nodes through getOnly.
     */
    class ExampleListTreeAdapter extends RoleListTreeAdapter<ExampleListTreeAdapter.BaseViewHolder> {

        private RoleListTree.TreeNode currentNode;
        private String is_flag;

        public ExampleListTreeAdapter(RoleListTree listTree, String p_id, String is_flag) {
            super(listTree, p_id);
            // The inner class declares no tree field, so this sets the one inherited from
            // RoleListTreeAdapter.
            this.tree = listTree;
            this.is_flag = is_flag;
        }

        public RoleListTree.TreeNode getCurrentNode() {
            return currentNode;
        }

        @Override
        protected BaseViewHolder onCreateNodeView(ViewGroup parent, int layoutId) {
            BaseViewHolder vh = null;
            LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
            if (layoutId == R.layout.contacts_group_item) {
                View view = mInflater.inflate(layoutId, parent, true);
                vh = new GroupViewHolder(view);
            } else if (layoutId == R.layout.contacts_contact_item) {
                View view = mInflater.inflate(layoutId, parent, true);
                vh = new ContactViewHolder(view);
            }
            return vh;
        }

        @Override
        protected void onBindNodeViewHolder(BaseViewHolder holder, int position) {
            View convertView = holder.itemView;
            // Looks up the node at this adapter position in the shared tree.
            RoleListTree.TreeNode node = tree.getOnly(position);
            if (node.getLayoutResId() == R.layout.contacts_group_item) {
                // Group nodes carry the title String given to addNode, so this cast matches how
                // top-level nodes are built.
                String data = (String) node.getData();
                GroupViewHolder vh = (GroupViewHolder) holder;
                vh.textViewTitle.setText(data);
                // The count line is cleared on every bind, because holders are recycled across
                // rows.
                vh.textViewCount.setText("");
                vh.aSwitch.setChecked(node.isChecked());
                // The tag is refreshed on each bind, so a recycled holder's switch always points
                // at the node it currently shows.
                vh.aSwitch.setTag(node);
            } else if (node.getLayoutResId() == R.layout.contacts_contact_item) {
                // Non-top-level nodes carry a ContactInfo, matching their construction in
                // sendRoleListRequest.
                ContactInfo data = (ContactInfo) node.getData();
                ContactViewHolder vh = (ContactViewHolder) holder;
                vh.textViewTitle.setText(data.getTitle());
                vh.textViewDetail.setText(data.getDetail());
                vh.aSwitch.setChecked(node.isChecked());
                vh.aSwitch.setTag(node);
            }

        }


        class GroupViewHolder extends BaseViewHolder {
            TextView textViewTitle;
            TextView textViewCount;
            Switch aSwitch;


            public GroupViewHolder(View itemView) {
                super(itemView);
                textViewTitle = (TextView) itemView.findViewById(R.id.textViewTitle);
                textViewCount = (TextView) itemView.findViewById(R.id.textViewCount);
                aSwitch = (Switch) itemView.findViewById(R.id.switchChecked);
                // Switches are enabled only when is_flag is "1"; disabled ones ignore taps.
                if ("1".equals(is_flag)) {
                    aSwitch.setEnabled(true);
                } else {
                    aSwitch.setEnabled(false);
                }

                aSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Group clicks find their node by the holder's current adapter position,
                        // not by the tag.
                        int planeIndex = getAdapterPosition();
                        RoleListTree.TreeNode node = tree.getOnly(planeIndex);

                        // getPid returns the permission id passed to addNode; it is the value sent
                        // to the server.
                        String p_Id = tree.getOnly(planeIndex).getPid();
                        // flag "1" takes the branch that refreshes only the tapped row and any
                        // cleared descendants.
                        sendModifyRoleRequest(p_Id, "1", planeIndex, node);
                    }
                });
            }
        }

        class ContactViewHolder extends BaseViewHolder {
            ImageView imageViewHead;
            TextView textViewTitle;
            TextView textViewDetail;
            Switch aSwitch;

            public ContactViewHolder(View itemView) {
                super(itemView);
                imageViewHead = (ImageView) itemView.findViewById(R.id.imageViewHead);
                textViewTitle = (TextView) itemView.findViewById(R.id.textViewTitle);
                textViewDetail = (TextView) itemView.findViewById(R.id.textViewDetail);
                aSwitch = (Switch) itemView.findViewById(R.id.switchChecked);
                if ("1".equals(is_flag)) {
                    aSwitch.setEnabled(true);
                } else {
                    aSwitch.setEnabled(false);
                }

                aSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Contact clicks read the node from the tag set during bind, then ask the
                        // tree for its current plane index, which the modify callback uses to
                        // refresh rows.
                        RoleListTree.TreeNode node = (RoleListTree.TreeNode) v.getTag();
                        int planeIndex = tree.getNodePlaneIndex(node);
                        String p_Id = tree.getOnly(planeIndex).getPid();
                        // flag "2" takes the branch that also calls setAllCheck and rebinds every
                        // row.
                        sendModifyRoleRequest(p_Id, "2", planeIndex, node);
                    }
                });
            }
        }

        /**
         * A common base lets onCreateNodeView return either row holder under one type.
         */
        class BaseViewHolder extends RoleListTreeViewHolder {
            public BaseViewHolder(View itemView) {
                super(itemView);
            }
        }

    }

    /**
     * Display data for non-top-level nodes: title is the entry's title and detail is the label
     * plus the id. Every construction in this activity passes null for the bitmap.
     */
    public static class ContactInfo {
        private Bitmap bitmap;
        private String title;
        private RoleListTree tree;
        private String detail;

        public ContactInfo(Bitmap bitmap, String title, String detail) {
            this.bitmap = bitmap;
            this.title = title;
            this.detail = detail;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public String getTitle() {
            return title;
        }

        public String getDetail() {
            return detail;
        }
    }

    /**
     * Closes this screen. overridePendingTransition is called right after finish so the
     * finish_left animations apply to this exit. The View parameter fits a click handler declared
     * in a layout.
     */
    public void finishAc(View view) {
        this.finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
