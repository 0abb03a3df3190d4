/*
 * Tests BMap, a store of key-value pairs readable from either side, and MiscUtil's chained grid
 * comparator.
 */
package api.utl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;

public class BMapTest {

	@Test
	public void keepsPairsBothWaysAndDropsAKey() {
		BMap<String, Integer> m = BMap.make();
		m.add("b", 2);
		m.add("a", 3);
		m.add("a", 1);
		m.add("c", 2);
		// Duplicate pairs are refused, so re-adding (a, 1) returns false, while one key may still
		// hold several values.
		assertFalse(m.add("a", 1));

		List<String> pairs = new ArrayList<>();
		for (Pair<String, Integer> p : m.pairs())
			pairs.add(p.toString());
		// pairs() come out sorted by key, then by value.
		assertEquals("[(a, 1), (a, 3), (b, 2), (c, 2)]", pairs.toString());
		assertArrayEquals(new String[] { "b", "c" }, m.getXs(2));
		// With order -1, a's values come back descending.
		assertArrayEquals(new Integer[] { 3, 1 }, m.getYs("a", -1));

		m.rmvX("a");
		List<Integer> ys = new ArrayList<>();
		for (Pair<Integer, String> p : m.peers())
			ys.add(p.x);
		// After rmvX("a") only b and c remain, so the peers give the value 2 twice.
		assertEquals("[2, 2]", ys.toString());
	}

	@Test
	public void gridRowsSortByChainedColumns() {
		Object[][] grid = { { 1, "2", 5 }, { 2, "10", 1 }, { 3, "2", 3 }, { 4, null, 9 } };
		// Rows sort by column 1 string length ascending, null first, then by column 2 descending:
		// row 4 (null) first, rows 1 and 3 tie on "2" and go 5 before 3, then row 2 with "10".
		java.util.Arrays.sort(grid, MiscUtil.gridcomp().more(1, String.class, 1, (a, b) -> a.length() - b.length())
				.more(2, Integer.class, -1));
		assertArrayEquals(new Object[] { 4, 1, 3, 2 }, new Object[] { grid[0][0], grid[1][0], grid[2][0], grid[3][0] });
	}

	@Test
	public void hashOrderHoldsForHashCodesOfOppositeSigns() {
		// MAX_VALUE and -2 differ by more than an int can hold, yet the order must still put
		// MAX_VALUE above.
		Comparator<Integer> wrap = BMap.wrap();
		assertTrue(wrap.compare(Integer.MAX_VALUE, -2) > 0);
		assertTrue(new BMap.HashComparator<Integer>().compare(Integer.MIN_VALUE, 1) < 0);

		// With null comparators, keys mixing large values of both signs must each be found again,
		// so every re-add is refused and the size stays 8.
		BMap<Integer, Integer> m = BMap.make((Comparator<Integer>) null, (Comparator<Integer>) null);
		int[] keys = { 2000000000, -1200000000, -1500000000, 5, 7, 2, 1, 0 };
		for (int k : keys)
			m.add(k, -k);
		for (int k : keys)
			assertFalse(m.add(k, -k));
		assertEquals(keys.length, m.size());
	}
}
