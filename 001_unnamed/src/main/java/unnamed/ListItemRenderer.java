/*
 * Renders list cells by reusing one focusable Widget. getCellComponent sets that widget's
 * selection, text and icon for each item and returns it. A separate pre-selected Widget serves as
 * the focus placeholder. Whether items are numbered comes from the "rendererShowsNumbersBool"
 * setting, which defaults to true.
 */
package unnamed;

import java.util.Hashtable;

public final class ListItemRenderer extends Widget implements FocusRenderer {

    private boolean showNumbers;
    private static boolean defaultShowNumbers;

    static {
        defaultShowNumbers = true;
    }
    private Widget focusItem;

    public ListItemRenderer() {
        super("");
        focusItem = new Widget();

        setFocusable(true);
        setTruncating(false);
        showNumbers = Settings.getInstance().getBoolean("rendererShowsNumbersBool", defaultShowNumbers);
        focusItem.setLabel("ListRendererFocus");
        focusItem.setSelected(true);
        setLabel("ListRenderer");
    }

    public final void refresh() {
        super.refresh();
        focusItem.refresh();
    }

    public final Component getCellComponent(Colors2 list, Object item, int index, boolean selected) {
        Object selto;
        String s = null;

        // Selection is switched off when the AppContext does not allow this list.
        if (!AppContext.getInstance().isAllowed(list)) {
            selected = false;
        }
        setSelected(selected);

        // With numbering on, a name from the Settings name map replaces the item's text when one
        // is mapped. Index 0 then renders as "1. name", and with the number after the name while
        // focused.
        if (showNumbers) {
            s = new StringBuffer().append("").append(item).toString();
            Hashtable nameMap;
            if ((nameMap = Settings.getInstance().getNameMap()) != null && // use custom names
                    item != null && (selto = nameMap.get(item.toString())) != null) {
                s = (String) selto;
            }

            if (isFocused()) {
                setText(new StringBuffer().append(s).append(" .").append(index + 1).toString());
            } else {
                setText(new StringBuffer().append("").append(index + 1).append(". ").append(s).toString());
            }
        } else if (item != null) {
            setText(item.toString());
        } else {
            setText("null");
        }

        // Option items also supply the icon and whether the cell can be selected. Other items keep
        // whatever the previous cell set, because the same widget is reused.
        if (item instanceof Option) {
            setIcon(((Option) item).getImage());
            setSelectable(((Option) item).isSelectable());
        }

        return this;
    }

    public final Component getPlaceholder() {
        return focusItem;
    }

    public final void release() {
    }
}
