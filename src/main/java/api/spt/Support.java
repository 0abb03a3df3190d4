package api.spt;

import api.acs.Accessory;

/**
 * Support can be used to provide an accessory to its servant class. 
 */

public interface Support<S> extends Accessory<S>{

}
