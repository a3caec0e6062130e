/*
 * Reads an upload reply. isNew and isFinish come from the data object. Only when the upload is
 * finished are the original and thumbnail URLs extracted, using a layout that depends on the media
 * type given to the constructor. Until parseBody runs, both flags are false and both URLs are
 * empty.
 */
package unnamed;

public final class MediaUploadResult extends ResponseParser {

	private boolean isNew;
	private boolean isFinish;
	private String originalUrl;
	private String thumbUrl;
	private byte mediaType;

	public MediaUploadResult(byte mediaType) {
		this.mediaType = mediaType;
		isNew = false;
		isFinish = false;
		originalUrl = "";
		thumbUrl = "";
	}

	public final boolean isNew() {
		return isNew;
	}

	public final String getOriginalUrl() {
		return originalUrl;
	}

	public final String getThumbUrl() {
		return thumbUrl;
	}

	public final boolean isFinish() {
		return isFinish;
	}

	protected final void parseBody(JsonObject reader) throws AppException {
		JsonObject data = reader.getObject("data");
		isNew = (data.has("isNew") ? data.getInt("isNew") : 0) == 1;
		int fileId = data.has("fileId") ? data.getInt("fileId") : -1;
		int partId = data.has("partId") ? data.getInt("partId") : 0;
		isFinish = data.has("isFinish") ? data.getBoolean("isFinish") : false;
		if (isFinish) {
			// Types 30 and 10 read org and thumb from a nested data object. Type 20 takes the
			// first media entry of the first list item's attachment. Any other type leaves both
			// URLs empty.
			if (mediaType == 30 || mediaType == 10) {
				data = data.getObject("data");
				originalUrl = data.has("org") ? data.getString("org") : "";
				thumbUrl = data.has("thumb") ? data.getString("thumb") : "";
			} else if (mediaType == 20) {
				data = data.getObject("data");
				JsonArray array = data.getArray("list");
				// An empty list or med array throws AppException instead of leaving the URLs
				// blank.
				if (array.length() <= 0) {
					throw new AppException("Data Error");
				}
				JsonObject temp = array.getObject(0);
				temp = temp.getObject("att");
				array = temp.getArray("med");
				if (array.length() <= 0) {
					throw new AppException("Data Error");
				}
				temp = array.getObject(0);
				originalUrl = temp.getString("org");
				thumbUrl = temp.has("src") ? temp.getString("src") : "";
			}
		}
	}
}
