package prj.inf;

import api.acs.Accessory;
import api.dat.inf.Naviable;
import api.tree.NaviTree;
import api.tree.Tree;
import api.tree.TreeUtil;
import api.view.NaviView;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import prj.Project;

/**
 * Virtual interface of project explorer.
 * <p>This virtual provides interactive tree view.</p>
 * Derived classes only need to deploy a {@link Tree} as the root. Implement methods onOpen and onLook for mouse events.
 *
 * @param <P>
 *      The type of project holds this accessory.
 *
 * 
 */
public abstract class EXP<P extends Project> extends NaviView implements Accessory<P>, MouseListener, TreeSelectionListener
{
    private static final long serialVersionUID = -5016210872379896964L;

    /**
     *  The project hold this accessory.
     * 
     * @return
     *      The project holds this kit.
     */
    @SuppressWarnings("unchecked")
    public P getMaster()
    {
        return (P) super.getTree();
    }

    public void setMaster(P prj)
    {
        super.setTree(prj);
    }

    /**
     * Create project explorer associate with the specified project.
     *   
     * @param prj
     *      The host project.
     */
    public EXP(P prj)
    {
        super(prj);

        addMouseListener(this);
        addTreeSelectionListener(this);
    }

    /**
     * Create a project explorer not associated with a project.
     */
    public EXP()
    {
        this(null);
    }

    /**
     * Expand tree from root to the specified tree.
     *
     * @param tree
     *      Tree be expanded.
     */
    public void expand(Tree tree)
    {
        Naviable near = TreeUtil.ancestor(tree, Naviable.class);

        if (near == null)
        {
            return;
        }

        NaviTree navi = (NaviTree) getModel();
        NaviTree path[] = navi.getNaviPath(near);

        validate();
        expandPath(new TreePath(path));
    }

    /**
     * Select and expand the specified tree.
     * <p>If {@code tree} is not a accessible {@link Naviable} or is not present in this view, the nearest ancestor will be selected instead.</p>
     * 
     * @param tree
     *      Tree to be selected.
     */
    public void select(Tree tree)
    {
        Naviable near = TreeUtil.ancestor(tree, Naviable.class);

        if (near == null)
        {
            return;
        }

        NaviTree navi = (NaviTree) getModel();
        NaviTree path[] = navi.getNaviPath(near);

        validate();
        setSelectionPath(new TreePath(path));
    }

    /**
     * Action take when a tree being look.
     * 
     * @param tree
     *      The tree point to by the selection view path.
     */
    abstract public void onLook(Tree tree);

    /**
     * Action take when a tree being open.
     * 
     * @param tree
     *      The tree point to by the selection view path.
     */
    abstract public void onOpen(Tree tree);

    @Override
    public void mouseClicked(MouseEvent e)
    {
        if (e.getButton() != MouseEvent.BUTTON1)
        {
            return;
        }

        if (e.getClickCount() < 2)
        {
            return;
        }

        NaviTree selected = (NaviTree) ((JTree) e.getSource()).getLastSelectedPathComponent();

        if (selected == null)
        {
            return;
        }

        onOpen(selected.tree);
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
    }

    @Override
    public void mouseEntered(MouseEvent e)
    {
    }

    @Override
    public void mouseExited(MouseEvent e)
    {
    }

    @Override
    public void valueChanged(TreeSelectionEvent e)
    {
        NaviTree selected = (NaviTree) e.getPath().getLastPathComponent();

        onLook(selected.tree);
    }

}
