/*
 * Shows the download list screen. On creation it reads every download record from
 * DownloadV3ProviderWrapper on a worker thread, builds a DownloadAdapter on the UI thread, and
 * then registers with EventBus so that parse and progress events can update rows in place. A row
 * of type chips refilters a fresh database read by file extension. A bottom bar swaps between a
 * normal action set (add, edit) and an edit set (select, delete, clear missing, exit).
 * GeekThreadPools workers do the database and file work, and each result goes back through
 * runOnUiThread before it touches the adapter's list, which the filters, event handlers and
 * deletes all share.
 */
package browser.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import browser.adapter.DownloadAdapter;
import browser.ui.activities.settle.DownloadSettleActivity;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.DownloadV3ProviderWrapper;
import com.example.moduledatabase.sql.model.DownloadV2Bean;
import com.geek.thread.GeekThreadPools;
import com.jeffmony.downloader.VideoDownloadManager;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.norvanex.modulebase.events.AddNewDownloadTaskEvent;
import com.norvanex.modulebase.events.InJiexiInputEvent;
import com.norvanex.modulebase.events.PicInputEvent;
import com.norvanex.modulebase.events.ShowToastMessageEvent;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.FileManager;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.OsUtil;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulebase.views.SettingHeader;
import com.norvanex.modulebase.views.WrapContentLinearLayoutManager;
import com.norvanex.modulecommon.utils.DownloadViewUtil;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.activitys.base.BaseBackActivity;
import com.norvanex.modulefunc.views.MutiCtrolRecycleView;
import com.norvanex.modulemain.R;
import com.norvanex.modulenetrequest.ServiceApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Edit mode is tracked by the adapter's isEditMode flag. The header back arrow, onBackPressed and
 * moveTaskToBack all check that flag before closing anything.
 */
public class DownloadedActivity extends BaseBackActivity implements View.OnClickListener {
    private View hint;
    private View footer;
    private RecyclerView recyclerView;

    /**
     * Set to null in onDestroy. initdate copies it to a local and stops when it is null, so
     * reloads still queued on workers after destruction do nothing.
     */
    DownloadV3ProviderWrapper mDownloadV3ProviderWrapper;

    /**
     * Created by the first successful initdate call and reused after that. Its list is the one on
     * screen, and the filters, event handlers and deletes all edit that same list in place.
     */
    DownloadAdapter adapter;
    private HorizontalScrollView mHs_view;

    private Context mContext;
    private SettingHeader mSh_top;

    private MutiCtrolRecycleView mMcrv_settle;

