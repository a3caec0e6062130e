package unnamed;

final class ExitListener implements Listener2 {

	ExitListener(AppController display) {
	}

	@Override
	public final void onAccept(int code) {
		GameLauncher.shutdown();
	}

	@Override
	public final void onReject(int code) {
	}

}
