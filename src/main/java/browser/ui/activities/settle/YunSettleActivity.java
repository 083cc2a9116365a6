/*
 * Builds three rows: a title, the on/off switch (pos 1) and the sync interval (pos 2). Taps are
 * dispatched on pos. Turning the service off clears the token at once. Turning it on saves the
 * token and the flag only after the server call succeeds; a failure only shows a toast. Choosing
 * an interval saves it and restarts only while the service is on.
 */
package browser.ui.activities.settle;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;

import browser.ui.activities.settle.base.SimpleListActivity;

import com.example.moduledatabase.sp.UserPreference;
import com.kongzue.dialog.v3.BottomMenu;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulefunc.utils.NetRequestUtil;
import com.norvanex.modulemain.R;

import java.util.ArrayList;

/**
 * Settings of the PC link service: on or off, and how many minutes apart the data is synced.
 * Turning it on first asks the server for a link token. The home screen reads HULIANSERVICE,
 * HULIANTOKEN and HULIANSERVICE_FREQ when it starts, so a change asks for a restart.
 */
public class YunSettleActivity extends SimpleListActivity {
    /**
     * The interval choices in minutes. The menu index maps straight into this array, and the
     * default of 5 is the second entry.
     */
    static final int[] FREQS = {1, 5, 10, 30, 60};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSh_top.setTitle(R.string.hulian_service);
    }

    @Override
    protected void initData() {
        if (mDetails == null)
            mDetails = new ArrayList<>();
        else
            mDetails.clear();
        // The title row has pos -1, which the click switch ignores.
        mDetails.add(new SettleActivityBean(-1, getString(R.string.hulian_service), SettleAdapter.Type.MAINTITLE, null));
        // Switch rows carry "0" when on and "1" when off.
        mDetails.add(new SettleActivityBean(1, getString(R.string.hulian_service), SettleAdapter.Type.SWITCH,
                UserPreference.read("HULIANSERVICE", false) ? "0" : "1"));
        // Shows the saved interval, or 5 minutes when none was ever saved.
        mDetails.add(new SettleActivityBean(2, getString(R.string.hulian_freq), SettleAdapter.Type.SELECT,
                getString(R.string.hulian_minutes, UserPreference.read("HULIANSERVICE_FREQ", 5))));
        setAdapter();
        mLv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mDetails == null || mDetails.size() <= position) return;
                // Dispatches on pos rather than list position, so row order does not matter.
                switch (mDetails.get(position).getPos()) {
                    case 1:
                        if (UserPreference.read("HULIANSERVICE", false)) {
                            UserPreference.save("HULIANSERVICE", false);
                            // The token is cleared along with the flag. initData runs before
                            // restartApp, so the switch shows off.
                            UserPreference.save("HULIANTOKEN", "");
                            initData();
                            restartApp();
                        } else {
                            turnOn();
                        }
                        break;
                    case 2:
                        chooseFreq();
                        break;
                }
            }
        });
    }

    private void turnOn() {
        NetRequestUtil.getInstance().freshAdminToken(new NetRequestUtil.RequestCallBack() {
            @Override
            public void onSucRequestFinish(Object obj) {
                // The token is saved before the flag. The UI work is posted with runOnUiThread
                // because initData touches views.
                UserPreference.save("HULIANTOKEN", (String) obj);
                UserPreference.save("HULIANSERVICE", true);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                        restartApp();
                    }
                });
            }

            @Override
            public void onFaiRequestFinish() {
                ToastUtil.showEventBus(getString(R.string.hulian_fail));
            }
        });
    }

    private void chooseFreq() {
        int now = UserPreference.read("HULIANSERVICE_FREQ", 5);
        String[] items = new String[FREQS.length];
        // Stays -1 when the saved value is not in FREQS. For example, a saved 15 leaves no entry
        // marked.
        int checked = -1;
        for (int i = 0; i < FREQS.length; i++) {
            items[i] = getString(R.string.hulian_minutes, FREQS[i]);
            if (FREQS[i] == now) checked = i;
        }
        BottomMenu.show((AppCompatActivity) mContext, MyUtils.chooseStringFormat(items, checked), (text, index) -> {
            // The index picks the minutes from FREQS. For example, the third entry saves 10.
            UserPreference.save("HULIANSERVICE_FREQ", FREQS[index]);
            initData();
            if (UserPreference.read("HULIANSERVICE", false)) {
                restartApp();
            }
        }).setTitle(getString(R.string.hulian_freq));
    }
}
