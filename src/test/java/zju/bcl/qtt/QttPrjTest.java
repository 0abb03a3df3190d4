/*
 * Drives a QttPrj through import of GNO and PNO files with an existing report, runs of the engine
 * on the example TXT or a larger generated file, halting, advanced settings, chart export,
 * serialization and failure cases. REPORT is a one-trait report with an unreadable effect, used to
 * check that heritabilities stay with their own rows. run sets txtPath and datType just before
 * scan and reads the txt field when called, so a test can put an edited copy in place first.
 * Results are read from qttRelDat.intGrid, where column 1 holds loci, column 4 the environment and
 * column 8 the heritability.
 */
package zju.bcl.qtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static zju.bcl.Gui.*;

import api.dat.def.GridData;
import api.tree.TreeUtil;
import api.utl.PropUtil;
import api.view.GridView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

import org.junit.Before;
import org.junit.Test;

import zju.bcl.def.QtxRawPre;
import zju.bcl.def.QtxRawTxt;
import zju.bcl.qtt.dat.QttGbeDat;
import zju.bcl.qtt.dat.QttNetDat;
import zju.bcl.qtt.dlg.QttCfgDlg;
import zju.bcl.qtt.dlg.QttSrcDlg;

/** The QTT jobs as the window runs them, on the example of the stand-in engine. */
public class QttPrjTest {
	/**
	 * m2's A is x, so its common row cannot be read. Its two environment rows must still carry
	 * 0.011 and 0.012, not values shifted from the row that was lost.
	 */
	static final String REPORT = "_trait 1 y\n_1D_effect\nChr-Mrk_1 Locus_1 A SE P AE1 SE P AE2 SE P\n"
			+ "1-1 m1 0.5 0.1 0.001 -0.3 0.05 0.01 -0.2 0.05 0.01\n1-2 m2 x 0.1 0.001 0.1 0.05 0.01 -0.1 0.05 0.01\n"
			+ "_1D_heritability\nLocus_1 h^2(A) h^2(AE1) h^2(AE2)\nm1 0.3 0.02 0.03\nm2 0.1 0.011 0.012\n";

	private File home;
	/**
	 * This is the TXT that run loads. Tests replace it with a generated or edited copy before
	 * calling run.
	 */
	private String txt;
	private QttPrj prj;

	@Before
	public void setUp() throws Exception {
		prj = new QttPrj();
		home = hold(prj, "qtt");
		txt = example("qtt.txt").getPath();
	}

	/** Loads the TXT as an import does, then runs Exec > Run into the report file. */
	private void run(File report) throws Exception {
		prj.txtPath = txt;
		prj.datType = 1;
		scan(prj, report);
	}

	@Test
	public void importShowsGnoPnoAndLoadsAnExistingReport() throws Exception {
		File report = new File(home, "old.pre");
		// The engine is started directly with -src_form 0 on the TXT to produce a report that the
		// import then loads beside the GNO and PNO examples.
		Process engine = new ProcessBuilder("exe/QTT/Run", "-src_form", "0", "-txt_path", txt, "-out_path",
				report.getPath(), "-cfg_path", new File(home, "none").getPath()).start();
		assertEquals(0, engine.waitFor());
		String gno = example("qtt.gno").getPath(), pno = example("qtt.pno").getPath();
		answer(QttSrcDlg.class, d -> {
			// Data type 0 takes the separate GNO and PNO files, and both nodes must appear after
			// the import.
			d.setDatType(0);
			d.setGno(gno);
			d.setPno(pno);
			d.setPre(report.getPath());
			click(d, "Accept");
		});
		act(prj, "File.Open");
		assertTrue(nodes(prj).containsAll(Arrays.asList("QTT_GNO", "QTT_PNO", "RAW_PRE", "REPORTS", "QTT_NET", "QTT_GBE")));
		assertTrue(on(prj, "Exec.Run"));
		assertTrue(prj.qttGbeDat != null && prj.qttRelDat.intGrid.length > 0);
	}

