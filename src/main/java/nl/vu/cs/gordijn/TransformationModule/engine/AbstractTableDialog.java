/*
 * Runs a modal dialog that puts several AbstractSelectingTable grids on tabs and only closes
 * through its OK or Cancel buttons. buildGUI must run before enclose, because it creates the tab
 * pane that enclose adds to. Each enclosed table is also stored in tables, which valid checks and
 * getGrouping reads once the dialog is closed. OK closes the dialog only when every table is
 * valid, while Cancel records the stop so that callers can test isCancelled after doShow returns.
 */
package nl.vu.cs.gordijn.TransformationModule.engine;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public abstract class AbstractTableDialog extends JDialog
{
	protected JTabbedPane tab;
	protected Collection tables = new ArrayList(5);
	/**
	 * Set only by a confirmed Cancel, and read through isCancelled.
	 */
	protected boolean endProces = false;
	
	public AbstractTableDialog(JFrame frame,String name)
	{
		// The true flag makes the dialog modal, so doShow blocks until dispose is called.
		super(frame,name,true);
	}
	
	public final void doShow()
	{
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// The dialog is centred from its current size, so it should be sized before this call.
		setLocation((screen.width-getWidth())/2, (screen.height-getHeight())/2);
		setResizable(true);
		// The window's close button does nothing, so the user has to choose OK or Cancel.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setVisible(true);
	}
	
	protected void buildGUI()
	{
		Container content = getContentPane();
		JPanel control = new JPanel();
		control.setLayout(new FlowLayout(FlowLayout.RIGHT));
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				int ret = JOptionPane.showConfirmDialog(AbstractTableDialog.this,
					"Are you sure you wish to stop this process?","Stop?",
					JOptionPane.YES_NO_OPTION
				);
				if(ret == JOptionPane.YES_OPTION)
				{
					endProces = true;
					dispose();
				}
			}
		});
		control.add(cancel);
		JButton ok = new JButton("OK");
		ok.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// On failure valid has already shown the errors, and the dialog stays open for
				// corrections.
				if(valid())
				{
					dispose();
				}
			}
		});
		control.add(ok);
		content.add(control,BorderLayout.SOUTH);
		tab = new JTabbedPane();
		content.add(tab,BorderLayout.CENTER);
		content.add(new JLabel(getInfoString()),BorderLayout.NORTH);
	}
	
	public Map getGrouping()
	{
		// Each table's reference object maps to its per-column groups, and a later table with an
		// equal reference object replaces the earlier entry.
		Map map = new HashMap();
		Iterator iter = tables.iterator();
		while(iter.hasNext())
		{
			AbstractSelectingTable ast = 
				(AbstractSelectingTable) iter.next();
			Collection spc = ast.getSelectionPerColumn();
			map.put(ast.getRefObject(),spc);
		}
		return map;
	}
	
	public boolean valid()
	{
		StringBuffer errors = new StringBuffer();
		Iterator iter = tables.iterator();
		// Every table is checked, not just up to the first failure, so the user sees one message
		// from each invalid table at once.
		while(iter.hasNext())
		{
			AbstractSelectingTable table = (AbstractSelectingTable) iter.next();
			table.isValid(errors);
		}
		if(errors.toString().equals(""))
		{
			return true;
		}
		JOptionPane.showMessageDialog(this,errors.toString(),"Error",
			JOptionPane.WARNING_MESSAGE);
		return false;
	}
	
	public void enclose(final AbstractSelectingTable table, String name)
	{
		JScrollPane scroll = new JScrollPane(table, 
			JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, 
			JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		JButton corner = new JButton();
		corner.setToolTipText("Add a column");
		corner.setBackground(Color.yellow);
		corner.setAction(new AbstractAction()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				table.addColumn();
			}
		});
		scroll.setCorner(JScrollPane.UPPER_RIGHT_CORNER,corner);
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.add(scroll,BorderLayout.CENTER);
		tab.addTab(name,panel);
		tables.add(table);
	}
	
	public abstract String getInfoString();
	
	public boolean isCancelled()
	{
		return endProces;
	}
}
