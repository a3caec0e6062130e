/*
 * Builds the search form, with a title label, a word input field, a suggestion list that fills the
 * rest of the screen and a popup main menu at the bottom, then routes key events among them. Focus
 * alternates between the word field and the option list and is recorded in activeItem. Up and down
 * keys move focus across the boundary between them, and other keys go to whichever one has focus.
 * While the menu is enabled it takes every key press, and its choice comes back through
 * onItemAction. When onKeyAction gets -1 it normalizes the field text into query and starts a
 * search, and the page keys later repeat that search.
 */
package unnamed;

import EvteFen.EvteFen_2;

import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

public final class SearchScreen extends BaseCanvas {
    
    /** Creates a new instance of SearchScreen */
    public SearchScreen(EvteFen_2 app) {
        // app must be set before buildLayout runs, because the layout reads app.appName,
        // app.nInput and app.nThemes.
        super.app = app;
        // Build the layout
        buildLayout();
    }
    
    /**
     * defaultWord has no initializer, so it is still null when buildLayout passes it to
     * setTitleRight.
     */
    public String savedWord,defaultWord;
    /**
     * Remembers whether the word field or the option list had focus, so opening the menu can
     * unfocus it and onItemAction can give focus back to the same widget.
     */
    private Widget activeItem;
    /**
     * Last normalized search text, kept so page up and page down call searchList on the same query
     * with direction 1 or -1.
     */
    private String query = "";
    
    // Top-level widgets
    public WrappedLabel titleButton;
    public WordField wordField;
    public ListBox optionList;
    public PopupMenu mainMenu;
    
    private void buildLayout() {
        
        // Main menu
        mainMenu = new PopupMenu();
        mainMenu.addItem("Settings");
        mainMenu.addItem("About");
        mainMenu.addItem("Help");
        mainMenu.addItem("Exit");
        mainMenu.setTitleLeft("Cancel");
        mainMenu.setTitleRight("Select");
        
        // Title button centers its text
        titleButton = new WrappedLabel(this,app.appName,0,0);
        titleButton.setMargins(0, 0, 1, 0);
        titleButton.alignment = 0;
        titleButton.setFont(Font.STYLE_PLAIN,Font.STYLE_BOLD,Font.SIZE_LARGE);
        titleButton.borderVisible = true;
        
        // Input field
        wordField = new WordField(this,"Input Word:",null,0,0,(byte) 0,true,false);
        wordField.setMargins(0, 0, 3, 0);
        wordField.maxLength = 125;
        wordField.methodIndex = app.nInput;
        
        // Suggestion list
        optionList = new ListBox(this);
        optionList.setMargins(0, 0, 1, 0);
        optionList.setTitleLeft("Options");
        optionList.setTitleRight(defaultWord);
        
         // Add all items to the parent container
        addItem(titleButton,(byte) 2);
        addItem(wordField,(byte) 2);
        addItem(optionList,(byte) 4);
        addItem(mainMenu,(byte) 5);
        // Apply a color scheme
        applyTheme();
        // Set word field to focused
        activeItem = wordField;
        activeItem.setFocused(true);
    }
    
    public final void applyTheme() {
        // Title
        titleButton.bgColor = focusColor;
        titleButton.fgColor = backgroundColor;
        // Input
        wordField.bgColor = borderColor;
        // Options
        optionList.bgColor = borderColor;
        optionList.setColorScheme(app.nThemes);
        // Main menu
        mainMenu.bgColor = borderColor;
    }
    
