/*
 * Settings screen for list length, character set, theme and language. loadSettings copies the
 * app's current values into the widgets. Saving writes them back, persists them with saveDataRMS
 * and reapplies language, theme and the search list. Focus moves in a fixed cycle: items field,
 * char-set chooser, theme chooser, language chooser, then back to the items field. Entering or
 * leaving the items field relabels two soft keys. A choice in a chooser is previewed at once
 * through onItemAction, and cancel reapplies the values the app still holds.
 */
package unnamed;

import EvteFen.EvteFen_2;

public final class SettingsForm extends BaseCanvas {
	public WrappedLabel titleLabel;
	public WordField itemsList;
	public WrappedLabel charSetsLabel;
	public ChoiceList charSetChooser;
	public WrappedLabel languageLabel;
	public ChoiceList languageChooser;
	public WrappedLabel themesLabel;
	public ChoiceList themeChooser;
	public Container buttonBar;
	public WrappedLabel cancelButton, saveButton, clearButton;

	/**
	 * Soft-key captions used when focus enters or leaves the items field; this class reads them
	 * but never assigns them.
	 */
	public String saveHint, clearTextList, clearTextChooser;

	public SettingsForm(EvteFen_2 app) {
		super.app = app;
		buildUi();
	}

	private void buildUi() {
		// initialize components
		titleLabel = new WrappedLabel(this, app.appName, 0, 0);
		titleLabel.borderVisible = true;
		titleLabel.setFont(0, 1, 16);
		titleLabel.alignment = 0;
		titleLabel.setMargins(0, 0, 1, 0);

		itemsList = new WordField(this, "List items:", null, 0, 0, (byte) 2,
				true, true);
		itemsList.setMargins(2, 2, 2, 0);
		itemsList.maxLength = 2;

		charSetsLabel = new WrappedLabel(this, "Char sets", 0, 0);
		charSetsLabel.setMargins(2, 2, 0, 0);
		charSetChooser = new ChoiceList(this, (byte) 1, 4, false, true);
		charSetChooser.setMargins(2, 2, 0, 0);
		charSetChooser.addItem("No tone mark");
		charSetChooser.addItem("VIQR");
		charSetChooser.addItem("VNI");
		charSetChooser.addItem("Unicode");

		themesLabel = new WrappedLabel(this, "Themes", 0, 0);
		themesLabel.setMargins(2, 2, 0, 0);
		themeChooser = new ChoiceList(this, (byte) 1, 3, false, true);
		themeChooser.setMargins(2, 2, -1, 0);
        themeChooser.addItem("Blue");
		themeChooser.addItem("Red");
		themeChooser.addItem("Green");

		languageLabel = new WrappedLabel(this, "Language", 0, 0);
		languageLabel.setMargins(2, 2, 0, 0);
		languageChooser = new ChoiceList(this, (byte) 1, 2, false, true);
		languageChooser.setMargins(2, 2, 0, 0);
		languageChooser.addItem("English");
		languageChooser.addItem(app.sTV);

		cancelButton = new WrappedLabel(this, "Cancel");
		cancelButton.setMargins(1, 0, 0, 0);
		saveButton = new WrappedLabel(this, "Save");
		saveButton.alignment = 0;
		clearButton = new WrappedLabel(this, "Clear");
		clearButton.setMargins(0, 1, 0, 0);
		buttonBar = new Container(this, width, 16);
		buttonBar.addChild(cancelButton, (byte) 0);
		buttonBar.addChild(clearButton, (byte) 1);
		buttonBar.addChild(saveButton, (byte) 4);

		// add components to root container
		addItem(titleLabel, (byte) 2);
		addItem(itemsList, (byte) 2);
		addItem(charSetsLabel, (byte) 2);
		addItem(charSetChooser, (byte) 2);
		addItem(themesLabel, (byte) 2);
		addItem(themeChooser, (byte) 2);
		addItem(languageLabel, (byte) 2);
		addItem(languageChooser, (byte) 2);
		addItem(buttonBar, (byte) 3);

		applyTheme();
	}

