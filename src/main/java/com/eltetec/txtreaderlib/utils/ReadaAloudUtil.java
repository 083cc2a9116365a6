/*
 * Reads text aloud through ReadAloudService and shows a floating control panel over the current
 * Activity. A JSON array of strings is parsed and split into short fragments, which are fed to the
 * service one at a time. One shared instance is held in a static field: getInstance creates it
 * with the first Activity passed, and destory dismisses it and clears it. mCurrentIndex is the
 * cursor every control works through. next advances it and plays, last steps it back two and calls
 * next, a list tap sets it to position minus one, and -99 marks that playback has ended. CallBack
 * receives each played fragment with a repeat count, plus finish and stop notices.
 */
package com.eltetec.txtreaderlib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltetec.txtreaderlib.R;
import com.eltetec.txtreaderlib.read.ReadAloudService;
import com.example.moduledatabase.sp.UserPreference;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulebase.views.pullListView.FloatMenu;
import com.norvanex.modulenetrequest.ServiceApi;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class ReadaAloudUtil {

    /**
     * Set to true by startRead once there is text, and back to false only by dismiss; the getter
     * below returns it.
     */
    public boolean isRuning = false;
    private CallBack mMcb;
    /**
     * Fragments to be read. This is null until startRead gets a non-empty list; it is replaced by
     * startRead and changeArr and cleared by dismiss.
     */
    private ArrayList<String> mCurrentTexts;
    /**
     * Index of the fragment being read: -1 before the first next, -99 after the end. Every change
     * goes through setCurrentIndex.
     */
    private int mCurrentIndex;
    private final Activity mContext;
    /**
     * Floating panel; null until addView has run on the UI thread.
     */
    private View mRootView;
    private static ReadaAloudUtil mInstance = null;
    /**
     * Posts the delayed reset of isTouing; destory removes its pending callbacks.
     */
    public Handler touchHandler = new Handler();
    /**
     * True while the list is being touched and for 2000 ms after release; it stops notifyList and
     * showDanMuList from auto-scrolling.
     */
    boolean isTouing = false;

    /**
     * True while the panel shows the pause icon; the play button toggles it.
     */
    boolean isPlay = true;

    public ReadaAloudUtil(Activity context) {
        this.mContext = context;
    }



    /**
     * The Activity from the first call is kept, and later calls get that same instance until
     * destory clears it.
     */
    public synchronized static ReadaAloudUtil getInstance(Activity context) {
        if (mInstance == null) {
            mInstance = new ReadaAloudUtil(context);
        }
        return mInstance;
    }

    public static boolean isAlive() {
        return mInstance != null;
    }

    public boolean isRuning() {
        return isRuning;
    }

    public synchronized void startRead(String yuyin, CallBack mcb) {
        // The callback is set before the empty check. isRuning is set only once there is
        // something to read.
        this.mMcb = mcb;
        // The input must be a JSON array of strings; each element is cut at the listed separators.
        Gson gson = AppAllUseUtil.getInstance().getGson();
        ArrayList<String> webYuyinLists = gson.fromJson(yuyin, new TypeToken<ArrayList<String>>() {
        }.getType());
        if (webYuyinLists.size() == 0) {
            ToastUtil.showEventBus(mContext.getString(R.string.no_can_read));
            return;
        }
        isRuning = true;
        ArrayList<String> objects = new ArrayList<>();
        for (String item : webYuyinLists) {
            try {
                // Example: "Hello, world. OK?" splits into "Hello", " world" and " OK"; leading
                // spaces stay, and empty pieces are dropped below.
                String[] array = item.split("[。,.;!?、\\n]");
                for (String item2 : array) {
                    // \p{Punct} matches ASCII punctuation only, so a piece such as "--" is
                    // dropped, while " -" or a piece made only of full-width marks is kept.
                    if (!TextUtils.isEmpty(item2) && !isAllPunctuation(item2)) {
                        objects.add(item2);
                    }
                }
            } catch (Exception e) {
                // If splitting an element throws, the element is kept whole as one fragment.
                objects.add(item);
            }
        }

        mCurrentTexts = objects;
        notifyList();
        // The index is reset to -1 so that the next() below starts at fragment 0.
        setCurrentIndex(-1);
        // addView is queued before next() queues its own UI update, so the panel exists when the
        // first fragment's text is set into it.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addView();
            }
        });
        next();
    }

    /**
     * The pattern is compiled on every call; an empty string returns false, but both callers
     * reject empty pieces first.
     */
    public static boolean isAllPunctuation(String str) {
        Pattern pattern = Pattern.compile("\\p{Punct}+");
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    /**
     * Uses the same parsing as startRead but keeps mCurrentIndex and does not start playback or
     * add the panel. The callback is replaced only when the new list is non-empty. If the new list
     * is shorter than the index, the next next() takes the end branch.
     */
    public synchronized void changeArr(String yuyin, CallBack mcb) {
        Gson gson = AppAllUseUtil.getInstance().getGson();
        ArrayList<String> webYuyinLists = gson.fromJson(yuyin, new TypeToken<ArrayList<String>>() {
        }.getType());
        if (webYuyinLists.size() == 0) {
            ToastUtil.showEventBus(mContext.getString(R.string.no_can_read));
            return;
        }
        ArrayList<String> objects = new ArrayList<>();
        for (String item : webYuyinLists) {
            try {
                String[] array = item.split("[。,.;!?、\\n]");
                for (String item2 : array) {
                    if (!TextUtils.isEmpty(item2) && !isAllPunctuation(item2)) {
                        objects.add(item2);
                    }
                }
            } catch (Exception e) {
                objects.add(item);
            }
        }
        this.mMcb = mcb;
        mCurrentTexts = objects;
        notifyList();

    }


    /**
     * Acts only when the panel exists and the list is open. The adapter holds a copy of the texts
     * made when the list was shown, so this recolors rows but does not show texts swapped in by
     * changeArr. Scrolling is skipped for index 0, for negative indexes and while the list is
     * touched.
     */
    private void notifyList() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mRootView != null){
                    ListView lv_danmu = mRootView.findViewById(R.id.lv_danmu);
                    if (lv_danmu.getVisibility() == View.VISIBLE) {
                        BaseAdapter adapter = (BaseAdapter) lv_danmu.getAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                            if (mCurrentIndex > 0 && !isTouing)
                                lv_danmu.smoothScrollToPosition(mCurrentIndex);
                        }
                    }
                }

            }
        });
    }

    /**
     * Clears the static field, so the next getInstance builds a new instance bound to whatever
     * Activity it is given.
     */
    public static void destory() {
        if (mInstance != null) {
            mInstance.dismiss();
            mInstance.touchHandler.removeCallbacksAndMessages(null);
        }

        mInstance = null;
    }

    /**
     * The service pause runs first; if mRootView is still null, the icon update throws and the
     * exception is swallowed.
     */
    public void stopRead() {
        try {
            ReadAloudService.pause(mContext);
            ImageView iv_play = mRootView.findViewById(R.id.iv_play);
            iv_play.setImageResource(R.drawable.player_play);
            isPlay = false;
        } catch (Exception e) {

        }
    }

    /**
     * All steps run in order inside one try. A second call, such as the close button followed by
     * destory, finds no parent and stops at the first step, so mMcb.stop runs once per shown
     * panel.
     */
    public void dismiss() {
        try {
            isPlay = true;
            ((ViewGroup) (mRootView.getParent())).removeView(mRootView);
            ReadAloudService.stop(mContext);
            mCurrentTexts.clear();
            if (mMcb != null) {
                mMcb.stop();
            }
            isRuning = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns early while the panel is attached, so repeated startRead calls reuse it. After
     * dismiss the panel is detached, and a fresh one is inflated. Inflating against decorView
     * without attaching it gives FrameLayout params, which are set to bottom-centre with a 66 dp
     * margin.
     */
    private void addView() {
        if (mRootView != null && mRootView.getParent() != null) return;
        Window window = mContext.getWindow();
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        mRootView = inflater.inflate(R.layout.view_read_aloud, decorView, false);
        ViewGroup.LayoutParams layoutParams = mRootView.getLayoutParams();
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            ((FrameLayout.LayoutParams) layoutParams).bottomMargin = ViewUtil.dp2px(66);
            mRootView.setLayoutParams((FrameLayout.LayoutParams) layoutParams);
        }
        decorView.addView(mRootView);
        decorView.postDelayed(new Runnable() {
            @Override
            public void run() {
                decorView.invalidate();
            }
        }, 500);

        View iv_close = mRootView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ReadaAloudUtil.destory();
            }
        });

        View iv_next = mRootView.findViewById(R.id.iv_next);
        iv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });

        View iv_last = mRootView.findViewById(R.id.iv_last);
        iv_last.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                last();

            }
        });


        View iv_play = mRootView.findViewById(R.id.iv_play);
        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When paused at -99, the index is reset to -1 and next() is called so playback
                // restarts at fragment 0 before resuming.
                if (isPlay) {
                    ReadAloudService.pause(mContext);
                    ((ImageView) iv_play).setImageResource(R.drawable.player_play2);
                } else {
                    if (mCurrentIndex == -99) {
                        //-99 表示广播结束了  这里重新启动下
                        setCurrentIndex(-1);
                        next();
                    }
                    ReadAloudService.resume(mContext);
                    ((ImageView) iv_play).setImageResource(R.drawable.player_pause);
                }
                isPlay = !isPlay;
            }
        });


        View iv_settle = mRootView.findViewById(R.id.iv_settle);
        iv_settle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either menu choice dismisses the panel but does not call destory, so the
                // instance survives with its panel detached.
                String[] options = new String[]{mContext.getString(R.string.go_tts_settle),mContext.getString(R.string.add_talk)};
                new FloatMenu(mRootView, options, new FloatMenu.CallBack() {
                    @Override
                    public void clickOne(int position) {
                        if(position ==0){
                            Intent intent = new Intent();
                            intent.setAction("com.android.settings.TTS_SETTINGS");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }else {
                            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURLADDTAB, ServiceApi.clubApi() + "archives/390/"));
                        }
                        dismiss();
                    }
                },2);
            }
        });

        View ll_danmu = mRootView.findViewById(R.id.ll_danmu);
        ll_danmu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the list rebuilds its adapter each time; the arrow is rotated to 90 when
                // open and 180 when closed.
                ListView lv_danmu = mRootView.findViewById(R.id.lv_danmu);
                if (lv_danmu != null) {
                    if (lv_danmu.getVisibility() == View.GONE) {
                        showDanMuList();
                    } else {
                        lv_danmu.setVisibility(View.GONE);
                        ((ImageView)mRootView.findViewById(R.id.iv_arrow)).setRotation(180);

                    }
                }
            }
        });

        ListView lv_danmu = mRootView.findViewById(R.id.lv_danmu);
        // Returning false leaves scrolling and item clicks to the ListView. A new touch cancels
        // any pending reset.
        lv_danmu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchHandler.removeCallbacksAndMessages(null);
                    isTouing = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    touchHandler.removeCallbacksAndMessages(null);
                    touchHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isTouing = false;
                        }
                    }, 2000);
                }
                return false;
            }
        });
        //获取速度
        float speed = UserPreference.read("READLOUDSPEED", 1.0f);
        TextView tv_speed = mRootView.findViewById(R.id.tv_speed);
        tv_speed.setText("x" + speed);
        tv_speed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = mContext.getString(R.string.speed_f);
                String[] options = new String[]{title+"x0.5", title+"x1",
                        title+"x1.5", title+"x2.0", title+"x3.0", title+"x4.0"};
                new FloatMenu(mRootView, options, new FloatMenu.CallBack() {
                    @Override
                    public void clickOne(int position) {
                        // Example: title+"x1.5" shows "x1.5", and "1.5" is parsed to 1.5f and
                        // saved. Picking "x1" shows "x1", not "x1.0".
                        tv_speed.setText(options[position].replace(title, ""));
                        String s = options[position].replace(title, "").replace("x", "");
                        float f1 = Float.parseFloat(s);
                        UserPreference.save("READLOUDSPEED", f1);
                        // While the service runs, it is paused and resumed and viewInPlay sets
                        // isPlay to true, even if playback was paused before.
                        if (ReadAloudService.running) {
                            ReadAloudService.pause(mContext);
                            ReadAloudService.resume(mContext);
                            viewInPlay();
                        }

                    }
                },2);
            }
        });
    }

    /**
     * The list is refreshed so the highlighted row follows the cursor.
     */
    private void setCurrentIndex(int i) {
        mCurrentIndex = i;
        notifyList();
    }

    private void showDanMuList() {
        ListView lv_danmu = mRootView.findViewById(R.id.lv_danmu);
        ((ImageView)mRootView.findViewById(R.id.iv_arrow)).setRotation(90);
        lv_danmu.setVisibility(View.VISIBLE);
        // The texts are a snapshot, but getView reads mCurrentIndex live, so the highlight follows
        // playback while the texts stay fixed until the list is reopened.
        ArrayList<String> currentArrs = new ArrayList<>(mCurrentTexts);
        lv_danmu.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return currentArrs.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // A new row is inflated on every call; convertView is not reused.
                View view = mInflater.inflate(R.layout.notice_item, null);
                TextView tv_title = view.findViewById(R.id.tv_title);
                if (position == mCurrentIndex) {
                    tv_title.setTextColor(Color.GREEN);
                } else {
                    tv_title.setTextColor(Color.WHITE);
                }
                tv_title.setText(currentArrs.get(position));
                return view;
            }
        });
        if (mCurrentIndex > 0 && !isTouing)
            lv_danmu.smoothScrollToPosition(mCurrentIndex);
        lv_danmu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This plays nothing itself; the tapped row is reached by the following next().
                // Example: tapping row 3 sets the index to 2, and next() moves it to 3.
                setCurrentIndex(position - 1);
            }
        });
    }

    /**
     * The whole body is in a try with an empty catch, so any exception ends the call silently, for
     * example next() before startRead has set mCurrentTexts.
     */
    public void next() {
        try {
            setCurrentIndex(mCurrentIndex + 1);
            // Example: with 4 fragments, moving from index 3 to 4 ends playback, sets -99, shows
            // the play icon and calls finish.
            if (mCurrentIndex >= mCurrentTexts.size()) {
                //广播结束,停止
                ToastUtil.showEventBus(mContext.getString(R.string.play_finish));
                setCurrentIndex(-99);
                ImageView iv_play = mRootView.findViewById(R.id.iv_play);
                iv_play.setImageResource(R.drawable.player_play2);
                isPlay = false;
                if (mMcb != null)
                    mMcb.finish();

                return;
            }
            // Negative values come from -99 + 1 = -98 (next after the end) or from last() near the
            // start. Both are clamped to 0, so the first fragment plays.
            if (mCurrentIndex < 0) {
                setCurrentIndex(0);
            }
            String text = mCurrentTexts.get(mCurrentIndex);
            // Counts earlier fragments that contain this text as a substring, not only equal ones.
            // Example: ["ab","b","b"] at index 2 gives 2.
            int sameSize = 0;
            for (int i = 0; i < mCurrentIndex; i++) {
                String s = mCurrentTexts.get(i);
                if (s.contains(text)) {
                    sameSize++;
                }
            }
            if (mMcb != null)
                mMcb.searchKwIndex(text, sameSize);
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The text view is updated on the UI thread, while the service call below runs
                    // on the calling thread.
                    TextView tv_danmu = mRootView.findViewById(R.id.tv_danmu);
                    if (tv_danmu != null) {
                        tv_danmu.setText(text);
                    }
                }
            });
            ReadAloudService.play(mContext, false, text, text, text, false, 2);
        } catch (Exception e) {

        }

    }

    /**
     * Forces the pause icon and the playing state whatever the actual playback state is.
     */
    public void viewInPlay() {
        ImageView iv_play = mRootView.findViewById(R.id.iv_play);
        iv_play.setImageResource(R.drawable.player_pause);
        isPlay = true;
    }

    /**
     * The cursor steps back two because next() adds one. At index 5 it plays 4; at index 0 or 1
     * the clamp in next() replays fragment 0.
     */
    public void last() {
        setCurrentIndex(mCurrentIndex - 2);
        next();
    }

    /**
     * searchKwIndex is called for each fragment next() plays, finish when next() passes the end,
     * and stop from dismiss.
     */
    public interface CallBack {
        void searchKwIndex(String kw, int sameSize);

        void finish();

        void stop();
    }
}
