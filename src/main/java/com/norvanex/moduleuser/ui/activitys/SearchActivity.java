/*
 * Runs the search-input screen, where the user types a URL or keyword, sees matching history in a
 * swipeable list and a horizontal row of quick chips, then submits. Every submission path posts a
 * sticky HomeActivityEvent carrying the text or the built engine URL, and then finishes the
 * activity. The starting text arrives as a sticky SearchActivityEvent, delivered once onCreate
 * registers with EventBus; chargeIntent either puts that URL in the field or falls back to the
 * clipboard. Suggestion lookups and engine loading run on GeekThreadPools threads and hand results
 * back through runOnUiThread, so list_f and mSearchQuickBean are only replaced on the UI thread.
 * initData rebuilds the chip row on each text change and again after the search-engine list is
 * loaded or edited.
 */
package com.norvanex.moduleuser.ui.activitys;

import android.animation.Animator;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.sql.BookmarksProviderWrapper;
import com.example.moduledatabase.sql.db.BrowserDao;
import com.example.modulewebExposed.utils.SourceEditUtil;
import com.example.modulewebExposed.views.NewV2View;
import com.geek.thread.GeekThreadPools;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.InputDialog;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.HomeHistoryBean;
import com.norvanex.modulebase.events.SearchActivityEvent;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.ClipeBoardUtil;
import com.norvanex.modulebase.utils.InputTools;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.StringUtils;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulebase.views.CustomCheckBoxDialog;
import com.norvanex.modulebase.views.MaxHeightScrollView;
import com.norvanex.modulebase.views.MutiLinkTextView;
import com.norvanex.modulebase.views.SlideCutListView;
import com.norvanex.modulebase.views.WrapContentLinearLayoutManager;
import com.norvanex.modulefunc.activitys.BaseActivity;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.beans.NewsV2Bean;
import com.norvanex.modulefunc.utils.NetRequestUtil;
import com.norvanex.moduleuser.R;
import com.norvanex.moduleuser.adapter.Searchdapter;
import com.norvanex.moduleuser.ui.view.SearchInWindowView;
import com.norvanex.moduleuser.utils.KwThinkUtil;
import com.norvanex.modulewebbase.utils.EnigineMsgUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import per.goweii.anylayer.utils.AnimatorHelper;

/**
 * Also acts as the swipe-removal listener for lv_like, so removeItem below is called when a
 * history row is swiped away.
 */
public class SearchActivity extends BaseActivity implements SlideCutListView.RemoveListener {
    private Context mContext;
    private TextWatcher mUrlTextWatcher;
    private EditText mUrlEditText;
    private ImageView v_left;
    private ImageView delectButton;
    private TextView mGoButton;
    private ImageView mIv_clear;
    /**
     * Backing list handed to the Searchdapter; updateListThard refills it in place so the adapter
     * keeps the same list reference.
     */
    private List<HomeHistoryBean> list_f = new ArrayList<>();
    private SlideCutListView lv_like;
    private Searchdapter adapter;
    /**
     * URL this screen was opened with, set in chargeIntent; afterTextChanged compares the typed
     * text against it before switching the button label.
     */
    String fromUrl;

    /**
     * Chip list read by HomeAdapter; it stays null until the first initData pass assigns it, and
     * the adapter is only attached after that assignment.
     */
    private ArrayList<SearchQuickBean> mSearchQuickBean;
    private RecyclerView mRv_bottom;
    private HomeAdapter mAdapter;
    /**
     * Engine list in the user's cached order, loaded from the SEARCHVIEWV2LOCALCACHEv6 preference
     * and refreshed with server data; it feeds the type-4 chips.
     */
    private ArrayList<NewsV2Bean> mDataList;
    /**
     * Engine list as last returned by the server, kept so the source editor can offer both lists.
     */
    private ArrayList<NewsV2Bean> mNetDataList;


