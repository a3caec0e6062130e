package unnamed;

/**
 * Cell renderer of the chat room's message list: picks the cell view for each message type
 * (notice, voice/file, image/video, gift, link, text), one set laid out on the left for received
 * messages and one on the right for own ones; a room draws them compact (the cells' enabled state).
 * The row that loads earlier messages is a TitleBar ("Xem thêm"), as in the other lists.
 */
final class ItemRenderer implements ClickListener {
	private final TextPanel notice = new TextPanel();
	private final TitleBar more = new TitleBar();
	private final ChatPanel[] texts = new ChatPanel[2];
	private final SongListItem[] media = new SongListItem[2];
	private final AvatarItem[] images = new AvatarItem[2];
	private final ItemCellView[] gifts = new ItemCellView[2];
	private final ChatItemView[] links = new ChatItemView[2];

	ItemRenderer(boolean isRoom) {
		more.onLayout();                                                 // its size, as a form lays it out (a list does not)
		for (int i = 0; i < 2; i++) {
			int side = i == 0 ? 1 : 3;
			texts[i] = new ChatPanel();
			media[i] = new SongListItem(Colors.getImage("100"), Colors.getImage("101"), Colors.getImage("164"));
			images[i] = new AvatarItem(Colors.getImage("99"), Colors.getImage("98"));
			gifts[i] = new ItemCellView(Colors.getImage("99"), Colors.getImage("158"), Colors.getImage("98"));
			links[i] = new ChatItemView(Colors.getImage("166"), Colors.getImage("167"), Colors.getImage("8"));
			texts[i].setEnabled(isRoom);
			media[i].setEnabled(isRoom);
			images[i].setEnabled(isRoom);
			gifts[i].setEnabled(isRoom);
			links[i].setEnabled(isRoom);
			texts[i].applyAlignment(side);
			media[i].updateControls(side);
			images[i].applyLayout(side);
			gifts[i].setLayoutMode(side);
			links[i].updateLayout(side);
		}
	}

	/** The cells that load images repaint this list when an image arrives. */
	public final void attach(ItemList2 list) {
		for (int i = 0; i < 2; i++) {
			media[i].onEvent(list);
			images[i].onEvent(list);
			gifts[i].onEvent(list);
			links[i].onEvent(list);
		}
	}

	public final Component getCellComponent(Colors2 list, Object value, int index, boolean selected) {
		ChatMessage message = (ChatMessage) value;
		int i = message.isOutgoing() ? 1 : 0;
		int type = message.getType();
		Component cell;
		if (type == -1221) {
			cell = more;
		} else if (type == -215) {
			notice.paintItem(message, index);
			cell = notice;
		} else if (type == -205 || type == -217 || type == -218 || type == -219 || type == -220) {
			media[i].paintItem(message, index);
			cell = media[i];
		} else if (type == -204 || type == -209) {
			images[i].paintItem(message, index);
			cell = images[i];
		} else if (type == -214) {
			gifts[i].paintItem(message, index);
			cell = gifts[i];
		} else if (type == -216) {
			links[i].paintItem(message, index);
			cell = links[i];
		} else {
			texts[i].paintItem(message, index);
			cell = texts[i];
		}
		cell.setSelected(selected);
		return cell;
	}
}
