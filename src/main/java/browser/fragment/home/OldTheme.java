package browser.fragment.home;

import browser.fragment.home.base.BaseCanSearchHome;

import com.norvanex.modulemain.R;

/**
 * Home page style: the classic home page: the logo above a boxed search bar and the icon grid.
 */
public class OldTheme extends BaseCanSearchHome {

    @Override
    public void initView() {
        super.initView();
        mRootview.findViewById(R.id.ll_view).setBackgroundResource(R.drawable.home_search_old);
    }
}
