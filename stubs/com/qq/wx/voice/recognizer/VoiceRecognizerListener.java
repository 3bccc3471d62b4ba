// Stand-in for WeChat voice's recognizer listener.
package com.qq.wx.voice.recognizer;

public interface VoiceRecognizerListener {
    void onGetError(int errorId);

    void onGetResult(VoiceRecognizerResult result);

    void onGetVoiceRecordState(VoiceRecordState state);

    void onVolumeChanged(int volume);
}
