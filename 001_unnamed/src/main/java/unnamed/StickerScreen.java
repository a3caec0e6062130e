/*
 * Two-level sticker browser driven by a mode value. In mode 156 it lists three fixed groups, and
 * selecting one opens a new screen in mode 157 with that group's name and id. In mode 157 it loads
 * category records through StickerCache and merges them with cachedGroups, and selecting a record
 * opens the category screen with download and update flags. Before either move it pushes its mode
 * and scroll state onto MessageStack, and the constructor restores them from a Bundle. loadData
 * runs its body once per instance, and showStickers fills adapter and list or shows an empty
 * message.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class StickerScreen
  extends BaseScreen implements HandlerCallback {
  /**
   * handleEvent treats this command's id, -104, as going back.
   */
  private ActionItem backCommand = new ActionItem(Strings.get(26),
    -104);

  private ActionItem extraCommand = new ActionItem("", -109);

  /**
   * 156 lists the fixed sticker groups and 157 lists one group's categories; the bundle may
   * override this default.
   */
  private int mode = 156;

  private ItemList2 list;
  private StickerAdapter adapter;
  private MenuItem actions;
  private int groupId = -1;
  private String groupName = "";

  private int scrollX = 0;
  private int scrollY = 0;

  /**
   * Cleared on the first loadData, so its body runs once per instance.
   */
  private boolean initialized = true;

  /**
   * Reset to -1 each time the screen navigates forward or back.
   */
  private int pendingId = -1;

  /**
   * Records already known. In mode 157, those whose ordinal equals groupId are listed first, and
   * all of them are merged with freshly loaded records.
   */
  Vector cachedGroups;

  ItemCallback listener = new MessageHandler(this);

  /**
   * Restores mode and scroll position from the bundle; group name and id are read only in mode
   * 157. The title falls back to a fixed string when no group name is known, and a mode other than
   * 156 or 157 sets no title.
   */
  public StickerScreen(Bundle bundle) {
    if (bundle != null) {
      this.mode = bundle.getMode();
      this.scrollX = bundle.getScrollX();
      this.scrollY = bundle.getScrollY();
    }

    if (this.mode == 156 || this.mode == 157) {
      if (this.mode == 157 && bundle != null) {
        this.groupName = bundle.get("GROUP_NAME") != null
          ? bundle.get("GROUP_NAME").toString()
          : "";

        this.groupId = bundle.get("GROUP_ID") != null
          ? ((Integer) bundle.get("GROUP_ID")).intValue()
          : -1;
      }

      String title = this.groupName != null && !"".equals(this.groupName)
        ? this.groupName
        : Strings.get(360);

      setTitle(title);
      AppContext.getInstance().setTitle(title);
    }

    setLayout(new Layout2());

    setScrollable(false);

    this.adapter = new StickerAdapter();

    this.list = new ItemList2();
    this.list.setAdapter(this.adapter);
    this.list.init();
    this.list.setStyle(Settings.getInstance().getStyle("List", ""));
    this.list.setListener(this);
    this.list.setCircular(false);
    this.list.setFocusable(true);
    this.list.setShowIcons(false);
    this.list.setScrollable(false);

    this.actions = new MenuItem();

    add((Object) "Center", this.list);

    Vector commands = new Vector();

    commands.addElement(this.backCommand);
    commands.addElement(this.extraCommand);

    getCommandBar().setCommands(commands);
    setCommandListener(this);
    getHeader()
      .setBackgroundColor(3094848);
  }

  /**
   * Mode 156 builds its three groups locally. Mode 157 queues a category load through
   * StickerCache, showing a progress dialog when ContactStore has nothing pending and an inline
   * loading message otherwise. The request passes -1 rather than groupId; groupId is applied when
   * showStickers merges the results.
   */
  protected final void loadData() {
    if (this.initialized) {
      this.initialized = false;

      if (this.mode == 156) {
        Group avatarItem = new Group(2,
          Strings.get(363),
          "resource:///avatar_sticker.png");
        Group charItem = new Group(3,
          "K\u00ed t\u1ef1 vui",
          "resource:///avatar_kytuvui.png");
        Group voiceItem = new Group(4,
          "\u00c2m thanh",
          "resource:///ic_sticker_voice.png");

        Vector groupList = new Vector();

        // The list order is avatar, voice, then the character group, as added, not as created.
        groupList.addElement(avatarItem);
        groupList.addElement(voiceItem);
        groupList.addElement(charItem);

        showStickers(groupList);
      } else if (this.mode == 157) {
        if (ContactStore.getInstance().getPending() == null) {
          DisplayManager.getUiHandler().showProgress(
            Strings.get(146),
                "\u0110ang t\u1ea3i d\u1eef li\u1ec7u, vui l\u00f2ng ch\u1edd...",
            0,
            new NoOpStateListener(this));

          // Without a group id, an error alert is shown and the list gets its empty message
          // instead of a load.
          if (this.groupId != -1) {
            StickerCache.getInstance().queueLoadCategory(AppData.nextId(),
              -1,
              new ListLoadedListener(this));
          } else {
            DisplayManager.getUiHandler()
              .showAlert(Strings.get(84),
                    Strings.get(94),
                AlertType.ERROR,
                null);
            showStickers((Vector) null);
          }

          return;
        }

        this.list.showLoading(Strings.get(146));
        StickerCache.getInstance().queueLoadCategory(AppData.nextId(),
          -1,
          new PlaylistRefreshListener(this));
      }
    }
  }

  /**
   * Fills adapter and list when either the new records or cachedGroups are non-empty, else shows
   * the empty message. In mode 157 with a cache, group members come first after an Integer 110
   * marker, and new records that match no cached kind follow after an Integer 111 marker.
   * stickerList itself is modified.
   */
  final void showStickers(Vector stickerList) {
    if ((stickerList != null && !stickerList.isEmpty())
      || (this.cachedGroups != null && !this.cachedGroups.isEmpty())) {
      this.actions.setMode(this.mode);
      this.actions.setOwner(this.list);
      this.list.setRenderer(this.actions);

      if (this.mode == 156) {
        this.adapter.setItems(stickerList);
      } else if (this.mode == 157) {
        if (this.cachedGroups != null) {
          int count = this.cachedGroups.size();

          Vector pendingItems = new Vector();

          for (int index = 0; index < count; index++) {
            StoredRecord loadedItem = (StoredRecord) this.cachedGroups.elementAt(index);

            // The 110 marker goes in once, ahead of the first group member.
            if (loadedItem.getOrdinal() == this.groupId) {
              if (pendingItems.isEmpty()) {
                pendingItems.addElement(new Integer(110));
              } else if (!pendingItems.isEmpty()
                && !(pendingItems.firstElement() instanceof Integer)) {
                pendingItems.insertElementAt(new Integer(110),
                  0);
              }

              loadedItem.setInGroup(true);

              pendingItems.addElement(loadedItem);
            }

            // Each cached record, in the group or not, takes the first new record of the same
            // kind. A higher version sets the update flag and is copied, empty info3, info2 and
            // address are filled in, and the match is removed so it is not listed again. Example:
            // cache A(kind 1, group, v1) with new kind 1 v2 and kind 3 gives [110, A at v2
            // flagged, 111, kind 3].
            if (stickerList != null && !stickerList.isEmpty()) {
              for (int innerIndex = 0; innerIndex < stickerList.size(); innerIndex++) {
                StoredRecord pendingItem = (StoredRecord) stickerList.elementAt(innerIndex);

                if (pendingItem.getKind() == loadedItem.getKind()) {
                  if (loadedItem.getVersion() < pendingItem.getVersion()) {
                    loadedItem.setUpdateAvailable(loadedItem.getVersion() < pendingItem.getVersion());

                    loadedItem.setVersion(pendingItem.getVersion());
                  }

                  if (loadedItem.getInfo3() == null || (loadedItem.getInfo3() != null
                    && "".equals(loadedItem.getInfo3()))) {
                    loadedItem.setInfo3(pendingItem.getInfo3());
                  }

                  if (loadedItem.getInfo2() == null || (loadedItem.getInfo2() != null
                    && "".equals(loadedItem.getInfo2()))) {
                    loadedItem.setInfo2(pendingItem.getInfo2());
                  }

                  if (loadedItem.getAddress() == null || (loadedItem.getAddress() != null
                    && "".equals(loadedItem.getAddress()))) {
                    loadedItem.setAddress(pendingItem.getAddress());
                  }

                  stickerList.removeElementAt(innerIndex);

                  break;
                }
              }
            }
          }

          if (stickerList != null && !stickerList.isEmpty()) {
            pendingItems.addElement(new Integer(111));

            for (int index = 0; index < stickerList.size(); index++) {
              StoredRecord loadedItem = (StoredRecord) stickerList.elementAt(index);

              loadedItem.setInGroup(false);

              pendingItems.addElement(loadedItem);
            }
          }

          this.adapter.setItems(pendingItems);
          this.list.setItems(pendingItems);
          this.list.setItemsLoaded(true);
        } else if (stickerList != null && !stickerList.isEmpty()) {
          // Without a cache, all new records go under a 111 marker, added only if the list does
          // not already start with an Integer.
          if (!(stickerList.firstElement() instanceof Integer)) {
            stickerList.insertElementAt(new Integer(111), 0);
          }

          this.adapter.setItems(stickerList);
          this.list.setItems(stickerList);
          this.list.setItemsLoaded(true);
        }
      }

      // Catches the case where the input was non-empty but nothing ended up in the adapter, such
      // as a cache with no members of this group and no new records.
      if (this.adapter.getCount() <= 0) {
        this.list
          .showMessage("Kh\u00f4ng c\u00f3 d\u1eef li\u1ec7u.",
            Colors.getIcon("11"));
      }

      // The deferred ProgressResetTask runs after the list is filled.
      AppContext.getInstance().invokeLater(new ProgressResetTask(this));
    } else {
      this.list.showMessage("Kh\u00f4ng c\u00f3 d\u1eef li\u1ec7u!",
        Colors.getIcon("11"));
    }
  }

  /**
   * Runs loadData again, which does nothing after the first load because initialized stays false.
   */
  final void reload() {
    loadData();
  }

  static int getGroupId(StickerScreen screen) {
    return screen.groupId;
  }

  static ItemList2 getList(StickerScreen screen) {
    return screen.list;
  }

  static int getMode(StickerScreen screen) {
    return screen.mode;
  }

  static int getPendingId(StickerScreen screen) {
    return screen.pendingId;
  }

  static void setPendingId(StickerScreen screen, int id) {
    screen.pendingId = id;
  }

  static int getScrollX(StickerScreen screen) {
    return screen.scrollX;
  }

  static int getScrollY(StickerScreen screen) {
    return screen.scrollY;
  }

  static void resetScrollX(StickerScreen screen, int value) {
    screen.scrollX = value;
  }

  static void resetScrollY(StickerScreen screen, int value) {
    screen.scrollY = value;
  }

  /**
   * Queues RefreshTask11 after the parent's resume handling.
   */
  protected final void onResume() {
    super.onResume();

    AppContext.getInstance().invokeLater(new RefreshTask11(this));
  }

  /**
   * List selections push a type-29 Bundle with this screen's mode and scroll position onto
   * MessageStack and then open the next screen. The back command clears ContactStore's pending
   * data in mode 157 and dispatches.
   */
  public final void handleEvent(CommandEvent cmdEvent) {
    if (cmdEvent.getSource() instanceof ItemList2) {
      if (this.mode == 156) {
        Group selectedGroup = (Group) this.list.getSelectedItem();

        if (selectedGroup != null) {
          Bundle stackState;
          (stackState = new Bundle()).setType(29);
          stackState.setScrollY(this.list.scrollY);
          stackState.setScrollX(this.list.getScrollX());
          stackState.setMode(156);

          MessageStack.push(stackState);
          this.pendingId = -1;

          Bundle navState;
          (navState = new Bundle()).setMode(157);
          navState.put("GROUP_NAME", selectedGroup.getName());
          navState.put("GROUP_ID", new Integer(selectedGroup.getId()));

          DisplayManager.getInstance().showStickerScreen(navState);
        }
      } else if (this.mode == 157) {
        Object selectedRecord = this.list.getSelectedItem();

        // Marker entries are Integers, so selecting a 110 or 111 header does nothing.
        if (selectedRecord instanceof StoredRecord) {
          StoredRecord targetRecord = (StoredRecord) selectedRecord;

          // A record not yet owned is flagged downloadable, and one given a newer version during
          // the merge carries the update flag.
          boolean freeDownload = targetRecord.isOwned()
            ? false
            : true;

          boolean canSyncUpdates = targetRecord.isUpdateAvailable();

          DisplayManager.getUiHandler().dismiss();

          Bundle stackState;
          (stackState = new Bundle()).setType(29);
          stackState.setScrollY(this.list.scrollY);
          stackState.setScrollX(this.list.getScrollX());
          stackState.setMode(157);
          // Group name and id go into the saved state so the restored screen shows the same group.
          stackState.put("GROUP_NAME", this.groupName);
          stackState.put("GROUP_ID", new Integer(this.groupId));

          MessageStack.push(stackState);
          this.pendingId = -1;

          Bundle navState;
          (navState = new Bundle()).put("StickerCategory",
            targetRecord);
          navState.put("isDownloadable",
            freeDownload ? Boolean.TRUE
              : Boolean.FALSE);
          navState.put("isHasUpdatesAction",
            canSyncUpdates ? Boolean.TRUE
              : Boolean.FALSE);

          DisplayManager.getInstance().showStickerCategoryScreen(navState);
        }
      }
    } else if (cmdEvent.getCommand() != null) {
      int commandId = cmdEvent.getCommand().getId();

      if (commandId == -104) {
        // The condition reduces to mode 157.
        if (this.mode != 156 && this.mode == 157) {
          ContactStore.getInstance().clearPending();
        }

        this.pendingId = -1;

        DisplayManager.getInstance().dispatchCommand();
      }
    }
  }
}
