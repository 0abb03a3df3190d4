/*
 * Exercises QtsPrj through its menu actions: import of a report or of exported LOC and INT tables,
 * a run of the engine on the example TXT, halting, advanced settings, chart export and
 * serialization. Most tests first load REPORT through importReport, which writes the report under
 * home and feeds it to the import dialog. exportAndImportTables then sends those results through
 * File > Export DB and back in, so a result must be loaded before it is called. Table contents are
 * compared as their printed rows through rows.
 */
package zju.bcl.qts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static zju.bcl.Gui.*;

import api.tree.TreeUtil;
import api.utl.PropUtil;
import api.view.PlotView;

import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.junit.Before;
import org.junit.Test;

import zju.bcl.def.QtxRawTxt;
import zju.bcl.qts.dat.QtsGbeDat;
import zju.bcl.qts.dat.QtsRelDat.QtsInt;
import zju.bcl.qts.dat.QtsRelDat.QtsLoc;
import zju.bcl.qts.dlg.QtsCfgDlg;
import zju.bcl.qts.dlg.QtsSrcDlg;

/** The QTS jobs as the window runs them, on a small report and the example of the stand-in engine. */
public class QtsPrjTest {
	/**
	 * REPORT lists effects for 2-4 before 1-1 but heritabilities with 1-1 first, so rows have to
	 * be matched by locus and not by position. P values become LogP, so 0.0001 gives 4.000 and
	 * 0.04 gives 1.398 (that is, -log10 0.04). The pair 1-1 and 2-4 carries one AA effect.
	 */
	static final String REPORT = "_trait 1 height\n_1D_effect\nC_M Loc A SE P AE1 SE P AE2 SE P\n"
			+ "2-4 L4 -0.31 0.09 0.002 0.05 0.04 0.2 -0.05 0.04 0.2\n1-1 L1 0.52 0.11 0.0001 0.10 0.05 0.04 -0.10 0.05 0.04\n"
			+ "_1D_heritability\nC_M h^2(A) h^2(AE1) h^2(AE2)\n1-1 0.21 0.01 0.01\n2-4 0.08 0.002 0.002\n"
			+ "_2D_effect\nC_M Loc C_M Loc AA SE P\n1-1 L1 2-4 L4 0.2 0.05 0.001\n_2D_heritability\nC_M C_M h^2(AA)\n1-1 2-4 0.03\n";

	private File home;
	private QtsPrj prj;

	@Before
	public void setUp() throws Exception {
		prj = new QtsPrj();
		// exportAndImportTables expects the exported tables to be named after QTS_TEST.
		home = hold(prj, "QTS_TEST");
	}

	/** File > Import with the given dialog settings, then Accept. */
	private void importWith(Consumer<QtsSrcDlg> fill) throws Exception {
		answer(QtsSrcDlg.class, d -> {
			// fill runs before Accept, so the dialog holds the caller's settings. An empty fill
			// accepts whatever the dialog already has, and the table-trimming test relies on this
			// to import the same paths again.
			fill.accept(d);
			click(d, "Accept");
		});
		act(prj, "File.Open");
	}

	private void importReport() throws Exception {
		File pre = new File(home, "hand.pre");
		Files.write(pre.toPath(), REPORT.getBytes());
		// Out type 0 takes a single report file, while exportAndImportTables uses 1 with a LOC and
		// an INT table.
		importWith(d -> { d.setOutType(0); d.setPre(pre.getPath()); });
	}

	/** File > Export DB into db/, then File > Import of those tables as LOC + INT; returns the LOC table. */
	private File exportAndImportTables() throws Exception {
		// The folder is chosen before the action so the export goes to db under home. The two
		// names below are the files Export DB is expected to write there.
		choose(new File(home, "db"));
		act(prj, "File.Export DB");
		File loc = new File(home, "db/QTS_TEST.loc.txt"), in = new File(home, "db/QTS_TEST.int.txt");
		importWith(d -> { d.setOutType(1); d.setLoc(loc.getPath()); d.setInt(in.getPath()); });
		return loc;
	}

