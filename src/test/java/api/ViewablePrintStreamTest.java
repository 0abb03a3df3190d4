/*
 * Checks that printf, with and without a locale, writes each formatted piece exactly once to both
 * the wrapped byte stream and the stream's text-area view.
 */
package api;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

import javax.swing.JTextArea;

import org.junit.Test;

public class ViewablePrintStreamTest {

	@Test
	public void printfReachesStreamAndViewOnce() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ViewablePrintStream stream = new ViewablePrintStream(bytes, true);
		stream.printf("a%d;", 1);
		// Locale.ROOT fixes the decimal point, so 2.0 prints as "2.0" whatever the default locale
		// is.
		stream.printf(Locale.ROOT, "b%.1f;", 2.0);
		assertEquals("a1;b2.0;", bytes.toString());
		assertEquals("a1;b2.0;", ((JTextArea) stream.view()).getText());
	}
}
