/*
 * On acceptance, shows a confirm and queues a PhotoDeleteRequest built from the photo's room id,
 * its last-seen value and the record; rejecting does nothing.
 */
package unnamed;

final class SubmitAction implements Listener2 {

	private final PhotoMenuListener owner;

	SubmitAction(PhotoMenuListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onAccept(int code) {
		ConfirmListener2.showConfirm(Strings.get(305), Strings.get(201));
		PhotoDeleteRequest request = new PhotoDeleteRequest(PhotoMenuListener.getPhoto(owner).getRoomId(), PhotoMenuListener.getPhoto(owner).getLastSeen(), PhotoMenuListener.getRecord(owner));
		// The pending state and a fresh id go on the record before the request is queued, so the
		// request carries the same id the record holds.
		PhotoMenuListener.getRecord(owner).selectedIndex = PhotoMenuListener.getPendingState(owner);
		PhotoMenuListener.getRecord(owner).requestId = AppData.nextId();
		request.setRequestId(PhotoMenuListener.getRecord(owner).requestId);
		TaskQueue.getInstance().enqueue(request);
	}

	@Override
	public final void onReject(int code) {
	}

}
