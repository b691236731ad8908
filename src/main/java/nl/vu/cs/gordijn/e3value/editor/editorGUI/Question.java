package nl.vu.cs.gordijn.e3value.editor.editorGUI;

import java.util.ArrayList;

/**
 * One question of the bargaining powers Wizard: its text, its possible answers (numbers, which the
 * wizard adds up), the answer chosen and the weight the user gives the question.
 */
public class Question {

	private String questionText;
	private ArrayList answers = new ArrayList();
	// null until the question is answered
	private String selectedAnswer = null;
	// The wizard shows weight w at combo index w-1, so the weight stays within 1..n.
	private int weight = 1;

	public Question(String text) {
		questionText = text;
	}

	public void addNewAnswer(String answer) {
		answers.add(answer);
	}

	public String getQuestionText() {
		return questionText;
	}

	public int getAmountAnswers() {
		return answers.size();
	}

	public String getAnswer(int i) {
		return (String) answers.get(i);
	}

	public String getSelectedAnswer() {
		return selectedAnswer;
	}

	public void setSelectedAnswer(String answer) {
		selectedAnswer = answer;
	}

	public boolean isAnswered() {
		return selectedAnswer != null;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}
}
