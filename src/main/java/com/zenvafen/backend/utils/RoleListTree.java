/*
 * Models a tree of permission nodes and keeps a flat list of visible nodes, in depth-first order,
 * for a RecyclerView. Every change to structure or expand state rebuilds that list from the roots.
 * Expand and collapse return how many rows appear or vanish just below the touched row, so an
 * adapter can insert or remove that range. Checking is cascaded downward to descendants and upward
 * to ancestors by separate calls.
 */
package com.zenvafen.backend.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限树：节点按层级挂在父节点下，界面上显示的是“平铺”的可见节点列表——
 * 顶层节点总是可见，子节点在父节点可见且已展开时可见，顺序为先序遍历。
 * 平铺列表中的位置（planeIndex）就是 RecyclerView 的行号。
 */
public class RoleListTree {

    /**
     * Top-level nodes in insertion order; they are always visible.
     */
    private List<TreeNode> roots = new ArrayList<>();
    // 当前可见节点的平铺列表，结构或展开状态改变后重建
    private List<TreeNode> plane = new ArrayList<>();

    /**
     * 添加节点，parent 为 null 时作为顶层节点
     *
     * @param data        节点数据，由适配器按布局取出
     * @param layoutResId 节点行的布局，同时作为 RecyclerView 的 viewType
     * @param pid         节点对应的权限id
     */
    public TreeNode addNode(TreeNode parent, Object data, int layoutResId, String pid) {
        // A new node starts collapsed and unchecked and is appended after its existing siblings.
        TreeNode node = new TreeNode(parent, data, layoutResId, pid);
        if (parent == null) {
            roots.add(node);
        } else {
            parent.children.add(node);
        }
        // Rebuilding after each add makes building n nodes take O(n²) steps.
        rebuildPlane();
        return node;
    }

    /**
     * 可见节点的个数
     */
    public int size() {
        return plane.size();
    }

    /**
     * 平铺列表中第 index 个可见节点
     */
    public TreeNode getOnly(int index) {
        return plane.get(index);
    }

    /**
     * 节点在平铺列表中的位置，不可见时为 -1
     */
    public int getNodePlaneIndex(TreeNode node) {
        // TreeNode does not override equals, so this searches by identity, and a hidden node gives
        // -1.
        return plane.indexOf(node);
    }

    /**
     * 节点的层级，顶层为 0
     */
    public int getNodeLayerLevel(TreeNode node) {
        // Counts the links up to a root: a root is 0 and a child of a root is 1.
        int level = 0;
        TreeNode parent = node.parent;
        while (parent != null) {
            level++;
            parent = parent.parent;
        }
        return level;
    }

    /**
     * 展开第 index 个可见节点，返回新显示出来的行数
     */
    public int expandNode(int index) {
        TreeNode node = plane.get(index);
        if (node.expand) {
            return 0;
        }
        node.expand = true;
        rebuildPlane();
        // Counted after the flag is set, since the count is 0 while collapsed. A node with two
        // children, one of them already expanded with three children, returns 2 + 3 = 5.
        return node.getExpandDescendantCount();
    }

    /**
     * 折叠第 index 个可见节点，返回被隐藏的行数
     */
    public int collapseNode(int index) {
        TreeNode node = plane.get(index);
        // Must be read before the flag is cleared, or it would be 0. Child expand states are kept,
        // so expanding again shows the same rows.
        int count = node.getExpandDescendantCount();
        node.expand = false;
        rebuildPlane();
        return count;
    }

    /**
     * 展开所有节点
     */
    public void expandAllNodes() {
        // Sets the flag on every node, hidden ones included, then rebuilds once.
        for (TreeNode root : roots) {
            expandAll(root);
        }
        rebuildPlane();
    }

    /**
     * 把第 planeIndex 个可见节点的所有子孙设为 checked，返回其可见子孙的行数
     * （紧跟在该节点之后的那些行）
     */
    public int setDescendantChecked(int planeIndex, boolean checked) {
        TreeNode node = plane.get(planeIndex);
        // Every descendant is set, visible or not, but the node itself is left as it is; the count
        // returned covers only the visible descendants.
        setChecked(node.children, checked);
        return node.getExpandDescendantCount();
    }

    /**
     * 第 planeIndex 个可见节点选中时，它的所有上级节点也设为选中；取消选中时上级节点不变
     */
    public void setAllCheck(int planeIndex, boolean checked) {
        // Unchecking never touches ancestors, so a parent stays checked after all its children are
        // cleared.
        if (!checked) {
            return;
        }
        TreeNode parent = plane.get(planeIndex).parent;
        while (parent != null) {
            parent.checked = true;
            parent = parent.parent;
        }
    }

    private void expandAll(TreeNode node) {
        node.expand = true;
        for (TreeNode child : node.children) {
            expandAll(child);
        }
    }

    private void setChecked(List<TreeNode> nodes, boolean checked) {
        for (TreeNode node : nodes) {
            node.checked = checked;
            setChecked(node.children, checked);
        }
    }

    private void rebuildPlane() {
        // A new list replaces the old one; plane indexes taken before a change refer to the old
        // order.
        plane = new ArrayList<>();
        for (TreeNode root : roots) {
            addVisible(root);
        }
    }

    private void addVisible(TreeNode node) {
        // Preorder: a node comes before its children, and a collapsed node's subtree is skipped.
        plane.add(node);
        if (node.expand) {
            for (TreeNode child : node.children) {
                addVisible(child);
            }
        }
    }

    /**
     * 树的节点
     */
    public static class TreeNode {
        private TreeNode parent;
        private List<TreeNode> children = new ArrayList<>();
        private Object data;
        private int layoutResId;
        private String pid;
        private boolean expand;
        private boolean checked;
        /**
         * Only stored for the row's view; it does not affect expanding.
         */
        private boolean showExpandIcon = true;

        TreeNode(TreeNode parent, Object data, int layoutResId, String pid) {
            this.parent = parent;
            this.data = data;
            this.layoutResId = layoutResId;
            this.pid = pid;
        }

        public Object getData() {
            return data;
        }

        public int getLayoutResId() {
            return layoutResId;
        }

        public String getPid() {
            return pid;
        }

        public boolean isExpand() {
            return expand;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public boolean isShowExpandIcon() {
            return showExpandIcon;
        }

        public void setShowExpandIcon(boolean showExpandIcon) {
            this.showExpandIcon = showExpandIcon;
        }

        /**
         * 展开状态下显示在该节点之下的子孙行数，未展开时为 0
         */
        public int getExpandDescendantCount() {
            if (!expand) {
                return 0;
            }
            int count = 0;
            for (TreeNode child : children) {
                // Each child is one row plus the visible rows beneath it, found recursively.
                count += 1 + child.getExpandDescendantCount();
            }
            return count;
        }
    }
}
