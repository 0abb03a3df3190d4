package zju.bcl.qts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import api.utl.PropUtil;
import api.view.PlotView;

import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import prj.def.VoidEXP;
import prj.def.VoidPrj;

import zju.bcl.def.QtxRawTxt;
import zju.bcl.qts.dat.QtsRelDat.QtsInt;
import zju.bcl.qts.dat.QtsRelDat.QtsLoc;
import zju.bcl.qts.dlg.QtsCfgDlg;
import zju.bcl.qts.dlg.QtsSrcDlg;

/** The jobs of a QTS project, run through its actions and dialogs as a user runs them. */
public class QtsPrjTest {
	static final String REPORT = "_trait 1 height\n_1D_effect\nC_M Loc A SE P AE1 SE P AE2 SE P\n"
			+ "2-4 L4 -0.31 0.09 0.002 0.05 0.04 0.2 -0.05 0.04 0.2\n1-1 L1 0.52 0.11 0.0001 0.10 0.05 0.04 -0.10 0.05 0.04\n"
			+ "_1D_heritability\nC_M h^2(A) h^2(AE1) h^2(AE2)\n1-1 0.21 0.01 0.01\n2-4 0.08 0.002 0.002\n"
			+ "_2D_effect\nC_M Loc C_M Loc AA SE P\n1-1 L1 2-4 L4 0.2 0.05 0.001\n_2D_heritability\nC_M C_M h^2(AA)\n1-1 2-4 0.03\n";
	static final String TXT = "../../stubs/examples/qtt.txt";

	Path home;
	QtsPrj prj;

	@Before
	public void open() throws Exception {
		home = Files.createTempDirectory("qts");
		prj = new QtsPrj();
		prj.setName("QTS_TEST");
		prj.setHome(home.toString());
		PropUtil.setBase(prj, home.toString());
		VoidPrj root = new VoidPrj(); // the workbench, whose explorer shows what the project signifies
		root.setExp(new VoidEXP<VoidPrj>(root));
		root.add(prj);
	}

	/** Starts the action as its menu item does; a dialog it opens is handled by the caller. */
	void act(String path) throws Exception {
		SwingUtilities.invokeLater(() -> prj.getAct().getAction(path).actionPerformed(null));
	}

	@SuppressWarnings("unchecked")
	static <W extends Window> W window(Class<W> type) throws Exception {
		for (int i = 0; i < 200; i++, Thread.sleep(50))
			for (Window w : Window.getWindows())
				if (w.isVisible() && type.isInstance(w))
					return (W) w;
		throw new AssertionError("no " + type.getSimpleName());
	}

	static JFileChooser chooser(java.awt.Container c) {
		for (java.awt.Component k : c.getComponents()) {
			if (k instanceof JFileChooser)
				return (JFileChooser) k;
			JFileChooser f = k instanceof java.awt.Container ? chooser((java.awt.Container) k) : null;
			if (f != null)
				return f;
		}
		return null;
	}

	/** Picks a file in the file dialog the running action shows, with the filter of its extension. */
	static void choose(String path) throws Exception {
		JFileChooser fc = null;
		for (int i = 0; i < 200 && fc == null; i++, Thread.sleep(50))
			for (Window w : Window.getWindows())
				if (w.isVisible() && w instanceof java.awt.Dialog && chooser((java.awt.Dialog) w) != null)
					fc = chooser((java.awt.Dialog) w);
		JFileChooser c = fc;
		SwingUtilities.invokeAndWait(() -> {
			for (javax.swing.filechooser.FileFilter f : c.getChoosableFileFilters())
				if (f.accept(new File(path)) && f != c.getAcceptAllFileFilter())
					c.setFileFilter(f);
			c.setSelectedFile(new File(path));
			c.approveSelection();
		});
		SwingUtilities.invokeAndWait(() -> {});
	}

	/** File > Import with the given dialog settings, then Accept. */
	void importWith(Consumer<QtsSrcDlg> fill) throws Exception {
		act("File.Open");
		QtsSrcDlg dlg = window(QtsSrcDlg.class);
		SwingUtilities.invokeAndWait(() -> fill.accept(dlg));
		SwingUtilities.invokeAndWait(() -> dlg.acceptAction.actionPerformed(null));
		SwingUtilities.invokeAndWait(() -> {});
	}

	void importReport(String report) throws Exception {
		Path pre = Files.write(home.resolve("hand.pre"), report.getBytes());
		importWith(d -> { d.setOutType(0); d.setPre(pre.toString()); });
	}

