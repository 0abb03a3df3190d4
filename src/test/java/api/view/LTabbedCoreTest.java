package api.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.netbeans.swing.tabcontrol.TabbedContainer;
import org.netbeans.swing.tabcontrol.event.TabActionEvent;

import zju.bcl.Gui;

public class LTabbedCoreTest {

	/** A click on a tab not selected: the container posts "select", then selects the tab. */
	private static void click(LTabbedCore core, int tab) {
		assert core.getSelectionModel().getSelectedIndex() != tab;
		core.actionPerformed(new TabActionEvent(core, TabbedContainer.COMMAND_SELECT, tab));
		core.getSelectionModel().setSelectedIndex(tab);
	}

	/** A click on the close button of a tab: the container posts "close", then removes the tab. */
	private static void close(LTabbedCore core, int tab) {
		core.actionPerformed(new TabActionEvent(core, TabbedContainer.COMMAND_CLOSE, tab));
		core.getModel().removeTab(tab);
	}

	/** A right click on a tab, then the item of the popup menu. */
	private static void menu(LTabbedCore core, int tab, String item) {
		MouseEvent right = new MouseEvent(core, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, 10, 10, 1, true, MouseEvent.BUTTON3);
		core.actionPerformed(new TabActionEvent(core, TabbedContainer.COMMAND_POPUP_REQUEST, tab, right));
		JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
		Gui.click(popup, item);
		MenuSelectionManager.defaultManager().clearSelectedPath();
	}

	private static Component selected(LTabbedCore core) {
		return core.getModel().getTab(core.getSelectionModel().getSelectedIndex()).getComponent();
	}

	/**
	 * The popup's Close returns to the tab selected before, also after a tab's own close button, and
	 * Close others keeps the tab under the popup.
	 */
	@Test
	public void popupMenuActsOnTheTabUnderIt() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			LTabbedCore core = new LTabbedCore();
			JFrame frame = new JFrame();
			frame.add(core);
			frame.setSize(400, 300);
			frame.setVisible(true);
			JLabel a = new JLabel("a"), b = new JLabel("b"), c = new JLabel("c"), d = new JLabel("d"), e = new JLabel("e");
			for (JLabel view : new JLabel[] { a, b, c, d, e })
				core.insertTab(view.getText(), null, view, null, core.getTabCount());

			click(core, 2);
			click(core, 4);
			click(core, 0);
			menu(core, 0, "Close");
			assertEquals(4, core.getTabCount());
			assertSame(e, selected(core));

			click(core, 0);
			close(core, 0);
			assertSame(e, selected(core));
			menu(core, 0, "Close");
			assertEquals(2, core.getTabCount());

			click(core, 1);
			click(core, 0);
			menu(core, 1, "Close others");
			assertEquals(1, core.getTabCount());
			assertSame(e, core.getModel().getTab(0).getComponent());
			frame.dispose();
		});
	}
}
