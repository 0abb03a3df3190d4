/*
 * Marks a serializable object that holds a reference to a master of type M.
 */
package api.acs;

import java.io.Serializable;

public interface Accessory<M>
extends Serializable
{

	M getMaster();

	void setMaster(M master);

}
