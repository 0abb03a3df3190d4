/*
 * Explorer for the root project. When a direct child project is selected, it becomes the active
 * project and the GUI actions move from the previous active project to it.
 */
package prj.rut;

import api.tree.Tree;

import prj.Project;
import prj.def.VoidEXP;

public class RootEXP extends VoidEXP<RootPrj>
{
    private static final long serialVersionUID = 4975680603914925045L;

    public RootEXP(RootPrj p)
    {
        super(p);
    }

    @Override
    public void onLook(Tree tree)
    {
        super.onLook(tree);

        if ((tree instanceof Project) && (tree.getMom() == getMaster()))
        {
            Project newProj = (Project) tree;
            Project oldProj = getMaster().setActiveProject(newProj);

            // Reselecting the project that is already active changes nothing.
            if (oldProj == newProj)
            {
                return;
            }

            if (oldProj != null)
            {
                oldProj.getAct().dependGui();
            }

            newProj.getAct().appendGui(getMaster().getGui());
        }

    }

}
