/*
 * Shows a RoleListTree as a flat RecyclerView list. Each visible row is a shared container holding
 * an indent Space, an arrow icon and the content view that a subclass supplies. onCreateViewHolder
 * inflates the container, sizes the arrow and attaches an expand/collapse click listener.
 * onBindViewHolder refreshes the arrow bitmap, the indent width and the node stored in the arrow's
 * tag. The tree keeps the expansion state, and the adapter follows each tree change with matching
 * notify calls so the row count always equals tree.size().
 */
package com.zenvafen.backend.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;

import com.zenvafen.backend.R;
import com.zenvafen.backend.utils.RoleListTree;

/**
 * 树形列表适配器，RecyclerView所需，实现点击节点展开、折叠等功能
 * 可以在onCreateNodeView和onBindNodeViewHolder中添加功能的实现
 *
 * @param <VH> 节点view所需要的ViewHolder
 */
public class RoleListTreeAdapter<VH extends RoleListTreeAdapter.RoleListTreeViewHolder> extends RecyclerView.Adapter<VH> {

    //展示的树
    protected RoleListTree tree;
    private String permission_id_list; //传入的权限存入string，
    private String[] permission_id;//分割成数组
    //展开箭头的图片和折叠箭头的图片
    private Bitmap expandIcon = null;
    private Bitmap collapseIcon = null;
    /**
     * Either icon may be null; a null icon is replaced by the built-in drawable the first time a
     * holder is created.
     */
    public RoleListTreeAdapter(RoleListTree tree, Bitmap expandIcon, Bitmap collapseIcon) {
        this.tree = tree;
        this.expandIcon = expandIcon;
        this.collapseIcon = collapseIcon;
    }

