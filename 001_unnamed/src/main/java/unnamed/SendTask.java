/*
 * Runnable that builds a ResultResponse for the typed text. It takes a fresh id from
 * AppData.nextId, stores it on the phone-entry screen as the pending id and gives it to the
 * message, shows a notice, and then enqueues the message on TaskQueue.
 */
package unnamed;

final class SendTask implements Runnable {

    private final String text;
    private final PhoneEntryScreen screen;

    SendTask(PhoneEntryScreen phonepad, String s) {
        screen = phonepad;
        text = s;
    }

    public final void run() {
        ResultResponse message = new ResultResponse(text, screen);

        PhoneEntryScreen.setPendingId(screen, AppData
                .nextId());

        message.setRequestId(PhoneEntryScreen.getPendingId(screen));

        // the notice first: a quick reply hides it
        PhoneEntryScreen.showNoticeFor(screen, Strings
                .get(204));

        TaskQueue.getInstance().enqueue(message);
    }

}
