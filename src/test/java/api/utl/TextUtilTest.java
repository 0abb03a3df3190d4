/*
 * Checks TextUtil.trim in its default and TRIM_LINE_TAIL modes, and how separate1 splits text at
 * tokens that start lines.
 */
package api.utl;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import api.utl.TextUtil.Match;
import api.utl.TextUtil.Token;

public class TextUtilTest {

	@Test
	public void trimTakesBlanksAtLineEnds() {
		// Default mode drops the blank first and last lines and the blanks at both ends of each
		// line, but keeps the double space inside "b  c".
		assertEquals("a\nb  c", TextUtil.trim("\n  a \n\t b  c\t\n"));
		assertEquals("  a\n\t b", TextUtil.trim("  a \n\t b  ", TextUtil.TRIM_LINE_TAIL));
	}

	@Test
	public void separate1KeepsAnEmptyOverheadBeforeALeadingToken() {
		Match[] m = TextUtil.separate1("_a x\nbody\n_b\nmore", new Token[] { new Token("_a", 0, String.class),
				new Token("_b", 0, String.class) }, true, true, true, false);
		// Three matches: the empty text before the leading "_a", then one for each token.
		assertEquals(3, m.length);
		assertEquals("", m[0].object);
		assertEquals("body", m[1].object);
		assertEquals("more", m[2].text);
	}
}
