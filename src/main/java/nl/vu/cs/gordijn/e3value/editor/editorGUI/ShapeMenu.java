package nl.vu.cs.gordijn.e3value.editor.editorGUI;

import com.elvivan.jgo.JGoListPosition;
import com.elvivan.jgo.JGoObject;
import com.elvivan.jgo.JGoSelection;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import nl.vu.cs.gordijn.e3value.editor.Editor;
import nl.vu.cs.gordijn.e3value.editor.Globals;
import nl.vu.cs.gordijn.e3value.editor.View;
import nl.vu.cs.gordijn.e3value.model.Orientable;

/**
 * The Shape submenu of the popup: rotates or flips the orientable objects (actors, complex scenario
 * elements) of the current view's selection, as one undoable edit.
 */
public class ShapeMenu extends JMenu {

	private Editor editor;

	private Action rotateLeft = new AbstractAction("Rotate Left") {
		public void actionPerformed(ActionEvent e) {
			// 1 step is 90 degrees counter-clockwise
			orient("Rotate Left", 1, -1);
		}
	};

	private Action rotateRight = new AbstractAction("Rotate Right") {
		public void actionPerformed(ActionEvent e) {
			orient("Rotate Right", 3, -1);
		}
	};

	private Action rotateHalf = new AbstractAction("Rotate 180") {
		public void actionPerformed(ActionEvent e) {
			orient("Rotate 180", 2, -1);
		}
	};

	private Action flipHorizontal = new AbstractAction("Flip Horizontal") {
		public void actionPerformed(ActionEvent e) {
			orient("Flip Horizontal", 0, Orientable.HORIZONTAL_AXIS);
		}
	};

	private Action flipVertical = new AbstractAction("Flip Vertical") {
		public void actionPerformed(ActionEvent e) {
			orient("Flip Vertical", 0, Orientable.VERTICAL_AXIS);
		}
	};

	/**
	 * Built while the editor's fields are initialised, so the editor is only stored here.
	 */
	public ShapeMenu(Editor editor) {
		super("Shape");
		this.editor = editor;
		Font defFont = new Font("Dialog", Font.PLAIN, 12);
		setFont(defFont);
		Action[] actions = { rotateLeft, rotateRight, rotateHalf, flipHorizontal, flipVertical };
		for (int i = 0; i < actions.length; i++) {
			JMenuItem item = new JMenuItem(actions[i]);
			item.setFont(defFont);
			add(item);
		}
	}

	/**
	 * Rotates by steps, or, with steps 0, flips on the axis. Each orientable is turned once, even
	 * when several of its parts are selected.
	 */
	private void orient(String name, int steps, int axis) {
		View view = editor.getCurrentView();
		if (view == null || !view.getDoc().isModifiable())
			return;
		JGoSelection sel = view.getSelection();
		ArrayList objects = new ArrayList();
		for (JGoListPosition pos = sel.getFirstObjectPos(); pos != null; pos = sel.getNextObjectPos(pos)) {
			JGoObject obj = Globals.getRelevantObject(sel.getObjectAtPos(pos));
			if (obj instanceof Orientable && !objects.contains(obj))
				objects.add(obj);
		}
		if (objects.isEmpty())
			return;
		view.getDocument().startTransaction();
		for (int i = 0; i < objects.size(); i++) {
			Orientable o = (Orientable) objects.get(i);
			if (steps != 0)
				o.rotate(steps);
			else
				o.flip(axis);
		}
		view.getDocument().endTransaction(name);
	}
}
