package com.norvanex.modulecommon.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norvanex.modulecommon.BaseBottomDialog;
import com.norvanex.modulecommon.R;

/**
 * Bottom sheet for a new download: the address and file name can be edited, the folder can be
 * changed through the system folder picker (request code 848461, whose result the activity hands
 * back through setFileFromHome), and the file is then downloaded here or handed to one of the
 * outside download apps. One sheet is kept per activity.
 */
public class DownloadViewUtil extends BaseBottomDialog {
    private static final int REQUEST_PICK_FOLDER = 848461;
    private static DownloadViewUtil sInstance;

    private EditText mEt_url;
    private EditText mEt_name;
    private TextView mTv_path;
    private TextView mTv_size;
    private String mPath;
    private CallBack mCallBack;

    public interface CallBack {
        void adm(String href);

        void adm_p(String href);

        void idm(String href);

        void xunlei(String href);

        void download(String href, String pathFinal, String name);
    }

    public static synchronized DownloadViewUtil getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context) {
            sInstance = new DownloadViewUtil(context);
        }
        return sInstance;
    }

    private DownloadViewUtil(Context context) {
        mContext = context;
    }

    @Override
    public void init() {
        mMDrawercontentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_download_view, null);
        mEt_url = mMDrawercontentView.findViewById(R.id.et_url);
        mEt_name = mMDrawercontentView.findViewById(R.id.et_name);
        mTv_path = mMDrawercontentView.findViewById(R.id.tv_path);
        mTv_size = mMDrawercontentView.findViewById(R.id.tv_size);
        mTv_path.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) mContext).startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQUEST_PICK_FOLDER);
            }
        });
        mMDrawercontentView.findViewById(R.id.tv_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.download(href(), mPath, mEt_name.getText().toString().trim());
                dismiss();
            }
        });
        mMDrawercontentView.findViewById(R.id.tv_adm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.adm(href());
                dismiss();
            }
        });
        mMDrawercontentView.findViewById(R.id.tv_adm_p).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.adm_p(href());
                dismiss();
            }
        });
        mMDrawercontentView.findViewById(R.id.tv_idm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.idm(href());
                dismiss();
            }
        });
        mMDrawercontentView.findViewById(R.id.tv_xunlei).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.xunlei(href());
                dismiss();
            }
        });
        mMDrawercontentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        parepMenu();
    }

    private String href() {
        return mEt_url.getText().toString().trim();
    }

    /**
     * href, name: the download's address and file name, empty when the user types them in;
     * path: the folder it goes to; size: its size as text, empty when unknown; from: where the
     * sheet was opened (the download list passes 0).
     */
    public void show(String href, String name, String path, String size, CallBack cb, int from) {
        mCallBack = cb;
        if (mBuild == null) {
            init();
        }
        mEt_url.setText(href);
        mEt_name.setText(name);
        mPath = path;
        mTv_path.setText(path);
        mTv_size.setText(size);
        mTv_size.setVisibility(TextUtils.isEmpty(size) ? View.GONE : View.VISIBLE);
        show(true);
    }

    public boolean isResideShow() {
        return mBuild != null && mBuild.isShown();
    }

    /**
     * The folder picked while the sheet is open (a document tree address).
     */
    public void setFileFromHome(String path) {
        mPath = path;
        mTv_path.setText(path);
    }
}
