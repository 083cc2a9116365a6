/*
 * Settings screen that exports chosen browser data into one zip archive and restores it from such
 * an archive. The list rows are built on a worker thread and swapped in on the UI thread, and
 * clicks dispatch on the row id. Export runs mutiSettleCache, which stores the choices as back0 to
 * back5; startBackUp then writes one file per category on a worker thread, zips the folder and
 * leaves the path in mLastOutFile for onActivityResult, which moves it to the folder the user
 * picks. Import gets an archive from the launching intent or from a file chooser, and
 * showRestoreAlert unpacks it and shows the chooser. startRestore then sends each chosen file to
 * its import method by file name.
 */
package browser.ui.activities.settle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;

import browser.ui.activities.settle.base.SimpleListActivity;

import com.example.moduledatabase.enums.theme.BottomTheme;
import com.example.moduledatabase.enums.theme.HomeTheme;
import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPrefConstant;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.sp.UserPreferenceUa;
import com.example.moduledatabase.sql.BookmarksProviderWrapper;
import com.example.moduledatabase.sql.LauncherProviderWrapper;
import com.example.moduledatabase.sql.MySptProviderWrapper;
import com.example.moduledatabase.sql.NewBookmarksProviderWrapper;
import com.example.moduledatabase.sql.model.BookGeckoBean;
import com.example.moduledatabase.sql.model.CustSetting;
import com.example.moduledatabase.sql.model.LauncherIconBean;
import com.example.moduledatabase.sql.model.MySptBean;
import com.geek.thread.GeekThreadPools;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.HistoryChildBean;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.OsUtil;
import com.norvanex.modulebase.utils.ZipUtils;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulemain.R;
import com.norvanex.moduleuser.ui.activitys.DragActivity;
import com.norvanex.moduleuser.utils.BookMarkTool;
import com.norvanex.moduleuser.utils.LauncherTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

/**
 * Fills mDetails, mLv_main and mSh_top from the base list screen and calls its setAdapter;
 * mContext is used as both Activity and AppCompatActivity.
 */
public class BackupSettleActivity extends SimpleListActivity {


