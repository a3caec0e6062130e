/*
 * Callback through which a queued ChatMessage reports it is done.
 */
package unnamed;

public interface QueueListener {
   void onDone(ChatMessage message);
}
