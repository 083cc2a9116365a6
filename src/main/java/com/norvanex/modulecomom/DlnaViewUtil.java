package com.norvanex.modulecomom;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.norvanex.modulebase.R;

import java.util.List;

import dlna.controlpoint.ControlPoint;

/**
 * Casts a video to a TV: searches the local network while a wait dialog shows, then lists the TVs
 * found; choosing one sends it the video. When none is found a dialog says so.
 */
public class DlnaViewUtil {
    /**
     * How long the network is searched for TVs.
     */
    static final long SEARCH_MILLIS = 5000;

    public void show(final AppCompatActivity activity, final String url, final String title, final String headers) {
        WaitDialog.show(activity, activity.getString(R.string.searching_for_tvs));
        ControlPoint.search(SEARCH_MILLIS, new ControlPoint.SearchListener() {
            @Override
            public void onSearchEnd(final List<ControlPoint.Renderer> renderers) {
                TipDialog.dismiss();
                if (activity.isFinishing()) {
                    return;
                }
                if (renderers.isEmpty()) {
                    MessageDialog.show(activity, activity.getString(R.string.tip), activity.getString(R.string.no_tv_found_on_same_wifi));
                    return;
                }
                String[] names = new String[renderers.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = renderers.get(i).getName();
                }
                BottomMenu.show(activity, names, new OnMenuItemClickListener() {
                    @Override
                    public void onClick(String text, int index) {
                        renderers.get(index).play(url, title, headers);
                    }
                }).setTitle(activity.getString(R.string.dlna_select));
            }
        });
    }
}
