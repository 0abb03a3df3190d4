package zju.bcl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import api.tree.Tree;
import api.tree.TreeUtil;
import api.utl.PropUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import prj.Project;
import prj.def.VoidEXP;
import prj.def.VoidPrj;

import zju.bcl.def.QtxRawTxt;

/** Answers the dialogs that the project jobs open, for the tests that run those jobs. */
public class Gui {

	/** Puts the project under a root with an explorer, as the workbench holds it; returns its new folder. */
	public static File hold(Project prj, String name) throws IOException {
		File home = Files.createTempDirectory(name).toFile();
		VoidPrj root = new VoidPrj();
		root.setExp(new VoidEXP<VoidPrj>(root));
		prj.setName(name);
		PropUtil.setBase(prj, home.getPath());
		root.add(prj);
		return home;
	}

	/** A file of the stand-ins' examples (tests run in target/work). */
	public static File example(String name) throws IOException {
		return new File(System.getProperty("user.dir"), "../../stubs/examples/" + name).getCanonicalFile();
	}

	/** Runs an action of the project on the event thread, as its menu item does. */
	public static void act(Project prj, String name) throws Exception {
		SwingUtilities.invokeAndWait(() -> prj.getAct().getAction(name).actionPerformed(null));
	}

	public static boolean on(Project prj, String name) {
		return prj.getAct().getAction(name).isEnabled();
	}

	public static List<Object> nodes(Tree prj) {
		List<Object> names = new ArrayList<>();
		for (Tree t : TreeUtil.kids(prj, Tree.class))
			names.add(t.get("navigation_text"));
		return names;
	}

	/** Loads the project's input, then runs Exec > Run into the report and waits for its end. */
	public static void scan(QtxPrj prj, File report) throws Exception {
		prj.prePath = "";
		assertTrue(prj.loadDat());
		choose(report);
		act(prj, "Exec.Run");
		await(() -> prj.process == null);
	}

	/** Starts Exec > Run into the report, halts it once the engine has spoken, and checks the end. */
	public static void halt(QtxPrj prj, File report) throws Exception {
		prj.prePath = "";
		prj.loadDat();
		choose(report);
		act(prj, "Exec.Run");
		List<Object> lines = new ArrayList<>();
		prj.process.addPropertyChangeListener("runner_stdo", e -> lines.add(e.getNewValue()));
		await(() -> lines.size() > 2);
		assertTrue(on(prj, "Exec.Halt"));
		act(prj, "Exec.Halt");
		await(() -> prj.process == null);
		assertTrue(on(prj, "Exec.Run"));
		assertFalse(on(prj, "Exec.Halt"));
		assertFalse(report.exists());
	}

	/**
	 * Checks each row of a result's interactions (loci in column 1, trait in column 2) and that they
	 * cover the traits of the input, pairs of loci among them.
	 */
	public static void relations(Object[][] intGrid, QtxRawTxt input, Consumer<Object[]> check) {
		Set<Object> traits = new HashSet<>(), pairs = new HashSet<>();
		for (Object[] rel : intGrid) {
			traits.add(rel[2]);
			check.accept(rel);
			if (rel[1].toString().contains(","))
				pairs.add(rel[1]);
		}
		assertEquals(new HashSet<>(Arrays.asList(input.phnGrid[0]).subList(2, input.phnGrid[0].length)), traits);
		assertFalse(pairs.isEmpty());
	}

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
