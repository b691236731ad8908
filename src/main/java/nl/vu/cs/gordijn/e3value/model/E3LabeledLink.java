/*
 * Gives a labelled diagram link its e3value model behaviour. The name, formulas and attribute
 * output live in a valueObject delegate, while the link's middle text label mirrors the name.
 * Names are read from the label first and fall back to the delegate. setE3Name writes both and
 * fires a NAME_CHANGED update on the owning document. SVG writing nests the delegate's data under
 * this class's element ahead of the superclass output, and reading follows the same order.
 */
package nl.vu.cs.gordijn.e3value.model;

import com.elvivan.jgo.DomDoc;
import com.elvivan.jgo.DomElement;
import com.elvivan.jgo.DomNode;
import com.elvivan.jgo.JGoCopyEnvironment;
import com.elvivan.jgo.JGoDocument;
import com.elvivan.jgo.JGoLabeledLink;
import com.elvivan.jgo.JGoObject;
import com.elvivan.jgo.JGoPort;
import com.elvivan.jgo.JGoText;

import java.util.Collection;

import javax.swing.DefaultListModel;

import nl.vu.cs.gordijn.e3value.editor.FormulaConstants;
import nl.vu.cs.gordijn.e3value.editor.Globals;

import org.w3c.dom.Element;

public abstract class E3LabeledLink
        extends JGoLabeledLink
        implements E3tor_model_concept {
    /**
     * Delegate for name, formulas and attribute output; copies share it with their original, so a
     * change made through one is seen by the other.
     */
    protected E3tor_e3value_objectImpl valueObject =
            new E3tor_e3value_objectImpl(this);

    /**
     * Creates an unconnected link and assures its formulas.
     */
    public E3LabeledLink() {
        // Runs after the field initializer, so valueObject already exists when the formulas are
        // assured; the two-port constructor does the same.
        FormulaConstants.assureFormulas(this);
    }

    /**
     * Copied objects should share the valueObject of their
     * originals.
     */
    @Override
    public JGoObject copyObject(JGoCopyEnvironment env) {
        Object obj = super.copyObject(env);
        if (obj == null) {
            return null;
        }
        E3LabeledLink newobj = (E3LabeledLink) obj;
        if (newobj != null) {
            // The copy reuses this delegate instead of getting its own, unlike E3Node copies,
            // which get a new one.
            newobj.valueObject = this.valueObject;
        }
        return newobj;
    }

    public E3LabeledLink(JGoPort from, JGoPort to) {
        super(from, to);
        FormulaConstants.assureFormulas(this);
    }

    public final E3tor_e3value_objectImpl getValueObject() {
        return valueObject;
    }

    public final void setValueObject(E3tor_e3value_objectImpl valueObject) {
        this.valueObject = valueObject;
    }

    //////////////////////////////////////////////////////////
    //   Implementation of E3tor_model_concept
    //////////////////////////////////////////////////////////
    @Override
    public final int getE3UID() {
        // The document's part ID serves as the UID, so setE3UID only prints a message and changes
        // nothing.
        return this.getPartID();
    }

    @Override
    public final void setE3UID(int e3UID) {
        // TODO: Use assert instead.
        System.out.println("setE3UID not allowed for " + this);
    }

    @Override
    public final JGoText getLabel() {
        // Only a JGoText middle label counts; any other mid-label object, or none, gives null.
        JGoObject label = getMidLabel();
        if (label instanceof JGoText) {
            return (JGoText) label;
        }
        return null;
    }

    @Override
    public String getText() {
        JGoText text = this.getLabel();
        if (text != null) {
            return text.getText();
        }
        return null;
    }

    @Override
    public final String getE3Name() {
        // Label text wins whenever a label exists, even if it is empty. Otherwise the delegate's
        // name, or a generated default, is stored back through setE3Name, so later calls return
        // the same name.
        String name = this.getText();
        if (name != null) {
            return name;
        }
        name = valueObject.getE3Name();
        if (name == null) {
            name = Globals.defaultName(this);
        }
        setE3Name(name);
        return name;
    }

    @Override
    public final void setE3Name(String e3Name) {
        valueObject.setE3Name(e3Name);
        JGoText text = this.getLabel();
        if (text != null) {
            text.setText(e3Name);
            // Undo recording is switched off only around the NAME_CHANGED notification; no event
            // fires when the link has no label or no document.
            if (this.getDocument() != null) {
                this.setSkipsUndoManager(true);
                this.getDocument().fireUpdate(E3tor_diagram.NAME_CHANGED, 0, this, 0, null);
                this.setSkipsUndoManager(false);
            }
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
    public final String toString() {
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
        // e3value_object, which is what SVGWriteObject emits.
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
        // A UID of 12 and the name pay give "12: pay"; a negative UID or an empty name falls back
        // to the shortened class name.
        if (uid >= 0 && (text != null && !("".equals(text)))) {
            text = uid + ": " + text;
        } else {
            text = Globals.trunc1(this.getClass().getName());
        }
        return text;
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