    /**
     * Set on a worker thread by the backup confirm handler, and read in onActivityResult when the
     * folder chooser for the same request returns. It is null when startBackUp gave up.
     */
    private String mLastOutFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSh_top.setTitle(R.string.back_title);
        // An archive path passed in the launching intent goes straight into the restore flow on a
        // worker thread.
        tradeIntent(getIntent());


    }

    @Override
    protected void initData() {
        // getString and the preference read work off the UI thread; only touching mDetails and the
        // list view is posted back.
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {

                // The rows are built here and moved into the shown list on the UI thread, because
                // initData runs again after every handled click.
                final ArrayList<SettleActivityBean> details = new ArrayList<>();

                // Title and separator rows use id -1, which no case in the click switch matches;
                // the ids 330 to 335 are the clickable actions.
                details.add(new SettleActivityBean(-1, getString(R.string.back_title),
                        SettleAdapter.Type.MAINTITLE, null));
                details.add(new SettleActivityBean(330, getString(R.string.output_data),
                        SettleAdapter.Type.BUTTOM, ""));
                // LASTSAVEDATA is written only in onActivityResult after a successful export; the
                // row shows just the file name, and only when a path is stored.
                String read = UserPreference.read("LASTSAVEDATA", "");
                try {
                    if (!TextUtils.isEmpty(read)) {
                        File file = new File(read);
                        details.add(new SettleActivityBean(331, getString(R.string.last_output),
                                SettleAdapter.Type.SELECT, file.getName()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                details.add(new SettleActivityBean(332, getString(R.string.input_data),
                        SettleAdapter.Type.BUTTOM, ""));
                details.add(new SettleActivityBean(-1, getString(R.string.activity_drag_gridview_layout_text_5),
                        SettleAdapter.Type.SBLIT, ""));

                details.add(new SettleActivityBean(333, getString(R.string.collect),
                        SettleAdapter.Type.BUTTOM, ""));

                // The password row is added only when OsUtil.isGecko is true.
                if (OsUtil.isGecko()) {
                    details.add(new SettleActivityBean(334, getString(R.string.password_data),
                            SettleAdapter.Type.BUTTOM, ""));
                }
                details.add(new SettleActivityBean(335, getString(R.string.lightappsettle),
                        SettleAdapter.Type.BUTTOM, ""));

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On the first build there is no list yet; on later builds the same list
                        // object keeps being used and only its contents are replaced.
                        if (mDetails == null) {
                            mDetails = new ArrayList<>();
                        } else {
                            mDetails.clear();
                        }
                        mDetails.addAll(details);

                        setAdapter();

                        // The listener is set again on every rebuild and replaces the previous
                        // one.
                        mLv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // A position past the end of the current rows is ignored; this
                                // covers a click that lands while the list is being rebuilt.
                                if (mDetails == null || mDetails.size() <= position) {
                                    return;
                                }
                                switch (mDetails.get(position).getPos()) {
                                    case 330:
                                        // Returns without initData because the export flow
                                        // rebuilds the list itself once the archive has been
                                        // moved, in onActivityResult.
                                        mutiSettleCache();
                                        return;
                                    case 331:
                                        // The path is read again from the preference because the
                                        // row only holds the file name.
                                        String lastPath = UserPreference.read("LASTSAVEDATA", "");
                                        FileUtil.showOnAPP(lastPath, mContext);
                                        break;
                                    case 332:
                                        // The chosen file comes back in onActivityResult under
                                        // FileUtil.OPEN_FILE_CHOOSER_ACTIVITYS.
                                        FileUtil.selectAllFile((Activity) mContext);
                                        break;
                                    case 333:
                                        IntentUtil.openCollect(mContext);
                                        break;
                                    case 334:
                                        IntentUtil.goPassWord(mContext);
                                        break;
                                    case 335:
                                        mContext.startActivity(new Intent(mContext, DragActivity.class));
                                        break;
                                }

                                // For 331 to 335, and for any id with no case, the list is
                                // rebuilt, so a changed LASTSAVEDATA shows up.
                                initData();
                            }
                        });


                    }
                });
            }
        });

    }


    private void tradeIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    String pathFromURI = intent.getStringExtra("importUrl");
                    if (!TextUtils.isEmpty(pathFromURI)) {
                        pathFromURI = pathFromURI.replace("file://", "");
                        showRestoreAlert(pathFromURI);
                    }
                } catch (Exception e) {
                }
            }
        });

    }


    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is the one mutiSettleCache hands to FileUtil.chooseDoc, and only
        // RESULT_OK moves the file.
        if (requestCode == 848461 && resultCode == RESULT_OK) {
            Uri treeUri = data.getData();
            // mLastOutFile is the archive that startBackUp just wrote into the clear cache.
            File file = new File(mLastOutFile);
            FileUtil.getPermissionAndMoveFile(treeUri, file, mContext);
            // The displayed path is built from the tree URI, for example "/tree/primary:Download"
            // plus "yjdata_0312_1405.back" gives
            // "/storage/emulated/0/Download/yjdata_0312_1405.back". A tree on another volume keeps
            // its "/tree/" prefix and fails the check below, so nothing is saved, no dialog
            // appears and the list is not rebuilt.
            String pathFromURI = treeUri.getPath().
                    replace("/tree/primary:", "/storage/emulated/0/") + "/" + file.getName();
            if (pathFromURI.startsWith("/storage/")) {
                UserPreference.save("LASTSAVEDATA", pathFromURI);
                // The success dialog's open button hands the same path to FileUtil.showOnAPP.
                MessageDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.tip),
                        getString(R.string.out_put_success) + pathFromURI).
                        setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(final BaseDialog baseDialog, View v) {

                                FileUtil.showOnAPP(pathFromURI, mContext);
                                return false;
                            }
                        }).
                        setOkButton(R.string.open).
                        setCancelButton(R.string.cancel);
                // Rebuilding the list picks up the new LASTSAVEDATA value, so the last-output row
                // appears or changes.
                initData();
            }
        } else if (requestCode == FileUtil.OPEN_FILE_CHOOSER_ACTIVITYS) {
            // The picked document is read through the ContentResolver and copied to
            // "temp<millis>.back" in the clear cache, because showRestoreAlert needs a real file
            // for ZipFile. Copy and unzip errors are only logged.
            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                @Override
                public void run() {
                    // If the result has no data or no URI, nothing happens.
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            try {
                                ContentResolver contentResolver = mContext.getContentResolver();
                                InputStream is = contentResolver.openInputStream(uri);
                                File file1 = new File(FileUtil.getClearCache() + "/temp" + System.currentTimeMillis() + ".back");
                                FileOutputStream outStream = new FileOutputStream(file1);
                                FileUtil.copyToFile(is, outStream);
                                showRestoreAlert(file1.getAbsolutePath());
                            } catch (Exception e) {
                                try {
                                    e.printStackTrace();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Called from worker threads, both by tradeIntent and by the file chooser result. It unpacks
     * the archive into a new "backtemp_<millis>/" folder under the clear cache and lists the known
     * top-level files. It then posts the chooser dialog to the UI thread. Exceptions from the
     * check or the unzip reach the caller.
     */
    private void showRestoreAlert(String zipFile) throws Exception {
        final String backtemp = FileUtil.getClearCache() + "/backtemp_"
                + System.currentTimeMillis() + "/";
        File file1 = new File(backtemp);
        if (!file1.exists())
            file1.mkdirs();
        // All entries are checked before anything is unzipped, so an archive with an entry that
        // resolves outside backtemp fails before any file is written.
        checkZipEntries(new File(zipFile), backtemp);
        ZipUtils.upZipFile(new File(zipFile), backtemp);

        File file = new File(backtemp);
        // Only top-level files are listed. Helper files such as icon.zip, fontdesc.back, ttfcache,
        // woffcache, bg.jpg and logo.png are not shown; the import methods read them from backtemp
        // later.
        File[] files = file.listFiles();
        ArrayList<String[]> backList = new ArrayList<>();
        for (int i = 0; i < files.length; i++) {
            File fs = files[i];
            String name = fs.getName();
            // Each kept entry is {label, key, absolute path}. Names that match no branch are
            // dropped.
            if (TextUtils.equals(name, "bookmark.back")) {
                backList.add(new String[]{getString(R.string.collect), "backrestore0", fs.getAbsolutePath()});
                continue;
            } else if (TextUtils.equals(name, "launcher.back")) {
                backList.add(new String[]{getString(R.string.lightappsettle), "backrestore1", fs.getAbsolutePath()});
                continue;
            } else if (TextUtils.equals(name, "setting.back")) {
                backList.add(new String[]{getString(R.string.custom_settle), "backrestore3", fs.getAbsolutePath()});
                continue;
            } else if (TextUtils.equals(name, "plug.back")) {
                // plug.back is listed only on Gecko and js.back only when not on Gecko, so an
                // archive from the other engine lists neither of them. password.back also needs
                // Gecko, while jspassword.back is listed on both, under the same password label.
                if (OsUtil.isGecko()) {
                    backList.add(new String[]{getString(R.string.plug_data), "backrestore2", fs.getAbsolutePath()});
                    continue;
                }
            } else if (TextUtils.equals(name, "js.back")) {
                if (!OsUtil.isGecko()) {
                    backList.add(new String[]{getString(R.string.browser_js), "backrestore2", fs.getAbsolutePath()});
                    continue;
                }
            } else if (TextUtils.equals(name, "history.back")) {
                backList.add(new String[]{getString(R.string.history_data), "backrestore4", fs.getAbsolutePath()});
                continue;
            } else if (TextUtils.equals(name, "password.back")) {
                if (OsUtil.isGecko()) {
                    backList.add(new String[]{getString(R.string.password_data), "backrestore5", fs.getAbsolutePath()});
                    continue;
                }
            } else if (TextUtils.equals(name, "jspassword.back")) {
                backList.add(new String[]{getString(R.string.password_data), "backrestore5", fs.getAbsolutePath()});
                continue;
            }
        }

        // strings, boolOrgin and backList share the same index. Every row starts checked and
        // shouldDoneSet starts with every listed path, so confirming without changes restores all
        // of them. An archive holding none of the known names gives a dialog with no rows.
        final String[] strings = new String[backList.size()];
        final boolean[] boolOrgin = new boolean[backList.size()];
        final HashSet<String> shouldDoneSet = new HashSet<>();
        int index = 0;
        for (String[] item : backList) {
            strings[index] = item[0];
            boolOrgin[index] = true;
            index++;
            shouldDoneSet.add(item[2]);
        }

        // The dialog must be built on the UI thread because this method runs on a worker thread.
        runOnUiThread(new BackupSettleActivity$5(this, strings, boolOrgin, shouldDoneSet, backList, backtemp));
    }

    /**
     * Resolves each entry name against destDir through canonical paths and throws when the result
     * is not under destDir. For example, "../x" with destDir "/c/backtemp_1/" resolves to "/c/x",
     * and "/c/x/" does not start with "/c/backtemp_1/", so it throws. Adding the separator to both
     * sides stops a sibling such as "/c/backtemp_10" from passing as a prefix. The ZipFile is
     * closed in every case.
     */
    private static void checkZipEntries(File zip, String destDir) throws IOException {
        String base = new File(destDir).getCanonicalPath() + File.separator;
        ZipFile zipFile = new ZipFile(zip);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String target = new File(destDir, entries.nextElement().getName()).getCanonicalPath();
                if (!(target + File.separator).startsWith(base)) {
                    throw new IOException("Invalid zip entry: " + target);
                }
            }
        } finally {
            zipFile.close();
        }
    }

    /**
     * Runs from the restore confirm runnable with the paths still in the set. HashSet gives no
     * fixed order, so the order of the categories varies. password.back and jspassword.back both
     * go to importPassword without an engine check here; the engine filtering happens when
     * showRestoreAlert lists them.
     */
    final void startRestore(HashSet<String> shouldDoneSet, String backtemp) {


        Iterator<String> iterator = shouldDoneSet.iterator();
        while (iterator.hasNext()) {
            String s = iterator.next();
            File file = new File(s);
            String name = file.getName();
            if (TextUtils.equals(name, "bookmark.back")) {
                importBookMark(file);
            } else if (TextUtils.equals(name, "launcher.back")) {
                importLauncher(file);
            } else if (TextUtils.equals(name, "setting.back")) {
                importSetting(file);
                // setting.back also brings back the font and home-image files, because backup
                // writes them under the same category; both read from the backtemp root, not from
                // the file.
                importFontSettle(backtemp);
                importHomeSettle(backtemp);
            } else if (TextUtils.equals(name, "plug.back")) {
                if (OsUtil.isGecko()) {
                    try {
                        // Plugin restore is skipped unless OsUtil.isGecko is true, and its errors
                        // are only logged.
                        custom.OsUtil.recoveryBack(file.getAbsolutePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (TextUtils.equals(name, "js.back")) {
                if (!OsUtil.isGecko()) {
                    importJs(file);
                }
            } else if (TextUtils.equals(name, "password.back")) {
                custom.OsUtil.importPassword(file);
            } else if (TextUtils.equals(name, "history.back")) {
                importHitory(file);
            } else if (TextUtils.equals(name, "jspassword.back")) {
                custom.OsUtil.importPassword(file);
            }
        }
    }

    /**
     * Reads the JSON list that backHistory wrote and adds each entry through
     * BookmarksProviderWrapper.addHistory. Any exception stops the loop, and entries already added
     * stay. Empty text makes Gson return null, which ends up in the catch.
     */
    public static void importHitory(File file) {
        try {
            String txt = FileUtil.getString(new FileInputStream(file));

            ArrayList<HistoryChildBean> backUpBean = AppAllUseUtil.getInstance().getGson().fromJson(txt,
                    new TypeToken<ArrayList<HistoryChildBean>>() {
                    }.getType());

            for (HistoryChildBean item : backUpBean) {
                BookmarksProviderWrapper.addHistory(item.getTitle(), item.getUrl(), item.getUrl(), item.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Index i of the checkbox list maps to preference "back"+i and to items_b[i] in startBackUp: 0
     * bookmarks, 1 launcher, 2 plugins or scripts, 3 custom settings with fonts and home images, 4
     * history, 5 passwords. Changing the order here changes which data each checkbox backs up.
     */
    protected void mutiSettleCache() {

        String[] items = {getString(R.string.collect), getString(R.string.lightappsettle),
                getString(R.string.plug_data), getString(R.string.custom_settle),
                getString(R.string.cl3), getString(R.string.password_data)};

        // Prepares the preference store before the six reads below.
        UserPreferenceUa.ensureIntializePreference(mContext);
        //这里需要设置是否默认勾选（读写偏好设置时需要）
        final boolean[] items_b = new boolean[]{UserPreference.read("back0", true),
                UserPreference.read("back1", true), UserPreference.read("back2", true), UserPreference.read("back3", true)
                , UserPreference.read("back4", true), UserPreference.read("back5", true)};

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle(R.string.please_select_back);
        alertBuilder.setMultiChoiceItems(items, items_b, new DialogInterface.OnMultiChoiceClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
                // Each toggle is saved at once, so the choices persist even when the dialog is
                // cancelled.
                UserPreference.save("back" + which, isChecked);
            }
        });
        alertBuilder.setPositiveButton(com.norvanex.moduleuser.R.string.sure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Closed by TipDialog.dismiss once the backup thread posts back.
                WaitDialog.show((AppCompatActivity) mContext, "wait...");

                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        // The field takes the archive path, or null, and onActivityResult reads it
                        // later.
                        mLastOutFile = startBackUp();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TipDialog.dismiss();
                                // A null path leaves quietly once the wait dialog is dismissed,
                                // with no chooser.
                                if (TextUtils.isEmpty(mLastOutFile)) {
                                    return;
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The chosen folder returns in onActivityResult under the
                                        // same request code, where the archive is moved.
                                        FileUtil.chooseDoc(848461, mContext);
                                    }
                                });

                            }
                        });
                    }
                });
                // The choice dialog closes right away while the backup runs in the background.
                dialogInterface.dismiss();
            }

        });
        alertBuilder.setNegativeButton(com.norvanex.moduleuser.R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
            }
        });

        AlertDialog alertDialog3 = alertBuilder.create();
        alertDialog3.show();
    }

    /**
     * Builds "yjdata_MMdd_HHmm" under clear cache, writes each selected category into it, zips it
     * to "<folder>.back" and deletes the folder. For example, 12 March 14:05 gives
     * "yjdata_0312_1405.back". Two backups in the same minute share a name. Returns null without
     * file permission, or when the bookmarks or the zip fail.
     */
    private String startBackUp() {
        // Reads the flags that the choice dialog saved; a category never toggled defaults to true
        // and is included.
        boolean[] items_b = new boolean[]{UserPreference.read("back0", true),
                UserPreference.read("back1", true), UserPreference.read("back2", true), UserPreference.read("back3", true)
                , UserPreference.read("back4", true), UserPreference.read("back5", true)};

        SimpleDateFormat formatter = new SimpleDateFormat("MMdd_HHmm");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String str = formatter.format(curDate);
        str = "yjdata_" + str;
        //准备备份
        String outPutPath = FileUtil.getClearCache() + "/" + str;
        // Without file permission it returns before creating the folder, so nothing is written.
        boolean filePermissionV6 = FileUtil.getFilePermissionV6(mContext);
        if (!filePermissionV6) {
            return null;
        }

        File file = new File(outPutPath);
        // A folder that already exists is reused, and its old files are zipped along with the new
        // ones.
        if (!file.exists()) {
            file.mkdirs();
        }

        // A bookmark failure ends the backup here with no archive.
        if (items_b[0]) {
            //书签
            try {
                backBookMark(outPutPath);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        if (items_b[1]) {
            //主屏幕
            backHomeApp(outPutPath);
        }
        if (items_b[2]) {
            //备份js
            if (custom.OsUtil.checkIsGecko()) {
                custom.OsUtil.backPlug(outPutPath);
            } else {
                backJs(outPutPath);
            }
        }
        if (items_b[3]) {
            // Category 3 writes setting.back, fontdesc.back with the font caches, and the
            // background and logo images; restore brings all of them back only when setting.back
            // is chosen.
            backCustomSetting(outPutPath);
            backFontSettle(outPutPath);
            backHomeSettle(outPutPath);
        }
        if (items_b[4]) {
            backHistory(outPutPath);
        }
        if (items_b[5]) {
            custom.OsUtil.backPassWord(outPutPath);
        }

        try {
            // A zip failure is logged, the folder is deleted and no path is returned.
            ZipUtils.ZipFolder(outPutPath, outPutPath + ".back");
        } catch (Exception e) {
            e.printStackTrace();
            MyUtils.deleteFile(new File(outPutPath));
            return null;
        }
        // The working folder is deleted, so only the ".back" archive is left.
        MyUtils.deleteFile(new File(outPutPath));
        return outPutPath + ".back";
    }

    /**
     * Copies bg.jpg and logo.png from the backtemp root into the app's external files folder,
     * whose subfolder is named by Environment.getDataDirectory's path, and points the stored
     * background and logo at the copies. Only files with exactly these names are picked up. Each
     * image has its own try, so one failing does not stop the other.
     */
    private void importHomeSettle(String backtemp) {

        try {
            File bg = new File(backtemp + "bg.jpg");
            if (bg.exists()) {
                File file = new File(mContext.getExternalFilesDir(Environment.getDataDirectory().getAbsolutePath()).getAbsolutePath(), "bg.jpg");
                FileInputStream inStream = new FileInputStream(bg);
                FileOutputStream outStream = new FileOutputStream(file);
                FileUtil.copyToFile(inStream, outStream);
                UserPreferenceDefault.setBg(file.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            File logo = new File(backtemp + "logo.png");
            if (logo.exists()) {
                File file = new File(mContext.getExternalFilesDir(Environment.getDataDirectory().getAbsolutePath()).getAbsolutePath(), "logo.png");
                FileInputStream inStream = new FileInputStream(logo);
                FileOutputStream outStream = new FileOutputStream(file);
                FileUtil.copyToFile(inStream, outStream);
                UserPreferenceDefault.setLogo(file.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the files at the stored background and logo paths into the backup folder under their
     * own file names. An empty path or a missing file is skipped, and errors are only logged.
     */
    private void backHomeSettle(String outPutPath) {

        try {
            String readbase64 = UserPreferenceDefault.getBg();
            if (!TextUtils.isEmpty(readbase64)) {
                File file = new File(readbase64);
                if (file.exists()) {
                    FileInputStream inStream = new FileInputStream(file);
                    FileUtil.copyToFile(inStream, new FileOutputStream(new File(outPutPath + "/" + file.getName())));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String readbase64 = UserPreferenceDefault.getLogo();
            if (!TextUtils.isEmpty(readbase64)) {
                File file = new File(readbase64);
                if (file.exists()) {
                    FileInputStream inStream = new FileInputStream(file);
                    FileUtil.copyToFile(inStream, new FileOutputStream(new File(outPutPath + "/" + file.getName())));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing unless fontdesc.back exists and at least one of ttfcache or woffcache exists.
     * FONTABOT is saved before UP_CHINAFONTNAME is read, so a description without UP_CHINAFONTNAME
     * keeps the new FONTABOT but copies no font. The woff target comes from the ttf path, for
     * example ".../a.ttf" gives ".../a.woff". Existing targets are deleted before the copy.
     */
    private void importFontSettle(String backtemp) {
        try {
            File file = new File(backtemp + "fontdesc.back");
            if (!file.exists()) {
                return;
            }

            File ttfcache = new File(backtemp + "ttfcache");

            File woffcache = new File(backtemp + "woffcache");

            if (!ttfcache.exists() && !woffcache.exists()) {
                return;
            }
            String txt = FileUtil.getString(new FileInputStream(file));
            JSONObject jsonObject = new JSONObject(txt);
            String FONTABOT = jsonObject.getString("FONTABOT");
            UserPreferenceDefault.save("FONTABOT", FONTABOT);
            String UP_CHINAFONTNAME = jsonObject.getString("UP_CHINAFONTNAME");
            UserPreferenceDefault.save("UP_CHINAFONTNAME", UP_CHINAFONTNAME);
            if (ttfcache.exists()) {
                File file1 = new File(FileUtil.getTTFPath());
                if (file1.exists()) {
                    file1.delete();
                }
                FileInputStream inStream = new FileInputStream(ttfcache);
                FileUtil.copyToFile(inStream, new FileOutputStream(file1));
            }
            if (woffcache.exists()) {
                File file1 = new File(FileUtil.getTTFPath().replace(".ttf", ".woff"));
                if (file1.exists()) {
                    file1.delete();
                }
                FileInputStream inStream = new FileInputStream(woffcache);
                FileUtil.copyToFile(inStream, new FileOutputStream(file1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes fontdesc.back only when both UP_CHINAFONTNAME and FONTABOT are non-empty; otherwise
     * it writes nothing and restore skips fonts. The ttf and woff files are copied as ttfcache and
     * woffcache when they exist. Errors are ignored without a log.
     */
    private void backFontSettle(String outPutPath) {
        String UP_CHINAFONTNAME = BaseMmkv.read("UP_CHINAFONTNAME", "");
        if (!TextUtils.isEmpty(UP_CHINAFONTNAME)) {

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("UP_CHINAFONTNAME", UP_CHINAFONTNAME);
                String FONTABOT = BaseMmkv.read("FONTABOT", "");
                if (TextUtils.isEmpty(FONTABOT)) {
                    return;
                }
                jsonObject.put("FONTABOT", FONTABOT);

                File file = new File(outPutPath + "/fontdesc.back");
                if (!file.exists()) {
                    file.createNewFile();
                }
                FileUtil.saveText(file, jsonObject.toString());

                File file1 = new File(FileUtil.getTTFPath());
                if (file1.exists()) {
                    FileInputStream inStream = new FileInputStream(file1);
                    File ttfcache = new File(outPutPath + "/ttfcache");
                    FileUtil.copyToFile(inStream, new FileOutputStream(ttfcache));
                }

                File wofffile = new File(FileUtil.getTTFPath().replace(".ttf", ".woff"));
                if (wofffile.exists()) {
                    FileInputStream inStream = new FileInputStream(wofffile);
                    File woffcache = new File(outPutPath + "/woffcache");
                    FileUtil.copyToFile(inStream, new FileOutputStream(woffcache));
                }
            } catch (Exception e) {
            }


        }
    }

    /**
     * Reads every row of the stock history cursor by column name into HistoryChildBean and writes
     * the list as JSON to history.back. The cursor is closed in finally even when writing fails.
     */
    public static void backHistory(String path) {

        Cursor cursor = null;
        try {
            cursor = BookmarksProviderWrapper.getStockHistory();
            ArrayList<HistoryChildBean> historyChildBeans = new ArrayList<>();
            while (cursor.moveToNext()) {
                HistoryChildBean msgBean = new HistoryChildBean(
                        cursor.getLong(cursor.getColumnIndex("_id")),
                        cursor.getString(cursor.getColumnIndex("TITLE")),
                        cursor.getString(cursor.getColumnIndex("URL")),
                        cursor.getString(cursor.getColumnIndex("FAVICON")),
                        cursor.getLong(cursor.getColumnIndex("DATE"))
                );
                historyChildBeans.add(msgBean);
            }
            String dataString = AppAllUseUtil.getInstance().getGson().toJson(historyChildBeans);
            File file = new File(path + "/history.back");
            if (!file.exists()) {
                file.createNewFile();
            }
            FileUtil.saveText(file, dataString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Each table row is {key, second value}. fillList is called with the value type and the
     * preference class, and the storage value it records is what importSetting uses to pick the
     * store on restore. The whole list goes into setting.back as one JSON array; an exception
     * before the write leaves no file.
     */
    private void backCustomSetting(String path) {

        try {
            ArrayList<CustSetting> custSettings = new ArrayList<>();
            final String[][] upd_bool = new String[][]{
                    {UserPrefConstant.doubleTapZoomingEnabled, "1"},
                    {"fontsizewhithsys", "0"},
                    {"withsys", "0"},
                    {UserPreferenceDefault.USERPREFER_FRESH, "0"},
                    {"STATUSCOLOR", "0"},
                    {"UserPreference_instead", "0"},
                    {"POWERSMALLWEBMSG", "1"},
                    {"BOTTOMCENTER", "1"},
                    {"BOTTOMMATCH", "1"},
                    {"MINIMUNSIZE", "1"},
                    {"DETECTDOWNLOADFILE", "0"},
                    {"logoshow", "0"},
            };
            CustSetting.fillList(upd_bool, custSettings, Boolean.class, UserPreferenceDefault.class);
            final String[][] upd_string = new String[][]{
                    {"enginev3", "default"},
                    {"engine_0", ""},
                    {"BOTTOMVIEWv4", ""},
                    {"destoryurlv2", ""},
            };
            CustSetting.fillList(upd_string, custSettings, String.class, UserPreferenceDefault.class);

            int homeTheme = BaseApplication.getAppContext().getHomeTheme();
            // A home theme state above QUARK's is replaced by OLD's state before it goes into the
            // BOTTOMVIEWSTYLE row.
            if (homeTheme > HomeTheme.QUARK.getState()) {
                homeTheme = HomeTheme.OLD.getState();
            }

            final String[][] upd_int = new String[][]{
                    {"autostorev2", "0"},
                    {"autostoresettle", "4"},
                    {"bottomtheme", BottomTheme.NEWMIMICRY.getState() + ""},
                    {"xiaoqiuposv2", "0"},
                    {"BOTTOMVIEWSTYLE", homeTheme + ""},
                    {"PROGRESSCOLOR", getResources().getColor(R.color.colorAccent) + ""},
                    {UserPreferenceDefault.THEMENIGHT, "0"},
            };

            CustSetting.fillList(upd_int, custSettings, Integer.class, UserPreferenceDefault.class);

            final String[][] up_bool = new String[][]{
                    {"ZHINENGDIAODU", "0"},
                    {"openLx", "0"},
                    {"isUselishi", "0"},
                    {"USECOLLECT", "0"},
                    {"drwpic", OsUtil.checkIsRainsee(mContext) || OsUtil.checkIsKitoHide() ? "1" : "0"},
                    {"UserPreference_autosmallv2", "0"},
                    {"READMODE", "0"},
                    {UserPrefConstant.AUTOINSTALLAPP, "0"},
                    {"CLASSTOP", "1"},
                    {"BOOKOPENTYPE", "1"},
                    {"WEBMENU_URL", "1"},
                    {"SCALEFITXTXT", "1"},
                    {"CLEATTABKEEPCURRENT", "1"},
                    {"MENUINDICATORSHOW", "1"},
                    {"MEDIAHELP", "0"},
                    {"MEDIAHELPSHOW", "0"},
                    {"HIDETIEHI", "1"},
                    {UserPrefConstant.DOWNLOADSNACKBAR, "0"},
                    {UserPrefConstant.FORCESCALE, "0"},
                    {UserPrefConstant.openReturnApp, "0"},
                    {"BACKGEO", "0"},
                    {"SHOWICON_PLUG", "1"},
                    {UserPrefConstant.RESUMETXT,"0"},
            };
            CustSetting.fillList(up_bool, custSettings, Boolean.class, UserPreference.class);

            final String[][] up_string = new String[][]{
                    {"RESIDEDATAv3", ""},
                    {"RESIDEDATA_LEFTv2", ""},
                    {"CACHE_USERAGENT", ""},
                    {"SEARCHV2LOCALCACHEv2", "[ { \"title\": \"\u767e\u5ea6\", \"icon\": \"\", \"url\": \"https://m.baidu.com/s?from=YOUR_BAIDU_PARTNER_ID&word=%s\", \"preload\":0, \"netId\":0 }, { \"title\": \"\u79d8\u5854Ai\", \"icon\": \"\", \"url\": \"https://metaso.cn?q=%s&s=YOUR_METASO_REFERRER_ID&referrer_s=YOUR_METASO_REFERRER_ID\", \"preload\":1, \"netId\":60 }, { \"title\": \"\u641c\u72d7\", \"icon\": \"\", \"url\": \"https://m.sogou.com/web/searchList.jsp?bddn=YOUR_SOGOU_BDDN_ID&brnd=YOUR_SOGOU_BRND_ID&keyword=%s\", \"preload\":1, \"netId\":2 },{ \"title\": \"\u5938\u514b\", \"icon\": \"\", \"url\": \"https://m.sm.cn/s?from=YOUR_SM_PARTNER_ID&q=%s\", \"preload\":0, \"netId\":23 }, { \"title\": \"\u5934\u6761\u641c\u7d22\", \"icon\": \"\", \"url\": \"https://m.toutiao.com/search?keyword=%s\", \"preload\":0, \"netId\":4 }, { \"title\": \"\u5fc5\u5e94\", \"icon\": \"\", \"url\": \"https://cn.bing.com/search?q=%s\", \"preload\":0, \"netId\":5 }, { \"title\": \"\u5938\u514b\u767e\u79d1\", \"icon\": \"\", \"url\": \"https://yz.m.sm.cn/s?from=YOUR_SM_PARTNER_ID&q=%s\u5938\u514b\u767e\u79d1\", \"preload\":0, \"netId\":8 }, { \"title\": \"360\u767e\u79d1\", \"icon\": \"\", \"url\": \"https://m.baike.so.com/api/doc/search?word=%s&c=doc&a=search\", \"preload\":0, \"netId\":6 }, { \"title\": \"\u5934\u6761\u767e\u79d1\", \"icon\": \"\", \"url\": \"https://m.baike.com/search?keyword=%s&baike_source=msite\", \"preload\":0, \"netId\":7 }, { \"title\": \"Google\", \"icon\": \"\", \"url\": \"https://www.google.com/search?q=%s\", \"preload\":1, \"netId\":22 } ]"},
                    {"NEWV2LOCALCACHEv2", ""},
                    {"SEARCHVIEWV2LOCALCACHEv6", ""},
                    {"GECKOID2CRXID", ""},
                    {"BOTTOMWEIGHT", ""},
                    {"MINIMUNSIZE", ""},
                    {"MENU_LINKSv2", ""},
                    {"NOFRESHLIST", ""},
                    {"HOMEBGTOPV", ""},
                    {"HOMEBGV", ""},
                    {"CUSTCOMHTMLCSS", ""},
                    {"CUSTCOMHTML", ""},
            };
            CustSetting.fillList(up_string, custSettings, String.class, UserPreference.class);

            final String[][] up_int = new String[][]{
                    {"touchHideBottom", "1"},
                    {"USERNERSIONv2", "0"},
                    {"ONLONGSPEED", "3"},
                    {UserPreference.UP_BACKPACEMODE, "0"},
                    {"BOOKMARKSORTTYPE", "0"},
                    {"BOOKMARKSORTTYPEPC", "0"},
                    {UserPrefConstant.DOWNLOADREVIEW, OsUtil.checkIsGoogle(mContext) ? "1" : "0"},
                    {"HOMEBOTTOMBALLPLACE", "0"},
                    {"SEARCHSTYLE", "0"},
                    {"SEARCHSTYLEPAD", "0"},
                    {UserPrefConstant.FRESHTYPE, "1"},
                    {"VIDEOCLOSEONTAP", "0"},
                    {"VIDEOCLOSEONLONGTAP", "1"},
                    {"HOMEBGVCOLOR", "-1"},
                    {"SOOMMODE", "0"}
            };

            // Every key starting with "CUTOMBOTTOM" except "CUTOMBOTTOM_v3" is added as an int row
            // with its stored value, read with -1 as fallback. For example, 15 fixed rows plus two
            // matching keys give a 17-row table. The added rows follow HashMap order.
            String[] allKeys = UserPreference.allKeys();
            HashMap<String, Integer> stringIntegerHashMap = new HashMap<>();
            for (String keyname : allKeys) {
                if (keyname.startsWith("CUTOMBOTTOM") && !TextUtils.equals(keyname, "CUTOMBOTTOM_v3")) {
                    int value = UserPreference.read(keyname, -1);
                    stringIntegerHashMap.put(keyname, value);
                }
            }
            final String[][] updated_up_int = new String[up_int.length + stringIntegerHashMap.size()][2];
            // The fixed rows are copied first, so index starts right after them at up_int.length.
            System.arraycopy(up_int, 0, updated_up_int, 0, up_int.length);
            int index = up_int.length;
            for (String key : stringIntegerHashMap.keySet()) {
                updated_up_int[index][0] = key;
                updated_up_int[index][1] = String.valueOf(stringIntegerHashMap.get(key));
                index++;
            }
            CustSetting.fillList(updated_up_int, custSettings, Integer.class, UserPreference.class);

            String s = AppAllUseUtil.getInstance().getGson().toJson(custSettings);
            File file = new File(path + "/setting.back");

            if (!file.exists()) {
                file.createNewFile();
            }
            FileUtil.saveText(file, s);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies each saved entry to the store picked by its storage value. Gson turns JSON numbers
     * in an Object field into Double, so whole numbers are cast back to int, for example 3.0
     * becomes 3, while booleans and strings are passed through. Storage 0 sends numbers to
     * BaseMmkv and other values to UserPreferenceDefault; any other storage value goes to
     * UserPreference. An exception stops the loop, and entries already saved stay.
     */
    private void importSetting(File file) {
        try {
            String txt = FileUtil.getString(new FileInputStream(file));
            ArrayList<CustSetting> newDatas = AppAllUseUtil.getInstance().getGson().fromJson(txt,
                    new TypeToken<ArrayList<CustSetting>>() {
                    }.getType());

            for (CustSetting item : newDatas) {
                String key = item.key;
                Object value = item.value;
                int storage = item.storage;

                if (storage == 0) {
                    if (TextUtils.equals(key, "PROGRESSCOLOR")) {
                        // PROGRESSCOLOR is cast without a type check, so its value must have been
                        // parsed as a number.
                        double number = (double) value;
                        int convertedNumber = (int) number;
                        BaseMmkv.save(key, convertedNumber);
                    } else {
                        if (value instanceof Double) {
                            double number = (double) value;
                            int value1 = (int) number;
                            BaseMmkv.save(key, value1);
                        } else {
                            UserPreferenceDefault.save(key, value);
                        }
                    }
                    continue;
                } else {
                    if (value instanceof Double) {
                        double number = (double) value;
                        int value1 = (int) number;
                        UserPreference.save(key, value1);
                    } else {
                        UserPreference.save(key, value);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes the script records from MySptProviderWrapper.getOutData as JSON to js.back; errors
     * are only logged.
     */
    private void backJs(String outPutPath) {

        try {
            ArrayList<MySptBean> outData = MySptProviderWrapper.getOutData();
            String txt = AppAllUseUtil.getInstance().getGson().toJson(outData);
            File file = new File(outPutPath + "/js.back");
            if (!file.exists()) {
                file.createNewFile();
            }
            FileUtil.saveText(file, txt);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses js.back and hands each record to MySptProviderWrapper.set; the current records are
     * loaded first for the md5 comparison.
     */
    private void importJs(File file) {
        try {
            ArrayList<MySptBean> oldData = MySptProviderWrapper.getOutData();
            String txt = FileUtil.getString(new FileInputStream(file));
            ArrayList<MySptBean> newData = AppAllUseUtil.getInstance().getGson().fromJson(txt,
                    new TypeToken<ArrayList<MySptBean>>() {
                    }.getType());

            for (MySptBean item : newData) {

                for (MySptBean subitem : oldData) {
                    if (TextUtils.equals(item.getMd5(), subitem.getMd5())) {
                        continue;
                    }
                }
                MySptProviderWrapper.set(item);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes icon.zip before launcher.back into the same folder, because importLauncher finds the
     * icon archive by replacing the name in the launcher.back path.
     */
    private void backHomeApp(String path) {
        //先备份图标
        try {
            ArrayList<LauncherIconBean> stockLuncher = LauncherProviderWrapper.getStockLuncher();
            String paths = path + "/icon.zip";
            LauncherTool.createIconZip(stockLuncher, paths, mContext);

            String s = AppAllUseUtil.getInstance().getGson().toJson(stockLuncher);
            File file = new File(path + "/launcher.back");
            if (!file.exists()) {
                file.createNewFile();
            }
            FileUtil.saveText(file, s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unpacks icon.zip from next to launcher.back into the app's external files folder, after the
     * entry check, and then merges the parsed icons with the current ones through
     * LauncherTool.importAll. If icon.zip is missing or fails the check, the exception skips the
     * launcher import as well.
     */
    private void importLauncher(File file) {
        try {
            // For example, ".../backtemp_1/launcher.back" becomes ".../backtemp_1/icon.zip".
            String zipString = file.getAbsolutePath().replace("launcher.back", "icon.zip");
            String iconDir = mContext.getExternalFilesDir(Environment.getDataDirectory().getAbsolutePath()).getAbsolutePath() + "/";
            checkZipEntries(new File(zipString), iconDir);
            ZipUtils.upZipFile(new File(zipString), iconDir);

            String txt = FileUtil.getString(new FileInputStream(file));
            ArrayList<LauncherIconBean> origin = LauncherProviderWrapper.getStockLuncher();
            ArrayList<LauncherIconBean> newData = AppAllUseUtil.getInstance().getGson().fromJson(txt,
                    new TypeToken<ArrayList<LauncherIconBean>>() {
                    }.getType());
            LauncherTool.importAll(newData, origin, mContext, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the bookmark tree from parent "0" to bookmark.back. Unlike the other backup writers
     * it throws, which lets startBackUp stop the whole backup.
     */
    private void backBookMark(String path) throws Exception {
        ArrayList<BookGeckoBean> bookGeckoBeans = NewBookmarksProviderWrapper.buildChild("0");
        String s = AppAllUseUtil.getInstance().getGson().toJson(bookGeckoBeans);

        File file = new File(path + "/bookmark.back");
        if (!file.exists()) {
            file.createNewFile();
        }
        FileUtil.saveText(file, s);
    }

    /**
     * Reads bookmark.back and passes a non-empty list to BookMarkTool.downloadBookMark under
     * parent "0"; an empty list does nothing, and errors are only logged.
     */
    private void importBookMark(File file) {
        try {
            String s = FileUtil.readFile(file);
            ArrayList<BookGeckoBean> netLists = AppAllUseUtil.getInstance().getGson().fromJson(s,
                    new TypeToken<ArrayList<BookGeckoBean>>() {
                    }.getType());
            if (netLists.size() > 0) {
                BookMarkTool.downloadBookMark(netLists, "0", null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
