/*
 * A BaseTree node carrying an int value that toString renders.
 */
package api.tree;

import api.dat.inf.Naviable;

class DebugTree extends BaseTree implements Naviable{
	public int value = 0;	
	@Override public String toString() {
		return String.valueOf(value);
	}
}
