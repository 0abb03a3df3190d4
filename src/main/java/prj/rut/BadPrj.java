/*
 * RootPrj creates this project when a saved .project fails with InvalidClassException; it has no
 * GUI and only a VoidACT.
 */
package prj.rut;

import prj.bas.BasePrj;
import prj.def.VoidACT;
import prj.inf.ACT;
import prj.inf.GUI;

public class BadPrj extends BasePrj
{

    @Override
    public GUI<?> getGui()
    {
        return null;
    }

    @Override
    public ACT<?> getAct()
    {
        return badAct;
    }

    private final ACT<BadPrj> badAct = new VoidACT<>(this);

}
