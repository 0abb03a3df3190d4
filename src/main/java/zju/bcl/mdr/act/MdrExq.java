/*
 * Extracts a genotype subset for the loci in the analysis report. It writes the report's loci to
 * an SNP list file, asks where to save the subset, and then launches the external exq program
 * through a Runner. The project's shared process field acts as a lock, so no extraction starts
 * while another process runs. On EXIT the chosen paths are stored back on the project.
 */
package zju.bcl.mdr.act;

import api.dbms.QueryColumnList;
import api.utl.Debug;
import api.utl.FileUtil;
import api.utl.Runner;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.PrintStream;

import javax.swing.Action;

import prj.bas.BasPrjAct;

import zju.bcl.mdr.MdrPrj;

public class MdrExq extends BasPrjAct<MdrPrj> implements PropertyChangeListener {
	private String userDir = FileUtil.normalize(System.getProperty("user.dir"));
	private String exqPath = userDir + "/exe/mdr/exq";
	private String[] env = new String[] {};
	private String gsbPath, snpPath;
	private String[] command;

	public MdrExq(MdrPrj ref) {
		super(ref);
		this.putValue(Action.NAME, "Extract");
		this.putValue(Action.SHORT_DESCRIPTION,
				"Extrace genotype subset according to search result.");

		// initialize argument
		if (FileUtil.exists("/usr/local/cuda/lib")) {
			// The macOS loader reads DYLD_LIBRARY_PATH. The CUDA library directory comes first
			// when it exists, and the working directory is used otherwise; the cudart folder is
			// last in both cases.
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
			// A non-null process means a scan or extraction is still active, so this returns and
			// only one external program runs at a time.
			return;
		}
		// check gno
		if (!FileUtil.exists(project.gnoPath)) {
			System.err
					.println("Could not create SNP list without valid genotype file.");
			return;
		}
		// check report file
		if ((!FileUtil.exists(project.outPath)) || (project.rawOut == null)) {
			System.err
					.println("Could not create SNP list without association analysis output.");
			return;
		}
		// check old gsb, gsb determined
		if (FileUtil.exists(project.gsbPath)) {
			// Reuse a previously saved subset path if its file exists, or else derive one from the
			// genotype path with the gsb extension; either way it is only the suggestion shown in
			// the save dialog below.
			gsbPath = project.gsbPath;
		} else {
			gsbPath = FileUtil.setExt(project.gnoPath, "gsb");
		}
		// check old snp, snp determined
		if (FileUtil.exists(project.snpPath)) {
			snpPath = project.snpPath;
		} else if (FileUtil.exists(project.pnoPath)) {
			snpPath = FileUtil.setExt(project.pnoPath, "snp");
		} else {
			snpPath = FileUtil.setExt(project.outPath, "snp");
		}
		// create snp file
		System.out.println(String.format(
				"Generate SNP list \"%s\" from analysis output \"%s\".\n",
				snpPath, project.outPath));
		PrintStream st = FileUtil.openPrint(snpPath);
		QueryColumnList<String> loci = new QueryColumnList<String>(
				project.rawOut.getLocQry(), 2, String.class, 1, -1);
		for (String snp : loci) {
			st.println(snp);
		}
		st.close();
		// select path to save
		gsbPath = FileUtil.browse(project.getGui(), gsbPath,
				"Genotype sub set.#gsb", null, FileUtil.SAVE);
		// A null from the browse dialog means the user cancelled. The SNP list written above stays
		// on disk, but no process starts and the project's paths are untouched.
		if (gsbPath == null) {
			System.out.println("User canceled genotype subset extraction.");
			return;
		}
		System.out.println(String.format(
				"Extract genotype subset from \"%s\" into \"%s\".\n",
				project.gnoPath, gsbPath));

		command = new String[] { exqPath, "--keep-snps", snpPath, "--geno",
				project.gnoPath, "--out-geno", gsbPath };
		// prepare process
		project.process = new Runner(command, 0, env);
		// listen to state changes
		project.process.addPropertyChangeListener("runner_state", this);
		// execute
		project.process.execute();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Only EXIT is handled, and it is handled whatever the exit value, so the new gsb and snp
		// paths reach the project only once the program has finished.
		if (evt.getNewValue().equals(Runner.EXIT)) {
			project.process.removePropertyChangeListener("runner_state", this);
			project.gsbPath = gsbPath;
			project.snpPath = snpPath;
			// release process
			project.process = null;
			// show information
			System.out.format(
					"[%s] Extracted genotype subset is saved as \"%s\".\n",
					Debug.dateString(), gsbPath);
		}
	}
}
