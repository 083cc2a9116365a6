/*
 * Binds a shared list of DownloadV2Bean download records to RecyclerView rows, and handles taps,
 * the long-press menu and deletion for those rows. Each row shows the name, date, size, speed and
 * progress, plus a status button and a file-type icon. The list passed to the constructor is kept
 * by reference, and updateList, rename and delete change it in place, so the activity and the
 * adapter always see the same records. Edit mode uses the public isEditMode flag together with the
 * checks list: enterEditMode must build checks before toggle or getSelections run. Deletion starts
 * from deleteMsg's dialogs, does its work on a GeekThreadPools thread, and posts the list removal
 * back to the UI thread.
 */
package browser.adapter;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.RecyclerView;

import browser.ui.activities.DownloadedActivity;
import browser.ui.activities.settle.DownloadSettleActivity;
import browser.utils.AriaDownloadUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.DownloadV3ProviderWrapper;
import com.example.moduledatabase.sql.model.DownloadV2Bean;
import com.geek.thread.GeekThreadPools;
import com.jeffmony.downloader.VideoDownloadManager;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.FileManager;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.OsUtil;
import com.norvanex.modulebase.utils.RandomUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.views.HProgressBarLoading;
import com.norvanex.modulecomom.DlnaUtil;
import com.norvanex.modulecomom.elonen.FileServer;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.utils.DonwloadSaveImg;
import com.norvanex.modulemain.R;
import com.norvanex.modulenetrequest.ServiceApi;

import custom.CrxToYujianUtil;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import per.goweii.anylayer.AnyLayer;

/**
 * A adapter for displaying downloaded files.
 * <p>
 * 下载管理列表适配器
 */
