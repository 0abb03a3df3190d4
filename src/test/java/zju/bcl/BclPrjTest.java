/*
 * Drives the whole program from its main method against a new temporary workspace for each test.
 * Each test calls start, which saves the workspace dialog's properties, runs BclPrj.main, finds
 * the root window that is showing and waits until it is open. After that, project actions run
 * through Gui.act on the event thread. Gui.answer is called first each time, so that a polling
 * thread can answer the modal dialog the action opens. Database state is checked through SQL on
 * SYS.SYSSCHEMAS and on the project's tables. The @After close runs the shutdown hook, then
 * disposes of the window.
 */
package zju.bcl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import api.dat.def.TextData;
import api.dbms.Jvdb;
import api.dbms.QueryColumnIterator;
import api.dbms.task.CreateSchemaTask;
import api.tree.TreeUtil;
import api.utl.PropUtil;
import api.view.LogView;
import api.view.TextView;
import api.view.TypeList;

import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;

import prj.Project;
import prj.dlg.MovPrjDlg;
import prj.dlg.PrjLodDlg;
import prj.dlg.PrjNewDlg;
import prj.dlg.RutIniDlg;
import prj.rut.LodPrjAct;
import prj.rut.RootGUI;
import prj.rut.RootShutHook;

import zju.bcl.mdr.MdrPrj;
import zju.bcl.mdr.dlg.MdrSrcDlg;
import zju.bcl.qtl.QtlPrj;
import zju.bcl.qts.QtsPrj;
import zju.bcl.qtt.QttPrj;

/** The root jobs as a user runs them: BclPrj.main opens the window on a workspace folder. */
public class BclPrjTest {

	/**
	 * The console streams as they were before any test, put back after the class in case the
	 * program replaced them.
	 */
	private static final PrintStream out = System.out, err = System.err;
	private File home;
	private BclPrj root;

	@AfterClass
	public static void restore() {
		System.setOut(out);
		System.setErr(err);
	}

	@Before
	public void setUp() throws Exception {
		home = Files.createTempDirectory("root").toFile();
		// Reset before each test so that a setting left by an earlier test does not reach the next
		// start.
		Jvdb.setSC(null);
	}

	/** Ends the program as a signal does: the shutdown hook writes the projects, and the JVM goes on. */
	@After
	public void close() throws Exception {
		// A test that never called start has no root and nothing to close.
		if (root == null)
			return;
		// The hook runs on its own thread, and join waits until it has written the projects, so
		// the window is disposed of only afterwards.
		// closeWritesEachProjectAndTheNextStartFindsItAgain calls this method mid-test and then
		// starts again.
		Thread hook = new RootShutHook(root);
		hook.start();
		hook.join();
		SwingUtilities.invokeAndWait(() -> root.getGui().dispose());
	}

	/** Starts the program on home; skip is the workspace dialog's "don't ask me again". */
	private BclPrj start(boolean skip) throws Exception {
		Properties p = new Properties();
		p.setProperty("home", home.getPath());
		p.setProperty("skip", String.valueOf(skip));
		// The workspace dialog reads these saved values, so home sets the workspace folder and
		// skip decides whether the dialog shows at all.
		PropUtil.save(PropUtil.path(RutIniDlg.class), p);
		BclPrj.main(new String[0]);
		// The window is looked up again on each start; a disposed window is no longer showing, so
		// the previous root is never picked.
		root = null;
		for (Frame frame : Frame.getFrames())
			if (frame instanceof RootGUI && frame.isShowing())
				root = (BclPrj) ((RootGUI) frame).getMaster();
		// Gui.await polls up to 1200 times at 50 ms each, about 60 s. The empty invokeAndWait
		// after it lets event-thread work already posted by the opening finish.
		Gui.await(root::isOpen);
		SwingUtilities.invokeAndWait(() -> {});
		return root;
	}

	private static List<String> schemas() {
		// Column 2 of SYS.SYSSCHEMAS holds schema names, in upper case for names created unquoted,
		// so "rice" is listed as "RICE".
		return column("SELECT * FROM SYS.SYSSCHEMAS", 2);
	}

