package api.tree;

import api.dat.inf.Naviable;

import java.util.Collection;
import java.util.LinkedList;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * NaviTree is subclass of {@link BaseTree} that implements a 
 * {@link javax.swing.tree.TreeModel}, for a standard {@link Tree},  
 * which latter must be Naviable, that is, must implement 
 * the {@link Naviable} interface. 
 */
public class NaviTree extends BaseTree implements TreeModel {

  private static final long serialVersionUID = 6841171132578223308L;

  /**
   * The tree that this node represents. 
   */
  public final Tree tree;

  /**
   * Constructor specifying the {@link Tree} object 
   * this {@link NaviTree} object wraps, which, in turn, 
   * must be an instance of {@link Naviable} interface, 
   * or a {@link UnsupportedOperationException} will be 
   * thrown. 
   * 
   * @param tree the tree that this {@link NaviTree} object 
   * wraps. 
   */
  public NaviTree(Tree tree) {
    // Only a Naviable tree can be wrapped. The kid loop below applies the same test, so a NaviTree
    // mirrors only the Naviable part of the tree.
    if (!(tree instanceof Naviable)) 
      throw new UnsupportedOperationException(
          "Attemp to navigate non-Naviable tree.");
    this.tree = tree;
    // Every node listens on its own wrapped tree, so a change at any depth updates the NaviTree
    // level that matches it.
    this.tree.addPropertyChangeListener(new NaviTreeListener(this));
    for (Tree kid = tree.getHead(); kid != null; kid = kid.getNext()) {
      // A non-Naviable kid is skipped together with its whole subtree, so a Naviable below one of
      // them gets no node.
      if (kid instanceof Naviable)
        add(new NaviTree(kid));
    }
  }
  
  /**
   * Gets all the navigation nodes on the path to 
   * a target Naviable specified by a parameter. 
   * A navigation node is the {@link NaviTree} object 
   * that wraps a {@link Naviable} object. 
   *  
   * @param target the target {@link Naviable} object 
   * in navigation. 
   * 
   * @return the {@link NaviTree} array of the path 
   * of navigation from this node to the specified 
   * target. 
   * 
   * @throws NullPointerException if the target tree 
   * for navigation is null. 
   */
  public NaviTree[] getNaviPath(Naviable target) {
    if (target == null)
      throw new NullPointerException(
          "Must specify a non-null target tree to get navigation path for.");
    // Initialize the class relative path. 
    Naviable[] trees = TreeUtil.path(target, Naviable.class);
    // Declare the NaviTree[] result. 
    NaviTree[] nodes = new NaviTree[trees.length];
    // Initialize indexes. 
    int r = 0; // index of array trees. 
    // Matching starts at this node and its following siblings, so the first tree of the path must
    // be wrapped by one of them.
    NaviTree kid = this; // kid of kid.mom
    // Loop for paths, examining tree one at a time ...
    for (Naviable tree : trees) {
      // ... try to find the class relative path tree[r] as a kid of this ...
      while (kid != null && kid.tree != tree) {
        // A node matches only when it wraps the very same tree object, not an equal one.
        kid = kid.getNext().as(NaviTree.class);
      }
      // Safety check: The target tree must have a path to this ...
      if (kid == null)
        throw new RuntimeException(
            String.format("The %dth tree %s on the path to %s is out of navigation.", r, tree, target));
      // Put the navi-node and move to the level below ...
      nodes[r++] = kid;
      // Go down to the first kid. A node with no kids leaves null here, so any further tree on the
      // path ends in the exception above.
      kid = kid.size() == 0 ? null : kid.getHead().as(NaviTree.class);      
    }
    return nodes;
  }

  /**
   * Constant in method {@link #fireModelEvent(TreeModelEvent, int)}, representing adding 
   * model event. 
   */
  public static final int MODEL_ADD = 0;
  
  /**
   * Constant in method {@link #fireModelEvent(TreeModelEvent, int)}, representing removal 
   * model event. 
   */
  public static final int MODEL_RMV = 1;
  
  /**
   * Fired by this node locally or dispatched to the root, 
   * makes the root notify its {@link TreeModelListener}s 
   * of the {@link TreeModelEvent}. 
   * 
   * @param event the {@link TreeModelEvent} object. 
   * 
   * @param eid the model event id, one of {@link #MODEL_ADD} 
   * or {@link #MODEL_RMV}. 
   */
  public void fireModelEvent(TreeModelEvent event, int eid) {
    // Only the root delivers events. Listeners added to any other node are never called from here.
    if (isRoot()) {
      if (listeners == null) return;
      switch (eid) {
      // Additions reach listeners as treeStructureChanged. Any eid other than the two constants is
      // dropped.
      case MODEL_ADD:
        for (TreeModelListener listener : listeners) {
          listener.treeStructureChanged(event);
        }
        break;
      case MODEL_RMV:
        for (TreeModelListener listener : listeners) {
          listener.treeNodesRemoved(event); 
        }
      }      
    }
    else {
      TreeUtil.root(this, NaviTree.class).fireModelEvent(event, eid);
    }
  }
  
  /**
   * Listeners that listen to tree model events. 
   */
  private Collection<TreeModelListener> listeners = null;

  @Override
  public void addTreeModelListener(TreeModelListener l) {
    if (listeners == null) 
      listeners = new LinkedList<TreeModelListener>();
    listeners.add(l);
  }

  @Override
  public void removeTreeModelListener(TreeModelListener l) {
    if (listeners == null) return;
    listeners.remove(l);
  }
  
  @Override
  public Object getChild(Object parent, int index) {
    Tree mom = (Tree)parent; 
    Tree kid = mom.getHead();
    // An index out of range gives null instead of throwing.
    if (index >= 0 && index < mom.size()) {
      for (int i = 0; i < index; i++) {
        kid = kid.getNext();
      }
      return kid; 
    }
    return null; 
  }

  @Override
  public int getChildCount(Object parent) {
    return ((NaviTree)parent).size();
  }

  @Override
  public int getIndexOfChild(Object parent, Object child) {
    NaviTree mom = (NaviTree)parent; 
    // Membership is checked first, so the walk below stops at the child and yields its zero-based
    // position.
    if (!mom.has((NaviTree)child)) return -1;
    int index = 0; 
    for (Tree kid = mom.getHead(); kid != null && kid != child; kid = kid.getNext()) {
      index++;
    }
    return index;
  }

  @Override
  public Object getRoot() {
    return TreeUtil.root(this);
  }

  @Override
  public boolean isLeaf(Object node) {
    return ((Tree)node).isLeaf();
  }

  @Override
  public void valueForPathChanged(TreePath path, Object newValue) {
    
  }
    

}
