package api.tree;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * A {@link Deque} and {@link List} view of the kids of a tree.
 */
class TreeList implements Deque<Tree>, List<Tree> {

  /**
   * The list stores nothing itself. Every call reads or relinks the kids of this tree.
   */
  private Tree tree;

  /**
   * Constructor specifying the tree whose kids this structure encapsulates.
   *
   * @param tree the tree whose kids this structure encapsulates.
   */
  TreeList(Tree tree) {
    this.tree = tree;
  }

  /**
   * Returns <tt>true</tt> if the tree has no kids. 
   *
   * @return <tt>true</tt> if the tree is a leaf.
   */
  @Override
  public boolean isEmpty() {

    return tree.isLeaf();
  }

  /**
   * Returns a new array containing the kids of the tree 
   * from head to tail.
   *
   * @return an array containing the kids in order
   */
  @Override
  public Object[] toArray() {
    // The array is sized from size() and filled along the getNext chain, so both must give the
    // same kid count.
    Object[] result = new Object[tree.size()];
    int i = 0;
    for (Tree x = tree.getHead(); x != null; x = x.getNext())
      result[i++] = x;

    return result;
  }

  /**
   * Returns an array containing the kids of the tree from head 
   * to tail, stored in the specified array if it is big enough, 
   * otherwise in a new array of the same runtime type. If the 
   * array has room to spare, the element following the last kid 
   * is set to <tt>null</tt>.
   *
   * @param a the array into which the kids are to be stored
   * @return an array containing the kids
   */
  @SuppressWarnings("unchecked")
  @Override
  public <U> U[] toArray(U[] a) {
    if (a.length < tree.size())
      a = (U[])Array.newInstance(a.getClass().getComponentType(), tree.size());

    U[] result = a;
    int i = 0;
    // Each kid is stored with an unchecked cast. An array whose component type cannot hold the
    // kids throws ArrayStoreException.
    for (Tree kid = tree.getHead(); kid != null; kid = kid.getNext())
      result[i++] = (U) kid;

    // A null is written just after the last kid only when the array is longer than needed. An
    // array that was too small has already been replaced above.
    if (a.length > tree.size())
      a[tree.size()] = null;

    return a;
  }

  /**
   * Returns <tt>true</tt> if the tree has all of the elements
   * in the specified collection as kids.
   *
   * @param c collection to be checked
   * @return <tt>true</tt> if the tree has all of the elements
   * @throws NullPointerException if the specified collection is null.
   */
  @Override
  public boolean containsAll(Collection<?> c) {
    if (c == null) throw new NullPointerException();
    for (Object o : c)
      if (!tree.has(o))
        return false;

    return true;
  }

  /**
   * Adds all of the elements in the specified collection to the tree.
   *
   * @param c collection containing elements to be added
   * @return <tt>true</tt> if the number of kids grew as a result of the call
   * @throws NullPointerException if the specified collection is null.
   */
  @Override
  public boolean addAll(Collection<? extends Tree> c) {
    if (c == null) throw new NullPointerException();
    // Success is judged by the kid count, so the result is true if at least one add took effect.
    int size0 = tree.size();

    for (Tree o : c)
      tree.add(o);

    if (tree.size() > size0)
      return true;
    else
      return false;
  }

  /**
   * Removes all of the elements in the specified collection from the tree.
   *
   * @param c collection containing elements to be removed
   * @return <tt>true</tt> if the number of kids shrank as a result of the call
   * @throws NullPointerException if the specified collection is null
   */
  @Override
  public boolean removeAll(Collection<?> c) {
    if (c == null) throw new NullPointerException();
    int size0 = tree.size();

    // Every element is cast to Tree, so an element that is not a Tree throws ClassCastException.
    for (Object o : c)
      tree.rmv((Tree)o);

    if (tree.size() < size0)
      return true;
    else
      return false;
  }

  /**
   * Not supported; always returns <tt>false</tt>.
   */
  @Override
  public boolean retainAll(Collection<?> c) {
    return false;
  }

  /**
   * Removes all of the kids of the tree.
   */
  @Override
  public void clear() {
    tree.clear();
  }

  /**
   * Not supported; always returns <tt>false</tt>.
   */
  @Override
  public boolean addAll(int index, Collection<? extends Tree> c) {
    return false;
  }

