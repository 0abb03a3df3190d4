/*
 * The root project's window, using VoidGUI behaviour unchanged with the root as master.
 */
package prj.rut;

import prj.def.VoidGUI;

public class RootGUI extends VoidGUI<RootPrj>
{

    private static final long serialVersionUID = -2889860469994548935L;

    public RootGUI(RootPrj p)
    {
        super(p);
    }

}
