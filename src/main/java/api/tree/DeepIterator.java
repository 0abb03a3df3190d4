package api.tree;

import java.util.Stack;

/**
 * DeepIterator is a Tree iterator that walks the Tree depth-first,
 * returning each node before its kids (pre-order).
 * 
 * <p>For example, below is a tree structure written as JSON-style:
 * <pre>
 * AA { aa, ab [ aba, abb [ abba, abbb, abbc ]], ac }
 * </pre>
 * 
 * The kids of AA are returned as:
 * <pre>
 * aa, ab, aba, abb, abba, abbb, abbc, ac
 * </pre>
 *
 * <p>All the methods in this class override ones in a base
 * class TreeIterator, where more information can be found.
 *
 * @param <T> The class of the nodes to be returned
 */

public class DeepIterator<T> implements TreeIterator<T> {
	
	/**
	 * Kids are pushed tail first, so the head is on top and nodes come out head to tail.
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
	 * the expected node to be picked up for next(); normal case
	 */
	private Tree next = null;
	/*
	 * the latest node that has been picked up for next()
	 */
	private Tree last = null;
	/*
	 * the class of elements to be picked up
	 */
	private Class<T> type = null;
	/*
	 * the original target tree to be navigated
	 */
	private Tree tree = null;

	public DeepIterator(Tree tree, Class<T> type, int start, int depth) {
		this.tree = tree;
		trace.push(tree);
		this.type = type;
		this.start = start;
		// Layers count from 0 at the root, and limit is inclusive. For example, start 1 with depth
		// 2 gives limit 2, so layers 1 and 2 are visited. A non-positive depth means no limit.
		this.limit = depth > 0 ? (start + depth - 1) : Integer.MAX_VALUE;
	}
	
	public DeepIterator(Tree tree, Class<T> type, int start) {
		this(tree, type, start, -1);
	}
	
	public DeepIterator(Tree tree, Class<T> type) {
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
			// The top was already returned or skipped. Pop it, then either expand its kids or
			// climb back up.
			if (last == trace.peek()) {
				/*
				 * drop the traced latest value when it has already
				 * been picked out or skipped
				 */
				trace.pop();
				if (last.isLeaf() || layer >= limit) {
					/*
					 * climbs up to the ancestor whose next sibling
					 * is on top of the trace
					 */
					if (trace.isEmpty()) {
						return false;
					}
					// Climbs mom links, one layer per step, until reaching the node whose next
					// sibling is now on top.
					while (last.getNext() != trace.peek()) {
						last = last.getMom();
						layer--;
					}
				} else {
					for (Tree kid = last.getTail(); 
							kid != null; kid = kid.getPrev()) {
						trace.push(kid);
					}
					layer++;
				}
			} else {
				// A node above start or of another type becomes last, so the next pass expands it
				// without returning it.
				if (layer >= start &&
						type.isAssignableFrom(trace.peek().getClass())) {
					next = trace.peek();
				} else {
					last = trace.peek();
				}
			}
		}
		// Repeated calls return true without moving, because the loop exits while next is still on
		// top.
		return true;
	}

	@Override
	public T next() {
		// Call hasNext first: this only hands over the node that hasNext left in next, or null.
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
