/**
 * Lines of wrapped text shown one page at a time; scroll is the first line shown.
 */
public abstract class TextList {
    public int scroll;

    public abstract String get(int i);

    public abstract int size();

    public abstract void addLine(String line);
}
