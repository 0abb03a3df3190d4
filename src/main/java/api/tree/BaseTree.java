package api.tree;

/**
 * BaseTree is the most commonly used Tree class. It only adds five
 * fields on top of AbstractTree. The implementation of 
 * AbstractTree makes use of these fields and builds the Tree 
 * functionality.
 * 
 * <p>BaseTree simply provides the getters and setters. 
 * Sub-classes can inherit this class directly.
 */

public class BaseTree extends AbstractTree {
	/*
	 * link fields
	 */
	protected Tree mom = null;
	/**
	 * mom, next and prev place this tree among its siblings. AbstractTree keeps them consistent,
	 * and these setters do no checking.
	 */
	protected Tree next = null;
	protected Tree prev = null;
	/*
	 * cross fields
	 */
	protected Tree head = null;
	/**
	 * head and tail are the ends of this tree's own kid list, and both are null when it has no
	 * kids.
	 */
	protected Tree tail = null;
		
	@Override
	public void setMom(Tree mom) {
		this.mom = mom;
	}

	@Override
	public Tree getMom() {
		return mom;
	}

	@Override
	public void setHead(Tree head) {
		this.head = head;
	}

	@Override
	public void setTail(Tree tail) {
		this.tail = tail;
	}

	@Override
	public Tree getHead() {
		return head;
	}

	@Override
	public Tree getTail(){
		return tail;
	}

	@Override
	public Tree getNext() {
		return next;
	}

	@Override
	public Tree getPrev() {
		return prev;
	}

	@Override
	public void setNext(Tree next) {
		this.next = next;
	}

	@Override
	public void setPrev(Tree prev) {
		this.prev = prev;
	}
}