	public final void applyTheme() {
		titleLabel.bgColor = focusColor;
		titleLabel.fgColor = backgroundColor;
		itemsList.bgColor = borderColor;
		charSetsLabel.bgColor = backgroundColor;
		charSetChooser.bgColor = backgroundColor;
		themesLabel.bgColor = backgroundColor;
		themeChooser.bgColor = backgroundColor;
		languageLabel.bgColor = backgroundColor;
		languageChooser.bgColor = backgroundColor;
		// buttonBar
		cancelButton.bgColor = disabledColor;
		saveButton.bgColor = disabledColor;
		clearButton.bgColor = disabledColor;
		buttonBar.bgColor = disabledColor;
	}

	public final void loadSettings() {
		// The stored indexes nCharSets, nThemes and nLanguage are used directly as item positions,
		// so their order must match the items added in buildUi.
		itemsList.setText(String.valueOf(app.nListItems));
		charSetChooser.setChecked(app.nCharSets, true);
		themeChooser.setChecked(app.nThemes, true);
		languageChooser.setChecked(app.nLanguage, true);
	}

	private void saveSettings() {
		// An empty items field keeps the previous list size; otherwise the text is parsed and also
		// set as the search list's visible row count, and non-numeric text makes Integer.parseInt
		// throw NumberFormatException.
		if (itemsList.getText().length() > 0) {
			app.nListItems = Integer.parseInt(itemsList.getText());
			app.searchForm.optionList.visibleCount = app.nListItems;
		}
		app.nCharSets = charSetChooser.indexOfChecked();
		app.nThemes = themeChooser.indexOfChecked();
		app.nLanguage = languageChooser.indexOfChecked();
		// Values are persisted before they are applied, so the stored record already holds the new
		// choices.
		app.saveDataRMS();
		// apply new settings
		app.setLanguage(app.nLanguage, app.nCharSets);
		app.refreshThemes(app.nThemes);
		// searchList runs last, so it sees the new language, character set and theme already in
		// place.
		app.searchList("", -2);
	}

	public final synchronized void keyPressed(int key) {
		if (key < 0) {
			switch (key) {
			case -1: // UP
				// UP from the items field wraps to the last language item, which closes the focus
				// cycle; the captions go back to the chooser texts and the bar is laid out again
				// for them.
				if (itemsList.focused) {
					itemsList.setFocused(false);
					languageChooser.setSelected(languageChooser.getItemCount() - 1);
					languageChooser.setFocused(true);
					saveButton.setText(saveHint);
					clearButton.setText(clearTextList);
					buttonBar.resetLayout();
					return;
				}
				else if (charSetChooser.focused
						&& charSetChooser.selectedIndex == 0) {
					// A chooser gives up focus on UP only from its first item; on any other item
					// the key breaks out and reaches the chooser's own handleKey, which moves
					// within it.
					itemsList.setFocused(true);
					charSetChooser.setFocused(false);
					// The captions change because the keys change role: with the items field
					// focused, FIRE saves and the right soft key deletes a digit, while elsewhere
					// the right soft key saves.
					saveButton.setText(clearTextList);
					clearButton.setText(clearTextChooser);
					buttonBar.resetLayout();
					return;
				}
				else if (themeChooser.focused
						&& themeChooser.selectedIndex == 0) {
					charSetChooser.setFocused(true);
					charSetChooser.setSelected(charSetChooser.getItemCount() - 1);
					themeChooser.setFocused(false);
					return;
				}
				else if (languageChooser.focused
						&& languageChooser.selectedIndex == 0) {
					themeChooser.setFocused(true);
					themeChooser.setSelected(themeChooser.getItemCount() - 1);
					languageChooser.setFocused(false);
					return;
				}
				break;
			case -2: // DOWN
				if (itemsList.focused) {
					itemsList.setFocused(false);
					charSetChooser.setFocused(true);
					// Entering a chooser from above selects its first item, so further DOWN
					// presses walk through its items before moving on.
					charSetChooser.setSelected(0);
					saveButton.setText(saveHint);
					clearButton.setText(clearTextList);
					buttonBar.resetLayout();
					return;
				}
				else if (charSetChooser.focused
						&& charSetChooser.selectedIndex == charSetChooser.getItemCount() - 1) {
					// DOWN leaves a chooser only from its last item and enters the next chooser at
					// item 0.
					themeChooser.setFocused(true);
					themeChooser.setSelected(0);
					charSetChooser.setFocused(false);
					return;
				}
				else if (themeChooser.focused
						&& themeChooser.selectedIndex == themeChooser.getItemCount() - 1) {
					languageChooser.setFocused(true);
					languageChooser.setSelected(0);
					themeChooser.setFocused(false);
					return;
				}
				else if (languageChooser.focused
						&& languageChooser.selectedIndex == languageChooser.getItemCount() - 1) {
					// DOWN from the last language item wraps back to the items field.
					itemsList.setFocused(true);
					languageChooser.setFocused(false);
					saveButton.setText(clearTextList);
					clearButton.setText(clearTextChooser);
					buttonBar.resetLayout();
					return;
				}
				break;
			case -5: // FIRE
				// FIRE saves only from the items field; on a chooser the switch breaks and FIRE
				// goes to that chooser's handleKey below.
				if (itemsList.focused) {
					saveSettings();
					app.switchSearchForm();
				}
				break;
			case -6: // left soft key: cancel
				// Cancel reapplies the values the app still holds, undoing any preview from
				// onItemAction, and saves nothing.
				app.setLanguage(app.nLanguage, app.nCharSets);
				app.refreshThemes(app.nThemes);
				app.switchSearchForm();
				return;
			case -7: // right soft key: delete a digit or save
				if (itemsList.focused) {
					// The field receives code -8 in place of -7.
					itemsList.keyPressed(-8);
				}
				else {
					saveSettings();
					app.switchSearchForm();
				}
				return;
			}
		}
		// Keys not used above, such as digits or UP and DOWN inside a chooser, go to the first
		// focused widget in this order.
		if (itemsList.focused) {
			itemsList.keyPressed(key);
		}
		else if (charSetChooser.focused) {
			charSetChooser.handleKey(key);
		}
		else if (languageChooser.focused) {
			languageChooser.handleKey(key);
		}
		else if (themeChooser.focused) {
			themeChooser.handleKey(key);
		}
	}

