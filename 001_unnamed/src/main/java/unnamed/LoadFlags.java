package unnamed;

import java.util.Vector;

/**
 * Per-row flags of a list: a row is set (pending) until its cell renderer has requested the row's
 * image and cleared it; reset sets every row again (a new model, or a refresh).
 */
public final class LoadFlags {
    private Vector cleared = new Vector();

    public boolean isSet(int row) { return !this.cleared.contains(new Integer(row)); }

    public void set(int row, boolean on) {
        Integer key = new Integer(row);
        if (on) this.cleared.removeElement(key);
        else if (!this.cleared.contains(key)) this.cleared.addElement(key);
    }

    public boolean isPending(int row) { return isSet(row); }

    public void setPending(int row, boolean on) { set(row, on); }

    public boolean isChecked(int row) { return isSet(row); }

    public void setChecked(int row, boolean on) { set(row, on); }

    public void setFlag(int row, boolean on) { set(row, on); }

    public void reset() { this.cleared.removeAllElements(); }
}
