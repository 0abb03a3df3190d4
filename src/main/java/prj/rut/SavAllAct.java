/*
 * Root project action labelled Save; its constructor only sets the action's name and tooltip text.
 */
package prj.rut;

import java.awt.event.ActionEvent;

import prj.bas.BasPrjAct;

public class SavAllAct extends BasPrjAct<RootPrj>
{

    public SavAllAct(RootPrj p)
    {
        super(p);

        putValue(NAME, "Save");
        putValue(SHORT_DESCRIPTION, "Create new project.");
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
    }

}