  /**
   * Returns the kid at the specified position, walking from 
   * the head or the tail, whichever is nearer.
   * 
   * @param index index of the kid to return.
   * @return the kid at the specified position.
   * @throws ArrayIndexOutOfBoundsException if the index is out of range
   * (<tt>index < 0 || index >= size()</tt>).
   */
  @Override
  public Tree get(int index) {
    if (index < 0 || index >= tree.size())
      throw new ArrayIndexOutOfBoundsException();

    // With 10 kids the split is 5. Indices 0 to 4 are walked from the head and 5 to 9 from the
    // tail, so index 7 takes two steps back from the tail.
    if (index < tree.size() >> 1) {
      Tree x = tree.getHead();
      for (int i = 0; i < index; i++)
        x = x.getNext();
      return x;
    } else {
      Tree x = tree.getTail();
      for (int i = tree.size() - 1; i > index; i--)
        x = x.getPrev();
      return x;
    }
  }

  /**
   * Not supported; always returns <tt>null</tt>.
   */
  @Override
  public Tree set(int index, Tree tree) {
    return null;
  }

  /**
   * Not supported; always returns <tt>null</tt>.
   */
  @Override
  public Tree remove(int index) {
    return null;
  }

  /**
   * Not supported; does nothing.
   */
  @Override
  public void add(int index, Tree tree) {

  }

  /**
   * Returns the index of the specified kid, or -1 if 
   * the tree does not have it.
   *
   * @param o kid to search for
   * @return the index of the kid, or -1
   */
  @Override
  public int indexOf(Object o) {
    // Membership is checked first so the walk stops at o. The comparison is by identity, not
    // equals.
    if (!tree.has(o)) return -1;
    int i = 0;
    for (Tree kid = tree.getHead(); kid != null && kid != o; kid = kid.getNext()) {
      i++;
    }
    return i;
  }

  /**
   * Returns the index of the specified kid searched from the tail, 
   * or -1 if the tree does not have it.
   *
   * @param o kid to search for
   * @return the index of the kid, or -1
   */
  @Override
  public int lastIndexOf(Object o) {
    if (!tree.has(o)) return -1;
    // i is decremented before the check, so the tail gets size-1: with 4 kids, a matching tail
    // gives 3. A kid object holds a single place in the chain, so this always equals indexOf.
    int i = tree.size();
    for (Tree kid = tree.getTail(); kid != null; kid = kid.getPrev()) {
      i--;
      if (kid == o) break;
    }
    return i;
  }

  /**
   * Returns a list iterator over the kids of the tree.
   *
   * @return a list iterator over the kids
   */
  @Override
  public ListIterator<Tree> listIterator() {
    return new KidsIterator<Tree>(tree, Tree.class);
  }

  /**
   * Not supported; always returns <tt>null</tt>.
   */
  @Override
  public ListIterator<Tree> listIterator(int index) {
    return null;
  }

  /**
   * Not supported; always returns <tt>null</tt>.
   */
  @Override
  public List<Tree> subList(int fromIndex, int toIndex) {
    return null;
  }

  /**
   * Inserts the specified element in front of  
   * an existing head. 
   *
   * @param e the element to insert into the kids. 
   */
  @Override
  public void addFirst(Tree e) {
    if (e == null) throw new NullPointerException();
    // Clearing prev detaches e from any chain it was in before it becomes the head.
    e.setPrev(null); e.setNext(tree.getHead());
    if (tree.getHead() != null) { tree.getHead().setPrev(e); }
    tree.setHead(e);
    // On an empty tree e becomes both head and tail.
    if (tree.getTail() == null) { tree.setTail(e); }
  }

  /**
   * Appends an element after the current tail as the new tail. 
   *
   * @param e the element to add to the kids. 
   */
  @Override
  public void addLast(Tree e) {
    if (e == null) throw new NullPointerException();
    // The old tail is read here, before setTail below replaces it.
    e.setPrev(tree.getTail()); e.setNext(null);
    if (tree.getHead() == null) {
      tree.setHead(e);
    }
    // The old tail must point forward to e before the tail reference moves.
    if (tree.getTail() != null) {
      tree.getTail().setNext(e);
    }
    tree.setTail(e);
  }

  /**
   * Not supported; always returns <tt>false</tt>.
   */
  @Override
  public boolean offerFirst(Tree tree) {
    return false;
  }

  /**
   * Not supported; always returns <tt>false</tt>.
   */
  @Override
  public boolean offerLast(Tree tree) {
    return false;
  }

  /**
   * Removes the first element from a list of kids
   * and returns it. 
   *
   * @return the removed first kid. 
   * @throws RuntimeException if the tree is a leaf
   */
  @Override
  public Tree removeFirst() {
    // A leaf throws here, while pollFirst passes the null head on to rmv.
    if (tree.isLeaf())
      throw new RuntimeException("A leaf has no kid to remove");
    return tree.rmv(tree.getHead());
  }

  /**
   * Removes the last element from a list of kids
   * and returns it. 
   *  
   * @return the removed last kid. 
   * @throws RuntimeException if the tree is a leaf
   */
  @Override
  public Tree removeLast() {
    if (tree.isLeaf())
      throw new RuntimeException("A leaf has no kid to remove");
    return tree.rmv(tree.getTail());
  }

