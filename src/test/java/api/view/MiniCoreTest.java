package api.view;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class MiniCoreTest {

	/** Resizes on the event thread and lets the resize events, and the ones they cause, run. */
	private static void resize(Component c, int width, int height) throws Exception {
		SwingUtilities.invokeAndWait(() -> c.setSize(width, height));
		SwingUtilities.invokeAndWait(() -> {});
		SwingUtilities.invokeAndWait(() -> {});
	}

	/** The minimap fits the core's shape into its room, also when the core turns and turns back. */
	@Test
	public void minimapFollowsTheCoresShape() throws Exception {
		JPanel core = new JPanel();
		core.setSize(1000, 400);
		MiniCore mini = new MiniCore(core);
		resize(mini, 200, 200);
		assertEquals(new Dimension(200, 80), mini.getSize());
		resize(core, 400, 1000);
		assertEquals(new Dimension(80, 200), mini.getSize());
		resize(core, 1000, 400);
		assertEquals(new Dimension(200, 80), mini.getSize());
	}
}
