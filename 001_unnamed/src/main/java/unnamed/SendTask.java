package unnamed;

final class SendTask implements Runnable {

    private final String text;
    private final PhoneEntryScreen screen;

    SendTask(PhoneEntryScreen phonepad, String s) {
        screen = phonepad;
        text = s;
    }

    public final void run() {
        OutgoingMessage message = new OutgoingMessage(text, screen);

        PhoneEntryScreen.setPendingId(screen, GameState
                .nextId());

        message.setRequestId(PhoneEntryScreen.getPendingId(screen));

        TaskQueue.getInstance().enqueue(message);

        PhoneEntryScreen.showNoticeFor(screen, Strings
                .get(204));
    }

}