	@Test
	public void runScansTheInputAndShowsTheResults() throws Exception {
		File report = new File(home, "run.pre");
		run(report);
		assertTrue(report.isFile());
		assertTrue(nodes(prj).containsAll(Arrays.asList("RAW_PRE", "QTT_NET", "QTT_GBE")));
		assertTrue(on(prj, "Exec.Run"));
		assertFalse(on(prj, "Exec.Halt"));
		// Traits, loci and environments of the result are those of the input, with pairs of loci.
		QtxRawTxt input = new QtxRawTxt(txt);
		// Markers are lowercased to match the result's loci. M is added beside the environments
		// taken from column 0 of each trait row below the header.
		Set<String> markers = new HashSet<>(), envs = new HashSet<>(Arrays.asList("M"));
		for (String m : input.genGrid[0])
			markers.add(m.toLowerCase());
		for (String[] row : Arrays.copyOfRange(input.phnGrid, 1, input.phnGrid.length))
			envs.add(row[0]);
		relations(prj.qttRelDat.intGrid, input, rel -> {
			// A pair is split on the comma, and each locus in it must be an input marker. Column 7
			// must be zero or more and finite.
			assertTrue(markers.containsAll(Arrays.asList(rel[1].toString().split(","))));
			assertTrue(envs.contains(rel[4]));
			assertTrue((Double) rel[7] >= 0 && !((Double) rel[7]).isInfinite());
		});
	}

	@Test
	public void aReportWithAnUnreadableEffectKeepsEachHeritabilityWithItsEffect() throws Exception {
		File pre = new File(home, "hand.pre");
		Files.write(pre.toPath(), REPORT.getBytes());
		prj.prePath = pre.getPath();
		assertTrue(prj.loadOut());
		List<String> rels = new ArrayList<>();
		for (Object[] rel : prj.qttRelDat.intGrid)
			rels.add(rel[1] + " " + rel[4] + " " + rel[8]);
		assertEquals(Arrays.asList("m1 M 0.3", "m1 1 0.02", "m1 2 0.03", "m2 1 0.011", "m2 2 0.012"), rels);
		// In the RAW_RELs table an environment is edited as text and a heritability as a number.
		GridData grid = null;
		// The loop keeps the last GridData child, which is the table edited below.
		for (GridData g : TreeUtil.kids(prj.qttRelDat, GridData.class))
			grid = g;
		GridView view = new GridView(grid);
		// Each edit holds a column, the typed text and the expected stored value. Environment
		// column 4 keeps "E9" as a String, while heritability column 8 turns "0.5" into the Double
		// 0.5, and stopCellEditing must accept both.
		for (Object[] edit : new Object[][] { { 4, "E9", "E9" }, { 8, "0.5", 0.5 } }) {
			view.editCellAt(0, (Integer) edit[0]);
			((JTextField) view.getEditorComponent()).setText((String) edit[1]);
			assertTrue(view.getCellEditor().stopCellEditing());
			assertEquals(edit[2], grid.getValueAt(0, (Integer) edit[0]));
		}
		// The GE chart's range holds m1's common 0.5 beside its environment effects -0.3 and -0.2.
		for (QttGbeDat.Phn phn : TreeUtil.kids(prj.qttGbeDat, QttGbeDat.Phn.class))
			for (QttGbeDat.Phn.Rel rel : TreeUtil.kids(phn, QttGbeDat.Phn.Rel.class))
				for (QttGbeDat.Phn.Aod aod : TreeUtil.kids(rel, QttGbeDat.Phn.Aod.class))
					assertTrue(aod.getH() <= phn.getH());
	}

	@Test
	public void haltStopsTheEngineAndRestoresRun() throws Exception {
		// This builds 60 markers and 100 individuals with codes (i*7 + m*m) % 3 and trait i % 5 in
		// environment 1. For example, individual 2 and marker 3 give (14 + 9) % 3 = 2. With
		// mapping order 3, 10000 permutations and _SL_marker 1, the scan lasts longer than on the
		// example.
		StringBuilder big = new StringBuilder("*MarkerBegin*\nInd");
		for (int m = 0; m < 60; m++)
			big.append(" m").append(m);
		for (int i = 0; i < 100; i++) {
			big.append('\n').append(i);
			for (int m = 0; m < 60; m++)
				big.append(' ').append((i * 7 + m * m) % 3);
		}
		big.append("\n*MarkerEnd*\n*TraitBegin*\nEnv Ind y");
		for (int i = 0; i < 100; i++)
			big.append("\n1 ").append(i).append(' ').append(i % 5);
		txt = new File(home, "big.txt").getPath();
		Files.write(new File(txt).toPath(), big.append("\n*TraitEnd*\n").toString().getBytes());
		Properties slow = new Properties();
		slow.put("_mapping_order", "3");
		slow.put("_Permutation_times", "10000");
		slow.put("_SL_marker", "1");
		PropUtil.save(PropUtil.path(QttCfgDlg.class, prj), slow);
		prj.txtPath = txt;
		prj.datType = 1;
		halt(prj, new File(home, "halted.pre"));
		assertNull(prj.qttNetDat);
	}

