package com.norvanex.modulenetrequest.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.norvanex.modulenetrequest.R;
import com.norvanex.modulenetrequest.ServiceApi;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A feedback form (a request or complaint of the given type): a title and a text, sent to the
 * server's feedback address. The type is shown above the fields unless hidden.
 */
public class TousuUtil {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Activity mActivity;
    private final String mType;
    private final TextView mTvType;
    private final EditText mEtTitle;
    private final EditText mEtContent;
    private final AlertDialog mDialog;

    public TousuUtil(Activity activity, String type) {
        mActivity = activity;
        mType = type;
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        form.setPadding(pad, pad, pad, 0);
        mTvType = new TextView(activity);
        mTvType.setText(type);
        form.addView(mTvType);
        mEtTitle = new EditText(activity);
        mEtTitle.setId(R.id.et_title);
        mEtTitle.setHint(R.string.feedback_title);
        form.addView(mEtTitle);
        mEtContent = new EditText(activity);
        mEtContent.setId(R.id.et_content);
        mEtContent.setHint(R.string.feedback_content);
        mEtContent.setMinLines(3);
        form.addView(mEtContent);
        mDialog = new AlertDialog.Builder(activity)
                .setView(form)
                .setPositiveButton(R.string.feedback_send, (d, w) -> send())
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public void show() {
        mDialog.show();
    }

    /** Hides the type line of the form. */
    public void hide() {
        mTvType.setVisibility(TextView.GONE);
    }

    public void setEtTitle(String title) {
        mEtTitle.setText(title);
    }

    private void send() {
        String title = mEtTitle.getText().toString();
        String content = mEtContent.getText().toString();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(mActivity, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        FormBody body = new FormBody.Builder().add("type", mType == null ? "" : mType)
                .add("title", title).add("content", content).build();
        CLIENT.newCall(new Request.Builder().url(ServiceApi.api() + "feedback").post(body).build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        toast(R.string.feedback_fail);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        boolean ok = response.isSuccessful();
                        response.close();
                        toast(ok ? R.string.feedback_done : R.string.feedback_fail);
                    }
                });
    }

    private void toast(int text) {
        mActivity.runOnUiThread(() -> Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show());
    }
}
