package api.tree;

import java.beans.PropertyChangeEvent;

/**
 * The old value holds the removed trees and the new value holds the added ones, both as Tree
 * arrays.
 */
public class TreeAlterEvent extends PropertyChangeEvent {

  private static final long serialVersionUID = 766262504312787990L;
  
  /**
   * Property name: TREE_ALTER. 
   */
  public static final String NAME = "TREE_ALTER";
  
  /**
   * Creates a tree alter event. 
   * 
   * @param source the Tree source. 
   * 
   * @param toRmv to remove. 
   * 
   * @param toAdd to add. 
   */
  public TreeAlterEvent(Tree source, Tree[] toRmv, Tree[] toAdd) {
    // NaviTreeListener reads the length of both arrays, so pass an empty array rather than null.
    super(source, NAME, toRmv, toAdd);
  }

  /**
   * Gets the source of this event. 
   * 
   * @return source of the event.
   */
  @Override
  public Tree getSource() {
    return (Tree)super.getSource();
  }
  
  /**
   * Gets the trees to add. 
   * 
   * @return the trees to add. 
   */
  @Override
  public Tree[] getNewValue() {
    return (Tree[])super.getNewValue();
  }

  /**
   * Gets the trees to remove. 
   * 
   * @return the trees to remove. 
   */
  @Override
  public Tree[] getOldValue() {
    return (Tree[])super.getOldValue();
  }
  
}
