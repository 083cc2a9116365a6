/*
 * Manages the saved browser logins. It loads and decrypts them from preference storage, filters
 * them by the search keyword, and shows a password only after a screen-lock check. It deletes one
 * entry, the checked entries or all of them, edits the site block list, imports logins from a CSV
 * file and exports them to one. Loading, deleting and file work run on GeekThreadPools workers,
 * while adapters and dialogs are handled through runOnUiThread. getPWDbData fills deleteIndex,
 * which maps each entry to the preference key that stores it, so deletes only find their storage
 * key after the list has been loaded.
 */
package com.norvanex.geckomainbase;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;

import browser.utils.PwCsvRiansTool;

import com.example.moduledatabase.sp.UserPreference;
import com.geek.thread.GeekThreadPools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.norvanex.geckomainbase.utils.PwCsvTool;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.DesUtils;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.Md5Util;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulefunc.activitys.BasePasswordBackActivity;
import com.norvanex.modulefunc.utils.NetRequestUtil;
import com.norvanex.modulewebgecko.utils.PassWordUtil;

import custom.FireFoxAccountHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.mozilla.geckoview.Autocomplete;

/**
 * Fills in the list, settle-bar and activity-result hooks of BasePasswordBackActivity with
 * login-specific behaviour, and reuses its fields such as lv_settle, searchKw, deleteIndex and
 * mContext.
 */
public class PassWordActivity extends BasePasswordBackActivity {


    /**
     * Replaced each time initPwList finishes, and null until the first load completes, which is
     * why the settle and edit handlers check it before use.
     */
    private PwAdapter mPwAdapter;

