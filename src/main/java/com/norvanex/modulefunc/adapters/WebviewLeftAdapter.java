/*
 * Shows the browser's open tabs in a RecyclerView, either as screenshot cards or as a compact
 * list. Each row's title, URL and home-page check come from the host activity's tab manager, and
 * its preview source comes from this adapter's own list of paths, so the two lists must stay
 * aligned by position. Binding picks colours from night/incognito state and from whether the row
 * is selected, and taps post sticky HomeActivityEvents. Closing a tab (close icon or swipe)
 * removes its path entry, moves the selection with getNewIndex, posts DELETETAB and calls the
 * CallBack2 refresh. Dragging swaps both the path list and the tab manager. mListType is read both
 * when inflating and when binding, so changing it after holders exist leaves rows bound against a
 * layout inflated for the other mode.
 */
package com.norvanex.modulefunc.adapters;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulebase.views.MimicryLayout;
import com.norvanex.modulefunc.R;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.fragment.ItemTouchHelperCallback;
import com.norvanex.modulefunc.utils.MutiUtil;
import com.norvanex.modulenetrequest.utils.GlideLoadUtils;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;
import com.norvanex.modulewebbase.utils.UIController;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

/**
 * Also serves as the ItemTouchHelperCallback adapter, so drag and swipe gestures arrive through
 * onMove and onSwipe.
 */
