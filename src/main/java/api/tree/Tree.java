package api.tree;

import api.utl.DynamicProperties;

import java.beans.PropertyChangeListener;
import java.io.Serializable;

/**
 * A node whose kids form a linked chain. getHead and getTail give the first and last kid, getNext
 * and getPrev link siblings, and getMom leads to the parent. TreeList walks the kids from getHead
 * along getNext and sizes arrays from size(), so the chain length and size() must agree. addFirst
 * and addLast in TreeList relink head, tail, next and prev directly. rmv returns the kid on
 * success or null otherwise, and callers judge success by comparing that result with the argument
 * by identity. as(cls) gives null rather than throwing when the tree is not of that class.
 * Listeners added through addPropertyChangeListener receive TreeAlterEvent with the removed trees
 * as the old value and the added trees as the new value, and NaviTreeListener depends on that
 * layout.
 */
public interface Tree extends Serializable, DynamicProperties {
  
  /**
   * Gets the size or number of kids. 
   * 
   * @return the number of kids. 
   */
  public int size();
  
  /**
   * Adds a kid to the tree the object of this class stands for. 
   * 
   * @param kid the kid to add 
   * 
   * @return whether the adding is successful. 
   */
  public boolean add(Object kid);
  
  /**
   * Adds the kid at the position given by the reference ref. 
   * 
   * @param kid the kid to add. 
   * 
   * @param ref the reference based on which 
   * the new kid is to be added. 
   * 
   * @return whether the kid is added successfully. 
   */
  public boolean add(Object kid, Object ref);
  
  /**
   * Puts the kid to the place given by the reference ref. 
   * 
   * @param <T> the type of the kid to put.   
   * 
   * @param kid the kid to put. 
   * 
   * @param ref the reference to put the kid to. 
   * 
   * @return the result of the putting. 
   */
  public <T> T put(Object kid, T ref);
  
  /**
   * Checks if the tree has the kid. 
   * 
   * @param kid the kid to check if the tree has it. 
   * 
   * @return whether the tree has the specified kid. 
   */
  public boolean has(Object kid);
  
  /**
   * Removes a kid of the tree. 
   * 
   * @param kid the kid to remove. 
   * 
   * @return the fully cast object of the kid to remove 
   * if removal is successful, or null. 
   */
  public <T> T rmv(T kid);
  
  /**
   * Remove all the kid nodes. 
   */
  public void clear(); 
  
  /**
   * Return whether the tree is a head of 
   * another tree. 
   * 
   * @return whether the tree is a head of 
   * another. 
   */
  public boolean isHead();

  /**
   * Return whether the tree is a tail of 
   * another tree. 
   * 
   * @return whether the tree is a tail of 
   * another. 
   */
  public boolean isTail();

  /**
   * Sets a head to the tree. 
   * 
   * @param head the head to set. 
   */
  public void setHead(Tree head);

  /**
   * Sets a tail to the tree. 
   * 
   * @param tail the tail to set. 
   */
  public void setTail(Tree tail);

  /**
   * Gets the head of the tree. 
   * 
   * @return head the head to get. 
   */
  public Tree getHead();

  /**
   * Gets the tail of the tree. 
   * 
   * @return tail the tail to get.
   */
  public Tree getTail();

  /**
   * Sets the next tree to the tree. 
   * 
   * @param next the tree to set as the next. 
   */
  public void setNext(Tree next);

  /**
   * Sets the previous tree to the tree. 
   * 
   * @param prev the tree to set as the prev. 
   */
  public void setPrev(Tree prev);

  /**
   * Gets the previous tree. 
   * 
   * @return the previous tree. 
   */
  public Tree getPrev();
  
  /**
   * Gets the next tree. 
   * 
   * @return the next tree. 
   */
  public Tree getNext();
  
  /**
   * Gets this tree as an object of the specified 
   * class, or null if this tree does not belong to 
   * that class. 
   * 
   * @param <T> the class parameter of the class that 
   * this tree will be cast to. 
   * 
   * @param cls the class that this tree is to be cast to. 
   * 
   * @return the equivalent of this object of the 
   * class represented by the parameter. 
   */
  public <T> T as(Class<T> cls);
  
  /**
   * Sets the mum of the tree. 
   * 
   * @param mum the mum of the tree. 
   */
  public void setMom(Tree mum);
  
  /**
   * Gets the mum of the tree. 
   * 
   * @return the mum of the tree. 
   */
  public Tree getMom();
  
  /**
   * Checks whether the tree is the root. 
   * 
   * @return whether the tree is the root. 
   */
  public boolean isRoot();
  
  /**
   * Checks whether the tree is a leaf, that is, 
   * whether the tree has no kid. 
   * 
   * @return whether the tree is a leaf. 
   */
  public boolean isLeaf();
  
  /**
   * Inserts a new kid immediately after this tree. 
   * 
   * @param kid the new kid to insert immediately 
   * after this tree. 
   * 
   * @return if the insertion is successful. 
   */
  public boolean succeed(Object kid);

  /**
   * Inserts a new kid immediately before this tree. 
   * 
   * @param kid the new kid to insert immediately 
   * before this tree. 
   * 
   * @return if the insertion is successful. 
   */
  public boolean precede(Object kid);
  
  /**
   * Adds a tree alter listener. 
   * 
   * @param listener the listener to add. 
   */
  public void addPropertyChangeListener(PropertyChangeListener listener);
  
  /**
   * Removes a tree alter listener. 
   * 
   * @param listener the listener to remove. 
   */
  public void removePropertyChangeListener(PropertyChangeListener listener);
  
}
