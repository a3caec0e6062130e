package unnamed;

final class ExpiryChecker extends Thread {
	private final DisplayManager owner;

	ExpiryChecker(final DisplayManager owner) {
		this.owner = owner;
	}

	public final void run() {
		long diff = System.currentTimeMillis() - AppData.lastNotifyTime;
		// reload when more than six hours have passed or the clock went back
		if (diff > 21600000L || diff < 0) {
			DisplayManager.reloadContacts(true);
			this.owner.syncContacts();
		} else if (!SyncManager.getInstance().hasFriends())
			SyncManager.getInstance().startPullTask(false);
	}
}
