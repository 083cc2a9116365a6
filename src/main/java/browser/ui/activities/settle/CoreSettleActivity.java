/*
 * Builds a settings screen for picking the page-rendering core from three fixed rows shown in a
 * ListView under a header view. The rows are built on a pool thread, and then the adapter, header
 * and click listener are attached on the UI thread. The highlighted row comes from DataUtil's
 * stored core value minus one. Tapping a row either saves the choice and calls restartApp, refuses
 * it on newer Android releases, or, for the third row, opens the home screen at a web page.
 */
package browser.ui.activities.settle;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import browser.ui.activities.settle.base.SimpleListActivity;

import com.geek.thread.GeekThreadPools;
import com.norvanex.modulebase.beans.UpdateBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulemain.R;
import com.norvanex.modulenetrequest.ServiceApi;
import com.norvanex.moduleuser.utils.DataUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class CoreSettleActivity extends SimpleListActivity {

    private View mHome_select;
    CoreAdapter mMAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSh_top.setTitle(R.string.item_viewpaper_one_core_text_0);

        // The header is inflated without a parent and has its URL row and icon grid hidden.
        // Because it becomes the ListView header, it takes click position 0 and shifts every data
        // row down by one.
        mHome_select = getLayoutInflater().inflate(R.layout.view_settle_home, null);
        mHome_select.findViewById(R.id.ll_url_root).setVisibility(View.GONE);
        mHome_select.findViewById(R.id.rv_icons).setVisibility(View.GONE);
        TextView tv_main = mHome_select.findViewById(R.id.tv_main);
        tv_main.setText(R.string.item_viewpaper_one_core_text_0);
        if (BaseApplication.getAppContext().isNightMode()) {
            tv_main.setTextColor(Color.WHITE);
        }
    }


    /**
     * Holds the zero-based index into mMLists of the highlighted row. getView compares adapter
     * positions, which exclude the header, against it.
     */
    int mSelect = 0;

    @Override
    protected void initData() {
        // The list is filled on a pool thread. Only the adapter and view wiring is posted back to
        // the UI thread.
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                // The list is cleared in place rather than replaced because CoreAdapter reads the
                // mMLists field directly.
                if (mMLists == null) {
                    mMLists = new ArrayList<>();
                } else {
                    mMLists.clear();
                }
                UpdateBean bean0 = new UpdateBean();
                // The versioncode field is reused to carry a drawable resource id, which getView
                // passes to setImageResource as the row icon.
                bean0.setVersioncode(R.drawable.x5core);
                bean0.setMsg(mContext.getString(R.string.x5_core));
                bean0.setInfo("QQ浏览器同款内核，支持网页返回不重载，更加稳定;偶尔会加载失败，只能等待腾讯系统下发内核。");


                UpdateBean bean00 = new UpdateBean();
                bean00.setVersioncode(R.drawable.syscore);
                bean00.setMsg(mContext.getString(R.string.origin_core));
                bean00.setInfo("安卓系统内置内核，由系统厂商维护，可能快，也可能慢。");

                UpdateBean bean01 = new UpdateBean();
                bean01.setVersioncode(R.drawable.icon_yujian);
                bean01.setMsg(mContext.getString(R.string.yujianplus));
                bean01.setInfo("作者定制内核，支持谷歌/火狐拓展，但是安装包较大，占用内存更多，需要下载【雨见】/【可拓浏览器】。");

                DataUtil util = new DataUtil(mContext);
                // The stored core value is one-based. A stored 1 gives row 0 and a stored 3 gives
                // row 2. A stored 0 gives -1, which falls back to row 1.
                mSelect =util.getPreCore() - 1;
                if (mSelect < 0) {
                    mSelect = 1;
                }
                // The add order fixes each row's index. That index is what gets saved plus one,
                // and the click handler treats index 2 specially.
                mMLists.add(bean0);
                mMLists.add(bean00);
                mMLists.add(bean01);


                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setAdapter();
                        // The header is added after setAdapter, so it sits above the three rows.
                        mLv_main.addHeaderView(mHome_select);
                        mLv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The header is at position 0 and gets ignored. Position 1 maps to
                                // row 0.
                                int mId = (int) (position - 1);
                                if (mId < 0) {
                                    return;
                                }
                                // The third row saves nothing. It opens the home screen and posts
                                // a sticky event, so a TOURL receiver that registers later still
                                // gets the page address.
                                if (mId == 2) {//自定义内核
                                    IntentUtil.goHome(mContext, "");
                                    EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL
                                            , ServiceApi.clubApi() + "archives/13/"));
                                } else {
                                    // On API 34 and above the first row only shows a toast, so
                                    // mSelect and the stored value stay unchanged.
                                    if (mId == 0 && Build.VERSION.SDK_INT >= 34) {
                                        ToastUtil.showEventBus("腾讯x5内核暂不支持安卓14");
                                    } else {
                                        mSelect = mId;
                                        DataUtil util = new DataUtil(mContext);
                                        // The value is stored one-based to match the minus-one
                                        // read in initData.
                                        util.setPreCore(mId + 1);
                                        mMAdapter.notifyDataSetInvalidated();
                                        restartApp();
                                    }
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    private ArrayList<UpdateBean> mMLists;

    @Override
    protected void setAdapter() {
        if (mMAdapter == null) {
            mMAdapter = new CoreAdapter();
            mLv_main.setAdapter(mMAdapter);
        } else {
            mMAdapter.notifyDataSetChanged();
        }
    }

    public class CoreAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mMLists.size();
        }

        @Override
        public Object getItem(int position) {
            return mMLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row and ignores convertView. Background resource 0 clears
            // the highlight for rows other than mSelect.
            View view = View.inflate(mContext, com.norvanex.modulebase.R.layout.item_core_bean, null);
            ImageView iv_core = view.findViewById(R.id.iv_core);
            TextView tv_main = view.findViewById(R.id.tv_main);
            if (BaseApplication.getAppContext().isNightMode()) {
                tv_main.setTextColor(Color.WHITE);
            }
            TextView tv_subtitle = view.findViewById(R.id.tv_subtitle);
            ConstraintLayout cl_root = view.findViewById(R.id.cl_root);
            UpdateBean bean0 = mMLists.get(position);
            if (position == mSelect) {
                cl_root.setBackgroundResource(R.drawable.ignore_blue_line);
            } else {
                cl_root.setBackgroundResource(0);
            }
            iv_core.setImageResource(bean0.getVersioncode());
            tv_main.setText(bean0.getMsg());
            tv_subtitle.setText(bean0.getInfo());
            return view;
        }
    }
}
