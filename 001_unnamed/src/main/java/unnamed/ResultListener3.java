/*
 * Callback receiving either a text result with its input value or an integer code.
 */
package unnamed;

public interface ResultListener3 {
   public abstract void onResult(String str,String inputValue);
   public abstract void onCode(int result);
}
