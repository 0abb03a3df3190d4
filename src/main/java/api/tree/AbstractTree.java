package api.tree;

import api.spt.DynamicPropertiesSupport;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Map;

/**
 * An AbstractTree can be used as a base class for implementing the 
 * Tree interface. The overridden methods provides the basic implementation
 * for the Tree interface. It also supports the java beans event 
 * notification mechanism.
 * 
 * <p>The methods that are not implemented here include:
 * getters and setters for Tree properties like head, tail, mom etc.
 * 
 * <p>This class is the immediate superclass of type <b>BaseTree</b>.
 * 
 * <p>This class also provides a PropertyChangeSupport instance
 * to the subclasses to facilitate the firing of TreeAlterEvents.
 * 
 * <p>This class also implements DynamicProperties interface with a
 * DynamicPropertiesSupport instance.
 */

public abstract class AbstractTree implements Tree {
	
	/**
	 * The number of direct kids. add and rmv keep it in step with the linked list, put swaps one
	 * kid for another and leaves it unchanged, and clear resets it.
	 */
	protected int size = 0;
	
	@Override
	public int size() {
		return size;
	}


	/**
	 * has() tests if the Tree specified as the parameter is a kid of
	 * this parent.
	 */
	@Override
	public boolean has(Object kid) {
		// Membership is decided by the kid's mom link alone, not by walking the list.
		return (kid == null || !(kid instanceof Tree)) ? false : 
			((Tree)kid).getMom() == this;
	}

	@Override
	public <T> T as(Class<T> type) {
		// Throws ClassCastException when this tree is not of the given type.
		return type.cast(this);
	}

