/*
 * Animates a container in one of two modes chosen by constructor: state 2 copies tweened bounds
 * onto each child until a timeout, and state 1 swaps one component for another through a
 * split-panel transition. tick advances one frame, finish completes the swap and wakes waiters,
 * and run blocks its thread until done is set.
 */
package unnamed;

import java.util.Vector;

final class UpdateTask implements ListOwner, Runnable {
	private int state;

	private AbstractSplitPanel step;
	
	private Component item;
	private Component target;
	
	private long startTime;
	private int timeoutMs;
	
	private Tween[][] grid;
	
	private boolean finished = false;
	private boolean done = false;
	
	private Container owner;
	private BaseScreen host;
	
	int scrollDelta;
	int scrollOffset;
	
	Runnable completion;

	/**
	 * Grid rows 0 to 3 hold x, y, width and height tweens with one column per child index, so each
	 * row needs an entry for every child of the container.
	 */
	public UpdateTask(Container owner, int timeout_ms, Tween[][] grid) {
		this.startTime = System.currentTimeMillis();
		this.state = 2;
		this.timeoutMs = timeout_ms;
		this.owner = owner;
		this.grid = grid;
	}

	public UpdateTask(Container owner, Component actor, Component item, AbstractSplitPanel step) {
		this.state = 1;
		this.step = step;
		this.target = item;
		this.item = actor;
		this.owner = owner;
		this.host = owner.getScreen();
	}

	public final boolean tick() {

		switch(state) {
		default:
			
			// The first tick installs both components in the step, lays it out and registers this
			// task in the owner's transition list, creating the list if absent.
			if(!finished) {
				this.step.setPanels(this.item, this.target);
				this.step.onLayout();
				finished = true;

				if(Container.getTransitions(owner) == null) {
					Container.setTransitions(owner, new Vector());
				}

				Container.getTransitions(owner).addElement(this);
			}
			
			boolean b = this.step.tick();
			
			// When the step reports no more frames, the task leaves the list before finish, so
			// finish can see whether other transitions remain.
			if(!b) {
				Container.getTransitions(owner).removeElement(this);

				finish();
			}

			return b;
		case 2:
			{
				int count = owner.getComponentCount();
	
				for (int i = 0; i < count; i++) {
					Component component = owner.getComponentAt(i);
	
					if (component != null) {
						component.setX(grid[0][i].getValue());
						component.setY(grid[1][i].getValue());
						component.setWidth(grid[2][i].getValue());
						component.setHeight(grid[3][i].getValue());
					}
				}
	
				owner.repaint();
	
				// Layout mode always returns false and ends only once the elapsed time reaches
				// timeoutMs.
				if(System.currentTimeMillis() - startTime >= timeoutMs) {
					Container.animationDone = true;
	
					BaseScreen screen = owner.getScreen();
					screen.removeAnimation(this);
	
					screen.repaintScreen();
	
					synchronized (this) {
						done = true;
						this.notify();
					}
				}

			}
			
			return false;
		}
		
	}
	
	public final void finish() {
		host.stopAnimation(this);
		target.setParent((Container) null);
		owner.replaceComponent(item, target, (scrollDelta > 0 || scrollOffset > 0));
		step.clearPanels();
		
		// Only when no transition remains: a positive scrollDelta scrolls item, a zero scrollDelta
		// with scrollOffset at most 0 repaints, and a negative one does neither.
		if(Container.getTransitions(owner).size() == 0 && scrollDelta >= 0) { 
			if(scrollDelta > 0) {
				item.scrollBy(scrollDelta);
			}
		    else if(scrollOffset <= 0) {
		        host.repaintScreen();
			}
		}
		
		synchronized (this) {
			done = true;
			this.notify();
		}
		
		if(completion != null) {
			completion.run();
		}
	}

	public final void paint(Graphics2 g) {
		step.paint(g);
	}

	/**
	 * Polls every 50 ms, or sooner when notify arrives, until done is set.
	 */
	public final void run() {
		while(!this.done) {
			try {
				synchronized (this) {
					this.wait(50L);
				}
			}
			catch(InterruptedException ie) {
				ie.printStackTrace();
			}
		}
	}
}
