/*
 * Holds a master reference that the getter returns and the setter replaces; the no-argument
 * constructor leaves it null.
 */
package api.acs;

public class BaseAccessory<M> implements Accessory<M>{

	private static final long serialVersionUID = -1195136619575972176L;
	protected M master;
	public BaseAccessory(M master){this.master=master;}
	public BaseAccessory(){this.master=null;};
	public M getMaster(){return master;}
	public void setMaster(M master){this.master=master;}
	
	
}
