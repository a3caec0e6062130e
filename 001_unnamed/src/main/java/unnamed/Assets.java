/*
 * Builds and runs a profile form with an avatar, a name field, two mutually exclusive gender
 * toggles and a date-of-birth field. The form sends the edits as an UpdateAccountRequest and loads
 * incoming profile packets back into the form. The instance field `mode` picks the variant: 130 is
 * the default and uses title 77 and the save command, and any other value uses title 6 with cancel
 * and empty items. `pendingRequestId` links each outgoing request to its replies, and callbacks
 * carrying any other id are ignored. `menuBuilt` decides whether `ensureMenu` still has to install
 * the soft menu after a request finishes.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class Assets extends BaseScreen implements Listener2, HandlerCallback, ListListener, ItemCallback
{
    /**
     * Gives a component the same font in all three states, but only the pressed state
     * is opaque (255) with a solid background colour, so the highlight appears only while the
     * component is pressed; the text is white in every state.
     */
    private static void applyTheme(Component component)
    {
        component.getNormalStyle().setFont(Colors.iconNormal);
        component.getFocusedStyle().setFont(Colors.iconNormal);
        component.getPressedStyle().setFont(Colors.iconNormal);
        component.getNormalStyle().setOpacity(0);
        component.getFocusedStyle().setOpacity(0);
        component.getPressedStyle().setOpacity(255);
        component.getNormalStyle().setForegroundColor(0xffffff);
        component.getFocusedStyle().setForegroundColor(0xffffff);
        component.getPressedStyle().setForegroundColor(0xffffff);
        component.getPressedStyle().setBackgroundColor(0x707d91);
    }

    /**
     * A null image falls back to `defaultAvatar`, so the panel never shows empty content, although
     * `defaultAvatar` itself can be null if the icon lookup failed.
     */
    public final void setAvatar(Image2 av)
    {
        if (av == null)
        {
            avatarPanel.setContent(defaultAvatar);
        } else
        {
            avatarPanel.setContent(av);
        }
    }
    
    /**
     * Posts a repaint of this window to the app context after the base start logic has run, so the
     * first paint sees a fully started screen.
     */
    protected final void onStart()
    {
        super.onStart();
        AppContext.getInstance().post(new WindowRepaintTask(this));
    }

    public final void onAccept(int viewId)
    {
    }

    /**
     * Cancelling the help dialog restores the soft menu, which `showAvatarMenu` callers clear
     * before opening the dialog.
     */
    public final void onReject(int viewId)
    {
    	rebuildMenu();
    }

    /**
     * The null guards let these setters be called from packet callbacks without failing if the
     * form widgets are absent.
     */
    public final void setName(String name)
    {
        if (nameField != null)
            nameField.setValue(name);
    }

    public final void setDob(String dob)
    {
        if (dobField != null)
            dobField.setDate(dob);
    }

    /**
     * Sets both toggles explicitly so exactly one is checked, which is the same rule `onCommand`
     * keeps when the user taps a toggle.
     */
    public final void setGender(boolean male)
    {
        if (maleRadio != null && femaleRadio != null)
        {
            if (male)
            {
                maleRadio.setChecked(true);
                femaleRadio.setChecked(false);
            } else
            {
                maleRadio.setChecked(false);
                femaleRadio.setChecked(true);
            }
        }
    }

    /**
     * Returns null instead of throwing when string 315 cannot be loaded, including on
     * OutOfMemoryError, so the caller can simply skip the dialog.
     */
    private static String loadTitle()
    {
        try
        {
            String _title =  Strings.getString(315);
            return _title;
        }
        catch (Exception | OutOfMemoryError e)
        {
            return null;
        }
    }

    /**
     * Opens a HelpDialog titled with string 315 and wires its accept and cancel callbacks back to
     * this screen; nothing is shown when the title failed to load.
     */
    private void showAvatarMenu()
    {
        String title = loadTitle();
        if (title == null)
        {
            return;
        } else
        {
            HelpDialog help = new HelpDialog(title);
            help.setListener((Listener2) this);
            help.layoutDialog();
            return;
        }
    }

    /**
     * The constructor sets the title from the mode, builds the widget tree (avatar box, then a
     * vertical field box holding the name, the gender row and the date) and adds it to the screen.
     * `initialData` is kept so other classes can read it through `getInitialData`.
     */
    public Assets(Bundle data)
    {
        initialData = data;
        getMenu().clearItems();
        // With no Bundle the field initialiser value 130 stays in force, so a null argument always
        // gives the 130 variant.
        if (data != null)
            mode = data.getMode();
        
        // The app-wide title and the screen title are both set here, and `rebuildMenu` repeats the
        // same choice whenever the menu is rebuilt.
        if (mode == 130)
        {
            AppContext.getInstance().setTitle(Strings.getString(77));
            setTitle(Strings.getString(77));
        } else
        {
            AppContext.getInstance().setTitle(Strings.getString(6));
            setTitle(Strings.getString(6));
        }
        setScrollable(false);
        setLayout(new BoxLayoutManager(2));
        setClosable(true);
        setCyclic(true);
        setTitleVisible(false);
        setWrapping(true);
       
        // The default avatar is looked up once here and reused by `setAvatar(null)`, `loadAvatar`
        // and the fallback when a fetch returns nothing.
        defaultAvatar = Colors.lookupIcon("114");
        
        Container profileBox = new Container(new LoadingIndicator(4));
        profileBox.getNormalStyle().setPadding(2, 0, 5, 5);
        
        avatarPanel = new AvatarPicker(this);

        profileBox.add(avatarPanel);
        Container fieldBox = new Container(new BoxLayoutManager(2));
        fieldBox.getNormalStyle().setPadding(2, 0, 5, 5);
        Widget nameLabel = new Widget("H\u1ecd T\u00ean:");
        nameLabel.getNormalStyle().setFont(Colors.iconNormal);
        nameLabel.getNormalStyle().setForegroundColor(0xffffff);
        nameLabel.getNormalStyle().setPadding(2, 2, 5, 5);
        nameField = new GameTimer();
        nameField.setHint("Nh\u1eadp h\u1ecd t\u00ean");
        nameField.getNormalStyle().setPadding(0, 10, 5, 5);
        nameField.getFocusedStyle().setPadding(0, 10, 5, 5);
        nameField.getPressedStyle().setPadding(0, 10, 5, 5);
        nameField.setMaxSize(40);
        Widget emailLabel = new Widget("Email :");
        emailLabel.getNormalStyle().setFont(Colors.iconNormal);
        emailLabel.getNormalStyle().setForegroundColor(0xffffff);
        emailField = new GameTimer();
        emailField.setHint("Nh\u1eadp email");
        
        // Always true at this point, so this padding is always applied and then replaced by the
        // next three calls; the email field ends up with the 5, 15, 5, 5 padding.
        if (emailField != null)
        {
        	emailField.getNormalStyle().setPadding(2, 5, 5, 5);
        	emailField.getFocusedStyle().setPadding(2, 5, 5, 5);
        	emailField.getPressedStyle().setPadding(2, 5, 5, 5);
        }
        
        emailField.getNormalStyle().setPadding(5, 15, 5, 5);
        emailField.getFocusedStyle().setPadding(5, 15, 5, 5);
        emailField.getPressedStyle().setPadding(5, 15, 5, 5);
        
        Widget genderLabel = new Widget("Gi\u1edbi t\u00ednh :");
        genderLabel.getNormalStyle().setForegroundColor(0xffffff);
        genderLabel.getNormalStyle().setFont(Colors.iconNormal);
        genderLabel.getNormalStyle().setPadding(2, 0, 5, 5);
        // Both toggles report to this screen through `onCommand`, which enforces that only one is
        // checked at a time.
        maleRadio = new ItemList("Nam");        
        maleRadio.setActionListener(this);
        femaleRadio = new ItemList("N\u1eef");
        femaleRadio.setActionListener(this);

        maleRadio.getNormalStyle().setPadding(2, 2, 5, 5);
        maleRadio.getFocusedStyle().setPadding(2, 2, 5, 5);
        maleRadio.getPressedStyle().setPadding(2, 2, 5, 5);
        femaleRadio.getNormalStyle().setPadding(2, 2, 5, 5);
        femaleRadio.getFocusedStyle().setPadding(2, 2, 5, 5);
        femaleRadio.getPressedStyle().setPadding(2, 2, 5, 5);
        
        addComponent(maleRadio);
        addComponent(femaleRadio);
        
        Widget dobLabel = new Widget("Ng\u00e0y sinh :");
        dobLabel.getNormalStyle().setForegroundColor(0xffffff);
        dobLabel.getNormalStyle().setFont(Colors.iconNormal);
        dobField = new DateForm();
        fieldBox.add(nameLabel);
        fieldBox.add(nameField);
        fieldBox.add(genderLabel);

        // A one-row, two-column grid places the two gender toggles side by side inside the
        // vertical field box.
        Container radioRow = new Container(new GridLayout(1, 2));
        radioRow.getNormalStyle().setPadding(1, 1, 5, 5);
        radioRow.add(maleRadio);
        radioRow.add(femaleRadio);
        
        fieldBox.add(radioRow);
        fieldBox.add(dobLabel);
        fieldBox.add(dobField);
        add(profileBox);
        add(fieldBox);
        // Checking the first toggle at start means the gender read at submit time is always 0 or
        // 1, never undefined.
        maleRadio.setChecked(true);
        uploading = true;
        // `listener` is created in the instance initialiser, which runs before this body, so it is
        // already non-null here.
        setListener(listener);
                
        getNormalStyle().setBackgroundColor(0x2f3940);
    }

    /**
     * Replaces the soft menu with guide, then either save (mode 130) or cancel plus the empty
     * item, then submit, and marks the menu as built so `ensureMenu` will not rebuild it. It also
     * re-applies the mode's title, because the guide flow can leave the menu and title cleared.
     */
    public final void rebuildMenu()
    {
        getMenu().clearItems();
        Vector items = new Vector();        
        items.addElement(guideCommand);     
         if (mode == 130)
         {
        	 AppContext.getInstance().setTitle(Strings.getString(77));
   	      	setTitle(Strings.getString(77));
        	 items.addElement(saveCommand);
         }
         else           
         {
        	 AppContext.getInstance().setTitle(Strings.getString(6));
     	      	setTitle(Strings.getString(6));
             items.addElement(cancelCommand);
             items.addElement(emptyCommand);
         }
       		items.addElement(submitCommand);       	
        getMenu().setItems(items);
        // Once this flag is set it is never cleared in this class, so later calls to `ensureMenu`
        // only reset the UI handler.
        menuBuilt = true;
        setHandler(this);
    }

    private static void showError(String message)
    {
    	DisplayManager.getUiHandler().showAlert(Strings.getString(84), message, AlertType.ERROR, null);
    }

    private static void showInfo(String message)
    {
    	DisplayManager.getUiHandler().showAlert(Strings.getString(176), message, AlertType.INFO, null);
    }

    private void showConfirm(String message)
    {
       DisplayManager.getUiHandler().showConfirm(Strings.getString(203), message, 1, new ConfirmAction(this));
    }

    /**
     * Always resets the UI handler first, then installs a fallback menu only if `rebuildMenu` has
     * never run. Unlike `rebuildMenu`, the fallback has no cancel item: mode 130 gives guide,
     * save, submit and other modes give guide, empty, submit.
     */
    private void ensureMenu()
    {
        DisplayManager.getUiHandler().reset();
        if (menuBuilt)
        {
            return;
        } else
        {
            Vector items = new Vector();
            items.addElement(guideCommand);
            if (mode == 130)
                items.addElement(saveCommand);
            else
                items.addElement(emptyCommand);
            items.addElement(submitCommand);            
            getMenu().setItems(items);     
            setHandler(this);
            return;
        }
    }

    /**
     * Treats a null buffer and an empty buffer the same, so the name checks can call it on buffers
     * that collected nothing.
     */
    private static boolean hasContent(StringBuffer chars)
    {
        if (chars != null && chars.length() > 0)
            return true;
        return false;
    }

    /**
     * Runs after both success and error replies, once `errorMessage` has been set or cleared. In
     * mode 130 it only shows the result. In other modes a success sets several AppData flags,
     * saves settings, refreshes data, marks sync ready, starts the worker and leaves for the
     * default screen; a failure just shows the error and stays on the form.
     */
    private void onUpdateFinished()
    {
        ensureMenu();
        if (mode == 130)
        {
            if (errorMessage == null)
            {
                showInfo("C\u1eadp nh\u1eadt th\u00f4ng tin ho\u00e0n t\u1ea5t");
                return;
            } else
            {
                showError(errorMessage);
                return;
            }
        }
        if (errorMessage == null)
        {
            AppData.isDirty = false;
            // Setting -1 before navigating away means any late reply for the finished request no
            // longer matches and is dropped.
            pendingRequestId = -1;
            AppData.isSilent = true;
            AppData.isHighQuality = true;
            AppData.isConnecting = true;
            AppData.isFocused = true;
            AppData.saveSettings();            
            GameLauncher.refreshData();
            SyncManager.getInstance().setReady(true);
          	DisplayManager.getInstance().startWorker();
            DisplayManager.getInstance().showDefaultScreenNoArg();
            
        } else
        {
            showError(errorMessage);
        }
    }

    /**
     * Formats one byte as two lowercase hex digits. Both nibbles are masked with 0x0f, so a
     * negative byte is safe: for example (byte)0xC3 gives index 12 and index 3, producing "c3".
     */
    private static String toHex(byte b)
    {
        char hex_chars[] = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 
            'a', 'b', 'c', 'd', 'e', 'f'
        };
        char v[] = {
            hex_chars[b >> 4 & 0x0f], hex_chars[b & 0x0f]
        };
        return new String(v);
    }

    /**
     * Handles taps on the gender toggles and the soft menu items. Items are matched by id or by
     * text equal to a known command's text, so either one identifies the action.
     */
    public final void handleEvent(CommandEvent command)
    {
        if (command.getSource() != null && command.getSource() == maleRadio)
        {
            maleRadio.setChecked(true);
            femaleRadio.setChecked(false);
        } else
        if (command.getSource() != null && command.getSource() == femaleRadio)
        {
            maleRadio.setChecked(false);
            femaleRadio.setChecked(true);
        }
        if (command.getCommand() != null)
        {   
            int id = command.getCommand().getId();
            // The submit path reads the date and rejects an empty date, then checks the name for
            // digits and for characters listed in `FileTypes.specialChars`, re-encodes the name,
            // asks for confirmation and enqueues the update request.
            if (id == 78 || command.getCommand().getText().equals(submitCommand.getText()))
            {
                String newName = nameField.getText();
                String newDob = dobField.getDateString(true);
                if (newDob.equals(""))
                {
                    showInfo(Strings.getString(90));
                    return;
                }
                // The first toggle maps to 0 and the second to 1; this is the same encoding that
                // `onRequestSuccess` writes into `AppData.statusText`.
                int newGender = maleRadio.isChecked() ? 0 : 1;
                boolean resultOk = true;                
                String checkedName = null;
                // A null name or one that is only whitespace fails here, which leaves
                // `checkedName` null, so the character scan below runs only when `resultOk` is
                // still true.
                if (newName != null && !newName.trim().equals(""))
                    checkedName = newName.toLowerCase().trim();
                else
                {
                    showError("B\u1ea1n ch\u01b0a nh\u1eadp t\u00ean");
                    resultOk = false;
                }
                // Offending characters are collected with a trailing space each, so the error
                // message lists them: the name "an2" puts "2 " in `numbers` and produces the
                // digits-only message.
                StringBuffer numbers = new StringBuffer();
                StringBuffer chacracter = new StringBuffer();
                if (resultOk)
                {
                    for (int i = 0; i < checkedName.length(); i++)
                    {
                        char c = checkedName.charAt(i);
                        if (Character.isDigit(c))
                            numbers.append(c).append(" ");
                        else
                        {
                            // A character that matches several entries in the table is appended
                            // once per match; the check only needs the buffer to be non-empty.
                            for (int j = 0; j < FileTypes.specialChars.length; j++)
                                if (c == FileTypes.specialChars[j])
                                    chacracter.append(c).append(" ");

                        }
                    }
                    // The three branches cover only special characters, only digits, or both; each
                    // shows one message and sets `resultOk` to false so nothing is sent.
                    if (!hasContent(numbers) && hasContent(chacracter))
                    {
                        showError((new StringBuffer()).append("T\u00ean kh\u00f4ng \u0111\u01b0\u1ee3c ch\u1ee9a k\u00ed t\u1ef1 \u0111\u1eb7c bi\u1ec7t ").append(chacracter.toString()).toString());
                        resultOk = false;
                    }
                    else
                    if (hasContent(numbers) && !hasContent(chacracter))
                    {
                        showError((new StringBuffer()).append("T\u00ean kh\u00f4ng \u0111\u01b0\u1ee3c ch\u1ee9a s\u1ed1 ").append(numbers.toString()).toString());
                        resultOk = false;
                    }
                    else
                    if (hasContent(numbers) && hasContent(chacracter))
                    {
                        showError((new StringBuffer()).append("T\u00ean kh\u00f4ng \u0111\u01b0\u1ee3c ch\u1ee9a s\u1ed1 ").append(numbers.toString()).append("v\u00e0 k\u00ed t\u1ef1 \u0111\u1eb7c bi\u1ec7t ").append(chacracter.toString()).toString());
                        resultOk = false;
                    }
                }
               
                if (resultOk)
                {
                    // Re-encode the original name character by character through its hex form
                    StringBuffer sb = new StringBuffer();
                    // Runs on the original `newName`, not the trimmed and lowercased copy, so the
                    // name keeps its case and surrounding spaces.
                    for (int k = 0; k < newName.length(); k++)
                    {
                        char c = newName.charAt(k);
                        byte b = (byte)(c >>> 8);
                        // The literal gives the two characters backslash and u, so `substring(2)`
                        // leaves the four hex digits, which are parsed back in base 16. For 'A'
                        // (0x0041) the string is "0041", which parses to 65, the same character.
                        sb.append((char)Integer.parseInt((new StringBuffer("\\u")).append(toHex(b)).append(toHex((byte)c)).toString().substring(2), 16));
                    }
                    newName = sb.toString();
                    
                    // The confirmation is shown before the request is enqueued, so the dialog is
                    // already open while the request runs.
                    showConfirm(Strings.getString(215));
                    UpdateAccountRequest update_send = new UpdateAccountRequest(newName, newGender, newDob, this);
                    // Storing the new id both here and on the request is what lets
                    // `onRequestSuccess`, `onRequestError` and the packet callbacks recognise the
                    // reply.
                    pendingRequestId = AppData.nextId();
                    update_send.setFlags(pendingRequestId);
                    TaskQueue.getInstance().enqueue(update_send);
                }
                return;
            }
            // Save (id -150) drops any outstanding request by resetting `pendingRequestId` and
            // returns to the previous screen.
            if (id == -150 || command.getCommand().getText().equals(saveCommand.getText()))
            {
                getMenu().clearItems();                
                pendingRequestId = -1;
                DisplayManager.getInstance().goBack();
                return;
            }
            // The menu is cleared before the help dialog opens and is rebuilt right after, so the
            // dialog is not shown with the form's soft keys active.
            if (id == guideCommandId || command.getCommand().getText().equals(guideCommand.getText()))
            {            	    
            	getMenu().clearItems();
                  showAvatarMenu();
                  getMenu().clearItems();
                  rebuildMenu();
                
               return;
            }
            if (id == exitCommandId)            
               DisplayManager.getInstance().goBack();
        }        
    }

    /**
     * Only an UpdateAccountRequest whose id matches `pendingRequestId` is applied. It copies the
     * form values into AppData, keeps `avatarUrl` only if one was set, saves, and then runs the
     * shared completion path with `errorMessage` cleared.
     */
    public final void onRequestSuccess(Response response)
    {
        if (response instanceof UpdateAccountRequest && response.getId() == pendingRequestId)
        {           
            AppData.isRegistered = false;
            errorMessage = null;            
            AppData.birthday = nameField.getText().trim();
            if (avatarUrl != null)
                AppData.avatarUrl = avatarUrl;
            AppData.gender = emailField.getText();
            // Writes "0" for the first toggle and "1" for the second, the same values that
            // `onAccepted` reads back through `setGender`.
            AppData.statusText = maleRadio.isChecked() ? "0" : "1";
            AppData.coverUrl = dobField.getDateString(true);
            AppData.saveInfo();
            onUpdateFinished();
        }
    }

    public final void onRequestCancel(Response response)
    {
    }

    /**
     * Maps known server codes to localized prefixes, with -606 and unknown codes sharing string
     * 36, then appends the text that ErrorText gives for the same code. For example, code 2014
     * gives string 91 followed by the ErrorText message for 2014.
     */
    public final void onRequestError(Response response)
    {
        if (response instanceof UpdateAccountRequest && response.getId() == pendingRequestId)
        {
            int code = response.getCode();
            String message = null;
            switch (code)
            {
            case -606:
                message = Strings.getString(36);
                break;

            case -647:
                message = Strings.getString(462);
                break;
            case 2016:
                message = Strings.getString(92);
                break;
            case 2014:
                message = Strings.getString(91);
                break;
            case 2015:
                message = Strings.getString(90);
                break;
            default:
                message = Strings.getString(36);
                break;
            }           
            errorMessage = (new StringBuffer()).append(message).append(ErrorText.getMessage(response.getCode())).toString();
           
            onUpdateFinished();
        }
    }

    /**
     * Handles packet type 151 for the pending request. When the returned user id equals
     * `AppData.lastLoginTime`, the profile values are copied into AppData, saved and shown in the
     * form. Packets for any other request id are ignored.
     */
    public final void onAccepted(Packet packet)
    {
        Image2 av;        
        UserProfile user;
        short pt = packet.getType();        
        if (pendingRequestId != packet.getRequestId())            
            return;        
            switch (pt)
            {
                case 151:
                    ensureMenu();
                    UserProfileResponse resp = (UserProfileResponse)packet.getPayload();
                    user = resp.getUser();
                    if (user != null && user.getUserId() == AppData.lastLoginTime)
                    {
                        AppData.isDirty = true;
                        AppData.birthday = user.getPhoneNumber();
                        AppData.avatarUrl = user.getCoverUrl();
                        AppData.phoneNumber = user.getRemark();
                        AppData.statusText = String.valueOf(user.getStatus());
                        AppData.coverUrl = user.getStatusText();
                        // The name field is filled only in mode 130; in other modes the form keeps
                        // whatever the user typed.
                        if (mode == 130)
                            setName(AppData.birthday);                        
                        AppData.saveInfo();
                        // An empty status and any value other than "0" both select the second
                        // toggle.
                        setGender(!AppData.statusText.equals("") && AppData.statusText.equals("0"));
                        setDob(AppData.coverUrl);
                        // `fetchImageDefault` can return null, and then the default avatar is
                        // shown; when it returns an image, the image is scaled to 65 by 65 before
                        // being displayed.
                        av = ImageCache.getInstance().fetchImageDefault(AppData.avatarUrl, 65, 100, AppData.cacheFileDir, new AvatarLoadListener(this));
                        if (av != null)
                        {
                            av = av.scaleTo(65, 65);
                            setAvatar(av);
                        } else
                        {
                            setAvatar(defaultAvatar);
                        }
                        // Mode 129 opens the help dialog automatically once the profile has
                        // loaded, clearing the menu first as the guide command does.
                        if (mode == 129)
                        {
                            getMenu().clearItems();
                            showAvatarMenu();
                        }
                    }
                    hideProgress();
                    revalidate();
                    break;
            }
    }

    /**
     * Only packet type 151 for the pending request is handled. In mode 130 it goes back first and
     * then shows string 94 followed by the error text; other modes only clear `AppData.isDirty`
     * and ensure the menu.
     */
    public final void onRejected(Packet packet)
    {
        int errorCode = packet.getErrorCode();
        short pt = packet.getType();
        if (pendingRequestId != packet.getRequestId())
            return;

            switch (pt)
            {
            case 151:                
                ensureMenu();
                AppData.isDirty = false;
                if (mode == 130)
                {
                	DisplayManager.getInstance().goBack();                	
                    showError((new StringBuffer()).append(Strings.getString(94)).append(ErrorText.getMessage(errorCode)).toString());
                }
                break;
            }
    }

    /**
     * Checks the battery first and then free storage, showing string 323 or string 157 depending
     * on `FileStore.securityDenied`. Otherwise it pushes the current form values as a screen-14
     * Bundle so they can be restored, and then shows screen 23 with mode 133.
     */
    static void saveProfile(Assets frame)
    {
        if (AppData.checkBatteryLow())
            return;
        if (!FileStore.hasFreeSpace())
        {
            if (FileStore.securityDenied)            
            	DisplayManager.getUiHandler().showAlert(Strings.getString(84), Strings.getString(323), AlertType.ERROR, null);
            else
            	DisplayManager.getUiHandler().showAlert(Strings.getString(84), Strings.getString(157), AlertType.ERROR, null);
        } else
        {            
            Bundle data_ = new Bundle();
            data_.put("NAME", frame.nameField.getText());
            data_.put("DOB", frame.dobField.getDateString(true));
            data_.put("SEX", frame.maleRadio.isChecked() ? Boolean.TRUE : Boolean.FALSE);
            data_.put("EDIT_AVATAR", Boolean.TRUE);
            data_.setMode(frame.mode);
            data_.setScreen(14);
            MessageStack.push(data_);
            // Resetting the id makes replies to any request sent before leaving this screen be
            // ignored.
            frame.pendingRequestId = -1;
            Bundle b_cmd = new Bundle();
            b_cmd.setScreen(23);
            b_cmd.setMode(133);
            DisplayManager.getInstance().showFriendRequestScreen(b_cmd);
        }
    }

    /**
     * Skips the battery and free-space checks and blocks only when `FileStore.securityDenied` is
     * set. It uses `pushScreen` with mode 179 where `saveProfile` uses `showScreen` with mode 133.
     */
    static void saveProfileDirect(Assets frame)
    {
        if (FileStore.securityDenied)
        {
            DisplayManager.getUiHandler().showAlert(Strings.getString(84), Strings.getString(323), AlertType.ERROR, null);
        } else
        {
            Bundle data_ = new Bundle();
            data_.put("NAME", frame.nameField.getText());
            data_.put("DOB", frame.dobField.getDateString(true));
            data_.put("SEX", frame.maleRadio.isChecked() ? Boolean.TRUE : Boolean.FALSE);
            data_.put("EDIT_AVATAR", Boolean.TRUE);
            data_.setMode(frame.mode);
            data_.setScreen(14);
            MessageStack.push(data_);
            frame.pendingRequestId = -1;
            Bundle b_cmd = new Bundle();
            b_cmd.setScreen(23);
            b_cmd.setMode(179);
            DisplayManager.getInstance().showChooseFileScreen(b_cmd);
        }
    }

    /**
     * These package-level static accessors give other classes in the package read and write access
     * to this screen's private state.
     */
    static boolean isUploading(Assets frame)
    {
        return frame.uploading;
    }

    /**
     * Always clears the flag and returns false, whatever `value` is.
     */
    static boolean clearUploading(Assets frame, boolean value)
    {
        frame.uploading = false;
        return false;
    }

    static Bundle getInitialData(Assets frame)
    {
        return frame.initialData;
    }

    static int getMode(Assets frame)
    {
        return frame.mode;
    }

    static void showConfirmFor(Assets frame, String message)
    {
        frame.showConfirm(message);
    }

    static int setPendingRequestId(Assets frame, int requestId)
    {
        frame.pendingRequestId = requestId;
        return requestId;
    }

    static String setAvatarUrl(Assets frame, String url)
    {
        frame.avatarUrl = url;
        return url;
    }

    static String getAvatarUrl(Assets frame)
    {
        return frame.avatarUrl;
    }

    /**
     * A null or empty URL is ignored. Otherwise the panel first falls back to the default avatar,
     * and the fetch runs on a new thread so the UI thread is not blocked.
     */
    static void loadAvatar(Assets frame, String url)
    {
        if (url != null && !url.equals(""))
        {
            frame.setAvatar((Image2) null);
            new Thread(new AvatarFetchTask(frame, url)).start();
        }
    }

    static Image2 getDefaultAvatar(Assets frame)
    {
        return frame.defaultAvatar;
    }

    static ItemList getMaleRadio(Assets frame)
    {
        return frame.maleRadio;
    }

    static ItemList getFemaleRadio(Assets frame)
    {
        return frame.femaleRadio;
    }

    static void ensureMenuFor(Assets frame)
    {
        frame.ensureMenu();
    }

    private GameTimer nameField;
    private AvatarPicker avatarPanel;
    private GameTimer emailField;
    private DateForm dobField;
    private ItemList maleRadio;
    private ItemList femaleRadio;
    
    private ActionItem saveCommand;
    private ActionItem cancelCommand;
    private ActionItem submitCommand;
    private ActionItem guideCommand;
    private ActionItem emptyCommand;
    private String avatarUrl;
    private boolean uploading;
    private String errorMessage;
    /**
     * Default mode when the constructor receives no Bundle; 130 selects the variant with the save
     * command.
     */
    private int mode = 130;
    ComposeScreen composeScreen;
    Option galleryCommand;
    Option cameraCommand;
    private Bundle initialData;
    /**
     * -1 means no request is outstanding; every reply callback compares its id against this field.
     */
    private int pendingRequestId;
    private Image2 defaultAvatar;
    private HandlerCallback listener;
    /**
     * Set only by `rebuildMenu`; while it is false, `ensureMenu` installs its fallback menu.
     */
    private boolean menuBuilt;
    private static int guideCommandId = -114;
    private static int exitCommandId = -115;

    {
        // These commands are created in an instance initialiser, which runs before the constructor
        // body, so menu building and id matching never see null commands. The ids here (-115, 78,
        // -114, -150) are the values `onCommand` compares against.
        cancelCommand = new ActionItem(Strings.getString(43), exitCommandId);
        emptyCommand = new ActionItem("");
        galleryCommand = new Option(Strings.getString(120), 1);
        cameraCommand = new Option(Strings.getString(121), 2);
        pendingRequestId = -1;
        defaultAvatar = null;
        listener = new ImageView(this);

        submitCommand = new ActionItem(Strings.getString(227), 78); 
        guideCommand = new ActionItem("H\u01b0\u1edbng d\u1eabn", guideCommandId);        
        saveCommand = new ActionItem(Strings.getString(26), -150);
    }
}