    @Override
    protected void onDestroy() {
        // The keyboard-ignore flag is reset one second later on the application handler, which
        // outlives this activity, so the reset still runs after the screen is gone.
        BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppAllUseUtil.getInstance().setKeyBordIgnore(false);
            }
        }, 1000);
        // Unregistering here pairs with the register call at the end of onCreate; without it the
        // sticky subscriber would keep this destroyed activity reachable.
        EventBus.getDefault().unregister(this);
        KwThinkUtil.getInstance().clear();
        EnigineMsgUtil.getInstance(mContext).destory();
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        // The engine icon is reloaded on each resume, because the engine may have been switched
        // while this screen was in the background.
        if (v_left != null)
            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                @Override
                public void run() {
                    EnigineMsgUtil.getInstance(mContext).icon(v_left);
                }
            });
        try {
            ConstraintLayout cl_bg = findViewById(R.id.cl_bg);
            // Reapplies the background on resume with the night color from the modulefunc
            // AppAllUseUtil, which replaces the nightgray resource set in onCreate; any failure,
            // such as a missing view, is ignored.
            cl_bg.setBackgroundColor(BaseApplication.getAppContext().isNightMode() ? com.norvanex.modulefunc.utils.AppAllUseUtil.getInstance().getNightColor() : mContext.getResources().getColor(R.color.daygray));
        } catch (java.lang.Exception e) {

        }
        super.onResume();
    }

    /**
     * Must run on the UI thread, as it touches list_f and the adapter; updateList is the entry
     * point for background callers. The first call creates the adapter and later calls only notify
     * it, and null or empty input leaves the list empty rather than keeping stale rows.
     */
    public synchronized void updateListThard(ArrayList<HomeHistoryBean> item, boolean fromdel) {
        if (item != null && item.size() > 0) {
            list_f.clear();
            list_f.addAll(item);
            if (adapter == null) {
                // Picking a row's edit action through the callback copies its name into the field
                // and puts the cursor at the end; an empty name leaves the field as it is.
                adapter = new Searchdapter(this, list_f, new Searchdapter.CallBack() {
                    @Override
                    public void setEditText(String name) {
                        if (!TextUtils.isEmpty(name)) {
                            mUrlEditText.setText(name);
                            mUrlEditText.setSelection(name.length());
                        }
                    }
                });

                lv_like.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            list_f.clear();
            if (adapter == null) {
                adapter = new Searchdapter(this, list_f, new Searchdapter.CallBack() {
                    @Override
                    public void setEditText(String name) {
                        if (!TextUtils.isEmpty(name)) {
                            mUrlEditText.setText(name);
                            mUrlEditText.setSelection(name.length());
                        }
                    }
                });
                lv_like.setAdapter(adapter);
            } else
                adapter.notifyDataSetChanged();
        }

    }


    /**
     * Lets KwThinkUtil callbacks and removeItem, which run on pool threads, hand over a result
     * list; the work is forwarded to the UI thread.
     */
    public void updateList(ArrayList<HomeHistoryBean> item, boolean fromdel) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateListThard(item, fromdel);
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        super.onCreate(savedInstanceState);
        // The status bar color follows night mode at startup so it matches the background set a
        // few lines below.
        setImmersiveStatusBar(true, BaseApplication.getAppContext().isNightMode() ? AppAllUseUtil.getInstance().getNightColor() : mContext.getResources().getColor(R.color.daygray));
        setContentView(R.layout.searchactivity);
        UserPreference.ensureIntializePreference(this);
        mUrlEditText = findViewById(R.id.UrlText);
        mGoButton = findViewById(R.id.GoBtn);
        mIv_clear = findViewById(R.id.iv_clear);
        // The clear icon next to the clipboard preview empties the system clipboard after
        // confirmation, removes the rendered links and hides itself again.
        mIv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplicationUtils.showYesNoDialog(mContext, -1, R.string.tip, R.string.clear_copy_board, new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        ClipeBoardUtil.setClipeBoardContent(mContext, "");
                        MaxHeightScrollView ll_MutiLinkRoot = (MaxHeightScrollView) findViewById(R.id.ll_MutiLinkRoot);
                        ll_MutiLinkRoot.removeAllViews();
                        mIv_clear.setVisibility(View.GONE);
                        return false;
                    }
                });

            }
        });
        delectButton = findViewById(R.id.delectid);
        lv_like = findViewById(R.id.lv_like);
        // A downward swipe on the history list closes the screen.
        lv_like.setDownCb(new SlideCutListView.SlideCallBack() {
            @Override
            public void onDown() {
                finish();
            }
        });
        ConstraintLayout cl_bg = findViewById(R.id.cl_bg);
        cl_bg.setBackgroundColor(mContext.getResources().getColor(BaseApplication.getAppContext().isNightMode() ? R.color.nightgray : R.color.daygray));
        // Loads the full history list right away, before any text is typed.
        initdapter();
        lv_like.setRemoveListener(this);
        v_left = findViewById(R.id.v_left);
        v_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the engine icon opens the engine chooser; once a choice is made the
                // in-window search view is torn down so it picks up the new engine next time.
                EnigineMsgUtil.getInstance(mContext).setEnigne(mContext, v_left, new EnigineMsgUtil.CallBackNull() {
                    @Override
                    public void res() {
                        SearchInWindowView.destory();
                    }
                });
            }
        });
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                EnigineMsgUtil.getInstance(mContext).icon(v_left);
            }
        });
        mUrlEditText.setOnKeyListener(new View.OnKeyListener() {


            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on key release so one Enter press does not submit twice; the screen
                // closes even when the field is empty, and returning true consumes the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    try {
                        String url = mUrlEditText.getText().toString();
                        if (!TextUtils.isEmpty(url)) {
                            saveHistory(url);
                            gosearch(url);
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(mUrlEditText.getWindowToken(), 0);
                        }
                        gofinish();
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    return true;
                }
                return false;

            }
        });


        //editText监听器
        mUrlTextWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                System.out.println("onTextChanged");

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
                System.out.println("beforeTextChanged");
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // The text is reread on a pool thread, and each resulting view change is posted
                // back to the UI thread.
                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String name = mUrlEditText.getText().toString().trim();
                            // fromUrl holds the URL this screen was opened with; once the text
                            // is not empty and differs from it, the button switches to go.
                            if (!TextUtils.isEmpty(name) && !TextUtils.equals(fromUrl, name)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mGoButton != null)
                                            mGoButton.setText(mContext.getResources().getString(R.string.go));
                                    }
                                });
                            }
                            // The delete button shows a clear-input icon while there is text; with
                            // an empty field it becomes a clear-history icon when history is
                            // enabled and is hidden otherwise. This matches the two branches of
                            // its click handler further down.
                            if (name.length() > 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (delectButton != null) {
                                            delectButton.setVisibility(View.VISIBLE);
                                            delectButton.setImageResource(BaseApplication.getAppContext().isNightMode() ? R.mipmap.delectinput_white : R.mipmap.delectinput);
                                        }
                                    }

                                });
                            } else if (com.norvanex.modulefunc.utils.AppAllUseUtil.getInstance().isUseHistory()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (delectButton != null) {
                                            delectButton.setVisibility(View.VISIBLE);
                                            delectButton.setImageResource(BaseApplication.getAppContext().isNightMode() ? R.drawable.iv_clear_white : R.drawable.iv_clear);
                                        }
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (delectButton != null) {
                                            delectButton.setVisibility(View.GONE);
                                        }
                                    }
                                });
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Each edit also refreshes the history suggestions for the
                                    // trimmed text, and an empty string reloads the full history.
                                    showHIS(name);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // The chip row is rebuilt on every change, because whether the text looks like a
                // URL decides which chips appear.
                initData();

            }

        };
        mUrlEditText.addTextChangedListener(mUrlTextWatcher);


        lv_like.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When the history list has no rows, touching it closes the screen like tapping
                // outside; returning false still lets the list handle the touch.
                if (lv_like != null && lv_like.getAdapter() != null && lv_like.getAdapter().getCount() == 0) {
                    InputTools.HideKeyboard(lv_like);
                    gofinish();
                }

                return false;
            }
        });

        lv_like.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // A row's stored URL wins; for entries saved from plain keywords the URL is empty,
                // so the name is searched instead. The screen closes even when both are empty.
                HomeHistoryBean map = list_f.get(position);
                String mSearchtext = map.getUrl();
                if (TextUtils.isEmpty(map.getUrl())) {
                    mSearchtext = map.getName();
                }
                if (mSearchtext.length() > 0) {
                    gosearch(mSearchtext);
                }
                InputTools.HideKeyboard(lv_like);
                gofinish();
            }
        });

        mGoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The button works as a cancel button when its label equals the cancel string;
                // otherwise it submits non-blank text, saves it to history and closes. Blank text
                // leaves the screen open.
                if (!TextUtils.equals(mGoButton.getText().toString(), getResources().getString(R.string.cancel))) {
                    String url = mUrlEditText.getText().toString();
                    if (!TextUtils.isEmpty(url.trim())) {
                        saveHistory(url);
                        gosearch(url);
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mUrlEditText.getWindowToken(), 0);
                        gofinish();
                    }
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mUrlEditText.getWindowToken(), 0);
                    gofinish();
                }


            }
        });
        delectButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An empty field means the button is showing the clear-history icon, so a dialog
                // asks which stores to clear; otherwise the tap only empties the field.
                if (TextUtils.isEmpty(mUrlEditText.getText().toString())) {
                    // Checkbox defaults come from the last saved choices, and both start checked
                    // on first use.
                    boolean[] items_b = new boolean[]{
                            UserPreference.read("SEARCHCLEAR_0", true),
                            UserPreference.read("SEARCHCLEAR_1", true),
                    };

                    CustomCheckBoxDialog customCheckBoxDialog = new CustomCheckBoxDialog(mContext, new String[]{mContext.getString(R.string.cl3), mContext.getString(R.string.cl4)}, items_b);
                    customCheckBoxDialog.setOnSelectionConfirmedListener(new CustomCheckBoxDialog.OnSelectionConfirmedListener() {
                        @Override
                        public void onSelectionConfirmed(ArrayList<Integer> selectedItems) {
                            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    // Both flags are reset first and then only the confirmed
                                    // indices are set back to true, so unchecked boxes persist as
                                    // false. Example: confirming only index 1 saves SEARCHCLEAR_0
                                    // as false and SEARCHCLEAR_1 as true.
                                    UserPreference.save("SEARCHCLEAR_0", false);
                                    UserPreference.save("SEARCHCLEAR_1", false);
                                    for (Integer i : selectedItems) {
                                        if (i == 0)
                                            UserPreference.save("SEARCHCLEAR_0", true);
                                        else if (i == 1)
                                            UserPreference.save("SEARCHCLEAR_1", true);
                                    }
                                    try {
                                        // The saved flags then decide what is wiped: index 0
                                        // clears the bookmarks-provider history, and index 1
                                        // clears BrowserDao data along with the suggestion cache.
                                        if (UserPreference.read("SEARCHCLEAR_0", true))
                                            BookmarksProviderWrapper.clearHistoryAndOrBookmarks();
                                        if (UserPreference.read("SEARCHCLEAR_1", true)) {
                                            BrowserDao.clearData();
                                            KwThinkUtil.getInstance().clear();
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Reloads the now-cleared full history on the UI
                                            // thread once deletion is done.
                                            showHIS("");
                                        }
                                    });
                                }
                            });
                        }
                    });
                } else {
                    mUrlEditText.setText("");
                    // After the text is cleared the button reads cancel, so the next tap closes
                    // the screen instead of submitting.
                    mGoButton.setText(mContext.getResources().getString(R.string.cancel));
                }


            }

        });
        mUrlEditText.setFocusable(true);
        mUrlEditText.setFocusableInTouchMode(true);
        mUrlEditText.requestFocus();
        // Select-all lets the first keystroke replace any prefilled text.
        mUrlEditText.selectAll();

        // Registering here delivers any pending sticky SearchActivityEvent immediately, which is
        // how the starting URL reaches onSearchActivityEvent.
        EventBus.getDefault().register(this);
        mRv_bottom = findViewById(R.id.rv_bottom);
        initSearchQuitData();
        if (BaseApplication.getAppContext().isNightMode()) {
            mUrlEditText.setBackgroundResource(R.drawable.ignore_gray_night);
            mUrlEditText.setTextColor(Color.WHITE);
            mGoButton.setTextColor(Color.WHITE);
            mUrlEditText.setHintTextColor(0xffBABABA);
        }


    }


    private void initSearchQuitData() {
        // Fetches the server engine list and merges it with the locally cached list; nothing
        // changes on failure, and the chips keep using the URL fragments.
        NetRequestUtil.getInstance().getQuickSearch(new NetRequestUtil.RequestCallBack() {
            @Override
            public void onSucRequestFinish(Object obj) {
                ArrayList<NewsV2Bean> net = (ArrayList<NewsV2Bean>) obj;

                // A missing, empty or unparsable cache falls back to the server list itself, so
                // the user's order is kept only when a cache exists.
                String read = UserPreference.read("SEARCHVIEWV2LOCALCACHEv6", "");
                ArrayList<NewsV2Bean> local = null;
                if (!TextUtils.isEmpty(read))
                    try {
                        local = AppAllUseUtil.getInstance().getGson().fromJson(read, new TypeToken<ArrayList<NewsV2Bean>>() {
                        }.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                        local = net;
                    }
                if (local == null)
                    local = net;

                // Matches entries by network id: each cached entry with the same id takes the
                // server's title, icon and URL, and the server entry is marked as present locally.
                // Cached entries with no server match keep their old values.
                for (NewsV2Bean item : net) {
                    int id = item.getNetId();
                    for (NewsV2Bean _item : local) {
                        if (_item.getNetId() == id) {
                            _item.setTitle(item.getTitle());
                            _item.setIcon(item.getIcon());
                            _item.setUrl(item.getUrl());
                            item.setLocalHave(true);
                            break;
                        }
                    }
                }

                // The flag is cleared on every cached entry before saving, so the persisted list
                // never carries it.
                for (NewsV2Bean _item : local) {
                    _item.setLocalHave(false);
                }
                // The merged list is written back so the next launch starts from refreshed titles,
                // icons and URLs.
                UserPreference.save("SEARCHVIEWV2LOCALCACHEv6", AppAllUseUtil.getInstance().getGson().toJson(local));
                mDataList = local;
                mNetDataList = net;
                // Chips are rebuilt on the UI thread so the new engines show up without waiting
                // for the next edit.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }
                });
            }


            @Override
            public void onFaiRequestFinish() {

            }
        });
    }


    /**
     * Opens the engine source editor with the user's and the server's lists; a saved edit is
     * persisted under the same cache key and the chip row is rebuilt.
     */
    public void showSourceEditUtil() {

        SourceEditUtil sourceEditUtil = new SourceEditUtil(mContext, mDataList, mNetDataList, new NewV2View.CallBack() {
            @Override
            public void selectOne(int pos) {

            }

            @Override
            public void saveCache(ArrayList<NewsV2Bean> list) {
                UserPreference.save("SEARCHVIEWV2LOCALCACHEv6", AppAllUseUtil.getInstance().getGson().toJson(list));
                initData();
            }

            @Override
            public void onProgress(int pro) {

            }

            @Override
            public void onSettle() {

            }
        });
        sourceEditUtil.show();
        sourceEditUtil.setIsSearch(true);

    }

    /**
     * The field text is read here on the calling UI thread before the pool task starts, so the
     * task never touches the EditText.
     */
    private synchronized void initData() {
        String inputText = mUrlEditText.getText().toString();
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    // A new list is built here; the field is replaced on the UI thread.
                    ArrayList<SearchQuickBean> mSearchQuickBean = new ArrayList<>();
                    // The edit, copy and paste chips always come first, with types 0 to 2.
                    mSearchQuickBean.add(new SearchQuickBean(mContext.getResources().getString(R.string.edit_s), null, 0));
                    mSearchQuickBean.add(new SearchQuickBean(mContext.getResources().getString(R.string.copy_), null, 1));
                    mSearchQuickBean.add(new SearchQuickBean(mContext.getResources().getString(R.string.parse), null, 2));

                    boolean isQuick = false;
                    if (!TextUtils.isEmpty(inputText)) {
                        if (MyUtils.isContainChinese(inputText))
                            isQuick = true;
                        else if (!inputText.startsWith("http") && !inputText.startsWith("www.") && !inputText.startsWith("m."))
                            isQuick = true;
                    }
                    // Engine chips need a loaded engine list; until initSearchQuitData finishes,
                    // keyword text still gets the fragment chips.
                    if (isQuick && mDataList != null && mDataList.size() > 0) {
                        for (NewsV2Bean data : mDataList) {
                            mSearchQuickBean.add(new SearchQuickBean(data.getTitle(), data.getUrl(), 4));
                        }
                    } else {
                        mSearchQuickBean.add(new SearchQuickBean("www.", null, 3));
                        mSearchQuickBean.add(new SearchQuickBean(".com", null, 3));
                        mSearchQuickBean.add(new SearchQuickBean(".cn", null, 3));
                        mSearchQuickBean.add(new SearchQuickBean("https://", null, 3));
                        mSearchQuickBean.add(new SearchQuickBean("http://", null, 3));
                        mSearchQuickBean.add(new SearchQuickBean("://", null, 3));
                        mSearchQuickBean.add(new SearchQuickBean("m.", null, 3));
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The finished list is published on the UI thread, and only then is
                            // the adapter created or notified, so HomeAdapter never reads a
                            // half-built or null list.
                            SearchActivity.this.mSearchQuickBean = mSearchQuickBean;
                            WrapContentLinearLayoutManager linearLayoutManager;
                            try {
                                linearLayoutManager = new WrapContentLinearLayoutManager(mContext);
                                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                                mRv_bottom.setLayoutManager(linearLayoutManager);
                                if (mAdapter == null) {
                                    mAdapter = new HomeAdapter();
                                    mRv_bottom.setAdapter(mAdapter = new HomeAdapter());
                                } else {
                                    mAdapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * An empty name shows the full history; otherwise matching runs on a pool thread.
     */
    private void showHIS(String name) {
        if (TextUtils.isEmpty(name)) {
            initdapter();
            return;
        }
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                KwThinkUtil.getInstance().search(name, new KwThinkUtil.KwThinkUtilCallBack() {
                    @Override
                    public void res(String name, ArrayList<HomeHistoryBean> lists, int index) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String searchKw = mUrlEditText.getText().toString().trim();
                                    // A result is applied only if the field still holds the text
                                    // it was computed for, so slower lookups for earlier
                                    // keystrokes cannot overwrite newer ones.
                                    if (TextUtils.equals(searchKw, name))
                                        updateList(lists, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });


            }
        });

    }

    /**
     * Nothing is recorded while isOpenIncognitog() is nonzero. Otherwise the suggestion cache is
     * cleared and the trimmed text is inserted into the search table.
     */
    private void saveHistory(String url) {
        try {
            if (BaseApplication.getAppContext().isOpenIncognitog() == 0) {
                KwThinkUtil.getInstance().clear();
                BrowserDao.insertSearchsInfo(url.trim());
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }


    public void gofinish() {
        finish();
    }

    /***
     * 硬件返回按键回调
     */
    @Override
    public void onBackPressed() {
        gofinish();
        super.onBackPressed();
    }

    /**
     * Sticky and delivered on the main thread, so a URL posted before this activity registered
     * still arrives once registration runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSearchActivityEvent(SearchActivityEvent updateInputEvent) {
        chargeIntent(updateInputEvent.getUrl());
        View cl_bg = findViewById(R.id.cl_bg);
        // The background becomes visible 300 ms later with a 300 ms alpha fade-in.
        cl_bg.postDelayed(new Runnable() {
            @Override
            public void run() {
                cl_bg.setVisibility(View.VISIBLE);
                Animator bottomAlphaInAnim = AnimatorHelper.createAlphaInAnim(cl_bg);
                bottomAlphaInAnim.setDuration(300);
                bottomAlphaInAnim.start();
            }
        }, 300);
    }

    /**
     * A real page URL is put in the field with everything selected; the two home-page values and a
     * null URL fall through to copy(), which may prefill from the clipboard instead.
     */
    private void chargeIntent(String url) {
        try {
            if (url != null) {
                if (!TextUtils.equals("file:///android_asset/pages/homepage.html", url) && !TextUtils.equals("yjhomepage", url)) {
                    fromUrl = url;
                    mUrlEditText.setText(url);
                    mUrlEditText.setFocusable(true);
                    mUrlEditText.setFocusableInTouchMode(true);
                    mUrlEditText.requestFocus();
                    mUrlEditText.selectAll();
                    com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // When the THEMEONCE flag is true (it defaults to true) the
                                // clipboard is not inspected at all.
                                boolean THEMEONCE = BaseMmkv.read(UserPreferenceDefault.THEMEONCE, true);
                                if (THEMEONCE) {
                                    return;
                                }
                                int read = BaseMmkv.read("youhuiv7", -1);
                                // With a URL already in the field, the clipboard only feeds the
                                // link preview and never replaces the text.
                                if (read == -1 || com.norvanex.modulefunc.utils.AppAllUseUtil.getInstance().isYouHuiProbeMode() == 0) {
                                    String getdata = ClipeBoardUtil.getClipeBoardContent(mContext);
                                    if (!TextUtils.isEmpty(getdata))
                                        detectCopy(getdata);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                    }, 300);
                } else {
                    copy();
                }
            } else {
                copy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs 300 ms later. If the youhuiv7 key is unset, probe mode is switched on before reading
     * the clipboard; if the key is set, the clipboard is read only when isYouHuiProbeMode()
     * returns 0.
     */
    private void copy() {
        BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    int read = BaseMmkv.read("youhuiv7", -1);
                    if (read == -1) {
                        com.norvanex.modulefunc.utils.AppAllUseUtil.getInstance().setYouHuiProbeMode(true);
                        docopy();
                    } else if (com.norvanex.modulefunc.utils.AppAllUseUtil.getInstance().isYouHuiProbeMode() == 0) {
                        docopy();
                    }
                } catch (Exception e) {

                }

            }
        }, 300);

    }

    /**
     * Skipped entirely while THEMEONCE is true, its default.
     */
    private void docopy() {
        boolean read = BaseMmkv.read(UserPreferenceDefault.THEMEONCE, true);
        if (read) {
            return;
        }
        String getdata = ClipeBoardUtil.getClipeBoardContent(mContext);
        if (!TextUtils.isEmpty(getdata))
            detectCopy(getdata);
        // The field is prefilled only when the clipboard differs from the app's last remembered
        // copy text, and that text is then stored, so the same clipboard content fills the field
        // only once. Otherwise the field is cleared.
        if (!TextUtils.isEmpty(getdata) && !TextUtils.equals(BaseApplication.getAppContext().getLastCopyText(), getdata)) {
            mUrlEditText.setText(getdata);
            mUrlEditText.setFocusable(true);
            mUrlEditText.setFocusableInTouchMode(true);
            mUrlEditText.requestFocus();
            mUrlEditText.selectAll();
            BaseApplication.getAppContext().setLastCopyText(getdata);
        } else {
            mUrlEditText.setText("");
        }
    }

    /**
     * Strips characters in the range U+4E00 to U+9FA5 and any character in the Unicode "Symbol,
     * other" category, which covers many emoji. Example: "a中b★" becomes "ab".
     */
    public static String removeChineseCharacters(String input) {
        // 定义包含中文字符和emoji符号的Unicode范围
        String regex = "[\\u4e00-\\u9fa5]|\\p{So}";
        Pattern pattern = Pattern.compile(regex);

        // 使用正则表达式匹配中文字符和emoji符号并替换为空字符串
        Matcher matcher = pattern.matcher(input);
        String result = matcher.replaceAll("");

        return result;
    }

    /**
     * Renders clipboard text containing links as a MutiLinkTextView inside ll_MutiLinkRoot,
     * replacing any earlier preview; text without links empties the container.
     */
    private void detectCopy(String getdata) {
        try {
            MaxHeightScrollView ll_MutiLinkRoot = findViewById(R.id.ll_MutiLinkRoot);
            if (StringUtils.isMutiLink(getdata)) {
                MutiLinkTextView mutiLinkTextView = new MutiLinkTextView(mContext);
                mutiLinkTextView.setTextWithLinks(getdata);
                // setBreakStrategy needs API 23, and 0 selects the simple break strategy.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mutiLinkTextView.setBreakStrategy(0);
                }
                int i = ViewUtil.dp2px(12);
                mutiLinkTextView.setPadding(i, i, i, i);
                ll_MutiLinkRoot.removeAllViews();
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ll_MutiLinkRoot.addView(mutiLinkTextView, layoutParams);
                mIv_clear.setVisibility(View.VISIBLE);
            } else if (getdata.contains("删")) {
                String s = "过滤中文：" + removeChineseCharacters(getdata);
                s = removeSquareBrackets(s);
                boolean mutiLink = StringUtils.isMutiLink(s);
                if (mutiLink) {
                    MutiLinkTextView mutiLinkTextView = new MutiLinkTextView(mContext);
                    mutiLinkTextView.setTextWithLinks(s);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        mutiLinkTextView.setBreakStrategy(0);
                    }
                    int i = ViewUtil.dp2px(12);
                    mutiLinkTextView.setPadding(i, i, i, i);
                    ll_MutiLinkRoot.removeAllViews();
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    ll_MutiLinkRoot.addView(mutiLinkTextView, layoutParams);
                } else {
                    ll_MutiLinkRoot.removeAllViews();
                }
                mIv_clear.setVisibility(View.VISIBLE);
            } else {
                ll_MutiLinkRoot.removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    public static String removeSquareBrackets(String input) {
        // 正则表达式匹配[]包围的内容
        String regex = "\\[.*?\\]";
        Pattern pattern = Pattern.compile(regex);

        // 使用正则表达式匹配并去除[]包围的内容
        Matcher matcher = pattern.matcher(input);
        String output = matcher.replaceAll("");

        return output;
    }

    /**
     * Posted as sticky, so the receiving screen gets the text even if it registers after this
     * post; callers finish this activity right after.
     */
    private void gosearch(String txt) {
        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURLDECTIP, txt));

    }

    /**
     * A null keyword asks KwThinkUtil for the unfiltered history, and the result goes through
     * updateList to reach the UI thread.
     */
    private void initdapter() {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                KwThinkUtil.getInstance().search(null, new KwThinkUtil.KwThinkUtilCallBack() {
                    @Override
                    public void res(String name, ArrayList<HomeHistoryBean> lists, int index) {
                        updateList(lists, false);
                    }
                });

            }
        });


    }

    @Override
    public void removeItem(SlideCutListView.RemoveDirection direction, int position) {
        try {
            // The row and a copy of the list without it are captured on the calling thread, so the
            // pool task never reads list_f. The record is then deleted by id, found through its
            // name, and dropped from the suggestion cache before the copy becomes the new list.
            HomeHistoryBean item = adapter.getItem(position);
            ArrayList<HomeHistoryBean> objects = new ArrayList<>(list_f);
            objects.remove(position);
            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        long result = BrowserDao.find(item.name);
                        BrowserDao.deletebyname(result);
                        KwThinkUtil.getInstance().remove(item);
                        updateList(objects, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * One chip in the bottom row; urlformat is set only for type 4, where it holds the engine's
     * search URL or format string.
     */
    class SearchQuickBean {
        String name;
        String urlformat;
        int type;//0-编辑 1-复制 2-粘贴 3-敲空的key 4-搜索引擎

        public SearchQuickBean(String n, String o, int i) {
            name = n;
            urlformat = o;
            type = i;
        }
    }

    //adapter界面
    class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {

        /**
         * Each row is a bare TextView created in code, so the holder just casts its root view.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tv;

            public MyViewHolder(View view) {
                super(view);
                this.tv = (TextView) view;
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView textView = new TextView(mContext);
            int i = ViewUtil.dp2px(8);
            textView.setPadding(i, i, i, i);
            MyViewHolder holder = new MyViewHolder(textView);
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            try {
                SearchQuickBean searchQuickBean = mSearchQuickBean.get(position);
                // Holders are recycled, so the long-press listener is set or cleared on every
                // bind. Types 0 to 2 are bold with no long press; fragment and engine chips open
                // the source editor on long press.
                if (searchQuickBean.type == 0 || searchQuickBean.type == 1 || searchQuickBean.type == 2) {
                    holder.tv.setTypeface(Typeface.DEFAULT_BOLD);
                    holder.tv.setOnLongClickListener(null);
                } else {
                    holder.tv.setTypeface(Typeface.DEFAULT);
                    holder.tv.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            try {
                                InputTools.HideKeyboard(mUrlEditText);
                                showSourceEditUtil();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return true;
                        }
                    });
                }
                holder.tv.setText(mSearchQuickBean.get(position).name);
                holder.tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The chip is looked up again at click time, so a tap uses the current
                        // list even if it changed after binding.
                        SearchQuickBean searchQuickBean = mSearchQuickBean.get(position);
                        switch (searchQuickBean.type) {
                            case 0:
                                // Opens an input dialog prefilled with the current text;
                                // confirming copies the edited text back into the field.
                                InputDialog.build((AppCompatActivity) mContext)
                                        .setTitle(R.string.edit_s)
                                        .setMessage(getString(R.string.edit_this))
                                        .setInputText(mUrlEditText.getText().toString())
                                        .setOkButton(R.string.sure, new OnInputDialogButtonClickListener() {
                                            @Override
                                            public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                                                try {
                                                    mUrlEditText.setText(inputStr);

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                return false;
                                            }
                                        })
                                        .setCancelButton(R.string.cancel)
                                        .setHintText(R.string.please_input)
                                        .setCancelable(true)
                                        .show();
                                break;
                            case 1:
                                // Copies the field text to the system clipboard under a plain-text
                                // label.
                                ToastUtil.showShortToast(getApplicationContext(), mContext.getResources().getString(R.string.copyok));
                                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                ClipData clipData = ClipData.newPlainText("label", mUrlEditText.getText());
                                clipboardManager.setPrimaryClip(clipData);
                                break;
                            case 2:
                                // Pastes clipboard text into the field and runs the link preview
                                // on it.
                                String clipeBoardContent = ClipeBoardUtil.getClipeBoardContent(mContext);
                                mUrlEditText.setText(clipeBoardContent);
                                detectCopy(clipeBoardContent);
                                break;
                            case 3:
                                // Inserts the chip text at the cursor and moves the cursor past
                                // it. Example: "example" with the cursor at 7 and chip ".com"
                                // gives "example.com" with the cursor at 11.
                                int index = mUrlEditText.getSelectionStart();
                                mUrlEditText.getText().length();
                                String text = ((TextView) v).getText().toString();
                                StringBuffer url = new StringBuffer(mUrlEditText.getText().toString());
                                url = url.insert(index, text);
                                mUrlEditText.setText(url);
                                mUrlEditText.setSelection(index + text.length());
                                break;
                            case 4:
                                try {
                                    String searchEnginesTag = searchQuickBean.urlformat;
                                    String mYurl = mUrlEditText.getText().toString();
                                    saveHistory(mYurl);
                                    // The typed text is URL-encoded as UTF-8 and either appended
                                    // to the engine URL or substituted for %s. Example: a template
                                    // ending in "q=%s" with input "a b" yields "q=a+b".
                                    if (!searchEnginesTag.contains("%s")) {
                                        mYurl = searchEnginesTag + URLEncoder.encode(mYurl, "utf-8");
                                    } else {
                                        mYurl = String.format(searchEnginesTag, URLEncoder.encode(mYurl, "utf-8"));
                                    }
                                    // The built URL and the raw typed text are stored together
                                    // before the search is posted.
                                    AppAllUseUtil.getInstance().setTempSearchKeys(mYurl, mUrlEditText.getText().toString());
                                    gosearch(mYurl);
                                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(mUrlEditText.getWindowToken(), 0);
                                    gofinish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;

                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            // Safe from null because the adapter is attached only after initData assigns the list.
            return mSearchQuickBean.size();
        }

    }
}
