/*
 * Provides a non-modal dialog that edits the name and formula list of one e3value object, shared
 * as a single lazily created instance. getLazyEditor binds the current view and document and
 * installs a blocker and a tree listener, so clicks on the diagram or in the tree reach
 * handleSelection; editObject then loads an object and shows the dialog. The table rows are built
 * by FormulaTable from the object's formula list model: column 0 holds the formula head and column
 * 1 the expression, which expressionField mirrors for the selected row and writes back when the
 * selection moves or editing ends. Picking another object while a formula is selected appends an
 * e3{...} reference to that formula. OK checks that the name is unique, stores it and disposes,
 * and dispose detaches the listener and blocker after committing pending edits.
 */
package nl.vu.cs.gordijn.e3value.editor.editorGUI;

import com.elvivan.jgo.JGoDocument;
import com.elvivan.jgo.JGoObject;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Collection;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.CellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;

import nl.vu.cs.gordijn.e3value.api.API_Diagram;
import nl.vu.cs.gordijn.e3value.editor.Editor;
import nl.vu.cs.gordijn.e3value.editor.FormulaConstants;
import nl.vu.cs.gordijn.e3value.editor.Globals;
import nl.vu.cs.gordijn.e3value.editor.View;
import nl.vu.cs.gordijn.e3value.model.E3tor_diagram;
import nl.vu.cs.gordijn.e3value.model.E3tor_e3value_object;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_object;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_transaction;
import nl.vu.cs.gordijn.e3value.model.FormulaTable;

/**
 * Construction is private; callers obtain the shared instance through getLazyEditor, which must
 * run before editObject because it sets view and doc.
 */
public final class E3PropEditor extends JDialog {

    
    /**
     * Object being edited; it stays null until editObject runs, and initObject refuses to continue
     * without it.
     */
    private E3tor_e3value_object myObject;
    /**
     * Set by getLazyEditor; used to find the host frame, to pick diagram objects and to reach the
     * application tree.
     */
    private View view;
    /**
     * Cast to E3tor_diagram in checkNameUnique, so it must be a diagram whenever OK is pressed.
     */
    private JGoDocument doc;
    /**
     * Formula list taken from the object in editObject; insert, delete and reference insertion
     * change rows through it directly, and table.addNotify is called afterwards.
     */
    private DefaultListModel myFormulaModel;
    
    private JLabel idLabel;
    private JTextArea nameArea;
    private JButton newButton;
    private JButton deleteButton;

    /**
     * Shows column 1 of the selected row; it is disabled when no row is selected, and its text is
     * copied back into column 1 by changeSelection, insertNewFormulaRow, handleSelection and
     * doEndEdit.
     */
    private JTextArea expressionField;
    
    /**
     * Kept so it can be removed before a replacement is added and again in dispose, leaving at
     * most one listener from this dialog on the tree.
     */
    private TreeSelectionListener treeListener;
    /**
     * Shared Blocker instance; enabled in configBlocker and disabled in dispose.
     */
    private Blocker blocker;

    private final ImageIcon new_formula = Globals.getImage(Globals.class, "images/new_formula_small.gif");
    private final ImageIcon remove_formula = Globals.getImage(Globals.class, "images/remove_formula_small.gif");

    private E3PropEditor(Frame owner) {
        // Non-modal (last argument false), so the user can click in the editor window and the tree
        // while the dialog is open.
        super(owner, "E3Properties editor", false);
        setSize(600, 400);
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setResizable(false);
        initGUI();
    }
 
    /**
     * Teardown order: detach the tree listener, switch off blocking, commit any pending table or
     * expression edit, then close. treeListener is not cleared here, but configBlocker removes it
     * again before adding a new one.
     */
    public void dispose() {
    
        // remove our treeListener
        if (treeListener != null) {
            view.getApp().removeTreeSelectionListener(treeListener);
        }
         
        // is de blocker there
        if (blocker != null) {
            blocker.setBlockingEnabled(false);
        }
        
        // Must run before super.dispose so the text in an open cell editor or in expressionField
        // reaches the formula model.
        doEndEdit();

        super.dispose();
        Editor.statusBar.setText(" ");
    }

    /*
     * SET TARGET
     */
    public void editObject(E3tor_e3value_object obj) {
        // Nothing else is reset here; view and doc keep whatever the last getLazyEditor call set.
        myObject = obj;
        myFormulaModel = obj.getFormulaModel();
        initObject();
        setVisible(true);
    }

