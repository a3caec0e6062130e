/*
 * A single global last-in-first-out stack of Bundles that screens push before navigating away so
 * their state can be restored. pop and peek return null on an empty stack instead of throwing.
 */
package unnamed;

import java.util.Vector;

public final class MessageStack
{
   private static Vector items = new Vector();

   public static Bundle pop() {
      Bundle bundle = null;
      if (items.size() > 0) {
         bundle = (Bundle) items.lastElement();
         items.removeElementAt(items.size() - 1);
      }

      return bundle;
   }

   public static Bundle peek() {
      Bundle bundle = null;
      if (items.size() > 0) {
         bundle = (Bundle) items.lastElement();
      }

      return bundle;
   }

   public static void push(Bundle bundle) {
      items.addElement(bundle);
   }

   public static void clear() {
      items.removeAllElements();
   }

   public static int size() {
      return items.size();
   }

   /**
    * Index 0 is the oldest bundle; an index out of range throws ArrayIndexOutOfBoundsException.
    */
   public static Bundle get(int index) {
      return (Bundle) items.elementAt(index);
   }

   public static void removeAt(int index) {
      items.removeElementAt(index);
   }
}
