/*
 * Tests the Plots helpers that fit a font to a pixel height and that draw the dummy root plot.
 */
package api.plot;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import org.junit.Test;

public class PlotsTest {

	@Test
	public void fitFontShrinksToTheRequestedHeight() {
		Graphics2D g = new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB).createGraphics();
		Font f = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
		// At 20pt the font's line height exceeds 20 pixels, so fitFont must shrink it below 20;
		// the limit of 21 allows a pixel of rounding.
		int tall = g.getFontMetrics(f.deriveFont(20f)).getHeight();
		Font fit = Plots.fitFont(g, 20f, f);
		assertTrue(tall > 20);
		assertTrue(fit.getSize2D() < 20f);
		assertTrue(g.getFontMetrics(fit).getHeight() <= 21);
	}

	@Test
	public void dummyRootDrawsOnAGraphicsWithNoClip() {
		Plot1 dummy = Plots.dummy();
		dummy.setW(200);
		dummy.setH(200);
		BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_ARGB);
		Plots.plot(dummy, image.createGraphics());
		// A non-zero centre pixel shows that something was drawn on the image's unclipped
		// graphics.
		assertNotEquals(0, image.getRGB(100, 100));
	}
}
