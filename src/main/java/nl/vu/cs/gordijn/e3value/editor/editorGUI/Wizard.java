/*
 * Runs a non-modal dialog that takes the user from a market segment to a bargaining power value,
 * which it writes onto a connected actor's port. applyWizardTo picks a question file and the
 * connected actors by the segment's type. Each Back or Next press then moves the int state through
 * actor choice, one screen per question, weight ranking and a finished screen. Every screen is
 * rebuilt as a fresh null-layout panel that reuses the same text pane and three control buttons,
 * and updateButtonStates then enables Next only when that screen is complete.
 */
package nl.vu.cs.gordijn.e3value.editor.editorGUI;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Scanner;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextPane;

import nl.vu.cs.gordijn.e3value.editor.Globals;
import nl.vu.cs.gordijn.e3value.model.AbstractActor;
import nl.vu.cs.gordijn.e3value.model.E3tor_market_segment;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_interface;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_port;

public class Wizard extends JDialog {
	//all the screens
	static int ACTOR_CHOOSING_SCREEN = 0;
	static int QUESTION_SCREEN = 1;
	static int APPLY_WEIGHTS_SCREEN = 2;
	static int FINISHED_SCREEN = 3;
	//offset between the radio buttons
	static int BUTTON_OFFSET = 20;
	//position and bounds
	static int[] mainTextPaneBounds = {20,20,500,80};
	static Point backPos = new Point(420,330);
	static Point nextPos = new Point(470,330);
	static Point cancelPos = new Point(520,330);
	static Point questionPos = new Point(20,20);
	static Point button1Pos = new Point(20,100);
	//button labels
	static String BACK = "Back";
	static String NEXT = "Next";
	static String CANCEL = "Cancel";
	static String FINISH = "Finish";
	//questions + separator
	static String QUESTION_FILE_SUPPLIER = "bp_questions_supplier.txt";
	static String QUESTION_FILE_BUYER = "bp_questions_buyer.txt";
	static String QUESTION_FILE_COMPETITOR = "bp_questions_competitor.txt";
	/**
	 * Splits a question file into blocks of one question each; scannerFromFile sets the same
	 * delimiter by literal.
	 */
	static String QUESTION_SEPARATOR = ";;";
	//weights
	static String[] weightArray;
	
	//questions and panels
	LinkedList<Question> questions;
	Question currentQuestion;
	ButtonGroup questionButtonGroup;
	ButtonGroup actorButtonGroup;
	JButton backButton;
	JButton nextButton;
	JButton cancelButton;
	JTextPane mainTextPane;
	JComponent main;
	JPanel currentPanel;
	
	//to calculate bargaining powers
	int state;
	/**
	 * Raw collection whose elements are cast to AbstractActor; applyWizardTo fills it from the
	 * segment's in or out port.
	 */
	Collection connectedActors;
	/**
	 * Holds the chosen actor's name, not the actor; getInterfaceForActor turns it back into a
	 * value interface by matching names.
	 */
	String selectedActor;
	E3tor_market_segment marketSegment;
	E3tor_value_interface actorInterface;
	
	public Wizard(Frame frame) {
		super(frame,"Bargaining Powers Wizard", false);
		this.setSize(600,400);
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.setResizable(false);
		Globals.center(this);
		initGUI();
	}
	
	/**
	 * Reads the questions from the given resource file. Questions are
	 * separated by QUESTION_SEPARATOR; the first line of each block is
	 * the question text, the following lines are its answers.
	 */
	private void initQuestions(String file) {
		// Each call starts a fresh list, so running the wizard for another segment drops the
		// previous questions.
		questions = new LinkedList<Question>();		
		Scanner in = scannerFromFile(file).useDelimiter(QUESTION_SEPARATOR);
		// Each ;;-delimited chunk gets its own scanner so readQuestion can read it line by line;
		// the loop ends at the first chunk that has no tokens.
		Scanner questionScanner = new Scanner(in.next());
		
		while(questionScanner.hasNext()) {
			questions.add(readQuestion(questionScanner));
			questionScanner = new Scanner(in.next());
		}
		in.close();
		
		currentQuestion = questions.getFirst();
		
		// Weight choices are the strings "1" to n. With four questions each combo offers 1, 2, 3
		// and 4, so distinct weights form a ranking.
		weightArray = new String[questions.size()];
		for (int i=0;i<questions.size();i++) {
			weightArray[i] = Integer.toString(i+1);
		}
		
	}
	
