/*
 * Runs each job of an MDR project as its menu actions would, on a project that project() builds
 * under a VoidPrj root in a temporary folder. Actions that open dialogs are posted with
 * invokeLater, and the test thread finds the shown dialog or file chooser with await and fills it
 * in. The test then polls with waitFor until prj.process or the loaded fields reach the state it
 * expects. Results are checked through SQL on MDR_LCI and MDR_INT and through the files written.
 */
package zju.bcl.mdr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import api.dbms.Jvdb;
import api.dbms.QueryRecord;
import api.dbms.QueryRecordList;
import api.utl.PropUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import javax.swing.JFileChooser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import prj.def.VoidEXP;
import prj.def.VoidPrj;

import zju.bcl.mdr.dat.MdrRawOut;
import zju.bcl.mdr.dlg.MdrCfgDlg;
import zju.bcl.mdr.dlg.MdrSrcDlg;

/** The jobs of an MDR project as a user starts them, run by the stand-in engines under exe/. */
public class MdrPrjTest {
	/**
	 * A report with one one-locus row, one two-locus row whose P-value is "<0.001", and a 9D
	 * section with nothing found.
	 */
	private static final String REPORT = "Trait\tyield\n1D Association(s):\nChr\tSNP\tCVC\tAccuracy\tP-value\n"
			+ "3\trs31\t3/5\t66.67%\t0.064\n\n2D Association(s):\nChr\tSNP\tChr\tSNP\tCVC\tAccuracy\tP-value\n"
			+ "1\trs13\t3\trs31\t5/5\t89.58%\t<0.001\n\n9D Association(s):\n(None found)\n";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private MdrPrj prj;
	private Path dir;

	@Before
	public void project() throws Exception {
		// Each test gets fresh copies of the two input files and the report, so files written by
		// one test never reach another.
		dir = tmp.getRoot().toPath();
		for (String name : new String[] { "mdr.gno", "mdr.pno" })
			Files.copy(Paths.get("../../stubs/examples", name), dir.resolve(name));
		Files.write(dir.resolve("old.out"), REPORT.getBytes());
		Jvdb.setDB("QTX_DB");
		VoidPrj root = new VoidPrj();
		root.setExp(new VoidEXP<VoidPrj>(root));
		prj = new MdrPrj();
		prj.setName("MDR_TEST");
		root.add(prj);
		// The base folder places the project's property files and its outputs in the temporary
		// folder.
		PropUtil.setBase(prj, dir.toString());
		prj.gnoPath = path("mdr.gno");
		prj.pnoPath = path("mdr.pno");
		// An empty outPath means no report is loaded yet.
		prj.outPath = "";
	}

	@Test
	public void srcLoadsInputsAndAnExistingReport() throws Exception {
		assertFalse(prj.getAct().getAction("Exec.Run").isEnabled());
		// invokeLater, not invokeAndWait, because the action blocks on its modal dialog until the
		// test thread answers it.
		EventQueue.invokeLater(() -> prj.getAct().getAction("File.Src").actionPerformed(null));
		MdrSrcDlg dlg = await(MdrSrcDlg.class);
		EventQueue.invokeAndWait(() -> {
			dlg.setGno(path("mdr.gno"));
			dlg.setPno(path("mdr.pno"));
			dlg.setPre(path("old.out"));
			dlg.acceptAction.actionPerformed(null);
		});
		// The load runs after the dialog closes, so the test polls until the report is in.
		waitFor(() -> prj.rawNet != null);
		assertNotNull(prj.rawGno);
		assertNotNull(prj.rawPno);
		assertTrue(prj.getAct().getAction("Exec.Run").isEnabled());
		assertTrue(prj.getAct().getAction("Exec.Extract").isEnabled());
		assertEquals("[rs13, rs31]", column("LOC", "MDR_LCI"));
		// "<0.001" is kept as its bound, 3 in -log10
		assertEquals("[rs13,rs31 yield 2 5/5 89.58 3.0, rs31 yield 1 3/5 66.67 1.2]", rows());
		// the report's text in place of its path fills the same tables
		new MdrRawOut(REPORT);
		assertEquals("[rs13, rs31]", column("LOC", "MDR_LCI"));
		assertEquals("[rs13,rs31 yield 2 5/5 89.58 3.0, rs31 yield 1 3/5 66.67 1.2]", rows());
	}

