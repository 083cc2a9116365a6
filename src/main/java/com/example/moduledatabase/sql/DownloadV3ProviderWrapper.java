/*
 * Persists download records in the "downloadv4" table and rebuilds them as DownloadV2Bean objects
 * by column index. set always inserts a new row, storing data: and blob: urls as their MD5 and
 * cutting long url and weburl values. getByUrl and getByUrlandName apply the same hashing and
 * cutting to their lookup key, so they compare against what set stored. updataByTask rewrites a
 * row found by _ID, setRuningToPause marks in-progress rows as "taskStop", and delete and clear
 * remove one row or all rows. Each method opens the database with openDB and calls closeDb in its
 * finally block.
 */
package com.example.moduledatabase.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.AbstractWindowedCursor;
import android.database.Cursor;
import android.database.CursorWindow;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.example.moduledatabase.sql.model.DownloadV2Bean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.Md5Util;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class DownloadV3ProviderWrapper extends BaseProviderWrapper {
    static String tablename = "downloadv4";
    /**
     * Positions here are the cursor column indexes that the bean constructors read, from _ID at 0
     * to speed at 12.
     */
    private static String[] Projection = new String[]{
            BaseColumns._ID,
            "taskid",
            "percent",
            "DATE",
            "url",
            "ua",
            "length",
            "path",
            "status",
            "name",
            "extra",
            "weburl",
            "speed"
    };
    /**
     * Status strings by position; only index 2, "taskStop", is read in this class, by
     * setRuningToPause.
     */
    String[] status = new String[]{"taskFail",
            "taskComplete",
            "taskStop",
            "running",
            "running",
            "running",
            "running",
            "taskCancel"};

    public DownloadV3ProviderWrapper(Context context) {
        super(context);
    }

    /**
     * Returns every row, newest DATE first, skipping rows that fail to build into a bean and rows
     * whose path equals FileUtil.getClearCache(). Speed is not read from the table here: each bean
     * gets "-1".
     */
    public ArrayList<DownloadV2Bean> get() {
        ArrayList<DownloadV2Bean> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase sqLiteDatabase = openDB();
            String orderBy = "DATE" + " DESC";
            if (sqLiteDatabase != null) {
                cursor = sqLiteDatabase.query(tablename, Projection, null, null, null, null, orderBy);
                // The CursorWindow(String, long) constructor exists only from API 28, so older
                // systems keep the cursor's default window.
                if (Build.VERSION.SDK_INT >= 28) {
                    // 获得一个游标窗口，最大容量为5000000字节
                    CursorWindow cursorWindow = new CursorWindow("test", 5000000);
                    AbstractWindowedCursor cursor2 = (AbstractWindowedCursor) cursor;
                    // The window is replaced before the first move, so rows are filled into this
                    // 5000000-byte window.
                    cursor2.setWindow(cursorWindow);
                }
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        DownloadV2Bean bean = null;
                        try {
                            // DATE at column 3 is read as an int.
                            bean = new DownloadV2Bean(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3),
                                    cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8),
                                    cursor.getString(9), cursor.getString(10), cursor.getString(11), "-1");
                        } catch (Exception e) {
                            // In a do-while loop, continue jumps to the moveToNext condition, so a
                            // bad row is skipped rather than retried.
                            continue;
                        }
                        String clearCache = FileUtil.getClearCache();
                        if (TextUtils.equals(clearCache, bean.getPath())) {
                            continue;
                        }
                        list.add(bean);

                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDb();
        }
        return list;
    }

    /**
     * Updates a row only if one matches the bean's id; taskid and DATE keep their stored values,
     * and a missing row is neither inserted nor reported.
     */
    public void updataByTask(DownloadV2Bean downloadBean) {
        Cursor cursor = null;
        try {
            String selection = BaseColumns._ID + " = '" + downloadBean.getId() + "'";
            SQLiteDatabase sqLiteDatabase = openDB();
            cursor = sqLiteDatabase.query(tablename, Projection, selection, null, null, null, null);
            boolean isExit;
            if (cursor != null && cursor.moveToFirst()) {
                isExit = true;
            } else {
                isExit = false;
            }
            if (isExit) {
                ContentValues values = new ContentValues();
                values.put("percent", downloadBean.getPercent());
                values.put("url", downloadBean.getUrl());
                values.put("ua", downloadBean.getUa());
                values.put("length", downloadBean.getLength());
                values.put("path", downloadBean.getPath());
                values.put("status", downloadBean.getStatus());
                values.put("name", downloadBean.getName());
                values.put("extra", downloadBean.getExtra());
                values.put("weburl", downloadBean.getWeburl());
                values.put("speed", downloadBean.getSpeed());
                // Only the existence of a row was needed from the cursor, so it is closed before
                // the update.
                cursor.close();
                sqLiteDatabase.update(tablename, values, selection, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDb();
        }
    }


    /**
     * Parses extra as a JSON object of string keys and string values. Returns null for a null or
     * empty string, or when parsing throws.
     */
    public static HashMap<String, String> getStringStringHashMap(String extra) {
        try {
            if (TextUtils.isEmpty(extra)) {
                return null;
            }
            Gson gson = AppAllUseUtil.getInstance().getGson();
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            HashMap<String, String> headerList = gson.fromJson(extra, type);
            return headerList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Always inserts, so two calls for the same url give two rows; getByUrl then returns the one
     * with the highest _ID. Returns the new row id, or -1 on failure.
     */
    public long set(DownloadV2Bean downloadBean) {
        try {
            String url = downloadBean.getUrl();
            try {
                // data: and blob: urls are stored as their MD5, which is the same key getByUrl
                // computes. A null url throws here; the exception is logged and url stays null.
                if (downloadBean.getUrl().startsWith("data:") || downloadBean.getUrl().startsWith("blob:")) {
                    url = Md5Util.MD5(downloadBean.getUrl());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            SQLiteDatabase sqLiteDatabase = openDB();
            ContentValues values = new ContentValues();
            values.put("taskid", downloadBean.getTaskid());
            values.put("percent", downloadBean.getPercent());
            values.put("DATE", downloadBean.getDATE());
            String weburl = downloadBean.getWeburl();
            try {
                // A url over 3083 characters is cut to its first 3082, e.g. 4000 becomes 3082,
                // while one of exactly 3083 is kept whole. weburl is cut the same way above 2083,
                // to 2082. A null weburl throws after url has already been cut and is then stored
                // as null.
                if (url.length() > 3083) {
                    url = url.substring(0, 3082);
                }
                if (weburl.length() > 2083) {
                    weburl = weburl.substring(0, 2082);
                }
            } catch (Exception ignored) {
            }
            values.put("url", url);
            values.put("ua", downloadBean.getUa());
            values.put("length", downloadBean.getLength());
            values.put("path", downloadBean.getPath());
            values.put("status", downloadBean.getStatus());
            values.put("name", downloadBean.getName());
            values.put("extra", downloadBean.getExtra());
            values.put("weburl", weburl);
            values.put("speed", downloadBean.getSpeed());
            long count = sqLiteDatabase.insert(tablename, null, values);
            return count;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            closeDb();
        }
    }

    /**
     * Static delete by _ID. The row is looked up first and deleted only if present, so an unknown
     * id changes nothing.
     */
    public static void delete(int id) {
        try {
            SQLiteDatabase sqLiteDatabase = openDB();
            String selection = BaseColumns._ID + " = " + id;
            Cursor cursor = sqLiteDatabase.query(tablename, Projection, selection, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    sqLiteDatabase.delete(tablename, selection, null);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
    }

    /**
     * The URL is hashed and cut as in set so the stored value is matched. When several rows
     * share a url, the highest _ID wins. A null url makes the hashing step throw and return null.
     */
    public synchronized DownloadV2Bean getByUrl(String url) {
        try {
            try {
                if (url.startsWith("data:") || url.startsWith("blob:")) {
                    url = Md5Util.MD5(url);
                }
                if (url.length() > 3083) {
                    url = url.substring(0, 3082);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            SQLiteDatabase sqLiteDatabase = openDB();
            String selection = "url" + " = ?";
            String[] selectionArgs = new String[]{url};
            if (sqLiteDatabase == null)
                return null;
            Cursor cursor = sqLiteDatabase.query(tablename, Projection, selection, selectionArgs, null, null, BaseColumns._ID + " desc");
            if (cursor != null) {
                if (cursor.moveToFirst()) {

                    // Unlike get, this reads speed from column 12.
                    DownloadV2Bean bean = new DownloadV2Bean(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3),
                            cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8),
                            cursor.getString(9), cursor.getString(10), cursor.getString(11), cursor.getString(12));
                    cursor.close();
                    return bean;
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
        return null;
    }

    /**
     * The rows with this exact name are checked in turn; the first whose url equals the (hashed,
     * cut as in set) url is returned, else null.
     */
    public synchronized DownloadV2Bean getByUrlandName(String url, String name) {
        try {
            try {
                if (url.startsWith("data:") || url.startsWith("blob:")) {
                    url = Md5Util.MD5(url);
                }
                if (url.length() > 3083) {
                    url = url.substring(0, 3082);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            SQLiteDatabase sqLiteDatabase = openDB();
            String selection = " name" + " = ?";
            String[] selectionArgs = new String[]{String.valueOf(name)};
            if (sqLiteDatabase == null)
                return null;
            Cursor cursor = sqLiteDatabase.query(tablename, Projection, selection, selectionArgs, null, null, null);
            if (cursor != null) {
                // The first moveToNext call moves from before the first row onto it, so every row
                // with this name is checked.
                while (cursor.moveToNext()) {
                    DownloadV2Bean bean = new DownloadV2Bean(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3),
                            cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8),
                            cursor.getString(9), cursor.getString(10), cursor.getString(11), cursor.getString(12));
                    if (!TextUtils.equals(url, bean.getUrl())) {
                        continue;
                    }
                    cursor.close();
                    return bean;
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
        return null;
    }

    /**
     * Returns true when any row's name contains the given text. A % or _ in name acts as a LIKE
     * wildcard, and a null name becomes the text "null".
     */
    public boolean getByName(String name) {
        try {
            SQLiteDatabase sqLiteDatabase = openDB();
            String selection = " name" + " like ?";
            String[] selectionArgs = new String[]{"%" + name + "%"};
            if (sqLiteDatabase == null)
                return false;
            Cursor cursor = sqLiteDatabase.query(tablename, Projection, selection, selectionArgs, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    cursor.close();
                    return true;
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
        return false;
    }

    /**
     * Sets every row whose status is "running" or "loading" to "taskStop"; rows in other states
     * are left as they are.
     */
    public void setRuningToPause() {
        try {
            SQLiteDatabase sqLiteDatabase = openDB();
            ContentValues values = new ContentValues();
            values.put("status", status[2]);
            String where = "status = ? OR status = ?";
            String[] args = new String[]{"running", "loading"};
            sqLiteDatabase.update(tablename, values, where, args);
        } catch (
                Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
    }

    /**
     * Deletes every row in the table; any exception is logged, and closeDb still runs.
     */
    public void clear() {
        try {
            SQLiteDatabase sqLiteDatabase = openDB();
            sqLiteDatabase.delete(tablename, null, null);
        } catch (
                Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }

    }

}