    public final synchronized void keyPressed(int keyCode) {
        // Handle main menu
        if (mainMenu.enabled) {
            // The open menu takes every key, so none of the focus handling below runs until
            // onItemAction disables it.
            mainMenu.handleKey(keyCode);
            return;
        }
        if (keyCode < 0) {
            switch (keyCode) {
                case -7:
                    if (wordField.focused) {
                        // The field is sent code -8 instead of -7.
                        wordField.keyPressed(-8);
                        return;
                    }
                    // Switch to content screen
                    app.switchContentForm();
                    return;
                case -6:
                    // Show menu
                    activeItem.setFocused(false);
                    mainMenu.open(this, 4, true, height);
                    showPopup(mainMenu);
                    return;
                case -5:
                    // If the field has focus but the list has no selection (index below 0), this
                    // key does nothing and returns.
                    if (wordField.focused) {
                        if (optionList.selectedIndex>=0) {
                            app.switchContentForm();
                            return;
                        }
                    }
                    // Set focus back to word field
                    else {
                        // The list has focus here, so its selected item is copied into the field
                        // and focus moves back to the field.
                        optionList.setFocused(false);
                        optionList.setTitleRight(defaultWord);
                        wordField.setText(optionList.getSelectedItem());
                        wordField.setFocused(true);
                        activeItem = wordField;
                    }
                    return;
                case -4:
                    // Page down
                    if (optionList.focused) {
                        app.searchList(query,1);
                    }
                    break;
                case -3:
                    // Page up
                    if (optionList.focused) {
                        app.searchList(query,-1);
                    }
                    break;
                case -2:
                    // Focus on the list menu
                    if (wordField.focused && optionList.getItemCount()>0) {
                        // Swap items
                        wordField.setFocused(false);
                        optionList.setTitleRight(savedWord);
                        optionList.setFocused(true);
                        activeItem = optionList;
                        // Stop execution
                        return;
                    }
                    // At the last item, focus goes back to the field. The break then also passes
                    // -2 to the now focused field at the bottom of the method, so with 5 items and
                    // selectedIndex 4 both steps happen.
                    if (optionList.focused && optionList.selectedIndex==optionList.getItemCount()-1) {
                        // Swap items
                        optionList.setFocused(false);
                        optionList.setTitleRight(defaultWord);
                        wordField.setFocused(true);
                        activeItem = wordField;
                    }
                    // When no swap applies, the key reaches optionList.handleKey below and moves
                    // the selection.
                    break;
                case -1:
                    // Focus on the list menu
                    if (wordField.focused && optionList.getItemCount()>0) {
                        // Swap items
                        wordField.setFocused(false);
                        optionList.setTitleRight(savedWord);
                        optionList.setFocused(true);
                        activeItem = optionList;
                        // Stop execution
                        return;
                    }
                    // Mirror of the -2 case: at the first item (index 0), focus returns to the
                    // field and -1 is then passed to it.
                    if (optionList.focused && optionList.selectedIndex==0) {
                        // Swap items
                        optionList.setFocused(false);
                        optionList.setTitleRight(defaultWord);
                        wordField.setFocused(true);
                        activeItem = wordField;
                    }
                    break;
                default:
                    break;
            }
        }
        // Pass the key to the word field
        if (wordField.focused) {
            wordField.keyPressed(keyCode);
            return;
        }
        if (optionList.focused) {
            // Perform list operations
            if (keyCode < 0) {
                optionList.handleKey(keyCode);
                return;
            }
            // Wrap keypress with word field (doesn't intercept keys)
            optionList.setFocused(false);
            optionList.setTitleRight(defaultWord);
            wordField.setFocused(true);
            activeItem = wordField;
            wordField.keyPressed(keyCode);
        }
    }
    
    public final synchronized void keyReleased(int keyCode) {
        // Focus on the word field
        if (wordField.focused) {
            wordField.keyUp(keyCode);
        }
    }
    
    public final synchronized void keyRepeated(int keyCode) {
        // Focus on the word field
        if (wordField.focused) {
            // When -7 is held, the text before the cursor is cleared instead of being sent as
            // repeated -7 key presses.
            if (keyCode==-7) {
                wordField.clearBeforeCursor(); // Allow clearing by medium hold
            } else if (keyCode==-3 || keyCode==-4) {
                // Handle space repeat events
                wordField.keyPressed(keyCode);
            } else {
                wordField.keyDown(keyCode);
            }
        } else {
            // Set focus on the option list
            if (keyCode==-3 || keyCode==-4) {
                // Repeated -3 and -4 go back through keyPressed, so holding them keeps paging the
                // search results.
                keyPressed(keyCode);
            } else if (keyCode==-1) {
                // Set the scroller to the top
                if (optionList.selectedIndex>0) {
                    // Holding up jumps straight to the first item, and only the list is repainted,
                    // through its spacing index.
                    optionList.setSelected(0);
                    markDirty(optionList.spacing);
                }
            } else if (keyCode==-2) {
                // Set the scroller to the bottom
                if (optionList.selectedIndex<optionList.getItemCount()-1) {
                    optionList.setSelected(optionList.getItemCount()-1);
                    markDirty(optionList.spacing);
                }
            }
        }
    }
    
    public final void onItemAction(Widget w,int vKey,boolean isMouse) {
        if (w==mainMenu) {
            // Get the popup menu option selected
            activeItem.setFocused(true);
            // The menu is disabled before dispatch so that keyPressed stops sending keys to it.
            mainMenu.enabled = false;   // Disable widget event calls
            // The cases 0 to 3 follow the order of the addItem calls at the top of buildLayout.
            // Reordering the menu means changing these cases too.
            switch (vKey) {
                case -1: // Popup dismissed
                    // A repaint of the whole screen, which covers the menu area, happens only when
                    // isMouse is true.
                    if (isMouse) invalidateAll();
                    break;
                case 0: // Settings
                    app.switchSettingForm();
                    break;
                case 1: // About
                    app.switchAboutForm();
                    break;
                case 2: // Help
                    app.switchHelpForm();
                    break;
                case 3: // Exit
                    // The cast on the next line relies on app being a MIDlet at runtime.
                    app.destroyApp(true);
                    ((MIDlet) app).notifyDestroyed();
                    break;
                default:
                    break;
            }
        } else if (w==optionList) {
            // Redraw the option list
            markDirty(optionList.spacing);
        }
    }
    
    public final void onKeyAction(int keyCode) {
        // The text is lowercased and hyphens and apostrophes are removed, so "Don't-Stop" becomes
        // "dontstop". It is stored in query before searchList is called with direction 0, so later
        // page keys search the same text.
        if (keyCode==-1) {
            // Pass search text
            query = wordField.getText().toLowerCase();
            // Parse text to improve search, remove:
            // Hyphens, apostrophe
            query = app.uniConvert.replaceAllOf(query, "-", "");
            query = app.uniConvert.replaceAllOf(query, "'", "");
            // Perform the search
            app.searchList(query,0);
        }
    }
}
