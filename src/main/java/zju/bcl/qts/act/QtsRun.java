/*
 * Runs the external QTS scanner as a child process and loads its report when it succeeds. The
 * process is kept in project.process, which guards against a second concurrent run and is cleared
 * when the runner reports EXIT.
 */
package zju.bcl.qts.act;

import api.utl.FileUtil;
import api.utl.PropUtil;
import api.utl.Runner;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.LinkedList;

import prj.bas.BasPrjAct;

import zju.bcl.qts.QtsPrj;
import zju.bcl.qts.dlg.QtsCfgDlg;

public class QtsRun extends BasPrjAct<QtsPrj> implements PropertyChangeListener {
	private static final long serialVersionUID = -4477303076564847799L;
	
	public QtsRun(QtsPrj project) {
		super(project);
		this.putValue(NAME, "Run");
		this.putValue(SHORT_DESCRIPTION, "Start searching.");
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		// A scan is already running, so this call is ignored.
		if (project.process != null) return;

		String filter;
		// prePath must be non-null here. With no report path yet, one is suggested from the input
		// file with its extension set to "pre", e.g. data/a.txt becomes data/a.pre.
		if (project.prePath.isEmpty()) {
			if (project.datType == QtsPrj.DAT_TXT) {
				filter = FileUtil.setExt(project.txtPath, "pre");
			} else {
				filter = FileUtil.setExt(project.pnoPath, "pre");
			}
		} else {
			filter = project.prePath;
		}
		
		filter = FileUtil.browse(project.getGui(), filter, "scan report.#pre, out", "Where to save the scan report?", FileUtil.SAVE);
		if (filter == null) return;
		// The chosen path is kept even if the scan later fails, so the next run suggests it again.
		project.prePath = filter;

		LinkedList<String> cmds = new LinkedList<String>();
		// The scanner is looked up under exe/QTS/Run in the JVM's working directory.
		cmds.add(FileUtil.normalize(System.getProperty("user.dir") + "/exe/QTS/Run"));
		cmds.add("-alg_type");
		cmds.add("1");
		cmds.add("-src_form");
		cmds.add("0");
		cmds.add("-src_type");
		// src_type 0 passes a single text file; 1 passes the genotype and phenotype pair.
		if (project.datType == QtsPrj.DAT_TXT) {
			cmds.add("0");
			cmds.add("-txt_path");
			cmds.add(project.txtPath);
		} else {
			cmds.add("1");
			cmds.add("-gno_path");
			cmds.add(project.gnoPath);
			cmds.add("-pno_path");
			cmds.add(project.pnoPath);
		}
		cmds.add("-out_path");
		cmds.add(project.prePath);
		cmds.add("-cfg_path");
		cmds.add(PropUtil.path(QtsCfgDlg.class, project));
		cmds.add("-wait_on_finish");
		cmds.add("false");
		cmds.add("-_show_F_value");
		cmds.add("false");

		project.process = new Runner(cmds.toArray(new String[0]));
		// The listener is attached before execute so an early EXIT event is not lost.
		project.process.addPropertyChangeListener("runner_state", this);
		project.process.execute();

		project.getAct().getAction("Exec.Run").setEnabled(false);
		project.getAct().getAction("Exec.Halt").setEnabled(true);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Only the EXIT state ends the run here; other state changes are ignored.
		if (evt.getNewValue().equals(Runner.EXIT)) {
			project.process.removePropertyChangeListener("runner_state", this);

			// A zero exit value means success: the output type is switched to the report and
			// loadOut builds the plots from it. Any other exit value loads nothing but still
			// resets the buttons.
			if (project.process.getValue() == 0) {
				project.outType = QtsPrj.OUT_PRE;
				project.loadOut();
				project.signify(project);
			}

			project.process = null;
			project.getAct().getAction("Exec.Run").setEnabled(true);
			project.getAct().getAction("Exec.Halt").setEnabled(false);
		}
	}
}