public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.DownloadViewHolder> {

    private LayoutInflater inflater;
    /**
     * Held by reference, not copied. updateList clears and refills this same object, so the
     * caller's reference stays in step with the adapter.
     */
    private ArrayList<DownloadV2Bean> mlists;
    /**
     * Supplies resources, dialogs, runOnUiThread, the mMcrv_settle_edit bar read by getSelectText,
     * and updateUI, which delete calls after a removal.
     */
    DownloadedActivity mContext;
    /**
     * Built once in the constructor from a string resource with Locale.CHINA, and used to format
     * millisecond timestamps in onBindViewHolder.
     */
    private SimpleDateFormat format;
    private FileManager fileManager;
    /**
     * Holds one flag per row position, all false when created. enterEditMode fixes its size to
     * getItemCount() at that moment, and exitEditMode sets it to null.
     */
    private List<Boolean> checks;  // 选中记录
    /**
     * The DLNA menu case replaces this with a new instance built from the activity before updating
     * the record.
     */
    private DownloadV3ProviderWrapper mDownloadV3ProviderWrapper;
    /**
     * Set from outside and read by binding, tapping and getSelections. enterEditMode and
     * exitEditMode manage only checks and never change this flag.
     */
    public boolean isEditMode; // 是否为编辑状态

    private boolean waiting = false;

    public DownloadAdapter(DownloadedActivity mct, ArrayList<DownloadV2Bean> downloadV2Beans,
                           DownloadV3ProviderWrapper downloadV3ProviderWrapper) {
        mlists = downloadV2Beans;
        mContext = mct;
        inflater = LayoutInflater.from(mct);

        // The date pattern comes from the download_date_format resource, so the displayed format
        // follows the app's localized strings.
        format = new SimpleDateFormat(getResources().getString(R
                .string.download_date_format), Locale.CHINA);
        fileManager = new FileManager(mContext);
        mDownloadV3ProviderWrapper = downloadV3ProviderWrapper;
    }

    private Resources getResources() {
        return mContext.getResources();
    }

    @Override
    public DownloadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for layout params but not attached, because RecyclerView
        // attaches rows itself. The holder then looks up the views and registers the click
        // listeners.
        View view = inflater.inflate(R.layout.layout_downloaded_list_item, parent, false);
        DownloadViewHolder holders = new DownloadViewHolder(view);
        return holders;
    }

    /**
     * 绑定选项内容
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(DownloadViewHolder holder, int position) {
        // 编辑模式的设置
        if (isEditMode) {
            // The checkbox is shown only in edit mode. Its state is read from checks only when
            // checks has an entry at this position; otherwise the recycled view keeps its previous
            // state.
            if (holder.check.getVisibility() != View.VISIBLE) {
                holder.check.setVisibility(View.VISIBLE);
            }
            if (checks != null && checks.size() > position) {
                holder.check.setChecked(checks.get(position));
            }
        } else if (holder.check.getVisibility() == View.VISIBLE) {
            holder.check.setVisibility(View.GONE);
        }

        // Every branch below sets or resets its views, because rows are recycled and would
        // otherwise show values from another record.
        DownloadV2Bean downloadV2Bean = mlists.get(position);
        try {
            holder.name.setText(downloadV2Bean.getName());
            // 适配深色主题
            if (BaseApplication.getAppContext().isNightMode()) {
                // The name colour follows the app's night mode: white on dark, black otherwise.
                holder.name.setTextColor(0xffFFFFFF);
            } else {
                holder.name.setTextColor(0xff000000);
            }

            // DATE is stored as a count of seconds, and appending "000" turns it into milliseconds
            // for the formatter. For example, "12345" becomes 12345000. A parse failure is logged,
            // and the name set above stays.
            long i = Long.parseLong(downloadV2Bean.getDATE() + "000");
            holder.timestamp.setText(format.format(i));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Length is trimmed and parsed as a long. Zero or a negative value hides the size. A
            // non-numeric length throws here, and the catch shows the raw string instead.
            long size = Long.parseLong(downloadV2Bean.getLength().trim());
            if (size <= 0)
                holder.size.setVisibility(View.GONE);
            else {
                String length = FileUtil.getFileSizeDesc(size);
                holder.size.setText(length);
                holder.size.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            holder.size.setText(downloadV2Bean.getLength()); //size
            holder.size.setVisibility(View.VISIBLE);
        }


        // The string "-1" means there is no speed to show. The pause path in onClick writes "-1"
        // so the speed label disappears after stopping.
        if (!"-1".equals(downloadV2Bean.getSpeed())) {
            holder.download_speed.setVisibility(View.VISIBLE);
            holder.download_speed.setText(downloadV2Bean.getSpeed());
        } else {
            holder.download_speed.setVisibility(View.GONE);
        }

        // Any percent other than "100" is parsed as an int and drawn on the bar, whose maximum the
        // holder sets to 100, so the value maps directly to a fraction.
        if (!"100".equals(downloadV2Bean.getPercent())) {
            int i = Integer.parseInt(downloadV2Bean.getPercent());
            holder.downloadingItemProgressFinishedView.setVisibility(View.VISIBLE);
            holder.downloadingItemProgressFinishedView.setNormalProgress(i);
        } else {
            holder.downloadingItemProgressFinishedView.setVisibility(View.GONE);
        }


        // Resets the status text and the blue button style before the status chain below, which
        // changes them only for particular states.
        holder.download_status.setText("");
        holder.tv_status.setTextColor(getResources().getColor(R.color.dialogButtonIOSNormal));
        holder.tv_status.setBackgroundResource(R.drawable.ignore_button_blue);
        holder.tv_status.setVisibility(View.VISIBLE);

        String extension = fileManager.getExtension(downloadV2Bean.getName());

        //根据下载状态变更元素选项的状态描述及按钮文字、颜色
        if (downloadV2Bean.getStatus().equals("taskStop") && (!"100".equals(downloadV2Bean.getPercent()))) {
            holder.tv_status.setText(R.string.resume);
        } else {
            if (downloadV2Bean.getStatus().equals("taskFail")) {
                holder.download_status.setText(R.string.fail);
                holder.tv_status.setText(R.string.retry);
                holder.tv_status.setTextColor(getResources().getColor(R.color.red));
                holder.tv_status.setBackgroundResource(R.drawable.ignore_button_red);
            } else {
                if (downloadV2Bean.getStatus().equals("jiexi")) {
                    holder.download_status.setText(R.string.decoding);
                } else {
                    if (downloadV2Bean.getStatus().equals("taskComplete")
                            || "100".equals(downloadV2Bean.getPercent())) {

                        holder.tv_status.setText(R.string.open);
                        holder.tv_status.setTextColor(getResources().getColor(R.color.button_green));
                        holder.tv_status.setBackgroundResource(R.drawable.ignore_button_green);
                        holder.downloadingItemProgressFinishedView.setVisibility(View.GONE);
                    } else {
                        holder.tv_status.setText(R.string.pause_m);
                    }
                }

            }
        }

        // Stores the download URL on the icon view under R.id.imageid.
        holder.icon.setTag(R.id.imageid, downloadV2Bean.getUrl());
        // A record's file is always found at path, then the separator, then name. This existence
        // check decides which icon is shown.
        String fileName = downloadV2Bean.getPath() + File.separator + downloadV2Bean.getName();
        File fileTmp = new File(fileName);

        holder.ll_marge.setVisibility(View.GONE);

        // A URL beginning with "/storage" marks a record read from local storage. Its status text
        // is replaced, and the missing-file branch below can replace it again.
        if (downloadV2Bean.getUrl().startsWith("/storage")
        ) {
            holder.download_status.setText(R.string.read_from_local);
        }

        // When the file exists, a key is chosen: apk, mp3, mp4 for both video cases, zip for zip
        // or rar, and the extension itself otherwise. Pictures and crx files are loaded straight
        // from disk, and replace is set to null so the remote icon is skipped.
        if (fileTmp.exists()) {
            // 预判文件已下载成功
            String replace = "know";
            if (fileManager.isApk(extension)) {
                replace = "apk";
            } else if (fileManager.isMusic(extension)) {
                replace = "mp3";
            } else if (fileManager.isVideo(extension)) {
                try {
                    if ("100".equals(downloadV2Bean.getPercent())) {
                        replace = "mp4";
                    } else {
                        replace = "mp4";
                    }
                } catch (Exception e) {

                }

            } else if (fileManager.isZip(extension) || fileManager.isRar(extension)) {
                replace = "zip";
            } else if (fileManager.isPic(extension)) {
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(R.mipmap.know) // 占位图
                        .centerCrop();
                Glide.with(holder.icon.getContext())
                        .load(downloadV2Bean.getPath() + File.separator + downloadV2Bean.getName()).apply(requestOptions).into(holder.icon);
                replace = null;
            } else if (fileManager.isCrx(extension)) {
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(R.drawable.file_crx);
                Glide.with(holder.icon.getContext())
                        .load(downloadV2Bean.getPath() + File.separator + downloadV2Bean.getName()).apply(requestOptions).into(holder.icon);
                replace = null;
            } else {
                replace = extension;
            }
            // A non-empty key is turned into an icon address by ServiceApi.getQiNiuFile. The know
            // mipmap is shown if that load fails.
            if (!TextUtils.isEmpty(replace)) {
                RequestOptions requestOptions = new RequestOptions()
                        .error(R.mipmap.know);
                Glide.with(holder.icon.getContext())
                        .load(ServiceApi.getQiNiuFile(replace)).apply(requestOptions).into(holder.icon);
            }
        } else if ("100".equals(downloadV2Bean.getPercent())) {
            holder.download_status.setText(R.string.have_delete);
            holder.tv_status.setVisibility(View.GONE);
            Glide.with(holder.icon.getContext()).load(R.drawable.format_unknown).into(holder.icon);
        } else {
            Glide.with(holder.icon.getContext()).load(R.drawable.format_unknown).into(holder.icon);
        }
    }

    /**
     * 更新弹窗上的多选按钮文字
     */
    private void updateMenu() {
        // Keeps the select-all label in step with checks. A null checks list makes isAllSelected
        // throw, and a mismatched layout makes getSelectText throw; both are caught and logged
        // here.
        try {
            if (isAllSelected())
                getSelectText().setText(R.string.label_select_none);
            else
                getSelectText().setText(R.string.label_select_all);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否为全部选中
     *
     * @return
     */
    private boolean isAllSelected() {
        // An empty checks list returns true, so with zero rows the label reads select none.
        for (Boolean check : checks) {
            if (!check)
                return false;
        }
        return true;
    }

    /**
     * Assumes the first child of mMcrv_settle_edit is a LinearLayout whose second child is the
     * select text. Any other layout throws a cast or null error, which the callers catch.
     */
    private TextView getSelectText() {
        LinearLayout layout = (LinearLayout) mContext.mMcrv_settle_edit.getChildAt(0);
        TextView view = (TextView) layout.getChildAt(1);
        return view;
    }

    /**
     * 下载多选按钮
     */
    public void select() {
        try {
            // Inverts the whole-list state. If every row is checked, all are cleared; otherwise
            // all are set. For example, [true, false] is not all selected, so both become true and
            // the label becomes select none.
            boolean allSelected = !isAllSelected();
            Collections.fill(checks, allSelected);
            if (allSelected)
                getSelectText().setText(R.string.label_select_none);
            else
                getSelectText().setText(R.string.label_select_all);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 进入编辑模式
     */
    public void enterEditMode() {
        try {
            // Sizes checks to the current row count with every entry false, then rebinds so the
            // checkboxes appear. It does not set isEditMode, which the caller must set as well.
            int listSize = getItemCount();
            checks = new ArrayList<>(listSize);
            for (int i = 0; i < listSize; i++) {
                checks.add(false);
            }
            getSelectText().setText(R.string.label_select_all);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出编辑模式
     */
    public void exitEditMode() {
        // Drops the selection state but leaves isEditMode as it is. If the flag is still true,
        // binding shows checkboxes without reading checks, because checks is null.
        if (checks != null) {
            checks.clear();
            checks = null;
        }
        notifyDataSetChanged();
    }

    /**
     * Out-of-range positions, including RecyclerView.NO_POSITION (-1), are ignored. Otherwise one
     * flag is flipped, only that row is rebound, and the menu label is refreshed.
     */
    private void toggle(int position) {
        if (position < 0 || (position >= getItemCount()))
            return;
        checks.set(position, !checks.get(position));
        notifyItemChanged(position);
        updateMenu();
    }

    /**
     * 获取选中的下载内容信息列表
     *
     * @return
     */
    public List<DownloadV2Bean> getSelections() {
        // Outside edit mode, an empty list is returned. Inside edit mode, every row index up to
        // getItemCount() is read from checks, so checks must be at least as long as the list.
        if (!isEditMode) {
            return new ArrayList<>();
        }
        List<DownloadV2Bean> selections = new ArrayList<>();
        int listSize = getItemCount();
        for (int i = 0; i < listSize; i++) {
            if (checks.get(i))
                selections.add(mlists.get(i));
        }
        return selections;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mlists == null ? 0 : mlists.size();
    }

    /**
     * Each holder registers itself as the click and long-click listener of its whole row, so
     * onClick and onLongClick receive only itemView.
     */
    public class DownloadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        CheckBox check;
        ImageView icon;
        TextView name, timestamp, size, ll_marge, download_speed, download_status, tv_status;
        HProgressBarLoading downloadingItemProgressFinishedView;

        DownloadViewHolder(View itemView) {
            super(itemView);
            check = itemView.findViewById(R.id.download_checkbox);
            icon = itemView.findViewById(R.id.download_icon);
            name = itemView.findViewById(R.id.download_name);
            timestamp = itemView.findViewById(R.id.download_timestamp);
            size = itemView.findViewById(R.id.download_size);
            download_speed = itemView.findViewById(R.id.download_speed);
            download_status = itemView.findViewById(R.id.download_status);
            ll_marge = itemView.findViewById(R.id.ll_marge);
            tv_status = itemView.findViewById(R.id.tv_status);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

            downloadingItemProgressFinishedView = itemView.findViewById(R.id.downloadingItemProgressFinishedView);
            // A maximum of 100 lets onBindViewHolder pass the percent value straight to
            // setNormalProgress.
            downloadingItemProgressFinishedView.setMax(100);
        }

        /**
         * option dialog
         */
        private void chooseOption(View v, final int position) {
            // Used only to pick the menu items. The click handler re-reads the record by position
            // when an item is chosen.
            final DownloadV2Bean info = mlists.get(position);

            String extension = "";
            // The extension is the text after the last dot, lowercased, so "clip.MP4" gives "mp4".
            // A name without a dot gives -1 + 1 = 0, so the whole lowercased name is used.
            int als = info.getName().lastIndexOf(".");
            extension = info.getName().substring(als + 1).toLowerCase();
            // The menu index selects the switch case below, so the order of these strings must
            // match the case numbers.
            String[] items = new String[]{
                    getResources().getString(R.string.share), getResources().getString(R.string.download_delete),
                    getResources().getString(R.string.openorigin), getResources().getString(R.string.copyfilename),
                    getResources().getString(R.string.copydownlink),
                    getResources().getString(R.string.getpath),
                    mContext.getString(R.string.other_way)
            };
            String[] items_t = new String[]{
                    getResources().getString(R.string.share), getResources().getString(R.string.download_delete),
                    getResources().getString(R.string.openorigin), getResources().getString(R.string.copyfilename),
                    getResources().getString(R.string.copydownlink),
                    getResources().getString(R.string.getpath),
                    getResources().getString(R.string.other_way),
                    mContext.getString(R.string.dlan_way),
                    mContext.getString(R.string.tomp4_way)
            };

            // Video files get the two extra entries at indexes 7 and 8, so cases 7 and 8 can only
            // be reached for videos.
            items = fileManager.isVideo(extension) ? items_t : items;
            BottomMenu.show(mContext, items, new OnMenuItemClickListener() {
                @Override
                public void onClick(String text, int position1) {
                    // The record is taken at the clicked position when the item is chosen, so the
                    // action applies to whatever record sits there at that time.
                    final DownloadV2Bean info = mlists.get(position);
                    switch (position1) {

                        case 0:
                            // Shares the file by its display name and its full path built from
                            // path and name.
                            fileManager.share(info.getName(), info.getPath() + File.separator + info.getName());
                            break;

                        case 1:
                            deleteMsg(position);
                            break;

                        case 2:
                            // Posts a sticky event carrying the record's weburl and closes this
                            // screen. Being sticky, the event still reaches a subscriber that
                            // registers after this activity finishes.
                            HomeActivityEvent homeActivityEvent = new HomeActivityEvent(HomeActivityEvent.Type.TOURL, mlists.get(position).getWeburl());
                            EventBus.getDefault().postSticky(homeActivityEvent);
                            mContext.finish();
                            break;

                        case 3:
                            // Renaming is allowed only for finished downloads, either by status or
                            // by a percent of "100". Otherwise a toast asks the user to wait.
                            if (!info.getStatus().equals("taskComplete") && !"100".equals(info.getPercent())) {
                                ToastUtil.showEventBus(mContext.getString(R.string.wait_downloaded));
                                return;
                            }
                            InputDialog.build(mContext)
                                    .setTitle(R.string.tip).setMessage(R.string.copyfilename)
                                    .setOkButton(R.string.sure, new OnInputDialogButtonClickListener() {
                                        @Override
                                        public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                                            // The new name is placed in the same directory. If it
                                            // already exists, a toast is shown and the handler
                                            // returns true, as on every failure path; success
                                            // returns false.
                                            File file = new File(info.getPath() + File.separator + inputStr);
                                            if (file.exists()) {
                                                AnyLayer.toast()
                                                        .message(mContext.getString(R.string.file_exise))
                                                        .textColorInt(0xFFFFFFFF)
                                                        .backgroundColorRes(R.color.colorAccent)
                                                        .gravity(Gravity.CENTER)
                                                        .show();
                                                return true;
                                            }
                                            boolean renamed;
                                            // Paths outside the parent of the app's external files
                                            // directory are renamed through a DocumentFile built
                                            // from a tree URI from FileUtil.transPathDySafRev. An
                                            // empty URI stops the rename with a save failure
                                            // toast. Paths inside use File.renameTo.
                                            if (!info.getPath().startsWith(com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getExternalFilesDir(null).getParent())) {
                                                //查看是否已经失效
                                                String treeUri = FileUtil.transPathDySafRev(info.getPath() + File.separator + info.getName());
                                                if (TextUtils.isEmpty(treeUri)) {
                                                    ToastUtil.showEventBus(mContext.getString(R.string.save_sd_card_fail));
                                                    return true;
                                                }
                                                DocumentFile documentFile = DocumentFile.fromTreeUri(com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext(), Uri.parse(treeUri));
                                                renamed = documentFile.renameTo(inputStr);
                                            } else {
                                                File o = new File(info.getPath() + File.separator + info.getName());
                                                renamed = o.renameTo(new File(info.getPath() + File.separator + inputStr));
                                            }
                                            if (!renamed) {
                                                ToastUtil.showEventBus(mContext.getString(R.string.fail));
                                                return true;
                                            }
                                            // The new name is written to the in-memory record and
                                            // then to the database after a successful rename.
                                            mlists.get(position).setName(inputStr);
                                            mDownloadV3ProviderWrapper.updataByTask(mlists.get(position));
                                            notifyDataSetChanged();
                                            return false;
                                        }
                                    })
                                    .setCancelButton(R.string.cancel)
                                    .setHintText(R.string.please_input)
                                    .setInputText(mlists.get(position).getName())
                                    .setCancelable(true)
                                    .show();

                            break;
                        case 4:
                            // Copies the record's download URL to the clipboard, with a
                            // confirmation text.
                            ApplicationUtils.copyTextToClipboard(mContext, mlists.get(position).getUrl(), mContext.getString(R.string.copyok));
                            break;
                        case 5:
                            // Shows the record's directory path in a plain alert.
                            new AlertDialog.Builder(mContext).setTitle(R.string.tip).setMessage(
                                    mlists.get(position).getPath()).create().show();
                            break;
                        case 6:
                            // The path is resolved by FileUtil.checkInerToTampForOpen on a pool
                            // thread. Only the UI call FileUtil.showOnAPP is posted back to the
                            // main thread.
                            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    String fileName = info.getPath() + File.separator + info.getName();
                                    String realpath = FileUtil.checkInerToTampForOpen(fileName);
                                    mContext.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            FileUtil.showOnAPP(realpath, mContext);
                                        }
                                    });
                                }
                            });
                            break;
                        case 7:// DLNA 投屏
                            // Before casting, every ".m3u8" in the name is replaced with ".mp4",
                            // both in the record and on disk, and the record is saved. The
                            // renameTo result is not checked, so the database can hold the new
                            // name even if the disk rename failed.
                            File file = new File(mlists.get(position).getPath() + File.separator + mlists.get(position).getName());
                            String name = mlists.get(position).getName();
                            mDownloadV3ProviderWrapper = new DownloadV3ProviderWrapper(mContext);
                            mlists.get(position).setName(name.replace(".m3u8", ".mp4"));
                            file.renameTo(new File(mlists.get(position).getPath() + File.separator + name.replace(".m3u8", ".mp4")));
                            mDownloadV3ProviderWrapper.updataByTask(mlists.get(position));
                            // A random port between 10625 and 21011 is chosen, and a FileServer
                            // rooted at the record's directory is started on it. A start failure
                            // is only logged, and the play request below is still sent.
                            int port = RandomUtil.getRandom(10625, 21011);
                            FileServer fileServer = new FileServer(port, new File(mlists.get(position).getPath()));
                            try {
                                fileServer.start();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            String path = "http://" + MyUtils.getLocalIpStr(com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext()) +
                                    ":" + port + mlists.get(position).getPath() + File.separator + URLEncoder.encode(mlists.get(position).getName());
                            DlnaUtil dlnaUtil = new DlnaUtil();
                            dlnaUtil.play(path, mlists.get(position).getName(), mContext);

                            break;
                        case 8:

                            // Opens a fixed page under ServiceApi.clubApi() in the home activity
                            // through a sticky event, then closes this screen, as case 2 does.
                            HomeActivityEvent homeActivityEvent2 = new HomeActivityEvent(HomeActivityEvent.Type.TOURL, ServiceApi.clubApi() + "archives/45/");
                            EventBus.getDefault().postSticky(homeActivityEvent2);
                            mContext.finish();
                            break;
                    }
                }
            });
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be NO_POSITION (-1). In that case, mlists.get throws outside
            // edit mode, and the outer catch logs it.
            int position = getAdapterPosition();
            try {
                if (v == itemView) {
                    // In edit mode a tap only toggles the row's check, and no download action
                    // runs.
                    if (isEditMode) {
                        toggle(position);
                    } else {
                        final DownloadV2Bean info = mlists.get(position);
                        // For a running task marked with extra "coredownload", nothing is paused.
                        // A dialog formats the MUTITHREAD preference (default 80) into its
                        // message. Its three buttons close it, open DownloadSettleActivity, or go
                        // to deleteMsg. Any other running task is stopped, marked taskStop, and
                        // given speed "-1".
                        if (info.getStatus().equals("running")
                                //检查当前Aria下载任务是否为再下载状态
                        ) {
                            String extra = info.getExtra();
                            if (!TextUtils.isEmpty(extra) && TextUtils.equals(extra, "coredownload")) {
                                String format = mContext.getString(R.string.download_pause);
                                int mutithread = UserPreference.read("MUTITHREAD", 80);
                                String message = String.format(format, mutithread);
                                MessageDialog.show(mContext,
                                        mContext.getString(R.string.tip),
                                        message,
                                        mContext.getString(R.string.i_know),
                                        mContext.getString(R.string.edit_settle),
                                        mContext.getString(R.string.delete_this_download)
                                ).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                    @Override
                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                        return false;
                                    }
                                }).setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                                    @Override
                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                        //跳设置中心
                                        Intent intent = new Intent(mContext, DownloadSettleActivity.class);
                                        mContext.startActivity(intent);
                                        return false;
                                    }
                                }).setOnOtherButtonClickListener(new OnDialogButtonClickListener() {
                                    @Override
                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                        deleteMsg(position);
                                        return false;
                                    }
                                });
                            } else {
                                mlists.get(position).setStatus("taskStop");
                                new AriaDownloadUtil().getInstance(mContext).stop(info);
                                mlists.get(position).setSpeed("-1");
                                notifyDataSetChanged();
                            }

                        } else if (info.getStatus().equals("taskFail")) {
                            // A failed task is marked taskStart and restarted through
                            // AriaDownloadUtil. taskStart then binds with the pause label, because
                            // it matches no other branch in onBindViewHolder.
                            mlists.get(position).setStatus("taskStart");

                            //restart download
                            new AriaDownloadUtil().getInstance(mContext).reStart(info);

                            notifyDataSetChanged();
                        } else if (info.getStatus().equals("taskStop")) {
                            // A stopped task is marked running and resumed, so the next tap on it
                            // takes the pause path.
                            mlists.get(position).setStatus("running");
                            //recovery download
                            new AriaDownloadUtil().getInstance(mContext).resume(info);
                            notifyDataSetChanged();
                        } else if (info.getStatus().equals("taskComplete")
                                //已下载完成
                        ) {

                            //处理m3u8文件
                            if (info.getName().endsWith(".m3u8")) {
                                // M3U8 processing runs on a pool thread, and the file is opened
                                // afterwards from that same thread. Any error is logged and shown.
                                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            //处理M3U8的文件
                                            com.norvanex.moduleuser.utils.MyUtils.dealM3u8File(mContext, info);
                                            fileManager.open(mContext, info.getName(),
                                                    info.getPath() + File.separator + info.getName(), v);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            ToastUtil.showEventBus(mContext.getString(R.string.fail));
                                        }
                                    }
                                });
                                return;
                            }

                            // On builds where OsUtil.isGecko() is true, crx and xpi files are
                            // passed to CrxToYujianUtil behind a wait dialog instead of being
                            // opened.
                            if (OsUtil.isGecko() && (info.getName().endsWith(".crx") || info.getName().endsWith(".xpi"))) {
                                WaitDialog.show(mContext, "loading...");
                                CrxToYujianUtil.start(info.getPath() + File.separator + info.getName(), mContext);
                                return;
                            }

                            try {
                                //收集列表中的图片，以便连续浏览
                                String extension = "";
                                int als = info.getName().lastIndexOf(".");
                                extension = info.getName().substring(als + 1).toLowerCase();
                                String name = info.getPath() + File.separator + info.getName();
                                if (fileManager.isPic(extension)) {
                                    int okindex = 0;
                                    ArrayList<DownloadV2Bean> bns = new ArrayList<>(mlists);
                                    ArrayList<String> pathlist = new ArrayList<>();
                                    for (DownloadV2Bean bn : bns) {
                                        try {
                                            String ext = "";
                                            String filename = bn.getName();
                                            int alss = filename.lastIndexOf(".");
                                            ext = filename.substring(alss + 1).toLowerCase();
                                            if (fileManager.isPic(ext)) {
                                                String path = bn.getPath() + File.separator + bn.getName();
                                                pathlist.add(path);
                                                if (TextUtils.equals(path, name)) {
                                                    okindex = pathlist.size() - 1;
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    String[] array = new String[pathlist.size()];
                                    for (int i = 0; i < array.length; i++) {
                                        array[i] = pathlist.get(i);
                                    }
                                    IntentUtil.goPhotoSort(mContext, array, okindex);
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Non-picture files, and pictures whose gathering threw, are opened
                            // through fileManager. Statuses other than the four handled above do
                            // nothing on tap.
                            fileManager.open(mContext, info.getName(),
                                    info.getPath() + File.separator + info.getName(), v);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Consumes every long press, even with no valid position, and opens the option menu
            // only for the row view itself.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return true;
            }
            if (v == itemView) {
                chooseOption(v, position);
                return true;
            }
            return true;
        }
    }

    private void delete(final int position) {
        // Callers run this on a pool thread. The database row and the Aria task are removed first,
        // with errors ignored. The list entry is removed by object on the UI thread, and the UI is
        // notified there.
        try {
            // The record is captured by position on the calling thread. The database row and the
            // Aria task are removed using that record before any UI change.
            final DownloadV2Bean info = mlists.get(position);
            File file = new File(info.getPath() + File.separator + info.getName());
            try {
                DownloadV3ProviderWrapper.delete(info.getId());
                new AriaDownloadUtil().getInstance(mContext).stop(info);
                new AriaDownloadUtil().getInstance(mContext).delete(info);
            } catch (Exception e) {

            }
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // remove(Object) removes the captured record, while notifyItemRemoved uses the
                    // original index. updateUI(false) then lets the activity refresh its own
                    // state.
                    mlists.remove(info);
                    notifyItemRemoved(position);
                    mContext.updateUI(false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void deleteMsg(final int position) {

        // Null lists and positions at or beyond the end are ignored, so a stale position from a
        // closed menu cannot reach mlists.get.
        if (mlists == null) {
            return;
        }
        if (mlists.size() <= position) {
            return;
        }

        final DownloadV2Bean info = mlists.get(position);
        // Records from local storage (a URL starting with "/storage") get a single yes/no dialog
        // that deletes the record together with its file. Other records get a three-button dialog,
        // described below.
        if (info.getUrl().startsWith("/storage")) {

            ApplicationUtils.showYesNoDialog(mContext, -1, R.string.tip, R.string.sure_will_delete, new OnDialogButtonClickListener() {
                @Override
                public boolean onClick(BaseDialog baseDialog, View v) {
                    // A wait dialog covers the background delete. deleteWithFile closes it with
                    // TipDialog.dismiss() once its work is done.
                    WaitDialog.show(mContext, R.string.deleteHc).setCancelable(true);
                    TipDialog.dismiss(5000);
                    GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            deleteWithFile(position, info);
                        }
                    });

                    return false;
                }
            });


        } else {
            // Sure deletes the file and its VideoDownloadManager task, then the record through
            // delete. The third button deletes the same file and task, then runs deleteWithFile,
            // which also removes the m3u8 leftovers. Cancel does nothing.
            MessageDialog.show(mContext, R.string.tip, R.string.download_delete_waring, R.string.sure, R.string.cancel, R.string.deletewithfile)
                    .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // File and task deletion errors are only logged, so the
                                        // record is still removed from the database and the list.
                                        DonwloadSaveImg.deleteFile(info.getPath() + "/" + info.getName());
                                        VideoDownloadManager.getInstance().deleteVideoTask(info.getUrl(), true);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    delete(position);
                                }
                            });
                            return false;
                        }
                    }).setOnOtherButtonClickListener(new OnDialogButtonClickListener() {
                @Override
                public boolean onClick(BaseDialog baseDialog, View v) {
                    WaitDialog.show(mContext, R.string.deleteHc).setCancelable(true);
                    TipDialog.dismiss(5000);
                    GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                DonwloadSaveImg.deleteFile(info.getPath() + "/" + info.getName());
                                VideoDownloadManager.getInstance().deleteVideoTask(info.getUrl(), true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            deleteWithFile(position, info);
                        }
                    });

                    return false;
                }
            });
        }
    }

    /**
     * The record is removed first, and that removal posts its list update to the UI thread. File
     * removal then goes through MyUtils.deleteFileSaf, with its errors ignored.
     */
    private void deleteWithFile(final int position, DownloadV2Bean info) {
        delete(position);
        try {
            File file = new File(info.getPath() + File.separator + info.getName());
            MyUtils.deleteFileSaf(file);
        } catch (Exception e) {
        }
        try {
            // For names containing ".ts" or ".m3u8", a hidden sibling is also deleted: a dot, the
            // name with ".ts" replaced by ".m3u8", then "_0". The directory itself is deleted when
            // its last segment equals the name without those extensions. For example, /d/show with
            // show.m3u8 removes /d/show/.show.m3u8_0 and then /d/show.
            if (info.getName().contains(".ts") || info.getName().contains(".m3u8")) {
                File filels = new File(info.getPath() + File.separator + "." + (info.getName().replace(".ts", ".m3u8")) + "_" + 0);
                MyUtils.deleteFileSaf(filels);
                if (TextUtils.equals(info.getPath().substring(info.getPath().lastIndexOf("/") + 1), info.getName().replace(".m3u8", "").replace(".ts", ""))) {
                    MyUtils.deleteFileSaf(new File(info.getPath()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Closes the wait dialog opened by deleteMsg, on the UI thread, whether or not the
                // deletions succeeded.
                TipDialog.dismiss();
            }
        });
    }

    public void updateList(ArrayList<DownloadV2Bean> lists) {
        try {
            // The argument is copied first, so passing mlists itself still works. Without the
            // copy, clear would empty the source before addAll. No notify is sent, and checks is
            // not resized, so the caller must refresh the view.
            ArrayList<DownloadV2Bean> lists2 = new ArrayList<>(lists);
            mlists.clear();
            mlists.addAll(lists2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<DownloadV2Bean> getList() {
        // Returns the live shared list, not a copy, so changes to it change the adapter's rows.
        return mlists;
    }
}
