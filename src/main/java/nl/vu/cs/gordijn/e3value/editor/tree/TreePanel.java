/*
 * Shows an e3value model's hierarchy in a Swing tree and remembers, for each registered tree
 * model, which paths were expanded, so they can be restored when that model is shown again.
 * register creates an ExpansionState that listens to both the model and the single shared JTree.
 * setCurrentModel swaps in a model, stores the view used for editing, and re-expands the
 * remembered paths. unregister detaches both listeners and hides the tree. Double-clicking a row
 * opens a collection editor or a property editor, and replays of expansion and collapse are queued
 * with invokeLater.
 */
package nl.vu.cs.gordijn.e3value.editor.tree;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.plaf.metal.MetalTreeUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import nl.vu.cs.gordijn.e3value.editor.Globals;
import nl.vu.cs.gordijn.e3value.editor.View;
import nl.vu.cs.gordijn.e3value.editor.editorGUI.E3PropEditor;
import nl.vu.cs.gordijn.e3value.editor.editorGUI.ValueObjectListEditor;
import nl.vu.cs.gordijn.e3value.editor.editorGUI.ValueTransactionListEditor;
import nl.vu.cs.gordijn.e3value.model.E3tor_diagram;
import nl.vu.cs.gordijn.e3value.model.E3tor_e3value_object;

public class TreePanel extends JPanel {
  private JTree tree;

  private View view;

  /**
   * Maps each registered E3TreeModel to its ExpansionState; it uses raw types, so lookups are
   * cast.
   */
  private Map modelMap;

  public TreePanel() {
    this.setBorder(BorderFactory.createTitledBorder("Hierarchy View"));
    initTree();
    final JScrollPane scrollPane = new JScrollPane(tree);
    // In debug mode only, both scrollbars are always shown and a yellow corner button calls
    // debug() on the tree's current model.
    if (Globals.DEBUG) {
      scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
      scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
      JButton test = new JButton(new AbstractAction() {
        public void actionPerformed(final ActionEvent e) {
          final E3TreeModel m = (E3TreeModel) tree.getModel();
          m.debug();
        }
      });
      test.setBackground(Color.YELLOW);
      scrollPane.setCorner(JScrollPane.LOWER_RIGHT_CORNER, test);
    }

    this.setLayout(new BorderLayout());
    this.add(scrollPane, BorderLayout.CENTER);
    modelMap = new HashMap();
  }

  private void initTree() {
    // The tree starts with an empty model and stays hidden until setCurrentModel gets a non-null
    // model.
    tree = new JTree(new DefaultTreeModel(null));
    tree.setUI(new MetalTreeUI());
    tree.putClientProperty("JTree.lineStyle", "Angled");
    tree.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    tree.setCellRenderer(new E3Renderer());
    tree.setRowHeight(35);
    tree.setVisible(false);
    final DefaultTreeSelectionModel selectionModel = new DefaultTreeSelectionModel();
    selectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    tree.setSelectionModel(selectionModel);

    tree.addMouseListener(new MouseAdapter() {
      public void mousePressed(final MouseEvent e) {
        final int selRow = tree.getRowForLocation(e.getX(), e.getY());
        final TreePath selPath = tree.getPathForLocation(e.getX(), e.getY());
        // selRow is -1 when the press misses every row, so selPath, which is null in that case, is
        // never used. Single clicks do nothing.
        if (selRow != -1) {
          if (e.getClickCount() == 1) {
          } else if (e.getClickCount() == 2) {
            final DefaultMutableTreeNode node = (DefaultMutableTreeNode) selPath.getLastPathComponent();
            final Object obj = node.getUserObject();
            // The two category nodes are matched by identity with the TreeConstants values. Any
            // other e3value object goes to the shared lazy property editor. These editors use the
            // view last passed to setCurrentModel.
            if (obj == TreeConstants.VALUE_OBJECT_TYPE) {
              final ValueObjectListEditor d =
                  new ValueObjectListEditor(view.getApp(), view, "ValueObjects Collection Editor", false, (E3tor_diagram) view.getDocument(), null);
              d.setVisible(true);
            } else if (obj == TreeConstants.VALUE_TRANSACTION_TYPE) {
              final ValueTransactionListEditor d =
                  new ValueTransactionListEditor(view.getApp(), view, "ValueTransactions Collection Editor", false, (E3tor_diagram) view
                      .getDocument(), null);
              d.setVisible(true);
            } else if (obj instanceof E3tor_e3value_object) {
              final E3tor_e3value_object e3obj = (E3tor_e3value_object) obj;
              final E3PropEditor pedit = E3PropEditor.getLazyEditor(null, view, view.getDocument());
              pedit.editObject(e3obj);
            }
          }
        }
      }
    });
  }

  public Dimension getPreferredSize() {
    return tree.getPreferredScrollableViewportSize();
  }

  /**
   * Each call makes a fresh, empty ExpansionState that follows the tree's expand and collapse
   * events until unregister is called with the same model.
   */
  public void register(final E3TreeModel treeModel) {
    final ExpansionState expansionState = new ExpansionState(treeModel);
    tree.addTreeExpansionListener(expansionState);
    modelMap.put(treeModel, expansionState);
  }