    /**
     * Both icons stay null here, so the built-in drawables are always used; a null list throws
     * NullPointerException at split.
     */
    public RoleListTreeAdapter(RoleListTree tree, String permission_id_list) {
        this.tree = tree;
        this.permission_id_list = permission_id_list;
        this.permission_id = permission_id_list.split(",");
    }

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType){
        //如果用户没有传展开和折叠的图片，就使用自己写的展开和折叠图案
        if(expandIcon == null)
            expandIcon = BitmapFactory.decodeResource(parent.getContext().getResources(), R.drawable.expand);
        // The decoded bitmaps are cached in the fields, so every holder created later shares the
        // same two bitmaps.
        if(collapseIcon == null)
            collapseIcon = BitmapFactory.decodeResource(parent.getContext().getResources(), R.drawable.collapse);
        //加入自己写在树中容器的View的xml，里面布局了箭头和头布局
        ViewGroup containerView = (ViewGroup) LayoutInflater.from(parent.getContext()).
                inflate(R.layout.row_container_layout, parent, false);
        //箭头的ImageView
        final ImageView arrowIcon = (ImageView)containerView.findViewById(R.id.listtree_arrowIcon);
        //让箭头的宽度和高度初始化为父容器宽度的1/15
        int arrowSize = parent.getMeasuredWidth() / 15;
        // The arrow is sized from the parent's measured width, for example 900 px wide gives 900 /
        // 15 = 60 px square.
        arrowIcon.getLayoutParams().width = arrowSize;
        arrowIcon.getLayoutParams().height = arrowSize;
        //为容器设定点击的监听事件，点击时展开或收回节点
        containerView.setOnClickListener(new View.OnClickListener() {
            // The node is read from the arrow's tag at click time, so a recycled holder acts on
            // whatever node it is currently bound to.
            @Override
            public void onClick(View view) {
                //获取箭头绑定的节点
                RoleListTree.TreeNode node = (RoleListTree.TreeNode)arrowIcon.getTag();
                //判断这个节点是不是需要展开的
                if(node.isShowExpandIcon()){
                    //获取这个节点在平铺界面的Index
                    int index = tree.getNodePlaneIndex(node);
                    // A negative index means the node has no flat position, and the click then
                    // does nothing.
                    if(index >= 0){
                        //如果当前节点是展开的则折叠，否则展开
                        if(node.isExpand()) {
                            // The node's own row is redrawn for its new arrow, and the rows after
                            // it are removed; for example, index 3 and count 4 remove rows 4 to 7.
                            int count = tree.collapseNode(index);
                            notifyItemChanged(index);
                            notifyItemRangeRemoved(index + 1, count);
                        }
                        else {
                            // The returned count of newly visible rows is inserted right after the
                            // node's row.
                            int count = tree.expandNode(index);
                            notifyItemChanged(index);
                            notifyItemRangeInserted(index + 1, count);
                        }
                    }
                }
            }
        });
        //获取用户自定义的content布局
        VH viewHolder = onCreateNodeView(containerView, viewType);
        //如果用户没有定义布局则返回空
        if(viewHolder == null){
            // Reached when onCreateNodeView is not overridden.
            return null;
        }
        //用户定义了就把容器、箭头和头部空白记录到ViewHolder中
        viewHolder.containerView = containerView;
        viewHolder.arrowIcon = arrowIcon;

        viewHolder.headSpace = (Space)containerView.findViewById(R.id.listtree_head_space);

        return viewHolder;
    }

    /**
     * Because the view type is the node's layout id, onCreateNodeView receives that id as
     * viewType, and holders are only recycled between nodes that share a layout.
     */
    @Override
    public final int getItemViewType(int position) {
        //用节点的布局资源id作为类型
        return tree.getOnly(position).getLayoutResId();
    }

    /**
     * The indent grows by 20 px per tree level, so a node at level 3 gets a 60 px head space.
     */
    @Override
    public final void onBindViewHolder(VH holder, final int position) {
        //获取当前位置的树节点
        RoleListTree.TreeNode node = tree.getOnly(position);
        //如果这个节点显示的时候带有展开图标的话
        if(node.isShowExpandIcon()){
            //判断是否已经展开，如果展开了就给折叠图标，如果没有展开就给展开图标
            if(node.isExpand()){
                holder.arrowIcon.setImageBitmap(collapseIcon);
            }else{
                holder.arrowIcon.setImageBitmap(expandIcon);
            }
        }else{
            // Leaf rows clear the bitmap so that a recycled holder does not keep a previous node's
            // arrow.
            holder.arrowIcon.setImageBitmap(null);
        }
        //给ImageView设置节点作为Tag，用来在点击事件中取回节点
        holder.arrowIcon.setTag(node);
        //获得当前节点的层次，根据层次来布局
        int levelCount = tree.getNodeLayerLevel(node);
        //根据层级来设置Head的宽度
        holder.headSpace.getLayoutParams().width = 20 * levelCount;
        //调用控制节点ViewHolder的相关实现
        onBindNodeViewHolder(holder, position);
    }


    //返回树的大小
    @Override
    public final int getItemCount() {
        return tree.size();
    }

    /**
     * Call this after subnode has been added under node. If node is expanded, only the new row is
     * announced at its flat index. Otherwise node is expanded, its row is redrawn, and all of its
     * now visible descendants are announced as inserted after it.
     */
    public void notifyTreeItemInserted(RoleListTree.TreeNode node, RoleListTree.TreeNode subnode){
        // The index is taken before expanding, while node's own position is still unchanged.
        int index = tree.getNodePlaneIndex(node);
        if(node.isExpand()){
            super.notifyItemInserted(tree.getNodePlaneIndex(subnode));
        }else{
            tree.expandNode(index);
            super.notifyItemChanged(index);
            super.notifyItemRangeInserted(index + 1, node.getExpandDescendantCount());
        }
    }

    /**
     * 子类重写，创建节点内容的ViewHolder
     */
    protected VH onCreateNodeView(ViewGroup parent, int viewType){
        // Default returns null, which makes onCreateViewHolder return null as well.
        return null;
    }

    /**
     * 子类重写，绑定节点内容
     */
    protected void onBindNodeViewHolder(VH holder, int position){ }



    /**
     * The three fields are filled in by onCreateViewHolder after the subclass builds the holder,
     * so they are still null inside a subclass constructor.
     */
    public class RoleListTreeViewHolder extends RecyclerView.ViewHolder {
        //箭头图标
        protected ImageView arrowIcon;
        //节点的容器View
        protected ViewGroup containerView;
        //树形组件中的head控件
        protected Space headSpace;

        public RoleListTreeViewHolder(View view) {
            super(view);
        }
    }
}
