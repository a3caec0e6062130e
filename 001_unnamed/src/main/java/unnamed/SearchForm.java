/*
 * Search bar that filters a list of AlertType2 items held in results and shows the matches in
 * resultList. updateQuery is fed by the text listener. A new non-blank query starts a thread that
 * runs run, while a blank one resets the list and asks the Reloadable to reload. run bumps
 * searchVersion and scans results, abandoning the scan once stopped is set or a newer run bumps
 * the version. Each match is pushed to the list at once, and indexMap records its position in
 * results for getOriginalIndex.
 */
package unnamed;

import java.util.Vector;

public final class SearchForm extends Container implements Runnable {
   SearchInputField searchField;
   ItemList2 resultList;
   private Reloadable listener;
   private boolean stopped = false;
   /**
    * The source list scanned by run, set through setResults or setItems.
    */
   private Vector results;
   /**
    * For each shown match, its Integer position in results; run replaces it with a fresh Vector on
    * each scan.
    */
   private Vector indexMap = new Vector();
   private String query = "";
   /**
    * Bumped by each run and compared against the value captured at its start to detect a newer
    * search; it wraps from 100 back to 1.
    */
   private volatile int searchVersion = 1;
   /**
    * While false, items for which SyncManager reports a remote entry are left out of the matches.
    */
   private boolean showAll = false;

   /**
    * Setting stopped makes any running scan return at its next item.
    */
   public final void clear() {
      this.searchField.setText("");
      this.resultList.setStatus(0);
      this.query = "";
      this.stopped = true;
   }

   public final boolean isQueryEmpty() {
      return this.searchField.getText().trim().length() == 0;
   }

   public final void setResults(Vector results) {
      this.results = results;
   }

   public final Vector getResults() {
      return this.results;
   }

   public final boolean hasResults() {
      return this.results != null && this.results.size() > 0;
   }

   /**
    * Positions outside indexMap map to 0.
    */
   public final int getOriginalIndex(int index) {
      return index >= 0 && index < this.indexMap.size() ? (Integer)this.indexMap.elementAt(index) : 0;
   }

   public final boolean isInactive() {
      return isQueryEmpty();
   }

   public final void setItems(Vector results) {
      setResults(results);
   }

   public final int toSourceIndex(int index) {
      return getOriginalIndex(index);
   }

   public SearchForm(ItemList2 resultList, Reloadable listener) {
      this.resultList = resultList;
      this.listener = listener;
      this.setLayout(new Layout2());
      this.searchField = new SearchInputField(this);
      this.searchField.resetCommands();
      Display2.register((TextArea)this.searchField);
      this.searchField.addTextListener(new SearchTextListener(this));
      this.searchField.loadIcon();
      this.searchField.setMultiline(false);
      this.searchField.getStyle().setBorder(Border.rounded(20, 20, false));
      this.searchField.getStyle().setBackgroundColor(6845055);
      this.searchField.getStyle().setTextColor(10066329);
      this.searchField.getFocusStyle().setBorder(Border.rounded(20, 20, false));
      this.searchField.getFocusStyle().setBackgroundColor(6845055);
      this.searchField.getFocusStyle().setTextColor(10066329);
      this.searchField.getPressedStyle().setBorder(Border.rounded(20, 20, false));
      this.searchField.getPressedStyle().setBackgroundColor(6845055);
      this.searchField.getPressedStyle().setTextColor(10066329);
      this.searchField.setSelectedStyle(this.searchField.getFocusStyle());
      this.searchField.setUnselectedStyle(this.searchField.getFocusStyle());
      this.searchField.getFocusStyle().setPadding(5, 5, 5, 5);
      this.searchField.setMaxLength(32);
      this.searchField.setHint("Nhập tên để tìm kiếm");
      this.searchField.getStyle().setTextColor(16777215);
      this.add((Object)"Center", (Component)this.searchField);
      // The preferred size is square and at least 35 pixels.
      int size = Math.max(35, this.searchField.getMinHeight());
      this.setPreferredSize(new Size(size, size));
   }

