/*
 * Keeps a table of records keyed by long id, fills it from paged list replies, and saves it to and
 * reads it from ChatStore as a byte blob tied to AppData.lastLoginTime. Each request method builds
 * a RequestPacket with this store as its callback and enqueues it on the Dispatcher. The
 * record-level requests also make their record current, and onAccepted and onRejected then update
 * that record and report to the single listener. AppData.isReconnecting gates save: load and the
 * final list page set it, while reset and load or list failures clear it.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

public final class DataStore implements ItemCallback {
   /**
    * Shared instance, created on the first getInstance call; the public constructor can still make
    * separate stores.
    */
   private static DataStore instance;
   /**
    * Maps a record id to its Record2; save locks on this table while serializing it.
    */
   private LongHashtable records = new LongHashtable();
   private ResultCallback listener;
   /**
    * Record from the latest queue call; replies 502 to 506 act on whatever record is current when
    * they arrive.
    */
   private Record2 current;
   /**
    * True from requestFirstPage until the last page arrives; requestPage clears it, so full pages
    * fetched that way do not chain.
    */
   private boolean loading;
   /**
    * Set by markDirty and cleared by reset; while set, load does not enable saving.
    */
   private boolean dirty = false;
   /**
    * One-based number of the page being loaded; a reply while it is 1 clears the table first.
    */
   private int page;

   public static DataStore getInstance() {
      if(instance == null) {
         instance = new DataStore();
      }

      return instance;
   }

   public DataStore() {
      this.records = new LongHashtable();
      // Leaves the store with an empty table, not dirty, saving disabled and a 5000 ms timeout.
      this.reset();
   }

   /**
    * Does not touch page, loading, current or listener.
    */
   public final void reset() {
      this.records.clear();
      this.dirty = false;
      AppData.isReconnecting = false;
      AppData.timeoutMs = 5000;
   }

   public final void markDirty() {
      this.dirty = true;
   }

   public final boolean contains(long id) {
      return this.records.containsKey(id);
   }

   /**
    * The table's entry for the item's id wins over the item passed in; if there is none, the item
    * itself is returned when it is a Record2, otherwise null.
    */
   public final Record2 lookup(AlertType2 item) {
      if(this.records.containsKey(item.getId())) {
         return (Record2)this.records.get(item.getId());
      } else {
         return item instanceof Record2?(Record2)item:null;
      }
   }

   public final LongHashtable getRecords() {
      return this.records;
   }

   public final void requestFirstPage() {
      // Size 50 matches the full-page threshold in onAccepted, so a reply of exactly 50 items
      // triggers the next page.
      this.page = 1;
      RequestPacket request = RequestPacket.createDisableRequest(this.page, 50, this);
      Dispatcher.getInstance().enqueue(request);
      this.loading = true;
   }

   /**
    * Fetches one page without chaining, because loading is cleared.
    */
   public final void requestPage(int pageIndex, int pageSize) {
      RequestPacket request = RequestPacket.createEnableRequest(pageIndex, pageSize, this);
      Dispatcher.getInstance().enqueue(request);
      this.loading = false;
   }

   /**
    * Every queue method narrows the id to int for the request and then makes the record current,
    * so the reply is applied to it.
    */
   public final void queueUp(Record2 record) {
      RequestPacket request = RequestPacket.createSwitchRequest(true, (int)record.getId(), this);
      Dispatcher.getInstance().enqueue(request);
      this.current = record;
   }

   public final void queueDown(Record2 record) {
      RequestPacket request = RequestPacket.createSwitchRequest(false, (int)record.getId(), this);
      Dispatcher.getInstance().enqueue(request);
      this.current = record;
   }

   public final void queueFirst(Record2 record) {
      RequestPacket request = RequestPacket.createOptionRequest(true, (int)record.getId(), this);
      Dispatcher.getInstance().enqueue(request);
      this.current = record;
   }

   public final void queueLast(Record2 record) {
      RequestPacket request = RequestPacket.createOptionRequest(false, (int)record.getId(), this);
      Dispatcher.getInstance().enqueue(request);
      this.current = record;
   }

   public final void queueRemove(Record2 record) {
      RequestPacket request = RequestPacket.createCodeRequest((int)record.getId(), this);
      Dispatcher.getInstance().enqueue(request);
      this.current = record;
   }

   public final void save(boolean force) {
      // Does nothing unless a load or the final list page has enabled saving; the force argument
      // is not consulted.
      if(AppData.isReconnecting) {
         try {
            byte[] data;
            // Locking the table keeps the page handler's puts from changing it during
            // serialization.
            synchronized(this.records) {
               data = this.serialize(this.records, AppData.lastLoginTime);
            }

            ChatStore.getInstance().open();
            try {
               ChatStore.getInstance().saveTalk(data);
            } finally {
               // Closing in finally keeps the store from being left open if saveTalk throws.
               ChatStore.getInstance().close();
            }
            // Reached only after saveTalk returns normally. Any exception or OutOfMemoryError
            // before this point is swallowed and leaves the settings unchanged.
            AppData.isPrivateMode = true;
            AppData.saveSettings();
         } catch (Exception e) {
            ;
         } catch (OutOfMemoryError e) {
            ;
         }
      }

   }

   /**
    * The table is replaced only after a successful parse. A wrong header or login time throws
    * InvalidDataException, which keeps the old table and disables saving. With no stored data, the
    * old table stays and the merge still runs.
    */
   public final void load() {
      try {
         ChatStore.getInstance().open();
         byte[] data;
         try {
            data = ChatStore.getInstance().loadTalk();
         } finally {
            ChatStore.getInstance().close();
         }
         if(data != null) {
            this.records = deserialize(data);
         }

         boolean pending;
         // A true result from the merge means the visible screen should be resumed.
         if(pending = SyncManager.getInstance().mergeRecords(false)) {
            DisplayManager.getInstance().resumeCurrentScreen();
         }

         // A markDirty since the last reset keeps saving disabled.
         if(!this.dirty) {
            AppData.isReconnecting = true;
         }
      } catch (InvalidDataException e) {
         AppData.isReconnecting = false;
         return;
      } catch (Exception e) {
         AppData.isReconnecting = false;
         return;
      } catch (OutOfMemoryError e) {
         // OutOfMemoryError is swallowed and leaves isReconnecting as it was.
         ;
      }
   }

   // Format: "$DATA$" header, owner time, then per record its length, id and bytes.
   private byte[] serialize(LongHashtable table, long time) {
      // Size example: the header takes 8 bytes for writeUTF (2 length bytes plus 6 characters) and
      // 8 bytes for the time. A record with id 7 and a 12-byte payload then adds 4 + 8 + 12 = 24
      // bytes. Any failure returns null.
      DataOutputStream dos = null;
      ByteArrayOutputStream bos = null;
      try {
         bos = new ByteArrayOutputStream();
         dos = new DataOutputStream(bos);
         dos.writeUTF("$DATA$");
         dos.writeLong(time);
         // Keys come from this.records but values from table, so callers must pass this.records,
         // as save does.
         KeyIterator iter = this.records.keys();
         while (iter.hasMoreKeys()) {
            long id = iter.nextKey();
            AlertType2 item = (AlertType2) table.get(id);
            byte[] payload = item.toBytes();
            dos.writeInt(payload.length);
            dos.writeLong(id);
            dos.write(payload);
         }
         return bos.toByteArray();
      } catch (Exception e) {
         return null;
      } catch (OutOfMemoryError e) {
         return null;
      } finally {
         // Both streams are closed on success and on failure.
         StreamUtil.closeOutput(dos);
         StreamUtil.closeOutput(bos);
      }
   }
      
   /**
    * Entries are read until end of data or a negative length. Payloads that Record2.fromBytes
    * rejects are skipped, but their bytes are still consumed. A truncated last entry ends parsing
    * through EOFException and is dropped.
    */
   private static LongHashtable deserialize(byte[] data) throws IOException, InvalidDataException {
      LongHashtable table = new LongHashtable();
      if(data != null) {
         ByteArrayInputStream bis = new ByteArrayInputStream(data);
         DataInputStream dis = new DataInputStream(bis);

         entries: {
            try {
               String header;
               if(!(header = dis.readUTF()).equals("$DATA$")) {
                  throw new InvalidDataException((byte) 0);
               }

               long time;
               // A blob written under a different lastLoginTime is refused, so stored data only
               // loads for the same login time.
               if((time = dis.readLong()) != AppData.lastLoginTime) {
                  throw new InvalidDataException((byte) 0);
               }

               while(true) {
                  int length;
                  if((length = dis.readInt()) < 0) {
                     break entries;
                  }

                  long id = dis.readLong();
                  // The length comes from the data; one too large for memory raises
                  // OutOfMemoryError, which is caught below and returns the entries read so far.
                  byte[] payload = new byte[length];
                  dis.readFully(payload);
                  Record2 record;
                  if((record = Record2.fromBytes(payload)) != null) {
                     // The key is the id stored in the blob, not record.getId().
                     table.put(id, record);
                     SyncManager.getInstance().addSpecialId(id);
                  }
               }
            } catch (EOFException e) {
               ;
            } catch (OutOfMemoryError e) {
               ;
            } finally {
               StreamUtil.closeInput(dis);
            }

            return table;
         }
      }

      return table;
   }

   /**
    * Dispatches on the reply command. 500 passes the list on unchanged, 501 merges a page, 502 and
    * 503 set the hidden flag, 504 and 505 add or remove the current record, and 506 sets hidden
    * from isOk. The listener then gets onListResult when a list was built, otherwise onResult with
    * the current record.
    */
   public final void onAccepted(Packet packet) {
      String message = "";
      Vector friends = null;
      short command;
      FriendListResponse response;
      switch(command = packet.getCommand()) {
      case 500:
         response = (FriendListResponse)packet.getPayload();
         friends = response.getFriends();
         break;
      case 501:
         response = (FriendListResponse)packet.getPayload();
         Vector received;
         // Example: 50 items counts as full and fetches page + 1 while loading; 49 marks the last
         // page.
         boolean fullPage = (received = response.getFriends()).size() >= 50;
         // Only the first page clears the table, so entries missing from a fresh load disappear
         // while later pages add to it.
         if(this.page == 1) {
            this.records.clear();
         }

         for(int i = 0; i < received.size(); ++i) {
            Record2 record = (Record2)received.elementAt(i);
            this.records.put(record.getId(), record);
            SyncManager.getInstance().addSpecialId(record.getId());
         }

         // The final page schedules a sync, enables saving, sets isTyping and merges. This also
         // runs for a short reply from requestPage.
         if(!fullPage) {
            SyncManager.getInstance().queueBackgroundSync();
            AppData.isReconnecting = true;
            AppData.isTyping = true;
            boolean pending;
            if(pending = SyncManager.getInstance().mergeRecords(true)) {
               DisplayManager.getInstance().resumeCurrentScreen();
            }
         }

         // A full page means more may follow: fetch the next one.
         if(this.loading && fullPage) {
            // The page number is incremented before the request is built. Returning here skips the
            // listener, so only the last page is reported.
            RequestPacket request = RequestPacket.createDisableRequest(++this.page, 50, this);
            Dispatcher.getInstance().enqueue(request);
            return;
         }

         this.loading = false;
         // The listener gets an empty list; the loaded records are in the table, not in this
         // vector.
         friends = new Vector();
         break;
      case 502:
      case 503:
         if(this.current != null) {
            String hidePrefix = "";
            boolean hidden;
            // 502 sets hidden to true with string 378; 503 sets it to false with string 379.
            if(hidden = command == 502) {
               hidePrefix = Strings.get(378);
            } else {
               hidePrefix = Strings.get(379);
            }

            message = hidePrefix + this.current.getName() + "!";
            this.current.setHidden2(hidden);
            SyncManager.getInstance().queueBackgroundSync();
         }
         break;
      case 504:
      case 505:
         if(this.current != null) {
            String friendPrefix = "";
            boolean added;
            if(added = command == 504) {
               friendPrefix = Strings.get(376);
            } else {
               friendPrefix = Strings.get(377);
            }

            message = friendPrefix + this.current.getName() + "!";
            Record2 target;
            long id = (target = this.current).getId();
            // Removal lowers the type by one, but not below 0, and marks the record unsynced. It
            // drops the record from the table and SyncManager, and a cached copy is refreshed only
            // if the table held the id.
            if(!added) {
               target.setType(Math.max(0, target.getType() - 1));
               target.setSynced(false);
               if(this.records.containsKey(id)) {
                  this.records.remove(id);
                  if(SyncManager.getInstance().containsCached(id)) {
                     SyncManager.getInstance().refreshItem(id);
                  }
               }

               if(SyncManager.getInstance().hasItem(id)) {
                  SyncManager.getInstance().forgetItem(id);
                  ChatCache.getInstance().discardEntry(target);
               }
            } else {
               // Adding raises the type by one, marks the record synced and hidden, and stores it
               // in the table and in SyncManager.
               target.setType(target.getType() + 1);
               target.setSynced(true);
               target.setHidden2(true);
               this.records.put(id, target);
               SyncManager.getInstance().storeOrUpdate(target);
               SyncManager.getInstance().addSpecialId(id);
            }

            // Settings are saved only when the flag actually changes.
            if(AppData.isPrivateMode) {
               AppData.isPrivateMode = false;
               AppData.saveSettings();
            }

            SyncManager.getInstance().queueBackgroundSync();
         }
         break;
      case 506:
         if(this.current != null) {
            response = (FriendListResponse)packet.getPayload();
            boolean ok = response.isOk();
            // Only 506 takes the hidden state from the reply payload.
            this.current.setHidden2(ok);
         }
         break;
      default:
         break;
      }

      if(this.listener != null) {
         if(friends == null) {
            this.listener.onResult(command, this.current, message, true);
         } else {
            this.listener.onListResult(command, friends, message, true);
         }
      }

   }

   /**
    * Builds an error message from command-specific codes. If none matched, it falls back to string
    * 36 for codes -606 and -607 and string 94 otherwise, then appends ErrorText.describe. onResult
    * is used only when a current record exists for 502 to 506; every other case gets onListResult
    * with a null list.
    */
   public final void onRejected(Packet packet) {
      int errorCode = packet.getErrorCode();
      String message = "";
      boolean silent = false;
      boolean hasRecord = false;
      short command;
      switch(command = packet.getCommand()) {
      case 500:
         if(errorCode == 17001) {
            message = Strings.get(380);
         }
         break;
      case 501:
         // A failed list load disables saving and clears private mode.
         AppData.isReconnecting = false;
         if(AppData.isPrivateMode) {
            AppData.isPrivateMode = false;
            AppData.saveSettings();
         }

         if(errorCode == 17001) {
            message = Strings.get(380);
         }
         break;
      case 502:
         if(this.current != null) {
            hasRecord = true;
            if(errorCode == 17002) {
               message = Strings.get(381);
            } else if(errorCode == 17001) {
               message = Strings.get(380);
            }
         }
         break;
      case 503:
      case 505:
         if(this.current != null) {
            hasRecord = true;
            if(errorCode == 17001) {
               message = Strings.get(380);
            }
         }
         break;
      case 504:
         if(this.current != null) {
            hasRecord = true;
            if(errorCode == 17003) {
               message = Strings.get(382);
            } else if(errorCode == 17004) {
               message = Strings.get(383);
            } else if(errorCode == 17001) {
               message = Strings.get(380);
            }
         }
         break;
      case 506:
         if(this.current != null) {
            hasRecord = true;
            if(errorCode == 17002) {
               message = "";
               // Error 17002 on 506 is reported with an empty message and no appended description.
               silent = true;
            } else if(errorCode == 17001) {
               message = Strings.get(380);
            }
         }
         break;
      default:
         break;
      }

      if(!silent) {
         if(message.equals("")) {
            if(errorCode == -606 || errorCode == -607) {
               message = Strings.get(36);
            } else {
               message = Strings.get(94);
            }
         }

         message = message + ErrorText.describe(packet.getErrorCode());
      }

      if(this.listener != null) {
         if(hasRecord) {
            this.listener.onResult(command, this.current, message, false);
         } else {
            this.listener.onListResult(command, (Vector)null, message, false);
         }
      }

   }

   public final void setListener(ResultCallback listener) {
      // Only one listener is kept; setting another replaces it.
      this.listener = listener;
   }
}
