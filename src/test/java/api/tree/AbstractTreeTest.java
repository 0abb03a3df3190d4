/*
 * Tests that replacing a child with put and emptying with clear detach the former children, so
 * they can be added again.
 */
package api.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AbstractTreeTest {

	@Test
	public void putAndClearLetFormerKidsGo() {
		BaseTree mom = new BaseTree(), a = new BaseTree(), b = new BaseTree(), c = new BaseTree();
		mom.add(a);
		mom.add(b);
		// put(c, a) sets c in a's place and returns a; a is then no longer a kid, so removing it
		// gives null.
		assertSame(a, mom.put(c, a));
		assertFalse(mom.has(a));
		assertEquals(null, mom.rmv(a));
		assertEquals(2, mom.size());
		assertSame(c, mom.getHead());
		assertSame(b, c.getNext());

		mom.clear();
		assertFalse(mom.has(b));
		assertTrue(mom.add(b));
		assertEquals(1, mom.size());
		assertSame(b, mom.getHead());
		assertSame(b, mom.getTail());
	}
}
