/*
 * Settings screen with seven check items. Each item is tied to one AppData flag and to one setting
 * id from 1 to 7 in server requests: notifyItem isSoundOn, soundItem isAutoDownload, vibrateItem
 * isReadReceipt, popupItem isTypingOn, previewItem isEnterSend, hideItem isShowPreview,
 * ringtoneItem isCompact. On entry it shows the cached flags, or, while AppData.isVibrateOn is
 * false, queues a PrivacyRequest and fills flags and items from the reply. Each toggle method
 * queues a PrivacyUpdateRequest. The response callbacks act only when the response id equals
 * requestId.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class SettingsForm extends BaseScreen implements HandlerCallback, ListListener {

    /**
     * handleEvent recognises back by id -104 or by this label; the other command has an empty
     * label.
     */
    private Option backCommand = new Option(Strings.get(26), -104);
    private Option okCommand = new Option("", -109);
    /**
     * Id of the latest queued request, which every response handler compares against, so only the
     * newest request's reply changes the screen. It is set to -1 when the screen is left.
     */
    int requestId = -1;
    private MenuItem2 notifyItem;
    private MenuItem2 soundItem;
    private MenuItem2 vibrateItem;
    private MenuItem2 popupItem;
    private MenuItem2 previewItem;
    private MenuItem2 hideItem;
    private MenuItem2 ringtoneItem;
    /**
     * Cleared once an update reply succeeds.
     */
    boolean pendingChange = false;

    /**
     * One listener shared by all seven items, attached in styleItem.
     */
    private HandlerCallback listener = new SettingItemListener(this);

    /**
     * Builds two labelled sections in a focusable, scrollable container: five items in the first
     * and two in the second. Check states are not set here; onEnter fills them.
     */
    public SettingsForm() {
        super(Strings.get(326));
        AppContext.getInstance().setTitle(Strings.get(326));
        
        Vector vector = new Vector();
        vector.addElement(backCommand);
        vector.addElement(okCommand);
        getCommandBar().setCommands(vector);
        setLayout(new Layout2());
        setScrollable(false);
        
        SettingsForm screen = this;
        Container container = new Container(new BoxLayoutManager(2));
        container.setFocusable(true);
        container.setScrollable(true);
        container.setOpaque(false);
        
        screen.notifyItem = new MenuItem2(Strings.get(155));
        screen.soundItem = new MenuItem2(Strings.get(327));
        screen.vibrateItem = new MenuItem2(Strings.get(328));
        screen.popupItem = new MenuItem2(Strings.get(329));
        screen.previewItem = new MenuItem2(Strings.get(330));
        screen.hideItem = new MenuItem2(Strings.get(331));
        screen.ringtoneItem = new MenuItem2(Strings.get(332));

        container.add(Display2.createLabel("  " + Strings.get(333)));
        screen.styleItem(screen.notifyItem);
        container.add(screen.notifyItem);
        screen.styleItem(screen.soundItem);
        container.add(screen.soundItem);
        screen.styleItem(screen.vibrateItem);
        container.add(screen.vibrateItem);
        screen.styleItem(screen.popupItem);
        container.add(screen.popupItem);
        screen.styleItem(screen.previewItem);
        container.add(screen.previewItem);
        // previewItem ends the first section, so its divider is hidden before the second label.
        screen.previewItem.hideDivider();

        container.add(Display2.createLabel("  " + Strings.get(334)));
        screen.styleItem(screen.hideItem);
        container.add(screen.hideItem);
        screen.styleItem(screen.ringtoneItem);
        container.add(screen.ringtoneItem);

        this.add("Center", container);
        // The form itself receives command events through handleEvent.
        setCallback((HandlerCallback) this);
        getStyle().setBgColor(0x2F3940);
    }

    /**
     * AppData.isVibrateOn acts as the loaded marker. onRequestSuccess sets it after a
     * PrivacyRequest reply, so later entries reuse the stored flags without a server round trip.
     */
    protected final void onEnter() {
        super.onEnter();
        if (!AppData.isVibrateOn) {
            // settings not loaded yet: fetch them from the server
            DisplayManager.getUiHandler().showProgress(Strings.get(176), Strings.get(204), 0, new ActionCallback(this));
            PrivacyRequest request = new PrivacyRequest(this);
            // The id is stored before the request is queued, so the reply can be matched whenever
            // it arrives.
            requestId = AppData.nextId();
            request.setRequestId(requestId);
            TaskQueue.getInstance().enqueue(request);
        } else {
            notifyItem.setChecked(AppData.isSoundOn);
            soundItem.setChecked(AppData.isAutoDownload);
            vibrateItem.setChecked(AppData.isReadReceipt);
            popupItem.setChecked(AppData.isTypingOn);
            previewItem.setChecked(AppData.isEnterSend);
            hideItem.setChecked(AppData.isShowPreview);
            ringtoneItem.setChecked(AppData.isCompact);

        }
    }

    /**
     * Gives an item white text on the default background, a divider colour of 0x707D91, a 50 px
     * height, zero margins and the shared listener. A null item is ignored.
     */
    private void styleItem(MenuItem2 item) {
        if (item != null) {
            item.getTextStyle().setBgColor(Colors.DEFAULT_BG);
            item.getFocusStyle().setBgColor(Colors.DEFAULT_BG);
            item.getDividerStyle().setBgColor(Colors.DEFAULT_BG);

            item.getTextStyle().setTransparency(0);
            item.getFocusStyle().setTransparency(0);
            item.getDividerStyle().setTransparency(255);

            item.getTextStyle().setFgColor(0xFFFFFF);
            item.getFocusStyle().setFgColor(0xFFFFFF);
            item.getDividerStyle().setFgColor(0xFFFFFF);

            item.getDividerStyle().setBgColor(0x707D91);

            item.setListener(listener);
            item.setPreferredH(50);

            item.getFocusStyle().setMargins(0, 0, 0, 0);
            item.getDividerStyle().setMargins(0, 0, 0, 0);
            item.getTextStyle().setMargins(0, 0, 0, 0);

        }
    }

    /**
     * Sends setting id 1 with value 1 when notifyItem is checked, otherwise 2. Ids 1 to 5 send 2
     * for off, while ids 6 and 7 send 0. The success handler treats any value other than 1 as off.
     */
    final void toggleNotify() {
        // A dialog is opened before queuing; the response handlers close it with hideDialog.
        ConfirmListener2.showConfirm(Strings.get(203), Strings.get(201));
        int type = 2;
        if (notifyItem.isChecked()) {
            type = 1;
        }
        PrivacyUpdateRequest request = new PrivacyUpdateRequest(1, type, this);
        // Overwriting requestId means a reply to an earlier toggle still in flight is ignored.
        requestId = AppData.nextId();
        request.setRequestId(requestId);
        TaskQueue.getInstance().enqueue(request);
    }

    final void toggleSound() {
        ConfirmListener2.showConfirm(Strings.get(203), Strings.get(201));
        int type = 2;
        if (soundItem.isChecked()) {
            type = 1;
        }
        PrivacyUpdateRequest request = new PrivacyUpdateRequest(2, type, this);
        requestId = AppData.nextId();
        request.setRequestId(requestId);
        TaskQueue.getInstance().enqueue(request);
    }

    final void toggleVibrate() {
        ConfirmListener2.showConfirm(Strings.get(203), Strings.get(201));
        int type = 2;
        if (vibrateItem.isChecked()) {
            type = 1;
        }
        PrivacyUpdateRequest request = new PrivacyUpdateRequest(3, type, this);
        requestId = AppData.nextId();
        request.setRequestId(requestId);
        TaskQueue.getInstance().enqueue(request);
    }

    final void togglePopup() {
        ConfirmListener2.showConfirm(Strings.get(203), Strings.get(201));
        int type = 2;
        if (popupItem.isChecked()) {
            type = 1;
        }
        PrivacyUpdateRequest request = new PrivacyUpdateRequest(4, type, this);
        requestId = AppData.nextId();
        request.setRequestId(requestId);
        TaskQueue.getInstance().enqueue(request);
    }

    final void togglePreview() {
        ConfirmListener2.showConfirm(Strings.get(203), Strings.get(201));
        int type = 2;
        if (previewItem.isChecked()) {
            type = 1;
        }
        PrivacyUpdateRequest request = new PrivacyUpdateRequest(5, type, this);
        requestId = AppData.nextId();
        request.setRequestId(requestId);
        TaskQueue.getInstance().enqueue(request);
    }

    /**
     * Off is sent as 0 here, unlike the 2 used by ids 1 to 5; both mean off once the reply is
     * handled.
     */
    final void toggleHide() {
        ConfirmListener2.showConfirm(Strings.get(203), Strings.get(201));
        int type = 0;
        if (hideItem.isChecked()) {
            type = 1;
        }
        PrivacyUpdateRequest request = new PrivacyUpdateRequest(6, type, this);
        requestId = AppData.nextId();
        request.setRequestId(requestId);
        TaskQueue.getInstance().enqueue(request);
    }

    final void toggleRingtone() {
        ConfirmListener2.showConfirm(Strings.get(203), Strings.get(201));
        int type = 0;
        if (ringtoneItem.isChecked()) {
            type = 1;
        }
        PrivacyUpdateRequest request = new PrivacyUpdateRequest(7, type, this);
        requestId = AppData.nextId();
        request.setRequestId(requestId);
        TaskQueue.getInstance().enqueue(request);
    }

    /**
     * Back is matched by id or by label. requestId is reset before dispatching, so replies to
     * earlier requests no longer match.
     */
    public final void handleEvent(CommandEvent event) {
        if (event.getCommand().getId() == -104 || event.getCommand().getLabel().equals(backCommand.getLabel())) {
            requestId = -1;
            DisplayManager.getInstance().dispatchCommand();
        }
    }

    public final void onRequestSuccess(Response response) {
        // Load reply: each key from 1 to 7 sets its flag to value == 1. Other keys are ignored,
        // and flags for keys absent from the map keep their old value.
        if (response instanceof PrivacyRequest) {
            if (response.getRequestId() == requestId) {
                PrivacyRequest request = (PrivacyRequest) response;
                LongHashMap map = request.getPrivacySettings();
                HashEnumerator enumerator = map.entries();
                while (enumerator.hasMoreElements()) {
                    int key = (int) enumerator.nextElement();
                    int value = (int) map.get(key);
                    switch (key) {
                        case 1:
                            if (value == 1) {
                                AppData.isSoundOn = true;
                            } else {
                                AppData.isSoundOn = false;
                            }
                            break;
                        case 2:
                            if (value == 1) {
                                AppData.isAutoDownload = true;
                            } else {
                                AppData.isAutoDownload = false;
                            }
                            break;
                        case 3:
                            if (value == 1) {
                                AppData.isReadReceipt = true;
                            } else {
                                AppData.isReadReceipt = false;
                            }
                            break;
                        case 4:
                            if (value == 1) {
                                AppData.isTypingOn = true;
                            } else {
                                AppData.isTypingOn = false;
                            }
                            break;
                        case 5:
                            if (value == 1) {
                                AppData.isEnterSend = true;
                            } else {
                                AppData.isEnterSend = false;
                            }
                            break;
                        case 6:
                            if (value == 1) {
                                AppData.isShowPreview = true;
                            } else {
                                AppData.isShowPreview = false;
                            }
                            break;
                        case 7:
                            if (value == 1) {
                                AppData.isCompact = true;
                            } else {
                                AppData.isCompact = false;
                            }
                            break;
                    }
                }
                // Marks the settings as loaded so onEnter skips the request next time, then syncs
                // all items and closes the dialog.
                AppData.isVibrateOn = true;
                notifyItem.setChecked(AppData.isSoundOn);
                soundItem.setChecked(AppData.isAutoDownload);
                vibrateItem.setChecked(AppData.isReadReceipt);
                popupItem.setChecked(AppData.isTypingOn);
                previewItem.setChecked(AppData.isEnterSend);
                hideItem.setChecked(AppData.isShowPreview);
                ringtoneItem.setChecked(AppData.isCompact);
                DisplayManager.getUiHandler().hideDialog();
            }
        } else if (response instanceof PrivacyUpdateRequest) {
            // Update reply: the id and value carried by the request set one flag. For example, id
            // 6 with value 0 sets isShowPreview to false and unchecks hideItem.
            if (response.getRequestId() == requestId) {
                DisplayManager.getUiHandler().hideDialog();
                PrivacyUpdateRequest request = (PrivacyUpdateRequest) response;
                int type = request.getPrivacyId();
                int _type = request.getPrivacyType();
                switch (type) {
                    case 1:
                        AppData.isSoundOn = _type == 1;
                        notifyItem.setChecked(AppData.isSoundOn);
                        break;
                    case 2:
                        AppData.isAutoDownload = _type == 1;
                        soundItem.setChecked(AppData.isAutoDownload);
                        break;
                    case 3:
                        AppData.isReadReceipt = _type == 1;
                        vibrateItem.setChecked(AppData.isReadReceipt);
                        break;
                    case 4:
                        AppData.isTypingOn = _type == 1;
                        popupItem.setChecked(AppData.isTypingOn);
                        break;
                    case 5:
                        AppData.isEnterSend = _type == 1;
                        previewItem.setChecked(AppData.isEnterSend);
                        break;
                    case 6:
                        AppData.isShowPreview = _type == 1;
                        hideItem.setChecked(AppData.isShowPreview);
                        break;
                    case 7:
                        AppData.isCompact = _type == 1;
                        ringtoneItem.setChecked(AppData.isCompact);
                        break;
                }
                pendingChange = false;
                // Confirms with an info alert that has no callback.
                DisplayManager.getUiHandler().showAlert(Strings.get(176), "Thay \u0111\u1ed5i c\u00e0i \u0111\u1eb7t th\u00e0nh c\u00f4ng.", AlertType.INFO, null);
            }
        }
    }

    /**
     * Cancellation changes nothing; the dialog and requestId are left as they are.
     */
    public final void onRequestCancel(Response response) {
    }

    /**
     * Resets one item to its stored flag, using the same ids 1 to 7 as the requests; any other id
     * does nothing.
     */
    final void refreshSetting(int type) {
        switch (type) {
            case 1:
                notifyItem.setChecked(AppData.isSoundOn);
                break;
            case 2:
                soundItem.setChecked(AppData.isAutoDownload);
                break;
            case 3:
                vibrateItem.setChecked(AppData.isReadReceipt);
                break;
            case 4:
                popupItem.setChecked(AppData.isTypingOn);
                break;
            case 5:
                previewItem.setChecked(AppData.isEnterSend);
                break;
            case 6:
                hideItem.setChecked(AppData.isShowPreview);
                break;
            case 7:
                ringtoneItem.setChecked(AppData.isCompact);
                break;
        }
    }

    /**
     * Both branches build the message the same way. Code -647 picks text 462, and every other
     * code, including -606 and -607, picks text 36; ErrorFormatter's text for the code is then
     * appended.
     */
    public final void onRequestError(final Response response) {
        if (response instanceof PrivacyUpdateRequest) {
            if (response.getRequestId() == requestId) {
                DisplayManager.getUiHandler().hideDialog();
                String string;
                string = response.getErrorCode() == -606 || response.getErrorCode() == -607 ? Strings.get(36) : (response.getErrorCode() == -647 ? Strings.get(462) : Strings.get(36));
                String string2 = string + ErrorFormatter.getMessage(response.getErrorCode());
                // The alert callback receives the failed response together with the form.
                DisplayManager.getUiHandler().showAlert(Strings.get(84), string2, AlertType.INFO, new ErrorAlertCallback(this, response));
            }
        } else if (response instanceof PrivacyRequest) {
            if (response.getRequestId() == requestId) {
                String string;
                string = response.getErrorCode() == -606 || response.getErrorCode() == -607 ? Strings.get(36) : (response.getErrorCode() == -647 ? Strings.get(462) : Strings.get(36));
                String string2 = string + ErrorFormatter.getMessage(response.getErrorCode());
                DisplayManager.getUiHandler().hideDialog();
                // A failed load uses AlertCallback, whose reject path clears requestId and
                // dispatches the display manager's command, as the back command does.
                DisplayManager.getUiHandler().showAlert(Strings.get(84), string2, AlertType.INFO, new AlertCallback(this));
            }
        }
    }

    /**
     * Package-level static accessors give other classes access to the private items without
     * widening the fields.
     */
    static MenuItem2 getNotifyItem(SettingsForm _this) {
        return _this.notifyItem;
    }

    static MenuItem2 getSoundItem(SettingsForm _this) {
        return _this.soundItem;
    }

    static MenuItem2 getVibrateItem(SettingsForm _this) {
        return _this.vibrateItem;
    }

    static MenuItem2 getPopupItem(SettingsForm _this) {
        return _this.popupItem;
    }

    static MenuItem2 getPreviewItem(SettingsForm _this) {
        return _this.previewItem;
    }

    static MenuItem2 getHideItem(SettingsForm _this) {
        return _this.hideItem;
    }

    static MenuItem2 getRingtoneItem(SettingsForm _this) {
        return _this.ringtoneItem;
    }
}
