package udk.android.reader.pdf.quiz;

import java.util.ArrayList;
import java.util.List;

import udk.android.reader.pdf.form.FormField;

/** Stand-in for the PDF SDK's QuizGroup (not in the tree): the questions of one quiz group, its area and score. */
public class QuizGroup {
	private final String groupName;
	private final List<QuizItem> items = new ArrayList<QuizItem>();
	private FormField groupArea;
	private QuizGroupScore groupScore;

	public QuizGroup(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupName() {
		return groupName;
	}

	public void addItem(QuizItem item) {
		items.add(item);
	}

	public void removeItem(QuizItem item) {
		items.remove(item);
	}

	public boolean contains(QuizItem item) {
		return items.contains(item);
	}

	public QuizItem getItem(int index) {
		return items.get(index);
	}

	public int getItemCount() {
		return items.size();
	}

	/** The question of that name, or null. */
	public QuizItem find(String itemName) {
		for (QuizItem item : items) {
			if (item.getItemName().equals(itemName)) return item;
		}
		return null;
	}

	public FormField getGroupArea() {
		return groupArea;
	}

	public void setGroupArea(FormField groupArea) {
		this.groupArea = groupArea;
	}

	public QuizGroupScore getGroupScore() {
		return groupScore;
	}

	public void setGroupScore(QuizGroupScore groupScore) {
		this.groupScore = groupScore;
	}
}
