/*
 * A mutable pair of width and height with value-based equality; the no-argument constructor leaves
 * both at 0.
 */
package unnamed;

//Xet kich thuoc

public final class Size {
	private int width;
	private int height;
        
	//Khoi tao voi width height
	public Size(int width, int height) {
		this.width = width;
		this.height = height;
	}
        
        public Size() {
            
        }

	public final void setWidth(int width) {
		this.width = width;
	}

	public final void setHeight(int height) {
		this.height = height;
	}

	public final int getWidth() {
		return this.width;
	}

	public final int getHeight() {
		return this.height;
	}

	public final String toString() {
		return "width = " + this.width + " height = " + this.height;
	}

	/**
	 * Equal sizes hash alike; for example, 3 by 4 gives (213+3)*71+4 = 15340. Changing a field
	 * after use as a hash key changes the hash.
	 */
	public final int hashCode() {
		return (213 + this.width) * 71 + this.height;
	}

	public final boolean equals(Object obj) {
            return (obj instanceof Size) && (((Size) obj).width == this.width) && (((Size) obj).height == this.height);
	}
}
