package unnamed;

/**
 * An animation: tick advances it and returns true when it needs a repaint, paint draws it.
 */
public interface ListOwner {
    boolean tick();

    void paint(Graphics2 g);
}
