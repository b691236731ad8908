/*
 * Lets the user edit the diagram's value objects as bundles of value ports. The constructor
 * attaches the diagram's value-object list area and model before init(). configBlocker() then
 * limits input to the main frame's content pane. It routes both view clicks and tree selections
 * into doHandle(), which toggles a port's membership in the current bundle vb. viewChanged()
 * applies the same toggling when the view reports events, but only while the filling state is
 * FillingValueObjects.
 */
package nl.vu.cs.gordijn.e3value.editor.editorGUI;

import com.elvivan.jgo.JGoObject;
import com.elvivan.jgo.JGoPort;
import com.elvivan.jgo.JGoViewEvent;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

import nl.vu.cs.gordijn.e3value.editor.Editor;
import nl.vu.cs.gordijn.e3value.editor.Globals;
import nl.vu.cs.gordijn.e3value.editor.View;
import nl.vu.cs.gordijn.e3value.model.Bundled;
import nl.vu.cs.gordijn.e3value.model.E3tor_diagram;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_exchange;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_object;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_port;
import nl.vu.cs.gordijn.e3value.model.ValueBundle;

public final class ValueObjectListEditor extends BundleEditor {

    public ValueObjectListEditor(Editor editor,
                                 View view,
                                 String title,
                                 boolean modal,
                                 E3tor_diagram doc, JGoObject selection) {

        super(editor, view, title, modal, doc, selection);

        area = doc.getValueObjectListArea();
        listModel = doc.getValueObjectListModel();

        init();

        Globals.center(this);
    }

    public String getStatus() {
        return "<html><b>On selection of a ValueObject you can select a ValuePort either in the editor or in the tree</b></html>";
    }

    public void configBlocker() {
        blocker = Blocker.Instance();

        Object c = view;
        // Walks up the parent chain from the view until it reaches the enclosing JFrame; the view
        // is expected to sit inside one.
        while (!(c instanceof JFrame))
            c = ((Component) c).getParent();

        JFrame frame = (JFrame) c;

        JComponent comp = (JComponent) frame.getContentPane();
        // Only the frame's content pane is restricted, so the dialog itself stays usable while the
        // editor is blocked.
        blocker.setRestrictedComponents(new JComponent[]{comp});

        //block the editor and handle clicks in it
        blocker.setBlockingEnabled(true);
        blocker.setSelector(new Blocker.Selector() {
            public void selected(Point p) {
                JGoObject obj = view.pickDocObject(p, true);
                // The picked object is reduced to its relevant model object before handling, so a
                // click on a sub-part still reaches the port or exchange.
                obj = Globals.getRelevantObject(obj);
                doHandle(obj);
            }
        });

        //define TreeListener
        treeListener = new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                JTree tree = (JTree) e.getSource();
                DefaultMutableTreeNode node = (DefaultMutableTreeNode)
                        tree.getLastSelectedPathComponent();
                //  Nothing is selected.
                if (node == null) return;
                Object nodeInfo = node.getUserObject();
                // Tree nodes whose user object is not a port are ignored.
                if (nodeInfo instanceof JGoPort) {
                    doHandle((JGoObject) nodeInfo);
                }
            }
        };
        // The listener is kept in treeListener as well as registered, so the same instance is
        // available later.
        editor.addTreeSelectionListener(treeListener);
    }

    /**
     * Toggles membership of a port in vb: a port already in the bundle is removed, otherwise it is
     * added. An exchange is redirected to its target port through a recursive call, so clicking an
     * exchange toggles that port. Anything else is ignored.
     */
    private void doHandle(JGoObject obj) {
        //1. exit if nothing picked or no bundle selected
        if (obj == null || vb == null) return;

        //2. if ev, then do toport
        if (obj instanceof E3tor_value_port) {
            Bundled poort = (Bundled) obj;
            if (vb.contains(obj)) poort.removeFromBundle(vb);
            else poort.addToBundle(vb);

            // The state is switched to FillingNone around markBundleMembers() so that viewChanged,
            // which acts only in FillingValueObjects, ignores any view events raised while marking
            // and does not toggle membership again.
            view.setFillingBundleState(View.FillingNone);
            markBundleMembers();
            view.setFillingBundleState(View.FillingValueObjects);

            // Repainted so the list reflects the changed bundle contents.
            jList1.repaint();
        } else if (obj instanceof E3tor_value_exchange) {
            E3tor_value_exchange ve = (E3tor_value_exchange) obj;
            E3tor_value_port vp = (E3tor_value_port) ve.getToValuePort();
            // If the exchange has no target port, vp is null and the call returns at step 1.
            doHandle(vp);
        }
    }


    final void newButton1_actionPerformed(ActionEvent e) {
        super.add(new E3tor_value_object());
        // After adding a new value object, the view is put into value-object filling so later
        // clicks and events edit port membership.
        setFilling();
    }

    public final void viewChanged(JGoViewEvent e) {
        if (view.getFillingBundleState() == View.FillingValueObjects) {
            if (vb != null && (e.getObject() instanceof E3tor_value_port)) {
                Bundled port = (Bundled) e.getObject();
                // Hint 20 adds the port to vb and hint 21 removes it; any other hint leaves
                // membership unchanged but still re-marks the members.
                if (e.getHint() == 20) {
                    port.addToBundle(vb);
                } else if (e.getHint() == 21) {
                    port.removeFromBundle(vb);
                }
                view.setFillingBundleState(View.FillingNone);
                markBundleMembers();
                view.setFillingBundleState(View.FillingValueObjects);

                //in case of vo indicator for vb removal from vo in use
                jList1.repaint();
            }
        }
        // The view is repainted for every event, whatever the filling state.
        view.repaint();
    }

    protected void deleteButton_actionPerformed(ActionEvent e) {
        Object[] o = jList1.getSelectedValues();
        for (int i = 0; i < o.length; i++) {
            ValueBundle bundle = (ValueBundle) o[i];
            // The name check ignores case, and one protected object cancels the whole deletion:
            // selecting "Money" and another object deletes neither.
            if (bundle instanceof E3tor_value_object && bundle.getE3Name().equalsIgnoreCase("MONEY")) {
                JOptionPane.showMessageDialog(this, "The ValueObject MONEY may not be removed.");
                return;
            }
        }
        super.deleteButton_actionPerformed(e);
    }

    protected final void setFilling() {
        view.setFillingBundleState(View.FillingValueObjects);
    }
}
