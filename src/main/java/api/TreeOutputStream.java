/*
 * Forwards each byte written to a wrapped OutputStream, and also acts as a Tree node by passing
 * every Tree method straight to a BaseTree held in the tree field. The two halves share no state:
 * bytes go only to os, and structure, properties and listeners are handled only by the delegate.
 * Only write(int) is overridden, so the inherited bulk write methods reach os one byte at a time.
 * Flush and close keep OutputStream's defaults, which do nothing to os.
 */
package api;

import api.tree.BaseTree;
import api.tree.Tree;

import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

public class TreeOutputStream extends OutputStream implements Tree{

	private static final long serialVersionUID = -4979729743344297324L;

	/**
	 * The stream is stored without a null check, so a null argument only fails at the first write.
	 */
	public TreeOutputStream(OutputStream os) {
		this.os = os;
	}

	/**
	 * Target of every byte passed to write; the constructor sets it and nothing here replaces it.
	 */
	protected OutputStream os;

	@Override
	public void write(int b) throws IOException {
		// b is passed on as given; under the OutputStream contract the target writes only its low
		// eight bits.
		os.write(b);
	}
	
	//TreeBase
	protected Tree tree = new BaseTree();
	
	/**
	 * This and every Tree method below return whatever the delegate returns and keep no state of
	 * their own, so assigning a different node to tree switches all of them to it.
	 */
	@Override
	public boolean own(String key) {
		return tree.own(key);
	}

	@Override
	public Object get(String key) {
		return tree.get(key);
	}

	@Override
	public Object get(String key, Object defaultValue) {
		return tree.get(key, defaultValue);
	}

	@Override
	public Map<String, Object> get() {
		return tree.get();
	}

	@Override
	public void set(String key, Object value) {
		tree.set(key, value);
	}

	@Override
	public int size() {
		return tree.size();
	}

	@Override
	public void set(Map<String, Object> pmap) {
		tree.set(pmap);
	}

	@Override
	public boolean add(Object kid) {
		return tree.add(kid);
	}

	@Override
	public boolean add(Object kid, Object tag) {
		return tree.add(kid, tag);
	}

	@Override
	public <T> T put(Object kid, T old) {
		return tree.put(kid, old);
	}

	@Override
	public boolean has(Object kid) {
		return tree.has(kid);
	}

	@Override
	public <T> T rmv(T kid) {
		return tree.rmv(kid);
	}

	@Override
	public void clear() {
		tree.clear();
	}

	@Override
	public boolean isHead() {
		return tree.isHead();
	}

	@Override
	public boolean isTail() {
		return tree.isTail();
	}

	@Override
	public void setHead(Tree head) {
		tree.setHead(head);
	}

	@Override
	public void setTail(Tree tail) {
		tree.setTail(tail);
	}

	@Override
	public Tree getHead() {
		return tree.getHead();
	}

	@Override
	public Tree getTail() {
		return tree.getTail();
	}

	@Override
	public void setNext(Tree next) {
		tree.setNext(next);
	}

	@Override
	public void setPrev(Tree prev) {
		tree.setPrev(prev);
	}

	@Override
	public Tree getPrev() {
		return tree.getPrev();
	}

	@Override
	public Tree getNext() {
		return tree.getNext();
	}

	@Override
	public <T> T as(Class<T> type) {
		return tree.as(type);
	}

	@Override
	public void setMom(Tree mom) {
		tree.setMom(mom);
	}

	@Override
	public Tree getMom() {
		return tree.getMom();
	}

	@Override
	public boolean isRoot() {
		return tree.isRoot();
	}

	@Override
	public boolean isLeaf() {
		return tree.isLeaf();
	}

	@Override
	public boolean succeed(Object object) {
		return tree.succeed(object);
	}

	@Override
	public boolean precede(Object object) {
		return tree.precede(object);
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		tree.addPropertyChangeListener(listener);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		tree.removePropertyChangeListener(listener);
	}

}