	Scanner scannerFromFile(final String fileName) {
		try {
			// The name is resolved against Wizard's own package. Any failure, including a missing
			// resource, is rethrown as an Error that carries only the message.
			InputStream is = Wizard.class.getResource(fileName).openStream();
			return new Scanner(is).useDelimiter(";;");
		} catch (Exception e) {
			throw new Error(e.getMessage());
		}
	}

	Question readQuestion(final Scanner in) {
		in.skip(Pattern.compile("[\\s]*")); // skip empty lines before the question
		Question q = new Question(in.nextLine()); // the first line contains the question text
		while(in.hasNext()) { // we must have at least one more left
			in.skip(Pattern.compile("[\\s]*")); // skip empty lines after the question, and the lines between answers.
			q.addNewAnswer(in.nextLine());
			in.skip(Pattern.compile("[\\s]*")); // skip empty lines after the last answer
		}
		in.skip(Pattern.compile("[\\s]*")); // skip trailing whitespace
		return q;
	}

	public void applyWizardTo(E3tor_market_segment ms) {
		marketSegment = ms;
		// indexOf > 0 needs the suffix to appear after the first character of the type string.
		// Buyer and competitor segments read actors on their in port, suppliers on their out port.
		if(ms.getMSType().indexOf(".buyer") > 0) {
			initQuestions(QUESTION_FILE_BUYER);
			connectedActors = ms.getConnectedActorsPort("in");
		}
		else if (ms.getMSType().indexOf(".supplier") > 0) {
			initQuestions(QUESTION_FILE_SUPPLIER);
			connectedActors = ms.getConnectedActorsPort("out");
		}
		else if (ms.getMSType().indexOf(".competitor") > 0) {
			initQuestions(QUESTION_FILE_COMPETITOR);
			connectedActors = ms.getConnectedActorsPort("in");
		}
		showCurrentGUI();
		setVisible(true);
	}

	private void showCurrentGUI() {
		if (state == ACTOR_CHOOSING_SCREEN) {
			createActorSelectionGUI();
		} else if (state == QUESTION_SCREEN) {
			createQuestionGUI();
		} else if (state == APPLY_WEIGHTS_SCREEN) {
			createWeightApplicationGUI();
		} else if (state == FINISHED_SCREEN) {
			createFinishedGUI();
		}
		
		// Runs after the panel is built, because addControlButtons creates the control buttons
		// lazily on the first screen.
		updateButtonStates();
	}
	
	private void initGUI() {
		main = (JComponent) this.getContentPane();
		main.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		main.add(currentPanel = new JPanel());
		state = ACTOR_CHOOSING_SCREEN;
	}
	
	private void createActorSelectionGUI() {
		// Screens are swapped by removing the old panel and adding a new one; validate then lays
		// the content pane out again.
		main.remove(currentPanel);
		currentPanel = new JPanel();
		setMainText(currentPanel, "This Market Segment can apply Bargaining Power to the following Actors.\nChoose the one for which you want to calculate the Bargaining Power.");
		// With no actors the prompt is replaced, selectedActor stays null and Next stays disabled.
		if (addConnectedActorSelections(currentPanel) < 0) {
			setMainText(currentPanel, "There are no actors connected to this Market Segment\n");
		}
		addControlButtons(currentPanel);
		main.add(currentPanel);
		main.validate();
	}
	
	private int addConnectedActorSelections(JPanel panel) {
		if (connectedActors.size() <= 0) {
			return -1;
		}
		Iterator actors = connectedActors.iterator();
		actorButtonGroup = new ButtonGroup();
		// Ids start at 1, so the first actor button sits at y 120, one offset below button1Pos.
		int buttonId = 1;
		while(actors.hasNext()) {
			String actorString = ((AbstractActor)actors.next()).getE3Name();
			JRadioButton button = buildRadionButton(buttonId, actorString);
			button.addActionListener(actorButtonsActionListener());
			actorButtonGroup.add(button);
			panel.add(button);
			// The first actor is preselected, with its interface, so Next can be used without a
			// click.
			if (buttonId == 1) {
				button.setSelected(true);
				selectedActor = actorString;
				actorInterface = getInterfaceForActor(selectedActor);
			}
			buttonId++;
		}
		return connectedActors.size();
	}

