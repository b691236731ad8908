/*
 * Popup "Add Port" menu with "in" and "out" items that add a port to a value interface. One shared
 * menu is built lazily; each getLazyInterfaceMenu call retargets it at the given interface, and
 * the actions call addPort(true) for in and addPort(false) for out.
 */
package nl.vu.cs.gordijn.e3value.editor.editorGUI;

import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import nl.vu.cs.gordijn.e3value.model.E3tor_value_interface;

public class InterfaceMenu extends JMenu {

	private E3tor_value_interface vi;

	private Action addIn = new AbstractAction("in") {
		public void actionPerformed(ActionEvent e) {
			vi.addPort(true);
		}
	};

	private Action addOut = new AbstractAction("out") {
		public void actionPerformed(ActionEvent e) {
			vi.addPort(false);
		}
	};

	private InterfaceMenu() {
		super("Add Port");
		Font defFont = new Font("Dialog", Font.PLAIN, 12);
		setFont(defFont);
		JMenuItem item;
		item = new JMenuItem(addIn);
		item.setFont(defFont);
		add(item);
		item = new JMenuItem(addOut);
		item.setFont(defFont);
		add(item);
	}

	private static InterfaceMenu menu;

	public static InterfaceMenu getLazyInterfaceMenu(E3tor_value_interface vi) {
		if (menu == null)
			menu = new InterfaceMenu();
		// Reassigned on every call, so the actions always act on the interface from the most
		// recent request.
		menu.vi = vi;
		return menu;
	}
}
