package unnamed;

/** Search box of a SearchForm: tells its text listener each new text. */
final class SearchInputField extends GameTimer {
	private TextCallback textListener;

	SearchInputField(SearchForm form) {
		super();
	}

	public final void addTextListener(TextCallback listener) {
		this.textListener = listener;
	}

	public final void setText(String text, boolean fromUser) {
		super.setText(text, fromUser);
		if (this.textListener != null) {
			this.textListener.onTextEntered(getText());
		}
	}
}
