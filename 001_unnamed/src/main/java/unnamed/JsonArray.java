/*
 * Parses a JSON array lazily. The constructor walks the text once through a shared tokener and
 * records the start offset of each element plus the end offset. The element getters later rewind
 * the tokener to a recorded offset and parse only that value. toString returns the original text
 * between the start and end offsets.
 */
package unnamed;

public final class JsonArray {

	private IntList indexes;
	private JsonTokener tokener;
	private int startIndex;
	private int endIndex;

	public JsonArray(String source) throws AppException {
		this(new JsonTokener(source));
	}

	public JsonArray(JsonTokener tokener) throws AppException {
		this.tokener = tokener;
		this.startIndex = tokener.index();
		this.indexes = new IntList();

		if (this.tokener.nextClean() != '[') {
			throw this.tokener.syntaxError("A JSONArray text must start with '['");
		}
		if (this.tokener.nextClean() == ']') {
			this.endIndex = tokener.index();
			return;
		}
		this.tokener.next();
		// only the start offset of each element is recorded; values are parsed on access
		for (; ; ) {
			// A comma where a value should be marks an empty slot. Its offset is still recorded so
			// positions stay aligned, and getObject or getString return null for it.
			if (this.tokener.nextClean() == ',') {
				this.tokener.next();
				indexes.add(this.tokener.index());
			} else {
				this.tokener.next();
				indexes.add(this.tokener.index());
				this.tokener.nextValue();
			}
			switch (this.tokener.nextClean()) {
				case ',':
				// A semicolon is accepted as a separator, like a comma. A trailing separator
				// before ']' ends the array.
				case ';':
					if (this.tokener.nextClean() == ']') {
						this.endIndex = tokener.index();
						return;
					}
					this.tokener.next();
					break;
				case ']':
					this.endIndex = tokener.index();
					return;
				default:
					this.endIndex = tokener.index();
					throw this.tokener.syntaxError("Expected a ',' or ']'");
			}
		}
	}

	public final int length() {
		if (tokener == null)
			return 0;
		return indexes.size();
	}

	public final JsonObject getObject(int index) {
		int i = indexes.get(index);
		tokener.setIndex(i);
		if (tokener.nextClean() == ',') {
			tokener.next();
			return null;
		}
		tokener.next();
		return (JsonObject)tokener.nextValue();
	}

	public final String getString(int index) {
		int i = indexes.get(index);
		tokener.setIndex(i);
		if (tokener.nextClean() == ',') {
			tokener.next();
			return null;
		}
		tokener.next();
		return tokener.nextValue().toString();
	}

	public final String toString() {
		return tokener.substring(startIndex, endIndex);
	}
}
