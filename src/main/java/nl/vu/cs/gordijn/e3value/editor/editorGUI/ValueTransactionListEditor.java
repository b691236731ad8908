/*
 * Lets the user edit the diagram's value transactions as bundles of value exchanges. Its
 * construction and blocker setup follow the value-object editor, but clicks and tree picks only
 * toggle an exchange in the view's selection and do not touch a bundle directly. Bundle membership
 * changes only in viewChanged(), when the view reports an event with hint 20 or 21 while the
 * filling state is FillingTransactions. Creating a transaction switches the view into that state.
 */
package nl.vu.cs.gordijn.e3value.editor.editorGUI;

import com.elvivan.jgo.JGoObject;
import com.elvivan.jgo.JGoSelection;
import com.elvivan.jgo.JGoViewEvent;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;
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
import nl.vu.cs.gordijn.e3value.model.E3tor_value_transaction;

public final class ValueTransactionListEditor extends BundleEditor {

    public ValueTransactionListEditor(Editor editor,
                                      View view,
                                      String title,
                                      boolean modal,
                                      E3tor_diagram doc, JGoObject selection) {

        super(editor, view, title, modal, doc, selection);

        area = doc.getValueTransactionListArea();
        listModel = doc.getValueTransactionListModel();

        init();

        Globals.center(this);
    }

    public String getStatus() {
        return "<html><b>On selection of a ValueTransaction you can select a ValueTransfer either in the editor or in the tree</b></html>";
    }

    public void configBlocker() {
        blocker = Blocker.Instance();

        Object c = view;
        // Climbs the component hierarchy from the view to its enclosing JFrame, whose content pane
        // becomes the blocked area.
        while (!(c instanceof JFrame))
            c = ((Component) c).getParent();

        JFrame frame = (JFrame) c;

        JComponent comp = (JComponent) frame.getContentPane();
        blocker.setRestrictedComponents(new JComponent[]{comp});

        //block the editor and handle clicks in it
        blocker.setBlockingEnabled(true);
        blocker.setSelector(new Blocker.Selector() {
            public void selected(Point p) {
                JGoObject obj = view.pickDocObject(p, false);
                obj = Globals.getRelevantObject(obj);
                // The instanceof test also rejects null, so only value exchanges reach the
                // selection toggle.
                if (obj == null || !(obj instanceof E3tor_value_exchange)) return;
                JGoSelection selection = view.getSelection();
                boolean isInSelection = selection.isInSelection(obj);
                // A click on an already selected exchange deselects it and a click on any other
                // exchange adds it, so repeated clicks alternate.
                if (isInSelection) selection.clearSelection(obj);
                else selection.extendSelection(obj);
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
                // Tree picks of value exchanges use the same select/deselect toggle as clicks in
                // the view; other node types are ignored.
                if (nodeInfo instanceof E3tor_value_exchange) {
                    JGoObject obj = (JGoObject) nodeInfo;
                    JGoSelection selection = view.getSelection();
                    boolean isInSelection = selection.isInSelection(obj);
                    if (isInSelection) selection.clearSelection(obj);
                    else selection.extendSelection(obj);
                }
            }
        };
        editor.addTreeSelectionListener(treeListener);

    }

    final void newButton1_actionPerformed(ActionEvent e) {
        super.add(new E3tor_value_transaction());
        // Creating a transaction switches the view to transaction filling, so viewChanged starts
        // applying exchange events to the bundle.
        setFilling();
    }

    protected final void setFilling() {
        view.setFillingBundleState(View.FillingTransactions);
    }

    public final void viewChanged(JGoViewEvent e) {

        // Events outside transaction filling are dropped entirely; unlike the value-object editor,
        // the view is not repainted here.
        if (view.getFillingBundleState() != View.FillingTransactions) {
            return;
        } else {
            if (vb != null && (e.getObject() instanceof E3tor_value_exchange)) {
                Bundled ve = (Bundled) e.getObject();
                // Hint 20 adds the exchange to vb, hint 21 removes it, and other hints change
                // nothing but still repaint the list.
                if (e.getHint() == 20) ve.addToBundle(vb);
                else if (e.getHint() == 21) ve.removeFromBundle(vb);
                jList1.repaint();
            }
        }
    }

}
