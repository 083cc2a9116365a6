/*
 * Lets the user build a custom bottom bar in a live preview row and save it as the CUSTOM bottom
 * theme. initBottomMenu fills mLlPreview from the saved tag-id array (or a default one) and
 * attaches a per-button menu for deleting or rebinding. The add button opens the BottomActionUtil
 * picker and turns the chosen bean into a new button. The weight seek bar and the match/center
 * checkboxes adjust mReturnHomeTabBtn, the CenterBaseButton found in the row. Each change to the
 * row recomputes the weight sum as child count plus that button's weight. Confirming serialises
 * the tag ids in row order with Gson, saves them, switches the theme and posts a sticky reload
 * event.
 */
package browser.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.example.moduledatabase.enums.theme.BottomTheme;
import com.example.moduledatabase.enums.theme.HomeTheme;
import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.utils.FunCutomUtil;
import com.google.gson.Gson;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulebase.views.pullListView.FloatMenu;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly.CenterNeButton;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly.ParentLinerlayout;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly.PowerViewButton;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly.base.CenterBaseButton;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly.base.assemblyImpl;
import com.norvanex.modulecommon.BaseBottomDialog;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulemain.R;

import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;

import per.goweii.anylayer.Layer;

public class BottomViewCustomUtil extends BaseBottomDialog {
    private SeekBar mSb_title;
    /**
     * The CenterBaseButton found by the last initBottomMenu run. Its weight enters every
     * weight-sum calculation and drives the seek bar.
     */
    private CenterBaseButton mReturnHomeTabBtn;
    private ParentLinerlayout mLlPreview;
    boolean init;
    BottomViewCustomUtil.CallBack mCb;

    public void show() {
        super.show();
    }

    public BottomViewCustomUtil(Activity mContext) {
        this.mContext = mContext;
    }

    @Override
    public void init() {
        initView();
        parepMenu();
        init = true;
        mBuild.onDismissListener(new Layer.OnDismissListener() {
            @Override
            public void onDismissing(Layer layer) {

            }

            @Override
            public void onDismissed(Layer layer) {
                mInstance = null;
            }
        });
    }

    /**
     * Recomputes the weight sum after removal so the remaining buttons spread across the row.
     */
    private void deleteView(View v) {
        mLlPreview.removeView(v);
        mLlPreview.setWeightSum(mLlPreview.getChildCount() + mReturnHomeTabBtn.getWeight());
    }

