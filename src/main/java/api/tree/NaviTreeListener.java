/*
 * Keeps a NaviTree's kid nodes in step with the tree it wraps. On a TREE_ALTER property change it
 * drops the kids wrapping removed Naviable trees and appends new NaviTree kids for added Naviable
 * trees. It sends each batch as a TreeModelEvent through fireModelEvent, which passes it up to the
 * root's listeners, with removals handled before additions.
 */
package api.tree;

import api.dat.inf.Naviable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.event.TreeModelEvent;

class NaviTreeListener implements PropertyChangeListener {
  
  /**
   * The NaviTree whose listener this class is. 
   */
  private NaviTree navitree = null; 
  
  /**
   * Constructor. 
   * 
   * @param navitree NaviTree that this TreeListener listens to. 
   */
  public NaviTreeListener(NaviTree navitree) {
    this.navitree = navitree; 
  }
  
  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    switch (evt.getPropertyName()) {
    // Any other property name falls through and is ignored.
    case TreeAlterEvent.NAME:
      TreeAlterEvent event = (TreeAlterEvent)evt;
      // Path from the root to this navigation node. 
      Tree[] path = TreeUtil.path(navitree);
      // Process NaviTree relative to the removed trees. 
      if (event.getOldValue().length > 0) {
        // Keyed by kid position, so the removed indices come out in ascending order, as Swing tree
        // model events expect.
        TreeMap<Integer, NaviTree> idx2kid = new TreeMap<Integer, NaviTree>(); 
        for (Tree tree : event.getOldValue()) {
          if (tree instanceof Naviable) {
            NaviTree node = navitree.getHead().as(NaviTree.class);
            // Counts only NaviTree kids, which wrap Naviable trees alone, so the index is a
            // position among this node's kids.
            int index = 0; 
            while (node.tree != tree) {
              node = node.getNext().as(NaviTree.class);
              index++; 
            }
            idx2kid.put(index, node);
          }
        }
        int[] indices = new int[idx2kid.size()]; 
        NaviTree[] removed = new NaviTree[idx2kid.size()];
        int count = 0; 
        // Kids are removed only after every index is found, so each index refers to the kid list
        // as it was before the change.
        for (Map.Entry<Integer, NaviTree> entry : idx2kid.entrySet()) {
          indices[count] = entry.getKey(); 
          removed[count] = navitree.rmv(entry.getValue());
          count++; 
        }
        // Notify listeners of the removed nodes. 
        TreeModelEvent jEvent = new TreeModelEvent(navitree, path, indices, removed);
        navitree.fireModelEvent(jEvent, NaviTree.MODEL_RMV);
      }
      // Process NaviTree relative to the added trees. 
      if (event.getNewValue().length > 0) {
        int[] indices = new int[event.getNewValue().length]; 
        NaviTree[] nodes = new NaviTree[event.getNewValue().length];
        int count = 0; 
        for (Tree tree : event.getNewValue()) {
          if (tree instanceof Naviable) {
            // The new node is appended, so its index is the size before the add; with 3 kids, two
            // added nodes get 3 and 4.
            indices[count] = navitree.size();
            NaviTree node = new NaviTree(tree); 
            navitree.add(node);
            nodes[count] = node; 
            count++; 
          }
        }
        // Trims the arrays to the nodes actually made, since non-Naviable trees get none.
        indices = Arrays.copyOf(indices, count);
        nodes = Arrays.copyOf(nodes, count);
        TreeModelEvent jEvent = new TreeModelEvent(navitree, path, indices, nodes);
        navitree.fireModelEvent(jEvent, NaviTree.MODEL_ADD);
      }
      break;
    }
    
  }
  
}