public class WebviewLeftAdapter
        extends RecyclerView.Adapter<WebviewLeftAdapter.ViewHoler> implements ItemTouchHelperCallback.ItemTouchHelperAdapter {


    /**
     * This Context is cast to HomeActivityImpl on bind, click and move, and to Activity for the
     * animation, so it must implement both.
     */
    private final Context mContext;
    /**
     * Resolved once in the constructor and used for list-mode titles in the non-flat style.
     */
    int left_fonts_color;
    /**
     * The constructor casts the Context to UIController, so a Context that does not implement it
     * fails at construction time.
     */
    UIController mUiController;
    /**
     * The caller's list is stored by reference, so removals and swaps here change the caller's
     * data too. Each entry is an image path or URL, an empty string, or the marker "revovery",
     * which shows the recovery drawable.
     */
    private final ArrayList<String> mYjSearchResultBeans;

    private final MutiUtil.CallBack2 mCb1;
    /**
     * Live screenshot of the selected tab. When it is set and not recycled, it is preferred over
     * the stored path for the row at selectPos.
     */
    private Bitmap mCurrentBitmap;
    /**
     * Records the position the live bitmap was last drawn at, or -1 if it has not been drawn.
     */
    private int mCurrentBitmapIndex = -1;

    /**
     * Chooses between flat and card styling. onCreateViewHolder sets it to true before choosing a
     * layout.
     */
    boolean isFlat = false;

    public int getCurrentBitmapIndex() {
        return mCurrentBitmapIndex;
    }

    /**
     * Position drawn as highlighted. onMove and the delayed step after a removal keep it in step
     * with the data.
     */
    int selectPos;

    /**
     * index is the initially selected position.
     */
    public WebviewLeftAdapter(ArrayList<String> data_list, Context mct,
                              MutiUtil.CallBack2 cb, int index) {
        mYjSearchResultBeans = data_list;
        mContext = mct;
        mUiController = (UIController) mct;
        mCb1 = cb;
        left_fonts_color = mct.getResources().getColor(R.color.left_fonts_color);
        selectPos=index;
    }


    public Bitmap getCurrentBitmap() {
        return mCurrentBitmap;
    }

    public int getSelectPos() {
        return selectPos;
    }

    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
    }

    /**
     * Some views exist in only some of the four layouts, so findViewById can leave these fields
     * null. Binding checks iv_full, iv_icon and ml_root before using them in several branches.
     */
    public  class  ViewHoler  extends  RecyclerView.ViewHolder {
        View ml_root;
        ImageView iv_full, iv_colse,iv_icon;

        TextView tv_title;

        View ml_close;


        public ViewHoler(View itemView) {
            super(itemView);
            ml_root = itemView.findViewById(R.id.ml_root);
            iv_full = itemView.findViewById(R.id.iv_full);
            tv_title = itemView.findViewById(R.id.tv_title);
            iv_colse = itemView.findViewById(R.id.iv_colse);
            ml_close = itemView.findViewById(R.id.ml_close);
            iv_icon= itemView.findViewById(R.id.iv_icon);
        }
    }

    // 展示截图布局
    @NonNull
    @Override
    public ViewHoler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Set on every inflation, so the flat layout of the chosen mode is inflated from here on.
        isFlat = true;
        View inflate;
        // List mode inflates with a null parent, so the root gets no LayoutParams from the
        // RecyclerView. Card mode inflates against the parent without attaching.
        if(mListType){
            inflate = LayoutInflater.from(parent.getContext()).inflate(
                    isFlat ? R.layout.popwindow_addnewpage : R.layout.popwindow_addnewpage_card, null);
            // styleType encodes the inflated layout: 0 card, 1 flat card, 2 list, 3 flat list.
            styleType =  isFlat ? 3 : 2;
        }else{
            inflate = LayoutInflater.from(parent.getContext()).inflate(
                    isFlat ? R.layout.yj_search_web_list_normal : R.layout.yj_search_web_list, parent, false);
            styleType = isFlat ? 1 : 0;
        }

        ViewHoler holder = new ViewHoler(inflate);
        return holder;
    }

    int styleType = 0;

    @Override
    public void onBindViewHolder(@NonNull ViewHoler holder, int position) {
        // Binding runs in three independent try blocks. A failure in the first returns with no
        // click handlers set. A failure in the second leaves the row partly styled. The third
        // attaches the close handler.
        boolean dark;
        try {
           // Incognito mode counts as dark whenever isOpenIncognitog returns a nonzero value.
           dark =  BaseApplication.getAppContext().isNightMode()||BaseApplication.getAppContext().isOpenIncognitog()!=0;

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time because rows shift after removals and
                    // moves. A position below the tab count selects that tab; otherwise a new tab
                    // is added. For example, with 3 tabs, tapping the row at position 3 posts
                    // ADDTAB.
                    int position = holder.getAdapterPosition();
                    if (((HomeActivityImpl) mContext).getTabsManager().getTabList().size() > position) {
                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SELECTPAGE, "" + position));
                    } else {
                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.ADDTAB));
                    }

                }
            };


            // Cards with a preview image take the tap on the image; other layouts take it on the
            // root.
            if (holder.iv_full != null) {
                holder.iv_full.setOnClickListener(onClickListener);
            } else {
                if (holder.ml_root != null) holder.ml_root.setOnClickListener(onClickListener);
            }
        } catch (Exception e) {
            return;
        }

        try {
            // The tab at the row's position supplies the URL, title and fallback image. If the tab
            // list is shorter, get throws and all the styling below is skipped.
            YjWebViewImpls yjWebViewImpls = (YjWebViewImpls) ((HomeActivityImpl) mContext).getTabsManager().getTabList().get(position);
            String path = yjWebViewImpls.getExtraTitleImagePath();
            String url = yjWebViewImpls.getUrl();
            try {
                String title = yjWebViewImpls.getTitle();

                // A blank page shows its URL as the title. A title carrying "@yjunclose" has the
                // marker stripped, and the URL is replaced by getDalyLoad for the icon and preview
                // checks. A null title throws on contains and falls through to the "add" string.
                if (TextUtils.equals(title, "about:blank")) {
                    holder.tv_title.setText(url);
                }
                else if (title.contains("@yjunclose")) {
                    url = yjWebViewImpls.getDalyLoad();
                    holder.tv_title.setText(title.replace("@yjunclose", ""));
                } else {
                    holder.tv_title.setText(((HomeActivityImpl) mContext).getTabsManager().getTabList().get(position).getTitle());
                }

            } catch (Exception e) {
                holder.tv_title.setText(R.string.add);
            }


            if (mListType) {
                if (holder.iv_icon != null) {
                    // The bundled home page gets a built-in icon. Other URLs first show a default
                    // icon while Glide fetches the site icon. The placeholder choice looks only at
                    // night mode, not incognito.
                    if (TextUtils.equals(url, "file:///android_asset/pages/homepage.html")) {
                        holder.iv_icon.setImageResource(dark ? R.drawable.iv_home : R.drawable.float_home);
                    } else {
                        String iconUrl = UrlUtils.getIconByUrlNet(url);
                        holder.iv_icon.setImageResource(dark ? R.mipmap.bar_ua_white : R.mipmap.bar_ua);
                        int defImg = BaseApplication.getAppContext().isNightMode() ? R.drawable.net_white : R.drawable.net;
                        RequestOptions options = new RequestOptions()
                                .placeholder(defImg)
                                .error(defImg)
                                .skipMemoryCache(false);
                        Glide.with(holder.iv_icon.getContext()).load(iconUrl).apply(options).into(holder.iv_icon);
                    }
                }

            }



            // List mode: the selected row is highlighted in the flat style, while the non-flat
            // style uses the same text colour either way.
            if (mListType) {
                if (position == selectPos) {
                    if (isFlat) {
                        holder.tv_title.setTextColor(Color.WHITE);
                        holder.ml_root.setBackgroundResource(R.drawable.ignore_allblue_readow2);
                        if (TextUtils.equals(url, "file:///android_asset/pages/homepage.html")) {
                            holder.iv_icon.setImageResource(R.drawable.iv_home);
                        }
                        holder.iv_colse.setImageResource(R.drawable.met_ic_clear_white);
                    } else {
                        holder.tv_title.setTextColor(left_fonts_color);
                    }
                } else {
                    if (isFlat) {
                        holder.tv_title.setTextColor(dark ? Color.WHITE : Color.BLACK);
                        holder.ml_root.setBackgroundResource(R.drawable.ignore_gray_small_dark);
                        holder.iv_colse.setImageResource( R.drawable.met_ic_clear);
                    } else {

                        holder.tv_title.setTextColor(left_fonts_color);
                    }
                }


            } else {
                if (holder.iv_full != null) {
                    if (TextUtils.equals(url, "file:///android_asset/pages/homepage.html")) {

                        // The home page preview is a cached file whose name is built from the home
                        // theme and a "night" or "default" suffix. If the file is missing, the
                        // bundled flat home drawable is shown instead.
                        String realAbsolutePath = com.norvanex.modulebase.utils.FileUtil.getTabCache() + "/81602fac78bdc5a8060ba9c43853c1a2" + UserPreferenceDefault.getHomeTheme()
                                + (BaseApplication.getAppContext().isNightMode() ? "night" : "default");
                        File file = new File(realAbsolutePath);
                        if (file.exists()) {
                            GlideLoadUtils.getInstance().glideLoadNoan(holder.iv_full.getContext(), realAbsolutePath,
                                    holder.iv_full, 0);
                        } else {
                            holder.iv_full.setImageResource(dark ? R.drawable.flat_home_night : R.drawable.flat_home);
                        }
                    } else {
                        // Sets the background colour behind the preview image.
                        holder.iv_full.setBackgroundColor(mContext.getResources().getColor(BaseApplication.getAppContext().isNightMode() ? R.color.black : R.color.daygray));

                        // Preview order: the path-list entry first. For the selected row, a live
                        // unrecycled bitmap is preferred and its index recorded. The "revovery"
                        // marker shows the recovery drawable. An empty entry falls back to the
                        // tab's own image path under the same marker rule. With nothing available,
                        // the image is cleared with resource 0.
                        if (mYjSearchResultBeans.size() > position) {
                            String store_url = mYjSearchResultBeans.get(position);
                            if (!TextUtils.isEmpty(store_url)) {
                                if(!TextUtils.equals("revovery",store_url)) {
                                    if (position == selectPos) {
                                        if (mCurrentBitmap != null && !mCurrentBitmap.isRecycled()) {
                                            mCurrentBitmapIndex = position;
                                            GlideLoadUtils.getInstance().glideLoadNoan(holder.iv_full.getContext(), mCurrentBitmap,
                                                    holder.iv_full, 0);
                                        } else {
                                            GlideLoadUtils.getInstance().glideLoadNoan(holder.iv_full.getContext(), store_url,
                                                    holder.iv_full, 0);
                                        }
                                    } else {
                                        GlideLoadUtils.getInstance().glideLoadNoan(holder.iv_full.getContext(), store_url,
                                                holder.iv_full, 0);
                                    }
                                }else{
                                    GlideLoadUtils.getInstance().glideLoadNoan(holder.iv_full.getContext(), com.norvanex.modulebase.R.drawable.muti_recovery,
                                            holder.iv_full, 0);
                                }

                            } else {
                                if(!TextUtils.isEmpty(path)){
                                    if(!TextUtils.equals("revovery",path)) {
                                        GlideLoadUtils.getInstance().glideLoadNoan(holder.iv_full.getContext(), path,
                                                holder.iv_full, 0);
                                    }else{
                                        GlideLoadUtils.getInstance().glideLoadNoan(holder.iv_full.getContext(), com.norvanex.modulebase.R.drawable.muti_recovery,
                                                holder.iv_full, 0);
                                    }
                                }else {
                                    holder.iv_full.setImageResource(0);
                                }
                            }
                        } else {
                            holder.iv_full.setImageResource(0);
                        }


                    }
                }

                // Card mode with flat style: the selected row gets the blue background and white
                // text and icons, and unselected rows follow the dark flag.
                if (isFlat) {
                    if (position == selectPos) {
                        holder.ml_root.setBackgroundResource(R.drawable.ignore_allblue_readow2);
                        holder.tv_title.setTextColor(Color.WHITE);
                        holder.iv_colse.setImageResource(R.drawable.met_ic_clear_white);
                        if (holder.iv_icon != null) {
                            if (TextUtils.equals(url, "file:///android_asset/pages/homepage.html")) {
                                holder.iv_icon.setImageResource(R.drawable.iv_home);
                            } else {
                                holder.iv_icon.setImageResource(R.drawable.iv_link);
                            }
                        }
                        // 对标签动画
                        if (!UserPreferenceDefault.isPad()) {
                            // mYjSearchResultBeans.get(position) throws if the path list is
                            // shorter than the tab list; the enclosing catch then ends the
                            // styling.
                            animationScale(holder.itemView, yjWebViewImpls, mYjSearchResultBeans.get(position), holder.tv_title.getText().toString(), mCurrentBitmap);
                        }
                    } else {
                        holder.ml_root.setBackgroundResource(dark ? R.drawable.ignore_gray_trans : R.drawable.ignore_white_trans);
                        holder.tv_title.setTextColor(dark ? Color.WHITE : Color.BLACK);
                        holder.iv_colse.setImageResource(dark ? R.drawable.met_ic_clear_white : R.drawable.met_ic_clear);
                        if (holder.iv_icon != null) {
                            if (TextUtils.equals(url, "file:///android_asset/pages/homepage.html")) {
                                holder.iv_icon.setImageResource(dark ? R.drawable.iv_home : R.drawable.float_home);
                            } else {
                                holder.iv_icon.setImageResource(dark ? R.drawable.iv_link : R.drawable.iv_link_black);
                            }
                        }
                    }
                } else if (position == selectPos) {
                    holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.dialogButtonIOSNormal));
                    if (holder.ml_root != null) {
                        ((MimicryLayout) holder.ml_root).setInnerColor(mContext.getResources().getColor(R.color.dialogButtonIOSNormal2));
                    }
                } else {
                    holder.tv_title.setTextColor(dark ? Color.WHITE : Color.BLACK);
                }

            }

        } catch (Exception e) {
        }


        try {
            holder.iv_colse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // NO_POSITION means the holder is detached or its position is pending, so
                        // the click is ignored.
                        int position = holder.getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        try {
                            // The entry is removed before notifyItemRemoved so the adapter count
                            // matches the data. getNewIndex uses selectPos from before the change.
                            // Clearing the bitmap when the selected tab closes stops its
                            // screenshot from being drawn on the next selected row.
                            mYjSearchResultBeans.remove(position);
                            int newIndex = getNewIndex(position);

                            if (position == selectPos) {
                                setCurrentBitmap(null);
                            }
                            notifyItemRemoved(position);
                            // The new selection is applied 100 ms later, after the removal has
                            // been notified. For example, with selectPos 2, closing 2 selects 1,
                            // and closing 0 also selects 1.
                            BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        setSelectPos(newIndex);
                                        notifyItemChanged(newIndex);
                                    } catch (Exception e) {

                                    }
                                }
                            }, 100);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // DELETETAB and the refresh still run if the removal above threw, because
                        // that exception is caught separately.
                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.DELETETAB, "" + position));
                        mCb1.fresh(position);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Clears any horizontal offset a previous swipe or animation left on the recycled
            // view.
            holder.itemView.setTranslationX(0);
        } catch (Exception e) {
        }

    }


    /**
     * One-shot gate for animationScale. The adapter clears it after the first run, and callers
     * re-arm it through the setter.
     */
    boolean onceAnimationScale=true;
    public void setOnceAnimationScale(boolean onceAnimationScale) {
        this.onceAnimationScale = onceAnimationScale;
    }

    /**
     * Posted to the view so it runs after layout, when the measured size and screen position are
     * available. A snapshot overlay from MutiUtil starts centred and scaled to the screen width,
     * then shrinks back onto the row.
     */
    private void animationScale(View iv, final YjWebViewImpls yjWebViewImpls, String path, String title, Bitmap mCurrentBitmap) {
        if(!onceAnimationScale) return;
        onceAnimationScale = false;
        iv.post(new Runnable() {
            @Override
            public void run() {
                try {
                    final View snapView = MutiUtil.getInstance(((Activity) mContext)).createSnapView( iv, yjWebViewImpls, path, title,  mCurrentBitmap);
                    DisplayMetrics metrics = new DisplayMetrics();
                    ((WindowManager) iv.getContext().getSystemService(Context.WINDOW_SERVICE))
                            .getDefaultDisplay().getMetrics(metrics);
                    int phoneWidth = metrics.widthPixels;
                    int phoneHeight = metrics.heightPixels;

                    // endX uses getX, relative to the parent, while endY uses the on-screen
                    // position. For example, with a screen width of 1080 and a row at x=40 with
                    // width 500, endX = 540 - 290 = 250.
                    float endX = phoneWidth/2f - (iv.getX()+ iv.getMeasuredWidth()/2f);
                    int[] s = new int[2];
                    // 获取控件在屏幕上的位置
                    iv.getLocationOnScreen(s);
                    float endY = phoneHeight/2f - (s[1]+ iv.getMeasuredHeight()/2f);

                    Log.e("getMeasuredHeight", phoneWidth+"::"+phoneHeight+"::"+endX+"::"+endY);

                    int duration = 200;
                    ObjectAnimator move = ObjectAnimator.ofFloat(snapView, "TranslationX", endX, 0f);
                    ObjectAnimator move2 = ObjectAnimator.ofFloat(snapView, "TranslationY", endY, 0f);
                    // Both axes scale by the width ratio, for example 1080/500 = 2.16 down to 1,
                    // so the overlay keeps the row's aspect ratio.
                    float widthR = (((phoneWidth * 1f) / iv.getMeasuredWidth()));
                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(snapView, "ScaleX", widthR, 1f);
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(snapView, "ScaleY", widthR, 1f);

                    AnimatorSet animSet = new AnimatorSet();
                    animSet.playTogether(scaleX, scaleY, move, move2);
                    animSet.setInterpolator(new DecelerateInterpolator());
                    animSet.setDuration(duration);
                    animSet.start();
                    // The overlay is hidden once the 200 ms animation has had time to finish.
                    iv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(snapView!=null) {
                            snapView.setVisibility(View.GONE);
                        }

                    }
                },duration);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Returns 0 when the list is null.
        return mYjSearchResultBeans != null ? mYjSearchResultBeans.size() : 0;
    }

    /**
     * Skips positions at or beyond the end of the path list, so callers may pass stale indexes.
     */
    public void myNotifyItemChanged(int pos) {
        if (pos < mYjSearchResultBeans.size()) {
            notifyItemChanged(pos);
        }
    }


    /**
     * Works out the selection after removing pos1. Removing the selected row at 0 keeps 0;
     * removing the selected row k>0 gives k-1; removing a row before the selection shifts it down
     * by one; removing one after leaves it as is. For example, with selectPos 3, deleting 1 gives
     * 2.
     */
    public int getNewIndex(int pos1) {
        // 删除选中项时选择左边一个，左边没了，选择右边一个

        int iex = selectPos;
        if (selectPos == pos1) {
            if (pos1 == 0) {
                if (mYjSearchResultBeans.size() > 0) {
                    iex = 0;
                }else{
                    iex = 0;
                }
            } else {
                iex = selectPos - 1;
            }
        } else if (pos1< selectPos) {
            iex = selectPos - 1;
        }else {
            iex = selectPos;
        }
        return iex;
    }

    /**
     * True for the compact list layout, false for screenshot cards.
     */
    boolean mListType = false;

    public void setListType(boolean b){
        mListType = b;
    }

    /**
     * The selection follows the moved item. For example, with selectPos 2, moving 2→3 gives 3, and
     * moving 3→2 also gives 3. The tab manager is swapped as well so tabs stay aligned with the
     * path list.
     */
    @Override
    public void onMove(int fromPosition, int toPosition) {
        Collections.swap(mYjSearchResultBeans, fromPosition, toPosition);
        if (selectPos == fromPosition) {
            selectPos = toPosition;
        } else if (selectPos == toPosition) {
            selectPos = fromPosition;
        }
        notifyItemMoved(fromPosition, toPosition);
        ((HomeActivityImpl)mContext).getTabsManager().swap(fromPosition, toPosition);
    }

    /**
     * Follows the same removal steps as the close icon. Here the CallBack2 refresh is delayed 200
     * ms instead of called immediately.
     */
    @Override
    public void onSwipe(final int position) {
        try {

            mYjSearchResultBeans.remove(position);
            int newIndex = getNewIndex(position);
            if (position == selectPos) {
                setCurrentBitmap(null);
            }
            notifyItemRemoved(position);

            BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        setSelectPos(newIndex);
                        notifyItemChanged(newIndex);
                    } catch (Exception e) {

                    }
                }
            }, 100);

        } catch (Exception e) {
            e.printStackTrace();
        }


        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.DELETETAB, "" + position));

        //暂时过200
        BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try{
                    mCb1.fresh(position);}
                catch (Exception e){e.printStackTrace();}
            }
        },200);

    }

    /**
     * Passing null drops the live screenshot, so the selected row falls back to its stored path on
     * the next bind.
     */
    public void setCurrentBitmap(Bitmap currentBitmap) {
        mCurrentBitmap = currentBitmap;
    }
}
