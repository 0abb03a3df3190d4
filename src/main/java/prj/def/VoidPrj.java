package prj.def;

import api.tree.Tree;

import java.util.HashMap;

import prj.bas.BasePrj;
import prj.inf.EXP;

/**
* Void Project Component Class.
*/
public class VoidPrj extends BasePrj {
	/**
	 * frozen class version uid, make different view of other version.
	 */
	private static final long serialVersionUID = -8777420919791686852L;
	/**
	 * Transient, so the explorer is not serialized; after deserialization it is null until setExp
	 * is called.
	 */
	private transient EXP<?> exp;
	public EXP<?> getExp(){
		return exp;
	}
	public void setExp(EXP<?> e){
		exp = e;
	}

	public VoidPrj() {
		super();
		this.exp = null;
		setAct(new VoidACT<VoidPrj>(this));
	}

	/**
	 * Override method
	 */
	@Override
	public void initialize(int manner) {
		super.initialize(manner);// first do super's initialize

		// Manner 0 adds the explorer as a "Navigator" tab in the property area, and only if both
		// the explorer and the GUI exist.
		switch (manner) {
		case 0:
			if(exp != null && getGui() != null){
				HashMap<Object,Object> prop = new HashMap<Object, Object>();
				prop.put("view_text", "Navigator");
				prop.put("view_site", 2);
				this.getGui().deploy(exp, prop);
			}
			break;
		case 1:
			break;
		}
	}

	/**
	 * Override method
	 */
	@Override
	public void signify(Object data) {
		// The explorer expands data that precede accepts; anything else goes to the base handling.
		if (exp!=null && precede(data)) {
			exp.expand((Tree)data);
		} else {
			super.signify(data);
		}
	}
}
