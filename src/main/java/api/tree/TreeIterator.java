package api.tree;

import java.util.Iterator;

/**
 * The interface of Tree iterator. The items that the iterator 
 * runs through are bound by the class parameter of the iterator. 
 */
public interface TreeIterator<T> extends Iterator<T> {
  
  /**
   * The tree that this iterator 'iterate' in. 
   * 
   * @return the tree object this iterator iterate in. 
   */
  public Tree getTree();
  
  /**
   * The data type that this iterator iterate over. 
   * For a TreeIterator object ti, the method returns 
   * the type specified by the generic parameter of the interface, 
   * that is, ti.getType() == T.class.
   * 
   * @return the type this iterator iterate over. 
   */
  public Class<T> getType();
  
}
