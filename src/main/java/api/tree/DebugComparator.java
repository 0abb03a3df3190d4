/*
 * Orders DebugTree nodes ascending by value via subtraction; one shared INSTANCE serves callers.
 */
package api.tree;

import java.util.Comparator;

class DebugComparator implements Comparator<DebugTree>{
	
	@Override
	public int compare(DebugTree o1, DebugTree o2) {
			return o1.value - o2.value;
	}
	public static final DebugComparator INSTANCE = new DebugComparator();
}
