package unnamed;

/**
 * The mark MediaTimeTask leaves when a playback runs past its time limit (0, 0), cleared (-1, -1)
 * once a playback is back within its first two seconds.
 */
final class PlaybackMarker {
    private static int start = -1;
    private static int end = -1;

    static void set(int from, int to) {
        start = from;
        end = to;
    }

    static boolean isSet() {
        return start != -1 || end != -1;
    }
}
