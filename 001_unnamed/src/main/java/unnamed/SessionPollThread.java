/*
 * Polls a session while it stays in state 1. It pauses the task queue, then makes up to two
 * request attempts, the second after a 500 ms sleep, stopping early on requestStop. Afterwards it
 * clears the session's thread, resumes the queue, stops analytics and cancels all dispatcher work.
 */
package unnamed;

final class SessionPollThread extends Thread
{
	/**
	 * Volatile so that a requestStop call from another thread is seen by the loop condition.
	 */
	private volatile boolean stopRequested;
	private final Session2 session;
	
	SessionPollThread( Session2 session )
	{
		this.session = session;
		stopRequested = false;
	}
	
	public final void run()
	{
		TaskQueue.getInstance().pause();
		
		int i = 0;
		while ( Session2.getState( session ) == 1 && i < 2 && !stopRequested )
		{
			// wait a little before the second attempt
			if ( ++i == 2 ) {try{Thread.currentThread();Thread.sleep( 500 );}catch (InterruptedException _ex){}}
			
			RequestTask requesttask = new RequestTask( AppData.currentUsername, AppData.authToken, session );
			try
			{
				// A SessionKeyException is dropped; the loop then re-checks the session state and
				// the attempt count.
				requesttask.send();
			}
			catch ( SessionKeyException _ex ) {}
		}
		
		// The session's thread is cleared before the queue resumes.
		Session2.setThread( session, null );
		
		TaskQueue.getInstance().resume();
		Analytics.getInstance().stop();
		Dispatcher.getInstance().cancelAll();
	}
	
	public final void requestStop()
	{
		stopRequested = true;
	}
}
