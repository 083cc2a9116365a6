/*
 * Shows a video list screen with the same NewV2View setup as the news screen, forced into night
 * styling with its bar hidden. Its list comes from NetRequestUtil.getXsps, merged with a list
 * stored under DSPV2LOCALCACHE. First use shows a non-cancelable agree/deny dialog keyed by
 * VIDEOXIEYI. The merge copies title, icon and url from server items onto stored items with the
 * same netId, then saves the result before handing both lists to the view.
 */
package com.norvanex.modulenews;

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
import com.norvanex.modulefunc.beans.NewsV2Bean;
import com.norvanex.modulefunc.utils.NetRequestUtil;

import java.util.ArrayList;

public class XspV2Activity extends FullScreenAcitivity {

    NewV2View newV2View;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newsv2);
        setImmersiveStatusBar(false, getResources().getColor(com.norvanex.modulebase.R.color.nightgray));
        boolean read = UserPreference.read("VIDEOXIEYI", false);

        // The dialog runs alongside initView. Declining finishes the activity, and agreeing stores
        // the flag so later launches skip the dialog.
        if (!read) {
            MessageDialog.show(this, R.string.tip, R.string.dsp_xy, R.string.agree_this, R.string.deny)
                    .setOnOkButtonClickListener(new OnDialogButtonClickListener() {

                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            UserPreference.save("VIDEOXIEYI", true);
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
        // Unlike the news screen, back only checks the view's goBack before the default handling.
        if (!newV2View.goBack())
            super.onBackPressed();
    }

    private void initView() {
        ViewGroup rl = findViewById(R.id.rl);
        // saveCache rebuilds the view and the request as on the news screen, and it writes
        // DSPV2LOCALCACHE, which the merge below reads and writes.
        newV2View = new NewV2View(rl, XspV2Activity.this, new NewV2View.CallBack() {
            @Override
            public void saveCache(ArrayList<NewsV2Bean> cacheHashSet) {
                UserPreference.save("DSPV2LOCALCACHE", AppAllUseUtil.getInstance().getGson().toJson(cacheHashSet));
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
        // Night styling and bar hiding are applied right after the view is built and before the
        // request starts.
        newV2View.setForceNight(true);
        newV2View.setBarHide();
        NetRequestUtil.getInstance().getXsps(new NetRequestUtil.RequestCallBack() {
            @Override
            public void onSucRequestFinish(Object obj) {
                ArrayList<NewsV2Bean> objects = (ArrayList) obj;
                ArrayList<NewsV2Bean> real = objects;
                ArrayList<NewsV2Bean> cache ;

                String s = UserPreference.read("DSPV2LOCALCACHE","");
                if (!TextUtils.isEmpty(s)) {
                    // The stored JSON is parsed with no catch, so a parse failure propagates out
                    // of the callback. An empty stored value falls back to a copy of the server list.
                    cache = AppAllUseUtil.getInstance().getGson().fromJson(s, new TypeToken<ArrayList<NewsV2Bean>>() {
                    }.getType());

                } else {
                    cache = AppAllUseUtil.getInstance().getGson().fromJson(AppAllUseUtil.getInstance().getGson().toJson(objects), new TypeToken<ArrayList<NewsV2Bean>>() {
                    }.getType());
                }
                // refresh cached entries with the server's title, icon and url
                for (NewsV2Bean bean : real) {
                    // Matching is by netId: a match copies server fields onto the stored bean and
                    // flags the server bean. Unlike the news screen, no netId-0 bean is removed
                    // here.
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
                // Clears the flags on stored beans. The server beans are separate objects, so
                // the flags set just above are kept.
                for (NewsV2Bean subitem : cache) {
                    subitem.setLocalHave(false);
                }
                // The merged list is saved before the UI update, so the next load starts from it.
                UserPreference.save("DSPV2LOCALCACHE", AppAllUseUtil.getInstance().getGson().toJson(cache));
                ArrayList<NewsV2Bean> list = cache;
                // setDataSource runs on the UI thread with the merged list and the raw server
                // list. list is the copy of cache that the Runnable can capture.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        newV2View.setDataSource(list, objects);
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
        // Only onResume and onDestroy are passed on here, each guarded against a null view.
        if (newV2View != null)
            newV2View.resume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (newV2View != null) {
            newV2View.detory();
        }
        super.onDestroy();
    }
}
