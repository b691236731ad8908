package nl.vu.cs.gordijn.e3value.editor;

import com.elvivan.jgo.JGoListPosition;
import com.elvivan.jgo.JGoObject;
import com.elvivan.jgo.JGoSelection;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import nl.vu.cs.gordijn.e3value.model.E3tor_diagram;
import nl.vu.cs.gordijn.e3value.model.E3tor_e3value_object;

/**
 * Tools > Search E3Object: finds the e3value objects of the diagram whose name contains the
 * search text (ignoring case) or whose UID is the search text, lists them, and highlights the one
 * chosen in the view.
 */
public class SearchE3Object extends JDialog implements ActionListener, ListSelectionListener {

	private JTextField searchField;
	private JList list;
	private JLabel statusbar;
	// the objects shown in the list, in list order
	private ArrayList found = new ArrayList();
	private E3tor_diagram diagram;
	private View view;

	public SearchE3Object(E3tor_diagram diagram, View view) {
		this.diagram = diagram;
		this.view = view;
	}

	/**
	 * Searches the whole diagram, inside actors and interfaces too.
	 */
	private void search(String text) {
		found.clear();
		String key = text.trim().toLowerCase();
		ArrayList entries = new ArrayList();
		for (JGoListPosition pos = diagram.getFirstObjectPos(); pos != null; pos = diagram.getNextObjectPos(pos)) {
			JGoObject obj = diagram.getObjectAtPos(pos);
			if (!(obj instanceof E3tor_e3value_object))
				continue;
			E3tor_e3value_object e3 = (E3tor_e3value_object) obj;
			String name = e3.getE3Name() == null ? "" : e3.getE3Name();
			if (name.toLowerCase().indexOf(key) >= 0 || key.equals(e3.getE3UID() + "")) {
				found.add(obj);
				entries.add(e3.getE3UID() + ": " + name + " (" + Globals.trunc1(obj.getClass().getName()) + ")");
			}
		}
		list.setListData(entries.toArray());
		statusbar.setText(" " + found.size() + " object(s) found");
	}

	// Highlight a single e3 object
	private void highlightE3Object(JGoObject obj) {
		JGoSelection selection = view.getSelection();
		selection.clearSelection();
		selection.extendSelection(obj);
	}

	public void actionPerformed(ActionEvent e) {
		search(searchField.getText());
	}

	public void valueChanged(ListSelectionEvent e) {
		if (!e.getValueIsAdjusting() && list.getSelectedIndex() >= 0)
			highlightE3Object((JGoObject) found.get(list.getSelectedIndex()));
	}

	//--------------- GUI
	public void createGUI() {
		this.setTitle("Search E3Object");

		JPanel contentPane = new JPanel(new BorderLayout());
		contentPane.setPreferredSize(new Dimension(300, 400));
		contentPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);

		//North of Pane: search text and button; Enter searches too
		JPanel searchPanel = new JPanel(new BorderLayout(5, 5));
		searchField = new JTextField();
		searchField.setToolTipText("Part of a name, or a UID");
		searchField.addActionListener(this);
		JButton searchButton = new JButton("Search");
		searchButton.addActionListener(this);
		searchPanel.add(new JLabel("Name or UID:"), BorderLayout.WEST);
		searchPanel.add(searchField, BorderLayout.CENTER);
		searchPanel.add(searchButton, BorderLayout.EAST);

		//Center of Pane: the objects found
		list = new JList();
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addListSelectionListener(this);

		//South of Pane: Status
		statusbar = new JLabel(" Enter a name or UID and press Search");

		contentPane.add(searchPanel, BorderLayout.PAGE_START);
		contentPane.add(new JScrollPane(list), BorderLayout.CENTER);
		contentPane.add(statusbar, BorderLayout.PAGE_END);

		this.pack();
		this.setVisible(true);
		// Keeps the dialog above the editor, where the objects are highlighted.
		this.setAlwaysOnTop(true);
	}
}
