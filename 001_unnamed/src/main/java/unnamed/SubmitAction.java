package unnamed;

final class SubmitAction implements Listener2 {

	private final SubmitForm owner;

	SubmitAction(SubmitForm owner) {
		this.owner = owner;
	}

	@Override
	public final void onAccept(int code) {
		ConfirmListener2.showConfirm(Strings.get(305), Strings.get(201));
		SubmitRequest request = new SubmitRequest(SubmitForm.getInputPanel(owner).getFirstValue(), SubmitForm.getInputPanel(owner).getSecondValue(), SubmitForm.getRecord(owner));
		SubmitForm.getRecord(owner).pendingState = SubmitForm.getPendingState(owner);
		SubmitForm.getRecord(owner).requestId = AppData.nextId();
		request.setRequestId(SubmitForm.getRecord(owner).requestId);
		TaskQueue.getInstance().enqueue(request);
	}

	@Override
	public final void onReject(int code) {
	}

}
