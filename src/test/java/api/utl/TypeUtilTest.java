/*
 * Checks that TypeUtil.guess gives each column the narrowest type that fits all its cells, and
 * that parse converts cells to the guessed types or to types given.
 */
package api.utl;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class TypeUtilTest {

	@Test
	public void guessWidensEachColumnOnlyAsFarAsItsCellsNeed() {
		// Column 2 holds "1.5", so the whole column becomes Double, "2" included; "FALSE" still
		// counts as Boolean.
		String[][] grid = { { "true", "1", "1.5", "a" }, { "FALSE", "2", "2", "b" } };
		assertArrayEquals(new Class<?>[] { Boolean.class, Integer.class, Double.class, String.class },
				TypeUtil.guess(grid, null));
	}

	@Test
	public void missingCellsAndOtherTypesParse() {
		// Row 1 has only one cell and row 2 starts with null; such cells leave the column's type
		// alone and parse to null.
		String[][] grid = { { "1", "x", "7" }, { "2" }, { null, "y", "8" } };
		assertArrayEquals(new Class<?>[] { Integer.class, String.class, Integer.class }, TypeUtil.guess(grid, null));
		assertArrayEquals(new Object[][] { { 1, "x", 7 }, { 2, null, null }, { null, "y", 8 } },
				TypeUtil.parse(grid));
		// Given types replace the guess, so column 0 comes back as Long, while column 1, given
		// Boolean, still holds "x" and "y".
		assertArrayEquals(new Object[][] { { 1L, "x", 7 }, { 2L, null, null }, { null, "y", 8 } },
				TypeUtil.parse(grid, new Class<?>[] { Long.class, Boolean.class, Integer.class }));
	}
}
