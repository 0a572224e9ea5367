// Stand-in for the maker's video call library (com.cyberlink.clrtc.rtc): audio of a video call
// through Android's AudioManager.
package com.cyberlink.clrtc.rtc;

import android.content.Context;
import android.media.AudioManager;

public class RTCAudioManager {
    private final AudioManager audioManager;

    public RTCAudioManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public int getRingerMode() {
        return audioManager.getRingerMode();
    }

    /** Puts audio in call mode on the loudspeaker. */
    public void prepareVoiceCallAudio() {
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(true);
    }
}
