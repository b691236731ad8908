package nl.vu.cs.gordijn.e3value.editor.editorGUI;

import com.elvivan.jgo.JGoView;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

/**
 * Blocks the mouse in the restricted components (the editor's content pane) while a dialog that
 * picks objects from the diagram is open. A press on a diagram view is not handed to the view but
 * reported to the selector, in the view's document coordinates. The tree and the scroll bars stay
 * usable; every other click in the restricted components is swallowed.
 */
public final class Blocker {

	/**
	 * Receives the document point of a press on a diagram view while blocking is enabled.
	 */
	public interface Selector {
		public void selected(Point p);
	}

	private static Blocker blocker;

	private JComponent[] restricted = new JComponent[0];
	private boolean blockingEnabled = false;
	private Selector selector;
	// a press that was swallowed: its drags, release and click are swallowed too
	private boolean swallowing = false;

	private Blocker() {
		Toolkit.getDefaultToolkit().getSystemEventQueue().push(new EventQueue() {
			protected void dispatchEvent(AWTEvent e) {
				if (e instanceof MouseEvent && block((MouseEvent) e))
					return;
				super.dispatchEvent(e);
			}
		});
	}

	/**
	 * One blocker is shared; it is installed in the event queue on the first call.
	 */
	public static Blocker Instance() {
		if (blocker == null)
			blocker = new Blocker();
		return blocker;
	}

	public void setRestrictedComponents(JComponent[] components) {
		restricted = components;
	}

	public void setBlockingEnabled(boolean enabled) {
		blockingEnabled = enabled;
		swallowing = false;
	}

	public void setSelector(Selector s) {
		selector = s;
	}

	/**
	 * True when the event is swallowed. Only presses decide; drags, releases and clicks follow the
	 * press. Moves, wheel turns, enters and exits always pass.
	 */
	private boolean block(MouseEvent e) {
		if (!blockingEnabled || !(e.getSource() instanceof Component))
			return false;
		int id = e.getID();
		if (id == MouseEvent.MOUSE_DRAGGED || id == MouseEvent.MOUSE_RELEASED
				|| id == MouseEvent.MOUSE_CLICKED)
			return swallowing;
		if (id != MouseEvent.MOUSE_PRESSED)
			return false;
		swallowing = false;
		Component source = (Component) e.getSource();
		Component target = SwingUtilities.getDeepestComponentAt(source, e.getX(), e.getY());
		if (target == null)
			target = source;
		if (!isRestricted(target)
				|| target instanceof JTree
				|| SwingUtilities.getAncestorOfClass(JTree.class, target) != null
				|| target instanceof JScrollBar
				|| SwingUtilities.getAncestorOfClass(JScrollBar.class, target) != null)
			return false;
		swallowing = true;
		JGoView view = (JGoView) SwingUtilities.getAncestorOfClass(JGoView.class, target);
		if (view != null && selector != null && SwingUtilities.isLeftMouseButton(e)
				&& (target == view.getCanvas() || SwingUtilities.isDescendingFrom(target, view.getCanvas()))) {
			Point p = SwingUtilities.convertPoint(source, e.getPoint(), view.getCanvas());
			selector.selected(view.convertViewToDoc(p));
		}
		return true;
	}

	private boolean isRestricted(Component c) {
		for (int i = 0; i < restricted.length; i++) {
			if (restricted[i] != null
					&& (c == restricted[i] || SwingUtilities.isDescendingFrom(c, restricted[i])))
				return true;
		}
		return false;
	}
}
