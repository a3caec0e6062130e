/*
 * Wraps an opaque handle made by the native layer, which is reached through AppContext, and
 * forwards its size and search queries to that layer along with the handle. create builds a handle
 * from size, type and count. empty returns a shared instance whose handle is null, and lookup
 * reads a name-keyed table.
 */
package unnamed;

import java.util.Hashtable;

public class NativeRef {
    public static NativeRef create(int size, int type, int count) {
        return new NativeRef(size, type, count);
    }

    private Object handle;

    NativeRef() {
    }

    private NativeRef(int size, int type, int count) {
        handle = AppContext.getInstance().getNative().createRef(size, type, count);
    }

    public int indexOf(String value) {
        // Null or empty text returns 0 without calling the native layer.
        if (value == null || value.length() == 0) {
            return 0;
        }
        return AppContext.getInstance().getNative().indexOfString(handle, value);
    }

    public int stringWidth(String value) {
        // Gives the same value as indexOf(String), including 0 for null or empty text.
        return indexOf(value);
    }

    public int indexOfPrefix(String value, int offset, int length) {
        // Searches only the characters from offset up to offset + length. A range outside the
        // string throws from substring, and a null value throws before the native call.
        return AppContext.getInstance().getNative().indexOfString(handle, value.substring(offset, offset + length));
    }

    public int indexOf(char ch) {
        return AppContext.getInstance().getNative().indexOfChar(handle, ch);
    }

    public int indexOf(char[] value, int offset, int length) {
        return AppContext.getInstance().getNative().indexOfChars(handle, value, offset, length);
    }

    public boolean equals(Object obj) {
        // Equality ignores the handle and compares width, height and depth, each a native call;
        // the exact-class test keeps subclasses from matching.
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        NativeRef ref = (NativeRef) obj;
        if (ref.getWidth() == getWidth() && ref.getHeight() == getHeight() && ref.getDepth() == getDepth()) {
            return true;
        }
        return false;
    }

    public int getWidth() {
        return AppContext.getInstance().getNative().widthOf(handle);
    }

    public int getHeight() {
        return AppContext.getInstance().getNative().heightOf(handle);
    }

    public int getDepth() {
        return AppContext.getInstance().getNative().depthOf(handle);
    }

    public int getLength() {
        return AppContext.getInstance().getNative().lengthOf(handle);
    }

    private static NativeRef EMPTY = new NativeRef(null);
    private static Hashtable registry = new Hashtable();

    public final Object getHandle() {
        return handle;
    }

    private NativeRef(Object unused) {
        handle = null;
    }

    void apply(Graphics2 impl, char[] text, int offset, int length, int x, int y) {

    }

    public void onByte(byte b) {

    }

    public static NativeRef empty() {
        return EMPTY;
    }

    /**
     * Returns null for a name with no entry, and Hashtable throws an exception for a null name.
     */
    public static NativeRef lookup(String scriptName) {
        return (NativeRef)registry.get(scriptName);
    }
}
