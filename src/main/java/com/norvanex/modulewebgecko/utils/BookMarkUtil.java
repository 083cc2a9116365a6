/*
 * Serves bookmark requests arriving as string messages, each answered by completing a GeckoResult
 * with a JSON string made by the shared Gson instance. Rows are read from and written to
 * NewBookmarksProviderWrapper and converted to BookGeckoBean nodes; a row with an empty url
 * becomes a "folder" node and any other row a "bookmark" node. The tree is wrapped in two
 * synthetic folders whose ids are yjroot and chromeroot, and any incoming firefoxroot id is
 * treated as chromeroot. The mSortAllList map is the only state shared across calls: move fills it
 * with per-folder handlers for delayed reindexing, and destory cancels their pending work.
 */
package com.norvanex.modulewebgecko.utils;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.example.moduledatabase.sql.NewBookmarksProviderWrapper;
import com.example.moduledatabase.sql.model.BookGeckoBean;
import com.example.moduledatabase.sql.model.NewBookmarkBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulewebgecko.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.geckoview.GeckoResult;

public class BookMarkUtil {
    //收藏夹根目录自定义
    String yjroot = "-1";
    //给chrome的root
    String chromeroot = "0";
    //给firefox的root,会被替换为chromeroot
    String firefoxroot = "root________";

    /**
     * Prefix added to folder ids and to some parent ids in the JSON sent back; getSubTree and
     * update strip foldHeadReplace from incoming ids.
     */
    String foldHead = "";
    /**
     * Removed from incoming ids by getSubTree and update before the store is queried, e.g.
     * "fold_7" becomes "7".
     */
    String foldHeadReplace = "fold_";