    @Override
    protected void clickSettleEdit(int pos) {
        if (mPwAdapter != null) {
            if (pos == 0) {
                controlSelectAl();
            } else if (pos == 1) {
                //删除
                ApplicationUtils.showYesNoDialog(mContext, -1, com.norvanex2.modulefunc.R.string.tip,
                        com.norvanex2.modulefunc.R.string.download_delete_waring, new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                // The wait dialog stays up until deleteSelect dismisses it on the
                                // UI thread after the background deletes finish.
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
                    // Cleared before the reload because initPwList copies the old adapter's inEdit
                    // into the new one; without this the reloaded list would come back in edit
                    // mode.
                    mPwAdapter.inEdit = false;

                    exitEditMode();
                    // The reload is posted 500 ms later on the list view, so it runs after
                    // exitEditMode has already returned.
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

    @Override
    protected void clickSettle(int pos) {
        if (pos == 0) {
            ApplicationUtils.showYesNoDialog(mContext, -1, com.norvanex2.modulefunc.R.string.tip,
                    com.norvanex2.modulefunc.R.string.download_delete_waring, new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            try {
                                // Deleting all reuses the checked-entry path: every listed entry
                                // is added to checkSets, and deleteSelect removes whatever is
                                // checked.
                                mPwAdapter.checkSets.addAll(mPwAdapter.loginEntries);
                                WaitDialog.show((AppCompatActivity) mContext, "loading...");
                                deleteSelect();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return false;
                        }
                    });
            // Returns so that the delete-all position does not also fall through into edit mode.
            return;

        }
        try {
            if (mPwAdapter != null) {
                mPwAdapter.inEdit = true;
                mPwAdapter.notifyDataSetChanged();
                enterEditMode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void sysPw(Activity mContext, NetRequestUtil.RequestCallBack cb) {
        PassWordUtil.sysPw(mContext, new NetRequestUtil.RequestCallBack() {
            @Override
            public void onSucRequestFinish(Object v) {
                cb.onSucRequestFinish(v);
            }

            @Override
            public void onFaiRequestFinish() {
                cb.onFaiRequestFinish();
            }
        });
    }

    @Override
    protected void initBlockList() {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> arrayList = PassWordUtil.getBlockList();
                if (arrayList == null || arrayList.size() == 0) {
                    ToastUtil.showEventBus(getString(com.norvanex.modulemain.R.string.save_pw_log));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            switchList(0);
                        }
                    });
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PwDeleteAdapter pwAdapter = new PwDeleteAdapter((Activity) mContext, arrayList);
                        lv_settle.setAdapter(pwAdapter);
                        lv_settle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                ApplicationUtils.showYesNoDialog(mContext, -1, com.norvanex.modulemain.R.string.tip,
                                        com.norvanex.modulemain.R.string.download_delete_waring, new OnDialogButtonClickListener() {
                                            @Override
                                            public boolean onClick(BaseDialog baseDialog, View v) {
                                                // The value is read before removal because the
                                                // background write needs the string, not the
                                                // position, which is stale once the list shifts.
                                                String removed = arrayList.get(position);
                                                arrayList.remove(position);

                                                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // The preference is rebuilt from its own stored JSON
                                                        // rather than from arrayList, so only the tapped
                                                        // site is dropped; for example, a stored set of
                                                        // a.example and b.example becomes just b.example
                                                        // after removing a.example.
                                                        String blockListStr = UserPreference.read("SAVEPWBLOCK", "");
                                                        HashSet<String> blockSet = new HashSet<>();
                                                        Gson gson = AppAllUseUtil.getInstance().getGson();
                                                        if (!TextUtils.isEmpty(blockListStr)) {
                                                            HashSet<String> blocks = gson.fromJson(blockListStr, new TypeToken<HashSet<String>>() {
                                                            }.getType());
                                                            blockSet.addAll(blocks);
                                                        }
                                                        blockSet.remove(removed);
                                                        UserPreference.save("SAVEPWBLOCK", gson.toJson(blockSet));
                                                    }
                                                });

                                                // The list refreshes right away on the UI thread
                                                // while the preference write is still running on the
                                                // worker.
                                                pwAdapter.notifyDataSetChanged();
                                                return false;
                                            }
                                        });
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * List position waiting for a screen-lock result; it is set when request 1101 is started and
     * read when that request returns in onActivityResult.
     */
    int selectPos = -1;

    @Override
    protected void initPwList() {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                ArrayList<Autocomplete.LoginEntry> loginEntries = getPWDbData();
                ArrayList<Autocomplete.LoginEntry> mResult = new ArrayList<>();
                if (TextUtils.isEmpty(searchKw)) {
                    if (loginEntries.size() == 0) {
                        ToastUtil.showEventBus(getString(com.norvanex.modulemain.R.string.no_save_login));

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
                    for (Autocomplete.LoginEntry item : loginEntries) {
                        try {
                            // A null username or origin throws here, and the empty catch simply
                            // leaves that entry out of the results.
                            if (item.username.contains(searchKw) || (item.formActionOrigin != null && item.formActionOrigin.contains(searchKw)) || item.origin.contains(searchKw)) {
                                mResult.add(item);
                            }
                        } catch (Exception e) {

                        }
                    }
                    // Unlike the no-keyword case, an empty search result still goes on to install
                    // an empty adapter, so the screen shows no rows instead of switching views.
                    if (mResult.size() == 0) {
                        ToastUtil.showEventBus(getString(com.norvanex.modulemain.R.string.no_save_login));
                    }
                }


                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Carries edit mode over to the new adapter so that a reload during
                        // selection keeps the selection UI.
                        boolean inEdit = false;
                        if (mPwAdapter != null) {
                            inEdit = mPwAdapter.inEdit;
                        }
                        mPwAdapter = new PwAdapter((Activity) mContext, mResult, new PwAdapter.CallBack() {
                        });
                        mPwAdapter.inEdit = inEdit;
                        lv_settle.setAdapter(mPwAdapter);

                        lv_settle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // In edit mode a tap toggles the entry in checkSets, and the
                                // adapter is redrawn to show the change.
                                if (mPwAdapter.inEdit) {
                                    Autocomplete.LoginEntry loginEntry = mPwAdapter.loginEntries.get(position);
                                    if (mPwAdapter.checkSets.contains(loginEntry)) {
                                        mPwAdapter.checkSets.remove(loginEntry);
                                    } else {
                                        mPwAdapter.checkSets.add(loginEntry);
                                    }
                                    mPwAdapter.notifyDataSetChanged();
                                } else
                                    if (Build.VERSION.SDK_INT >= 23) {
                                    if (isChecked) {
                                        mPwAdapter.getShowMap().add(position);
                                        mPwAdapter.notifyDataSetChanged();
                                    } else {
                                        // Ask for the screen lock before revealing the password
                                        if (mKeyguardMgr == null) {
                                            mKeyguardMgr = getSystemService(KeyguardManager.class);
                                        }
                                        // selectPos is set after the request starts, which is fine
                                        // because the result for 1101 only arrives later through
                                        // onActivityResult.
                                        showScreenLockPwd(1101);
                                        selectPos = position;
                                    }
                                } else {
                                    onDeletePw(position);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    protected void uploadNoYun() {
        ApplicationUtils.showYesNoDialog(mContext, -1, com.norvanex.modulemain.R.string.tip,
                com.norvanex.modulemain.R.string.yunduan_no_tip, new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                            @Override
                            public void run() {
                                PassWordUtil.uplaod(mContext);
                            }
                        });
                        return false;
                    }
                });

    }

    /**
     * MKWVLIST holds a JSON list of ids. Each id names a record stored under "MKWVL" plus the id,
     * which is DES-decrypted with that key and a fixed suffix and then parsed as a JSON list of
     * LoginEntry. A record that fails to decrypt or parse is skipped and the rest still load.
     */
    private ArrayList<Autocomplete.LoginEntry> getPWDbData() {
        ArrayList<Autocomplete.LoginEntry> items = new ArrayList<>();
        Gson gson = AppAllUseUtil.getInstance().getGson();

        String saveListStr = UserPreference.read("MKWVLIST", "");

        ArrayList<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(saveListStr)) {
            ArrayList<String> saveList = gson.fromJson(saveListStr, new TypeToken<ArrayList<String>>() {
            }.getType());
            list.addAll(saveList);
        }

        // Duplicate ids are dropped through a HashSet, which also loses their order; for example,
        // ids 7, 7, 9 read records MKWVL7 and MKWVL9 once each.
        Set set = new HashSet();
        set.addAll(list);
        list = new ArrayList(set);


        for (String item : list) {
            String keykey = "MKWVL" + item;
            String saveData = UserPreference.read(keykey, "");
            if (!TextUtils.isEmpty(saveData)) {
                try {
                    saveData = new DesUtils(keykey + "moujiji").decrypt(saveData);
                    ArrayList<Autocomplete.LoginEntry> itemsList = gson.fromJson(saveData, new TypeToken<ArrayList<Autocomplete.LoginEntry>>() {
                    }.getType());
                    for (Autocomplete.LoginEntry subitem : itemsList) {
                        try {
                            // The index key is the MD5 of the entry's toString, so two entries
                            // with the same text keep only the storage key of whichever record was
                            // read last.
                            deleteIndex.put(Md5Util.MD5(subitem.toString()), keykey);
                        } catch (Exception e) {

                        }
                    }
                    items.addAll(itemsList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return items;
    }


    /**
     * Confirms, removes the row from the adapter's list by position, and looks up its storage key.
     * On a worker it then deletes the login from FireFoxAccountHelper and from PassWordUtil
     * storage.
     */
    private void onDeletePw(int position) {
        ApplicationUtils.showYesNoDialog(mContext, -1, com.norvanex.modulemain.R.string.tip,
                com.norvanex.modulemain.R.string.download_delete_waring, new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        ArrayList<Autocomplete.LoginEntry> arrayList = mPwAdapter.getList();
                        Autocomplete.LoginEntry loginEntry = arrayList.get(position);
                        arrayList.remove(position);


                        String key = null;
                        try {
                            // The key stays null if hashing throws or the entry was never indexed,
                            // and deletePw is then called with null.
                            key = deleteIndex.get(Md5Util.MD5(loginEntry.toString()));
                        } catch (Exception e) {

                        }

                        String finalKey = key;
                        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String targetUrl = loginEntry.formActionOrigin;
                                    if (TextUtils.isEmpty(targetUrl)) {
                                        targetUrl = loginEntry.origin;
                                    }

                                    FireFoxAccountHelper.getInstance(null).deletePw(targetUrl, loginEntry.username, loginEntry.password);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // This runs even when the account-helper delete threw, because
                                // that failure is caught separately above.
                                PassWordUtil.deletePw(loginEntry, finalKey);

                            }
                        });
                        mPwAdapter.notifyDataSetChanged();
                        return false;
                    }
                });

    }

    /**
     * Becomes true after the first successful screen-lock check for request 1101; this class only
     * ever sets it to true, so later reveals skip the prompt.
     */
    boolean isChecked = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 848461 && resultCode == Activity.RESULT_OK) {
            // This is the folder chosen through chooseDoc in buildOutPutCsv, and the temp CSV at
            // mLastOutFile is moved into it.
            Uri treeUri = data.getData();
            File file = new File(mLastOutFile);
            FileUtil.getPermissionAndMoveFile(treeUri, file, mContext);
            // The display path is built by rewriting the tree path; for example,
            // /tree/primary:Download becomes /storage/emulated/0/Download, and the file name is
            // then appended.
            String tmpfile = treeUri.getPath().replace("/tree/primary:",
                    "/storage/emulated/0/");
            String pathFromURI = tmpfile + "/" + file.getName();

            // Trees outside primary storage keep a path not starting with /storage/, so
            // LASTSAVEDATA is not saved and no success dialog appears, although the file was
            // already moved.
            if (!pathFromURI.startsWith("/storage/")) {
                return;
            }

            UserPreference.save("LASTSAVEDATA", pathFromURI);

            MessageDialog.show((AppCompatActivity) mContext, mContext.getString(com.norvanex.modulemain.R.string.tip), getString(com.norvanex.modulemain.R.string.out_put_success) + pathFromURI).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                @Override
                public boolean onClick(BaseDialog baseDialog, View v) {
                    FileUtil.showOnAPP(pathFromURI, mContext);
                    return false;
                }
            }).setOkButton(com.norvanex.modulemain.R.string.open).setCancelButton(com.norvanex.modulemain.R.string.cancel);
            initData();
        } else if (requestCode == FileUtil.OPEN_FILE_CHOOSER_ACTIVITYS) {
            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                @Override
                public void run() {
                    // data is null when the chooser is cancelled, and then nothing is imported.
                    if (data != null) {
                        final Uri uri = data.getData();
                        if (uri != null) {
                            try {
                                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            ContentResolver contentResolver = mContext.getContentResolver();
                                            // The chosen content is copied into a time-stamped
                                            // temp CSV in the cache so PwCsvTool can parse it by
                                            // path, and the finally block deletes the temp file
                                            // whether or not parsing throws.
                                            File file = new File(FileUtil.getClearCache() + "/temp"
                                                    + System.currentTimeMillis() + ".csv");
                                            List<Autocomplete.LoginEntry> credentials;
                                            try {
                                                try (InputStream inStream = contentResolver.openInputStream(uri);
                                                     FileOutputStream outStream = new FileOutputStream(file)) {
                                                    FileUtil.copyToFile(inStream, outStream);
                                                }
                                                credentials = PwCsvTool.
                                                        parseCsv(file.getAbsolutePath());
                                            } finally {
                                                file.delete();
                                            }

                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Shows how many logins were parsed. On OK, each one
                                                    // that PassWordUtil.checkHave reports as present is
                                                    // counted as already present, and each other one is
                                                    // added through addPw.
                                                    MessageDialog.show((AppCompatActivity) mContext, mContext.getString(com.norvanex.modulemain.R.string.tip), mContext.getString(com.norvanex.modulemain.R.string.detect_pw_size) + credentials.size()).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                                        @Override
                                                        public boolean onClick(BaseDialog baseDialog, View v) {
                                                            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    int have = 0;
                                                                    int success = 0;
                                                                    for (Autocomplete.LoginEntry item : credentials) {
                                                                        boolean checkhave = PassWordUtil.checkHave(item);
                                                                        if (checkhave) {
                                                                            have++;
                                                                        } else {
                                                                            success++;
                                                                            PassWordUtil.addPw(item);
                                                                        }
                                                                        // The toast shows running totals; for example, after
                                                                        // three entries with one already present it reads
                                                                        // 2|1.
                                                                        ToastUtil.showEventBus(getString(R.string.success_import) + success + "|" + getString(R.string.local_have) + have);
                                                                    }
                                                                }
                                                            });
                                                            return false;
                                                        }
                                                    }).setCancelButton(new OnDialogButtonClickListener() {
                                                        @Override
                                                        public boolean onClick(BaseDialog baseDialog, View v) {
                                                            return false;
                                                        }
                                                    }).setCancelButton(com.norvanex.modulemain.R.string.cancel).show();
                                                }
                                            });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            // Any copy or parse failure is shown to the user as
                                            // the exception text, and no import dialog appears.
                                            ToastUtil.showEventBus(e.toString());
                                        }
                                    }
                                });
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        } else if (requestCode == 1101) {
            if (resultCode == RESULT_OK) {
                // Reveals the password at the position stored before the lock prompt, and then
                // stops prompting for later reveals.
                mPwAdapter.getShowMap().add(selectPos);
                mPwAdapter.notifyDataSetChanged();
                isChecked = true;
            }
        } else if (requestCode == 1102) {
            if (resultCode == RESULT_OK) {
                // A successful check for request 1102 is what starts the CSV export.
                buildOutPutCsv();
            }
        }

    }

    /**
     * Full text of the last export, kept after buildOutPutCsv writes it to disk.
     */
    private String mLastOutString;
    /**
     * Cache path of the last export file, read back when the destination folder result (848461)
     * arrives.
     */
    private String mLastOutFile;

    /**
     * Writes a nine-column header and then one fully quoted row per stored login. Text fields go
     * through PwCsvRiansTool.csvField, and a null guid becomes empty. All three time columns get
     * the export moment instead of stored times.
     */
    private void buildOutPutCsv() {
        StringBuilder stringBuilder = new StringBuilder();
        ArrayList<Autocomplete.LoginEntry> items = getPWDbData();
        stringBuilder.append("\"url\",\"username\",\"password\",\"httpRealm\",\"formActionOrigin\",\"guid\",\"timeCreated\",\"timeLastUsed\",\"timePasswordChanged\"");
        stringBuilder.append("\n");

        // A single timestamp is taken once, so every row and every time column in one export has
        // the same value.
        long now = System.currentTimeMillis();

        for (Autocomplete.LoginEntry item : items) {
            stringBuilder.append("\"");
            stringBuilder.append(PwCsvRiansTool.csvField(item.origin));
            stringBuilder.append("\"");
            stringBuilder.append(",");

            stringBuilder.append("\"");
            stringBuilder.append(PwCsvRiansTool.csvField(item.username));
            stringBuilder.append("\"");
            stringBuilder.append(",");

            stringBuilder.append("\"");
            stringBuilder.append(PwCsvRiansTool.csvField(item.password));
            stringBuilder.append("\"");
            stringBuilder.append(",");

            stringBuilder.append("\"");
            stringBuilder.append(PwCsvRiansTool.csvField(item.httpRealm));
            stringBuilder.append("\"");
            stringBuilder.append(",");

            stringBuilder.append("\"");
            stringBuilder.append(PwCsvRiansTool.csvField(item.formActionOrigin));
            stringBuilder.append("\"");
            stringBuilder.append(",");

            stringBuilder.append("\"");
            stringBuilder.append(item.guid == null ? "" : item.guid);
            stringBuilder.append("\"");
            stringBuilder.append(",");

            stringBuilder.append("\"");
            stringBuilder.append(now);
            stringBuilder.append("\"");
            stringBuilder.append(",");

            stringBuilder.append("\"");
            stringBuilder.append(now);
            stringBuilder.append("\"");
            stringBuilder.append(",");

            stringBuilder.append("\"");
            stringBuilder.append(now);
            stringBuilder.append("\"");
            stringBuilder.append("\n");

        }

        mLastOutString = stringBuilder.toString();

        // The name only carries month, day, hour and minute, so two exports in the same minute get
        // the same file name.
        SimpleDateFormat formatter = new SimpleDateFormat("MMdd_HHmm");
        Date curDate = new Date(System.currentTimeMillis());
        String date = formatter.format(curDate);
        String fileName = "yjpassword_" + date + ".csv";

        mLastOutFile = FileUtil.getClearCache() + "/" + fileName;
        File file = new File(mLastOutFile);
        FileUtil.saveText(file, mLastOutString);

        // Opening the folder chooser with request 848461 hands control to onActivityResult, which
        // moves the cache file into the chosen folder.
        FileUtil.chooseDoc(848461, mContext);
    }

    protected void deleteSelect() {
        // On a worker, each checked entry has its storage key looked up and is deleted from
        // FireFoxAccountHelper and then from PassWordUtil. The separate try blocks let one failing
        // entry or step not stop the rest.
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mPwAdapter != null) {
                        HashSet<Autocomplete.LoginEntry> checkSets = mPwAdapter.checkSets;
                        // The set is copied first so that the loop does not walk the live
                        // checkSets while deleting.
                        ArrayList<Autocomplete.LoginEntry> updata = new ArrayList<>(checkSets);
                        for (Autocomplete.LoginEntry loginEntry : updata) {
                            String key = null;
                            try {
                                key = deleteIndex.get(Md5Util.MD5(loginEntry.toString()));
                            } catch (Exception e) {

                            }

                            try {
                                String targetUrl = loginEntry.formActionOrigin;
                                if (TextUtils.isEmpty(targetUrl)) {
                                    targetUrl = loginEntry.origin;
                                }

                                FireFoxAccountHelper.getInstance(null).deletePw(targetUrl, loginEntry.username, loginEntry.password);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                PassWordUtil.deletePw(loginEntry, key);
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
                        // Back on the UI thread it closes the wait dialog and removes the deleted
                        // entries from the shown list. It then clears the selection and starts an
                        // upload of the remaining data.
                        TipDialog.dismiss();
                        HashSet<Autocomplete.LoginEntry> checkSets = mPwAdapter.checkSets;
                        ArrayList<Autocomplete.LoginEntry> updata = new ArrayList<>(checkSets);
                        mPwAdapter.loginEntries.removeAll(updata);
                        mPwAdapter.checkSets.clear();
                        mPwAdapter.notifyDataSetChanged();
                        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                            @Override
                            public void run() {
                                PassWordUtil.uplaod(mContext);
                            }
                        });

                    }
                });
            }
        });
    }

    @Override
    protected void controlSelectAlAdapter() {
        // The label decides the direction: if it currently reads select none, everything is
        // checked, so the selection is cleared; otherwise every listed entry is checked. The label
        // flips either way.
        if (TextUtils.equals(mTv_selectall.getText(), getString(com.norvanex.moduleuser.R.string.label_select_none))) {
            mPwAdapter.checkSets.clear();
            mPwAdapter.notifyDataSetChanged();
            mTv_selectall.setText(com.norvanex.moduleuser.R.string.label_select_all);
        } else {
            ArrayList<Autocomplete.LoginEntry> loginEntries = mPwAdapter.loginEntries;
            mPwAdapter.checkSets.addAll(loginEntries);
            mPwAdapter.notifyDataSetChanged();
            mTv_selectall.setText(com.norvanex.moduleuser.R.string.label_select_none);
        }
    }

    @Override
    public void onBackPressed() {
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
            } else
                finish();
        }
    }

}
