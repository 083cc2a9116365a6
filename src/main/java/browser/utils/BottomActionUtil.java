/*
 * Shows a searchable bottom-sheet list of SettleActivityBean actions and reports the picked entry,
 * one dialog per Activity. initView loads the full list from FunCutomUtil on a GeekThreadPools
 * worker and builds the adapter on the UI thread, so mSettleAdapter stays null until that post
 * runs. Every later list change (show, startSearch) follows the same pattern: the list is built
 * off the UI thread and handed to the adapter through runOnUiThread. A click goes to mBcb when one
 * is set; otherwise the bean's pos is saved under a key built from mPos and mFromSettleTools and
 * mCb is told. Dismissal clears the search box and drops the singleton.
 */
package browser.utils;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.utils.FunCutomUtil;
import com.geek.thread.GeekThreadPools;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.utils.InputTools;
import com.norvanex.modulecommon.BaseBottomDialog;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulemain.R;

import java.util.ArrayList;
import java.util.HashSet;

import per.goweii.anylayer.Layer;

public class BottomActionUtil extends BaseBottomDialog {
    private SettleAdapter mSettleAdapter;
    private ImageView mIvClear;
    private EditText mEt_search;
    private ListView mMenuList;
    /**
     * Together with mFromSettleTools, this forms the UserPreference key written on a click when no
     * BottomCallBack is set; only show(int, int) assigns them.
     */
    private int mPos;
    private int mFromSettleTools;
    boolean init;
    BottomActionUtil.CallBack mCb;
    BottomActionUtil.BottomCallBack mBcb;
    /**
     * Positions listed here are shown disabled: each bean gets setEnable(false) when its pos is in
     * the set. A null set leaves the beans' enable flags unchanged.
     */
    private HashSet<Integer> mHaveList;
    /**
     * Holds one dialog per Activity. It is replaced when a different Activity asks for it, and
     * cleared on dismissal through destory().
     */
    private static BottomActionUtil mInstance = null;

    /**
     * Compares the stored context by identity, so a call from another Activity discards the old
     * dialog and builds a new one bound to that Activity. Synchronized so concurrent callers
     * cannot both create an instance.
     */
    public synchronized static BottomActionUtil getInstance(Activity activity) {
        if (mInstance == null) {
            mInstance = new BottomActionUtil(activity);
        } else if (mInstance.getContext() != activity) {
            mInstance.destory();
            mInstance = new BottomActionUtil(activity);
        }
        return (BottomActionUtil) mInstance;
    }


    /**
     * Records the slot and source for the preference key, then calls super.show() directly. This
     * skips the enable-flag refresh done by show().
     */
    public void show(int pos, int fromSettleTools) {
        this.mPos = pos;
        this.mFromSettleTools = fromSettleTools;
        super.show();
    }


