package unnamed;

final class HostStateListener implements Listener2
{
    private final GreetingListener host;

    HostStateListener(GreetingListener listener)
    {
        host = listener;
    }

    public final void onOpen(int code)
    {

    }

    public final void onClose(int code)
    {
        GreetingListener.getListener(host).clearTyping();
    }
}
