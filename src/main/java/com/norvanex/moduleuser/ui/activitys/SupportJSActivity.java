/*
 * Lists user scripts and lets the user run, install, update, search and edit them. getJSSupportMsg
 * loads the script catalogue from the network, merges it with locally stored scripts into
 * allData_list and shows the installed ones. The store, search and installed views each re-filter
 * allData_list and hand the result to initListAdapter, which refills inShowdata_list, the list
 * held by the single JSSupportAdapter, on the UI thread. isStore and isSearching record which view
 * is shown and route back presses to goBack. Installing and uninstalling go through the adapter's
 * install and deterHasDown, which change stored rows and the in-memory code list in AppAllUseUtil,
 * while entries whose course contains "user.js" are downloaded by chargeYouHou, marked "update"
 * when their header differs, and written back by updateYouhou.
 */
package com.norvanex.moduleuser.ui.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.MySptProviderWrapper;
import com.example.moduledatabase.sql.model.JSForListViewNetBean;
import com.example.moduledatabase.sql.model.JSFromNetBean;
import com.example.moduledatabase.sql.model.MySptBean;
import com.example.modulewebExposed.utils.DataApiUtil;
import com.geek.thread.GeekThreadPools;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnShowListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.norvanex.modulebase.beans.YuJianCrxBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.FileManager;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.views.SettingHeader;
import com.norvanex.modulebase.views.pullListView.FloatMenu;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.activitys.base.BaseBackActivity;
import com.norvanex.modulefunc.beans.CrxNet;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulefunc.utils.NetRequestUtil;
import com.norvanex.modulenetrequest.model.JSAllSimpleFromNetBean;
import com.norvanex.modulenetrequest.utils.TousuUtil;
import com.norvanex.moduleuser.R;
import com.norvanex.moduleuser.ui.view.EditPopupWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SupportJSActivity extends BaseBackActivity {

    /**
     * Set first in onCreate so the anonymous listeners below can cast it to AppCompatActivity or
     * Activity for dialogs and finish().
     */
    private Context mContext;
    private SettingHeader mSh_top;
    /**
     * Created once, on the first UI pass of initListAdapter, and kept; later list changes only
     * call notifyDataSetChanged, which works because the adapter holds inShowdata_list itself.
     */
    private JSSupportAdapter mJsSupportAdapter;
    private ListView mylist;
    /**
     * The list the ListView shows. The adapter keeps this very instance, so it is only changed in
     * place (clear, addAll, remove), never reassigned.
     */
    private List<JSForListViewNetBean> inShowdata_list = new ArrayList<>();
    /**
     * Full merged set from the last successful getJSSupportMsg: catalogue entries then local-only
     * ones, reversed. The installed, store and search views all hold references to these same
     * beans, so a flag set on a shown bean is also set here.
     */
    private List<JSForListViewNetBean> allData_list = new ArrayList<>();
    /**
     * Parsed user.js downloads from chargeYouHou, looked up by md5 in updateYouhou. Once it holds
     * any entry, initListAdapter stops starting new fetches.
     */
    private List<JSFromNetBean> youhoulists = Collections.synchronizedList(new ArrayList<>());

    /**
     * True while the store view (entries whose open flag is "1") is shown; it also makes row taps
     * install or uninstall and makes rows show install labels instead of the run switch.
     */
    private boolean isStore = false;
    /**
     * True while search results are shown; together with isStore it makes back return to the
     * installed list through goBack instead of closing.
     */
    boolean isSearching = false;

    /**
     * Back first leaves search or store mode; only from the installed list does it fall through to
     * the normal close.
     */
    @Override
    public void onBackPressed() {
        if (isSearching || isStore)
            goBack();
        else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        super.onCreate(savedInstanceState);
        // Preferences must be ready before the reads of UserPreference_jswordmessagv2, JSFROZZ and
        // SHOWYUJIAN below; each of those reads defaults to true when unset.
        UserPreference.ensureIntializePreference(this);
        setContentView(R.layout.activity_supportjsactivity);
        SwitchCompat sb_auto = findViewById(R.id.sb_auto);
        sb_auto.setChecked(UserPreference.read("UserPreference_jswordmessagv2", true));
        sb_auto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton
                                                 buttonView, boolean isChecked) {
                // isPressed is true only for a user touch, so the setChecked call in the cancel
                // handler does not re-enter this logic and save anything.
                if (buttonView.isPressed()) {
                    // Switching off asks for confirmation first; switching on is saved and
                    // announced at once.
                    if (!isChecked) {
                        MessageDialog.show((AppCompatActivity) mContext, R.string.tip, R.string.close_ball_tip)
                                .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                    @Override
                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                        UserPreference.save("UserPreference_jswordmessagv2", isChecked);
                                        // Posted sticky so a subscriber that registers later still
                                        // receives the latest show or hide state.
                                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.JSBALL, isChecked ? "show" : "hide"));
                                        return false;
                                    }
                                })
                                .setCancelButton(R.string.cancel)
                                .setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                                    @Override
                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                        // Cancelling restores the switch from the stored value,
                                        // which the off path has not changed yet, so the switch
                                        // flips back on.
                                        sb_auto.setChecked(UserPreference.read("UserPreference_jswordmessagv2", true));
                                        return false;
                                    }
                                });
                    } else {
                        UserPreference.save("UserPreference_jswordmessagv2", isChecked);
                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.JSBALL, isChecked ? "show" : "hide"));
                    }
                }
            }
        });

        boolean read1 = UserPreference.read("JSFROZZ", true);
        TextView tv_frotip = findViewById(R.id.tv_frotip);
        // The JSFROZZ tip is visible only when the stored flag is false; tapping it sets the flag
        // to true and hides it, so it stays hidden on later opens.
        tv_frotip.setVisibility(read1 ? View.GONE : View.VISIBLE);
        tv_frotip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_frotip.setVisibility(View.GONE);
                UserPreference.save("JSFROZZ", true);
                ToastUtil.showEventBus(getString(R.string.plug_run_normal));
            }
        });
        View cl_root = findViewById(R.id.cl_root);
        boolean read = UserPreference.read("SHOWYUJIAN", true);
        ImageView iv_delete = (ImageView) findViewById(R.id.iv_delete);
        // SHOWYUJIAN false means the banner was dismissed with iv_delete; the dismissal is saved
        // so the banner stays hidden afterwards.
        if (!read) {
            cl_root.setVisibility(View.GONE);
        }
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cl_root.setVisibility(View.GONE);
                UserPreference.save("SHOWYUJIAN", false);
            }
        });
        // Tapping the banner anywhere other than the delete icon opens a fixed page through
        // IntentUtil.goHome.
        findViewById(R.id.cl_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtil.goHome(mContext, "https://home.example");
            }
        });
        mSh_top = findViewById(R.id.sh_top);
        // In night mode the header takes its night style and the switch label turns white; row
        // names get the same treatment in getView.
        if (BaseApplication.getAppContext().isNightMode()) {
            mSh_top.changeToNight();
            sb_auto.setTextColor(Color.WHITE);
        }
        mSh_top.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as onBackPressed, but from the installed list it finishes directly.
                if (isSearching || isStore)
                    goBack();
                else
                    ((Activity) mContext).finish();
            }
        });

        mSh_top.setTitle(getString(R.string.user_script));
        View iv_more = mSh_top.findViewById(R.id.iv_more);
        iv_more.setVisibility(View.VISIBLE);
        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // clickOne receives the index of the tapped string in this array, so the switch
                // cases below must stay in the same order as the labels.
                FloatMenu floatMenu = new FloatMenu(view, new String[]{mContext.getString(R.string.runningplug), mContext.getString(R.string.search), mContext.getString(R.string.tousu22), mContext.getString(R.string.crx_tip5), mContext.getString(R.string.form_local), getString(R.string.js_store)
                        }, new FloatMenu.CallBack() {
                    @Override
                    public void clickOne(int index) {
                        switch (index) {
                            case 0:
                                // Index 0 hands over to the home screen with a sticky JSRUN event
                                // and closes this screen.
                                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.JSRUN));
                                finish();
                                break;
                            case 1:
                                // Index 1 is search: empty input is ignored, anything else filters
                                // allData_list through fillSeaechData. The keyboard is requested
                                // 500 ms after the dialog is shown rather than inside the show
                                // callback itself.
                                InputDialog.build((AppCompatActivity) mContext)
                                        .setTitle(R.string.tip)
                                        .setMessage(mContext.getResources().getString(R.string.Translate_et_fy_name))
                                        .setOkButton(R.string.sure, new OnInputDialogButtonClickListener() {
                                            @Override
                                            public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                                                if (!TextUtils.isEmpty(inputStr))
                                                    fillSeaechData(inputStr);
                                                return false;
                                            }
                                        })
                                        .setOnShowListener(new OnShowListener() {
                                            @Override
                                            public void onShow(BaseDialog dialog) {
                                                if (dialog instanceof InputDialog) {
                                                    InputDialog dialog1 = (InputDialog) dialog;
                                                    BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            dialog1.showKeyBord((AppCompatActivity) mContext);
                                                        }
                                                    }, 500);
                                                }
                                            }
                                        })
                                        .setCancelButton(R.string.cancel)
                                        .setHintText(R.string.please_input).setCancelable(true).show();
                                break;
                            case 2:
                                // Index 2 opens the TousuUtil form with its title field preset to
                                // the crx_tip text.
                                TousuUtil mTousuUtil = new TousuUtil((Activity) mContext, mContext.getResources().getString(R.string.jswindow_list_item_text_0));
                                mTousuUtil.show();
                                mTousuUtil.hide();
                                mTousuUtil.setEtTitle(getString(R.string.crx_tip));
                                break;
                            case 3:
                                // Index 3 takes an address, appends "#user.js" and sends it to the
                                // home screen as a TOURL event; the input is used as typed, with
                                // no empty check. The suffix carries the same "user.js" marker
                                // that checkIsYouhou and getView look for.
                                InputDialog.build((AppCompatActivity) mContext)
                                        .setTitle(com.norvanex.modulewebbase.R.string.tp_10)
                                        .setMessage(getString(R.string.crx_tip8))
                                        .setOkButton(com.norvanex.modulewebbase.R.string.sure, new OnInputDialogButtonClickListener() {
                                            @Override
                                            public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                                                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, inputStr + "#user.js"));
                                                finish();
                                                return false;
                                            }
                                        })
                                        .setCancelButton(com.norvanex.modulewebbase.R.string.cancel)
                                        .setHintText(com.norvanex.modulewebbase.R.string.please_input).setCancelable(true).show();
                                break;
                            case 4:
                                // Index 4 opens a file picker; the chosen file is handled in
                                // onActivityResult under OPEN_FILE_CHOOSER_ACTIVITYS.
                                FileUtil.selectAllFile((Activity) mContext);
                                break;
                            case 5:
                                // Index 5 shows the store: entries with open "1", that is, not
                                // installed. The filter runs on a pool thread and initListAdapter
                                // posts the result to the UI thread, while the title and isStore
                                // change at once.
                                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                    @Override
                                    public void run() {
                                        List<JSForListViewNetBean> objects = new ArrayList<>();
                                        for (int len = allData_list.size(), i = 0; i < len; i++) {
                                            if (TextUtils.equals(allData_list.get(i).getOpen(), "1"))
                                                objects.add(allData_list.get(i));
                                        }
                                        // objects2 is the same list as objects, not a copy;
                                        // reversing the fresh list leaves allData_list untouched.
                                        // Since allData_list was reversed at load, this restores
                                        // load order: stored [L1, N2, N1], all uninstalled, shows
                                        // N1, N2, L1.
                                        List<JSForListViewNetBean> objects2 = objects;
                                        Collections.reverse(objects2);
                                        initListAdapter(objects2, -1);
                                    }

                                });
                                mSh_top.setTitle(R.string.js_store);
                                isStore = true;
                                break;
                        }
                    }
                });
            }
        });
        // Assigned before the catalogue load starts, because the load's callback ends in
        // initListAdapter, which sets the adapter on mylist.
        mylist = findViewById(R.id.mylist);
        getJSSupportMsg();
        RadioGroup group = findViewById(R.id.select);
        RadioButton tv_all = findViewById(R.id.tv_all);
        tv_all.setChecked(true);
    }

    /**
     * Returns to the installed view; both mode flags are cleared first so a further back press
     * closes the screen.
     */
    private void goBack() {
        isSearching = false;
        isStore = false;
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                // Installed entries are those whose open flag is exactly "0"; this filter keeps
                // allData_list order, unlike the store view.
                List<JSForListViewNetBean> objects2 = new ArrayList<>();
                for (int len = allData_list.size(), i = 0; i < len; i++) {
                    if (TextUtils.equals(allData_list.get(i).getOpen(), "0"))
                        objects2.add(allData_list.get(i));
                }
                // initListAdapter may be called here from the pool thread because it posts its
                // view work to the UI thread itself.
                initListAdapter(objects2, -1);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSh_top.setTitle(mContext.getString(R.string.user_script));
                    }
                });
                // The scroll is delayed 500 ms and posted through the header's handler, so it runs
                // after the adapter update posted just before.
                mSh_top.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mylist.smoothScrollToPosition(0);
                    }
                }, 500);
            }
        });

    }

    /**
     * Case-sensitive substring match on intro or name over the whole allData_list, installed or
     * not; e.g. "dark" matches a name "darkmode" but "Dark" does not. Called from the dialog click
     * on the UI thread.
     */
    private void fillSeaechData(String text) {
        isSearching = true;
        List<JSForListViewNetBean> searchlist = new ArrayList<>();
        for (int i = 0; i < allData_list.size(); i++) {
            if (allData_list.get(i).getJsintroduce().contains(text) || allData_list.get(i).getJsname().contains(text))
                searchlist.add(allData_list.get(i));
        }

        // Results go through the same adapter; an empty result shows tv_empty_s.
        initListAdapter(searchlist, -1);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSh_top.setTitle(mContext.getString(R.string.search) + "“" + text + "”");
            }
        });
    }

    /**
     * Downloads the script at the entry's jscourse address, reads its leading comment header and
     * marks the entry "update" when the header name differs from the shown name. Started by
     * initListAdapter for each user.js entry.
     */
    private void chargeYouHou(JSForListViewNetBean item) {
        String url = item.getJscourse();
        DataApiUtil.getInstance().getContent(url, new DataApiUtil.CallBackUrl() {
            @Override
            public void res(String res) {
                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        // An empty or failed download is dropped without touching youhoulists, so
                        // that entry is simply not checked.
                        if (TextUtils.isEmpty(res))
                            return;
                        String name = "", des = "";
                        // Only the leading block is read: the loop breaks at the first line that
                        // has none of the three tags and no "//".
                        String[] split = res.split("\n");
                        for (int i = 0; i < split.length; i++) {
                            if (split[i].contains("@name ")) {
                                // Tag, spaces and slashes are stripped, so "// @name  Foo Bar"
                                // gives "FooBar" and "// @description A b" gives "Ab".
                                name = split[i].replace("@name", "");
                                name = name.replaceAll(" ", "");
                                name = name.replaceAll("/", "");
                            } else if (split[i].contains("@description")) {
                                des = split[i].replace("@description", "");
                                des = des.replaceAll(" ", "");
                                des = des.replaceAll("/", "");
                            } else if (split[i].contains("@version")) {
                                String version = split[i].replace("@version", "");
                                version = version.replaceAll(" ", "");
                                version = version.replaceAll("/", "");
                                // The version is appended to the name, e.g. "FooBar" with "//
                                // @version 1.2" gives "FooBar1.2". updateYouhou stores this same
                                // string as the entry's name, so an unchanged script later
                                // compares equal and is not flagged.
                                name += version;
                            } else {
                                if (!split[i].contains("//"))
                                    break;
                            }
                        }
                        JSFromNetBean jsFromNetBean = new JSFromNetBean();
                        jsFromNetBean.setJsname(name);
                        jsFromNetBean.setJsintroduce(des);
                        jsFromNetBean.setJsconttent(res);
                        jsFromNetBean.setMd5(item.getMd5());
                        // Every parsed result is kept, changed or not, with the entry's md5; the
                        // full text in jsconttent is what updateYouhou installs.
                        youhoulists.add(jsFromNetBean);
                        // A copy of the shown list, but its beans are the same objects, so the
                        // flag set here also lands in inShowdata_list before the adapter refresh.
                        List<JSForListViewNetBean> objects3 = new ArrayList<>(inShowdata_list);
                        if (!TextUtils.equals(name, item.getJsname())) {
                            for (int i = 0; i < objects3.size(); i++) {
                                if (objects3.get(i).getMd5() == (item.getMd5())) {
                                    objects3.get(i).setJseffective("update");
                                }
                            }
                            // Re-running initListAdapter on the UI thread refreshes the rows;
                            // since youhoulists is now non-empty it does not start another round
                            // of fetches.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    initListAdapter(objects3, -1);
                                }
                            });
                            // The flag is also set in allData_list so it survives switching
                            // between views that re-filter that list.
                            for (int i = 0; i < allData_list.size(); i++) {
                                if (allData_list.get(i).getMd5() == (item.getMd5())) {
                                    allData_list.get(i).setJseffective("update");
                                }
                            }
                        }
                    }
                });

            }
        });
    }

    /**
     * Installs the downloaded version for md5: persists it, updates name and intro in both lists
     * and replaces the content in AppAllUseUtil's code list. It runs on a pool thread from the
     * update button, so view work is posted.
     */
    private void updateYouhou(String md5){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WaitDialog.show((AppCompatActivity) mContext, getString(R.string.downyouhou));
                // The wait dialog is closed after 2000 ms regardless of how far the update has
                // got.
                TipDialog.dismiss(2000);
            }
        });
        // Only the first youhoulists entry with a matching md5 is used; the outer break ends the
        // search after it, and nothing happens when none matches.
        for (int i =0;i<youhoulists.size();i++){
            if(TextUtils.equals(youhoulists.get(i).getMd5(),md5)){
                // The new script is written through MySptProviderWrapper.update before any
                // in-memory change.
                MySptProviderWrapper.update(youhoulists.get(i));
                List<JSForListViewNetBean> objects3 = new ArrayList<>(inShowdata_list);
                for (int m = 0; m<objects3.size();m++){
                    if(TextUtils.equals(objects3.get(m).getMd5(),md5)){
                        objects3.get(m).setJsname(youhoulists.get(i).getJsname());
                        // Clearing jscourse removes the user.js marker, so getView stops showing
                        // the update button and initListAdapter no longer fetches this entry.
                        objects3.get(m).setJscourse("");
                        objects3.get(m).setJsintroduce(youhoulists.get(i).getJsintroduce());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initListAdapter(objects3, -1);
                            }
                        });
                        // md5 is treated as unique: only the first matching row is changed in each
                        // list.
                        break;
                    }
                }
                for (int m = 0; m< allData_list.size();m++){
                    if(TextUtils.equals(allData_list.get(m).getMd5(),md5)){
                        allData_list.get(m).setJsname(youhoulists.get(i).getJsname());
                        allData_list.get(m).setJscourse("");
                        allData_list.get(m).setJsintroduce(youhoulists.get(i).getJsintroduce());
                        break;
                    }
                }

                try {
                    synchronized (AppAllUseUtil.getInstance()) {
                        for (int m = 0; m< AppAllUseUtil.getInstance().getJScode_list().size();m++){
                            if(TextUtils.equals(AppAllUseUtil.getInstance().getJScode_list().get(m).getMd5(),md5)){
                                JSFromNetBean jsFromNetBean = AppAllUseUtil.getInstance().getJScode_list().get(m);
                                jsFromNetBean.setJsconttent(youhoulists.get(i).getJsconttent());
                                // The old bean is removed and re-added through addJScodeList rather
                                // than only edited in place; errors from the shared list are only
                                // logged.
                                AppAllUseUtil.getInstance().getJScode_list().remove(m);
                                AppAllUseUtil.getInstance().addJScodeList(jsFromNetBean);
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Handles only the file chooser result carrying data; other requests and cancelled picks do
     * nothing here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FileUtil.OPEN_FILE_CHOOSER_ACTIVITYS && data != null) {
            try {
                Uri uri = data.getData();
                if (uri != null) {
                    try {
                        String pathFromURI = FileUtil.getPathFromURI(this, uri);
                        if (pathFromURI.contains(".js")) {
                            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, "file://" + pathFromURI));
                            finish();
                        } else {
                            FileManager fileManager = new FileManager(mContext);
                            fileManager.installCrx(pathFromURI);
                        }

                    } catch (Exception e) {
                        // A failure to resolve the path or install shows a short failure toast;
                        // the inner and outer catches give the same message.
                        ToastUtil.showEventBus("读取文件失败");
                    }
                }
            } catch (Exception e) {
                ToastUtil.showEventBus("读取文件失败");
            }
        }
    }

    /**
     * Merges the server's crx list with the crx list held by the application: matched names get
     * the local ID and a status, unmatched local entries are appended. Called once, when
     * initListAdapter first creates the adapter.
     */
    public void getCrxSupportMsg() {
        NetRequestUtil.getInstance().getCrxSupportMsg(new NetRequestUtil.RequestCallBack() {
            @Override
            public void onSucRequestFinish(Object obj) {

                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (obj != null) {
                                CrxNet mCrxNet = (CrxNet) obj;
                                List<CrxNet.ListsBean> lists = mCrxNet.getLists();
                                // The application's list is copied so removing matched items below
                                // does not change the shared list.
                                ArrayList<YuJianCrxBean> yuJianCrxBeans = com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getCrxList();
                                if (lists != null && yuJianCrxBeans != null) {
                                    List<YuJianCrxBean> crxList = new ArrayList<>(yuJianCrxBeans);
                                    for (CrxNet.ListsBean ietm : lists) {
                                        String crxkey = ietm.getName();
                                        Iterator<YuJianCrxBean> iteratorsub_item = crxList.iterator();
                                        while (iteratorsub_item.hasNext()) {
                                            YuJianCrxBean sub_item = iteratorsub_item.next();
                                            String name = sub_item.getName();
                                            // Matching is by exact name; each local item is
                                            // matched to at most one server item because it is
                                            // removed once matched.
                                            if (TextUtils.equals(crxkey, name)) {
                                                ietm.setCrxkey(sub_item.getID());
                                                int upCrxstatus = UserPreference.getUpCrxstatus(name);
                                                // A stored LOCALNO or INUSER status is shown as
                                                // INUSER; any other stored status becomes NOUSE. The
                                                // same rule is applied to the unmatched items below.
                                                if (upCrxstatus == CrxNet.StatusType.LOCALNO.getState() || upCrxstatus == CrxNet.StatusType.INUSER.getState()) {
                                                    ietm.setStatus(CrxNet.StatusType.INUSER.getState());
                                                } else
                                                    ietm.setStatus(CrxNet.StatusType.NOUSE.getState());
                                                // Removing from crxList while its iterator is open
                                                // is tolerated only because the break follows at
                                                // once; using that iterator again after the remove
                                                // would throw ConcurrentModificationException.
                                                crxList.remove(sub_item);
                                                break;
                                            }
                                        }
                                    }
                                    // Whatever is left in crxList is installed locally but absent
                                    // from the server list; each becomes a new entry with its ID,
                                    // name, icon and description.
                                    Iterator<YuJianCrxBean> iteratorsub_item = crxList.iterator();
                                    while (iteratorsub_item.hasNext()) {
                                        YuJianCrxBean sub_item = iteratorsub_item.next();
                                        String id = sub_item.getID();
                                        int upCrxstatus = UserPreference.getUpCrxstatus(sub_item.getName());
                                        CrxNet.ListsBean listsBean = new CrxNet.ListsBean();
                                        if (upCrxstatus == CrxNet.StatusType.LOCALNO.getState() || upCrxstatus == CrxNet.StatusType.INUSER.getState()) {
                                            listsBean.setStatus(CrxNet.StatusType.INUSER.getState());
                                        } else
                                            listsBean.setStatus(CrxNet.StatusType.NOUSE.getState());
                                        listsBean.setCrxkey(id);
                                        listsBean.setName(sub_item.getName());
                                        listsBean.setIcon_image(sub_item.getBaseUrl(sub_item.getIcons()));
                                        listsBean.setIntro(sub_item.getDescription());
                                        lists.add(listsBean);
                                    }
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                });
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }

            @Override
            public void onFaiRequestFinish() {
                // On request failure this only closes the dialog.
                TipDialog.dismiss();
            }
        });
    }

    /**
     * Loads the script catalogue, merges it with locally stored scripts into allData_list and
     * shows the installed ones. Called once from onCreate; the wait dialog opened here is closed
     * in both callbacks.
     */
    public void getJSSupportMsg() {
        WaitDialog.show((AppCompatActivity) mContext, "Loading...");
        NetRequestUtil.getInstance().getJSSupportMsg(new NetRequestUtil.RequestCallBack() {
            @Override
            public void onSucRequestFinish(Object obj) {
                String application = (String) obj;
                // The body is parsed only when it is non-empty and contains "jsname"; otherwise
                // the lists stay as they were and only the dialog closes.
                if (!TextUtils.isEmpty(application) && application.contains("jsname")) {
                    List<JSAllSimpleFromNetBean> mdata_list = new ArrayList<>();
                    JsonParser parser = new JsonParser();
                    JsonArray Jarray = parser.parse(application).getAsJsonArray();
                    Gson gson = new Gson();
                    for (JsonElement user : Jarray) {
                        JSAllSimpleFromNetBean appBean = gson.fromJson(user, JSAllSimpleFromNetBean.class);
                        mdata_list.add(appBean);
                    }
                    // allData_list is cleared in place rather than replaced, so a reload drops the
                    // previous entries.
                    if (allData_list == null)
                        allData_list = new ArrayList<>();
                    else
                        allData_list.clear();
                    ArrayList<MySptBean> mySptBeanse = MySptProviderWrapper.get();
                    for (int i = 0; i < mdata_list.size(); i++) {
                        JSForListViewNetBean jsForListViewNetBean = new JSForListViewNetBean();
                        JSAllSimpleFromNetBean jsAllSimpleFromNetBean = mdata_list.get(i);
                        // Each catalogue entry takes its open flag from the local row whose uid
                        // equals its id; it starts as "1", so an entry with no local row ends
                        // as "1" (not installed) and a match overwrites it with that row's extra
                        // and stops.
                        jsForListViewNetBean.setOpen("1");
                        for (int k = 0; k < mySptBeanse.size(); k++) {
                            if (mdata_list.get(i).getId() == mySptBeanse.get(k).getUid()) {
                                MySptBean mySptBean = mySptBeanse.get(k);
                                jsForListViewNetBean.setOpen(mySptBean.getExtra());
                                break;
                            } else {
                                jsForListViewNetBean.setOpen("1");
                            }
                        }
                        // The run flag comes from preference "js" plus md5, default true; the row
                        // switch in getView writes the same key.
                        jsForListViewNetBean.setRun(UserPreference.read("js" + jsAllSimpleFromNetBean.getMd5(), true));
                        jsForListViewNetBean.setPosition(jsAllSimpleFromNetBean.getPosition());
                        jsForListViewNetBean.setJsname(jsAllSimpleFromNetBean.getJsname());
                        jsForListViewNetBean.setJsintroduce(jsAllSimpleFromNetBean.getJsintroduce());
                        jsForListViewNetBean.setId(jsAllSimpleFromNetBean.getId());
                        jsForListViewNetBean.setMd5(jsAllSimpleFromNetBean.getMd5());
                        jsForListViewNetBean.setJscourse(jsAllSimpleFromNetBean.getJscourse());
                        jsForListViewNetBean.setJseffective(jsAllSimpleFromNetBean.getJseffective());
                        allData_list.add(jsForListViewNetBean);
                    }
                    // Local rows with a negative uid are scripts outside the catalogue; they are
                    // added after the catalogue entries, built from their stored detail.
                    for (int i = 0; i < mySptBeanse.size(); i++) {
                        if (mySptBeanse.get(i).getUid() < 0) {
                            JSForListViewNetBean jsForListViewNetBean = new JSForListViewNetBean();
                            MySptBean mySptBean = mySptBeanse.get(i);
                            jsForListViewNetBean.setOpen(mySptBean.getExtra());
                            jsForListViewNetBean.setJsname(mySptBean.getDetail().getJsname());
                            jsForListViewNetBean.setJscourse(mySptBean.getDetail().getJscourse());
                            jsForListViewNetBean.setJsintroduce(mySptBean.getDetail().getJsintroduce());
                            jsForListViewNetBean.setId(mySptBean.getUid());
                            jsForListViewNetBean.setJseffective(mySptBean.getDetail().getJseffective());
                            jsForListViewNetBean.setMd5(mySptBean.getMd5());
                            jsForListViewNetBean.setPosition("" + mySptBean.getDetail().getPosition());
                            jsForListViewNetBean.setRun(UserPreference.read("js" + mySptBean.getMd5(), true));
                            allData_list.add(jsForListViewNetBean);
                        }
                    }
                    // Reversing puts the local-only entries first and the catalogue in reverse
                    // order, e.g. catalogue N1, N2 and local L1 become L1, N2, N1.
                    Collections.reverse(allData_list);
                    List<JSForListViewNetBean> objects2 = new ArrayList<>();
                    for (int len = allData_list.size(), i = 0; i < len; i++) {
                        if (TextUtils.equals(allData_list.get(i).getOpen(), "0"))
                            objects2.add(allData_list.get(i));
                    }
                    // The first screen shows only installed entries, open "0".
                    initListAdapter(objects2, -1);
                }

                // TipDialog.dismiss is used here to close the wait dialog shown at the start.
                TipDialog.dismiss();
            }

            @Override
            public void onFaiRequestFinish() {
                TipDialog.dismiss();
            }
        });
    }

    /**
     * Replaces what the list shows with lists and, until some user.js download has been stored,
     * starts chargeYouHou for each user.js entry in it. It can be called from a pool thread or the
     * UI thread because the view work is posted with runOnUiThread.
     */
    private void initListAdapter(List<JSForListViewNetBean> lists, int checkedId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // tv_empty_s is shown exactly when the new list is empty.
                findViewById(R.id.tv_empty_s).setVisibility(lists.size() == 0 ? View.VISIBLE : View.GONE);
                if (allData_list != null) {
                    // Copied into inShowdata_list in place so the adapter, which holds that list,
                    // sees the new rows.
                    inShowdata_list.clear();
                    inShowdata_list.addAll(lists);
                    if (mJsSupportAdapter == null) {
                        mJsSupportAdapter = new JSSupportAdapter((ArrayList<JSForListViewNetBean>) inShowdata_list);
                        mylist.setAdapter(mJsSupportAdapter);
                        // getCrxSupportMsg runs only here, so only on the call that creates the
                        // adapter.
                        getCrxSupportMsg();
                    } else
                        mJsSupportAdapter.notifyDataSetChanged();
                }
            }
        });
        // This check runs on the calling thread, before the posted UI work; while no download has
        // been stored, every call fetches again the user.js entries it is given.
        if (youhoulists == null || youhoulists.size() == 0) {
            for (int i = 0; i < lists.size(); i++) {
                if (checkIsYouhou(lists.get(i).getJscourse())) {
                    chargeYouHou(lists.get(i));
                }
            }
        }
    }

    /**
     * True when url is non-empty and contains "user.js" anywhere, e.g. "foo.user.js"; null and ""
     * give false.
     */
    private boolean checkIsYouhou(String url) {
        return !TextUtils.isEmpty(url) && url.contains("user.js");
    }

    /**
     * Long-press menu with edit and delete for the row at position. Its boolean result is ignored
     * by both callers.
     */
    private boolean editPage(int position) {
        JSForListViewNetBean item = ((JSForListViewNetBean) mylist.getAdapter().getItem(position));
        if (item == null)
            return true;
        // uid and md5 are captured now so the menu choice acts on the pressed row.
        int uid = item.getId();
        String md5 = item.getMd5();
        String[] provices = {mContext.getResources().getString(R.string.edit),
                mContext.getResources().getString(R.string.delete)};

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.MyDialog);
        builder.setItems(provices, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                switch (arg1) {
                    case 0:
                        try {
                            // Only entries with id -1 can be edited; every other id gets the
                            // js_not_edit toast.
                            if (uid != -1) {
                                ToastUtil.show(getString(R.string.js_not_edit));
                                break;
                            }
                            JSForListViewNetBean item = ((JSForListViewNetBean) mylist.getAdapter().getItem(position));
                            EditPopupWindow editPopupWindow = new EditPopupWindow(mContext);
                            editPopupWindow.show();
                            // When the edit is saved, the callback copies name, intro and position
                            // into the row, marks it installed (open "0") and refreshes the list.
                            editPopupWindow.setFromEdit(item, new EditPopupWindow.CallBack() {
                                @Override
                                public void vk(MySptBean bean) {
                                    ((JSForListViewNetBean) mylist.getAdapter().getItem(position)).setJsname(bean.getDetail().getJsname());
                                    ((JSForListViewNetBean) mylist.getAdapter().getItem(position)).setJsintroduce(bean.getDetail().getJsintroduce());
                                    ((JSForListViewNetBean) mylist.getAdapter().getItem(position)).setOpen("0");
                                    ((JSForListViewNetBean) mylist.getAdapter().getItem(position)).setPosition("" + bean.getDetail().getPosition());
                                    mJsSupportAdapter.notifyDataSetChanged();
                                }
                            });
                        } catch (Exception e) {
                        }
                        break;
                    case 1:
                        try {
                            // Deleting an entry whose id is not -1 only uninstalls it, marks it
                            // not installed and drops it from the shown list; its stored row and
                            // its allData_list entry remain.
                            if (uid != -1) {
                                mJsSupportAdapter.install(false, position);
                                mJsSupportAdapter.getItem(position).setOpen("1");
                                mJsSupportAdapter.mlist.remove(position);
                                mJsSupportAdapter.notifyDataSetChanged();
                                break;
                            }
                            JSForListViewNetBean item = ((JSForListViewNetBean) mylist.getAdapter().getItem(position));
                            // For id -1 the stored row is deleted by md5 and matching md5 entries
                            // are removed from AppAllUseUtil's code list before the row leaves the
                            // shown list.
                            MySptProviderWrapper.deleteByMd5(md5);
                            synchronized (AppAllUseUtil.getInstance()) {
                                ArrayList<JSFromNetBean> codeList = AppAllUseUtil.getInstance().getJScode_list();
                                for (int i = 0; i < codeList.size(); i++) {
                                    String entryMd5 = codeList.get(i).getMd5();
                                    if (!TextUtils.isEmpty(entryMd5) && entryMd5.equals(md5))
                                        AppAllUseUtil.getInstance().getJScode_list().remove(i);
                                }
                            }
                            inShowdata_list.remove(item);
                            mJsSupportAdapter.notifyDataSetChanged();
                            ToastUtil.show(getString(R.string.delete_success));
                        } catch (Exception e) {
                        }
                        break;

                }
            }
        });
        builder.show();
        return false;
    }

    /**
     * Installs (check true) or uninstalls (check false) a catalogue script by uid. Without a
     * stored row it downloads the script; with one it only toggles the stored open flag and the
     * in-memory code list.
     */
    private void deterHasDown(int uid, String md5, boolean check) {
        MySptBean byUid = MySptProviderWrapper.getByUid(uid);
        if (byUid == null) {
            NetRequestUtil.getInstance().downloadJs(uid, new NetRequestUtil.RequestCallBack() {
                @Override
                public void onSucRequestFinish(Object obj) {
                    JSFromNetBean script = (JSFromNetBean) obj;
                    // A downloaded script is always stored: with jsdefault "0" and a place in the
                    // code list when installing, with jsdefault "1" and no code list entry when
                    // not. A failed install download marks the entry not installed again.
                    if (!check) {
                        script.setJsdefault("1");
                    } else {
                        AppAllUseUtil.getInstance().addJScodeList(script);
                        script.setJsdefault("0");
                    }
                    MySptProviderWrapper.setByJs(script);
                }

                @Override
                public void onFaiRequestFinish() {
                    if (!check)
                        return;
                    mylist.post(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < allData_list.size(); i++) {
                                if (allData_list.get(i).getId() == uid)
                                    allData_list.get(i).setOpen("1");
                            }
                            mJsSupportAdapter.notifyDataSetChanged();
                        }
                    });
                }
            });
        } else {
            if (check) {
                AppAllUseUtil.getInstance().addJScodeList(byUid.getDetail());
                // The stored row is addressed by md5 for negative uids and by uid otherwise.
                if (uid < 0)
                    MySptProviderWrapper.OpenOrdelByMD5(md5, "0");
                else
                    MySptProviderWrapper.OpenOrdelByUID(uid, "0");
                // The script's jskey preference is set to 0 on install and 1 on uninstall, the
                // same values the open flag uses.
                UserPreference.save(byUid.getDetail().getJskey(), 0);
            } else {
                //对应UID
                synchronized (AppAllUseUtil.getInstance()) {
                    for (int k = 0; k < AppAllUseUtil.getInstance().getJScode_list().size(); k++) {
                        // Uninstalling removes code list entries whose id equals uid.
                        if (AppAllUseUtil.getInstance().getJScode_list().get(k).getId() == uid) {
                            AppAllUseUtil.getInstance().getJScode_list().remove(k);
                        }
                    }
                }
                if (uid < 0) {
                    MySptProviderWrapper.OpenOrdelByMD5(md5, "1");
                } else {
                    MySptProviderWrapper.OpenOrdelByUID(uid, "1");

                }
                UserPreference.save(byUid.getDetail().getJskey(), 1);
            }
        }
    }

    /**
     * Adapter over the list passed in (inShowdata_list), not a copy, so edits through mlist and
     * through inShowdata_list are the same edits.
     */
    private class JSSupportAdapter extends BaseAdapter {
        private List<JSForListViewNetBean> mlist;

        LayoutInflater layoutInflater = LayoutInflater.from(SupportJSActivity.this);

        public JSSupportAdapter(ArrayList<JSForListViewNetBean> searchlist) {
            mlist = searchlist;
        }

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public JSForListViewNetBean getItem(int position) {
            return mlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position; rows are looked up by position everywhere in this
            // class.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so each row gets
            // fresh listeners bound to its own position.
            convertView = layoutInflater.inflate(R.layout.list_jssupport_item, null);
            TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            tv_name.setTextColor(BaseApplication.getAppContext().isNightMode() ? Color.WHITE : Color.BLACK);
            TextView tv_intro = (TextView) convertView.findViewById(R.id.tv_intro);
            TextView tv_chakan = (TextView) convertView.findViewById(R.id.tv_chakan);
            TextView tv_enable = (TextView) convertView.findViewById(R.id.tv_enable);
            TextView tv_install = (TextView) convertView.findViewById(R.id.tv_install);
            TextView tv_uninstall = (TextView) convertView.findViewById(R.id.tv_uninstall);
            TextView tv_update = (TextView) convertView.findViewById(R.id.tv_update);
            SwitchCompat sc_open = (SwitchCompat) convertView.findViewById(R.id.sc_open);
            tv_update.setVisibility(View.GONE);
            // Long-press on the row or on the name opens editPage; returning false leaves the
            // long-click unconsumed.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    editPage(position);
                    return false;
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Row taps act only in the store view, where they toggle install state.
                    if (isStore) {
                        JSForListViewNetBean item = ((JSForListViewNetBean) mylist.getAdapter()
                                .getItem(position));
                        if (item == null) {
                            return;
                        }
                        // open "0" means installed, so the tap uninstalls and sets "1"; otherwise
                        // it installs, sets "0" and shows a toast. The row stays in the store list
                        // with its install label swapped.
                        if (item.getOpen().contains("0")) {
                            mJsSupportAdapter.install(false, position);
                            mJsSupportAdapter.getItem(position).setOpen("1");
                            mJsSupportAdapter.notifyDataSetChanged();
                        } else {
                            mJsSupportAdapter.install(true, position);
                            mJsSupportAdapter.getItem(position).setOpen("0");
                            ToastUtil.showEventBus(getString(R.string.install_success));
                            mJsSupportAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });

            // A user.js entry shows the update button and label only after chargeYouHou has set
            // its jseffective to "update"; until then it shows neither.
            if (!TextUtils.isEmpty(mlist.get(position).getJscourse()) && mlist.get(position).getJscourse().contains("user.js")) {
                if (mlist.get(position).getJseffective().contains("update")) {
                    tv_update.setVisibility(View.VISIBLE);
                    tv_update.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // updateYouhou runs on a pool thread and posts its own view work back
                            // to the UI thread; its errors are only logged.
                            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        updateYouhou(mlist.get(position).getMd5());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        }
                    });
                    tv_chakan.setVisibility(View.VISIBLE);
                    tv_chakan.setText(R.string.youhouupdate);
                }
            } else if (!TextUtils.isEmpty(mlist.get(position).getJscourse()) && mlist.get(position).getJscourse().trim().startsWith("http")) {
                // Other courses that start with "http" after trimming get a label that opens them.
                tv_chakan.setVisibility(View.VISIBLE);
                tv_chakan.setText(R.string.see_course);
            } else
                tv_chakan.setVisibility(View.GONE);
            tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the name shows the intro in a dialog, or a toast when there is none.
                    if (!TextUtils.isEmpty(mlist.get(position).getJsintroduce()))
                        MessageDialog.show((AppCompatActivity) mContext, getString(R.string.intro), mlist.get(position).getJsintroduce(), getString(R.string.install));
                    else
                        ToastUtil.showEventBus(getString(R.string.js_no_intro));
                }
            });

            tv_name.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    editPage(position);
                    return false;
                }
            });
            try {
                tv_name.setText(mlist.get(position).getJsname());
                tv_intro.setText(mlist.get(position).getJsintroduce());
                String s = "" + mlist.get(position).getId();
                // The enable label shows when jseffective contains "1"; an entry flagged "update"
                // therefore does not show it.
                tv_enable.setVisibility(mlist.get(position).getJseffective().contains("1") ? View.VISIBLE : View.GONE);
                // Store rows show install or uninstall labels from the open flag instead of the
                // run switch.
                if (isStore) {
                    sc_open.setVisibility(View.GONE);
                    if (mlist.get(position).getOpen().contains("0")) {
                        tv_install.setVisibility(View.GONE);
                        tv_uninstall.setVisibility(View.VISIBLE);
                    } else {
                        tv_install.setVisibility(View.VISIBLE);
                        tv_uninstall.setVisibility(View.GONE);
                    }
                } else {
                    sc_open.setVisibility(View.VISIBLE);
                    // The switch is set before its listener is attached, and isPressed filters out
                    // any other programmatic change, so only taps write the "js" plus md5
                    // preference read at load.
                    sc_open.setChecked(mlist.get(position).isRun());
                    sc_open.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean
                                isChecked) {
                            if (buttonView.isPressed())
                                UserPreference.save("js" + mlist.get(position).getMd5(), isChecked);
                        }
                    });
                    tv_install.setVisibility(View.GONE);
                    tv_uninstall.setVisibility(View.GONE);
                }
                tv_chakan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Everything from "updateCheck:" on is cut off before opening, e.g.
                        // "foo.user.jsupdateCheck:bar" opens "foo.user.js".
                        String url = mlist.get(position).getJscourse().trim();
                        try {
                            if (url.contains("updateCheck:"))
                                url = url.split("updateCheck:")[0];
                        } catch (Exception e) {
                        }
                        com.norvanex.moduleuser.utils.IntentUtil.getInstance().LightApp(mContext, url);
                    }
                });
            } catch (Exception e) {
                // A failure while binding is only logged, so the row is still returned, possibly
                // partly filled.
                e.printStackTrace();

            }
            return convertView;
        }


        /**
         * Installs or uninstalls the row at position. Positive ids are catalogue scripts handled
         * by deterHasDown; zero and negative ids are local rows looked up in MySptProviderWrapper.
         */
        public void install(boolean isChecked, int position) {
            try {

                if (mlist.get(position).getId() > 0) {
                    deterHasDown(mlist.get(position).getId(), mlist.get(position).getMd5(), isChecked);
                } else {
                    MySptBean byUid = MySptProviderWrapper.getByUid(mlist.get(position).getId());
                    // For negative ids the row found by md5 replaces the one found by uid.
                    if (mlist.get(position).getId() < 0)
                        byUid = MySptProviderWrapper.getByMD5(mlist.get(position).getMd5());
                    if (isChecked) {
                        // The row's md5 is copied into the stored detail before that detail is
                        // added to AppAllUseUtil's code list.
                        String md5 = mlist.get(position).getMd5();
                        byUid.getDetail().setMd5(md5);
                        AppAllUseUtil.getInstance().addJScodeList(byUid.getDetail());
                        if (mlist.get(position).getId() < 0)
                            MySptProviderWrapper.OpenOrdelByMD5(mlist.get(position).getMd5(), "0");
                        else
                            MySptProviderWrapper.OpenOrdelByUID(mlist.get(position).getId(), "0");
                    } else {
                        //对应md5
                        if (byUid.getUid() < 0) {
                            // For a stored negative uid the code list entries are matched by jskey
                            // against the row's md5; for other uids they are matched by id.
                            MySptProviderWrapper.OpenOrdelByMD5(byUid.getMd5(), "1");
                            synchronized (AppAllUseUtil.getInstance()) {
                                for (int k = 0; k < AppAllUseUtil.getInstance().getJScode_list().size(); k++) {
                                    if (TextUtils.equals(AppAllUseUtil.getInstance().getJScode_list().get(k).getJskey(), byUid.getMd5())) {
                                        AppAllUseUtil.getInstance().getJScode_list().remove(k);
                                    }
                                }
                            }

                        } else {
                            //对应UID
                            MySptProviderWrapper.OpenOrdelByUID(byUid.getId(), "1");
                            synchronized (AppAllUseUtil.getInstance()) {
                                for (int k = 0; k < AppAllUseUtil.getInstance().getJScode_list().size(); k++) {
                                    if (AppAllUseUtil.getInstance().getJScode_list().get(k).getId() == byUid.getId()) {
                                        AppAllUseUtil.getInstance().getJScode_list().remove(k);
                                    }
                                }
                            }
                        }
                    }
                }

            } catch (Exception e) {

                // Any failure, including a missing stored row, shows a long toast with the
                // exception message; it is posted so the toast runs on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showLongToast(mContext, "脚本加载异常，请重启app试试" + e.getMessage());
                    }
                });
                e.printStackTrace();
            }
        }
    }
}
