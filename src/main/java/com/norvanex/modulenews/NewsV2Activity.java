/*
 * Shows a news screen built from a NewV2View placed in the layout's rl container. The view is fed
 * a list from NetRequestUtil.getNewsV2, merged with a copy stored under NEWV2LOCALCACHEv2. On
 * first use, a non-cancelable agree/deny dialog either stores the NEWSXIEYI flag or finishes the
 * activity. When the view asks to save its list, the activity stores it, destroys the view and
 * rebuilds everything through initView, which fetches and merges again.
 */
package com.norvanex.modulenews;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.example.moduledatabase.sp.UserPreference;
import com.example.modulewebExposed.FullScreenAcitivity;
import com.example.modulewebExposed.views.NewV2View;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.OsUtil;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.beans.NewsV2Bean;
import com.norvanex.modulefunc.utils.NetRequestUtil;

import java.util.ArrayList;

public class NewsV2Activity extends FullScreenAcitivity {

    NewV2View newV2View;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // The theme must be set before super.onCreate and setContentView so the inflated views
            // use it. It changes only when the OsUtil check passes, the API level is 33 or higher
            // and app night mode is on; any exception is printed and the default theme stays.
            if (OsUtil.checkIsGoogleYjOrKito(this) && Build.VERSION.SDK_INT >= 33 && BaseApplication.getAppContext().isNightMode()) {
                setTheme(R.style.AppThemeNight);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newsv2);

        boolean read = UserPreference.read("NEWSXIEYI", false);

        // The dialog shows asynchronously, so initView below still runs and content loads behind
        // it. setCancelable(false) leaves the two buttons as the only way out.
        if (!read) {
            MessageDialog.show(this, R.string.tip, R.string.riyao_xieyi, R.string.agree_this, R.string.deny)
                    .setOnOkButtonClickListener(new OnDialogButtonClickListener() {

                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            UserPreference.save("NEWSXIEYI", true);
                            return false;
                        }
                    })
                    .setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            finish();
                            return false;
                        }
                    }).setCancelable(false);
        }
        initView();
    }

    @Override
    public void onBackPressed() {
        // Back goes first to the view's own goBack. If that does not consume it, the current web
        // page goes back when it can, and only after that does the activity handle back normally.
        if (!newV2View.goBack()) {
            if (newV2View.canCurrentWebGoBack()) {
                newV2View.goMainWebBack();
            } else
                super.onBackPressed();
        }

    }

    private void initView() {
        ViewGroup rl = findViewById(R.id.rl);
        // saveCache destroys the view and clears the field before initView assigns a new one, and
        // that initView call also starts a new network request.
        newV2View = new NewV2View(rl, NewsV2Activity.this, new NewV2View.CallBack() {
            @Override
            public void saveCache(ArrayList<NewsV2Bean> cacheHashSet) {
                UserPreference.save("NEWV2LOCALCACHEv2", AppAllUseUtil.getInstance().getGson().toJson(cacheHashSet));
                if (newV2View != null) {
                    newV2View.detory();
                    newV2View = null;
                }
                initView();
            }

            @Override
            public void selectOne(int pos) {
                newV2View.selectOne(pos);
            }

            @Override
            public void onProgress(int pro) {

            }

            @Override
            public void onSettle() {

            }
        });
        NetRequestUtil.getInstance().getNewsV2(new NetRequestUtil.RequestCallBack() {
            @Override
            public void onSucRequestFinish(Object obj) {
                // cache starts as the stored list. If nothing is stored, or Gson throws or returns
                // null, the server list itself is used, and then both names refer to the same
                // list.
                ArrayList<NewsV2Bean> objects = (ArrayList) obj;
                ArrayList<NewsV2Bean> real = objects;
                ArrayList<NewsV2Bean> cache = null;

                String s = UserPreference.read("NEWV2LOCALCACHEv2", "");

                if (!TextUtils.isEmpty(s)) {
                    try {
                        cache = AppAllUseUtil.getInstance().getGson().fromJson(s, new TypeToken<ArrayList<NewsV2Bean>>() {
                        }.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (cache == null) {
                        cache = objects;
                    }
                } else {
                    cache = objects;
                }
                // refresh cached entries with the server's title, icon and url
                for (NewsV2Bean bean : real) {
                    // A match flags the server bean. Stored entries missing from the server stay
                    // as they are, and server entries with no stored match are not added to cache.
                    int netId = bean.getNetId();
                    for (NewsV2Bean subitem : cache) {
                        if (subitem.getNetId() == netId) {
                            subitem.setTitle(bean.getTitle());
                            subitem.setIcon(bean.getIcon());
                            subitem.setUrl(bean.getUrl());
                            bean.setLocalHave(true);
                            break;
                        }
                    }
                }
                // Clears the flag on every stored bean. When cache is the server list itself, the
                // flags just set above are kept, since they are the same objects.
                if (cache != objects) {
                    for (NewsV2Bean subitem : cache) {
                        subitem.setLocalHave(false);
                    }
                }
                // Only the first bean with netId 0 is removed. Breaking right after remove avoids
                // the ConcurrentModificationException the for-each iterator would throw on its
                // next step.
                for (NewsV2Bean subitem : cache) {
                    if (subitem.getNetId() == 0) {
                        cache.remove(subitem);
                        break;
                    }
                }
                // A separate variable is needed because cache is reassigned and so cannot be
                // captured by the Runnable.
                ArrayList<NewsV2Bean> finalCache = cache;
                UserPreference.save("NEWV2LOCALCACHEv2", AppAllUseUtil.getInstance().getGson().toJson(finalCache));
                // The view is updated on the UI thread whatever thread delivers the callback.
                // newV2View is read when the Runnable runs, so a view rebuilt in the meantime gets
                // the data.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        newV2View.setDataSource(finalCache, objects);
                    }
                });

            }

            @Override
            public void onFaiRequestFinish() {

            }
        });
    }


    @Override
    protected void onResume() {
        // Resume and pause are passed on only when a view exists, since the field can briefly be
        // null during a rebuild.
        if (newV2View != null)
            newV2View.resume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (newV2View != null)
            newV2View.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (newV2View != null) {
            newV2View.detory();
        }
        super.onDestroy();
    }
}
