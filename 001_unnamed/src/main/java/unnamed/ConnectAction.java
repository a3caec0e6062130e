/*
 * On acceptance, shows a waiting dialog and enqueues a FriendResponseRequest for the message id
 * with the flag given at construction; rejecting does nothing.
 */
package unnamed;

final class ConnectAction implements Listener2 {

	private final TimedMessage request;
	private final boolean secure;
	private final FriendInviteScreen owner;

	ConnectAction(FriendInviteScreen friendInviteScreen, TimedMessage request, boolean gotoChat) {
		owner = friendInviteScreen;
		this.request = request;
		this.secure = gotoChat;
	}

	@Override
	public final void onAccept(int code) {
		DisplayManager.getUiHandler().showWaiting(Strings.get(146), Strings.get(57), 0, new ResetAction3(this));
		FriendResponseRequest task = new FriendResponseRequest(owner, request.getId(), secure);
		// A fresh id is stored on the screen and then put on the task, so the screen's pending id
		// and the request's id match before it is queued.
		FriendInviteScreen.setPendingRequestId(owner, AppData.nextId());
		task.setRequestId(FriendInviteScreen.getPendingRequestId(owner));
		TaskQueue.getInstance().enqueue(task);
	}

	@Override
	public final void onReject(int code) {
	}

	static FriendInviteScreen getOwner(ConnectAction action) {
		return action.owner;
	}

}
