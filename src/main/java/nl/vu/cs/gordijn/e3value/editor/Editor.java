/*
 * Hosts the e3value diagram editor as a Swing applet that can run in its own frame through main or
 * be embedded by a time-series editor. Each open diagram lives in a View added as a tab, and a
 * change listener on the tab pane keeps myCurrentView, the tree panel and the overview pointing at
 * the selected tab. Every menu and toolbar entry is an AppAction whose actionPerformed works on
 * that current view. The constructor must run first; start() then builds the palette and hands
 * run() to a new thread, which opens the first document. Tab closing goes through the overridden
 * removeTabAt, which asks to save and sets the static canceled flag that destroy, exit and Save &
 * Return read.
 */
package nl.vu.cs.gordijn.e3value.editor;

import com.elvivan.jgo.JGoDocument;
import com.elvivan.jgo.JGoDrawable;
import com.elvivan.jgo.JGoImage;
import com.elvivan.jgo.JGoLabeledLink;
import com.elvivan.jgo.JGoLabeledPart;
import com.elvivan.jgo.JGoListPosition;
import com.elvivan.jgo.JGoNode;
import com.elvivan.jgo.JGoObject;
import com.elvivan.jgo.JGoOverview;
import com.elvivan.jgo.JGoPalette;
import com.elvivan.jgo.JGoSelection;
import com.elvivan.jgo.JGoText;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import ml.options.Options;

import nl.vu.cs.gordijn.TransformationModule.engine.Service2Value;
import nl.vu.cs.gordijn.e3TimeSeries.TimeLineModel;
import nl.vu.cs.gordijn.e3TimeSeries.e3TimeSeriesEditor;
import nl.vu.cs.gordijn.e3value.editor.editorGUI.AboutDlg;
import nl.vu.cs.gordijn.e3value.editor.editorGUI.BrowserControl;
import nl.vu.cs.gordijn.e3value.editor.editorGUI.GridEdit;
import nl.vu.cs.gordijn.e3value.editor.editorGUI.JPG;
import nl.vu.cs.gordijn.e3value.editor.editorGUI.NVF;
import nl.vu.cs.gordijn.e3value.editor.editorGUI.PreferenceDialog;
import nl.vu.cs.gordijn.e3value.editor.editorGUI.SVG;
import nl.vu.cs.gordijn.e3value.editor.editorGUI.ShapeMenu;
import nl.vu.cs.gordijn.e3value.editor.export.RDFImporter;
import nl.vu.cs.gordijn.e3value.editor.filters.RDFSFilter;
import nl.vu.cs.gordijn.e3value.editor.transactionAnalyzer.TransactionAnalyzerGUI;
import nl.vu.cs.gordijn.e3value.editor.tree.TreePanel;
import nl.vu.cs.gordijn.e3value.model.E3tor_actor;
import nl.vu.cs.gordijn.e3value.model.E3tor_diagram;
import nl.vu.cs.gordijn.e3value.model.E3tor_e3value_AND;
import nl.vu.cs.gordijn.e3value.model.E3tor_e3value_OR;
import nl.vu.cs.gordijn.e3value.model.E3tor_end_stimulus;
import nl.vu.cs.gordijn.e3value.model.E3tor_market_segment;
import nl.vu.cs.gordijn.e3value.model.E3tor_start_stimulus;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_activity;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_interface;
import nl.vu.cs.gordijn.e3value.model.Shaped;

/**
 * Implements Runnable so that start() can move drag-drop setup and opening of the first document
 * onto a separate thread once the palette exists.
 */
public class Editor extends JApplet implements Runnable
{
	/**
	 * Keyed by path string; findProcessDocument hands back an entry only when it is an
	 * E3tor_diagram, so other value types read as absent.
	 */
	private final HashMap myMap = new HashMap();
	/**
	 * The View of the selected tab. The tab listener, createFrame and destroy reassign it, and it
	 * is null while no tab is selected.
	 */
	private View myCurrentView;
	private JGoPalette myPalette;
	/**
	 * Last document created or imported. newProcess treats null as "nothing created yet" and
	 * builds the first document with createDefaultDocument, later ones with the plain constructor.
	 */
	private E3tor_diagram myDoc = null;
	
	private JMenuBar mainMenuBar;
	private JToolBar toolBar;
	private JMenu    filemenu, editmenu, viewmenu,insertmenu,toolsmenu,helpmenu,layoutmenu;
	/**
	 * Counts generated documents; it feeds both the UntitledN tab name and the negative E3UID, so
	 * the two stay in step.
	 */
	private int      myDocCount = 0;
	/**
	 * Held so the Undo and Redo actions can rename their menu items with the undo manager's
	 * presentation name each time enabling is refreshed.
	 */
	private JMenuItem  UndoMenuItem = null;
	private JMenuItem  RedoMenuItem = null;
	private TreePanel treePanel = null;
	private JGoOverview overview;
	private JCheckBox gridBox;
	
	/**
	 * Set only when a time-series editor builds this editor; saves then refresh row 0 of its
	 * table.
	 */
	private TimeLineModel tml = null;
	private e3TimeSeriesEditor tSE = null;
	
	public static String propertiesFileName;
	/**
	 * Initial .xsvg file taken from the command line by optionProcessing or set through
	 * setFileName; run() opens it when no tab exists yet.
	 */
	static String fileName = null;	
	
	private JTabbedPane myTab;
	private JSplitPane topSplitPane;
	/**
	 * Seeded with the last opened and last exported locations from the global properties; exit and
	 * close write its latest values back before shutting tabs.
	 */
	private IOHandler ioHandler = new IOHandler(GlobalProperties.getProperty(GlobalProperties.LAST_OPEN), GlobalProperties.getProperty(GlobalProperties.LAST_EXPORT));	
	/**
	 * Mirrors the tree.active property; ToggleTreeAction flips it and saves.
	 */
	private Boolean tree = true;
	/**
	 * Mirrors the grid.active property; initMenus sets it from the stored value and the grid
	 * actions flip and save it.
	 */
	private Boolean grid = false;
	
	public static final boolean DEBUG = false;
	private static final boolean DEBUG1 = false;
	/**
	 * Static so the tab pane's removeTabAt can tell destroy, exit and SaveReturnAction that the
	 * user backed out of closing; exit and close reset it to false before they start.
	 */
	private static boolean canceled;
	
	/**
	 * True exactly when no time-series editor was supplied, so this is the inverse of
	 * calledTimeSeries.
	 */
	public boolean calledSelf(){
		if(tSE == null)
			return true;
		return false;
	}
	public boolean calledTimeSeries(){
		if(tSE != null)
			return true;
		return false;
	}
	/**
	 * Passing null builds the standalone editor; a time-series editor makes initMenus use its
	 * reduced form and turns on table refresh after saves. Any failure while building is printed
	 * and swallowed, so a partly built editor can still be returned.
	 */
	public Editor(e3TimeSeriesEditor tse){
		tSE = tse;
		if(tSE != null)
			tml = tSE.getTimeLineModel();
		try
		{
			// force the L&F to be the L&F of the OS
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName()); 
			mainMenuBar = new JMenuBar();
			toolBar = new JToolBar() ;
			filemenu = new JMenu();
			layoutmenu = new JMenu();
			editmenu = new JMenu();
			viewmenu = new JMenu();			
			insertmenu = new JMenu();
			toolsmenu = new JMenu();
			helpmenu = new JMenu();
			
			initToolbar();
			// removeTabAt asks about myCurrentView, not about the tab at index, so a caller
			// closing some other tab must first make that tab's view current, as destroy does.
			myTab = new JTabbedPane()
			{
				// Overrides removeTabAt() to ask the user to save
				// a modified document first; cancelling aborts
				// the removal.
				public void removeTabAt( int index )
				{
						if (myCurrentView.getDoc().isModified())
						{
							// Example: a document named "Plan" with an empty location yields the
							// prompt "Save changes to Plan" followed by "(<no location>)" on a
							// second line.
							String msg =  "Save changes to ";
							if(myCurrentView.getDoc().getName().equals(""))
									msg+= "modified document?";
							else
									msg+= myCurrentView.getDoc().getName();
							msg+= "\n  (";
							if(myCurrentView.getDoc().getLocation().equals(""))
									msg+="<no location>";
							else
									msg+=myCurrentView.getDoc().getLocation();
							msg+=")";
							int answer = JOptionPane.showConfirmDialog(this,msg,
															 "Closing modified document",
															 JOptionPane.YES_NO_CANCEL_OPTION,
															 JOptionPane.QUESTION_MESSAGE);
							// Cancelling or dismissing the dialog leaves the tab open and raises
							// canceled, which stops a running destroy and blocks exit.
							if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION)
							{
									canceled = true;
									return;
							}
							else if (answer == JOptionPane.YES_OPTION || answer == JOptionPane.NO_OPTION)
							{
									// No closes the tab without saving; Yes saves first and closes
									// only when the save reports success.
									if(answer == JOptionPane.NO_OPTION)
											;// don't save here
									else
									{
											// A failed save also aborts the close, so unsaved work
											// is not dropped with the tab.
											if(!myCurrentView.getDoc().save())
											{
													canceled = true;
													return;
											}
											// Refreshing row 0 lets the embedding time-series
											// table show the saved state.
											if(tml != null)
													tml.fireTableRowsUpdated(0,0);
									}
							}
						}
					// The tree panel drops this document's model before the tab goes away, so it
					// does not keep showing a closed diagram.
					treePanel.unregister(myCurrentView.getDoc().getE3TreeModel());
					super.removeTabAt( index );
					// Firing the state change makes the listener below pick the new selected view,
					// or hide the overview when no tab remains.
					super.fireStateChanged();
					repaint();
				}		
			};
			
			
			myTab.setUI(new E3TabbedPaneUI());
			myTab.addChangeListener(new ChangeListener() 
			{
					public void stateChanged(ChangeEvent e) 
					{
							// Casts because every tab component is a View; when the last tab goes,
							// the selection is null and the tree keeps its previous model.
							myCurrentView = (View)myTab.getSelectedComponent();
							if(myCurrentView != null)
									treePanel.setCurrentModel(myCurrentView.getDoc().getE3TreeModel(), myCurrentView);
							if (myTab.getComponentCount() > 0)
							{
									overview.setObserved((View)myTab.getSelectedComponent());
									overview.setVisible(true);
							}
							else
							{
									overview.setVisible(false);
							}
							// Recomputes the enabled state of all actions, since most of them
							// depend on the current view's selection and document.
							AppAction.updateAllActions();
					}
			});
	
