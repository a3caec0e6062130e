/*
 * Sends the data field and the session key as a signed request, then turns the reply's code into
 * statusCode.
 */
package unnamed;

import java.util.Hashtable;

public final class DataSubmitRequest extends ApiRequest {

	private String data;

	protected final void handleResponse(JsonObject reader) {
		JsonObject temp = reader.getObject("data");
		// A missing code gives -604 and a code of 0 is replaced by -603, so a parsed statusCode is
		// never 0.
		if (temp.has("code")) {
			statusCode = temp.getInt("code");
			if (statusCode == 0) {
				statusCode = -603;
			}
		} else {
			statusCode = -604;
		}
	}

	protected final String getPath() {
		Hashtable params = new Hashtable();
		params.put("data", data);
		params.put("session_key", Session2.getInstance().getSessionKey());
		return signRequest(params);
	}
}
