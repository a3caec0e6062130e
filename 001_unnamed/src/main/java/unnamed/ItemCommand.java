/*
 * Wraps an Option as a command on a GameView and shows or hides it there as it is activated.
 */
package unnamed;

import javax.microedition.lcdui.Command;

final class ItemCommand extends Command
{
	Option item;
	private boolean active;
	private final GameView owner;
	
	public ItemCommand(GameView owner, Option it, int priority)
	{
		super(it.getLabel(), Command.SCREEN, priority);
		this.owner = owner;
		active = false; 
		item = it;		 
	}
	
	public ItemCommand(GameView owner, Option it, int type, int priority)
	{
		super(it.getLabel(), type, priority);
		this.owner = owner;
		active = false; 
		item = it;		 
	}
	
	/**
	 * Acts only on a change of state; an option with a blank label is never added or removed,
	 * though the flag still follows the request.
	 */
	public final void setActive(boolean isActive)
	{
		if (!(active == isActive))
		{
			if (isActive)
			{
				if (!item.getLabel().trim().equals("")) 
				{
					owner.addCommand(this);
				}
			}
			else
			{
				if (!item.getLabel().trim().equals("")) 
				{
					owner.removeCommand(this);
				}
			}
			active = isActive;
		}
	}
	
	/**
	 * Matches when the two labels are exactly equal, including surrounding spaces; trimming only
	 * feeds the blank check.
	 */
	public final boolean isSameAs(Option that)
	{
		boolean b1 = item.getLabel().trim().equals("");
		boolean b2 = that.getLabel().trim().equals("");	
		
		if ((b1 ^ b2) == false && item.getLabel().equals(that.getLabel()))
			return true;
		
		return false;
	}

}
