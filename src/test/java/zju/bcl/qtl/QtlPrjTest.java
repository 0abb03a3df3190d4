/*
 * Drives a QtlPrj through its menu actions and checks what each leaves behind: import of a linkage
 * map and trait file with an existing report, a run of the external engine into a report, halting
 * it, settings saved for the next run, chart export, a serialization round trip, and failures such
 * as a missing map or refused input. setUp makes a new project for each test and takes the
 * directory that hold returns as home. Most tests reach a result through the private run helper,
 * which sets the input fields just before scan. Assertions read the qtlRel grids and the names of
 * the project's tree nodes.
 */
package zju.bcl.qtl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static zju.bcl.Gui.*;

import api.dat.inf.Span;
import api.plot.Plots;
import api.tree.TreeUtil;
import api.utl.PropUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;

import org.junit.Before;
import org.junit.Test;

import zju.bcl.def.QtxRawMap;
import zju.bcl.def.QtxRawTxt;
import zju.bcl.qtl.dat.QtlGbe;
import zju.bcl.qtl.dat.QtlMrkMap;
import zju.bcl.qtl.dlg.QtlCfgDlg;
import zju.bcl.qtl.dlg.QtlSrcDlg;

/** The QTL jobs as the window runs them: the project sits under a root with an explorer. */
public class QtlPrjTest {

	/**
	 * Reports, images and edited inputs that the tests write all go under this directory.
	 */
	private File home;
	/**
	 * These are paths of the example MAP and TXT. run reads txt when it is called, so a test can
	 * point it at an edited copy first.
	 */
	private String map, txt;
	private QtlPrj prj;

	@Before
	public void setUp() throws Exception {
		prj = new QtlPrj();
		home = hold(prj, "qtl");
		map = example("qtl.map").getPath();
		txt = example("qtl.txt").getPath();
	}

	/** Imports the example's MAP and TXT, then runs the engine through Exec > Run into file. */
	private void run(File report) throws Exception {
		prj.mapPath = map;
		prj.txtPath = txt;
		// DAT_TXT goes with the MAP and TXT pair set just above; all three fields are set before
		// scan starts.
		prj.datType = QtlPrj.DAT_TXT;
		scan(prj, report);
	}

	@Test
	public void importShowsTheInputAndLoadsAnExistingReport() throws Exception {
		File report = new File(home, "old.pre");
		// The engine is started directly, outside the project, only to produce a report for the
		// import dialog to load. -cfg_path names a file under home that this test never writes,
		// and the exit code must be 0 before the import goes on.
		Process engine = new ProcessBuilder("exe/QTL/Run", "-map_path", map, "-txt_path", txt, "-out_path",
				report.getPath(), "-cfg_path", new File(home, "none").getPath()).start();
		assertEquals(0, engine.waitFor());
		// The dialog handler is registered before act, so the import dialog that File.Open shows
		// is filled and accepted.
		answer(QtlSrcDlg.class, d -> {
			d.setMap(map);
			d.setTxt(txt);
			d.setPre(report.getPath());
			click(d, "Accept");
		});
		act(prj, "File.Open");
		assertTrue(nodes(prj).containsAll(Arrays.asList("RAW_MAP", "RAW_TXT", "RAW_PRE", "REPORTS", "QTM_NET")));
		assertTrue(on(prj, "Exec.Run"));
		assertTrue(prj.qtlRel.intGrid.length > 0);
	}

