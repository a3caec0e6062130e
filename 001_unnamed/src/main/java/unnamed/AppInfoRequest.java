/*
 * Builds the signed app-info call and copies the reply into fields that callers read through the
 * getters. The constructor sets the endpoint and the listener and blanks every field, so until
 * handleResponse runs the getters return empty strings and zero. getPath puts the method, app id,
 * version and current session key into a table and passes it to signRequest. handleResponse reads
 * the fields from the reply's data object.
 */
package unnamed;

import java.util.Hashtable;

public final class AppInfoRequest extends ApiRequest {

	private String url;
	private String version;
	private String changeLog;
	private String forceVersion;
	private String tipMessage;
	private String tipUrl;
	private int tipCount;

	public final String getUrl() {
		return url;
	}

	public final String getVersion() {
		return version;
	}

	public final String getChangeLog() {
		return changeLog;
	}

	public final String getForceVersion() {
		return forceVersion;
	}

	public final String getTipMessage() {
		return tipMessage;
	}

	public final String getTipUrl() {
		return tipUrl;
	}

	public final int getTipCount() {
		return tipCount;
	}

	public AppInfoRequest(ListListener listener) {
		baseUrl = "https://api.messenger.example/api/common?";
		this.listener = listener;
		url = "";
		version = "";
		changeLog = "";
		forceVersion = "";
		tipMessage = "";
		tipUrl = "";
		tipCount = 0;
	}

	/**
	 * Notifies the listener once and then drops it, so a second cancel does nothing.
	 */
	public final void onCancel() {
		if (listener != null) {
			listener.onRequestCancel(this);
			listener = null;
		}
	}

	protected final void handleResponse(JsonObject reader) {
		JsonObject data = reader.getObject("data");
		url = data.has("url") ? data.getString("url") : "";
		version = data.has("ver") ? data.getString("ver") : "";
		changeLog = data.has("clg") ? data.getString("clg") : "";
		String notification = data.has("unr") ? data.getString("unr") : "";
		forceVersion = data.has("force_ver") ? data.getString("force_ver") : "";
		JsonArray tips = data.has("tip") ? data.getArray("tip") : null;
		// Of the tips, only the first one's message and URL are kept, and tipCount records how
		// many tips arrived. When the array is absent or empty, the tip fields keep their earlier
		// values.
		if (tips != null && tips.length() > 0) {
			tipCount = tips.length();
			JsonObject tip = tips.getObject(0);
			tipMessage = tip.has("msg") ? tip.getString("msg") : "";
			tipUrl = tip.has("url") ? tip.getString("url") : "";
			String tipIcon = tip.has("ico") ? tip.getString("ico") : "";
		}
	}

	protected final String getPath() {
		Hashtable params = new Hashtable();
		params.put("method", "app.getinfo");
		params.put("appId", KeyProvider.getAppId());
		params.put("v", "1.0");
		params.put("session_key", Session2.getInstance().getSessionKey());
		return signRequest(params);
	}
}
