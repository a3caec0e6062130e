/*
 * Callback told which Component gained or lost selection, as ListenerDispatcher delivers it.
 */
package unnamed;

public interface SelectionListener3
{
    void onSelect(Component component);

    void onDeselect(Component component);
}