	private void createQuestionGUI() {
		main.remove(currentPanel);
		currentPanel = new JPanel();
		// The actor name heads every question so the user sees whom the answer is for.
		setMainText(currentPanel, selectedActor + "\n" + currentQuestion.getQuestionText());
		addAnswerField(currentPanel);
		addControlButtons(currentPanel);
		main.add(currentPanel);
		main.validate();
	}
	
	private void createWeightApplicationGUI() {
		main.remove(currentPanel);
		currentPanel = new JPanel();
		setMainText(currentPanel, "Sort the questions by importance. The most important question should get the highest number.\nMake sure that all the questions have a different rating.");
		addControlButtons(currentPanel);
		//add jcomboboxes
		for (int i=0;i<questions.size();i++) {
			JComboBox weights = new JComboBox(weightArray);
			weights.addActionListener(WeightAssignmentActionListener());
			// The combo's name holds the question text; WeightAssignmentActionListener matches on
			// it to find the question.
			weights.setName(questions.get(i).getQuestionText());
			// Weights map to indices one lower, so weight 3 selects "3" at index 2. This needs
			// each weight to lie between 1 and the question count.
			weights.setSelectedIndex(questions.get(i).getWeight() - 1);
			Dimension d = weights.getPreferredSize();
			// Rows stack by the combo's preferred height, so row i sits at y 100 + height*i.
			weights.setBounds(450,100+d.height*i,d.width+5,d.height);
			JLabel question = new JLabel(questions.get(i).getQuestionText());
			question.setBounds(20,100+d.height*i,380,d.height);
			currentPanel.add(weights);
			currentPanel.add(question);
		}
		main.add(currentPanel);
		main.validate();
	}
	
	private void createFinishedGUI() {
		main.remove(currentPanel);
		currentPanel = new JPanel();
		int bargainingPower = calculateBargainingPower();
		setMainText(currentPanel, "The wizard is completed.\nThe resulting Bargaining Power is " + bargainingPower + " and will be applied to " + selectedActor + ".\n\nClick Finish to exit the wizard.");
		// The formula is written when this screen is shown, before Finish is pressed. Back and
		// Cancel are disabled here, so the user can only leave through Finish or by closing the
		// dialog.
		putPowerOnPort(bargainingPower);
		addControlButtons(currentPanel);
		main.add(currentPanel);
		main.validate();
	}

	
	private void putPowerOnPort(int power) {
		Iterator portIterator = null;
		// Buyer and competitor segments write to the first out port of the actor interface,
		// suppliers to its first in port. With no such port nothing is written.
		if (marketSegment.getMSType().indexOf(".buyer") > 0 || marketSegment.getMSType().indexOf(".competitor") > 0) {
			portIterator = actorInterface.getOutPorts().iterator();
			if (portIterator.hasNext()) {
				E3tor_value_port port = (E3tor_value_port)portIterator.next();
				// For a segment named S and power 73 this appends IMPACT EXTERNAL FORCE S=73.
				port.addFormula("IMPACT EXTERNAL FORCE " + marketSegment.getE3Name() + "=" + power);
			}
		}
		else if(marketSegment.getMSType().indexOf(".supplier") > 0) {
			portIterator = actorInterface.getInPorts().iterator();
			if (portIterator.hasNext()) {
				E3tor_value_port port = (E3tor_value_port)portIterator.next();
				port.addFormula("IMPACT EXTERNAL FORCE " +  marketSegment.getE3Name() + "=" + power);
			}
		}
	}

	E3tor_value_interface getInterfaceForActor(String selectedActor) {
		E3tor_value_interface vi = null;
		Iterator actors = connectedActors.iterator();
		while(actors.hasNext()) {
			AbstractActor actor = (AbstractActor)actors.next();
			// The first actor with a matching name wins; with no match the method returns null.
			if (selectedActor.equals(actor.getE3Name())) {
				vi = marketSegment.getValueInterfaceFromActor(actor);
				break;
			}
		}
		return vi;
	}
	
