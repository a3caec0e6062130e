package unnamed;

final class ReturnAction implements Listener2 {

	ReturnAction(DisplayManager display) {
	}

	@Override
	public final void onAccept(int code) {
		GameLauncher.start();
	}

	@Override
	public final void onReject(int code) {
	}

}
