/*
 * Fetches one page of comments on a photo and turns each reply entry into a CommentItem. Each item
 * is appended to the vector that getComments returns. The constructor sets the photo id, the
 * paging values, the listener and a retry limit of 50. setType must be called before getPath
 * builds the signed query if a type other than 0 is wanted.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class PhotoCommentRequest extends ApiRequest {

	private long photoId;
	private int page;
	private int records;
	private int type = 0;
	private Vector comments = new Vector();

	public PhotoCommentRequest(long photoId, int page, int records, ListListener listener) {
		baseUrl = "https://photo.messenger.example/api/photo?";
		this.photoId = photoId;
		this.page = page;
		this.records = records;
		this.listener = listener;
		this.retryLimit = 50;
	}

	public final void setType(int type) {
		this.type = type;
	}

	protected final void handleResponse(JsonObject reader) {
		JsonArray array = reader.getArray("data");
		// Each entry is parsed inside its own try, so a bad entry is logged and skipped while the
		// rest are still added.
		for (int i = 0; i < array.length(); i++) {
			try {
				JsonObject data = array.getObject(i);
				// Missing fields default to 0 or to empty strings, so a comment without an oid
				// gets its name only from fdn.
				long userId = data.has("oid") ? data.getLong("oid") : 0;
				String displayName = "";
				// prefer the locally known name, fall back to the one sent by the server
				if (userId != 0)
					displayName = SyncManager.getInstance().getDisplayName(userId);
				if (displayName.equals(""))
					displayName = data.has("fdn") ? data.getString("fdn") : "";
				String displayImageUrl = data.has("avt") ? data.getString("avt") : "";
				String time = data.has("tvb") ? data.getString("tvb") : "";
				String comment = data.has("con") ? data.getString("con") : "";
				CommentItem cmt = new CommentItem(displayName, displayImageUrl, time, comment);
				comments.addElement(cmt);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected final String getPath() {
		Hashtable params = new Hashtable();
		params.put("method", "PhotoComment.getList");
		params.put("photoId", String.valueOf(photoId));
		params.put("page", String.valueOf(page));
		params.put("records", String.valueOf(records));
		params.put("type", String.valueOf(type));
		params.put("session_key", Session2.getInstance().getSessionKey());
		params.put("avatarSize", "75");
		return signRequest(params);
	}

	public final Vector getComments() {
		return comments;
	}
}
