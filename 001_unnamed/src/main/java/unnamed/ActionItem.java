/*
 * Option whose visibility and selectability changes are both reported to NavigationStack's static
 * listener instead of being stored on the item.
 */
package unnamed;

public class ActionItem extends Option {

  public ActionItem(String text, int id) {
    super(text, id);
  }

  public ActionItem(String text) {
    super(text);
  }

  public final void setVisible(boolean visible) {
    setSelectable(visible);
  }

  public final void setSelectable(boolean selectable) {
    NavigationStack.getInstance();
    NavigationStack.listener.onSelectionChanged(this, selectable);
  }
}
