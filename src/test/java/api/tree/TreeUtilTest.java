package api.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class TreeUtilTest {

	// The kids forward, then backward; a walk stops after 4 steps should a link loop.
	private static String order(Tree mom) {
		StringBuilder s = new StringBuilder();
		for (Tree t = mom.getHead(); t != null && s.length() < 4; t = t.getNext())
			s.append(t.get("n"));
		for (Tree t = mom.getTail(); t != null && s.length() < 8; t = t.getPrev())
			s.append(t.get("n"));
		return s.toString();
	}

	@Test
	public void exchangeSwapsNeighboursAndChainEnds() {
		BaseTree mom = new BaseTree();
		Tree[] k = new Tree[4];
		for (int i = 0; i < k.length; i++) {
			mom.add(k[i] = new BaseTree());
			k[i].set("n", i);
		}
		TreeUtil.exchange(k[1], k[2]);
		assertEquals("02133120", order(mom));
		TreeUtil.exchange(k[2], k[0]);
		assertEquals("20133102", order(mom));

		// A detached chain: no mom, so the ends link to nothing.
		BaseTree a = new BaseTree(), b = new BaseTree(), c = new BaseTree();
		a.setNext(b);
		b.setPrev(a);
		TreeUtil.exchange(a, c);
		assertSame(c, b.getPrev());
		assertSame(b, c.getNext());
		assertEquals(null, c.getPrev());
	}
}
