package browser.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvanex.modulebase.adapters.SelectHorAdapter;
import com.norvanex.modulebase.beans.IntStringBean;

import java.util.ArrayList;

/**
 * A horizontal row of pictured choices (icon and label), one of them marked as chosen.
 */
public class SelectHorzView extends RecyclerView {

    public SelectHorzView(Context context) {
        this(context, null);
    }

    public SelectHorzView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Shows list with the choice at select marked. callBack decides whether a tap moves the mark.
     */
    public void setData(ArrayList<IntStringBean> list, int select, SelectHorAdapter.CallBack callBack) {
        setAdapter(new SelectHorAdapter(getContext(), list, select, callBack));
        if (select >= 0 && select < list.size()) {
            scrollToPosition(select);
        }
    }
}
