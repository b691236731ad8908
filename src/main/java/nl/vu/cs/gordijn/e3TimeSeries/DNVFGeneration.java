/*
 * Dialog that builds a discounted net value flow workbook for a time series. generateExcel first
 * checks that every period, looked up by its index string, has a diagram. It then has
 * ExcelGenerator write one sheet per period and merges those files with ProfGenerator into a
 * single _DVF.xls file, using the series interest rate. Per-period results go into the list and
 * the overall outcome into the read-only text field. OK and Escape save the checkbox setting and
 * close the dialog only after a successful run; Cancel and the window cross just dispose it.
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
import java.io.IOException;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import net.miginfocom.swing.MigLayout;

import nl.vu.cs.gordijn.e3value.editor.GlobalProperties;
import nl.vu.cs.gordijn.e3value.editor.Globals;
import nl.vu.cs.gordijn.profGenerator.ProfGenerator;

public class DNVFGeneration extends JDialog {
	private JScrollPane scrollPane;
	private JList perSheet;
	private JTextField consolidated;
	private JCheckBox asInEditor;
	private e3TimeSeriesEditor tSE;
	private timeseries ts;

	/**
	 * The time series is read once here. Because the dialog is application-modal, the final
	 * setVisible(true) blocks the caller until the dialog is disposed.
	 */
	public DNVFGeneration(e3TimeSeriesEditor tSE) {
		this.tSE = tSE;
		ts = this.tSE.getTimeSeries();
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);

		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		this.setTitle("Discounted Net Value Flow Generator");
		JPanel contentPane = new JPanel();
		getContentPane().add(contentPane);
		// MigLayout grid with five columns and three rows; the cell constraints below place the
		// list in row 0, the options and Generate in row 1, and the status field and buttons in
		// row 2.
		contentPane.setLayout(new MigLayout("", "[428px][10px][87px][2px][87px]",
				"[236px][64px][23px]"));

		this.consolidated = new JTextField();
		this.consolidated.setEditable(false);
		contentPane.add(this.consolidated, "cell 0 2,growx,aligny center");
		this.consolidated.setColumns(10);

		JPanel optionPanel = new JPanel();
		contentPane.add(optionPanel, "cell 0 1,grow");
		// Null layout, so each child is placed by its own setBounds call.
		optionPanel.setLayout(null);

		JLabel lblExcelGenerationOptions = new JLabel(
				"Excel generation options:");
		lblExcelGenerationOptions.setBounds(10, 11, 408, 14);
		optionPanel.add(lblExcelGenerationOptions);

		this.asInEditor = new JCheckBox("Generate Excel files as in editor");
		this.asInEditor.setSelected(true);
		this.asInEditor.setBounds(6, 32, 233, 23);
		optionPanel.add(this.asInEditor);
		// The stored setting overrides the default of true set above; Boolean.parseBoolean gives
		// false for a missing property or any text other than "true", ignoring case.
		this.asInEditor.setSelected(Boolean.parseBoolean(GlobalProperties
				.getProperty(GlobalProperties.asInEditor)));
		this.scrollPane = new JScrollPane();
		contentPane.add(this.scrollPane, "cell 0 0 5 1,grow");
		perSheet = new JList();
		perSheet.setVisibleRowCount(14);
		// The list starts in the column header; generateExcel moves it into the viewport before
		// filling it.
		this.scrollPane.setColumnHeaderView(perSheet);

		JButton btnCancel = new JButton("Cancel");
		btnCancel.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				DNVFGeneration.this.onCancel();
			}
		});
		contentPane.add(btnCancel, "cell 2 2,growx,aligny top");

		JButton btnOK = new JButton("OK");
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DNVFGeneration.this.onOK();
			}
		});
		contentPane.add(btnOK, "cell 4 2,growx,aligny top");
		getRootPane().setDefaultButton(btnOK);

		JButton btnGenerate = new JButton("Generate");
		contentPane.add(btnGenerate, "cell 2 1 3 1,growx,aligny top");
		btnGenerate.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				DNVFGeneration.this.generateExcel();

			}
		});
		// call onCancel() when cross is clicked
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				DNVFGeneration.this.onCancel();
			}
		});
		// call onOK() on ESCAPE
		contentPane.registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DNVFGeneration.this.onOK();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		pack();
		// Centring is computed after pack, so getWidth and getHeight hold the packed size.
		this.setLocation((int) screen.getWidth() / 2 - this.getWidth() / 2,
				(int) screen.getHeight() / 2 - this.getHeight() / 2);
		setVisible(true);
	}

	/**
	 * Returns true only when all periods have diagrams, every per-period sheet is generated and
	 * the merge succeeds. Each call resets the status text and installs a fresh list model.
	 */
	public boolean generateExcel() {
		this.consolidated.setText("");
		scrollPane.getViewport().setView(perSheet);
		DefaultListModel m = new DefaultListModel();
		perSheet.setModel(m);

		boolean error = false;
		// Periods are looked up by the keys "0" to size-1; e.g. three periods gives "0", "1" and
		// "2". The loop keeps going after an error so that every missing diagram is listed.
		for (int i = 0; i < ts.getTs_has_pe().size(); i++) {
			period p = ts.getPeriod(Integer.toString(i));
			if (p != null) {
				if (p.GetPe_has_di() == null) {
					error = true;
					m.addElement("Period " + i + " has no diagram");
					this.consolidated.setText("Attach to all periods a diagram");
				}
			} else {
				error = true;
				// A missing key means the period set does not match its numbering.
				this.consolidated.setText("Time series is corrupt; make a new one");
			}
		}
		Vector genFiles = new Vector();
		// The second pass runs only if the check pass found no error.
		if (!error) {
			for (int i = 0; i < ts.getTs_has_pe().size(); i++) {
				period p = ts.getPeriod(Integer.toString(i));

				if (p != null) {
					String result = ExcelGenerator.generateExcel(ts, p
							.GetPe_has_di().getE3_has_name(), i,
							this.asInEditor.isSelected());
					// An empty result means generation failed for that diagram; otherwise the
					// result is a file path, collected in period order for the merge.
					if (result.equals("")) {
						error = true;
						m.addElement("Diagram "
								+ p.GetPe_has_di().getE3_has_name()
								+ " contains an error.");
						this.consolidated
								.setText("Generate first an Excel sheet for each diagram containing an error using the e3editor");
					} else {
						genFiles.add(result);
						m.addElement("Period "
								+ i
								+ ": Excel generator for "
								+ p.GetPe_has_di().getE3_has_name()
								+ " successful");
					}
				}
			}
			System.out.println("+++Generate consolidated spreadsheet");
			// The merge runs only if every period sheet was produced.
			if (!error) {
				String DVFSheet;
				try {
					// E.g. path "/data" and file name "plan" on a system using "/" give
					// "/data/plan_DVF.xls".
					DVFSheet = ts.getPathName()
							+ System.getProperty("file.separator")
							+ ts.getFileName() + "_DVF.xls";
					ProfGenerator p = new ProfGenerator();
					// The interest rate is stored as text; a value that does not parse throws here
					// and is reported by the catch below.
					p.mergeSheet(genFiles, DVFSheet, Double.parseDouble(ts
							.getHas_interest_rate()));
					this.consolidated.setText("DVF sheet in: " + DVFSheet);
				} catch (Exception w) {
					this.consolidated.setText("Could not generate DVF sheet");
					w.printStackTrace();
					error = true;
				}
			}
		}
		return !error;
	}

	/**
	 * The checkbox setting is saved before generating, whatever the outcome; on failure the dialog
	 * stays open so the messages stay visible.
	 */
	private void onOK() {
		GlobalProperties.setProperty(GlobalProperties.asInEditor, Boolean
				.toString(this.asInEditor.isSelected()));
		try {
			GlobalProperties.save();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if (this.generateExcel())
			dispose();

	}

	/**
	 * Regenerates everything and returns false if that fails. Otherwise it opens the merged sheet
	 * in the executable found by Globals.findExcel, saves the checkbox setting and disposes the
	 * dialog, even when no Excel path is found.
	 */
	private boolean onExcel() {
		if (!this.generateExcel())
			return false;
		String DVFSheet = ts.getPathName()
				+ System.getProperty("file.separator") + ts.getFileName()
				+ "_DVF.xls";

		String excelPath = Globals.findExcel();

		if (excelPath != null) {

			try {
				// Execute the command
				Runtime.getRuntime().exec(excelPath + " \"" + DVFSheet + "\"");
			} catch (Exception err) {
				err.printStackTrace();
			}
		} else {
			JOptionPane.showMessageDialog(null, "Can not find Excel ",
					"Excel can not be started", JOptionPane.ERROR_MESSAGE);
		}

		GlobalProperties.setProperty(GlobalProperties.asInEditor, Boolean
				.toString(this.asInEditor.isSelected()));
		try {
			GlobalProperties.save();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		dispose();

		return true;
	}

	/**
	 * Closes without saving the checkbox setting or generating anything.
	 */
	private void onCancel() {

		dispose();
	}

}
