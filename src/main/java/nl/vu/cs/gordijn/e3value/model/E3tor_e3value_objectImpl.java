package nl.vu.cs.gordijn.e3value.model;

import com.elvivan.jgo.DomDoc;
import com.elvivan.jgo.DomElement;
import com.elvivan.jgo.DomNode;
import com.elvivan.jgo.JGoDocument;
import com.elvivan.jgo.JGoIdentifiablePart;
import com.elvivan.jgo.JGoLabeledPart;
import com.elvivan.jgo.JGoNode;
import com.elvivan.jgo.JGoText;

import java.awt.Frame;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.DefaultListModel;

import nl.vu.cs.gordijn.e3value.editor.Globals;
import nl.vu.cs.gordijn.e3value.editor.View;
import nl.vu.cs.gordijn.e3value.editor.editorGUI.E3PropEditor;

import org.w3c.dom.Element;

/**
 * Class defines the data of an <code>E3tor_e3value_object</code>: parent,
 * name and formulas. Nodes, ports, links and the diagram delegate to it.
 * A formula is a string "HEAD=expression"; an object holds at most one
 * formula per head.
 */
public final class E3tor_e3value_objectImpl implements Serializable {

	private int e3UID = -1;

	private String e3Name;

	/**
	 * The formulas; the list model is shown and edited in place by the
	 * property editor.
	 */
	private DefaultListModel formulas = new DefaultListModel();

	private JGoIdentifiablePart parent = null;

	/**
	 * Constructs a new <code>E3tor_e3value_objectImpl</code> without a parent,
	 * as used by the diagram. It keeps its own UID.
	 */
	public E3tor_e3value_objectImpl() {
	}

	/**
	 * Constructs a new <code>E3tor_e3value_objectImpl</code> and set its parent
	 * part.
	 * 
	 * @param p
	 *            parent part of this e3tor object
	 */
	public E3tor_e3value_objectImpl(JGoIdentifiablePart p) {
		parent = p;
	}

	/**
	 * Opens the property editor on the object.
	 */
	public static void edit(Frame frame, E3tor_e3value_object obj, View view, JGoDocument doc) {
		E3PropEditor.getLazyEditor(frame, view, doc).editObject(obj);
	}

	/**
	 * This function sets the Unique ID (UID). It only has an effect without a
	 * parent, as otherwise the underlying JGoPart's PartID is used.
	 * 
	 * @param uid
	 *            new UID
	 */
	public final void setE3UID(int uid) {
		if (parent == null) {
			e3UID = uid;
		}
	}

	public final int getE3UID() {
		// the UID function is a convenience function that uses the underlying
		// JGoPart property PartID
		// if contained in a JGObject elsewise the UID property is used.
		if (parent != null) {
			return parent.getPartID();
		} else {
			return e3UID;
		}
	}

	/**
	 * This function sets the name String "e3Name" which corresponds to the name
	 * property, and also the parent's label and tool tip.
	 * 
	 * @param name
	 *            new name
	 */
	public final void setE3Name(String name) {
		// A null name is stored and shown as the empty string.
		if (name == null) {
			name = "";
		}

		// if there is a JGOLabeldPart interface and a text label for this part
		// (i.e. component)
		// we set that as well
		if (parent instanceof JGoLabeledPart) {
			JGoLabeledPart p = (JGoLabeledPart) parent;
			JGoText t = p.getLabel();
			if (t != null) {
				t.setText(name);
			}
		}
		if (parent instanceof JGoNode) {
			((JGoNode) parent).setToolTipText(name);
		}
		e3Name = name;
	}

	/**
	 * Returns the component name. A non-empty parent label takes precedence;
	 * without any name a default one is built from the parent's class name and
	 * part id.
	 * 
	 * @return string with the name
	 */
	public final String getE3Name() {
		if (parent instanceof JGoLabeledPart) {
			JGoLabeledPart p = (JGoLabeledPart) parent;
			JGoText t = p.getLabel();
			// text edited in the label itself is picked up here
			if (t != null && t.getText() != null && !"".equals(t.getText())) {
				e3Name = t.getText();
				return e3Name;
			}
		}

		if (e3Name == null) {
			e3Name = "";
		} else if (!e3Name.equals("")) {
			return e3Name;
		}

		// For part id 7 of an actor the name is "ac7"; a negative id gives "".
		if (parent != null) {
			int id = parent.getPartID();
			if (id >= 0) {
				setE3Name(Globals.shortName(parent.getClass().getName()) + id);
			}
		}
		return e3Name;
	}

	//////////////////////////// Formulas ///////////////////////////////

	/**
	 * The head of "HEAD=expression", trimmed; a formula without "=" is all head.
	 */
	private static String head(String formula) {
		int i = formula.indexOf('=');
		return (i < 0 ? formula : formula.substring(0, i)).trim();
	}

