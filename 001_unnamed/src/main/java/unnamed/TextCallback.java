/*
 * Callback that receives a text string once it has been entered.
 */
package unnamed;

public interface TextCallback {

    void onTextEntered(String text);
}
