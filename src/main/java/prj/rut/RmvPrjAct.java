/*
 * Drops the active project after the user confirms. Its actions are taken off the GUI, it is
 * closed and detached from the root, and a neighbour becomes active. Its directory is then deleted
 * from disk.
 */
package prj.rut;

import api.utl.FileUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import prj.Project;
import prj.bas.BasPrjAct;

public class RmvPrjAct extends BasPrjAct<RootPrj>
{

    public RmvPrjAct(RootPrj p)
    {
        super(p);

        putValue(NAME, "Drop");
        putValue(SHORT_DESCRIPTION, "Remove selected project.");
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        Project rmvproj = project.getActiveProject();

        if (rmvproj == null)
        {
            return;
        }

        // The home is kept so the directory can still be deleted after the project is detached.
        String prjHome = rmvproj.getHome();

        Component owner = project.getGui();
        String msg = String.format("Delete project '%s'?", rmvproj.getName());
        String cap = "project deletion confirmation.";
        int opt = JOptionPane.OK_CANCEL_OPTION;

        opt = JOptionPane.showConfirmDialog(owner, msg, cap, opt, JOptionPane.WARNING_MESSAGE);

        // The dialog offers OK and Cancel; OK shares its value with YES_OPTION, so only OK goes
        // on.
        if (opt != JOptionPane.YES_OPTION)
        {
            return;
        }

        rmvproj.getAct().dependGui();
        rmvproj.setOpen(false);

        Project atvproj = null;

        // The new active project is the previous sibling if this one is last, otherwise the next
        // one; when that is null, no project is made active.
        if (rmvproj.isTail())
        {
            atvproj = (Project) rmvproj.getPrev();
        }
        else
        {
            atvproj = (Project) rmvproj.getNext();
        }

        project.rmv(rmvproj);

        if (atvproj != null)
        {
            project.setActiveProject(atvproj);
            project.signify(atvproj);
        }

        System.out.printf("Delete project directory '%s'.\n", prjHome);
        FileUtil.rmdir(prjHome);
    }

}
