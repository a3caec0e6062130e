package com.nokia.mid.sound;

/**
 * Stand-in for the Nokia UI sound API (com.nokia.mid.sound.Sound), which the phone provides and no
 * registry serves. Only the members the block game's NokiaMediaPlayer calls; it plays nothing.
 * Used to compile and test; keep it off the game's run class path so the game uses MMAPI there.
 */
public class Sound {
    public static final int FORMAT_TONE = 1;

    public Sound(byte[] data, int type) {
    }

    public Sound(int freq, long duration) {
    }

    public void init(int freq, long duration) {
    }

    public void play(int loop) {
    }
}
