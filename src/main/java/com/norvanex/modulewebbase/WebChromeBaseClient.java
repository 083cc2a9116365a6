/*
 * Handles the prompts that web pages raise: media-capture and location permission requests,
 * JavaScript alert, confirm and prompt dialogs, and file choosers. It also forwards page events
 * such as title, progress, full-screen views, page finished and new windows to the hosting
 * activity. Most handlers cast the activity passed to the constructor to HomeActivityImpl, and
 * dialogs cast it to AppCompatActivity, so that activity must be both. Per-host decisions are read
 * and written through PowerProviderWrapper; a stored deny, and for media and location also a
 * stored allow, settles a request with no dialog. "Remember" and "always" choices write a record
 * with 1 beside deny and 0 beside allow. The isAlert flag is the only state that changes, and it
 * keeps onJsConfirm from stacking dialogs.
 */
package com.norvanex.modulewebbase;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.moduledatabase.sp.UserPreference;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.Notification;
import com.norvanex.modulebase.events.PowerBean;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.sqls.PowerProviderWrapper;
import com.norvanex.modulewebbase.custom.CustWebViewChromeClient;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;
import com.norvanex.modulewebbase.impls.JsPromptResult;
import com.norvanex.modulewebbase.impls.JsResult;
import com.norvanex.modulewebbase.impls.PermissionCallBack;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;

import java.util.ArrayList;

public class WebChromeBaseClient {
    /**
     * Host activity for every callback. The handlers cast it to HomeActivityImpl for page events
     * and to AppCompatActivity for dialogs, so a plain Activity fails with a ClassCastException.
     */
    private Activity mMainActivity;
    /**
     * True while a confirm dialog or clipboard menu from onJsConfirm is showing. It is set just
     * before the dialog is shown and cleared in its dismiss listener. Confirms that arrive in the
     * meantime are cancelled at once.
     */
    private boolean isAlert;
    String lasturl = "";


    public WebChromeBaseClient(Activity homeActivity) {
        mMainActivity = homeActivity;
    }


