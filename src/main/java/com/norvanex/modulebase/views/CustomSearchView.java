/*
 * Compound search box inflated from view_custom_search into this LinearLayout: an EditText plus a
 * clear icon. A TextWatcher on the EditText toggles the icon's visibility and passes the full
 * current text to every registered CallBack, in the order they were added. The clear icon only
 * empties the EditText, so its report reaches the callbacks through that same watcher.
 */
package com.norvanex.modulebase.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvanex.modulebase.R;

import java.util.ArrayList;

/**
 * Search box of a list screen: every edit reports the whole text to the callbacks, and the clear
 * icon, shown while there is text, empties it (which reports "").
 */
public class CustomSearchView extends LinearLayout {
    private EditText mEt_search;
    private ImageView mIv_clear;
    /**
     * Entries are never removed; a callback added twice is called twice on each edit.
     */
    private final ArrayList<CallBack> mCallBacks = new ArrayList<>();

    public interface CallBack {
        void onTextChange(String string);
    }

    public CustomSearchView(Context context) {
        this(context, null);
    }

    public CustomSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_custom_search, this);
        mEt_search = view.findViewById(R.id.et_search);
        mIv_clear = view.findViewById(R.id.iv_clear);
        // Hidden at the start, because only the watcher below changes it, and that happens after
        // an edit.
        mIv_clear.setVisibility(View.GONE);
        mIv_clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEt_search.setText("");
            }
        });
        mEt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The whole text is reported, not the changed part; setText called from code also
                // ends up here.
                String text = s.toString();
                mIv_clear.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
                for (CallBack callBack : mCallBacks) {
                    callBack.onTextChange(text);
                }
            }
        });
    }

    public void addCallBack(CallBack callBack) {
        mCallBacks.add(callBack);
    }
}
