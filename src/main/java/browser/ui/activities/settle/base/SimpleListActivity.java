/*
 * Base settings screen that shows a header above a list, fades the header in as the list scrolls,
 * and lets subclasses supply the rows. onCreate sets the layout, wires the views and then calls
 * the initData hook. A subclass fills mDetails in initData and then calls setAdapter. The first
 * call creates the adapter and later calls refresh it with the current list. restartApp asks the
 * user whether to close the app now so that a changed setting takes effect.
 */
package browser.ui.activities.settle.base;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.views.SettingHeader;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.activitys.base.BaseBackActivity;
import com.norvanex.modulemain.R;

import java.util.ArrayList;

public class SimpleListActivity extends BaseBackActivity {
    public static String SELECTONE = "SELECTONE";
    protected SettingHeader mSh_top;
    protected ArrayList<SettleActivityBean> mDetails;

    SettleAdapter mMAdapter;

    /**
     * Read in initView during onCreate, so a subclass must set it to true before then, for example
     * in its field initializer, or the scroll listener is attached anyway; the listener also
     * rechecks it on each scroll.
     */
    public boolean titleAlwayShow = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initView();
        // initData runs after initView, so the list view already exists when a subclass calls
        // setAdapter from it.
        initData();
    }

    protected void initData() {

    }

    private void initView() {
        mSh_top = findViewById(R.id.sh_top);
        if (BaseApplication.getAppContext().isNightMode())
            mSh_top.changeToNight();
        mSh_top.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mLv_main = findViewById(R.id.lv_main);
        if (!titleAlwayShow) {
            mLv_main.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (!titleAlwayShow) {
                        int y = getScrollY();
                        // Header opacity follows the scroll offset linearly up to HEIGHTMAX: a y
                        // of half HEIGHTMAX gives 0.5, and any offset beyond HEIGHTMAX holds it at
                        // 1.
                        if (y <= HEIGHTMAX) {
                            float alpha = (float) y / HEIGHTMAX;
                            mSh_top.setProgress(alpha);
                        } else {
                            mSh_top.setProgress(1f);
                        }
                    }
                }
            });
        }
    }


    protected void setAdapter() {
        setAdapter(-1);
    }

    /**
     * checkOne only reaches the adapter when the adapter is first created; later calls ignore it
     * and just hand the current mDetails to the existing adapter.
     */
    protected void setAdapter(int checkOne) {
        if (mMAdapter == null) {
            mMAdapter = new SettleAdapter(mDetails, mContext, new SettleAdapter.SettleAdapterCtrol() {
                @Override
                public boolean isNight() {
                    // Night mode is read each time the adapter asks, not captured once at
                    // creation.
                    return BaseApplication.getAppContext().isNightMode();
                }
            }, checkOne);
            mLv_main.setAdapter(mMAdapter);
        } else {
            mMAdapter.notifyDataSetChanged(mDetails);
        }
    }


    protected void restartApp() {
        // The dialog is made non-cancelable, so the user has to choose between restarting now and
        // restarting later.
        MessageDialog.show((AppCompatActivity) mContext, mContext.getResources().getString(com.norvanex.moduleuser.R.string.tip), mContext.getResources().getString(R.string.change_success_app)
        ).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                moveTaskToBack(true);
                // The task goes to the background first, and the application quits 500 ms later on
                // the application handler.
                BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BaseApplication.getAppContext().quit();
                    }
                }, 500);
                return false;
            }
        }).setOtherButton(getString(R.string.reload_later)).setOnOtherButtonClickListener(new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                baseDialog.doDismiss();
                return false;
            }
        }).setCancelable(false);
    }
}
