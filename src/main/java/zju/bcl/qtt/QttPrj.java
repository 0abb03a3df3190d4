/*
 * Holds the paths, parsed inputs and derived results of an X-omics network scan, and keeps them
 * registered with the project through put and rmv. loadDat reads either one text source or a
 * genotype and phenotype pair, depending on datType, and turns Exec.Run on or off. loadOut reads
 * the scan report at prePath and builds a chain of derived data from it. The action classes call
 * these loaders and read qttNetDat, qttGbeDat and process, and shut halts any running scan.
 */
package zju.bcl.qtt;

import api.ViewablePrintStream;
import api.utl.Debug;
import api.utl.FileUtil;

import javax.swing.SwingUtilities;

import prj.def.VoidEXP;

import zju.bcl.QtxPrj;
import zju.bcl.def.QtxRawPre;
import zju.bcl.def.QtxRawTxt;
import zju.bcl.qtt.dat.QttGbeDat;
import zju.bcl.qtt.dat.QttGbeMap;
import zju.bcl.qtt.dat.QttLocMap;
import zju.bcl.qtt.dat.QttNetDat;
import zju.bcl.qtt.dat.QttRawGno;
import zju.bcl.qtt.dat.QttRawPno;
import zju.bcl.qtt.dat.QttRelDat;

/**
 * X-omics network project (QTT): loads input and scan output, builds network plots.
 * 
 */

public class QttPrj extends QtxPrj {

	private static final long serialVersionUID = 4098L;

	public static final String TYPE_TEXT = "<html>"
			+ "<font color=red>QT</font><font color=#00FF00>T</font><font color=#A52A2A>P</font><font color=#006400>M</font>"
			+ "</html>";
	public static final String TYPE_DESC = "X-omics network project, former QTT.";
	public static final String TYPE_TOOL = "X-omics network project, former QTT.";

	/**
	 * Derived objects that loadOut rebuilds or clears as a group; they stay null until a report is
	 * loaded.
	 */
	QttRelDat qttRelDat = null; // main data, for export
	public QttNetDat qttNetDat = null;
	public QttGbeDat qttGbeDat = null;

	QttLocMap qttLocMap = null;
	QttGbeMap qttGbeMap = null;

	/**
	 * Only one input kind is held at a time: loadDat nulls the genotype and phenotype pair when it
	 * loads text, and nulls the text when it loads the pair.
	 */
	protected QttRawPno rawPno = null;
	protected QttRawGno rawGno = null;

	// ************************************************ main

