/*
 * Runs work for the UI in one of two shapes, chosen by constructor. A screen-based worker either
 * enqueues the screen, or waits for the form to be ready and then delivers a result to its
 * controller. A task-based worker acts by mode. In mode 0 it runs the task and notifies
 * AppContext.lock. In mode 1 it captures a RuntimeException. In mode 2 it polls its done flag
 * every 10 ms. In mode 3 it flushes AppContext. In mode 4 it is a pool thread. enqueue feeds a
 * shared queue served by up to five mode-4 threads, which take tasks in FIFO order.
 */
package unnamed;

import java.util.Vector;

final class InvokeWorker implements Runnable {
    /**
     * Monitor guarding queue and used to wake idle pool threads.
     */
    private static final Object queueLock=new Object();
    private static Vector queue=new Vector();
    /**
     * Pool threads started so far; it only grows, because pool threads never exit.
     */
    private static int threadCount=0;
    private static int maxThreads=5;
    /**
     * Pool threads currently blocked in queueLock.wait.
     */
    private static int idleThreads=0;
    private boolean done=false;
    private Runnable task;
    private int mode;
    /**
     * Set only in mode 1, when the task throws a RuntimeException.
     */
    private RuntimeException error;
    private BaseScreen screen;
    private JobResult result;
    private boolean flag;
    public InvokeWorker(BaseScreen eofbase1,JobResult job,boolean boolflag){
        screen=eofbase1;
        result=job;
        flag=boolflag;
    }
    public InvokeWorker(Runnable runnable,int mode){
        task=runnable;
        this.mode=mode;
    }
    public final RuntimeException getError(){
        return error;
    }
    public final boolean isDone(){
        return done;
    }
    public final void run(){
        if(screen!=null){
            if(result==null){
                AppContext.getInstance().enqueueScreen(screen,flag);
                // Returns before done is set, so isDone stays false on this path.
                return;
            }else{
                BaseForm ioverlayscreenbase=(BaseForm)screen;
                // Polls in 40 ms waits on AppContext.lock until the form reports ready, so the
                // result is never delivered to a form that is not ready yet.
                while(ioverlayscreenbase.isReady()==false){
                    try{
                        synchronized(AppContext.lock){
                            AppContext.lock.wait(40);
                        }
                    }catch(java.lang.InterruptedException e){}
                }
                screen.getController().deliver(result);
            }
        }else{
            switch (mode) {
                case 0:
                    task.run();
                    done=true;
                    synchronized(AppContext.lock){
                        AppContext.lock.notify();
                    }
                    break;
                case 1:
                    try{
                        task.run();
                    }catch(java.lang.RuntimeException e){
                        error=e;
                    }
                    break;
                case 2:
                    while(done==false){
                        synchronized(AppContext.lock){
                            try{
                                AppContext.lock.wait(10);
                            }catch(java.lang.InterruptedException e){
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 3:
                    AppContext.getInstance().flush();
                    break;
                case 4:
                    // A pool thread loops forever. wait releases queueLock while idle, and
                    // idleThreads counts the threads inside that wait.
                    while(true){
                        Runnable eofbox=null;
                        synchronized(queueLock){
                            if(queue.size() > 0){
                                eofbox=(Runnable)queue.elementAt(0);
                                queue.removeElementAt(0);
                            }else{
                                try{
                                    ++idleThreads;
                                    queueLock.wait();
                                    --idleThreads;
                                }catch(java.lang.InterruptedException e){
                                    e.printStackTrace();
                                }
                            }
                        }
                        if(eofbox!=null){
                            // Runs outside the lock, so other threads can keep taking and adding
                            // tasks while this one works.
                            eofbox.run();
                        }
                    }
            }
        }
        done=true;
        return;
    }
    /**
     * Starts a new pool thread, named "invokeAndBlock" plus its count, only when no thread is idle
     * and fewer than maxThreads exist. Then it appends the task and wakes one waiter.
     */
    static void enqueue(Runnable r){
        if (idleThreads == 0){
            if(threadCount<maxThreads){
                ++threadCount;
                java.lang.Thread nabledImg=new java.lang.Thread(new InvokeWorker(null,4),"invokeAndBlock"+threadCount);
                nabledImg.start();
            }
        }
        synchronized(queueLock){
            queue.addElement(r);
            queueLock.notify();
        }
    }
}
