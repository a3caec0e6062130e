/*
 * Holds a width and a height fixed at construction; the FileBrowser argument is not stored.
 */
package unnamed;

final class Dimensions
{
    private int width;
    private int height;

    public Dimensions(FileBrowser paramLayoutHost, int paramInt1, int paramInt2)
    {
        this.width = 0;
        this.height = 1;
        this.width = paramInt1;
        this.height = paramInt2;
    }

    public final int getWidth()
    {
        return this.width;
    }

    public final int getHeight()
    {
        return this.height;
    }
}
