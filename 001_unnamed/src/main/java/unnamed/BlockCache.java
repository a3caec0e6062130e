/*
 * Stores byte records keyed by a long timestamp in fixed 768-byte slots of one hidden file, and a
 * background thread does most of the reads and writes. Callers add PendingPacket objects through
 * writeBlock, queueWrite, readAsync and requestFlush, and run drains them in order, reporting
 * reads and evictions to a Listener. The index has three parts: the free slots, the in-use slots
 * ordered oldest first, and the timestamp-to-slot map. saveIndex writes them at offset 512 and
 * open reads them back. open has to come first, because all file access goes through the
 * connection it opens, and close writes the index before releasing that connection.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/*
 * File layout: a 512-byte header, the index record at offset 512
 * (102400 bytes reserved), then data blocks of 768 bytes each.
 */
public final class BlockCache implements Runnable {
   /**
    * Compared against the first UTF string of the index record when open loads it; saveIndex
    * writes the same text as a literal.
    */
   private static String MAGIC = "$INDEX$";
   private static final String DATA_FILE = new StringBuffer().append(AppData.photosRoot).append("Zalo.DAT").toString();
   private static BlockCache instance = null;
   /**
    * Slots that hold no live record. writeBlock takes from the end of this list.
    */
   private IntList freeBlocks;
   /**
    * Slots in use, oldest first: allocation appends to the tail, and eviction takes slot 0 from
    * the head and moves it back to the tail.
    */
   private IntList staleBlocks;
   /**
    * Maps each record's timestamp to its slot, and is the lookup for every read, rewrite and
    * release.
    */
   private LongHashTable slotMap;
   /**
    * FIFO queue of PendingPacket work drained by run; its size field selects the operation.
    */
   private Vector pending;
   private boolean opened = false;
   /**
    * Set when the worker writes a block and cleared once a -104 packet has saved the index, so a
    * flush with no writes since the last one does nothing.
    */
   private boolean dirty = false;
   /**
    * Non-null while a worker thread is draining the queue; every enqueue path starts a new thread
    * only when this is null.
    */
   private Thread worker = null;
   private FileConnection file = null;

   public static BlockCache getInstance() {
      // Lazily created on the first call; later calls return the same object.
      if (instance == null) {
         instance = new BlockCache();
      }

      return instance;
   }

   public BlockCache() {
      this.freeBlocks = new IntList();
      this.staleBlocks = new IntList();
      this.slotMap = new LongHashTable();
      this.pending = new Vector();
   }

