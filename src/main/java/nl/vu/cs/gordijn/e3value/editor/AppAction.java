package nl.vu.cs.gordijn.e3value.editor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * A menu, toolbar or popup action of the editor that acts on the current view. Every live action
 * is kept (weakly) so updateAllActions can enable or disable them all after each change.
 */
public abstract class AppAction extends AbstractAction {

    /** Weak references to every AppAction made so far; cleared ones are dropped on update. */
    private static final ArrayList allActions = new ArrayList();

    private final Editor myApp;

    public AppAction(String name, Editor app) {
        super(name);
        myApp = app;
        register();
    }

    public AppAction(String name, Icon icon, Editor app) {
        super(name, icon);
        myApp = app;
        register();
    }

    private void register() {
        synchronized (allActions) {
            allActions.add(new WeakReference(this));
        }
    }

    /** The editor's current view, or null when no diagram is open. */
    public View getView() {
        return (myApp == null) ? null : myApp.getCurrentView();
    }

    /** Whether the action can be performed now; false without a current view. */
    public boolean canAct() {
        return getView() != null;
    }

    public void updateEnabled() {
        setEnabled(canAct());
    }

    /**
     * Calls updateEnabled on every live action. Works with no editor at all (batch code).
     */
    public static void updateAllActions() {
        ArrayList live = new ArrayList();
        synchronized (allActions) {
            for (Iterator it = allActions.iterator(); it.hasNext();) {
                AppAction action = (AppAction) ((WeakReference) it.next()).get();
                if (action == null)
                    it.remove();
                else
                    live.add(action);
            }
        }
        for (Iterator it = live.iterator(); it.hasNext();) {
            ((AppAction) it.next()).updateEnabled();
        }
    }
}
