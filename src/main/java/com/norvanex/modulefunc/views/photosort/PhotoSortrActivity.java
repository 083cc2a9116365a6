/*
 * Full-screen image viewer that pages through either an array of image URLs from the launching
 * intent or a single bitmap taken from ModelStorage, each shown in a zoomable PhotoView inside a
 * ViewPager. onCreate reads the intent, trims long lists, then calls initData to build one view
 * per image before wiring the pager, a horizontal thumbnail strip and a bottom control bar. The
 * control bar's click callback is replaced each time the screen switches between pager mode, a
 * vertical list and a three-column selection grid, so what each button position means depends on
 * the current mode. Saving runs on a worker pool and hands each image to a storage helper whose
 * callback supplies the target directory. mPosition, mImgurls and mBottom are shared by every
 * mode.
 */
package com.norvanex.modulefunc.views.photosort;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.geek.thread.GeekThreadPools;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.norvanex.modulebase.R;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.FileUtils;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.views.SettingHeader;
import com.norvanex.modulebase.views.WrapContentGridLayoutManager;
import com.norvanex.modulebase.views.WrapContentLinearLayoutManager;
import com.norvanex.modulefunc.activitys.BaseActivity;
import com.norvanex.modulefunc.utils.ModelStorage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoSortrActivity extends BaseActivity{

    /**
     * Index of the page currently shown. It is updated while the pager scrolls and read by the
     * single-image save and by the title. After onCreate trims a long list, it indexes the trimmed
     * array.
     */
    private int mPosition;
    private ArrayList<PhotoView> mImageViewList;
    private HackyViewPager mViewPager;
    /**
     * Page count used as the denominator of the "n/total" title. It is the URL array length, or 1
     * when a bitmap is shown.
     */
    private int mBottom;
    private SettingHeader mSh_title;
    private int window_width, window_height;// 手机屏幕的宽度和高度
    private PhotoViewAttacher mAttacher;
    private String[] mImgurls;
    /**
     * Sent as the Referer header when remote URLs are loaded. It stays null when the extra is
     * missing or empty, and then no header is added.
     */
    private String mRefer;
    /**
     * Set only when the intent has no "imgurl" extra. A non-null value means single-bitmap mode.
     */
    private Bitmap mBitmap;
    /**
     * Top of the window's visible frame, measured at the first global layout. Zero means it has
     * not been measured yet.
     */
    private int state_height;// 状态栏的高度
    /**
     * Horizontal thumbnail strip. It stays null in single-image mode because onCreate returns
     * before assigning it, which is why the page listener checks it for null.
     */
    private RecyclerView mRecyclerView;
    private Context mContext;
    private MutiCtrolRecycleView mMutiCtrolRecycleView;
    private ViewTreeObserver viewTreeObserver;
    /**
     * Built once and reused on every entry into the vertical list.
     */
    private Image2Adapter mImage2Adapter;
    /**
     * Rebuilt on every entry into the grid, so any earlier selection is dropped.
     */
    private Image3Adapter mImage3Adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        mSh_title = (SettingHeader) findViewById(R.id.sh_title);
        mSh_title.changeToNight();
        mSh_title.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setImmersiveStatusBar(true, Color.BLACK);

        // 获得手机屏幕宽度和高度
        WindowManager wm = this.getWindowManager();
        mContext = this;
        window_width = wm.getDefaultDisplay().getWidth();
        window_height = wm.getDefaultDisplay().getHeight();

        // The "imgurl" array takes precedence. Without that extra, the bitmap held by ModelStorage
        // is shown. A present but null or empty array closes the activity at once.
        Intent intent = getIntent();
        boolean hasUrl = intent.hasExtra("imgurl");
        if (hasUrl) {
            mImgurls = intent.getStringArrayExtra("imgurl");
            if (mImgurls == null || mImgurls.length == 0) {
                finish();
                return;
            }
        } else {
            mBitmap = ModelStorage.getInstance().getBitmap();
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("refer")))
            mRefer = intent.getStringExtra("refer");
        if (mImgurls != null) {
            mPosition = intent.getIntExtra("position", 0);
            // Keeps at most 500 images, starting at the selected one. For example, with 800 URLs
            // and position 450, 350 remain, so urls 450..799 are copied. With position 100, the
            // array size is capped at 500 and urls 100..599 are copied. Position then becomes 0
            // because the selected image is now first.
            if (mImgurls.length > 500) {
                //从当前位置起最多截取500张
                String[] tmp = mImgurls.length - mPosition > 500 ? new String[500] : new String[mImgurls.length - mPosition];
                for (int i = 0; i < tmp.length; i++) {
                    if (mPosition + i >= mImgurls.length)
                        break;
                    tmp[i] = mImgurls[mPosition + i];
                }
                mImgurls = null;
                mImgurls = tmp;
                mPosition = 0;
            }
            mBottom = mImgurls.length;
        } else
            mBottom = 1;

        // Must run before the adapter is set, because it assigns mViewPager and fills
        // mImageViewList.
        initData();// 初始化引导界面需要显示的图片数据

        // 设置ViewPager的数据适配器
        mViewPager.setAdapter(new GuideAdapter());
        //设置当前页面
        mViewPager.setCurrentItem(mPosition);
        // 监听页面改变事件
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // 页面滚动的事件，这个方法会在屏幕滚动过程中不断被调用
            // arg0当前页面，以及你点击或者滑动的页面
            // arg1为页面的偏移百分比，arg2为偏移的像素数
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

                // The position and title are kept in step here rather than in onPageSelected, so
                // they follow the page reported during the swipe. The thumbnail strip scrolls
                // along with them.
                mPosition = arg0;
                mSh_title.setTitle((arg0 + 1) + "/" + mBottom);
                if (mRecyclerView != null) {
                    mRecyclerView.smoothScrollToPosition(arg0);
                }

            }

            @Override
            public void onPageSelected(int arg0) {
            }

            @Override
            // 状态改变的事件
            // arg0:当前的页面，SCROLL_STATE_DRAGGING =1 拖拽状态,松开过程中
            // SCROLL_STATE_IDLE=0 空闲状态,已经停止
            // SCROLL_STATE_SETTLING=2 松开后落定过程中的状态
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        mViewPager.setCurrentItem(mPosition);
        TextView tv_save = (TextView) findViewById(R.id.tv_save);
        mMutiCtrolRecycleView = findViewById(R.id.rv_more_settle);
        // A bitmap or a single URL gets only the save button. Returning here skips setPos and
        // leaves mRecyclerView unassigned.
        if (mBitmap != null || (mImgurls != null && mImgurls.length == 1)) {
            mMutiCtrolRecycleView.setVisibility(View.GONE);
            tv_save.setVisibility(View.VISIBLE);
            tv_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveFile();
                }
            });
            return;
        }


        // Puts the control bar into pager mode. setPos then binds its positions: 0 saves the
        // current image, 1 opens the grid, and 2 toggles the vertical list.
        mMutiCtrolRecycleView.initHistoryVideoData();
        setPos();

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_horizon);
        LinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Tapping a thumbnail moves the pager to the same index, and the page listener then
        // updates the title.
        ImageAdapter imageAdapter = new ImageAdapter(mImgurls, this, new ImageAdapter.CallBackPos() {
            @Override
            public void clickOn(int pos) {
                mViewPager.setCurrentItem(pos);
            }
        });
        mRecyclerView.setAdapter(imageAdapter);
        tv_save.setVisibility(View.GONE);
    }

    private void setPos() {
        mMutiCtrolRecycleView.setPosCallBack(new MutiCtrolRecycleView.CallBackPos() {
            @Override
            public void clickOn(int pos) {
                // Saves only the image at mPosition, wrapped in a one-element array so it goes
                // through the same path as multi-image saves.
                if (pos == 0) {
                    String url = mImgurls[mPosition];
                    saveFileGrid(new String[]{url});
                } else if (pos == 1) {
                    showGrid();
                } else if (pos == 2) {
                    // The strip is visible only in pager mode, so its visibility decides which way
                    // the toggle goes.
                    if (mRecyclerView.getVisibility() == View.VISIBLE) {
                        showVerticalList();
                    } else {
                        hideVerticalList();
                    }
                }
            }
        });
    }

    /**
     * 更新全选按钮
     */
    public void updateSelectAll(boolean isAll) {
        // Switches the control bar between its two grid labels, depending on whether every image
        // is selected.
        if (isAll) {
            mMutiCtrolRecycleView.initEditAll();
        } else {
            mMutiCtrolRecycleView.initEdit();
        }
    }

    /**
     * Enters list mode by hiding the pager and the strip and rebinding the bar. In this mode,
     * position 0 opens the grid and any other position returns to the pager.
     */
    private void showVerticalList() {
        mSh_title.setTitle(R.string.see_all_mode);
        mViewPager.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);


        mMutiCtrolRecycleView.initHistoryVideoData2();

        mMutiCtrolRecycleView.setPosCallBack(new MutiCtrolRecycleView.CallBackPos() {
            @Override
            public void clickOn(int pos) {
                if (pos == 0) {
                    showGrid();
                } else {
                    hideVerticalList();
                }
            }
        });

        RecyclerView videolist = (RecyclerView) findViewById(R.id.rv_verticl);
        if (mImage2Adapter == null) {
            mImage2Adapter = new Image2Adapter(this, this.mImgurls);
        }
        videolist.setLayoutManager(new WrapContentLinearLayoutManager(this));
        videolist.setAdapter(mImage2Adapter);

        videolist.setVisibility(View.VISIBLE);
    }

    /**
     * Enters grid mode. The bar is rebound so that 0 toggles select-all, 1 saves the selection,
     * and any other position returns to the pager.
     */
    private void showGrid() {
        mSh_title.setTitle(R.string.save_muti);
        mViewPager.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);


        mMutiCtrolRecycleView.initEdit();

        mMutiCtrolRecycleView.setPosCallBack(new MutiCtrolRecycleView.CallBackPos() {
            @Override
            public void clickOn(int pos) {
                if (pos == 0) {
                    // With every picture picked the button reads "select none" and clears the
                    // choice; its label then follows the choice.
                    if (mImage3Adapter != null) {
                        if (mImage3Adapter.selectAll) {
                            mImage3Adapter.getStringHashSet().clear();
                            mImage3Adapter.selectAll = false;
                            mImage3Adapter.notifyDataSetChanged();
                        } else {
                            mImage3Adapter.selectAll();
                        }
                        updateSelectAll(mImage3Adapter.selectAll);
                    }
                } else if (pos == 1) {
                    // The selection is copied into an array before the set is cleared two lines
                    // below, because saveFileGrid reads its argument later on a worker thread.
                    // HashSet order is unspecified, so files are not saved in page order.
                    final HashSet<String> allresult = mImage3Adapter.getStringHashSet();
                    String[] savetmp = allresult.toArray(new String[allresult.size()]);
                    saveFileGrid(savetmp);
                    mImage3Adapter.getStringHashSet().clear();
                    mImage3Adapter.notifyDataSetChanged();
                } else {
                    hideVerticalList();
                }
            }
        });

        RecyclerView videolist = (RecyclerView) findViewById(R.id.rv_verticl);
        GridLayoutManager gridLayoutManager = new WrapContentGridLayoutManager(this, 3);
        videolist.setLayoutManager(gridLayoutManager);
        mImage3Adapter = new Image3Adapter(this, this.mImgurls);
        videolist.setAdapter(mImage3Adapter);


        videolist.setVisibility(View.VISIBLE);
    }

    /**
     * Both the list and the grid return here. The pager-mode bar callback is restored, and the
     * title is rebuilt from mPosition, which these modes do not change.
     */
    private void hideVerticalList() {
        setPos();
        mMutiCtrolRecycleView.initHistoryVideoData();
        mSh_title.setTitle((mPosition + 1) + "/" + mBottom);
        mViewPager.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.VISIBLE);
        RecyclerView videolist = (RecyclerView) findViewById(R.id.rv_verticl);
        videolist.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("photo", " onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("photo", "onPause");
    }

    @Override
    protected void onDestroy() {
        Log.e("photo", "onDestroy");
        // Detaches the cached page views and drops the list holding them.
        if (mViewPager != null)
            mViewPager.removeAllViews();
        if (mImageViewList != null)
            mImageViewList.clear();
        // Clears the bitmap handed over through ModelStorage, which onCreate read when no URL
        // extra was present.
        ModelStorage.getInstance().setBitmap(null);
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        Log.e("photo", "onStop");
        super.onStop();
    }

    /**
     * 初始化界面需要显示的图片
     */
    private void initData() {
        mViewPager = (HackyViewPager) findViewById(R.id.vp_guide);
        // Starting title. The page listener overwrites it once the pager reports a scroll.
        mSh_title.setTitle("1/" + mBottom);
        mImageViewList = new ArrayList<>();
        if (mImgurls != null) {
            // Each URL gets its own PhotoView, and mAttacher ends up holding the attacher of the
            // last view built.
            for (int i = 0; i < mImgurls.length; i++) {
                PhotoView iv = new PhotoView(this);
                mAttacher = new PhotoViewAttacher(iv);

                if (mImgurls[i].startsWith("file://")) {
                    File file = new File(mImgurls[i].replace("file://", ""));
                    Glide.with(iv.getContext())
                            .load(file)
                            .into(iv);
                } else if (mRefer != null) {
                    GlideUrl glideUrl = new GlideUrl(mImgurls[i], new Headers() {
                        @Override
                        public Map<String, String> getHeaders() {
                            Map<String, String> headers = new HashMap<String, String>();
                            headers.put("Referer", mRefer);
                            return headers;
                        }
                    });
                    Glide.with(iv.getContext())
                            .load(glideUrl)
                            .into(iv);

                } else {
                    Glide.with(iv.getContext())
                            .load(mImgurls[i])
                            .into(iv);
                }
                mAttacher.update();
                // Every view registers a listener, but only the first layout that finds
                // state_height at zero measures it. A measured top of 0 leaves it zero, so the
                // measurement repeats on later layouts.
                viewTreeObserver = iv.getViewTreeObserver();
                viewTreeObserver
                        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            public void onGlobalLayout() {
                                if (state_height == 0) {
                                    // 获取状况栏高度
                                    Rect frame = new Rect();
                                    getWindow().getDecorView()
                                            .getWindowVisibleDisplayFrame(frame);
                                    state_height = frame.top;
                                }
                            }
                        });
                mImageViewList.add(iv);
            }
        } else {
            // Bitmap mode builds exactly one page, which matches mBottom being 1.
            PhotoView iv = new PhotoView(this);
            mAttacher = new PhotoViewAttacher(iv);
            Glide.with(iv.getContext())
                    .load(mBitmap)
                    .into(iv);
            mAttacher.update();
            viewTreeObserver = iv.getViewTreeObserver();
            viewTreeObserver

                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        public void onGlobalLayout() {
                            if (state_height == 0) {
                                // 获取状况栏高度
                                Rect frame = new Rect();
                                getWindow().getDecorView()
                                        .getWindowVisibleDisplayFrame(frame);
                                state_height = frame.top;
                            }

                        }

                    });
            mImageViewList.add(iv);
        }
    }

    /**
     * The pages are the prebuilt PhotoViews themselves, so a page's key object is its view.
     * Destroying a page only detaches the view, and mImageViewList keeps every view in memory.
     */
    private class GuideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImageViewList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The key returned by instantiateItem is the view itself, so an identity comparison is
            // enough.
            return arg0 == arg1;
        }

        // 初始化布局
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = mImageViewList.get(position);
            container.addView(v);
            return v;
        }

        // 销毁布局
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

    //保存多张图片
    private void saveFileGrid(final String[] imgurls) {
        // Returns without feedback when the permission check fails, so no dialog is shown.
        if (!FileUtil.getFilePermissionV6(mContext))
            return;
        WaitDialog.show((AppCompatActivity) mContext, "download...");
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {

                // Local files are handed to saveLoclFile. Remote URLs get a generated name whose
                // extension comes from the first match found anywhere in the URL, checked as jpg,
                // then png, then gif, with png as the default. For example, "…/a.jpg?f=png" gets
                // jpg, and "…/a.webp" gets png.
                for (String url : imgurls) {
                    if (url.startsWith("file://")) {
                        saveLoclFile(url);
                    } else {
                        String fileName = generateName();
                        String b = "png";
                        if (url.contains("jpg")) {
                            b = "jpg";
                        } else if (url.contains("png")) {
                            b = "png";
                        } else if (url.contains("gif")) {
                            b = "gif";
                        }
                        fileName = fileName + "." + b;
                        // Copied into a separate variable because fileName is reassigned above and
                        // so cannot be captured by the anonymous callback.
                        String finalFileName = fileName;
                        com.norvanex.modulefunc.utils.FileUtil.withSafDownload(url, fileName, new com.norvanex.modulefunc.utils.FileUtil.safTrueDownload() {
                            @Override
                            public void done(final String path) {
                                try {
                                    // The Glide future is waited on with get(), which blocks the
                                    // calling thread. The result is then copied into the directory
                                    // the callback received.
                                    File file = Glide.with(mContext)
                                            .downloadOnly()
                                            .load(url).submit().get();
                                    FileUtils.copyFile(file, new File(path + "/" + finalFileName));
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            com.norvanex.modulefunc.utils.FileUtil.imgorvideoOutput(path, mContext);
                                        }
                                    });
                                    ToastUtil.showEventBus(mContext.getString(R.string.doanloadsuccess));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            TipDialog.dismiss();
                                        }
                                    });
                                }
                            }
                        }, com.norvanex.modulefunc.utils.FileUtil.getImgTemp());
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dismissal is delayed by 500 ms per image, so three images give 1500
                        // ms.
                        TipDialog.dismiss(500 * imgurls.length);
                    }
                });
            }
        });
    }

    /**
     * 保存文件
     */
    private void saveFile() {
        // A single remote URL goes through saveFileGrid with the whole one-element array. Only a
        // bitmap or a local file continues below.
        if (mBitmap == null && !mImgurls[0].startsWith("file://")) {
            saveFileGrid(mImgurls);
            return;
        }
        WaitDialog.show((AppCompatActivity) mContext, "download...");
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    String filename = generateName();
                    // The bitmap is always saved as PNG, written with saveBitmap into the
                    // directory passed to the callback.
                    if (mBitmap != null) {
                        filename = filename + ".png";
                        String finalFileName = filename;
                        com.norvanex.modulefunc.utils.FileUtil.withSafDownload("https://download.example/" + System.currentTimeMillis(), filename, new com.norvanex.modulefunc.utils.FileUtil.safTrueDownload() {
                            @Override
                            public void done(final String path) {
                                try {
                                    com.norvanex.modulefunc.utils.FileUtil.saveBitmap(mBitmap, path + "/" + finalFileName);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            com.norvanex.modulefunc.utils.FileUtil.imgorvideoOutput(path, mContext);
                                        }
                                    });
                                    ToastUtil.showEventBus(mContext.getString(R.string.doanloadsuccess));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            TipDialog.dismiss();
                                        }
                                    });
                                }
                            }
                        }, com.norvanex.modulefunc.utils.FileUtil.getImgTemp());
                    } else {
                        if (mImgurls[0].startsWith("file://")) {
                            saveLoclFile(mImgurls[0]);
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.showEventBus(mContext.getString(R.string.save_file_fail));
                } finally {
                    // Runs whether saving succeeded or failed, so the wait dialog is always
                    // dismissed.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TipDialog.dismiss();
                        }
                    });
                }

            }
        });
    }

    /**
     * Builds "YJIMG_" followed by the formatted current time and a random suffix. nextInt(9000)
     * gives 0..8999, so adding 1000 yields a four-digit number from 1000 to 9999, which makes two
     * saves in the same second unlikely to get the same name.
     */
    private static String generateName() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Date curDate = new Date(System.currentTimeMillis());
        Random random = new Random();
        int randomNumber = random.nextInt(9000) + 1000;
        String filename = "YJIMG_" + formatter.format(curDate) + "_" + randomNumber;
        return filename;
    }

    /**
     * 保存本地文件
     */
    private boolean saveLoclFile(final String url) {
        // Uses the same extension rule as saveFileGrid: the first of jpg, png or gif found in the
        // URL, otherwise png.
        String filename = generateName();
        try {
            final File file = new File(url.replace("file://", ""));
            String b = "png";
            if (url.contains("jpg")) {
                b = "jpg";
            } else if (url.contains("png")) {
                b = "png";
            } else if (url.contains("gif")) {
                b = "gif";
            }
            filename = filename + "." + b;
            String failedPath =  com.norvanex.modulefunc.utils.FileUtil.getImgTemp() + File.separator + filename;
            final File failedFile = new File(failedPath);
            String finalFilename = filename;
            // When the helper reports that the download cannot proceed, the method returns true
            // without saving. Every other path, including a caught exception, returns false.
            boolean canshow = com.norvanex.modulefunc.utils.FileUtil.checkCanDownload(mContext);
            if (!canshow) {
                return true;
            }
            com.norvanex.modulefunc.utils.FileUtil.withSafDownload(url, filename, new com.norvanex.modulefunc.utils.FileUtil.safTrueDownload() {
                @Override
                public void done(String path) {
                    // The source file is moved with renameTo rather than copied. If the move
                    // fails, a failure toast is shown and nothing else happens.
                    if (!file.renameTo(new File(path + "/" + finalFilename))) {
                        ToastUtil.showEventBus(mContext.getString(R.string.save_file_fail));
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            com.norvanex.modulefunc.utils.FileUtil.imgorvideoOutput(failedFile.getAbsolutePath(), mContext);
                            ToastUtil.showEventBus(mContext.getString(R.string.doanloadsuccess));
                        }
                    });

                }
            }, com.norvanex.modulefunc.utils.FileUtil.getImgTemp());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Grid-mode title: the save-mode label followed directly by the number, so a size of 3 appends
     * "3" to the label.
     */
    public void updateTitle(int size) {
        mSh_title.setTitle(mContext.getString(R.string.save_muti) + size);
    }
}