   /**
    * Does nothing when already opened. Otherwise it prepares the file and then loads the saved
    * index over the default lists.
    */
   public final void open() {
      if (!this.opened) {
         boolean needRetry = false;

         try {
            this.openFile();
         } catch (Exception e) {
            needRetry = true;
         }

         // A failed first open is tried exactly once more; if the second attempt also throws, the
         // cache stays unopened and every later call on it works without a file.
         if (needRetry) {
            try {
               this.openFile();
            } catch (Exception e) {
               return;
            }
         }

         OutputStream out = null;

         try {
            if (!this.file.exists()) {
               this.file.create();
               this.file.setHidden(true);
               long available = this.file.availableSize();
               // Example: 1,638,400 bytes available gives (1638400 - 512 - 102400) / 768 = 1999
               // blocks, which is under the 2000 cap, so the else branch writes 1999 blocks.
               long maxBlocks = (available - 512L - 102400L) / 768L;
               out = this.file.openOutputStream();
               out.write(createHeader());
               out.flush();
               // Zero-fills the reserved index area so the first data block starts at 102912.
               out.write(new byte[102400]);
               out.flush();
               byte[] empty = new byte[768];
               this.freeBlocks.clear();
               int i;
               // A new file is capped at 2000 blocks; each block written is numbered in order and
               // marked free.
               if (maxBlocks > 2000L) {
                  for(i = 0; i < 2000; ++i) {
                     out.write(empty);
                     out.flush();
                     this.freeBlocks.add(i);
                  }
               } else {
                  for(i = 0; (long)i < maxBlocks; ++i) {
                     out.write(empty);
                     out.flush();
                     this.freeBlocks.add(i);
                  }
               }
            } else {
               this.file.setHidden(true);
               // For an existing file, every block already present starts out free. The saved
               // index loaded below replaces this list when its magic matches.
               long fileSize = this.file.fileSize();
               long dataBlocks = (fileSize - 512L - 102400L) / 768L;

               long available;
               for(int i = 0; (long)i < dataBlocks; ++i) {
                  this.freeBlocks.add(i);
               }

               long toCreate;
               // Files with fewer than 2000 blocks are grown, either up to 2000 or up to the count
               // that the available size allows.
               if (dataBlocks < 2000L) {
                  available = this.file.availableSize();
                  long totalBlocks = (available - 512L - 102400L) / 768L;
                  int i;
                  byte[] empty;
                  if (totalBlocks > 2000L) {
                     // Opening at Long.MAX_VALUE places the writes at the end of the file, so new
                     // blocks are appended after the existing ones.
                     out = this.file.openOutputStream(Long.MAX_VALUE);
                     empty = new byte[768];

                     for(i = 0; (long)i < 2000L - dataBlocks; ++i) {
                        out.write(empty);
                        out.flush();
                        // New blocks are numbered on from the existing count: with 1500 blocks
                        // already present, the first one appended is slot 1500.
                        this.freeBlocks.add(i + (int)dataBlocks);
                     }
                  } else if (totalBlocks > dataBlocks) {
                     toCreate = totalBlocks - dataBlocks;
                     out = this.file.openOutputStream(Long.MAX_VALUE);
                     empty = new byte[768];

                     for(i = 0; (long)i < toCreate; ++i) {
                        out.write(empty);
                        out.flush();
                        this.freeBlocks.add(i + (int)dataBlocks);
                     }
                  }
               }
            }
         } catch (IOException e) {
         } finally {
            StreamUtil.close(out);
         }

         // Set even if preparing the file threw IOException, so the index read and saveIndex below
         // still run.
         this.opened = true;
         // readRaw returns an empty array on a failed read, so readUTF then throws EOFException
         // and the lists keep their defaults.
         byte[] indexData = this.readRaw(512);
         if (indexData != null) {
            ByteArrayInputStream bais = new ByteArrayInputStream(indexData);
            DataInputStream dis = new DataInputStream(bais);

            try {
               String magic = dis.readUTF();
               // Sections are read in the order saveIndex writes them: free list, slot map, then
               // stale list, each after its own int length.
               if (magic.equals(MAGIC)) {
                  int length = dis.readInt();
                  byte[] data = new byte[length];
                  dis.readFully(data);
                  this.loadFreeList(data);
                  length = dis.readInt();
                  data = new byte[length];
                  dis.readFully(data);
                  this.loadSlotMap(data);
                  length = dis.readInt();
                  data = new byte[length];
                  dis.readFully(data);
                  this.loadStaleList(data);
               }
            } catch (EOFException e) {
            } catch (IOException e) {
            } catch (OutOfMemoryError e) {
            }

            // Blocks present in the file but tracked by neither list are returned to the free list.
            try {
               long fileBlocks = (this.file.fileSize() - 512L - 102400L) / 768L;
               if ((long)this.blockCount() < fileBlocks) {
                  // Example: if the file has 2000 blocks and the lists hold 1990, the loop below
                  // adds the first 10 slot numbers that appear in neither list.
                  int missing = (int)fileBlocks - this.blockCount();
                  LongHashtable inUse = new LongHashtable();

                  int i;
                  for(i = 0; i < this.freeBlocks.size(); ++i) {
                     inUse.put(this.freeBlocks.get(i), null);
                  }

                  for(i = 0; i < this.staleBlocks.size(); ++i) {
                     inUse.put(this.staleBlocks.get(i), null);
                  }

                  for(i = 0; (long)i < fileBlocks; ++i) {
                     if (!inUse.containsKey(i) && missing > 0) {
                        this.freeBlocks.add(i);
                        inUse.put(i, null);
                        --missing;
                     }
                  }
               }
            } catch (Exception e) {
            }
         }

      }
   }