	void importTxt() throws Exception {
		importWith(d -> { d.setDatType(1); d.setTxt(new File(TXT).getAbsolutePath()); d.setOutType(0); });
	}

	/** Exec > Run into run.pre beside the project, then waits for the scan to end. */
	void run() throws Exception {
		act("Exec.Run");
		choose(home.resolve("run.pre").toString());
		for (int i = 0; i < 600 && prj.process != null; i++)
			Thread.sleep(100);
		SwingUtilities.invokeAndWait(() -> {});
	}

	static List<String> rows(List<?> list) {
		List<String> rows = new ArrayList<>();
		for (Object o : list)
			rows.add(o.toString());
		return rows;
	}

	@Test
	public void importReadsReportIntoTablesAndCharts() throws Exception {
		importReport(REPORT);
		assertEquals(Arrays.asList("1\tl1\t1\t1\t4\theight(4)", "2\tl4\t2\t4\t4\theight(4)"),
				rows(prj.qtsRelDat.locData.getList()));
		List<String> ints = rows(prj.qtsRelDat.intData.getList());
		assertEquals(7, ints.size());
		assertTrue(ints.contains("1\tl1\theight\tA\tM\t0.520\t0.110\t4.000\t0.210\tNaN"));
		assertTrue(ints.contains("3\tl1\theight\tA\t2\t-0.100\t0.050\t1.398\t0.010\tNaN"));
		assertTrue(ints.contains("7\tl1,l4\theight\tAA\tM\t0.200\t0.050\t3.000\t0.030\tNaN"));
		assertNotNull(prj.qtsNet);
		assertNotNull(prj.qtsGbe);
	}

	@Test
	public void importOfAnIncompleteChoiceDropsTheResults() throws Exception {
		importReport(REPORT);
		importWith(d -> { d.setDatType(1); d.setTxt(""); d.setOutType(0); d.setPre(home.resolve("none.pre").toString()); });
		assertNull(prj.qtsRelDat);
		assertNull(prj.qtsNet);
		assertFalse(prj.getAct().getAction("Exec.Run").isEnabled());
	}

	@Test
	public void exportDbThenImportOfTheTablesGivesTheSameLociAndEffects() throws Exception {
		importReport(REPORT);
		List<String> loci = rows(prj.qtsRelDat.locData.getList()), effects = rows(prj.qtsRelDat.intData.getList());
		act("File.Export DB");
		choose(home.resolve("db").toString());
		File loc = home.resolve("db/QTS_TEST.loc.txt").toFile(), in = home.resolve("db/QTS_TEST.int.txt").toFile();
		importWith(d -> { d.setOutType(1); d.setLoc(loc.getPath()); d.setInt(in.getPath()); });
		assertEquals(loci, rows(prj.qtsRelDat.locData.getList()));
		assertEquals(effects, rows(prj.qtsRelDat.intData.getList()));
		assertNotNull(prj.qtsNet);

		// An interaction whose locus the LOC table lacks is left out.
		List<String> lines = Files.readAllLines(loc.toPath());
		Files.write(loc.toPath(), lines.subList(0, 2));
		importWith(d -> {});
		for (QtsInt i : prj.qtsRelDat.intData.getList())
			assertEquals("l1", i.lci);
	}

	@Test
	public void runScansTheInputAndLoadsItsReport() throws Exception {
		importTxt();
		assertTrue(prj.getAct().getAction("Exec.Run").isEnabled());
		run();
		assertTrue(new File(prj.prePath).isFile());
		QtxRawTxt txt = new QtxRawTxt(new File(TXT).getAbsolutePath());
		List<String> markers = Arrays.asList(txt.genGrid[0]), traits = Arrays.asList(txt.phnGrid[0]);
		for (QtsLoc l : prj.qtsRelDat.locData.getList()) {
			assertTrue(markers.contains(l.loc));
			assertEquals("c" + l.chr + "m" + l.mrk, l.loc);
		}
		boolean pairs = false;
		for (QtsInt i : prj.qtsRelDat.intData.getList()) {
			assertTrue(traits.contains(i.phe));
			assertTrue(i.lgp >= 0);
			pairs |= i.lci.contains(",");
			if (i.lci.contains(",") || !i.env.equals("M"))
				continue;
			// A single-SNP effect has the sign of the covariance of its codes with the trait.
			int m = markers.indexOf(i.lci), t = traits.indexOf(i.phe);
			double sx = 0, sy = 0, sxy = 0, n = 0;
			for (String[] obs : Arrays.copyOfRange(txt.phnGrid, 1, txt.phnGrid.length))
				for (String[] g : txt.genGrid)
					if (g[0].equals(obs[1]) && !g[m].isEmpty() && !obs[t].equals(".")) {
						double x = "P2F1P1".indexOf(g[m]), y = Double.valueOf(obs[t]); // codes 0, 1, 2 of _MarkerCode
						sx += x; sy += y; sxy += x * y; n++;
					}
			assertEquals(Math.signum(sxy - sx * sy / n), Math.signum(i.val), 0);
		}
		assertTrue(pairs);
		assertEquals(traits.size() - 2, prj.qtsNet.size());
	}

