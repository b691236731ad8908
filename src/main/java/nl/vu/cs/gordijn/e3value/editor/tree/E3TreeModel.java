/*
 * Keeps a Swing tree in step with an e3value diagram by listening to its JGo document events and
 * mirroring each model concept as a tree node. Nodes are grouped under per-kind "scope" nodes
 * whose user object is one of the TreeConstants strings. Insertions, deletions, name changes and
 * the assignment or unassignment of value objects and transactions each have their own handler,
 * and three maps link concepts to their nodes. Value exchanges and connection elements appear
 * twice, once under each end. The usual order is createRoot, the constructor, then doFullConstruct
 * to build the whole tree; later events update it piecemeal, and setSuspendUpdates can silence
 * them.
 */
package nl.vu.cs.gordijn.e3value.editor.tree;

import com.elvivan.jgo.JGoArea;
import com.elvivan.jgo.JGoDocumentEvent;
import com.elvivan.jgo.JGoDocumentListener;
import com.elvivan.jgo.JGoListPosition;
import com.elvivan.jgo.JGoObject;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

import nl.vu.cs.gordijn.e3value.api.API_Actor;
import nl.vu.cs.gordijn.e3value.api.API_ConnectionElement;
import nl.vu.cs.gordijn.e3value.api.API_DependencyElement;
import nl.vu.cs.gordijn.e3value.api.API_MarketSegment;
import nl.vu.cs.gordijn.e3value.api.API_ModelConcept;
import nl.vu.cs.gordijn.e3value.api.API_ValueActivity;
import nl.vu.cs.gordijn.e3value.api.API_ValueExchange;
import nl.vu.cs.gordijn.e3value.api.API_ValueInterface;
import nl.vu.cs.gordijn.e3value.api.API_ValueObject;
import nl.vu.cs.gordijn.e3value.api.API_ValuePort;
import nl.vu.cs.gordijn.e3value.api.API_ValueTransaction;
import nl.vu.cs.gordijn.e3value.model.E3tor_connection_element;
import nl.vu.cs.gordijn.e3value.model.E3tor_diagram;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_exchange;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_object;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_transaction;

/**
 * Tree model that mirrors the model concepts of a diagram and follows its
 * document changes.
 */
