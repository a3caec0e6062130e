/*
 * Holds shared compressor constants: a match limit that evaluates to min(65535, 8187) = 8187, and
 * five ten-entry integer tables.
 */
package unnamed;

interface Compressor {

    int maxMatchLimit = Math.min(65535, 8187);

    final int[] baseLengthsA = {0, 4, 4, 4, 4, 8, 8, 8, 32, 32};
    final int[] lengthMinTable = {0, 4, 5, 6, 4, 16, 16, 32, 128, 258};
    final int[] distanceTableA = {0, 8, 16, 32, 16, 32, 128, 128, 258, 258};
    final int[] distanceTableB = {0, 4, 8, 32, 16, 32, 128, 256, 1024, 4096};
    final int[] levelTable = {0, 1, 1, 1, 1, 2, 2, 2, 2, 2};
}
