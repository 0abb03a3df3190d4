/*
 * Accessory of a Plot1 whose layout() arranges that plot's children.
 */
package api.plot.layout;

import api.acs.Accessory;
import api.plot.Plot1;

import java.io.Serializable;

public interface Layout extends Accessory<Plot1>, Serializable
{
    public void layout();
}
