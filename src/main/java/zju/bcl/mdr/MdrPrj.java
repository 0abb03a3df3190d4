package zju.bcl.mdr;

import api.ViewablePrintStream;
import api.ano.ClassTip;
import api.dbms.Jvdb;
import api.dbms.task.CreateSchemaTask;
import api.utl.Debug;
import api.utl.FileUtil;
import api.utl.Runner;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import prj.def.VoidEXP;
import prj.def.VoidPrj;

import zju.bcl.mdr.dat.MdrGrpNet;
import zju.bcl.mdr.dat.MdrNetDat;
import zju.bcl.mdr.dat.MdrRawGno;
import zju.bcl.mdr.dat.MdrRawOut;
import zju.bcl.mdr.dat.MdrRawPno;

@ClassTip(desc = "GMDR project.", text = "GMDR", tool = "GMDR network project.")
public class MdrPrj extends VoidPrj {
	private static final long serialVersionUID = -423783839762404396L;

	public static final String TYPE_TEXT = "<html><font color=blue>GMDR</font></html>";
	public static final String TYPE_DESC = "GMDR project.";
	public static final String TYPE_TOOL = "GMDR project.";
	/**
	 * Data models currently registered in the project; each is null while its file is not found.
	 */
	public MdrNetDat rawNet = null;
	public MdrRawGno rawGno = null;
	public MdrRawPno rawPno = null;
	public MdrRawOut rawOut = null;

	public MdrGrpNet grpNet = null;
	public String snpPath = null;
	public String gnoPath = null;
	public String pnoPath = null;
	public String outPath = null;
	public String gsbPath = null;

	/**
	 * Not saved with the project. Non-null only while an external program runs; actions refuse to
	 * start another run while it is set, and clear it when their run ends.
	 */
	public transient Runner process;

	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					// set skin
					for (UIManager.LookAndFeelInfo info : UIManager
							.getInstalledLookAndFeels()) {
						// Metal is used only if it is installed; otherwise the default look and
						// feel stays.
						if ("Metal".equals(info.getName())) {
							UIManager.setLookAndFeel(info.getClassName());
							break;
						}
					}
					// create project
					MdrPrj p = new MdrPrj();
					p.setName("MDR_TEST");
					p.setGui(new MdrGUI(p));
					p.setExp(new VoidEXP<MdrPrj>(p));
					Jvdb.setDB("QTX_DB");
					// initialize project
					p.initialize(0);
					// show gui
					JFrame f = p.getGui();
					f.setVisible(true);
				} catch (Exception e) {
					System.err.println(e.getMessage());
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void initialize(int mode) {
		super.initialize(mode);
		// redirect print stream
		ViewablePrintStream vps = new ViewablePrintStream(System.out);
		System.setOut(vps);
		System.setErr(vps);
		// deploy gui components
		this.getGui().deploy(vps.view());
	}

	@Override
	public MdrGUI getGui() {
		return (MdrGUI) super.getGui();
	}

	@Override
	public MdrACT getAct() {
		// MdrACT is created on first use, or when the inherited action set has another type, so
		// callers may always cast the result to MdrACT.
		if (!(super.getAct() instanceof MdrACT)) {
			super.setAct(new MdrACT(this));
		}
		return ((MdrACT) super.getAct());
	}

	/**
	 * Rebinds the phenotype and genotype models to the current paths. A missing file drops its old
	 * model; Run is enabled only when both files exist. Always returns true.
	 */
	public boolean loadInp() {
		MdrRawPno newpno;
		MdrRawGno newgno;
		boolean runable = true;
		// link virtual files
		if (!FileUtil.exists(pnoPath)) {
			// phenotype file not found
			System.out.println(String.format(
					"Phenotype file %s not located, algorithm will not run.",
					pnoPath));
			// remove phenotype data
			if (rawPno != null) {
				this.rmv(rawPno);
				rawPno = null;
			}
			// can not run
			runable = false;
		} else {
			// create new phenotype model
			newpno = new MdrRawPno(pnoPath);
			// put into the project
			put(newpno, rawPno);
			// reference new model
			rawPno = newpno;
			// show information
			System.out.println(String.format("Phenotype file %s located.",
					pnoPath));
		}
		if (!FileUtil.exists(gnoPath)) {
			// genotype file not found
			System.out.println(String.format(
					"Geno type file %s not located, algorithm will not run.",
					gnoPath));
			// remove genetic data
			if (rawGno != null) {
				this.rmv(rawGno);
				rawGno = null;
			}
			// can not run
			runable = false;
		} else {
			// create new genotype model
			newgno = new MdrRawGno(gnoPath);
			// put into the project
			put(newgno, rawGno);
			// reference new model
			rawGno = newgno;
			// show information
			System.out
					.println(String.format("Genotype file %s located.", gnoPath));
		}
		// run function control
		if (runable) {
			// both files are prepared
			this.getAct().getAction("Exec.Run").setEnabled(true);
		} else {
			// action run should be disabled
			this.getAct().getAction("Exec.Run").setEnabled(false);
		}
		// done
		return true;
	}

	/**
	 * Creates and selects a database schema named after the project, then loads the report and
	 * builds its network. Extract is enabled only when both the report and the genotype file
	 * exist. Always returns true.
	 */
	public boolean loadOut() {
		// create schema
		Jvdb.run(new CreateSchemaTask(getName()));
		Jvdb.setSC(getName());
		// check file existence
		if (!FileUtil.exists(outPath)) {
			System.out.println("Output report not located, tables and charts will not be built.");
			// remove report data
			if (rawOut != null) {
				this.rmv(rawOut);
				rawOut = null;
			}
		} else {
			MdrRawOut newout = new MdrRawOut(outPath);
			newout.set("navigation_text", "MDR_OUT");
			newout.set("view_text", "MDR_OUT");
			put(newout, rawOut);
			rawOut = newout;
			// show information
			System.out.println(String.format("Output report %s located.",
					outPath));
			try {
				// link result network data
				this.rmv(rawNet);
				rawNet = new MdrNetDat(rawOut);
				// save into project
				this.add(rawNet);
			} catch (Exception e) {
				Debug.logExp(e);
			}

		}

		// prepare running condition
		boolean exqable = true;
		// check file
		if (!FileUtil.exists(outPath)) {
			System.out
					.println("Output report not located, genotype extraction will not run.");
			exqable = false;
		}
		// check file
		if (!FileUtil.exists(gnoPath)) {
			System.out
					.println(String
							.format("Genotype file %s not located, genotype extraction will not run.",
									gnoPath));
			exqable = false;
		}
		this.getAct().getAction("Exec.Extract").setEnabled(exqable);

		// done
		return true;
	}
}
