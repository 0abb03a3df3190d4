/*
 * Root project's About action; all its behaviour comes from AbtAct.
 */
package prj.rut;

import prj.bas.AbtAct;

public class AbtAllAct extends AbtAct<RootPrj>
{

    public AbtAllAct(RootPrj p)
    {
        super(p);
    }

}
