/*
 * Keeps one shared key string (status) and a state flag. It starts a SessionPollThread when the
 * key is empty or state is 1. getStatus returns the key, or throws SessionKeyException after
 * starting the poll. A successful RequestTask response stores the new key, updates AppData
 * timestamps and asks the poll thread to stop. Error codes from a RequestTask are passed to the
 * ScreenCallbacks listener.
 */
package unnamed;

public final class Session2 implements ListListener {
    private String status = "";
    private int state = 0;
    private static Session2 instance = null;
    private SessionPollThread timerThread = null;
    private ScreenCallbacks listener = null;

    private Session2() {
    }

    public static Session2 getInstance() {
        if (instance == null) {
            instance = new Session2();
        }

        return instance;
    }

    public final void setListener(ScreenCallbacks listener) {
        this.listener = listener;
    }

    /**
     * Null is ignored. Any other value, even an empty one, replaces the key and resets state to 0.
     */
    public final void setStatus(String status) {
        if (status == null) {
            return;
        } else {
            this.status = status;
            this.setState(0);
        }
    }

    public final String getStatus() throws SessionKeyException {
        // Throws when state is 1 or the key is empty, starting the poll thread first if none is
        // running.
        if (this.state != 1 && this.status.length() > 0) {
            return this.status;
        } else {
            this.startTimer();
            throw new SessionKeyException();
        }
    }

    public final String getText() {
        return this.status;
    }

    public final void setState(int state) {
        this.state = state;
        if (this.state == 1) {
            this.startTimer();
        }

    }

    private void startTimer() {
        // Only one poll thread runs at a time; another starts only after setThread puts null back.
        if (this.timerThread == null) {
            this.timerThread = new SessionPollThread(this);
            this.timerThread.start();
        }

    }

    static int getState(Session2 session) {
        return session.state;
    }

    static void setThread(Session2 session, SessionPollThread thread) {
        session.timerThread = thread;
    }

    /**
     * Clears the key and state but leaves any running poll thread alone.
     */
    public static void reset() {
        getInstance().status = "";
        getInstance().state = 0;
    }

    public final void onRequestSuccess(Response response) {
        if (response instanceof RequestTask) {
            RequestTask task = (RequestTask) response;
            this.setStatus(task.getStatus());
            AppData.lastSyncTime = task.getTime();
            // messageCounter only moves forward. With a counter of 50, a task time of 40 leaves it
            // at 50, and a time of 60 raises it to 60.
            if (task.getTime() > AppData.messageCounter) {
                AppData.messageCounter = task.getTime();
            }

            AppData.lastUpdateTime = DateUtil.currentSeconds();
            AppData.isRegistered = task.isRegistered();
            AppData.lastLoginTime = task.getLoginTime();
            AppData.displayName = task.getDisplayName();
            AppData.saveInfo();
            if (this.timerThread != null) {
                this.timerThread.requestStop();
            }
        }

    }

    public final void onRequestCancel(Response response) {
    }

    public final void onRequestError(Response response) {
        if (response instanceof RequestTask) {
            RequestTask task = (RequestTask) response;
            int code;
            // 2020 hides, 2001, 2003 and 2004 show, and 2026 destroys. Other codes, or a missing
            // listener, do nothing.
            if ((code = task.getCode()) == 2020) {
                if (this.listener != null) {
                    this.listener.onHide();
                }
            } else if (code == 2003 || code == 2001 || code == 2004) {
                if (this.listener != null) {
                    this.listener.onShow();
                }
            } else if (code == 2026) {
                if (this.listener != null) {
                    this.listener.onDestroy();
                }

            }
        }
    }

    // Other names callers use for the members above.
    public static Session2 current() {
        return getInstance();
    }

    public final String getSessionKey() {
        try {
            return getStatus();
        } catch (SessionKeyException e) {
            // handed on as thrown, for the task queue to retry after the key is renewed
            throw Session2.<RuntimeException>rethrow(e);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, so the checked exception passes the
     * compiler without a throws clause. Because the cast is erased, the original exception object
     * propagates unchanged. The caller's throw is never reached and only satisfies the compiler.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public final String getSessionId() {
        return getText();
    }

    public final String serialize() {
        return getText();
    }

    public final void setSessionId(String sessionId) {
        setStatus(sessionId);
    }

    public final void restore(String sessionId) {
        setStatus(sessionId);
    }
}
