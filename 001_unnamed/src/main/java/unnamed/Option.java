/*
 * Holds a menu choice as a label, an optional image and a numeric id, plus active and selectable
 * flags. getId, getCode and getKind all return the same id, and getText and getTitle return the
 * label.
 */
package unnamed;

public class Option implements HandlerCallback
{
	private int id;
	private String label;
	private Image2 image;
	private boolean active;
	private boolean selectable;
	protected boolean highlighted;

	public Option(String label) 
	{
		this.active = true;
		this.selectable = true;
		this.highlighted = false;
		this.label = label;
	}

	public Option(String label, Image2 image) 
	{
		this.active = true;
		this.selectable = true;
		this.highlighted = false;
		this.label = label;
		this.image = image;
	}

	public Option(String label, int id) 
	{
		this.active = true;
		this.selectable = true;
		this.highlighted = false;
		this.label = label;
		this.id = id;
	}
	
	public final int getId() 
	{
		return this.id;
	}
	
	public final int getCode() 
	{
		return this.id;
	}
	
	public final int getKind() 
	{
		return this.id;
	}
	
	public final String getLabel() 
	{
		return this.label;
	}
	
	public final void setLabel(String label) {
		this.label = label;
	}

	public final String getText() {
		return getLabel();
	}

	public final String getTitle() {
		return getLabel();
	}
	
	public final Image2 getImage() 
	{
		return this.image;
	}
	
	public String toString() 
	{
		return this.label;
	}
	
	/**
	 * Equal only to an object of exactly the same class whose label is equal or likewise null,
	 * whose image is the same reference and whose id is the same.
	 */
	public boolean equals(Object other) 
	{
		if(!(other instanceof Option)) 
		{
			return false;
		} 
		else if(((Option)other).label == null) 
		{
			return other != null && other.getClass() == this.getClass() && this.label == null && ((Option)other).image == this.image && ((Option)other).id == this.id;
		} 
		else 
		{
			return other != null && other.getClass() == this.getClass() && ((Option)other).label.equals(this.label) && ((Option)other).image == this.image && ((Option)other).id == this.id;
		}
	}
	
	/**
	 * Uses only the class and the id, which equal options always share, so it stays consistent
	 * with equals.
	 */
	public int hashCode() 
	{
		return this.getClass().hashCode() + this.id;
	}
	
	public void handleEvent(CommandEvent event) 
	{
		
	}
	
	/**
	 * Clears the active flag whatever value is passed, and no method here sets it back.
	 */
	public final void deactivate(boolean flag) 
	{
		this.active = false;
	}
	
	final boolean isActive() 
	{
		return this.active;
	}
	
	public final boolean isSelectable() 
	{
		return this.selectable;
	}
	
	public void setSelectable(boolean selectable) 
	{
		this.selectable = selectable;
	}
}
