/*
 * Narrows the inherited source-file dialog to one choice: rbGnp is selected, and pnTxt, rbGnp and
 * rbTxt are hidden, so the user cannot change it. getDatType always reports 0, and setDatType
 * ignores its argument.
 */
package zju.bcl.mdr.dlg;

import javax.swing.JDialog;

import zju.bcl.QtxSrcDlg;
import zju.bcl.mdr.MdrPrj;

public class MdrSrcDlg extends QtxSrcDlg<MdrPrj> {

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		MdrSrcDlg dlg = new MdrSrcDlg(null);
		dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dlg.setVisible(true);
	}

	public MdrSrcDlg(MdrPrj prj) {
		super(prj, "Select MDR source files.");
		rbGnp.setSelected(true);
		
		pnTxt.setVisible(false);
		rbGnp.setVisible(false);
		rbTxt.setVisible(false);
	}

	@Override
	public int getDatType() {
		return 0;
	}

	@Override
	public void setDatType(int type) {
		// nothing here
	}
}
