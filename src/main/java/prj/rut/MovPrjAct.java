/*
 * Renames the active project by moving its directory under the root's home to the new name. It
 * then updates the project's name, home and property base and writes the project again as .project
 * in the new directory. Finally the explorer is refreshed so the tree shows the new name.
 */
package prj.rut;

import api.utl.Debug;
import api.utl.PropUtil;

import java.awt.event.ActionEvent;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import prj.bas.BasPrjAct;
import prj.dlg.MovPrjDlg;

public class MovPrjAct extends BasPrjAct<RootPrj>
{

    public MovPrjAct(RootPrj p)
    {
        super(p);

        putValue(NAME, "Move");
        putValue(SHORT_DESCRIPTION, "Move current project.");
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // There is nothing to move without an active project.
        if (! (project.getActiveProject() != null))
        {
            return;
        }

        MovPrjDlg dialog = new MovPrjDlg(project);
        dialog.setProjectName(project.getActiveProject().getName());
        dialog.setVisible(true);

        if (! dialog.accepted())
        {
            return;
        }

        try
        {
            // The project is detached from the root while it is moved and serialized, as RootPrj
            // does when saving; the finally block reattaches it to the root whether or not this
            // succeeds.
            project.getActiveProject().setMom(null);

            FileOutputStream fos = null;
            ObjectOutputStream oos = null;

            Path oldHome = Paths.get(project.getActiveProject().getHome());
            // For example, root home /r and new name b give /r/b, whatever the old home was.
            Path newHome = Paths.get(project.getHome(), dialog.getProjectName());
            Files.move(oldHome, newHome, StandardCopyOption.REPLACE_EXISTING);
            System.out.printf("Project '%s' moved to '%s'.", oldHome, newHome);
            project.getActiveProject().setName(dialog.getProjectName());
            project.getActiveProject().setHome(newHome.toString());
            PropUtil.setBase(project.getActiveProject(), newHome.toString());

            Path binary = Paths.get(newHome.toString(), ".project");

            fos = new FileOutputStream(binary.toFile());
            oos = new ObjectOutputStream(fos);
            oos.writeObject(project.getActiveProject());

            oos.close();
            fos.close();

            project.getExp().updateUI(); // the Navigator sizes the renamed node again

        } catch (Exception exp) {
            Debug.logExp(exp);
        } finally {
            project.getActiveProject().setMom(project);
        }

    }

}
