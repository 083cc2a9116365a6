/*
 * Builds a bottom sheet for saving a new bookmark or editing an existing one, with its title, URL,
 * target folder, and options to sync, add a launcher shortcut and put the bookmark first. The
 * third constructor gives a picker mode instead, which shows only the folder tree and hands the
 * tapped node to the caller's listener. init inflates and wires the form, and show then applies
 * day or night colours. The folder tree is read from the bookmark store on a worker thread, and
 * its AndroidTreeView is created on the main thread. The chosen folder id lives in mParentId,
 * which the tree, the quick-folder tags and the save button all share, and it is remembered in
 * preferences under "LASTBOOKDOC" as the title and id joined by "!#!".
 */
package com.norvanex.moduleuser.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.LauncherProviderWrapper;
import com.example.moduledatabase.sql.NewBookmarksProviderWrapper;
import com.example.moduledatabase.sql.model.NewBookmarkBean;
import com.example.moduledatabase.utils.UserUtil;
import com.geek.thread.GeekThreadPools;
import com.google.android.flexbox.FlexboxLayout;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.InputDialog;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.ShowToastMessageEvent;
import com.norvanex.modulebase.events.UpdateGridFirstEvent;
import com.norvanex.modulebase.events.UserMsgBean;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.FileUtils;
import com.norvanex.modulebase.utils.InputTools;
import com.norvanex.modulebase.utils.Md5Util;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulecommon.BaseBottomDialog;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.moduleuser.R;
import com.norvanex.moduleuser.beans.IconTreeItemHolder;
import com.norvanex.moduleuser.ui.view.atv.model.TreeNode;
import com.norvanex.moduleuser.ui.view.atv.view.AndroidTreeView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CollectDialog extends BaseBottomDialog {
    /**
     * When mId is empty the sheet adds a new bookmark. When it is set, the row with that id is
     * edited and the add-only options are hidden.
     */
    String mUrl, mTitle, mId;
    /**
     * Id of the folder the bookmark goes into. "0" is the root folder and "-2" is the password
     * folder, as built in switchToParnet.
     */
    String mParentId;
    /**
     * Called from the worker thread once the insert or update has run.
     */
    CollectDialog.CallBack mcb;
    TextView mTvParent;
    CheckBox cb_sendtonet, cb_addtoluncher, cb_settop;
    /**
     * Built on the first switch to the tree view and then kept, so later switches reuse the same
     * tree.
     */
    AndroidTreeView tView;
    /**
     * True only for the picker constructor. A node tap then goes to treeNodeClickListener and
     * closes the sheet instead of setting mParentId.
     */
    boolean justFenLei = false;
    /**
     * Mirrors the saved "COLLRCTSHOUQI" preference: true while the tree is collapsed and the
     * toggle offers to expand it.
     */
    boolean isCloseAll = false;
    int counter = 0;
    TreeNode.TreeNodeClickListener treeNodeClickListener;
    /**
     * The "-2" folder node, kept so that every expand-all path can collapse it again.
     */
    TreeNode pwTreeNode;
    boolean init;
    /**
     * Assigned in initHomeIcon, which returns early when mId is set, so it stays null while
     * editing. The save click reads it only when mId is empty.
     */
    private CheckBox mCb_useicon;

    /**
     * Add mode: mId stays null, so initView shows every option and the save inserts a new row.
     */
    public CollectDialog(Activity context, String url, String title, String parentId) {
        this.mContext = context;
        this.mUrl = url;
        this.mTitle = title;
        this.mParentId = parentId;
    }

    /**
     * Edit mode: a non-empty id hides the add-only checkboxes and makes the save update that row.
     */
    public CollectDialog(Activity context, String url, String title, String parentId, String id) {
        this.mContext = context;
        this.mUrl = url;
        this.mTitle = title;
        this.mParentId = parentId;
        this.mId = id;
    }

    /**
     * Picker mode: mUrl, mTitle and mParentId stay null and justFenLei is true, so initView opens
     * the tree at once.
     */
    public CollectDialog(Context context, boolean justOK, TreeNode.TreeNodeClickListener ok) {
        this.mContext = context;
        justFenLei = true;
        treeNodeClickListener = ok;
    }

    @Override
    public void init() {
        initView();
        parepMenu();
        init = true;
    }

    /**
     * Shows the expand/collapse toggle above the tree. Each tap reloads all folders and refuses to
     * act when there are more than 300; otherwise it flips between expandAll and collapseAll and
     * saves the new state. At setup, a saved collapsed state only changes the label and
     * isCloseAll; the tree's first expansion is decided in switchToParnet.
     */
    private void addShouqi() {
        TextView tv_shouqi = mMDrawercontentView.findViewById(R.id.tv_shouqi);
        tv_shouqi.setVisibility(View.VISIBLE);
        if (BaseApplication.getAppContext().isNightMode()) {
            tv_shouqi.setTextColor(Color.WHITE);
        }
        tv_shouqi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<NewBookmarkBean> mBeans = NewBookmarksProviderWrapper.getAllDocument();
                // With 301 folders, for example, the toast shows 301 followed by the limit text,
                // and the tree stays as it is.
                if (mBeans.size() > 300) {
                    ToastUtil.showEventBus(mBeans.size() + mContext.getString(R.string.doc_max_block));
                    return;
                }

                // tView stays null until the worker thread has built the tree and the main thread
                // has created it, so a tap before then does nothing.
                if (tView == null) {
                    return;
                }
                // isCloseAll true means the tree is collapsed now, so this branch expands it and
                // relabels the toggle for collapsing.
                if (isCloseAll) {
                    tv_shouqi.setText(R.string.shouqi);
                    tView.expandAll();
                    // the password folder stays closed until its password is given
                    tView.collapseNode(pwTreeNode, true);
                } else {
                    tv_shouqi.setText(R.string.expande);
                    tView.collapseAll();
                }
                // The flag flips after the action, so the field and the saved preference both
                // describe the tree's new state.
                isCloseAll = !isCloseAll;
                UserPreference.save("COLLRCTSHOUQI", isCloseAll);
            }
        });
        // This runs on every call, so a collapsed state saved earlier always shows the expand
        // label again.
        if (UserPreference.read("COLLRCTSHOUQI", false)) {
            tv_shouqi.setText(R.string.expande);
            isCloseAll = true;
        }
    }

    /**
     * Swaps between the folder tree (b true) and the bookmark form (b false), and sets the title
     * and toggle to match. The first time the tree is shown, the folders are read and turned into
     * nodes on a worker thread, and the AndroidTreeView is created and attached on the main thread
     * through the application handler. Later calls only change visibility.
     */
    void switchToParnet(boolean b) {
        TextView tv_title = mMDrawercontentView.findViewById(R.id.tv_title);
        TextView tv_shouqi = mMDrawercontentView.findViewById(R.id.tv_shouqi);
        // Only the picker constructor sets treeNodeClickListener, so the picker title and toggle
        // are used whatever b is.
        if (treeNodeClickListener != null) {
            tv_title.setText(R.string.select_docum);
            addShouqi();
        } else {
            tv_title.setText(b ? R.string.doc_manage : R.string.add_book);
            if (b)
                addShouqi();
            else
                tv_shouqi.setVisibility(View.GONE);
        }
        ConstraintLayout cl_atv = mMDrawercontentView.findViewById(R.id.cl_atv);
        final ConstraintLayout cl_mainview = mMDrawercontentView.findViewById(R.id.cl_mainview);
        if (b) {
            cl_atv.setVisibility(View.VISIBLE);
            cl_mainview.setVisibility(View.GONE);
            if (tView == null) {
                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        final ArrayList<NewBookmarkBean> mBeans = NewBookmarksProviderWrapper.getAllDocument();
                        // Create a root node because the view requires
                        // a single root node for the tree.
                        final TreeNode root = TreeNode.root();

                        // create a new root folder
                        TreeNode computerRoot = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.download_documnet, mContext.getString(R.string.root),
                                "0"));
                        // The password folder, id "-2", is added to the root folder before any
                        // other child, so it appears above the top-level folders.
                        pwTreeNode = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.download_documnet, mContext.getString(R.string.add_pw),
                                "-2"));
                        computerRoot.addChildren(pwTreeNode);
                        // The first pass puts folders whose parent is "-2" under the password
                        // node, and the second pass puts folders whose parent is "0" under the
                        // root. Each node gets its subtree from fillChild.
                        for (NewBookmarkBean item :
                                mBeans) {
                            if (TextUtils.equals(item.getParentId(), "-2")) {
                                final TreeNode file1 = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.download_documnet, item.getTitle(), item.getId()));
                                final String id1 = item.getId();
                                fillChild(file1, id1, mBeans);
                                pwTreeNode.addChildren(file1);

                            }
                        }
                        for (NewBookmarkBean item :
                                mBeans) {
                            if (TextUtils.equals(item.getParentId(), "0")) {
                                final TreeNode file1 = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.download_documnet, item.getTitle(), item.getId()));
                                final String id1 = item.getId();
                                fillChild(file1, id1, mBeans);
                                computerRoot.addChildren(file1);

                            }
                        }

                        // add the root folder node to the root node
                        root.addChildren(computerRoot);
                        // The nodes were built on the worker, but creating and attaching the tree
                        // view is posted to the main thread through the application handler.
                        com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                tView = new AndroidTreeView(mContext, root);
                                tView.setDefaultAnimation(true);
                                tView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);//要定义的样式
                                // In form mode a tap should choose a folder, so auto toggling is
                                // turned off. In picker mode a tap on a folder also opens or
                                // closes it.
                                if (!justFenLei)
                                    tView.setUseAutoToggle(false);//设置Node是否可以展开，也就是说，是否可以递归向下加载子树
                                tView.setDefaultNodeClickListener(new TreeNode.TreeNodeClickListener() {
                                    @Override
                                    public void onClick(TreeNode node, Object value) {
                                        // Every node built above carries an IconTreeItem, which
                                        // this cast relies on.
                                        IconTreeItemHolder.IconTreeItem iconTreeItem = (IconTreeItemHolder.IconTreeItem) node.getValue();
                                        String s = iconTreeItem.getId();
                                        // A tap on the closed password folder asks for the
                                        // password instead of selecting it. The folder opens only
                                        // when the MD5 of the input matches the hash saved under
                                        // "bookkey". Once the folder is open, a tap on it falls
                                        // through and selects "-2" like any other folder.
                                        if (TextUtils.equals(s, "-2") && !node.isExpanded()) {
                                            InputDialog.build((AppCompatActivity) mContext).setTitle(R.string.tip)
                                                    .setMessage(mContext.getString(R.string.input_pw)).setInputText("")
                                                    .setOkButton(R.string.sure, new OnInputDialogButtonClickListener() {
                                                        @Override
                                                        public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                                                            String read = UserPreference.read("bookkey", "");
                                                            if (TextUtils.equals(read, Md5Util.MD5(inputStr))) {
                                                                tView.expandNode(node, true);
                                                            } else {
                                                                EventBus.getDefault().
                                                                        postSticky(new ShowToastMessageEvent(mContext.getString(R.string.pw_wrong)));
                                                            }
                                                            // Returning false lets the input dialog close after
                                                            // both a right and a wrong password.
                                                            return false;
                                                        }
                                                    })
                                                    .setCancelButton(R.string.cancel)
                                                    .setHintText(R.string.please_input).setCancelable(true).show();
                                            // Returning here keeps the locked folder's tap away
                                            // from the picker listener and from the selection
                                            // below.
                                            return;
                                        }
                                        // Picker mode passes the tapped node to the caller and
                                        // closes the sheet. Form mode stores the folder's id and
                                        // title, remembers them as the last folder, and returns to
                                        // the form.
                                        if (justFenLei) {
                                            if (treeNodeClickListener != null) {
                                                treeNodeClickListener.onClick(node, value);
                                                dismiss();
                                            }
                                        } else {
                                            mParentId = s;
                                            final String text = iconTreeItem.text;
                                            mTvParent.setText(text);
                                            // Saved as title, "!#!", id. addTags splits on that
                                            // separator and accepts only two parts, so a title
                                            // that itself contains "!#!" is not restored.
                                            UserPreference.save("LASTBOOKDOC", text + "!#!"
                                                    + mParentId);
                                            switchToParnet(false);
                                        }
                                    }
                                });

                                tView.setDefaultNodeLongClickListener(new TreeNode.TreeNodeLongClickListener() {
                                    @Override
                                    public boolean onLongClick(TreeNode node, Object value) {
                                        return false;
                                    }
                                });

                                final LinearLayout cl_atv_inner = mMDrawercontentView.findViewById(R.id.cl_atv_inner);//添加到哪个布局对象
                                // Index 0 puts the tree above any other children of cl_atv_inner.
                                cl_atv_inner.addView(tView.getView(), 0);
                                // With more than 200 folders the tree is expanded only to level 1,
                                // whatever toggle state was saved. An exception from expandLevel
                                // is ignored and leaves the tree as it is.
                                if (mBeans.size() > 200) {
                                    //折叠一级
                                    try {
                                        tView.expandLevel(1);
                                    } catch (Exception e) {
                                    }
                                } else {
                                    // With 200 or fewer folders the saved state decides. If
                                    // nothing collapsed was saved, everything is expanded except
                                    // the password folder; otherwise the tree expands to level 1.
                                    if (!UserPreference.read("COLLRCTSHOUQI", false)) {
                                        //展开所有
                                        tView.expandAll();
                                        tView.collapseNode(pwTreeNode, true);
                                    } else {
                                        //折叠一级
                                        try {
                                            tView.expandLevel(1);
                                        } catch (Exception e) {
                                        }
                                    }
                                }

                            }
                        });
                    }
                });
            }
        } else {
            cl_atv.setVisibility(View.GONE);
            cl_mainview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the subtree depth first. For each bean whose parent id equals id1, it creates a node,
     * fills that node's own children, then attaches it to file1. Each call scans the whole list.
     * Parent ids must form a tree without cycles; otherwise the recursion never ends.
     */
    void fillChild(final TreeNode file1, final String id1, final ArrayList<NewBookmarkBean> mBeans) {
        for (NewBookmarkBean item2 :
                mBeans) {
            if (TextUtils.equals(id1, item2.getParentId())) {
                TreeNode file2 = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.download_documnet, item2.getTitle(), item2.getId()));
                fillChild(file2, item2.getId(), mBeans);
                file1.addChildren(file2);
            }
        }
    }

    /**
     * Fills the flexbox once with quick folder choices: a label, up to 8 folders outside the
     * password folder with the largest modified values, and a tag for the password folder itself.
     * When adding, it also restores the last chosen folder into mTvParent and mParentId. Loading
     * and sorting run on a worker thread, and the views are built on the activity's UI thread.
     */
    public void addTags(final FlexboxLayout fbl_speed) {
        // A non-empty flexbox means the tags were already added, so a second call adds nothing.
        if (fbl_speed.getChildCount() != 0) {
            return;
        }

        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                final ArrayList<NewBookmarkBean> mBeans = NewBookmarksProviderWrapper.getAllDocument();
                // Ids of every folder under "-2" at any depth, so their titles are never offered
                // as tags.
                final HashSet<String> mPwIds = getPwIds(mBeans, "-2");
                int n = mBeans.size();
                // Bubble sort on getDateGroupModified with the largest value first. For example,
                // 5, 9, 7 becomes 9, 7, 5.
                for (int i = 0; i < n - 1; i++) {
                    for (int j = 0; j < n - 1 - i; j++)
                        if (mBeans.get(j).getDateGroupModified() <
                                mBeans.get(j + 1).getDateGroupModified()) {
                            NewBookmarkBean temp = mBeans.get(j);
                            mBeans.set(j, mBeans.get(j + 1));
                            mBeans.set(j + 1, temp);
                        }
                }
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Only a new bookmark takes the last folder; an edit keeps the
                            // parentId given to the constructor. If nothing was saved, the default
                            // is the root title with id "0".
                            if (TextUtils.isEmpty(mId)) {
//更新文件夹名称
                                String read = UserPreference.read("LASTBOOKDOC", mContext.getString
                                        (R.string.root) + "!#!0");
                                if (read.contains("!#!")) {
                                    String[] split = read.split("!#!");
                                    // For example, "Work!#!15" splits into "Work" and "15", which
                                    // sets the label to Work and mParentId to 15.
                                    if (split.length == 2) {
                                        mTvParent.setText(split[0]);
                                        mParentId = split[1];
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The first tag is a label only: it is recoloured, loses its background,
                        // and gets no click listener.
                        TextView teen = buideTextView(fbl_speed, mContext.getString(R.string.customer_like));
                        teen.setTextColor(mContext.getResources().getColor(R.color.dialogButtonIOSNormal));
                        teen.setBackgroundResource(0);
                        int number = 0;
                        for (final NewBookmarkBean it : mBeans) {
                            // Password-folder contents are skipped before counting, so they do not
                            // use up any of the 8 slots.
                            if (mPwIds.contains(it.getId())) continue;
                            number++;
                            // number reaches 9 on the ninth eligible folder, so at most 8 folder
                            // tags are added.
                            if (number > 8) break;
                            TextView textView = buideTextView(fbl_speed, it.getTitle());
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mTvParent.setText(it.getTitle());
                                    mParentId = it.getId();
                                    UserPreference.save("LASTBOOKDOC", it.getTitle() + "!#!"
                                            + mParentId);
                                }
                            });
                        }
                        // The last tag picks the password folder "-2" directly, without asking for
                        // the password.
                        TextView tv_addpw = buideTextView(fbl_speed, mContext.getString(R.string.add_pw));
                        tv_addpw.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mTvParent.setText(R.string.add_pw);
                                mParentId = "-2";
                                UserPreference.save("LASTBOOKDOC", mContext.getString(R.string.add_pw)
                                        + "!#!"
                                        + mParentId);
                            }
                        });

                    }
                });
            }
        });

    }

    /**
     * Collects the ids of every descendant of id, depth first; id itself is not included. For
     * example, with A under "-2" and B under A, getPwIds(beans, "-2") returns {A, B}. As in
     * fillChild, parent ids must not form a cycle.
     */
    private HashSet<String> getPwIds(ArrayList<NewBookmarkBean> mBeans, String id) {
        HashSet<String> objects = new HashSet<>();
        for (NewBookmarkBean item :
                mBeans) {
            if (TextUtils.equals(item.getParentId(), id)) {
                objects.add(item.getId());
                HashSet<String> pwIds = getPwIds(mBeans, item.getId());
                objects.addAll(pwIds);
            }
        }
        return objects;
    }

    /**
     * Creates a single-line tag at most 6 ems wide, colours it for night or day mode, adds it to
     * the group with Flexbox layout params and 10-pixel margins, and returns it so the caller can
     * restyle it or add a click listener.
     */
    public TextView buideTextView(ViewGroup fbl_speed, String str) {
        TextView textView = new TextView(mContext);
        textView.setText(str);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(30, 8, 30, 8);
        textView.setMaxEms(6);
        textView.setLines(1);
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 10, 10, 10);
        if (BaseApplication.getAppContext().isNightMode()) {
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundResource(R.drawable.ignore_white_line_small);
        } else {
            textView.setTextColor(mContext.getResources().getColor(R.color.nightgraytext));
            textView.setBackgroundResource(R.drawable.ignore_gray_small);
        }
        fbl_speed.addView(textView, params);
        return textView;
    }

    /**
     * Inflates the form and wires every control. When mId is set, the add-only options are hidden.
     * Picker mode opens the tree at once. The checkboxes start from their saved preferences and
     * save every change. The sure button checks the title, handles the sync login and the launcher
     * shortcut, then saves on a worker thread.
     */
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        //绑定到当前View中
        mMDrawercontentView = inflater.inflate(
                R.layout.dialog_edit_bookmark_normal, null);
        final EditText et_title = ((EditText) mMDrawercontentView
                .findViewById(R.id.et_title));
        et_title.setText(mTitle);
        // These five views apply only when adding. When editing they are hidden, and initHomeIcon
        // returns before touching them.
        if (!TextUtils.isEmpty(mId)) {
            final int[] hids = new int[]{R.id.cb_sendtonet, R.id.cb_addtoluncher, R.id
                    .cb_useicon, R.id.iv_home, R.id.cb_settop};
            for (int id1 : hids) {
                View viewById = mMDrawercontentView.findViewById(id1);
                viewById.setVisibility(View.GONE);

            }

        }

        mMDrawercontentView.findViewById(R.id.btn_selectCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In picker mode cancel closes the sheet. In the form it only returns from the
                // tree to the form.
                if (justFenLei) {
                    dismiss();
                } else {
                    switchToParnet(false);
                }
            }
        });

        if (justFenLei) {
            switchToParnet(true);
        }
        final FlexboxLayout flexbox_layout = mMDrawercontentView.findViewById(R.id.flexbox_layout);
        // Called in every mode, the picker included.
        addTags(flexbox_layout);
        final TextView tv_url = mMDrawercontentView.findViewById(R.id.tv_url);
        tv_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returning true on empty input keeps the dialog open. Any other input replaces
                // mUrl, which the save then uses.
                InputDialog.build((AppCompatActivity) mContext).setTitle(R.string.edit_url)
                        .setMessage(null)
                        .setOkButton(com.norvanex.modulewebbase.R.string.sure, new OnInputDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                                if (TextUtils.isEmpty(inputStr)) return true;
                                mUrl = inputStr;
                                return false;
                            }
                        })
                        .setCancelButton(com.norvanex.modulewebbase.R.string.cancel)
                        .setHintText(com.norvanex.modulewebbase.R.string.please_input)
                        .setInputText(mUrl).setCancelable(true).show();

            }
        });

        cb_sendtonet = mMDrawercontentView.findViewById(R.id.cb_sendtonet);
        cb_addtoluncher = mMDrawercontentView.findViewById(R.id.cb_addtoluncher);
        cb_settop = mMDrawercontentView.findViewById(R.id.cb_settop);
        cb_sendtonet.setChecked(UserPreference.read("UserPreference_cbtonet", true));
        // Read once and used both for the checkbox and for deciding whether the icon preview is
        // shown.
        boolean _toAddLuncher_Start_Index = UserPreference.read("UserPreference_cbtolunche", false);
        cb_addtoluncher.setChecked(_toAddLuncher_Start_Index);

        // initHomeIcon has to run before the save can read mCb_useicon. It runs here and again
        // each time the launcher checkbox changes.
        initHomeIcon(_toAddLuncher_Start_Index);
        cb_settop.setChecked(UserPreference.read("USERPREFERENCE_CBTOTOP", false));
        // Each checkbox saves its own preference on change, so the choice carries over to the next
        // time the sheet opens.
        cb_settop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserPreference.save("USERPREFERENCE_CBTOTOP", isChecked);
            }
        });
        cb_sendtonet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserPreference.save("UserPreference_cbtonet", isChecked);
            }
        });
        cb_addtoluncher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserPreference.save("UserPreference_cbtolunche", isChecked);
                // Each toggle runs initHomeIcon again. That shows or hides the preview, and when
                // it is shown, the site icon is loaded again.
                initHomeIcon(isChecked);
            }
        });
        mTvParent = mMDrawercontentView.findViewById(R.id.tv_parent);
        // Labels the folder row from the stored row for mParentId. If no row is found, the
        // layout's own text stays. When adding, addTags may later replace this with the last used
        // folder.
        NewBookmarkBean stockBookmarkById = NewBookmarksProviderWrapper.getStockBookmarkById(mParentId, mContext);
        if (stockBookmarkById != null) {
//更新文件夹名称
            mTvParent.setText(stockBookmarkById.getTitle());
        }
        mMDrawercontentView.findViewById(R.id.mll_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToParnet(true);
            }
        });
        View ml_sure = mMDrawercontentView.findViewById(R.id.ml_sure);
        ml_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String title = et_title.getText().toString();
                if (TextUtils.isEmpty(title)) {
                    ToastUtil.showEventBus(mContext.getString(R.string.title_cannot_null));

                    return;
                }
                // Sync needs an account. For a new bookmark with sync checked and no user key, a
                // login is offered and nothing is saved. Edits skip this check.
                if (TextUtils.isEmpty(mId))
                    if (cb_sendtonet != null && cb_sendtonet.isChecked()) {
                        final UserMsgBean userInfo = UserUtil.getUserInfo();
                        if (userInfo == null || TextUtils.isEmpty(userInfo.getKey())) {
                            ApplicationUtils.showYesNoDialog(mContext, -1, R.string.tip,
                                    R.string.need_login_book, new OnDialogButtonClickListener() {
                                        @Override
                                        public boolean onClick(final BaseDialog baseDialog, final View v) {
                                            // The login is requested with a sticky event for the
                                            // home activity, and returning false lets the dialog
                                            // close.
                                            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.DIRECTLOGIN));
                                            return false;
                                        }

                                    });
                            return;
                        }
                    }
                if (TextUtils.isEmpty(mId)) {
                    // The shortcut follows the saved preference rather than the checkbox itself.
                    // The two agree because the checkbox saves on every change.
                    if (UserPreference.read("UserPreference_cbtolunche", false)) {
                        //添加到桌面
                        boolean isIcon = mCb_useicon.isChecked();
                        String homeUrl = mUrl;
                        // A file in the clear cache is copied into the collect cache by the worker
                        // below, so the shortcut already gets the collect-cache path. For example,
                        // a.html in the clear cache gets the URL of a.html in the collect cache.
                        if (mUrl.startsWith("file://" + FileUtil.getClearCache())) {
                            try {
                                final File file2 = new File(mUrl.replace("file://", ""));
                                String saveFilePath = FileUtil.getCollectFileCache() + "/" + file2.getName();
                                homeUrl = "file://" + saveFilePath;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        LauncherProviderWrapper.setToLuncher(title, homeUrl, isIcon);
                        EventBus.getDefault().postSticky(new UpdateGridFirstEvent());
                    }
                }
                // Runs in order on a worker: copy a cached file if needed, insert or update the
                // row, then notify mcb.
                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        if (mUrl.startsWith("file://" + FileUtil.getClearCache())) {
                            try {
                                final File file2 = new File(mUrl.replace("file://", ""));
                                String saveFilePath = FileUtil.getCollectFileCache() + "/" + file2.getName();
                                File saveFile = new File(saveFilePath);
                                // An older copy with the same name is deleted first, so saving the
                                // same file twice leaves a single copy.
                                if (saveFile.exists()) {
                                    saveFile.delete();
                                }
                                saveFile.createNewFile();
                                // mUrl is rewritten once the copy is complete, so the bookmark saved
                                // below stores the collect cache path, not the clear cache path.
                                FileUtils.copyFile(file2, saveFile);
                                mUrl = "file://" + saveFilePath;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // A new bookmark keeps the id returned by setAsBookmark in mId, so setTop
                        // and a later save see it. An edit updates the existing row with the
                        // current title, URL and folder.
                        if (TextUtils.isEmpty(mId)) {
                            mId = "" + NewBookmarksProviderWrapper.setAsBookmark(title, mUrl,
                                    mParentId);
                            ToastUtil.showEventBus(mContext.getString(R.string.add_bookmark_success));
                            if (UserPreference.read("USERPREFERENCE_CBTOTOP", false)) {
                                // setTop queues its own worker task, so the renumbering finishes
                                // after this task.
                                setTop(mId, mParentId);
                            }
                        } else {
                            NewBookmarksProviderWrapper.UpdateBookmark(mId, title, mUrl,
                                    mParentId);
                        }
                        if (mcb != null) {
                            mcb.finish();
                        }
                    }
                });
                // The sheet closes at once; the save goes on in the background without the sheet
                // waiting for it.
                dismiss();
                InputTools.HideKeyboard(v);
            }
        });
        View ml_cancel = mMDrawercontentView.findViewById(R.id.ml_cancel);
        ml_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * mcb has to be set before the save is tapped for it to be notified.
     */
    public void setMcb(CollectDialog.CallBack mcb) {
        this.mcb = mcb;
    }


    /**
     * Applies only to new bookmarks. It binds the use-icon checkbox to "USEICON". When oldb is
     * true, it shows the preview and loads the site icon with Glide, with no memory or disk
     * caching; otherwise both views are hidden but keep their space. If the icon fails to load,
     * the checkbox is unchecked, disabled and shows a red no-icon message.
     */
    private void initHomeIcon(boolean oldb) {
        if (!TextUtils.isEmpty(mId)) return;
        final ImageView iv_home = mMDrawercontentView.findViewById(R.id.iv_home);
        mCb_useicon = mMDrawercontentView.findViewById(R.id.cb_useicon);
        boolean useicon = UserPreference.read("USEICON", false);
        mCb_useicon.setChecked(useicon);
        mCb_useicon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // isPressed filters out calls to setChecked from code, such as the one after a
                // failed icon load, so only a user's tap changes the saved choice.
                if (compoundButton.isPressed())
                    UserPreference.save("USEICON", b);
            }
        });
        if (oldb) {
            iv_home.setVisibility(View.VISIBLE);
            mCb_useicon.setVisibility(View.VISIBLE);
            RequestOptions myOptions = new RequestOptions();
            myOptions.skipMemoryCache(true);
            myOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
            String s = UrlUtils.getIconByUrlNet(mUrl);
            Glide.with(iv_home.getContext())
                    .load(s)
                    .apply(myOptions)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            BaseApplication.getAppContext().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mCb_useicon != null) {
                                        mCb_useicon.setText(R.string.no_web_icon);
                                        mCb_useicon.setTextColor(Color.RED);
                                        mCb_useicon.setChecked(false);
                                        mCb_useicon.setEnabled(false);
                                    }
                                }

                            });
                            // Returning false lets Glide go on with its normal failure handling
                            // for the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(iv_home);
        } else {
            iv_home.setVisibility(View.INVISIBLE);
            mCb_useicon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Renumbers the folder's contents on a worker thread through the fifth argument of
     * UpdateBookmark. The given bookmark gets 0, and the others get 1, 2, 3 in the order getTree
     * returns them. For example, with B, N, C where N is the new one: N gets 0, B 1 and C 2.
     */
    private void setTop(final String id, final String mParentId) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                List<NewBookmarkBean> list = NewBookmarksProviderWrapper.getTree(mParentId);
                int index = 1;
                for (NewBookmarkBean item :
                        list) {
                    if (TextUtils.equals(id, item.getId())) {
                        NewBookmarksProviderWrapper.UpdateBookmark(item.getId(), null, null, null, 0);
                    } else {
                        NewBookmarksProviderWrapper.UpdateBookmark(item.getId(), null, null, null, index);
                        index++;
                    }
                }
            }
        });

    }

    @Override
    public synchronized void show() {
        super.show(true);

        final TextView tv_title = mMDrawercontentView.findViewById(R.id.tv_title);
        final View mll_name = mMDrawercontentView.findViewById(R.id.mll_name);
        final View mll_parent = mMDrawercontentView.findViewById(R.id.mll_parent);
        TextView tv_parent = mMDrawercontentView.findViewById(R.id.tv_parent);
        EditText et_title = mMDrawercontentView.findViewById(R.id.et_title);
        if (BaseApplication.getAppContext().isNightMode()) {
            tv_title.setTextColor(Color.WHITE);
            mll_name.setBackgroundResource(com.norvanex.modulecommon.R.drawable.ignore_gray_small_trans);
            mll_parent.setBackgroundResource(com.norvanex.modulecommon.R.drawable.ignore_gray_small_trans);
            tv_parent.setTextColor(Color.WHITE);
            et_title.setTextColor(Color.WHITE);
        } else {
            tv_title.setTextColor(Color.BLACK);
            mll_name.setBackgroundResource(com.norvanex.modulecommon.R.drawable.ignore_gray_small);
            mll_parent.setBackgroundResource(com.norvanex.modulecommon.R.drawable.ignore_gray_small);
            int color = mContext.getResources().getColor(com.norvanex.modulecommon.R.color.left_fonts_color);
            tv_parent.setTextColor(color);
            et_title.setTextColor(color);
        }

    }

    /**
     * finish is called on the worker thread after the insert or update, so any UI work in an
     * implementation has to be moved to the main thread.
     */
    public interface CallBack {
        void finish();
    }
}
