/*
 * Runs a Swing desktop editor for time series whose periods can each carry a diagram file, with
 * each series read from and written to an RDF file. main parses the command line and then builds
 * the window on the event thread; menu and popup items all report to actionPerformed, which
 * dispatches by item label to the action methods. The open series, its TimeLineModel and TimeLine
 * view, the uid counter and the single embedded diagram Editor are shared instance state. A series
 * must be created or opened before the timeline, popup and period actions exist, and closing it
 * resets the menus and the uid counter. Diagrams are stored by a name relative to the series
 * directory when they lie inside it, otherwise by absolute path.
 */
package nl.vu.cs.gordijn.e3TimeSeries;

import de.dfki.rdf.util.RDFExport;
import de.dfki.rdf.util.RDFImport;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;

import ml.options.Options;

import nl.vu.cs.gordijn.e3value.editor.Editor;
import nl.vu.cs.gordijn.e3value.editor.GlobalProperties;
import nl.vu.cs.gordijn.e3value.editor.filters.SVGFilter1;

/**
 * Main class for the e3-DNVF editor.
 *
 */

public class e3TimeSeriesEditor implements ActionListener {
	/**
	 * The open series, or null when none is open; the window-close and exit paths save only when
	 * it is set, and the period and diagram actions use it without a null check, since they are
	 * reached only through the popup built once a series is open.
	 */
	timeseries mytimeseries = null;

	TimeLine timeLine;

	/**
	 * Table model over the open series; attach, detach, delete and the properties action fire its
	 * change events so the TimeLine redraws.
	 */
	TimeLineModel tml;

	/**
	 * Rebuilt each time a series UI is created; its items are read by position through the
	 * TimeseriesProperties popup constants.
	 */
	JPopupMenu popup;

	JMenuBar menuBar;

	/**
	 * Result of the NewDiagram dialog, written back through setDiagramName; actionNewDiagram
	 * clears it before showing the dialog.
	 */
	private String diagramName;

	/**
	 * The single diagram editor shared by all periods; null until openEditor first runs and again
	 * after its window has closed.
	 */
	Editor app = null;

	JFrame frame = null;

	JFrame mainFrame = null;

	/**
	 * Next uid handed out by getUID; raised above every uid read by openTimeSeries and reset to 0
	 * on close.
	 */
	private int UID;

	/**
	 * Set by actionSaveTimeSeries when the export throws, read by saveBeforeLeaving.
	 */
	private boolean saveFailed = false;

	/**
	 * Diagram properties file name chosen at startup, copied into the static
	 * Editor.propertiesFileName before each Editor is built.
	 */
	private static String propertiesFileNameDiagram = null;

	/**
	 * Series file given on the command line, opened once the window and its menus exist.
	 */
	private static String fileToOpen = null;

	/**
	 * Command line options
	 * 
	 * @param args command line arguments
	 */
	public static void optionProcessing(String[] args) {
		String pDiagramFn = "e3_default_properties.txt";
		String pTimeseriesFn = "e3_ts_default_properties.txt";

		// Allowed Options: -p=properties-file filename

		if (args.length > 0) {
			// Allows at most one plain data argument besides the options; a second file name makes
			// check fail and the program exits with the usage text.
			Options opt = new Options(args, 0, 1);
			opt.getSet().addOption("p", Options.Separator.EQUALS,
					Options.Multiplicity.ZERO_OR_ONE);

			if (!opt.check(false, false)) {
				System.out.println("Usage: e3timeseries.jar "
						+ " [-p=preference-file] [filename.xsvg] Error: "
						+ opt.getCheckErrors());
				System.exit(1);
			}
			if (opt.getSet().isSet("p")) {
				// With -p=my.txt the diagram properties file becomes my.txt; without -p the
				// default name stays.
				pDiagramFn = opt.getSet().getOption("p").getResultValue(0);
			}

			String inpfile = null;
			if (!opt.getSet().getData().isEmpty()) {
				inpfile = (String) opt.getSet().getData().get(0);
			}
			// Only a file ending in .ets is opened at startup; any other data argument is ignored
			// without a message.
			if (inpfile != null && inpfile.endsWith(".ets"))
				fileToOpen = inpfile;
		}
		propertiesFileNameDiagram = pDiagramFn;
		// Runs even with no arguments, so Editor always starts with a properties file name set.
		Editor.propertiesFileName = propertiesFileNameDiagram;

	}

