package browser.fragment.home.base;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.content.Context;

import browser.adapter.HomePageSearchdapter;

import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.sql.db.BrowserDao;
import com.geek.thread.GeekThreadPools;
import com.norvanex.modulebase.views.SlideCutListView;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulemain.R;

import java.util.ArrayList;

/**
 * A home page whose search box searches in place: while the box has focus, earlier searches that
 * contain the typed words are listed under it (lt1); a tap searches one, a swipe forgets it. The
 * right button searches the typed words (and records them) or, with an empty box, scans a code.
 * Its styles share one layout (home_page_simple) and differ in the search bar's background.
 */
public class BaseCanSearchHome extends BaseHome {
    private final ArrayList<String> mWords = new ArrayList<>();

    @Override
    public void initView() {
        super.initView();
        lt1 = mRootview.findViewById(R.id.lt1);
        int color = BaseApplication.getAppContext().isNightMode()
                ? mContext.getResources().getColor(R.color.left_fonts_color) : UserPreferenceDefault.getUserInputColor();
        adapter = new HomePageSearchdapter(mContext, mWords, color, words -> {
            mSearchTextAtHome.setText(words);
            mSearchTextAtHome.setSelection(words.length());
        });
        lt1.setAdapter(adapter);
        lt1.setRemoveListener(this);
        lt1.setOnItemClickListener((parent, view, position, id) -> {
            String words = mWords.get(position);
            lt1.setVisibility(View.GONE);
            hideKeyboard();
            onSearch(words);
        });
        mSearchTextAtHome.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                isgosurf = !TextUtils.isEmpty(s.toString().trim());
                v_right.setImageResource(isgosurf ? R.drawable.home_go : R.drawable.home_qrcode);
                if (mSearchTextAtHome.hasFocus()) {
                    showWords(s.toString().trim());
                }
            }
        });
        mSearchTextAtHome.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                showWords(mSearchTextAtHome.getText().toString().trim());
            } else {
                lt1.setVisibility(View.GONE);
            }
        });
        mSearchTextAtHome.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                searchByEdit();
                return true;
            }
            return false;
        });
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

    @Override
    public void searchByEdit() {
        String words = mSearchTextAtHome.getText().toString().trim();
        if (TextUtils.isEmpty(words)) {
            return;
        }
        lt1.setVisibility(View.GONE);
        hideKeyboard();
        GeekThreadPools.executeWithGeekThreadPool(() -> BrowserDao.insertSearchsInfo(words));
        onSearch(words);
    }

    /**
     * A swiped-away search is forgotten.
     */
    @Override
    public void removeItem(SlideCutListView.RemoveDirection direction, int position) {
        if (position < 0 || position >= mWords.size()) {
            return;
        }
        String words = mWords.remove(position);
        adapter.notifyDataSetChanged();
        if (mWords.isEmpty()) {
            lt1.setVisibility(View.GONE);
        }
        GeekThreadPools.executeWithGeekThreadPool(() -> BrowserDao.deletebyname(BrowserDao.find(words)));
    }

    /**
     * Lists the earlier searches containing typed (all of them for an empty box), newest first.
     */
    private void showWords(String typed) {
        GeekThreadPools.executeWithGeekThreadPool(() -> {
            ArrayList<String> found = new ArrayList<>();
            for (String words : BrowserDao.getSearchs()) {
                if (words.contains(typed)) {
                    found.add(words);
                }
            }
            if (mRootview == null) {
                return;
            }
            mRootview.post(() -> {
                if (lt1 == null || !mSearchTextAtHome.hasFocus()
                        || !typed.equals(mSearchTextAtHome.getText().toString().trim())) {
                    return;
                }
                mWords.clear();
                mWords.addAll(found);
                adapter.notifyDataSetChanged();
                lt1.setVisibility(mWords.isEmpty() ? View.GONE : View.VISIBLE);
            });
        });
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchTextAtHome.getWindowToken(), 0);
    }
}
