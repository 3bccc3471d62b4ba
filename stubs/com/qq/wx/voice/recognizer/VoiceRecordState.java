// Stand-in for WeChat voice's recording states.
package com.qq.wx.voice.recognizer;

public enum VoiceRecordState {
    Start, Complete, Canceling, Canceled
}
