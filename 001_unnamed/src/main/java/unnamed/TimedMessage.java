/*
 * Message entry with a timestamp and a quoted one-line preview of its text. setTime caches a
 * relative time label, and formatDisplay builds displayText once from the first line, clipped to
 * screen width. The other overrides return fixed values, so these entries are never editable or
 * selectable and carry no image.
 */
package unnamed;

/// Timed message data
public final class TimedMessage extends AlertType2{
	private long time;
	private String text = "";
	private String timeText = ""; 
	private String displayText = ""; 
	private boolean formatted = false; 
	
    public TimedMessage() {
	}
    
    public TimedMessage(int id, String keyword, String text) {		
		this.id = id;
		this.name = keyword;
		this.text = text;
	}
    
    public final long getTime() { return time; }
    public final void setTime(long time) { 
    	this.time = time; 
    	
    	// A time of zero or less leaves timeText unchanged, and it starts out empty.
    	if (this.time > 0) {
    		timeText = DateUtil.formatRelativeTime(this.time);
		}
    }
    
    public final String getTimeText() { return timeText; }
    
    public final int getKind() { return 0; }
    public final String getExtra() { return ""; }
    public final boolean isEditable() { return false; }
    public final void setSelected(boolean selected) { }
    public final boolean isSelected() { return false; }
    public final int getCode() { return 0; }
    public final byte[] getImageData() { return null; }
        
    public final void setText(String text) { this.text = text; }
    public final String getDisplayText() { return displayText; }
    
    
    public final void formatDisplay() {
    	if (formatted) return;
    	
    	// The flag is set before the empty-text check, so empty text is also marked formatted, and
    	// a later setText never updates displayText.
    	formatted = true;
    	
    	if (text == null || text.length() <= 0) return;
    	
    	String firstLine;
        int breakIdx = ErrorFormatter.findBreak(text);
        if (breakIdx != -1) {
            firstLine = text.substring(0, breakIdx);
        } else {
            firstLine = text;
        }
        
        // The width of the two quote marks is reserved so the quoted result fits. For example, if
        // findBreak gives 5 for Hello, a newline and World, the preview is Hello in quotes.
        int availableWidth = Display2.width - Colors.font.stringWidth("\"\"");
        if (Colors.font.stringWidth(firstLine) > availableWidth) {
            String[] lines = TextWrapper.wrap(firstLine, availableWidth, 1, Colors.font, true);
            if (lines != null && lines.length > 0) {
            	displayText = "\"" + lines[0] + "\"";
            } else {
            	displayText = "";
            }
        } else {
        	displayText = "\"" + firstLine + "\"";
        }
    }
    
	public final boolean isFormatted() {
		return formatted;
	}
}