	@Test
	public void runLoadsTheNewReportIntoTheTables() throws Exception {
		run("new.out");
		List<String> expected = new ArrayList<>();
		String trait = null;
		// Builds the expected rows from the new report: the Trait line sets the trait, and each
		// five-field line that isn't a header is a one-locus row.
		for (String line : Files.readAllLines(dir.resolve("new.out"))) {
			String[] w = line.split("\t");
			if (line.startsWith("Trait"))
				trait = w[1];
			else if (w.length == 5 && !line.startsWith("Chr"))
				expected.add(String.format("%s %s 1 %s %s", w[1], trait, w[2], w[3].replace("%", "")));
		}
		List<String> found = new ArrayList<>();
		for (QueryRecord r : new QueryRecordList(Jvdb.query("SELECT * FROM MDR_INT ORDER BY SEQ")))
			found.add(String.format("%s %s %s %s %.2f", r.get("lci"), r.get("phe"), r.get("dim"), r.get("cvc"), r.get("acy")));
		assertFalse(expected.isEmpty());
		// Two-locus lines have seven fields and are never expected, so the equality also requires
		// MDR_INT to hold one-locus rows only.
		assertEquals(expected, found);
		assertNotNull(prj.rawNet);
		assertTrue(prj.getAct().getAction("Exec.Run").isEnabled());
	}

	@Test
	public void haltStopsTheRun() throws Exception {
		// Saved to the project's MdrCfgDlg property file, which the next run reads.
		settings("3", "3", "8");
		prj.loadInp();
		EventQueue.invokeLater(() -> prj.getAct().getAction("Exec.Run").actionPerformed(null));
		choose(path("never.out"));
		Thread.sleep(1500); // the engine is searching
		// Called from the test thread while the engine still runs.
		prj.getAct().getAction("Exec.Halt").actionPerformed(null);
		waitFor(() -> prj.process == null);
		assertTrue(prj.getAct().getAction("Exec.Run").isEnabled());
		assertFalse(prj.getAct().getAction("Exec.Halt").isEnabled());
		// A halted run loads no report and leaves no file at the chosen path.
		assertNull(prj.rawOut);
		assertFalse(Files.exists(dir.resolve("never.out")));
	}

	@Test
	public void advancedSettingsReachTheNextRun() throws Exception {
		EventQueue.invokeLater(() -> prj.getAct().getAction("Exec.Advanced").actionPerformed(null));
		MdrCfgDlg dlg = await(MdrCfgDlg.class);
		EventQueue.invokeAndWait(() -> {
			// Dimension 2 has to reach the run, which shows in a 2D section of the report and in
			// DIM values 1 and 2.
			dlg.setDimn(2);
			dlg.setPpwr(1);
			dlg.acceptAction.actionPerformed(null);
		});
		run("cfg.out");
		assertTrue(new String(Files.readAllBytes(dir.resolve("cfg.out"))).contains("\n2D Association(s):\n"));
		assertEquals("[1, 2]", column("DIM", "MDR_INT"));
	}

	@Test
	public void extractWritesTheGenotypesOfTheReportedSnps() throws Exception {
		prj.outPath = path("old.out");
		// Loads old.out as the report whose SNPs Extract writes out.
		prj.loadOut();
		EventQueue.invokeLater(() -> prj.getAct().getAction("Exec.Extract").actionPerformed(null));
		choose(path("sub.gsb"));
		// Waits for both the end of the process and the setting of gsbPath, which happens once the
		// output is written.
		waitFor(() -> prj.process == null && prj.gsbPath != null);
		List<String> gno = Files.readAllLines(dir.resolve("mdr.gno")), gsb = Files.readAllLines(dir.resolve("sub.gsb"));
		// The header line is copied unchanged, and every later row must be an unchanged row of the
		// genotype file.
		assertEquals(gno.get(0), gsb.get(0));
		TreeSet<String> snps = new TreeSet<>();
		for (String row : gsb.subList(1, gsb.size())) {
			assertTrue(gno.contains(row));
			snps.add(row.split("\t")[1]);
		}
		// The SNP list written to snpPath names exactly the SNPs whose rows went into the output
		// file.
		assertEquals(new TreeSet<>(Files.readAllLines(Paths.get(prj.snpPath))), snps);
		assertEquals("[rs13, rs31]", snps.toString());
	}

	@Test
	public void aboutAndHelpOpenTheFilesNamedInTheProjectProperties() throws Exception {
		Properties p = PropUtil.load(MdrPrj.class);
		for (String key : new String[] { "about_file", "help_file" }) {
			Files.deleteIfExists(Paths.get(p.getProperty(key)));
			try {
				prj.getAct().getAction(key.equals("about_file") ? "Help.About" : "Help.Help").actionPerformed(null);
			} catch (UnsupportedOperationException e) {
				// no desktop to show it
			}
			assertTrue(key, new String(Files.readAllBytes(Paths.get(p.getProperty(key)))).startsWith("GMDR project"));
		}
	}