   private void openFile() throws IOException {
      // Mode 3 is read and write, as the file is both read and written.
      this.file = (FileConnection)Connector.open(DATA_FILE, 3);
   }

   public final void close() {
      if (this.opened) {
         // Queued packets are dropped, not run, before the index is saved.
         this.pending.removeAllElements();
         this.saveIndex();
         if (this.file != null) {
            StreamUtil.close(this.file);
            this.file = null;
         }

         this.opened = false;
      }
   }

   /**
    * The number of slots the cache tracks. It serves as the upper bound for slot numbers in
    * writeSlot and in the worker's read.
    */
   private int blockCount() {
      return this.freeBlocks.size() + this.staleBlocks.size();
   }

   /**
    * Has three outcomes. A known timestamp gets a queued rewrite and returns -1. A free slot is
    * claimed and its number is returned. With no free slot, the oldest in-use slot is evicted and
    * BusyException is thrown. The index is changed at once, while the file write happens later on
    * the worker thread.
    */
   public final synchronized int writeBlock(long timestamp, byte[] data, Listener handler) throws BusyException {
      if (data != null) {
         if (this.slotMap.containsKey(timestamp)) {
            int slot = this.slotMap.get(timestamp);
            PendingPacket packet = new PendingPacket(this, timestamp, data, slot, 0, -101);
            this.pending.addElement(packet);
            if (this.worker == null) {
               this.worker = new Thread(this);
               this.worker.start();
            }

            return -1;
         }

         if (this.freeBlocks.size() > 0) {
            // Takes the last free slot, which the -100 packet then writes without checking the
            // map.
            int slot = this.freeBlocks.get(this.freeBlocks.size() - 1);
            PendingPacket packet = new PendingPacket(this, timestamp, data, slot, 0, -100);
            this.pending.addElement(packet);
            if (this.worker == null) {
               this.worker = new Thread(this);
               this.worker.start();
            }

            this.freeBlocks.removeAt(this.freeBlocks.size() - 1);
            this.staleBlocks.add(slot);
            this.slotMap.put(timestamp, slot);
            return slot;
         }

         // No free block left: evict the oldest stale block and reuse it.
         if (this.staleBlocks.size() > 0) {
            // The queue is FIFO, so the -105 packet runs before the -101 write of the new data. It
            // removes the slot's previous owner from the map and tells the handler which timestamp
            // was evicted.
            int slot = this.staleBlocks.get(0);
            PendingPacket packet = new PendingPacket(this, timestamp, null, slot, 0, -105);
            packet.setHandler(handler);
            PendingPacket packet2 = new PendingPacket(this, timestamp, data, slot, 0, -101);
            this.pending.addElement(packet);
            this.pending.addElement(packet2);
            if (this.worker == null) {
               this.worker = new Thread(this);
               this.worker.start();
            }

            this.staleBlocks.removeAt(0);
            this.staleBlocks.add(slot);
            this.slotMap.put(timestamp, slot);
            // The slot is already remapped and both writes are queued; the exception tells the
            // caller that no slot number is returned.
            throw new BusyException(-1L);
         }
      }

      return -1;
   }

   /**
    * Queues an index save behind all earlier work, so it runs after the writes before it. It
    * returns -104 at once, before any saving happens.
    */
   public final synchronized int requestFlush() {
      PendingPacket packet = new PendingPacket(this, 0L, null, 0, 0, -104);
      this.pending.addElement(packet);
      if (this.worker == null) {
         this.worker = new Thread(this);
         this.worker.start();
      }

      return -104;
   }

