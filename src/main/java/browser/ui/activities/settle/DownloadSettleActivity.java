/*
 * Builds the download settings list, then reacts to taps by changing preferences and rebuilding
 * the list. initData assembles SettleActivityBean rows on a pool thread, each tagged with a
 * numeric id. It then swaps them into mDetails on the UI thread and installs a click listener that
 * switches on that id. Switch rows flip a boolean in UserPreference. Select rows open a BottomMenu
 * or InputDialog whose callback saves the choice and calls initData again. Picking a custom
 * download folder starts a document-tree chooser whose result is handled in onActivityResult: the
 * folder is either rejected with a dialog or stored as a URI with index 1.
 */
package browser.ui.activities.settle;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;

import browser.ui.activities.settle.base.SimpleListActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.moduledatabase.sp.UserPrefConstant;
import com.example.moduledatabase.sp.UserPreference;
import com.geek.thread.GeekThreadPools;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.globalvariable.Constants;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.Md5Util;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.OsUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulemain.R;
import com.norvanex.modulenetrequest.ServiceApi;

import java.util.ArrayList;

public class DownloadSettleActivity extends SimpleListActivity {
    /**
     * These are the labels for the menu shown by reviewer(). The chosen index is saved under
     * DOWNLOADREVIEW.
     */
    String[] anims = new String[]{"xdoc", "微软 Office Web Viewer"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSh_top.setTitle(R.string.download_main_settle);
    }