    /**
     * Opens BottomKeyUtil for the tapped button, passing the tag produced by
     * FunCutomUtil.getNewTag for its id, plus its name.
     */
    private void bindView(View v) {
        assemblyImpl assembly = (assemblyImpl) v;
        int tagId = assembly.getTagId();
        String tagName = assembly.getTagName();
        BottomKeyUtil.getInstance((Activity) mContext).show(FunCutomUtil.getNewTag(tagId), tagName);
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        this.mMDrawercontentView = inflater.inflate(R.layout.dialog_bottoms_custom, null);
        if (BaseApplication.getAppContext().isNightMode()) {
            TextView tv_title = (TextView) mMDrawercontentView.findViewById(R.id.tv_title);
            tv_title.setTextColor(Color.WHITE);
        }
        TextView view1 = (TextView) mMDrawercontentView.findViewById(R.id.tv_title2);

        AppCompatCheckBox cb_match = mMDrawercontentView.findViewById(R.id.cb_match);
        // The match and center options apply to the center button and persist only while
        // mReturnHomeTabBtn is set.
        cb_match.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mReturnHomeTabBtn != null) {
                    mReturnHomeTabBtn.setFull(isChecked);
                    BaseMmkv.save("BOTTOMMATCH", isChecked);
                }
            }
        });
        // When this restores the check, initBottomMenu has not run yet and mReturnHomeTabBtn is
        // still null on a new dialog. The listener's guard therefore skips both setFull and the
        // save.
        if (BaseMmkv.read("BOTTOMMATCH", false)) {
            cb_match.setChecked(true);
        }

        AppCompatCheckBox cb_center = mMDrawercontentView.findViewById(R.id.cb_center);
        cb_center.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mReturnHomeTabBtn != null) {
                    mReturnHomeTabBtn.setCenter(isChecked);
                    BaseMmkv.save("BOTTOMCENTER", isChecked);
                }
            }
        });
        boolean BOTTOMCENTER = BaseMmkv.read("BOTTOMCENTER", false);
        if (BOTTOMCENTER) {
            cb_center.setChecked(true);
        }
        TextView tv_status = mMDrawercontentView.findViewById(R.id.tv_status);
        mSb_title = mMDrawercontentView.findViewById(R.id.sb_title);
        mSb_title.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b) {
                    // The bar works in tenths: progress 15 gives weight 1.5. With 5 buttons, the
                    // row's weight sum then becomes 6.5.
                    float progress = i / 10F;
                    mReturnHomeTabBtn.setWeight(progress);
                    BaseMmkv.save("BOTTOMWEIGHT", progress);
                    mReturnHomeTabBtn.afterAddParent();
                    // The user flag b limits this to drags. The setProgress call at the end of
                    // initBottomMenu does not write BOTTOMWEIGHT.
                    mLlPreview.setWeightSum(mLlPreview.getChildCount() + mReturnHomeTabBtn.getWeight());

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The theme number indexes the three label strings, so only values 0 to 2 fit themeString.
        int botttomTheme = getBottomTheme();
        String[] themeString =
                new String[]{mContext.getString(R.string.uiset_5),
                        mContext.getString(R.string.uiset_6), mContext.getString(R.string.uiset_7)};
        tv_status.setText(themeString[botttomTheme]);
        mMDrawercontentView.findViewById(R.id.ll_style).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FloatMenu(tv_status, themeString, new FloatMenu.CallBack() {
                    @Override
                    public void clickOne(int num) {
                        // Picking a style saves it and rebuilds the preview with buttons for that
                        // style. This discards unsaved edits in the row.
                        BaseMmkv.save("BOTTOMVIEWSTYLE", num);
                        initBottomMenu(num);
                        tv_status.setText(themeString[num]);
                    }
                }, 2);
            }
        });
        View tv_inow = mMDrawercontentView.findViewById(R.id.tv_inow);
        tv_inow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag ids are collected in the row's current child order, so drag reordering
                // is kept.
                int[] ints = new int[mLlPreview.getChildCount()];
                for (int i = 0; i < mLlPreview.getChildCount(); i++) {
                    assemblyImpl assembly = (assemblyImpl) mLlPreview.getChildAt(i);
                    ints[i] = assembly.getTagId();
                }
                System.out.print(ints);
                Gson gson = AppAllUseUtil.getInstance().getGson();
                // For example, buttons tagged 15, 26 and -2 serialise to "[15,26,-2]".
                String reflectJson = gson.toJson(ints);
                UserPreferenceDefault.save("BOTTOMVIEWv4", reflectJson);
                // The CUSTOM theme is applied and a sticky reload event is posted. A
                // HomeActivityEvent subscriber registering after this still receives it.
                BaseApplication.getAppContext().setBottomTheme(BottomTheme.CUSTOM.getState(), true);
                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.RELOAOTTOM));
                dismiss();
            }
        });
        View tv_cancle = mMDrawercontentView.findViewById(R.id.tv_cancle);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mMDrawercontentView.findViewById(R.id.iv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the per-Activity picker, which pre-disables the ids already in the row.
                BottomActionUtil instance = BottomActionUtil.getInstance((Activity) mContext);
                HashSet<Integer> integers = new HashSet<>();
                for (int i = 0; i < mLlPreview.getChildCount(); i++) {
                    assemblyImpl assembly = (assemblyImpl) mLlPreview.getChildAt(i);
                    // Id 0 is not added to the set, so a 0 entry in the picker stays enabled and
                    // can be added more than once. The duplicate check below also skips pos 0.
                    if (assembly.getTagId() != 0)
                        integers.add(assembly.getTagId());

                }
                // Ids 48 and 49 are always disabled in the picker as well.
                integers.add(48);
                integers.add(49);
                instance.setHaveList(integers);
                // Setting a BottomCallBack routes the picker's selection here instead of into its
                // preference-saving branch. The picker dismisses itself after the callback.
                instance.setBottomCallBack(new BottomActionUtil.BottomCallBack() {
                    @Override
                    public void setData(SettleActivityBean settleActivityBean) {
                        // The row accepts at most 8 buttons: an add is refused once 8 children are
                        // present.
                        if (mLlPreview.getChildCount() > 7) {
                            ToastUtil.showEventBus(mContext.getString(R.string.no_more_place));
                            return;
                        }
                        // A non-zero pos already present as a button tag is refused, so each
                        // non-zero id appears at most once.
                        if (settleActivityBean.getPos() != 0) {
                            for (int i = 0; i < mLlPreview.getChildCount(); i++) {
                                assemblyImpl assembly = (assemblyImpl) mLlPreview.getChildAt(i);
                                if (settleActivityBean.getPos() == assembly.getTagId()) {
                                    ToastUtil.showEventBus(mContext.getString(R.string.no_same_button));
                                    return;
                                }
                            }
                        }
                        int botttomTheme = getBottomTheme();
                        // The new button is built for the currently stored bottom style, so it
                        // matches the buttons created by initBottomMenu.
                        final View view = PowerViewButton.create(settleActivityBean.getPos(),
                                mContext, botttomTheme);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new FloatMenu(v, new String[]
                                        {mContext.getString(R.string.delete), mContext.getString(R.string.bind_motation)},
                                        new FloatMenu.CallBack() {
                                            @Override
                                            public void clickOne(int num) {
                                                switch (num) {
                                                    case 0:
                                                        deleteView(v);
                                                        break;
                                                    case 1:
                                                        bindView(v);
                                                        break;
                                                }
                                            }
                                        }, 2);
                            }
                        });
                        mLlPreview.addDragView(view, view);
                        // Weight sum is child count plus the center button's weight, recomputed
                        // after each add.
                        mLlPreview.setWeightSum(mLlPreview.getChildCount() + mReturnHomeTabBtn.getWeight());

                    }
                });
                instance.show();
            }
        });


        mLlPreview = mMDrawercontentView.findViewById(R.id.ll_preview);
        int kuan = ViewUtil.dp2px(2);
        int radiu = ViewUtil.dp2px(20);
        int color = BaseApplication.getAppContext().isNightMode() ? Color.WHITE : Color.BLACK;
        ShapeDrawable shapeDrawable3 = ViewUtil.createRadiuLineView(kuan, radiu, color);
        mLlPreview.setBackground(shapeDrawable3);
        // This runs last, so mReturnHomeTabBtn stays null while the checkbox restores above run.
        initBottomMenu(botttomTheme);
    }

    private void initBottomMenu(int botttomTheme) {
        // An empty stored value means no custom layout has been saved here, and the fixed default
        // row is used instead.
        String BOTTOMVIEW = BaseMmkv.read("BOTTOMVIEWv4", "");
        int[] ints;
        if (TextUtils.isEmpty(BOTTOMVIEW)) {
            // The default row has five buttons. The -2 and 26 entries get the bind-only menu
            // below.
            ints = new int[]{15, 26, -2, 4, 9};
        } else {
            Gson gson = AppAllUseUtil.getInstance().getGson();
            ints = gson.fromJson(BOTTOMVIEW, int[].class);
        }
        // The row is cleared before rebuilding, so a style change does not stack buttons on the
        // old ones.
        if (mLlPreview.getChildCount() > 0) {
            mLlPreview.removeAllViews();
        }
        PowerViewButton.createAll(ints, mLlPreview, mContext, botttomTheme);
        for (int i = 0; i < mLlPreview.getChildCount(); i++) {
            View child = mLlPreview.getChildAt(i);
            final assemblyImpl assembly = (assemblyImpl) child;
            int tagId = assembly.getTagId();
            // If several children are CenterBaseButtons, the last one in the row ends up as
            // mReturnHomeTabBtn.
            if (child instanceof CenterBaseButton) {
                mReturnHomeTabBtn = (CenterBaseButton) child;
            }
            // buttons -2 and 26 can only be rebound, not deleted
            if (tagId == -2 || tagId == 26) {
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new FloatMenu(v, new String[]
                                {mContext.getString(R.string.bind_motation)},
                                new FloatMenu.CallBack() {
                                    @Override
                                    public void clickOne(int num) {
                                        switch (num) {
                                            case 0:
                                                bindView(v);
                                                break;
                                        }
                                    }
                                }, 2);
                    }
                });
            } else {
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new FloatMenu(v, new String[]
                                {mContext.getString(R.string.delete), mContext.getString(R.string.bind_motation)},
                                new FloatMenu.CallBack() {
                                    @Override
                                    public void clickOne(int num) {
                                        switch (num) {
                                            case 0:
                                                deleteView(v);
                                                break;

                                            case 1:
                                                bindView(v);
                                                break;
                                        }
                                    }
                                }, 2);
                    }
                });
            }
        }
        View ll_title = mMDrawercontentView.findViewById(R.id.ll_title);
        // The weight title row is hidden when the center button is a CenterNeButton.
        if (mReturnHomeTabBtn instanceof CenterNeButton)
            ll_title.setVisibility(View.GONE);
        else
            ll_title.setVisibility(View.VISIBLE);
        // Uses the stored array's length. For the default five ids and a center weight of 1.5, the
        // sum is 6.5.
        mLlPreview.setWeightSum(ints.length + mReturnHomeTabBtn.getWeight());
        // Converts the weight back to seek-bar tenths, truncating: a weight of 1.55 shows as 15.
        mSb_title.setProgress((int) (mReturnHomeTabBtn.getWeight() * 10));
    }


    /**
     * A home theme above QUARK falls back to OLD. The result is only the default, used when
     * BOTTOMVIEWSTYLE has not been saved.
     */
    private int getBottomTheme() {
        int homeTheme = BaseApplication.getAppContext().getHomeTheme();
        if (homeTheme > HomeTheme.QUARK.getState()) {
            homeTheme = HomeTheme.OLD.getState();
        }
        return BaseMmkv.read("BOTTOMVIEWSTYLE", homeTheme);
    }

    public interface CallBack {

    }

}
