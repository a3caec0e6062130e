/*
 * Shows one search result with a title, a result label, a scrolling content text and a soft-key
 * bar of Prev, Back and Next. Left and right step through results by calling app.searchContent
 * with app.nCnt minus or plus one. FIRE returns to the search form. Up and down scroll the
 * content. Paging and scrolling act only while resultLabel is enabled.
 */
package unnamed;

import EvteFen.EvteFen_2;

public final class SearchResultForm extends BaseCanvas {
	public WrappedLabel titleLabel;
	public WrappedLabel resultLabel;
	public WrappedLabel contentText;
	public Container softKeys;
	public WrappedLabel prevButton;
	public WrappedLabel backButton;
	public WrappedLabel nextButton;

	public SearchResultForm(EvteFen_2 app) {
		super.app = app;
		buildUi();
	}

	private void buildUi() {
		// initialize components
		prevButton = new WrappedLabel(this, "Prev");
		prevButton.setMargins(1, 0, 0, 0);
		backButton = new WrappedLabel(this, "Back");
		// Alignment 0 centers the caption.
		backButton.alignment = 0;
		nextButton = new WrappedLabel(this, " Next");
		nextButton.setMargins(0, 1, 0, 0);
		// The soft-key bar spans the canvas width and is 16 pixels high.
		softKeys = new Container(this, width, 16);
		softKeys.addChild(prevButton, (byte) 0);
		softKeys.addChild(nextButton, (byte) 1);
		softKeys.addChild(backButton, (byte) 4);
		titleLabel = new WrappedLabel(this, app.appName, 0, 0);
		titleLabel.borderVisible = true;
		titleLabel.setFont(0, 1, 16);
		titleLabel.alignment = 0;
		titleLabel.setMargins(0, 0, 1, 0);
		resultLabel = (new WrappedLabel(this, "", 0, 0));
		resultLabel.alignment = 0;
		resultLabel.setFont(0, 4, 0);
		resultLabel.setMargins(2, 2, 3, 1);
		contentText = (new WrappedLabel(this, "", 0, 0));
		contentText.setMargins(4, 4, 1, 2);
		contentText.setFont(0, 0, 0);
		// Selecting contentText zeroes its visible line count, so its first paint derives the
		// count from its height and draws it as multi-line scrolling text.
		contentText.setSelected(true);
		// add components to root container
		addItem(titleLabel, (byte) 2);
		addItem(resultLabel, (byte) 2);
		addItem(softKeys, (byte) 3);
		addItem(contentText, (byte) 4);
		// applyTheme copies the canvas theme colors into each widget; calling it again reapplies
		// them after those fields change.
		applyTheme();
	}

	public final void applyTheme() {
		titleLabel.bgColor = focusColor;
		titleLabel.fgColor = backgroundColor;
		resultLabel.bgColor = shadowColor;
		resultLabel.fgColor = focusColor;
		contentText.bgColor = borderColor;
		// softKeys
		prevButton.bgColor = disabledColor;
		backButton.bgColor = disabledColor;
		nextButton.bgColor = disabledColor;
		softKeys.bgColor = disabledColor;
	}

	public final synchronized void keyPressed(int key) {
		if (key < 0) {
			switch (key) {
			case -7: // right soft key
			case -4: // RIGHT
				// Paging happens only while resultLabel is enabled; otherwise the key breaks out
				// and does nothing.
				if (resultLabel.enabled) {
					app.searchContent(app.nCnt + 1);
					return;
				}
				break;
			case -6: // left soft key
			case -3: // LEFT
				if (resultLabel.enabled) {
					app.searchContent(app.nCnt - 1);
					return;
				}
				break;
			case -5: // FIRE
				if (resultLabel.enabled) {
					// Before switching back, the search list's selection is set to the result now
					// shown.
					app.searchForm.optionList.setSelected(app.nCnt);
				}
				app.switchSearchForm();
				break;
			case -2: // DOWN
				// scrollDown returns false once the last lines are visible, so showPopup runs only
				// when the content really moved.
				if (resultLabel.enabled && contentText.scrollDown()) {
					showPopup(contentText);
					return;
				}
				break;
			case -1: // UP
				if (resultLabel.enabled && contentText.scrollUp()) {
					showPopup(contentText);
					return;
				}
				break;
			default:
				break;
			}
		}
	}

	public final synchronized void keyReleased(int key) {
	}

	public final synchronized void keyRepeated(int key) {
		// repeat only the arrow keys
		if (key < 0 && key > -5) {
			if (resultLabel.enabled) {
				keyPressed(key);
			}
		}
	}

	public final void onItemAction(Widget sender, int item, boolean checked) {
	}

	public final void onKeyAction(int key) {
	}
}
