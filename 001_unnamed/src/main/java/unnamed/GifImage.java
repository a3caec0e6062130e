/*
 * Loads a .gif file through the FileConnection API and decodes it with FileSizer. Each frame is
 * stored as an image-plus-delay holder, which getFrame, getDelay and getFrameCount read after
 * load. Animations longer than four frames are cut down to four sampled frames, and every delay is
 * raised to at least 80. With scaling enabled, each frame is resized to 100×100. errorCount counts
 * failed loads since the last success, a wrong extension sets it straight to 3, and load rethrows
 * any failure unchecked.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public final class GifImage {
    /**
     * Null until a load succeeds; the getters treat null as zero frames.
     */
    private ImageHolder[] frames;
    private String path;
    private int errorCount;
    private boolean scaleToFit;

    public GifImage(final String path) {
        this.frames = null;
        this.scaleToFit = false;
        this.path = path;
        this.errorCount = 0;
    }

    public final void enableScaling(final boolean scaleToFit) {
        this.scaleToFit = scaleToFit;
    }

    /**
     * Returns frame n if it exists. Otherwise it returns frame 0 when b is set and there are
     * frames, and null in all other cases, including before load.
     */
    public final Image2 getFrame(final int n, final boolean b) {
        if (this.frames != null) {
            if (n >= 0 && n < this.frames.length && this.frames[n] != null) {
                return this.frames[n].image;
            }
            if (b && 0 < this.frames.length) {
                return this.frames[0].image;
            }
        }
        return null;
    }

    /**
     * Delay stored for frame n, which load has already raised to at least 80; 0 when the frame is
     * missing.
     */
    public final int getDelay(final int n) {
        if (this.frames != null && n >= 0 && n < this.frames.length && this.frames[n] != null) {
            return this.frames[n].value;
        }
        return 0;
    }

    public final int getFrameCount() {
        if (this.frames != null) {
            return this.frames.length;
        }
        return 0;
    }

    public final void load(final boolean b) {
        try {
            if (!this.path.endsWith(".gif")) {
                this.errorCount = 3;
                throw new Exception("Wrong extension");
            }
            final InputStream inputStream = null;
            InputStream inputStream2 = null;
            FileConnection fileConnection = null;
            try {
                // Mode 1 is Connector.READ.
                fileConnection = (FileConnection)Connector.open(this.path, 1);
                if (fileConnection.exists()) {
                    inputStream2 = fileConnection.openInputStream();
                }
            }
            catch (Exception ex) {
                StreamUtil.close(inputStream);
                inputStream2 = null;
                StreamUtil.close(fileConnection);
            }
            final FileSizer sizer = new FileSizer(b);
            if (inputStream2 != null) {
                try {
                    sizer.read(inputStream2);
                    final int frameCount;
                    if ((frameCount = sizer.getFrameCount()) <= 0) {
                        throw new Exception("Decode Fail");
                    }
                    // With more than four frames, four are chosen by selectFrameIndexes. For
                    // example, 10 frames keep indexes 0, 3, 6 and 9.
                    if (frameCount > 4) {
                        final int[] array = selectFrameIndexes(frameCount, 4);
                        this.frames = new ImageHolder[4];
                        for (int k = 0; k < 4; ++k) {
                            this.frames[k] = new ImageHolder();
                            Image2 mImage = Image2.fromImage(sizer.getFrameData(array[k]));
                            // With scaling on, a frame that is not 100 px wide is shrunk or
                            // enlarged to 100×100. A frame that failed to decode stays null.
                            if (mImage != null && this.scaleToFit && mImage.getWidth() != 100) {
                                if (mImage.getWidth() > 100) {
                                    mImage = mImage.shrinkTo(100, 100);
                                }
                                else {
                                    mImage = mImage.enlargeTo(100, 100);
                                }
                            }
                            this.frames[k].image = mImage;
                            int n2;
                            // Delays below 80 are raised to 80, which caps how fast an animation
                            // can play.
                            if ((n2 = sizer.getDelay(array[k])) < 80) {
                                n2 = 80;
                            }
                            this.frames[k].value = n2;
                        }
                    }
                    else {
                        this.frames = new ImageHolder[frameCount];
                        for (int l = 0; l < this.frames.length; ++l) {
                            this.frames[l] = new ImageHolder();
                            Image2 mImage2 = Image2.fromImage(sizer.getFrameData(l));
                            if (mImage2 != null && this.scaleToFit && mImage2.getWidth() != 100) {
                                if (mImage2.getWidth() > 100) {
                                    mImage2 = mImage2.shrinkTo(100, 100);
                                }
                                else {
                                    mImage2 = mImage2.enlargeTo(100, 100);
                                }
                            }
                            this.frames[l].image = mImage2;
                            int n3;
                            if ((n3 = sizer.getDelay(l)) < 80) {
                                n3 = 80;
                            }
                            this.frames[l].value = n3;
                        }
                    }
                    this.errorCount = 0;
                }
                catch (Exception ex2) {
                    ++this.errorCount;
                    throw ex2;
                }
                catch (OutOfMemoryError outOfMemoryError) {
                    ++this.errorCount;
                    throw outOfMemoryError;
                }
                finally {
                    StreamUtil.close(inputStream2);
                    StreamUtil.close(fileConnection);
                }
            }
            else {
                ++this.errorCount;
                StreamUtil.close(fileConnection);
                throw new Exception("Read File fail");
            }
        }
        catch (Throwable t) {
            // sneakyThrow rethrows the original throwable unchanged, checked or not, so load needs
            // no throws clause.
            throw sneakyThrow(t);
        }
    }

    // Picks four frame indexes: the first, two spread over the rest, and the last.
    private static int[] selectFrameIndexes(final int frameCount, final int maxFrames) {
        final int[] array = new int[4];
        array[0] = 0;
        array[3] = frameCount - 1;
        // The step is a third of the count. For example, 5 frames give a step of 1, so the indexes
        // are 0, 1, 2 and 4.
        final int i = frameCount / 3;
        int n = i;
        for (int j = 1; j < 3 && n < frameCount; ++j, n += i) {
            array[j] = n;
        }
        return array;
    }

    /**
     * The unchecked cast to T lets a checked Throwable escape without being declared. The method
     * never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
        throw (T)t;
    }
}