    /**
     * Recursively converts every descendant of id into nodes, one buildChild call per folder
     * level. A failure at one level returns null, and the caller stores that null as the failed
     * folder's children while keeping its other items. For example, if a nested folder's query
     * throws, that folder appears with null children and its siblings are unaffected.
     */
    public ArrayList<BookGeckoBean> buildChild(String id) {
        try {
            List<NewBookmarkBean> trees = NewBookmarksProviderWrapper.getTree(id);
            ArrayList<BookGeckoBean> beans = new ArrayList<>();
            for (NewBookmarkBean item : trees) {
                BookGeckoBean bookGeckoBean = new BookGeckoBean();
                if (TextUtils.isEmpty(item.getUrl())) {
                    bookGeckoBean.setType("folder");
                    bookGeckoBean.setTitle(item.getTitle());
                    bookGeckoBean.setId(foldHead + item.getId());
                    bookGeckoBean.setIndex(item.getIndex());
                    // The folder's parent id is the raw id argument, while the bookmark branch
                    // below adds foldHead to it.
                    bookGeckoBean.setParentId(id);
                    bookGeckoBean.setUrl(null);
                    // The date getters are guarded, so a bad date leaves the date fields unset and
                    // the folder is still added.
                    try {
                        bookGeckoBean.setDateAdded(item.getDateAdded());
                        bookGeckoBean.setDateGroupModified(item.getDateGroupModified());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // Recursion ends at folders whose query returns no rows, so the depth of the
                    // output matches the nesting in the store.
                    bookGeckoBean.setChildren(buildChild(item.getId()));
                } else {
                    bookGeckoBean.setType("bookmark");
                    bookGeckoBean.setTitle(item.getTitle());
                    bookGeckoBean.setId(item.getId() + "");
                    bookGeckoBean.setIndex(item.getIndex());
                    bookGeckoBean.setParentId(foldHead + id);
                    bookGeckoBean.setUrl(item.getUrl());
                    try {
                        bookGeckoBean.setDateAdded(item.getDateAdded());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                beans.add(bookGeckoBean);
            }
            return beans;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the query or the loop throws; callers must handle a null list.
        return null;
    }

    /**
     * Builds the full tree: a yjroot folder wrapping a chromeroot folder, which wraps the stored
     * top-level items. The result is completed with the tree, or with null if the build fails.
     */
    public ArrayList<BookGeckoBean> getTree(GeckoResult<Object> result) {
        // out stays null if anything below throws, and null is then both returned and sent to the
        // result.
        ArrayList<BookGeckoBean> out = null;
        try {
            ArrayList<BookGeckoBean> children = buildChild(chromeroot);
            for (BookGeckoBean item : children) {
                // Each top-level item is re-parented to yjroot in the output, even though
                // createOutRoot places it inside the chromeroot folder.
                item.setParentId(yjroot);
            }
            // The nesting order is fixed by the calls: createOutRoot puts the items into a
            // chromeroot folder, and createYjRoot puts that folder inside a yjroot folder. The
            // result is a one-element list, yjroot, then chromeroot, then the items.
            out = createYjRoot(createOutRoot(children));
            if (result != null) {
                // The result gets the JSON text and the caller gets the list object, so both get
                // the same tree in different forms.
                result.complete(AppAllUseUtil.getInstance().getGson().toJson(out));
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (result != null) {
                result.complete(null);
            }
        }
        return out;
    }

    /**
     * Returns a one-element list holding the yjroot folder with the given children, which may be
     * null, as getChildren passes. The title comes from the yjcollect string resource, and both
     * date fields take the fixed constant also used by createOutRoot.
     */
    private ArrayList<BookGeckoBean> createYjRoot(ArrayList<BookGeckoBean> child) {
        ArrayList<BookGeckoBean> outlist = new ArrayList<>();
        BookGeckoBean outroot = new BookGeckoBean();
        outroot.setType("folder");
        outroot.setTitle(BaseApplication.getAppContext().getString(R.string.yjcollect));
        outroot.setId(yjroot);
        outroot.setIndex(0);
        outroot.setParentId(chromeroot);
        outroot.setUrl(null);
        outroot.setChildren(child);
        outroot.setDateAdded(1651934508345L);
        outroot.setDateGroupModified(1651934508345L);
        outlist.add(outroot);
        return outlist;
    }

    //最外层的包装
    private ArrayList<BookGeckoBean> createOutRoot(ArrayList<BookGeckoBean> child) {
        ArrayList<BookGeckoBean> outlist = new ArrayList<>();
        BookGeckoBean outroot = new BookGeckoBean();
        outroot.setType("folder");
        // Unlike the yjroot folder, this one has a null parentId, and its title comes from the
        // root string resource.
        outroot.setTitle(BaseApplication.getAppContext().getString(R.string.root));
        outroot.setId(chromeroot);
        outroot.setIndex(0);
        outroot.setParentId(null);
        outroot.setUrl(null);
        outroot.setChildren(child);
        outroot.setDateAdded(1651934508345L);
        outroot.setDateGroupModified(1651934508345L);
        outlist.add(outroot);
        return outlist;
    }


    /**
     * 获取指定的id
     *
     * @param result
     * @param msg
     */
    public ArrayList<BookGeckoBean> get(GeckoResult<Object> result, String msg) {
        // msg is either a JSON array of ids or a single id that may be wrapped in quotes. For
        // example, "[\"root________\",\"12\"]" becomes ["0","12"], which yields the chromeroot
        // folder and then stored item 12 with index 0. A bare "\"12\"" becomes "12". The list is
        // never null, and its order follows the ids that resolved.
        ArrayList<BookGeckoBean> outlist = new ArrayList<>();
        try {
            Gson gson = AppAllUseUtil.getInstance().getGson();
            ArrayList<String> msgList = new ArrayList<>();
            if (msg.startsWith("[")) {
                ArrayList<String> tempList = gson.fromJson(msg, new TypeToken<ArrayList<String>>() {
                }.getType());
                msgList.addAll(tempList);
            } else {
                msgList.add(msg.replace("\"", ""));
            }
            // Mapping firefoxroot first lets the loop below treat it exactly like chromeroot.
            for (int i = 0; i < msgList.size(); i++) {
                if (TextUtils.equals(msgList.get(i), firefoxroot)) {
                    msgList.set(i, chromeroot);
                }
            }
            // Only resolved stored items advance this counter, so ids that are missing or
            // synthetic leave no gaps in the indexes.
            int foldindex = 0;
            for (String item : msgList) {
                if (TextUtils.equals(item, chromeroot)) {
                    BookGeckoBean child = new BookGeckoBean();
                    child.setType("folder");
                    child.setTitle(BaseApplication.getAppContext().getString(R.string.root));
                    child.setId(chromeroot);
                    child.setIndex(0);
                    child.setParentId(yjroot);
                    child.setUrl(null);
                    outlist.add(child);
                } else if (TextUtils.equals(item, yjroot)) {
                    BookGeckoBean child = new BookGeckoBean();
                    child.setType("folder");
                    child.setTitle(BaseApplication.getAppContext().getString(R.string.yjcollect));
                    child.setId(yjroot);
                    child.setIndex(0);
                    child.setParentId(null);
                    child.setUrl(null);
                    outlist.add(child);
                } else {
                    // Ids the store cannot resolve are skipped without adding a node. Each
                    // resolved row is given the bookmark type without checking its url.
                    NewBookmarkBean subitem = NewBookmarksProviderWrapper.getStockBookmarkById(item, null);
                    if (subitem != null) {
                        BookGeckoBean subchild = new BookGeckoBean();
                        subchild.setType("bookmark");
                        subchild.setTitle(subitem.getTitle());
                        subchild.setId(subitem.getId());
                        subchild.setIndex(foldindex++);
                        subchild.setParentId(foldHead + subitem.getParentId());
                        subchild.setUrl(subitem.getUrl());
                        outlist.add(subchild);
                    }
                }
            }
        } catch (Exception e) {
            // Nodes built before the exception stay in outlist, and the result is still completed
            // with them.
            e.printStackTrace();
        }
        if (result != null)
            result.complete(AppAllUseUtil.getInstance().getGson().toJson(outlist));
        return outlist;
    }

    /**
     * Lists one level only: folders come back without children, unlike getSubTree. result must not
     * be null because every path completes it. The yjroot id returns that synthetic folder with
     * null children and skips the store.
     */
    public void getChildren(GeckoResult<Object> result, String msg) {
        if (TextUtils.equals(msg, yjroot)) {
            result.complete(AppAllUseUtil.getInstance().getGson().toJson(createYjRoot(null)));
            return;
        }
        ArrayList<BookGeckoBean> tempBeans = new ArrayList<>();
        try {
            List<NewBookmarkBean> tree = NewBookmarksProviderWrapper.getTree(msg);
            for (NewBookmarkBean item : tree) {
                BookGeckoBean bookGeckoBean = new BookGeckoBean();
                if (TextUtils.isEmpty(item.getUrl())) {
                    bookGeckoBean.setType("folder");
                    bookGeckoBean.setTitle(item.getTitle());
                    bookGeckoBean.setId(foldHead + item.getId());
                    bookGeckoBean.setIndex(item.getIndex());
                    // Parent ids here come from each row, with foldHead added, not from msg.
                    bookGeckoBean.setParentId(foldHead + item.getParentId());
                    bookGeckoBean.setUrl(null);
                    try {
                        bookGeckoBean.setDateAdded(item.getDateAdded());
                        bookGeckoBean.setDateGroupModified(item.getDateGroupModified());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    bookGeckoBean.setType("bookmark");
                    bookGeckoBean.setTitle(item.getTitle());
                    bookGeckoBean.setId(item.getId() + "");
                    bookGeckoBean.setIndex(item.getIndex());
                    bookGeckoBean.setParentId(foldHead + item.getParentId());
                    bookGeckoBean.setUrl(item.getUrl());
                    try {
                        bookGeckoBean.setDateAdded(item.getDateAdded());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                tempBeans.add(bookGeckoBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the query throws, the nodes built so far are sent, which is an empty array when
        // nothing was built.
        result.complete(AppAllUseUtil.getInstance().getGson().toJson(tempBeans));
    }


    /**
     * msg holds the number of rows wanted from getLast; anything that is not an integer falls back
     * to 10. For example, "5" asks for 5 rows and "abc" asks for 10.
     */
    public void getRecent(GeckoResult<Object> result, String msg) {
        int number = 10;
        try {
            number = Integer.parseInt(msg);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        ArrayList<BookGeckoBean> tempBeans = new ArrayList<>();
        List<NewBookmarkBean> tree = null;
        try {
            tree = NewBookmarksProviderWrapper.getLast(number);
            for (NewBookmarkBean item : tree) {
                BookGeckoBean bookGeckoBean = new BookGeckoBean();
                if (TextUtils.isEmpty(item.getUrl())) {
                    bookGeckoBean.setType("folder");
                    bookGeckoBean.setTitle(item.getTitle());
                    bookGeckoBean.setId(foldHead + item.getId());
                    bookGeckoBean.setIndex(item.getIndex());
                    // In this method parent ids are passed through unchanged, with no foldHead
                    // added.
                    bookGeckoBean.setParentId(item.getParentId());
                    bookGeckoBean.setUrl(null);
                    try {
                        bookGeckoBean.setDateAdded(item.getDateAdded());
                        bookGeckoBean.setDateGroupModified(item.getDateGroupModified());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    bookGeckoBean.setType("bookmark");
                    bookGeckoBean.setTitle(item.getTitle());
                    bookGeckoBean.setId(item.getId() + "");
                    bookGeckoBean.setIndex(item.getIndex());
                    bookGeckoBean.setParentId(item.getParentId());
                    bookGeckoBean.setUrl(item.getUrl());
                    try {
                        bookGeckoBean.setDateAdded(item.getDateAdded());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                tempBeans.add(bookGeckoBean);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // result must be non-null here too, since it is completed on every path.
        result.complete(AppAllUseUtil.getInstance().getGson().toJson(tempBeans));
    }

    /**
     * get subtree
     *
     * @param result
     * @param msg
     * @return
     */
    public ArrayList<BookGeckoBean> getSubTree(GeckoResult<Object> result, String msg) {
        // The yjroot id is handed to getTree. Any other id is looked up twice: get(null, msg)
        // builds the head node, and getTree(id) lists the children, with each folder expanded
        // fully by buildChild. The children are attached to the first head node. For example, if
        // get finds nothing, outlist is empty, the get(0) call throws and is caught, and the
        // result receives "[]".
        ArrayList<BookGeckoBean> outlist = null;
        try {
            if (TextUtils.equals(msg, yjroot)) {
                return getTree(result);
            }
            // Only the store query uses the stripped id; get below is passed msg as it came in.
            String id = msg.replace(foldHeadReplace, "");
            if (TextUtils.equals(id, firefoxroot)) {
                id = chromeroot;
            }
            ArrayList<BookGeckoBean> tempBeans = new ArrayList<>();
            outlist = get(null, msg);
            // get always returns a list, so the empty-list case is the one reached through the
            // caught exception at outlist.get(0).
            if (outlist == null) {
                if (result != null) {
                    result.complete(null);
                }
                return null;
            }
            List<NewBookmarkBean> tree = NewBookmarksProviderWrapper.getTree(id);
            for (NewBookmarkBean item : tree) {
                BookGeckoBean bookGeckoBean = new BookGeckoBean();
                if (TextUtils.isEmpty(item.getUrl())) {
                    bookGeckoBean.setType("folder");
                    bookGeckoBean.setTitle(item.getTitle());
                    bookGeckoBean.setId(foldHead + item.getId());
                    bookGeckoBean.setIndex(item.getIndex());
                    bookGeckoBean.setParentId(item.getParentId());
                    bookGeckoBean.setUrl(null);

                    // Only folder rows recurse; bookmark rows below carry no children.
                    bookGeckoBean.setChildren(buildChild(item.getId()));

                    try {
                        bookGeckoBean.setDateAdded(item.getDateAdded());
                        bookGeckoBean.setDateGroupModified(item.getDateGroupModified());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    bookGeckoBean.setType("bookmark");
                    bookGeckoBean.setTitle(item.getTitle());
                    bookGeckoBean.setId(item.getId() + "");
                    bookGeckoBean.setIndex(item.getIndex());
                    bookGeckoBean.setParentId(item.getParentId());
                    bookGeckoBean.setUrl(item.getUrl());
                    try {
                        bookGeckoBean.setDateAdded(item.getDateAdded());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                tempBeans.add(bookGeckoBean);
            }
            // Only the first head node gets the children, even when msg listed several ids.
            outlist.get(0).setChildren(tempBeans);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result != null) {
            // The JSON is the head-node list, which is empty or has no children if a step above
            // failed.
            result.complete(AppAllUseUtil.getInstance().getGson().toJson(outlist));
        }
        return outlist;
    }


    /**
     * move
     * {"id":"13","changes":{"index":12,"parentId":"test___"}}
     *
     * @param msg
     */
    public void move(GeckoResult<Object> result, String msg) {
        // msg has the shape shown above: "changes" may hold an index and a parentId. Nothing is
        // written unless a usable index is present. The moved row is re-inserted into an in-memory
        // copy of the target folder's children and its own row is updated at once. A delayed task
        // then rewrites the stored index of every other child whose position changed. result is
        // always completed with "{}", whatever happens.
        try {
            JSONObject jsonObject = new JSONObject(msg);
            String moveId = jsonObject.getString("id");
            JSONObject changeJb = jsonObject.getJSONObject("changes");
            String targetParentId = null;
            if (changeJb.has("parentId")) {
                targetParentId = changeJb.getString("parentId");
            }
            // -1 marks a missing or unreadable index, and the method then changes nothing.
            int targetIndex = -1;
            try {
                if (changeJb.has("index"))
                    targetIndex = changeJb.getInt("index");
            } catch (Exception ignored) {
            }

            if (targetIndex != -1) {
                NewBookmarkBean newBookmarkBean = NewBookmarksProviderWrapper.getStockBookmarkById(moveId,null);
                String treeParentId = targetParentId;
                // With no parentId the move is a reorder inside the item's current folder, so that
                // folder's children are loaded.
                if (TextUtils.isEmpty(targetParentId)) {
                    Log.e("move", "更新当前目录");
                    treeParentId = newBookmarkBean.getParentId();
                }
                List<NewBookmarkBean> list = NewBookmarksProviderWrapper.getTree(treeParentId);
                int mypos = -1;
                // mypos stays -1 when the item comes from another folder, and then nothing is
                // removed before inserting.
                for (int i = 0; i < list.size(); i++) {
                    NewBookmarkBean temp = list.get(i);
                    if (TextUtils.equals(temp.getId(), newBookmarkBean.getId())) {
                        mypos = i;
                        break;
                    }
                }
                Log.e("move", "在当前目录的" + mypos + "目标" + targetIndex + "id" + newBookmarkBean.getId() + "自身" + newBookmarkBean.getIndex());
                //自身有这个节点
                //1.判断是挪动 还是元素
                //2.ArrayList 删除自己,add 自己到对应的位置
                if (targetIndex != newBookmarkBean.getIndex() || !TextUtils.equals(treeParentId, newBookmarkBean.getParentId())) {
                    if (mypos != -1) {
                        list.remove(mypos);
                    }
                    // Valid insert positions run from 0 to size inclusive; anything else appends.
                    // For example, with 3 siblings left after removal, targetIndex 7 puts the item
                    // at position 3.
                    boolean inTargetPos = targetIndex <= list.size() && targetIndex >= 0;
                    if (inTargetPos) {
                        list.add(targetIndex, newBookmarkBean);
                    } else {
                        list.add(newBookmarkBean);
                    }
                    //重新index
                    final String sortParentId = treeParentId;
                    // The handler is created on the thread that runs this outer runnable, and
                    // Handler() binds to that thread's Looper. The per-folder map and its handlers
                    // are therefore touched from one thread.
                    BaseApplication.getAppContext().getHandler().post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    // Pending reindex tasks are keyed by the folder whose
                                    // sibling list is reindexed. Each new move cancels
                                    // the pending task for that key, so a burst of moves reindexes
                                    // once, 500 ms after the last one.
                                    String remkid = sortParentId;
                                    if (mSortAllList == null) mSortAllList = new HashMap<>();
                                    Handler handler = mSortAllList.get(remkid);
                                    if (handler == null) {
                                        handler = new Handler();
                                        mSortAllList.put(remkid, handler);
                                    }
                                    handler.removeCallbacksAndMessages(null);
                                    handler.postDelayed(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Each sibling except the moved one gets its list
                                                    // position, written only when it differs from the
                                                    // stored value. For example, [A,B,M,C] writes A=0,
                                                    // B=1 and C=3 where they differ, and skips M.
                                                    for (int i = 0; i < list.size(); i++) {
                                                        NewBookmarkBean item = list.get(i);
                                                        if (!TextUtils.equals(item.getId(), newBookmarkBean.getId())) {
                                                            Log.e("move", "修改" + item.getId() + "::" + item.getTitle() + "::" + i);
                                                            try {
                                                                if (item.getIndex() != i) {
                                                                    NewBookmarksProviderWrapper.UpdateBookmark(item.getId(), null, null, null,i);
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }
                                                }
                                            },
                                            500);
                                }
                            }
                    );
                    // The moved row's parent and index are written here directly, which is why the
                    // delayed reindex skips it.
                    NewBookmarksProviderWrapper.UpdateBookmark(moveId, null, null, targetParentId,targetIndex);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Failures are only logged, so the caller cannot tell a successful move from a failed one.
        result.complete("{}");
    }

    /**
     * Created lazily inside move's posted runnable and keyed by the folder being reindexed.
     * Entries are never removed; destory only cancels their pending work.
     */
    HashMap<String, Handler> mSortAllList = null;

    /**
     * msg is passed to the store unchanged as the id to delete, so callers must send the id
     * without quotes or the fold_ prefix.
     */
    public void remove(GeckoResult<Object> result, String msg) {
        try {
            String output = msg;
            NewBookmarksProviderWrapper.deleteStockBookmark(output);
        } catch (Exception e) {
            e.printStackTrace();
        }
        result.complete("{}");
    }

    /**
     * The code is the same call as remove, so any difference in what gets deleted lies in
     * deleteStockBookmark itself.
     */
    public void removeTree(GeckoResult<Object> result, String msg) {
        try {
            String output = msg;
            NewBookmarksProviderWrapper.deleteStockBookmark(output);
        } catch (Exception e) {
            e.printStackTrace();
        }
        result.complete("{}");
    }

    /**
     * Query Searches for BookmarkTreeNodes matching the given query (searching by url *or* title).
     * {"url": "http://moodle.education.ed.ac.uk/", "title": "Moodle"}
     *
     * @param result
     * @param msg
     */
    public void search(GeckoResult<Object> result, String msg) {
        // msg is a JSON object or a bare string. When both url and title are present, title
        // overwrites url, so {"url":"a","title":"b"} searches for "b". A non-JSON msg such as
        // "\"news\"" searches for news. An object with neither key searches for the empty string.
        // Bookmark hits in this method carry no dateAdded.
        ArrayList<BookGeckoBean> tempBeans = new ArrayList<>();
        try {
            String output = "";
            try {
                JSONObject jsonObject = new JSONObject(msg);
                try {
                    output = jsonObject.getString("url");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    output = jsonObject.getString("title");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                output = msg.replace("\"", "");
                e.printStackTrace();
            }
            // The whole result list is replaced by an empty one only when the search itself
            // throws.
            List<NewBookmarkBean> tree = NewBookmarksProviderWrapper.search(output);
            for (NewBookmarkBean item : tree) {
                BookGeckoBean bookGeckoBean = new BookGeckoBean();

                if (TextUtils.isEmpty(item.getUrl())) {
                    bookGeckoBean.setType("folder");
                    bookGeckoBean.setTitle(item.getTitle());
                    bookGeckoBean.setId(foldHead + item.getId());
                    bookGeckoBean.setIndex(item.getIndex());
                    bookGeckoBean.setParentId(item.getParentId());
                    bookGeckoBean.setUrl(null);
                    try {
                        bookGeckoBean.setDateAdded(item.getDateAdded());
                        bookGeckoBean.setDateGroupModified(item.getDateGroupModified());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                } else {
                    bookGeckoBean.setType("bookmark");
                    bookGeckoBean.setTitle(item.getTitle());
                    bookGeckoBean.setId(item.getId() + "");
                    bookGeckoBean.setIndex(item.getIndex());
                    bookGeckoBean.setParentId(item.getParentId());
                    bookGeckoBean.setUrl(item.getUrl());

                }
                tempBeans.add(bookGeckoBean);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        result.complete(AppAllUseUtil.getInstance().getGson().toJson(tempBeans));
    }

    /**
     * 不支持index
     *
     * @param result
     * @param msg
     */
    public void update(GeckoResult<Object> result, String msg) {
        // Only the title and url are changed; a key missing from "changes" stays null and is
        // passed to UpdateBookmark as null. The id loses its fold_ prefix before use. The updated
        // row is read back through get and sent as a single JSON object, or null is sent if
        // nothing comes back.
        try {
            JSONObject jsonObject = new JSONObject(msg);
            String id = jsonObject.getString("id").replace(foldHeadReplace, "");
            JSONObject changes = jsonObject.getJSONObject("changes");
            String title = null;
            try {
                title = changes.getString("title");
            } catch (Exception e) {
                e.printStackTrace();
            }
            String url = null;
            try {
                url = changes.getString("url");
            } catch (Exception e) {
                e.printStackTrace();
            }
            NewBookmarksProviderWrapper.UpdateBookmark(id, title, url, null);
            ArrayList<BookGeckoBean> outlist = get(null, id);
            // get returns a list even on failure, so this size check is what decides between
            // sending a node and sending null.
            if ((outlist != null && outlist.size() > 0)) {
                result.complete(AppAllUseUtil.getInstance().getGson().toJson(outlist.get(0)));
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        result.complete(null);
    }


    /**
     * Cancels the pending delayed reindex task on each per-folder handler, so no index writes fire
     * after teardown. The map itself is kept.
     */
    public void destory() {
        try {
            if (mSortAllList != null) {
                Set<Map.Entry<String, Handler>> set = mSortAllList.entrySet();
                for (Map.Entry<String, Handler> item:set){
                    item.getValue().removeCallbacksAndMessages(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
