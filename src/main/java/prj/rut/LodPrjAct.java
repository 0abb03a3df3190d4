/*
 * Loads a saved project into the root. A dialog gives a home and a name, and the serialized
 * project in that folder's .project file is read back. The project then gets its property base, is
 * added under the root and is shown in the explorer. Any failure is only logged, including a
 * duplicate name rejected by RootPrj.add.
 */
package prj.rut;

import api.utl.Debug;
import api.utl.FileUtil;
import api.utl.PropUtil;

import java.awt.event.ActionEvent;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

import prj.Project;
import prj.bas.BasPrjAct;
import prj.dlg.PrjLodDlg;

public class LodPrjAct extends BasPrjAct<RootPrj>
{
    public LodPrjAct(RootPrj p)
    {
        super(p);

        putValue(NAME, "Load");
        putValue(SHORT_DESCRIPTION, "Load current project.");
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        PrjLodDlg<RootPrj> dialog = new PrjLodDlg<RootPrj>(project);
        dialog.setVisible(true);

        if (! dialog.accepted())
        {
            return;
        }

        try {

            Project loaded = null;

            FileInputStream fis = null;
            ObjectInputStream ois = null;

            // For home h and name n, the file read is FileUtil.user("h/n/.project").
            String path = FileUtil.user(String.format("%s/%s/.project", dialog.home(), dialog.name()));

            fis = new FileInputStream(path);
            try {
                ois = new ObjectInputStream(fis);
                loaded = (Project) ois.readObject();
            } finally {
                fis.close();
                if (ois != null) ois.close();
            }

            // The property base follows the home stored in the loaded object, not the path chosen
            // in the dialog.
            PropUtil.setBase(loaded, loaded.getHome());
            project.add(loaded);
            project.getExp().select(loaded);
            project.getExp().expand(loaded);

        } catch (Exception exp) {
            Debug.logExp(exp);
        }

    }

}
