/*
 * Drives a password settings screen that swaps between three views: a settings list, a searchable
 * saved-password list and a block list. switchList picks the view, sets the header title and calls
 * initData, initPwList or initBlockList. initData rebuilds the settings rows from UserPreference.
 * Its click handler toggles preferences, switches views or calls hook methods that this class
 * leaves empty for subclasses. The header back button steps out of the current state in a fixed
 * order, and a second recycler view stands in for the password list while in edit mode. onCreate
 * must run initView before switchList, because switchList reads the views that initView looks up.
 */
package com.norvanex.modulefunc.activitys;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.OsUtil;
import com.norvanex.modulebase.utils.TimeUil;
import com.norvanex.modulebase.views.CustomSearchView;
import com.norvanex.modulebase.views.SettingHeader;
import com.norvanex.modulefunc.activitys.base.BaseBackActivity;
import com.norvanex.modulefunc.utils.NetRequestUtil;
import com.norvanex.modulefunc.views.MutiCtrolRecycleView;
import com.norvanex2.modulefunc.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class BasePasswordBackActivity extends BaseBackActivity {
    /**
     * Stays null until the CSV export row is clicked on API 23+. showScreenLockPwd dereferences
     * it, so it must be set before that call.
     */
    protected KeyguardManager mKeyguardMgr = null;
    protected ListView lv_settle, lv_top_settle;
    protected MutiCtrolRecycleView mRv_settle;
    private MutiCtrolRecycleView mRv_settle_edit;
    private ArrayList<SettleActivityBean> mDetails;
    protected TextView mTv_selectall;
    private CustomSearchView mLl_search;
    /**
     * Search keyword for the password list. It is set by the search box and cleared by the back
     * button or empty input; null or empty means no filter.
     */
    protected String searchKw;
    protected HashMap<String, String> deleteIndex = new HashMap<>();

    //页头
    private SettingHeader mSh_top;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initView, because initView finds its views in this
        // layout. mContext must be assigned first too, since initView reads strings through it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_settle_pw);
        mContext = this;
        initView();
        switchList(0);
    }

    /**
     * createConfirmDeviceCredentialIntent returns null when no secure lock screen is set, so the
     * user gets a toast instead. Otherwise the result comes back to onActivityResult with the
     * given code, for example 1102 from the export row.
     */
    public void showScreenLockPwd(int code) {
        Intent i = mKeyguardMgr.createConfirmDeviceCredentialIntent(null, null);
        if (i != null) {
            this.startActivityForResult(i, code);
        } else {
            Toast.makeText(this, R.string.please_set_pw, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Clears and refills mDetails on every call, so toggles can call it again to redraw. Each
     * bean's first argument is an id that the click handler reads through getPos. Row positions
     * and ids can differ: when row 2 is left out, position 2 holds id 7.
     */
    protected void initData() {
        if (mDetails == null) {
            mDetails = new ArrayList<>();
        } else
            mDetails.clear();
        // Switch rows encode their state as "0" for on and "1" for off.
        boolean isOpen = UserPreference.read("SAVEPW", true);
        // The last sync time is stored as a millisecond string. The default "-1" means it never
        // ran and shows the no_sys text; Long.parseLong throws if the stored value is not numeric.
        String time_long = UserPreference.read("LASTUPLOADTIMEv2", "-1");
        long time = Long.parseLong(time_long);
        String[] data = new String[]{getString(R.string.pws_0), getString(R.string.pws_1),
                getString(R.string.pws_2)};

        int vv = UserPreference.read("SAVEPWSETTLE", 1);
        mDetails.add(new SettleActivityBean(0, getString(R.string.password_tip_0),
                SettleAdapter.Type.SWITCH, isOpen ? "0" : "1"));
        mDetails.add(new SettleActivityBean(1, getString(R.string.password_tip_1),
                SettleAdapter.Type.SELECT, ""));
        // The row with id 2, which opens the block list, is added only when OsUtil.checkIsRainsee
        // returns false.
        if (!OsUtil.checkIsRainsee(mContext)) {
            mDetails.add(new SettleActivityBean(2, getString(R.string.password_tip_2),
                    SettleAdapter.Type.SELECT, ""));
        }
        boolean isOpen2 = UserPreference.read("UPLOADPW", true);
        mDetails.add(new SettleActivityBean(
                7, getString(R.string.activity_drag_gridview_layout_text_5),
                SettleAdapter.Type.SWITCH, isOpen2 ? "0" : "1"
        ));
        mDetails.add(new SettleActivityBean(
                3,
                getString(R.string.password_tip_3),
                SettleAdapter.Type.SELECT,
                time == -1 ? getString(R.string.no_sys) :
                        TimeUil.format(new Date(time))
        ));
        mDetails.add(new SettleActivityBean(
                4,
                getString(R.string.upload_no_yun),
                SettleAdapter.Type.BUTTOM,
                ""
        ));

        // The CSV export row exists only on API 23+, the same level its click handler needs for
        // getSystemService(Class).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            SettleActivityBean settleActivityBean = new SettleActivityBean(
                    5,
                    getString(R.string.outport_by_csv),
                    SettleAdapter.Type.BUTTOM,
                    ""
            );
            settleActivityBean.setSmallIntro(R.string.imput_tip);
            mDetails.add(settleActivityBean);
        }


        SettleActivityBean ss = new SettleActivityBean(
                6,
                getString(R.string.import_by_csv),
                SettleAdapter.Type.BUTTOM,
                ""
        );
        ss.setSmallIntro(R.string.import_tip);
        mDetails.add(ss);

        // A new adapter is built on each call, and its night-mode callback reads the current
        // application state every time it is asked.
        SettleAdapter mMAdapter = new SettleAdapter(mDetails, mContext, new SettleAdapter.SettleAdapterCtrol() {
            @Override
            public boolean isNight() {
                return BaseApplication.getAppContext().isNightMode();
            }
        });
        lv_top_settle.setAdapter(mMAdapter);
        lv_top_settle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks up the bean by list position but dispatches on its stored id, which keeps
                // the branches correct when optional rows are missing.
                SettleActivityBean settleActivityBean = mDetails.get(position);
                int pos = settleActivityBean.getPos();
                if (pos == 0) {
                    // Flips the stored boolean and rebuilds the rows so the switch shows the new
                    // value.
                    UserPreference.save("SAVEPW", !UserPreference.read("SAVEPW", true));
                    initData();
                } else if (pos == 1) {
                    switchList(1);
                } else if (pos == 2) {
                    switchList(2);
                } else if (pos == 7) {
                    UserPreference.save("UPLOADPW", !UserPreference.read("UPLOADPW", true));
                    initData();
                }
                else if (pos == 3) {
                    // On success the rows are rebuilt so the last-sync time refreshes; a failed
                    // request leaves the screen unchanged.
                    sysPw((Activity) mContext, new NetRequestUtil.RequestCallBack() {
                        @Override
                        public void onSucRequestFinish(Object o) {
                            initData();
                        }

                        @Override
                        public void onFaiRequestFinish() {

                        }
                    });
                } else if (pos == 5) {
                    // Any exception from the lock-screen lookup or launch is printed and otherwise
                    // ignored.
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            //Check for screen lock availability
                            if (mKeyguardMgr == null) {
                                mKeyguardMgr = getSystemService(KeyguardManager.class);
                            }
                            showScreenLockPwd(1102);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (pos == 6) {
                    FileUtil.selectAllFile((Activity) mContext);
                } else if (pos == 4) {
                    uploadNoYun();
                }
            }
        });
    }

    protected void uploadNoYun() {
    }

    public void sysPw(Activity mContext, NetRequestUtil.RequestCallBack cb) {
    }

    /**
     * Looks up both list views again, then hides the search box and both recycler views before
     * showing the ones pos needs. Pos 0 shows the settings list and pos 1 the password list with
     * search; any other value shows the block list. Because the edit view is always hidden here,
     * switching lists also leaves edit mode.
     */
    protected void switchList(int pos) {
        lv_settle = findViewById(R.id.lv_settle);
        lv_top_settle = findViewById(R.id.lv_top_settle);
        mLl_search.setVisibility(View.GONE);
        mRv_settle.setVisibility(View.GONE);
        mRv_settle_edit.setVisibility(View.GONE);
        if (pos == 0) {
            mSh_top.setTitle(R.string.page_pw_settle);
            lv_settle.setVisibility(View.GONE);
            lv_top_settle.setVisibility(View.VISIBLE);
            initData();
        } else if (pos == 1) {
            mLl_search.setVisibility(View.VISIBLE);
            mRv_settle.setVisibility(View.VISIBLE);
            mSh_top.setTitle(R.string.password_tip_1);
            lv_settle.setVisibility(View.VISIBLE);
            lv_top_settle.setVisibility(View.GONE);
            initPwList();
        } else {
            mSh_top.setTitle(R.string.password_tip_2);
            lv_settle.setVisibility(View.VISIBLE);
            lv_top_settle.setVisibility(View.GONE);
            initBlockList();
        }
    }

    protected void initPwList() {

    }

    protected void initBlockList() {

    }

    /**
     * Stores the keyword before reloading, so initPwList can read it from searchKw.
     */
    private void startSearchPw(String string) {
        searchKw = string;
        initPwList();
    }

    private void initView() {
        mSh_top = findViewById(R.id.sh_top);
        if (BaseApplication.getAppContext().isNightMode()) {
            mSh_top.changeToNight();
        }
        mSh_top.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears an active search first and stays on the password list. Only the next
                // press leaves a sub-list, and a press on the settings list closes the activity.
                if (!TextUtils.isEmpty(searchKw)) {
                    searchKw = "";
                    switchList(1);
                    return;
                }
                // lv_settle is visible only on the password or block list, so visibility tells
                // which view is shown.
                if (lv_settle.getVisibility() == View.VISIBLE) {
                    switchList(0);
                } else finish();
            }
        });
        mSh_top.setTitle(mContext.getString(R.string.page_pw_settle));
        mLl_search = findViewById(R.id.ll_search);
        mLl_search.addCallBack(new CustomSearchView.CallBack() {
            @Override
            public void onTextChange(String string) {
                // Empty input drops the filter and reloads the full list instead of searching for
                // an empty string.
                if(TextUtils.isEmpty(string))
                {
                   searchKw = "";
                   initPwList();
                }
                else
                startSearchPw(string);
            }
        });


        mRv_settle = findViewById(R.id.rv_settle);
        // Clicks on the normal list go to clickSettle and clicks on the edit list go to
        // clickSettleEdit; both are hooks with empty bodies here.
        mRv_settle.initPwData();
        mRv_settle.setPosCallBack(new MutiCtrolRecycleView.CallBackPos() {
            @Override
            public void clickOn(int pos) {
                clickSettle(pos);
            }
        });
        mRv_settle_edit  = findViewById(R.id.rv_settle_edit);
        mRv_settle_edit.initPwEditData();
        mRv_settle_edit.setPosCallBack(new MutiCtrolRecycleView.CallBackPos() {
            @Override
            public void clickOn(int pos) {
                clickSettleEdit(pos);
            }
        });
    }

    protected void clickSettleEdit(int pos) {

    }

    protected void clickSettle(int i) {

    }

    /**
     * Swaps the normal list for the edit list and slides the edit list in. exitEditMode reverses
     * the swap with the same animation.
     */
    protected void enterEditMode() {
        mRv_settle_edit.setVisibility(View.VISIBLE);
        mRv_settle.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_right);
        mRv_settle_edit.startAnimation(animation);
    }

    protected void exitEditMode() {
        mRv_settle_edit.setVisibility(View.GONE);
        mRv_settle.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_right);
        mRv_settle.startAnimation(animation);
    }

    /**
     * Requires the edit view's first child to be a LinearLayout whose second child is the
     * select-all TextView. The view is cached in mTv_selectall before the hook runs, so the hook
     * can update its text.
     */
    protected void controlSelectAl() {
        LinearLayout ll = (LinearLayout) mRv_settle_edit.getChildAt(0);
        mTv_selectall = (TextView) ll.getChildAt(1);
        controlSelectAlAdapter();
    }

    protected void controlSelectAlAdapter() {
    }
}
