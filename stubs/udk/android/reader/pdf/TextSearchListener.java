package udk.android.reader.pdf;

/** Stand-in for the PDF SDK's TextSearchListener (not in the tree): told of a text search's progress. */
public interface TextSearchListener {
	void onTextSearchStarted(TextSearchEvent event);

	void onTextSearchedInPage(TextSearchEvent event);

	void onTextSearchProcess(int page, int pageTotal);

	void onTextSearchFinished(TextSearchEvent event);

	void onTextSearchDisposed(TextSearchEvent event);
}
