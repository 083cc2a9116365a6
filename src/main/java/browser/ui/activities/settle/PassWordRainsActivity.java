/*
 * Lists saved login credentials from the autofill store and lets the user search, reveal, delete,
 * import, export and cloud-sync them. initPwList loads entries on a worker thread and builds a
 * fresh adapter on the UI thread; the adapter's inEdit flag and checkSets set are the state shared
 * by row taps, the edit-bar buttons and deleteSelect. On API 23 and up, revealing a password first
 * goes through the device credential screen (request 1101), and a successful result sets isChecked
 * so later taps reveal without asking again. Export writes a CSV to cache, then asks for a target
 * folder (request 848461) and moves the file there; import copies a chosen CSV to cache, parses it
 * and merges each entry. sysPw downloads and merges cloud entries before uploading the local set.
 */
package browser.ui.activities.settle;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import browser.adapter.PwRainsAdapter;
import browser.utils.PwCsvRiansTool;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.AutoFillProviderWrapper;
import com.example.moduledatabase.sql.model.AutoFillBean;
import com.example.moduledatabase.utils.UserUtil;
import com.geek.thread.GeekThreadPools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.norvanex.modulebase.events.UserMsgBean;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.DesUtils;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.Md5Util;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulefunc.activitys.BasePasswordBackActivity;
import com.norvanex.modulefunc.utils.NetRequestUtil;
import com.norvanex.modulefunc.utils.PassWordRainsUtils;
import com.norvanex.modulemain.R;

