/*
 * A Listener2 whose accept and reject callbacks both do nothing.
 */
package unnamed;

final class StartStopListener implements Listener2
{
	public final void onAccept( int i ) {}
	
	public final void onReject( int i ) {}
}