	/** Loads the example TXT as an import does, then runs Exec > Run into run.pre. */
	private void run() throws Exception {
		prj.txtPath = example("qtt.txt").getPath();
		prj.datType = 1;
		scan(prj, new File(home, "run.pre"));
	}

	/**
	 * Each element's toString is compared, so equality covers every printed column and not object
	 * identity. The list order is kept.
	 */
	private static List<String> rows(List<?> list) {
		List<String> rows = new ArrayList<>();
		for (Object o : list)
			rows.add(o.toString());
		return rows;
	}

	@Test
	public void importReadsReportIntoTablesAndCharts() throws Exception {
		importReport();
		// Loci come out as l1 then l4, lowercased and in number order, though the report lists 2-4
		// first. The 7 effect rows are three per locus (M and two environments) plus the AA pair.
		// Row 3 is l1 in environment 2 with -0.100 and LogP 1.398.
		assertEquals(Arrays.asList("1\tl1\t1\t1\t4\theight(4)", "2\tl4\t2\t4\t4\theight(4)"),
				rows(prj.qtsRelDat.locData.getList()));
		List<String> ints = rows(prj.qtsRelDat.intData.getList());
		assertEquals(7, ints.size());
		assertTrue(ints.contains("1\tl1\theight\tA\tM\t0.520\t0.110\t4.000\t0.210\tNaN"));
		assertTrue(ints.contains("3\tl1\theight\tA\t2\t-0.100\t0.050\t1.398\t0.010\tNaN"));
		assertTrue(ints.contains("7\tl1,l4\theight\tAA\tM\t0.200\t0.050\t3.000\t0.030\tNaN"));
		assertTrue(nodes(prj).containsAll(Arrays.asList("RAW_PRE", "REPORTS", "QTS_NET", "QTS_GBE")));
	}

	@Test
	public void importUnderACommaDecimalLocaleReadsEveryLogP() throws Exception {
		Locale locale = Locale.getDefault();
		// The German default locale writes decimals with a comma. It is set only for the import
		// and restored in finally so later tests keep the old locale. Every LogP must still parse,
		// and the first to 4.0.
		Locale.setDefault(Locale.GERMANY);
		try {
			importReport();
		} finally {
			Locale.setDefault(locale);
		}
		List<QtsInt> ints = prj.qtsRelDat.intData.getList();
		assertEquals(4.0, ints.get(0).lgp, 0);
		for (QtsInt i : ints)
			assertFalse(i.lgp.isNaN());
	}

	@Test
	public void geChartSpansCommonEffectsWithEnvironmentEffectsOfTheOtherSign() throws Exception {
		File pre = new File(home, "ge.pre");
		// The replace gives l1 the environment effects -0.30 and -0.20 against its common 0.52.
		// Each AOD bar must still be no taller than its trait's chart.
		Files.write(pre.toPath(), REPORT.replace("0.10 0.05 0.04 -0.10", "-0.30 0.05 0.04 -0.20").getBytes());
		importWith(d -> { d.setOutType(0); d.setPre(pre.getPath()); });
		for (QtsGbeDat.Phn phn : TreeUtil.kids(prj.qtsGbe, QtsGbeDat.Phn.class))
			for (QtsGbeDat.Phn.Rel rel : TreeUtil.kids(phn, QtsGbeDat.Phn.Rel.class))
				for (QtsGbeDat.Phn.Aod aod : TreeUtil.kids(rel, QtsGbeDat.Phn.Aod.class))
					assertTrue(aod.getH() <= phn.getH()); // l1's 0.52 within the top tick
	}

	@Test
	public void importOfAnIncompleteChoiceDropsTheResults() throws Exception {
		importReport();
		// A TXT source with an empty path and a report file that was never written drop the
		// earlier import: no relations, no network and Run off.
		importWith(d -> { d.setDatType(1); d.setTxt(""); d.setPre(new File(home, "none.pre").getPath()); });
		assertNull(prj.qtsRelDat);
		assertNull(prj.qtsNet);
		assertFalse(on(prj, "Exec.Run"));
	}

