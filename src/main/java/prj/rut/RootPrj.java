package prj.rut;

import api.ViewablePrintStream;
import api.tree.Tree;
import api.tree.TreeUtil;
import api.utl.Debug;
import api.utl.FileUtil;
import api.utl.PropUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import prj.Project;
import prj.def.VoidPrj;
import prj.dlg.RutIniDlg;

public class RootPrj extends VoidPrj implements Project
{
    private static final long serialVersionUID = 2868393281150195542L;

    /**
     * A reference to arrays of supportive project types.
     */
    protected Class<?>[] classes = null;

    /**
     * @return classes of supportive projects.
     */
    public Class<?>[] classes()
    {
        return classes;
    }

    @Override
    public RootGUI getGui()
    {
        return (RootGUI) super.getGui();
    }

    @Override
    public RootACT getAct()
    {
        return (RootACT) super.getAct();
    }

    public RootPrj()
    {
        super();

        super.setAct(new RootACT(this));
        super.setGui(new RootGUI(this));
        super.setExp(new RootEXP(this));

        Properties p = PropUtil.load(RutIniDlg.class);
        boolean skip = Boolean.valueOf(p.getProperty("skip", "false"));

        home = p.getProperty("home");

        if (home == null || home.trim().isEmpty())
        {
            skip = false;
        }

        if (!skip)
        {
            RutIniDlg dialog = new RutIniDlg(this);
            dialog.setVisible(true);

            if (! dialog.accepted())
            {
                System.err.printf("Warnning: Home directory is not set, root not opened.\n");
                System.exit(0);
            }

            home = dialog.getRootHome();
        }

        Runtime.getRuntime().addShutdownHook(new RootShutHook(this));
    }

    //----------------------------------------------------------------
    //                          Active Projects
    //----------------------------------------------------------------

    /**
     * Active project bound to this root.
     */
    private Project activeProject = null;

    /**
     * @return Active project of this root.
     */
    public Project getActiveProject()
    {
        return activeProject;
    }

    /**
     * Set a sub project as the active project, if it a sub project of this root. Use {@link #getActiveProject()} to fetch the active project.
     *
     * @param proj
     *      The specified sub project.
     * 
     * @return
     *      The previous active project.
     */
    public Project setActiveProject(Project proj)
    {
        if (proj == null)
        {
            throw new NullPointerException("Must specify a non-null project.");
        }

        Project previous = null;

        if (has(proj))
        {
            if (activeProject != null)
            {
                activeProject.getAct().dependGui();
            }

            previous = activeProject;

            activeProject = proj;

            if (activeProject != null)
            {
                activeProject.getAct().appendGui(getGui());
            }

        }
        else
        {
            System.err.printf("Warnning: '%s' is not a sub project of this root.\n", proj, this);
        }

        return previous;
    }

    /**
     * Set a sub project as the active project, if it a sub project of this root and has the specified name. Use {@link #getActiveProject()} to fetch the active project.
     *
     * @param name
     *            The specified sub project name.
     *
     * @return
     *            The previous active project.
     */
    public Project setActiveProject(String name)
    {
        Project previous = null;

        for (Project project : TreeUtil.kids(this, Project.class))
        {
            if (project.getName().equalsIgnoreCase(name))
            {
                if (activeProject != null)
                {
                    activeProject.getAct().dependGui();
                }

                previous = activeProject;

                activeProject = project;

                if (activeProject != null)
                {
                    activeProject.getAct().appendGui(getGui());
                }

                return previous;
            }
        }

        System.err.printf("Warnning: a project named '%s' does not exist.\n", name);

        return previous;
    }

    //----------------------------------------------------------------
    //                        Management of Sub Projects
    //----------------------------------------------------------------

    /**
     * Find a sub project of this root by it's name.
     *
     * @param name
     *            Name of the project to be found.
     *
     * @return
     *            Project of specified name, or null if no such project found.
     */
    public Project find(String name)
    {
        for (Project project : TreeUtil.kids(this, Project.class))
        {
            if (project.getName().equalsIgnoreCase(name))
            {
                return project;
            }

        }

        return null;
    }

    /**
     * Add a sub project to this root, the new project must have a unique name within this root.
     *
     * @throws NullPointerException
     *            If the new project does not have a name at the time it being added.
     *
     * @throws IllegalArgumentException
     *            If a project with the same name already exists.
     */
    public <T extends Project> boolean add(T proj)
    {
        if (proj == null)
        {
            throw new NullPointerException("Must specify a non-null project.");
        }

        if (proj.getName() == null || proj.getName().trim().isEmpty())
        {
            throw new NullPointerException("New project must hava a valid name.");
        }

        String name = proj.getName().toLowerCase();
        Project current = find(proj.getName());

        if (current != null)
        {
            throw new IllegalArgumentException(String.format("A %s named '%s' already exist.", current.getClass().getName(), name));
        }

        return super.add(proj);
    }

