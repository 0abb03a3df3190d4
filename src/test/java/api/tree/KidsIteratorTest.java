/*
 * Tests KidsIterator's list-iterator walk over a tree's children, starting either at a given child
 * or from the end in reverse.
 */
package api.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class KidsIteratorTest {

	private static Tree[] kids(Tree mom, int n) {
		Tree[] kids = new Tree[n];
		for (int i = 0; i < n; i++)
			mom.add(kids[i] = new BaseTree());
		return kids;
	}

	@Test
	public void previousWalksBackFromTheCursor() {
		BaseTree mom = new BaseTree();
		Tree[] k = kids(mom, 3);
		// Starting at k[1], nothing lies before the cursor; as with ListIterator, previous()
		// returns the element last passed by next().
		KidsIterator<Tree> it = new KidsIterator<Tree>(mom, k[1], null);
		assertFalse(it.hasPrevious());
		assertSame(k[1], it.next());
		assertSame(k[2], it.next());
		assertSame(k[2], it.previous());
		assertSame(k[1], it.previous());
		assertFalse(it.hasPrevious());
		assertSame(k[1], it.next());
		// remove() drops k[1], the element last returned, so k[0] links straight to k[2].
		it.remove();
		assertEquals(2, mom.size());
		assertSame(k[2], k[0].getNext());
	}

	@Test
	public void reverseAddAtTheEndGoesToTheHead() {
		BaseTree mom = new BaseTree();
		Tree[] k = kids(mom, 2);
		// -1 walks from the tail toward the head; an add after the last reverse step lands before
		// k[0], which is the head.
		KidsIterator<Tree> it = new KidsIterator<Tree>(mom, -1);
		assertSame(k[1], it.next());
		assertSame(k[0], it.next());
		Tree e = new BaseTree();
		it.add(e);
		assertSame(e, mom.getHead());
		assertSame(k[0], e.getNext());
		assertEquals(3, mom.size());
		assertTrue(it.hasPrevious());
	}
}