   /**
    * Rewrites an already mapped record. The packet goes in front of the first queued -103 packet,
    * or at the end if there is none, so this write runs before those reads. Returns false for null
    * data or an unknown timestamp.
    */
   public final synchronized boolean queueWrite(long timestamp, byte[] data) {
      if (data != null && this.slotMap.containsKey(timestamp)) {
         int slot = this.slotMap.get(timestamp);
         PendingPacket packet = new PendingPacket(this, timestamp, data, slot, 0, -101);
         int i = 0;
         synchronized(this.pending) {
            PendingPacket queued;
            for(; i < this.pending.size(); ++i) {
               queued = (PendingPacket)this.pending.elementAt(i);
               if (queued.getSize() == -103) {
                  break;
               }
            }

            this.pending.insertElementAt(packet, i);
         }

         if (this.worker == null) {
            this.worker = new Thread(this);
            this.worker.start();
         }

         return true;
      } else {
         return false;
      }
   }

   /**
    * Unlike queueWrite, this writes on the caller's thread, under this object's lock, and does not
    * set dirty.
    */
   public final synchronized boolean updateBlock(long timestamp, byte[] data) {
      if (data != null && this.slotMap.containsKey(timestamp)) {
         int slot = this.slotMap.get(timestamp);
         this.writeSlot(slot, data);
         return true;
      } else {
         return false;
      }
   }

   private void writeSlot(int slot, byte[] data) {
      // A negative slot, a slot above blockCount, or null data writes nothing.
      if (slot < 0 || slot > this.blockCount() || data == null) {
         return;
      }

      this.writeAt(slot, data);
   }

   /**
    * The kind becomes the packet's size and is passed back to the handler. When the timestamp is
    * not mapped, the handler is called right away with null data, on the caller's thread.
    */
   public final synchronized void readAsync(long timestamp, int size, int kind, Listener handler) {
      if (this.slotMap.containsKey(timestamp)) {
         int slot = this.slotMap.get(timestamp);
         PendingPacket packet = new PendingPacket(this, timestamp, null, slot, 0, kind);
         this.pending.addElement(packet);
         packet.setHandler(handler);
         if (this.worker == null) {
            this.worker = new Thread(this);
            this.worker.start();
         }

      } else {
         if (handler != null) {
            handler.onData(timestamp, null, kind);
         }

      }
   }

   public final synchronized void release(long timestamp) {
      if (this.slotMap.containsKey(timestamp)) {
         int slot = this.slotMap.get(timestamp);
         // The released slot goes through insertFirst, while allocation takes from the end of the
         // list.
         this.freeBlocks.insertFirst(slot, 0);
         this.staleBlocks.removeValue(slot);
         this.slotMap.remove(timestamp);
      }
   }

