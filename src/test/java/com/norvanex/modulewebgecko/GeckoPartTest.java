/*
 * Robolectric tests of two parts of the Gecko module that shape stored data for display. The first
 * stores a folder and a bookmark through NewBookmarksProviderWrapper and reads back the JSON tree
 * that BookMarkUtil.getTree completes into a GeckoResult. The second builds PwAdapter rows for two
 * Autocomplete.LoginEntry values and reads the password and address text each row shows, before
 * and after the row is put into edit mode with its password revealed.
 */
package com.norvanex.modulewebgecko;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.moduledatabase.sql.NewBookmarksProviderWrapper;
import com.norvanex.geckomainbase.PwAdapter;
import com.norvanex.modulemain.R;
import com.norvanex.modulewebgecko.utils.BookMarkUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.geckoview.Autocomplete;
import org.mozilla.geckoview.GeckoResult;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GeckoPartTest {

    @Test
    public void extensionBookmarkTreeWrapsStoredBookmarksInTheTwoRoots() throws Exception {
        // With an empty url the stored row comes back as a folder, as the type check below shows.
        // The returned int is its id, and the next call passes it as the bookmark's parent.
        int folder = NewBookmarksProviderWrapper.setAsBookmark("Work", "", "0");
        NewBookmarksProviderWrapper.setAsBookmark("Docs", "https://docs.test/", String.valueOf(folder));

        GeckoResult<Object> result = new GeckoResult<>();
        new BookMarkUtil().getTree(result);
        Object[] json = new Object[1];
        // json[0] is read straight after this call without idling the looper, so the test relies
        // on the value already being there when accept returns.
        result.accept(value -> json[0] = value);

        // The result is a JSON array held in a string. Its first entry is the outer root (id
        // "-1"), and that root's first child is the inner root (id "0") that holds the stored
        // items.
        JSONObject yjRoot = new JSONArray((String) json[0]).getJSONObject(0);
        assertEquals("-1", yjRoot.getString("id"));
        JSONObject root = yjRoot.getJSONArray("children").getJSONObject(0);
        assertEquals("0", root.getString("id"));
        JSONObject work = null;
        JSONArray top = root.getJSONArray("children");
        // The top-level items are searched by title, so their order and any other stored bookmarks
        // don't affect the test.
        for (int i = 0; i < top.length(); i++) {
            if ("Work".equals(top.getJSONObject(i).optString("title"))) work = top.getJSONObject(i);
        }
        // top-level items name the outer root as parent; a folder carries its bookmarks
        assertEquals("-1", work.getString("parentId"));
        assertEquals("folder", work.getString("type"));
        JSONObject docs = work.getJSONArray("children").getJSONObject(0);
        assertEquals("bookmark", docs.getString("type"));
        assertEquals("https://docs.test/", docs.getString("url"));
        // The nested bookmark's parentId is the folder's own id, while top-level items point at
        // "-1" rather than at the inner root "0".
        assertEquals(String.valueOf(folder), docs.getString("parentId"));
    }

    @Test
    public void savedPasswordRowsMaskPasswordsUntilShown() {
        // The adapter inflates its rows from a real activity, so one is built and set up first.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ArrayList<Autocomplete.LoginEntry> logins = new ArrayList<>();
        logins.add(new Autocomplete.LoginEntry.Builder().origin("https://a.test")
                .formActionOrigin("").username("ann").password("secret").build());
        logins.add(new Autocomplete.LoginEntry.Builder().origin("https://b.test")
                .formActionOrigin("https://login.b.test").username("bob").password("ab").build());
        PwAdapter adapter = new PwAdapter(activity, logins, null);
        FrameLayout parent = new FrameLayout(activity);

        View first = adapter.getView(0, null, parent);
        // Worked example: the six-letter "secret" shows as its first and last letters around five
        // asterisks.
        assertEquals("s*****t", ((TextView) first.findViewById(R.id.tv_pw)).getText().toString());
        // an empty form action falls back to the page origin
        assertEquals("https://a.test", ((TextView) first.findViewById(R.id.tv_url)).getText().toString());
        // Outside edit mode the row's check switch is hidden.
        assertEquals(View.GONE, first.findViewById(R.id.sb_checked).getVisibility());

        View second = adapter.getView(1, null, parent);
        // The two-letter password "ab" is shown as it is, and the non-empty form action is used as
        // the row's address.
        assertEquals("ab", ((TextView) second.findViewById(R.id.tv_pw)).getText().toString());
        assertEquals("https://login.b.test", ((TextView) second.findViewById(R.id.tv_url)).getText().toString());

        // Position 0 goes into the set of revealed rows and edit mode is switched on. The old view
        // is then passed back as convertView, so the reused-row path must show the plain password
        // and the switch.
        adapter.getShowMap().add(0);
        adapter.inEdit = true;
        View shown = adapter.getView(0, first, parent);
        assertEquals("secret", ((TextView) shown.findViewById(R.id.tv_pw)).getText().toString());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.sb_checked).getVisibility());
    }
}