	@Test
	public void exportDbThenImportOfTheTablesGivesTheSameLociAndEffects() throws Exception {
		importReport();
		// Rows are taken before the export so the imported tables can be compared with them by
		// printed form.
		List<String> loci = rows(prj.qtsRelDat.locData.getList()), effects = rows(prj.qtsRelDat.intData.getList());
		File loc = exportAndImportTables();
		assertEquals(loci, rows(prj.qtsRelDat.locData.getList()));
		assertEquals(effects, rows(prj.qtsRelDat.intData.getList()));
		assertNotNull(prj.qtsNet);

		// An interaction whose locus the LOC table lacks is left out.
		Files.write(loc.toPath(), Files.readAllLines(loc.toPath()).subList(0, 2));
		// The LOC file was cut to its first two lines just above, and the empty fill imports the
		// same paths again. Every interaction left must name l1 alone, so l4's rows and the pair
		// l1,l4 are gone.
		importWith(d -> {});
		for (QtsInt i : prj.qtsRelDat.intData.getList())
			assertEquals("l1", i.lci);
	}

	@Test
	public void runScansTheInputAndLoadsItsReport() throws Exception {
		importReport();
		exportAndImportTables(); // the Run's report replaces the imported tables
		run();
		QtxRawTxt txt = new QtxRawTxt(prj.txtPath);
		List<String> markers = Arrays.asList(txt.genGrid[0]), traits = Arrays.asList(txt.phnGrid[0]);
		// Each locus's chromosome and marker numbers must spell its marker name as c<chr>m<mrk>. A
		// locus name missing from the header gives -1, and get then throws.
		for (QtsLoc l : prj.qtsRelDat.locData.getList())
			assertEquals(markers.get(markers.indexOf(l.loc)), "c" + l.chr + "m" + l.mrk);
		List<Object[]> grid = new ArrayList<>();
		// Each row is the effect, then its loci and trait, the row shape passed to relations here.
		for (QtsInt i : prj.qtsRelDat.intData.getList())
			grid.add(new Object[] { i, i.lci, i.phe });
		relations(grid.toArray(new Object[0][]), txt, row -> {
			QtsInt i = (QtsInt) row[0];
			assertTrue(i.lgp >= 0);
			// Every row's LogP is checked, but only single-locus effects in environment M go on to
			// be compared with the raw data.
			if (i.lci.contains(",") || !i.env.equals("M"))
				return;
			// A single-SNP effect has the sign of the covariance of its codes with the trait.
			int m = markers.indexOf(i.lci), t = traits.indexOf(i.phe);
			// These sums give the covariance numerator sxy - sx*sy/n. Genotype rows are joined to
			// trait rows when the genotype row's first cell equals the trait row's second. Empty
			// codes and trait values of "." are skipped.
			double sx = 0, sy = 0, sxy = 0, n = 0;
			for (String[] obs : Arrays.copyOfRange(txt.phnGrid, 1, txt.phnGrid.length))
				for (String[] g : txt.genGrid)
					if (g[0].equals(obs[1]) && !g[m].isEmpty() && !obs[t].equals(".")) {
						// x is the code's offset in "P2F1P1", so codes placed there in that order
						// get rising values. A code not found there gives -1.
						double x = "P2F1P1".indexOf(g[m]), y = Double.valueOf(obs[t]); // codes 0, 1, 2 of _MarkerCode
						sx += x; sy += y; sxy += x * y; n++;
					}
			// Only signs are compared, so spacing x out by any positive factor leaves the result
			// unchanged.
			assertEquals(Math.signum(sxy - sx * sy / n), Math.signum(i.val), 0);
		});
	}