	@Override
	public boolean add(Object obj, Object tag) {
		// Returns false with no change when obj is not a Tree or is already a kid, or when tag is
		// non-null and not a kid. A null tag appends at the tail; otherwise obj goes just before
		// tag.
		if (obj instanceof Tree && !has(obj)) {
			if (tag == null || has(tag)) {
				Tree kid = (Tree)obj;
				/* if kid originally belongs to another tree, 
				 * it must be first removed from the other tree
				 */
				if (kid.getMom() != null)
					kid.getMom().rmv(kid);
				Tree next, prev;
				/* finding the neighbours of the new kid */
				if (tag != null){
					next = (Tree)tag;
					prev = next.getPrev();
				} else {
					next = null; 
					prev = getTail();
				}
				/* setting the double links of the new kid*/
				kid.setPrev(prev);
				kid.setNext(next);
				/* resetting the old links on the kids */
				if (prev != null)
					prev.setNext(kid);
				else
					setHead(kid);
				if (next != null)
					next.setPrev(kid);
				else
					setTail(kid);
				kid.setMom(this);
				size++;
				/* with all configurations done, we fire a TreeAlterEvent */
				pcs.firePropertyChange(new TreeAlterEvent(this, 
					new Tree[0], new Tree[]{kid}));
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean add(Object object) {
		return add(object, null);
	}

	@Override
	public boolean isHead() {
		if (getPrev() == null) return true;
		return false;
	}

	@Override
	public boolean isTail() {
		if (getNext() == null) return true;
		return false;
	}

	@Override
	public <T> T put(Object obj, T old) {
		// A null old falls back to appending at the tail and returns null whether or not the add
		// worked. A null obj falls back to rmv.
		if (old == null) {
			add(obj, null);
			return old;
		}
		if (obj == null) {
			return rmv(old);
		}
		if (!has(old))
			throw new IllegalArgumentException(String.format("The kid %s" +
					" to be kicked is not one of the parent Tree's kids.", old));
		if (has(obj))
			throw new IllegalArgumentException(String.format("The kid %s" +
					" to be added already belongs to the parent Tree.", obj));
		if (!Tree.class.isAssignableFrom(obj.getClass()))
			throw new IllegalArgumentException(String.format("The kid %s to" +
					" be added is not of type %s",
					obj, Tree.class.getName()));
		/*
		 * first we must makes sure the obj to be added belongs to no tree
		 */
		Tree kid = (Tree)obj;
		if (kid.getMom() != null)
			kid.getMom().rmv(kid);
		/* the kicked kid is one of our kids, so it is a Tree */
		Tree rmv = (Tree)old;
		// kid copies rmv's links, and rmv's neighbours, or this tree's head and tail, are pointed
		// at kid.
		kid.setNext(rmv.getNext());
		kid.setPrev(rmv.getPrev());
		if (rmv.getPrev() != null)
			rmv.getPrev().setNext(kid);
		else
			setHead(kid);
		if (rmv.getNext() != null)
			rmv.getNext().setPrev(kid);
		else
			setTail(kid);
		kid.setMom(this);
		rmv.setMom(null);
		pcs.firePropertyChange(new TreeAlterEvent(this,
				new Tree[]{rmv}, new Tree[]{kid}));
		return old;
	}

	@Override
	public <T> T rmv(T object) {
		// Returns null for non-kids, including null and non-Tree objects. The removed kid keeps
		// its own prev and next links, and KidsIterator.remove reads them afterwards.
		if (!has(object)) return null;
		Tree rmv = (Tree)object;
		if (rmv.getPrev() != null)
			rmv.getPrev().setNext(rmv.getNext());
		else
			setHead(rmv.getNext());
		if (rmv.getNext() != null)
			rmv.getNext().setPrev(rmv.getPrev());
		else
			setTail(rmv.getPrev());
		rmv.setMom(null);
		size--;
		pcs.firePropertyChange(new TreeAlterEvent(this, 
				new Tree[]{rmv}, new Tree[0]));
		return object;
	}

	@Override
	public void clear() {
		// The array is sized from size, so size must match the number of linked kids.
		Tree[] removed = new Tree[size()];
		int i = 0;
		for (Tree kid = getHead(); kid != null; kid = kid.getNext()) {
			removed[i++] = kid;
			kid.setMom(null);
		}
		setHead(null);
		setTail(null);
		size = 0;
		// A tree that was already empty fires no event.
		if (removed.length > 0)
			pcs.firePropertyChange(new TreeAlterEvent(this, removed, new Tree[0]));
	}

	@Override
	public boolean isRoot() {
		if (getMom() == null) return true;
		return false;
	}

	@Override
	public boolean isLeaf() {
		if (size() == 0) return true;
		return false;
	}

	@Override
	public boolean succeed(Object object) {
		if (!(object instanceof Tree)) return false;
		Tree test = (Tree) object;
		// Starts from this tree itself, so a tree succeeds itself. Returns true when object is
		// this tree or one of its ancestors.
		for (Tree tree = this; ; tree = tree.getMom()) {
			if (tree == test) return true;
			if (tree == null) return false;
		}		
	}

	@Override
	public boolean precede(Object object) {
		if (!(object instanceof Tree)) return false;
		// Unlike succeed, this is strict: a tree never precedes itself. Returns true when this
		// tree is a proper ancestor of object.
		if (object == this) return false;
		Tree test = this;
		for (Tree tree = (Tree) object; ; tree = tree.getMom()) {
			if (test == tree) return true;
			if (tree == null) return false;
		}		
	}

	/**
	 * Notifies listeners of the alter of this Tree instance.
	 */
	protected PropertyChangeSupport pcs = new PropertyChangeSupport(this);

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		pcs.addPropertyChangeListener(listener);
	}

	@Override
	public void removePropertyChangeListener(
			PropertyChangeListener listener) {
		pcs.removePropertyChangeListener(listener);
	}

	/**
	 * Field initializers run before this body whatever their place in the source, so pcs and dps
	 * are both set here.
	 */
	public AbstractTree() {
		dps.attach(pcs);
	}

	/*
	 * this Support provides dynamic attributes
	 */
	private final DynamicPropertiesSupport dps = 
		new DynamicPropertiesSupport(this);
	/**
	 * The property methods delegate to dps, which fires its events through this tree's pcs with
	 * this tree as source.
	 */
	@Override
	public boolean own(String key) {
		return dps.own(key);
	}

	@Override
	public Object get(String key) {
		return dps.get(key);
	}

	@Override
	public Object get(String key, Object value) {
		return dps.get(key, value);
	}

	@Override
	public Map<String, Object> get() {
		return dps.get();
	}

	@Override
	public void set(String key, Object value) {
		dps.set(key, value);
	}

	@Override
	public void set(Map<String, Object> pmap) {
		dps.set(pmap);
	}

}
