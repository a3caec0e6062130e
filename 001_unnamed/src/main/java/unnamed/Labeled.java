/*
 * Implemented by objects that expose a text label.
 */
package unnamed;

public interface Labeled
{
    String getLabel();
}
