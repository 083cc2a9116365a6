package com.norvanex.modulecommon.activitys;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.moduledatabase.sql.model.MiniProgramEvent;
import com.google.gson.Gson;
import com.norvanex.modulecommon.R;

/**
 * Light window: one page in a plain web view under a small title bar with a close button, apart
 * from the browser's tabs. The page comes as "url", as a light app ("program", or "programstring"
 * holding it as JSON) whose name titles the bar and whose colour paints it, or as "programstring"
 * holding an address without its scheme. Back steps back in the page's history first.
 */
public class LightApp extends AppCompatActivity {
    private WebView mWebView;
    private TextView mTv_title;
    private boolean mFixedTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_app);
        mTv_title = findViewById(R.id.tv_title);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWebView = findViewById(R.id.wv_light);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (!mFixedTitle) {
                    mTv_title.setText(title);
                }
            }
        });
        String url = getIntent().getStringExtra("url");
        MiniProgramEvent program = (MiniProgramEvent) getIntent().getSerializableExtra("program");
        String programString = getIntent().getStringExtra("programstring");
        if (program == null && !TextUtils.isEmpty(programString)) {
            try {
                program = new Gson().fromJson(programString, MiniProgramEvent.class);
            } catch (Exception e) {
                url = "http://" + programString;
            }
        }
        if (program != null) {
            url = program.getUrl();
            if (!TextUtils.isEmpty(program.getName())) {
                mTv_title.setText(program.getName());
                mFixedTitle = true;
            }
            if (!TextUtils.isEmpty(program.getTopcoler())) {
                try {
                    findViewById(R.id.ll_top).setBackgroundColor(Color.parseColor(program.getTopcoler()));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
