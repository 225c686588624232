package udk.android.reader.pdf.quiz;

import java.util.List;

/** Stand-in for the PDF SDK's QuizResultItem (not in the tree): the graded answers of one question. */
public class QuizResultItem {
	private final int page;
	private final String uid;
	private final List<String> userAnswers;
	private final List<String> correctAnswers;
	private final QuizItem.QuizResult result;

	public QuizResultItem(int page, String uid, List<String> userAnswers, List<String> correctAnswers, QuizItem.QuizResult result) {
		this.page = page;
		this.uid = uid;
		this.userAnswers = userAnswers;
		this.correctAnswers = correctAnswers;
		this.result = result;
	}

	public int getPage() {
		return page;
	}

	public String getUid() {
		return uid;
	}

	public List<String> getUserAnswers() {
		return userAnswers;
	}

	public List<String> getCorrectAnswers() {
		return correctAnswers;
	}

	public QuizItem.QuizResult getResult() {
		return result;
	}
}