    /*************************************************************
     * INITIALISERING
     */

    /**
     * Sets the GUI compentents gui values according to the object
     */
    private void initObject() {
        // Guards against editObject(null) reaching the field reads below.
        if (myObject == null)
            throw new IllegalArgumentException("No object!!");


        // nu worden alle waarden geinit die vanuit myObject worden gehaald.
        // never ever is hier "iets" true of false, alles komt uit myObject

        idLabel.setText(String.valueOf(myObject.getE3UID()));
        nameArea.setText(myObject.getE3Name());
        
        // Nothing is selected after loading, so the field is emptied and disabled until a row
        // selection triggers updateExpressionField.
        expressionField.setText("");
        expressionField.setEnabled(false);
        
        // A fresh table model is built for each edited object, so rows from the previous object do
        // not remain.
        table.setModel(new FormulaTable(myObject.getFormulaModel()));
        table.clearSelection();
       
    }

    /**
     * Initialiseer de algehele GUI
     */
    private void initGUI() {

        // Runs from the constructor, after the field initializers have already created table,
        // tableEditor and tableRenderer, so buildCenterPane can configure them even though they
        // are declared further down.
        JComponent main = (JComponent) getContentPane();
        main.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        main.setLayout(new BorderLayout());
     
	JPanel center = new JPanel();
	center.setLayout(new GridBagLayout());
	GridBagConstraints c = new GridBagConstraints();
	c.fill = GridBagConstraints.BOTH;

	// north pane
        JComponent c1 = buildNorthPane();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0d;
        // The north pane gets 0.2 and the center pane 0.8 of the extra vertical space.
        c.weighty = 0.2d;
        center.add(c1, c);
    
	// center pane
	JComponent c2 = buildCenterPane();
	c.gridx = 0;
	c.gridy = 1;
	c.weightx = 1.0d;
	c.weighty = 0.8d;
	center.add(c2, c);
   
	main.add(center);

	// onderste buttonrij-panel
        JPanel control = new JPanel();
        control.setLayout(new FlowLayout(FlowLayout.RIGHT));
        JButton OK = new JButton("OK");
        control.add(OK);
        OK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The check and save are posted with invokeLater, so they run after the current
                // button event has been processed.
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Throws before setE3Name, so on a clash the name stays unchanged, the
                            // message is shown and the dialog remains open.
                            checkNameUnique(myObject);
                            myObject.setE3Name(nameArea.getText());
                            dispose();
                        } catch (Exception e1) {
                            JOptionPane.showMessageDialog(view, e1.getMessage());
                        }
                    }
                };
                SwingUtilities.invokeLater(r);
            }
        });
   
        main.add(control, BorderLayout.SOUTH);
    }

    /**
     * Checks if the new name is unique (when changed) between the
     * objects of the same type (value transaction or value object)
     *
     * @throws an exception if the name already exists for another
     * object
     */
    private void checkNameUnique(E3tor_e3value_object jgo) throws Exception {
        // Objects other than value objects and value transactions pass without any check.
        E3tor_diagram diagram = (E3tor_diagram) doc;
	if (jgo instanceof E3tor_value_object) {
	    DefaultListModel voModel = diagram.getValueObjectListModel();
	    Enumeration voElements = voModel.elements();
	    while (voElements.hasMoreElements()) {
	        E3tor_value_object vo = (E3tor_value_object) voElements.nextElement();
		// The comparison ignores surrounding blanks and case, and skips the edited object by
		// identity; for example " Water " clashes with another value object named "water".
		if (vo != jgo && vo.getE3Name().trim().equalsIgnoreCase(nameArea.getText().trim())) {
		    throw new Exception("Name already exists for this ValueObject, choose another.");
		}
	    }
	} else if (jgo instanceof E3tor_value_transaction) {
	    DefaultListModel vtModel = diagram.getValueTransactionListModel();
	    Enumeration vtElements = vtModel.elements();
	    while (vtElements.hasMoreElements()) {
	        E3tor_value_transaction vt = (E3tor_value_transaction) vtElements.nextElement();
                if (vt != jgo && vt.getE3Name().trim().equalsIgnoreCase(nameArea.getText().trim())) {
		    throw new Exception("Name already exists for this ValueTransaction, choose another.");
           	}
	     }
	 }
    }
    
    /**
     * Insert a new row into the table.
     * This is specifaly for the 'new formula' button
     */

    private void insertNewFormulaRow() {

	// Ends any open cell edit first; for a head cell that is not unique, the overridden
	// editingStopped cancels it instead.
	if (table.isEditing()) {
	    table.editingStopped(new ChangeEvent(table));
	}
	
	// Saves the expression typed for the old row into column 1 before the selection is dropped.
	if (table.getSelectedRow() != -1 && table.getSelectedRow() < table.getRowCount()) {
	    table.setValueAt(expressionField.getText(), table.getSelectedRow(), 1);
	}

	table.getSelectionModel().clearSelection();
	
	// New formulas start as "=" at the end; with 3 rows the new one gets index 3, and
	// changeSelection selects its column 0. The selection was cleared just before, so
	// changeSelection writes nothing back.
	myFormulaModel.addElement("=");
	table.addNotify();
	table.changeSelection(table.getRowCount()-1, 0, false, false);
    }

    /**
     * Install a blocker in the editor
     */
    private void configBlocker() {
	// Runs on every getLazyEditor call, so the blocker and tree listener follow the most recently
	// bound view.
	blocker = Blocker.Instance();

        Object c;
        // Walks up the parent chain from the view until it reaches a JFrame; the view must sit
        // inside one.
        for (c = view; !(c instanceof JFrame); c = ((Component) c).getParent()) {
	}
        JFrame frame = (JFrame) c;
        JComponent comp = (JComponent) frame.getContentPane();
        // Only the host frame's content pane is put under the blocker.
        blocker.setRestrictedComponents(new JComponent[]{comp});

        blocker.setBlockingEnabled(true);

        // a point picked through the blocker selects the object below it
        blocker.setSelector(new Blocker.Selector() {
            // The picked figure is mapped to its relevant model object; a click on empty space
            // gives null and is ignored.
            public void selected(Point p) {
                JGoObject obj = view.pickDocObject(p, true);
                obj = Globals.getRelevantObject(obj);
                if (obj != null)    
                    handleSelection(obj);
            }
        });

        // Drops the listener from an earlier call so selections are not handled twice.
        if (treeListener != null) {
            view.getApp().removeTreeSelectionListener(treeListener);
        }
        treeListener = new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                JTree tree = (JTree) e.getSource();
                // The node is null when the tree selection is cleared, which handleSelection
                // itself triggers.
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                if (node == null) {
                    return;
                }

                Object nodeInfo = node.getUserObject();
                if (nodeInfo instanceof JGoObject) {
                    handleSelection((JGoObject) nodeInfo);
                }
            }
        };
        
        // The tree selection is cleared before the listener is attached, so an existing selection
        // is not treated as a new pick.
        view.getApp().removeTreeSelection();
        view.getApp().addTreeSelectionListener(treeListener);
        
    }

    /**
     * An object has been selected
     */
    private void handleSelection(final JGoObject jgoObject) {
	
        Runnable r = new Runnable() {
            public void run() {
                if (!(jgoObject instanceof E3tor_e3value_object)) {
                    return;
                }

                // A reference can only be added to a selected formula row.
                if (table.getSelectedRow() == -1 || table.getRowCount() == 0) {
                    return;
                }    
		
                String val = (String) table.getValueAt(table.getSelectedRow(), 0);
                // Rows whose head is not editable refuse references with a beep, matching the gray
                // rows of the renderer.
                if (!FormulaConstants.canEditFormula(myObject, val)) {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                }
		
                // a formula replacement is needed
                try {
                    E3tor_e3value_object object = (E3tor_e3value_object) jgoObject;
                    Collection formulas = object.getHasFormulas();
                    Object[] possibilities = formulas.toArray();

                    if (possibilities.length == 0) {
                        JOptionPane.showMessageDialog(E3PropEditor.this, "There are no variables " +
                                "associated to the object (" + object.getE3Name() + ") you have selected");
                    } else {
                        // trim all
                        for (int i = 0; i < possibilities.length; i++) {
                            // Each formula of the picked object is trimmed before being listed in
                            // the chooser.
                            possibilities[i] = Globals.trimFormula(possibilities[i].toString(), 0);
                        }
                        String var = (String) JOptionPane.showInputDialog(E3PropEditor.this, "Please choose the formula of (" + object.getE3Name() + ") you want to refer to.", "Choose formula", JOptionPane.PLAIN_MESSAGE, null, possibilities, null);

                        // check if something has been selected
                        if (var != null && var.length() > 0) {
                            // For a picked diagram, the edited object's reference is put in front;
                            // with references A and B and variable X, the result is "e3{A.B.X}",
                            // otherwise "e3{B.X}".
                            String ref = object.generateGOLDReference();
                            if (object instanceof API_Diagram) {
                                ref = myObject.generateGOLDReference() + "." + ref;
                            }
                            // insert var
                            int row = table.getSelectedRow();
                            // When no cell is being edited, the text in expressionField is first
                            // stored in column 1, so it is not lost when the whole model string is
                            // replaced below.
                            if (!table.isEditing()) {
                                table.setValueAt(expressionField.getText(), row, 1);
                            }
                            ref = "e3{" + ref + "." + var + "}";
                            String element = (String) myFormulaModel.getElementAt(row);
                            System.out.println("content: " + element);
                            // The reference is appended to the end of the row's full model string,
                            // and updateExpressionField then reloads column 1 from the table.
                            myFormulaModel.setElementAt(element + ref, row);

                            // update textField
                            updateExpressionField();
                        }
                        table.repaint();
                    }
                } catch (Exception x) {
                    x.printStackTrace();
                }
            }
        };

        SwingUtilities.invokeLater(r);
        view.getApp().removeTreeSelection();
    }

    /**
     * Delete the currently selected row from the table
     */
    private void doDelete() {
    
        // Nothing happens unless a row is selected, apart from clearing the field on an empty
        // table.
        int row = table.getSelectedRow();
	
        if (row >= 0 && row < table.getRowCount()) {
	
	    // cancel any running cell edit first
	    TableCellEditor editor = table.getCellEditor();
	    if (editor != null)
		editor.cancelCellEditing();
		
            // Is this formula erasable?
            String val = (String) table.getValueAt(row, 0);
            // Formulas with a non-editable head cannot be deleted.
            if (!FormulaConstants.canEditFormula(myObject, val)) {
                Toolkit.getDefaultToolkit().beep();
                return;
            }
	    
            // After removal, no row or a different row may be selected, and updateExpressionField
            // disables or reloads the field to match.
            myFormulaModel.removeElementAt(row);
            table.addNotify();
            // update the expressionField
            updateExpressionField();
        }
	
        if (table.getRowCount() == 0) {
            expressionField.setText("");
	}
    }


    /**
     * Update the expression field
     */
    private void updateExpressionField() {
        
        // Enables and fills the field only for a selected row within range; otherwise it is
        // disabled and keeps its old text.
        if (table.getSelectedRow() < table.getRowCount() && table.getSelectedRow() >=0) {
            expressionField.setEnabled(true);
	    
	    // A null expression is shown as an empty field.
	    String str = (String) table.getValueAt(table.getSelectedRow(), 1);
            expressionField.setText(str == null ? "" : str);
	
        } else { 
            expressionField.setEnabled(false);
        }
    }

    
    /**
     * If there is an editor active, end the input in the table and set
     * the Assignment object correct, if necessary
     */
    private void doEndEdit() {
        // While a cell is open, stopCellEditing on its editor leads into the table's overridden
        // editingStopped, which applies the head uniqueness rule.
        if (table.isEditing()) {
	    int row = table.getEditingRow();
	    int column = table.getEditingColumn();
	    TableCellEditor editor = table.getCellEditor(row, column);
	    editor.stopCellEditing();
	} else {
	    // With no open cell, the field text is written to column 1 of the selected row only when
	    // it differs from the stored value.
	    if (table.getSelectedRow() != -1 && table.getSelectedRow() < table.getRowCount()) {
	        String text = (String) table.getValueAt(table.getSelectedRow(), 1);
		String expr = expressionField.getText();
		if (!text.equals(expr)) {
		    table.setValueAt(expr, table.getSelectedRow(), 1);
		}
	     }
	 }
    }


    /**
     * Building the north pane
     */
    private JComponent buildNorthPane() {
        // Two-column grid: labels get weight 0.1 and values 0.9. The constraint object is reused,
        // so the idLabel cell keeps the weights set for the "ID:" label.
        JPanel pane = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;

        // ID
        JLabel id = new JLabel("ID:");
	id.setVerticalAlignment(SwingConstants.TOP);
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.1d;
        c.weighty = 0.2d;
        pane.add(id, c);

        // idlabel
        idLabel = new JLabel("");
        c.gridx = 1;
        c.gridy = 0;
        pane.add(idLabel, c);

        // Name    
        JLabel name = new JLabel("Name:    ");
	name.setVerticalAlignment(SwingConstants.TOP);
        c.gridx = 0;
        c.gridy = 1;
        c.weightx = 0.1d;
        c.weighty = 0.8d;
        pane.add(name, c);

        // nameArea
        nameArea = new JTextArea();
        JScrollPane scroll = new JScrollPane(nameArea);
	scroll.setBorder(BorderFactory.createCompoundBorder
			 ( BorderFactory.createEmptyBorder(0,0,10,0), BorderFactory.createEtchedBorder()));
        c.gridx = 1;
        c.gridy = 1;
        c.weightx = 0.9d;
        c.weighty = 0.8d;
        pane.add(scroll, c);

        return pane;
    }

    /**
     * Building the center pane
     */
    private JComponent buildCenterPane() {
        // Formula table with its buttons on top (weight 0.7) and the expression editor below
        // (weight 0.3), each with a label in column 0.
        JPanel pane = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;

	//formula table
        JLabel nw = new JLabel("Formulas: ");
	nw.setVerticalAlignment(SwingConstants.TOP);
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.1d;
        c.weighty = 0.7d;
        pane.add(nw, c);

        // Single selection lets every handler treat getSelectedRow as the one formula being worked
        // on.
        table.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
        table.setSelectionBackground(new Color(240,240,200));
        table.setSelectionForeground(Color.black);
        table.setRowSelectionAllowed(true);
        table.setDefaultEditor(String.class, tableEditor);
	table.setDefaultRenderer(String.class, tableRenderer);
	// Rows are drawn one and a half times the default height.
	table.setRowHeight((int)(table.getRowHeight() * 1.5));
        table.addKeyListener(tableKeyListener);
        // Each selection change refreshes expressionField from the newly selected row.
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                updateExpressionField();
            }
        });

        JScrollPane scroll = new JScrollPane(table);
        c.gridx = 1;
        c.gridy = 0;
        c.weightx = 0.9d;
        c.weighty = 0.7d;

	// create a panel for the formula table and the button
	JPanel tablePanel = new JPanel();
	tablePanel.setLayout(new BorderLayout());
	tablePanel.add(scroll, BorderLayout.CENTER);

	// add the small button panel
	JPanel p = new JPanel();
	p.setLayout(new FlowLayout(FlowLayout.CENTER));
	newButton = new JButton(new_formula);
        newButton.setToolTipText("Insert New Formula");
	newButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		insertNewFormulaRow();
	    }
	});
	deleteButton = new JButton(remove_formula);
        deleteButton.setToolTipText("Remove Formula");
	deleteButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		doDelete();
	    }
	});
	p.add(newButton);
	p.add(deleteButton);
	tablePanel.add(p, BorderLayout.SOUTH);
		
        pane.add(tablePanel, c);

	// The label serves only as a container; it receives a BorderLayout and the expression editor
	// below.
	JLabel editPane = new JLabel("");
	
        c.gridx = 1;
        c.gridy = 1;
        c.weightx = 0.9d;
        c.weighty = 0.3d;
        pane.add(editPane, c);

        // name, to provide insight
        JLabel editLabel = new JLabel("Edit:");
	editLabel.setVerticalAlignment(SwingConstants.TOP);
        c.gridx = 0;
        c.gridy = 1;
        c.weightx = 0.1d;
        c.weighty = 0.3d;
        pane.add(editLabel, c);

        //EXPRESSION PANE
        editPane.setLayout(new BorderLayout());
        
	JPanel rp = new JPanel();
	rp.setLayout(new BorderLayout());
	expressionField = new JTextArea();

	// Moving focus to the expression field closes any open cell edit, so the cell and the field do
	// not hold competing text for the same row.
	expressionField.addFocusListener(new FocusAdapter() {
	    public void focusGained(FocusEvent e) {
		if (table.isEditing()) {
		    table.editingStopped(new ChangeEvent(table));
		}
	    }
	});

	JScrollPane scroller = new JScrollPane(expressionField);
	scroller.setBorder(BorderFactory.createEtchedBorder());
	rp.add(scroller);
	
	editPane.add(rp);
           
        return pane;
    }

    /******************************************************************
     * GUI COMPONENTEN
     */

    private final KeyListener tableKeyListener = new KeyAdapter() {
        public void keyPressed(KeyEvent e) {
	    switch (e.getKeyCode()) {

	    case KeyEvent.VK_ESCAPE :
		if (table.getCellEditor() != null)
		    table.getCellEditor().cancelCellEditing();
		break;

	    case KeyEvent.VK_INSERT :
		insertNewFormulaRow();
		break;

	    case KeyEvent.VK_DELETE :
		doDelete();
		break;
		
	    }
	}
    };

    
    /**
     * Shared by the renderer and cell editor; it matches the table's selection background.
     */
    private final Color selColor = new Color(240, 240, 200);
    private final Color nonEditColor = new Color(210, 210, 210);
    
    /**
     * The TableCellRenderer renders a row in the table. Depending on 
     * its selected state, it changes the background color.
     * It evaluates the formula to determine if it is editable (light
     * background) or not (dark background)
     */
    private final TableCellRenderer tableRenderer = new DefaultTableCellRenderer() {
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
	    Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if (isSelected) {
		comp.setBackground(selColor);
            } else {
		comp.setBackground(Color.WHITE);
            }

	    String val = (String) table.getValueAt(row, 0);
	    boolean can = FormulaConstants.canEditFormula(myObject, val);
	    if (!can) {
		comp.setBackground(nonEditColor);
	    }
	    
	    return comp;
	}
	
    };

    /**
     * Plain text field editor that colors its background by the selected state it is given.
     */
    private final TableCellEditor tableEditor = new DefaultCellEditor(new JTextField()) {

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
	    Component comp = super.getTableCellEditorComponent(table, value, isSelected, row, column);

            if (isSelected) {
		comp.setBackground(selColor);
            } else {
		comp.setBackground(Color.WHITE);
            }
	    return comp;
	}
	
    };
    
    /**
     * This inner clas defines the uneditable status of a table cell
     */
    private final JTable table = new JTable() {
        // the isCellEditable mechanism defines all permissions for
        // editing the table.
        public boolean isCellEditable(int row, int column) {
            
            String form = (String) myFormulaModel.get(row);
            boolean can = FormulaConstants.canEditFormula(myObject, Globals.fHead(form));
            if (can)
                expressionField.setEditable(true);
            else
                expressionField.setEditable(false);
                
            return can;
        }
        
        public void editingCanceled(ChangeEvent e) {
            updateExpressionField();
            
            super.editingCanceled(e);
        }
        // A new head in column 0 must be unique for the object; a duplicate cancels the edit,
        // discarding the typed text and leaving the old head.
        public void editingStopped(ChangeEvent e) {
            int row = table.getEditingRow();
            int col = table.getEditingColumn();
            CellEditor cellEditor = table.getCellEditor(row, col);
	    String val = (String) cellEditor.getCellEditorValue();
	    
	    // Edit a formula Head should be unique
            if (col == 0 && !FormulaConstants.isFormulaUnique(myObject, val)) {
		table.editingCanceled(e); // we always leave the editor in a stable state
		return;
            }
            super.editingStopped(e);
            
            updateExpressionField();
        }

	// Before the selection moves, and when no cell is open, the expression field text is saved to
	// column 1 of the row being left; this is the point where field edits reach the model.
	public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
	    if (!isEditing() && getSelectedRow() != -1 && getSelectedRow() <= getRowCount()-1) {
		String expr = expressionField.getText();
		setValueAt(expr, getSelectedRow(), 1);
	    }
            super.changeSelection(rowIndex, columnIndex, toggle, extend);
        }
        
    };

    /*
     * Lazy Instantiation
     */
    private static E3PropEditor editor;

    /**
     * Without a frame argument, the dialog's owner is found by walking up from the view's parent
     * to the first JFrame; the owner is fixed at first creation.
     */
    public static E3PropEditor getLazyEditor(Frame f, View view, JGoDocument doc) {
        if (editor == null) {

            // find a frame
            if (f == null) {
                Component x;
                for (x = view.getParent(); !(x instanceof JFrame);	x = x.getParent()) {}
                f = (Frame) x;
            }

            editor = new E3PropEditor(f);
            Globals.center(editor);
        }
        // Document and view are rebound on every call, so the shared dialog always works against
        // the caller's diagram.
        editor.doc = doc;
        editor.view = view;
        editor.configBlocker();
	Editor.statusBar.setText("<html><b>On selection of a Formula, select an object either in the editor or in the tree</b></html>");
        return editor;
    }

    public static void main(String[] args) {
        // Opens the editor with a bare frame and no view or document.
        JFrame f = new JFrame();
        E3PropEditor ed = E3PropEditor.getLazyEditor(f, null, null);
        ed.setVisible(true);
    }
}