	private static List<String> column(String sql, int index) {
		List<String> list = new ArrayList<String>();
		new QueryColumnIterator<String>(Jvdb.query(sql), index, String.class).forEachRemaining(list::add);
		return list;
	}

	/** Creates a project through Root > Project > New; names the types offered. */
	private List<Object> create(Class<?> type, String name) throws Exception {
		List<Object> offered = new ArrayList<Object>();
		// The answer is registered before the action, because act blocks inside invokeAndWait
		// until the modal dialog closes. The answer runs on the event thread that the dialog keeps
		// pumping.
		Gui.answer(PrjNewDlg.class, dlg -> {
			JList<?> types = Gui.find(dlg, TypeList.class, t -> true);
			for (int i = 0; i < types.getModel().getSize(); i++)
				offered.add(types.getModel().getElementAt(i));
			types.setSelectedValue(type, false);
			dlg.setProjectName(name);
			Gui.click(dlg, "Accept");
		});
		Gui.act(root, "Root.Project.New");
		return offered;
	}

	@Test
	public void startAsksForTheWorkspaceThenShowsTheNavigatorAndTheLog() throws Exception {
		List<String> asked = new ArrayList<String>();
		// Records the folder the dialog offers, which proves the saved "home" reached it.
		Gui.answer(RutIniDlg.class, dlg -> {
			asked.add(dlg.getRootHome());
			Gui.click(dlg, "Accept");
		});
		// skip is false, so the workspace dialog shows and the answer above must accept it.
		start(false);
		assertEquals(List.of(home.getPath()), asked);
		assertEquals("BCL Omics Analyser", root.getGui().getTitle());
		assertEquals("Root", root.getGui().getJMenuBar().getMenu(0).getText());
		assertTrue(root.getExp().isShowing() && root.getExp().getWidth() > 0);
		LogView log = Gui.find(root.getGui(), LogView.class, l -> true);
		// The startup cleanup of schemas writes this line to the log view.
		assertTrue(log.getText().contains("Cleanup inconsistent database schemas"));
		assertTrue(log.isShowing() && log.getWidth() > 0);
	}

	@Test
	public void startListsTheProjectsInTheWorkspaceAndDropsSchemasOfNone() throws Exception {
		// A project folder holding QtlPrj.prop under zju/bcl/qtl is what start lists as a QtlPrj
		// named after the folder.
		assertTrue(new File(home, "rice/zju/bcl/qtl").mkdirs());
		assertTrue(new File(home, "rice/zju/bcl/qtl/QtlPrj.prop").createNewFile());
		Jvdb.newDB("QTX_DB");
		Jvdb.setDB("QTX_DB");
		Jvdb.run(new CreateSchemaTask("rice"));
		// "orphan" has no folder in the workspace, so start must drop its schema and keep RICE.
		Jvdb.run(new CreateSchemaTask("orphan"));
		start(true);
		Project rice = root.find("rice");
		assertTrue(rice instanceof QtlPrj);
		assertSame(rice, root.getActiveProject());
		assertTrue(schemas().contains("RICE"));
		assertFalse(schemas().contains("ORPHAN"));
	}

