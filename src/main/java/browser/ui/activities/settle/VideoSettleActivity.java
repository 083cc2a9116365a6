/*
 * Shows the top-level video settings list: full-screen mode, background playback, an optional
 * YouTube switch, and two buttons that open VideoExoSettleActivity and VideoHelpSettleActivity.
 * Rows are built on a GeekThreadPools worker and copied into the shared mDetails list on the UI
 * thread, where setAdapter runs and a new click listener is installed. Each click acts on the
 * row's pos id and then calls initData so the rows show the stored values again.
 */
package browser.ui.activities.settle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;

import browser.ui.activities.settle.base.SimpleListActivity;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreference;
import com.geek.thread.GeekThreadPools;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.v3.BottomMenu;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.OsUtil;
import com.norvanex.modulemain.R;

import java.util.ArrayList;

public class VideoSettleActivity extends SimpleListActivity {
    /**
     * Labels for the full-screen mode row; initData uses the stored USERNERSIONv2 value directly
     * as an index into this array.
     */
    int[] videochoose = {R.string.video_fullmode_0, R.string.video_fullmode_1, R.string.video_fullmode_2};
    int[] dlna = {R.string.choise_to, R.string.touping1, R.string.touping3, R.string.touping2};
    int[] playermode = {R.string.playmode_auto_float, R.string.playmode_auto_list, R.string.playmode_auto_hand};
    final String[] videoItems = {"x1.25", "x1.5", "x1.75", "x2.0", "x3.0", "x4.0"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSh_top.setTitle(R.string.video_player);
    }

    @Override
    protected void initData() {

        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                // Rows are collected here and copied into mDetails on the UI thread.
                final ArrayList<SettleActivityBean> details = new ArrayList<>();

                if (OsUtil.checkIsRainsee(mContext)) {
                    dlna = new int[]{R.string.choise_to, R.string.touping1, R.string.touping3};
                }

                UserPreference.read(UserPreference.UP_DLNA, -1);

                details.add(new SettleActivityBean(-1, getString(R.string.video_player), SettleAdapter.Type.MAINTITLE, null));
                // The summary is videochoose at the stored index, so that index must be within
                // 0..2.
                details.add(new SettleActivityBean(125, getString(R.string.page_normal), SettleAdapter.Type.SELECT, getString(videochoose[UserPreference.read("USERNERSIONv2", 0)])));
                boolean playback = UserPreference.read("VIDEOPLATBACKGROUD", true);
                // Switch value is "0" when background playback is on, which is the default, and
                // "1" when it is off.
                details.add(new SettleActivityBean(384, mContext.getString(com.norvanex.modulefunc.R.string.play_background), SettleAdapter.Type.SWITCH, playback ? "0" : "1"));
                // The YouTube row exists only when custom.OsUtil.checkIsGecko() is true; its
                // switch value is the raw stored int as text, so an unset key gives "-1".
                if (custom.OsUtil.checkIsGecko()) {
                    int USERPREFERENCE_YOUTUBE = BaseMmkv.read("USERPREFERENCE_YOUTUBEv2", -1);
                    SettleActivityBean settleActivityBean = new SettleActivityBean(463, getString(R.string.ytb_2), SettleAdapter.Type.SWITCH, USERPREFERENCE_YOUTUBE + "");
                    settleActivityBean.setSmallIntro(R.string.ytb_1);
                    details.add(settleActivityBean);
                }
                // Section divider between the basic rows and the two button rows.
                details.add(new SettleActivityBean(-1, getString(R.string.video_imprve), SettleAdapter.Type.SBLIT, null));
                // Button rows carry an empty value and only open another screen when clicked.
                SettleActivityBean videoMode = new SettleActivityBean(448, getString(R.string.movie_mode_0), SettleAdapter.Type.BUTTOM, "");
                videoMode.setSmallIntro(R.string.tui_video_into);
                details.add(videoMode);
                SettleActivityBean videoHelpMode = new SettleActivityBean(449, getString(R.string.media_helper), SettleAdapter.Type.BUTTOM, "");
                videoHelpMode.setSmallIntro(R.string.media_help_top2);
                details.add(videoHelpMode);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mDetails == null)
                            mDetails = new ArrayList<>();
                        else
                            mDetails.clear();
                        mDetails.addAll(details);
                        setAdapter();
                        mLv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Skips a click whose position no longer exists after a rebuild
                                // shrank the list.
                                if (mDetails == null || mDetails.size() <= position) return;
                                SettleActivityBean bean = (SettleActivityBean) mDetails.get(position);
                                int pos = bean.getPos();
                                switch (pos) {
                                    case 449:
                                        // Opens the media helper screen; initData below still
                                        // rebuilds this list behind it.
                                        startActivity(new Intent(mContext, VideoHelpSettleActivity.class));
                                        break;
                                    case 448:
                                        startActivity(new Intent(mContext, VideoExoSettleActivity.class));
                                        break;
                                    case 463:
                                        // Maps 0 to 1 and any other value, including the unset -1,
                                        // to 0, then restarts the app through restartApp.
                                        int read = BaseMmkv.read("USERPREFERENCE_YOUTUBEv2", -1);
                                        BaseMmkv.save("USERPREFERENCE_YOUTUBEv2", read == 0 ? 1 : 0);
                                        restartApp();
                                        break;
                                    case 125:
                                        videofull_settle();
                                        break;
                                    case 384:
                                        boolean read0 = UserPreference.read("VIDEOPLATBACKGROUD", true);
                                        UserPreference.save("VIDEOPLATBACKGROUD", !read0);
                                        break;
                                }
                                // Rebuilds after every click; the 125 case rebuilds again from its
                                // menu callback after a pick.
                                initData();
                            }
                        });
                    }
                });

            }
        });

    }


    /**
     * Opens a BottomMenu of the three mode labels with the stored index as the current one; the
     * tapped index is saved as it is and the list is rebuilt.
     */
    private void videofull_settle() {
        int index = UserPreference.read("USERNERSIONv2", 0);
        String[] p = MyUtils.chooseStringFormat(videochoose, index);
        BottomMenu.show((AppCompatActivity) mContext, p, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                UserPreference.save("USERNERSIONv2", index);
                initData();
            }
        }).setTitle(getString(R.string.page_normal));
    }

}
