/*
 * Ignores acceptance and, on rejection, clears the typing state of the listener that
 * GreetingListener.getListener returns for the host.
 */
package unnamed;

final class HostStateListener implements Listener2
{
    private final GreetingListener host;

    HostStateListener(GreetingListener listener)
    {
        host = listener;
    }

    public final void onAccept(int code)
    {

    }

    public final void onReject(int code)
    {
        GreetingListener.getListener(host).clearTyping();
    }
}
