/*
 * Checks that a plot flipped on y and drawn with no clip height set maps its local origin to y =
 * ch(), inside the screen band.
 */
package api.plot;

import static org.junit.Assert.assertEquals;

import api.tree.BaseTree;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import org.junit.Test;

public class BasePlotTest {

	@Test
	public void flipWithUnsetClipHeightMirrorsInsideTheScreenBand() {
		final Point2D[] at = new Point2D[1];
		BasePlot<BaseTree> plot = new BasePlot<BaseTree>(new BaseTree()) {
			private static final long serialVersionUID = 1L;
			// The override records where the transform set up by world() sends local (0, 0).
			@Override public void local(Graphics2D context) {
				at[0] = context.getTransform().transform(new Point2D.Double(0, 0), null);
			}
		};
		plot.fy(true);
		plot.world(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB).createGraphics());
		assertEquals(plot.ch(), at[0].getY(), 0);
	}
}
