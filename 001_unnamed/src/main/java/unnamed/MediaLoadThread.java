/*
 * Background thread that prepares and plays a ChatMessage's media: it sets the duration text, gets
 * a player, opens the url, takes the start time from the duration when it is negative, prefetches,
 * marks incoming messages -31 and starts playback. Any exception ends with the handler's onDone,
 * if a handler is set.
 */
package unnamed;

final class MediaLoadThread extends Thread {

	private final ChatMessage owner;

	MediaLoadThread(ChatMessage owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
			ChatMessage.setDurationText(owner, FileStore.getDurationText(owner.url));
			ChatMessage.setMediaPlayer(owner, ImageRequest.getInstance(ChatMessage.getDownloadErrorListener(owner)));
			ChatMessage.getMediaPlayer(owner).open(owner.url);
			if (ChatMessage.getStartTime(owner) < 0L) {
				ChatMessage.setStartTime(owner, ChatMessage.getMediaPlayer(owner).getDuration());
			}
			ChatMessage.getMediaPlayer(owner).prefetch(500);
			if (!owner.isOutgoing()) {
				owner.setState(-31);
			}
			ChatMessage.getMediaPlayer(owner).start2();
		} catch (Exception e) {
			if (ChatMessage.getHandlerOf(owner) != null) {
				ChatMessage.getHandlerOf(owner).onDone(owner);
			}
		}
	}

}
