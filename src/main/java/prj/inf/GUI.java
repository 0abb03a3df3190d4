package prj.inf;

import api.acs.Accessory;

import java.awt.Component;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;

import prj.Project;

/**
 * Virtual interface for project GUIs.
 * <p>Derived classes only need to implement method deploy and implement window close function. In the deploy method, you could bind actions to {@link InputID} specified by {@link ProjectAction}.getPath().
 * The tool bar returned by method tool() should be configured as fixed (uses setFloatable(false)).</p>
 * 
 * @param <P>
 *      The type of project holds this accessory.
 *
 * 
 */
public abstract class GUI<P extends Project> extends JFrame implements Accessory<P>, WindowListener
{
    private static final long serialVersionUID = 6697222248380439231L;

    /**
     * Deploy components in the specified place with properties.
     * <p>Prehend properties with {@code id_} for IDs.</p>
     * <p>Prehend properties with {@code cl_} for actions,
     * the actually name of the actions must be specified by the {@code act_} property, eg. {@code cl_open=prj.actions.AllPrjOpen},
     * {@code act_open=Open}.</p>
     * <p>Use property {@code parent} to indicate the name of the parent component the JComponent being deployed to.<br>
     * Use property {@code table} to specified the ID contain the index of the position table.</br>
     *
     * @param ctrl
     *      JComponemt be deployed.
     * @param conf
     *      Configure properties.
     */
    public abstract void deploy(Component ctrl, Map<?, ?> conf);

    /**
     * Remove components deployed by {@link #deploy(Component, Map)}.
     */
    public abstract void remove();

    /**
     * Return the project.
     *
     * @return
     *         The project holding this project GUI.
     */
    public P getMaster()
    {
        return project;
    }

    /**
     * Reset the project this GUI bound to.
     *
     * @param prj
     *            The host project.
     */
    public void setMaster(P prj)
    {
        project = prj;
    }

    /**
     * The menu of this GUI, to be appended to a terminal GUI.
     *
     * @return
     *         Project menu.
     */
    abstract public JMenuBar menu();

    /**
     * The tool of this GUI, to be appended to a terminal GUI.
     *
     * @return
     *         Project tool.
     */
    abstract public JToolBar tool();

    /**
     * The project this GUI bound to.
     */
    private P project;

    /**
     * Create a project GUI not associated with a project.
     */
    public GUI()
    {
        this(null);
    }

    /**
     * Create a project GUI associate with the specified project.
     * 
     * @param prj
     *      The host project.
     */
    public GUI(P prj)
    {
        super();

        project = prj;
        addWindowListener(this);
    }

    @Override
    public void windowOpened(WindowEvent e)
    {
        validate(); // lays out the tabs deployed before the window was shown
        project.setOpen(true);
    }

    @Override
    public void windowActivated(WindowEvent e)
    {
    }

    @Override
    public void windowDeactivated(WindowEvent e)
    {
    }

    @Override
    public void windowIconified(WindowEvent e)
    {
    }

    @Override
    public void windowDeiconified(WindowEvent e)
    {
    }

    @Override
    public void windowClosing(WindowEvent e)
    {

    }

    @Override
    public void windowClosed(WindowEvent e)
    {
        project.setOpen(false);
    }

}
