/*
 * Models one chat list entry: a title with a cached wrapped-text view, a timestamp with its
 * formatted text, selection, count, status, an enabled flag and a sequence number, plus the id and
 * name held by the AlertType2 base. serialize writes these fields with a DataOutputStream in a
 * fixed order and deserialize reads them back in that same order, so the two must change together.
 * The avatar path travels with the entry: it is read from AppData when writing and put into
 * AppData.avatarUrls when reading.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class ChatMessage2 extends AlertType2 {
	private boolean enabled = true;
	private String title;
	private long sequence;
	private long time;
	private String timeText;
	private boolean selected;
	private int count;
	private int status = 0;
	private TextWrapper view;
	
	public ChatMessage2() {
		this.title = "";
		this.time = 0;
		this.timeText = "";
		this.sequence = 0;
		this.selected = false;
		this.count = 0;
	}
	
	/**
	 * Wrap width is the display width minus 18 and minus 35, so a 240-pixel display gives 187. The
	 * text colour depends on selected at this moment; a later setSelected does not rebuild the
	 * view. A null or empty title drops the view.
	 */
	public final void setTitle(String title, long sequence) {
		if (title != null && !title.equals("")) {
			int width = Display2.width;
			final int leftMargin = width;
			final int rightMargin = 18;
			width = leftMargin - rightMargin;
			final int textWidth = 35;
			width -= textWidth;
			this.view = new TextWrapper(title, width, true, 1, Colors.defaultFont, selected ? 9803157 : 16777215);
		} else {
			this.view = null;
		}
		this.sequence = sequence;
		this.title = title;
	}
	
	/**
	 * Builds a view only when none is cached; once one exists, both arguments are ignored.
	 */
	public final TextWrapper getView(String title, int limitWidth) {
		if (this.view == null) {
			this.view = new TextWrapper(title, limitWidth, true, 1, Colors.defaultFont, 16777215);
		}
		return this.view;
	}
	
	public final String getTitle() {
        return this.title;
    }
	
	public final String getSubtitle() {
        return "";
    }
	
	/**
	 * The text is refreshed only for positive times, so 0 or a negative value keeps the previous
	 * timeText.
	 */
	public final void setTime(long time) {
		this.time = time;
		if (this.time > 0) {
			this.timeText = DateUtil.formatRelativeTime(this.time);
		}
	}
	
	public final long getTime() {
		return this.time;
	}
	
	public final String getTimeText() {
        return this.timeText;
    }
	
	public final boolean isUnread() {
		return false;
	}
	
	public final void setDirty(boolean dirty) {
		
	}
	
	public final void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public final boolean isSelected() {
		return this.selected;
	}
	
	public final void setCount(int count) {
		this.count = count;
	}
	
	public final int getCount() {
		return this.count;
	}
	
	/**
	 * Any exception is swallowed, and the bytes written up to that point are returned.
	 */
	public final byte[] serialize() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(out);
		
		try {
			dos.writeLong(this.id);
			dos.writeUTF(this.name != null ? this.name : "");
			dos.writeUTF(AppData.getAvatarPath(this.id));
			dos.writeUTF(this.title != null ? this.title : "");
			dos.writeLong(this.time);
			dos.writeBoolean(this.selected);
			dos.writeInt(this.count);
			dos.writeInt(this.status);
			dos.writeBoolean(this.enabled);
			dos.writeLong(this.sequence);
		} catch (Exception e) {
			
		}
		
		return out.toByteArray();
	}
	
	public final boolean isLocked() {
		
        return false;
    }
	
	/**
	 * A null array yields a default entry. A failure before the count is read returns null. Once
	 * the count is read, status is true, and a later failure returns the entry with defaults for
	 * the remaining fields, so arrays that end after the count field still load. OutOfMemoryError
	 * is also caught and the entry returned.
	 */
	public static AlertType2 deserialize(byte[] bytes) {
		boolean status = false;
		
		final ChatMessage2 savedList = new ChatMessage2();
		if (bytes != null) {
			ByteArrayInputStream in = new ByteArrayInputStream(bytes);
			DataInputStream dis = new DataInputStream(in);
			
			try {
				savedList.setId(dis.readLong());
				savedList.setUsername(dis.readUTF());
				String path;
				if (!(path = dis.readUTF()).equals("")) {
					AppData.avatarUrls.put(savedList.getId(), path);
				}
				// selected is still false at this point, so the view always gets the unselected
				// colour. The 0 sequence is replaced below.
				savedList.setTitle(dis.readUTF(), 0);
				savedList.setTime(dis.readLong());
				savedList.selected = dis.readBoolean();
				savedList.count = dis.readInt();
				status = true;
				int savedStatus;
				savedStatus = dis.readInt();
				// A stored status of 2 is loaded as 1.
				if (savedStatus == 2) {
					savedStatus = 1;
				}
				savedList.status = savedStatus;
				// This must come after the status assignment, because a false flag resets status
				// to 0.
				savedList.setEnabled(dis.readBoolean());
				savedList.sequence = dis.readLong();
			} catch (Exception e) {
				if (!status) {
					return null;
				}
			} catch (OutOfMemoryError error) {
			}
		}
		return savedList;
	}

	public final int getType() {
		
		return 0;
	}
	
	public final int getStatus() {
		
		return this.status;
	}
	
	public final void setStatus(int status) {
		
		this.status = status;
	}
	
	public final void setEnabled(boolean enabled) {
		
		this.enabled = enabled;
		if (!this.enabled) {
			status = 0;
		}
	}
	
	public final long getSequence() {
		
		return this.sequence;
	}
}