	private int calculateBargainingPower() {
		double strength = 0.0, totalAmountPointsGiven, beta, q;
		int j = questions.size();
		totalAmountPointsGiven = 0;
		// The sum 1+...+n equals the total of the n distinct weights, so the betas are percentages
		// that add up to 100.
		for(int i=j;i>0;i--)
			totalAmountPointsGiven += i;
		for(int i=0;i<j;i++)
		{
			beta = (double)(questions.get(i).getWeight())/totalAmountPointsGiven * 100;
			// Each selected answer must be an integer string, else parseInt throws
			// NumberFormatException.
			q = Integer.parseInt(questions.get(i).getSelectedAnswer());
			strength += beta * q;
		}
		// Example with weights 3, 2, 1 and answers 5, 3, 1: the betas are 50, 33.33 and 16.67,
		// giving 366.67. Dividing by 5 gives 73.33, and adding 0.5 before truncating rounds it to
		// 73.
		strength = strength / 5;
		return (int)(strength + 0.5);
	}
	
	private void setMainText(JPanel center, String text) {
		// One text pane is created once and moved to each new panel, since adding a Swing
		// component to a new parent removes it from the old one.
		if (mainTextPane == null) {
			mainTextPane = new JTextPane();
			mainTextPane.setEditable(false);
			mainTextPane.setBounds(mainTextPaneBounds[0],mainTextPaneBounds[1],mainTextPaneBounds[2],mainTextPaneBounds[3]);
		}
		mainTextPane.setText(text);
		center.add(mainTextPane);
	}
	
	private void addAnswerField(JPanel center) {
		questionButtonGroup = new ButtonGroup();
		for(int i=0;i<currentQuestion.getAmountAnswers();i++) {
			// Index 0 puts the first answer at y 100, and each next answer 20 pixels lower.
			JRadioButton button = buildRadionButton(i, currentQuestion.getAnswer(i));
			button.addActionListener(answersActionListener());
			questionButtonGroup.add(button);
			center.add(button);
			// Restores the earlier choice when the user returns to a question.
			if (currentQuestion.getAnswer(i).equals(currentQuestion.getSelectedAnswer())) {
				button.setSelected(true);
			}
		}
	}

	private JRadioButton buildRadionButton(int nr, String text) {
		JRadioButton button = new JRadioButton(text);
		Dimension size = button.getPreferredSize();
		button.setBounds(button1Pos.x, button1Pos.y + nr*BUTTON_OFFSET,size.width,size.height);
		return button;
	}

	private void addControlButtons(JPanel center) {
		if (backButton == null) {
			backButton = buildButton(BACK,backPos);
		}
		if (nextButton == null) {
			nextButton = buildButton(NEXT,nextPos);
		}
		if (cancelButton == null) {
			cancelButton = buildButton(CANCEL,cancelPos);
		}
		// The null layout makes the setBounds calls on this panel's children take effect. The
		// buttons are built once and moved between panels, like the text pane.
		center.setLayout(null);
		center.add(backButton);
		center.add(nextButton);
		center.add(cancelButton);
	}
	
	private JButton buildButton(String text, Point pos) {
		JButton button = new JButton(text);
		Dimension size = button.getPreferredSize();
		button.setBounds(pos.x,pos.y,size.width+10,size.height);
		// One listener serves all three buttons and dispatches on the action command, which
		// defaults to the button text.
		button.addActionListener(controlButtonsActionListener());
		return button;
	}
	
