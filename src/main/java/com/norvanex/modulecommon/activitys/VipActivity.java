package com.norvanex.modulecommon.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norvanex.modulebase.utils.TimeUil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.views.SettingHeader;
import com.norvanex.modulecommon.R;
import com.norvanex.modulefunc.utils.AppAllUseUtil;

import java.util.Date;

import billing.StoreBilling;

/**
 * The VIP screen: shows whether the membership is active (AppAllUseUtil's expiry, in epoch
 * seconds; 8023 marks a membership without end) and buys it through the app store. Only a paid
 * purchase would change the membership; an unpaid one leaves it as it is and says so.
 */
public class VipActivity extends AppCompatActivity {
    static final String PRODUCT_VIP = "vip";
    private TextView mTv_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        SettingHeader sh_top = findViewById(R.id.sh_top);
        sh_top.setTitle(R.string.vip_member);
        sh_top.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTv_status = findViewById(R.id.tv_status);
        findViewById(R.id.tv_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreBilling.purchase(VipActivity.this, PRODUCT_VIP, new StoreBilling.PurchaseListener() {
                    @Override
                    public void onPurchaseResult(boolean paid) {
                        if (!paid) {
                            ToastUtil.showShortToast(VipActivity.this, getString(R.string.vip_payment_not_completed));
                        }
                        showStatus();
                    }
                });
            }
        });
        showStatus();
    }

    private void showStatus() {
        int overdue = AppAllUseUtil.getInstance().getOverdue();
        if (overdue == 8023) {
            mTv_status.setText(R.string.vip_without_end);
        } else if (overdue >= System.currentTimeMillis() / 1000) {
            mTv_status.setText(getString(R.string.vip_active_until, TimeUil.format(new Date(overdue * 1000L))));
        } else {
            mTv_status.setText(R.string.vip_not_active);
        }
    }
}
