// Stand-in for WeChat voice's recognition result: the recognised words in order.
package com.qq.wx.voice.recognizer;

import java.util.ArrayList;
import java.util.List;

public class VoiceRecognizerResult {
    public List<Word> words = new ArrayList<Word>();

    public static class Word {
        public String text;

        public Word(String text) {
            this.text = text;
        }
    }
}
