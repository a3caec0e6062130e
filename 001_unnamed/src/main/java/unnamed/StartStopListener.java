package unnamed;

final class NoOpListener implements Listener2
{
	public final void onStarted( int i ) {}
	
	public final void onStopped( int i ) {}
}