    @Override
    protected void initData() {
        // Rows are collected into a local list off the UI thread. mDetails is only touched on the
        // UI thread, inside the posted Runnable.
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                final ArrayList<SettleActivityBean> details = new ArrayList<>();

                // Each row's first argument is the id the click listener switches on. The title
                // row uses -1, which matches no case.
                details.add(new SettleActivityBean(-1, getString(R.string.download_main_settle), SettleAdapter.Type.MAINTITLE, null));
                // These labels are indexed by the DOWNLOADDEFAULT value that download_settle()
                // writes. Index 0 is the default-label string, and indices 1 to 4 are the named
                // download apps.
                String[] sharesprovices = new String[]{mContext.getString(com.norvanex.moduleuser.R.string.moren),
                        "ADM_PRO", "ADM_PAY", "IDM+","迅雷"};

                String download_i = sharesprovices[UserPreference.read(Constants.DOWNLOADDEFAULT, 0)];
                // The downloader row (id 16) is added only when OsUtil.checkIsRainseePlayer
                // returns false.
                if (!OsUtil.checkIsRainseePlayer(mContext)) {
                    details.add(new SettleActivityBean(16, mContext.getResources().getString(R.string.download_settle), SettleAdapter.Type.SELECT, download_i));
                }

                // UP_DOWNLOADINDEX selects the location label. 0 shows the default tip and 1 shows
                // the path derived below from the saved tree URI.
                int read = UserPreference.read(UserPreference.UP_DOWNLOADINDEX, 0);


                String downloadPath = "";
                String s = UserPreference.read(UserPreference.UP_DOWNLOAD_URL, "");
                if (!TextUtils.isEmpty(s)) {
                    Uri uri = Uri.parse(s);
                    // The path is derived from the last URI segment. "primary:Download/Sub"
                    // contains "/", so it becomes "Sub". "primary:Download" has only ":", so it
                    // becomes "Download". A segment of exactly "downloads" becomes
                    // "sdcard/downloads", and anything else becomes empty.
                    String pathInfo = uri.getLastPathSegment();

                    if (pathInfo.contains("/")) {
                        int index = pathInfo.indexOf("/");
                        pathInfo = pathInfo.substring(index + 1);

                    } else if (TextUtils.equals(pathInfo, "downloads")) {
                        pathInfo = "sdcard/downloads";
                    } else if (pathInfo.contains(":")) {
                        int index = pathInfo.indexOf(":");
                        pathInfo = pathInfo.substring(index + 1);
                    } else {
                        pathInfo="";
                    }
                    downloadPath = pathInfo;


                }
                String[] sharesprovice = new String[]{mContext.getString(com.norvanex.modulecommon.R.string.download_tip1),
                        downloadPath};

                // The label is indexed by read, so only 0 or 1 are valid values for
                // UP_DOWNLOADINDEX.
                details.add(new SettleActivityBean(307, getString(R.string.download_settle_place), SettleAdapter.Type.SELECT, sharesprovice[read]));
                // Every switch row encodes its state as a string. "0" means the preference is true
                // and "1" means it is false; UP_TUKU defaults to true.
                SettleActivityBean settleHeadActivityBean = new SettleActivityBean(31
                        , getString(R.string.copy_pic_video_photo), SettleAdapter.Type.SWITCH, (UserPreference.read(UserPreference.UP_TUKU, true) ? "0" : "1"));
                settleHeadActivityBean.setSmallIntro(R.string.close_may_pic_no);
                details.add(settleHeadActivityBean);

                if (OsUtil.isGecko()) {
                    // The size threshold in MB defaults to 80 and is shown as ">80M". The row
                    // appears only when OsUtil.isGecko() is true.
                    int threadMUCount = UserPreference.read("MUTITHREAD", 80);
                    String thread = String.valueOf(threadMUCount);
                    SettleActivityBean bean = new SettleActivityBean(98, getString(R.string.use_muti), SettleAdapter.Type.SELECT, ">" + thread + "M");
                    bean.setSmallIntro(R.string.smll_download_tip);
                    details.add(bean);
                }

                details.add(new SettleActivityBean(376, getString(R.string.auto_install_app), SettleAdapter.Type.SWITCH, (UserPreference.read(UserPrefConstant.AUTOINSTALLAPP, true) ? "0" : "1")));
                details.add(new SettleActivityBean(413, getString(R.string.use_snack), SettleAdapter.Type.SWITCH, (UserPreference.read(UserPrefConstant.DOWNLOADSNACKBAR, true) ? "0" : "1")));

                if (!OsUtil.checkIsRainseePlayer(mContext)) {
                    // The button row (id 426) is subject to the same player check as row 16.
                    // Tapping it opens a help page.
                    details.add(new SettleActivityBean(426, getString(R.string.error_tip), SettleAdapter.Type.BUTTOM, ""));
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // mDetails is rebuilt in place on the UI thread before setAdapter, so the
                        // adapter sees the new rows.
                        if (mDetails == null) {
                            mDetails = new ArrayList<>();
                        } else {
                            mDetails.clear();
                        }
                        mDetails.addAll(details);
                        setAdapter();
                        // A new listener is set on every rebuild and replaces the previous one.
                        mLv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Positions are checked against mDetails size before the lookup.
                                // The id stored in the bean, not the position, picks the action.
                                if (mDetails != null && mDetails.size() > position) {
                                    switch (mDetails.get(position).getPos()) {

                                        case 31:
                                            // Toggles the value read with a default of true, so
                                            // the first tap on an unset preference saves false.
                                            boolean isLog = UserPreference.read(UserPreference.UP_TUKU, true);
                                            UserPreference.save(UserPreference.UP_TUKU, !isLog);
                                            break;
                                        case 399:
                                            reviewer();
                                            break;
                                        case 98:
                                            InputDialog.build((AppCompatActivity) mContext)
                                                    .setTitle(com.norvanex.moduleuser.R.string.tip)
                                                    .setMessage(getString(com.norvanex.moduleuser.R.string.dwtp4))
                                                    .setInputText("" + UserPreference.read("MUTITHREAD", 80))
                                                    .setOkButton(com.norvanex.moduleuser.R.string.sure, new OnInputDialogButtonClickListener() {
                                                        @Override
                                                        public boolean onClick(BaseDialog baseDialog, View v, String inputText) {
                                                            try {
                                                                // Non-numeric input and negative numbers only show
                                                                // the hint toast. A valid number, including 0, is
                                                                // saved under MUTITHREAD and the list is rebuilt.
                                                                int text = Integer.parseInt(inputText);
                                                                if (text < 0) {
                                                                    ToastUtil.show(getString(com.norvanex.moduleuser.R.string.dwtp4));
                                                                } else {
                                                                    UserPreference.save("MUTITHREAD", text);
                                                                    initData();
                                                                }
                                                            } catch (NumberFormatException ee) {
                                                                ToastUtil.show(getString(com.norvanex.moduleuser.R.string.dwtp4));
                                                                ee.printStackTrace();
                                                            }
                                                            return false;
                                                        }
                                                    })
                                                    .setCancelButton(com.norvanex.moduleuser.R.string.cancel)
                                                    .setCancelable(true).show();
                                            break;
                                        case 413:
                                            boolean downloadSnackBar = UserPreference.read(UserPrefConstant.DOWNLOADSNACKBAR, true);
                                            UserPreference.save(UserPrefConstant.DOWNLOADSNACKBAR, !downloadSnackBar);
                                            break;
                                        case 16:
                                            download_settle();
                                            break;
                                        case 307:
                                            int read = UserPreference.read(UserPreference.UP_DOWNLOADINDEX, 0);
                                            String[] sharesprovice = new String[]{mContext.getString(com.norvanex.modulecommon.R.string.download_tip1),
                                                    getString(R.string.select_inner_doc)};
                                            // The current UP_DOWNLOADINDEX is passed along with
                                            // the two labels. Index 0 resets to the default folder
                                            // and index 1 opens the chooser.
                                            sharesprovice = MyUtils.chooseStringFormat(sharesprovice, read);

                                            BottomMenu.show((AppCompatActivity) mContext, sharesprovice, new OnMenuItemClickListener() {
                                                @Override
                                                public void onClick(String text, int index) {
                                                    if (index == 1) {
                                                        // Request code 848461 must match the check in
                                                        // onActivityResult, or the chosen folder is never
                                                        // stored.
                                                        FileUtil.chooseDoc(848461, mContext);
                                                    } else {
                                                        // Resets to the default download folder, sets index
                                                        // 0 and clears the download-out flag. This reverses
                                                        // the values set in onActivityResult.
                                                        UserPreference.save(UserPreference.UP_DOWNLOAD_URL, FileUtil.getDefaultDownload());
                                                        UserPreference.save(UserPreference.UP_DOWNLOADINDEX, 0);
                                                        AppAllUseUtil.getInstance().setDownloadOut(false);

                                                    }
                                                    // The list is rebuilt on both branches. For the
                                                    // chooser branch this happens before a folder is
                                                    // picked, so the row still shows the old location
                                                    // until onActivityResult rebuilds it.
                                                    initData();
                                                }
                                            }).setTitle(mContext.getString(com.norvanex.modulecommon.R.string.selectpath));
                                            break;
                                        case 376:
                                            boolean autoInstall = UserPreference.read(UserPrefConstant.AUTOINSTALLAPP, true);
                                            UserPreference.save(UserPrefConstant.AUTOINSTALLAPP, !autoInstall);
                                            break;
                                        case 426:
                                            IntentUtil.goSysLight(mContext, ServiceApi.clubApi() + "archives/1742/");
                                            break;
                                    }
                                    // Every tap on a listed row rebuilds the list, so toggled
                                    // switches redraw at once. Dialog and menu callbacks call
                                    // initData again after the user chooses, because show()
                                    // returns before any choice is made.
                                    initData();
                                }
                            }
                        });
                    }
                });
            }

        });
    }


    private void reviewer() {
        // When nothing is saved, the default reader index is 1 if OsUtil.checkIsGoogle returns
        // true and 0 otherwise. The result indexes anims.
        int read = UserPreference.read(UserPrefConstant.DOWNLOADREVIEW, OsUtil.checkIsGoogle(mContext) ? 1 : 0);
        String[] strings = MyUtils.chooseStringFormat(anims, read);
        BottomMenu.show((AppCompatActivity) mContext, strings, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                // The tapped menu index is saved directly and read back on the next call.
                UserPreference.save(UserPrefConstant.DOWNLOADREVIEW, index);
                initData();

            }
        }).setTitle(getString(R.string.web_read));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the folder chooser is handled. Cancelled or other requests
        // fall through to the superclass.
        if (requestCode == 848461 && resultCode == RESULT_OK) {
            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                @Override
                public void run() {
                    // The tree URI is resolved on a pool thread. Dialog and UI work is posted back
                    // with runOnUiThread.
                    Uri uri = data.getData();

                    DocumentFile documentFile = DocumentFile.fromTreeUri(mContext, uri);

                    // The folder's display name is saved under a key built from the MD5 of the URI
                    // string, so each chosen tree has its own entry.
                    UserPreference.save("DOWNLOADURLKET_" + Md5Util.MD5(uri.toString()), documentFile.getName());
                    Uri uuurrii = documentFile.getUri();
                    // Inside the downloads provider, only the root downloads tree is accepted. Any
                    // other folder there gets the error dialog, and the saved location is left
                    // unchanged. Trees from other providers are accepted.
                    if (FileUtil.isDownloadsDocument(uuurrii) && !TextUtils.equals("content://com.android.providers.downloads.documents/tree/downloads", uri.toString())) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MessageDialog mesDlg = MessageDialog.build((AppCompatActivity) mContext);
                                mesDlg.setTitle(R.string.error).setMessage(getString(R.string.choose_path_error));
                                // 创建 ImageView 控件
                                ImageView imageView = new ImageView(mContext);
                                // 使用 RequestOptions 对象设置 Glide 加载图片时的选项
                                RequestOptions requestOptions = new RequestOptions();
                                // 开始加载图片
                                Glide.with((Context) mContext)
                                        .applyDefaultRequestOptions(requestOptions)
                                        .load("https://media.example/Video_20230906_023429_947.gif")
                                        .into(imageView);
                                // 将 ImageView 控件设置为对话框的内容
                                mesDlg.setCustomView(imageView);
                                mesDlg.show();
                            }
                        });
                    } else {
                        // Persistable permission is taken through FileUtil before the URI is
                        // saved, so the stored location stays usable later. Index 1 makes initData
                        // show the derived path.
                        FileUtil.takePersistableUriPermission(uri, mContext);
                        UserPreference.save(UserPreference.UP_DOWNLOAD_URL, uri.toString());
                        UserPreference.save(UserPreference.UP_DOWNLOADINDEX, 1);
                        AppAllUseUtil.getInstance().setDownloadOut(true);
                        // initData is safe to call from this pool thread because it posts its own
                        // UI work.
                        initData();
                    }
                }
            });
        }
    }

    final float[] intItems = new float[]{0.5f, 0.75f, 1f, 1.25f, 1.5f, 1.75f, 2f, 4f, 6f, 8f};


    /**
     * Shows the downloader menu with the saved DOWNLOADDEFAULT index. initData reads the same
     * index into its own label array, whose first entry differs from iner_download here.
     */
    protected void download_settle() {
        String[] sharesprovices = new String[]{getString(R.string.iner_download),
                "ADM_PRO", "ADM_PAY", "IDM+","迅雷"};

        int read = UserPreference.read(Constants.DOWNLOADDEFAULT, 0);
        String[] strings = MyUtils.chooseStringFormat(sharesprovices, read);
        BottomMenu.show((AppCompatActivity) mContext, strings, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                // The tapped index is saved as-is, so the menu order must match the label order in
                // initData.
                UserPreference.save(Constants.DOWNLOADDEFAULT, index);
                ToastUtil.showShortToast(mContext, "success");
                initData();
            }
        }).setTitle(getString(com.norvanex.moduleuser.R.string.download_settle));
    }
}
