package com.example.moduledatabase.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.example.moduledatabase.sql.model.BookGeckoBean;
import com.example.moduledatabase.sql.model.NewBookmarkBean;

import java.util.ArrayList;

/**
 * The bookmark tree (table newbookmark). A row with an empty URL is a folder; PARENTID is the
 * _id of its folder as text, "0" for the root; POSINDEX is its position among its siblings.
 * Dates are epoch milliseconds kept as text.
 */
public class NewBookmarksProviderWrapper extends BaseProviderWrapper {
    static String tablename = "newbookmark";
    private static String[] Projection = new String[]{
            BaseColumns._ID,
            "PARENTID",
            "TITLE",
            "URL",
            "POSINDEX",
            "DATEADDED",
            "DATEGROUPMODIFIED"
    };
    private static final String ORDER = "POSINDEX ASC, " + BaseColumns._ID + " ASC";
    private static final String FOLDER = "(URL IS NULL OR URL = '')";

    private static NewBookmarkBean toBean(Cursor c) {
        return new NewBookmarkBean(String.valueOf(c.getInt(0)), c.getString(1), c.getString(2),
                c.getString(3), c.getInt(4), c.getString(5), c.getString(6));
    }

    private static ArrayList<NewBookmarkBean> query(String selection, String[] args, String orderBy, String limit) {
        ArrayList<NewBookmarkBean> list = new ArrayList<>();
        try {
            SQLiteDatabase db = openDB();
            Cursor c = db.query(tablename, Projection, selection, args, null, null, orderBy, limit);
            if (c != null) {
                while (c.moveToNext()) {
                    list.add(toBean(c));
                }
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
        return list;
    }

    /**
     * Direct children of the folder parentId, in their order.
     */
    public static ArrayList<NewBookmarkBean> getTree(String parentId) {
        return query("PARENTID = ?", new String[]{String.valueOf(parentId)}, ORDER, null);
    }

    /**
     * Every folder, wherever it sits.
     */
    public static ArrayList<NewBookmarkBean> getAllDocument() {
        return query(FOLDER, null, ORDER, null);
    }

    /**
     * The number most recently added bookmarks (folders left out), newest first.
     */
    public static ArrayList<NewBookmarkBean> getLast(int number) {
        return query("NOT " + FOLDER, null, BaseColumns._ID + " DESC", String.valueOf(number));
    }

    /**
     * Bookmarks and folders whose title or address contains text.
     */
    public static ArrayList<NewBookmarkBean> search(String text) {
        String like = "%" + text + "%";
        return query("TITLE LIKE ? OR URL LIKE ?", new String[]{like, like}, ORDER, null);
    }

    /**
     * The row with this id, or null.
     */
    public static NewBookmarkBean checkHave(String id) {
        ArrayList<NewBookmarkBean> list = query(BaseColumns._ID + " = ?", new String[]{String.valueOf(id)}, null, null);
        return list.isEmpty() ? null : list.get(0);
    }

    public static NewBookmarkBean getStockBookmarkById(String id, Context context) {
        return checkHave(id);
    }

    /**
     * True when some bookmark has exactly this address.
     */
    public static boolean getByHUrl(String url) {
        return getIdByHUrl(url) != -1;
    }

    /**
     * Id of the first bookmark with this address, -1 if none.
     */
    public static int getIdByHUrl(String url) {
        return firstId("URL = ?", new String[]{String.valueOf(url)});
    }

    public static int getIdByHUrlAndTitleAndParent(String url, String title, String parentId) {
        return firstId("URL = ? AND TITLE = ? AND PARENTID = ?",
                new String[]{String.valueOf(url), String.valueOf(title), String.valueOf(parentId)});
    }

    public static int getIdByTitleAndParent(String title, String parentId) {
        return firstId("TITLE = ? AND PARENTID = ?", new String[]{String.valueOf(title), String.valueOf(parentId)});
    }

    private static int firstId(String selection, String[] args) {
        ArrayList<NewBookmarkBean> list = query(selection, args, BaseColumns._ID + " ASC", "1");
        return list.isEmpty() ? -1 : Integer.parseInt(list.get(0).getId());
    }

    /**
     * Adds a bookmark (or, with an empty url, a folder) at the end of the folder parentId and
     * marks that folder modified. Returns the new id, -1 on failure.
     */
    public static int setAsBookmark(String title, String url, String parentId) {
        try {
            SQLiteDatabase db = openDB();
            String now = String.valueOf(System.currentTimeMillis());
            long count = android.database.DatabaseUtils.queryNumEntries(db, tablename, "PARENTID = ?",
                    new String[]{String.valueOf(parentId)});
            ContentValues values = new ContentValues();
            values.put("PARENTID", parentId);
            values.put("TITLE", title);
            values.put("URL", url);
            values.put("POSINDEX", (int) count);
            values.put("DATEADDED", now);
            values.put("DATEGROUPMODIFIED", now);
            int id = (int) db.insert(tablename, null, values);
            touchFolder(db, parentId, now);
            return id;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            closeDb();
        }
    }

    private static void touchFolder(SQLiteDatabase db, String folderId, String now) {
        ContentValues values = new ContentValues();
        values.put("DATEGROUPMODIFIED", now);
        db.update(tablename, values, BaseColumns._ID + " = ?", new String[]{String.valueOf(folderId)});
    }

    /**
     * Changes the given fields of the row id; a null leaves that field as it is.
     */
    public static void UpdateBookmark(String id, String title, String url, String parentId) {
        update(id, title, url, parentId, null);
    }

    /**
     * As the four-argument form, and also sets the position among the siblings.
     */
    public static void UpdateBookmark(String id, String title, String url, String parentId, int index) {
        update(id, title, url, parentId, index);
    }

    private static void update(String id, String title, String url, String parentId, Integer index) {
        try {
            SQLiteDatabase db = openDB();
            ContentValues values = new ContentValues();
            if (title != null) values.put("TITLE", title);
            if (url != null) values.put("URL", url);
            if (parentId != null) values.put("PARENTID", parentId);
            if (index != null) values.put("POSINDEX", index);
            if (values.size() == 0) return;
            db.update(tablename, values, BaseColumns._ID + " = ?", new String[]{String.valueOf(id)});
            if (parentId != null) {
                touchFolder(db, parentId, String.valueOf(System.currentTimeMillis()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
    }

    /**
     * Deletes the row id and, for a folder, everything inside it.
     */
    public static void deleteStockBookmark(String id) {
        for (NewBookmarkBean child : getTree(id)) {
            deleteStockBookmark(child.getId());
        }
        try {
            SQLiteDatabase db = openDB();
            db.delete(tablename, BaseColumns._ID + " = ?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
    }

    /**
     * Deletes every bookmark with exactly this address.
     */
    public static void deleteStockBookmarkByUrl(String url) {
        try {
            SQLiteDatabase db = openDB();
            db.delete(tablename, "URL = ?", new String[]{String.valueOf(url)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
    }

    /**
     * The subtree under the folder id as bookmark-API nodes: folders carry their children,
     * bookmarks their address and date.
     */
    public static ArrayList<BookGeckoBean> buildChild(String id) {
        ArrayList<BookGeckoBean> beans = new ArrayList<>();
        for (NewBookmarkBean item : getTree(id)) {
            BookGeckoBean bean = new BookGeckoBean();
            bean.setTitle(item.getTitle());
            bean.setId(item.getId());
            bean.setIndex(item.getIndex());
            bean.setParentId(id);
            try {
                bean.setDateAdded(item.getDateAdded());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(item.getUrl())) {
                bean.setType("folder");
                try {
                    bean.setDateGroupModified(item.getDateGroupModified());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                bean.setChildren(buildChild(item.getId()));
            } else {
                bean.setType("bookmark");
                bean.setUrl(item.getUrl());
            }
            beans.add(bean);
        }
        return beans;
    }

    protected NewBookmarksProviderWrapper() {
        super(null);
    }
}
