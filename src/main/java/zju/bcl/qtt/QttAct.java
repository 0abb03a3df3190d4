/*
 * Registers the project's menu actions, binding each menu path to the action class that handles
 * it; the entry "|00" has no class. Run and Halt start disabled: QttPrj.loadDat turns Run on once
 * input is complete, and QttRun and QttRid swap the two while a scan runs.
 */
package zju.bcl.qtt;

import prj.bas.BasACT;

import zju.bcl.qtt.act.QttCfg;
import zju.bcl.qtt.act.QttEGE;
import zju.bcl.qtt.act.QttEGG;
import zju.bcl.qtt.act.QttRid;
import zju.bcl.qtt.act.QttRun;
import zju.bcl.qtt.act.QttSrc;

/**
 * Actions for QTT project.
 * 
 * <li>File.Open
 * <li>|00
 * <li>Exec.Run
 * <li>Exec.Halt
 * <li>Exec.Advanced
 * <li>Plot.Export GG
 * <li>Plot.Export GE
 * 
 */
public class QttAct extends BasACT<QttPrj> {

	public QttAct(QttPrj prj) {
		super(prj);
		
		this.addAction("File.Open", QttSrc.class, true);
		this.addAction("|00", null, true);
		this.addAction("Exec.Run", QttRun.class, true);
		this.addAction("Exec.Halt", QttRid.class, true);
		this.addAction("Exec.Advanced", QttCfg.class, false);
		this.addAction("Plot.Export GG", QttEGG.class, false);
		this.addAction("Plot.Export GE", QttEGE.class, false);

		getAction("Exec.Run").setEnabled(false);
		getAction("Exec.Halt").setEnabled(false);

	}

}
