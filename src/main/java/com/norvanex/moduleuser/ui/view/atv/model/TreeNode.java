package com.norvanex.moduleuser.ui.view.atv.model;

import android.content.Context;
import android.view.View;

import com.norvanex.moduleuser.ui.view.atv.view.AndroidTreeView;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of the folder tree shown by AndroidTreeView: a value (for the bookmark folders an
 * IconTreeItemHolder.IconTreeItem), its children and whether they are shown. root() makes the
 * invisible node that holds the top level.
 */
public class TreeNode {
    private final Object mValue;
    private TreeNode mParent;
    private final List<TreeNode> mChildren = new ArrayList<>();
    private boolean mExpanded;
    private BaseNodeViewHolder mViewHolder;

    public interface TreeNodeClickListener {
        void onClick(TreeNode node, Object value);
    }

    public interface TreeNodeLongClickListener {
        boolean onLongClick(TreeNode node, Object value);
    }

    public static TreeNode root() {
        return new TreeNode(null);
    }

    public TreeNode(Object value) {
        mValue = value;
    }

    public TreeNode addChildren(TreeNode... nodes) {
        for (TreeNode node : nodes) {
            node.mParent = this;
            mChildren.add(node);
        }
        return this;
    }

    public List<TreeNode> getChildren() {
        return mChildren;
    }

    public TreeNode getParent() {
        return mParent;
    }

    public Object getValue() {
        return mValue;
    }

    public boolean isLeaf() {
        return mChildren.isEmpty();
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    /**
     * Depth below the root: the root is 0, its children 1.
     */
    public int getLevel() {
        int level = 0;
        for (TreeNode p = mParent; p != null; p = p.mParent) {
            level++;
        }
        return level;
    }

    public BaseNodeViewHolder getViewHolder() {
        return mViewHolder;
    }

    public void setViewHolder(BaseNodeViewHolder viewHolder) {
        mViewHolder = viewHolder;
        if (viewHolder != null) {
            viewHolder.mNode = this;
        }
    }

    /**
     * Makes the row view of one node. AndroidTreeView sets tView and context before
     * createNodeView, and calls toggle whenever the node opens or closes.
     */
    public abstract static class BaseNodeViewHolder<E> {
        protected AndroidTreeView tView;
        protected TreeNode mNode;
        protected Context context;

        public BaseNodeViewHolder(Context context) {
            this.context = context;
        }

        public void setTreeView(AndroidTreeView treeView) {
            tView = treeView;
        }

        public abstract View createNodeView(TreeNode node, E value);

        public void toggle(boolean active) {
        }
    }
}
