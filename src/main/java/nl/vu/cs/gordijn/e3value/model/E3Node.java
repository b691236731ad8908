/*
 * Base for node-shaped e3value concepts, keeping the name, formulas and attribute output in a
 * valueObject delegate. A node's own non-empty text takes precedence as its name. setE3Name writes
 * only the delegate, refreshes the tooltip and fires NAME_CHANGED on the document. Copies get a
 * fresh delegate seeded with the original's formulas, and SVG reading and writing nest the
 * delegate's node in the same order as E3LabeledLink.
 */
package nl.vu.cs.gordijn.e3value.model;

import com.elvivan.jgo.DomDoc;
import com.elvivan.jgo.DomElement;
import com.elvivan.jgo.DomNode;
import com.elvivan.jgo.JGoCopyEnvironment;
import com.elvivan.jgo.JGoDocument;
import com.elvivan.jgo.JGoNode;
import com.elvivan.jgo.JGoObject;

import java.awt.Frame;
import java.util.Collection;
import java.util.Map;

import javax.swing.DefaultListModel;

import nl.vu.cs.gordijn.e3value.editor.Globals;
import nl.vu.cs.gordijn.e3value.editor.View;
import nl.vu.cs.gordijn.e3value.editor.export.E3ParseException;

import org.w3c.dom.Element;

/**
 * Base class for node-shaped model concepts.
 */
public abstract class E3Node
        extends JGoNode
        implements E3tor_model_concept {
    /**
     * Delegate holding name and formulas; unlike on links, copyObject gives each copy its own
     * instance.
     */
    protected E3tor_e3value_objectImpl valueObject =
            new E3tor_e3value_objectImpl(this);

    protected final E3tor_e3value_objectImpl getValueObject() {
        return valueObject;
    }

    public final void setValueObject(E3tor_e3value_objectImpl valueObject) {
        this.valueObject = valueObject;
    }

    /**
     * Copied objects get their own valueObject holding the
     * formulas of their originals.
     */
    @Override
    public JGoObject copyObject(JGoCopyEnvironment env) {
        Object obj = super.copyObject(env);
        if (obj == null) {
            return null;
        }
        E3Node newobj = (E3Node) obj;
        if (newobj != null) {
            // A new delegate is bound to the copy and receives the original's formula collection
            // through setHasFormulas.
            newobj.valueObject = new E3tor_e3value_objectImpl(newobj);
            newobj.valueObject.setHasFormulas(this.getHasFormulas());
        }
        return newobj;
    }

    /**
     * Delegates editing to E3tor_e3value_objectImpl.
     */
    public final void edit(Frame frame, View view, JGoDocument doc) {
        E3tor_e3value_objectImpl valueObject = this.valueObject;
        // The static editor is handed this whole node, not just the delegate.
        E3tor_e3value_objectImpl.edit(frame, this, view, doc);
    }

    @Override
    public final int getE3UID() {
        return this.getPartID();
    }

    @Override
    public final void setE3UID(int e3UID) {
        // TODO: Use assert instead.
        System.out.println("setE3UID not allowed for " + this);
    }

    @Override
    public final String getE3Name() {
        String name = this.getText();
        // Non-empty node text wins, and only empty text lets the delegate's name show, so a name
        // set through setE3Name is not returned while the node has text.
        return name.length() > 0 ? name : valueObject.getE3Name();
    }

    @Override
    public final void setE3Name(String e3Name) {
        valueObject.setE3Name(e3Name);
        setToolTipText(getE3Name());
        if (this.getDocument() != null) {
            // Undo recording is off only for the NAME_CHANGED notification, which is skipped when
            // the node is in no document.
            this.setSkipsUndoManager(true);
            this.getDocument().fireUpdate(E3tor_diagram.NAME_CHANGED, 0, this, 0, null);
            this.setSkipsUndoManager(false);
        }
        // Value-object nodes also refresh their exchange label, after the document event has
        // fired.
        if (this instanceof E3tor_value_object) {
            ((E3tor_value_object) this).informExchangeLabel();
        }
    }

    @Override
    public final String[] getE3Formulas() {
        return valueObject.getE3Formulas();
    }

    @Override
    public final void setE3Formulas(String[] e3Formulas) {
        valueObject.setE3Formulas(e3Formulas);
    }

    @Override
    public final DefaultListModel getFormulaModel() {
        return valueObject.getFormulaModel();
    }

    public final void setFormulas(DefaultListModel formulas) {
        valueObject.setFormulaModel(formulas);
    }

    @Override
    public String toString() {
        return valueObject.toString();
    }

    @Override
    public void writeAttributesXML(Element e) {
        this.valueObject.writeAttributesXML(e);
    }

    @Override
    public void writeAttributesRDFS(Element e) {
        this.valueObject.writeAttributesRDFS(e);
    }

    /**
     * Write this object to DOM tree.
     */
    @Override
    public void SVGWriteObject(DomDoc svgDoc, DomElement jGoElementGroup) {
        DomElement element = svgDoc.createJGoClassElement(this.getClass().getName(), jGoElementGroup);
        // The delegate writes its node inside this class's element, ahead of the superclass's own
        // output.
        if (valueObject != null) {
            valueObject.SVGWriteObject(svgDoc, element);
        }
        super.SVGWriteObject(svgDoc, jGoElementGroup);
    }

    /**
     * Read this object from DOM tree. Single shared valueObject
     * node.
     */
    @Override
    public DomNode SVGReadObject(DomDoc svgDoc, JGoDocument jGoDoc, DomElement svgElement, DomElement jGoChildElement) {
        if (jGoChildElement != null) {
            super.SVGReadObject(svgDoc, jGoDoc, svgElement, jGoChildElement.getNextSiblingJGoClassElement());
        }
        // The delegate reads only when the first child of this class's element is tagged
        // e3value_object, matching SVGWriteObject.
        if (jGoChildElement != null && jGoChildElement.getFirstChildElement() != null) {
            // Read this node!
            if ("e3value_object".equals(
                    jGoChildElement.getFirstChildElement().getTagName())) {
                valueObject.SVGReadObject(svgDoc, jGoDoc, svgElement, jGoChildElement);
            }
        }
        return svgElement.getNextSibling();
    }

    @Override
    public final String getFormula(String head) {
        return valueObject.getFormula(head);
    }

    @Override
    public final int addFormula(String formula) {
        return valueObject.addFormula(formula);
    }

    @Override
    public String getToolTipText() {
        int uid = getE3UID();
        String text = getE3Name();
        // A UID of 7 and the name shop give "7: shop"; a negative UID or an empty name gives the
        // shortened class name instead.
        if (uid >= 0 && (text != null && !("".equals(text)))) {
            text = uid + ": " + text;
        } else {
            text = Globals.trunc1(this.getClass().getName());
        }
        return text;
    }

    //////////////////////////// E3tor Methods ///////////////////////////////

    // Nodes are always considered mergable
    @Override
    public boolean tryMergabilityWith(int e3ID, E3tor_diagram e3diagram,
                                      Map mapObjects, StringBuffer mergelog)
            throws E3ParseException {
        return true;
    }

    //////////////////////////// Sheet Methods ///////////////////////////////

    @Override
    public Collection getHasFormulas() {
        return this.valueObject.getHasFormulas();
    }

    @Override
    public void setHasFormulas(Collection formulas) {
        this.valueObject.setHasFormulas(formulas);
    }
}