    /**
     * Edit-mode action bar. It and mMcrv_settle swap visibility, so only one of them shows at a
     * time.
     */
    public MutiCtrolRecycleView mMcrv_settle_edit;
    FileManager fileManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_downloaded);
        mContext = this;
        // Supplies getExtension and the per-category extension tests used by the type filters.
        fileManager = new FileManager(this);
        mDownloadV3ProviderWrapper = new DownloadV3ProviderWrapper(mContext);
        initView();
        // A non-empty "from" extra opens the new-download dialog right after the view setup. An
        // absent or empty extra just shows the list.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("from"))) {
            add();
        }
    }


    /**
     * Wires every view and listener, then starts the first load. The worker runs initdate, which
     * posts adapter creation to the UI thread before updateUI and EventBus registration are
     * posted. After a successful read, the adapter therefore exists by the time those run.
     */
    public void initView() {
        mSh_top = (SettingHeader) findViewById(R.id.sh_top);
        if (BaseApplication.getAppContext().isNightMode())
            mSh_top.changeToNight();
        mSh_top.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as onBackPressed: the first back leaves edit mode, and a second back
                // closes the screen.
                if (adapter != null && adapter.isEditMode) {
                    exitEditMode();
                } else {
                    ((Activity) mContext).finish();
                }
            }
        });
        //筛选栏目
        LinearLayout ll_types = findViewById(R.id.ll_types);
        // Chip labels. Their array position is the filter index used in the switch below, so the
        // order must match those cases: 0 all, 1 video, 2 pictures, 3 apk, 4 zip or rar, 5 crx, 6
        // documents, 7 html, 8 music, 9 anything none of the tests match.
        String[] types = new String[]
                {mContext.getString(R.string.all),
                        mContext.getString(R.string.filetype_0),
                        mContext.getString(R.string.filetype_6),
                        mContext.getString(R.string.filetype_3),
                        mContext.getString(R.string.filetype_4),
                        mContext.getString(R.string.plug),
                        mContext.getString(R.string.filetype_2),
                        getString(R.string.off_page),
                        mContext.getString(R.string.filetype_1),
                        mContext.getString(R.string.filetype_5)};
        // A single 6dp value converted to pixels, used for both padding and margins on every chip.
        int i = ViewUtil.dp2px(6);
        for (int j = 0; j < types.length; j++) {
            String item = types[j];
            TextView textView = new TextView(mContext);
            textView.setText(item);
            textView.setTextSize(13f);
            textView.setPadding(i, i, i, i);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(i, i, i, i);
            ll_types.addView(textView, layoutParams);
            // Final copy of the loop index so the listener can capture it. It is both the filter
            // case and the child position that selectType highlights.
            int finalJ = j;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Filtering runs on a worker because it starts with a full database read.
                    GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                int txt = R.string.filetype_5;
                                // Each tap rereads the whole database instead of filtering the
                                // rows already shown, so a filter always covers every stored
                                // record. A null result returns early and leaves both the list and
                                // the chip highlight unchanged.
                                ArrayList<DownloadV2Bean> downloadV2Beans = mDownloadV3ProviderWrapper.get();
                                if (downloadV2Beans == null) {
                                    return;
                                }
                                ArrayList<DownloadV2Bean> foruse = new ArrayList<>();
                                for (DownloadV2Bean item : downloadV2Beans) {
                                    // The extension comes from the stored file name, and
                                    // FileManager's tests decide its category.
                                    String extension = fileManager.getExtension(item.getName());
                                    switch (finalJ) {
                                        case 0:
                                            foruse.add(item);
                                            break;
                                        case 1:
                                            if (fileManager.isVideo(extension))
                                                foruse.add(item);
                                            break;
                                        case 2:
                                            if (fileManager.isPic(extension))
                                                foruse.add(item);
                                            break;
                                        case 3:
                                            if (fileManager.isApk(extension))
                                                foruse.add(item);
                                            break;
                                        case 4:
                                            if (fileManager.isZip(extension) || fileManager.isRar(extension))
                                                foruse.add(item);
                                            break;
                                        case 5:
                                            if (fileManager.isCrx(extension))
                                                foruse.add(item);
                                            break;
                                        case 6:
                                            if (fileManager.isDocument(extension))
                                                foruse.add(item);
                                            break;
                                        case 7:
                                            if (fileManager.isHtml(extension))
                                                foruse.add(item);
                                            break;
                                        case 8:
                                            if (fileManager.isMusic(extension))
                                                foruse.add(item);
                                            break;
                                        case 9:
                                            // Catch-all: a record is kept only when all nine type
                                            // tests fail, so no record appears both here and under
                                            // a specific type.
                                            if (!fileManager.isHtml(extension) && !fileManager.isDocument(extension) &&
                                                    !fileManager.isCrx(extension) && !fileManager.isPic(extension) && !fileManager.isRar(extension) && !fileManager.isZip(extension) &&
                                                    !fileManager.isMusic(extension) && !fileManager.isVideo(extension) && !fileManager.isApk(extension))
                                                foruse.add(item);
                                            break;

                                    }

                                }
                                // The adapter's list is replaced in place on the UI thread, where
                                // the RecyclerView reads it. The chip highlight moves only after
                                // the list swap succeeds.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            adapter.getList().clear();
                                            adapter.getList().addAll(foruse);
                                            adapter.notifyDataSetChanged();
                                            selectType(finalJ);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                            } catch (Exception e) {
                                e.printStackTrace();

                            }

                        }
                    });

                }
            });
        }
        // Highlights the All chip at start, matching the unfiltered first load.
        selectType(0);

        final View ll_error = findViewById(R.id.ll_error);
        // Help banner: shown by default, hidden for good once its close icon stores false, and
        // also hidden whenever the OsUtil check below returns true.
        boolean read = UserPreference.read("DOWNLOADERRSHOW", true);
        if (read) {
            ll_error.setVisibility(View.VISIBLE);
        } else {
            ll_error.setVisibility(View.GONE);
        }
        if (OsUtil.checkIsRainseePlayer(mContext)) {
            ll_error.setVisibility(View.GONE);
        }
        ll_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a page under the ServiceApi.clubApi() address.
                IntentUtil.goSysLight(mContext, ServiceApi.clubApi() + "archives/1742/");
            }
        });

        // The output bar shows only when both its own show flag and the UP_TUKU setting are true.
        // Otherwise the bar is hidden and the switch state is not set here.
        boolean DOWNLOADSWITCHSHOW = UserPreference.read("DOWNLOADSWITCHSHOW", true);
        Switch sb_output = (Switch) findViewById(R.id.sb_output);
        final View ll_output = findViewById(R.id.ll_output);
        if (DOWNLOADSWITCHSHOW && UserPreference.read(UserPreference.UP_TUKU, true)) {
            sb_output.setChecked(true);
            ll_output.setVisibility(View.VISIBLE);
        } else {
            ll_output.setVisibility(View.GONE);
        }
        sb_output.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The switch writes straight to UP_TUKU, so turning it off also keeps this bar
                // hidden on the next visit, through the check above.
                UserPreference.save(UserPreference.UP_TUKU, isChecked);
            }
        });
        View iv_close = findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_error.setVisibility(View.GONE);
                UserPreference.save("DOWNLOADERRSHOW", false);
            }
        });

        View iv_output_close = findViewById(R.id.iv_output_close);
        iv_output_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_output.setVisibility(View.GONE);
                // Stores only the hide choice under DOWNLOADSWITCHSHOW and leaves UP_TUKU as it
                // was.
                UserPreference.save("DOWNLOADSWITCHSHOW", false);
            }
        });


        mSh_top.setTitle(mContext.getString(R.string.opendown));
        ImageView iv_more = (ImageView) mSh_top.findViewById(R.id.iv_more);
        iv_more.setVisibility(View.VISIBLE);
        int i1 = ViewUtil.dp2px(8);
        iv_more.setPadding(i1, i1, i1, i1);
        // Picks the white settings icon in night mode and the dark one otherwise.
        iv_more.setImageResource(BaseApplication.getAppContext().isNightMode() ? R.drawable.header_settle_white : R.drawable.header_settle);
        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, DownloadSettleActivity.class));
            }
        });
        mMcrv_settle = (MutiCtrolRecycleView) findViewById(R.id.mcrv_settle);
        // Normal bar: position 0 opens the new-download dialog and position 1 enters edit mode.
        // Other positions do nothing.
        mMcrv_settle.initDownloadData();
        mMcrv_settle.setPosCallBack(new MutiCtrolRecycleView.CallBackPos() {
            @Override
            public void clickOn(int pos) {
                switch (pos) {
                    case 0:
                        add();
                        break;
                    case 1:
                        enterEditMode();
                        break;
                }
            }
        });

        mMcrv_settle_edit = (MutiCtrolRecycleView) findViewById(R.id.mcrv_settle_edit);
        // Edit bar positions: 0 calls adapter.select, 1 deletes the checked rows, 2 removes
        // finished records whose files are gone, and 3 leaves edit mode.
        mMcrv_settle_edit.initDownloadEditData();
        mMcrv_settle_edit.setPosCallBack(new MutiCtrolRecycleView.CallBackPos() {
            @Override
            public void clickOn(int pos) {
                switch (pos) {
                    case 0:
                        adapter.select();
                        break;
                    case 1:
                        deleteSelections();
                        break;
                    case 2:
                        startClear();
                        break;
                    case 3:
                        exitEditMode();
                        break;
                }
            }
        });
        mHs_view = (HorizontalScrollView) findViewById(R.id.hs_view);

        hint = findViewById(R.id.download_hint);
        // The empty-list hint also works as an add button.
        hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                add();
            }
        });
        footer = findViewById(R.id.download_footer);
        recyclerView = findViewById(R.id.download_recycler_view);
        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        // With change animations off, notifyItemChanged from the progress events redraws a row
        // without the cross-fade RecyclerView would otherwise run on every update.
        animator.setSupportsChangeAnimations(false);

        findViewById(R.id.download_delete).setOnClickListener(this);
        findViewById(R.id.download_delete_no).setOnClickListener(this);
        WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        // First load runs off the UI thread. Any exception here is swallowed and skips both the UI
        // refresh and the EventBus registration.
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {

            @Override
            public void run() {
                try {
                    initdate();
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            updateUI(true);
                            EventBus.getDefault().register(DownloadedActivity.this);
                        }
                    });
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Highlights chip i by its child position in ll_types: white text on the dark background for
     * that chip, and the gray styling (color chosen by night mode) for the rest. An i outside the
     * range leaves every chip unselected. Each child is cast to TextView, so the container must
     * hold only the chips added in initView.
     */
    final void selectType(int i) {
        LinearLayout ll_types = findViewById(R.id.ll_types);
        int childCount = ll_types.getChildCount();
        for (int j = 0; j < childCount; j++) {
            TextView childAt = (TextView) ll_types.getChildAt(j);
            if (i == j) {
                childAt.setTextColor(Color.WHITE);
                childAt.setBackgroundResource(R.drawable.ignore_black_small);
            } else {
                childAt.setTextColor(BaseApplication.getAppContext().isNightMode() ? Color.BLACK : Color.GRAY);
                childAt.setBackgroundResource(R.drawable.ignore_gray_small_dark);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result for request code 848461 is handled here. Any other code, or any result
        // other than RESULT_OK, changes nothing.
        if (requestCode == 848461) {
            if (resultCode == Activity.RESULT_OK) {
                // On success, the chosen folder URI keeps its access across restarts through a
                // persisted permission. It also becomes the saved download location with index 1
                // and, if the download dialog is showing, is pushed into it.
                Uri treeUri = data.getData();
                FileUtil.takePersistableUriPermission(treeUri, mContext);
                DownloadViewUtil instance = DownloadViewUtil.getInstance(mContext);
                if (instance != null && instance.isResideShow()) {
                    instance.setFileFromHome(treeUri.toString());
                }
                UserPreference.save(UserPreference.UP_DOWNLOAD_URL, treeUri.toString());
                UserPreference.save(UserPreference.UP_DOWNLOADINDEX, 1);
                AppAllUseUtil.getInstance().setDownloadOut(true);
            }
        }
    }

    /**
     * Opens the shared download dialog with the app's download folder as the starting path, but
     * only when ApplicationUtils.checkCardState passes. Only the download callback acts; the other
     * callbacks are empty here.
     */
    private void add() {
        String rootPath = com.norvanex.modulefunc.utils.FileUtil.getDownload();
        if (ApplicationUtils.checkCardState(mContext, true))
            DownloadViewUtil.getInstance(mContext).show("", "", rootPath, "", new DownloadViewUtil.CallBack() {
                @Override
                public void adm(String href) {

                }

                @Override
                public void adm_p(String href) {

                }

                @Override
                public void idm(String href) {

                }

                @Override
                public void xunlei(String toString) {

                }

                @Override
                public void download(String href, String pathFinal, String name) {
                    // Stops silently when the file permission check fails.
                    if (!FileUtil.getFilePermissionV6(mContext))
                        return;
                    // Name, URL and folder must all be non-empty. The task itself is started by
                    // whoever handles AddNewDownloadTaskEvent, which receives the literal string
                    // "null" as its fourth argument.
                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(href) && !TextUtils.isEmpty(pathFinal)) {
                        EventBus.getDefault().post(new AddNewDownloadTaskEvent(name, href, pathFinal, "null"));
                        EventBus.getDefault().post(new ShowToastMessageEvent(getResources().getString(R.string.download_task_added_successfully)));

                        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Waits one second on the worker, then rereads the list
                                    // through initdate. An interrupt only cuts the wait short.
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {

                                }
                                initdate();
                            }
                        });
                    } else {
                        EventBus.getDefault().post(new ShowToastMessageEvent("不能为空"));

                    }

                }
            }, 0);
    }

    /**
     * This can run on a worker thread. A null list shows a dialog offering to clear the download
     * database and stops there. The first successful call creates the adapter; later calls push
     * the fresh list into it. Once the screen is destroyed (the wrapper is null), it does nothing.
     */
    private void initdate() {
        // Local copy, so onDestroy setting the field to null between the check and the read cannot
        // cause a NullPointerException.
        DownloadV3ProviderWrapper wrapper = mDownloadV3ProviderWrapper;
        if (wrapper == null)
            return;
        final ArrayList<DownloadV2Bean> mDownloadV2Beans = wrapper.get();
        // A null read, as distinct from an empty list, is treated as an unreadable database. The
        // dialog offers to clear it, and no adapter is created or updated.
        if (mDownloadV2Beans == null) {
            MessageDialog.build((AppCompatActivity) mContext).setMessage("下载列表无法加载，是否清空下载列表数据库（不删除本地文件）").setTitle("提示").setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                @Override
                public boolean onClick(BaseDialog baseDialog, View v) {
                    // Clears the stored records only. No reload follows here, so the list changes
                    // only on a later initdate.
                    mDownloadV3ProviderWrapper.clear();
                    return false;
                }
            }).show();
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (adapter == null) {
                        // The adapter gets its own copy of the records, so later filters and
                        // deletes edit that copy rather than the list the wrapper returned.
                        ArrayList<DownloadV2Bean> downloadV2Beans = new ArrayList<>(mDownloadV2Beans);
                        adapter = new DownloadAdapter(DownloadedActivity.this, downloadV2Beans, mDownloadV3ProviderWrapper);
                        recyclerView.setAdapter(adapter);
                    } else {
                        // Later loads push the fresh records into the existing adapter and redraw
                        // every row.
                        adapter.updateList(mDownloadV2Beans);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {

                }
            }
        });

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the field makes initdate calls still queued on workers return early.
        mDownloadV3ProviderWrapper = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Marks every row whose URL equals the event URL with status "jiexi" and the progress as
     * percent text; for example, progress 37 gives "37". Rows are matched by URL rather than id,
     * so every row sharing that URL updates.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJiexi(InJiexiInputEvent event) {
        ArrayList<DownloadV2Bean> mDownloadV2Beans = adapter.getList();
        for (int i = 0; i < mDownloadV2Beans.size(); i++) {
            if (event.getUrl().equals(mDownloadV2Beans.get(i).getUrl())) {
                mDownloadV2Beans.get(i).setStatus("jiexi");
                mDownloadV2Beans.get(i).setPercent(event.getProgress() + "");
                adapter.notifyItemChanged(i);
            }
        }
        updateUI(false);
    }

    /**
     * Matches rows by id and maps progress to a status. Exactly 100 gives taskComplete, clears the
     * speed and applies a new name if one is given. Any other non-negative value gives running
     * with the event speed. A negative value gives taskFail and resets percent to "0". For
     * example, progress 42 gives status running and percent "42".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPic(PicInputEvent event) {
        ArrayList<DownloadV2Bean> mDownloadV2Beans = adapter.getList();
        // Logs the whole current list as JSON on every event.
        Log.e("PicInputEvent", AppAllUseUtil.getInstance().getGson().toJson(mDownloadV2Beans));
        for (int i = 0; i < mDownloadV2Beans.size(); i++) {
            if (event.getId() == mDownloadV2Beans.get(i).getId()) {
                if (event.getProgress() == 100) {
                    mDownloadV2Beans.get(i).setStatus("taskComplete");
                    mDownloadV2Beans.get(i).setSpeed("");
                    mDownloadV2Beans.get(i).setPercent(event.getProgress() + "");
                    String name = event.getName();
                    if (!TextUtils.isEmpty(name)) {
                        mDownloadV2Beans.get(i).setName(name);
                    }
                } else if (event.getProgress() >= 0) {
                    mDownloadV2Beans.get(i).setStatus("running");
                    mDownloadV2Beans.get(i).setSpeed(event.getSpeed());
                    mDownloadV2Beans.get(i).setPercent(event.getProgress() + "");
                } else {
                    mDownloadV2Beans.get(i).setStatus("taskFail");
                    mDownloadV2Beans.get(i).setPercent("0");
                }
                // File size text is copied only when the event carries a non-empty value, so an
                // empty value keeps the previous length.
                if (!TextUtils.isEmpty(event.getFileSize())) {
                    mDownloadV2Beans.get(i).setLength(event.getFileSize());
                }
                adapter.notifyItemChanged(i);
            }
        }
        // Passes false so progress updates refresh the count without scrolling the list.
        updateUI(false);
    }

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        // Assumes the adapter exists. In edit mode this call only leaves edit mode and returns
        // true without moving the task.
        if (adapter.isEditMode) {
            exitEditMode();
            return true;
        }
        return super.moveTaskToBack(nonRoot);
    }

    /**
     * Refreshes the title count and empty-state views from the adapter's current list, which may
     * be a filtered subset. Three rows give the title with "(3)" appended; zero rows drop the
     * suffix, hide the list and show the hint. The type bar is only ever made visible here, never
     * hidden. Any exception, such as a null adapter before the first load, is swallowed.
     */
    public void updateUI(boolean top) {
        try {
            ArrayList<DownloadV2Bean> mDownloadV2Beans = adapter.getList();
            boolean hasDownloads = mDownloadV2Beans.size() > 0;
            mSh_top.setTitle(mContext.getString(R.string.opendown) + (hasDownloads ? "(" + mDownloadV2Beans.size() + ")" : ""));
            if (!hasDownloads) {
                if (recyclerView.getVisibility() == View.VISIBLE) {
                    recyclerView.setVisibility(View.GONE);
                }
                if (hint.getVisibility() != View.VISIBLE) {
                    hint.setVisibility(View.VISIBLE);
                }
            } else {
                if (recyclerView.getVisibility() != View.VISIBLE) {
                    recyclerView.setVisibility(View.VISIBLE);
                }
                if (hint.getVisibility() == View.VISIBLE) {
                    hint.setVisibility(View.GONE);
                }
                if (mHs_view.getVisibility() == View.GONE) {
                    mHs_view.setVisibility(View.VISIBLE);
                }
            }
            // True scrolls to the first row. The event handlers pass false so updates do not move
            // the list.
            if (top)
                recyclerView.scrollToPosition(0);
        } catch (Exception e) {

        }
    }


    /**
     * Swaps the bars at once and slides in the edit bar. The adapter switches to edit mode, and
     * isEditMode turns true, only 500 ms later in the posted runnable.
     */
    private void enterEditMode() {
        mMcrv_settle_edit.setVisibility(View.VISIBLE);
        mMcrv_settle.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_right);
        mMcrv_settle_edit.startAnimation(animation);
        // Posted 500 ms after the animation starts. Until it runs, the adapter and its flag still
        // report normal mode.
        mMcrv_settle_edit.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.enterEditMode();
                adapter.isEditMode = true;


            }
        }, 500);

    }


    /**
     * Mirror of enterEditMode: the normal bar returns at once with the same slide-in animation,
     * and the adapter leaves edit mode 500 ms later.
     */
    private void exitEditMode() {
        mMcrv_settle_edit.setVisibility(View.GONE);
        mMcrv_settle.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_right);
        mMcrv_settle.startAnimation(animation);
        mMcrv_settle.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.exitEditMode();
                adapter.isEditMode = false;


            }
        }, 500);

    }

    @Override
    public void onBackPressed() {
        try {
            // If checking or leaving edit mode throws, the activity is finished anyway.
            if (adapter != null && adapter.isEditMode) {
                exitEditMode();
            } else {
                ((Activity) mContext).finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ((Activity) mContext).finish();
        }

    }


    /**
     * Needs at least one checked row, otherwise it shows a toast. The dialog offers two deletes.
     * OK removes the records and the downloader's video tasks but leaves files on disk. The third
     * button also deletes each file through MyUtils.deleteFileSaf. Both paths drop the rows from
     * the adapter list on the UI thread, leave edit mode and scroll to the top.
     */
    private void deleteSelections() {
        try {
            final List<DownloadV2Bean> selections = adapter.getSelections();
            if (selections.size() == 0) {
                Toast.makeText(mContext, R.string.download_select_waring, Toast.LENGTH_SHORT).show();
                return;
            }
            MessageDialog.show((AppCompatActivity) mContext,
                    R.string.tip, R.string.download_delete_waring,
                    R.string.sure, R.string.cancel, R.string.deletewithfile)
                    .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    DownloadV3ProviderWrapper downloadV3ProviderWrapper = new DownloadV3ProviderWrapper(mContext);
                                    // Record count taken before deleting. If the selection is as
                                    // large as the whole database, for example 5 checked out of 5
                                    // stored, the table is cleared after the per-row deletes.
                                    int origin = downloadV3ProviderWrapper.get().size();
                                    for (DownloadV2Bean info : selections) {
                                        try {
                                            File file = new File(info.getPath() + File.separator + info.getName());
                                            DownloadV3ProviderWrapper.delete(info.getId());
                                            VideoDownloadManager.getInstance().deleteVideoTask(info.getUrl(), false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // The adapter's list is fetched on the worker but changed only
                                    // inside the UI runnable below.
                                    final ArrayList<DownloadV2Bean> mDownloadV2Beans = adapter.getList();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // removeAll drops entries equal to the selected beans,
                                            // using DownloadV2Bean equality.
                                            mDownloadV2Beans.removeAll(selections);
                                            adapter.notifyDataSetChanged();
                                            exitEditMode();
                                            updateUI(true);
                                        }
                                    });
                                    try {
                                        // Fires when the selection count equals the record count
                                        // read before any delete ran.
                                        if (selections.size() == origin) {
                                            downloadV3ProviderWrapper.clear();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            return false;
                        }
                    }).setOnOtherButtonClickListener(new OnDialogButtonClickListener() {
                @Override
                public boolean onClick(BaseDialog baseDialog, View v) {
                    // Here the count is read on the UI thread, before the wait dialog appears. The
                    // wait dialog closes by itself after 5 seconds unless the UI step below closes
                    // it first.
                    final DownloadV3ProviderWrapper downloadV3ProviderWrapper = new DownloadV3ProviderWrapper(mContext);
                    int origin = downloadV3ProviderWrapper.get().size();
                    WaitDialog.show((AppCompatActivity) mContext, R.string.deleteHc).setCancelable(true);
                    TipDialog.dismiss(5000);
                    GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    for (DownloadV2Bean info : selections) {
                                        try {
                                            DownloadV3ProviderWrapper.delete(info.getId());
                                            VideoDownloadManager.getInstance().deleteVideoTask(info.getUrl(), false);
                                            File file = new File(info.getPath() + File.separator + info.getName());
                                            // Names ending in .m3u8 skip file deletion. Their
                                            // record and video task were already removed by the
                                            // lines above.
                                            if (file.getName().endsWith(".m3u8"))
                                                continue;
                                            MyUtils.deleteFileSaf(file);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            adapter.getList().removeAll(selections);
                                            adapter.notifyDataSetChanged();
                                            TipDialog.dismiss();
                                            exitEditMode();
                                            updateUI(true);
                                        }
                                    });
                                    try {
                                        if (selections.size() == origin) {
                                            downloadV3ProviderWrapper.clear();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        }
                    });
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The ids of the two delete buttons do nothing here; every other id goes to sortData.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.download_delete == id || R.id.download_delete_no == id) {
        } else
            sortData(id);
    }


    /**
     * Leaves edit mode, then a worker deletes the record of each entry whose percent text is "100"
     * and whose file at path/name no longer exists. Unfinished entries and entries whose files are
     * present stay. The UI step closes the wait dialog and reloads through initdate. If the
     * database read returns null, the worker returns early and only the 5-second timed dismiss
     * closes the dialog.
     */
    private void startClear() {
        if (adapter.isEditMode)
            exitEditMode();
        WaitDialog.show((AppCompatActivity) mContext, getString(R.string.in_delete));
        TipDialog.dismiss(5000);
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                ArrayList<DownloadV2Bean> downloadV2Beans = mDownloadV3ProviderWrapper.get();
                if (downloadV2Beans == null) {
                    return;
                }
                for (DownloadV2Bean info : downloadV2Beans) {
                    // Percent is compared as text, so only entries stored with exactly "100" count
                    // as finished.
                    if (TextUtils.equals(info.getPercent(), "100")) {
                        File file = new File(info.getPath() + File.separator + info.getName());
                        if (!file.exists()) {
                            DownloadV3ProviderWrapper.delete(info.getId());
                        }
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TipDialog.dismiss();
                        // initdate runs on the UI thread here, so its database read happens there
                        // too.
                        initdate();
                    }
                });
            }
        });

    }

    /**
     * Hides the type bar and shows the sort-result strip. Tapping the strip hides it again,
     * restores the bar and reloads every record through initdate.
     */
    private void sortData(int id) {
        View sort_result = findViewById(R.id.sort_result);
        View hs_view = findViewById(R.id.hs_view);
        hs_view.setVisibility(View.GONE);
        sort_result.setVisibility(View.VISIBLE);
        sort_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
                hs_view.setVisibility(View.VISIBLE);
                initdate();
            }
        });

        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    int txt = R.string.filetype_5;
                    // A null database read returns early, leaving the list as it was while the
                    // sort strip stays visible.
                    ArrayList<DownloadV2Bean> downloadV2Beans = mDownloadV3ProviderWrapper.get();
                    if (downloadV2Beans == null) {
                        return;
                    }
                    ArrayList<DownloadV2Bean> foruse = new ArrayList<>();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                adapter.getList().clear();
                                adapter.getList().addAll(foruse);
                                adapter.notifyDataSetChanged();
                                TextView sort_txt = (TextView) findViewById(R.id.sort_txt);
                                sort_txt.setText(txt);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
        });

    }
}
