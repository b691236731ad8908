/*
 * The main window of the services-offering editor, built in the constructor: a toolbar, a palette,
 * a tabbed pane of diagram views and an overview panel, with the menus added last. Standalone,
 * main() builds the Editor, adds Exit and shows the frame, then calls start(). start() fills the
 * palette and queues run(), which opens a first document if none is open. A change listener on the
 * tabs keeps myCurrentView and the overview on the selected view and refreshes every AppAction's
 * enabled state. Closing goes through the overridden removeTabAt(), which asks to save; closeAll()
 * and exit() stop at the first cancelled close.
 */
package nl.vu.cs.gordijn.services.offering.editor;

import com.elvivan.jgo.JGoDocument;
import com.elvivan.jgo.JGoImage;
import com.elvivan.jgo.JGoObject;
import com.elvivan.jgo.JGoOverview;
import com.elvivan.jgo.JGoPalette;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.vu.cs.gordijn.services.offering.export.RDFImporter;
import nl.vu.cs.gordijn.services.offering.model.Service;
import nl.vu.cs.gordijn.services.offering.model.ServiceDiagram;
import nl.vu.cs.gordijn.services.offering.model.ServiceInterface;

/**
 * The services-offering editor. It runs as an applet or as a standalone program through main().
 * Each open service diagram is a View in one tab of myTab.
 */
public class Editor extends JApplet implements Runnable
{
	/**
	 * The view in the selected tab, or null when no tab is open; both the tab change listener and
	 * createFrame() set it.
	 */
	private View myCurrentView;
	private JGoPalette myPalette;

	private JMenuBar mainMenuBar;
	private JToolBar toolBar;
	private JMenu    filemenu, editmenu, viewmenu, helpmenu;
	/**
	 * Numbers the Untitled names; it only ever grows, so closing a document never reuses its
	 * number.
	 */
	private int      myDocCount = 0;
	/**
	 * Shows a reduced picture of the current view; it is hidden while no tab is open.
	 */
	private JGoOverview overview;

	private JTabbedPane myTab;

	public Editor()
	{
		try
		{
			mainMenuBar = new JMenuBar();
			toolBar = new JToolBar();
			filemenu = new JMenu();
			editmenu = new JMenu();
			viewmenu = new JMenu();
			helpmenu = new JMenu();

			// The toolbar can use the actions at this point because instance field initializers,
			// including every AppAction below, run before the constructor body.
			initToolbar();
			myTab = new JTabbedPane()
			{
				// Overrides removeTabAt() to ask the user to save a modified document first;
				// cancelling aborts the removal.
				public void removeTabAt(int index)
				{
					// Every tab holds a View, since createFrame() is the only place that adds
					// tabs.
					View view = (View)getComponentAt(index);
					if (view.getDoc().isModified())
					{
						int answer = JOptionPane.showConfirmDialog(this,
								"Save changes to " + view.getDoc().getName() + "?",
								"Closing modified document",
								JOptionPane.YES_NO_CANCEL_OPTION,
								JOptionPane.QUESTION_MESSAGE);
						if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION)
							return;
						// A failed or cancelled save also keeps the tab, while No closes it and
						// discards the changes.
						if (answer == JOptionPane.YES_OPTION && !view.getDoc().save())
							return;
					}
					super.removeTabAt(index);
				}
			};
			myTab.addChangeListener(new ChangeListener()
			{
				public void stateChanged(ChangeEvent e)
				{
					// null once the last tab is gone, so the overview is hidden rather than left
					// watching a removed view.
					myCurrentView = (View)myTab.getSelectedComponent();
					if (myCurrentView != null)
					{
						overview.setObserved(myCurrentView);
						overview.setVisible(true);
					}
					else
					{
						overview.setVisible(false);
					}
					// Enabled states depend on the current view, so they are recomputed on each
					// switch of tab.
					AppAction.updateAllActions();
				}
			});

			myPalette = new JGoPalette()
			{
				// override pickDocObject() to return only top-level parts
				public JGoObject pickDocObject(Point pointToCheck, boolean selectableOnly)
				{
					JGoObject top = null;
					// The loop follows getParent() up to the outermost group; when nothing is hit,
					// super returns null and so does this method.
					for (JGoObject parent = super.pickDocObject(pointToCheck, selectableOnly);
							parent != null; parent = parent.getParent())
					{
						top = parent;
					}
					return top;
				}
			};
			myPalette.setPreferredSize(new Dimension(120, 500));
			myPalette.setMinimumSize(new Dimension(100, 100));

			// split palette and main display
			JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
			splitPane.setContinuousLayout(true);
			splitPane.setLeftComponent(getPalette());
			splitPane.setRightComponent(getTabbedPane());
			// The palette's split starts 120 pixels wide, the same as its preferred width.
			splitPane.setDividerLocation(120);

			Container contentPane = getContentPane();
			contentPane.setLayout(new BorderLayout());
			contentPane.add(toolBar, BorderLayout.NORTH);

			// split that into 2: palette/display and the overview
			JSplitPane topSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
			topSplitPane.setContinuousLayout(true);
			topSplitPane.setLeftComponent(splitPane);
			JPanel exPane = new JPanel();
			exPane.setLayout(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			c.fill = GridBagConstraints.BOTH;
			c.gridx = 0;
			c.gridy = 0;
			c.weightx = 1.0;
			c.weighty = 1.0;
			overview = new JGoOverview();
			overview.setBorder(BorderFactory.createTitledBorder("Overview"));
			overview.setPreferredSize(new Dimension(200, 200));
			exPane.add(overview, c);
			topSplitPane.setRightComponent(exPane);
			// Extra width goes three quarters to the palette-and-diagram side and one quarter to
			// the overview; the divider starts at 757 pixels.
			topSplitPane.setResizeWeight(0.75);
			topSplitPane.setDividerLocation(757);
			contentPane.add(topSplitPane, BorderLayout.CENTER);
			contentPane.validate();
			// Menus come last, after the content pane is complete; every action they add already
			// exists as a field.
			initMenus();
		}
		catch(Throwable t)
		{
			System.err.println(t);
			t.printStackTrace();
		}
	}

