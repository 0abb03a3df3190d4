/*
 * Launches the external scan program on the loaded input and, when it exits successfully, loads
 * its report into the project. actionPerformed asks where to save the report, builds the command
 * line and starts a Runner kept in project.process. propertyChange waits for the EXIT state, then
 * swaps Run and Halt back.
 */
package zju.bcl.qtt.act;

import api.utl.FileUtil;
import api.utl.PropUtil;
import api.utl.Runner;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.LinkedList;

import javax.swing.Action;

import prj.bas.BasPrjAct;

import zju.bcl.qtt.QttPrj;
import zju.bcl.qtt.dlg.QttCfgDlg;

/**
 * @category Exec>Run
 * 
 */

public class QttRun extends BasPrjAct<QttPrj> implements PropertyChangeListener {

	private static final long serialVersionUID = 7223775913600974633L;

	public QttRun(QttPrj prj) {
		super(prj);

		putValue(Action.NAME, "Run");
		putValue(Action.SHORT_DESCRIPTION, "Start searching.");

	}

	@Override
	public void actionPerformed(ActionEvent e) {

		// Only one scan runs at a time: a non-null process means a scan is still running.
		if (project.process != null)
			return;

		String fn;
		// With no report path set, the default is the input path with the extension pre, taken
		// from the text file or from the phenotype file depending on datType.
		if (project.prePath.isEmpty()) {
			if (project.datType == QttPrj.DAT_TXT)
				fn = FileUtil.setExt(project.txtPath, "pre");
			else
				fn = FileUtil.setExt(project.pnoPath, "pre");
		} else
			fn = project.prePath;
		fn = FileUtil.browse(project.getGui(), fn, "scan report.#pre, out", "Where to save the scan report?", FileUtil.SAVE);
		if (fn == null)
			return; // disposed, null no overwirte
		// Stored before launch so that loadOut later reads the report this scan writes.
		project.prePath = fn;

		LinkedList<String> cmd = new LinkedList<String>();
		// The executable is looked up relative to the working directory, under exe/QTT/Run.
		cmd.add(FileUtil.normalize(System.getProperty("user.dir") + "/exe/QTT/Run"));

		cmd.add("-src_form");
		// Here -src_form 0 means text input and 1 means the genotype and phenotype pair.
		if (project.datType == QttPrj.DAT_TXT) {
			cmd.add("0");
			cmd.add("-txt_path");
			cmd.add(project.txtPath);
		} else {
			cmd.add("1");
			cmd.add("-gno_path");
			cmd.add(project.gnoPath);
			cmd.add("-pno_path");
			cmd.add(project.pnoPath);
		}

		cmd.add("-out_path");
		cmd.add(project.prePath);

		cmd.add("-cfg_path");
		cmd.add(PropUtil.path(QttCfgDlg.class, project));

		cmd.add("-wait_on_finish");
		cmd.add("false");

		cmd.add("-_show_F_value");
		cmd.add("false");

		project.process = new Runner(cmd.toArray(new String[0]));
		project.process.addPropertyChangeListener("runner_state", this);
		project.process.execute();

		project.getAct().getAction("Exec.Run").setEnabled(false);
		project.getAct().getAction("Exec.Halt").setEnabled(true);

	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {

		// runner state 2: finished
		if (evt.getNewValue().equals(Runner.EXIT)) {

			project.process.removePropertyChangeListener("runner_state", this);
			// A nonzero exit value skips loading, so the earlier results stay, but Run is still
			// re-enabled.
			if (project.process.getValue() == 0) {
				project.loadOut();
				project.signify(project);
			}
			project.process = null;

			project.getAct().getAction("Exec.Run").setEnabled(true);
			project.getAct().getAction("Exec.Halt").setEnabled(false);

		}

	}

}
