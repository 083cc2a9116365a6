package browser.fragment.home;

import browser.fragment.home.base.BaseCanSearchHome;

import com.norvanex.modulemain.R;

/**
 * Home page style: a large rounded search bar under the logo, with the icon grid below.
 */
public class QuarkTheme extends BaseCanSearchHome {

    @Override
    public void initView() {
        super.initView();
        mRootview.findViewById(R.id.ll_view).setBackgroundResource(R.drawable.home_search_quark);
    }
}
