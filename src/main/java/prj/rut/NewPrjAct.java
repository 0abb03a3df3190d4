/*
 * Creates a project of the type picked in a dialog, using its no-argument constructor. It gives
 * the project a unique name and a home folder under the root, then adds it to the root and selects
 * it in the explorer. A construction failure, a name clash or a folder that can't be created ends
 * the action with nothing added.
 */
package prj.rut;

import api.utl.Debug;
import api.utl.FileUtil;
import api.utl.PropUtil;

import java.awt.event.ActionEvent;
import java.io.File;

import prj.Project;
import prj.bas.BasPrjAct;
import prj.dlg.PrjNewDlg;

public class NewPrjAct extends BasPrjAct<RootPrj>
{
    private static final long serialVersionUID = 7298700190231398830L;

    public NewPrjAct(RootPrj prj)
    {
        super(prj);

        putValue(NAME, "New");
        putValue(SHORT_DESCRIPTION, "Create new project.");
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        PrjNewDlg dialog = new PrjNewDlg(project);
        dialog.setVisible(true);

        if (! dialog.accepted())
        {
            return;
        }

        Class<?> type = dialog.getProjectType();

        Project newPrj = null;

        try {
            newPrj = (Project) type.getConstructor().newInstance();
        } catch (Exception exp) {
            Debug.logExp(exp);
        }

        if (newPrj == null)
        {
            return;
        }

        String name = dialog.getProjectName();
        // find compares names ignoring case, so 'Foo' clashes with an existing 'foo'.
        if (name != null && project.find(name) != null)
        {
            System.err.printf("A project named '%s' already exists.\n", name);

            return;
        }

        // With no name given, one is made from the type and the project's hash, counting up until
        // it is free: type FooPrj with hash 0x1A tries FooPrj_1A, then FooPrj_1B.
        if (name == null)
        {
            int hash = newPrj.hashCode();

            do
                name = String.format("%s_%X", type.getSimpleName(), hash++); while (project.find(name) != null);
        }

        String home = project.getHome() + File.separator + name;

        newPrj.setHome(home);
        newPrj.setName(name);

        if (! FileUtil.isDir(home))
        {
            if (! FileUtil.mkdirs(home))
            {
                System.err.printf("Can not create home directory '%s' for project '%s'", home, newPrj);

                return;
            }
        }

        // The property base is set to the new home before the project is added to the root.
        PropUtil.setBase(newPrj, home);

        project.add(newPrj);
        project.getExp().select(newPrj);

    }

}
