/*
 * Modal dialog that collects a file name, a directory, a period count and an interest rate, then
 * builds a new time series with that many periods and hands it to the editor. The fields start
 * from saved settings: the last used directory, or else the platform's default directory, and the
 * defaults in TimeseriesProperties. onOK confirms the target file and directory with the user and
 * repairs invalid numbers through Verification. Only then does it create the series; an early
 * return leaves the dialog open and the editor unchanged. Browse replaces the directory text with
 * a chosen folder.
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
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileSystemView;

import net.miginfocom.swing.MigLayout;

import nl.vu.cs.gordijn.e3value.editor.GlobalProperties;

public class NewTimeseries extends JDialog {

	private JPanel contentPane;
	private JTextField tsFileName;
	private JTextField tsDirname;
	/**
	 * Editor that supplies uids and receives the finished series.
	 */
	private e3TimeSeriesEditor tSE;
	/**
	 * Series built by onOK; it stays null until OK gets through every check.
	 */
	private timeseries tS;
	private JTextField nrOfPeriods;
	private JTextField interestRate;

	/**
	 * Create the dialog.
	 */
	public NewTimeseries(e3TimeSeriesEditor e) {
		tSE=e;
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();

		
		
		setTitle("New Time Series");
		JPanel contentPane = new JPanel();
		getContentPane().add(contentPane);
		String defaultDir= "";
		
		// A missing or empty lastTSDir falls back to the user's default directory from
		// FileSystemView.
		if (GlobalProperties.getProperty(GlobalProperties.lastTSDir) != null && !GlobalProperties.getProperty(GlobalProperties.lastTSDir).equals("")) {
			defaultDir = GlobalProperties.getProperty(GlobalProperties.lastTSDir);
		}
		else
		{
			File defaultDirAsFile = FileSystemView.getFileSystemView().getDefaultDirectory();
			defaultDir=defaultDirAsFile.getPath();
		}
		contentPane.setLayout(new MigLayout("", "[110px][98px][28px][77px][5px][98px][86px]", "[20px][23px][20px][23px]"));
		
		JLabel lblTimeSeriesFile = new JLabel("Time series file:");
		contentPane.add(lblTimeSeriesFile, "cell 0 0,alignx left,aligny center");
		
		tsFileName = new JTextField();
		
		contentPane.add(tsFileName, "cell 1 0 5 1,growx,aligny top");
		tsFileName.setColumns(10);
		tsFileName.setText("Untitled");
		
		JLabel lblTimeSeriesDirectory = new JLabel("Time series directory:");
		contentPane.add(lblTimeSeriesDirectory, "cell 0 1,growx,aligny center");
		
		tsDirname = new JTextField();
		tsDirname.setColumns(10);
		contentPane.add(tsDirname, "cell 1 1 5 1,growx,aligny center");
		tsDirname.setText(defaultDir);
		
		JLabel lblNumberOfPeriods = new JLabel("Number of periods:");
		contentPane.add(lblNumberOfPeriods, "cell 0 2,growx,aligny center");
		
		nrOfPeriods = new JTextField();
		contentPane.add(nrOfPeriods, "cell 1 2,growx,aligny top");
		nrOfPeriods.setColumns(10);
		
		JLabel lblInterestRate = new JLabel("Interest rate:");
		contentPane.add(lblInterestRate, "cell 3 2,growx,aligny center");
		
		interestRate = new JTextField();
		// This literal is replaced at once by the TimeseriesProperties default set below.
		interestRate.setText("7.0");
		contentPane.add(interestRate, "cell 5 2,growx,aligny top");
		interestRate.setColumns(10);
		
		interestRate.setText(Double.toString(TimeseriesProperties.interestRate));
		nrOfPeriods.setText(Integer.toString(TimeseriesProperties.nrOfPeriods));
		
		JButton btnCancel = new JButton("Cancel");
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onCancel();
			}
		});
		contentPane.add(btnCancel, "cell 5 3,growx,aligny top");
		
		JButton btnOK = new JButton("OK");
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onOK();
			}
		});
		contentPane.add(btnOK, "cell 6 3,growx,aligny top");
		getRootPane().setDefaultButton(btnOK);
		
		JButton btnBrowse = new JButton("Browse");
		btnBrowse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onBrowse();
			}
		});
		contentPane.add(btnBrowse, "cell 6 1,growx,aligny top");
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter () {
			public void windowClosing(WindowEvent e) {
				onCancel();
			}
		});
		contentPane.registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onCancel();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		pack();
        // Centring runs after pack so the dialog's real size is used, e.g. a 1920x1080 screen and
        // a 500x150 dialog place it at 710,465.
        setLocation((int)screen.getWidth()/2-this.getWidth()/2, (int)screen.getHeight()/2-this.getHeight()/2);
		setVisible(true);
	}
	
	/**
	 * Runs its checks in a fixed order (existing file, directory, interest rate, period count) and
	 * returns at the first refusal, so later checks and the creation of the series run only when
	 * all earlier ones pass.
	 */
	private void onOK() {
	    String dirname=tsDirname.getText();
	    // Save the location for later
		GlobalProperties.setProperty(GlobalProperties.lastTSDir, dirname);
		try {
			GlobalProperties.save();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	    
	    String filename=tsFileName.getText();
	    // The .ets extension is appended unless it is already there, e.g. Untitled becomes
	    // Untitled.ets.
	    if (!filename.endsWith(".ets"))
	    	filename+=".ets";

	    String pathname=dirname+System.getProperty("file.separator")+filename;

	    File f=new File(pathname);
	    // No, Cancel and closing the prompt stop here. Only Yes continues and overwrites.
	    if (f.exists()) {
	    	int res = JOptionPane.showConfirmDialog(null, "Time Series " + f.getName() + " already exists. Overwrite?", "Time Series exists", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
	    	if (res == JOptionPane.NO_OPTION || res == JOptionPane.CLOSED_OPTION) { // no
	    		return;
	    	}
	    	else if (res == JOptionPane.CANCEL_OPTION) { // cancel
	    		return;
	    	}
	    }
		
	    // Closing this prompt stops here, like No, so the directory is not created.
	    f=new File(dirname);
	    if (!f.exists()) {
	    	int res = JOptionPane.showConfirmDialog(null, "Directory " + f.getName() + " does not exist. Create?", "Directory does not exist", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
	    	if (res == JOptionPane.NO_OPTION || res == JOptionPane.CLOSED_OPTION) { // no
	    		return;
	    	}
	    	else if (res == JOptionPane.CANCEL_OPTION) { // cancel
	    		return;
	    	} 
	    	else if (res == JOptionPane.YES_OPTION) { // yes
	    		// mkdirs also creates missing parent directories; if it fails, an error is shown
	    		// and the dialog stays open.
	    		if (!f.mkdirs()) {
	    			JOptionPane.showMessageDialog(null, "Could not create directory " + f.getName(), "Directory could not be created", JOptionPane.ERROR_MESSAGE);
	    			return;
	    		}
	    	}
	    }
	    
	    
		Double i=0.0;
		try {
		     // A negative rate, or text that is not a number, goes to
		     // Verification.interestRateNotValid, which returns a replacement or -1.0 to abort; a
		     // replacement is written back into the field.
		     i = Double.parseDouble(interestRate.getText());
		     if (i<0) {
		    	 //We have to recompute the interestrate;
		    	 i = Verification.interestRateNotValid(interestRate.getText());
		    		if (i == -1.0) {  //we can not compute it
		    			return;
		    		}
		    	interestRate.setText(Double.toString(i));
		     }
		 } catch(NumberFormatException n) {
			 //We have to recompute the interestrate;
			 i = Verification.interestRateNotValid(interestRate.getText());
	    	if (i == -1.0) {  //we can not compute it
	    		return;
	    	}
	    	interestRate.setText(Double.toString(i));
		 }
   
		int p=0;
		try {
		     // A count below 1, or text that is not an integer, goes through
		     // Verification.nrOfPeriodsNotValid in the same way, with -1 meaning abort.
		     p = Integer.parseInt(nrOfPeriods.getText());
		     if (p<1) {
		    	 //We have to recompute the number of periods;
		    	 p = Verification.nrOfPeriodsNotValid(nrOfPeriods.getText());
		    		if (p == -1) {  //we can not compute it
		    			return;
		    		}
		    		nrOfPeriods.setText(Integer.toString(p));
		     }
		 } catch(NumberFormatException n) {
			 //We have to recompute the number of periods;
			 p = Verification.nrOfPeriodsNotValid(nrOfPeriods.getText());
	    	if (p == -1) {  //we can not compute it
	    		return;
	    	}
	    	nrOfPeriods.setText(Integer.toString(p));
		}
		
	    tS=new timeseries();
	    // The rate is stored as text, e.g. 7.0 becomes "7.0".
	    tS.putHas_interest_rate(i.toString());
	    tS.setPathName(dirname);
	    tS.setFileName(filename);
	    // The series name is the file name including .ets.
	    tS.putE3_has_name(filename);
	    tS.putE3_has_uid(tSE.getUID());
		// The URI is built from the namespace and the uid just assigned, so the uid must be set
		// first.
		tS.putURI(tS.getNameSpace(), tS.getE3_has_uid());
		Vector periods=new Vector();
		int j=0;
		//create periods
		for (j=0;j<p;j++) {
			period pe = new period();
			pe.createPeriod(j, tSE.getUID(), tS.getNameSpace());
			
			tS.addPeriod(pe);
		}
	    
	    
		// The editor receives the series only after every check has passed.
		tSE.setTimeSeries(tS);
		
		//Time series is stored in the editor
	    
		dispose();
	}
	private void onCancel() {
		dispose();
	}
	private void onBrowse() {
		JFileChooser fc = new JFileChooser(tsDirname.getText());
		fc.setDialogTitle("Select Time Series directory");
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		// The chooser is parented to the editor's timeline and accepts only directories;
		// cancelling it leaves the directory text unchanged.
		int returnVal=fc.showOpenDialog(tSE.getTimeline());
		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			File file = fc.getSelectedFile();
			tsDirname.setText(file.getPath());
		}
	}
	
}
