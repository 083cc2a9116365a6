package com.norvanex.moduleuser.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.moduledatabase.sql.MySptProviderWrapper;
import com.example.moduledatabase.sql.model.JSForListViewNetBean;
import com.example.moduledatabase.sql.model.JSFromNetBean;
import com.example.moduledatabase.sql.model.MySptBean;
import com.norvanex.modulebase.utils.Md5Util;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.moduleuser.R;

import java.util.ArrayList;

/**
 * Installs a user script written or downloaded by the user, or edits one installed so. The popup
 * shows name, introduction, the pages it runs on (match patterns, comma separated) and the source;
 * installOrUpdte stores it as a local script (uid -1, installed) in MySptProviderWrapper and puts
 * it into the running script list. A script is known by its md5: the md5 of its address, or of its
 * source when it has no address, so installing the same address again updates it.
 */
public class EditPopupWindow extends PopupWindow {
    private static EditPopupWindow mInstance;
    private final Context mContext;
    private final EditText mEt_name, mEt_intro, mEt_match, mEt_content;
    private final TextView mTv_sure;
    private String mJs = "", mName = "", mDes = "", mUrl = "", mMatch = "";
    /** The list row being edited or updated, or null for a new script. */
    private JSForListViewNetBean mBean;
    private CallBack mCb;

    public interface CallBack {
        /** The script as stored after an edit. */
        void vk(MySptBean bean);
    }

    public static synchronized EditPopupWindow getInstance(Context context) {
        if (mInstance == null || mInstance.mContext != context) {
            mInstance = new EditPopupWindow(context);
        }
        return mInstance;
    }

    public EditPopupWindow(Context context) {
        super(context);
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.popup_edit_script, null);
        boolean night = BaseApplication.getAppContext().isNightMode();
        view.setBackgroundColor(night ? Color.DKGRAY : Color.WHITE);
        mEt_name = view.findViewById(R.id.et_name);
        mEt_intro = view.findViewById(R.id.et_intro);
        mEt_match = view.findViewById(R.id.et_match);
        mEt_content = view.findViewById(R.id.et_content);
        mTv_sure = view.findViewById(R.id.tv_sure);
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        mTv_sure.setOnClickListener(v -> {
            if (TextUtils.isEmpty(mEt_content.getText().toString().trim())) {
                ToastUtil.show(mContext.getString(R.string.script_empty));
                return;
            }
            readFields();
            installOrUpdte();
            dismiss();
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setParm(String js, String name, String des, String url, String match) {
        setParm(js, name, des, url, match, null);
    }

    /**
     * bean: the list row this script updates, or null.
     */
    public void setParm(String js, String name, String des, String url, String match, JSForListViewNetBean bean) {
        mJs = js == null ? "" : js;
        mName = name == null ? "" : name;
        mDes = des == null ? "" : des;
        mUrl = url == null ? "" : url;
        mMatch = match == null ? "" : match;
        mBean = bean;
        mCb = null;
        fillFields();
    }

    /**
     * Shows the stored script of item for editing; cb gets it once saved.
     */
    public void setFromEdit(JSForListViewNetBean item, CallBack cb) {
        MySptBean stored = MySptProviderWrapper.getByMD5(item.getMd5());
        JSFromNetBean detail = stored != null ? stored.getDetail() : null;
        if (detail == null) {
            setParm("", item.getJsname(), item.getJsintroduce(), item.getJscourse(), "", item);
        } else {
            setParm(detail.getJsconttent(), detail.getJsname(), detail.getJsintroduce(), detail.getJscourse(), detail.getJsmatch(), item);
        }
        mCb = cb;
    }

    private void fillFields() {
        mEt_name.setText(mName);
        mEt_intro.setText(mDes);
        mEt_match.setText(mMatch);
        mEt_content.setText(mJs);
        mTv_sure.setText(mBean != null || MySptProviderWrapper.getByMD5(md5()) != null ? R.string.update : R.string.install);
    }

    private void readFields() {
        mName = mEt_name.getText().toString().trim();
        mDes = mEt_intro.getText().toString().trim();
        mMatch = mEt_match.getText().toString().trim();
        mJs = mEt_content.getText().toString();
    }

    private String md5() {
        if (mBean != null && !TextUtils.isEmpty(mBean.getMd5())) {
            return mBean.getMd5();
        }
        return Md5Util.MD5(TextUtils.isEmpty(mUrl) ? mJs : mUrl);
    }

    public void show() {
        fillFields();
        View anchor = mContext instanceof Activity ? ((Activity) mContext).getWindow().getDecorView() : null;
        if (anchor != null) {
            showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Stores the script set by setParm (or typed into the popup) as an installed local script and
     * runs it from now on; one with the same md5 is replaced. A script without text (an address
     * that could not be fetched) installs nothing.
     */
    public void installOrUpdte() {
        if (TextUtils.isEmpty(mJs.trim())) {
            ToastUtil.showEventBus(mContext.getString(R.string.script_empty));
            return;
        }
        String md5 = md5();
        boolean update = MySptProviderWrapper.getByMD5(md5) != null;
        JSFromNetBean detail = new JSFromNetBean();
        detail.setId(-1);
        detail.setJsname(TextUtils.isEmpty(mName) ? mUrl : mName);
        detail.setJsintroduce(mDes);
        detail.setJsconttent(mJs);
        detail.setJskey(md5);
        detail.setMd5(md5);
        detail.setJsdefault("0");
        detail.setJscourse(mUrl);
        detail.setJseffective("0");
        detail.setJsmatch(mMatch);
        MySptBean bean = new MySptBean(0, -1, md5, detail, "0");
        MySptProviderWrapper.set(bean);
        ArrayList<JSFromNetBean> running = AppAllUseUtil.getInstance().getJScode_list();
        for (int i = running.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(running.get(i).getMd5(), md5)) {
                running.remove(i);
            }
        }
        AppAllUseUtil.getInstance().addJScodeList(detail);
        ToastUtil.showEventBus(mContext.getString(update ? R.string.update_success : R.string.install_success));
        if (mCb != null) {
            mCb.vk(bean);
            mCb = null;
        }
    }
}
