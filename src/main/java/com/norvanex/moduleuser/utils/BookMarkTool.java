package com.norvanex.moduleuser.utils;

import android.content.Context;
import android.text.TextUtils;

import com.example.moduledatabase.sql.NewBookmarksProviderWrapper;
import com.example.moduledatabase.sql.model.BookGeckoBean;
import com.example.moduledatabase.sql.model.NewBookmarkBean;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.moduleuser.R;

import java.util.List;

/**
 * Puts a bookmark tree (as a backup or an extension hands it over) into the stored bookmarks.
 */
public class BookMarkTool {

    public interface CallBack {
        void finish(int added);
    }

    /**
     * Adds beans and their subtrees under the folder parentId. A folder with the same title
     * already there is merged into, a bookmark with the same title and address already there is
     * skipped, so importing the same backup twice adds nothing. With a context the number added is
     * shown; callBack (may be null) gets it too.
     */
    public static int downloadBookMark(List<BookGeckoBean> beans, String parentId, Context context, CallBack callBack) {
        int added = add(beans, parentId);
        if (context != null) {
            ToastUtil.showEventBus(context.getString(R.string.import_bookmark_count, added));
        }
        if (callBack != null) {
            callBack.finish(added);
        }
        return added;
    }

    private static int add(List<BookGeckoBean> beans, String parentId) {
        int added = 0;
        if (beans == null) {
            return 0;
        }
        for (BookGeckoBean bean : beans) {
            String title = bean.getTitle() == null ? "" : bean.getTitle();
            boolean folder = "folder".equals(bean.getType()) || TextUtils.isEmpty(bean.getUrl());
            if (folder) {
                int id = NewBookmarksProviderWrapper.getIdByTitleAndParent(title, parentId);
                NewBookmarkBean same = id == -1 ? null : NewBookmarksProviderWrapper.checkHave("" + id);
                if (same == null || !TextUtils.isEmpty(same.getUrl())) {
                    id = NewBookmarksProviderWrapper.setAsBookmark(title, "", parentId);
                    if (id == -1) {
                        continue;
                    }
                    added++;
                }
                added += add(bean.getChildren(), "" + id);
            } else if (NewBookmarksProviderWrapper.getIdByHUrlAndTitleAndParent(bean.getUrl(), title, parentId) == -1) {
                if (NewBookmarksProviderWrapper.setAsBookmark(title, bean.getUrl(), parentId) != -1) {
                    added++;
                }
            }
        }
        return added;
    }
}