   /**
    * Drains the queue one packet at a time, front first. Sizes -100 and -101 write, -104 saves the
    * index, and -105 drops a map entry. Sizes -103, -102 and -106 read a block for the handler,
    * and any other size is dropped.
    */
   public final void run() {
      while(this.pending.size() > 0) {
         PendingPacket current = (PendingPacket)this.pending.elementAt(0);
         this.pending.removeElementAt(0);
         if (current != null) {
            int size = current.getSize();
            if (size == -100) {
               this.dirty = true;
               this.writeAt(current.getOffset(), current.getData());
            } else if (size == -101) {
               // A rewrite is skipped when its timestamp was released or evicted after the packet
               // was queued.
               if (this.slotMap.containsKey(current.getTimestamp())) {
                  this.dirty = true;
                  this.writeSlot(current.getOffset(), current.getData());
               }
            } else if (size != -103 && size != -102 && size != -106) {
               if (size == -104) {
                  if (this.dirty) {
                     this.saveIndex();
                     this.dirty = false;
                  }
               } else if (size == -105) {
                  int targetSlot = current.getOffset();
                  long ts = current.getTimestamp();
                  long removeTs = -1L;
                  long key = this.slotMap.findKeyForValue(targetSlot, ts);
                  // Only an entry found by findKeyForValue is removed and reported to the handler.
                  // If none is found, the handler is not called.
                  if (key != -2147483648L) {
                     this.slotMap.remove(key);
                     removeTs = key;
                  }

                  if (removeTs != -1L) {
                     Listener handler = current.getHandler();
                     if (handler != null) {
                        handler.onData(removeTs, null, size);
                     }
                  }
               }
            } else {
               long ts = current.getTimestamp();
               Listener handler = current.getHandler();
               if (this.slotMap.containsKey(ts)) {
                  int offset = current.getOffset();
                  byte[] result = null;
                  // The read uses the same block offset formula as writeAt: slot 2 starts at 2 *
                  // 768 + 512 + 102400 = 104448.
                  if (offset >= 0 && offset <= this.blockCount()) {
                     int blockOffset = offset * 768 + 512 + 102400;
                     result = this.readRaw(blockOffset);
                  }

                  if (handler != null) {
                     handler.onData(ts, result, size);
                  }
               } else if (handler != null) {
                  handler.onData(ts, null, size);
               }
            }
         }
      }

      // Enqueue methods start a thread only while worker is null. Rechecking the queue under the
      // same lock means a packet added after the loop ended still gets a new worker.
      synchronized(this) {
         this.worker = null;
         if (this.pending.size() > 0) {
            this.worker = new Thread(this);
            this.worker.start();
         }
      }
   }

   /**
    * Record layout: the magic string, then int-length-prefixed sections for the free list (ints),
    * the slot map (long key then int slot per entry) and the stale list (ints). writeRaw adds an
    * outer length, and open relies on it when it calls readRaw.
    */
   private void saveIndex() {
      if (this.opened) {
         ByteArrayOutputStream baos = new ByteArrayOutputStream();
         DataOutputStream dos = new DataOutputStream(baos);
         byte[] freeData = this.encodeFreeList();
         byte[] mapData = this.encodeSlotMap();
         byte[] staleData = this.encodeStaleList();

         try {
            dos.writeUTF("$INDEX$");
            dos.writeInt(freeData.length);
            dos.write(freeData);
            dos.writeInt(mapData.length);
            dos.write(mapData);
            dos.writeInt(staleData.length);
            dos.write(staleData);
         } catch (IOException e) {
         }

         this.writeRaw(512L, baos.toByteArray());
      }
   }

   private static byte[] createHeader() {
      // A 4-byte int plus 508 padding bytes makes exactly the 512-byte header.
      ByteArrayOutputStream baos = new ByteArrayOutputStream(512);
      DataOutputStream dos = new DataOutputStream(baos);

      try {
         dos.writeInt(1);
         byte[] padding = new byte[508];
         dos.write(padding);
      } catch (IOException e) {
      }

      return baos.toByteArray();
   }

   private byte[] encodeFreeList() {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(baos);

      for(int i = 0; i < this.freeBlocks.size(); ++i) {
         try {
            dos.writeInt(this.freeBlocks.get(i));
         } catch (IOException e) {
         }
      }

      return baos.toByteArray();
   }

   /**
    * Reads ints until the data runs out, and that ending exception is what ends the loop. The list
    * is cleared first, so an empty section leaves it empty.
    */
   private void loadFreeList(byte[] data) {
      if (data != null) {
         this.freeBlocks.clear();
         ByteArrayInputStream bais = new ByteArrayInputStream(data);
         DataInputStream dis = new DataInputStream(bais);

         try {
            while(true) {
               this.freeBlocks.add(dis.readInt());
            }
         } catch (EOFException e) {
         } catch (Exception e) {
         }

      }
   }