    /**
     * Remove a sub project of this root by it's name.
     * <p>It is only indicating the root it self detach this project other than dealing with the file and devices associated with this project (if any).</p>
     *
     * @param name
     *             Name of the sub project to be removed
     *
     * @return removed project.
     */
    public Project rmv(String name)
    {
        Project project = find(name);

        if (project != null)
        {
            project = rmv(project);
        }
        else
        {
            System.err.printf("Warnning: a project named '%s' does not exist.\n", name);
        }

        return project;
    }

    /**
     * Remove the specified sub project from this root.
     */
    public Project rmv(Project proj)
    {
        if (proj == activeProject)
            activeProject = null; // a removed project is no longer there to act on
        return super.rmv(proj);
    }

    /**
     * Initialize project.
     */
    public void initialize(int depth)
    {
        super.initialize(depth);

        ViewablePrintStream ostream = new ViewablePrintStream(System.out);

        System.setOut(ostream);
        System.setErr(ostream);

        getGui().deploy(ostream.view(), 1, "LOG", null, "I am the LOG screen!");
    }

    //----------------------------------------------------------------
    //                                  File IO
    //----------------------------------------------------------------

    @Override
    public void setOpen(boolean isOpen)
    {
        if (isOpen)
        {
            if (isOpen())
            {
                return;
            }

            File dir = new File(home);

            if (!dir.isDirectory())
            {
                System.out.printf("Create home directory '%s'", home);

                try
                {
                    dir.mkdirs();
                } catch (Exception exp) {
                    Debug.logExp(exp);
                    System.exit(0);
                }
            }

            setHome(FileUtil.normalize(home));

            Properties config = PropUtil.load(this.getClass());
            String clses[] = config.getProperty("classes", "").split(":");
            classes = new Class<?>[clses.length];

            for (int i = 0; i < clses.length; ++i)
            {
                try {
                    classes[i] = Class.forName(clses[i]);
                } catch (ClassNotFoundException e) {
                    Debug.logExp(e);
                }
            }


            for (File sub : dir.listFiles())
            {
                if (sub.isFile())
                {
                    continue;
                }

                for (Class<?> clazz : classes)
                {
                    // Classes that failed to load are left as null.
                    if (clazz == null)
                    {
                        continue;
                    }

                    String prop = sub.getPath() + File.separator + clazz.getName().replace('.', File.separatorChar) + ".prop";

                    if (! FileUtil.exists(prop))
                    {
                        continue;
                    }

                    Project project = null;

                    try
                    {
                        File binary = new File(sub.getPath() + File.separator + ".project");

                        if (binary.exists())
                        {
                            FileInputStream fis = null;
                            ObjectInputStream ois = null;

                            fis = new FileInputStream(binary);

                            try {
                                ois = new ObjectInputStream(fis);
                                project = (Project) ois.readObject();
                            } catch (InvalidClassException e) {
                                System.err.println(e);
                                project = new BadPrj();
                            } finally {
                                fis.close();
                                if (ois != null) ois.close();
                            }
                        }
                        else
                        {
                            project = (Project) clazz.newInstance();
                        }

                        if (!(project instanceof BadPrj))
                        {
                            PropUtil.setBase(project, sub.getPath());
                            Properties p = PropUtil.load(project);
                            p.remove("navigation_icon"); // saved as text, the icon is kept from the class
                            PropUtil.set(project, p);
                        }

                        project.setName(sub.getName());
                        project.setHome(sub.getPath());

                        add(project);
                    } catch (InstantiationException | IllegalAccessException | ClassNotFoundException exp) {
                        Debug.logExp(exp);
                    } catch (IOException exp) {
                        Debug.logExp(exp);
                    }

                }

            }

            if (size() > 0)
            {
                setActiveProject((Project) getHead());
            }

            super.setOpen(true);
        }
        else
        {
            if (! isOpen())
            {
                return;
            }

            FileOutputStream fos = null;
            ObjectOutputStream oos = null;

            for (Project subprj : TreeUtil.kids(this, Project.class))
            {
                subprj.setOpen(false);

                if (subprj instanceof BadPrj)
                {
                    continue;
                }

                Tree prev = null;
                Tree next = null;

                try
                {
                    subprj.setMom(null);
                    prev = subprj.getPrev();
                    next = subprj.getNext();
                    subprj.setPrev(null);
                    subprj.setNext(null);

                    Path binary = Paths.get(subprj.getHome(), ".project");

                    fos = new FileOutputStream(binary.toFile());
                    oos = new ObjectOutputStream(fos);
                    oos.writeObject(subprj);
                } catch (IOException exp) {
                    Debug.logExp(exp);
                } finally {
                    subprj.setMom(this);
                    subprj.setPrev(prev);
                    subprj.setNext(next);

                    try {
                        if (oos != null)
                        {
                            oos.close();
                        }

                        if (fos != null)
                        {
                            fos.close();
                        }
                    } catch (IOException exp) {
                        // Closing failures are ignored.
                    }
                }

                PropUtil.save(subprj, PropUtil.get(subprj));
            }

            this.clear();

            super.setOpen(false);

            if (! (Thread.currentThread() instanceof RootShutHook)) // exit would wait for the hook forever
                System.exit(0);
        }

    }

}