public final class E3TreeModel extends DefaultTreeModel implements
		JGoDocumentListener {

	// syncronisation controll
	private boolean suspendUpdates = false;

	// link model objects and tree nodes
	private final Map nodeMap = new HashMap();
	/**
	 * Each value exchange maps to a two-element collection: its node under the from-port and its
	 * node under the to-port.
	 */
	private final Map veMap = new HashMap(); // model concept <-> node
	/**
	 * Each connection element maps to a two-element collection: its node under the from-element
	 * and its node under the to-element.
	 */
	private final Map ceMap = new HashMap(); // model concept <-> node

	/**
	 * Tree model constructor.
	 */
	public E3TreeModel(DefaultMutableTreeNode root) {
		super(root);
	}

	/**
	 * Taking a DefaultMutableTreeNode makes this an overload of DefaultTreeModel.reload(TreeNode),
	 * not an override, so only calls typed with DefaultMutableTreeNode are deferred.
	 */
	public void reload(final DefaultMutableTreeNode node) {
		Runnable r = new Runnable() {
			public void run() {
				E3TreeModel.super.reload(node); // this repaints the tree
			}
		};
		// The reload runs later on the event dispatch thread, so it may run after further model
		// changes made in the same event.
		SwingUtilities.invokeLater(r);
	}

	/**
	 * Refreshes the root node after its name changed.
	 */
	public void setRootChangedName() {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) getRoot();
		reload(root);
	}

	public final void documentChanged(JGoDocumentEvent e) {
		try {
			// While suspended, events are dropped entirely; nothing queues them for later.
			if (suspendUpdates)
				return;

			// Changes to objects that are not model concepts leave the tree untouched.
			if (e.getObject() instanceof API_ModelConcept) {
				API_ModelConcept obj = (API_ModelConcept) e.getJGoObject();

				// Hint 2 adds nodes and hint 4 removes them; both end with a full reload because
				// node add and remove calls elsewhere in this class bypass the model's events.
				if (e.getHint() == 2) {
					handleInsertion(obj);
					reload();
					return;
				} else if (e.getHint() == 4) {
					handleDeletion(obj);
					reload();
					return;
				} else if (e.getHint() == E3tor_diagram.NAME_CHANGED) // model concept name changed
				{
					// A rename changes only labels, not structure, so repainting the affected
					// nodes is enough and no full reload follows.
					handleNameChange(obj);
					return;
				} else if (e.getHint() == E3tor_diagram.ASSIGN_OBJECT) { // value object / transaction
													// assignment
					if (obj instanceof API_ValueObject) {
						assignValueObject((API_ValueObject) obj);
					} else if (e.getJGoObject() instanceof API_ValueTransaction) {
						assignValueTransaction((API_ValueTransaction) obj);
					}

					reload();
					return;

				} else if (e.getHint() == E3tor_diagram.UNASSIGN_OBJECT) { // value object / transaction
													// unassignment
					if (obj instanceof API_ValueObject) {
						// Passing false removes the object only from ports or exchanges it is no
						// longer linked to, keeping existing links.
						unassignValueObject((API_ValueObject) obj,false);
					} else if (obj instanceof API_ValueTransaction) {
						unassignValueTransaction((API_ValueTransaction) obj,false);

					}

					reload();
					return;
				}
			}

		} catch (Exception ex) {
			// An exception thrown partway, for example from a concept with no map entry, ends
			// handling silently and keeps whatever was already changed.
			return;
		}

	}

	/**
	 * A concept can be shown by several nodes, so every node that renders it is repainted, not
	 * just its nodeMap entry.
	 */
	private void handleNameChange(API_ModelConcept obj) {
		if (obj instanceof API_ConnectionElement) {
			// Connection elements are not in nodeMap; their two end nodes come from ceMap.
			Collection nc = (Collection) ceMap.get(obj);
			Iterator iter = nc.iterator();
			while (iter.hasNext()) {
				DefaultMutableTreeNode tn = (DefaultMutableTreeNode) iter.next();
				reload(tn);
			}

		}

		else if (obj instanceof API_ValueExchange) {
			Collection nc = (Collection) veMap.get(obj);

			Iterator iter = nc.iterator();
			while (iter.hasNext()) {
				DefaultMutableTreeNode tn = (DefaultMutableTreeNode) iter.next();
				reload(tn);
			}

		}

		else if (obj instanceof API_ValueObject) {

			DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodeMap.get(obj);
			reload(node);

			// reload vp-node that shows vob
			Set nodeSet = nodeMap.keySet();
			// A value object is also listed under the ValueObjects scope of each port that carries
			// it, so those copies are found by scanning every port in nodeMap.
			Iterator iter = nodeSet.iterator();
			while (iter.hasNext()) {
				Object ob = iter.next();
				if (ob instanceof API_ValuePort) {

					API_ValuePort port = (API_ValuePort) ob;
					if (port.getValueObject() == obj) {

						DefaultMutableTreeNode portNode = (DefaultMutableTreeNode) nodeMap.get(port);
						// Passing false looks up the existing scope without creating one during a
						// rename.
						DefaultMutableTreeNode scopeNode = getScopeNode(portNode, TreeConstants.VALUE_OBJECT_TYPE, false);

						// walk trough vp.vobs subtree
						Enumeration childEnum = scopeNode.children();
						while (childEnum.hasMoreElements()) {
							DefaultMutableTreeNode child = (DefaultMutableTreeNode) childEnum.nextElement();
							// Every child of the port's ValueObjects scope is repainted, not only
							// the renamed object's node.
							reload(child);
						}

					}

				}

			}

		}

		// same for vt-node
		else if (obj instanceof API_ValueTransaction) {

			DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodeMap.get(obj);
			reload(node);

			// reload ve nodes that show vt's
			Set exchanges = veMap.keySet();
			Iterator iter = exchanges.iterator();
			while (iter.hasNext()) {
				API_ValueExchange ve = (API_ValueExchange) iter.next();
				// Only exchanges whose involved transactions include the renamed one show it under
				// their ValueTransactions scope.
				if (ve.getInvolvedTransactions().contains(obj)) {
					Collection nc = (Collection) veMap.get(ve);

					Iterator ncIter = nc.iterator();
					while (ncIter.hasNext()) {

						DefaultMutableTreeNode mcNode = (DefaultMutableTreeNode) ncIter.next();
						DefaultMutableTreeNode scopeNode = getScopeNode(mcNode,TreeConstants.VALUE_TRANSACTION_TYPE, false);
						// walk through children
						Enumeration childEnum = scopeNode.children();

						while (childEnum.hasMoreElements()) {
							DefaultMutableTreeNode chld = (DefaultMutableTreeNode) childEnum.nextElement();
							// Only the child that shows this transaction is repainted; other
							// transactions on the same exchange stay as they are.
							if (chld.getUserObject() == obj) {
								reload(chld);
							}
						}

					}

				}
			}

		} else {
			// default
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodeMap.get(obj);
			reload(node);
		}

	}

	/**
	 * Creates the node or nodes for one concept and hangs each under the right scope node of its
	 * parent, recursing into frame contents.
	 */
	private void handleInsertion(API_ModelConcept mc) {
				
		DefaultMutableTreeNode newNode = null;
		// Arcs get one node per end instead of a single nodeMap entry, so only other concepts are
		// registered here.
		if ((!(mc instanceof API_ValueExchange))
				&& (!(mc instanceof API_ConnectionElement))) {
			// not an arc, so just add as node to the mappers
			newNode = new DefaultMutableTreeNode(mc);
			nodeMap.put(mc, newNode);

		}

		// object insertions
		if (mc instanceof API_ValueObject) {
			
			// Value objects and value transactions hang under root scope nodes; their copies under
			// ports or exchanges come from the assign methods.
			insert((DefaultMutableTreeNode) root, newNode);
			
		} else if (mc instanceof API_ValueTransaction) {
			
			insert((DefaultMutableTreeNode) root, newNode);

		} else if (mc instanceof API_ValueExchange) {

			API_ValueExchange ve = (API_ValueExchange) mc;
			Collection nc = new ArrayList(2);

			// A
			API_ValuePort vpFrom = ve.getFromValuePort();
			// The port node must already be in nodeMap, so exchanges must be inserted after the
			// containers that hold their ports, as doFullConstruct does.
			DefaultMutableTreeNode fromNode = (DefaultMutableTreeNode) nodeMap.get(vpFrom);
			DefaultMutableTreeNode veNode = new DefaultMutableTreeNode(ve);
			insert(fromNode, veNode);

			nc.add(veNode);

			// B
			API_ValuePort vpTo = ve.getToValuePort();
			DefaultMutableTreeNode toNode = (DefaultMutableTreeNode) nodeMap.get(vpTo);
			veNode = new DefaultMutableTreeNode(ve);
			insert(toNode, veNode);

			nc.add(veNode);
			// For an exchange from port P1 to port P2, the stored list is [node under P1's
			// ValueExchanges scope, node under P2's].
			veMap.put(ve, nc);

		} else if (mc instanceof API_ConnectionElement) {

			API_ConnectionElement ce = (API_ConnectionElement) mc;
			Collection nc = new ArrayList(2);

			// A
			API_DependencyElement depFrom = ce.getFromElement();
			DefaultMutableTreeNode fromNode = (DefaultMutableTreeNode) nodeMap.get(depFrom);

			DefaultMutableTreeNode ceNode = new DefaultMutableTreeNode(ce);
			insert(fromNode, ceNode);

			nc.add(ceNode);

			// B
			API_DependencyElement depTo = ce.getToElement();
			DefaultMutableTreeNode toNode = (DefaultMutableTreeNode) nodeMap.get(depTo);

			ceNode = new DefaultMutableTreeNode(ce);
			insert(toNode, ceNode);

			nc.add(ceNode);
			ceMap.put(ce, nc);

		} else // no insertion validity check, just for frame elements

		{
			// The graphical parent decides the tree parent, so a concept nested in a frame lands
			// under that frame's node.
			JGoObject parent = ((JGoObject) mc).getParent();
			
			DefaultMutableTreeNode parentNode;
			if (parent != null) {
				parentNode = (DefaultMutableTreeNode) nodeMap.get(parent);
			} else {
				// Top-level objects with no JGo parent hang directly under the root.
				parentNode = (DefaultMutableTreeNode) root;
			}

			

			insert(parentNode, newNode);

			// recurse if object is a Frame (AREA), handle it's subnodes
			// recursively (usualy activities)
			if (mc instanceof JGoArea) {
				
				JGoArea area = (JGoArea) mc;
				JGoListPosition pos = area.getFirstObjectPos();
				JGoObject obj;
				
				while ((obj = area.getObjectAtPos(pos)) != null) {
					if (obj instanceof API_ModelConcept) {
						handleInsertion((API_ModelConcept) obj);
					}
					pos = area.getNextObjectPos(pos);
				}
			}
		}

	}

	/**
	 * Puts a child under the scope node for its kind, creating the scope on first use, and reports
	 * both insertions to listeners.
	 */
	private void insert(DefaultMutableTreeNode actualParent, DefaultMutableTreeNode actualChild) {

		Object type = getType(actualChild.getUserObject());

		DefaultMutableTreeNode scopeNode = getScopeNode(actualParent, type, true);

		scopeNode.add(actualChild);

		// The scope node is reported as inserted even when it already existed.
		nodesWereInserted(actualParent, new int[] { actualParent.getIndex(scopeNode) });

		nodesWereInserted(scopeNode, new int[] { scopeNode.getIndex(actualChild) });

	}

	// returns scope node based on parent and scope, create when necessary
	private static DefaultMutableTreeNode getScopeNode(DefaultMutableTreeNode parent, Object type, boolean create) {

		// Scope nodes are matched by identity against the TreeConstants instances, not by string
		// equality.
		Enumeration childEnum = parent.children();

		// walk through children
		while (childEnum.hasMoreElements()) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) childEnum.nextElement();
			if (child.getUserObject() == type) {
				// found type node
				return child;
			}
		}

		// not found in loop, create when requested
		DefaultMutableTreeNode newChild = null;
		if (create) {
			newChild = new DefaultMutableTreeNode(type);
			parent.add(newChild);
		}

		// With create false and no matching scope this returns null, which callers must handle.
		return newChild;
	}

	// return singleton scope/type string for model object.
	private static Object getType(Object userObject) {

		Object type = null;
		// The first matching check wins, so the order decides the scope for an object that
		// implements several of these interfaces.
		if (userObject instanceof API_MarketSegment) {
			type = TreeConstants.MARKET_SEGMENT_TYPE;
		} else if (userObject instanceof API_Actor) {
			type = TreeConstants.ACTOR_TYPE;
		} else if (userObject instanceof API_ValueActivity) {
			type = TreeConstants.ACTIVITY_TYPE;
		} else if (userObject instanceof API_ValueInterface) {
			type = TreeConstants.VALUE_INTERFACE_TYPE;
		} else if (userObject instanceof API_ValuePort) {
			type = TreeConstants.VALUE_PORT_TYPE;
		} else if (userObject instanceof API_ConnectionElement) {
			type = TreeConstants.CONNECTION_ELEMENT_TYPE;
		} else if (userObject instanceof API_ValueExchange) {
			type = TreeConstants.VALUE_EXCHANGE_TYPE;
		} else if (userObject instanceof API_ValueObject) {
			type = TreeConstants.VALUE_OBJECT_TYPE;
		} else if (userObject instanceof API_ValueTransaction) {
			type = TreeConstants.VALUE_TRANSACTION_TYPE;
		} else if (userObject instanceof API_DependencyElement) {
			type = TreeConstants.DEPENDENCY_ELEMENT_TYPE;
		}

		// Returns null for any other kind of object.
		return type;
	}

	/**
	 * join value objects nodes to value port children!
	 */
	private void assignValueObject(API_ValueObject vo) {
		// vo changed/created
		Collection ports = vo.getValuePorts();

		// Only ports already in the tree can receive the object; ports listed by the value object
		// but absent from nodeMap are skipped.
		Set nodeSet = nodeMap.keySet();
		Iterator iter = nodeSet.iterator();
		while (iter.hasNext()) {

			Object obj = iter.next();
			if (obj instanceof API_ValuePort) {
				if (ports.contains(obj)) {
					API_ValuePort vp = (API_ValuePort) obj;

					// check if object is already assigned
					DefaultMutableTreeNode portNode = (DefaultMutableTreeNode) nodeMap.get(vp);
					// Passing true creates the ValueObjects scope under a port that has none yet.
					DefaultMutableTreeNode scopeNode = getScopeNode(portNode, TreeConstants.VALUE_OBJECT_TYPE, true);

					boolean hasObject = false;

					// walk trough value objects
					Enumeration childEnum = scopeNode.children();
					while (childEnum.hasMoreElements()) {
						DefaultMutableTreeNode child = (DefaultMutableTreeNode) childEnum.nextElement();
						if (child.getUserObject() == vo) {
							hasObject = true;
							break;
						}
					}

					// The check keeps repeated assign events from adding a second node for the
					// same object under one port.
					if (!hasObject) { // if not, just add it to port node

						insert(portNode, new DefaultMutableTreeNode(vo));
					}
				}
			}
		}

	}

	/**
	 * tree update method: Value tran assoc's
	 */
	private void assignValueTransaction(API_ValueTransaction vt) {

		// tran changed/created;
		Collection ves = vt.getValueExchanges();

		Iterator iter = ves.iterator();
		while (iter.hasNext()) {

			// Assumes each exchange returned by the transaction is an E3tor_value_exchange that
			// already has an entry in veMap.
			E3tor_value_exchange ve = (E3tor_value_exchange) iter.next();
			Collection nc = (Collection) veMap.get(ve);
			Iterator ncIter = nc.iterator();
			while (ncIter.hasNext()) {

				DefaultMutableTreeNode tnA = (DefaultMutableTreeNode) ncIter.next();
				DefaultMutableTreeNode vtScope = getScopeNode(tnA, TreeConstants.VALUE_TRANSACTION_TYPE, true);

				boolean aHasVt = false;
				Enumeration childEnum = vtScope.children();
				while (childEnum.hasMoreElements()) {
					DefaultMutableTreeNode aChld = (DefaultMutableTreeNode) childEnum.nextElement();
					if (aChld.getUserObject() == vt) {
						aHasVt = true;
						break;
					}
				}
				// The transaction is added once to each of the exchange's two nodes, so both ends
				// show it.
				if (!aHasVt) { // if not, just add it to exchange node
					insert(tnA, new DefaultMutableTreeNode(vt));
				}
			}
		}
	}

	/**
	 * remove all value object node where it is assigned to, though keep the
	 * vp/vob's when still assigned
	 */
	private void unassignValueObject(API_ValueObject vo, boolean unassignAll) {
		// vo changed/created
		Collection ports = vo.getValuePorts();

		Set allPorts = nodeMap.keySet();
		Iterator iter = allPorts.iterator();
		while (iter.hasNext()) {

			Object obj = iter.next();

			// walk trough all ports
			if (obj instanceof API_ValuePort) {

				// remove from unassigned
				if (unassignAll || !ports.contains(obj)) {

					DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodeMap.get(obj);
					DefaultMutableTreeNode scopeNode = getScopeNode(node, TreeConstants.VALUE_OBJECT_TYPE, false);

					if (scopeNode != null) // can be empty already...
					{

						// walk trough childen
						Enumeration childEnum = scopeNode.children();
						while (childEnum.hasMoreElements()) {
							DefaultMutableTreeNode child = (DefaultMutableTreeNode) childEnum.nextElement();

							if (child.getUserObject() == vo) {
								// remove
								child.removeFromParent();
							}
							// A ValueObjects scope left without children is detached so empty
							// groups do not linger.
							if (scopeNode.getChildCount() == 0) {
								// remove empty scope node
								scopeNode.removeFromParent();
							}
						}
					}
				}
			}

		}

	}

	/**
	 * remove value transaction nodes from the value exchange nodes they are no
	 * longer assigned to, or from all of them
	 */
	private void unassignValueTransaction(API_ValueTransaction vt, boolean unassignAll) {

		// tran changed/created
		Collection vtExchanges = vt.getValueExchanges();
		Collection allExchanges = veMap.keySet();

		Iterator iter = allExchanges.iterator();
		while (iter.hasNext()) {

			E3tor_value_exchange ve = (E3tor_value_exchange) iter.next();
			// The condition equals unassignAll || !vtExchanges.contains(ve): a false call for a
			// transaction still on exchange E skips E and clears the others.
			if (!(!unassignAll && vtExchanges.contains(ve))) {
				Collection nc = (Collection) veMap.get(ve);

				Iterator ncIter = nc.iterator();
				while (ncIter.hasNext()) {

					DefaultMutableTreeNode nodeA = (DefaultMutableTreeNode) ncIter.next();
					DefaultMutableTreeNode scopeNode = getScopeNode(nodeA, TreeConstants.VALUE_TRANSACTION_TYPE, false);

					if (scopeNode != null) // can be empty already...
					{

						// walk trough childen
						Enumeration childEnum = scopeNode.children();
						while (childEnum.hasMoreElements()) {
							DefaultMutableTreeNode child = (DefaultMutableTreeNode) childEnum.nextElement();

							if (child.getUserObject() == vt) {
								// remove
								scopeNode.remove(child);
								if (scopeNode.getChildCount() == 0) {
									// remove empty scope node
									scopeNode.removeFromParent();
								}

								// Stops after the first match, since the assign method adds at
								// most one node for a transaction under each exchange scope.
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * remove the tree nodes of a deleted model concept
	 */
	private void handleDeletion(API_ModelConcept mc) {

		// Arcs have no nodeMap entry; both end nodes are detached through veMap or ceMap and the
		// map entry is dropped.
		if (mc instanceof E3tor_value_exchange) {
			Collection nc = (Collection) veMap.get(mc);

			Iterator iter = nc.iterator();
			while (iter.hasNext()) {
				MutableTreeNode nodeA = (MutableTreeNode) iter.next();
				// Ends already detached, for example with a removed port subtree, are skipped.
				if (nodeA == null || nodeA.getParent() == null)
					continue;

				// The parent here is the ValueExchanges scope, which is dropped when it becomes
				// empty.
				MutableTreeNode parent = (MutableTreeNode) nodeA.getParent();
				parent.remove(nodeA);

				// remove empty scope node
				if (parent != root && parent.getChildCount() == 0)
					parent.removeFromParent();
			}
			veMap.remove(mc);
		} else if (mc instanceof E3tor_connection_element) {
			Collection nc = (Collection) ceMap.get(mc);

			Iterator iter = nc.iterator();
			while (iter.hasNext()) {
				MutableTreeNode nodeA = (MutableTreeNode) iter.next();
				if (nodeA == null || nodeA.getParent() == null)
					continue;

				MutableTreeNode parent = (MutableTreeNode) nodeA.getParent();
				parent.remove(nodeA);

				// remove empty scope node
				if (parent != root && parent.getChildCount() == 0)
					parent.removeFromParent();
			}
			ceMap.remove(mc);
		}

		else if (mc instanceof E3tor_value_transaction) {
			// transaction remove: same as object remove, also remove from
			// arcs...

			API_ValueTransaction vt = (API_ValueTransaction) mc;

			// unassign first !
			unassignValueTransaction(vt, true);

			// Unassigning first removes the transaction's copies under exchanges, so only its own
			// node under the root's scope remains to remove.
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodeMap.get(mc);
			nodeMap.remove(mc);
			MutableTreeNode parent = (MutableTreeNode) node.getParent();

			removeNodeFromParent(node);

			// remove empty scope node
			if (parent != root && parent.getChildCount() == 0)
				parent.removeFromParent();

		}

		else if (mc instanceof E3tor_value_object) {
			// object remove

			API_ValueObject vo = (API_ValueObject) mc;

			// unassign first !
			unassignValueObject(vo, true);

			DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodeMap.get(mc);
			nodeMap.remove(mc);
			MutableTreeNode parent = (MutableTreeNode) node.getParent();

			// removeNodeFromParent fires a removal event itself, unlike the plain remove calls
			// used for arcs and unassignments.
			removeNodeFromParent(node);

			// remove empty scope node
			if (parent != root && parent.getChildCount() == 0)
				parent.removeFromParent();

		} else {

			// generic model concept remove
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodeMap.get(mc);
			nodeMap.remove(mc);
			// Only this concept's own nodeMap entry is removed; nodes of concepts nested below it
			// leave the tree along with its subtree.
			DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();

			removeNodeFromParent(node);

			// remove empty scope node
			if (parent != root && parent.getChildCount() == 0) {
				parent.removeFromParent();
			}

		}

	}

	/**
	 * Intended to be set around bulk edits so per-event handling does not run during them.
	 */
	public final void setSuspendUpdates(boolean suspendUpdates) {
		this.suspendUpdates = suspendUpdates;
	}

	/**
	 * Builds the entire tree from a diagram: containers first, then arcs, then value objects, then
	 * transactions, each step depending on nodes from the one before.
	 */
	public final void doFullConstruct(E3tor_diagram diagram) {
		try {
			Collection top = diagram.getTopContainers();
			Iterator iter = top.iterator();
			while (iter.hasNext()) {
				Object obj = iter.next();
				// Top containers are inserted recursively with their contents; a top container
				// that is not a model concept stops the whole construction.
				if (obj instanceof API_ModelConcept) {
					handleInsertion((API_ModelConcept) obj);
				} else
					return;
			}

			// connections
			JGoListPosition pos = diagram.getFirstObjectPos();
			JGoObject obj;

			// Only arcs are handled here, because other objects were already added through their
			// containers.
			while ((obj = diagram.getObjectAtPos(pos)) != null) {
				if (obj instanceof API_ConnectionElement || obj instanceof API_ValueExchange) {
					handleInsertion((API_ModelConcept) obj);
				}
				pos = diagram.getNextObjectPos(pos);
			}

			// value objects
			// *************
			DefaultListModel objects = diagram.getValueObjectListModel();
			Enumeration objectEnum = objects.elements();
			while (objectEnum.hasMoreElements()) {

				API_ValueObject vo = (API_ValueObject) objectEnum.nextElement();
				// Each value object is added under the root and then linked under every port that
				// lists it.
				handleInsertion(vo);

				assignValueObject(vo);

			}

			// value transactions
			// *****************
			DefaultListModel transactions = diagram.getValueTransactionListModel();
			Enumeration transactionEnum = transactions.elements();
			while (transactionEnum.hasMoreElements()) {
				API_ValueTransaction vt = (API_ValueTransaction) transactionEnum.nextElement();

				handleInsertion(vt);

				// Transactions are assigned last because assignValueTransaction needs the exchange
				// nodes in veMap.
				assignValueTransaction(vt);

			}

		} catch (Exception e) {
			// Any failure is printed and construction stops, leaving a partly built tree.
			System.out.println("ERROR E3TreeModel XSVG-import " + e.getMessage());
		}

	}

	/** Convenience method to create root node */
	public static DefaultMutableTreeNode createRoot(E3tor_diagram diagram) {
		// The root's user object is the diagram itself.
		return new DefaultMutableTreeNode(diagram);
	}

	/** Prints the tree structure for debugging. */
	private void debugTree(DefaultMutableTreeNode treeN, PrintStream os) {
		// scan tree
		// never use this on other threads than EventQ !!
		Enumeration kids = treeN.children();
		// write indenting
		for (int i = 0; i < treeN.getLevel(); i++) {
			// Indentation is one space per tree level.
			os.print(" ");
		}
		// write content
		os.print(treeN.getUserObject().getClass().toString());
		os.println();
		// loop on sub scope types
		while (kids.hasMoreElements()) {
			DefaultMutableTreeNode kid = (DefaultMutableTreeNode) kids.nextElement();
			// Recursion into each child with sibling count above zero prints the subtree below the
			// given node.
			if (kid.getSiblingCount() > 0) {
				debugTree(kid, os);
			}
		}
	}

	/** interface to debugTree() */
	public void debug() {
		// Per the note in debugTree, call this only on the event dispatch thread.
		debugTree((DefaultMutableTreeNode) root, System.out);
	}

}