	public static void main(String[] args) {
		optionProcessing(args);

		// Swing components are built on the event dispatch thread, after option processing so
		// fileToOpen is already set.
		javax.swing.SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				createAndShowGUI();
			}
		});
	}

	public Editor getApp() {
		return this.app;
	}

	public void setApp(Editor e) {
		app = e;
	}

	private static void createAndShowGUI() {
		// Create and set up the window.
		final e3TimeSeriesEditor e3p = new e3TimeSeriesEditor();
		e3p.UID = 0;
		e3p.frame = new JFrame("e3 Time Series Editor");
		// Closing is left to the listener below so an open series can be saved first and the close
		// cancelled.
		e3p.frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		e3p.frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				// With no series open the program exits at once; otherwise it saves, and stays
				// open only if the save failed and the user declines to close.
				if (e3p.mytimeseries != null) {
					if (!e3p.saveBeforeLeaving())
						return;
					if (e3p.getApp() != null) {
						e3p.getApp().close();
						e3p.setApp(null);
					}
				}
				System.exit(0);
			}
		});

		e3p.frame.setSize(611, 233);
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the window: on a 1920 by 1080 screen the 611 by 233 frame lands at (654, 423).
		e3p.frame.setLocation(
				(screen.width - e3p.frame.getWidth()) / 2,
				(screen.height - e3p.frame.getHeight()) / 2);
		e3p.createInitialMainMenu();
		e3p.frame.setVisible(true);
		// case when a file is specified on the command line
		if (fileToOpen != null) {
			File f = new File(fileToOpen);
			e3p.openTimeSeries(f);

		}
	}

	/**
	 * Builds the File, Tools and Help menus; every item reports to actionPerformed, which
	 * recognises it only by its label, so a renamed item needs the matching string changed there
	 * too.
	 */
	private void createInitialMainMenu() {
		this.menuBar = new JMenuBar();

		// File menu
		JMenu menu = new JMenu("File");
		menu.setMnemonic(KeyEvent.VK_F);
		menuBar.add(menu);

		// new time series
		JMenuItem menuItem = new JMenuItem("New Time Series", KeyEvent.VK_N);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N,
				ActionEvent.ALT_MASK));
		menuItem.getAccessibleContext().setAccessibleDescription(
				"This doesn't really do anything");
		menu.add(menuItem);
		menuItem.addActionListener(this);

		// open Time Series
		menuItem = new JMenuItem("Open Time Series", KeyEvent.VK_O);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,
				ActionEvent.ALT_MASK));
		menuItem.getAccessibleContext().setAccessibleDescription(
				"This doesn't really do anything");
		menu.add(menuItem);
		menuItem.addActionListener(this);

		// save time series
		menuItem = new JMenuItem("Save Time Series", KeyEvent.VK_S);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,
				ActionEvent.ALT_MASK));
		menuItem.getAccessibleContext().setAccessibleDescription(
				"This doesn't really do anything");
		menu.add(menuItem);
		menuItem.addActionListener(this);

		// / Close time series
		menuItem = new JMenuItem("Close Time Series", KeyEvent.VK_C);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,
				ActionEvent.ALT_MASK));
		menuItem.getAccessibleContext().setAccessibleDescription(
				"This doesn't really do anything");
		menu.add(menuItem);
		menuItem.addActionListener(this);

		// / time series properties
		menuItem = new JMenuItem("Time Series Properties", KeyEvent.VK_P);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P,
				ActionEvent.ALT_MASK));
		menuItem.getAccessibleContext().setAccessibleDescription(
				"This doesn't really do anything");
		menu.add(menuItem);
		menuItem.addActionListener(this);
		// / time series print
		menuItem = new JMenuItem("Print Time Series", KeyEvent.VK_R);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R,
				ActionEvent.ALT_MASK));
		menuItem.getAccessibleContext().setAccessibleDescription(
				"This doesn't really do anything");
		menu.add(menuItem);
		menuItem.addActionListener(this);

		// exit time series
		menuItem = new JMenuItem("Exit", KeyEvent.VK_E);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E,
				ActionEvent.ALT_MASK));
		menuItem.getAccessibleContext().setAccessibleDescription(
				"This doesn't really do anything");
		menu.add(menuItem);
		menuItem.addActionListener(this);

		// Tools menu
		menu = new JMenu("Tools");
		menu.setMnemonic(KeyEvent.VK_T);
		menuBar.add(menu);

		// Tools Disouunted Net Value Flow
		menuItem = new JMenuItem("Discounted Net Value Flow", KeyEvent.VK_F);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F,
				ActionEvent.ALT_MASK));
		menuItem.getAccessibleContext().setAccessibleDescription(
				"This doesn't really do anything");
		menu.add(menuItem);
		menuItem.addActionListener(this);

		// help menu
		menu = new JMenu("Help");
		menu.setMnemonic(KeyEvent.VK_T);
		menuBar.add(menu);

		// help
		menuItem = new JMenuItem("Help", KeyEvent.VK_H);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H,
				ActionEvent.ALT_MASK));
		menuItem.getAccessibleContext().setAccessibleDescription(
				"This doesn't really do anything");
		menu.add(menuItem);
		menuItem.addActionListener(this);

		// about
		menuItem = new JMenuItem("About", KeyEvent.VK_T);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T,
				ActionEvent.ALT_MASK));
		menuItem.getAccessibleContext().setAccessibleDescription(
				"This doesn't really do anything");
		menu.add(menuItem);
		menuItem.addActionListener(this);

		this.frame.setJMenuBar(menuBar);
		// Must run after the bar is complete, because it looks up menus and items by position.
		setMainMenuOpen();
	}

	/**
	 * Menu state for no open series: only New, Open, Exit, Help and About are enabled.
	 * getComponent and getItem take positions, so the TimeseriesProperties constants must match
	 * the insertion order in createInitialMainMenu.
	 */
	private void setMainMenuOpen() {
		// File
		// NEW
		JMenuItem mItem;
		JMenu menu = (JMenu) menuBar.getComponent(TimeseriesProperties.FILE);
		mItem = menu.getItem(TimeseriesProperties.NEWTS);
		mItem.setEnabled(true);

		// OPEN
		mItem = menu.getItem(TimeseriesProperties.OPENTS);
		mItem.setEnabled(true);
		//
		// Save
		mItem = menu.getItem(TimeseriesProperties.SAVETS);
		mItem.setEnabled(false);
		//
		// Close
		mItem = menu.getItem(TimeseriesProperties.CLOSETS);
		mItem.setEnabled(false);

		// Properties
		mItem = menu.getItem(TimeseriesProperties.PROPTS);
		mItem.setEnabled(false);

		// Print
		mItem = menu.getItem(TimeseriesProperties.PRINT);
		mItem.setEnabled(false);

		// Exit
		mItem = menu.getItem(TimeseriesProperties.EXIT);
		mItem.setEnabled(true);

		menu = (JMenu) menuBar.getComponent(TimeseriesProperties.TOOLS);
		// Discounted Net Value Flow
		mItem = menu.getItem(TimeseriesProperties.DISCVF);
		mItem.setEnabled(false);

		menu = (JMenu) menuBar.getComponent(TimeseriesProperties.HELP);
		// Help
		mItem = menu.getItem(TimeseriesProperties.HELPHELP);
		mItem.setEnabled(true);
		// About
		mItem = menu.getItem(TimeseriesProperties.ABOUT);
		mItem.setEnabled(true);

	}

	/**
	 * Counterpart of setMainMenuOpen for an open series: New and Open are disabled so only one
	 * series is open at a time, while Save, Close, Properties, Print and the DNVF tool become
	 * enabled; Exit is left as it was.
	 */
	private void setMainMenuOpened() {
		// File
		// NEW
		JMenuItem mItem;
		JMenu menu = (JMenu) menuBar.getComponent(TimeseriesProperties.FILE);
		mItem = menu.getItem(TimeseriesProperties.NEWTS);
		mItem.setEnabled(false);

		// OPEN
		mItem = menu.getItem(TimeseriesProperties.OPENTS);
		mItem.setEnabled(false);
		//
		// Save
		mItem = menu.getItem(TimeseriesProperties.SAVETS);
		mItem.setEnabled(true);
		//
		// Close
		mItem = menu.getItem(TimeseriesProperties.CLOSETS);
		mItem.setEnabled(true);

		// Properties
		mItem = menu.getItem(TimeseriesProperties.PROPTS);
		mItem.setEnabled(true);

		// Print
		mItem = menu.getItem(TimeseriesProperties.PRINT);
		mItem.setEnabled(true);

		menu = (JMenu) menuBar.getComponent(TimeseriesProperties.TOOLS);
		// Discounted Net Value Flow
		mItem = menu.getItem(TimeseriesProperties.DISCVF);
		mItem.setEnabled(true);

		menu = (JMenu) menuBar.getComponent(TimeseriesProperties.HELP);
		// Help
		mItem = menu.getItem(TimeseriesProperties.HELPHELP);
		mItem.setEnabled(true);
		// About
		mItem = menu.getItem(TimeseriesProperties.ABOUT);
		mItem.setEnabled(true);

	}

	/**
	 * Items are added in the fixed order New, Open, Attach, Detach, Delete, which the
	 * TimeseriesProperties popup positions used in createTimeSeriesUI depend on.
	 */
	private void createInitialPopupMenu() {
		// add popup menu
		JMenuItem m;

		// new
		m = popup.add("New");
		m.addActionListener(this);

		// open
		m = popup.add("Open");
		m.addActionListener(this);

		// attach
		m = popup.add("Attach");
		m.addActionListener(this);

		// detach
		m = popup.add("Detach");
		m.addActionListener(this);

		// delete
		m = popup.add("Delete");
		m.addActionListener(this);
	}

	/**
	 * Dispatches by item label with independent if tests, so each label reaches exactly one action
	 * only because the labels are distinct; the cast requires that only JMenuItems register this
	 * listener.
	 */
	public void actionPerformed(ActionEvent e) {
		JMenuItem source = (JMenuItem) (e.getSource());
		if (source.getText().equals("Open")) {
			actionOpenDiagram();
		}
		if (source.getText().equals("New")) {
			actionNewDiagram();
		}
		if (source.getText().equals("Attach")) {
			actionAttachDiagram();
		}
		if (source.getText().equals("Detach")) {
			actionDetachDiagram();
		}
		if (source.getText().equals("Delete")) {
			actionDeleteDiagram();
		}
		if (source.getText().equals("New Time Series")) {
			actionNewTimeSeries();
		}
		if (source.getText().equals("Open Time Series")) {
			actionOpenTimeSeries();
		}
		if (source.getText().equals("Close Time Series")) {
			this.actionCloseTimeSeries();
		}
		if (source.getText().equals("Save Time Series")) {
			this.actionSaveTimeSeries();
		}
		if (source.getText().equals("Save As Time Series")) {
			this.actionSaveAsTimeSeries();
		}
		if (source.getText().equals("Time Series Properties")) {
			this.actionTimeSeriesProperties();
		}
		if (source.getText().equals("Print Time Series")) {
			this.actionTimeSeriesPrint();
		}
		if (source.getText().equals("Exit")) {
			this.actionTimeSeriesExit();
		}

		if (source.getText().equals("Discounted Net Value Flow")) {
			this.actionDiscNetValueFlow();
		}
		if (source.getText().equals("About")) {
			this.actionAbout();
		}
	}

	public void actionAbout() {
		// The dialog is sized with pack and shown over the series window.
		About dialog = new About(this.getTimeSeriesFrame());
		dialog.pack();
		dialog.show();
	}

	public void actionDiscNetValueFlow() {
		// Does nothing when no series is open.
		if (mytimeseries != null)
			new DNVFGeneration(this);
	}

	public void actionNewTimeSeries() {
		// Refused while a series is open. After the NewTimeseries dialog returns, the timeline UI
		// is built only if a series was set on this editor; otherwise the window stays empty.
		if (this.mytimeseries == null) {
			new NewTimeseries(this);
			if (this.mytimeseries != null) {
				createTimeSeriesUI();
			}
		} else {

			JOptionPane.showConfirmDialog(null,
					"Close current Time Series first", "Failed",

					JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE);
		}

	}

	private void deleteTimeSeriesUI() {
		// Removing the scroll pane and revalidating returns the frame to its menu-only state.
		frame.getContentPane().removeAll();
		frame.validate();
		frame.repaint();
	}

	/**
	 * Builds model, view and popup for mytimeseries, so it must run only after the series is set.
	 * Timeline columns map to periods by index: column 2 is looked up as period "2".
	 */
	private void createTimeSeriesUI() {
		tml = new TimeLineModel(this.mytimeseries);
		timeLine = new TimeLine(tml);
		JScrollPane scrollPane = new JScrollPane(timeLine,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// Placed in the CENTER region so the timeline fills the frame.
		frame.getContentPane().add(scrollPane, BorderLayout.CENTER);
		frame.validate();
		frame.repaint();

		// menubar
		setMainMenuOpened();

		// popup
		popup = new JPopupMenu();
		createInitialPopupMenu();
		this.timeLine.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {

				// A click on a column whose period already has a diagram opens that diagram in the
				// editor; -1 means no column is selected.
				if (timeLine.getSelectedColumn() != -1) {
					period p = mytimeseries.getPeriod(Integer
							.toString(timeLine.getSelectedColumn()));
					if (p.GetPe_has_di() != null) {
						actionOpenDiagram();
					}
				}
			}

			public void mouseReleased(MouseEvent e) {
				// On X11 the popup trigger comes with the press, not the release.
				if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)) {
					// Items are switched per period: with a diagram only Open, Detach and Delete
					// are usable, without one only New and Attach, so each action finds the period
					// in the state it expects.
					if (timeLine.getSelectedColumn() != -1) {
						period p = mytimeseries.getPeriod(Integer
								.toString(timeLine.getSelectedColumn()));
						if (p.GetPe_has_di() != null) {
							JMenuItem mi = (JMenuItem) popup.getComponent(TimeseriesProperties.NEW);// new
							mi.setEnabled(false);
							mi = (JMenuItem) popup.getComponent(TimeseriesProperties.ATTACH);// Attach
							mi.setEnabled(false);
							mi = (JMenuItem) popup.getComponent(TimeseriesProperties.OPEN);// Open
							mi.setEnabled(true);
							mi = (JMenuItem) popup.getComponent(TimeseriesProperties.DETACH);// Detach
							mi.setEnabled(true);
							mi = (JMenuItem) popup.getComponent(TimeseriesProperties.DELETE);// delete
							mi.setEnabled(true);
						} else {
							JMenuItem mi = (JMenuItem) popup.getComponent(TimeseriesProperties.OPEN);// Open
							mi.setEnabled(false);
							mi = (JMenuItem) popup.getComponent(TimeseriesProperties.DETACH);// Detach
							mi.setEnabled(false);
							mi = (JMenuItem) popup.getComponent(TimeseriesProperties.NEW);// new
							mi.setEnabled(true);
							mi = (JMenuItem) popup.getComponent(TimeseriesProperties.ATTACH);// Attach
							mi.setEnabled(true);
							mi = (JMenuItem) popup.getComponent(TimeseriesProperties.DELETE);// delete
							mi.setEnabled(false);
						}
						popup.show(timeLine, e.getX(), e.getY());
					}
				}
			}
		});

	}

	public void actionOpenTimeSeries() {
		if (this.mytimeseries == null) {
			String defaultDir = "";
			// Starts the chooser in the last series directory stored in GlobalProperties, or in
			// the platform default directory when none is stored or the stored value is empty.
			if (GlobalProperties.getProperty(GlobalProperties.lastTSDir) != null
					&& !GlobalProperties
							.getProperty(GlobalProperties.lastTSDir).equals("")) {
				defaultDir = GlobalProperties
						.getProperty(GlobalProperties.lastTSDir);
			} else {
				File defaultDirAsFile = ((FileSystemView.getFileSystemView())
						.getDefaultDirectory());
				defaultDir = defaultDirAsFile.getPath();
			}
			JFileChooser fc = new JFileChooser(defaultDir);
			fc.setFileFilter(new tsFilter());

			// Show open dialog; this method does not return until the dialog is
			// closed
			int returnVal = fc.showOpenDialog(frame);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				File file = fc.getSelectedFile();
				// The directory is stored and saved before loading, so it is remembered even if
				// the file holds no series; a failed properties save is only printed.
				GlobalProperties.setProperty(GlobalProperties.lastTSDir, file
						.getParent());
				try {
					GlobalProperties.save();
				} catch (IOException e1) {

					e1.printStackTrace();
				}
				openTimeSeries(file);
			}
		} else {
			JOptionPane.showConfirmDialog(null,
					"Close current Time Series first", "Failed",

					JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE);

		}
	}

	/**
	 * Loads a series through RDFImport and builds its UI; a failed import or a missing series
	 * object leaves mytimeseries null and the window unchanged, with only a console message.
	 */
	public void openTimeSeries(File file) {

		// load timeseries
		Map mapNamespace2Package = new HashMap();
		// Maps the RDF namespace to this package so imported resources become instances of this
		// package's classes.
		mapNamespace2Package.put("http://e3value.example/e3value#",
				"nl.vu.cs.gordijn.e3TimeSeries");
		RDFImport rdfImport = new RDFImport(mapNamespace2Package);
		Map mapObjects = null;
		try {
			mapObjects = rdfImport.importObjects(file.getAbsolutePath());
		} catch (Exception x) {
			x.printStackTrace();
		}
		this.mytimeseries = mapObjects == null ? null
				: (timeseries) mapObjects.get("http://e3value.example/"
						+ file.getName() + "#" + "0");
		if (mytimeseries != null) {
			// File name and directory come from the opened file, so actionSaveTimeSeries writes
			// back to it.
			this.mytimeseries.setFileName(file.getName());
			this.mytimeseries.setPathName(file.getAbsoluteFile().getParent());
			// New periods and diagrams take uids after the highest one read, so their URIs do not
			// clash with the saved ones.
			for (Iterator it = mapObjects.values().iterator(); it.hasNext();)
				UID = Math.max(UID, Integer.parseInt(((e3value_object) it.next()).getE3_has_uid()) + 1);

			// Every imported object is cast to e3value_object and its uid parsed as an int; uids
			// 0, 3 and 7 leave UID at 8, so the next getUID returns "8".
			this.mytimeseries.updateDiagrams();
			createTimeSeriesUI();
		} else {
			System.out.println("Could not find timeseries object");
		}

	}

	/**
	 * Leaves no series open: the menus return to their closed state and the timeline is removed;
	 * nothing changes if the save failed and the user chose not to close.
	 */
	public void actionCloseTimeSeries() {
		if (!saveBeforeLeaving())
			return;
		mytimeseries = null;
		// The next series starts at uid 0 again, which is the uid openTimeSeries looks up.
		UID = 0;
		setMainMenuOpen();
		deleteTimeSeriesUI();
	}

	/**
	 * Always saves first, without checking for changes. Returns true to go ahead, false only when
	 * the save threw and the user answered No or dismissed the question.
	 */
	private boolean saveBeforeLeaving() {
		actionSaveTimeSeries();
		return !saveFailed
				|| JOptionPane.showConfirmDialog(null,
						"Time Series could not be saved. Close anyway?", "Failed",
						JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION;
	}

	public void actionSaveAsTimeSeries() {
		// Writes to the same path as Save; no new file name is asked for.
		actionSaveTimeSeries();
	}

	public void actionSaveTimeSeries() {
		saveFailed = false;
		// Builds a URI-keyed map of the series, each of its periods and each attached diagram; a
		// diagram shared by several periods has one URI and so is written once.
		if (mytimeseries != null) {
			// Writes only the timeseries with its objects
			Map mapObjectsTS = new HashMap();
			Map mapPackage2Namespace = new HashMap();
			mapPackage2Namespace.put("nl.vu.cs.gordijn.e3TimeSeries",
					"http://e3value.example/e3value#");
			RDFExport rdfExport = new RDFExport(
					"http://e3value.example/e3value#", mapPackage2Namespace);
			mapObjectsTS.put(this.getTimeSeries().getURI(), this
					.getTimeSeries());
			Iterator it = this.getTimeSeries().getTs_has_pe().iterator();
			while (it.hasNext()) {
				period pe = (period) it.next();
				mapObjectsTS.put(pe.getURI(), pe);
				if (pe.GetPe_has_di() != null)
					mapObjectsTS.put(pe.GetPe_has_di().getURI(), pe
							.GetPe_has_di());
			}
			try {
				if (mapObjectsTS != null) {
					// Target path is the series directory joined to its file name with the
					// platform separator.
					rdfExport
							.exportObjects(mapObjectsTS.values(), this
									.getTimeSeries().getPathName()
									+ System.getProperty("file.separator")
									+ this.getTimeSeries().getFileName());
				}
			} catch (Exception x) {
				// Any export exception is recorded so saveBeforeLeaving can ask before the series
				// is discarded.
				saveFailed = true;
				x.printStackTrace();
			}

		}

	}

	public void actionTimeSeriesProperties() {
		if (mytimeseries != null) {

			new EditTimeseries(this);
		}
		// A structure change makes the TimeLine rebuild its columns from the series after the
		// dialog.
		this.getTimeLineModel().fireTableStructureChanged();
	}

	public void actionTimeSeriesPrint() {
		try {
			// Prints the TimeLine table; a printer failure is only logged.
			this.timeLine.print();
		} catch (java.awt.print.PrinterException pe) {
			pe.printStackTrace();
		}
	}

	public void actionTimeSeriesExit() {
		// Same sequence as the window close handler: save, allow cancelling on a failed save,
		// close the embedded editor, then exit.
		if (mytimeseries != null) {
			if (!this.saveBeforeLeaving())
				return;
			if (this.getApp() != null) {

				this.getApp().close();
				this.setApp(null);

			}
		}
		System.exit(0);
	}

	/**
	 * Asks for a name, attaches a diagram of that name to the selected period and opens it in the
	 * editor.
	 */
	public void actionNewDiagram() {
		// NewDiagram stores its result through setDiagramName; null or empty means nothing was
		// entered (Cancel leaves it as cleared here).
		this.diagramName = null;
		new NewDiagram(this);
		if (this.diagramName == null || this.diagramName.equals(""))
			return;
		int res;
		// q1 becomes q1.xsvg; a name already ending in .xsvg is kept.
		if (!this.diagramName.endsWith(".xsvg")) {
			this.diagramName += ".xsvg";
		}
		File f1 = new File(this.diagramName);
		// check if absolute or relative file name
		String absolutePathName;
		// A relative name is resolved inside the series directory.
		if (!f1.isAbsolute()) {
			absolutePathName = mytimeseries.getPathName()
					+ System.getProperty("file.separator") + this.diagramName;
		} else {
			absolutePathName = this.diagramName;
		}

		File f = new File(absolutePathName);
		if (f.exists()) {
			res = JOptionPane.showConfirmDialog(null, "Diagram "
					+ f.getName() + " already exists." + "Attach instead?",
					"Diagram exists",

					JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE);
			// Only Yes goes on, and the existing file is then attached; No, Cancel or closing the
			// dialog leave the period unchanged.
			if (res != JOptionPane.YES_OPTION) {
				return;
			}
		}
		String diagramName; // relative to path of time series
		// check if diagram file is within path of time series
		if (f.getAbsolutePath().startsWith(mytimeseries.getPathName() + File.separator)) {
			diagramName = f.getAbsolutePath().substring(
					mytimeseries.getPathName().length() + 1);
		} else {
			JOptionPane.showConfirmDialog(null, "Diagram "
					+ f.getName()
					+ " outside time series directory, using absolute filename.",
					"Diagram outise time series directory",

					JOptionPane.DEFAULT_OPTION,
					JOptionPane.WARNING_MESSAGE);
			diagramName = f.getAbsolutePath();
		}
		// check if File f is already registered with timeseries
		// in that case, get diagram d
		diagram d = null;
		// A diagram already registered under the same name is reused, so several periods can point
		// to one diagram object and it is saved once.
		d = mytimeseries.getDiagram(diagramName);
		if (d == null) {
			d = new diagram();
			d.putE3_has_name(diagramName);
			// The uid comes from getUID, which advances the shared counter, and the URI is built
			// from the series namespace and that uid.
			d.putE3_has_uid(this.getUID());
			d.putURI(this.getTimeSeries().getNameSpace(), d.getE3_has_uid());
		}
		period p = mytimeseries.getPeriod(Integer.toString(timeLine
				.getSelectedColumn()));
		p.attachDiagram(d);
		// The editor gets the absolute path, while the period stores the relative name.
		this.openEditor(absolutePathName);
	}

	/**
	 * Opens the diagram of the selected period; the popup and the click handler only lead here
	 * when that period has one.
	 */
	public void actionOpenDiagram() {
		openEditor(mytimeseries.getPeriod(
				Integer.toString(timeLine.getSelectedColumn())).GetPe_has_di()
				.getDiagramFilename());
	}

	/**
	 * Only one Editor exists: the first call builds its window, and later calls add the file to
	 * that editor unless it is already open there.
	 */
	private void openEditor(String fn) {
		if (app == null) {
			// Set before the Editor is constructed so it starts with the diagram properties chosen
			// at startup.
			Editor.propertiesFileName = propertiesFileNameDiagram;
			// no editor window open
			this.app = new Editor(this);
			app.setFileName(fn);
			// closing is handled by the window listener below
			mainFrame = new JFrame();
			mainFrame
					.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			mainFrame.addWindowListener(new WindowAdapter() {
				// On activation the current document refreshes its location-modifiable state, when
				// a view is open.
				public void windowActivated(WindowEvent evt) {
					if (app.getCurrentView() != null) {
						app.getCurrentView().getDoc().updateLocationModifiable();
					}
				}

				// Closing closes the editor and disposes the frame; the resulting windowClosed
				// clears app so the next openEditor builds a fresh window.
				public void windowClosing(WindowEvent event) {
					if (event.getSource() == mainFrame) {
						app.close();
						mainFrame.dispose();
					}
				}

				public void windowClosed(WindowEvent event) {
					if (event.getSource() == mainFrame) {
						app = null;
					}
				}
			});
			mainFrame.setTitle("e3editor");
			Dimension screensize = Toolkit.getDefaultToolkit()
					.getScreenSize();
			// The window is 85% of the screen in each direction: a 1920 by 1080 screen gives 1632
			// by 918.
			mainFrame.setBounds(0, 0, 850 * screensize.width / 1000,
					850 * screensize.height / 1000);

			Container contentPane = mainFrame.getContentPane();
			contentPane.setLayout(new BorderLayout());
			contentPane.add("Center", app);
			contentPane.validate();
			Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
			mainFrame.setLocation((screen.width - mainFrame.getWidth()) / 2,
					(screen.height - mainFrame.getHeight()) / 2);
			mainFrame.setVisible(true);

			// start runs after the file name is set and the frame is visible.
			app.start();
		} else {
			if (!app.isOpened(fn)) {

				app.openProcess(fn);
			}
		}
	}

	/**
	 * Lets the user pick a diagram file, starting in the series directory, and attaches it to the
	 * selected period, with the same relative-or-absolute naming and reuse of registered diagrams
	 * as actionNewDiagram.
	 */
	public void actionAttachDiagram() {
		// Create a file chooser
		JFileChooser fc = new JFileChooser(mytimeseries.getPathName());
		FileFilter xsvgFilter = new nl.vu.cs.gordijn.e3value.editor.filters.SVGFilter1();
		fc.setFileFilter(xsvgFilter);

		// Show open dialog; this method does not return until the dialog is
		// closed
		int returnVal = fc.showOpenDialog(timeLine);
		File file;
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			file = fc.getSelectedFile();
		} else {
			return;
		}
		period p = mytimeseries.getPeriod(Integer.toString(timeLine
				.getSelectedColumn()));
		String diagramName; // relative to path of time series
		// check if diagram file is within path of time series
		if (file.getAbsolutePath().startsWith(mytimeseries.getPathName() + File.separator)) {
			diagramName = file.getAbsolutePath().substring(
					mytimeseries.getPathName().length() + 1);
		} else {
			JOptionPane.showConfirmDialog(null, "Diagram "
					+ file.getName()
					+ " outside time series directory, using absolute filename.",
					"Diagram outside time series directory",

					JOptionPane.DEFAULT_OPTION,
					JOptionPane.WARNING_MESSAGE);
			diagramName = file.getAbsolutePath();
		}
		// check if File f is already registered with timeseries
		// in that case, get diagram d
		diagram d = null;
		d = mytimeseries.getDiagram(diagramName);
		if (d == null) {
			d = new diagram();
			d.putE3_has_name(diagramName);
			d.putE3_has_uid(this.getUID());
			d.putURI(this.getTimeSeries().getNameSpace(), d.getE3_has_uid());
		}
		p.attachDiagram(d);
		// Rows 0 and 1 of the selected column are redrawn so the attached diagram shows at once.
		this.tml.fireTableCellUpdated(0, this.timeLine.getSelectedColumn());
		this.tml.fireTableCellUpdated(1, this.timeLine.getSelectedColumn());

	}

	public void actionDetachDiagram() {
		period p = mytimeseries.getPeriod(Integer.toString(timeLine
				.getSelectedColumn()));
		// Clears the period's diagram link and redraws rows 0 and 1 of that column.
		p.detachDiagram();
		this.tml.fireTableCellUpdated(0, this.timeLine.getSelectedColumn());
		this.tml.fireTableCellUpdated(1, this.timeLine.getSelectedColumn());

	}

	/**
	 * Asks before removing the selected period's diagram from the series; No, Cancel and closing
	 * the dialog all leave it in place.
	 */
	public void actionDeleteDiagram() {
		int res;
		period p = mytimeseries.getPeriod(Integer.toString(timeLine
				.getSelectedColumn()));
		if (p != null && p.GetPe_has_di() != null) {
			res = JOptionPane.showConfirmDialog(null,
					"Are you sure to delete diagram "
							+ p.GetPe_has_di().getE3_has_name()
							+ " ? " + "It will deleted from the Filesystem",
					"Delete dagram",

					JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE);
			if (res == JOptionPane.NO_OPTION) {
				return;
			} else if (res == JOptionPane.CANCEL_OPTION) {
				return;
			}
			// OK_OPTION has the same value as YES_OPTION, so this runs on Yes; rows 0 and 1 are
			// refreshed across all columns.
			if (res == JOptionPane.OK_OPTION) {
				mytimeseries.delDiagram(p.GetPe_has_di());
				this.tml.fireTableRowsUpdated(0, 1);
			}
		}
	}

	public String getDiagramName() {
		return diagramName;
	}

	public void setDiagramName(String diagramName) {
		this.diagramName = diagramName;
	}

	public TimeLine getTimeLine() {
		return timeLine;
	}

	public JFrame getEditorFrame() {
		return mainFrame;
	}

	public JFrame getTimeSeriesFrame() {
		return frame;
	}

	public TimeLine getTimeline() {
		return timeLine;
	}

	public timeseries getTimeSeries() {
		return this.mytimeseries;
	}

	public void setTimeSeries(timeseries ts) {
		this.mytimeseries = ts;
	}

	public static void printout(Map mapObjects) {
		Iterator it = mapObjects.keySet().iterator();
		while (it.hasNext()) {
			String sURI = (String) it.next();
			mapObjects.get(sURI);
		}

	}

	public TimeLineModel getTimeLineModel() {
		return tml;
	}

	/**
	 * Returns the current counter and then increments it: with UID 8 it returns "8" and leaves 9.
	 */
	public String getUID() {
		return Integer.toString(UID++);
	}

}
