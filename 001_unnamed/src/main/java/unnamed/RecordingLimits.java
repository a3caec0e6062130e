/*
 * Shared mutable static bounds; levels start at 0, durations at Long.MAX_VALUE.
 */
package unnamed;

public final class RecordingLimits {

    public static byte minLevel = 0;
    public static long minDuration = Long.MAX_VALUE;

    public static byte maxLevel = 0;
    public static long maxDuration = Long.MAX_VALUE;
}
