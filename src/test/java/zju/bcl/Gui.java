package zju.bcl;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/** Answers the dialogs that the project jobs open, for the tests that run those jobs. */
public class Gui {

	/** Answers the next window of the given type that shows up. */
	public static <W extends Window> void answer(Class<W> type, Consumer<W> answer) {
		new Thread(() -> {
			for (int i = 0; i < 600; i++) {
				for (Window w : Window.getWindows())
					if (type.isInstance(w) && w.isShowing()) {
						SwingUtilities.invokeLater(() -> answer.accept(type.cast(w)));
						return;
					}
				sleep(50);
			}
		}).start();
	}

	/** Chooses the given file in the next file dialog. */
	public static void choose(File file) {
		answer(JDialog.class, d -> {
			JFileChooser chooser = find(d, JFileChooser.class, c -> true);
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	public static <C> C find(Container in, Class<C> type, java.util.function.Predicate<C> test) {
		for (Component c : in.getComponents()) {
			if (type.isInstance(c) && test.test(type.cast(c)))
				return type.cast(c);
			C found = c instanceof Container ? find((Container) c, type, test) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	public static void click(Container in, String text) {
		find(in, AbstractButton.class, b -> text.equals(b.getText())).doClick();
	}

	public static void await(BooleanSupplier done) {
		for (int i = 0; i < 1200 && !done.getAsBoolean(); i++)
			sleep(50);
		assertTrue("timed out", done.getAsBoolean());
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
