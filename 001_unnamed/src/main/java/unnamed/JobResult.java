package unnamed;

/**
 * Paints a background into the given bounds.
 */
public interface JobResult {
    void paint(Graphics2 g, Rect bounds);
}
