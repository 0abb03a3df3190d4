package api.utl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Test;

import zju.bcl.Gui;

public class FileUtilTest {

	/**
	 * Run in its own JVM by a test below, in a folder where the browse record can't be read: opens
	 * a browse and cancels it.
	 */
	public static void main(String[] args) {
		cancelNextBrowse();
		FileUtil.browse(null, null, "txt");
		System.exit(0);
	}

	private static void cancelNextBrowse() {
		Gui.answer(JDialog.class, d -> Gui.find(d, JFileChooser.class, c -> true).cancelSelection());
	}

	/** Browses on the event thread as the actions do; a dialog still open after 30 s is cancelled. */
	private static String browse(String path, String exts) throws Exception {
		FutureTask<String> browse = new FutureTask<>(() -> FileUtil.browse(null, path, exts));
		SwingUtilities.invokeLater(browse);
		try {
			return browse.get(30, TimeUnit.SECONDS);
		} catch (TimeoutException e) {
			cancelNextBrowse();
			return "still browsing";
		}
	}

	/** Directory mode returns the chosen folder; no path and no file types browse from the default folder. */
	@Test
	public void browseReturnsAChosenFolderAndTakesNoFileTypes() throws Exception {
		File dir = Files.createTempDirectory("browse").toFile();
		File file = new File(dir, "a.txt");
		assertTrue(file.createNewFile());
		Gui.choose(dir);
		assertEquals(dir.getPath(), browse(dir.getPath(), "/"));
		Gui.choose(file);
		assertEquals(file.getPath(), browse("", ""));
	}

	/** Without a readable browse record, a browse still opens. */
	@Test
	public void browseOpensWhenTheRecordCannotBeRead() throws Exception {
		File dir = Files.createTempDirectory("record").toFile();
		assertTrue(new File(dir, "BrowseRecord.csv").mkdir());
		Process jvm = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), FileUtilTest.class.getName()).directory(dir)
				.redirectErrorStream(true).redirectOutput(new File(dir, "out")).start();
		try {
			assertTrue(jvm.waitFor(60, TimeUnit.SECONDS) && jvm.exitValue() == 0);
		} finally {
			jvm.destroy();
		}
	}

	@Test
	public void appendOfAMissingFileFails() throws Exception {
		File dir = Files.createTempDirectory("append").toFile();
		assertThrows(RuntimeException.class, () -> FileUtil.append(new File(dir, "none"), new File(dir, "out")));
	}

	@Test
	public void uriOfARelativePathNamesTheFileInTheWorkingFolder() {
		assertEquals(new File("a/b.txt").getAbsoluteFile(), new File(FileUtil.getURI("a/b.txt")));
	}
}
