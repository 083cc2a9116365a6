package browser.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated once and kept while the fragment is retained.
        if (mRootview == null) {
            mRootview = inflater.inflate(R.layout.home_page_simple, container, false);
            bindAima();
        }
        return mRootview;
    }
}
