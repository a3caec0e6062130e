/**
 * Holds constant tables of image paths and sizes. Most come in small, medium and large sets,
 * matching the three screen-size classes GameCanvas chooses between. The small, medium and large
 * sets of one kind are read with the same index.
 */
public class GameAssets {
    public static final int[] smallCellOffsets = new int[]{7, 12, 17};
    public static final int[] mediumCellOffsets = new int[]{8, 13, 18};
    public static final int[] largeCellOffsets = new int[]{10, 15, 20};

    // Splash images for small, medium and large screens
    public static final String[] spacerImagePaths = new String[]{
        "/spc_s.png",
        "/spc_m.png",
        "/spc_l.png"};


    /**
     * Entry i is the sheet whose name ends in blockFrameSizes[i]; indexes 0 and 1 both point at
     * the 6x6 sheet.
     */
    public static final String[] blockFramePaths = new String[]{
        "/plastic_spriteframe_6x6.png",
        "/plastic_spriteframe_6x6.png",
        "/plastic_spriteframe_9x9.png",
        "/plastic_spriteframe_12x12.png",
        "/plastic_spriteframe_15x15.png",
        "/plastic_spriteframe_18x18.png"

    };


    // Digit image paths for counters
    public static final String[] digitImagePaths = new String[]{
        "/numbers_0_9_96x54.png",
        "/numbers_0_9_128x96.png",
        "/numbers_0_9_176x208.png"};

    // Frame sizes
    public static final int[] blockFrameSizes = new int[]{6, 6, 9, 12, 15, 18};
    public static final int[] largeFrameWidths = new int[]{16, 16, 32, 16, 32, 16, 16, 16};
    public static final int[] mediumFrameWidths = new int[]{12, 12, 20, 12, 20, 12, 12, 12};
    public static final int[] smallFrameWidths = new int[]{9, 9, 14, 9, 14, 9, 9, 9};

    /**
     * Eight frame pieces in a fixed order: lower-left corner, left side, upper-left corner, top,
     * upper-right corner, right side, lower-right corner and bottom. The medium and small arrays
     * keep the same order.
     */
    public static final String[] largeFramePaths = new String[]{
        "/frame_large/left_lower_corner_16x16.png",
        "/frame_large/left_side_16x16.png",
        "/frame_large/left_upper_corner_16x16.png",
        "/frame_large/top_side_16x16.png",
        "/frame_large/right_upper_corner_32x16.png",
        "/frame_large/right_side_32x16.png",
        "/frame_large/right_lower_corner_32x16.png",
        "/frame_large/bottom_side_16x16.png"};

    public static final String[] mediumFramePaths = new String[]{
        "/frame_medium/left_lower_corner_12x12.png",
        "/frame_medium/left_side_12x12.png",
        "/frame_medium/left_upper_corner_12x12.png",
        "/frame_medium/top_side_12x12.png",
        "/frame_medium/right_upper_corner_20x12.png",
        "/frame_medium/right_side_20x12.png",
        "/frame_medium/right_lower_corner_20x12.png",
        "/frame_medium/bottom_side_12x12.png"};

    public static final String[] smallFramePaths = new String[]{
        "/frame_small/left_lower_corner_9x9.png",
        "/frame_small/left_side_9x9.png",
        "/frame_small/left_upper_corner_9x9.png",
        "/frame_small/top_side_9x9.png",
        "/frame_small/right_upper_corner_14x9.png",
        "/frame_small/right_side_14x9.png",
        "/frame_small/right_lower_corner_14x9.png",
        "/frame_small/bottom_side_9x9.png"};

    public static final int[] levelSizes = new int[]{10, 12, 14};
    public static final int[] pieceSizes = new int[]{8, 7, 8, 8, 10, 11};
    public static final int[] playfieldDims = new int[]{21, 10};
    public static final int[] gridDims = new int[]{14, 7};
    public static final int[] panelDims = new int[]{10, 4};


}