	@Test
	public void advancedSavesTheSettingsThatTheNextRunUses() throws Exception {
		answer(QttCfgDlg.class, d -> {
			d.setMappingOrder(1);
			click(d, "Accept");
		});
		act(prj, "Exec.Advanced");
		// The test waits until the file holds mapping order 1. After the run, every trait of the
		// loaded report must show order 1 alone.
		await(() -> "1".equals(PropUtil.load(PropUtil.path(QttCfgDlg.class, prj)).getProperty("_mapping_order")));
		run(new File(home, "cfg.pre"));
		for (QtxRawPre.Trait trait : TreeUtil.kids(prj, QtxRawPre.class).iterator().next().traits())
			assertEquals(new HashSet<>(Arrays.asList(1)), trait.getOrders());
	}

	@Test
	public void exportGgAndGeWriteTheCharts() throws Exception {
		run(new File(home, "plots.pre"));
		File png = new File(home, "net.png"), eps = new File(home, "gbe.eps");
		choose(png);
		act(prj, "Plot.Export GG");
		answer(JDialog.class, d -> {
			JFileChooser chooser = find(d, JFileChooser.class, c -> true);
			// Filters are matched by description prefix, and if several match, the last one wins.
			for (FileFilter f : chooser.getChoosableFileFilters())
				if (f.getDescription().startsWith("Electronic print script"))
					chooser.setFileFilter(f);
			chooser.setSelectedFile(eps);
			chooser.approveSelection();
		});
		act(prj, "Plot.Export GE");
		// The first four bytes must be the PNG signature start and the PostScript header.
		assertEquals("\u0089PNG", new String(Arrays.copyOf(Files.readAllBytes(png.toPath()), 4), "ISO-8859-1"));
		assertEquals("%!PS", new String(Arrays.copyOf(Files.readAllBytes(eps.toPath()), 4), "ISO-8859-1"));
	}

	@Test
	public void theProjectWithItsResultsReopens() throws Exception {
		run(new File(home, "kept.pre"));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The project is serialized and read back in memory. It must keep its node names and both
		// chart views, and Run must stay enabled.
		new ObjectOutputStream(bytes).writeObject(prj);
		List<Object> before = nodes(prj);
		prj = (QttPrj) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(before, nodes(prj));
		assertNotNull(prj.qttNetDat.view());
		assertNotNull(prj.qttGbeDat.view());
		assertTrue(on(prj, "Exec.Run"));
	}

	@Test
	public void anIncompleteImportDropsTheInputAndTurnsRunOff() {
		prj.txtPath = txt;
		prj.datType = 1;
		// A first load puts the valid TXT in place. Loading again with an empty path still returns
		// true, but it removes RAW_TXT and turns Run off.
		prj.loadDat();
		prj.txtPath = "";
		assertTrue(prj.loadDat());
		assertFalse(on(prj, "Exec.Run"));
		assertFalse(nodes(prj).contains("RAW_TXT"));
	}

	@Test
	public void anEngineRefusingItsInputKeepsTheLastResult() throws Exception {
		run(new File(home, "good.pre"));
		QttNetDat last = prj.qttNetDat;
		File bad = new File(home, "bad.txt"), report = new File(home, "bad.pre");
		// Rows starting 1 1 become 1 99 in a copy. The refused run must leave no report, and the
		// network must be the very object from the good run, checked by identity.
		Files.write(bad.toPath(), new String(Files.readAllBytes(new File(txt).toPath())).replace("\n1\t1\t", "\n1\t99\t").getBytes());
		txt = bad.getPath();
		run(report);
		assertFalse(report.exists());
		assertSame(last, prj.qttNetDat);
		assertTrue(on(prj, "Exec.Run"));
	}

	@Test
	public void aMissingReportClearsTheResults() throws Exception {
		run(new File(home, "gone.pre"));
		prj.prePath = new File(home, "missing.pre").getPath();
		// Pointing at a report file that does not exist still makes loadOut return true, and it
		// clears the network and its node.
		assertTrue(prj.loadOut());
		assertNull(prj.qttNetDat);
		assertFalse(nodes(prj).contains("QTT_NET"));
	}
}