	public static void main(String[] args) { // test case for project

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					QttPrj prj = new QttPrj();
					prj.setName("QTT_TEST");
					prj.setGui(new QttGui(prj)); prj.setExp(new VoidEXP<QttPrj>(prj));
					prj.initialize(0);
					prj.getGui().setVisible(true);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	// ************************************************ initial

	public QttPrj() {
		super();
	}

	@Override
	public void initialize(int init) {
		super.initialize(init);

		// Both output and error go to the viewable stream even when the GUI is not a QttGui; in
		// that case only the log panel is missing.
		ViewablePrintStream ps = new ViewablePrintStream(System.out);
		System.setOut(ps);
		System.setErr(ps);
		if (getGui() instanceof QttGui) ((QttGui) getGui()).deploy(ps.view(), 1, "LOG", null, "Output of the scans.");
	}

	// ************************************************ setter & getter

	@Override
	public QttAct getAct() {
		// Creates the action set on first use, or when the registered one is of another type, so
		// callers always get a QttAct.
		if (!(super.getAct() instanceof QttAct))
			super.setAct(new QttAct(this));
		return (QttAct) super.getAct();
	}

	@Override
	public boolean loadDat() {

		try {

			// datType 1: text source; datType 0: genotype + phenotype source
			if (datType == DAT_TXT && !txtPath.isEmpty()) {

				QtxRawTxt newTxt = new QtxRawTxt(txtPath);
				this.put(newTxt, this.rawTxt);
				this.rawTxt = newTxt;

				this.rmv(this.rawGno);
				this.rmv(this.rawPno);
				this.rawGno = null;
				this.rawPno = null;

				getAct().getAction("Exec.Run").setEnabled(true);

			} else if (datType == INP_GNO && !gnoPath.isEmpty() && !pnoPath.isEmpty()) {

				QttRawGno newGno = new QttRawGno(gnoPath);
				this.put(newGno, this.rawGno);
				this.rawGno = newGno;

				QttRawPno newPno = new QttRawPno(pnoPath);
				this.put(newPno, this.rawPno);
				this.rawPno = newPno;

				this.rmv(this.rawTxt);
				this.rawTxt = null;

				getAct().getAction("Exec.Run").setEnabled(true);

			} else {

				// Reached when datType matches neither branch or a needed path is empty, for
				// example a genotype path with an empty phenotype path; Run is disabled and every
				// raw input is dropped.
				System.out.println("Input is not completely loaded, loci scan will not run.");
				getAct().getAction("Exec.Run").setEnabled(false);

				if (this.rawTxt != null) {
					this.rmv(this.rawTxt);
					this.rawTxt = null;
				}
				if (this.rawGno != null) {
					this.rmv(this.rawGno);
					this.rawGno = null;
				}
				if (this.rawPno != null) {
					this.rmv(this.rawPno);
					this.rawPno = null;
				}

			}

			// Returns true even when input was incomplete; returns false only when reading or
			// registering throws, after the exception is logged.
			return true;
		} catch (Exception exp) {
			Debug.logExp(exp);
			return false;
		}

	}

	@Override
	public boolean loadOut() {

		try {
			// Each object is built from the field assigned just before it, so these steps must
			// stay in this order: QttRelDat reads rawPre, and QttLocMap and QttGbeMap read
			// qttRelDat.
			if (FileUtil.exists(prePath)) {

				QtxRawPre newPre = new QtxRawPre(prePath);
				this.put(newPre, this.rawPre);
				this.rawPre = newPre;

				QttRelDat newRelDat = new QttRelDat(rawPre);
				this.put(newRelDat, this.qttRelDat);
				this.qttRelDat = newRelDat;

				QttLocMap newLocMap = new QttLocMap(qttRelDat);
				this.put(newLocMap, this.qttLocMap);
				this.qttLocMap = newLocMap;

				QttNetDat newNetDat = new QttNetDat(qttRelDat, qttLocMap);
				this.put(newNetDat, this.qttNetDat);
				newNetDat.initialize(0);
				this.qttNetDat = newNetDat;

				QttGbeMap newGbeMap = new QttGbeMap(qttRelDat);
				this.put(newGbeMap, this.qttGbeMap);
				this.qttGbeMap = newGbeMap;

				QttGbeDat newGbeDat = new QttGbeDat(qttRelDat, qttGbeMap);
				newGbeDat.initialize(0);
				this.put(newGbeDat, this.qttGbeDat);
				this.qttGbeDat = newGbeDat;

			} else {

				// A missing report clears every derived object, which leaves QttEGG and QttEGE
				// with nothing to export.
				System.out.println("Output is not loaded, no plot or table of effect will be generated.");

				if (this.rawPre != null) {
					this.rmv(this.rawPre);
					this.rawPre = null;
				}
				if (this.qttRelDat != null) {
					this.rmv(this.qttRelDat);
					this.qttRelDat = null;
				}
				if (this.qttLocMap != null) {
					this.rmv(this.qttLocMap);
					this.qttLocMap = null;
				}
				if (this.qttNetDat != null) {
					this.rmv(this.qttNetDat);
					this.qttNetDat = null;
				}
				if (this.qttGbeMap != null) {
					this.rmv(this.qttGbeMap);
					this.qttGbeMap = null;
				}
				if (this.qttGbeDat != null) {
					this.rmv(this.qttGbeDat);
					this.qttGbeDat = null;
				}
			}
			return true;
		} catch (Exception exp) {
			Debug.logExp(exp);
			return false;
		}

	}

	@Override
	public void shut() {
		// Halts a running scan, if there is one, when the project shuts.
		if (process != null)
			process.halt();
	}

}
