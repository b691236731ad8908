/*
 * Holds one e3value model as a JGo document. Identity, name and formulas are passed on to an
 * E3tor_e3value_objectImpl, and an E3TreeModel registered as a document listener follows every
 * change. Value objects and value transactions live in two hidden, unselectable JGoArea containers
 * that are found or created on first access. Loading runs open, then loadSVG1, then init. init
 * adds a MONEY value object when none exists and then makes sure every e3value object has its
 * formulas. Saving runs save, saveAs or export, which all end in store; store picks a writer from
 * the file extension. Name, location and link-jump changes are reported through fireUpdate with
 * custom hints, and copyNewValueForRedo and changeValue replay those hints for undo and redo.
 */
package nl.vu.cs.gordijn.e3value.model;

import com.elvivan.jgo.DomDoc;
import com.elvivan.jgo.DomElement;
import com.elvivan.jgo.DomNode;
import com.elvivan.jgo.JGoArea;
import com.elvivan.jgo.JGoCopyEnvironment;
import com.elvivan.jgo.JGoDocument;
import com.elvivan.jgo.JGoDocumentChangedEdit;
import com.elvivan.jgo.JGoLayer;
import com.elvivan.jgo.JGoLink;
import com.elvivan.jgo.JGoListPosition;
import com.elvivan.jgo.JGoNode;
import com.elvivan.jgo.JGoObject;
import com.elvivan.jgo.JGoObjectCollection;
import com.elvivan.jgo.JGoObjectSimpleCollection;
import com.elvivan.jgo.JGoPen;
import com.elvivan.jgo.JGoPort;
import com.elvivan.jgo.JGoSelection;
import com.elvivan.jgo.JGoUndoManager;

import goldengine.java.ParserException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import nl.vu.cs.gordijn.TransformationModule.engine.ValueToServicePlusExport;
import nl.vu.cs.gordijn.e3value.api.API_AbstractContainer;
import nl.vu.cs.gordijn.e3value.api.API_Diagram;
import nl.vu.cs.gordijn.e3value.api.API_E3Object;
import nl.vu.cs.gordijn.e3value.api.API_ModelConcept;
import nl.vu.cs.gordijn.e3value.editor.AppAction;
import nl.vu.cs.gordijn.e3value.editor.E3DefaultDocument;
import nl.vu.cs.gordijn.e3value.editor.FastFileChooser;
import nl.vu.cs.gordijn.e3value.editor.FormulaConstants;
import nl.vu.cs.gordijn.e3value.editor.GlobalProperties;
import nl.vu.cs.gordijn.e3value.editor.Globals;
import nl.vu.cs.gordijn.e3value.editor.JPEGView;
import nl.vu.cs.gordijn.e3value.editor.SVGGoView;
import nl.vu.cs.gordijn.e3value.editor.export.E3ParseException;
import nl.vu.cs.gordijn.e3value.editor.export.RDFGenerator;
import nl.vu.cs.gordijn.e3value.editor.filters.JPEGFilter;
import nl.vu.cs.gordijn.e3value.editor.filters.RDFSFilter;
import nl.vu.cs.gordijn.e3value.editor.filters.SVGFilter1;
import nl.vu.cs.gordijn.e3value.editor.filters.SVGFilter2;
import nl.vu.cs.gordijn.e3value.editor.filters.XLSFilter;
import nl.vu.cs.gordijn.e3value.editor.transactionAnalyzer.API_TransactionAnalyzer;
import nl.vu.cs.gordijn.e3value.editor.transactionAnalyzer.TransactionAnalyzerGUI;
import nl.vu.cs.gordijn.e3value.editor.tree.E3TreeModel;
import nl.vu.cs.gordijn.profGenerator.ProfGenerator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Implements both the editor-side e3value object contract and API_Diagram, so outside code can
 * iterate, look up, add and remove concepts through the API methods near the end of the class.
 */
