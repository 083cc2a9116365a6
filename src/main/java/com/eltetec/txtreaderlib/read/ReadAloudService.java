/*
 * Callers drive the service only through the static helpers, which wrap each command in an Intent
 * for startService; onStartCommand applies it to the shared paragraph list, index and pause flag.
 * The engine initializes asynchronously, so speakCurrent is called both after PLAY and from
 * onInit, and whichever comes last starts speech. Finished or failed utterances are posted to the
 * main thread, where onParagraphDone advances the index and speaks the next paragraph.
 */
package com.eltetec.txtreaderlib.read;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;

import com.eltetec.txtreaderlib.events.TtsAloudEvent;
import com.example.moduledatabase.sp.UserPreference;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Reads a text aloud with the system's TextToSpeech, paragraph by paragraph (the text split at
 * line breaks). Posts TtsAloudEvent: PLAY with the paragraph's index and the paragraph count as
 * each paragraph starts, PAUSE, STOP, and NEXT once the last paragraph is spoken, when the driver
 * (ReadaAloudUtil) hands over the next text. The speech rate is the READLOUDSPEED setting.
 */
public class ReadAloudService extends Service implements TextToSpeech.OnInitListener {
    /**
     * Intent actions that onStartCommand dispatches on.
     */
    public static final String ACTION_PLAY = "read_aloud_play";
    public static final String ACTION_PAUSE = "read_aloud_pause";
    public static final String ACTION_RESUME = "read_aloud_resume";
    public static final String ACTION_STOP = "read_aloud_stop";

    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_CONTENT = "content";
    private static final String EXTRA_PAUSE = "pause";
    private static final String EXTRA_FOCUS = "focus";

    /** True from the first play until stop. */
    public static boolean running = false;

    private TextToSpeech mTts;
    /**
     * Set in onInit; speakCurrent does nothing until the engine reports success.
     */
    private boolean mReady;
    private boolean mPaused;
    private final ArrayList<String> mParagraphs = new ArrayList<>();
    /**
     * Index of the paragraph being spoken; its text form is also the utterance id.
     */
    private int mIndex;
    private final Handler mMain = new Handler(Looper.getMainLooper());

    /**
     * Reads content aloud from its first paragraph. title names what is read (subtitle is not
     * used); pause loads the text without speaking it until resume; audioFocus is the AudioManager focus
     * kind asked for (e.g. AUDIOFOCUS_GAIN_TRANSIENT). restart drops a running engine first.
     */
    public static void play(Context context, boolean restart, String title, String subtitle, String content,
                            boolean pause, int audioFocus) {
        // With restart, a running service first receives STOP, which posts a STOP event before the
        // new text loads.
        if (restart) {
            stop(context);
        }
        Intent intent = new Intent(context, ReadAloudService.class);
        intent.setAction(ACTION_PLAY);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CONTENT, content);
        intent.putExtra(EXTRA_PAUSE, pause);
        intent.putExtra(EXTRA_FOCUS, audioFocus);
        context.startService(intent);
    }

    public static void pause(Context context) {
        send(context, ACTION_PAUSE);
    }

    public static void resume(Context context) {
        send(context, ACTION_RESUME);
    }

    public static void stop(Context context) {
        // A STOP sent while nothing runs would start the service just to stop it, so it is
        // skipped.
        if (running) {
            send(context, ACTION_STOP);
        }
    }

    private static void send(Context context, String action) {
        Intent intent = new Intent(context, ReadAloudService.class);
        intent.setAction(action);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Passing this as the listener makes the engine call onInit once it is ready.
        mTts = new TextToSpeech(this, this);
        mTts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                // Engine callbacks can arrive on another thread; posting keeps index changes on
                // the main thread.
                mMain.post(() -> onParagraphDone(utteranceId));
            }

            @Override
            public void onError(String utteranceId) {
                // An error counts as done, so reading moves on instead of stalling on one
                // paragraph.
                mMain.post(() -> onParagraphDone(utteranceId));
            }
        });
    }

    @Override
    public void onInit(int status) {
        mReady = status == TextToSpeech.SUCCESS;
        if (mReady) {
            mTts.setLanguage(Locale.getDefault());
            speakCurrent();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system restarts the service; no action then matches.
        String action = intent == null ? null : intent.getAction();
        if (ACTION_PLAY.equals(action)) {
            running = true;
            mParagraphs.clear();
            String content = intent.getStringExtra(EXTRA_CONTENT);
            if (content != null) {
                // Lines are trimmed and blank ones dropped, so "A\n\n B \nC" gives the three
                // paragraphs "A", "B" and "C".
                for (String paragraph : content.split("\\n")) {
                    if (!TextUtils.isEmpty(paragraph.trim())) {
                        mParagraphs.add(paragraph.trim());
                    }
                }
            }
            mIndex = 0;
            // With pause set, speakCurrent returns at once and the text waits for RESUME from
            // paragraph 0.
            mPaused = intent.getBooleanExtra(EXTRA_PAUSE, false);
            AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
            if (audio != null) {
                audio.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                        intent.getIntExtra(EXTRA_FOCUS, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT));
            }
            // Cuts off whatever the engine is still saying from the previous text.
            mTts.stop();
            speakCurrent();
        } else if (ACTION_PAUSE.equals(action)) {
            mPaused = true;
            // mIndex is kept, so RESUME speaks the interrupted paragraph again from its start.
            mTts.stop();
            post(TtsAloudEvent.Status.PAUSE, mIndex);
        } else if (ACTION_RESUME.equals(action)) {
            if (mPaused) {
                mPaused = false;
                speakCurrent();
            }
        } else if (ACTION_STOP.equals(action)) {
            running = false;
            mTts.stop();
            mParagraphs.clear();
            post(TtsAloudEvent.Status.STOP, 0);
            // Stops only if no newer command has arrived since this one.
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    /** Speaks paragraph mIndex, unless paused, the engine is not ready or the text is done. */
    private void speakCurrent() {
        if (!mReady || mPaused || !running || mIndex >= mParagraphs.size()) {
            return;
        }
        // Read before each paragraph, so a changed speed applies from the next paragraph on.
        mTts.setSpeechRate(UserPreference.read("READLOUDSPEED", 1.0f));
        Bundle params = new Bundle();
        params.putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, String.valueOf(mIndex));
        // QUEUE_FLUSH drops anything still queued, so one paragraph is queued at a time.
        mTts.speak(mParagraphs.get(mIndex), TextToSpeech.QUEUE_FLUSH, params, String.valueOf(mIndex));
        post(TtsAloudEvent.Status.PLAY, mIndex);
    }

    private void onParagraphDone(String utteranceId) {
        // Ignores callbacks for any paragraph but the current one, e.g. a late done for "2" after
        // a new PLAY has reset mIndex to 0.
        if (mPaused || !running || !String.valueOf(mIndex).equals(utteranceId)) {
            return;
        }
        mIndex++;
        if (mIndex < mParagraphs.size()) {
            speakCurrent();
        } else {
            // Here value equals the paragraph count, e.g. 3 after paragraphs 0 to 2.
            post(TtsAloudEvent.Status.NEXT, mIndex);
        }
    }

    private void post(TtsAloudEvent.Status status, int value) {
        // Every event carries the status name, the value and the current paragraph total.
        EventBus.getDefault().post(new TtsAloudEvent(status.name(), value, mParagraphs.size()));
    }

    @Override
    public void onDestroy() {
        running = false;
        if (mTts != null) {
            mTts.stop();
            mTts.shutdown();
        }
        AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audio != null) {
            audio.abandonAudioFocus(null);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; all control goes through startService intents.
        return null;
    }
}
