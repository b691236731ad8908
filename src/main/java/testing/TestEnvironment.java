/*
 * Runs a batch of test cases in a Swing window, or, when main is called without -cases, converts
 * diagram files to RDF. The constructor builds two stacked lists and collects a Case for each
 * .xsvg file in the input directory that has a matching .xls.fplog log beside it. It then runs the
 * cases on a background thread, adding each one to the upper list as it finishes and updating the
 * title counters. Selecting a case fills the lower list with its faults, and the lower list's
 * renderer shows each fault's tooltip. loadExperiments must finish before executeExperiments,
 * because the worker iterates the model that it fills.
 */
package testing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ToolTipManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import nl.vu.cs.gordijn.e3value.editor.export.RDFGenerator;
import nl.vu.cs.gordijn.e3value.model.E3tor_diagram;

public class TestEnvironment extends JFrame {

	private File tempDir;
	/**
	 * Cases built by loadExperiments, in directory listing order; null until that method runs,
	 * then read by the worker thread and by updateTitle.
	 */
	private Collection model;
	private JList experimentList;
	private JList faultList;
	
	public TestEnvironment(File inputDir) {
		super("Case Test Tool");
		nl.vu.cs.gordijn.e3value.editor.Globals.BATCHMODE=true;		
		createGUI();
		setSize(450,400);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);		
		nl.vu.cs.gordijn.e3value.editor.Globals.center(this);
		setVisible(true);
		// If loading fails, for example because the chooser is cancelled, the message is printed
		// and the process exits with status 0, so executeExperiments is never reached.
		try {
			loadExperiments(inputDir);		
		} catch (Exception e) {
			System.out.println(e.getMessage());
			System.exit(0);
		} 
		executeExperiments();
		      
		       
	}
	
	private void createGUI() {
		 
		  ToolTipManager tm=ToolTipManager.sharedInstance();
		  // Keeps tooltips shown for 30000 ms, that is 30 seconds; the manager is shared, so the
		  // setting applies to every component in the process.
		  tm.setDismissDelay(30000);
		  
		  Container container=getContentPane();
		  // Two rows and one column, with 10 px horizontal and 20 px vertical gaps: cases above,
		  // errors below.
		  container.setLayout(new GridLayout(2,1,10,20));
		  
		  //experiments
		  experimentList=new JList(new DefaultListModel());
		  experimentList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);		  
		  JScrollPane scroll=new JScrollPane(experimentList);
		  scroll.setBorder(BorderFactory.createTitledBorder("Cases"));
		  container.add(scroll);		  
		  experimentList.setCellRenderer(new DefaultListCellRenderer() {

			/* (non-Javadoc)
			 * @see javax.swing.DefaultListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
			 */
			public Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {
				// The background is set after the default rendering, so it overrides the selection
				// colour: green for a successful case, red otherwise, even when the row is
				// selected.
				Case exp = (Case) value;
				JLabel l=(JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				if (exp.wasSuccesfull()) {
					l.setBackground(Color.GREEN);
				}
				else {
					l.setBackground(Color.RED);
				}
				return l;
			}
			  
		  });	  
		  
		  experimentList.addListSelectionListener(new ListSelectionListener() {

			/* (non-Javadoc)
			 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
			 */
			public void valueChanged(final ListSelectionEvent e) {
				// Fires on each selection change, including while the selection is still
				// adjusting; each call rebuilds the fault list from scratch.
				Case exp = (Case) experimentList.getSelectedValue();
				fillFaultList(exp);
			}
			  
		  });
		  
		  container.add(scroll);
		  
		  //faults
		  faultList=new JList(new DefaultListModel());		  
		  faultList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		  JScrollPane scroll2=new JScrollPane(faultList);
		  scroll2.setBorder(BorderFactory.createTitledBorder("Errors"));
		  container.add(scroll2);		  
		  faultList.setCellRenderer(new DefaultListCellRenderer() {

			/* (non-Javadoc)
			 * @see javax.swing.DefaultListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
			 */
			public Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {
				// Assumes every entry is an Error and takes the tooltip from the error itself, for
				// example the HTML original/current text of an UnequalPairError.
				Error error = (Error) value;
				JLabel l=(JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				l.setToolTipText(error.getTooltipText());
				return l;
			}
			  
		  });	  
		  
		  
		  
	 }
	
	/**
	 * Clears the list before the early return, so a case whose faults are null or empty leaves the
	 * lower list blank rather than showing the previous case's faults.
	 */
	private final void fillFaultList(final Case exp) {
		Collection faults = exp.getFaults();				
		DefaultListModel faultModel = (DefaultListModel) faultList.getModel();
		faultModel.clear();
		if (faults == null || faults.size()==0) return;					
		Iterator iter = faults.iterator();
		while (iter.hasNext()) {
			faultModel.addElement(iter.next());					
		}
	}
	
	private final void executeExperiments() {
		
		// Cases run one after another on a single background thread, so the constructor returns
		// while they run; errors and ran are updated from this thread.
		Runnable r = new Runnable() {
			public void run() {
				DefaultListModel listModel = (DefaultListModel) experimentList.getModel();
				Iterator iter = model.iterator();
				while (iter.hasNext()) {
					Case exp = (Case) iter.next();
					exp.run();	
					// The error count is raised before updateTitle so the title already includes
					// this case.
					if (!exp.wasSuccesfull()) errors++;
					listModel.addElement(exp);
					updateTitle();
				}
			}
		};
		
		new Thread(r).start();

	}
	
	/**
	 * Progress counters shown in the title; ran advances once per finished case, inside
	 * updateTitle.
	 */
	private int ran=0;
	private int errors=0;

	private final void updateTitle() {
		ran++;
		// For example, after 3 of 10 cases with one failure the title reads "Case Test Tool 3/10
		// errors: 1".
		setTitle("Case Test Tool " + ran + "/" + model.size() +" errors: " + errors);
	}

	public final void loadExperiments(File inputDir) throws Exception {
		
		// A null or missing directory falls back to a directory chooser; cancelling it throws,
		// which the constructor turns into an exit.
		if (inputDir==null || !inputDir.exists()) {
			JFileChooser fc = new JFileChooser();
			fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			int result = fc.showOpenDialog(null);
			if (result != JFileChooser.APPROVE_OPTION) {
				throw new Exception("No file selected");
			}
			inputDir=fc.getSelectedFile();
		}
		// One tempdir subdirectory inside the input directory is shared by all cases, and is
		// created only if it is absent.
		tempDir=new File(inputDir,"tempdir");
		if (!tempDir.exists()) tempDir.mkdir();
		

		
		model = new ArrayList();
		File[] files = inputDir.listFiles();
		for (int i = 0; i < files.length; i++) {
			File f = files[i];
			if (f.isDirectory()) continue;
			String fileNaam=f.getAbsolutePath();
			// The extension keeps its dot: for model.XSVG it is ".XSVG", which matches
			// case-insensitively; a path with no dot gives "".
			String extension=fileNaam.lastIndexOf(".") < 0 ? "" : f.getAbsolutePath().substring(fileNaam.lastIndexOf("."), fileNaam.length() );
			if (extension.equalsIgnoreCase(".xsvg")) {					
				String name=f.getAbsolutePath();
				// The log is found by stripping the extension and appending .xls.fplog, so
				// model.xsvg pairs with model.xls.fplog; an .xsvg file without a log is skipped
				// without any message.
				name=Globals.stripExtension(name);
				File log=new File(name + ".xls.fplog");
				if (log.exists()) {
					Case experiment=new Case(f.getAbsolutePath(),log.getAbsolutePath(),tempDir);
					model.add(experiment);					

				}
			}
		}		

	}

	
	

	/**
	 * Converts every .xsvg file in the directory given as argument (by default a fixed directory)
	 * to an .rdf file beside it. No test window is opened, unless the first argument is -cases:
	 * then the case test tool runs the cases of the directory that follows (a chooser if none).
	 */
	public static void main(String[] args) {
		// -cases switches to the window tool, and an optional second argument names the case
		// directory.
		if (args.length > 0 && args[0].equals("-cases")) {
			new TestEnvironment(args.length > 1 ? new File(args[1]) : null);
			return;
		}
		String testDir="D:\\softwaredev\\ncf\\src\\test\\resource\\com\\e3value\\eval\\ncf";
		// Otherwise the first argument, if present, replaces the default directory.
		if (args.length > 0) testDir=args[0];
		File inputDir=null;
		inputDir=new File(testDir);
				
		File[] files = inputDir.listFiles();
		for (int i = 0; i < files.length; i++) {
			File f = files[i];
			if (f.isDirectory()) continue;
			String fileNaam=f.getAbsolutePath();
			String extension=fileNaam.lastIndexOf(".") < 0 ? "" : f.getAbsolutePath().substring(fileNaam.lastIndexOf("."), fileNaam.length() );
			if (extension.equalsIgnoreCase(".xsvg")) {					
				String name=f.getAbsolutePath();
				System.out.println("Using xsvg file " + name);
				FileInputStream input = null;
				try {
					input=new FileInputStream(name);
				} catch (Exception e) {			
				}
					// A file that cannot be read is skipped; loadSVG1 has printed why.
					E3tor_diagram diagram;
					try {
						diagram = E3tor_diagram.loadSVG1(input);
					} catch (Exception e) {
						continue;
					} finally {
						try {
							input.close();
						} catch (Exception e) {
						}
					}
					RDFGenerator r = new RDFGenerator(diagram);
					// The .rdf file goes into the scanned directory under the diagram's base name,
					// so model.xsvg becomes model.rdf.
					String rdfFilename=testDir + File.separator + Globals.getNameOnly(name) + ".rdf";
					// The instance namespace is built per file from the base name followed by "#",
					// so each diagram's instances get their own namespace.
					r.setInstances_namespace("http://models.example/~modeller/" + Globals.getNameOnly(name) + "#");				
					try {
						// A failure in init or storeRDF prints the stack trace and moves on to the
						// next file, so one bad diagram does not stop the batch.
						r.init(true);
					} catch (Exception e) {
						e.printStackTrace();
						continue;
				}
					System.out.println("Storing rdf file " + rdfFilename);
					try {
						r.storeRDF(rdfFilename);
					} catch (Exception e) {
						e.printStackTrace();
						continue;
					}
					System.out.println("Stored rdf file " + rdfFilename);
					
			}
			
		}//	for
	}

}
