package browser.ui.activities;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import browser.view.BottomBarImpl;

import com.norvanex.modulebase.utils.UiUtil;
import com.norvanex.modulemain.R;

/**
 * Base of the home screens. The content is laid out under a transparent status bar; a
 * placeholder view of the status bar's height (mViewStatusBarPlace) sits above it, so a subclass
 * can hide the placeholder to draw its content up to the top. activityRootView holds both.
 */
public class CompatStatusBarActivity extends AppCompatActivity {
    public Context mContext;
    /**
     * Root of the screen: the status bar placeholder above the content frame.
     */
    protected View activityRootView;
    protected View mViewStatusBarPlace;
    private FrameLayout mFrameLayoutContent;
    /**
     * The tool bar of the home screen, set by the subclass that builds it.
     */
    public BottomBarImpl bottomView;
    /**
     * The home page fragment on show, set by the subclass that builds it.
     */
    public Fragment mHomeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        super.setContentView(R.layout.activity_compat_status_bar);
        activityRootView = findViewById(R.id.ll_compat_root);
        mViewStatusBarPlace = findViewById(R.id.view_status_bar_place);
        mFrameLayoutContent = findViewById(R.id.frame_layout_content_place);
        ViewGroup.LayoutParams params = mViewStatusBarPlace.getLayoutParams();
        params.height = UiUtil.getStatusBarHeight(this);
        mViewStatusBarPlace.setLayoutParams(params);
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(LayoutInflater.from(this).inflate(layoutResID, mFrameLayoutContent, false));
    }

    @Override
    public void setContentView(View view) {
        mFrameLayoutContent.removeAllViews();
        mFrameLayoutContent.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
