/*
 * Runs the SMS screen's sendMessage as a task, on whichever thread executes it.
 */
package unnamed;

final class SendMessageTask implements Runnable
{
	private final SmsSendScreen screen;
	
	
	SendMessageTask( SmsSendScreen screen )
	{
		this.screen = screen;
	}
	
	public final void run()
	{
		screen.sendMessage();
	}
}
