package udk.android.reader.pdf.quiz;

import java.util.ArrayList;
import java.util.List;

import udk.android.reader.pdf.form.ButtonField;
import udk.android.reader.pdf.form.FormField;

/** Stand-in for the PDF SDK's QuizItem (not in the tree): one question of a quiz, its answer fields, type, score and result. */
public class QuizItem {

	public enum QuizType {UNKNOWN, SINGLE_TEXT, SINGLE_RADIO, SINGLE_COMBO, MULTI_CHECK, MULTI_TEXT, LINE, SPOT_DIFFERENCE}

	public enum QuizResult {NOT_READY, CORRECT, WRONG}

	private final String itemName;
	private ButtonField question;
	private final List<FormField> answers = new ArrayList<FormField>();
	private QuizType itemType = QuizType.UNKNOWN;
	private QuizResult result = QuizResult.NOT_READY;
	private double itemScore;
	private double itemDeduction;
	private boolean gradetimeShowCorrect;
	private boolean optionAnswerIgnoreOrder;
	private boolean optionAnswerIgnoreCase;
	private String questionGroupName;
	private QuizItem previousQuestionGroup;
	private QuizItem nextQuestionGroup;

	public QuizItem(String itemName) {
		this.itemName = itemName;
	}

	public String getItemName() {
		return itemName;
	}

	public ButtonField getQuestion() {
		return question;
	}

	public void setQuestion(ButtonField question) {
		this.question = question;
	}

	public List<FormField> getAnswers() {
		return answers;
	}

	public void addAnswer(FormField answer) {
		answers.add(answer);
	}

	/** The first answer field, for questions with one. */
	public FormField getSingleAnswer() {
		return answers.isEmpty() ? null : answers.get(0);
	}

	public QuizType getItemType() {
		return itemType;
	}

	public void setItemType(QuizType itemType) {
		this.itemType = itemType;
	}

	public QuizResult getResult() {
		return result;
	}

	public void setResult(QuizResult result) {
		this.result = result;
	}

	public double getItemScore() {
		return itemScore;
	}

	public void setItemScore(double itemScore) {
		this.itemScore = itemScore;
	}

	public double getItemDeduction() {
		return itemDeduction;
	}

	public void setItemDeduction(double itemDeduction) {
		this.itemDeduction = itemDeduction;
	}

	public boolean isGradetimeShowCorrect() {
		return gradetimeShowCorrect;
	}

	public void setGradetimeShowCorrect(boolean gradetimeShowCorrect) {
		this.gradetimeShowCorrect = gradetimeShowCorrect;
	}

	public boolean isOptionAnswerIgnoreOrder() {
		return optionAnswerIgnoreOrder;
	}

	public void setOptionAnswerIgnoreOrder(boolean optionAnswerIgnoreOrder) {
		this.optionAnswerIgnoreOrder = optionAnswerIgnoreOrder;
	}

	public boolean isOptionAnswerIgnoreCase() {
		return optionAnswerIgnoreCase;
	}

	public void setOptionAnswerIgnoreCase(boolean optionAnswerIgnoreCase) {
		this.optionAnswerIgnoreCase = optionAnswerIgnoreCase;
	}

	public void setQuestionGroupName(String questionGroupName) {
		this.questionGroupName = questionGroupName;
	}

	public void setPrivousQuestionGroup(QuizItem previous) {
		this.previousQuestionGroup = previous;
	}

	public QuizItem getNextQuestionGroup() {
		return nextQuestionGroup;
	}

	public void setNextQuestionGroup(QuizItem next) {
		this.nextQuestionGroup = next;
	}

	public boolean hasNextQuestionGroupItem() {
		return nextQuestionGroup != null;
	}

	/** True for a question outside any question group, or the first of its group. */
	public boolean isFirstItemQuestionGroup() {
		return questionGroupName == null || previousQuestionGroup == null;
	}
}
