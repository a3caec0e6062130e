package unnamed;

public final class Geometry{

    /** Whether the point lies in the rectangle. */
    public static boolean contains(Point p, Rect r){
        return r.contains(p.x, p.y, 0, 0);
    }
}
