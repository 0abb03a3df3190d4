/*
 * Action registered under Help.About; it only hands the project to its base class.
 */
package zju.bcl.mdr.act;

import prj.bas.AbtAct;

import zju.bcl.mdr.MdrPrj;

public class MdrAbt extends AbtAct<MdrPrj> {
	public MdrAbt(MdrPrj ref) {
		super(ref);
	}
}
