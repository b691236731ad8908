/*
 * Table model over a time series with one column per period and two rows: row 0 holds the period's
 * diagram loaded from disk, and row 1 holds the period's name.
 */
package nl.vu.cs.gordijn.e3TimeSeries;

import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;

import javax.swing.table.AbstractTableModel;

import nl.vu.cs.gordijn.e3value.model.E3tor_diagram;

public class TimeLineModel  extends AbstractTableModel  {

	/**
	 * Series being shown; it must be non-null, because getColumnCount reads it.
	 */
	timeseries p;
	
	TimeLineModel(timeseries ts) {
		
		p = ts;
			
		
	}
	
	public void seTtimeSeries(timeseries ts)
	{
		p = ts;
	}
	
	public int getRowCount()
	{

		return 2;
	}
	public int getColumnCount()
	{
		return p.getTs_has_pe().size();	
		
	}
	public Object getValueAt (int row, int column)
	{
		
		period pe=null;
		// Finds the period whose name equals the column index as text, e.g. column 2 matches the
		// name "2"; with no match pe ends as null and the cell is null.
		Iterator it =p.getTs_has_pe().iterator();
		while (it.hasNext())
		{
			pe=(period) it.next();
			if (pe.getE3_has_name().equals(Integer.toString(column)))
					break;
			pe=null;
		}
		if (pe!=null)
		{
			if (row == 0 && pe.GetPe_has_di()!=null ) //the diagram of the period
			{
				// The diagram is reloaded from disk on every call, and only for ".xsvg" files. A
				// missing or unreadable file is printed and yields null.
				File f=new File(pe.GetPe_has_di().getDiagramFilename());
				if (f.getAbsolutePath().endsWith(".xsvg"))
				{
					E3tor_diagram diagram1;
					FileInputStream fis;
					try {
						fis = new FileInputStream(f.getAbsolutePath());
						try {
							diagram1 = E3tor_diagram.loadSVG1(fis);
						} finally {
							fis.close();
						}
						 diagram1.setName(f.getName());
						 return diagram1;
						 
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			}
			
			// Row 0 falls through to null when the period has no diagram, the file is not .xsvg,
			// or the load fails.
			if (row == 1)
			{
				 return pe.getE3_has_name();
			} 
		}
		return null;
			
	}

	public boolean isCellEditable(int row,int col)
	{
		return false;
	}
	
	
}
