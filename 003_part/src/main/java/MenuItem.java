/**
 * One menu entry: a label, and a value drawn after it when set (for example "on"/"off").
 */
public class MenuItem {
    public String label;
    public String value;
}
