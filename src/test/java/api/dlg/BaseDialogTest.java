package api.dlg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BaseDialogTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A dialog whose accept() refuses until the input is valid, as a checking settings dialog does. */
	static class Checked extends BaseDialog {
		boolean valid;
		int cancels;
		JButton btAcc = new JButton(getAcceptAction());

		@Override protected void useProperties(Properties properties) {}
		@Override protected void genProperties(Properties properties) {}
		@Override protected boolean accept() { return valid; }
		@Override protected boolean cancel() { cancels++; return true; }
	}

	/** A refused Accept keeps the dialog open; the frame's close then cancels, a valid Accept accepts. */
	@Test
	public void refusedAcceptKeepsTheDialogOpen() throws Exception {
		Checked dlg = new Checked();
		dlg.setPath(tmp.newFile("checked.properties").getPath());
		SwingUtilities.invokeAndWait(() -> {
			dlg.setVisible(true);
			dlg.btAcc.doClick();
			assertTrue(dlg.isVisible());
			assertEquals(0, dlg.cancels);

			dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING));
			assertFalse(dlg.isVisible());
			assertEquals(1, dlg.cancels);

			dlg.setVisible(true);
			dlg.valid = true;
			dlg.btAcc.doClick();
			assertFalse(dlg.isVisible());
			assertTrue(dlg.accepted());
			assertEquals(1, dlg.cancels);
			dlg.dispose();
		});
	}
}
