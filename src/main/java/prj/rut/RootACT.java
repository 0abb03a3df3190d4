/*
 * Registers the root's actions in order; New and Drop also go on the tool bar, and the null-class
 * entry adds a separator.
 */
package prj.rut;

import prj.bas.BasACT;

public class RootACT extends BasACT<RootPrj>
{

    public RootACT(RootPrj p)
    {
        super(p);

        addAction("Root.Project.New", NewPrjAct.class, true);
        addAction("Root.Project.Mov", MovPrjAct.class, false);

        addAction("Root.Project.Rmv", RmvPrjAct.class, true);

        addAction("|_00", null, true);

        addAction("Help.About", AbtAllAct.class, false);

    }

}
