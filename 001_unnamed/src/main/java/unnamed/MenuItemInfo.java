/*
 * Holds one menu entry's title, subtitle, callback, code and text line, all fixed at construction;
 * only the selected flag changes afterwards. getCount returns the state value passed in, which
 * defaults to 102 only until the constructor sets it, and getUrl returns line1.
 */
package unnamed;

final class MenuItemInfo {
	private String title = "";
	private ResultCallback2 icon = null;
	private int selectedIndex = 102;
	private String subtitle = "";
	private int type;
	private String line1;
	private boolean editText = false;

	MenuItemInfo(DownloadManager manager,  String mainLabel, String subLabel, ResultCallback2 pick, int state , int type, String line1) {
		this.title = mainLabel;
		this.icon = pick;
		this.selectedIndex = state;
		this.subtitle = subLabel;
		this.type = type;
		this.line1 = line1;
	}

	public final String getTitle() {
		return title;
	}

	public final String getSubtitle() {
		return subtitle;
	}

	public final ResultCallback2 getIcon() {
		return icon;
	}

	public final int getCount() {
		return selectedIndex;
	}

	public final int getCode() {
		return type;
	}

	public final String getUrl() {
		return line1;
	}

	public final void setSelected(boolean flag) {
		editText = flag;
	}

	public final boolean isSelected() {
		return editText;
	}
}
