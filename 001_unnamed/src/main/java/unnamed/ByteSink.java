package unnamed;

/** Told by the audio player (RequestPoller) about each frame, the end of playback and a stop. */
interface ByteSink {
    void writeByte(byte value);

    void finish();

    void reset();
}
