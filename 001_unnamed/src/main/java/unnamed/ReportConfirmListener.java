/*
 * Accepting shows a progress confirm and picks report type 4 for room type 149, 3 otherwise. It
 * then builds an AbuseReportRequest, tags it with a fresh id that is also stored in
 * owner.spamTargetId, and enqueues it. Rejecting does nothing.
 */
package unnamed;

final class ReportConfirmListener implements Listener2 {

	private final long objectId;
	private final ChatRoomScreen owner;

	ReportConfirmListener(ChatRoomScreen owner, long objectId) {
		this.owner = owner;
		this.objectId = objectId;
	}

	public final void onAccept(int type) {
		DisplayManager.getUiHandler().showConfirm(Strings.get(203),  Strings.get(201), 0,new CancelListener2(this));
		int reportType = ChatRoomScreen.getRoomType(owner) == 149 ? 4 : 3;
		long userId = ChatRoomScreen.getRoomType(owner) == 149 ? PlaceholderContact
				.unshiftId(AppData.getCurrentChatId()) : 0L;
		AbuseReportRequest request = new AbuseReportRequest(objectId, reportType,
				userId, owner);
		owner.spamTargetId = AppData.nextId();
		request.setFlags(owner.spamTargetId);
		TaskQueue.getInstance().enqueue(request);
	}

	public final void onReject(int type) {
	}

	static ChatRoomScreen getOwner(ReportConfirmListener listener) {
		return listener.owner;
	}
}
