/*
 * Shows and edits the list of hosts held in AppAllUseUtil's no-fresh list. The toolbar's more icon
 * opens an input dialog. If the entry starts with "http" it is reduced to a host, then handed to
 * SinglePowerActivity.addNoFreshList, and initData reloads the list. initData reads the list on a
 * worker pool and swaps the rows into mDetails on the UI thread. It also attaches a click handler
 * that confirms, deletes the tapped host through SinglePowerActivity.delete, and reloads. Every
 * add or delete therefore ends in a full reload rather than an in-place edit of mDetails.
 */
package browser.ui.activities.settle;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import browser.ui.activities.settle.base.SimpleListActivity;

import com.geek.thread.GeekThreadPools;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnShowListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.InputDialog;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulemain.R;

import java.util.ArrayList;

public class NoFreshSettleActivity extends SimpleListActivity {
    /**
     * Holds this activity so the anonymous listeners can cast it to AppCompatActivity for the
     * dialog calls and use it to read strings.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mSh_top.setTitle(R.string.no_back_list);
        ImageView iv_more = findViewById(R.id.iv_more);
        iv_more.setVisibility(View.VISIBLE);
        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //输入对话框  ====
                InputDialog.show(((AppCompatActivity) mContext), mContext.getString(com.norvanex.moduleuser.R.string.input_host),
                        null)
                        .setOkButton(com.norvanex.modulebase.R.string.sure, new OnInputDialogButtonClickListener() {
                            //确定按钮点击事件
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                                if (inputStr.startsWith("http")) {
                                    inputStr = UrlUtils.getHost(inputStr);
                                }
                                SinglePowerActivity.addNoFreshList(inputStr);
                                // Reloads from the stored list, so the new host shows up only
                                // through addNoFreshList, not by editing mDetails directly.
                                initData();
                                return false;
                            }
                        }).setCancelButton(com.norvanex.modulebase.R.string.cancel)
                        .setCancelable(false).setOnShowListener(new OnShowListener() {
                    @Override
                    public void onShow(BaseDialog dialog) {
                        //自动显示弹出键盘
                        if (dialog instanceof InputDialog) {
                            InputDialog dialog1 = (InputDialog) dialog;
                            // The keyboard request is posted on the application's handler 500 ms
                            // after onShow, so it runs once the dialog is already on screen.
                            BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dialog1.showKeyBord(((AppCompatActivity) mContext));
                                }
                            }, 500);
                        }
                    }
                });
            }
        });
        // Night mode only swaps the icon to its white variant; otherwise the layout's own image
        // stays.
        if (BaseApplication.getAppContext().isNightMode()) {
            iv_more.setImageResource(R.drawable.more_white);
        }

        mSh_top.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void initData() {

        // The stored list is read off the UI thread, and only the finished rows cross to
        // runOnUiThread, so mDetails is changed only on the UI thread.
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                // Rows are built separately and handed to the UI thread once complete.
                final ArrayList<SettleActivityBean> details = new ArrayList<>();
                ArrayList<String> noFreshs = AppAllUseUtil.getInstance().getNoFreshList();
                for (String p : noFreshs) {
                    // Each host becomes one row with pos -1 and an empty value; its name is the
                    // host text that deletion later reads back.
                    details.add(new SettleActivityBean(-1, p, SettleAdapter.Type.BUTTOM, ""));
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The first load creates mDetails; later loads clear and refill the same
                        // list rather than replacing it.
                        if (mDetails == null) {
                            mDetails = new ArrayList<>();
                        } else {
                            mDetails.clear();
                        }
                        mDetails.addAll(details);
                        setAdapter();
                        // The listener is set again on every load, and each call replaces the
                        // previous one, so one handler is active at a time.
                        mLv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                ApplicationUtils.showYesNoDialog(mContext,
                                        -1, R.string.tip, R.string.download_delete_waring, new OnDialogButtonClickListener() {
                                            @Override
                                            public boolean onClick(BaseDialog baseDialog, View v) {
                                                // The host name is read from mDetails when the user
                                                // confirms, not when the row was tapped, and the
                                                // delete is followed by a reload.
                                                SinglePowerActivity.delete(mDetails.get(position).getName());
                                                initData();

                                                return false;
                                            }
                                        });

                            }
                        });
                    }
                });
            }
        });


    }
}
