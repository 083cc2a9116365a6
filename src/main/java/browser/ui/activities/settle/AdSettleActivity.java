/*
 * Rebuilds the white list on every initData call from WhiteProviderWrapper, then resets the
 * adapter and the row click handler. After a confirmed removal, initData runs again, so the rows
 * always mirror the stored table.
 */
package browser.ui.activities.settle;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import browser.ui.activities.settle.base.SimpleListActivity;

import com.example.moduledatabase.sql.WhiteProviderWrapper;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.norvanex.moduleadblock.AdBlocker;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulemain.R;

import java.util.ArrayList;

/**
 * The ad-block settings: the white list, one row per host where blocking is off. Tapping a row
 * takes that host off the list after a confirmation; the table and AdBlocker change together.
 */
public class AdSettleActivity extends SimpleListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSh_top.setTitle(R.string.ad_settle);
    }

    @Override
    protected void initData() {
        // The list is reused and cleared, so hosts removed earlier leave no stale rows.
        if (mDetails == null) {
            mDetails = new ArrayList<>();
        } else {
            mDetails.clear();
        }
        for (String host : WhiteProviderWrapper.getAll()) {
            // Every row has pos -1. A tap finds its host by list position and reads it from the
            // row name.
            mDetails.add(new SettleActivityBean(-1, host, SettleAdapter.Type.BUTTOM, ""));
        }
        setAdapter();
        mLv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The host is captured at tap time, so the dialog removes the host that was tapped
                // even if the list reloads first.
                String host = mDetails.get(position).getName();
                ApplicationUtils.showYesNoDialog(AdSettleActivity.this, -1, R.string.tip, R.string.cancel_white,
                        new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                // The host is removed from AdBlocker and from the stored table.
                                // The reload that follows reads only the table.
                                AdBlocker.getInstance().deleteWhite(host);
                                WhiteProviderWrapper.deleteByHost(host);
                                initData();
                                return false;
                            }
                        });
            }
        });
    }
}
