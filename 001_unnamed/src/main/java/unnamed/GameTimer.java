/*
 * Extends BaseTextField into an input field with an optional icon at its right edge; tapping the
 * icon clears the text, and tapping elsewhere opens the platform text entry. When activated with
 * empty text, the field only sets sendPending. The first accepted key, or an edit that leaves
 * text, then activates it: the parent screen's commands are snapshotted into savedCommand and
 * leftCommand is added, or the commands are hidden when attached. A row cap set through
 * setShortLimit lets the visible rows follow the line count up to that cap. User-supplied text is
 * discarded unless enableSend(true) was called.
 */
package unnamed;

import java.io.IOException;

public class GameTimer extends BaseTextField {
	private static String defaultText = "";
	/**
	 * Only null-checked in processMove: while it is set and the text is empty, key codes -4 and -3
	 * are swallowed.
	 */
	private ChatMarker listener;
	private boolean navigationEnabled = false;
	/**
	 * Set when activation happens on empty text; the first accepted key or a non-empty edit
	 * performs the deferred command swap and clears it.
	 */
	private boolean sendPending = false;
	/**
	 * Row cap used by the line-count hooks; 0 or less turns row resizing off. The constructor's
	 * setMaxLength call goes to the base class and is separate from this field.
	 */
	private int maxLength = 0;
	private boolean ready = false;
	private CodeListener handler;
	private int selectedIndex;
	private Image2 iconImage;
	private boolean showSend = false;
	private ActionItem leftCommand = new ResetAction2(this, leftLabel, 1);
   	private ActionItem rightCommand = new ResetAction2(this, rightLabel, 2);
   	
   	public GameTimer() {
		super();
		getTitleStyle().setColor(Colors.DEFAULT);
		getBodyStyle().setColor(Colors.DEFAULT);
		getFooterStyle().setColor(Colors.DEFAULT);
		this.setMaxLength(254);
		pendingText = "";
		resetCommands();
		Display2.register(this);
	}
	
	public final void loadIcon() {
		try {
			this.iconImage = Image2.loadImage("/ic_chat_xoatimkiem.png");
		} catch (IOException exception) {
			
		}
	}
	
	public final int getSelectedIndex() {
		return this.selectedIndex;
	}
	
