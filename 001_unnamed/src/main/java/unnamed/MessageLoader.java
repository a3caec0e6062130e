/*
 * Runs a chain of requests one at a time. load turns each int[] entry (kind, request id) into one
 * RetryingPacketCallback, or two for kind 11, queues their positions in indexes and starts the
 * first; advance starts the next queued one, and an empty queue aborts with -111. abort, cancel
 * and finish cancel pending secondary requests through MessageDispatcher, mark the loader finished
 * and empty both queues. The callback gets onIndexChanged with a code on abort, or onViewChanged
 * on finish.
 */
package unnamed;

import java.util.Vector;

public final class MessageLoader {
   /**
    * Requests by position; indexes holds the positions still to be started, in order.
    */
   private Vector items = new Vector();
   private IntList indexes = new IntList();
   private boolean cancelled = false;
   private boolean finished = false;
   /**
    * Request ids with outstanding secondary requests; releasePending guards it by synchronizing on
    * the table itself.
    */
   private LongHashtable pendingIds = new LongHashtable();
   private Vector data = new Vector();
   /**
    * Counter read and post-incremented through the static accessors; reset to 0 by the constructor
    * and by load.
    */
   private int position;
   private ViewListener callback;

   public MessageLoader(ViewListener callback) {
      this.callback = callback;
      this.position = 0;
      // Each new loader resets ResourceManager's shared state.
      ResourceManager.getInstance().reset();
   }

   public final void load(Vector entries) {
      // Null or empty input, or input where no entry has at least two values, ends with
      // abort(-109).
      if (entries != null && entries.size() > 0) {
         this.items.removeAllElements();
         this.indexes.clear();
         this.data = entries;
         this.position = 0;

         for(int i = 0; i < entries.size(); ++i) {
            int[] entry;
            if ((entry = (int[])entries.elementAt(i)) != null && entry.length >= 2) {
               // The kind is narrowed to a byte, so only its low 8 bits are compared with 11.
               byte kind = (byte)entry[0];
               int requestId = entry[1];
               // Each request gets this loader, the request id, its own position in items, and
               // type 10.
               RetryingPacketCallback request = new RetryingPacketCallback(this, requestId, this.items.size(), (byte)10);
               this.indexes.add(this.items.size());
               this.items.addElement(request);
               // kind 11 also needs a second request
               if (kind == 11) {
                  RetryingPacketCallback secondRequest = new RetryingPacketCallback(this, requestId, this.items.size(), (byte)11);
                  this.indexes.add(this.items.size());
                  this.items.addElement(secondRequest);
               }
            }
         }

         if (this.indexes.isEmpty()) {
            this.abort(-109);
         } else {
            this.loadNext();
         }
      } else {
         this.abort(-109);
      }
   }

   /**
    * Does nothing once cancelled or finished; otherwise it removes the front position and retries
    * that request, skipping positions that are out of range or hold null.
    */
   private void loadNext() {
      if (!this.cancelled && !this.finished) {
         if (this.indexes.size() > 0) {
            int index = this.indexes.get(0);
            this.indexes.removeAt(0);
            RetryingPacketCallback request;
            if (index >= 0 && index < this.items.size() && (request = (RetryingPacketCallback)this.items.elementAt(index)) != null) {
               request.retry();
            }
         } else {
            // An empty queue here means every queued request has been started, which is reported
            // as -111.
            this.abort(-111);
         }
      }

   }

   public final void cancel() {
      this.cancelled = true;
      // The -107 code reaches the callback only if the loader was not already finished.
      this.abort(-107);
   }

   private void releasePending() {
      synchronized(this.pendingIds) {
         KeyIterator keys = this.pendingIds.keys();

         while(keys.hasNext()) {
            long requestId = keys.nextKey();
            // Ids are stored as long keys but passed to the dispatcher narrowed to int.
            MessageDispatcher.getInstance().cancelSecondaryRequest((int)requestId);
         }

         this.pendingIds.clear();
      }
   }

   /**
    * The callback hears about an abort only before the loader is finished; afterwards abort only
    * clears state.
    */
   public final void abort(int code) {
      this.releasePending();
      if (this.callback != null && !this.finished) {
         this.callback.onIndexChanged(code);
      }

      this.finished = true;
      this.indexes.clear();
      this.items.removeAllElements();
   }

   /**
    * Unlike abort, finish notifies the callback even when the loader is already finished.
    */
   public final void finish() {
      this.releasePending();
      this.finished = true;
      if (this.callback != null) {
         this.callback.onViewChanged();
      }

      this.indexes.clear();
      this.items.removeAllElements();
   }

   static LongHashtable getPendingIds(MessageLoader loader) {
      return loader.pendingIds;
   }

   static boolean isCancelled(MessageLoader loader) {
      return loader.cancelled;
   }

   static boolean isFinished(MessageLoader loader) {
      return loader.finished;
   }

   /**
    * Returns the current position and then increments it, e.g. 3 is returned and 4 is stored.
    */
   static int nextPosition(MessageLoader loader) {
      return loader.position++;
   }

   static int getPosition(MessageLoader loader) {
      return loader.position;
   }

   static Vector getItems(MessageLoader loader) {
      return loader.items;
   }

   static void advance(MessageLoader loader) {
      loader.loadNext();
   }

   static IntList getIndexes(MessageLoader loader) {
      return loader.indexes;
   }
}
