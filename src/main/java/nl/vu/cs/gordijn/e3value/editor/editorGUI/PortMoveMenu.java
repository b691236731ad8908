package nl.vu.cs.gordijn.e3value.editor.editorGUI;

import com.elvivan.jgo.JGoObject;

import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import nl.vu.cs.gordijn.e3value.editor.Globals;
import nl.vu.cs.gordijn.e3value.editor.View;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_interface;

/**
 * The popup submenu of a selected value port: moves the port one place within its interface,
 * through the view's handlePU and handlePD (the same as Page Up and Page Down).
 */
public class PortMoveMenu extends JMenu {

	private View view;

	private Action moveUp = new AbstractAction("Move Up") {
		public void actionPerformed(ActionEvent e) {
			view.getDocument().startTransaction();
			view.handlePU();
			view.getDocument().endTransaction("moved port");
		}
	};

	private Action moveDown = new AbstractAction("Move Down") {
		public void actionPerformed(ActionEvent e) {
			view.getDocument().startTransaction();
			view.handlePD();
			view.getDocument().endTransaction("moved port");
		}
	};

	private PortMoveMenu() {
		super("Move Port");
		Font defFont = new Font("Dialog", Font.PLAIN, 12);
		setFont(defFont);
		JMenuItem item;
		item = new JMenuItem(moveUp);
		item.setFont(defFont);
		add(item);
		item = new JMenuItem(moveDown);
		item.setFont(defFont);
		add(item);
	}

	private static PortMoveMenu menu;

	/**
	 * One menu is shared. Each call rebinds it to the given view.
	 */
	public static PortMoveMenu getLazyMenu(View view) {
		if (menu == null)
			menu = new PortMoveMenu();
		menu.view = view;
		return menu;
	}

	/**
	 * Names the items for the side of the selected port's interface: handlePU moves a port up on
	 * the left and right sides, and left on the top and bottom sides.
	 */
	public void updateName() {
		JGoObject port = Globals.getRelevantObject(view.getSelection().getPrimarySelection());
		if (port != null && port.getParent() instanceof E3tor_value_interface
				&& ((E3tor_value_interface) port.getParent()).isHorizontal()) {
			moveUp.putValue(Action.NAME, "Move Left");
			moveDown.putValue(Action.NAME, "Move Right");
		} else {
			moveUp.putValue(Action.NAME, "Move Up");
			moveDown.putValue(Action.NAME, "Move Down");
		}
	}
}
