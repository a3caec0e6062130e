/*
 * Holds a text and two long time values given to the constructor. All three are only read after
 * construction, through the getters.
 */
package unnamed;

final class TimestampedText
{

	private long timeA;
    private long timeB;
    private String text;
    
    public TimestampedText(ImageCache2 imageCache2, final long timeA, final String s, final long timeB) {
        this.timeA = timeA;
        this.timeB = timeB;
        this.text = s;
    }

    

    public final String getText() {
        return this.text;
    }

    public final long getTimeB() {
        return this.timeB;
    }

    public final long getTimeA() {
        return this.timeA;
    }
    	
}
