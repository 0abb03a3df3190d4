/*
 * Starts the external scan. It reads dimension, selection count and permutation power from the
 * config dialog's properties, asks where to save the report, and then runs the program through a
 * Runner in the project's shared process slot. Run stays disabled and Halt enabled until the
 * listener sees EXIT.
 */
package zju.bcl.mdr.act;

import api.utl.FileUtil;
import api.utl.PropUtil;
import api.utl.Runner;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Properties;

import javax.swing.Action;

import prj.bas.BasPrjAct;

import zju.bcl.mdr.MdrPrj;
import zju.bcl.mdr.dlg.MdrCfgDlg;

public class MdrRun extends BasPrjAct<MdrPrj> implements PropertyChangeListener {
	private String userDir = FileUtil.normalize(System.getProperty("user.dir"));
	private String mdrPath = userDir + "/exe/MDR/run";
	private String[] env = new String[] {};
	// arguments
	private transient Integer dimn, nsel, ppwr;
	private transient String[] cmdMDR;

	public MdrRun(MdrPrj ref) {
		super(ref);
		this.putValue(Action.NAME, "Run");
		this.putValue(Action.SHORT_DESCRIPTION, "Start searching.");
		// Same library path rule as the extract action: CUDA libraries come first when that
		// directory is installed.
		if (FileUtil.exists("/usr/local/cuda/lib")) {
			env = new String[] { "DYLD_LIBRARY_PATH=/usr/local/cuda/lib:"
					+ userDir + "/cudart" };
		} else {
			env = new String[] { "DYLD_LIBRARY_PATH=" + userDir + ":" + userDir
					+ "/cudart" };
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// check running state
		if (project.process != null) {
			return;
		}
		// load argument
		Properties p = PropUtil
				.load(PropUtil.path(MdrCfgDlg.class, project));
		// Missing keys fall back to dimension 1, one selection per training set and permutation
		// power 3; a non-numeric value throws NumberFormatException.
		dimn = Integer.parseInt(p.getProperty("dimn", "1"));
		nsel = Integer.parseInt(p.getProperty("nsel", "1"));
		ppwr = Integer.parseInt(p.getProperty("ppwr", "3"));

		// select path to save
		String outPath = project.outPath.isEmpty() ? FileUtil.setExt(
				project.pnoPath, "out") : project.outPath;
		// The suggestion is the saved report path, or the phenotype path with the out extension
		// when that path is empty; a null result means the dialog was cancelled and nothing runs.
		outPath = FileUtil.browse(project.getGui(), outPath,
				"GMDR scan report.#out, pre", "Where to save the result?",
				FileUtil.SAVE);
		if (outPath == null) {
			return;
		} else {
			// The path is stored before launch so that loadOut reads the report from it later. The
			// command scans dimensions 1 to dimn with a fixed cut of 3, and a flag on the
			// phenotype model chooses --qtlnetwork-data over --pheno.
			project.outPath = outPath;
		}

		// run MDR program
		cmdMDR = new String[] { mdrPath, "--from-dim", "1", "--to-dim",
				dimn.toString(), "--cut", "3", "--num-sel-each-train",
				nsel.toString(), "--perm-pow", ppwr.toString(),
				project.rawPno.forJunZhu ? "--qtlnetwork-data" : "--pheno",
				project.pnoPath, "--geno", project.gnoPath, "--out",
				project.outPath, };
		// prepare process
		project.process = new Runner(cmdMDR, 0, env);
		// listen to state changes
		project.process.addPropertyChangeListener("runner_state", this);
		// execute
		project.process.execute();
		// fix action status
		project.getAct().getAction("Exec.Run").setEnabled(false);
		project.getAct().getAction("Exec.Halt").setEnabled(true);
	}

	@Override
	public String toString() {
		return cmdMDR.toString();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// The output is loaded only when the exit value is zero, so a failed scan leaves the
		// previous report and network in place. The buttons and the process slot are reset either
		// way.
		if (evt.getNewValue().equals(Runner.EXIT)) {
			// remove self from listener
			project.process.removePropertyChangeListener("runner_state", this);
			// check completion
			if (project.process.getValue() == 0) {
				// load output
				this.project.loadOut();
				// notify components
				this.project.signify(project);
			}
			// fix action status
			project.getAct().getAction("Exec.Run").setEnabled(true);
			project.getAct().getAction("Exec.Halt").setEnabled(false);
			// release process
			project.process = null;
		}
	}
}
