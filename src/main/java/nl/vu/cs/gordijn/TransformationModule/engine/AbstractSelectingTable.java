/*
 * Shows a checkbox grid in which each row is one element of a collection and each further column
 * is a numbered group the user can tick the row into. Column 0 holds the NameForObject wrapper
 * made by the subclass for each element, and columns 1 onward hold Booleans. A subclass supplies
 * the header texts, the name of the reference object and the wrappers. isValid checks that each
 * row is ticked exactly once, and getSelectionPerColumn turns the ticks into one list of elements
 * per used column.
 */
package nl.vu.cs.gordijn.TransformationModule.engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public abstract class AbstractSelectingTable extends JTable
{
	private Object refObject;
	private Collection rowCollection;
	
	public AbstractSelectingTable(
		Object refObject,
		Collection rowCollection,
		int columns
	)
	{
		// The model starts with one row per element, so initRows can fill column 0 by position in
		// iteration order.
		super(new DefaultTableModel(rowCollection.size(), columns));
		this.refObject = refObject;
		this.rowCollection = rowCollection;
		
		// Headers are set before the rows are filled, and both steps call the subclass's abstract
		// methods.
		initColumns();
		initRows();
	}
	
	public void addColumn()
	{
		TableColumn column = new TableColumn();
		DefaultTableModel dtm = (DefaultTableModel) getModel();
		Boolean[] vals = new Boolean[getRowCount()];
		Arrays.fill(vals,Boolean.FALSE);
		// The new column is filled with FALSE so that existing rows stay unassigned, and
		// initColumns then renumbers every header. For example, a table showing row header, "X 1"
		// and "X 2" gains "X 3".
		dtm.addColumn(column,vals);
		initColumns();
	}
	
	public boolean isValid(StringBuffer errors)
	{
		int rows = getRowCount();
		int cols = getColumnCount();
		for(int i=0; i<rows; i++)
		{
			int areTrue = 0;
			// Column 0 is skipped because it holds the row label, not a selection.
			for(int j=1; j<cols; j++)
			{
				Boolean b = (Boolean) getValueAt(i,j);
				if(b!=null && b.booleanValue())
				{
					areTrue++;
				}
			}
			if(areTrue!=1)
			{
				NameForObject rs = (NameForObject) getValueAt(i,0);
				if(areTrue==0)
				{
					errors.append(getRowHeader()+" "+rs+" on "+getRefObjectName()+" must be assigned \n");
				}
				else
				{
					errors.append(getRowHeader()+" "+rs+" on "+getRefObjectName()+" can only be assigned once \n");
				}
				// Stops at the first bad row, so each call appends at most one message.
				return false;
			}
		}
		return true;
	}
	
	public abstract String getRowHeader();
	public abstract String getColHeader();
	public abstract String getRefObjectName();
	public abstract NameForObject createNameForObject(Object o);
	
	public final void initColumns()
	{
		int columnCount = getColumnCount();
		TableColumnModel columnModel = getColumnModel();
		for(int i=0; i<columnCount; i++)
		{
			TableColumn column = columnModel.getColumn(i);
			if(i==0)
			{
				column.setHeaderValue(getRowHeader());
			}
			else
			{
				column.setHeaderValue(getColHeader()+" "+i);
				column.setMaxWidth(40);
			}
		}
	}
	
	public final boolean isCellEditable(int row, int column) 
	{
		// Only the selection columns are editable, so the column 0 labels cannot be changed in
		// place.
		if(column > 0)
		{
			return true;
		}
		return false;
	}
	
	public final void initRows()
	{
		int row = 0;
		Iterator iter = rowCollection.iterator();
		while(iter.hasNext())
		{
			Object r = iter.next();
			setValueAt(createNameForObject(r),row,0);
			row++;
		}
	}
	
	public Class getColumnClass(int column)
	{
		if(column>0)
		{
			// Declaring Boolean lets JTable show and edit these cells as checkboxes.
			return Boolean.class;
		}
		return String.class;
	}
	
	public Object getRefObject()
	{
		return refObject;
	}
	
	public Collection getSelectionPerColumn()
	{
		Collection grouping = new ArrayList();
		for(int cols=1; cols < getColumnCount(); cols++)
		{
			Collection inSame = null;
			for(int row=0; row<getRowCount(); row++)
			{
				Boolean b = (Boolean) getValueAt(row,cols);
				if(b==Boolean.TRUE)
				{
					if(inSame==null)
					{
						inSame = new ArrayList();
					}
					inSame.add(getObjectAt(row,0));
				}
			}
			// A column with no ticked rows adds no list, so the result can have fewer entries than
			// there are group columns.
			if(inSame != null)
			{
				grouping.add(inSame);
			}
		}
		return grouping;
	}
	
	/**
	 * The column argument is not used; the object is always unwrapped from the row's column 0
	 * wrapper.
	 */
	public Object getObjectAt(int row, int column)
	{
		NameForObject rowObject = (NameForObject) getValueAt(row,0);
		return rowObject.getObject();
	}
}
