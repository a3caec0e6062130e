/*
 * Lays out one chat item, with a CheckItem in the centre and the inherited footer to the south.
 * measure and paintItem size and configure that same CheckItem for each message. maxLabelWidth is
 * computed once, from five small-font labels with numeric prefixes. fitsWidth uses it to decide
 * whether a time label fits beside a bubble. When it does not, an extra small-font line is added
 * unless the panel is enabled.
 */
package unnamed;

public final class ChatPanel extends AbstractWidget {

	private CheckItem inputField;
	private static int maxLabelWidth = 0;

	/**
	 * When disabled, only align values 1 and 3 change the style, with the left and right padding
	 * swapped between them; other values leave it unchanged. When enabled, fixed padding is used.
	 * The footer and field are added to the layout each time this is called.
	 */
	public final void applyAlignment(int i) {
		if(!this.getEnabled()) {
			if(i==1) {
				this.inputField.getStyle().setAlign(1);
				this.inputField.getStyle().setPadding(8, 2, 0, 10);
			} else if(i==3) {
				this.inputField.getStyle().setAlign(3);
				this.inputField.getStyle().setPadding(8, 2, 10, 0);
			}
		}else {
			this.inputField.getStyle().setPadding(7, 2, 10, 0);
		}
		add((Object) "South", (Component) this.footer);
		add((Object) "Center", (Component) this.inputField);
	}

	public ChatPanel() {
		setLayout(new Layout2());
		inputField = new CheckItem();
		// Static, so the measurement is done once and shared by every ChatPanel.
		if(maxLabelWidth==0) {
			int andb2[] = new int[5];
			andb2[0] = Colors.smallFont.stringWidth(Strings.get(138));
			andb2[1] = Colors.smallFont.stringWidth((new StringBuffer()).append("60").append(Strings.get(156)).toString());
			andb2[2] = Colors.smallFont.stringWidth((new StringBuffer()).append("24").append(Strings.get(115)).toString());
			andb2[3] = Colors.smallFont.stringWidth(Strings.get(137));
			andb2[4] = Colors.smallFont.stringWidth((new StringBuffer()).append("30").append(Strings.get(66)).toString());
			for (int i = 0; i < andb2.length; i++)
				maxLabelWidth = Math.max(maxLabelWidth, andb2[i]);
		}
	}

	public static boolean fitsWidth(int i) {
		// Example: maxLabelWidth 60 and box width 100 need 60+18+100+10 = 188 pixels, so this
		// returns false on screens narrower than 188.
		if(maxLabelWidth + 18 + i + 5 * 2 > AppData.screenWidth)
			return false;
		else
			return true;
	}

	public final Size measure(ChatMessage message) {
		int buttonColIndex=0;
		if(!fitsWidth(message.getBoxWidth())) {
			buttonColIndex = Colors.smallFont.getHeight();
		}
		if(getEnabled()){
			buttonColIndex=0;
		}
		// The width is fixed at 140. The height adds the footer, the bubble, 15 pixels of margin,
		// the padding at indices 0 and 2, and any extra line for the time label.
		return new Size(140, footer.getPreferredHeight() + message.getBoxHeight() + 5 * 2 + 5
				+ inputField.getStyle().getPadding(0) + inputField.getStyle().getPadding(2) + buttonColIndex);
	}

	public final void paintItem(ChatMessage message, int index) {
		if(message.getServerId()!=-1){
			inputField.getStyle().setBgColor(message.getServerId());
		}else{
			inputField.getStyle().setBgColor(0);
		}
		boolean mirrored=false;
		// Type -206 messages are drawn mirrored.
		if (message.getType() == -206 ){
			mirrored=true;
		}
		int buttonColIndex=0;
		if(!fitsWidth(message.getBoxWidth())) {
			buttonColIndex = Colors.smallFont.getHeight();
		}
		int boxWidth = message.getBoxWidth();
		if(getEnabled()){
			buttonColIndex=0;
		}
		String ownerName = message.getOwnerName();

		int boxHeight=message.getBoxHeight() + 5 * 2+ 5 + buttonColIndex;
		inputField.showDecor(message.getType() == -221);
		// Type -221 shows the extra decoration and widens the box by 20 pixels to make room for
		// it.
		if (message.getType() == -221){
			boxWidth += 20;
		}
		inputField.setData(getEnabled(), ownerName, message.getView(),
				message.getTimeText(), boxHeight,
				boxWidth,mirrored);

		// States -11 and -13 share one icon, and -15 uses another; every other state clears the
		// icon.
		switch (message.getState()) {
		case -11:
		case -13:
			inputField.setIcon(Colors.getImage("30"));
			break;
		case -15:
			inputField.setIcon(Colors.getImage("6"));
			break;
		default:
			inputField.setIcon((Image2) null);
		}
		inputField.setShowCheck(message.getState() == -17?true:false);
		inputField.setShowArrow(message.getState() == -24?true:false);
	}

}
