/*
 * Stand-in for the speech cloud service that the game sends voice to, which can't be had here.
 * It recognises nothing: it answers from the audio it is given (16-bit mono PCM at the sample
 * rate it was made with) with an error for no audio, else the audio's length in seconds.
 */
package org.speech.cloud;

import java.util.Locale;

public class Recognizer {
    public interface Listener {
        void onResult(String text);

        void onError(String message);
    }

    private final int sampleRate;

    public Recognizer(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void recognize(byte[] pcm, Listener listener) {
        if (pcm == null || pcm.length < 2) {
            listener.onError("no audio");
            return;
        }
        listener.onResult(String.format(Locale.ROOT, "%.2f s", pcm.length / 2.0 / sampleRate));
    }
}
