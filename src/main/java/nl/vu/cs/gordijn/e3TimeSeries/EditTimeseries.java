/*
 * Modal dialog for editing a time series' period count and interest rate, pre-filled from the
 * series held by the editor. On OK the rate is checked, with Verification asked for a replacement
 * when it is invalid, and written back. The count is then checked the same way, and periods are
 * appended or removed from the end until the series has that many. Cancel, Escape and the window
 * cross dispose the dialog without changes.
 */
package nl.vu.cs.gordijn.e3TimeSeries;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import net.miginfocom.swing.MigLayout;

public class EditTimeseries extends JDialog {
	private JTextField interestRate; 
	private JPanel contentPane;
	private e3TimeSeriesEditor e3pe;
	private JTextField nrOfPeriods;
	private JTextField textField;

	/**
	 * The constructor ends in setVisible(true) on an application-modal dialog, so it returns only
	 * after the dialog is disposed.
	 */
	EditTimeseries(e3TimeSeriesEditor pe) {
		e3pe = pe;
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
				
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        this.setLocation((int) screen.getWidth() / 2 - this.getWidth() / 2,(int) screen.getHeight() / 2 - this.getHeight() / 2);
		this.setTitle("Edit Time Series");
		JPanel contentPane = new JPanel();
		getContentPane().add(contentPane);
		contentPane.setLayout(new MigLayout("", "[125px][10px][29px][3px][77px]", "[20px][20px][23px]"));
		
		JLabel lblNumberOfPeriods = new JLabel("Number of periods:");
		contentPane.add(lblNumberOfPeriods, "cell 0 0,growx,aligny bottom");
		
		nrOfPeriods = new JTextField();
		contentPane.add(nrOfPeriods, "cell 2 0 3 1,alignx left,aligny top");
		nrOfPeriods.setColumns(10);
		
		JLabel lblInterestRate = new JLabel("Interest rate:");
		contentPane.add(lblInterestRate, "cell 0 1,growx,aligny bottom");
		
		interestRate = new JTextField();
		contentPane.add(interestRate, "cell 2 1 3 1,alignx left,aligny top");
		interestRate.setColumns(10);
		
		// Pre-fill from the current series: the number of periods and the stored rate text.
		nrOfPeriods.setText(Integer.toString(e3pe.getTimeSeries().getTs_has_pe().size()));
		interestRate.setText(e3pe.getTimeSeries().getHas_interest_rate());
		
		JButton btnCancel = new JButton("Cancel");
		btnCancel.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				EditTimeseries.this.onCancel();
			}
		});
		contentPane.add(btnCancel, "cell 0 2 3 1,alignx right,aligny top");
		
		JButton btnOK = new JButton("OK");
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				EditTimeseries.this.onOK();
			}
		});
		contentPane.add(btnOK, "cell 4 2,growx,aligny top");
		getRootPane().setDefaultButton(btnOK);

		// call onCancel() when cross is clicked
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				EditTimeseries.this.onCancel();
			}
		});

		// call onCancel() on ESCAPE
		contentPane.registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				EditTimeseries.this.onCancel();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		
		pack();
		setVisible(true);
	}

	/**
	 * A negative or unparsable rate, e.g. "-2" or "abc", is passed as raw text to
	 * Verification.interestRateNotValid. A return of -1.0 aborts with the dialog still open; any
	 * other value replaces the field text. Zero is accepted as is.
	 */
	private void onOK() {
		Double i = 0.0;
		try {
			i = Double.parseDouble(interestRate.getText());
			if (i < 0.0) {
				i = Verification.interestRateNotValid(interestRate
						.getText());
				// i is a boxed Double; comparing with -1.0 unboxes it, so this is a numeric
				// comparison.
				if (i == -1.0)
					return;
				interestRate.setText(Double.toString(i));
			}
		}
		catch (NumberFormatException e) {
		i = Verification.interestRateNotValid(interestRate
		.getText());
		if (i == -1.0)
		return;
		interestRate.setText(Double.toString(i));
		}
		// The rate is written before the period count is checked, so aborting at the count step
		// still keeps the new rate.
		e3pe.getTimeSeries().putHas_interest_rate(Double.toString(i));
		
		// Counts below 1 or non-integers go through Verification.nrOfPeriodsNotValid, whose -1
		// return aborts the same way.
		int p = 0;
		try {
			p = Integer.parseInt(nrOfPeriods.getText());
			if (p < 1) {
				p = Verification.nrOfPeriodsNotValid(nrOfPeriods
						.getText());
				if (p == -1)
					return;
				nrOfPeriods.setText(Integer.toString(p));
			} 
		}
		catch (NumberFormatException e) {
		p = Verification.nrOfPeriodsNotValid(nrOfPeriods.getText());
		if (p == -1)
		return;
		nrOfPeriods.setText(Integer.toString(p));
		}
		int k = 0;
		if (p != e3pe.getTimeSeries().getTs_has_pe().size()) {
			if (p > e3pe.getTimeSeries().getTs_has_pe().size()) {
				// Growing appends new periods with the next indices; e.g. going from 3 to 5
				// creates periods 3 and 4 with the editor UID and the series namespace.
				for (k = e3pe.getTimeSeries().getTs_has_pe().size(); k < p; k++) {
					period pe = new period();
					pe.createPeriod(k, e3pe.getUID(), e3pe.getTimeSeries().getNameSpace());
					e3pe.getTimeSeries().addPeriod(pe);
				}
			} else {
				// Shrinking removes the highest index first; e.g. going from 5 to 3 deletes "4"
				// and then "3", so the remaining keys stay 0 to p-1 as generateExcel expects.
				for (k = e3pe.getTimeSeries().getTs_has_pe().size(); k > p; k--) {
					e3pe.getTimeSeries().delPeriod(e3pe.getTimeSeries().getPeriod(Integer.toString(k - 1)));
				}
			}
		}
		
		
		dispose();
	}

	/**
	 * Discards all edits; nothing is written to the time series.
	 */
	private void onCancel() {
		dispose();
	}


}
