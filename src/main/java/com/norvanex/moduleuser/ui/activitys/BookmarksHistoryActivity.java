package com.norvanex.moduleuser.ui.activitys;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.moduledatabase.sql.BookmarksProviderWrapper;
import com.example.moduledatabase.sql.NewBookmarksProviderWrapper;
import com.example.moduledatabase.sql.model.NewBookmarkBean;
import com.kongzue.dialog.v3.BottomMenu;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.views.SettingHeader;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.activitys.base.BaseBackActivity;
import com.norvanex.moduleuser.R;
import com.norvanex.moduleuser.beans.IconTreeItemHolder;
import com.norvanex.moduleuser.ui.view.CollectDialog;

import java.util.ArrayList;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;

/**
 * Bookmarks and browsing history. Bookmarks are shown one folder at a time, starting at the root
 * ("0"); a tap on a folder opens it and back goes up again. A tap on a bookmark or a history row
 * opens its address in the browser and closes this screen; a long press offers edit, move to
 * another folder and delete (history rows: delete).
 */
public class BookmarksHistoryActivity extends BaseBackActivity {
    /** true: open on the history list. */
    public static final String EXTRA_HISTORY = "history";
    private static final String ROOT = "0";

    private final ArrayList<String> mFolders = new ArrayList<>();
    private final ArrayList<Row> mRows = new ArrayList<>();
    private boolean mHistory;
    private RowAdapter mAdapter;
    private SettingHeader mSh_top;