public final class E3tor_diagram extends JGoDocument implements 
	E3tor_e3value_object, API_Diagram {

	/** e3value E3 object that stores the data content of this JGoObject */

	private final E3tor_e3value_objectImpl e3ValueObject;


	/**
	 * Returns a fixed reference string whatever the diagram holds, so this implementation never
	 * actually throws the declared parse exception.
	 */
	public String generateGOLDReference() throws E3ParseException {
		return "Diagram";
	}      

	public final int getE3UID() {
		return e3ValueObject.getE3UID();
	}

	public final void setE3UID(int e3UID) {
		e3ValueObject.setE3UID(e3UID);
	}

	public final String getE3Name() {
		return getName();
	}

	/**
	 * Works as a pair with setName. When the name differs, setName stores it and fires
	 * NAME_CHANGED. Its call back into this method then returns at the reference check, because
	 * getName now returns that same string. When this method is the entry point, it then goes on
	 * to copy the name into the e3 value object and refresh the tree root label. A null name skips
	 * setName but still reaches the e3 object and the tree model.
	 */
	public final void setE3Name(String e3Name) {
		String oldName=getName();
		if (e3Name == oldName) return;

		if (e3Name != null && !e3Name.equals(oldName)) {
			setName(e3Name);
		}

		e3ValueObject.setE3Name(e3Name);

		// The tree root is relabelled on every call that passes the reference check, even when
		// only the e3 object's copy of the name changed.
		treeModel.setRootChangedName();
	}

	public final String[] getE3Formulas() {
		return e3ValueObject.getE3Formulas();
	}

	public final void setE3Formulas(String[] e3Formulas) {
		e3ValueObject.setE3Formulas(e3Formulas);
	}

	public final DefaultListModel getFormulaModel() {
		return e3ValueObject.getFormulaModel();
	}

	public final void setFormulas(DefaultListModel formulas) {
		e3ValueObject.setFormulaModel(formulas);
	}

	public final String toString() {
		// A final field is assigned only after super() returns, so it can still be null while the
		// JGoDocument constructor runs; an empty string is returned in that case.
		if (e3ValueObject == null) return "";
		return e3ValueObject.toString();
	}

	/**
	 * Part ID of the document itself, stored only here and starting at -1 until a caller sets it.
	 */
	private int partID=-1;
	public final int getPartID() {
		return this.partID;
	}
	public final void setPartID(int partID) {
		this.partID=partID;
	}

	/**
	 * Defaults to the running editor's version; SVGReadObject overwrites it with the editorversion
	 * attribute found in a loaded file.
	 */
	private String e3Version=Globals.getVersion();
	public final String getE3Version() { return e3Version; }
	public final void setE3Version(String e3Version) { this.e3Version=e3Version; }

	/**
	 * Flipped by toggleCubicLinks and toggleOrthoLinks. These are separate from myOrthoLinks,
	 * which setOrthogonalFlows uses and storeXML saves.
	 */
	private boolean cubicLinks=true;
	private boolean orthoLinks=false;

	/**
	 * Order matters here. The undo manager and part-ID maintenance are set up first, so every
	 * object added later gets a part ID; generateUID, findPart and the XML IDs depend on those
	 * IDs. The tree is built with this document as its root and only then registered as a
	 * listener, so later document changes reach it.
	 */
	public E3tor_diagram() {
		super();
		setUndoManager(new JGoUndoManager());
		setMaintainsPartID(true);
		e3ValueObject=new E3tor_e3value_objectImpl();
		DefaultMutableTreeNode root=E3TreeModel.createRoot(this);
		treeModel=new E3TreeModel(root);
		addDocumentListener(treeModel);
	}


	/**
	 * Assigned in the constructor above even though it is declared here; it is never null after
	 * construction.
	 */
	private E3TreeModel treeModel;
	public E3TreeModel getE3TreeModel() {
		return this.treeModel;
	}
	
	/**
	 * Re-exposes the JGo setting as a final public method; the constructor turns it on.
	 */
	public final void setMaintainsPartID(boolean b) {
		super.setMaintainsPartID(b);
	}
	
	/**
	 * The MONEY check runs before the formula check, so a MONEY object created here also gets its
	 * formulas assured by the full walk that follows.
	 */
	public final void init() {
		doMoneyCheck();
		doFormulaCheck();
	}
	
	/**
	 * getNextObjectPos, unlike the getNextObjectPosAtTop used by the pen setters, also steps into
	 * the children of areas. Every e3value object at any depth, including those in the hidden list
	 * areas, therefore passes through assureFormulas. Loading calls this, and so do the RDF and
	 * XLS exports after their generator has been initialised.
	 */
	public void doFormulaCheck() {
		JGoObject obj;
		JGoListPosition pos;

		for (pos=getFirstObjectPos(); (obj=getObjectAtPos(pos))!=null; pos=getNextObjectPos(pos)) {
			if (obj instanceof E3tor_e3value_object) {
				FormulaConstants.assureFormulas((E3tor_e3value_object)obj);
			}
		}
	}

	/**
	 * Recursive form of the walk over a single collection. It enters only those JGoArea objects
	 * whose class name does not end in JGoArea. Subclasses are descended into, but plain JGoArea
	 * containers such as the hidden value-object and transaction lists are not.
	 */
	private void doFormulaCheck(JGoObjectSimpleCollection parent) {
		JGoObject obj;
		JGoListPosition pos;

		for (pos=parent.getFirstObjectPos(); (obj=parent.getObjectAtPos(pos))!=null; pos=parent.getNextObjectPos(pos)) {
			if (obj instanceof E3tor_e3value_object) {
				FormulaConstants.assureFormulas((E3tor_e3value_object)obj);
			}
			if (obj instanceof JGoArea) {
				if (!obj.getClass().getName().endsWith("JGoArea"))
					doFormulaCheck((JGoObjectSimpleCollection)obj);
			}
		}
	}
	
	/**
	 * Scans the direct children of the hidden value-object area for a name equal to money,
	 * ignoring case, and stops at the first hit. For example, an existing "Money" counts as found.
	 * If the area holds only "euro", a new object named MONEY is appended.
	 */
	private void doMoneyCheck() {
		JGoListPosition pos;
		JGoObject obj;
		// getValueObjectListArea finds or creates the area, so it is never null here.
		JGoArea objectArea = this.getValueObjectListArea();
		DefaultListModel objectModel = this.getValueObjectListModel();

		boolean moneyFound = false;

		for (pos=objectArea.getFirstObjectPos(); (obj=objectArea.getObjectAtPos(pos))!=null; pos=objectArea.getNextObjectPos(pos)) {
			if (obj instanceof E3tor_value_object) {
				E3tor_value_object vo = (E3tor_value_object)obj;
				if (vo.getE3Name().equalsIgnoreCase("money")) {
					moneyFound = true;
					break;
				}
			}
		}
		if (!moneyFound) {
			E3tor_value_object vo = new E3tor_value_object();
			vo.setE3Name("MONEY");
			// The new object is added to both the area and the list model, so the UI list stays in
			// step with the hidden container.
			objectArea.addObjectAtTail(vo);
			objectModel.addElement(vo);
		}
	}


	/**
	 * Name of the root element written by storeXML.
	 */
	private static final String modelTag="Model";


	/**
	 * Created lazily by their getters. doMoneyCheck and bundleIntoTransaction add entries to these
	 * lists and to the matching hidden area together.
	 */
	private DefaultListModel valueObjectListModel = null;
	private DefaultListModel valueTransactionListModel = null;

	/**
	 * Advanced by getNextActorId and saved as the lastactorid attribute in storeXML.
	 */
	protected int lastActorId=0; // for generating actor names
	
	/**
	 * Read by isAvoidable to let a link under construction enter its own end actors; newLink sets
	 * both back to null once an exchange exists.
	 */
	private JGoPort from=null, to=null; // fromport and toport when we create a link between ports

	// hidden area holding the value objects
	private JGoArea  valueObjectListArea=null;

	/**
	 * Hidden area that holds value transactions; resolved and cached by
	 * getValueTransactionListArea.
	 */
	private JGoArea  valueTransactionListArea=null;

	public final DefaultListModel getValueObjectListModel(){
		if (valueObjectListModel == null)
			valueObjectListModel = new DefaultListModel();

		return valueObjectListModel;
	}


	public final DefaultListModel getValueTransactionListModel() {
		if (valueTransactionListModel == null)
			valueTransactionListModel = new DefaultListModel();

		return valueTransactionListModel;
	}



	/**
	 * Pre-increment, so on a fresh document the first call returns 1.
	 */
	public final int getNextActorId(){
		return ++lastActorId;
	}



	/**
	 * These custom hints start at 65536, above JGo's own document hints such as 6 and 8 that
	 * fireUpdate handles. NAME_CHANGED, LOCATION_CHANGED and LINKS_JUMP_OVER_CHANGED are the ones
	 * replayed by copyNewValueForRedo and changeValue.
	 */
	public final static int NAME_CHANGED=65536;
	public final static int LOCATION_CHANGED=65537;
	public final static int LINKS_JUMP_OVER_CHANGED=65538;
	public final static int ASSIGN_OBJECT=65539;
	public final static int UNASSIGN_OBJECT=65540;

	/**
	 * Orthogonal-flow flag changed by setOrthogonalFlows and saved as the ortholinks attribute in
	 * storeXML.
	 */
	private boolean myOrthoLinks = false;
	/**
	 * Starts empty. setName keeps it in step with the e3 object's name.
	 */
	private String myName = "";
	// extenions for save and save as XSVG file
	private String extension = "";
	/**
	 * An empty location means the document has no file yet, and save then falls through to saveAs.
	 */
	private String myLocation = "";
	/**
	 * Set by export to the full path just written, and read back through returnFileName.
	 */
	public String fileName ="";
	/**
	 * Applied to every link that newLink creates; setLinksJumpOver pushes changes to existing
	 * top-level links.
	 */
	private boolean myLinksJumpOver = true;
	private final JGoLayer myLinksLayer=null;
	/**
	 * Pre-incremented by getNextDocID, so the first ID handed out is 0.
	 */
	private int myLastDocID = -1;
	/**
	 * Pen for value exchanges, blue and two pixels wide by default; setExchangePen replaces it on
	 * the document and on all top-level links.
	 */
	private JGoPen exchangePen = JGoPen.make(JGoPen.SOLID,2,Color.blue);
	/**
	 * Created on first use by getFlowPen, unless setFlowPen supplies one earlier.
	 */
	private JGoPen flowPen = null;
	/**
	 * Wide pen in the paper colour; updatePaperColor re-creates it whenever the paper colour
	 * changes.
	 */
	private JGoPen myHighlightPen = JGoPen.make(JGoPen.SOLID,6,Color.white);

	/**
	 * Transient, so Java deserialization through loadObjects leaves both at false rather than at
	 * these initial values, until updateLocationModifiable runs.
	 */
	private transient boolean myIsLocationModifiable = true;
	private transient boolean myIsModified = false;

	/**
	 * Flipped by toggleSelectableLinks and applied to every link in the document.
	 */
	protected boolean selectableLinks=true;


	public static final boolean DEBUG=false;
	public static final boolean DEBUG1=false;


	/**
	 * First call returns 0 because the counter starts at -1.
	 */
	public final int getNextDocID() { return ++myLastDocID; }
	public final String getName() { return myName; }
	public final String getLocation() { return myLocation; }
	public final boolean getLinksJumpOver() { return myLinksJumpOver; }
	public final JGoLayer getLinksLayer() { return getDefaultLayer(); }

	/**
	 * @return whether the current value of the Location property specifies
	 *         a writable file, and is thus modifiable.
	 */
	public final boolean isLocationModifiable() { return myIsLocationModifiable; }

	/**
	 * A <it>modifiable</it> document is one whose objects can be
	 * interactively deleted, resized, relocated, or whose values can
	 * be interactively edited.  This is a convenience function for
	 * <code>super.isModifiable() && isLocationModifiable()</code>.
	 *
	 * @return whether this document is modifiable
	 */
	public final boolean	isModifiable() {
		// The document becomes read-only when JGo says so or when its location is an existing file
		// that cannot be written.
		return super.isModifiable() && isLocationModifiable();
	}

	/**
	 * Only sets the flag and fires no update; fireUpdate sets it for most hints, and store clears
	 * it after an xsvg save.
	 */
	public final void setModified(boolean b) {
		if (myIsModified != b) { myIsModified = b; }
	}

	public final boolean isModified() { return myIsModified; }
	/**
	 * Looks up a formula by its head through the e3 object delegate.
	 */
	public final String getFormula(String head) {return e3ValueObject.getFormula(head);}

	public final int addFormula(String formula) {return e3ValueObject.addFormula(formula);}

	public final JGoPen getLinkHighlightPen() { return myHighlightPen; }
	public final JGoPen getExchangePen() { return exchangePen; }

	/**
	 * Built on first call, so a pen set through setFlowPen beforehand is kept.
	 */
	public final JGoPen getFlowPen() {
		if (flowPen==null) flowPen=new JGoPen(1,3,Color.BLACK);
		return flowPen;
	}
	public final String getExtension(){ return extension; }
	public final void setExtension(String myExtension){ extension = myExtension; }
	public final void setFlowPen(JGoPen flowPen) { this.flowPen = flowPen; }
	public final boolean isOrthogonalFlows() { return myOrthoLinks; }
	/**
	 * The reference test is a shortcut; equals decides the real change. NAME_CHANGED carries the
	 * old name so undo can restore it. setE3Name is called every time, so the e3 object and tree
	 * also receive the name.
	 */
	public final void setName(String newname) {
		if (myName != newname) {
			if (myName == null || !myName.equals(newname)) {
				String oldName = myName;
				myName = newname;
				fireUpdate(NAME_CHANGED, 0, null, 0, oldName);
			}
		}
		setE3Name(newname);
	}

	/**
	 * Fires LOCATION_CHANGED with the old path for undo, then re-checks writability of the new
	 * path. That check may fire hint 8 and recolour the paper.
	 */
	public final void setLocation(String newloc) {
		if (!myLocation.equals(newloc)) {
			String oldLocation = myLocation;
			myLocation = newloc;
			fireUpdate(LOCATION_CHANGED, 0, null, 0, oldLocation);
			updateLocationModifiable();
		}
	}

	/**
	 * The old value travels as prevInt 1 or 0 because the hint has no boolean slot. The new value
	 * is then pushed only to top-level links.
	 */
	public final void setLinksJumpOver(boolean b) {
		if (myLinksJumpOver != b) {
			boolean old = myLinksJumpOver;
			myLinksJumpOver = b;
			fireUpdate(LINKS_JUMP_OVER_CHANGED, 0, null, (old ? 1 : 0), null);
			for (JGoListPosition pos=getFirstObjectPos(); pos!=null; ) {
				JGoObject obj = getObjectAtPos(pos);
				pos = getNextObjectPosAtTop(pos);
				if (obj instanceof JGoLink) {
					JGoLink link = (JGoLink) obj;
					link.setJumpsOver(b);
				}
			}
		}
	}

	/**
	 * An empty location or a file that does not exist yet counts as writable, so only an existing
	 * read-only file turns this false. Hint 8 fires only when the combined isModifiable result
	 * changes. For example, opening a read-only file moves it from true to false, and fireUpdate
	 * then greys the paper.
	 */
	public final void updateLocationModifiable() {
		boolean canwrite = true;
		if (!getLocation().equals("")) {
			File file = new File(getLocation());
			if (file.exists() && !file.canWrite()) canwrite = false;
		}
		if (isLocationModifiable() != canwrite) {
			boolean oldIsModifiable = isModifiable();
			myIsLocationModifiable = canwrite;
			if (oldIsModifiable != isModifiable()) {
				// hint 8: modifiable state changed
				fireUpdate(8, 0, null,  (oldIsModifiable ? 1 : 0), null);
			}
		}
	}
	/**
	 * White paper for editable documents, light grey otherwise. The highlight pen is remade in the
	 * paper colour and handed to every top-level link, so link highlights match the background.
	 */
	public final void updatePaperColor()	{
		if (isModifiable()) {
			setPaperColor(Color.white);
		} else {
			setPaperColor(new Color(0xdd,0xdd,0xdd));
		}
		if (myHighlightPen != null &&
			!getPaperColor().equals(myHighlightPen.getColor())) {
			myHighlightPen = JGoPen.make(JGoPen.SOLID,6,getPaperColor());
			for (JGoListPosition pos=getFirstObjectPos(); pos!=null; ) {
				JGoObject obj = getObjectAtPos(pos);
				pos = getNextObjectPosAtTop(pos);
				if (obj instanceof JGoLink) {
					JGoLink link = (JGoLink) obj;
					link.setHighlight(myHighlightPen);
				}
			}
		}
	}

	/**
	 * Hint 8 recolours the paper without marking the document modified. Hint 6, a selection
	 * change, does neither. Every other hint sets the modified flag before JGo notifies listeners,
	 * so they already see the flag set.
	 */
	public final void fireUpdate(int hint, int flags, Object object,int prevInt, Object prevVal) {
		// hint 8: modifiable state changed, hint 6: selection changed
		if (hint == 8) {
			updatePaperColor();
		} else if (hint!=6) {
			setModified(true);
		}
		super.fireUpdate(hint, flags, object, prevInt, prevVal);
	}

	/**
	 * toBeReversed orders the ports so the outward port becomes the link's source. For example,
	 * passing an inward port first and an outward port second gives from=second, to=first. The new
	 * link takes the document's exchange pen, highlight pen and jump setting, goes onto the
	 * default layer, and gets a default name with an unknown valuation.
	 */
	public final E3tor_value_exchange newLink(E3tor_value_port first,E3tor_value_port second) {
		boolean reverse = toBeReversed(first,second);
		E3tor_value_port from = (reverse) ? second : first;
		E3tor_value_port to = (reverse) ? first : second;
		E3tor_value_exchange ll = new E3tor_value_exchange(from,to);
		this.from = null;
		this.to = null;
		ll.setPen(getExchangePen());
		ll.setHighlight(myHighlightPen);
		ll.setJumpsOver(getLinksJumpOver());

		AbstractActor common=null;
		if (common!=null)  {
			common.addObjectAtTail(ll);
		} else {
			getLinksLayer().addObjectAtTail(ll);
		}

		ll.setText(Globals.defaultName(ll));
		ll.setValuationUnknown();
		return ll;
	}
	
	/**
	 * Dependency links between scenario ports keep the given direction and use the flow pen
	 * instead of the exchange pen.
	 */
	public final E3tor_connection_element newLink(ScenarioPort from,ScenarioPort to) {
		E3tor_connection_element ll = new E3tor_connection_element(from,to);
		ll.setPen(getFlowPen());
		ll.setHighlight(myHighlightPen);
		ll.setJumpsOver(getLinksJumpOver());
		getLinksLayer().addObjectAtTail(ll);
		ll.setText(Globals.defaultName(ll));
		return ll;
	}

	/**
	 * When the directions differ, the outward port must be the source, so the call reverses
	 * exactly when first is inward. When both share a direction, nesting decides. If first's actor
	 * is a child of second's, reverse when first is inward. If second's actor is a child of
	 * first's, reverse when first is outward. Otherwise keep the order. Example: both outward with
	 * second nested in first gives true, so second becomes the source.
	 */
	public final static boolean toBeReversed(
		E3tor_value_port first,E3tor_value_port second) {
		boolean reverse=false;
		if (first.isOutward()!=second.isOutward()) {
			reverse=!first.isOutward(); // take OUT as "from" node
		}
		else {
			if (AbstractActor.getTypedAncestor(first).isChildOf(
				AbstractActor.getTypedAncestor(second))) {
				reverse=!first.isOutward();  // if 1st is child OUT's are
				// reverse, if 1st is child IN's are fine
			}
			else  {
				if (AbstractActor.getTypedAncestor(second)
				.isChildOf(
				AbstractActor.getTypedAncestor(first)))
				reverse=first.isOutward(); // opposite rule of above
			}
		}
		return reverse;
	}

	/**
	 * Replaces the pen on every top-level link, including dependency links, not only on value
	 * exchanges.
	 */
	public final void setExchangePen(JGoPen p) {
		if (!exchangePen.equals(p)) {
			exchangePen = p;
			for (JGoListPosition pos=getFirstObjectPos(); pos!=null; ) {
				JGoObject obj = getObjectAtPos(pos);
				pos = getNextObjectPosAtTop(pos);
				if (obj instanceof JGoLink) {
					JGoLink link = (JGoLink) obj;
					link.setPen(p);
				}
			}
		}
	}

	/**
	 * Same pattern as setExchangePen: the document pen and all top-level link highlights are
	 * updated only when the new pen differs.
	 */
	public final void setLinkHighlightPen(JGoPen p) {
		if (!myHighlightPen.equals(p)) {
			myHighlightPen = p;
			JGoObject obj;
			JGoListPosition pos;
			for (pos=getFirstObjectPos(); pos!=null; ) {
				obj=getObjectAtPos(pos);
				pos=getNextObjectPosAtTop(pos);
				if (obj instanceof JGoLink) {
					JGoLink link = (JGoLink) obj;
					link.setHighlight(p);
				}
			}
		}
	}

	/**
	 * Tells JGo which objects links should route around. Any visible object that sits inside an
	 * actor qualifies. While a link is being drawn, an actor is excluded when either end port's
	 * actor is a child of it, so the link can enter its own enclosing actors. Objects not inside
	 * an actor always return false.
	 */
	public final boolean isAvoidable(JGoObject obj) {
		AbstractActor act;
		if (obj.isVisible() && ((act=AbstractActor.getTypedAncestor(obj)) != null)) {
			if (from==null) return true;  //usually when pasting
			// there is no from, to
			else  return !AbstractActor.getTypedAncestor(from).isChildOf(act)
			&& !AbstractActor.getTypedAncestor(to).isChildOf(act);
		}
		else return false;
	}
	
	/**
	 * The start directory is picked in priority order: the given location, the last opened file,
	 * the default xsvg save directory, then the last export directory. Only the xsvg filter is
	 * offered, and any other choice returns null without a message.
	 */
	public static E3tor_diagram open(Component parent, String defaultLocation) {
		System.out.println("E3tor_diagram.open-1 " + defaultLocation);
		JFileChooser chooser = FastFileChooser.getNewInstance();
		chooser.setAcceptAllFileFilterUsed(false);
		if (defaultLocation != null && !defaultLocation.equals("")) {
			File currentFile = new File(defaultLocation);
			System.out.println("E3tor_diagram.open0 " + currentFile.getParent());
			chooser.setCurrentDirectory(currentFile);
			chooser.setSelectedFile(currentFile);
		}
		else if (!"".equals(GlobalProperties.getProperty(GlobalProperties.LAST_OPENED_FILE))) {
			File currentFile = new File(
										GlobalProperties.getProperty(
												GlobalProperties.LAST_OPENED_FILE));
			System.out.println("E3tor_diagram.open1 " + currentFile.getParent());
			chooser.setCurrentDirectory(currentFile);
			chooser.setSelectedFile(currentFile);
		}
		else if (!"".equals(GlobalProperties.getProperty(
				GlobalProperties.DEFAULT_SAVE_AS_XSVG_DIRECTORY))) {
			File currentFile = new File(
					GlobalProperties.getProperty(
							GlobalProperties.DEFAULT_SAVE_AS_XSVG_DIRECTORY), "" );
			System.out.println("E3tor_diagram.open2 " + currentFile.getParent());
			chooser.setCurrentDirectory(currentFile);
		}
		else if (!"".equals(GlobalProperties.lastDirectoryExportedTo)) {
			File currentFile = new File(
					GlobalProperties.lastDirectoryExportedTo, "" );
			System.out.println("E3tor_diagram.open3 "+currentFile.getParent() );
			chooser.setCurrentDirectory(currentFile);
		}
		else  System.out.println("E3tor_diagram.open4 ");

		SVGFilter1 svgFilter1 = new SVGFilter1();
		chooser.addChoosableFileFilter(svgFilter1);
		chooser.setFileFilter(svgFilter1);
	
		int returnVal = chooser.showOpenDialog(parent);
		FileInputStream fstream = null;
		E3tor_diagram doc = null;
		String extension = null;
		if (returnVal == JFileChooser.APPROVE_OPTION || Globals.XSVG) {
			String name = chooser.getSelectedFile().getName();
			String loc = chooser.getSelectedFile().getAbsolutePath();
			loc.toLowerCase();
			// save location as last opened file to open dir next time
			try {
				// The chosen path is stored as the last opened file before loading, so it is
				// remembered even when the load then fails.
				GlobalProperties.setProperty(
						GlobalProperties.LAST_OPENED_FILE,
						loc);
				GlobalProperties.save();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			System.out.println("E3tor_diagram.open5 "
					+ GlobalProperties.getProperty(
							GlobalProperties.LAST_OPENED_FILE));

			try {
				fstream = new FileInputStream(loc);   // should check for XML
				
				if (Globals.XSVG) {
				
					fstream.close();
					fstream = new FileInputStream("c:\\test.xsvg");
					
					
					doc = E3tor_diagram.loadSVG1(fstream);
					extension = ".xsvg";
				} else if (loc.toLowerCase().endsWith(".xsvg")) {
					doc = E3tor_diagram.loadSVG1(fstream);
					extension = ".xsvg";
				}

				if (doc == null) return null;
				if (extension != null)
					name = name.substring(0, name.length() - extension.length());
				doc.setName(name);
				doc.setExtension(extension);
				// Writability is first checked while the location is still empty. setLocation then
				// checks the real path. setName and setLocation both fire hints that mark the
				// document modified, so the flag is cleared afterwards. A fresh undo manager keeps
				// the loading steps off the undo history.
				doc.updateLocationModifiable();
				doc.updatePaperColor();
				doc.setLocation(loc);
				doc.setModified(false);
				doc.setUndoManager(new JGoUndoManager());

				return doc;
			}
			catch (IOException x) {
				JOptionPane.showMessageDialog(null,x,
				"Open E3tor_diagram Error",JOptionPane.ERROR_MESSAGE);
				return null;
			}
			catch (Exception x) {
				JOptionPane.showMessageDialog(null,x,
				"Loading E3tor_diagram Exception",JOptionPane.ERROR_MESSAGE);
				return null;
			}
			finally {
				// The stream is closed on every path, including the early null returns.
				try { if (fstream != null) fstream.close(); }
				catch (Exception e) { }
			}
		} else {
			return null;
		}
	}
	
	/**
	 * No dialog is shown here, and the file is always parsed as xsvg whatever its extension. The
	 * extension is stripped from the name only when it matches ignoring case: Model.XSVG gives
	 * Model, while model.txt keeps its full name. Unlike the dialog form, this does not update the
	 * last-opened-file property.
	 */
	public static E3tor_diagram open(String name) {
		System.out.println("name " + name);
		FileInputStream fstream = null;
		E3tor_diagram doc = null;
		String extension = null;
		File f = new File(name);
		String loc =f.getAbsolutePath();
		loc.toLowerCase();
		try {
			fstream = new FileInputStream(loc);   // should check for XML
			doc = E3tor_diagram.loadSVG1(fstream);
			extension = ".xsvg";

			if (doc == null) return null;
			name = f.getName();
			if (extension != null && name.toLowerCase().endsWith(extension))
				name = name.substring(0, name.length() - extension.length());
			doc.setName(name);
			doc.setExtension(extension);
			doc.updateLocationModifiable();
			doc.updatePaperColor();
			doc.setLocation(loc);
			doc.setModified(false);
			doc.setUndoManager(new JGoUndoManager());

			return doc;
		} catch (IOException x) {
			JOptionPane.showMessageDialog(null,x,
			"Open E3tor_diagram Error",JOptionPane.ERROR_MESSAGE);
			return null;
		}
		catch (Exception x) {
			JOptionPane.showMessageDialog(null,x,
			"Loading E3tor_diagram Exception",JOptionPane.ERROR_MESSAGE);
			return null;
		}
		finally {
			try {
				if (fstream != null) fstream.close();
			} catch (Exception e) { }
		}

	}

	/**
	 * Writes a Model root element carrying the document properties, then nests one element per
	 * model concept below it. Configuration and transform errors come back as RuntimeException.
	 * The stream is left open for the caller, store, to close.
	 */
	public final void storeXML(OutputStream outs) throws UnsupportedOperationException {
		Document document = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			document = builder.newDocument();
			Element model = document.createElement(modelTag);
			model.setAttribute("name",getName());
			model.setAttribute("location",getLocation());
			model.setAttribute("lastactorid",Integer.toString(lastActorId));
			model.setAttribute("ortholinks",(isOrthogonalFlows()?"1":"0"));
			model.setAttribute("maintainsPartId",(isMaintainsPartID()?"1":"0"));
			model.setAttribute("e3version",getE3Version());
			document.appendChild(model);
			traverseXML(this,model,document);
		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
			throw new RuntimeException(pce);
		}
		if (document != null) {
			try {
				TransformerFactory transformerFactory = TransformerFactory.newInstance();
				Transformer serializer = transformerFactory.newTransformer();
				serializer.setOutputProperty("method","xml");
				serializer.setOutputProperty("indent","yes");
				serializer.transform(new DOMSource(document), new StreamResult(outs));
			} catch (Exception x) {
				x.printStackTrace();
				throw new RuntimeException(x);
			}
		}
	}

	/**
	 * Walks each collection at its top level and recurses into collection objects, so nesting in
	 * the XML follows nesting in the diagram. Only model concepts are written, and a non-concept
	 * is skipped together with everything inside it. IDs are part IDs prefixed with '#'. For
	 * example, an interface with part ID 15 inside actor 12 gets ID="#15" hasParent="#12". A
	 * parent that is not a model concept fails the cast.
	 */
	final void traverseXML(JGoObjectCollection collection,Element parent,Document document) {
		JGoObject obj;
		JGoListPosition pos;
		Element element;
		for (pos=collection.getFirstObjectPos(); pos!=null; ) {
			obj=collection.getObjectAtPos(pos);
			pos=collection.getNextObjectPosAtTop(pos);
			if (obj instanceof E3tor_model_concept) {
				E3tor_model_concept e3Obj=(E3tor_model_concept) obj;
				element = document.createElement(getTag(obj));
				element.setAttribute("ID","#"+e3Obj.getPartID());
				if (obj.getParent()!=null) {
					element.setAttribute("hasParent","#"+((E3tor_model_concept)((JGoObject)e3Obj)
					.getParent()).getPartID());
				}
				e3Obj.writeAttributesXML(element);
				if (obj instanceof JGoObjectCollection)
					traverseXML((JGoObjectCollection)obj,element,document);
				// Each element is appended only after its children have been filled in.
				parent.appendChild(element);
			}
		}
	}

	/**
	 * The RDF generator writes to a temporary file named after the given base name plus the
	 * current time in milliseconds. That file is read back line by line and then deleted. Lines
	 * are joined without separators, so "<a>" and "</a>" become "<a></a>". On any failure a dialog
	 * is shown and whatever was read so far is returned, possibly empty.
	 */
	public final StringBuffer makeRDFbuffer(String filename_without_extension) {
		StringBuffer str_RDF = new StringBuffer();
		RDFGenerator r = null;
		
		try {
			r = new RDFGenerator(this);
			// The instance namespace is derived from the base file name, so exports of different
			// files get different namespaces.
			r.setInstances_namespace("http://www.lab.example/~modeler/" +
									 filename_without_extension + "#");
			r.init(false);
			String tempfilename = filename_without_extension + 
								System.currentTimeMillis() + 
								".tmp";
			r.storeRDF(tempfilename);
			
			String s  = null;
			BufferedReader aReader = new BufferedReader(new FileReader(tempfilename));
			  while( (s = aReader.readLine()) != null ){
			       str_RDF.append(s);
			   }
			aReader.close();
												
			File aFile = new File(tempfilename);
			aFile.delete();
			
			// Re-runs formula assurance on the model after the generator has processed it.
			doFormulaCheck();
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null,
				e.getMessage(),
				 "RDF export error",JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
		System.out.println(str_RDF);
		return str_RDF;
	}
	
	/**
	 * Runs in two phases. First it optionally generates transactions, builds RDF into a temporary
	 * file, and loads that file into a ProfGenerator. Any failure there shows a dialog, unless in
	 * batch mode, and sets skipstorage. Only when that phase succeeds is the spreadsheet written.
	 * The result is true only when both phases complete; second-phase errors are shown and leave
	 * it false.
	 */
	public final boolean StoreXLS(String filename, 
			boolean viValueObjects, 
			boolean viName, 
			boolean vpValueObject, 
			boolean vpDirection,
			boolean vpName, 
			boolean vtName, 
			boolean vtValueObject,
			boolean GenActor,
			boolean GenValueActivity,
			boolean GenPerConstruct,
			boolean generateTransactions) throws Exception{
		
		ProfGenerator p = null;
		/** r: generator for creating RDF from a model */
		RDFGenerator r = null;
		boolean skipstorage = false;
		boolean noError = false;
		System.out.println("\n\n\n----> Begin XSVG - EXCEL export\n");
		try {
			//Automated transaction generation
			if(generateTransactions){
				System.out.println("\n\n\n----> Begin automated transaction generation\n");
				// Transactions are created in this document before the RDF is generated, so they
				// become part of the export.
				API_TransactionAnalyzer transactionAnalyzer = 
					new TransactionAnalyzerGUI(this);
				transactionAnalyzer.calculateAndCreateCorrectTransactions();
				System.out.println("\n\n\n----> End automated transaction generation\n");
			}
			
			
			r = new RDFGenerator(this);
			// The namespace uses the name before .tmp is appended, while the file itself carries
			// the .tmp suffix.
			String tempfilename = filename + System.currentTimeMillis() + "";
			r.setInstances_namespace("http://www.lab.example/~modeler/"
										+ tempfilename + "#");
			
			r.init(true);
			tempfilename = tempfilename + ".tmp";
			r.storeRDF(tempfilename);
				
			p = new ProfGenerator();
			p.loadRDFFile(tempfilename);
			File aFile = new File(tempfilename);
			aFile.delete();
			  
			doFormulaCheck();
		}
		catch (E3ParseException e) {
			if (!Globals.BATCHMODE) {
				JOptionPane.showMessageDialog(null,
					e.getE3Message(),
					"XLS export error",JOptionPane.ERROR_MESSAGE);
			}
			e.printStackTrace();
			skipstorage = true;
		}
		catch (nl.vu.cs.gordijn.profGenerator.E3ParseException err) {
			if (!Globals.BATCHMODE) {
				JOptionPane.showMessageDialog(null,
							err.getE3Message(),
							"XLS export error",JOptionPane.ERROR_MESSAGE);
			}
			err.printStackTrace();
			skipstorage = true;

		}
		catch  (IOException e) {
			if (!Globals.BATCHMODE) {
				JOptionPane.showMessageDialog(null,
							e.getMessage(),
							"XLS export error",JOptionPane.ERROR_MESSAGE);
			}
			e.printStackTrace();
			skipstorage = true;
		}
		catch  (Exception e) {
			if (!Globals.BATCHMODE) {
				JOptionPane.showMessageDialog(null,
							e.getMessage(),
							"XLS export error",JOptionPane.ERROR_MESSAGE);
			}
			e.printStackTrace();
			skipstorage = true;
		}
			
		try {
			// p is assigned before any point where skipstorage can still be false, so it is
			// non-null whenever this call runs.
			if (skipstorage == false)
				p.storeXLS(filename,viValueObjects, viName, vpValueObject,
						vpDirection, vpName,vtName,vtValueObject,GenActor,
						GenValueActivity, GenPerConstruct);
			
			noError = !skipstorage;
		} catch (nl.vu.cs.gordijn.profGenerator.E3ParseException err) {
			JOptionPane.showMessageDialog(null,err.getE3Message(),
					"XLS export error", JOptionPane.ERROR_MESSAGE);
			err.printStackTrace();
		} catch (ParserException err) {
			JOptionPane.showMessageDialog(null, err.getMessage(),
				"Parse error", JOptionPane.ERROR_MESSAGE);
			err.printStackTrace();
		} catch (ParseException err) {
			JOptionPane.showMessageDialog(null, err.getMessage(),
				"Unknown error", JOptionPane.ERROR_MESSAGE);
			err.printStackTrace();
		} catch (RuntimeException err) {
			JOptionPane.showMessageDialog(null, err.getMessage(),
				"XLS formula format error", JOptionPane.ERROR_MESSAGE);
			err.printStackTrace();
		}
		System.out.println("\n\n\n----> End  XSVG - EXCEL export\n");
		return noError;
	}
	

	/**
	 * The base name is the text between the last backslash and the last dot, so C:\models\shop.rdf
	 * gives shop. As a precondition, the name must contain a dot, otherwise substring throws. Only
	 * E3ParseException from generator setup stops the write. Write errors are shown and not
	 * rethrown, so callers cannot tell whether the export succeeded.
	 */
	public final void storeRDF(String filename) {
		System.out.println(filename);
		String filename_without_ext = 
			filename.substring(filename.lastIndexOf('\\') + 1, 
								filename.lastIndexOf('.'));
		System.out.println(filename_without_ext);
		System.out.println("");
		/** r: generator for creating RDF from a model */
		RDFGenerator r = null;
		boolean doproceed = true;

		
		try {
			System.out.println("E3tor_diagram.storeRDF - try export");
				
			r = new RDFGenerator(this);
			r.setInstances_namespace("http://www.lab.example/~modeler/" +
									 filename_without_ext + "#");
			
			r.init(false);
			doFormulaCheck();
		} catch (E3ParseException e) {
			System.out.println("E3tor_diagram.storeRDF - catch export");
			doproceed = false;
			if (!Globals.BATCHMODE) {
				JOptionPane.showMessageDialog(null,
							e.getE3Message(),
							"RDF export error",JOptionPane.ERROR_MESSAGE);
			}
			e.printStackTrace();
		} 
		try {
			System.out.println("save rdf file: " + filename);
			if (doproceed) r.storeRDF(filename);
		} catch (Exception e) {
			if (!Globals.BATCHMODE) {
				JOptionPane.showMessageDialog(null,
					e.getMessage(),
					 "RDF export error",JOptionPane.ERROR_MESSAGE);
			}
			e.printStackTrace();
		}
	}

	/**
	 * The element tag is derived from the object's runtime class name through Globals.trunc.
	 */
	private String getTag(JGoObject obj) {
		boolean full=true;
		return Globals.trunc(obj.getClass().getName(),'.');
	}

	/**
	 * Always throws, so XML can be written by storeXML but not read back.
	 */
	public static E3tor_diagram loadXML(InputStream ins) throws UnsupportedOperationException {
		throw new UnsupportedOperationException("XML support not enabled.  Edit E3tor_diagram.java to un-comment-out /*XML ... XML*/ code.");
	}

	/**
	 * Tree updates are suspended while the SVG is parsed, so objects added during reading do not
	 * each update the tree. The tree is then rebuilt in one pass and init runs on the finished
	 * model. Reader failures are rethrown as RuntimeException and reach the dialog in open.
	 */
	public static E3tor_diagram loadSVG1(InputStream ins) {

		E3tor_diagram doc=new E3tor_diagram();
		doc.getE3TreeModel().setSuspendUpdates(true);
		// Here read of the model happens...
		try {
			E3DefaultDocument svgDomDoc=new E3DefaultDocument();
			svgDomDoc.SVGReadDoc(ins,doc);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

		doc.getE3TreeModel().doFullConstruct(doc);
		doc.getE3TreeModel().setSuspendUpdates(false);
		doc.init();
		return doc;
	}

	/**
	 * Writes the editable xsvg format that loadSVG1 reads back.
	 */
	public final void storeSVG1(OutputStream outs) throws UnsupportedOperationException {
		E3DefaultDocument svgDomDoc=new  E3DefaultDocument();
		svgDomDoc.SVGWriteDoc(outs,this);
	}

	/**
	 * Writes a rendered SVG picture through SVGGoView; this output is not read back by this class.
	 */
	public final void storeSVG2(OutputStream outs) throws UnsupportedOperationException {
		SVGGoView svgView = new SVGGoView();
		svgView.setDocument(this);
		svgView.generateSVG(outs);
	}

	/**
	 * The view is sized to the whole document, so the image covers every object and not just a
	 * visible window. Closing the buffered stream also closes the caller's stream.
	 */
	public final void storeJPEG(OutputStream outs,int jPEGQ)
	throws IOException, UnsupportedOperationException {
		BufferedOutputStream outb = new BufferedOutputStream(outs);
		JPEGView view = new JPEGView(this);
		Dimension d = getDocumentSize();
		view.setViewSize(d);
		view.setQuality(jPEGQ);
		view.render(outb);
		outb.close();
	}
	/**
	 * A document with no location yet goes through the saveAs dialog; otherwise it is written
	 * again to the current location with the format its extension selects.
	 */
	public final boolean save() {
	
		String loc = getLocation();
		
		if (loc.equals("")) {
			if (Globals.DEBUG)System.out.println("E3tor_diagram.save empty loc ");
			return saveAs();
		}
		else {
			if (Globals.DEBUG)System.out.println("E3tor_diagram.save loc: "+loc);
			File f = new File(loc);
			return store(getLocation());
		}
	}

	/**
	 * Chooses a writer by lower-cased extension, so .XSVG and .xsvg behave alike. A file stream is
	 * opened for every target except .rdf and .xls, whose writers open files by name. Opening the
	 * stream creates or truncates the file before the writer runs. Only the xsvg branch clears the
	 * modified flag, because the other formats are exports. Any unknown extension falls back to
	 * Java serialization. An empty location returns false.
	 */
	public final boolean store(String location) {
		boolean succes = false;
		FileOutputStream fstream = null;
		if (!location.equals("")) {
			// should check extension
			try {
				if (!location.toLowerCase().endsWith(".rdf")
				 && !location.toLowerCase().endsWith(".xls")) {
					fstream = new FileOutputStream(location);
				}
				if (location.toLowerCase().endsWith(".xml")) {
					storeXML(fstream);
				} else if (location.toLowerCase().endsWith(".xls")){
					// Every export option is switched on, including automatic transaction
					// generation; a false result returns at once, with the finally block still
					// closing nothing because no stream was opened.
					if (!StoreXLS(location,
							 true,  
							 true,
							 true,
							 true,
							 true,
							 true,
							 true,
							 true,
							 true,
							 true,
							 true))
						return false;
							 
				} else if (location.toLowerCase().endsWith(".rdf")){
					// storeRDF reports its own failures and does not throw, so reaching the next
					// line only means the call returned.
					storeRDF(location);
				} else if (location.toLowerCase().endsWith(".xsvg")) {
					storeSVG1(fstream);
					setModified(false);
				} else if (location.toLowerCase().endsWith(".svg")) {
					storeSVG2(fstream);
				} else if (location.toLowerCase().endsWith(".jpg")) {
					storeJPEG(fstream,100);
				} else {
					storeObjects(fstream);
				}
				succes = true;
			}
			catch (Exception x) {
				x.printStackTrace();
				JOptionPane.showMessageDialog(null,x,
					"Save E3tor_diagram Error",JOptionPane.ERROR_MESSAGE);
			}
			finally {
				// A failure while closing the stream turns an otherwise successful store into
				// false.
				try { if (fstream != null) fstream.close(); }
				catch (Exception x) {
					succes = false;
				}
			}
		}
		return succes;
	}


	/**
	 * Pops up a file save dialog and exports the diagram to the chosen file.
	 *
	 * @param fileType  
	 * One of ".rdf", ".xls", ".svg", ".jpg"
	 * @return whether the diagram was stored
	 */
	public final boolean export(String fileType) {
		JFileChooser chooser = FastFileChooser.getNewInstance();
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

		chooser.setAcceptAllFileFilterUsed(false);

		String loc = getLocation();
		// A document without a location suggests its name inside the last export directory.
		if (loc.equals("")) {
			loc = GlobalProperties.lastDirectoryExportedTo;
			if (loc != "") loc = loc + File.separator;
			loc = loc + getName();
		}	

		File currentFile = new File(loc);
		chooser.setSelectedFile(currentFile);
		chooser.setCurrentDirectory(currentFile);
		
		chooser.addPropertyChangeListener(
				new PropertyChangeListener() {
		            public void propertyChange(PropertyChangeEvent evt) {
		                if ("SelectedFileChangedProperty".equals(evt.getPropertyName())) {
		                }
		                if ("fileFilterChanged".equals(evt.getPropertyName())){
		                }
		            }
		        });

		SVGFilter2 svgFilter2 = new SVGFilter2();
		XLSFilter xlsFilter = new XLSFilter();
		RDFSFilter rdfsFilter = new RDFSFilter();
		JPEGFilter jpegFilter = new JPEGFilter();

		chooser.addChoosableFileFilter(svgFilter2);
		chooser.addChoosableFileFilter(jpegFilter);
		chooser.addChoosableFileFilter(rdfsFilter);
		chooser.addChoosableFileFilter(xlsFilter);
		FileFilter ff = null;
		int index = 0;
		// The filter is first chosen from the suggested path's own extension, then from fileType,
		// then JPEG. For example, an existing shop.xsvg location matches none of the four, so the
		// method falls back to fileType.
		if ((loc != null) && ((index = loc.lastIndexOf('.')) >= 0)) {
			// try to find a unique match that contains the extension
			String sub = loc.substring(index);
			if (sub.equalsIgnoreCase(".jpg")) ff = jpegFilter;
			else if (sub.equalsIgnoreCase(".svg")) ff = svgFilter2;
			else if (sub.equalsIgnoreCase(".xls")) ff = xlsFilter;
			else if (sub.equalsIgnoreCase(".rdf")) ff = rdfsFilter;
		}
		if (ff == null) {
			if (fileType.equalsIgnoreCase(".jpg")) ff = jpegFilter;
			else if (fileType.equalsIgnoreCase(".svg")) ff = svgFilter2;
			else if (fileType.equalsIgnoreCase(".xls")) ff = xlsFilter;
			else if (fileType.equalsIgnoreCase(".rdf")) ff = rdfsFilter;
			else ff = jpegFilter;
		}
		chooser.setFileFilter(ff);
		int returnVal = chooser.showSaveDialog(null);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			String ext = "";
			FileFilter fileFilter = chooser.getFileFilter();
			// Accept-all is disabled, so the chosen filter is one of the four added above and ext
			// is normally set; the .jpg default covers any other case.
			if (fileFilter instanceof SVGFilter2) ext = ".svg";
			else if (fileFilter instanceof XLSFilter) ext = ".xls";
			else if (fileFilter instanceof JPEGFilter) ext = ".jpg";
			else if (fileFilter instanceof RDFSFilter) ext = ".rdf";
			if ("".equalsIgnoreCase(ext)){
				ext = ".jpg";
			} else {
				GlobalProperties.lastExtentensionExportedTo = ext;
			}
			File selFile = chooser.getSelectedFile();
			String name = selFile.getName();
			if (name.endsWith(ext)) {
				name = name.substring(0, name.length() - ext.length());
			}

			// The document is renamed only while it still carries an Untitled name and the user
			// typed a real name.
			if ((name.length() != 0) &&
					!name.startsWith("Untitled") &&
					getName().startsWith("Untitled")
				   ) {
				setName(name);
			}
			loc = chooser.getSelectedFile().getAbsolutePath();
			// Adds the extension when the user left it off, so report with the SVG filter becomes
			// report.svg.
			if (!loc.endsWith(ext)) loc = loc + ext;
			File f = new File(loc);
			
			GlobalProperties.lastDirectoryExportedTo = f.getParent();

			if (!Globals.DEBUG && f.exists()) {
				// ask user to confirm that they want to overwrite the file
				switch (JOptionPane.showConfirmDialog(null,
							"You want to overwrite " + loc,
							"OVERWRITE ?",
							JOptionPane.YES_NO_CANCEL_OPTION,
							JOptionPane.QUESTION_MESSAGE)) {
				// No reopens the dialog through recursion, Cancel or closing the box abandons the
				// export, and Yes falls through to store.
				case JOptionPane.NO_OPTION:
					return export(fileType);
				case JOptionPane.CANCEL_OPTION:
				case JOptionPane.CLOSED_OPTION:
					return false;
				default:
				}
			}
			// set the 'fileName' variable + return result of
			// 'store(loc)'
			fileName =loc;
			return store(loc);
		} else {
			return false;
		}

	}
	
	public String returnFileName() {
		return this.fileName;
	}
	
	/**
	 * Offers only the xsvg format. Overwrite confirmation is skipped when the path equals the
	 * current location, ignoring case, so saving over the same file is not questioned. The chosen
	 * directory is saved to the properties before that confirmation.
	 */
	public final boolean saveAs() {

		JFileChooser chooser = FastFileChooser.getNewInstance();
		chooser.setAcceptAllFileFilterUsed(false);

		String loc = getLocation();
		String oldloc = loc;
		System.out.println("Save as location: "+ loc);
		if (loc.equals("")){
			loc = GlobalProperties.getProperty(
					GlobalProperties.DEFAULT_SAVE_AS_XSVG_DIRECTORY);
			if (loc != "") loc = loc + File.separator;
			loc = loc + getName();
		}	
		File currentFile = new File(loc);
		chooser.setSelectedFile(currentFile);
		chooser.setCurrentDirectory(currentFile);
		
		SVGFilter1 svgFilter1 = new SVGFilter1();
		chooser.addChoosableFileFilter(svgFilter1);

		FileFilter ff = svgFilter1;
		int index = 0;

		chooser.setFileFilter(svgFilter1);

		int returnVal = chooser.showSaveDialog(null);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			// The extension is always .xsvg, since that is the only filter offered.
			String ext = ".xsvg";
			FileFilter fileFilter = chooser.getFileFilter();

			if (fileFilter.getDescription() == "SVG XML read/write (*.xsvg)"){
				ext = ".xsvg";
			} 
			String name = chooser.getSelectedFile().getName();
			if (name.endsWith(ext)) {
				name = name.substring(0, name.length() - ext.length());
			}

			
			loc = chooser.getSelectedFile().getAbsolutePath();
			if (!loc.endsWith(ext))
				loc = loc + ext;

			File f = new File(loc);
			
			try {
				GlobalProperties.setProperty(
						GlobalProperties.DEFAULT_SAVE_AS_XSVG_DIRECTORY,
						f.getParent());
				GlobalProperties.save();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
			if (!Globals.DEBUG && 
				!loc.equalsIgnoreCase(oldloc) && 
				f.exists()) {
				// ask user to confirm that they want to overwrite the file
				switch (JOptionPane.showConfirmDialog(null,
						"You want to overwrite " + loc, 
						"OVERWRITE ?",
						JOptionPane.YES_NO_CANCEL_OPTION,
						JOptionPane.QUESTION_MESSAGE)) {
				case JOptionPane.NO_OPTION:
					return saveAs();
				case JOptionPane.CANCEL_OPTION: 
				case JOptionPane.CLOSED_OPTION:
					return false;
				default:
				}
			}
			// setLocation and setName mark the document modified; the xsvg branch of store clears
			// the flag again. discardAllEdits clears the undo history so edits cannot be undone
			// across the rename.
			setLocation(loc);
			setName(name);
			discardAllEdits();
			return store(getLocation());
		} else {
			return false;
		}
	}

	/**
	 * Reads one serialized object with Java serialization and returns it only when it is a
	 * diagram, otherwise null.
	 */
	public static E3tor_diagram loadObjects(InputStream ins)
	throws IOException, ClassNotFoundException {
		ObjectInputStream istream =
			new ObjectInputStream(ins);
		Object newObj = istream.readObject();
		if (newObj instanceof E3tor_diagram) {
			E3tor_diagram doc = (E3tor_diagram) newObj;
			return doc;
		}
		return null;
	}

	/**
	 * Counterpart of loadObjects. The stream is flushed but left open for the caller to close.
	 */
	public final void storeObjects(OutputStream outs)
	throws IOException {
		ObjectOutputStream ostream =
			new ObjectOutputStream(outs);
		ostream.writeObject(this);
		ostream.flush();
	}

	/**
	 * While an edit is undone, records the current value of each custom property as the value to
	 * restore on redo; other hints go to JGo.
	 */
	public final void copyNewValueForRedo(JGoDocumentChangedEdit e) {
		switch (e.getHint()) {
			case NAME_CHANGED:
			e.setNewValue(getName());
			return;
			case LOCATION_CHANGED:
			e.setNewValue(getLocation());
			return;
			case LINKS_JUMP_OVER_CHANGED:
			e.setNewValueBoolean(getLinksJumpOver());
			return;
		}
		super.copyNewValueForRedo(e);
	}

	/**
	 * Applies the old value on undo and the new one on redo through the normal setters. A null
	 * name is ignored, so undo never clears the name.
	 */
	public final void changeValue(JGoDocumentChangedEdit e,boolean undo) {
		switch (e.getHint()) {
			case NAME_CHANGED:
			if (e.getValue(undo)!=null) setName((String)e.getValue(undo));
			return;
			case LOCATION_CHANGED:
			setLocation((String)e.getValue(undo));
			return;
			case LINKS_JUMP_OVER_CHANGED:
			setLinksJumpOver(e.getValueBoolean(undo));
			return;
		}
		super.changeValue(e,undo);
	}

	public final void endTransaction(String pname) {
		super.endTransaction(pname);
		// Refreshes all application actions after each transaction, so their enabled state follows
		// the new document state.
		AppAction.updateAllActions();
	}

	/** 
	 * copy the collection for pasting.
	 */

	public final JGoCopyEnvironment copyFromCollection(JGoObjectSimpleCollection coll,
		Point offset,JGoCopyEnvironment map) {
		// Each source object is replaced by its dragging object before copying, then moved by the
		// paste offset. The copy keeps its layer when pasting within this document, otherwise it
		// goes to the layer with the same identifier, and finally to the default layer.
		if (map == null) map = createDefaultCopyEnvironment();
		Point oldloc=new Point();
		for (JGoListPosition pos=coll.getFirstObjectPos(); pos!=null; ) {
			JGoObject obj=coll.getObjectAtPos(pos);
			pos=coll.getNextObjectPosAtTop(pos);
			obj=obj.getDraggingObject();
			JGoObject newobj=obj.copyObject(map);
			if (newobj != null) {
				oldloc=newobj.getLocation(oldloc);
				newobj.setLocationOffset(oldloc,offset);
				// figure out what layer we were on before doing the copy
				JGoLayer oldlayer = obj.getLayer();
				JGoLayer newlayer = null;
				if (oldlayer != null) {
					if (oldlayer.getDocument() == this)
					newlayer = oldlayer;
					else
					newlayer = findLayer(oldlayer.getIdentifier());
				}
				if (newlayer == null) newlayer = getDefaultLayer();

				// value interfaces and dependency elements are added to the
				// actor found at their location instead of to the layer
				if (newobj instanceof E3tor_value_interface) {

					E3tor_value_interface vi=(E3tor_value_interface) newobj;
					// The copy's first spot location decides which actor it lands in. Without an
					// actor under that point, the copied interface is never added to the document.
					JGoObject obj1=pickObject(vi.getSpotLocation(0),true);
					//point to picked location
					AbstractActor actor=null;
					if ((actor=AbstractActor.getTypedAncestor(obj1))!=null) {
						actor.addObjectAtTail(vi);
					}

					continue;
				} else if (newobj instanceof E3tor_dependency_element) {
					// Dependency elements follow the same rule as value interfaces and are dropped
					// when no actor lies under their first spot.
					E3tor_dependency_element scenario=(E3tor_dependency_element) newobj;
					JGoObject obj1=pickObject(scenario.getSpotLocation(0),true);
					// point to picked location
					AbstractActor actor=null;
					if ((actor=AbstractActor.getTypedAncestor(obj1))!=null) {
						actor.addObjectAtTail(scenario);
					}
					continue;
				} else if (newobj instanceof AbstractActor) {
					AbstractActor newactor=(AbstractActor) newobj;
					JGoObject obj1=pickObject(newactor.getSpotLocation(0),true);
					AbstractActor actor=AbstractActor.getTypedAncestor(obj1);
					boolean acceptableP=(actor!=null
					&& actor.acceptableParent(newactor));

					// On empty canvas the actor goes onto its layer. Over an actor that accepts
					// it, the actor is nested inside. Over anything else, the copy is left out.
					if (obj1==null) {
						newlayer.addObjectAtTail(newactor);
					} else if (acceptableP) {
						actor.addObjectAtTail(newactor);

					}
					continue;
				} else if (newobj instanceof JGoPort) {
					// skip adding port, only the attached link is to be pasted
					continue;
				}
				// Ports are skipped, because their links are rebuilt in the pass below.
				newlayer.addObjectAtTail(newobj);
			}
		}
		// Iterates over a snapshot of the delayed objects, so copying a link inside the loop
		// cannot disturb the iteration.
		Set delayeds=new HashSet(map.getDelayeds());
		for (Iterator iter=delayeds.iterator(); iter.hasNext(); ) {
			Object obj=iter.next();
			if (obj==null) continue;
			if (obj instanceof JGoLink) {
				JGoLink oldlink = (JGoLink)obj;
				JGoLink newlink = (JGoLink)map.get(oldlink);
				JGoPort oldFromP = oldlink.getFromPort();
				JGoPort oldToP  = oldlink.getToPort();
				JGoPort newFromP = (JGoPort)map.get(oldFromP);
				JGoPort newToP = (JGoPort)map.get(oldToP);
				// A link is pasted only when both of its ports were copied. It is then reattached
				// to the new ports; otherwise its copy is removed, so no half-connected link
				// appears.
				if (newFromP != null && newToP != null) {
					if (newlink == null)
						newlink = (JGoLink)oldlink.copyObject(map);
					newlink.setFromPort(newFromP);
					newlink.setToPort(newToP);
					getDefaultLayer().addObjectAtTail(newlink);
				} else {
					removeObject(newlink);
				}
			}
		}
		return map;
	}

	/** toggle global orthoLinks
	 */
	final void toggleOrthogonalFlows() {
		// Wrapped in a transaction so the change can be undone as one step named Orthogonal Flows.
		startTransaction();
		setOrthogonalFlows(!isOrthogonalFlows());
		endTransaction("Orthogonal Flows");
	}

	/** set global orthoLinks
	 */
	final void setOrthogonalFlows(boolean b) {
		// Only top-level links are switched. No hint is fired, so this alone does not mark the
		// document modified.
		if (myOrthoLinks != b) {
			myOrthoLinks = b;
			JGoObject obj;
			JGoListPosition pos;
			for (pos=getFirstObjectPos(); pos!=null; ) {
				obj=getObjectAtPos(pos);
				pos=getNextObjectPosAtTop(pos);
				if (obj instanceof JGoLink) {
					JGoLink link = (JGoLink) obj;
					link.setOrthogonal(b);
				}
			}
		}
	}
	public static E3tor_diagram createDefaultDocument() {
		E3tor_diagram doc=new E3tor_diagram();
		// Outside debug mode the new document is returned empty; the sample actors below are built
		// only for debugging.
		if (!Globals.DEBUG) return doc;

		int[] spots = new int[0];
		E3tor_actor actor0=(E3tor_actor) E3tor_actor.getDefaultObject(100,250,spots);
		actor0.setSize(200,200);
		E3tor_e3value_OR e3Or = (E3tor_e3value_OR) E3tor_e3value_OR.getDefaultObject(2,true);
		e3Or.setSpotLocation(0,actor0,0);
		actor0.addObjectAtTail(e3Or);
		doc.addObjectAtTail(actor0);
		E3tor_market_segment segment = (E3tor_market_segment)E3tor_market_segment.getDefaultObject(30,50,270,135,8);
		int[] spots3 = {8};
		E3tor_actor actor2=(E3tor_actor) E3tor_actor.getDefaultObject(0,0,spots3);
		actor2.addFormula("default = e3{ElementaryActor(\"actor1\").Name}");
		doc.addObjectAtTail(actor2);
		actor2.setSpotLocationOffset(5,segment.getSpotLocation(5).x,segment.getSpotLocation(5).y,-20,-20);
		return doc;
	}

	public final void	SVGWriteObject(DomDoc svgDoc, DomElement jGoElementGroup) {
		DomElement jGoDocElement;
		// The class element gets timestamp and editor version attributes. JGo then writes the
		// document content, and the e3 data is nested under the class element afterwards.
		jGoDocElement=svgDoc.createJGoClassElement(getClass().getName(),jGoElementGroup);

		jGoDocElement.setAttribute("savingdate",new Date().toString());
		jGoDocElement.setAttribute("editorversion", Globals.getVersion());
		jGoDocElement.setAttribute("editordate", Globals.getDate());
		jGoDocElement.setAttribute("editorjgo", Globals.JGoVersion);
		super.SVGWriteObject(svgDoc, jGoElementGroup);

		if (e3ValueObject!=null) e3ValueObject.SVGWriteObject(svgDoc, jGoDocElement);
	}

	public final DomNode SVGReadObject(DomDoc svgDoc, JGoDocument jGoDoc,
	DomElement svgElement, DomElement jGoChildElement) {

		// Mirrors SVGWriteObject. JGo reads from the element after the class element. The e3 data
		// is read only when the class element's first child is an e3value_object element, so files
		// without it keep the defaults. The version comes from the editorversion attribute.
		if (jGoChildElement!=null) {
			super.SVGReadObject(svgDoc, jGoDoc, svgElement,
			jGoChildElement.getNextSiblingElement());
			String s=jGoChildElement.getAttribute("editorversion");
			if ((jGoChildElement.getFirstChildElement()!=null)
			&& ("e3value_object".equals(jGoChildElement.getFirstChildElement().getTagName())))
				e3ValueObject.SVGReadObject(svgDoc, jGoDoc, svgElement, jGoChildElement);
			setE3Version(s);
		}
		// Returns the next sibling so the caller's reader can continue after this element.
		return svgElement.getNextSibling();
	}


	/** returns next selectable object at original dc coords
	 */
	public final JGoObject pickNextSelectable(JGoObject last,Point dc) {
		// Cycles through objects stacked at a point. The topmost object is made unselectable and
		// stops grabbing child selection, and the pick repeats until the object below last is
		// reached; the flags are then restored. Example with A over B over C: last=A gives B, and
		// last=B gives C. With no last, the topmost object comes back. If last is not at the
		// point, the result is null.
		JGoObject first=pickObject(dc,true);
		if (last==null || first==null) return first;
		first.setSelectable(false);
		boolean isGrabSelection=first.isGrabChildSelection();
		first.setGrabChildSelection(false);
		JGoObject result=(last==first? pickObject(dc,true):pickNextSelectable(last,dc));
		first.setSelectable(true);
		first.setGrabChildSelection(isGrabSelection);
		return result;
	}

	/**
	 * Uses getNextObjectPos, so links nested in areas are switched too, unlike the pen setters,
	 * which touch only top-level links.
	 */
	public final void toggleSelectableLinks() {
		selectableLinks=!selectableLinks;
		for (JGoListPosition pos=getFirstObjectPos();
		pos!=null; pos=getNextObjectPos(pos)) {
			JGoObject obj;
			if ((obj=getObjectAtPos(pos)) instanceof JGoLink) {
				JGoLink link=(JGoLink) obj;
				link.setSelectable(selectableLinks);
			}
		}
	}

	public final void toggleCubicLinks() {
		cubicLinks=!cubicLinks;
		for (JGoListPosition pos=getFirstObjectPos();
		pos!=null; pos=getNextObjectPos(pos)) {
			JGoObject obj;
			if ((obj=getObjectAtPos(pos)) instanceof JGoLink) {
				JGoLink link=(JGoLink) obj;
				link.setCubic(cubicLinks);
			}
		}
	}

	/**
	 * Adjusting style 2 goes with orthogonal routing and 1 otherwise, and both settings are
	 * applied to every link at any depth.
	 */
	public final void toggleOrthoLinks() {
		orthoLinks=!orthoLinks;
		// adjusting style 2 for orthogonal links, 1 otherwise
		int style=(orthoLinks?2:1);
		for (JGoListPosition pos=getFirstObjectPos();
		pos!=null; pos=getNextObjectPos(pos)) {
			JGoObject obj;
			if ((obj=getObjectAtPos(pos)) instanceof JGoLink) {
				JGoLink link=(JGoLink) obj;
				link.setAdjustingStyle(style);
				link.setOrthogonal(orthoLinks);
			}
		}
	}

	/**
	 * Relies on part-ID maintenance. A temporary node added at the head receives the next part ID
	 * and is then removed, so each call uses up one ID and returns it.
	 */
	public final int generateUID() {
		JGoNode obj=new JGoNode();
		addObjectAtHead(obj);
		int uid=obj.getPartID();
		removeObjectAtPos(getFirstObjectPos());
		return uid;
	}

	/**
	 * Also uses up one ID through a temporary node, then returns one more than the ID that node
	 * received. For example, if the node got 41, the result is 42.
	 */
	public final int peekNextUID() {
		JGoNode obj=new JGoNode();
		addObjectAtHead(obj);
		int uid=obj.getPartID()+1;
		removeObjectAtPos(getFirstObjectPos());
		return uid;
	}

	/**
	 * Scans the whole tree. The parent of the first transaction found inside an area is cached and
	 * returned. Otherwise an empty top-level area other than the value-object area is remembered,
	 * the last such area winning. Failing both, a new hidden, unselectable area is added at the
	 * head.
	 */
	public final JGoArea getValueTransactionListArea() {
		if(valueTransactionListArea == null) {
		    for (JGoListPosition pos=getFirstObjectPos(); pos!=null;
				 	pos=getNextObjectPos(pos)) {
		        JGoObject obj = getObjectAtPos(pos);

		        if(obj instanceof E3tor_value_transaction) {
		            if(getObjectAtPos(pos).getParent() != null) {
		                valueTransactionListArea = obj.getParent();
		                return valueTransactionListArea;
		            }
		        }
		        else if(obj instanceof JGoArea) {
					// Excluding the value-object area keeps both lists from resolving to the same
					// empty area once that area has been found.
					if ( ((JGoArea)obj).isEmpty() &&
					    (obj.getParent() == null) &&
					    (obj != valueObjectListArea)) {
							valueTransactionListArea = (JGoArea)obj;
						}
		        }
		    }
		    if(valueTransactionListArea != null) return valueTransactionListArea;

		    valueTransactionListArea = new JGoArea();
			addObjectAtHead(valueTransactionListArea);
			valueTransactionListArea.setVisible(false);
			valueTransactionListArea.setSelectable(false);
		}

		return valueTransactionListArea;
	}


	/**
	 * Same lookup as getValueTransactionListArea but keyed on value objects, excluding the
	 * transaction area instead.
	 */
	public final JGoArea getValueObjectListArea() {
		if(valueObjectListArea == null) {
		    for (JGoListPosition pos=getFirstObjectPos(); pos!=null;
				pos=getNextObjectPos(pos)) {
		        JGoObject obj = getObjectAtPos(pos);

		        if(obj instanceof E3tor_value_object) {
		            if(getObjectAtPos(pos).getParent() != null) {
		                valueObjectListArea = obj.getParent();
		                return valueObjectListArea;
		            }
		        }
		        else if(obj instanceof JGoArea) {
					if ( ((JGoArea)obj).isEmpty() &&
					    (obj.getParent() == null) &&
					    (obj != valueTransactionListArea)) {
							valueObjectListArea = (JGoArea)obj;
						}
		        }
		    }
		    if(valueObjectListArea != null) return valueObjectListArea;

		    valueObjectListArea = new JGoArea();
			addObjectAtHead(valueObjectListArea);
			valueObjectListArea.setVisible(false);
			valueObjectListArea.setSelectable(false);
		}

		return valueObjectListArea;
	}

	/** bundle all value exchanges in the selection into a bundle
	 */
	public final void bundleIntoTransaction(JGoSelection selection) {
		// create a transaction
		E3tor_value_transaction v;

		// A transaction is created and listed even when the selection holds no value exchanges.
		v = new E3tor_value_transaction();
		JGoArea area = getValueTransactionListArea();

		// The transaction is added to the hidden area before its name is built from its class name
		// and UID.
		area.addObjectAtTail(v);
		v.setE3Name(Globals.trunc1(v.getClass().getName()) + v.getE3UID());
		getValueTransactionListModel().addElement(v);

		for(JGoListPosition pos=selection.getFirstObjectPos(); pos!=null;
				pos=selection.getNextObjectPos(pos)) {
		    JGoObject obj=selection.getObjectAtPos(pos);

		    if(obj instanceof E3tor_value_exchange){

		        // The exchange and the transaction are linked both ways: the exchange joins the
		        // transaction, and the transaction is recorded on the exchange.
		        v.add(obj);

		        ((E3tor_value_exchange)obj).addToBundle(v);
		    }
		}
	}


	/**
	 * Removes the remembered extension from the location, so C:\m\shop.xsvg with extension .xsvg
	 * gives C:\m\shop. Without an extension, or when the location does not end with it, the
	 * location is returned unchanged.
	 */
	public String bareLocation() {
		String loc=getLocation(),loc1=loc;
		String ext=getExtension();
		if (ext!=null && ext.length()>0 && loc.endsWith(ext))
			loc1=loc.substring(0,loc.length()-ext.length());
		return loc1;
	}

	/**
	 * Every element is cast to String, so a collection holding anything else throws
	 * ClassCastException.
	 */
	public void printCollection(Collection c){
		for(Iterator i = c.iterator(); i.hasNext();){
			Object obj = (String) i.next();
			System.out.println("UID: " + obj);
		}
	}

	public void doServicesExport(Collection UIDs,String fileName,
					Collection allAcs,File temp) {

		try{
		    Class.forName("nl.vu.cs.gordijn.TransformationModule.engine.ValueToServicePlusExport" );
		}catch(Exception e){

		}

		// A new UID is generated for each export and passed on as a string, so every call uses up
		// one part ID.
		ValueToServicePlusExport tm = new ValueToServicePlusExport();
        tm.doExportToService(UIDs, fileName, allAcs, generateUID()+"", temp, this);
	}

	/**
	 * Walks the whole tree and keeps overwriting the result, so it returns the UID of the last
	 * model concept visited, or an empty string when there is none.
	 */
	public String getUIDSModel() {

		String uidSModel = "";

		for(JGoListPosition pos=getFirstObjectPos(); pos!=null; pos=getNextObjectPos(pos)) {
		    Object obj;
		    if((obj=getObjectAtPos(pos)) instanceof E3tor_model_concept){
                E3tor_model_concept model_concept =(E3tor_model_concept) obj;
                uidSModel = model_concept.getE3UID() + "";
		    }
		}
		return uidSModel;
	}

	/**
	 * Collects value activities at any depth, because the walk also enters areas.
	 */
	public Collection getJGO_Objects() {

		Collection c = new ArrayList();

		for(JGoListPosition pos=getFirstObjectPos(); pos!=null; pos=getNextObjectPos(pos)) {
		    Object obj;
		    if((obj=getObjectAtPos(pos)) instanceof E3tor_value_activity)
		        c.add(obj);
		}
		return c;
	}



	/**
	 * Iterator over every object at any depth, in JGo list order. The first call to next reads the
	 * first position again, and hasNext before that call only checks that the document is not
	 * empty. Removal is not supported.
	 */
	class DiagramIterator implements Iterator {
		private JGoListPosition pos;
		private boolean firstpos = true;

		public DiagramIterator() {
			this.pos = getFirstObjectPos();
		}

		public boolean hasNext() {
			if (firstpos) {
				return (getFirstObjectPos() != null);
			} else {
				return (getNextObjectPos(pos) != null);
			}
		}

		public Object next() {
			if (firstpos) {
				firstpos = false;
				return getObjectAtPos(getFirstObjectPos());
			} else {
				pos = getNextObjectPos(pos);
				return getObjectAtPos(pos);
			}
		}

		public void remove() {
			throw new UnsupportedOperationException();
		}
	}


	public Iterator getObjects() {
		return new DiagramIterator();
	}


	/**
	 * Looks up by part ID; an object that is not an API_E3Object makes the cast fail.
	 */
	public API_E3Object getObject(int id) {
		return (API_E3Object) this.findPart(id);
	}


	public Collection getTopContainers() {
		Collection c = new ArrayList();
		JGoObject obj = null;
		// Top-level walk that stops at the first null object; only containers directly on the
		// document are collected.
		for (JGoListPosition pos=getFirstObjectPos();(obj=getObjectAtPos(pos)) != null; pos=getNextObjectPosAtTop(pos)) {
			if (obj instanceof API_AbstractContainer) {
				c.add(obj);
			}
		}
		return c;
	}


	/**
	 * Finds the object's position in the document and removes the object at that position,
	 * returning what was removed.
	 */
	public API_ModelConcept removeConcept(API_ModelConcept mc) {
		JGoListPosition pos = this.findObject((JGoObject) mc);
		JGoObject obj = this.removeObjectAtPos(pos);
		return (API_ModelConcept) obj;
	}


	public void addObject(API_E3Object e3obj) {
		this.addObjectAtTail((JGoObject) e3obj);
	}

	public Collection getHasFormulas() {
		return e3ValueObject.getHasFormulas();
	}

	public void setHasFormulas(Collection formulas) {
		e3ValueObject.setHasFormulas(formulas);
	}

	/**
	 * Stacks the top-level containers in one column at x=25, after each lays out its own content.
	 * Each starts 25 pixels below the previous one's preferred height: heights of 100 and 60 place
	 * them at y=25 and y=150, leaving the next at 235. Every container is cast to AbstractActor.
	 */
	public void layout() {
		int x = 25;
		int y = 25;
		int space = 25;

		// do the containers
		Collection top = getTopContainers();
		Iterator iter = top.iterator();
		while (iter.hasNext()) {
			AbstractActor aa = (AbstractActor) iter.next();
			aa.doLayout();
			Dimension sz = aa.getPreferredSize();
			aa.setLocation(x,y);
			y +=(int) sz.getHeight();
			y += space;

		}
	}
}
