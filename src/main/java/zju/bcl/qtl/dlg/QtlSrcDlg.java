package zju.bcl.qtl.dlg;

import zju.bcl.QtxSrcDlg;
import zju.bcl.qtl.QtlPrj;

public class QtlSrcDlg extends QtxSrcDlg<QtlPrj> {

	public QtlSrcDlg(QtlPrj prj) {
		super(prj, "Select QTL source files.");
		// QTL reads the map and one TXT file, so the choice stays fixed on TXT.
		rbTxt.setSelected(true);

		pnGnp.setVisible(false);
		rbGnp.setVisible(false);
		rbTxt.setVisible(false);
	}

	@Override
	public int getDatType() {
		return QtlPrj.DAT_TXT;
	}

	@Override
	public void setDatType(int type) {
		// nothing here
	}
}
