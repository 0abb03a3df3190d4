/*
 * Action registered under Help.Help; it only hands the project to its base class.
 */
package zju.bcl.mdr.act;

import prj.bas.BaseHlpAct;

import zju.bcl.mdr.MdrPrj;

public class MdrHlp extends BaseHlpAct<MdrPrj> {
	public MdrHlp(MdrPrj ref) {
		super(ref);
	}
}
