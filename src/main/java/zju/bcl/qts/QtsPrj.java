/*
 * Holds a QTS scan project: the input paths and types, the raw data loaded from them, and the
 * analysis objects built from a scan report. loadDat builds input objects from either one text
 * file or a genotype and phenotype pair, and enables Run only when input is complete. loadOut
 * builds QtsRelDat from a report or from loc and int tables, then derives the locus map, the
 * network, the GBE map and the GBE data from it. The actions read and write these fields directly,
 * and running scans are kept in the inherited process field.
 */
package zju.bcl.qts;

import api.ViewablePrintStream;
import api.utl.Debug;
import api.utl.FileUtil;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import prj.def.VoidEXP;

import zju.bcl.QtxPrj;
import zju.bcl.def.QtxRawGno;
import zju.bcl.def.QtxRawPno;
import zju.bcl.def.QtxRawPre;
import zju.bcl.def.QtxRawTxt;
import zju.bcl.exp.NoneLociEffectException;
import zju.bcl.qts.dat.QtsGbeDat;
import zju.bcl.qts.dat.QtsGbeMap;
import zju.bcl.qts.dat.QtsLocMap;
import zju.bcl.qts.dat.QtsNetDat;
import zju.bcl.qts.dat.QtsRelDat;

public class QtsPrj extends QtxPrj {
	private static final long serialVersionUID = 7510948556243755516L;
	public static String TYPE_TEXT = "<html><font color=red>QT</font><font color=blue>S</font></html>";
	public static String TYPE_DESC = "QTS(S=SNP) network project.";
	public static String TYPE_TOOL = "QTS(S=SNP) network project.";

	/**
	 * Built by loadOut and needed by every plot and export; null when no output is loaded.
	 */
	public QtsRelDat qtsRelDat = null;
	public QtsNetDat qtsNet = null;
	public QtsGbeDat qtsGbe = null;
	private QtsLocMap qtsLocMap = null;
	private QtsGbeMap qtsGbeMap = null;