    /**
     * Builds a message from the requested resources and asks Android for any missing camera or
     * microphone runtime permission. It then settles the request from the host's stored status or,
     * failing that, with a dialog that has a remember checkbox. All of this runs inside
     * runOnUiThread because it creates views and dialogs.
     */
    public void onPermissionRequest(final YjWebViewImpls yjWebView, final PermissionRequest request) {
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String tip = "";
                boolean audio = false;
                boolean video = false;
                int num = 0;
                // Example: resources [VIDEO_CAPTURE, AUDIO_CAPTURE] give tip = camera text + audio
                // text, with video and audio both true. Any other resource string is appended as
                // it is, followed by a newline.
                for (String r : request.getResources()) {
                    if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(r)) {
                        tip += mMainActivity.getResources().getString(R.string.agree_cameta);
                        num++;
                        video = true;
                    } else if (PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(r)) {
                        num++;
                        tip += mMainActivity.getResources().getString(R.string.agree_audio);
                        audio = true;
                    } else {
                        tip = tip + r + "\n";
                    }
                }
                // Only permissions the app does not yet hold are collected, so the runtime request
                // is skipped when both are granted or when neither resource was asked for.
                ArrayList<String> mcartPermissions = new ArrayList<>();
                if (audio && ContextCompat.checkSelfPermission(mMainActivity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    mcartPermissions.add(Manifest.permission.RECORD_AUDIO);
                }
                if (video && ContextCompat.checkSelfPermission(mMainActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    mcartPermissions.add(Manifest.permission.CAMERA);
                }
                if (mcartPermissions.size() > 0) {
                    String[] permissions = new String[mcartPermissions.size()];
                    // 897878 is the request code handed to the activity's permission result.
                    // requestPermissions is asynchronous, so the code below runs without waiting
                    // for the system dialog's answer.
                    ActivityCompat.requestPermissions(mMainActivity, mcartPermissions.toArray(permissions), 897878);
                }

                // The trailing tip is added only when some resource text was collected, so an
                // empty resource list leaves the message empty.
                if (!TextUtils.isEmpty(tip)) {
                    tip = tip + mMainActivity.getString(R.string.webrtc_tip);
                }
                try {
                    if (yjWebView != null) {
                        // The stored decision is keyed by the host of the web view's current URL.
                        String fulldomain = yjWebView.getUrl();
                        String domain = UrlUtils.getHost(fulldomain);
                        if (!TextUtils.isEmpty(domain)) {
                            // A stored deny rejects the request and shows a toast, and a stored
                            // allow grants every requested resource. Any other status, an empty
                            // host, a null web view or an exception falls through to the dialog.
                            PowerBean.Status status = PowerProviderWrapper.getAudioStatus(domain);
                            if (status == PowerBean.Status.deny) {
                                request.deny();
                                mMainActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showShortToast(mMainActivity, mMainActivity.getString(R.string.power_quit_msg));
                                    }
                                });
                                return;
                            } else if (status == PowerBean.Status.allow) {
                                request.grant(request.getResources());
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                }
                // The checkbox becomes the dialog's custom view. In night mode its text is set to
                // white and centred.
                CheckBox checkBox = new CheckBox(mMainActivity);
                checkBox.setText(R.string.remember_thia_decide);
                if (BaseApplication.getAppContext().isNightMode()) {
                    checkBox.setTextColor(Color.WHITE);
                    checkBox.setGravity(Gravity.CENTER);
                }
                MessageDialog.build((AppCompatActivity) mMainActivity)
                        .setTitle(mMainActivity.getResources().getString(R.string.webrtc))
                        .setMessage(tip)
                        .setOkButton(mMainActivity.getResources().getString(R.string.yunxu))
                        .setCancelButton(mMainActivity.getResources().getString(R.string.deny))
                        .setCustomView(checkBox)
                        .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                // Grants every resource the page asked for. With the box ticked,
                                // the host is saved under MMKV_AUDIO with 0. A null web view or an
                                // unparsable URL is swallowed by the catch, so the grant still
                                // stands.
                                request.grant(request.getResources());
                                try {
                                    if (checkBox != null && checkBox.isChecked()) {
                                        String webtitle = yjWebView.getTitle();
                                        String fulldomain = yjWebView.getUrl();
                                        PowerProviderWrapper.add(Uri.parse(fulldomain).getHost(), webtitle, "MMKV_AUDIO", 0);
                                    }
                                } catch (Exception e) {
                                }
                                return false;
                            }
                        })
                        .setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                // Mirror of the allow button: it denies the request and, with the
                                // box ticked, stores MMKV_AUDIO with 1.
                                request.deny();
                                try {
                                    if (checkBox != null && checkBox.isChecked()) {
                                        String webtitle = yjWebView.getTitle();
                                        String fulldomain = yjWebView.getUrl();
                                        PowerProviderWrapper.add(Uri.parse(fulldomain).getHost(), webtitle, "MMKV_AUDIO", 1);
                                    }
                                } catch (Exception e) {
                                }
                                return false;
                            }
                        }).show();
            }
        });
    }

    /**
     * Handles a JavaScript confirm. A fixed message marks clipboard requests, which get a
     * four-item menu. Other confirms get a three-button dialog, unless the host's alert status is
     * deny or the message holds any of four filtered phrases; then result is cancelled at once.
     * Always returns true, because every path either settles result or leaves it to a listener.
     */
    public boolean onJsConfirm(final YjWebViewImpls yjWebView, String url, String message, final JsResult result) {
        final String host = UrlUtils.getHost(url);
        // TextUtils.isEmpty also treats null as empty, so the contains checks below never receive
        // a null message.
        if (TextUtils.isEmpty(message)) {
            message = "webPrompt";
        }
        boolean iscopy = false;
        if (message.contains("该网页正在请求您的剪贴板 This page is requesting your clipboard")) {
            iscopy = true;
            // While the COPYBOARD preference is off, which is its default, clipboard access is
            // confirmed without asking and without touching isAlert.
            boolean COPYBOARD = UserPreference.read("COPYBOARD", false);
            if (!COPYBOARD) {
                result.confirm();
                return true;
            }
        }

        // One dialog at a time: while one is open, any further confirm, clipboard or not, is
        // cancelled.
        if (isAlert) {
            result.cancel();
            return true;
        }
        if (iscopy) {
            isAlert = true;
            // Menu items by index: 0 confirms once, 1 cancels once, 2 confirms and stores the host
            // under COPY with 0, and 3 cancels and stores COPY with 1.
            BottomMenu.show((AppCompatActivity) mMainActivity, new String[]{mMainActivity.getResources().getString(R.string.js_tp3), mMainActivity.getResources().getString(R.string.js_tp4), mMainActivity.getResources().getString(R.string.foreveragree), mMainActivity.getResources().getString(R.string.js_tp5)}, new OnMenuItemClickListener() {
                @Override
                public void onClick(String text, int index) {
                    if (index == 0) {
                        result.confirm();
                    } else if (index == 1) {
                        result.cancel();
                    } else if (index == 2) {
                        result.confirm();
                        PowerProviderWrapper.add(host, yjWebView.getTitle(), "COPY", 0);
                    } else if (index == 3) {
                        result.cancel();
                        PowerProviderWrapper.add(host, yjWebView.getTitle(), "COPY", 1);
                    }
                }
            }).setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Cancels result and clears isAlert so that the next confirm can show a menu
                    // or dialog again.
                    try {
                        result.cancel();
                        isAlert = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // A dialog is shown only when the host is not stored as deny and the message contains
            // none of the four filtered phrases.
            if (PowerProviderWrapper.getAlertStatus(host) != PowerBean.Status.deny && !message.contains("攻击") && !message.contains("版本过低") && !message.contains("崩溃") && !message.contains("浏览器")) {
                isAlert = true;
                // Ok confirms and cancel cancels. The third button (always deny) stores the host
                // under ALERT with 1 and then cancels. The dialog is set not cancelable, and its
                // buttons are stacked vertically.
                MessageDialog.show((AppCompatActivity) mMainActivity, mMainActivity.getResources().getString(R.string.tp_10), message, mMainActivity.getResources().getString(R.string.yunxu), mMainActivity.getResources().getString(R.string.deny), mMainActivity.getResources().getString(R.string.denyalways))
                        .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                result.confirm();
                                return false;
                            }
                        }).setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                result.cancel();
                                return false;
                            }
                        }).setCancelable(false)
                        .setOtherButton(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                PowerProviderWrapper.add(host, yjWebView.getTitle(), "ALERT", 1);
                                result.cancel();
                                return false;
                            }
                        }).setOnDismissListener(new OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                // Clearing isAlert here rather than in each button frees the guard
                                // however the dialog closes.
                                result.cancel();
                                isAlert = false;
                            }
                        })
                        .setButtonOrientation(LinearLayout.VERTICAL);

            } else {
                // Blocked hosts and filtered messages are cancelled silently, without setting
                // isAlert.
                result.cancel();
            }
        }

        return true;
    }

    /**
     * Shows a JavaScript alert as a long-lasting notification instead of a modal dialog. It uses
     * the same host-status check and four-phrase filter as onJsConfirm, and blocked alerts are
     * cancelled at once. It does not check or set isAlert, so several notifications can be raised
     * together. Always returns true.
     */
    public boolean onJsAlert(final YjWebViewImpls view, String url, String message, final JsResult result) {
        final String host = UrlUtils.getHost(url);

        if (PowerProviderWrapper.getAlertStatus(host) != PowerBean.Status.deny && !message.contains("攻击") && !message.contains("版本过低") && !message.contains("崩溃") && !message.contains("浏览器")) {
            Notification.show(mMainActivity, mMainActivity.getString(R.string.tp_10), message, R.mipmap.bar_newpage_gray).setDurationTime(Notification.DURATION_TIME.LONG)
                    .setCustomView(R.layout.layout_custom_notification_button, new Notification.OnBindView() {
                        @Override
                        public void onBind(final Notification notification, View v) {
                            TextView btn_reply = v.findViewById(R.id.btn_reply);
                            TextView dismiss = v.findViewById(R.id.dismiss);
                            TextView tv_neverShow = v.findViewById(R.id.neverShow);
                            btn_reply.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    notification.dismiss();
                                    result.confirm();
                                }
                            });
                            tv_neverShow.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PowerProviderWrapper.add(host, view.getTitle(), "ALERT", 1);
                                    notification.dismiss();
                                    result.cancel();
                                }
                            });
                            dismiss.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    notification.dismiss();
                                    result.cancel();
                                }
                            });
                        }
                    }).setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Cancels result whenever the notification closes, including when none
                            // of its buttons was pressed.
                            result.cancel();
                        }
                    });
        } else {
            result.cancel();
        }
        return true;
    }

    /**
     * Synchronized on this client, so title updates from several web views run one at a time. On a
     * pad the multi-tab top view is updated for any view. On a phone the bottom text changes only
     * when view is the current tab. Errors in that UI step are printed, and the title is still
     * stored on the view and the history updater still started.
     */
    public synchronized void onReceivedTitle(YjWebViewImpls view, String title) {
        try {
            if (BaseApplication.getAppContext().isPad()) {
                ((HomeActivityImpl) mMainActivity).updateTopViewMuti(view, title);

            } else {
                if (((HomeActivityImpl) mMainActivity).getCurrentWebView() == view)
                    ((HomeActivityImpl) mMainActivity).setSmallBottomText(title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        view.setTitle(title);
        ((HomeActivityImpl) mMainActivity).startHistoryUpdaterRunnable(title, view.getUrl(), view.getOriginalUrl());
    }

    /**
     * Stores uploadMsgs on the activity first, then chooses a flow from the accept types. This
     * method itself only ever answers uploadMsgs with null: when no picker opens or an exception
     * is thrown. Always returns true.
     */
    public boolean onShowFileChooser(YjWebViewImpls webView, ValueCallback<Uri[]> uploadMsgs, WebChromeClient.FileChooserParams fileChooserParams) {

        try {
            ((HomeActivityImpl) mMainActivity).setUploadMessages(uploadMsgs);
            boolean isImg = false;
            if (fileChooserParams != null) {
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                if (acceptTypes != null) {
                    for (String s : acceptTypes) {
                        if (s.contains("image")) {
                            isImg = true;
                            break;
                        }
                    }
                }
            }

            if (isImg) {
                uploadImg(mMainActivity, uploadMsgs);
            } else {
                boolean b = FileUtil.selectAllFile(mMainActivity);
                // When no picker could be opened, the page gets null at once, so its chooser
                // request is answered.
                if (!b) {
                    uploadMsgs.onReceiveValue(null);
                }
            }
        } catch (Exception e) {
            // Any failure, including the HomeActivityImpl cast, also answers with null.
            uploadMsgs.onReceiveValue(null);
            e.printStackTrace();
        }

        return true;
    }


    /**
     * Offers a photo picker (index 0) or the all-files picker (any other index). Here only the
     * cancel button answers uploadMsgs, with null. A picker that opens does not answer it in this
     * method.
     */
    private void uploadImg(Activity activity, ValueCallback<Uri[]> uploadMsgs) {
        String[] strings = new String[]{activity.getString(R.string.use_method_0), activity.getString(R.string.use_method_1)};
        BottomMenu.show((AppCompatActivity) activity, activity.getString(R.string.tip), strings, new OnMenuItemClickListener() {
                    @Override
                    public void onClick(String text, int index) {
                        boolean canBeShare = false;
                        if (index == 0) {
                            canBeShare = FileUtil.selectByPhoto(activity);
                        } else {
                            canBeShare = FileUtil.selectAllFile(activity);
                        }
                        // no picker could be opened: offer the choice again
                        if (!canBeShare) {
                            uploadImg(activity, uploadMsgs);
                        }

                    }
                })
                .setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        uploadMsgs.onReceiveValue(null);
                        return false;
                    }
                })
                .setCancelable(false);
    }


    /**
     * Settles a geolocation request from the stored status of the origin's host, or else asks with
     * a four-item menu. If the host cannot be parsed, the raw origin is used as the key. The
     * callback always receives the full origin, and its third argument is true only for the two
     * choices that also store the decision.
     */
    public void onGeolocationPermissionsShowPrompt(final YjWebViewImpls yjWebView, String origin, PermissionCallBack callback) {
        String host = origin;
        try {
            host = UrlUtils.getHost(origin);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String[] stringItems = {mMainActivity.getString(R.string.pos_tip1),
                mMainActivity.getString(R.string.pos_tip2),
                mMainActivity.getString(R.string.pos_tip3),
                mMainActivity.getString(R.string.pos_tip4)};
        String finalHost = host;
        // A stored allow passes true and false and calls MyUtils.allGeo, just as the one-time
        // allow menu item does.
        if (PowerProviderWrapper.getGeoStatus(finalHost) == PowerBean.Status.deny) {
            callback.invoke(origin, false, false);
        } else if (PowerProviderWrapper.getGeoStatus(finalHost) == PowerBean.Status.allow) {
            callback.invoke(origin, true, false);
            MyUtils.allGeo(mMainActivity);
        } else {
            BottomMenu.show((AppCompatActivity) mMainActivity, stringItems
                    , new OnMenuItemClickListener() {
                        @Override
                        public void onClick(String text, int index) {
                            // Index 0 allows once and 1 denies once. Index 2 allows with a true
                            // third argument and stores TWO with 0. Index 3 denies with a true
                            // third argument and stores TWO with 1. The allowing choices also call
                            // MyUtils.allGeo.
                            switch (index) {
                                case 0:
                                    callback.invoke(origin, true, false);
                                    MyUtils.allGeo(mMainActivity);
                                    break;
                                case 1:
                                    callback.invoke(origin, false, false);
                                    break;
                                case 2:
                                    callback.invoke(origin, true, true);
                                    MyUtils.allGeo(mMainActivity);
                                    PowerProviderWrapper.add(finalHost, yjWebView.getTitle(), "TWO", 0);
                                    break;
                                case 3:
                                    callback.invoke(origin, false, true);
                                    PowerProviderWrapper.add(finalHost, yjWebView.getTitle(), "TWO", 1);
                                    break;

                            }
                        }
                    })
                    .setTitle(origin + mMainActivity.getString(R.string.getLocation));
        }
    }

    /**
     * The activity's progress bar is updated only when ingoback() and isStatus_indongjie() are
     * both false.
     */
    public void onProgressChanged(YjWebViewImpls webView, int progress) {
        if (webView != null) {
            if (!webView.ingoback() && !webView.isStatus_indongjie())
                ((HomeActivityImpl) mMainActivity).updateProgress(progress);
            // History is cleared once progress passes 60 while getShouldClearHis() is true: at 61
            // it is cleared, at exactly 60 it is not. It runs again on each later call while that
            // flag stays true.
            if (progress > 60 && webView.getShouldClearHis()) {
                webView.clearHistory();
            }
        }


    }

    public void onShowCustomView(View view, CustWebViewChromeClient.CustomViewCallback callback) {
        ((HomeActivityImpl) mMainActivity).showCustomView(view, callback);
    }

    /**
     * With nuRotate true, the four-argument activity method is called with an empty string and
     * false. Otherwise this behaves like the two-argument overload.
     */
    public void onShowCustomView(View view, CustWebViewChromeClient.CustomViewCallback callback, boolean nuRotate) {
        if (nuRotate) {
            ((HomeActivityImpl) mMainActivity).showCustomView(view, callback, "", false);
        } else {
            ((HomeActivityImpl) mMainActivity).showCustomView(view, callback);
        }
    }

    public void onHideCustomView() {
        ((HomeActivityImpl) mMainActivity).onHideCustomView();
    }

    /**
     * Forwards only the URL to the activity.
     */
    public void onPageFinished(YjWebViewImpls webView, String url) {
        ((HomeActivityImpl) mMainActivity).onPageFinished(url);
    }

    /**
     * The activity receives resultMsg passed through as an opaque object, and true is returned
     * whatever the activity does with it.
     */
    public boolean onCreateWindow(YjWebViewImpls view, boolean isDialog, boolean isUserGesture, Object resultMsg) {
        ((HomeActivityImpl) mMainActivity).onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        return true;
    }

    /**
     * Shows a text-input dialog prefilled with defaultValue, unless the host's alert status is
     * deny, which cancels at once. Unlike the alert and confirm handlers, it has no phrase filter.
     * Ok confirms with the typed text, cancel cancels, and the third button stores ALERT with 1
     * and cancels. The dialog is set not cancelable. Always returns true.
     */
    public boolean onJsPrompt(final YjWebViewImpls yjWebView, String url, String message, String defaultValue, final JsPromptResult result) {
        final String host = UrlUtils.getHost(url);

        if (PowerProviderWrapper.getAlertStatus(host) != PowerBean.Status.deny) {
            InputDialog.build((AppCompatActivity) mMainActivity)
                    .setTitle(R.string.tp_10)
                    .setMessage(message)
                    .setInputText(defaultValue)
                    .setHintText(R.string.please_input)
                    .setOkButton(R.string.sure, new OnInputDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {

                            result.confirm(inputStr);
                            return false;
                        }
                    })
                    .setCancelButton(R.string.cancel)
                    .setOnCancelButtonClickListener(new OnInputDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                            result.cancel();
                            return false;
                        }
                    }).setOtherButton(R.string.layout_custom_notification_button_text_2).setOnOtherButtonClickListener(new OnInputDialogButtonClickListener() {
                @Override
                public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                    PowerProviderWrapper.add(host, yjWebView.getTitle(), "ALERT", 1);
                    result.cancel();
                    return false;
                }
            })
                    .setCancelable(false)
                    .show();
        } else {
            result.cancel();
        }

        return true;
    }
}