	@Test
	public void advancedSettingsReachTheNextRun() throws Exception {
		act(prj, "Exec.Advanced"); // the dialog stays open beside the window
		QtsCfgDlg d = null;
		// The loop keeps the last QtsCfgDlg that is showing, and d stays null if none is.
		for (Window w : Window.getWindows())
			d = w instanceof QtsCfgDlg && w.isShowing() ? (QtsCfgDlg) w : d;
		QtsCfgDlg dlg = d;
		// The dialog is set and accepted on the event thread. invokeAndWait blocks until that is
		// done, so the next checks see the dialog closed and the setting saved.
		SwingUtilities.invokeAndWait(() -> {
			dlg.setMapEpistasis(false);
			dlg.setPermutationTime(100);
			click(dlg, "Accept");
		});
		assertFalse(dlg.isShowing());
		assertEquals("0", PropUtil.load(PropUtil.path(QtsCfgDlg.class, prj)).getProperty("_map_epistasis"));
		run();
		assertFalse(prj.qtsRelDat.intData.getList().isEmpty());
		for (QtsInt i : prj.qtsRelDat.intData.getList())
			assertFalse(i.lci.contains(","));
	}

	@Test
	public void haltStopsTheScan() throws Exception {
		File cfg = new File(PropUtil.path(QtsCfgDlg.class, prj));
		// The permutation count is written straight into the settings file to lengthen the scan.
		// After halt, no relations may remain.
		Files.write(cfg.toPath(), "_Permutation_times = 10000\n".getBytes());
		prj.txtPath = example("qtt.txt").getPath();
		prj.datType = 1;
		halt(prj, new File(home, "run.pre"));
		assertNull(prj.qtsRelDat);
	}

	@Test
	public void runOnBadInputKeepsNoReport() throws Exception {
		File gno = new File(home, "a.gno"), pno = new File(home, "a.pno");
		// The GNO holds one individual with one marker, and the PNO has no trait block. The scan
		// must then leave no report and no results, with Run enabled.
		Files.write(gno.toPath(), "*MarkerBegin*\nInd m1\n1 2\n*MarkerEnd*\n".getBytes());
		Files.write(pno.toPath(), "no trait block\n".getBytes());
		prj.gnoPath = gno.getPath();
		prj.pnoPath = pno.getPath();
		scan(prj, new File(home, "run.pre"));
		assertTrue(on(prj, "Exec.Run"));
		assertFalse(new File(home, "run.pre").exists());
		assertNull(prj.qtsRelDat);
	}

	@Test
	public void exportGgAndGeWritePlots() throws Exception {
		importReport();
		choose(new File(home, "gg.png"));
		act(prj, "Plot.Export GG");
		// The GE chooser is switched to the filter that accepts eps and is given the name ge with
		// no extension. The check expects ge.eps, so the extension comes from the chosen filter.
		answer(JDialog.class, d -> {
			JFileChooser c = find(d, JFileChooser.class, x -> true);
			c.setFileFilter(filter(Arrays.asList(c.getChoosableFileFilters()), "eps"));
			c.setSelectedFile(new File(home, "ge"));
			c.approveSelection();
		});
		act(prj, "Plot.Export GE");
		// ImageIO.read returns null when it cannot decode the bytes, so a non-null result means
		// the file is a readable image.
		assertNotNull(ImageIO.read(new File(home, "gg.png")));
		assertTrue(new String(Files.readAllBytes(new File(home, "ge.eps").toPath())).startsWith("%!PS"));
	}

	/**
	 * Returns the first filter that accepts a file named x.<ext> and also mentions ext in its
	 * description, or null if none does.
	 */
	private static FileFilter filter(List<FileFilter> filters, String ext) {
		for (FileFilter f : filters)
			if (f.accept(new File("x." + ext)) && f.getDescription().contains(ext))
				return f;
		return null;
	}

	@Test
	public void projectReopensWithItsDataAndViews() throws Exception {
		importReport();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The copy made through try-with-resources streams must keep the report path and effect
		// rows, and both chart views must have a positive preferred width.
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
