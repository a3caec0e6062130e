/*
 * Parses a reply, and only when built with type 20 keeps data.desc, or an empty string if the key
 * is absent. getDesc returns that value.
 */
package unnamed;

public final class ResponseDescription extends ResponseParser {

	private String desc;
	private int type;

	public ResponseDescription(int type) {
		desc = "";
		this.type = type;
	}

	public final String getDesc() {
		return desc;
	}

	@Override
	protected final void parseBody(JsonObject json) {
		if (type == 20) {
			JsonObject data = json.getJsonObject("data");
			desc = data.has("desc") ? data.getString("desc") : "";
		}
	}
}
