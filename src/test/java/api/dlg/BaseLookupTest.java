/*
 * Checks on the event thread that a PathLookup, opened on one text field by a double click and
 * then retargeted, moves its key listener to the new field.
 */
package api.dlg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.FlowLayout;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class BaseLookupTest {

	/** Moving an open path lookup to another field reopens it there and leaves the old field alone. */
	@Test
	public void openLookupMovesToTheNewField() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JFrame frame = new JFrame();
			JTextField f1 = new JTextField(20), f2 = new JTextField(20);
			frame.setLayout(new FlowLayout());
			frame.add(f1);
			frame.add(f2);
			frame.pack();
			frame.setVisible(true);
			// The field's own key listeners are counted first, so the one listener the lookup adds
			// can be seen to come and go.
			int keys = f1.getKeyListeners().length;

			PathLookup lookup = new PathLookup();
			lookup.setTarget(f1);
			// A synthetic double click (click count 2, button 1) at (5, 5) opens the lookup on f1.
			f1.dispatchEvent(new MouseEvent(f1, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false, MouseEvent.BUTTON1));
			assertEquals(keys + 1, f1.getKeyListeners().length);

			lookup.setTarget(f2);
			assertSame(f2, lookup.getTarget());
			assertEquals(keys, f1.getKeyListeners().length);
			assertEquals(keys + 1, f2.getKeyListeners().length);
			lookup.hideLookup();
			frame.dispose();
		});
	}
}
