// Stand-in for WeChat's voice recognizer, which needs the microphone and the recognition service.
// Whoever drives it plays the microphone: say() hands it what is said, setVolume() the loudness.
// start() reports Start; stop() reports Complete and then the words said, or error -201 when
// nothing was said; every report comes on the main thread.
package com.qq.wx.voice.recognizer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class VoiceRecognizer {
    /** Reported by stop() when nothing was said. */
    public static final int ERROR_NO_SPEECH = -201;
    private static final VoiceRecognizer instance = new VoiceRecognizer();

    private VoiceRecognizerListener listener;
    private boolean recording;
    private String speech;

    public static VoiceRecognizer shareInstance() {
        return instance;
    }

    /** The real recognizer stops after this much silence; here stop() ends each recording. */
    public void setSilentTime(int milliseconds) {
    }

    public void setListener(VoiceRecognizerListener listener) {
        this.listener = listener;
    }

    /** 0 when the key is accepted; any key is. */
    public int init(Context context, String key) {
        return key == null ? -1 : 0;
    }

    public int start() {
        if (recording || listener == null) {
            return -1;
        }
        recording = true;
        speech = null;
        post(new Runnable() {
            public void run() {
                listener.onGetVoiceRecordState(VoiceRecordState.Start);
            }
        });
        return 0;
    }

    public void stop() {
        if (!recording) {
            return;
        }
        recording = false;
        final String said = speech;
        post(new Runnable() {
            public void run() {
                listener.onGetVoiceRecordState(VoiceRecordState.Complete);
                if (said == null || said.length() == 0) {
                    listener.onGetError(ERROR_NO_SPEECH);
                } else {
                    VoiceRecognizerResult result = new VoiceRecognizerResult();
                    result.words.add(new VoiceRecognizerResult.Word(said));
                    listener.onGetResult(result);
                }
            }
        });
    }

    /** What the user says while recording. */
    public void say(String text) {
        if (recording) {
            speech = text;
        }
    }

    /** The microphone's loudness while recording, 0 to 7. */
    public void setVolume(final int volume) {
        if (recording) {
            post(new Runnable() {
                public void run() {
                    listener.onVolumeChanged(volume);
                }
            });
        }
    }

    private void post(Runnable report) {
        new Handler(Looper.getMainLooper()).post(report);
    }
}
