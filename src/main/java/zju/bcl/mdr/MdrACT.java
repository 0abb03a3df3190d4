/*
 * Registers the project's actions under dotted menu keys and adds one separator between the import
 * entry and the execution entries. Run, Halt and Extract start disabled; the project's load
 * methods and the run action enable them later.
 */
package zju.bcl.mdr;

import prj.bas.BasACT;

import zju.bcl.mdr.act.MdrAbt;
import zju.bcl.mdr.act.MdrCfg;
import zju.bcl.mdr.act.MdrExq;
import zju.bcl.mdr.act.MdrHlp;
import zju.bcl.mdr.act.MdrRid;
import zju.bcl.mdr.act.MdrRun;
import zju.bcl.mdr.act.MdrSrc;

public class MdrACT extends BasACT<MdrPrj> {
	public MdrACT(MdrPrj project) {
		super(project);
		// add actions
		int ord = 0;
		addAction("File.Src", MdrSrc.class, true);
		// separator
		addAction(String.format("|%02d", ord++), null, true);
		addAction("Exec.Run", MdrRun.class, true);
		addAction("Exec.Halt", MdrRid.class, true);
		addAction("Exec.Advanced", MdrCfg.class, false);
		addAction("Exec.Extract", MdrExq.class, false);
		addAction("Help.About", MdrAbt.class, false);
		addAction("Help.Help", MdrHlp.class, false);
		// disable actions
		getAction("Exec.Run").setEnabled(false);
		getAction("Exec.Halt").setEnabled(false);
		getAction("Exec.Extract").setEnabled(false);
	}
}