   private byte[] encodeStaleList() {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(baos);

      for(int i = 0; i < this.staleBlocks.size(); ++i) {
         try {
            dos.writeInt(this.staleBlocks.get(i));
         } catch (IOException e) {
         }
      }

      return baos.toByteArray();
   }

   /**
    * Same loop as loadFreeList, for the oldest-first order of stale slots.
    */
   private void loadStaleList(byte[] data) {
      if (data != null) {
         this.staleBlocks.clear();
         ByteArrayInputStream bais = new ByteArrayInputStream(data);
         DataInputStream dis = new DataInputStream(bais);

         try {
            while(true) {
               this.staleBlocks.add(dis.readInt());
            }
         } catch (EOFException e) {
         } catch (Exception e) {
         }

      }
   }

   private byte[] encodeSlotMap() {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(baos);
      // The iterator's next returns the long keys, and the matching slot is looked up for each
      // one.
      StreamUtil keys = this.slotMap.entries();

      while(keys.hasNext()) {
         long key = keys.next();
         int value = this.slotMap.get(key);

         try {
            dos.writeLong(key);
            dos.writeInt(value);
         } catch (IOException e) {
         }
      }

      return baos.toByteArray();
   }

   /**
    * Each entry is 12 bytes, a long then an int. A partial entry at the end is dropped by the
    * EOFException.
    */
   private void loadSlotMap(byte[] data) {
      if (data != null) {
         this.slotMap.clear();
         ByteArrayInputStream bais = new ByteArrayInputStream(data);
         DataInputStream dis = new DataInputStream(bais);

         try {
            while(true) {
               long ts = dis.readLong();
               int slot = dis.readInt();
               this.slotMap.put(ts, slot);
            }
         } catch (EOFException e) {
         } catch (Exception e) {
         }

      }
   }

   /**
    * Example: slot 3 starts at 3 * 768 + 512 + 102400 = 105216.
    */
   private void writeAt(int slot, byte[] data) {
      long offset = slot * 768 + 512 + 102400;
      this.writeRaw(offset, data);
   }

   /**
    * Writes a 4-byte big-endian length followed by the data, at the given byte offset. Failures,
    * including OutOfMemoryError, are swallowed, so callers cannot tell whether the write
    * succeeded.
    */
   private synchronized void writeRaw(long offset, byte[] data) {
      OutputStream out = null;
      DataOutputStream dos = null;

      try {
         out = this.file.openOutputStream(offset);
         dos = new DataOutputStream(out);
         dos.writeInt(data.length);
         dos.write(data);
         dos.flush();
      } catch (Exception e) {
      } catch (OutOfMemoryError e) {
      } finally {
         StreamUtil.close(dos);
         StreamUtil.close(out);
      }

   }

   /**
    * Reads the length-prefixed record at the given position. It returns null when the length is
    * above 204800, and an empty array on any exception or OutOfMemoryError.
    */
   private synchronized byte[] readRaw(int position) {
      InputStream input = null;
      DataInputStream reader = null;

      byte[] result;
      try {
         input = this.file.openInputStream();
         reader = new DataInputStream(input);
         long toSkip = (long)position;
         // skip may move fewer bytes than asked, even zero; a one-byte read then makes progress or
         // shows that the end was reached.
         while(toSkip > 0L) {
            long skipped = reader.skip(toSkip);
            if (skipped <= 0L) {
               if (reader.read() < 0) {
                  throw new EOFException();
               }
               skipped = 1L;
            }
            toSkip -= skipped;
         }
         int length = reader.readInt();
         if (length > 204800) {
            return null;
         }

         byte[] buffer = new byte[length];
         reader.readFully(buffer);
         result = buffer;
      } catch (Exception e) {
         return new byte[0];
      } catch (OutOfMemoryError e) {
         return new byte[0];
      } finally {
         StreamUtil.close(reader);
         StreamUtil.close(input);
      }

      return result;
   }
}
