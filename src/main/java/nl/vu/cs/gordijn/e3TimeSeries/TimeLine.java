/*
 * Table that shows a time series as one column per period. Row 0 draws each period's diagram as a
 * thumbnail, and the other row uses the default renderer. Cells cannot be edited, and only one
 * cell can be selected at a time. Row 0 is 150 pixels high and every column is at least 150 pixels
 * wide and not resizable. The renderer reapplies that layout whenever it finds row 0 at another
 * height.
 */
package nl.vu.cs.gordijn.e3TimeSeries;

import com.elvivan.jgo.JGoOverview;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import nl.vu.cs.gordijn.e3value.model.E3tor_diagram;

public class TimeLine extends JTable {


	public TimeLine(TimeLineModel tml) {
		super(tml);
		
		// A new header that does not allow resizing replaces the default one.
		JTableHeader header = new JTableHeader();
		header.setResizingAllowed(false);
		
		setTableHeader(header);
		// Auto-resize is off, so columns keep their own widths instead of being squeezed to the
		// visible width.
		setAutoResizeMode(AUTO_RESIZE_OFF );
		setRowSelectionAllowed(false);
		setColumnSelectionAllowed(false);
		setCellSelectionEnabled(true);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION );
		setRowHeight(0, 150);;
		
		initColumns();
	}
	
	
	public boolean isCellEditable(int rowIndex, int vColIndex) {
		
		return false;
	}


	/**
	 * Applies the 150-pixel minimum width and the fixed size to every current column; it must run
	 * again whenever the columns are recreated.
	 */
	public final void initColumns() {
		int columnCount = getColumnCount();
		TableColumnModel columnModel = this.getColumnModel();
		for (int i = 0; i < columnCount; i++) {
			final TableColumn column = columnModel.getColumn(i);
			column.setMinWidth(150);
			column.setResizable(false);
		
		}
	}
	
	/**
	 * Row 0 gets a new overview renderer on each call; every other row uses the table's default.
	 */
	public TableCellRenderer getCellRenderer(int row, int column) {
		if (row == 0 ) //diagram row
			return new MyCellRenderer();
		else
			return super.getCellRenderer(row,column);
		
	}

	//Renderer class
	
	private class MyCellRenderer extends JGoOverview  implements TableCellRenderer
	{
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{	

			Color bgrd = null;
			Color fgrd = null;

				fgrd = Color.pink;
				bgrd = Color.blue;
	
			setOpaque(true);
			//restore the height of the diagram row and the column widths
			if (getRowHeight(0) != 150)
			{
				setRowHeight(0,150);
				initColumns();
			}
			// The value is the diagram loaded by TimeLineModel, or null when the period has none;
			// the border title is the diagram name or "detached", and a raised bevel marks the
			// selected cell.
			if (value != null) {
				E3tor_diagram doc = (E3tor_diagram) value;
				setDocument(doc);
				if (!isSelected)
					setBorder(BorderFactory.createTitledBorder(BorderFactory.createBevelBorder(10), doc.getName()));
				else
					setBorder(BorderFactory.createTitledBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED), doc.getName()));
				return this;
			}
			else
			{
				if (!isSelected)
					setBorder(BorderFactory.createTitledBorder(BorderFactory.createBevelBorder(10), "detached"));
				else
					setBorder(BorderFactory.createTitledBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED), "detached"));
				return this;
				
			}
		}
	}
	
	
	public static void main(String[] args) {
	}
	


}