	@Test
	public void tablesSurviveSavingAndReadingTheProject() throws Exception {
		prj.outPath = path("old.out");
		prj.loadOut();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(prj);
		// The schema is switched to APP before reading back, so the tables are reached through the
		// restored project itself.
		Jvdb.setSC("APP");
		MdrPrj back = (MdrPrj) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		// old.out has two interaction rows and two distinct loci, so both counts are 2.
		assertEquals(2, back.rawOut.getIntQry().getRC());
		assertEquals(2, back.rawOut.getLocQry().getRC());
	}

	@Test
	public void aFailingRunLoadsNothing() throws Exception {
		// A phenotype file whose two rows have the IDs "nobody" and "noone".
		Files.write(dir.resolve("mdr.pno"), "ID\tyield\nnobody\t1.0\nnoone\t2.0\n".getBytes());
		prj.loadInp();
		EventQueue.invokeLater(() -> prj.getAct().getAction("Exec.Run").actionPerformed(null));
		choose(path("bad.out"));
		waitFor(() -> prj.process == null);
		assertNull(prj.rawOut);
		assertTrue(prj.getAct().getAction("Exec.Run").isEnabled());
		assertFalse(prj.getAct().getAction("Exec.Halt").isEnabled());
	}

	@Test
	public void extractWithoutReportStartsNothing() {
		// With no report loaded, Extract must start no process and write no SNP file.
		prj.getAct().getAction("Exec.Extract").actionPerformed(null);
		assertNull(prj.process);
		assertFalse(Files.exists(dir.resolve("mdr.snp")));
	}

	private String path(String name) {
		return dir.resolve(name).toString();
	}

	private void settings(String dimn, String nsel, String ppwr) {
		Properties p = new Properties();
		p.setProperty("dimn", dimn);
		p.setProperty("nsel", nsel);
		p.setProperty("ppwr", ppwr);
		// The path is tied to this project, so the settings apply only to its runs.
		PropUtil.save(PropUtil.path(MdrCfgDlg.class, prj), p);
	}

	/** Starts Run, saves the report as name and waits until its tables are loaded. */
	private void run(String name) throws Exception {
		prj.loadInp();
		EventQueue.invokeLater(() -> prj.getAct().getAction("Exec.Run").actionPerformed(null));
		choose(path(name));
		// Both conditions are needed: the process ends before the report is loaded into rawOut.
		waitFor(() -> prj.process == null && prj.rawOut != null);
	}

	/** Approves the file chooser that the action shows with the given file. */
	private void choose(String file) throws Exception {
		JFileChooser fc = await(JFileChooser.class);
		EventQueue.invokeAndWait(() -> {
			fc.setSelectedFile(new File(file));
			fc.approveSelection();
		});
		// The empty task runs after anything the approval posted to the event thread, so those
		// steps are done when this returns.
		EventQueue.invokeAndWait(() -> {});
	}

	private static String column(String label, String table) {
		List<Object> values = new ArrayList<>();
		// The label and table are built into the SQL text; ORDER BY 1 sorts on the selected
		// column, which makes the list's string stable.
		for (QueryRecord r : new QueryRecordList(Jvdb.query("SELECT DISTINCT " + label + " FROM " + table + " ORDER BY 1")))
			values.add(r.get(label));
		return values.toString();
	}

	private static String rows() {
		List<String> rows = new ArrayList<>();
		for (QueryRecord r : new QueryRecordList(Jvdb.query("SELECT * FROM MDR_INT ORDER BY LCI")))
			rows.add(String.format("%s %s %s %s %.2f %.1f", r.get("lci"), r.get("phe"), r.get("dim"), r.get("cvc"), r.get("acy"), r.get("lgp")));
		return rows.toString();
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 600 waits of 100 ms, about 60 s, before the assertion fails.
		for (int i = 0; i < 600 && !done.getAsBoolean(); i++)
			Thread.sleep(100);
		assertTrue(done.getAsBoolean());
	}

	private static <T extends Component> T await(Class<T> type) throws InterruptedException {
		// Polls every window 300 times at 100 ms, about 30 s; only a component that is showing
		// counts.
		for (int i = 0; i < 300; i++) {
			for (Window w : Window.getWindows()) {
				T c = find(w, type);
				if (c != null && c.isShowing())
					return c;
			}
			Thread.sleep(100);
		}
		throw new AssertionError(type.getSimpleName() + " not shown");
	}

	/**
	 * Depth-first: the component itself comes first, then each child in order, so the first match
	 * in that order is returned.
	 */
	private static <T extends Component> T find(Component c, Class<T> type) {
		if (type.isInstance(c))
			return type.cast(c);
		if (c instanceof Container)
			for (Component k : ((Container) c).getComponents()) {
				T t = find(k, type);
				if (t != null)
					return t;
			}
		return null;
	}
}
