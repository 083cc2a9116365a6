package browser.utils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.utils.FunCutomUtil;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.utils.BottomTools;
import com.norvanex.modulecommon.BaseBottomDialog;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulemain.R;

import java.util.ArrayList;

/**
 * Sheet that lists the gestures of one bar key (swipe up, left, right) with the function bound to
 * each; tapping a gesture opens the function picker (BottomActionUtil) for it. Bindings are stored
 * under "CUTOMBOTTOM_" + key + "_" + gesture.
 */
public class BottomKeyUtil extends BaseBottomDialog {
    private static final int[] GESTURES = {BottomTools.settle_up, BottomTools.settle_left, BottomTools.settle_right};
    private static final int[] GESTURE_NAMES = {R.string.key_slide_up, R.string.key_slide_left, R.string.key_slide_right};

    private ListView mMenuList;
    private SettleAdapter mSettleAdapter;
    private int mKey;
    private String mKeyName;
    private static BottomKeyUtil mInstance = null;

    public synchronized static BottomKeyUtil getInstance(Activity activity) {
        // One sheet per Activity: asking from another Activity drops the old one.
        if (mInstance == null) {
            mInstance = new BottomKeyUtil(activity);
        } else if (mInstance.getContext() != activity) {
            mInstance.destory();
            mInstance = new BottomKeyUtil(activity);
        }
        return mInstance;
    }

    public BottomKeyUtil(Activity mContext) {
        this.mContext = mContext;
    }

    /**
     * Name of the function bound to gesture of key, or the "none" text when nothing is bound or
     * the bound function is not offered in this build.
     */
    public static String getDescById(int key, int gesture, Context context) {
        int tag = UserPreference.read("CUTOMBOTTOM_" + key + "_" + gesture, 0);
        if (tag != 0) {
            for (SettleActivityBean bean : FunCutomUtil.getList(context)) {
                if (bean.getPos() == tag) {
                    return bean.getName();
                }
            }
        }
        return context.getString(R.string.set_null);
    }

    /**
     * Shows the gestures of key; keyName heads the list.
     */
    public void show(int key, String keyName) {
        this.mKey = key;
        this.mKeyName = keyName;
        if (mSettleAdapter != null) {
            mSettleAdapter.notifyDataSetChanged(buildList());
        }
        super.show();
    }

    @Override
    public void init() {
        mMDrawercontentView = LayoutInflater.from(mContext).inflate(R.layout.simple_list, null);
        mMenuList = mMDrawercontentView.findViewById(R.id.lv_all);
        mMenuList.setDivider(null);
        mSettleAdapter = new SettleAdapter(buildList(), mContext, new SettleAdapter.SettleAdapterCtrol() {
            @Override
            public boolean isNight() {
                return BaseApplication.getAppContext().isNightMode();
            }
        });
        mMenuList.setAdapter(mSettleAdapter);
        mMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int gesture = mSettleAdapter.getItem(position).getPos();
                if (gesture < 0) {
                    return;
                }
                BottomActionUtil picker = BottomActionUtil.getInstance((Activity) mContext);
                picker.setCallBack(new BottomActionUtil.CallBack() {
                    @Override
                    public void setData() {
                        mSettleAdapter.notifyDataSetChanged(buildList());
                    }
                });
                picker.show(mKey, gesture);
            }
        });
        parepMenu();
    }

    /**
     * The key's name as a title row, then one row per gesture (its pos is the gesture number)
     * showing the bound function.
     */
    private ArrayList<SettleActivityBean> buildList() {
        ArrayList<SettleActivityBean> list = new ArrayList<>();
        list.add(new SettleActivityBean(-1, mKeyName, SettleAdapter.Type.MAINTITLE, null));
        for (int i = 0; i < GESTURES.length; i++) {
            list.add(new SettleActivityBean(GESTURES[i], mContext.getString(GESTURE_NAMES[i]),
                    SettleAdapter.Type.SELECT, getDescById(mKey, GESTURES[i], mContext)));
        }
        return list;
    }

    @Override
    public void destory() {
        super.destory();
        if (mInstance == this) {
            mInstance = null;
        }
    }
}
