/*
 * Window for the project; it only hands the project reference to its generic base.
 */
package zju.bcl.mdr;

import prj.def.VoidGUI;

public class MdrGUI extends VoidGUI<MdrPrj> {
	private static final long serialVersionUID = 5453053424144225534L;

	public MdrGUI(MdrPrj ref) {
		super(ref);
	}
}
