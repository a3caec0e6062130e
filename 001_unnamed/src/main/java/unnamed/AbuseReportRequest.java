/*
 * Sends a signed abuse report to the community API. The constructor stores the reported user,
 * report type and object id. getPath puts these, the message and the current session key into a
 * parameter table and hands it to signRequest. handleResponse does nothing with the reply.
 */
package unnamed;

import java.util.Hashtable;

public final class AbuseReportRequest extends ApiRequest {
	private long userId;
	private int reportType;
	private long objectId;
	private String message = "";

	public AbuseReportRequest(long userId, int reportType, long objectId,
			ListListener listener) {
		baseUrl = "http://m.app.example/api/community/abuse/report?";
		this.userId = userId;
		this.reportType = reportType;
		this.objectId = objectId;
		this.listener = listener;
	}

	@Override
	protected final void handleResponse(JsonObject json) {
	}

	@Override
	protected final String getPath() {
		Hashtable params = new Hashtable();
		params.put("objectid", String.valueOf(objectId));
		params.put("uidto", String.valueOf(userId));
		params.put("type", String.valueOf(reportType));
		params.put("message", message);
		params.put("session_key", Session2.getInstance().getSessionKey());

		return signRequest(params);
	}

}