  /**
   * Undoes the model listener added in the ExpansionState constructor and the tree listener added
   * by register. The tree is then hidden whichever model is showing.
   */
  public void unregister(final E3TreeModel treeModel) {
    final ExpansionState state = (ExpansionState) modelMap.get(treeModel);
    treeModel.removeTreeModelListener(state);

    tree.removeTreeExpansionListener(state);
    modelMap.remove(treeModel);
    tree.setVisible(false);
  }

  /**
   * The view is stored even when treeModel is null. A null model leaves the tree showing its
   * previous contents.
   */
  public void setCurrentModel(final E3TreeModel treeModel, final View view) {
    this.view = view;
    if (treeModel != null) {
      tree.setModel(treeModel);
      tree.setVisible(true);
      final ExpansionState expansionState = (ExpansionState) modelMap.get(treeModel);
      if (expansionState == null) {
        // A model that was never registered is shown with no expansions restored.
        return;
      }
      // This loop works on a copy because each expandPath fires treeExpanded, which adds to the
      // live set.
      final Collection eNodes = expansionState.getExpandedNodes();
      for (final Iterator iter = eNodes.iterator(); iter.hasNext();) {
        final TreePath path = (TreePath) iter.next();
        tree.expandPath(path);
      }
    }
  }

  public JTree getTree() {
    return tree;
  }

  /**
   * Holds the expanded TreePaths of one model, updated by user expand and collapse on the tree and
   * by structural edits from the model.
   */
  private class ExpansionState implements TreeModelListener, TreeExpansionListener {
    private E3TreeModel treeModel;

    private HashSet expandedNodes;

    public ExpansionState(final E3TreeModel treeModel) {
      this.treeModel = treeModel;
      treeModel.addTreeModelListener(this);
      expandedNodes = new HashSet();
    }

    public void treeNodesChanged(final TreeModelEvent e) {
    }

    /**
     * The parent of the inserted children is marked expanded so they become visible. All
     * remembered paths are then replayed later from a snapshot.
     */
    public void treeNodesInserted(final TreeModelEvent e) {
      expandedNodes.add(e.getTreePath());
      expand((Collection) expandedNodes.clone());
    }

    /**
     * Forgets each remembered path at or below a removed child. For example, removing C under [R,
     * A] drops [R, A, C] and [R, A, C, D], because isDescendant also matches the path itself.
     */
    public void treeNodesRemoved(final TreeModelEvent e) {
      final Object[] children = e.getChildren();
      for (int i = 0; children != null && i < children.length; i++) {
        final TreePath removed = e.getTreePath().pathByAddingChild(children[i]);
        for (final Iterator iter = expandedNodes.iterator(); iter.hasNext();) {
          if (removed.isDescendant((TreePath) iter.next())) {
            iter.remove();
          }
        }
      }
    }

    public void treeStructureChanged(final TreeModelEvent e) {
      expand((Collection) expandedNodes.clone());
    }

    public void treeCollapsed(final TreeExpansionEvent event) {
      // The tree is shared by all models, so events are ignored unless this state's model is the
      // one shown.
      if (tree.getModel() == treeModel) {
        final TreePath path = event.getPath();
        final ArrayList l = new ArrayList();
        // Remembered paths under the collapsed one are dropped and collapsed as well, so reopening
        // the parent does not bring back nested expansions.
        for (final Iterator iter = expandedNodes.iterator(); iter.hasNext();) {
          final TreePath possibleDescendant = (TreePath) iter.next();
          if (path.isDescendant(possibleDescendant)) {
            iter.remove();
            l.add(possibleDescendant);
          }
        }
        expandedNodes.remove(event.getPath());
        collapse(l);
      }
    }

    public void treeExpanded(final TreeExpansionEvent event) {
      if (tree.getModel() == treeModel) {
        expandedNodes.add(event.getPath());
      }
    }

    /**
     * Deferred with invokeLater so the collapses run after the current event has been fully
     * handled.
     */
    public void collapse(final Collection paths) {
      final Runnable r = new Runnable() {
        public void run() {
          for (final Iterator iter = paths.iterator(); iter.hasNext();) {
            final TreePath path = (TreePath) iter.next();
            tree.collapsePath(path);
          }
        }
      };
      SwingUtilities.invokeLater(r);
    }

    /**
     * Deferred the same way, so expandPath runs after the model's listeners have finished updating
     * the tree.
     */
    public void expand(final Collection paths) {
      final Runnable r = new Runnable() {
        public void run() {
          for (final Iterator iter = paths.iterator(); iter.hasNext();) {
            final TreePath path = (TreePath) iter.next();
            tree.expandPath(path);
          }
        }
      };
      SwingUtilities.invokeLater(r);
    }

    public Collection getExpandedNodes() {
      // Returns a copy, so callers can iterate over it while expansion events keep changing the
      // set.
      return (Collection) expandedNodes.clone();
    }
  }
}
