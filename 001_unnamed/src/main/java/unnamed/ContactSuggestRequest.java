/*
 * Requests contact suggestions and turns each object in data.phones into a SerializedRecord
 * holding its uid and trimmed display name, appended to suggestions. A non-empty avatar URL goes
 * straight into AppData.stickerUrls under the record's id. getPath builds the query from the
 * constructor values and the current session key, and signRequest turns it into the path.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class ContactSuggestRequest extends ApiRequest {
	private long requestId;
	private boolean includeZf;
	private Vector suggestions;
	private int limit;
	private int page;

	public final Vector getSuggestions() {
		return this.suggestions;
	}

	public ContactSuggestRequest(final long reqId, final boolean zf,
			final int page, final int limit, final ListListener l) {

		this.baseUrl = "https://api.example/api/contact?";
		this.listener = l;
		this.page = page;
		this.requestId = reqId;
		this.includeZf = zf;
		this.suggestions = new Vector();
		this.limit = limit;
	}

	protected final void handleResponse(final JsonObject json) {
		JsonObject data = json.getObject("data");
		JsonArray phones = data.getArray("phones");
		for (int i = 0; i < phones.length(); ++i) {
			JsonObject row = phones.getObject(i);
			if (row == null)
				continue;
			// A missing uid becomes 0 and a missing avatar or name becomes an empty string; null
			// rows are skipped.
			long uid = row.has("uid") ? row.getLong("uid") : 0;
			String avt = row.has("avt") ? row.getString("avt") : "";
			String dpn = row.has("dpn") ? row.getString("dpn").trim() : "";

			SerializedRecord c = new SerializedRecord();
			c.setId(uid);
			c.setName(dpn);
			if (!avt.equals(""))// store it directly now.
				AppData.stickerUrls.put(c.getId(), avt);

			// The vector is created once in the constructor and not cleared here, so a second
			// response adds to the first.
			this.suggestions.addElement(c);

		}
	}

	protected final String getPath() {
		Hashtable parameters = new Hashtable();
		parameters.put("method", "Contact_suggest");
		parameters.put("reqId", String.valueOf(this.requestId));
		parameters.put("page", page + "");
		parameters.put("incZf", includeZf ? "1" : "0");
		parameters.put("limit", limit + "");
		// The session key is read when the path is built, not when the request is constructed.
		parameters.put("session_key", Session2.getInstance().getSessionKey());
		parameters.put("avatarSize", "75");
		return signRequest(parameters);
	}

}