	@Test
	public void newOffersTheFourKindsRefusesANameThatExistsAndMakesTheProjectActive() throws Exception {
		start(true);
		create(QtlPrj.class, "rice");
		List<Boolean> accepts = new ArrayList<Boolean>();
		// The dialog refuses a second project named "RICE" while "rice" exists, so the comparison
		// ignores case; the answer records the Accept button's state and cancels.
		Gui.answer(PrjNewDlg.class, dlg -> {
			dlg.setProjectName("RICE");
			accepts.add(dlg.acceptAction.isEnabled());
			Gui.click(dlg, "Cancel");
		});
		Gui.act(root, "Root.Project.New");
		assertEquals(List.of(false), accepts);
		// The list holds the kinds in the order offered. An empty name still creates a project,
		// whose name is generated, so the test looks it up by getName.
		assertEquals(List.of(QtlPrj.class, QttPrj.class, QtsPrj.class, MdrPrj.class), create(MdrPrj.class, ""));
		Project unnamed = root.getActiveProject();
		assertTrue(unnamed instanceof MdrPrj);
		assertSame(unnamed, root.find(unnamed.getName()));
		assertTrue(new File(home, unnamed.getName()).isDirectory());
		assertTrue(root.getGui().getJMenuBar().getMenuCount() > 2); // its own menus beside Root and Help
		// Its name is its schema's, into which File > Import stores the report's tables.
		File out = new File(home, "mdr.out"), gno = Gui.example("mdr.gno"), pno = Gui.example("mdr.pno");
		// A report with one one-locus row: SNP rs31 on chromosome 3 for trait yield.
		Files.write(out.toPath(), "Trait\tyield\n1D Association(s):\nChr\tSNP\tCVC\tAccuracy\tP-value\n3\trs31\t3/5\t66.67%\t0.064\n".getBytes());
		Gui.answer(MdrSrcDlg.class, dlg -> {
			dlg.setGno(gno.getPath());
			dlg.setPno(pno.getPath());
			dlg.setPre(out.getPath());
			Gui.click(dlg, "Accept");
		});
		Gui.act(unnamed, "File.Src");
		// The import fills a schema named like the project in upper case, and its MDR_INT table
		// holds the report's single locus.
		assertTrue(schemas().contains(unnamed.getName().toUpperCase()));
		assertEquals(List.of("rs31"), column("SELECT LCI FROM MDR_INT", 1));
	}

	@Test
	public void newWithNoKindChosenClosesCreatesNothingAndKeepsTheName() throws Exception {
		start(true);
		List<Object> seen = new ArrayList<Object>();
		Gui.answer(PrjNewDlg.class, dlg -> {
			Gui.find(dlg, TypeList.class, t -> true).clearSelection();
			dlg.setProjectName("rice");
			// The finally records whether Accept closed the dialog and cancels it if it is still
			// open. Without the cancel, act would stay blocked on a modal dialog.
			try {
				Gui.click(dlg, "Accept");
			} finally {
				seen.add(dlg.isVisible());
				if (dlg.isVisible())
					Gui.click(dlg, "Cancel");
			}
		});
		Gui.act(root, "Root.Project.New");
		Gui.answer(PrjNewDlg.class, dlg -> {
			seen.add(dlg.getProjectName());
			Gui.click(dlg, "Cancel");
		});
		Gui.act(root, "Root.Project.New");
		// false means Accept with no kind chosen closed the dialog; "rice" means the next New
		// offers the name typed before; find then confirms no project was made.
		assertEquals(List.of(false, "rice"), seen);
		assertNull(root.find("rice"));
	}

	@Test
	public void moveRenamesTheActiveProjectAndItsFolderButNotToItsOwnName() throws Exception {
		start(true);
		create(QttPrj.class, "rice");
		List<Boolean> accepts = new ArrayList<Boolean>();
		Gui.answer(MovPrjDlg.class, dlg -> {
			// Recorded before the name changes: the dialog opens on the project's own name, and
			// Accept is disabled for it.
			accepts.add(dlg.acceptAction.isEnabled());
			dlg.setProjectName("wheat");
			Gui.click(dlg, "Accept");
		});
		Gui.act(root, "Root.Project.Mov");
		assertEquals(List.of(false), accepts);
		assertNull(root.find("rice"));
		assertTrue(root.find("wheat") instanceof QttPrj);
		assertFalse(new File(home, "rice").exists());
		// The renamed folder carries the .project file, and the old folder is gone.
		assertTrue(new File(home, "wheat/.project").isFile());
	}

