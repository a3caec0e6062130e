/**
 * Counts down the play time on its own thread, waking once a second and ending the game through
 * PlayCanvas.endGame when the time reaches zero. startTimer and pause flip the running flag that
 * run checks, while addTime, reset and the tick change timeLeft under the object's lock.
 */
public class CountdownTimer extends Thread {
    private int timeLeft = 60;
    private volatile boolean running = false;
    private int maxTime = 60;
    private PlayCanvas playCanvas;
    private boolean started = false;
    private int accumulator = 1;
    /**
     * Units added to the accumulator per wake. With tickStep 1, one unit of time is lost every 10
     * wakes; with 10, one per wake; with 25, the losses run 2, 3, 2, 3.
     */
    private int tickStep = 1;

    public CountdownTimer(PlayCanvas playCanvas) {
        this.playCanvas = playCanvas;
    }

    public synchronized void addTime(int amt) {
        this.timeLeft += amt;
        // Example: 55 left plus 10 gives 65, which is clamped to the maximum of 60.
        if (timeLeft >= maxTime) {
            timeLeft = maxTime;
        }
    }

    public synchronized void reset() {
        this.running = false;
        timeLeft = 60;
        maxTime = 60;
        tickStep = 1;
    }

    public void startTimer() {
        running = true;
        // A Thread can be started only once, so later calls just set running and let the existing
        // loop carry on ticking.
        if (!started) {
            start();
            started = true;
        }
    }

    public void pause() {
        this.running = false;
    }

    public int getTimeLeft() {
        return timeLeft;
    }

    public int getMaxTime() {
        return maxTime;
    }

    public void setTickStep(int step) {
        this.tickStep = step;
    }

    public void run() {
        while (true) {
            if (running) {
                // The accumulator grows by tickStep each second; every 10 units take time off
                synchronized (this) {
                    if (accumulator >= 10) {
                        timeLeft -= (accumulator / 10);
                        accumulator %= 10;
                        accumulator += tickStep;
                    } else {
                        accumulator += tickStep;
                    }
                }
                if (timeLeft <= 0) {
                    playCanvas.endGame();
                }
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
