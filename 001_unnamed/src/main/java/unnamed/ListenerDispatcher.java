/*
 * Delivers a pending event from an EventDispatcher to the listener array it holds, picking the
 * delivery method by the array's runtime type. The constructor snapshots the pending array and
 * argument only when the dispatcher is not dispatching; otherwise run reads them itself.
 */
package unnamed;

final class ListenerDispatcher implements Runnable
{
    private final EventDispatcher owner;

    private Object[] payload;
    private Object payloadArg;

    public ListenerDispatcher(EventDispatcher dispatcher)
    {
        owner = dispatcher;

        if (!EventDispatcher.isDispatching(dispatcher))
        {
            payloadArg = EventDispatcher.getPendingArg(dispatcher);
            payload = EventDispatcher.getPendingArray(dispatcher);
        }
    }

    public final void run()
    {
        // Runs only from internal code; anything else gets a SecurityViolationException before any
        // listener is reached.
        if (!AppContext.getInstance().isInternal())
        {
            throw new SecurityViolationException("This method should not be invoked by external code!");
        }

        if (EventDispatcher.isDispatching(owner))
        {
            payloadArg = EventDispatcher.getPendingArg(owner);
            payload = EventDispatcher.getPendingArray(owner);
        }

        // A null or unmatched array type falls through every branch and delivers nothing.
        if (payload instanceof HandlerCallback[])
        {
            EventDispatcher.dispatchHandlers(owner, (HandlerCallback[]) payload, (CommandEvent) payloadArg);
            return;
        }


        if (payload instanceof SelectionListener3[])
        {
            EventDispatcher.dispatchSelections(owner, (SelectionListener3[]) payload, (Component) payloadArg);
            return;
        }

        if (payload instanceof CacheStore[])
        {
            // Cache and indexed events carry their two ints in an int array, element 0 then
            // element 1.
            EventDispatcher.dispatchCaches(owner, (CacheStore[]) payload, ((int[]) payloadArg)[0], ((int[]) payloadArg)[1]);
            return;
        }

        if (payload instanceof IndexedItem[])
        {
            EventDispatcher.dispatchIndexed(owner, (IndexedItem[]) payload, ((int[]) payloadArg)[0], ((int[]) payloadArg)[1]);
            return;
        }

        if (payload instanceof StylePropertyListener[])
        {
            Object[] commandPayload = (Object[]) payloadArg;

            EventDispatcher.dispatchCommands(owner, (StylePropertyListener[]) payload, (String) commandPayload[0], (Style) commandPayload[1]);

            // Only this branch clears the dispatcher's pending argument and array afterwards.
            EventDispatcher.setPendingArg(owner, null);
            EventDispatcher.setPendingArray(owner, null);

            return;
        }
    }
}