			treePanel = new TreePanel();
			
			// Walking getParent up to the root makes a click on a label or port inside a palette
			// node pick the whole node, so a drag carries the complete element.
			myPalette = new JGoPalette()
			{
					// override pickDocObject() to return only top-level parts
					public JGoObject pickDocObject(Point pointToCheck, boolean selectableOnly)
					{
							JGoObject top = null;
							for (JGoObject parent = super.pickDocObject(pointToCheck, selectableOnly);
									 parent != null; parent = parent.getParent())
							{
									top = parent;
							}
							return top;
					}
			};
				
			// Preferred width 120 matches the divider location set on the split pane below.
			myPalette.setPreferredSize(new Dimension(120, 500));
			myPalette.setMinimumSize(new Dimension(100, 100));
			   // split palette and main display
			JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
			splitPane.setContinuousLayout(true);
			// The palette sits left of the tab pane; this pair becomes the left side of
			// topSplitPane.
			splitPane.setLeftComponent(getPalette());
			splitPane.setRightComponent(getTabbedPane());
			splitPane.setDividerLocation(120);
			
			Container contentPane = getContentPane();
			contentPane.setLayout(new BorderLayout());
			
			contentPane.add(toolBar, BorderLayout.NORTH);
			// A single space gives the status label a height even before any message is shown.
			statusBar.setText(" ");
			contentPane.add(statusBar,BorderLayout.SOUTH);
			// split that into 2: contains palette/display and overview/tree
			topSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
			topSplitPane.setContinuousLayout(true);
			topSplitPane.setLeftComponent(splitPane);
			JPanel exPane = new JPanel(); // holds the tree and the overview
			// Both cells fill their area; weighty 0.75 and 0.25 hand the tree three quarters and
			// the overview one quarter of spare height.
			exPane.setLayout(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			c.fill = GridBagConstraints.BOTH;

			c.gridx = 0;
			c.gridy = 0;
			c.weightx = 1.0;
			c.weighty = 0.75;
			exPane.add(treePanel,c);
			
			overview = new JGoOverview();
			overview.setBorder(BorderFactory.createTitledBorder("Overview"));
			c.gridx = 0;
			c.gridy = 1;
			c.weightx = 1.0;
			c.weighty = 0.25;
			exPane.add(overview, c);	
			topSplitPane.setRightComponent(exPane);

			// A resize weight of 0.75 gives three quarters of any extra width to the diagram side
			// and one quarter to the tree and overview.
			topSplitPane.setResizeWeight(0.75); // how split during resizing
			topSplitPane.setDividerLocation(757); // initial setting
			contentPane.add(topSplitPane, BorderLayout.CENTER);
			
			// make changes to Frame visible
			contentPane.validate();
			// 1 selects the standalone menu set and 2 the reduced set used when embedded in a
			// time-series editor.
			if(tml == null)
				initMenus(1);
			else 
				initMenus(2);
		}
		catch(Throwable t)
		{
			System.err.println(t);
			t.printStackTrace();
		}
	}
	/**
	 * With called equal to 2, New, Open, Close, Save As and Import are left out; Save & Return is
	 * added for every value other than 1. Accelerators use Ctrl, Alt and Shift masks on the keys
	 * shown, and most items drop their icons so only the toolbar shows them.
	 */
	private void initMenus(int called)
	{
			filemenu.setText("File");
			filemenu.setMnemonic('F');
						
			JMenuItem item;

			if(called != 2){
					item = filemenu.add(FileNewAction);
					item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, Event.CTRL_MASK));
					item.setMnemonic('N');
					item.setIcon(null);
			}
			if(called != 2){
					item = filemenu.add(FileOpenAction);
					item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, Event.CTRL_MASK));
					item.setMnemonic('O');
					item.setIcon(null);
			}
			if(called != 2){
					item = filemenu.add(FileCloseAction);
					item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, Event.CTRL_MASK));
					item.setMnemonic('C');
					filemenu.addSeparator();
			}
			
			item = filemenu.add(FileSaveAction);
			item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, Event.CTRL_MASK));
			item.setMnemonic('S');
			item.setIcon(null);
			if(called != 2){
					item = filemenu.add(FileSaveAsAction);
					item.setMnemonic('A');
					item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, Event.ALT_MASK));
					item.setIcon(null);
			}
			if(called != 2){
					JMenu importMenu = new JMenu("Import");
					filemenu.add(importMenu);
					item = importMenu.add(RDFImportAction);
					if ( Globals.classExists( "nl.vu.cs.gordijn.TransformationModule.engine.Service2Value" ) )
					{
							item = importMenu.add(ServicesRDFImportAction);
					}
					item.setMnemonic('I');
					item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, Event.CTRL_MASK));
			}
			JMenu exportMenu = new JMenu("Export");
			filemenu.add(exportMenu);
			item = exportMenu.add(ExportAction);
			item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, Event.CTRL_MASK));
			item.setMnemonic('E');
			
			// The services export entry is listed only when its transformation class can be
			// loaded.
			if ( Globals.classExists( "nl.vu.cs.gordijn.TransformationModule.engine.Service2Value" ) )
			{
					item = exportMenu.add(ExportToServiceAction);
			}
			// Applies to the services export entry when it was added, otherwise to the RDF export
			// entry.
			item.setMnemonic('S');
			
			filemenu.addSeparator();
			item = filemenu.add(PrintAction);
			item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, Event.CTRL_MASK));
			item.setMnemonic('P');
			item.setIcon(null);
			////////////Start of Preference//////////
			filemenu.addSeparator();
			item = filemenu.add(PreferenceAction);
			item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, Event.CTRL_MASK));
			item.setMnemonic('F');
			item.setIcon(null);
		  ////////////End Preference//////////
			if(called != 1){
					item = filemenu.add(SaveReturnAction);
					item.setMnemonic('R');
					item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, Event.ALT_MASK) );
					item.setIcon(null);
			} 
			mainMenuBar.add(filemenu);
			
			editmenu.setText("Edit");
			editmenu.setMnemonic('E');
			item = editmenu.add(CutAction);
			item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, Event.CTRL_MASK));
			item.setMnemonic('t');
			item.setIcon(null);
			item = editmenu.add(CopyAction);
			item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, Event.CTRL_MASK));
			item.setMnemonic('C');
			item.setIcon(null);
			item = editmenu.add(PasteAction);
			item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, Event.CTRL_MASK));
			item.setMnemonic('P');
			item.setIcon(null);
			item = editmenu.add(DeleteAction);
			item.setMnemonic('D');
			item = editmenu.add(SelectAllAction);
			item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, Event.CTRL_MASK));
			item.setMnemonic('l');
			
			editmenu.addSeparator();
			UndoMenuItem = editmenu.add(UndoAction);
			UndoMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, Event.CTRL_MASK));
			UndoMenuItem.setMnemonic('U');
			RedoMenuItem = editmenu.add(RedoAction);
			RedoMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, Event.CTRL_MASK));
			RedoMenuItem.setMnemonic('R');
			mainMenuBar.add(editmenu);
			
			viewmenu.setText("View");
			viewmenu.setMnemonic('V');
			item = viewmenu.add(ZoomNormalAction);
			item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_1, Event.CTRL_MASK));
			item.setMnemonic('N');
			item = viewmenu.add(ZoomInAction);
			item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_PLUS, Event.CTRL_MASK));
			// The second setAccelerator replaces the first, so Ctrl with the equals key is the
			// shortcut that stays on Zoom In.
			item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, Event.CTRL_MASK));
			item.setMnemonic('I');
			item = viewmenu.add(ZoomOutAction);
			item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, Event.CTRL_MASK));
			item.setMnemonic('O');
			item = viewmenu.add(ZoomToFitAction);
			item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_0, Event.CTRL_MASK));
			item.setMnemonic('Z');
			viewmenu.addSeparator();
			item = viewmenu.add(ToggleTreeAction);
			item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, Event.CTRL_MASK));
			item.setMnemonic('T');
			
			// setting grid before it is added to menu
			String style = GlobalProperties.getProperty("grid.active");
			Component[] comps = getTabbedPane().getComponents();
			// Only a stored value of exactly "false" starts with the grid off; a missing or any
			// other value starts it on.
			if (style != null && style.equals("false"))
			{
					GlobalProperties.applyGridProperties(comps, false);
					grid = false;
			}
			else
			{
					GlobalProperties.applyGridProperties(comps, true);
					grid = true;
			}

			item = viewmenu.add(ToggleGridAction);
			item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, Event.CTRL_MASK));
			item.setMnemonic('G');

			// After the grid editor closes, a hidden grid is switched on only if the user agrees;
			// when the grid is already on, the settings go straight to every open view. The
			// resulting grid state is written back and saved either way.
			item = viewmenu.add(new JMenuItem(new AppAction("Grid settings...",this)
					{
							public void actionPerformed(ActionEvent e)
							{
									GridEdit.showGridEdit(Editor.this);
									int result = -1;
									if (grid == false) // for ask user if grid hidden
									{
											result = JOptionPane.showConfirmDialog(
													Editor.this, 
													"Activate grid and apply settings?",
													"Use grid?", JOptionPane.YES_NO_OPTION);
									}
									// else user set grid active
									if(grid == true || result == JOptionPane.YES_OPTION)
									{
											Component[]  views = 	Editor.this.getTabbedPane().getComponents();
											GlobalProperties.applyGridProperties(views,false);
											grid = true;
									}
									try
									{
											GlobalProperties.
													setProperty("grid.active",
																			((grid.booleanValue() == true)? "true": "false"));
											GlobalProperties.save();
									}
									catch(IOException g)
									{
											g.printStackTrace();
									}
							}
					}));
			item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, Event.CTRL_MASK | Event.SHIFT_MASK));
			item.setMnemonic('I');			
			mainMenuBar.add(viewmenu);
			
			insertmenu.setText("Insert");
			insertmenu.setMnemonic('I');      	
			item = insertmenu.add(ValueObjectsCollectionAction);
			item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, Event.CTRL_MASK));
			item.setMnemonic('O'); 
			item = insertmenu.add(ValueTransactionsCollectionAction);
			item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_U, Event.CTRL_MASK));
			item.setMnemonic('T'); 
			mainMenuBar.add(insertmenu); 
			
			toolsmenu.setText("Tools");
			toolsmenu.setMnemonic('T');

			item = toolsmenu.add(NetValueFlowAction);
			item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, Event.CTRL_MASK));
			item.setMnemonic('F');      	

			item = toolsmenu.add(SVGGenAction);
			item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, Event.CTRL_MASK | Event.SHIFT_MASK));
			item.setMnemonic('G'); 
			item = toolsmenu.add(JPGGenAction);
			item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_J, Event.CTRL_MASK));
			item.setMnemonic('J'); 
			item = toolsmenu.add(AnalyzeTransactionAction);
			item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H, Event.CTRL_MASK));
			item.setMnemonic('H'); 
			item = toolsmenu.add(SearchE3ObjectAction);
			item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_K, Event.CTRL_MASK));
			item.setMnemonic('K'); 
			mainMenuBar.add(toolsmenu); 
			
			helpmenu.setText("Help");
			helpmenu.setMnemonic('H');

			item = helpmenu.add(BrowserAction);
			item.setMnemonic('B');
			item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, Event.CTRL_MASK | Event.SHIFT_MASK) );
			item.setIcon(null);
			item = helpmenu.add(AboutAction);
			item.setMnemonic('A');
			item.setIcon(null);
			mainMenuBar.add(helpmenu);
			// Finally add to frame
			setJMenuBar(mainMenuBar);

	}
	
	/**
	 * Buttons are built from the same AppAction objects as the menu items, so enabling one enables
	 * the other; runs from the constructor before the menus are built.
	 */
	private void initToolbar()
	{
			JButton button = toolBar.add(FileNewAction);
			button.setToolTipText("Create a new diagram");
			button = toolBar.add(FileOpenAction);
			button.setToolTipText("Open a previously saved diagram");
			button = toolBar.add(FileSaveAction);
			button.setToolTipText("Save current diagram");
			// to separate File and Edit buttons 
			toolBar.addSeparator();
			button = toolBar.add(CutAction);
			button.setToolTipText("Cut selection to clipboard");
			button = toolBar.add(CopyAction);
			button.setToolTipText("Copy selection to clipboard");
			button = toolBar.add(PasteAction);
			button.setToolTipText("Paste from clipboard");
			// to separate Edit and Tools buttons 
			toolBar.addSeparator();
			
			button = toolBar.add(ValueObjectsCollectionAction);
			button.setToolTipText("Value Object editor");
			button = toolBar.add(ValueTransactionsCollectionAction);
			button.setToolTipText("Value Transaction editor");
			//Separate Tools & other buttons
			toolBar.addSeparator();  
			button = toolBar.add(NetValueFlowAction);
			button.setToolTipText("Net Value Flow");
			toolBar.addSeparator(); // separate Tools & other buttons
			
			button = toolBar.add(PrintAction);
			button.setToolTipText("Print current diagram");
			toolBar.addSeparator(); // separate Tools & other buttons

			button = toolBar.add(AboutAction);
			button.setToolTipText("Display the About information");
	}
	
	/**
	 * main adds Exit to the File menu after the constructor has built it, so Exit sits at the
	 * bottom.
	 */
	private void addExitCommand()
	{
			filemenu.addSeparator();			
			JMenuItem item = filemenu.add(ExitAction);
			item.setMnemonic('x');
	}
	/**
	 * Puts Return at the bottom of the File menu; it calls close() without disposing any frame.
	 */
	public void addReturnCommand()
	{
			filemenu.addSeparator();			
			JMenuItem item = filemenu.add(ReturnAction);
			item.setMnemonic('r');
	}
	public final void init()
	{
		// Relative image locations used by JGoImage resolve against the applet's code base.
		JGoImage.setDefaultBase(getCodeBase());
	}
	/**
	 * Fills the palette document with one default of each e3value element plus a logo, a comment
	 * and an empty node, in the order they should appear. Must run after Globals name maps are
	 * initialised, as start() arranges.
	 */
	private void initPalette()
	{
			
			// Create the palette
			getPalette().setBorder(new TitledBorder("Graphical elements"));
			JGoDocument doc = getPalette().getDocument();
			
			
			getPalette().setSingleRowCol(false);
			
			E3tor_market_segment segm_buyer = null;
			E3tor_market_segment  segm_seller = null;
			E3tor_market_segment  segm_competitor = null;
			E3tor_market_segment segm = null;
			// The three market segment variants buyer, supplier and competitor appear only when
			// MarketSegment.3types is "true"; the plain segment is always present.
			boolean activate3segments = (GlobalProperties.getProperty("MarketSegment.3types").equals("true"))?true:false;
			
			segm = (E3tor_market_segment)E3tor_market_segment.getDefaultObject(0, 0, 90 ,90,8);     
			// Labels are made unselectable so clicks on palette entries pick the element itself.
			segm.getLabel().setSelectable(false);
			if (activate3segments)
			{
					segm_buyer = (E3tor_market_segment)E3tor_market_segment.getDefaultObject(0, 0, 90 ,90,8);  
					segm_buyer.setMSType(".buyer");    
					segm_buyer.getLabel().setSelectable(false);
					
					segm_seller = (E3tor_market_segment)E3tor_market_segment.getDefaultObject(0, 0, 90 ,90,8);
					segm_seller.getLabel().setSelectable(false);
					segm_seller.setMSType(".supplier");	
	
					segm_competitor = (E3tor_market_segment)E3tor_market_segment.getDefaultObject(0, 0, 90 ,90,8);
					segm_competitor.getLabel().setSelectable(false);
					segm_competitor.setMSType(".competitor");
			}
			
			// One-element array passed as the actor's spot setting; the same value 4 is given to
			// the stimuli and the AND element below.
			int[] spots = { 4 };
			E3tor_actor act  = (E3tor_actor)E3tor_actor.getDefaultObject(0,0,spots);
			act.getLabel().setSelectable(false);
			E3tor_value_activity va = (E3tor_value_activity)E3tor_value_activity.getDefaultObject(0, 0, 8)	;
			va.getLabel().setSelectable(false);
			
			E3tor_start_stimulus  start = new E3tor_start_stimulus();
			start.initialize(4,Color.RED);
			E3tor_end_stimulus End = new E3tor_end_stimulus();
			End.initialize(4,Color.RED);

			E3tor_e3value_AND and = (E3tor_e3value_AND)E3tor_e3value_AND.getDefaultObject(4,true);
			and.getBoundingRect();
			E3tor_e3value_OR Or = (E3tor_e3value_OR)E3tor_e3value_OR.getDefaultObject(2,true);
			E3tor_value_interface vi = E3tor_value_interface.getDefaultObject(4,2);

			vi.setResizable(false);	

			Comment cmnt = new Comment("a comment");
			cmnt.setEditable(true);
			// The logo is 104 by 31 and is added first, so it heads the palette.
			JGoImage logo = new JGoImage(new Rectangle (0,0,104,31));
			java.net.URL logoUrl = Globals.class.getResource("images/e3valuedragdrop.jpg");
			logo.loadImage(logoUrl,true);
			doc.addObjectAtTail(logo);

			doc.addObjectAtTail(va);
			doc.addObjectAtTail(act);
			doc.addObjectAtTail(segm);
			if (activate3segments)
			{
					doc.addObjectAtTail(segm_buyer);
					doc.addObjectAtTail(segm_seller);
					doc.addObjectAtTail(segm_competitor);
			}
			doc.addObjectAtTail(and);
			doc.addObjectAtTail(Or);
			doc.addObjectAtTail(start);
			doc.addObjectAtTail(End);
			doc.addObjectAtTail(vi);
			// An empty node of 50 by 25 that can neither be selected nor dragged is placed before
			// the comment.
			JGoObject obj = new JGoNode();
			obj.setSize(50, 25);
			obj.setSelectable(false);
			obj.setDraggable(false);

			doc.addObjectAtTail(obj);
			doc.addObjectAtTail(cmnt);
			// Items are laid out before scaling to 0.9, and the property defaults are applied last
			// through reloadPallet.
			getPalette().layoutItems();
			getPalette().setScale(0.9);
			reloadPallet();
			
	}
	/**
	 * Re-applies GlobalProperties.setProperties to every palette object, so calling it again
	 * brings the palette in line with the current defaults.
	 */
	public void reloadPallet()
	{
			JGoPalette pal = getPalette();
			JGoDocument doc = pal.getDocument();
			
			for (JGoListPosition pos = doc.getFirstObjectPos(); pos != null; pos = doc.getNextObjectPos(pos))
		    {
					JGoObject myObject = doc.getObjectAtPos(pos);
					// apply the global default properties to every object
					GlobalProperties.setProperties(myObject);
			}
	}
	/**
	 * Name maps are built before initPalette; run() starts only after the palette exists because
	 * it sets up drag and drop on it.
	 */
	public final void start()
	{
		// run() starts on its own thread after the palette is built here, on the calling thread.
		new FastFileChooser().start();
		Globals.initShortNameMaps();
		Globals.initMediumNameMaps();
		initPalette();
		new Thread(this).start();
	}
	
	/**
	 * Opens a document only when no tab exists: the command-line file if one was given, otherwise
	 * a new Untitled diagram. updateAllActions then sets the initial enabled states.
	 */
	public final void run()
	{
		getPalette().initializeDragDropHandling();
		if (getTabbedPane().getTabCount() == 0) // no currentView?
		{
				if( fileName == null)
						newProcess();
				else
						newProcess(fileName);
		}    
		AppAction.updateAllActions();
	}
   	
	
	/**
	 * Closes tabs from the last to the first, making each one current before removing it so the
	 * save prompt in removeTabAt concerns that tab. Example: with three tabs and Cancel on the
	 * second-to-last, canceled becomes true and two tabs stay open. Any exception also sets
	 * canceled and stops.
	 */
	public final void destroy()
	{
			Component[] frames = getTabbedPane().getComponents();
			int i = frames.length;
			while (i > 0 && canceled == false)
			{
					Component f = frames[i - 1];
					try
					{
							myCurrentView = (View)f;
							
							getTabbedPane().removeTabAt(getTabbedPane().indexOfComponent(f));
							i--;
					}
					catch(Exception x)
					{
							canceled = true;
							return;
					}
			}
	}

	/**
	 * Defaults the properties file to e3_default_properties.txt. Example: arguments "-p=my.txt
	 * model.xsvg" select my.txt and set fileName to model.xsvg; a data argument not ending in
	 * .xsvg is ignored. Invalid arguments print the usage line and end the process with status 1.
	 */
	public static void optionProcessing(String[] args)
	{
			String	pFN	= "e3_default_properties.txt";

			if (args.length > 0)
			{
					// Accepts between zero and one data argument besides the options; a second
					// file name fails the check.
					Options	opt	= new Options(args,0,1);
					opt.getSet().addOption("p",Options.Separator.EQUALS,Options.Multiplicity.ZERO_OR_ONE);
					if (!opt.check(false,false))
					{
							System.out.println
							("Usage: e3value.jar [-p=preference-file] [filename.xsvg] Error: " + opt.getCheckErrors() );
							System.exit(1);
					}
					if(opt.getSet().isSet("p"))                    //  -p option
							pFN	=	opt.getSet().getOption("p").getResultValue(0);
					System.out.println("Applying " +  pFN  + " as your properties file\n");

					String inpfile	= null;

					if (!opt.getSet().getData().isEmpty())
							inpfile = (String)opt.getSet().getData().get(0);

					if ( inpfile != null )      // check first parameter for "*.xsvg" rule
							if (inpfile.endsWith(".xsvg"))
									fileName	= inpfile;
			}
			Editor.SetPropertiesFileName(pFN);
	}

	/**
	 * Example: a class URL of "jar:file:/apps/e3.jar!/nl/..." yields "/apps/e3.jar", the text
	 * between the "jar:file:" prefix and the "!/" separator.
	 */
	private String getJarFileName()
	{
		String myClassName = getClass().getName() + ".class";
		java.net.URL	urlJar	= ClassLoader.getSystemResource(myClassName);
		String	urlStr	= urlJar.toString();
		int from = "jar:file:".length();
		int to = urlStr.indexOf("!/");

		return urlStr.substring( from, to);
	}

	/**
	 * Builds the standalone editor in a frame: options first, so the properties file name is set
	 * before the editor reads properties, then the frame, then start() once the frame is visible.
	 */
	public static void main(String[] args)
	{
		try
		{
				UIManager. setLookAndFeel(UIManager. getSystemLookAndFeelClassName () ); 

				optionProcessing(args);

				final Editor app = new Editor(null);
				final JFrame mainFrame = new JFrame();
				// Doing nothing on close routes the close button through windowClosing to exit(),
				// where a cancelled save prompt keeps the window open.
				mainFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
				mainFrame.addWindowListener(new WindowAdapter()
				{
						// so can get currentView and update whether its location is modifiable
						public void windowActivated(WindowEvent evt)
						{

								// Refreshing whether the location is modifiable on each activation
								// keeps the Save action's enabled state current.
								if(app.getCurrentView() != null)
										app.getCurrentView().getDoc().updateLocationModifiable();
								
						}
						public void windowClosing(WindowEvent event)
						{
								Object object = event.getSource();
								if (object == mainFrame)
								{
										app.exit();
								}
						}
				});
				app.addExitCommand();      
				mainFrame.setTitle("e3editor");
				Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();
				// window size is 85% of maximum
				mainFrame.setBounds(0, 0, (850 * screensize.width)/1000,(850 * screensize.height)/1000);
				Container  contentPane = mainFrame.getContentPane();
				contentPane.setLayout(new BorderLayout());
				contentPane.add("Center", app );
				contentPane.validate();
				Dimension  screen = Toolkit. getDefaultToolkit () .getScreenSize();
				// Centres the frame; with the sizes above it lands at 144, 81.
				mainFrame. setLocation  ((screen.width -
																	mainFrame. getWidth  ()) /  2, (screen.height  - 
																																 mainFrame. getHeight()) / 2);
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

	/**
	 * Stores the last-used paths, then closes every tab; the process ends with status 0 only when
	 * no close was cancelled, otherwise the editor stays open with the remaining tabs.
	 */
	private void exit()
	{
			canceled = false;

			// store last-used importfile and last-used exportfile

			try
			{
					if(ioHandler.getLastOpened()!= null)
					GlobalProperties.setProperty(GlobalProperties.LAST_OPEN,ioHandler.getLastOpened().getAbsolutePath());
					if(ioHandler.getLastExported()!= null)
					GlobalProperties.setProperty(GlobalProperties.LAST_EXPORT,
																			 ioHandler.getLastExported().getAbsolutePath());
					GlobalProperties.save();
			}
			catch(IOException e1)
			{
					e1.printStackTrace();
			}

			destroy();
			if(canceled == false)
					System.exit(0);
	}

	/**
	 * Same path saving and tab closing as exit, but leaves the process running; callers check
	 * canceled to learn whether all tabs closed.
	 */
	public void close()
	{
			canceled = false;
			// store last-used importfile and last-used exportfile

			try
			{
					if(ioHandler.getLastOpened()!= null)
					GlobalProperties.setProperty(GlobalProperties.LAST_OPEN,ioHandler.getLastOpened().getAbsolutePath());
					if(ioHandler.getLastExported()!= null)
					GlobalProperties.setProperty(GlobalProperties.LAST_EXPORT,
																			 ioHandler.getLastExported().getAbsolutePath());
					GlobalProperties.save();
			}
			catch(IOException e1)
			{
					e1.printStackTrace();
			}

			destroy();
	}

	  private void showBrowser()
  {
	  BrowserControl.displayURL("http://www.modeltool.example");
  }

  private void showAbout()
  {
	  // The About dialog is obtained lazily and shown each time.
	  JDialog dlg = AboutDlg.getLazyDialog();
	  dlg.setVisible(true);
  }

  /**
   * Registers the tree model before adding the tab, because adding and selecting the tab fires the
   * change listener, which hands this model to the tree panel. Drag and drop and the grid setting
   * are applied after the view is initialised with this editor.
   */
  private void createFrame(E3tor_diagram doc)
  {
	  View view = new View(doc);
	  myCurrentView = view;
	 treePanel.register(view.getDoc().getE3TreeModel());
	  getTabbedPane().add(doc.getName(),view);
	  getTabbedPane().setSelectedIndex(getTabbedPane().indexOfComponent(view));
	  view.initialize(this);
	  view.initializeDragDropHandling();
	  view.applyGridSetting(!grid);
	  
  }

	public void newProcess()
	{
			// The first call builds a default document, later calls a plain diagram. Example: the
			// first call gives "Untitled1" with E3UID -2, the second "Untitled2" with -3.
			if(myDoc == null)
					myDoc = E3tor_diagram.createDefaultDocument();
			else
					myDoc = new E3tor_diagram();
			myDoc.init();
			myDocCount++;
			myDoc.setName("Untitled" + Integer.toString(myDocCount));
			myDoc.setE3UID( -myDocCount -1 );
			createFrame(myDoc);
			// Clearing the modified flag and undo history after the frame is built means setup
			// steps neither prompt a save nor can be undone.
			myDoc.setModified(false);
			myDoc.discardAllEdits();
	}
	/**
	 * Tries to open the file only while myDoc is null. When opening fails, a default diagram named
	 * after the file is shown and, if no file exists there, stored at that path so later saves
	 * have a location.
	 */
	public void newProcess(String fName)
	{
			if(myDoc == null)
					myDoc = ioHandler.open(fName);
			if(myDoc != null)
			{
					createFrame(myDoc);
			}else
			{
					// file could not be opened: create a new document and store it there if no file exists yet
					myDoc = E3tor_diagram.createDefaultDocument();
					myDoc.init();
					myDocCount++;
					File f = new File(fName);
					myDoc.setE3Name(f.getName());
					myDoc.setName(f.getName());
					myDoc.setE3UID(-myDocCount -1);
					createFrame(myDoc);
					myDoc.setModified(false);
					myDoc.discardAllEdits();
					File saveFile = new File(fName);
					myDoc.setLocation(saveFile.getAbsolutePath());
					if (!saveFile.exists())
							myDoc.store(fName);
			}
	}

  private void openProcess()
  {
	  // defaultLoc takes the current view's location but the open call below is given null.
	  String defaultLoc = null;
	  View view = getCurrentView();
	  if (view != null)
	  {
		  E3tor_diagram doc = view.getDoc();
		  defaultLoc = doc.getLocation();
	  }
      // A tab is added only when ioHandler returns a document.
      E3tor_diagram doc = ioHandler.open(null);
	  if (doc != null)
	  {
		  createFrame(doc);
	  }
  }
  /**
   * Like newProcess(String) but always calls ioHandler; here the modified flag and undo history
   * are cleared before the frame is created.
   */
  public void openProcess(String fn)
  {
	  String defaultLoc = null;
	  View view = getCurrentView();
	  if (view != null)
	  {
		  E3tor_diagram doc = view.getDoc();
		  defaultLoc = doc.getLocation();
	  }
      
      E3tor_diagram doc = ioHandler.open(fn); // pass actual filename
	  if (doc == null)
	  {
			// file could not be opened: create a new document and store it there if no file exists yet
			doc = E3tor_diagram.createDefaultDocument();
			doc.init();
			myDocCount++;
			File f = new File(fn);
			doc.setE3Name(f.getName());
			doc.setName(f.getName());
			doc.setE3UID(-myDocCount -1);
			doc.setModified(false);
			doc.discardAllEdits();
			File saveFile = new File(fn);
			doc.setLocation(saveFile.getAbsolutePath());
			if (!saveFile.exists())
				doc.store(fn);
	  }
	  if (doc != null)
	  {
		  createFrame(doc);
	  }
  }
  private void closeProcess()
  {
  	// JTabbedPane.remove(Component) goes through removeTabAt, so the save prompt runs for the
  	// current view.
  	if (getCurrentView() != null)
  		getTabbedPane().remove(getCurrentView());
  }
   
  /**
   * Saves without forcing a file choice; in embedded mode row 0 of the time-series table is
   * refreshed afterwards.
   */
  private void saveProcess()
  {
	  if(getCurrentView() == null)
		  return;
	  E3tor_diagram doc = getCurrentView().getDoc();
	  if (Globals.DEBUG)
		  System.out.println("Editor.saveProcess" + doc.getLocation()+ " "+ doc.getE3Name()+ " " +doc.getName());
	  ioHandler.save(doc, false);
		if(tml != null)
	  	tml.fireTableRowsUpdated(0,0);
  }
  /**
   * Passing true makes ioHandler treat this as Save As.
   */
  private void saveAsProcess()
  {
	  if(getCurrentView() == null)
		  return;
	  E3tor_diagram doc = getCurrentView().getDoc();
	  ioHandler.save(doc, true);
  }
  
  private void exportProcess()
  {
	  if(getCurrentView() == null)
		  return;
	  E3tor_diagram doc = getCurrentView().getDoc();
	  ioHandler.export(doc);
  }
 
  /**
   * Each tool method below returns quietly with no tab open and otherwise hands the current
   * diagram to its dialog or generator.
   */
  private void netValueFlowProcess()
  {
		  if(getCurrentView() == null)
				  return;
		  E3tor_diagram doc = getCurrentView().getDoc();
		  new NVF(this,doc);
  }

  private void sVGGenProcess()
  {
	  if(getCurrentView() == null)
		  return;
	  E3tor_diagram doc = getCurrentView().getDoc();
	  new SVG(this,doc);
  }
  
  private void analyzeTransactions()
  {
			if(getCurrentView() == null)
					return;
			TransactionAnalyzerGUI dialog = new TransactionAnalyzerGUI( getCurrentView().getDoc(), getCurrentView());
			
 			dialog.createGUI();
  }
  
  private void searchE3Object()
  {
			if(getCurrentView() == null)
					return;
			SearchE3Object dialog = new SearchE3Object( getCurrentView().getDoc(), getCurrentView());
			
			dialog.createGUI();
  }
  
  private void jPGGenProcess()
  {
	  if(getCurrentView() == null)
		  return;
	  E3tor_diagram doc = getCurrentView().getDoc();
	  new JPG(this,doc);
  }
  /**
   * Stores the diagram as RDF at the chosen path with ".rdf" appended, then asks which activities
   * to export. Example: choosing /tmp/model stores /tmp/model.rdf.
   */
  private void exportToServicesProcess()
  {
	  if(getCurrentView() == null)
		  return;
	  E3tor_diagram doc = getCurrentView().getDoc();
	  JFileChooser fc =new JFileChooser();
	  fc.setDialogTitle("Export to services");
	  RDFSFilter rdfFilter = new RDFSFilter();
	  fc.addChoosableFileFilter(rdfFilter);
	  fc.setAcceptAllFileFilterUsed(false);
	  fc.setFileSelectionMode(JFileChooser.FILES_ONLY) ;
	  int result = fc.showSaveDialog(this);
	  if(result == JFileChooser.APPROVE_OPTION)
	  {
	  	doc.store(fc.getSelectedFile().getAbsolutePath()+".rdf");
	  	System.out.println("doc.filename "+ fc.getSelectedFile().getAbsolutePath()+".rdf");
	  	selectAvticititestoBeExported(doc, fc.getSelectedFile().getAbsolutePath()+".rdf");
	  }	
  }
  
	/**
	 * Returns null both for unknown paths and for entries that are not diagrams.
	 */
	final E3tor_diagram findProcessDocument(String path)
	{
			Object val = myMap.get(path);

			return (val != null && val instanceof E3tor_diagram) ? (E3tor_diagram)val : null;
	}
  
  /**
   * May be null when no tab is selected; actions that can run without a tab check for that first.
   */
  public final View getCurrentView()
  {
	  return (myCurrentView);
  }
  public JTabbedPane getTabbedPane()
  {
	  return (myTab);
  }
  private JGoPalette getPalette()
  {
	  return (myPalette);
  }
  
  // Methods for all MenuActions follow
  
	private final AppAction RDFImportAction = new AppAction("RDF File Import...",(Icon)null,this)
	{
			public void actionPerformed(ActionEvent e)
			{
					newImportRDFProcess();
			}
			// Enabled even with no tab open, because importing creates a new document.
			public boolean canAct()
			{
					return true;
			}
	};
	
	private final AppAction ServicesRDFImportAction = new AppAction("Import Services...",(Icon)null,this)
	{
			public void actionPerformed(ActionEvent e)
			{
					newServicesImportRDFProcess();
			}
			public boolean canAct()
			{
					return true;
			}
	};

	/**
	 * The imported diagram is named and numbered like a new one, e.g. the third generated document
	 * becomes "Untitled3" with E3UID -4, and layout() runs once its frame exists. Any exception,
	 * including a result that is not a diagram, is printed and shown as a warning.
	 */
	private void newImportRDFProcess()
	{
			RDFImporter importer = new RDFImporter();
			try{

					JFileChooser fc = new JFileChooser();
					RDFSFilter rdfFilter = new RDFSFilter();
					fc.setFileFilter(rdfFilter);

					int returnVal = fc.showOpenDialog(null);
					if (returnVal == JFileChooser.APPROVE_OPTION) {
							myDoc = (E3tor_diagram)importer.doImport(fc.getSelectedFile());
							myDoc.init();
							myDocCount++;
							myDoc.setName("Untitled" + Integer.toString(myDocCount));
							myDoc.setE3UID( -myDocCount -1 );
							createFrame(myDoc);
							myDoc.setModified(false);
							myDoc.discardAllEdits();
							myDoc.layout();
					}

			}catch(Exception e){
					e.printStackTrace();
					JOptionPane.showMessageDialog( this,e.getMessage(), "RDF Import Error", JOptionPane.WARNING_MESSAGE);
			}
	}

	/**
	 * Runs the services transformation on the chosen RDF file to get a map, then builds a diagram
	 * from that map with the RDF importer, numbered and laid out like newImportRDFProcess.
	 */
	private void newServicesImportRDFProcess()
	{
			RDFImporter importer = new RDFImporter();
			Collection myErrors = new ArrayList();
			
			// import rdf as model
			try
			{
					// Returns without a message when the transformation class cannot be loaded;
					// the menu lists this entry only when the class exists.
					Class.forName("nl.vu.cs.gordijn.TransformationModule.engine.Service2Value");
			}
			catch ( ClassNotFoundException e )
			{
					return;
			}
			
			Service2Value transformation = new Service2Value();
			
			try{

					JFileChooser fc = new JFileChooser();
					RDFSFilter rdfFilter = new RDFSFilter();
					fc.setFileFilter(rdfFilter);

					int returnVal = fc.showOpenDialog(null);
					if (returnVal == JFileChooser.APPROVE_OPTION) {
							Map map = transformation.doImport(fc.getSelectedFile(), myErrors);
							myDoc = (E3tor_diagram)importer.doImport(map);
							myDoc.init();
							myDocCount++;
							myDoc.setName("Untitled" + Integer.toString(myDocCount));
							myDoc.setE3UID( -myDocCount -1 );
							createFrame(myDoc);
							myDoc.setModified(false);
							myDoc.discardAllEdits();
							myDoc.layout();
					}
					// Problems the transformation collected are shown one dialog each after the
					// import.
					for ( Iterator iter = myErrors.iterator(); iter.hasNext(); )
					{
							Throwable t = (Throwable)iter.next();
							JOptionPane.showMessageDialog(this, "<html>Due to inconsistencies in the rdf the following import ended<br>" + t.getMessage() + "</html>");
					}					
			} catch(Exception e){
					JOptionPane.showMessageDialog( this,e.getMessage(), "RDF Import Error", JOptionPane.WARNING_MESSAGE);
			}
	}

  
  /**
   * Returns null for a missing resource, so the action is built without an icon.
   */
  private static Icon iconImage(String resourceName)
  {
	  java.net.URL url = Editor.class.getResource(resourceName);
	  if (url != null)
		  return new ImageIcon(url);
	  return null;
  }	
  
  final private AppAction FileNewAction = new AppAction("New", iconImage("images/new.gif"),this)
  {
	  public void actionPerformed(ActionEvent e)
	  {
		  newProcess();
	  }
	  public boolean canAct()
	  {
		return true;
      }
  };
 
	final private AppAction FileOpenAction = new AppAction("Open...",iconImage("images/open.gif"),this)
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
  final private AppAction FileCloseAction = new AppAction("Close",this)
  {
	  public void actionPerformed(ActionEvent e)
      {
		  closeProcess();
	  }
  };
	final private AppAction FileSaveAction = new AppAction("Save",iconImage("images/save.gif"),this)
  {
	  public void actionPerformed(ActionEvent e)
      {
		  saveProcess();
	  }
	  public boolean canAct()
      {
		  // Save is enabled only when the current document's location may be written, a flag
		  // windowActivated refreshes.
		  return super.canAct() && getView().getDoc().isLocationModifiable();	      
	  }
  };
	final private AppAction FileSaveAsAction = new AppAction("Save As...",this)
  {
	  public void actionPerformed(ActionEvent e)
      {
		  saveAsProcess();
      }
      public boolean canAct()
      {
	      return super.canAct() && getView() != null && getView().getDoc() != null;	      
      }
  };
	final private AppAction ExportAction = new AppAction("RDF file Export...",this)
  {
	  public void actionPerformed(ActionEvent e)
      {
		  exportProcess();
      }
      public boolean canAct()
      {
	      return super.canAct() && getView() != null && getView().getDoc() != null;	      
      }
  };
	final private AppAction ExportToServiceAction = new AppAction("Export to services...",this)
  {
	  public void actionPerformed(ActionEvent e)
      {
		  exportToServicesProcess();
      }
      public boolean canAct()
      {
	      return super.canAct() && getView() != null && getView().getDoc() != null;	      
      }
  };
  private final AppAction PrintAction = new AppAction("Print...",iconImage("images/print.gif"),this)
  {
	  public void actionPerformed(ActionEvent e)
      {
		
		  getView().print();
      }
      public boolean canAct()
      {
	      return super.canAct() && getView() != null && getView().getDoc() != null;	      
      }
  };
  
  private final AppAction PreferenceAction = new AppAction("Preferences...",iconImage("images/print.gif"),this)
  {
	  public void actionPerformed(ActionEvent e)
      {
		PreferenceDialog d = PreferenceDialog.getLazyEditor(null);
		// Gives the preference dialog this editor.
		d.setEditor(Editor.this);
      }
      public boolean canAct()
      {
	      return super.canAct() && getView() != null && getView().getDoc() != null;	      
      }
  };
	final AppAction ExitAction = new AppAction("Exit",this) 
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
  
	/**
	 * Added only to the embedded menu; the time-series editor's frame is disposed only when every
	 * tab closed without cancel.
	 */
	private final AppAction SaveReturnAction = new AppAction("Save & Return",this)
  {
	  public void actionPerformed(ActionEvent e)
      {
		  close();
		  if (!canceled)
			  tSE.getEditorFrame().dispose();
      }
      public boolean canAct()
      {
	      return true;
      }
  };
  
  final AppAction ReturnAction = new AppAction("Return",this)
  {
	  public void actionPerformed(ActionEvent e)
      {
		  close();
      }
  };
  final AppAction CutAction = new AppAction("Cut",iconImage("images/remove.gif"),this)
  {
      public void actionPerformed(ActionEvent e)
      {
		  getView().cut();
      }
	  public boolean canAct()
      {
		  // Cut and Delete need a selection and a modifiable document; Copy needs only a
		  // selection.
		  return super.canAct() && !getView().getSelection().isEmpty() && getView().getDoc().isModifiable() ;	      
      }
  };
	final AppAction CopyAction = new AppAction("Copy",iconImage("images/copy.gif"),this)
  {
	  public void actionPerformed(ActionEvent e)
	  {
		  getView().copy();
	  }
	      
	  public boolean canAct()
      {
	      return super.canAct() &&  !getView().getSelection().isEmpty() ;	      
	  }
  };
  final AppAction PasteAction = new AppAction("Paste",iconImage("images/paste.gif"),this)
  {
	  public void actionPerformed(ActionEvent e)
      {
		  getView().paste();
      }
      public boolean canAct()
      {
	      return super.canAct() && getView().getDoc().isModifiable();
      }
  };
  private final AppAction DeleteAction = new AppAction("Delete",this)
  {
	  public void actionPerformed(ActionEvent e)
      {
		  getView().deleteSelection();
      }
      public boolean canAct()
      {
	      return super.canAct() && !getView().getSelection().isEmpty() && getView().getDoc().isModifiable();	      
      }
  };
  private final AppAction SelectAllAction = new AppAction("Select All",this)
  {
	  public void actionPerformed(ActionEvent e)
	  {
		getView().selectAll();
	  }    	      
  };
  private final AppAction UndoAction = new AppAction("Undo",this)
  {
	  public void actionPerformed(ActionEvent e)
      {
          getView().getDocument().undo();
		  // Undo and redo change what can be undone next, so all actions are refreshed and the
		  // menu texts follow.
		  AppAction.updateAllActions();
      }
      public boolean canAct()
      {
		return super.canAct() && getView().getDocument().canUndo();
      }
      // After the usual enabling, the menu text shows the name of the edit that would be undone.
      public void updateEnabled()
      {
		  super.updateEnabled();
		  if((UndoMenuItem != null) && (getView() != null))
		  {
			  UndoMenuItem.setText(getView().getDocument().getUndoManager().getUndoPresentationName());
		  }
      }
  };
  private final AppAction RedoAction = new AppAction("Redo",this)
  {
	  public void actionPerformed(ActionEvent e)
	  {
		  getView().getDocument().redo();
		  AppAction.updateAllActions();
	  }
      public boolean canAct()
      {
	      return super.canAct() && getView().getDocument().canRedo();
	  }
      public void updateEnabled()
      {
	      super.updateEnabled();
		  if((RedoMenuItem != null) && (getView() != null))
		  {
			  RedoMenuItem.setText(getView().getDocument().getUndoManager().getRedoPresentationName());
		  }
      }
  
  };
	private final AppAction ZoomNormalAction = new AppAction("Normal Zoom",this)
  {
	  public void actionPerformed(ActionEvent e)
	  {
		  getView().zoomNormal();
	  }    
  };
 	private final AppAction ZoomInAction = new AppAction("Zoom In",this)
  {
	  public void actionPerformed(ActionEvent e)
	  {
		  getView().zoomIn();
	  }
      public boolean canAct()
      {
		  // Zoom in stops once the scale reaches 8.0 and zoom out once it drops to 0.13.
		  return super.canAct() && getView().getScale() < 8.0;
	  }
  };
  private final AppAction ZoomOutAction = new AppAction("Zoom Out",this)
  {
      public void actionPerformed(ActionEvent e)
	  {
		  getView().zoomOut();
	  }
      public boolean canAct()
      {
		  return super.canAct() && getView().getScale() > 0.13f;
	  }
  };
  private final AppAction ZoomToFitAction = new AppAction("Zoom To Fit",this)
  {
    public void actionPerformed(ActionEvent e)
	{
		getView().zoomToFit();
    }
  };
  
  private final AppAction ToggleTreeAction = new AppAction("Toggle Tree",this)
  {
	  public void actionPerformed(ActionEvent e)
      {
		  // Hiding moves the divider to the full width after remembering its place; showing
		  // restores the remembered place. The new state is saved as tree.active.
		  JSplitPane split = topSplitPane;
		  if (tree == false)
		  {
			  tree = true;
			  split.setDividerLocation(split.getLastDividerLocation());
		  }
		  else
		  {
			  tree = false;
			  split.setLastDividerLocation(split.getDividerLocation());
			  split.setDividerLocation(split.getWidth());
		  }
		  try
		  {
		      GlobalProperties.
								setProperty("tree.active" , ((tree.booleanValue() == true)? "true" : "false"));
				  GlobalProperties.save();
		  }
		  catch(IOException g)
		  {
			  	g.printStackTrace();
		  }
      }
  };
  private final AppAction ToggleGridAction = new AppAction("Toggle Grid",this)
  {
	  public void actionPerformed(ActionEvent e)
      {
		// Flips the grid flag, applies it to every open tab and saves grid.active.
		Component[] comps = getTabbedPane().getComponents();
		if (grid == false)
		{
		    GlobalProperties.applyGridProperties(comps, false);
   		  	grid = true;
		}
		else
		{
		    GlobalProperties.applyGridProperties(comps, true);
   		  	grid = false;
		}
		try
		{
		    GlobalProperties.setProperty("grid.active" , ((grid.booleanValue() == true)? "true" : "false"));
			GlobalProperties.save();
		}
		catch(IOException g)
		{
			g.printStackTrace();
		}
      }
  };
	
	final AppAction ValueObjectsCollectionAction = new AppAction("ValueObject...",iconImage("images/vo.gif"),this)
  {
	  public void actionPerformed(ActionEvent e)
      {
		  getView().editValueObjectsCollection();
      }
  };
	
	final AppAction ValueTransactionsCollectionAction = new AppAction("ValueTransaction...",iconImage("images/vt.gif"),this)
  {
	  public void actionPerformed(ActionEvent e)
      {
		  getView().editValueTransactionsCollection();
     }
  };
	
	final AppAction NetValueFlowAction = new AppAction("Net Value Flow...",iconImage("images/nvf.gif"),this)
  {
	  public void actionPerformed(ActionEvent e)
      {
		  netValueFlowProcess();
      }
	  public boolean canAct()
      {
	      return super.canAct() && getView() != null && getView().getDoc() != null;	      
      }
  };
  final AppAction SVGGenAction = new AppAction("SVG File...",this)
  {
	  public void actionPerformed(ActionEvent e)
      {
		  sVGGenProcess();
      }
      public boolean canAct()
      {
	      return super.canAct() && getView() != null && getView().getDoc() != null;	      
      }
  };
  final AppAction JPGGenAction = new AppAction("JPG File...",this)
  {
	  public void actionPerformed(ActionEvent e)
      {
		  jPGGenProcess();
      }
      public boolean canAct()
      {
	      return super.canAct() && getView() != null && getView().getDoc() != null;	      
      }
  };
  final AppAction AnalyzeTransactionAction = new AppAction("Analyze transactions ...",this)
  {
	  public void actionPerformed(ActionEvent e)
      {
		  analyzeTransactions();
      }
      public boolean canAct()
      {
	      return super.canAct() && getView() != null && getView().getDoc() != null;	      
      }
  };
   final AppAction SearchE3ObjectAction = new AppAction("Search E3Object ...",this)
  {
	  public void actionPerformed(ActionEvent e)
      {
		  searchE3Object();
      }
      public boolean canAct()
      {
	      return super.canAct() && getView() != null && getView().getDoc() != null;	      
      }
  };
    
  private final AppAction BrowserAction = new AppAction("Visit e3value on the web...",this)
  {
	  public void actionPerformed(ActionEvent e)
	  {
		  showBrowser();
	  }
	  public boolean canAct()
	 {
		 return true;
	 }
  };
 	private final AppAction AboutAction = new AppAction("About...",iconImage("images/e3valuesmall.gif"),this)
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
  /**
   * These remaining actions are not added to any menu or toolbar built in this class.
   */
  public final AppAction ToggleLabelsAction = new AppAction("Show/Hide Label",this)
  {
	  public void actionPerformed(ActionEvent e)
      {
		  getView().toggleLabels();
      }
      public boolean canAct()
      {
	      return super.canAct() && !getView().getSelection().isEmpty() && getView().getDoc().isModifiable();
      }
  };
  
	public Action TextEditAction = new AppAction("Edit Label...",this)
  {
      public void actionPerformed(ActionEvent e)
      {
		  getView().editLabels();
      }
      public boolean canAct()
      {
	      return super.canAct() && !getView().getSelection().isEmpty() && getView().getDoc().isModifiable();
      }
  };
  public Action FormatTextAction = new AppAction("Format Text...",this)
  {
      public void actionPerformed(ActionEvent e)
      {
		  getView().formatText();
      }
      public boolean canAct()
      {
	      return super.canAct() && hasFormattableEntries(getView().getSelection())
				     && getView().getDoc().isModifiable();
      }
      // Resolves a link to its middle label and a labelled part, or the part
      // Globals.getRelevantObject returns, to its label; true at the first item that then is a
      // text or Comment.
      boolean hasFormattableEntries(JGoSelection mySelection)
      {
	      JGoObject myObject = null;
	      for (JGoListPosition pos = mySelection.getFirstObjectPos(); pos != null; pos = mySelection.getNextObjectPos(pos))
	      {
		myObject = mySelection.getObjectAtPos(pos);
		if (myObject instanceof JGoLabeledLink)
		  myObject = ((JGoLabeledLink)myObject).getMidLabel();
		else if (myObject instanceof JGoLabeledPart)
		  myObject = ((JGoLabeledPart)myObject).getLabel();
		else if (Globals.getRelevantObject(myObject) instanceof JGoLabeledPart)
		  myObject = ((JGoLabeledPart)Globals.getRelevantObject(myObject)).getLabel();
		
		if ((myObject instanceof JGoText) || (myObject instanceof Comment))
		  return true;
		}
		return false;
      }
  };
	
	
	final AppAction toggleVOExchangeLabel = new AppAction("Show/Hide Value Object",this)
  {
      public void actionPerformed(ActionEvent e)
      {
		  getView().toggleExchangeVOLabel();
      }
      public boolean canAct()
      {
	      return super.canAct() && getView().getDoc().isModifiable();
      }
  };
  
	final AppAction insertPointAction = new AppAction("Insert Point",this)
  {
      public void actionPerformed(ActionEvent e)
      {
		  getView().insertPointIntoLink();
      }
      public boolean canAct()
      {
	      return super.canAct() && getView().getDoc().isModifiable();
      }
  };
 
	/**
	 * Shares the "Remove point" title with removeSegmentAction but removes from a connection
	 * rather than a link.
	 */
	final AppAction removeSegmentFromConnectionAction = new AppAction("Remove point",this)
  {
      public void actionPerformed(ActionEvent e)
      {
		  getView().removeSegmentFromConnection();
      }
      public boolean canAct()
      {
	      return super.canAct() && getView().getDoc().isModifiable();
      }
  };
	
	final AppAction removeSegmentAction = new AppAction("Remove point",this)
  {
      public void actionPerformed(ActionEvent e)
      {
		  getView().removeSegmentFromLink();
      }
      public boolean canAct()
      {
	      return super.canAct() && getView().getDoc().isModifiable();
      }
  };
	
  public Action ValuObjectAction = new AppAction("ValueObject...",this)
  {
	  public void actionPerformed(ActionEvent e)
      {
		  getView().setValueObject();
      }
	  
	  public boolean canAct()
      {
	      return super.canAct() && !getView().getSelection().isEmpty();
      }
  };
  
  public Action FractionAction = new AppAction("Set Fraction...",this)
  {
	  public void actionPerformed(ActionEvent e)
      {
		  getView().setFraction();
      }
	  
	  public boolean canAct()
      {
	      return super.canAct() && !getView().getSelection().isEmpty();
      }
  };
	
  final AppAction InterfacesJoinAction = new AppAction("Join",this)
  {
	  public void actionPerformed(ActionEvent e)
      {
		  getView().joinInterfaces();
      }
	  
	  public boolean canAct()
      {
	      return super.canAct() && !getView().getSelection().isEmpty();
      }
  };
	final AppAction ComplexScenarioAction = new AppAction("Add Port",this)
  {
	  public void actionPerformed(ActionEvent e)
      {
		  getView().addScenarioPorts();
      }
      
      public boolean canAct()
      {
	      return super.canAct() && !getView().getSelection().isEmpty();
      }
  };
	final AppAction PortsJoinAction = new AppAction("Put in new interface",this)
  {
	  public void actionPerformed(ActionEvent e)
      {
		  getView().joinPorts();
      }
      public boolean canAct()
      {
	      return super.canAct() && !getView().getSelection().isEmpty();
      }
  };
	
  final AppAction FormatAction = new AppAction("Format...",this)
    {
	public void actionPerformed(ActionEvent e)
	{
	    getView().format();
	}
	public boolean canAct()
	{
	    // Format needs a modifiable document and at least one drawable, non-text item in the
	    // selection.
	    return super.canAct() && getView().getDoc().isModifiable() && hasFormattableEntries(getView().getSelection());
	}
	
	// Return true only if at least one object in the selection
	// (or the shape of a Shaped object) is a JGoDrawable
	// other than a JGoText.
	boolean hasFormattableEntries(JGoSelection mySelection)
	{
	    JGoObject obj = null;
	    for (JGoListPosition pos = mySelection.getFirstObjectPos(); pos != null; pos = mySelection.getNextObjectPos(pos))
	    {
		obj = mySelection.getObjectAtPos(pos);
		if (obj instanceof Shaped)
		    obj = ((Shaped)obj).getShape();
		if ((obj instanceof JGoDrawable) && !(obj instanceof JGoText))
		    return true;
	    }
	    return false;
	}
    };
  
  /**
   * Created during field initialisation, after the actions above exist but before the constructor
   * body builds the menus and tab pane.
   */
  final JMenu shapeMenu = new ShapeMenu(this);
  
	// for e3 properties editor
	final AppAction E3PropertiesEditorAction = new AppAction("e3Properties...",this)
  {
      public void actionPerformed(ActionEvent e)
      {
			  getView().editE3Properties();
      }
	  public boolean canAct()
      {
	      return super.canAct() && getView().getDoc().isModifiable();
      }
  };
	
	final AppAction E3WizardAction = new AppAction("Bargaining Powers",this)
  {
      public void actionPerformed(ActionEvent e)
      {
	  getView().showWizard();
      }
	  public boolean canAct()
      {
	      return super.canAct() && getView().getDoc().isModifiable();
      }
  };
	/**
 	* CALL PreExportActivities() 
 	*
 	*@param  diagram param is object diagram  
 	*@param  filename param is String filename
 	*/
	public final void selectAvticititestoBeExported(E3tor_diagram diagram, String filename)
	{
	    // Passes every diagram object to the activity chooser together with the file name minus
	    // its last four characters. Example: "model.rdf" gives "model".
	    Collection ALL_Activities= diagram.getJGO_Objects();
	    PreExportActivities p = new PreExportActivities();
	    File tempfile = new File(filename);
	    String endOfFileName = (tempfile.getName()).substring(0,tempfile.getName().length()-4);
	    p.UIselectActivities(ALL_Activities, diagram, endOfFileName, tempfile );
		System.out.println("In Editor");
	}
	
	public void removeTreeSelection()
	{
			// Clears only the first selected path of the tree.
			JTree tree = treePanel.getTree();
			TreePath selected = tree.getSelectionModel().getSelectionPath();
			tree.getSelectionModel().removeSelectionPath(selected);
	}
	public void addTreeSelectionListener(TreeSelectionListener listener)
	{
			// Both listener methods reach the tree through the tree panel, so the panel must
			// exist, which the constructor ensures.
			treePanel.getTree().addTreeSelectionListener(listener);
	}
	public void removeTreeSelectionListener(TreeSelectionListener listener)
	{
			treePanel.getTree().removeTreeSelectionListener(listener);
	}
	public static void SetPropertiesFileName(String fn) {
	        propertiesFileName = fn;
	}

	public static String GetPropertiesFileName() {
	        return propertiesFileName;
	}
	/**
	 * Static, so one status label is shared by every editor in the process.
	 */
	public static JLabel statusBar = new JLabel();
	public void setFileName(String fn){
		fileName = fn;
	}
	
	/**
	 * Compares fn with each open tab's document location; fn must not be null. Example: with a tab
	 * whose location is "/m/a.xsvg", isOpened("/m/a.xsvg") is true.
	 */
	public boolean isOpened(String fn){
		int i = 0;
		for(i = 0; i < myTab.getTabCount();i++){
			View v = (View)myTab.getComponentAt(i);
			E3tor_diagram d = v.getDoc();
			if(fn.equals(d.getLocation()))
				return true;
		}
		return false;
	}
}