    /** A shown row: a bookmark, a folder (no url) or a history entry. */
    static class Row {
        String id;
        String title;
        String url;
        boolean folder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmarks_history);
        mSh_top = findViewById(R.id.sh_top);
        mSh_top.setBackListener(v -> onBackPressed());
        if (BaseApplication.getAppContext().isNightMode()) {
            mSh_top.changeToNight();
        }
        mLv_main = findViewById(R.id.lv_main);
        mAdapter = new RowAdapter();
        mLv_main.setAdapter(mAdapter);
        mLv_main.setOnItemClickListener((parent, view, position, id) -> open(mRows.get(position)));
        mLv_main.setOnItemLongClickListener((parent, view, position, id) -> {
            showMenu(mRows.get(position));
            return true;
        });
        findViewById(R.id.tv_bookmarks).setOnClickListener(v -> switchTo(false));
        findViewById(R.id.tv_history).setOnClickListener(v -> switchTo(true));
        findViewById(R.id.tv_path).setOnClickListener(v -> onBackPressed());
        mFolders.add(ROOT);
        switchTo(getIntent().getBooleanExtra(EXTRA_HISTORY, false));
    }

    private void switchTo(boolean history) {
        mHistory = history;
        mSh_top.setTitle(getString(history ? R.string.history : R.string.collect));
        ((TextView) findViewById(R.id.tv_bookmarks)).setTextColor(history ? Color.GRAY : getResources().getColor(R.color.colorPrimary));
        ((TextView) findViewById(R.id.tv_history)).setTextColor(history ? getResources().getColor(R.color.colorPrimary) : Color.GRAY);
        load();
    }

    private String currentFolder() {
        return mFolders.get(mFolders.size() - 1);
    }

    private void load() {
        mRows.clear();
        TextView tv_path = findViewById(R.id.tv_path);
        if (mHistory) {
            tv_path.setVisibility(View.GONE);
            Cursor c = BookmarksProviderWrapper.getStockHistory();
            if (c != null) {
                while (c.moveToNext()) {
                    Row row = new Row();
                    row.id = String.valueOf(c.getLong(c.getColumnIndex("_id")));
                    row.title = c.getString(c.getColumnIndex("TITLE"));
                    row.url = c.getString(c.getColumnIndex("URL"));
                    mRows.add(row);
                }
                c.close();
            }
        } else {
            for (NewBookmarkBean bean : NewBookmarksProviderWrapper.getTree(currentFolder())) {
                Row row = new Row();
                row.id = bean.getId();
                row.title = bean.getTitle();
                row.url = bean.getUrl();
                row.folder = TextUtils.isEmpty(bean.getUrl());
                mRows.add(row);
            }
            if (mFolders.size() > 1) {
                NewBookmarkBean folder = NewBookmarksProviderWrapper.checkHave(currentFolder());
                tv_path.setText("< " + (folder != null ? folder.getTitle() : ""));
                tv_path.setVisibility(View.VISIBLE);
            } else {
                tv_path.setVisibility(View.GONE);
            }
        }
        findViewById(R.id.tv_empty).setVisibility(mRows.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    private void open(Row row) {
        if (row.folder) {
            mFolders.add(row.id);
            load();
            return;
        }
        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, row.url));
        finish();
    }

    private void showMenu(Row row) {
        if (mHistory) {
            BottomMenu.show((AppCompatActivity) mContext, new String[]{getString(R.string.delete)}, (text, index) -> {
                BookmarksProviderWrapper.deleteHistory(Long.parseLong(row.id));
                load();
            });
            return;
        }
        String[] items = {getString(R.string.edit), getString(R.string.move_to_folder), getString(R.string.delete)};
        BottomMenu.show((AppCompatActivity) mContext, items, (text, index) -> {
            switch (index) {
                case 0:
                    CollectDialog dialog = new CollectDialog(this, row.url == null ? "" : row.url, row.title, currentFolder(), row.id);
                    dialog.setMcb(() -> runOnUiThread(this::load));
                    dialog.show();
                    break;
                case 1:
                    new CollectDialog(mContext, true, (node, value) -> move(row, ((IconTreeItemHolder.IconTreeItem) value).getId())).show();
                    break;
                case 2:
                    ApplicationUtils.showYesNoDialog(mContext, -1, R.string.tip,
                            row.folder ? R.string.delete_folder_tip : R.string.delete_bookmark_tip, (baseDialog, v) -> {
                                NewBookmarksProviderWrapper.deleteStockBookmark(row.id);
                                load();
                                return false;
                            });
                    break;
            }
        });
    }

    /**
     * Moves the row into the folder target; a folder cannot go into itself or a folder inside it.
     */
    private void move(Row row, String target) {
        if (row.folder && folderAndBelow(row.id).contains(target)) {
            ToastUtil.show(getString(R.string.move_into_itself));
            return;
        }
        NewBookmarksProviderWrapper.UpdateBookmark(row.id, null, null, target);
        load();
    }

    private HashSet<String> folderAndBelow(String id) {
        HashSet<String> ids = new HashSet<>();
        ids.add(id);
        for (NewBookmarkBean child : NewBookmarksProviderWrapper.getTree(id)) {
            if (TextUtils.isEmpty(child.getUrl())) {
                ids.addAll(folderAndBelow(child.getId()));
            }
        }
        return ids;
    }

    @Override
    public void onBackPressed() {
        if (!mHistory && mFolders.size() > 1) {
            mFolders.remove(mFolders.size() - 1);
            load();
            return;
        }
        super.onBackPressed();
    }

    private class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mRows.size();
        }

        @Override
        public Object getItem(int position) {
            return mRows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView : View.inflate(mContext, R.layout.list_power_item, null);
            Row row = mRows.get(position);
            TextView tv_name = view.findViewById(R.id.tv_name);
            TextView tv_intro = view.findViewById(R.id.tv_intro);
            ImageView iv_icon = view.findViewById(R.id.iv_icon);
            tv_name.setText(TextUtils.isEmpty(row.title) ? row.url : row.title);
            tv_name.setTextColor(BaseApplication.getAppContext().isNightMode() ? Color.WHITE : Color.BLACK);
            tv_intro.setText(row.folder ? "" : row.url);
            tv_intro.setVisibility(row.folder ? View.GONE : View.VISIBLE);
            iv_icon.setImageResource(row.folder ? R.drawable.download_documnet : R.drawable.fav_icn_unknown);
            return view;
        }
    }
}
