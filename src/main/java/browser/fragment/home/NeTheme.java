/*
 * Home page fragment that recolors its card-style mimicry layouts for night or day mode. It
 * updates the ll_view and ml_lt1 containers, every child of mSc_app that contains an item_image,
 * and the notice bar when it is visible. The night color comes from AppAllUseUtil, and the day
 * color is the daygray resource. Both initView and changeToNight recolor first and then call the
 * superclass. onCreateView inflates home_page_card only once and reuses that root afterwards.
 */
package browser.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import browser.fragment.home.base.BaseCanSearchHome;

import com.norvanex.modulebase.views.MimicryLayout;
import com.norvanex.modulebase.views.MimicryLinnerLayout;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulemain.R;
import com.norvanex.moduletheme.views.newmimcry.MimicryLayoutNoFresh;

public class NeTheme extends BaseCanSearchHome {

    @Override
    public void initView() {
        // Only the night color is applied at startup; in day mode the colors come from the layout
        // itself.
        if (BaseApplication.getAppContext().isNightMode()) {
            ((MimicryLayoutNoFresh) mRootview.findViewById(R.id.ll_view)).setInnerColor(AppAllUseUtil.getInstance().getNightColor());
            ((MimicryLayout) mRootview.findViewById(R.id.ml_lt1)).setInnerColor(AppAllUseUtil.getInstance().getNightColor());
        }
        super.initView();
    }

    @Override
    public void changeToNight(boolean isNight) {
        // changeToNight can be called before onCreateView has inflated the root, so it returns
        // early in that case.
        View rootView = mRootview;
        if (rootView == null)
            return;
        MimicryLinnerLayout mll_notice = rootView.findViewById(R.id.mll_notice);
        if (isNight) {
            ((MimicryLayoutNoFresh) mRootview.findViewById(R.id.ll_view)).setInnerColor(AppAllUseUtil.getInstance().getNightColor());
            ((MimicryLayout) mRootview.findViewById(R.id.ml_lt1)).setInnerColor(AppAllUseUtil.getInstance().getNightColor());
            // Children without an item_image are skipped, so only app tiles are cast to ViewGroup
            // and recolored.
            for (int i = 0; i < mSc_app.getChildCount(); i++) {
                if (mSc_app.getChildAt(i).findViewById(R.id.item_image) != null) {
                    ViewGroup viewGroup = (ViewGroup) mSc_app.getChildAt(i);
                    ((MimicryLayout) viewGroup.findViewById(R.id.item_image)).setInnerColor(AppAllUseUtil.getInstance().getNightColor());
                }
            }
            // A hidden notice is not recolored, so it keeps its previous color until a later call
            // finds it visible.
            if (mll_notice.getVisibility() == View.VISIBLE) {
                mll_notice.setInnerColor(AppAllUseUtil.getInstance().getNightColor());
            }
        } else {
            ((MimicryLayoutNoFresh) mRootview.findViewById(R.id.ll_view)).setInnerColor(mContext.getResources().getColor(R.color.daygray));
            ((MimicryLayout) mRootview.findViewById(R.id.ml_lt1)).setInnerColor(mContext.getResources().getColor(R.color.daygray));
            for (int i = 0; i < mSc_app.getChildCount(); i++) {
                if (mSc_app.getChildAt(i).findViewById(R.id.item_image) != null) {
                    ViewGroup viewGroup = (ViewGroup) mSc_app.getChildAt(i);
                    ((MimicryLayout) viewGroup.findViewById(R.id.item_image)).setInnerColor(mContext.getResources().getColor(R.color.daygray));
                }
            }
            if (mll_notice.getVisibility() == View.VISIBLE) {
                mll_notice.setInnerColor(mContext.getResources().getColor(R.color.daygray));
            }
        }
        // The superclass runs after this class has recolored its own layouts.
        super.changeToNight(isNight);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is cached, so later calls return the same view and bindAima runs only on
        // the first inflation.
        if (mRootview == null) {
            mRootview = inflater.inflate(R.layout.home_page_card, container, false);
            bindAima();
        }
        return mRootview;
    }
}
