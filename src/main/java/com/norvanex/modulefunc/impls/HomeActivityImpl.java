/*
 * Declares the methods, on top of GestureLayoutImpl, that a host screen offers other code, which
 * reaches them by casting its Context to this type, as SafeUtil does for page saving and
 * user-agent setup.
 */
package com.norvanex.modulefunc.impls;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.example.moduledatabase.sql.model.JSFromNetBean;
import com.norvanex.modulebase.events.UpdateInputEvent;
import com.norvanex.modulebase.impls.GestureLayoutImpl;
import com.norvanex.modulebase.sniffer.models.DetectedVideoInfo;

import java.util.ArrayList;
import java.util.Map;

public interface HomeActivityImpl extends GestureLayoutImpl {
    ArrayList<UpdateInputEvent> getAllVideoMode();
    ArrayList<UpdateInputEvent> getMNotifyHasVideos();
    void startDownload(String url, String userAgent, String downloadName, String message, long length, String fileName, String downloadPath,
                       boolean isBase64);
    void setInWaitting();
    /**
     * SafeUtil's save-page action calls this instead of saving a web archive itself when the
     * current web view reports the Gecko core type.
     */
    void installSingleFile();
    /**
     * SafeUtil's user-agent row calls this only after an instanceof check on its Context, then
     * dismisses the dialog.
     */
    void installUserAgent();
    void deeplyCloseVideo();
    void initVideoButtom(int pos);
    ViewPager getFrameLayout();
    void startHistoryUpdaterRunnable(String title, String url, String picurl);
    void sniffer(String request, boolean isJs, Map<String, String> headers, DetectedVideoInfo.OriginType originType, Object yjWebViewImpls);
    void goPlayer(String url, int size);
    void addJScodeList(JSFromNetBean jsFromNetBean);
    void LongPress(int x, int y);
    String getYsMsg();
    void runOnUiThread(Runnable runnable);
    View getPadHeadMutiView();
    void buildPlugMenu(View v);
    void setDownloadView(Object o);
    void SniffVideoView(boolean b,boolean isHome);
    }