	/**
	 * Starts a stand-alone test window on the Swing event thread, using Nimbus if it is installed
	 * and the default look otherwise.
	 */
	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
						if ("Nimbus".equals(info.getName())) {
							UIManager.setLookAndFeel(info.getClassName());
							break;
						}
					}

					QtsPrj prj = new QtsPrj();
					prj.setName("QTS_TEST");
					prj.setGui(new QtsGui(prj)); prj.setExp(new VoidEXP<QtsPrj>(prj));
					prj.initialize(0);

					JFrame frmMain = prj.getGui();
					frmMain.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	public void initialize(int argc) {
		super.initialize(argc);
		ViewablePrintStream stdout = new ViewablePrintStream(System.out);
		System.setOut(stdout);
		System.setErr(stdout);
		// Both stdout and stderr go into one stream wrapping the original System.out, so scan
		// progress and errors appear together; the LOG panel is added only when the GUI is a
		// QtsGui.
		if (getGui() instanceof QtsGui) ((QtsGui) getGui()).deploy(stdout.view(), 1, "LOG", null, "Output of the scans.");
	}
	
	@Override
	public QtsAct getAct() {
		// Lazily replaces any action set that is not a QtsAct, so keys such as "Exec.Run" used by
		// the actions always resolve.
		if (!(super.getAct() instanceof QtsAct)) super.setAct(new QtsAct(this));
		return (QtsAct) super.getAct();
	}
	
	@Override
	public boolean loadDat() {
		try {
			// Text input wins when the type is DAT_TXT; its genotype and phenotype objects are
			// then dropped so only one input form is held at a time.
			if (datType == DAT_TXT && !txtPath.isEmpty()) {
				QtxRawTxt newTxt = new QtxRawTxt(txtPath);
				put(newTxt, rawTxt);
				rawTxt = newTxt;
				rmv(rawGno); rmv(rawPno);
				rawGno = null; rawPno = null;
				this.getAct().getAction("Exec.Run").setEnabled(true);
			} else if (datType == INP_GNO && !gnoPath.isEmpty() && !pnoPath.isEmpty()) {
				QtxRawGno newGno = new QtxRawGno(gnoPath);
				put(newGno, rawGno);
				rawGno = newGno;
				QtxRawPno newPno = new QtxRawPno(pnoPath);
				put(newPno, rawPno);
				rawPno = newPno;
				rmv(rawTxt);
				rawTxt = null;
				this.getAct().getAction("Exec.Run").setEnabled(true);
			} else {
				System.out.println("Input is not completely loaded, loci scan will not run.");
				this.getAct().getAction("Exec.Run").setEnabled(false);
				if (rawTxt != null) {
					rmv(rawTxt);
					rawTxt = null;
				}
				if (rawGno != null) {
					rmv(rawGno);
					rawGno = null;
				}
				if (rawPno != null) {
					rmv(rawPno);
					rawPno = null;
				}
			}
		} catch (Exception exp) {
			Debug.logExp(exp);
			return false;
		}
		return true;
	}

	@Override
	public boolean loadOut() {
		try {
			// The report branch also clears rawLoc and rawInt, since the relation data is rebuilt
			// from the report alone.
			if (outType == OUT_PRE && FileUtil.exists(prePath)) {
				QtxRawPre newPre = new QtxRawPre(prePath);
				put(newPre, rawPre);
				rawPre = newPre;
				rawLoc = rawInt = null;
				QtsRelDat newRel = new QtsRelDat(rawPre);
				put(newRel, qtsRelDat);
				qtsRelDat = newRel;
			} else if (outType == OUT_TAB && FileUtil.exists(locPath) && FileUtil.exists(intPath)) {
				QtsRelDat newRel = new QtsRelDat(locPath, intPath);
				put(newRel, qtsRelDat);
				qtsRelDat = newRel;
			} else {
				System.out.println("Output is not loaded, plot and table will not generate.");
				if (rawPre != null) {
					rmv(rawPre);
					rawPre = null;
				}
				if (qtsRelDat != null) {
					rmv(qtsRelDat);
					qtsRelDat = null;
				}
				if (qtsNet != null) {
					rmv(qtsNet);
					qtsNet = null;
				}
				if (qtsGbe != null) {
					rmv(qtsGbe);
					qtsGbe = null;
				}
				if (qtsLocMap != null) {
					rmv(qtsLocMap);
					qtsLocMap = null;
				}
				if (qtsGbeMap != null) {
					rmv(qtsGbeMap);
					qtsGbeMap = null;
				}
			}

			// Order matters: the network needs the locus map, and the GBE data needs the GBE map,
			// so each map is built first.
			if (qtsRelDat != null) {
				QtsLocMap newLocMap = new QtsLocMap(qtsRelDat);
				put(newLocMap, qtsLocMap);
				qtsLocMap = newLocMap;
				QtsNetDat newNetDat = new QtsNetDat(qtsRelDat, qtsLocMap);
				put(newNetDat, qtsNet);
				newNetDat.initialize(0);
				qtsNet = newNetDat;
				QtsGbeMap newGbeMap = new QtsGbeMap(qtsRelDat);
				put(newGbeMap, qtsGbeMap);
				qtsGbeMap = newGbeMap;
				QtsGbeDat newGbeDat = new QtsGbeDat(qtsRelDat, qtsGbeMap);
				newGbeDat.initialize(0);
				put(newGbeDat, qtsGbe);
				qtsGbe = newGbeDat;
			}
		} catch (NoneLociEffectException exp) { 
			System.out.println(String.format("Warnning: No loci effect was found in output \"%s\", plot will not generate", prePath));
		} catch (Exception exp) {
			Debug.logExp(exp);
			return false;
		}
			
		return true;
	}
	
	@Override
	public void shut() {
		// Halts any running scan when the project shuts.
		if (process != null) process.halt(); 
	}
}
