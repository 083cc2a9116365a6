package com.norvanex.moduleuser.ui.view.atv.view;

import android.animation.LayoutTransition;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.norvanex.moduleuser.beans.IconTreeItemHolder;
import com.norvanex.moduleuser.ui.view.atv.model.TreeNode;

import java.util.HashMap;

/**
 * Shows a TreeNode tree as nested rows in a scroll view. Each node is a vertical box holding its
 * row (made by the node's view holder, an IconTreeItemHolder unless the node has its own) and,
 * indented below it, the box of its children, which is shown only while the node is expanded.
 * The root itself has no row. Nodes start closed.
 */
public class AndroidTreeView {
    private static final int INDENT_DP = 16;
    private final Context mContext;
    private final TreeNode mRoot;
    private int mContainerStyle;
    private boolean mUseAnimation;
    private boolean mUseAutoToggle = true;
    private TreeNode.TreeNodeClickListener mClickListener;
    private TreeNode.TreeNodeLongClickListener mLongClickListener;
    /** The box of each shown node; its tag is the box of the node's children. */
    private final HashMap<TreeNode, View> mBoxes = new HashMap<>();

    public AndroidTreeView(Context context, TreeNode root) {
        mContext = context;
        mRoot = root;
    }

    public void setDefaultAnimation(boolean defaultAnimation) {
        mUseAnimation = defaultAnimation;
    }

    public void setDefaultContainerStyle(int style) {
        mContainerStyle = style;
    }

    /**
     * With auto toggle a tap on a row opens or closes that node when no click listener is set; a
     * listener decides itself what a tap does (it may call expandNode).
     */
    public void setUseAutoToggle(boolean useAutoToggle) {
        mUseAutoToggle = useAutoToggle;
    }

    public void setDefaultNodeClickListener(TreeNode.TreeNodeClickListener listener) {
        mClickListener = listener;
    }

    public void setDefaultNodeLongClickListener(TreeNode.TreeNodeLongClickListener listener) {
        mLongClickListener = listener;
    }

    public View getView() {
        Context themed = mContainerStyle != 0 ? new ContextThemeWrapper(mContext, mContainerStyle) : mContext;
        ScrollView scrollView = new ScrollView(themed);
        LinearLayout top = newBox(themed);
        for (TreeNode child : mRoot.getChildren()) {
            top.addView(buildNode(themed, child));
        }
        scrollView.addView(top, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return scrollView;
    }

    private LinearLayout newBox(Context context) {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        if (mUseAnimation) {
            box.setLayoutTransition(new LayoutTransition());
        }
        return box;
    }

    private View buildNode(Context context, TreeNode node) {
        TreeNode.BaseNodeViewHolder holder = node.getViewHolder();
        if (holder == null) {
            holder = new IconTreeItemHolder(mContext);
            node.setViewHolder(holder);
        }
        holder.setTreeView(this);
        LinearLayout box = newBox(context);
        View row = holder.createNodeView(node, node.getValue());
        row.setOnClickListener(v -> {
            if (mClickListener != null) {
                mClickListener.onClick(node, node.getValue());
            } else if (mUseAutoToggle) {
                toggleNode(node);
            }
        });
        row.setOnLongClickListener(v -> mLongClickListener != null && mLongClickListener.onLongClick(node, node.getValue()));
        box.addView(row);
        LinearLayout children = newBox(context);
        int indent = (int) (INDENT_DP * context.getResources().getDisplayMetrics().density);
        children.setPadding(indent, 0, 0, 0);
        for (TreeNode child : node.getChildren()) {
            children.addView(buildNode(context, child));
        }
        box.addView(children);
        box.setTag(children);
        node.setExpanded(false);
        children.setVisibility(View.GONE);
        holder.toggle(false);
        mBoxes.put(node, box);
        return box;
    }

    private void setExpanded(TreeNode node, boolean expanded) {
        node.setExpanded(expanded);
        View box = mBoxes.get(node);
        if (box != null) {
            ((View) box.getTag()).setVisibility(expanded ? View.VISIBLE : View.GONE);
        }
        if (node.getViewHolder() != null) {
            node.getViewHolder().toggle(expanded);
        }
    }

    public void toggleNode(TreeNode node) {
        if (node.isExpanded()) {
            collapseNode(node, false);
        } else {
            expandNode(node, false);
        }
    }

    /**
     * Opens node and the folders above it; with includeSubnodes every folder below it as well.
     */
    public void expandNode(TreeNode node, boolean includeSubnodes) {
        for (TreeNode p = node; p != null && p != mRoot; p = p.getParent()) {
            setExpanded(p, true);
        }
        if (includeSubnodes) {
            for (TreeNode child : node.getChildren()) {
                expandNode(child, true);
            }
        }
    }

    public void collapseNode(TreeNode node, boolean includeSubnodes) {
        setExpanded(node, false);
        if (includeSubnodes) {
            for (TreeNode child : node.getChildren()) {
                collapseNode(child, true);
            }
        }
    }

    public void expandAll() {
        for (TreeNode child : mRoot.getChildren()) {
            expandNode(child, true);
        }
    }

    public void collapseAll() {
        for (TreeNode child : mRoot.getChildren()) {
            collapseNode(child, true);
        }
    }

    /**
     * Opens every node down to level (the root's children are level 1) and closes the rest.
     */
    public void expandLevel(int level) {
        for (TreeNode child : mRoot.getChildren()) {
            expandLevel(child, level);
        }
    }

    private void expandLevel(TreeNode node, int level) {
        setExpanded(node, node.getLevel() <= level);
        for (TreeNode child : node.getChildren()) {
            expandLevel(child, level);
        }
    }
}
