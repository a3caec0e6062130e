/*
 * Callback that receives a ChatMessage through onFinished.
 */
package unnamed;

public interface ItemListener2 {
    void onFinished(ChatMessage message);
}
