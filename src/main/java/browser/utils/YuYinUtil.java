/*
 * getInstance keeps one helper per context object and destroys the old helper's recognizer when
 * the context changes. onBoLangClick creates the recognizer lazily and starts one listening
 * session. A result or an error ends the session: releaseRecognizer destroys the recognizer and
 * clears the singleton, so the next request builds a fresh helper. act then matches the best guess
 * against COMMANDS and posts a function event, or otherwise posts a search URL as a sticky event.
 */
package browser.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;

import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulemain.R;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Voice commands of the home screen. One tap listens once through the system speech recognizer:
 * a known command (forward, back, home, bookmark, translate, read aloud) runs that function, and
 * any other words, or the words after "搜索", are searched with the chosen engine.
 */
public class YuYinUtil {
    /**
     * Cleared by releaseRecognizer at the end of every session, not only by getInstance.
     */
    private static YuYinUtil mInstance;
    /** Spoken command and the function id it posts as DIFINEDFUC. */
    private static final String[][] COMMANDS = {
            {"前进", "14"}, {"后退", "15"}, {"回到主页", "9"}, {"收藏网页", "47"}, {"翻译", "30"}, {"朗读网页", "43"}};
    private final Context mContext;
    /**
     * Null between sessions; it exists only from onBoLangClick until onResults or onError.
     */
    private SpeechRecognizer mRecognizer;

    private YuYinUtil(Context context) {
        mContext = context;
    }

    public static synchronized YuYinUtil getInstance(Context context) {
        // The contexts are compared by identity, so any other context object, even of the same
        // screen, gets a new helper.
        if (mInstance == null || mInstance.mContext != context) {
            if (mInstance != null && mInstance.mRecognizer != null) {
                mInstance.mRecognizer.destroy();
            }
            mInstance = new YuYinUtil(context);
        }
        return mInstance;
    }

    /**
     * Listens once and acts on what was said; tells the user when the device has no recognizer.
     */
    public void onBoLangClick(Activity activity) {
        if (!SpeechRecognizer.isRecognitionAvailable(activity)) {
            ToastUtil.showShortToast(activity, activity.getString(R.string.yuyin_not_available));
            return;
        }
        // A recognizer from a session still running is reused, and startListening below restarts
        // it.
        if (mRecognizer == null) {
            mRecognizer = SpeechRecognizer.createSpeechRecognizer(activity);
            mRecognizer.setRecognitionListener(new RecognitionListener() {
                @Override
                public void onResults(Bundle results) {
                    // The system lists its guesses from most to least likely, so only the first
                    // one is acted on.
                    ArrayList<String> words = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                    // Released before act runs, so the session and singleton are cleared even if
                    // acting fails.
                    releaseRecognizer();
                    if (words != null && !words.isEmpty()) {
                        act(words.get(0).trim());
                    }
                }

                @Override
                public void onError(int error) {
                    releaseRecognizer();
                    ToastUtil.showShortToast(activity, activity.getString(R.string.yuyin_fail));
                }

                @Override
                public void onReadyForSpeech(Bundle params) {
                }

                @Override
                public void onBeginningOfSpeech() {
                }

                @Override
                public void onRmsChanged(float rmsdB) {
                }

                @Override
                public void onBufferReceived(byte[] buffer) {
                }

                @Override
                public void onEndOfSpeech() {
                }

                @Override
                public void onPartialResults(Bundle partialResults) {
                }

                @Override
                public void onEvent(int eventType, Bundle params) {
                }
            });
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // The free-form model allows arbitrary words to be searched, not only the fixed commands.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        mRecognizer.startListening(intent);
    }

    private void releaseRecognizer() {
        if (mRecognizer != null) {
            mRecognizer.destroy();
            mRecognizer = null;
        }
        // Locks the same class monitor as the static synchronized getInstance, and clears the
        // field only if no newer helper has replaced this one.
        synchronized (YuYinUtil.class) {
            if (mInstance == this) {
                mInstance = null;
            }
        }
    }

    private void act(String words) {
        if (TextUtils.isEmpty(words)) {
            return;
        }
        // Only a whole-utterance exact match counts; for example "翻译" posts DIFINEDFUC "30", but
        // any longer phrase falls through to search.
        for (String[] command : COMMANDS) {
            if (TextUtils.equals(words, command[0])) {
                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, command[1]));
                return;
            }
        }
        if (words.startsWith("搜索")) {
            // Drops the two-character prefix: "搜索 天气" becomes "天气", and a bare "搜索" leaves an
            // empty query for the engine.
            words = words.substring(2).trim();
        }
        try {
            // The engine tag serves as a URL prefix, and the encoded words are appended to it,
            // with spaces encoded as '+'.
            String url = AppAllUseUtil.getInstance().getSearchEnginesTag() + URLEncoder.encode(words, "utf-8");
            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, url));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