   public final void run() {
      String text;
      int version;
      synchronized(this) {
         // The bump and query read happen together under the lock, so concurrent runs get distinct
         // versions; e.g. 100 becomes 1 and 42 becomes 43.
         this.searchVersion = this.searchVersion < 100 ? this.searchVersion + 1 : 1;
         text = this.query;
         version = this.searchVersion;
      }
      // An empty query does nothing; updateQuery only starts a thread for non-blank text.
      if (!text.equals("")) {
         String normalized = ErrorText.normalize(text);
         Vector matches = new Vector();
         Vector matchIndexes = new Vector();
         Vector items;
         // With no results set, nothing is cleared or shown.
         if ((items = this.results) != null) {
            // The list is emptied and a sticker model, if present, gets the new empty matches
            // vector that addMatch fills during the scan.
            this.indexMap = matchIndexes;
            this.resultList.setItems((Vector)null);
            if (this.resultList.getModel() instanceof StickerAdapter) {
               ((StickerAdapter)this.resultList.getModel()).setItems(matches);
            }

            int spaceIndex;
            // Only a space with characters on both sides counts as several words: "an b" (space at
            // 2, length 4) matches as a substring, while "an " or " an" takes the prefix branch
            // after trimming.
            if ((spaceIndex = normalized.indexOf(" ")) > 0 && spaceIndex < normalized.length() - 1) {
               // several words: match anywhere in the name
               String needle = normalized.toLowerCase();

               for(int i = 0; i < items.size(); ++i) {
                  // a newer search was started or the search was stopped
                  if (this.stopped || version != this.searchVersion) {
                     return;
                  }

                  AlertType2 item = (AlertType2)items.elementAt(i);
                  if (ErrorText.normalize(item.getName()).toLowerCase().indexOf(needle) >= 0) {
                     this.addMatch(matches, matchIndexes, i, item);
                  }
               }
            } else {
               // single word: match the start of any word in the name
               String prefix = normalized.trim().toLowerCase();

               for(int i = 0; i < items.size(); ++i) {
                  if (this.stopped || version != this.searchVersion) {
                     return;
                  }

                  AlertType2 item = (AlertType2)items.elementAt(i);
                  String[] words;
                  // Names split on period, comma, space and hyphen; an item is added once, at its
                  // first word that starts with the prefix.
                  if ((words = ErrorText.split(item.getName(), new char[]{'.', ',', ' ', '-'})) != null && words.length > 0) {
                     for(int w = 0; w < words.length; ++w) {
                        String word = words[w].trim();
                        if (ErrorText.normalize(word).toLowerCase().startsWith(prefix)) {
                           this.addMatch(matches, matchIndexes, i, item);
                           break;
                        }
                     }
                  }
               }
            }

            // Reached only after a full scan; the message and repaint are skipped if a newer
            // search began or the search was stopped meanwhile.
            this.resultList.setStatus(-5);
            this.resultList.revalidate();
            if (!this.stopped && version == this.searchVersion) {
               // No matches shows the Strings entry 230 message with image "11".
               if (matches.isEmpty()) {
                  this.resultList.showMessage(Strings.get(230), Colors.getImage("11"));
               }

               this.resultList.repaint();
            }
         }

      }
   }

   public final void stop() {
      this.stopped = true;
   }

   public final void setShowAll(boolean showAll) {
      this.showAll = showAll;
   }

   /**
    * Removes one row mapping and decrements the source positions of all later rows; e.g. [0, 3, 5]
    * with index 1 removed becomes [0, 4].
    */
   public final void removeResultAt(int index) {
      if (this.indexMap != null && this.indexMap.size() > index) {
         this.indexMap.removeElementAt(index);

         for(int i = index; i < this.indexMap.size(); ++i) {
            int original = (Integer)this.indexMap.elementAt(i);
            this.indexMap.setElementAt(new Integer(original - 1), i);
         }
      }

   }

   /**
    * Each accepted match updates and repaints resultList at once, so results appear while the scan
    * is still running.
    */
   private void addMatch(Vector matches, Vector matchIndexes, int index, AlertType2 item) {
      if (this.showAll || !SyncManager.getInstance().hasRemote(item.getId())) {
         matches.addElement(item);
         matchIndexes.addElement(new Integer(index));
         if (this.resultList != null) {
            this.resultList.setItems(matches);
            this.resultList.repaint();
         }

      }
   }

   public final String getQuery() {
      return this.searchField.getText();
   }

   public final void showNoResults() {
      this.resultList.showMessage(Strings.get(230), Colors.getImage("11"));
   }

   /**
    * Text equal to the current query is ignored, so repeated events for the same text start no
    * extra thread.
    */
   static void updateQuery(SearchForm form, String text) {
      if (text != null && !text.trim().equals("")) {
         if (!text.equals(form.query)) {
            form.stopped = false;
            form.query = text;
            // Selection and scroll go back to the top before the search thread starts.
            form.resultList.setSelectedIndex(0, true);
            form.resultList.scrollTo(0);
            (new Thread(form)).start();
         }
      } else {
         form.resultList.setStatus(0);
         // reload fires only when a non-empty query is being cleared, not on every blank event.
         if (form.query.length() > 0 && form.listener != null) {
            form.listener.reload();
         }

         form.query = "";
         form.stopped = true;
         form.resultList.repaint();
      }

   }
}
