/*
 * Runs queued Response tasks one at a time on a worker thread owned by one shared instance.
 * enqueue orders the waiting tasks by priority and starts a worker when none exists. run takes
 * tasks from the front and exits once the queue is empty, so the next enqueue starts a new thread.
 */
package unnamed;

import java.util.Vector;

public final class TaskQueue implements Runnable 
{
	private static TaskQueue instance = null;
	private Vector pending;
	private Thread worker;
	private int retries;
	private boolean paused;
	
	private TaskQueue() {
		pending = new Vector();
		worker = null;
		retries = 0;
		paused = false;
	}
	
	public static TaskQueue getInstance() {
		if(instance == null) {
			instance = new TaskQueue();
		}
		return instance;
	}

	/**
	 * While a worker runs, duplicate tasks are dropped, priorities 0, 30, 50 and 80 are inserted
	 * by rank, and 100 goes to the front and cancels a lower-priority head; any other priority is
	 * not queued. The head is the next waiting task, because run removes a task before executing
	 * it.
	 */
	public final synchronized void enqueue(Response task)
	{
		if(worker == null) {
			pending.addElement(task);
			paused = false;
			worker = new Thread(this);
			worker.start();
			return;
		}
		
		synchronized(this)
		{
			if(pending.contains(task))
			{
				return;
			}
			
			if(pending.size() > 0)
			{
				Response current = (Response) pending.elementAt(0);
				if(current != null && current.equals(task))
				{
					return;
				}
			}
			
			switch(task.getPriority())
			{
			case 0:
			case 30:
			case 80:
			case 50:
				 insertByPriority(task);
				 break;
				 
			case 100:
					Response current = pending.size() > 0 ? (Response) pending.elementAt(0) : null;
				pending.insertElementAt(task, 0);
					if (current != null && current.getPriority() < 100)
					{
						current.cancel();
					}
                break;
			}
			
		}
	}
	
	public final void add(Response task)
	{
		enqueue(task);
	}
	
	/**
	 * Inserts after equal priorities: adding 50 to [80, 50, 30] gives [80, 50, new 50, 30].
	 */
	private void insertByPriority(Response task) 
	{
		for(int i = 0; i < pending.size(); i++) 
		{
			Response current = (Response) pending.elementAt(i);
			if (current.getPriority() < task.getPriority()) 
			{
				pending.insertElementAt(task, i);
				return;
			}
		}
		pending.addElement(task);
	}
	
	public final void flush()
	{
		synchronized(this)
		{
			for (int idx = 0; idx < pending.size(); idx++)
			{
				Response task = (Response)pending.elementAt(idx);
				task.cancel();
			}
			pending.removeAllElements();
		}
	}
	
	public final void pause()
	{
		synchronized(this)
		{
			paused = true;
		}
	}
	
	public final void resume()
	{
		synchronized(this)
		{
			paused = false;
			notifyAll();
		}
	}
	
	/**
	 * A pause is seen only between tasks. Priority 0 runs the thread at 1, 30 at 3, 80 at 7 and
	 * 100 at 9.
	 */
	public final void run() 
	{
		while(true) 
		{
			
			synchronized(this)
			{
				if(paused)
				{
					paused = false;
					try
					{
						wait();
					}
					catch(InterruptedException e) {}
				}
			}
			
			Response task;
			synchronized(this) {
				if(pending.size() <= 0) 
				{
					worker.interrupt();
					worker = null;
					return;
				}
				task = (Response) pending.firstElement();
				pending.removeElementAt(0);
			}
			
			try
			{
				switch(task.getPriority())
				{
					case 0:
						Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
						break;
					 case 30:
					     Thread.currentThread().setPriority((Thread.MIN_PRIORITY +  Thread.NORM_PRIORITY)/2);
					     break;
					 case 80:
						 Thread.currentThread().setPriority((Thread.NORM_PRIORITY +  Thread.MAX_PRIORITY)/2);
						 break;
					 case 100: 
						 Thread.currentThread().setPriority(9);
						 break;
				 }
		
			if (task != null)
			{
				task.prepare();
				try 
				{
					task.execute();
					retries = 0;
				}
				catch (SessionKeyException e)
				{
					// The task is put back at the front up to three times in a row, with a 200 ms
					// sleep each time; any success resets the shared counter.
					if (retries < 3) 
					{
						pending.insertElementAt(task, 0);
						retries++;
						
						try
						{
							Thread.currentThread().sleep(200);
						}
						catch(Exception e2) {}
					}
					else 
					{
						task.fail(102);
					}
				}
			} 
			
			
			}
			catch(Exception _e)
			{
				
			}
			finally
			{
				Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
			}
		}
	}
}
