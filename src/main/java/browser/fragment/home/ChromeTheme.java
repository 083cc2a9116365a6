package browser.fragment.home;

import browser.fragment.home.base.BaseCanSearchHome;

import com.norvanex.modulemain.R;

/**
 * Home page style: a pill-shaped search bar in the middle, like a desktop browser's new tab page.
 */
public class ChromeTheme extends BaseCanSearchHome {

    @Override
    public void initView() {
        super.initView();
        mRootview.findViewById(R.id.ll_view).setBackgroundResource(R.drawable.home_search_chrome);
    }
}
