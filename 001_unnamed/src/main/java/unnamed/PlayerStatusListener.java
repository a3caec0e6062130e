/*
 * Reflects player state, errors and playback position on a CommentScreen. Each callback sets the
 * screen's player state or duration text, and state changes also relabel a command. The image
 * header is then repainted.
 */
package unnamed;

final class PlayerStatusListener
implements Context {

    private final CommentScreen owner;

    PlayerStatusListener(CommentScreen screen) {

        owner = screen;

    }

    public final void onStateChanged(int i) {

        // State 6 maps to -100; every other state maps to -101 and blanks the duration to --:--.
        if (i == 6) {
            CommentScreen.setPlayerState(owner, -100);
        } else if (i == 4) {
            CommentScreen.setPlayerState(owner, -101);
            CommentScreen.setDurationText(owner, "--:--");
        } else {
            CommentScreen.setPlayerState(owner, -101);
            CommentScreen.setDurationText(owner, "--:--");
        }

        if (CommentScreen.getPlayerState(owner) == -100) {
            owner.getCommandList()
                 .setCommandText(Strings.get(249), CommentScreen.getDummyCommand(owner));
        } else {
            owner.getCommandList()
                 .setCommandText(Strings.get(195), CommentScreen.getDummyCommand(owner));
        }

        CommentScreen.getImageHeader(owner).repaint();

    }

    public final void onError(String s) {

        CommentScreen.setPlayerState(owner, -101);
        CommentScreen.setDurationText(owner, "--:--");

        CommentScreen.getImageHeader(owner).repaint();
    }

    public final void onPosition(long l) {

        // Shows the remaining time: an audio duration of 30000000 at position 12000000 passes 18
        // to formatDuration.
        CommentScreen.setDurationText(
            owner, 
            DateUtil.formatDuration(
                (CommentScreen.getAudioDuration(owner) - l) / 1000000L, 
                false
            ));

        CommentScreen.getImageHeader(owner).repaint();
    }
}
