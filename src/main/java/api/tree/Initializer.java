/*
 * Declares one callback method, initialize, which takes an int count.
 */
package api.tree;

public interface Initializer {
	void initialize(int count);
}
