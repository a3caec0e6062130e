/*
 * Refreshes the given Colors2 and then persists it, in that order, when run as a task.
 */
package unnamed;

final class RefreshTask5 implements Runnable
{
	private final Colors2 colors;
	
	
	RefreshTask5( Colors2 colors )
	{
		this.colors = colors;
	}
	
	public final void run()
	{
		colors.refreshColors();
		colors.persistColors();
	}
}
