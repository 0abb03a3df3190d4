package prj.def;

import api.tree.Tree;
import api.view.Viewable;

import prj.Project;
import prj.inf.EXP;

/**
* Void Project Explorer Class.
*/
public class VoidEXP<P extends Project> extends EXP<P> {
	/**
	 * frozen class version uid, make different view of other version.
	 */
	private static final long serialVersionUID = 4764820452255281908L;

	public VoidEXP(P project) {
		super(project);
	}

	/**
	 * Override method
	 */
	@Override
	public void onOpen(Tree sub) {
		// Only Viewable nodes are handed to the master for display; opening any other node does
		// nothing.
		if(sub instanceof Viewable){
			this.getMaster().display(sub);
		}
	}

	/**
	 * Override method
	 */
	@Override
	public void onLook(Tree sub) {
		//empty
	};
}
