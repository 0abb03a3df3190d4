package api.tree;

import java.util.ListIterator;

/**
 * KidsIterator is a Tree iterator whose purpose is to go through the
 * kids of the Tree {@link Tree} itself.
 * 
 * <p>This class supports List Iteration, Tail(Reverse) Iteration, 
 * as well as limited range iteration. 
 * 
 * <p>All the methods in this class override ones in a base
 * class TreeIterator, where more information can be found.
 *
 * @param <T> The class of the kids to be returned
 */

public class KidsIterator<T> 
implements TreeIterator<T>, ListIterator<T> {
	
	private Tree next = null;
	private Tree prev = null;
	/**
	 * nA and nB are exclusive bounds: the sibling before head and the one after tail. They are
	 * null when the range reaches the ends of the list.
	 */
	private Tree nA = null;
	private Tree nB = null;
	private Tree last = null;
	private Class<T> stype = null;
	private Class<?> rtype = null;
	private Tree tree = null;
	private int index = 0;
	private int order = 1;
	
	/**
	 * @param tree the tree whose kids are iterated
	 * @param head should be a kid of {@code tree}, {@code null} to 
	 * start from the {@code tree}'s head
	 * @param tail should be kid of {@code tree}, {@code null} to 
	 * end at the {@code tree}'s tail
	 * @param type the class of kids to be visited, {@code null} for all
	 * @param order positive to iterate from head to tail, otherwise
	 * from tail to head
	 */
	public KidsIterator(Tree tree, Object head, 
			Object tail, Class<T> type, int order) {
		// A null tree, or a head or tail that is not a kid, throws NullPointerException.
		if (tree == null)
			throw new NullPointerException("Must supply a non-null target tree.");
		this.tree = tree;
		if (head != null && !tree.has(head))
			throw new NullPointerException("The specified head is not one of" +
					" target tree's kids.");
		if (tail != null && !tree.has(tail))
			throw new NullPointerException("The specified tail is not one of " +
					"target tree's kids.");
		if (head == null) head = tree.getHead();
		if (tail == null) tail = tree.getTail();
		if (head != null)
			nA = ((Tree)head).getPrev();
		if (tail != null)
			nB = ((Tree)tail).getNext();
		// In reverse order the walk starts at tail and follows prev links toward nA.
		next = (Tree)(order > 0 ? head : tail);
		// prev starts at the bound before the walk, so hasPrevious stops there at once.
		prev = order > 0 ? nA : nB;
		this.order = order;
		this.stype = type;
		// A null type matches every kid, while stype keeps the null so getType reports it.
		this.rtype = type == null ? Tree.class : type;
	}
	
	public KidsIterator(Tree tree, Object head, 
			Object tail, Class<T> type) {
		this(tree, head, tail, type, 1);
	}
		
	public KidsIterator(Tree tree, Object head, 
			Object tail, int order) {
		this(tree, head, tail, null, order);
	}
	
	public KidsIterator(Tree tree, Class<T> type, int order) {
		this(tree, null, null, type, order);
	}
		
	public KidsIterator(Tree tree, Object head, 
			Object tail) {
		this(tree, head, tail, null, 1);
	}
			
	public KidsIterator(Tree tree, Class<T> type) {
		this(tree, null, null, type, 1);
	}
	
	public KidsIterator(Tree tree, int order) {
		this(tree, null, null, null, order);
	}

	public KidsIterator(Tree tree) {
		this(tree, null, null, null, 1);
	}
	
	@Override
	public Tree getTree() {
		return tree;
	}

	@Override
	public Class<T> getType() {
		return stype;
	}
	
	@Override
	public boolean hasNext() {
		if (order > 0) {
			// Skips kids of other types. On a tree with no kids, next, nA and nB are all null, so
			// this returns false at once.
			while (next != nB && !rtype.isAssignableFrom(next.getClass())) {
				next = next.getNext();
			}
			if (next == nB)
				return false;
			return true;
		}
		while (next != nA && !rtype.isAssignableFrom(next.getClass())) {
			next = next.getPrev();
		}
		if (next == nA)
			return false;
		return true;
	}

	@Override
	public T next() {
		if (hasNext()) {
			last = next;
			prev = next;
			next = order > 0 ? next.getNext() : next.getPrev();
			// index counts returned kids only; kids of other types are never counted.
			index++;
			return (T) rtype.cast(last);
		}
		return null;
	}

	@Override
	public boolean hasPrevious() {
		if (order > 0) {
			while (prev != nA && !rtype.isAssignableFrom(prev.getClass())) {
				prev = prev.getPrev();
			}
			if (prev == nA)
				return false;
			return true;
		}
		while (prev != nB && !rtype.isAssignableFrom(prev.getClass())) {
			prev = prev.getNext();
		}
		if (prev == nB)
			return false;
		return true;
	}

	@Override
	public T previous() {
		if (hasPrevious()) {
			last = prev;
			next = prev;
			prev = order > 0 ? prev.getPrev() : prev.getNext();
			index--;
			return (T) rtype.cast(last);
		}
		return null;
	}

	@Override
	public void remove() {
		// remove and set act at most once after each next or previous call, since last is then
		// cleared. Without such a call they do nothing rather than throw.
		if (last == null) return;
		tree.rmv(last);
		// This relies on rmv leaving the removed kid's prev and next links in place.
		if (last == prev) {
			prev = order > 0 ? last.getPrev() : last.getNext();
			index--;
		}
		else {
			next = order > 0 ? last.getNext() : last.getPrev();
		}
		last = null;
	}

	@Override
	public int nextIndex() {
		return index;
	}

	@Override
	public int previousIndex() {
		return index - 1;
	}

	@Override
	public void set(T e) {
		if (last == null) return;
		if (tree.put(e, last) == null) return;
		if (last == prev) {
			prev = (Tree) e;
		} else {
			next = (Tree) e;
		}
		last = null;
	}

	@Override
	public void add(T e) {
		// Moves next past kids of other types, so the insert point is a matching kid.
		hasNext();
		// In either order, e lands just before next in iteration order. In reverse order that is
		// directly after next in the list, or at the head when the walk has run off the list.
		if (order > 0 ? !tree.add(e, next)
				: !tree.add(e, next == null ? tree.getHead() : next.getNext())) {
			return;
		}
		last = null;
		prev = (Tree) e;
		index++;
	}
}
