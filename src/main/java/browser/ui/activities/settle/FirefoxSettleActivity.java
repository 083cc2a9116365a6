/*
 * Builds the header of a settings list for a linked-account sync service, then fills the list
 * below it with no rows. onCreate inflates the header and picks each of its two buttons' actions
 * from stored state: whether FireFoxAccountHelper reports login data, and the "HULIANSERVICE"
 * preference. The first button sends the user home and posts a sticky HomeActivityEvent for the
 * home screen to act on. initData empties mDetails on a pool thread, then sets the adapter on the
 * UI thread.
 */
package browser.ui.activities.settle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import browser.ui.activities.settle.base.SimpleListActivity;

import com.example.moduledatabase.sp.UserPreference;
import com.geek.thread.GeekThreadPools;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.ClipeBoardUtil;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulemain.R;

import custom.FireFoxAccountHelper;
import custom.OsUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class FirefoxSettleActivity extends SimpleListActivity {
    String status = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSh_top.setTitle(getString(R.string.hulian_service));
        View view = getLayoutInflater().inflate(R.layout.layout_muti_empty, null);
        view.findViewById(R.id.tv_intro).setVisibility(View.GONE);
        TextView tv_login = view.findViewById(com.norvanex.modulefunc.R.id.tv_login);
        // With login data the button is relabelled to go to settings; without it the button keeps
        // its layout text and asks the home screen for the login flow instead.
        boolean isHaveLoginData = FireFoxAccountHelper.isHaveLoginData();
        if (isHaveLoginData) {
            tv_login.setText(R.string.dialog_go_setting);
            tv_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtil.goHome(mContext, "");
                    // The event is posted sticky so it is still delivered if the home activity
                    // registers on EventBus after goHome has started it.
                    EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SHOWFIREFOXSETTLE));
                }
            });
        } else {
            tv_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtil.goHome(mContext, "");
                    EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SHOWFIREFOXLOGIN));
                }
            });
        }

        TextView tv_login_yujian = view.findViewById(com.norvanex.modulefunc.R.id.tv_login_yujian);
        // "HULIANSERVICE" defaults to false, so on first use the second button copies text to the
        // clipboard instead of opening YunSettleActivity.
        boolean huanlianOpen = UserPreference.read("HULIANSERVICE", false);
        if (huanlianOpen) {
            tv_login_yujian.setText(R.string.dialog_go_setting);
            tv_login_yujian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mContext, YunSettleActivity.class));
                }
            });
        } else {
            tv_login_yujian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fixed text is placed on the clipboard and a toast confirms the copy.
                    ClipeBoardUtil.setClipeBoardContent(mContext, "sync.example");
                    ToastUtil.showEventBus(mContext.getResources().getString(com.norvanex.modulefunc.R.string.hulian_copy));
                }
            });
        }

        // Outside the Gecko build the whole real_bg1 block is hidden.
        if (!OsUtil.checkIsGecko()) {
            view.findViewById(R.id.real_bg1).setVisibility(View.GONE);
        }


        mLv_main.addHeaderView(view);
    }

    @Override
    protected void initData() {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                // No rows are ever added here, so after this the list shows only the header.
                if (mDetails == null)
                    mDetails = new ArrayList<>();
                else
                    mDetails.clear();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setAdapter();
                        mLv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            }
                        });
                    }
                });
            }
        });

    }
}