	@Test
	public void loadReadsBackAProjectAsMoveWroteIt() throws Exception {
		start(true);
		create(QttPrj.class, "rice");
		Gui.answer(MovPrjDlg.class, dlg -> {
			dlg.setProjectName("wheat");
			Gui.click(dlg, "Accept");
		});
		Gui.act(root, "Root.Project.Mov");
		File wheat = new File(home, "wheat");
		// rmv only detaches the project from the root, so loading it back must rebuild it from the
		// files the move wrote.
		root.rmv("wheat"); // detached only; its folder stays
		Gui.answer(PrjLodDlg.class, dlg -> {
			dlg.path(wheat.getPath());
			Gui.click(dlg, "Accept");
		});
		// Runs the load action directly; invokeAndWait returns once the answered dialog has closed
		// and the load has finished.
		SwingUtilities.invokeAndWait(() -> new LodPrjAct(root).actionPerformed(null));
		Project loaded = root.find("wheat");
		assertTrue(loaded instanceof QttPrj);
		assertEquals(wheat.getPath(), loaded.getHome());
		// The loaded project's home and its PropUtil base both point at the folder it was read
		// from.
		assertEquals(wheat.getPath(), PropUtil.getBase(loaded));
	}

	@Test
	public void dropRemovesTheProjectItsFolderAndItsSchemaAndTheLastLeavesNoneActive() throws Exception {
		start(true);
		create(QtsPrj.class, "rice");
		create(QtlPrj.class, "wheat");
		// Gives "wheat", the active project since it was created last, a schema, so the drop can
		// be seen removing it.
		Jvdb.run(new CreateSchemaTask("wheat"));
		Gui.answer(JDialog.class, dlg -> Gui.click(dlg, "OK"));
		Gui.act(root, "Root.Project.Rmv");
		assertNull(root.find("wheat"));
		assertFalse(new File(home, "wheat").exists());
		assertFalse(schemas().contains("WHEAT"));
		// Once "wheat" is dropped, the remaining project "rice" becomes active; dropping that one
		// too leaves no active project.
		assertSame(root.find("rice"), root.getActiveProject());
		Gui.answer(JDialog.class, dlg -> Gui.click(dlg, "OK"));
		Gui.act(root, "Root.Project.Rmv");
		assertNull(root.getActiveProject());
	}

	@Test
	public void aboutOpensTheFileNamedByAboutFile() throws Exception {
		start(true);
		// The path comes from BclPrj's own properties; the file is deleted first, so finding it
		// afterwards proves the action wrote it.
		File about = new File(PropUtil.load(BclPrj.class).getProperty("about_file"));
		about.delete();
		Gui.act(root, "Help.About");
		assertTrue(new String(Files.readAllBytes(about.toPath())).startsWith("BCL Omics Analyser"));
	}

	@Test
	public void closeWritesEachProjectAndTheNextStartFindsItAgain() throws Exception {
		start(true);
		create(QttPrj.class, "rice");
		// Data added only in memory, which close must write out for the second start to read back.
		root.find("rice").add(new TextData("plot 7: 12.5 kg"));
		close();
		assertTrue(new File(home, "rice/.project").isFile());
		assertTrue(new File(home, "rice/zju/bcl/qtt/QttPrj.prop").isFile());
		start(true);
		Project rice = root.find("rice");
		assertTrue(rice instanceof QttPrj);
		assertEquals("plot 7: 12.5 kg", TreeUtil.kids(rice, TextData.class).iterator().next().getText());
		// The navigation icon is set again on the project after loading.
		assertTrue(rice.get("navigation_icon") instanceof Icon);
	}

	@Test
	public void doubleClickingADataNodeShowsItInATab() throws Exception {
		start(true);
		create(QtlPrj.class, "rice");
		TextData notes = new TextData("plot 7: 12.5 kg");
		root.find("rice").add(notes);
		SwingUtilities.invokeAndWait(() -> {
			root.getExp().select(notes);
			// A MOUSE_CLICKED event with click count 2 and button 1 at (5, 5) is a double click on
			// the selected node.
			root.getExp().dispatchEvent(new MouseEvent(root.getExp(), MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false, MouseEvent.BUTTON1));
		});
		assertTrue(Gui.find(root.getGui(), TextView.class, v -> v.getData() == notes).isShowing());
	}
}
