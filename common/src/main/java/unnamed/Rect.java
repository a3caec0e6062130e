package unnamed;

public class Rect {

    private int x;
    private int y;
    private Size size;
    
    public Rect() {
        size = new Size();
    }

    public Rect( int x, int y, Size size ) {
        this.x = x;
        this.y = y;
        this.size = size;
    }


    /**
     * Creates a new instance of Rect
     */
    public Rect( int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        size = new Size( width, height );
    }
	
	public Rect( Rect r ) {
		this( r.x, r.y, r.size.getWidth(), r.size.getHeight() );
	}

    public final Size getSize() {
        return size;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public String toString() {
		return new StringBuffer( "x = " ).append( x ).append( " y = ").append( y ).append( " size = " ).append( size ).toString();
    }

    public final void setX(int x) {
        this.x = x;
    }

    public final void setY(int y) {
        this.y = y;
    }
    
    /**
    * check if other rect is contained in this rect
    *
    * @param otherX other rect x
    * @param otherY other rect y
    * @param otherWidth other rect width
    * @param otherHeight other rect height
    * @return true if the other rect is contained in this rect
    */
    public final boolean contains(int otherX, int otherY, int otherWidth, int otherHeight ) {
        if( ( x <= otherX ) && ( y <= otherY ) )
        {
            if( ( x + size.getWidth() >= otherX + otherWidth ) && ( y + size.getHeight() >= otherY + otherHeight ) )
            {
                return true;
            }
        }

        return false;
    }

    /**
     * check if 2 rects overlap
     *
     * @param rectX test rect x
     * @param rectY test rect y
     * @param rectWidth test rect width
     * @param rectHeight test rect height
     * @return true if 2 rects overlap
     */
    public final boolean intersects( int rectX, int rectY, int rectWidth, int rectHeight ) {
        int width = size.getWidth();
        int height = size.getHeight();

        return intersects( x, y, width, height, rectX, rectY, rectWidth, rectHeight );
    }
	
	/**
     * check if 2 rects overlap
     *
     * @param rect - other rect
     * @return true if this rect and the other rect overlap
     */
    public final boolean contains( Rect rect ) {
		return intersects(rect.x, rect.y,  rect.size.getWidth(), rect.size.getHeight());
    }

    /**
     * Overlap test for two axis-aligned rectangles.
     */
    static public boolean intersects(int r1x, int r1y, int r1dx, int r1dy, int r2x, int r2y, int r2dx, int r2dy)
    {
        if( r2dx <= 0 || r2dy <= 0 || r1dx <= 0 || r1dy <= 0 )
        {
            return false;
        }

        int r1right = r2dx + r2x;
        int r1bottom = r2dy + r2y;
        int r2right = r1dx + r1x;
        int r2bottom = r1dy + r1y;

        if( ( r1right >= r2x && r1right <= r1x ) || ( r1bottom >= r2y && r1bottom <= r1y ) || ( r2right >= r1x && r2right <= r2x ) || ( r2bottom >= r1y && r2bottom <= r2y ) )
        {
            return false;
        }

        return true;
    }
}