import custom.FireFoxAccountHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class PassWordRainsActivity extends BasePasswordBackActivity {


    /**
     * Replaced with a new instance on every initPwList run, so checkSets and the show map start
     * empty after each reload; stays null until the first load finds entries.
     */
    private PwRainsAdapter mPwAdapter;

    /**
     * Row position tapped just before the device credential screen opens; the 1101 result branch
     * reads it back to mark that row shown.
     */
    int selectPos = -1;
    /**
     * Set to true only after a successful credential confirmation and not reset anywhere in this
     * class, so the prompt is skipped for the rest of this activity's life.
     */
    boolean isChecked = false;


    @Override
    public void showScreenLockPwd(int code) {
        // Android returns null here when no secure lock screen is set, so the toast asks the user
        // to set one instead of starting the screen; the null title and description leave the
        // system's default texts.
        Intent intent = mKeyguardMgr.createConfirmDeviceCredentialIntent(null, null);
        if (intent != null) {
            startActivityForResult(intent, code);
        } else {
            Toast.makeText(this, R.string.please_set_pw, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void initPwList() {
        // Reading the store runs on the pool, and every view change is posted back with
        // runOnUiThread because list views may only be touched on the main thread.
        GeekThreadPools.executeWithGeekThreadPool(() -> {
            ArrayList<AutoFillBean> loginEntries = AutoFillProviderWrapper.getAllBookMark();
            ArrayList<AutoFillBean> mResult = new ArrayList<>();
            if (TextUtils.isEmpty(PassWordRainsActivity.this.searchKw)) {
                // With no keyword and an empty store, the list is switched away and the method
                // returns before any adapter is built, so mPwAdapter keeps its previous value,
                // which is null on first entry.
                if (loginEntries.size() == 0) {
                    ToastUtil.showEventBus(getString(R.string.no_save_login));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            switchList(0);
                        }
                    });
                    return;
                }
                mResult.addAll(loginEntries);
            } else {
                // Matching is a case-sensitive substring test on host, login name or login URL, so
                // keyword "mail" keeps an entry with host "mail.example.org"; a null field throws
                // inside contains and the catch drops only that entry.
                for (AutoFillBean loginEntry : loginEntries) {
                    try {
                        if (loginEntry.getHost().contains(searchKw) || loginEntry.getLogin_name().contains(searchKw)
                                || loginEntry.getLogin_url().contains(searchKw)) {
                            mResult.add(loginEntry);
                        }
                    } catch (Exception ignored) {

                    }
                }
                // A keyword with no matches still falls through and sets an empty adapter, so the
                // list shows nothing rather than old results.
                if (mResult.size() == 0) {
                    ToastUtil.showEventBus(getString(R.string.no_save_login));
                }
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The callback is empty, so all row taps are handled by the item click
                    // listener set below.
                    mPwAdapter = new PwRainsAdapter((Activity) mContext, mResult, new PwRainsAdapter.CallBack() {
                    });
                    lv_settle.setAdapter(mPwAdapter);
                    lv_settle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // In edit mode a tap toggles the entry in or out of checkSets, the set
                            // that deleteSelect later deletes.
                            if (mPwAdapter.inEdit) {
                                AutoFillBean loginEntry = mPwAdapter.loginEntries.get(position);
                                if (mPwAdapter.checkSets.contains(loginEntry)) {
                                    mPwAdapter.checkSets.remove(loginEntry);
                                } else {
                                    mPwAdapter.checkSets.add(loginEntry);
                                }
                                mPwAdapter.notifyDataSetChanged();
                            } else {
                                // Below API 23 a tap offers deletion of the row instead of
                                // revealing its password.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                    onDeletePw(position);
                                } else {
                                    if (isChecked) {
                                        // After one successful confirmation, a tap adds the
                                        // position straight to the adapter's show map and redraws.
                                        mPwAdapter.getShowMap().add(position);
                                        mPwAdapter.notifyDataSetChanged();
                                    } else {
                                        if (mKeyguardMgr == null) {
                                            // The manager may not be set yet;
                                            // getSystemService(Class) needs API 23, which this
                                            // branch already guarantees.
                                            mKeyguardMgr = getSystemService(KeyguardManager.class);
                                        }
                                        selectPos = position;
                                        // The request code must match the 1101 branch in
                                        // onActivityResult, which reveals the row at selectPos.
                                        showScreenLockPwd(1101);
                                    }
                                }
                            }
                        }
                    });
                }
            });
        });
    }

    @Override
    protected void uploadNoYun() {
        // On confirm, the local entries are uploaded on the pool so network work stays off the
        // main thread.
        ApplicationUtils.showYesNoDialog(mContext, -1, R.string.tip, R.string.yunduan_no_tip, new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                GeekThreadPools.executeWithGeekThreadPool(() -> PassWordRainsUtils.uplaod(mContext));
                return false;
            }
        });
    }

    /**
     * Asks for confirmation, then drops the row from the adapter's list on the UI thread and
     * deletes the entry from the sync account and the local store on the pool.
     */
    private void onDeletePw(int position) {
        ApplicationUtils.showYesNoDialog(mContext, -1, R.string.tip, R.string.download_delete_waring, new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                ArrayList<AutoFillBean> list = mPwAdapter.getList();
                // The entry is captured before removal so the background task still has its id,
                // URL and credentials after the row is gone.
                final AutoFillBean loginEntry = list.get(position);
                list.remove(position);
                try {
                    String id = deleteIndex.get(Md5Util.MD5(loginEntry.toString()));
                } catch (Exception ignored) {

                }
                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String formActionOrigin = UrlUtils.getProtocolAndHost(loginEntry.getLogin_url());
                            if (TextUtils.isEmpty(formActionOrigin)) {
                                formActionOrigin = "https://" + loginEntry.getHost();
                            }
                            // Failures of the account deletion are caught here so the local delete
                            // below still runs.
                            if (custom.FireFoxAccountHelper.isEnable()) {
                                custom.FireFoxAccountHelper.getInstance(null).
                                        deletePw(formActionOrigin, loginEntry.getLogin_name(), loginEntry.getPassword());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs after the account step whether it succeeded or threw.
                        AutoFillProviderWrapper.deleteById(loginEntry.getId());
                    }
                });

                // Redraws right away, so the row disappears before the background deletes finish.
                mPwAdapter.notifyDataSetChanged();
                return false;
            }
        });
    }


    /**
     * mLastOutFile is set by buildOutPutCsv and read by the 848461 branch of onActivityResult, so
     * an export must build the file before the folder result arrives.
     */
    private String mLastOutString, mLastOutFile;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 848461 is the folder pick started at the end of buildOutPutCsv; the cached CSV is moved
        // into the chosen tree.
        if (requestCode == 848461 && resultCode == Activity.RESULT_OK) {
            Uri treeUri = data.getData();
            File srcFile = new File(mLastOutFile);
            FileUtil.getPermissionAndMoveFile(treeUri, srcFile, mContext);
            String s = treeUri.getPath();
            // Turns a primary-volume tree path into a file path, for example
            // "/tree/primary:Download" becomes "/storage/emulated/0/Download" and then gets "/"
            // and the file name appended; paths on other volumes keep "/tree/" and skip the
            // success dialog.
            s = s.replace("/tree/primary:", "/storage/emulated/0/");
            final String pathFromURI = s + "/" + srcFile.getName();
            if (pathFromURI.startsWith("/storage/")) {
                // Keeps the last export path under LASTSAVEDATA before showing it with an open
                // button.
                UserPreference.save("LASTSAVEDATA", pathFromURI);
                MessageDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.tip), getString(R.string.out_put_success) + pathFromURI).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        FileUtil.showOnAPP(pathFromURI, mContext);
                        return false;
                    }
                }).setOkButton(R.string.open).setCancelButton(R.string.cancel);
                initData();
            }

        } else if (requestCode == FileUtil.OPEN_FILE_CHOOSER_ACTIVITYS) {
            // The import branch does not check resultCode; a cancelled chooser gives null data and
            // the task returns at once.
            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                @Override
                public void run() {
                    if (data == null) {
                        return;
                    }
                    Uri uri = data.getData();
                    if (uri != null) {
                        try {
                            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        ContentResolver cr = mContext.getContentResolver();
                                        // The picked content is copied to a timestamped cache file
                                        // because parseCsv takes a file path; the finally block
                                        // deletes the copy whether parsing succeeds or throws.
                                        File outFile = new File(FileUtil.getClearCache() + "/temp" + System.currentTimeMillis() + ".csv");
                                        List<AutoFillBean> credentials;
                                        try {
                                            try (InputStream inStream = cr.openInputStream(uri);
                                                 FileOutputStream outStream = new FileOutputStream(outFile)) {
                                                FileUtil.copyToFile(inStream, outStream);
                                            }
                                            credentials = PwCsvRiansTool.parseCsv(outFile.getAbsolutePath());
                                        } finally {
                                            outFile.delete();
                                        }
                                        // Parsing runs on the pool and the count dialog on the UI
                                        // thread; nothing is written until the user confirms.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                MessageDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.tip),
                                                                mContext.getString(R.string.detect_pw_size) + credentials.size()).
                                                        setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                                            @Override
                                                            public boolean onClick(BaseDialog baseDialog, View v) {
                                                                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        int localHav = 0;
                                                                        int successNum = 0;
                                                                        for (AutoFillBean item : credentials) {
                                                                            // Each parsed entry is merged with insertOrUpdate on
                                                                            // the pool, and a toast reports the running count,
                                                                            // so three entries give counts 1, 2 and 3.
                                                                            AutoFillProviderWrapper.insertOrUpdate(item);
                                                                            successNum++;
                                                                            ToastUtil.showEventBus(getString(R.string.success_import) + successNum + "|" + getString(R.string.local_have) + localHav);
                                                                        }
                                                                    }
                                                                });
                                                                return false;
                                                            }
                                                        }).
                                                        setCancelButton(new OnDialogButtonClickListener() {
                                                            @Override
                                                            public boolean onClick(BaseDialog baseDialog, View v) {
                                                                return false;
                                                            }
                                                        }).setCancelButton(R.string.cancel).show();
                                            }
                                        });
                                    } catch (Exception e) {
                                        // Copy or parse errors are reported to the user as a toast
                                        // with the exception text.
                                        e.printStackTrace();
                                        ToastUtil.showEventBus(e.toString());
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else if (requestCode == 1101) {
            // A cancelled credential screen leaves the row hidden and isChecked unchanged.
            if (resultCode == Activity.RESULT_OK) {
                mPwAdapter.getShowMap().add(selectPos);
                mPwAdapter.notifyDataSetChanged();
                isChecked = true;
            }
        } else if (requestCode == 1102) {
            // Request 1102 gates export behind the device credential screen; the CSV is built only
            // after a successful confirmation.
            if (resultCode == Activity.RESULT_OK)
                buildOutPutCsv();

        }

    }

    @Override
    protected void clickSettle(int pos) {
        // Position 0 deletes every loaded entry by putting all of them in checkSets and running
        // deleteSelect; any other position switches the list into edit mode.
        if (pos == 0) {
            ApplicationUtils.showYesNoDialog(mContext, -1, com.norvanex2.modulefunc.R.string.tip, com.norvanex2.modulefunc.R.string.download_delete_waring, new OnDialogButtonClickListener() {
                @Override
                public boolean onClick(BaseDialog baseDialog, View v) {
                    try {
                        mPwAdapter.checkSets.addAll(mPwAdapter.loginEntries);
                        // The wait dialog is closed by TipDialog.dismiss in deleteSelect's UI step
                        // once the deletes finish.
                        WaitDialog.show((AppCompatActivity) mContext, "loading...");
                        deleteSelect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });
        } else {
            try {
                if (mPwAdapter != null) {
                    mPwAdapter.inEdit = true;
                    mPwAdapter.notifyDataSetChanged();
                    // Edit mode is entered only when a list has been loaded, since the row taps
                    // that fill checkSets need the adapter.
                    enterEditMode();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void clickSettleEdit(int pos) {
        // Edit-bar positions: 0 toggles select all, 1 deletes the checked entries after
        // confirmation, any other leaves edit mode.
        if (mPwAdapter != null) {
            if (pos == 0) {
                controlSelectAl();
            } else if (pos == 1) {
                ApplicationUtils.showYesNoDialog(mContext, -1, com.norvanex2.modulefunc.R.string.tip, com.norvanex2.modulefunc.R.string.download_delete_waring, new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        WaitDialog.show((AppCompatActivity) mContext, "loading...");
                        try {
                            deleteSelect();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return false;
                    }
                });
            } else {
                try {
                    mPwAdapter.inEdit = false;
                    exitEditMode();
                    // Leaving edit mode reloads the list after 500 ms, and the fresh adapter
                    // starts with an empty checkSets.
                    mRv_settle.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initPwList();
                        }
                    }, 500);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Requires a signed-in user; the cloud set is downloaded and merged first, then the merged
     * local set is uploaded, and cb, when given, is called on the UI thread with the outcome.
     */
    @Override
    public void sysPw(Activity mContext, NetRequestUtil.RequestCallBack cb) {
        UserMsgBean info = UserUtil.getUserInfo();
        if (info == null) {
            ToastUtil.showEventBus(mContext.getString(R.string.YunBookmarksListActivity_tip3));
            return;
        }
        if (cb != null) {
            // The wait dialog is shown only when a callback is given, and TipDialog.dismiss closes
            // it in both outcomes.
            WaitDialog.show((AppCompatActivity) mContext, R.string.inupload);
        }
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                download(new NetRequestUtil.RequestCallBack() {
                    @Override
                    public void onSucRequestFinish(Object response) {
                        PassWordRainsUtils.uplaod(mContext);
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (cb != null) {
                                    cb.onSucRequestFinish(null);
                                }
                                TipDialog.dismiss();
                            }
                        });
                    }

                    @Override
                    public void onFaiRequestFinish() {
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (cb != null) {
                                    cb.onFaiRequestFinish();
                                }
                                TipDialog.dismiss();
                            }
                        });
                    }
                });
            }
        });

    }


    /**
     * Decrypts the response with DesUtils using a fixed key string, parses the result as a JSON
     * array of AutoFillBean and merges each entry with insertOrUpdate; any failure, including a
     * null parsed list, is rethrown so download can report it.
     */
    public static void docode(String response) throws Exception {
        try {
            DesUtils desUtils = new DesUtils("DES_KEY_PLACEHOLDER");
            String s = desUtils.decrypt(response);
            Gson gson = AppAllUseUtil.getInstance().getGson();
            ArrayList<AutoFillBean> credentials = gson.fromJson(s, new TypeToken<ArrayList<AutoFillBean>>() {
            }.getType());
            for (AutoFillBean item : credentials) {
                AutoFillProviderWrapper.insertOrUpdate(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Fetches the cloud set; an empty response counts as success with nothing merged, a decode
     * failure calls onFaiRequestFinish, and a null cb is allowed in every path.
     */
    public static void download(NetRequestUtil.RequestCallBack cb) {
        NetRequestUtil.getInstance().downloadRains(new NetRequestUtil.RequestCallBack() {
            @Override
            public void onSucRequestFinish(Object response) {
                String s = (String) response;
                try {
                    if (!TextUtils.isEmpty(s)) docode(s);
                } catch (Exception e) {
                    if (cb != null) {
                        cb.onFaiRequestFinish();
                    }
                    return;
                }
                if (cb != null) {
                    cb.onSucRequestFinish(response);
                }
            }

            @Override
            public void onFaiRequestFinish() {
                if (cb != null) {
                    cb.onFaiRequestFinish();
                }
            }
        });
    }

    /**
     * Writes a quoted header of nine columns and one quoted row per stored entry, then saves the
     * text to cache and opens the folder picker.
     */
    private void buildOutPutCsv() {
        ArrayList<AutoFillBean> mList = AutoFillProviderWrapper.getAllBookMark();
        StringBuilder stringBuilder = new StringBuilder();
        String[] keys = new String[]{"url", "username", "password", "httpRealm", "formActionOrigin", "guid", "timeCreated", "timeLastUsed", "timePasswordChanged"};
        for (int i = 0; i < keys.length; i++) {
            String item = keys[i];

            stringBuilder.append("\"").append(item).append("\"");
            if (i != keys.length - 1) {
                stringBuilder.append(",");
            }
        }
        stringBuilder.append("\n");
        long timeCreated = System.currentTimeMillis();
        for (AutoFillBean item : mList) {
            try {
                // Both url and formActionOrigin are the login URL's scheme and host, and username
                // and password are passed through csvField before quoting.
                String url = UrlUtils.getProtocolAndHost(item.getLogin_url());
                //url
                stringBuilder.append("\"").append(PwCsvRiansTool.csvField(url)).append("\"");
                stringBuilder.append(",");
                //username
                stringBuilder.append("\"").append(PwCsvRiansTool.csvField(item.getLogin_name())).append("\"");
                stringBuilder.append(",");
                stringBuilder.append("\"").append(PwCsvRiansTool.csvField(item.getPassword())).append("\"");
                stringBuilder.append(",");
                //httpRealm
                stringBuilder.append("\"").append("").append("\"");
                stringBuilder.append(",");
                //formActionOrigin
                stringBuilder.append("\"").append(PwCsvRiansTool.csvField(url)).append("\"");
                stringBuilder.append(",");
                //guid
                stringBuilder.append("\"").append("").append("\"");
                stringBuilder.append(",");
                //timeCreated
                stringBuilder.append("\"").append(timeCreated).append("\"");
                stringBuilder.append(",");
                //timeLastUsed
                stringBuilder.append("\"").append(timeCreated).append("\"");
                stringBuilder.append(",");
                //timePasswordChanged
                stringBuilder.append("\"").append(timeCreated).append("\"");

                stringBuilder.append("\n");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mLastOutString = stringBuilder.toString();
        // The MMdd_HHmm pattern keeps month, day, hour and minute, so two exports in the same
        // minute get the same file name.
        SimpleDateFormat df = new SimpleDateFormat("MMdd_HHmm");
        Date curDate = new Date(System.currentTimeMillis());
        String dateStr = df.format(curDate);
        String fileName = "yjpassword_" + dateStr + ".csv";
        mLastOutFile = FileUtil.getClearCache() + "/" + fileName;
        File file = new File(mLastOutFile);
        FileUtil.saveText(file, mLastOutString);
        // The picker result comes back as request 848461, which moves mLastOutFile into the chosen
        // folder.
        FileUtil.chooseDoc(848461, mContext);
    }

    /**
     * Deletes every entry in checkSets from the sync account and the local store on the pool, then
     * on the UI thread closes the dialog, removes those entries from the list, clears checkSets
     * and uploads the remaining set.
     */
    protected void deleteSelect() {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mPwAdapter != null) {
                        HashSet<AutoFillBean> checkSets = mPwAdapter.checkSets;
                        // Iterates over a copy of checkSets, so the set itself is not walked while
                        // it could change.
                        ArrayList<AutoFillBean> loginEntries = new ArrayList<>(checkSets);
                        for (AutoFillBean autoFillBean : loginEntries) {
                            try {
                                // The inner catch keeps an account failure from skipping the local
                                // delete, and the outer catch keeps one bad entry from stopping
                                // the rest of the loop.
                                try {
                                    String formActionOrigin = UrlUtils.getProtocolAndHost(autoFillBean.getLogin_url());
                                    if (TextUtils.isEmpty(formActionOrigin)) {
                                        formActionOrigin = "https://" + autoFillBean.getHost();
                                    }
                                    if (FireFoxAccountHelper.isEnable()) {
                                        FireFoxAccountHelper.getInstance(null).
                                                deletePw(formActionOrigin, autoFillBean.getLogin_name(), autoFillBean.getPassword());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                AutoFillProviderWrapper.deleteById(autoFillBean.getId());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TipDialog.dismiss();
                        HashSet<AutoFillBean> checkSets = mPwAdapter.checkSets;
                        // The list rows are removed only after the background deletes, using the
                        // same checkSets contents again.
                        ArrayList<AutoFillBean> loginEntries = new ArrayList<>(checkSets);
                        mPwAdapter.loginEntries.removeAll(loginEntries);
                        mPwAdapter.checkSets.clear();
                        mPwAdapter.notifyDataSetChanged();
                        // Uploads after the local deletes so the cloud copy matches the shortened
                        // list.
                        GeekThreadPools.executeWithGeekThreadPool(() -> PassWordRainsUtils.uplaod(mContext));
                    }
                });
            }
        });
    }

    @Override
    protected void controlSelectAlAdapter() {
        // The current label decides the action: if it reads "select none", every check is cleared,
        // otherwise all loaded entries are checked, and the label is then swapped.
        if (TextUtils.equals(mTv_selectall.getText(), getString(com.norvanex.moduleuser.R.string.label_select_none))) {
            //取消全选
            mPwAdapter.checkSets.clear();
            mPwAdapter.notifyDataSetChanged();
            mTv_selectall.setText(com.norvanex.moduleuser.R.string.label_select_all);
        } else {
            //全选
            ArrayList<AutoFillBean> loginEntries = mPwAdapter.loginEntries;
            mPwAdapter.checkSets.addAll(loginEntries);
            mPwAdapter.notifyDataSetChanged();
            mTv_selectall.setText(com.norvanex.moduleuser.R.string.label_select_none);
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses peel state in order: first an active search is cleared, then edit mode is
        // left with a delayed reload, then a visible list is switched away, and only then does the
        // activity finish.
        if (!TextUtils.isEmpty(searchKw)) {
            searchKw = "";
            switchList(1);
            return;
        }
        if (mPwAdapter != null && mPwAdapter.inEdit) {
            mPwAdapter.inEdit = false;
            exitEditMode();
            mRv_settle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initPwList();
                }
            }, 500);
        } else {
            if (lv_settle.getVisibility() == View.VISIBLE) {
                switchList(0);
            } else {
                finish();
            }
        }
    }
}