  /**
   * Retrieves and removes the first kid.
   *
   * @return the result of removing the head
   */
  @Override
  public Tree pollFirst() {
    return tree.rmv(tree.getHead());
  }

  /**
   * Retrieves and removes the last kid.
   *
   * @return the result of removing the tail
   */
  @Override
  public Tree pollLast() {
    return tree.rmv(tree.getTail());
  }

  /**
   * Retrieves, but does not remove, the first kid.
   *
   * @return the head of the kids
   * @throws RuntimeException if the tree is a leaf
   */
  @Override
  public Tree getFirst() {
    if (tree.isLeaf())
      throw new RuntimeException("A leaf has no kid to retrieve");
    return tree.getHead();
  }

  /**
   * Retrieves, but does not remove, the last kid.
   *
   * @return the tail of the kids
   * @throws RuntimeException if the tree is a leaf
   */
  @Override
  public Tree getLast() {
    if (tree.isLeaf())
      throw new RuntimeException("A leaf has no kid to retrieve");
    return tree.getTail();
  }

  /**
   * Retrieves, but does not remove, the first kid.
   *
   * @return the head of the kids
   */
  @Override
  public Tree peekFirst() {
    return tree.getHead();
  }

  /**
   * Retrieves, but does not remove, the last kid.
   *
   * @return the tail of the kids
   */
  @Override
  public Tree peekLast() {
    return tree.getTail();
  }

  /**
   * Removes the specified kid from the tree.
   *
   * @param o kid to be removed
   * @return <tt>true</tt> if the removal returned the kid
   */
  @Override
  public boolean removeFirstOccurrence(Object o) {
    // Success means rmv returned the very object that was passed in.
    if (o == tree.rmv(o)) {
      return true;
    }
    else return false;
  }

  /**
   * Removes the specified kid from the tree.
   *
   * @param o kid to be removed
   * @return <tt>true</tt> if the removal returned the kid
   */
  @Override
  public boolean removeLastOccurrence(Object o) {
    // A kid holds one place in the chain, so the first and last occurrence are the same removal.
    if (o == tree.rmv(o)) {
      return true;
    }
    else  return false;  
  }

  /**
   * Inserts the specified element into the list if it is not there yet 
   * and returns a boolean value to indicate the success or failure of 
   * the insertion. 
   *
   * @param e the element, kid to insert.
   *
   * @return whether the element is inserted successfully.
   */
  @Override
  public boolean add(Tree e) {
    // A kid that is already present is not added twice. Otherwise the result reports whether
    // tree.add actually linked the kid.
    if (tree.has(e)) return false;
    tree.add(e); return tree.has(e);
  }

  /**
   * Not supported; always returns <tt>false</tt>.
   */
  @Override
  public boolean offer(Tree tree) {  
    return false;
  }

  /**
   * Retrieves and removes the first kid.
   *
   * @return the removed head
   * @throws RuntimeException if the tree is a leaf
   */
  @Override
  public Tree remove() {
    if (tree.isLeaf())
      throw new RuntimeException("A leaf has no kid to remove");
    return tree.rmv(tree.getHead());
  }

  /**
   * Retrieves and removes the first kid.
   *
   * @return the result of removing the head
   */
  @Override
  public Tree poll() {
    return tree.rmv(tree.getHead());
  }

  /**
   * Retrieves, but does not remove, the first kid.
   *
   * @return the head of the kids
   * @throws RuntimeException if the tree is a leaf
   */
  @Override
  public Tree element() {
    if (tree.isLeaf())
      throw new RuntimeException("A leaf has no kid to retrieve");
    return tree.getHead();
  }

  /**
   * Retrieves, but does not remove, the first kid.
   *
   * @return the head of the kids
   */
  @Override
  public Tree peek() {
    return tree.getHead();
  }

  @Override
  public void push(Tree e) {
    if (e == null) throw new NullPointerException();
    // The new kid is placed relative to the current head through add(kid, ref). On a leaf the
    // reference is null.
    tree.add(e, tree.getHead());
  }

  @Override
  public Tree pop() {
    return tree.rmv(tree.getHead());
  }

  @Override
  public boolean remove(Object o) {
    if (o == tree.rmv(o)) {
      return true;
    }
    else return false;
  }

  @Override
  public boolean contains(Object o) {
    return tree.has(o);
  }

  @Override
  public int size() {
    return tree.size();
  }

  @Override
  public Iterator<Tree> iterator() {
    return new KidsIterator<Tree>(tree, Tree.class);
  }

  @Override
  public Iterator<Tree> descendingIterator() {
    return null;
  }

}
