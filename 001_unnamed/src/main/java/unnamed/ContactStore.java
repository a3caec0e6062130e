/*
 * Process-wide holder for the lists the app shows (contacts, selection, groups, friends, messages,
 * history, pending items and requests), plus a keyed snapshot and a profile cache by id. Each
 * setter keeps the list by reference and its getter returns it. Clear methods set the field to
 * null, so the getters then return null. Only getInstance is synchronized; the other methods take
 * no lock.
 */
package unnamed;

import java.util.Vector;

public final class ContactStore {
   private static ContactStore instance;
   private Vector contacts;
   private Vector selected;
   private Vector groups;
   private Vector friends;
   private Vector messages;
   private Vector history;
   private Vector pending;
   private Vector requests;
   /**
    * Snapshot and snapshotTime go together: getSnapshot returns the list only while the key asked
    * for matches the key it was stored under.
    */
   private Vector snapshot = null;
   private LongHashtable cache = new LongHashtable();
   private long snapshotTime;

   private ContactStore() {
   }

   /**
    * Creates the single instance lazily on the first call; synchronized so that concurrent first
    * calls share one instance.
    */
   public static synchronized ContactStore getInstance() {
      if(instance == null) {
         instance = new ContactStore();
      }

      return instance;
   }

   public final Vector getSelected() {
      return this.selected;
   }

   public final void setSelected(Vector selected) {
      this.selected = selected;
   }

   public final void clearSelected() {
      if(this.selected != null) {
         this.selected = null;
      }

   }

   public final Vector getContacts() {
      return this.contacts;
   }

   public final void setContacts(Vector contacts) {
      this.contacts = contacts;
   }

   public final void clearContacts() {
      if(this.contacts != null) {
         this.contacts = null;
      }

   }

   /**
    * Linear scan that removes only the first contact whose id matches. No match leaves the list
    * unchanged, and a null list is skipped.
    */
   public final void removeContact(long id) {
      if(this.contacts != null) {
         for(int index = 0; index < this.contacts.size(); ++index) {
            AlertType2 contact;
            if((contact = (AlertType2)this.contacts.elementAt(index)).getId() == id) {
               this.contacts.removeElementAt(index);
               break;
            }
         }
      }

   }

   public final Vector getHistory() {
      return this.history;
   }

   public final void setHistory(Vector history) {
      this.history = history;
   }

   public final void clearHistory() {
      if(this.history != null) {
         this.history = null;
      }

   }

   public final Vector getPending() {
      return this.pending;
   }

   public final void setPending(Vector pending) {
      this.pending = pending;
   }

   public final void clearPending() {
      if(this.pending != null) {
         this.pending = null;
      }

   }

   public final Vector getFriends() {
      return this.friends;
   }

   public final void setFriends(Vector friends) {
      this.friends = friends;
   }

   public final void clearFriends() {
      if(this.friends != null) {
         this.friends = null;
      }

   }

   public final Vector getRequests() {
      return this.requests;
   }

   public final void setRequests(Vector requests) {
      this.requests = requests;
   }

   public final void clearRequests() {
      if(this.requests != null) {
         this.requests = null;
      }

   }

   public final Vector getGroups() {
      return this.groups;
   }

   public final void setGroups(Vector groups) {
      this.groups = groups;
   }

   public final void clearGroups() {
      if(this.groups != null) {
         this.groups = null;
      }

   }

   public final Vector getMessages() {
      return this.messages;
   }

   public final void setMessages(Vector messages) {
      this.messages = messages;
   }

   public final void setSnapshot(Vector snapshot, long snapshotTime) {
      this.snapshot = snapshot;
      this.snapshotTime = snapshotTime;
   }

   // a snapshot stored under a different key is dropped
   public final Vector getSnapshot(long snapshotTime) {
      // Example: after setSnapshot(v, 5), getSnapshot(5) returns v. getSnapshot(6) clears it and
      // returns null, and a later getSnapshot(5) also gets null.
      if(this.snapshotTime != snapshotTime) {
         this.clearSnapshot();
      }

      return this.snapshot;
   }

   public final void clearSnapshot() {
      if(this.snapshot != null) {
         this.snapshot = null;
      }

      // Marks the cleared state for later key comparisons.
      this.snapshotTime = -2L;
   }

   /**
    * Always returns null; resetReserved does nothing.
    */
   public final Vector getReserved() {
      return null;
   }

   public final void resetReserved() {
   }

   public final void putCache(long id, UserProfile profile) {
      // Null profiles are not stored.
      if(profile != null) {
         this.cache.put(id, profile);
      }
   }

   public final UserProfile getCache(long id) {
      return (UserProfile)this.cache.get(id);
   }

   public final void clearCache() {
      this.cache.clear();
   }
}