	public final synchronized void keyRepeated(int key) {
		// Held UP and DOWN jump a whole widget at a time, ignoring the selected item and leaving
		// each chooser's selection unchanged, unlike keyPressed.
		if (key == -1) { // UP
			if (itemsList.focused) {
				itemsList.setFocused(false);
				languageChooser.setFocused(true);
				saveButton.setText(saveHint);
				clearButton.setText(clearTextList);
				buttonBar.resetLayout();
				return;
			}
			else if (charSetChooser.focused) {
				itemsList.setFocused(true);
				charSetChooser.setFocused(false);
				saveButton.setText(clearTextList);
				clearButton.setText(clearTextChooser);
				buttonBar.resetLayout();
				return;
			}
			else if (themeChooser.focused) {
				charSetChooser.setFocused(true);
				themeChooser.setFocused(false);
				return;
			}
			else if (languageChooser.focused) {
				themeChooser.setFocused(true);
				languageChooser.setFocused(false);
				return;
			}
		}
		else if (key == -2) { // DOWN
			if (itemsList.focused) {
				itemsList.setFocused(false);
				charSetChooser.setFocused(true);
				saveButton.setText(saveHint);
				clearButton.setText(clearTextList);
				buttonBar.resetLayout();
				return;
			}
			else if (charSetChooser.focused) {
				themeChooser.setFocused(true);
				charSetChooser.setFocused(false);
				return;
			}
			else if (themeChooser.focused) {
				languageChooser.setFocused(true);
				themeChooser.setFocused(false);
				return;
			}
			else if (languageChooser.focused) {
				itemsList.setFocused(true);
				languageChooser.setFocused(false);
				saveButton.setText(clearTextList);
				clearButton.setText(clearTextChooser);
				buttonBar.resetLayout();
				return;
			}
		}
	}

	public final void onItemAction(Widget sender, int item, boolean checked) {
		if (sender == charSetChooser) {
			// A checked item is applied at once together with the other chooser's current choice;
			// nothing is stored until saveSettings runs, and cancel reverts to the app's stored
			// values.
			app.setLanguage(languageChooser.indexOfChecked(), item);
			invalidateAll();
		}
		else if (sender == themeChooser) {
			app.refreshThemes(item);
			invalidateAll();
		}
		else if (sender == languageChooser) {
			app.setLanguage(item, charSetChooser.indexOfChecked());
			invalidateAll();
		}
	}
}
