package browser.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvanex.modulemain.R;

import java.util.ArrayList;

/**
 * Earlier searches under the home page's search box, in the colour the user chose for its words.
 * The arrow of a row puts its words into the box instead of searching them.
 */
public class HomePageSearchdapter extends BaseAdapter {
    private final Context mContext;
    private final ArrayList<String> mWords;
    private final FillCallBack mFill;
    private int mTextColor;

    public interface FillCallBack {
        void fill(String words);
    }

    public HomePageSearchdapter(Context context, ArrayList<String> words, int textColor, FillCallBack fill) {
        mContext = context;
        mWords = words;
        mTextColor = textColor;
        mFill = fill;
    }

    public void setTextColor(int color) {
        mTextColor = color;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mWords.size();
    }

    @Override
    public String getItem(int position) {
        return mWords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : View.inflate(mContext, R.layout.item_search_history, null);
        String words = getItem(position);
        TextView tv_name = view.findViewById(R.id.tv_name);
        tv_name.setText(words);
        tv_name.setTextColor(mTextColor);
        view.findViewById(R.id.tv_url).setVisibility(View.GONE);
        ((ImageView) view.findViewById(R.id.iv_type)).setImageResource(R.drawable.search_history);
        view.findViewById(R.id.iv_fill).setOnClickListener(v -> mFill.fill(words));
        return view;
    }
}
