/*
 * Keeps one bar per home-screen context: getInstance builds a new FindView whenever the context
 * changes, and initView inflates and wires the bar only the first time for that instance, then
 * reuses it. Each text change runs find on the current page and writes the count into the bar. The
 * arrows, the keyboard's search key and the close button reach the caller only through the
 * CallBack last passed to initView.
 */
package browser.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.norvanex.modulebase.utils.InputTools;
import com.norvanex.modulemain.R;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;
import com.norvanex.modulewebbase.impls.YjInerWebview;

/**
 * The find-in-page bar. Typed words are searched in the current page of the home screen (the
 * context, a HomeActivityImpl) and the bar shows "match / matches"; the arrows and closing go to
 * the CallBack, which steps through the matches or clears them.
 */
public class FindView {
    /**
     * Replaced whenever getInstance is called with a different context, so the bar of an earlier
     * screen is not reused.
     */
    private static FindView mInstance;
    private final Context mContext;
    private View mBar;
    /**
     * Replaced on every initView call, so the buttons always report to the latest caller.
     */
    private CallBack mCb;

    public interface CallBack {
        void next();

        void last();

        void dismiss();
    }

    private FindView(Context context) {
        mContext = context;
    }

    public static synchronized FindView getInstance(Context context) {
        // Compared by identity, so a new activity object gets a fresh instance and bar.
        if (mInstance == null || mInstance.mContext != context) {
            mInstance = new FindView(context);
        }
        return mInstance;
    }

    /**
     * Puts the bar at the top of parent (below its status bar placeholder, if any) with the
     * keyboard up; a bar already shown is reused.
     */
    public void initView(View parent, CallBack cb) {
        // The listeners read mCb at click time rather than capturing cb, so a later initView with
        // a new callback takes effect without rebuilding the bar.
        mCb = cb;
        if (mBar == null) {
            // Inflated with attachToRoot false so the bar can be placed at a chosen index below.
            mBar = LayoutInflater.from(mContext).inflate(R.layout.view_find, (ViewGroup) parent, false);
            EditText et_find = mBar.findViewById(R.id.et_find);
            TextView tv_count = mBar.findViewById(R.id.tv_count);
            et_find.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Searches again on every edit, so typing "ab" runs find for "a" and then for
                    // "ab".
                    find(s.toString(), tv_count);
                }
            });
            et_find.setOnEditorActionListener((v, actionId, event) -> {
                // Some keyboards send an Enter key event instead of the search action, and event
                // can be null for action callbacks, hence the null check; returning true consumes
                // the key.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (mCb != null) mCb.next();
                    return true;
                }
                return false;
            });
            mBar.findViewById(R.id.iv_next).setOnClickListener(v -> {
                if (mCb != null) mCb.next();
            });
            mBar.findViewById(R.id.iv_last).setOnClickListener(v -> {
                if (mCb != null) mCb.last();
            });
            mBar.findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        }
        // Adds the bar only when it is detached, so calling initView while it is shown neither
        // adds it twice nor throws.
        if (mBar.getParent() == null) {
            ViewGroup group = (ViewGroup) parent;
            // Index 1 keeps the bar below a status bar placeholder that is the first child;
            // otherwise it goes on top at index 0.
            int index = group.getChildCount() > 0 && group.getChildAt(0).getId() == R.id.view_status_bar_place ? 1 : 0;
            group.addView(mBar, index);
        }
        EditText et_find = mBar.findViewById(R.id.et_find);
        et_find.requestFocus();
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et_find, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Removes the bar, hides the keyboard and tells the CallBack so the marks are cleared.
     */
    private void dismiss() {
        if (mBar == null) {
            return;
        }
        EditText et_find = mBar.findViewById(R.id.et_find);
        InputTools.HideKeyboard(et_find);
        // Clearing the text fires the watcher, so find runs once with empty words before the bar
        // is removed.
        et_find.setText("");
        if (mBar.getParent() != null) {
            ((ViewGroup) mBar.getParent()).removeView(mBar);
        }
        if (mCb != null) mCb.dismiss();
    }

    private void find(String words, TextView tv_count) {
        try {
            // Any failure here, such as a context that is not a HomeActivityImpl or a missing
            // page, is caught and printed, leaving the count unchanged.
            YjInerWebview page = ((HomeActivityImpl) mContext).getCurrentWebView().getCurrentChild();
            // The listener may fire off the UI thread, so the text is set through post;
            // activeMatchOrdinal is zero-based, so ordinal 0 of 3 matches shows "1/3".
            page.setFindListener((activeMatchOrdinal, numberOfMatches, isDoneCounting) -> tv_count.post(() ->
                    tv_count.setText(numberOfMatches == 0 ? "0/0" : (activeMatchOrdinal + 1) + "/" + numberOfMatches)));
            page.findAllAsync(words);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