	@Test
	public void advancedSettingsReachTheNextRun() throws Exception {
		act("Exec.Advanced");
		QtsCfgDlg dlg = window(QtsCfgDlg.class);
		SwingUtilities.invokeAndWait(() -> { dlg.setMapEpistasis(false); dlg.setPermutationTime(100); });
		SwingUtilities.invokeAndWait(() -> dlg.acceptAction.actionPerformed(null));
		Properties saved = PropUtil.load(PropUtil.path(QtsCfgDlg.class, prj));
		assertEquals("0", saved.getProperty("_map_epistasis"));
		importTxt();
		run();
		assertFalse(prj.qtsRelDat.intData.getList().isEmpty());
		for (QtsInt i : prj.qtsRelDat.intData.getList())
			assertFalse(i.lci.contains(","));
	}

	@Test
	public void haltStopsTheScan() throws Exception {
		Files.createDirectories(new File(PropUtil.path(QtsCfgDlg.class, prj)).getParentFile().toPath());
		Files.write(new File(PropUtil.path(QtsCfgDlg.class, prj)).toPath(), "_Permutation_times = 10000\n".getBytes());
		importTxt();
		act("Exec.Run");
		choose(home.resolve("run.pre").toString());
		List<String> out = new ArrayList<>();
		prj.process.addPropertyChangeListener("runner_stdo", e -> out.add((String) e.getNewValue()));
		for (int i = 0; i < 200 && out.isEmpty(); i++)
			Thread.sleep(50);
		assertTrue(prj.getAct().getAction("Exec.Halt").isEnabled());
		act("Exec.Halt");
		for (int i = 0; i < 200 && prj.process != null; i++)
			Thread.sleep(50);
		SwingUtilities.invokeAndWait(() -> {});
		assertNull(prj.process);
		assertTrue(prj.getAct().getAction("Exec.Run").isEnabled());
		assertFalse(prj.getAct().getAction("Exec.Halt").isEnabled());
		assertFalse(home.resolve("run.pre").toFile().exists());
		assertNull(prj.qtsRelDat);
	}

	@Test
	public void runOnBadInputKeepsNoReport() throws Exception {
		Path gno = Files.write(home.resolve("a.gno"), "*MarkerBegin*\nInd m1\n1 2\n*MarkerEnd*\n".getBytes());
		Path pno = Files.write(home.resolve("a.pno"), "no trait block\n".getBytes());
		importWith(d -> { d.setDatType(0); d.setGno(gno.toString()); d.setPno(pno.toString()); d.setOutType(0); });
		run();
		assertTrue(prj.getAct().getAction("Exec.Run").isEnabled());
		assertFalse(home.resolve("run.pre").toFile().exists());
		assertNull(prj.qtsRelDat);
	}

	@Test
	public void exportGgAndGeWritePlots() throws Exception {
		importReport(REPORT);
		act("Plot.Export GG");
		choose(home.resolve("gg.png").toString());
		act("Plot.Export GE");
		choose(home.resolve("ge.svg").toString());
		assertNotNull(ImageIO.read(home.resolve("gg.png").toFile()));
		assertTrue(new String(Files.readAllBytes(home.resolve("ge.svg"))).contains("<svg"));
	}

	@Test
	public void projectReopensWithItsDataAndViews() throws Exception {
		importReport(REPORT);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(prj);
		}
		QtsPrj back;
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			back = (QtsPrj) in.readObject();
		}
		assertEquals(prj.prePath, back.prePath);
		assertEquals(rows(prj.qtsRelDat.intData.getList()), rows(back.qtsRelDat.intData.getList()));
		assertTrue(new PlotView(back.qtsNet).getPreferredSize().width > 0);
		assertTrue(new PlotView(back.qtsGbe).getPreferredSize().width > 0);
	}
}
