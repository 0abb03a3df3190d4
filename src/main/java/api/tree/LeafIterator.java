package api.tree;

import java.util.Stack;

/**
 * LeafIterator is a Tree iterator whose purpose is to gather
 * all the leaf tree nodes together.
 * 
 * <p>All the methods in this class override ones in a base
 * class TreeIterator, where more information can be found.
 *
 * @param <T> The class of the leaves to be returned
 */

public class LeafIterator<T> implements TreeIterator<T> {
	
	/**
	 * Kids are pushed tail first, so leaves come out head to tail as in a depth-first walk.
	 */
	final Stack<Tree> trace = new Stack<Tree>();
	private Class<T> type = null;
	private Tree tree = null;
	
	public LeafIterator(Tree tree, Class<T> type) {
		if (tree == null)
			throw new NullPointerException("Must supply a non-null tree.");
		this.tree = tree;
		trace.push(tree);
		this.type = type;
	}


	@Override
	public boolean hasNext() {
		/*
		 * the loop has a stack which can be traced for the next
		 * available value to pick up
		 */
		while(!trace.isEmpty()) {
			// A matching leaf stays on top until next pops it, so repeated hasNext calls never
			// skip it. If the root itself is a leaf of the type, it is returned.
			if (trace.peek().isLeaf()) {
				if (type.isAssignableFrom(trace.peek().getClass()))
					break;
				trace.pop();
			} else {
				// Interior nodes are replaced by their kids and never returned.
				for (Tree kid = trace.pop().getTail(); 
						kid != null; kid = kid.getPrev()) {
					trace.add(kid);
				}
			}
		}
		return !trace.isEmpty();
	}

	@Override
	public T next() {
		return hasNext() ? type.cast(trace.pop()) : null;
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Tree getTree() {
		return tree;
	}

	@Override
	public Class<T> getType() {
		return type;
	}

}
