package nl.vu.cs.gordijn.e3value.model;

import javax.swing.DefaultListModel;
import javax.swing.table.AbstractTableModel;

import nl.vu.cs.gordijn.e3value.editor.Globals;

/**
 * Presents a list of name=expression strings as an editable two-column table, splitting each entry
 * for display and rebuilding it on edit. Without a list it reports no rows or columns.
 */
public class FormulaTable extends AbstractTableModel {
	DefaultListModel list = null;

	public FormulaTable(DefaultListModel listModel) {
		super();
		list = listModel;
	}

	public int getColumnCount() {
		if (list == null) return 0;
		return 2;
	}
	public int getRowCount() {
		if (list == null) return 0;
		return list.size();
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		if (list == null) return null;

		String formula = (String)list.elementAt(rowIndex);

		String result = null;
		// Column 0 gives the head of the formula and column 1 the tail; any other column, or a
		// null part, shows as an empty string.
		switch (columnIndex) {
			case 0: result = Globals.fHead(formula); break;
			case 1: result = Globals.fTail(formula); break;
		}
		return (result==null?"":result); 
	}
	
	public boolean isCellEditable(int rowIndex,int columnIndex) {return true;}

	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		super.setValueAt(aValue,rowIndex,columnIndex);
		if (!(aValue instanceof String)) return;
		String val = (String)aValue;
		val = val.trim();
		String newFormula;
		// Joins the trimmed edited side with the unchanged side, e.g. editing column 1 of
		// FRACTION=1 to " 2 " stores FRACTION=2. Non-string values leave the row unchanged.
		if (columnIndex == 0) newFormula = val + "=" + (String)getValueAt(rowIndex,1);
		else newFormula = (String)getValueAt(rowIndex,0) + "=" + val;
		list.setElementAt(newFormula,rowIndex);
	}
	
	public String getColumnName(int column) {
		return (column==0?"Attribute Name":"E3_Expression");
	}
	
	public Class getColumnClass(int columnIndex) {
		return String.class;
	}
}
