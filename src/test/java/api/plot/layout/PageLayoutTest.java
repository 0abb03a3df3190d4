/*
 * Checks that laying out a parent with no children, left to right or top to bottom, leaves its 50
 * by 40 size unchanged.
 */
package api.plot.layout;

import static org.junit.Assert.assertEquals;

import api.plot.Plot1;
import org.junit.Test;

public class PageLayoutTest {

	@Test
	public void stretchableParentWithNoKidsKeepsItsSize() {
		for (int dir : new int[] { PageLayout.L2R, PageLayout.T2B }) {
			Plot1 parent = new Plot1(0, 50, 0, 40);
			parent.setLayout(new PageLayout(dir));
			parent.getLayout().layout();
			assertEquals(50, parent.getW());
			assertEquals(40, parent.getH());
		}
	}
}