	@Test
	public void runScansTheInputAndShowsTheNetwork() throws Exception {
		File report = new File(home, "run.pre");
		run(report);
		// A finished scan leaves the report file, the network node, Run enabled and Halt off
		// again.
		assertTrue(report.isFile());
		assertTrue(nodes(prj).contains("QTM_NET"));
		assertTrue(on(prj, "Exec.Run"));
		assertFalse(on(prj, "Exec.Halt"));
		// Every trait of the input has effects, at positions between the markers of the input named.
		QtxRawTxt input = new QtxRawTxt(txt);
		QtxRawMap linkage = new QtxRawMap(map);
		List<String> markers = Arrays.asList(input.genGrid[0]);
		// Slot 0 holds NaN so that index i of the header row lines up with position i. Each
		// chromosome's gaps are summed from 0 into positions, so gaps 0.0, 12.5, 10.2 give 0.0,
		// 12.5, 22.7.
		List<Double> positions = new ArrayList<>(Arrays.asList(Double.NaN));
		for (double[] chr : linkage.matrix) {
			double p = 0;
			for (double gap : chr)
				positions.add(p += gap);
		}
		for (Object[] loc : prj.qtlRel.locGrid) {
			// Columns 2 and 3 name two markers and column 4 a position, and min and max let the
			// markers come in either order. A marker absent from the header gives index -1, and
			// get then throws IndexOutOfBoundsException.
			double a = positions.get(markers.indexOf(loc[2])), b = positions.get(markers.indexOf(loc[3]));
			assertTrue(Math.min(a, b) <= (Double) loc[4] && (Double) loc[4] <= Math.max(a, b));
		}
		// A delta of 0 makes this fail only when column 5 is exactly 0.0.
		relations(prj.qtlRel.intGrid, input, rel -> assertNotEquals(0.0, (Double) rel[5], 0));
	}

	@Test
	public void haltStopsTheEngineAndRestoresRun() throws Exception {
		// Saving 10000 permutations at the Cfg dialog's path for this project makes the scan
		// longer. After halt no network may remain.
		Properties long_ = new Properties();
		long_.put("_Permutation_times", "10000");
		PropUtil.save(PropUtil.path(QtlCfgDlg.class, prj), long_);
		prj.mapPath = map;
		prj.txtPath = txt;
		prj.datType = QtlPrj.DAT_TXT;
		halt(prj, new File(home, "halted.pre"));
		assertNull(prj.qtlNet);
	}

	@Test
	public void cfgSavesTheSettingsThatTheNextRunUses() throws Exception {
		answer(QtlCfgDlg.class, d -> {
			// Unchecking Map Epistasis should store _map_epistasis as "0". The test waits for that
			// value in the file before it runs, because the save may come after act returns.
			find(d, AbstractButton.class, b -> "Map Epistasis".equals(b.getText())).setSelected(false);
			click(d, "Accept");
		});
		act(prj, "Exec.Cfg");
		await(() -> "0".equals(PropUtil.load(PropUtil.path(QtlCfgDlg.class, prj)).getProperty("_map_epistasis")));
		run(new File(home, "cfg.pre"));
		assertTrue(prj.qtlRel.intGrid.length > 0);
		// With epistasis off, no interaction's locus column holds a comma-joined pair.
		for (Object[] rel : prj.qtlRel.intGrid)
			assertFalse(rel[1].toString().contains(","));
	}

	@Test
	public void exportGgWritesTheNetworkChart() throws Exception {
		run(new File(home, "gg.pre"));
		File png = new File(home, "net.png");
		choose(png);
		act(prj, "Plot.Export GG");
		// Only the first four bytes are compared, 0x89 followed by PNG, which is the start of the
		// PNG signature. They are read as ISO-8859-1 so that byte 0x89 becomes the character
		// U+0089.
		byte[] head = Arrays.copyOf(Files.readAllBytes(png.toPath()), 4);
		assertEquals("\u0089PNG", new String(head, "ISO-8859-1"));
	}

	@Test
	public void theProjectWithItsResultReopens() throws Exception {
		run(new File(home, "kept.pre"));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The project is serialized and read back in memory. The node names must match, and the
		// restored network must still give a view and export a non-empty PNG.
		new ObjectOutputStream(bytes).writeObject(prj);
		List<Object> before = nodes(prj);
		prj = (QtlPrj) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(before, nodes(prj));
		assertNotNull(prj.qtlNet.view());
		File png = new File(home, "again.png");
		Plots.export(prj.qtlNet.plot(), png.getPath(), "png");
		assertTrue(png.length() > 0);
	}