	private void initMenus()
	{
		JMenuItem item;

		filemenu.setText("File");
		filemenu.setMnemonic('F');
		item = filemenu.add(FileNewAction);
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, Event.CTRL_MASK));
		item.setMnemonic('N');
		item.setIcon(null);
		item = filemenu.add(FileOpenAction);
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, Event.CTRL_MASK));
		item.setMnemonic('O');
		item.setIcon(null);
		filemenu.addSeparator();
		item = filemenu.add(FileSaveAction);
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, Event.CTRL_MASK));
		item.setMnemonic('S');
		item.setIcon(null);
		item = filemenu.add(FileSaveAsAction);
		item.setMnemonic('A');
		item.setIcon(null);
		filemenu.addSeparator();
		item = filemenu.add(RDFImportAction);
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, Event.CTRL_MASK));
		item.setMnemonic('I');
		item = filemenu.add(RequirementsExportAction);
		item.setMnemonic('R');
		filemenu.addSeparator();
		item = filemenu.add(PrintAction);
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, Event.CTRL_MASK));
		item.setMnemonic('P');
		item.setIcon(null);
		mainMenuBar.add(filemenu);

		editmenu.setText("Edit");
		editmenu.setMnemonic('E');
		item = editmenu.add(DrawRoutedLinkAction);
		item.setMnemonic('L');
		item = editmenu.add(MovePortAction);
		item.setMnemonic('M');
		mainMenuBar.add(editmenu);

		viewmenu.setText("View");
		viewmenu.setMnemonic('V');
		item = viewmenu.add(ZoomNormalAction);
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_1, Event.CTRL_MASK));
		item.setMnemonic('N');
		item = viewmenu.add(ZoomInAction);
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, Event.CTRL_MASK));
		item.setMnemonic('I');
		item = viewmenu.add(ZoomOutAction);
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, Event.CTRL_MASK));
		item.setMnemonic('O');
		item = viewmenu.add(ZoomToFitAction);
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_0, Event.CTRL_MASK));
		item.setMnemonic('Z');
		mainMenuBar.add(viewmenu);

		helpmenu.setText("Help");
		helpmenu.setMnemonic('H');
		item = helpmenu.add(AboutAction);
		item.setMnemonic('A');
		item.setIcon(null);
		mainMenuBar.add(helpmenu);
		setJMenuBar(mainMenuBar);
	}

	private void initToolbar()
	{
		toolBar.add(FileNewAction);
		toolBar.add(FileOpenAction);
		toolBar.add(FileSaveAction);
		toolBar.add(PrintAction);
		toolBar.addSeparator();
		toolBar.add(ZoomInAction);
		toolBar.add(ZoomOutAction);
	}

	/**
	 * Only main() calls this, so the applet's File menu has no Exit.
	 */
	private void addExitCommand()
	{
		filemenu.addSeparator();
		JMenuItem item = filemenu.add(ExitAction);
		item.setMnemonic('x');
	}

	/**
	 * As an applet, palette images load relative to the code base. main() never calls this.
	 */
	public final void init()
	{
		JGoImage.setDefaultBase(getCodeBase());
	}

	private void initPalette()
	{
		getPalette().setBorder(new TitledBorder("Graphical elements"));
		JGoDocument doc = getPalette().getDocument();
		// Items are laid out in a grid rather than a single row or column.
		getPalette().setSingleRowCol(false);

		Service service = (Service)Service.getDefaultObject(0, 0);
		Comment cmnt = new Comment("a comment");
		cmnt.setEditable(true);

		// Palette items appear in the order they are added at the tail.
		doc.addObjectAtTail(service);
		doc.addObjectAtTail(cmnt);
		getPalette().layoutItems();
		getPalette().setScale(0.9);
	}

	public final void start()
	{
		// The palette is built here, on the calling thread; run() is then queued on the event dispatch thread.
		initPalette();
		// run() then runs on the event dispatch thread after any events already queued.
		SwingUtilities.invokeLater(this);
	}

	public final void run()
	{
		getPalette().initializeDragDropHandling();
		// A first empty document is created only while no tab is open.
		if (getTabbedPane().getTabCount() == 0)
			newProcess();
		AppAction.updateAllActions();
	}

	/**
	 * Closes every tab, asking to save each modified document; returns false at the first cancel.
	 */
	private boolean closeAll()
	{
		// Tabs are removed from the last to the first. For example, with three tabs, i = 3 removes
		// index 2; if the user cancels, the count stays 3 == i and false is returned with the
		// remaining tabs still open.
		for (int i = getTabbedPane().getTabCount(); i > 0; i--)
		{
			getTabbedPane().removeTabAt(i - 1);
			if (getTabbedPane().getTabCount() == i)
				return false;
		}
		return true;
	}

	public static void main(String[] args)
	{
		try
		{
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

			final Editor app = new Editor();
			final JFrame mainFrame = new JFrame();
			// Closing the window goes through exit(), so the user can cancel it while a document
			// has unsaved changes.
			mainFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			// Activating the window also refreshes whether the current document's location can be
			// written, which FileSaveAction's canAct() reads.
			mainFrame.addWindowListener(new WindowAdapter()
			{
				public void windowActivated(WindowEvent evt)
				{
					if (app.getCurrentView() != null)
						app.getCurrentView().getDoc().updateLocationModifiable();
				}
				public void windowClosing(WindowEvent event)
				{
					app.exit();
				}
			});
			app.addExitCommand();
			mainFrame.setTitle("Service offering editor");
			Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();
			// window size is 85% of maximum
			mainFrame.setBounds(0, 0, (850 * screensize.width)/1000, (850 * screensize.height)/1000);
			Container contentPane = mainFrame.getContentPane();
			contentPane.setLayout(new BorderLayout());
			contentPane.add("Center", app);
			contentPane.validate();
			// The window is centred: with the sizes above, the left edge is (1920-1632)/2 = 144
			// and the top is (1080-918)/2 = 81.
			mainFrame.setLocation((screensize.width - mainFrame.getWidth()) / 2,
					(screensize.height - mainFrame.getHeight()) / 2);
			mainFrame.setVisible(true);
			app.start();
		}
		catch(Throwable t)
		{
			System.err.println(t);
			t.printStackTrace();
			System.exit(1);
		}
	}

	private void exit()
	{
		// The program exits only when every tab has closed; a cancel leaves the editor running.
		if (closeAll())
			System.exit(0);
	}

	private void showAbout()
	{
		AboutDlg dlg = new AboutDlg(JOptionPane.getFrameForComponent(this), "About", true);
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
	}

	/**
	 * The view is added as a tab before initialize(), which sets the tab title through the
	 * tabbed pane.
	 */
	private void createFrame(ServiceDiagram doc)
	{
		View view = new View(doc);
		// Set directly as well, because selecting an index that is already selected fires no
		// change event for the listener.
		myCurrentView = view;
		getTabbedPane().add(doc.getName(), view);
		getTabbedPane().setSelectedIndex(getTabbedPane().indexOfComponent(view));
		view.initialize(this);
		view.initializeDragDropHandling();
	}

	/** Gives a new or imported document a name and a tab, with no changes and no undo history. */
	private void newFrame(ServiceDiagram doc)
	{
		myDocCount++;
		// Names run Untitled1, Untitled2 and so on, and imported diagrams share the counter with
		// new ones.
		doc.setName("Untitled" + Integer.toString(myDocCount));
		createFrame(doc);
		// The modified flag and undo history are cleared after the tab is built, so a fresh
		// document closes without asking to save.
		doc.setModified(false);
		doc.discardAllEdits();
	}

	private void newProcess()
	{
		newFrame(ServiceDiagram.createDefaultDocument());
	}

	private void openProcess()
	{
		String defaultLoc = null;
		// The open dialog starts at the current document's location, or with null when no tab is
		// open.
		if (getCurrentView() != null)
			defaultLoc = getCurrentView().getDoc().getLocation();
		ServiceDiagram doc = ServiceDiagram.open(this, defaultLoc);
		// A null document means nothing was opened, and no tab is added.
		if (doc != null)
			createFrame(doc);
	}

	/**
	 * Imports an RDF offering file: one tab per imported diagram. Import errors are shown one by
	 * one afterwards.
	 */
	private void importRDFProcess()
	{
		JFileChooser fc = new JFileChooser();
		fc.setFileFilter(new RDFSFilter());
		if (fc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
			return;
		// The importer adds the problems it meets to this collection, and they are shown even when
		// the import throws.
		Collection errors = new ArrayList();
		try
		{
			Collection diagrams = new RDFImporter().doImport(fc.getSelectedFile(), errors);
			for (Iterator iter = diagrams.iterator(); iter.hasNext(); )
			{
				ServiceDiagram doc = (ServiceDiagram)iter.next();
				// Each diagram gets its name and tab first and is laid out afterwards.
				newFrame(doc);
				doc.layout();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// An exception ends the import loop; tabs already created for earlier diagrams stay
			// open.
			JOptionPane.showMessageDialog(this, e.getMessage(), "RDF Import Error", JOptionPane.WARNING_MESSAGE);
		}
		for (Iterator iter = errors.iterator(); iter.hasNext(); )
		{
			Throwable t = (Throwable)iter.next();
			// Each collected problem is shown in its own message box, one after the other.
			JOptionPane.showMessageDialog(this, "<html>Due to inconsistencies in the rdf the following import ended<br>" + t.getMessage() + "</html>");
		}
	}

	public final View getCurrentView()
	{
		return myCurrentView;
	}

	public JTabbedPane getTabbedPane()
	{
		return myTab;
	}

	private JGoPalette getPalette()
	{
		return myPalette;
	}

	/**
	 * Returns null when the image resource is missing, and the action then has no icon.
	 */
	private static Icon iconImage(String resourceName)
	{
		// A relative name resolves against this class's package, so "images/new.gif" is looked up
		// beside Editor.class.
		java.net.URL url = Editor.class.getResource(resourceName);
		if (url != null)
			return new ImageIcon(url);
		return null;
	}

	// Methods for all MenuActions follow

	private final AppAction FileNewAction = new AppAction("New", iconImage("images/new.gif"), this)
	{
		public void actionPerformed(ActionEvent e)
		{
			newProcess();
		}
		// Always enabled, even with no document open.
		public boolean canAct()
		{
			return true;
		}
	};

	private final AppAction FileOpenAction = new AppAction("Open...", iconImage("images/open.gif"), this)
	{
		public void actionPerformed(ActionEvent e)
		{
			openProcess();
		}
		public boolean canAct()
		{
			return true;
		}
	};

	private final AppAction FileSaveAction = new AppAction("Save", iconImage("images/save.gif"), this)
	{
		public void actionPerformed(ActionEvent e)
		{
			getView().getDoc().save();
		}
		public boolean canAct()
		{
			// Save is offered only while the document's location is modifiable. That state is
			// refreshed each time the main window is activated.
			return super.canAct() && getView().getDoc().isLocationModifiable();
		}
	};

	private final AppAction FileSaveAsAction = new AppAction("Save As...", this)
	{
		public void actionPerformed(ActionEvent e)
		{
			// As in ServiceDiagram.save(): the chooser starts on the type of the document's
			// location, else on .xsvg.
			getView().getDoc().saveAs(".xsvg");
		}
	};

	private final AppAction RDFImportAction = new AppAction("Import RDF...", this)
	{
		public void actionPerformed(ActionEvent e)
		{
			importRDFProcess();
		}
		public boolean canAct()
		{
			return true;
		}
	};

	private final AppAction RequirementsExportAction = new AppAction("Bundling Requirements RDF...", this)
	{
		public void actionPerformed(ActionEvent e)
		{
			getView().getDoc().saveRequirements();
		}
	};

	private final AppAction PrintAction = new AppAction("Print...", iconImage("images/print.gif"), this)
	{
		public void actionPerformed(ActionEvent e)
		{
			getView().print();
		}
	};

	private final AppAction ExitAction = new AppAction("Exit", this)
	{
		public void actionPerformed(ActionEvent e)
		{
			exit();
		}
		public boolean canAct()
		{
			return true;
		}
	};

	final AppAction CutAction = new AppAction("Cut", iconImage("images/remove.gif"), this)
	{
		public void actionPerformed(ActionEvent e)
		{
			getView().cut();
		}
		public boolean canAct()
		{
			// Cut needs a selection and a modifiable document, while Copy below only needs a
			// selection.
			return super.canAct() && !getView().getSelection().isEmpty() && getView().getDoc().isModifiable();
		}
	};

	final AppAction CopyAction = new AppAction("Copy", iconImage("images/copy.gif"), this)
	{
		public void actionPerformed(ActionEvent e)
		{
			getView().copy();
		}
		public boolean canAct()
		{
			return super.canAct() && !getView().getSelection().isEmpty();
		}
	};

	private final AppAction DrawRoutedLinkAction = new AppAction("Draw Routed Link", this)
	{
		public void actionPerformed(ActionEvent e)
		{
			getView().editDrawRoutedLink();
		}
		public boolean canAct()
		{
			return super.canAct() && getView().getDoc().isModifiable();
		}
	};

	private final AppAction MovePortAction = new AppAction("Move Ports", this)
	{
		public void actionPerformed(ActionEvent e)
		{
			getView().editMovePort();
		}
		public boolean canAct()
		{
			return super.canAct() && getView().getDoc().isModifiable();
		}
	};

	private final AppAction ZoomNormalAction = new AppAction("Normal Zoom", this)
	{
		public void actionPerformed(ActionEvent e)
		{
			getView().zoomNormal();
		}
	};

	private final AppAction ZoomInAction = new AppAction("Zoom In", this)
	{
		public void actionPerformed(ActionEvent e)
		{
			getView().zoomIn();
		}
		public boolean canAct()
		{
			// Zoom In stays enabled while the scale is below 8.0.
			return super.canAct() && getView().getScale() < 8.0;
		}
	};

	private final AppAction ZoomOutAction = new AppAction("Zoom Out", this)
	{
		public void actionPerformed(ActionEvent e)
		{
			getView().zoomOut();
		}
		public boolean canAct()
		{
			// Zoom Out stays enabled while the scale is above 0.13.
			return super.canAct() && getView().getScale() > 0.13f;
		}
	};

	private final AppAction ZoomToFitAction = new AppAction("Zoom To Fit", this)
	{
		public void actionPerformed(ActionEvent e)
		{
			getView().zoomToFit();
		}
	};

	private final AppAction AboutAction = new AppAction("About...", this)
	{
		public void actionPerformed(ActionEvent e)
		{
			showAbout();
		}
		public boolean canAct()
		{
			return true;
		}
	};

	// the actions of View's popup menu

	final AppAction PropertiesAction = new AppAction("Properties...", this)
	{
		public void actionPerformed(ActionEvent e)
		{
			// The dialog is opened for the primary selection only, even when more objects are
			// selected.
			getView().callDialog(getView().getSelection().getPrimarySelection());
		}
		public boolean canAct()
		{
			return super.canAct() && !getView().getSelection().isEmpty() && getView().getDoc().isModifiable();
		}
	};

	final AppAction ServicePropertiesEditorAction = new AppAction("Service Properties...", this)
	{
		public void actionPerformed(ActionEvent e)
		{
			getView().editServiceProperties();
		}
		public boolean canAct()
		{
			return super.canAct() && getView().getDoc().isModifiable();
		}
	};

	final AppAction ResourcesCollectionAction = new AppAction("Resource Collection...", this)
	{
		public void actionPerformed(ActionEvent e)
		{
			getView().editResourcesCollection();
		}
		public boolean canAct()
		{
			return super.canAct() && getView().getDoc().isModifiable();
		}
	};

	final AppAction RequirementCollectionAction = new AppAction("Bundling Requirements...", this)
	{
		public void actionPerformed(ActionEvent e)
		{
			getView().editRequirementsCollection();
		}
		public boolean canAct()
		{
			return super.canAct() && getView().getDoc().isModifiable();
		}
	};

	final AppAction AddPortAction = new AppAction("Add Port", this)
	{
		public void actionPerformed(ActionEvent e)
		{
			// The port goes to the ServiceInterface found from the primary selection; when none is
			// found, nothing changes.
			ServiceInterface iface = ServiceInterface.getTypedAncestor(getView().getSelection().getPrimarySelection());
			if (iface == null)
				return;
			// The transaction makes the new port a single undo step named "Add Port".
			getView().getDoc().startTransaction();
			iface.addPort();
			getView().getDoc().endTransaction("Add Port");
		}
		public boolean canAct()
		{
			return super.canAct() && !getView().getSelection().isEmpty() && getView().getDoc().isModifiable();
		}
	};
}
