package com.norvanex.modulecolorful.MainCtrolView.TopView;

import android.content.Context;
import android.util.AttributeSet;

import com.norvanex.modulebase.beans.PlugStatusList;

import java.util.ArrayList;

/**
 * The top bar whose extension buttons always mirror a given list.
 */
public class TopView extends TopViewOrignal {
    public TopView(Context context) {
        super(context);
    }

    public TopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows exactly the extensions of list, in its order. */
    public void updateList(ArrayList<PlugStatusList> list, CallBack callBack) {
        removePlugViews();
        for (PlugStatusList item : list) {
            addPlugView(item, callBack);
        }
    }
}