	public final void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}
	
	/**
	 * Returns -1 for null, empty or non-numeric text, so "42" gives 42 and "4a" gives -1; a
	 * literal "-1" cannot be told apart from these cases.
	 */
	public final int getTextAsInt() {
		String text = this.getText();
		if (text != null && text.length() > 0) {
			int value = -1;
			try {
				value = Integer.parseInt(text);
			} catch (NumberFormatException exception) {
				
			}
			return value;
		}
		return -1;
	}
	
	public final void setHandler(CodeListener handler) {
		this.handler = handler;
	}
	
	public final CodeListener getHandler() {
		return this.handler;
	}
	
	public final void markReady() {
		this.ready = true;
	}
	
	public final void setListener(ChatMarker listener) {
		this.listener = listener;
	}
	
	public final void enableNavigation(boolean navigationEnabled) {
		this.navigationEnabled = navigationEnabled;
	}
	
	public final void resetCommands() {
		getBodyStyle().setColor(Colors.DEFAULT);
		getFooterStyle().setColor(Colors.DEFAULT);
		getHintStyle().setColor(Colors.DEFAULT);
	}
	
	/**
	 * When sending is disabled, text that comes from the user is replaced with an empty string
	 * before it reaches the base class.
	 */
	public void setText(String text, boolean fromUser) {
		if (!this.showSend && fromUser) {
			text = "";
		}
		super.setText(text, fromUser);
	}
	
	/**
	 * The icon's left edge is the right edge minus the icon width minus 2, centred vertically. For
	 * example, x 0, width 200 and a 16-pixel icon give 182, and height 30 gives y + 7.
	 */
	public final void paint(Graphics2 graphics) {
		super.paint(graphics);
		if (this.iconImage != null) {
			graphics.drawImage(this.iconImage, (this.getX() + (this.getWidth() - this.iconImage.getWidth())) - 2, this.getY() + ((this.getHeight() - this.iconImage.getHeight()) / 2));
		}
	}
	
	/**
	 * x is compared with the width minus the icon width, so a tap counts as on the icon only in
	 * the rightmost icon-wide strip. Without an icon, a tap opens text entry only when there is a
	 * selection. With an icon and no selection, text entry opens with the caret at 0.
	 */
	public void onPointerClick(int x, int y) {
		if (this.iconImage == null || x < this.getWidth() - this.iconImage.getWidth()) {
			if (!this.hasSelection() && this.iconImage != null) {
				AppContext.getInstance().openTextEntry(this, this.getMaxLength(), 0, (this.showSend ? "Gửi" : ""), this.getText());
				return;
			} else if (this.hasSelection()) {
				AppContext.getInstance().openTextEntry(this, this.getMaxLength(), this.getCaretPosition(), (this.showSend ? "Gửi" : ""), this.getText());
			}
		} else if (!this.getText().equals("")) {
			this.clearInput();
			this.setText("", false);
		}
	}
	
	protected final Option selectOption(Option option, Option activeOption) {
		
		return null;
	}
	
	protected final void onOptionChanged(Option option, Option activeOption) {
		
	}
	
	/**
	 * In auto-scroll mode, key code 8 is rejected, and any positive code, valid key, submit key or
	 * multi-tap key of type 2 or 5 is accepted. In the other mode, only the digit codes 48 to 57,
	 * valid keys and those multi-tap types are accepted.
	 */
	protected final boolean isAcceptedChar(int keyCode) {
		if (!this.isEditable()) {
            return false;
        }
        int type = AppContext.getInstance().getKeyType(keyCode);
        boolean valid = false;
        if (this.isAutoScroll()) {
        	valid = keyCode == 8;
        	if (!valid && (keyCode > 0 || isValidKey(keyCode) || isSubmitKey(keyCode) || this.isMultiTap() && (type == 2 || type == 5))) {
        		return true;
        	}	
        } else if ((keyCode >= 48 && keyCode <= 57) || isValidKey(keyCode) || this.isMultiTap() && (type == 2 || type == 5)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Outside auto-scroll, a key navigates only when the field is frozen and the key type is 1 or
	 * 6. In auto-scroll, it must be negative: if frozen, type 1, type 6 or a submit key; if not,
	 * type 1 only at selection end 0, type 6 only on the last line, or a submit key.
	 */
	protected final boolean isNavigationKey(int keyCode) {
		int type = AppContext.getInstance().getKeyType(keyCode);
		boolean res = false;
		if (!this.isAutoScroll()) {
			res = this.isFrozen() && (type == 1 || type == 6);
		} else if (this.isFrozen()) {
			res = keyCode < 0 && (type == 1 || type == 6 || this.isSubmitKey(keyCode));
		} else {
			res = keyCode < 0 && (type == 1 && this.getSelectionEnd() == 0 || type == 6 && this.getSelectionEnd() == this.getLineCount() - 1 || this.isSubmitKey(keyCode));
		}
		return res;
	}
	
	/**
	 * With text present, the field is activated and the commands are swapped at once. With empty
	 * text, it only sets sendPending, so the swap waits for the first accepted key.
	 */
	public final void onActivate() {
		if (!this.getText().equals("")) {
			this.setActive(true);
            if (attached) {
            	leftCommand.setVisible(false);
	        	savedCommand = null;
            } else {
            	BaseScreen screen;
            	if ((screen = this.getParentScreen()) != null) {
	        		// The snapshot is taken before leftCommand is added, so savedCommand holds the
	        		// screen's commands as they were.
	        		savedCommand = screen.getCommands().snapshot();
	        		screen.getCommands().addCommand(this.leftCommand);
	        	}
            }
        } else {
        	this.setActive(true);
        	sendPending = true;
        }
		super.onActivate();
	}
	
	/**
	 * Runs the same activation as onActivate but only when no input is pending. In display state
	 * 2, a positive backPresses count is reset instead of pendingText being cleared.
	 */
	protected final void onEnter() {
		if (!this.hasPendingInput()) {
			if (!this.getText().equals("")) {
			    this.setActive(true);
	            if (attached) {
		        	leftCommand.setVisible(false);
		        	savedCommand = null;
	            } else {
	            	BaseScreen screen;
	            	if ((screen = this.getParentScreen()) != null) {
		        		savedCommand = screen.getCommands().snapshot();
		        		screen.getCommands().addCommand(this.leftCommand);
		        	}
	            }
	        } else {
	        	this.setActive(true);
	        	sendPending = true;
	        }
		}
		if (AppContext.getInstance().getDisplayState() == 2) {
			if (AppContext.getInstance().backPresses > 0) {
                AppContext.getInstance().backPresses = 0;
            } else {
            	pendingText = "";
            }
		}
		super.onEnter();
	}
	
	/**
	 * Line count and emptiness are captured before the rebuild. If the text became empty, the
	 * field is deactivated. If lines shrank, rows become min(lines, cap): with 3 lines and a cap
	 * of 4, rows become 3.
	 */
	public final void rebuildLines() {
		boolean empty = this.getText().equals("");
		int count = this.getLineCount();
        super.rebuildLines();
        if (!empty && this.getText().equals("")) {
            this.setActive(false);
        }
        if (this.maxLength > 0 && this.getLineCount() > 0 && count > this.getLineCount()) {
            this.setRows(Math.min(this.getLineCount(), this.maxLength));
            if (this.getScroller() != null) {
            	this.getScroller().reset();
            	this.getScroller().refresh();
            }
            this.repaint();
        }
	}
	
	public final void setShortLimit(int limit) {
		 this.maxLength = limit;
	}
	
	/**
	 * Rows grow only while the new count stays within the cap. With a cap of 3, going from 2 to 3
	 * lines sets 3 rows, and going from 3 to 4 leaves them at 3.
	 */
	public final void onTextAppended(String string) {
		int count = this.getLineCount();
        super.onTextAppended(string);
        if (this.maxLength > 0 && count < this.getLineCount() && this.getLineCount() <= this.maxLength && this.getLineCount() > 0) {
            this.setRows(this.getLineCount());
            if (this.getScroller() != null) {
            	this.getScroller().reset();
            }
        }
	}
	
	/**
	 * Empty text deactivates the field and, while a suggestion is active, clears pendingText
	 * unless it starts with "1". On a line-count change, 0 lines gives 1 row and 5 lines with a
	 * cap of 3 gives 3 rows. A frozen or single-line field then moves the caret to 0.
	 */
	public final void onTextChanged(String string) {
		int count = this.getLineCount();
        super.onTextChanged(string);
        if (string.equals("")) {
            this.setActive(false);
            if (this.isSuggestionActive()) {
            	if (pendingText != null && !pendingText.startsWith("1")) {
	        		pendingText = "";
            	}
            }
        }
        if (this.maxLength > 0 && count != this.getLineCount()) {
            if (this.getLineCount() == 0) {
                this.setRows(1);
            } else if (this.getLineCount() > this.maxLength) {
                this.setRows(this.maxLength);
            } else {
                this.setRows(this.getLineCount());
            }
            if (this.getScroller() != null) {
	        	this.getScroller().reset();
	        }
        }
        if (this.isFrozen() || this.getLineCount() == 1) {
        	this.moveCaret(0);
        }
	}
	
	/**
	 * In auto-scroll mode, key codes -55 and -50 are not passed to the base class.
	 */
	public final void onKeyAction(int keyCode) {
		if (!this.isAutoScroll() || keyCode != -55 && keyCode != -50) {
            super.onKeyAction(keyCode);
        }
	}
	
	/**
	 * Checks run in order: submit keys are dropped, then -4 and -3, then -1 and -2 when navigation
	 * is enabled, which stop at the first or last line or when frozen. While editing, the key is
	 * forwarded. Otherwise, for an editable field, the press is recorded for handleKey, and the
	 * first accepted key, with no pending input or with sendPending set, activates the field and
	 * is consumed instead of forwarded.
	 */
	public void processMove(int keyCode) {
		if (this.isSubmitKey(keyCode)) {
            return;
        }
		if (keyCode == -4) {
			if (!this.getText().equals("") || this.listener == null) {
                super.processMove(keyCode);
            }
        } else if (keyCode == -3) {
        	if (!this.getText().equals("") || this.listener == null) {
                super.processMove(keyCode);
            }
        } else if (this.navigationEnabled && keyCode == -1) {
            if (this.isFrozen() || this.getSelectionEnd() <= 0) {
            	if (this.listener != null) {
            		
            	}
                return;
            }
            super.processMove(keyCode);
        } else if (this.navigationEnabled && keyCode == -2) {
            if (this.isFrozen() || this.getSelectionEnd() >= this.getLineCount() - 1) {
                if (this.listener != null) {
                	
                }
                return;
            }
            super.processMove(keyCode);
        } else if (this.isFocusable() && AppContext.getInstance().isEditing()) {
        	super.processMove(keyCode);
        } else if (!this.isEditable()) {
            
        } else {
        	this.pressedAndNotReleased = true;
		    this.lastKeyCode = keyCode;
		    lastPressTime = System.currentTimeMillis();
		    // In letter mode outside auto-scroll, the ASCII letter codes turn on upper case and
		    // capitalisation.
		    if (this.isLetterMode() && !this.isAutoScroll() && ((keyCode >= 97 && keyCode <= 122) || (keyCode >= 65 && keyCode <= 90))) {
	            this.setUppercase(true);
	            this.setCapitalize(true);
	        }
		    boolean accepted = this.isAcceptedChar(keyCode);
		    if (!this.hasPendingInput() && accepted || (this.sendPending && accepted)) {
                this.setActive(true);
                this.sendPending = false;
                if (attached) {
                	this.rightCommand.setVisible(false);
                	leftCommand.setVisible(false);
                	savedCommand = null;
                } else {
                	BaseScreen screen;
	         		if ((screen = this.getParentScreen()) != null) {
	                	savedCommand = screen.getCommands().snapshot();
	                    screen.getCommands().addCommand(this.leftCommand);
	                }
                }
                return;
            }
            super.processMove(keyCode);
        }
	}
	
	/**
	 * The deferred command swap happens first when sendPending is set and the key is accepted.
	 * After that, a key is acted on only if processMove recorded its press: the flag is cleared,
	 * instanceCount gets the current time, and the suggestion is cycled unless keyConsumed was
	 * set, which is then reset.
	 */
	public void handleKey(int keyCode) {
		if (this.sendPending && this.isAcceptedChar(keyCode)) {
            this.sendPending = false;
            if (attached) {
            	this.rightCommand.setVisible(false);
            	leftCommand.setVisible(false);
            	savedCommand = null;
            } else {
            	BaseScreen screen;
         		if ((screen = this.getParentScreen()) != null) {
                	savedCommand = screen.getCommands().snapshot();
                    screen.getCommands().addCommand(this.leftCommand);
                }
            }
        }
		if (this.isSubmitKey(keyCode)) {
			
		} else if (this.isFocusable() && AppContext.getInstance().isEditing()) {
			super.handleKey(keyCode);
        } else if (!this.isEditable()) {
        	
        } else if (!this.pressedAndNotReleased) {

        } else {
        	this.pressedAndNotReleased = false;
        	this.instanceCount = System.currentTimeMillis();
        	if (this.keyConsumed || !this.cycleSuggestion(keyCode, false)) {
                this.keyConsumed = false;
                
            }
        }
            
	}
	
	/**
	 * With no active suggestion and a cycle key, pendingText moves to the next entry, wrapping
	 * around: for {a, b, c}, c becomes a. It returns true even when pendingText matches no entry
	 * and is left unchanged.
	 */
	public final boolean cycleSuggestion(int keyCode, boolean flag) {
		if (!this.isSuggestionActive() && this.isCycleKey(keyCode)) {
            this.lastKey = keyCode;
            for (int n = 0; n < this.suggestions.length; n++) {
                if (this.suggestions[n].equals(pendingText)) {
                    n++;
                    if (n < this.suggestions.length) {
                    	this.clearPendingText(this.suggestions[n]);
                    } else {
                    	this.clearPendingText(this.suggestions[0]);
                    }
                    return true;
                }
            }
            return true;
        }
		return super.cycleSuggestion(keyCode, flag);
	}
	
	public final void clearPendingText(String text) {
		pendingText = text;
	}
	
	/**
	 * The callback ties the picker to this field before onBack is called on the new screen.
	 */
	public final void openPicker() {
		ChoiceScreen screen = new ChoiceScreen(null);
		screen.setListener(new ChoiceTextCallback(this, screen));
		screen.onBack();
	}
	
	protected final boolean isSpecialKey(int keyCode) {
		if (this.isAutoScroll() && keyCode == -54) {
            return true;
        }
        return super.isSpecialKey(keyCode);
	}
	
	/**
	 * Clears the active option and the saved command snapshot before the base reset.
	 */
	protected final void onReset() {
		this.activeOption = null;
		savedCommand = null;
		super.onReset();
	}
	
	/**
	 * Applies x, width and height to the body, footer, hint and border styles, each with a fixed y
	 * of 5 whatever y is passed.
	 */
	public final void setBounds(int x, int y, int width, int height) {
		this.getBodyStyle().setBounds(x, 5, width, height);
		this.getFooterStyle().setBounds(x, 5, width, height);
		this.getHintStyle().setBounds(x, 5, width, height);
		this.getBorderStyle().setBounds(x, 5, width, height);
	}
	
	public final void setLabel(String s) {
		super.setLabel(s);
		this.getHintLabel().getStyle().setTextColor(10066329);
		this.getHintLabel().getStyle().setColor(Colors.DEFAULT);
	}
	
	/**
	 * False for an empty field, which turns off the type 2 and 5 path in isAcceptedChar until text
	 * exists.
	 */
	public final boolean isMultiTap() {
        if (multiTapEnabled && !this.getText().equals("")) {
        	return true;
        }
		return false;
	}
	
	/**
	 * Moves the caret to the end of the text and, when sendPending is set and text exists,
	 * performs the deferred activation and command swap.
	 */
	public final void onEdit() {
		int length = this.getText().length();
		this.moveCaret(length);
		this.refreshCaret();
        if (this.sendPending && length > 0) {
            this.setActive(true);
            this.sendPending = false;
            if (attached) {
            	this.rightCommand.setVisible(false);
            	leftCommand.setVisible(false);
            	savedCommand = null;
            } else {
            	BaseScreen screen;
         		if ((screen = this.getParentScreen()) != null) {
                	savedCommand = screen.getCommands().snapshot();
                    screen.getCommands().addCommand(leftCommand);
                }
            }
        }
	}
	
	/**
	 * Controls both whether user text is kept by setText and whether text entry gets a send label.
	 */
	public final void enableSend(boolean enabled) {
		this.showSend = enabled;
	}
}
