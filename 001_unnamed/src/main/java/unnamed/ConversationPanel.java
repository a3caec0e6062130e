/*
 * Builds one contact row: a 120-pixel square image on the west, a column with the display name and
 * a last-seen line in the center, and a status button along the south. The constructor picks the
 * name, fills both texts from the optional profile and lays out the parts. Later calls to
 * setStatus, setLastSeen, setSelected, setTitle and setBackground each change one part in place.
 * The owner screen must be non-null, since its friend flag and profile are read here.
 */
package unnamed;

final class ConversationPanel extends Container {

	private Widget westPanel, centerPanel;
	private TextButton statusLabel;
	private WrappedTextItem timeLabel;
	private Container southPanel, centerContainer;

	private final Image2 onlineColor = Colors.loadImage("153"), offlineColor = Colors.loadImage("168");	
	private boolean online = false;

	private final FriendScreen owner;

	public ConversationPanel(FriendScreen owner, UserProfile userData) {
		super();		

		this.owner = owner;

		westPanel = new Widget();
		centerPanel = new Widget();

		setLayout(new Layout2());

		westPanel.setSize(new Size(120, 120));
		westPanel.setBackground(Colors.loadImage("114").copyWithSize(120, 120));
		westPanel.getStyle().setPadding(4, 2, 3, 0);

		// The name falls back in steps: first a default string, then the owner's friend name when
		// there is one. With a profile, the synced display name wins, or the phone number when
		// that name is empty.
		String nameTitle = Strings.getString(161);
		if (FriendScreen.getFriend(owner)!=null){
			nameTitle=FriendScreen.getFriend(owner).getName();
		}
		
		if (userData!=null){
			String name = SyncManager.getInstance().getDisplayName(userData.getUserId());
			if (!name.equals("")){
				nameTitle = name;
			}else{
				nameTitle = userData.getPhoneNumber();
			}
		}
		
		centerPanel.setText(nameTitle.trim());
		centerPanel.getStyle().setTheme(Colors.highlight);
		centerPanel.getStyle().setForeground(0xFFFFFF);
		centerPanel.getStyle().setPadding(5, 0, 0, 0);
		
		// The wrap width leaves room for the 120-pixel west panel plus 40 more, so a 320-pixel
		// screen gives 160; setLastSeen uses the same width.
		timeLabel = new WrappedTextItem(owner, null, AppData.screenWidth - 120 - 40);
		timeLabel.getStyle().setTheme(Colors.font);
		timeLabel.getStyle().setForeground(0xFFFFFF);
		timeLabel.getStyle().setPadding(0,0,0,0);
		
		String avt = "";
		if (userData!=null){
			avt = userData.getRemark();
		}
		
		statusLabel = new TextButton(avt, AppData.screenWidth - 30, 2);
		statusLabel.setTextColor(0xFFFFFF);
		statusLabel.setHighlightColor(0x474D54);
		statusLabel.getStyle().setPadding(4, 5, 4, 5);
		// The fixed height is the font height plus 13, so a 16-pixel font gives 29.
		statusLabel.setPreferredH(Colors.font.getHeight() + 10 + 5 - 2);
		statusLabel.setHeight(Colors.font.getHeight() + 10 + 5 - 2);
		if (userData!=null){
			setStatus(userData.getRemark());
		}
		
		add("West", westPanel);
		
		centerContainer = new Container(new BoxLayoutManager(2));		
		centerContainer.getStyle().setPadding(5, 5, 2, 0);
		centerContainer.add(centerPanel);
		centerContainer.add(timeLabel);
		// This runs after timeLabel is added to the column, so a non-positive time can remove it
		// again.
		if (userData!=null){
			setLastSeen(userData.getLastUpdated());
		}
		add("Center", centerContainer);
		southPanel = new Container(new Layout2());
		southPanel.add("Center", statusLabel);		
		add("South", southPanel);
	}
	
	public final void setStatus(String text) {
		// Blank text leaves a friend's current status untouched; for anyone else it shows a
		// default string.
		if (text == null || text.trim().equals("")) {
			if (owner.isFriend) return;
			text = Strings.getString(368);
		}
		statusLabel.setText(text, 2);
	}
	
	public final void setLastSeen(long date) {
		if (date>0){
			String text = DateUtil.formatLastSeen(date);
			int width = AppData.screenWidth - 120 - 40;
			// Wrap the text to the label width and size the label by its line count
			if (text != null && !text.equals("")) {
				timeLabel.lines = TextWrapper.wrap(text, width, 2, Colors.font, false);
				if (timeLabel.lines != null) {
					timeLabel.setWidth(width);
					// Height grows with the wrapped line count: two lines of a 16-pixel font give
					// 42.
					timeLabel.setHeight(timeLabel.lines.length * Colors.font.getHeight() + 10);
				}
			}
			timeLabel.setBackground((Image2) null);			
			timeLabel.invalidate();
		}else{
			// A zero or negative time hides the label rather than showing empty text.
			if (centerContainer.contains(timeLabel)) centerContainer.remove(timeLabel);
		}
	}
	
	public final void setBackground(Image2 img) {
		// Null is ignored, so the default west image stays.
		if (img!=null) westPanel.setBackground(img);
	}

	public final void setSelected(boolean selected) {
		if (selected) {
			// The background reflects whether the owner's user id is in the data store at the
			// moment of selection; deselecting changes nothing.
			online = DataStore.getInstance().contains(owner.userData.getUserId());
			if (online) centerPanel.setBackground(onlineColor); else centerPanel.setBackground(offlineColor);
			centerPanel.setLayoutType(3);
		}		
	}
	
	public final void setTitle(String title){
		if (title!=null){
			title = title.trim();
			centerPanel.setText(title);
		}
	}
}
