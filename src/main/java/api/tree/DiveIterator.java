package api.tree;

import java.util.Stack;

/**
 * DiveIterator is a Tree iterator that walks the Tree depth-first,
 * returning each node after its kids (post-order).
 *
 * <p>All the methods in this class override ones in a base
 * class TreeIterator, where more information can be found.
 *
 * @param <T> The class of the nodes to be returned
 */

public class DiveIterator<T> implements TreeIterator<T> {
	
	/**
	 * Kids are pushed tail first above their mom, so a node is reached again only after all its
	 * kids are done.
	 */
	final Stack<Tree> trace = new Stack<Tree>();
	/*
	 * track the depth of the traversal
	 */
	private int layer = 0;
	/*
	 * the first layer whose nodes are returned
	 */
	private int start = 0;
	/*
	 * the deepest layer to be visited
	 */
	private int limit = 0;
	/*
	 * the class of elements to be picked up
	 */
	private Class<T> type = null;
	/*
	 * the latest node that has been picked up for next()
	 */
	private Tree last = null;
	/*
	 * the expected node to be picked up for next(); normal case
	 */
	private Tree next = null;
	/*
	 * the original target tree to be navigated
	 */
	private Tree tree = null;
	
	public DiveIterator(Tree tree, Class<T> type, int start, int depth) {
		this.tree = tree;
		trace.push(tree);
		this.type = type;
		this.start = start;
		// Same inclusive limit as DeepIterator: start 1 with depth 2 gives limit 2.
		this.limit = depth > 0 ? (start + depth - 1) : Integer.MAX_VALUE;
	}
	
	public DiveIterator(Tree tree, Class<T> type, int start) {
		this(tree, type, start, -1);
	}
	
	public DiveIterator(Tree tree, Class<T> type) {
		this(tree, type, 0, -1);
	}

	@Override
	public boolean hasNext() {
		/*
		 * the loop has a stack which can be traced for the next
		 * available value to pick up
		 */
		if (trace.isEmpty()) return false;
		while(next != trace.peek()) {
			if (last == trace.peek()) {
				/*
				 * drop the traced latest value when it has already
				 * been picked out or skipped
				 */
				if (trace.pop() == tree) {
					return false;
				}
				/*
				 * leaving the tail kid moves one layer up
				 */
				if (last.isTail()) {
					layer = layer - (last.isTail() ? 1 : 0);
				}
			} else if (trace.peek().has(last) || 
					trace.peek().isLeaf() || 
					layer >= limit) {
				if (layer >= start && 
						type.isAssignableFrom(trace.peek().getClass())) {
					next = trace.peek();
				} else {
					last = trace.peek();
				}			
			} else {
				for (Tree kid = trace.peek().getTail(); 
						kid != null; kid = kid.getPrev()) {
					trace.push(kid);
				}
				// layer is now the level of the kids just pushed.
				layer++;
			}
		}
		return true;
	}

	@Override
	public T next() {
		last = next;
		next = null;
		return type.cast(last);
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
