package com.eltetec.txtreaderlib.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;

import org.robolectric.RuntimeEnvironment;

import com.eltetec.txtreaderlib.read.ReadAloudService;
import com.eltetec.txtreaderlib.utils.ReadaAloudUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.List;

/**
 * Reading a page aloud: ReadaAloudUtil splits the text into segments and hands them one by one to
 * ReadAloudService, which speaks each with TextToSpeech; the host screen asks for the next segment
 * when the service reports NEXT.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadAloudTest {
    private ServiceController<ReadAloudService> mService;
    private final List<String> mStatus = new ArrayList<>();
    private int mStartId;

    /** The host screen: on NEXT it moves the reader on. */
    @Subscribe
    public void onTts(TtsAloudEvent event) {
        mStatus.add(event.status);
        if (TtsAloudEvent.Status.NEXT.name().equals(event.status)) {
            ReadaAloudUtil.getInstance(null).next();
        }
    }

    /** Delivers the commands the reader sent to the service. */
    private void deliver() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (mService == null) {
                mService = Robolectric.buildService(ReadAloudService.class, intent).create();
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener()
                        .onInit(TextToSpeech.SUCCESS);
            }
            mService.withIntent(intent).startCommand(0, ++mStartId);
        }
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        ReadaAloudUtil.destory();
    }

    @Test
    public void readsSegmentBySegmentUntilTheEnd() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        EventBus.getDefault().register(this);
        List<String> marked = new ArrayList<>();
        boolean[] finished = {false};
        ReadaAloudUtil.getInstance(activity).startRead("[\"First part. Second part\",\"Third\"]",
                new ReadaAloudUtil.CallBack() {
                    @Override
                    public void searchKwIndex(String kw, int sameSize) {
                        marked.add(kw);
                    }

                    @Override
                    public void finish() {
                        finished[0] = true;
                    }

                    @Override
                    public void stop() {
                    }
                });
        deliver();
        for (int i = 0; i < 3; i++) {
            TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
            String utterance = String.valueOf(0);
            shadowOf(tts).getUtteranceProgressListener().onDone(utterance);
            deliver();
        }
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals(List.of("First part", "Second part", "Third"), shadowOf(tts).getSpokenTextList());
        assertEquals(List.of("First part", " Second part", "Third"), marked);
        assertTrue(finished[0]);
        assertTrue(mStatus.contains("PLAY"));
    }

    @Test
    public void aRestartReadsTheNewTextAndTheEndGivesBackTheAudioFocus() {
        Application app = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) app.getSystemService(Application.AUDIO_SERVICE);
        // another player gave up its focus before
        audio.abandonAudioFocus(focusChange -> {
        });
        ReadAloudService.play(app, false, "old", null, "Old text", false, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        deliver();
        // the stop and the new play arrive back to back
        ReadAloudService.play(app, true, "new", null, "New text", false, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        deliver();

        // the stop (start 2) ends the service only if no later start (the play, 3) came in
        assertEquals(2, shadowOf(mService.get()).getStopSelfId());
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals(List.of("Old text", "New text"), shadowOf(tts).getSpokenTextList());

        // the reader asked for focus with no listener: it gives back that focus as it ends
        ReadAloudService.stop(app);
        deliver();
        mService.destroy();
        assertNull(shadowOf(audio).getLastAbandonedAudioFocusListener());
    }
}
