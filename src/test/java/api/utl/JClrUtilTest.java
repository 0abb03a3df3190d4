/*
 * Checks that JClrUtil.generate returns as many distinct colours as asked, and none equal to a
 * colour passed to exclude.
 */
package api.utl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Color;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class JClrUtilTest {

	/**
	 * The 10000 ms timeout makes a generate call that never returns fail the test instead of
	 * stalling the build.
	 */
	@Test(timeout = 10000)
	public void generateGivesDistinctColoursAwayFromTheExcludedOnes() {
		Color[] colors = JClrUtil.generate(7, Color.BLACK, Color.BLUE, Color.RED, Color.WHITE);
		assertEquals(7, new HashSet<>(Arrays.asList(colors)).size());
		assertFalse(Arrays.asList(colors).contains(Color.RED));
		// hue 0.995 lies next to pure red across the wrap of the hue circle
		assertFalse(Arrays.asList(JClrUtil.generate(3, new Color(255, 0, 8))).contains(Color.RED));
		// With nothing excluded, the three colours must still differ from each other.
		assertEquals(3, new HashSet<>(Arrays.asList(JClrUtil.generate(3))).size());
	}
}
