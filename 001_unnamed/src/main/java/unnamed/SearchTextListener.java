package unnamed;

/** Text changes of the search field: each new text starts a search (an empty one clears it). */
final class SearchTextListener implements TextCallback {
    private final SearchForm form;

    SearchTextListener(SearchForm form) {
        this.form = form;
    }

    public final void onTextEntered(String text) {
        SearchForm.updateQuery(this.form, text);
    }
}