	private ActionListener answersActionListener() {
		return new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				// A radio button's action command defaults to its label, so the answer text itself
				// is stored.
				String selected = e.getActionCommand();
				currentQuestion.setSelectedAnswer(selected);
				updateButtonStates();
			}
		};
	}
	
	private ActionListener actorButtonsActionListener() {
		return new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The label is the actor's name, so this replaces both the name and its interface.
				selectedActor = e.getActionCommand();
				actorInterface = getInterfaceForActor(selectedActor);
				updateButtonStates();
			}
		};
	}

	private ActionListener controlButtonsActionListener() {
		return new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (e.getActionCommand().equals(BACK)) {
					previousPage();
				} else if (e.getActionCommand().equals(NEXT)) {
					nextPage();
				} else if (e.getActionCommand().equals(CANCEL)) {
					setVisible(false);
				} else if (e.getActionCommand().equals(FINISH)) {
					setVisible(false);
				}
			}
		};
	}
	
	private ActionListener WeightAssignmentActionListener()
	{
		return new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JComboBox combo = (JComboBox)e.getSource();
				int weight = Integer.parseInt((String)combo.getSelectedItem());
				String text = combo.getName();
				for(int i=0;i<questions.size();i++)
				{
					if((questions.get(i).getQuestionText()).equals(text)) {
						// Every question with that text receives the weight, not just the first.
						questions.get(i).setWeight(weight);
					}
				}
				updateButtonStates();
			}
		};
	}
	
	private boolean allWeightsDifferent()
	{
		// Compares every ordered pair and fails on the first equal pair; an empty list counts as
		// all different.
		for(int i=0;i<questions.size();i++)
		{
			for(int j=0;j<questions.size();j++)
			{
				if(i!=j)
					if(questions.get(i).getWeight() == questions.get(j).getWeight())
						return false;
			}
		}
		return true;
	}
	
	private void previousPage() {
		if (state == ACTOR_CHOOSING_SCREEN) {
			throw new Error("Back cannot be pressed in this screen...");
		} else if (state == QUESTION_SCREEN) {
			// Compares by identity with the first list entry; from the first question, Back
			// returns to actor choice.
			if (currentQuestion == questions.getFirst()) {
				state = ACTOR_CHOOSING_SCREEN;
			} else {
				getPreviousQuestion();
				state = QUESTION_SCREEN;
			}
		} else if (state == APPLY_WEIGHTS_SCREEN) {
			state = QUESTION_SCREEN;
		} else if (state == FINISHED_SCREEN) {
			state = APPLY_WEIGHTS_SCREEN;
		} else {
			throw new Error("Wrong state in Wizard...");
		}
		showCurrentGUI();
	}

	private void nextPage() {
		if (state == ACTOR_CHOOSING_SCREEN) {
			state = QUESTION_SCREEN;
		} else if (state == QUESTION_SCREEN) {
			// From the last question, Next goes on to weight ranking instead of advancing.
			if (currentQuestion == questions.getLast()) {
				state = APPLY_WEIGHTS_SCREEN;
			} else {
				getNextQuestion();
				state = QUESTION_SCREEN;
			}
		} else if (state == APPLY_WEIGHTS_SCREEN) {
			state = FINISHED_SCREEN;
		} else {
			throw new Error("Wrong state in Wizard...");
		}
		showCurrentGUI();
	}
	
	private void updateButtonStates() {
		// Both buttons start enabled and each state can only turn them off, so the result depends
		// on the current state alone. Cancel is never re-enabled once turned off.
		backButton.setEnabled(true);
		nextButton.setEnabled(true);
		if (state == ACTOR_CHOOSING_SCREEN) {
			backButton.setEnabled(false);
			if (selectedActor == null) {
				nextButton.setEnabled(false);
			}
		} else if (state == QUESTION_SCREEN) {
			if (!currentQuestion.isAnswered()) {
				nextButton.setEnabled(false);
			}
		} else if (state == APPLY_WEIGHTS_SCREEN) {
			if(allWeightsDifferent()) {
				nextButton.setEnabled(true);
			} else {
				nextButton.setEnabled(false);
			}
		} else if (state == FINISHED_SCREEN) {
			backButton.setEnabled(false);
			cancelButton.setEnabled(false);
			// Relabeling also changes the action command, so the next click is handled as FINISH.
			nextButton.setText(FINISH);
		}
	}
	
	private void getPreviousQuestion() {
		// Moves back one place by list index; previousPage has already ruled out the first
		// question. createQuestionGUI sets the pane text again when the panel is rebuilt.
		currentQuestion = questions.get(questions.indexOf(currentQuestion)-1);
		mainTextPane.setText(currentQuestion.getQuestionText());
	}
	
	private void getNextQuestion() {
		// Moves forward one place by list index; nextPage has already ruled out the last question.
		currentQuestion = questions.get(questions.indexOf(currentQuestion)+1);
		mainTextPane.setText(currentQuestion.getQuestionText());
	}
}
