/*
 * Re-lays out the choice screen by calling refreshLayout with zero arguments and false, as a
 * queued Runnable.
 */
package unnamed;

final class OwnerRunnable implements Runnable
{
	private final ChoiceScreen screen;
	
	
	OwnerRunnable( ChoiceScreen screen )
	{
		this.screen = screen;
	}
	
	public final void run()
	{
		screen.refreshLayout(0, 0, 0, 0, false);
	}
}
