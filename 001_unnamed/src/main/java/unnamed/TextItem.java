package unnamed;

public final class TextItem extends TextBase {
	public TextItem() {
	}

	public TextItem(String message) {
		super(message);
	}

}
