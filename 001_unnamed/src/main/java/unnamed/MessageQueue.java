/*
 * Singleton that makes messages of type -205 open their links one at a time. enqueue stores each
 * message by record id, ignoring duplicates, registers itself as the message's handler and tries
 * the head. processNext opens only the head, and pending keeps it from being opened twice. When
 * onDone arrives for a message, it leaves both maps, the thread waits 50 ms, and the next head is
 * started.
 */
package unnamed;

import java.util.Hashtable;

public final class MessageQueue implements QueueListener {
   private OrderedMap queue = new OrderedMap();
   /**
    * Record ids whose link has been opened and not yet reported done; the values are unused.
    */
   private Hashtable pending = new Hashtable();
   private static MessageQueue instance = null;

   private MessageQueue() {
   }

   public static synchronized MessageQueue getInstance() {
      if (instance == null) {
         instance = new MessageQueue();
      }

      return instance;
   }

   public final void enqueue(ChatMessage message) {
      // Null messages and other types are ignored.
      if (message != null && (message == null || message.getType() == -205)) {
         Long key = new Long(message.getRecordId());
         if (!this.queue.containsKey(key)) {
            this.queue.put(key, message);
            message.setHandler(this);
         }

         this.processNext();
      }
   }

   // starts the head of the queue; a head of another type is dropped
   private void processNext() {
      if (!this.queue.isEmpty()) {
         ChatMessage message = (ChatMessage)this.queue.valueAt(0);
         int type = message.getType();
         if (type == -205) {
            Long key = new Long(message.getRecordId());
            if (!this.pending.containsKey(key)) {
               this.pending.put(key, "");
               message.openLink();
            }
         } else {
            this.queue.removeAt(0);
         }
      }

   }

   public final void onDone(ChatMessage message) {
      Long key = new Long(message.getRecordId());
      if (this.pending.containsKey(key)) {
         this.pending.remove(key);
      }

      this.queue.remove(key);

      try {
         // Blocks the calling thread for 50 ms before the next head starts; an interruption just
         // ends the wait early.
         Thread.sleep(50L);
      } catch (InterruptedException e) {
      }

      this.processNext();
   }

   public final void clear() {
      this.queue.clear();
      this.pending.clear();
   }
}
