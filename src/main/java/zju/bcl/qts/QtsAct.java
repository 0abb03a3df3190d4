/*
 * Registers the QTS project's menu actions under dotted menu keys, each bound to the action class
 * that handles it. Run and Halt start disabled; QtsPrj.loadDat enables Run once input is complete,
 * and QtsRun and QtsRid then toggle the pair while a scan runs.
 */
package zju.bcl.qts;

import prj.bas.BasACT;

import zju.bcl.qts.act.QtsCfg;
import zju.bcl.qts.act.QtsEDB;
import zju.bcl.qts.act.QtsEGE;
import zju.bcl.qts.act.QtsEGG;
import zju.bcl.qts.act.QtsRid;
import zju.bcl.qts.act.QtsRun;
import zju.bcl.qts.act.QtsSrc;

public class QtsAct extends BasACT<QtsPrj> {
	private static final long serialVersionUID = 3922968426112817821L;
	
	public QtsAct(QtsPrj prj) {
		super(prj);
		this.addAction("File.Open", QtsSrc.class, true);
		// This entry is registered with no action class.
		this.addAction("|00", null, true);
		this.addAction("File.Export DB", QtsEDB.class, false);
		this.addAction("Exec.Run", QtsRun.class, true);
		this.addAction("Exec.Halt", QtsRid.class, true);
		this.addAction("Exec.Advanced", QtsCfg.class, false);
		this.addAction("Plot.Export GG", QtsEGG.class, false);
		this.addAction("Plot.Export GE", QtsEGE.class, false);
		
		// These must come after the addAction calls, because getAction looks up the keys
		// registered above.
		this.getAction("Exec.Run").setEnabled(false);
		this.getAction("Exec.Halt").setEnabled(false);
	}
}