    /**
     * Re-applies mHaveList to the current beans each time the sheet reopens. The refresh only runs
     * once the adapter exists, that is, after initView's UI-thread post has run.
     */
    public void show() {
        super.show();
        if (mSettleAdapter != null)
            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the worker because both fields can change between
                    // scheduling and running.
                    if (mSettleAdapter == null || mHaveList == null) {
                        return;
                    }
                    final ArrayList<SettleActivityBean> settleActivityBeans =
                            mSettleAdapter.getSettleActivityBeans();
                    // The loop iterates its own ArrayList. The beans are the same objects the
                    // adapter holds, so setEnable changes them in place before the UI-thread
                    // notify.
                    final ArrayList<SettleActivityBean> copy = new ArrayList<>(settleActivityBeans);
                    for (SettleActivityBean one : copy) {
                        one.setEnable(!mHaveList.contains(one.getPos()));
                    }
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mSettleAdapter.notifyDataSetChanged(copy);
                        }
                    });
                }
            });
    }


    public void setHaveList(HashSet<Integer> mHaveList) {
        this.mHaveList = mHaveList;
    }

    /**
     * Clears any BottomCallBack, because the click handler prefers mBcb and would otherwise never
     * reach the preference-saving branch.
     */
    public void setCallBack(CallBack mCb) {
        this.mCb = mCb;
        this.mBcb = null;
    }

    /**
     * Leaves mCb as it is. While mBcb is set, mCb is not called from the click handler.
     */
    public void setBottomCallBack(BottomActionUtil.BottomCallBack mBcb) {
        this.mBcb = mBcb;
    }

    /**
     * Only drops the static reference. The next getInstance call then constructs a fresh dialog.
     */
    public void destory() {
        mInstance = null;
    }

    public interface CallBack {
        void setData();
    }

    public interface BottomCallBack {
        void setData(SettleActivityBean settleActivityBean);
    }

    public BottomActionUtil(Activity mContext) {
        this.mContext = mContext;
    }

    @Override
    public void init() {
        initView();
        parepMenu();
        // The dismiss hooks reset the dialog so the next show starts from an empty query.
        mBuild.onDismissListener(new Layer.OnDismissListener() {
            @Override
            public void onDismissing(Layer layer) {
                // Emptying the text fires the TextWatcher, which runs startSearch and restores the
                // unfiltered list.
                mEt_search.setText("");
                mEt_search.clearFocus();
                InputTools.HideKeyboard(mEt_search);
            }

            @Override
            public void onDismissed(Layer layer) {
                // Dropping the singleton here means every reopen after a dismissal gets a newly
                // built dialog.
                destory();
            }
        });
        init = true;
    }

    public void startSearch(Context mContext) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                // Reloads the full list from FunCutomUtil on every search rather than filtering
                // the adapter's current items. A query therefore always runs against every entry.
                String keyWord = mEt_search.getText().toString();
                ArrayList<SettleActivityBean> settleActivityBeans =
                        new ArrayList<>(FunCutomUtil.getList(mContext));
                ArrayList<SettleActivityBean> list = null;
                // An empty query hides the clear icon and shows the whole list. Any other text
                // shows the icon and filters.
                if (TextUtils.isEmpty(keyWord)) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mIvClear.setVisibility(View.GONE);
                        }
                    });
                    list = settleActivityBeans;

                } else {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mIvClear.setVisibility(View.VISIBLE);
                        }
                    });
                    list = new ArrayList<>();
                    for (SettleActivityBean one : settleActivityBeans) {
                        // String.contains is case-sensitive. The query "Bo" keeps a bean named
                        // "Bookmarks" but drops "bookmarks".
                        if (one.getName().contains(keyWord)) {
                            list.add(one);
                        }
                    }
                }
                final ArrayList<SettleActivityBean> finalList = list;
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The search can finish before initView's worker has created the adapter.
                        // In that case the result is dropped.
                        if (mSettleAdapter != null) {
                            mSettleAdapter.notifyDataSetChanged(finalList);
                        }
                    }
                });
            }
        });

    }


    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        this.mMDrawercontentView = inflater.inflate(R.layout.simple_list, null);
        mMDrawercontentView.findViewById(R.id.ll_search).setVisibility(View.VISIBLE);
        mEt_search =
                ((EditText) mMDrawercontentView.findViewById(R.id.et_search));
        mEt_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The Back key is consumed here to run a search, so it does not reach other
                // handlers while the field is focused.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    startSearch(mContext);
                    return true;
                }
                return false;
            }
        });

        mIvClear = mMDrawercontentView.findViewById(R.id.iv_clear);
        mMDrawercontentView.findViewById(R.id.iv_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEt_search.setText("");
            }
        });

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                startSearch(mContext);
            }
        };
        mEt_search.addTextChangedListener(textWatcher);

        mMenuList = (ListView) mMDrawercontentView.findViewById(R.id.lv_all);
        // Builds the initial list off the UI thread. Enable flags are applied only if setHaveList
        // was called before init.
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                final ArrayList<SettleActivityBean> settleActivityBeans =
                        new ArrayList<>(FunCutomUtil.getList(mContext));
                if (mHaveList != null) {
                    for (SettleActivityBean one : settleActivityBeans) {
                        one.setEnable(!mHaveList.contains(one.getPos()));
                    }
                }
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mMenuList.setDivider(null);
                        // The adapter asks the application for night mode on each isNight call, so
                        // it follows the current setting.
                        mSettleAdapter = new SettleAdapter(settleActivityBeans, mContext, new SettleAdapter.SettleAdapterCtrol() {
                            @Override
                            public boolean isNight() {
                                return BaseApplication.getAppContext().isNightMode();
                            }
                        });
                        mMenuList.setAdapter(mSettleAdapter);
                        mMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                SettleActivityBean item = mSettleAdapter.getItem(position);
                                // A BottomCallBack takes the whole selection, and the preference
                                // key is not written in that path.
                                if (mBcb != null) {
                                    mBcb.setData(item);
                                } else {
                                    // An entry whose pos is -1 just closes the sheet, without
                                    // saving or calling mCb.
                                    if (item.getPos() == -1) {
                                        dismiss();
                                        return;
                                    }
                                    // For example, mPos 2, mFromSettleTools 1 and an item with pos
                                    // 30 store 30 under "CUTOMBOTTOM_2_1".
                                    UserPreference.save("CUTOMBOTTOM_" + mPos + "_" + mFromSettleTools, item.getPos());
                                    if (mCb != null) {
                                        mCb.setData();
                                    }
                                }
                                dismiss();
                            }
                        });
                    }
                });
            }
        });

    }
}
