package browser.ui.activities.settle;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import browser.ui.activities.settle.base.SimpleListActivity;

import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulemain.R;
import com.norvanex.modulenetrequest.model.SearchEnigneBean;
import com.norvanex.modulewebbase.utils.EnigineMsgUtil;

import java.util.ArrayList;

/**
 * Search engine settings: one row per engine, the chosen one marked. Tapping a row makes that
 * engine the one searches go to; it is saved as the engine's address without the "%s" keyword
 * place.
 */
public class SearchSettleActivity extends SimpleListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSh_top.setTitle(R.string.search_engine);
    }

    @Override
    protected void initData() {
        ArrayList<SearchEnigneBean> engines = EnigineMsgUtil.getInstance(mContext).getEngineList();
        if (mDetails == null)
            mDetails = new ArrayList<>();
        else
            mDetails.clear();
        mDetails.add(new SettleActivityBean(-1, getString(R.string.search_engine), SettleAdapter.Type.MAINTITLE, null));
        String tag = AppAllUseUtil.getInstance().getSearchEnginesTag();
        // The built-in search, last in the list, is the one in use when the saved tag names none.
        int checked = engines.size() - 1;
        for (int i = 0; i < engines.size(); i++) {
            SearchEnigneBean engine = engines.get(i);
            if (TextUtils.equals(prefix(engine), tag)) {
                checked = i;
            }
            mDetails.add(new SettleActivityBean(i, engine.getTitle(), SettleAdapter.Type.SELECT, ""));
        }
        // A new adapter each time, since the marked row is fixed when an adapter is made.
        mLv_main.setAdapter(new SettleAdapter(mDetails, mContext, new SettleAdapter.SettleAdapterCtrol() {
            @Override
            public boolean isNight() {
                return BaseApplication.getAppContext().isNightMode();
            }
        }, checked));
        mLv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mDetails == null || mDetails.size() <= position) return;
                int pos = mDetails.get(position).getPos();
                if (pos < 0 || pos >= engines.size()) return;
                AppAllUseUtil.getInstance().setSearchEnginesTag(prefix(engines.get(pos)), true);
                initData();
            }
        });
    }

    private static String prefix(SearchEnigneBean engine) {
        return engine.getUrl().replace("%s", "");
    }
}
