/*
 * Shutdown hook that closes the root project, which saves its sub projects on exit.
 */
package prj.rut;

public class RootShutHook extends Thread
{

    private RootPrj project = null;

    public RootShutHook(RootPrj p)
    {
        project = p;
    }

    @Override
    public void run()
    {
        project.setOpen(false);
    }

}
