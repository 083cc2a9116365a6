/*
 * Adapter that fills a list of saved login entries. Each row shows the login URL (or the host when
 * the URL is empty), the login name and the password, masked unless its row position is in
 * showMap. A checkbox appears only while inEdit is true, and its checked state comes from
 * checkSets. getView reads inEdit, checkSets and showMap each time it binds a row, so changes to
 * them show only after the rows are rebound.
 */
package browser.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.example.moduledatabase.sql.model.AutoFillBean;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulemain.R;

import java.util.ArrayList;
import java.util.HashSet;

public class PwRainsAdapter extends BaseAdapter {

    Activity mContext;
    public ArrayList<AutoFillBean> loginEntries;
    /**
     * Selection is keyed by entry, so membership depends on AutoFillBean's equals and hashCode
     * rather than on row position.
     */
    public HashSet<AutoFillBean> checkSets = new HashSet<>();
    public boolean inEdit = false;

    public ArrayList<AutoFillBean> getList() {
        return loginEntries;
    }

    /**
     * Revealed passwords are keyed by row index, so a reveal stays with the position, not the
     * entry, if the list is reordered or an entry is removed.
     */
    HashSet<Integer> showMap = new HashSet<>();

    public HashSet<Integer> getShowMap() {
        return showMap;
    }

    private final CallBack mMcb;

    public interface CallBack {

    }

    public PwRainsAdapter(Activity context, ArrayList<AutoFillBean> l, CallBack mcb) {
        this.mContext = context;
        this.loginEntries = l;
        this.mMcb = mcb;
    }

    @Override
    public int getCount() {
        return loginEntries.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the AutoFillBean, so callers needing the entry must
        // index getList() themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
        // run only on first inflation.
        if (convertView != null) {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        } else {
            view = View.inflate(mContext, R.layout.item_pw_settle_v2, null);
            holder = new ViewHolder();
            holder.tv_url = (TextView) view.findViewById(R.id.tv_url);
            holder.sb_checked = (AppCompatCheckBox) view.findViewById(R.id.sb_checked);
            holder.tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
            holder.tv_pw = (TextView) view.findViewById(R.id.tv_pw);
            view.setTag(holder);
        }
        // Any exception while binding is swallowed, and the view is returned with whatever text it
        // last held.
        try {
            final AutoFillBean loginEntry = loginEntries.get(position);
            String url = loginEntry.getLogin_url();
            // Falls back to the host when the login URL is null or empty.
            if (TextUtils.isEmpty(url)) {
                url = loginEntry.getHost();
            }
            holder.tv_url.setText(url);
            holder.tv_nickname.setText(loginEntry.getLogin_name());
            String pw = loginEntry.getPassword() == null ? "" : loginEntry.getPassword();
            if (inEdit) {
                holder.sb_checked.setVisibility(View.VISIBLE);
            } else {
                holder.sb_checked.setVisibility(View.GONE);
            }
            // Set on every bind so a recycled row does not keep the checked state of the entry it
            // showed before.
            holder.sb_checked.setChecked(checkSets.contains(loginEntry));
            // Passwords of two characters or fewer are never masked.
            if (!showMap.contains(position) && pw.length() > 2) {
                //隐藏pw
                StringBuilder sb = new StringBuilder(pw);
                // Keeps the first and last characters and always puts five stars between them, so
                // "secret" becomes "s*****t" and the real length is hidden.
                sb.replace(1, pw.length() - 1, "*****");
                pw = sb.toString();
            }
            holder.tv_pw.setText(pw);

            // Text colors are changed only in night mode; the day branch sets no color here.
            if (BaseApplication.getAppContext().isNightMode()) {
                holder.tv_nickname.setTextColor(Color.WHITE);
                holder.tv_url.setTextColor(Color.WHITE);
            }
        } catch (Exception e) {

        }
        return view;
    }

    private static class ViewHolder {
        TextView tv_url, tv_nickname, tv_pw;
        AppCompatCheckBox sb_checked;
    }
}
