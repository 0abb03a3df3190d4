package api.tree;

import java.util.LinkedList;

/**
 * FlatIterator is a Tree iterator that walks the
 * Tree {@link Tree} breadth-first, layer by layer.
 * 
 * <p>All the methods in this class override ones in a base
 * class TreeIterator, where more information can be found.
 *
 * @param <T> The class of the nodes to be returned
 */

public class FlatIterator<T> implements TreeIterator<T> {
	
	/**
	 * trace_a is the current layer and trace_b collects the next one. Swapping the two lists
	 * avoids copying.
	 */
	private LinkedList<Tree> trace_a = new LinkedList<Tree>();
	private LinkedList<Tree> trace_b = new LinkedList<Tree>();
	/*
	 * track the layer of the traversal
	 */
	private int layer = 0;
	/*
	 * the first layer whose nodes are returned
	 */
	private int start = 0;
	/*
	 * the layer at which the traversal stops
	 */
	private int limit = 0;
	/*
	 * the class of elements to be picked up
	 */
	private Class<T> type = null;
	/*
	 * the original target tree to be navigated
	 */
	private Tree tree = null;
	
	public FlatIterator(Tree tree, Class<T> type, int start, int depth) {
		this.tree = tree;
		trace_a.push(tree);
		this.type = type;
		this.start = start;
		// Unlike the depth-first iterators, this limit is exclusive: start 1 with depth 2 gives
		// limit 3, so layers 1 and 2 are returned.
		this.limit = depth > 0 ? (start + depth) : Integer.MAX_VALUE;
	}
	
	public FlatIterator(Tree tree, Class<T> type, int start) {
		this(tree, type, start, -1);
	}
	
	public FlatIterator(Tree tree, Class<T> type) {
		this(tree, type, 0, -1);
	}
	
	/**
	 * Restores the root as the only pending node so the walk can start over.
	 */
	public void reset() {
		trace_a.clear();
		trace_b.clear();
		trace_a.addFirst(tree);
		layer = 0;
	}

	@Override
	public boolean hasNext() {
		/*
		 * trace_a holds the current layer, trace_b collects the next one
		 */
		while (layer < limit) {
			if (trace_a.isEmpty()) {
				if (trace_b.isEmpty()) {
					return false;
				}
				/*
				 * exchange trace_a and trace_b
				 */
				LinkedList<Tree> temp = trace_a;
				trace_a = trace_b;
				trace_b = temp;
				layer++;
				continue;
			}
			// The has test stops a node's kids from being queued twice on repeated hasNext calls.
			// After queuing, the same node is checked for return on the next pass.
			if (!trace_a.peekFirst().isLeaf() && 
					!trace_a.peekFirst().has(trace_b.peekLast())) {
				for (Tree kid = trace_a.peekFirst().getHead(); 
						kid != null; kid = kid.getNext()) {
					trace_b.addLast(kid);
				}
				continue;
			}
			if (type.isAssignableFrom(trace_a.peekFirst().getClass()) &&
					layer >= start) {
				return true;
			}
			// Nodes kept out by type or start are dropped only after their kids are queued.
			trace_a.pollFirst();
		}
		return false;
	}

	@Override
	public T next() {
		// Returns null when no node is left.
		return type.cast(hasNext() ? trace_a.pollFirst() : null);
	}


	@Override
	/*
	 * no support for this method
	 */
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
