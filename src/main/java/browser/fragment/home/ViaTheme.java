package browser.fragment.home;

import browser.fragment.home.base.BaseCanSearchHome;

import com.norvanex.modulemain.R;

/**
 * Home page style: a plain, lined search bar and little else around the icons.
 */
public class ViaTheme extends BaseCanSearchHome {

    @Override
    public void initView() {
        super.initView();
        mRootview.findViewById(R.id.ll_view).setBackgroundResource(R.drawable.home_search_via);
    }
}
