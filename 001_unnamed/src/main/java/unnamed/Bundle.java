/*
 * Holds four ints, a Vector and a table of named objects, each int exposed through many accessor
 * names that all read or write the same field, so setScreen(5) is read back by getCode(),
 * getType() and getId(). A new Bundle starts with every int at 0, items null and an empty table.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Describes one screen: its code (the value DisplayManager.dispatchCommand switches on), its mode,
 * a list position (index, offset) and named extras. MessageStack keeps these for Back.
 * The callers set the same values under several names.
 */
public final class Bundle {
    /**
     * Written by every setter named for a type, id, kind, screen, command, source or capacity;
     * setting two of these keeps only the last value.
     */
    private int code;
    /**
     * Shared by the mode, target, action, page-size, flags and plain-int names: setPageSize(20)
     * then setAction(3) leaves getPageSize() returning 3.
     */
    private int mode;
    /**
     * getScrollX and setScrollX use this field rather than offset, so a horizontal scroll and a
     * selected index overwrite each other.
     */
    private int index;
    /**
     * setCount and setContainer also write it, and getPhotoTotal and getScrollIndex read it, so a
     * stored count is what getScrollY returns.
     */
    private int offset;
    /**
     * setItems stores the given Vector by reference and getItems hands that same Vector back.
     */
    private Vector items;
    private Hashtable values = new Hashtable();

    public final int getCode() { return code; }
    public final void setCode(int code) { this.code = code; }
    public final int getType() { return code; }
    public final void setType(int code) { this.code = code; }
    public final void putType(int code) { this.code = code; }
    public final int getId() { return code; }
    public final void setId(int code) { this.code = code; }
    public final void setKind(int code) { this.code = code; }
    public final void setCommand(int code) { this.code = code; }
    public final void setScreen(int code) { this.code = code; }
    public final void setScreenId(int code) { this.code = code; }
    public final void setScreenType(int code) { this.code = code; }
    public final void setReturnScreen(int code) { this.code = code; }
    public final void setCapacity(int code) { this.code = code; }
    public final void setSource(int code) { this.code = code; }
    public final void setSourceId(int code) { this.code = code; }

    public final int getMode() { return mode; }
    public final void setMode(int mode) { this.mode = mode; }
    public final void setSubCode(int mode) { this.mode = mode; }
    public final int getSubtype() { return mode; }
    public final int getTarget() { return mode; }
    public final void setTarget(int mode) { this.mode = mode; }
    public final int getEntryType() { return mode; }
    public final void setEntryType(int mode) { this.mode = mode; }
    public final void setFlags(int mode) { this.mode = mode; }
    public final int getPageSize() { return mode; }
    public final void setPageSize(int mode) { this.mode = mode; }
    public final int getInt() { return mode; }
    public final void putInt(int mode) { this.mode = mode; }
    public final void setValue(int mode) { this.mode = mode; }
    public final int getTargetScreen() { return mode; }
    public final void setTargetScreen(int mode) { this.mode = mode; }
    public final int getAction() { return mode; }
    public final void setAction(int mode) { this.mode = mode; }
    public final void setExtra(int mode) { this.mode = mode; }

    public final int getIndex() { return index; }
    public final void setIndex(int index) { this.index = index; }
    public final int getSelectedIndex() { return index; }
    public final void setSelectedIndex(int index) { this.index = index; }
    public final int getSelected() { return index; }
    public final void setSelected(int index) { this.index = index; }
    public final void setSelection(int index) { this.index = index; }
    public final void setPosition(int index) { this.index = index; }
    public final int getStartIndex() { return index; }
    public final void setStartIndex(int index) { this.index = index; }
    public final int getPhotoIndex() { return index; }
    public final void setPhotoIndex(int index) { this.index = index; }
    public final int getCursorIndex() { return index; }
    public final void setCursorIndex(int index) { this.index = index; }
    public final int getScrollX() { return index; }
    public final void setScrollX(int index) { this.index = index; }

    public final int getOffset() { return offset; }
    public final void setOffset(int offset) { this.offset = offset; }
    public final void setScroll(int offset) { this.offset = offset; }
    public final int getScrollPosition() { return offset; }
    public final void setScrollPosition(int offset) { this.offset = offset; }
    public final int getScroll() { return offset; }
    public final int getScrollOffset() { return offset; }
    public final void setScrollOffset(int offset) { this.offset = offset; }
    public final int getStartOffset() { return offset; }
    public final void setStartOffset(int offset) { this.offset = offset; }
    public final int getPhotoTotal() { return offset; }
    public final void setContainer(int offset) { this.offset = offset; }
    public final int getScrollIndex() { return offset; }
    public final void setScrollIndex(int offset) { this.offset = offset; }
    public final int getScrollY() { return offset; }
    public final void setScrollY(int offset) { this.offset = offset; }
    public final void setCount(int offset) { this.offset = offset; }

    public final Vector getItems() { return items; }
    public final void setItems(Vector items) { this.items = items; }

    /**
     * A null value is dropped rather than stored, so it leaves any earlier value under that key in
     * place instead of clearing it; a null key still reaches Hashtable.put and throws.
     */
    public final void put(String key, Object value) {
        if (value != null) values.put(key, value);
    }
    public final void putValue(String key, Object value) { put(key, value); }
    public final void putString(String key, String value) { put(key, value); }
    public final void putObject(String key, Object value) { put(key, value); }
    public final Object get(String key) { return values.get(key); }
    public final Object getValue(String key) { return values.get(key); }
    /**
     * A missing key gives null; a stored value that is not a String makes the cast throw
     * ClassCastException.
     */
    public final String getString(String key) { return (String) values.get(key); }
    /**
     * Both setters store under the key "data", so get("data") returns whichever was last called
     * with a non-null value.
     */
    public final void setData(Object value) { put("data", value); }
    public final void setSelectedKey(Object value) { put("data", value); }
}