	/**
	 * Returns the index of the formula with the given head, or -1.
	 */
	private int indexOf(String h) {
		h = h.trim();
		for (int i = 0; i < formulas.size(); i++) {
			if (h.equals(head((String) formulas.elementAt(i)))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the whole formula "HEAD=expression" with this head, or null.
	 */
	public final String getFormula(String h) {
		if (h == null) {
			return null;
		}
		int i = indexOf(h);
		return (i < 0) ? null : (String) formulas.elementAt(i);
	}

	/**
	 * Adds a formula "HEAD=expression". A formula with the same head is
	 * replaced in its place. Returns the index of the formula.
	 */
	public final int addFormula(String formula) {
		if (formula == null) {
			return -1;
		}
		int i = indexOf(head(formula));
		if (i < 0) {
			formulas.addElement(formula);
			return formulas.size() - 1;
		}
		formulas.setElementAt(formula, i);
		return i;
	}

	public final String[] getE3Formulas() {
		String[] result = new String[formulas.size()];
		formulas.copyInto(result);
		return result;
	}

	/**
	 * Replaces all formulas; later formulas with an earlier head win.
	 */
	public final void setE3Formulas(String[] e3Formulas) {
		formulas.clear();
		if (e3Formulas == null) {
			return;
		}
		for (int i = 0; i < e3Formulas.length; i++) {
			addFormula(e3Formulas[i]);
		}
	}

	public final DefaultListModel getFormulaModel() {
		return formulas;
	}

	public final void setFormulaModel(DefaultListModel formulas) {
		this.formulas = (formulas == null) ? new DefaultListModel() : formulas;
	}

	//////////////////////////// Sheet Methods ///////////////////////////////

	/**
	 * Returns a copy of the formulas.
	 */
	public final Collection getHasFormulas() {
		Collection c = new ArrayList();
		for (int i = 0; i < formulas.size(); i++) {
			c.add(formulas.elementAt(i));
		}
		return c;
	}

	/**
	 * Replaces all formulas by those of the collection, which is copied, not
	 * shared.
	 */
	public final void setHasFormulas(Collection c) {
		formulas.clear();
		if (c == null) {
			return;
		}
		Iterator iter = c.iterator();
		while (iter.hasNext()) {
			addFormula(iter.next().toString());
		}
	}

	//////////////////////////// Output ///////////////////////////////

	/**
	 * Writes the name as an attribute and each formula as a "formula" child
	 * element.
	 */
	public final void writeAttributesXML(Element e) {
		e.setAttribute("name", getE3Name());
		for (int i = 0; i < formulas.size(); i++) {
			Element f = e.getOwnerDocument().createElement("formula");
			f.setAttribute("value", (String) formulas.elementAt(i));
			e.appendChild(f);
		}
	}

	/**
	 * Writes nothing for this object.
	 */
	public final void writeAttributesRDFS(Element e) {
	}

	/**
	 * Outputs the unique id and name string.
	 * 
	 * @return String
	 */
	public final String toString() {
		return getE3UID() + ": " + getE3Name();
	}

	/**
	 * Writes an "e3value_object" element with the name and one "formula"
	 * element per formula into the class element of the parent.
	 * 
	 * @param svgDoc -
	 *            DomDoc to be added to
	 * @param jGoElementGroup -
	 *            class element to add it to
	 */
	public final void SVGWriteObject(DomDoc svgDoc, DomElement jGoElementGroup) {
		DomElement el1 = svgDoc.createElement("e3value_object");
		el1.setAttribute("E3Name", getE3Name());
		for (int i = 0; i < formulas.size(); i++) {
			DomElement el = svgDoc.createElement("formula");
			el.setAttribute("value", (String) formulas.elementAt(i));
			el1.appendChild(el);
		}
		jGoElementGroup.appendChild(el1);
	}

	/**
	 * Reads the name and the formulas from the "e3value_object" element,
	 * the first child element of jGoChildElement. The read formulas replace
	 * the current ones.
	 * 
	 * @param svgDoc -
	 *            DomDoc to be read from
	 * @param jGoDoc -
	 *            JGoDocument to add to
	 * @param svgElement -
	 *            current SVG element
	 * @param jGoChildElement -
	 *            class element holding the stored object
	 * @return the next sibling of svgElement
	 */
	public final DomNode SVGReadObject(DomDoc svgDoc, JGoDocument jGoDoc, DomElement svgElement, DomElement jGoChildElement) {
		DomElement e = jGoChildElement.getFirstChildElement();
		setE3Name(e.getAttribute("E3Name"));
		formulas.clear();
		for (DomElement n = e.getFirstChildElement(); n != null; n = n.getNextSiblingElement()) {
			if ("formula".equals(n.getTagName())) {
				addFormula(n.getAttribute("value"));
			}
		}
		return svgElement.getNextSibling();
	}
}