	/**
	 * The timeout makes a load that never ends fail after 20 seconds.
	 */
	@Test(timeout = 20000)
	public void mapsWithSpareDistancesOrALoneMarkerLoad() throws Exception {
		String text = new String(Files.readAllBytes(new File(map).toPath()));
		// a distance beyond the declared counts is left out
		QtxRawMap spare = new QtxRawMap(text.replace("*MapEnd*", "7\t9.9\n*MapEnd*"));
		assertTrue(Arrays.deepEquals(new QtxRawMap(map).matrix, spare.matrix));
		// the last marker on a chromosome of its own
		String lone = "_MarkerNumbers\t6\t4\t1\n*MapBegin*\nMarker#\tChr1\tChr2\tChr3\n1\t0.0\t0.0\t0.0\n2\t12.5\t9.8\n"
				+ "3\t10.2\t14.1\n4\t15.0\t12.0\n5\t8.4\n6\t11.3\n*MapEnd*\n";
		// This map declares 6, 4 and 1 markers, and Chr3 has only its first marker at 0.0. Read
		// with the example TXT, it must give three entries and a location for m11, the 6 + 4 + 1 =
		// eleventh marker.
		QtlMrkMap mrkMap = new QtlMrkMap(new QtxRawMap(lone), new QtxRawTxt(txt));
		assertEquals(3, mrkMap.size());
		assertNotNull(mrkMap.loc("m11"));
	}

	@Test
	public void theEffectChartSpansEveryBar() throws Exception {
		File report = new File(home, "hand.pre");
		// the AOD effect and its environment effects of the other sign
		Files.write(report.toPath(), ("_trait 1 yield\n\n_1D_effect\nQTL\tInterval\tPosition\tRange\tA\tSE\tP\tAE1\tSE\tP\tAE2\tSE\tP\n"
				+ "Q1\tm3-m4\t22.7\t22.7-22.7\t0.5\t0.1\t0.001\t-2.0\t0.1\t0.001\t-1.0\t0.1\t0.001\n"
				+ "\n_1D_heritability\nQTL\th2(A)\th2(AE1)\th2(AE2)\nQ1\t0.1\t0.3\t0.1\n").getBytes());
		prj.mapPath = map;
		prj.txtPath = txt;
		prj.prePath = report.getPath();
		prj.datType = QtlPrj.DAT_TXT;
		// The data and this report are loaded directly, without the engine, and both loads must
		// return true.
		assertTrue(prj.loadDat() && prj.loadOut());
		QtlGbe gbe = new QtlGbe(prj.qtlRel);
		// The chart is initialized before the tree is walked. Q1's A of 0.5 stands beside AE1 -2.0
		// and AE2 -1.0, and each environment's parent bar must be no taller than its trait's
		// chart.
		gbe.initialize(0);
		for (QtlGbe.Phn phn : TreeUtil.kids(gbe, QtlGbe.Phn.class))
			for (QtlGbe.Phn.Env env : TreeUtil.leaves(phn, QtlGbe.Phn.Env.class))
				assertTrue(env.getMom().as(Span.class).getH() <= phn.getH()); // the AOD's bar
		File png = new File(home, "gbe.png");
		Plots.export(gbe.plot(), png.getPath(), "png");
		assertTrue(png.length() > 0);
	}

	@Test
	public void aMissingMapIsReportedAndRunStaysOff() {
		prj.mapPath = new File(home, "missing.map").getPath();
		prj.txtPath = txt;
		prj.datType = QtlPrj.DAT_TXT;
		// A map path with no file behind it makes loadDat return false, and Run stays off.
		assertFalse(prj.loadDat());
		assertFalse(on(prj, "Exec.Run"));
	}

	@Test
	public void anEngineRefusingItsInputLeavesNoResult() throws Exception {
		File bad = new File(home, "bad.txt");
		// Each row starting 2 60 becomes 2 61 in a copy, and the engine refuses that input. The
		// run must then leave no report file and no network, with Run enabled again.
		Files.write(bad.toPath(), new String(Files.readAllBytes(new File(txt).toPath())).replace("\n2\t60\t", "\n2\t61\t").getBytes());
		txt = bad.getPath();
		File report = new File(home, "bad.pre");
		run(report);
		assertFalse(report.exists());
		assertNull(prj.qtlNet);
		assertTrue(on(prj, "Exec.Run"));
	}
}
