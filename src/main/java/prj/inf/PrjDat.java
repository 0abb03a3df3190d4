package prj.inf;

import api.tree.Tree;

/**
 * Virtual interface of project data tree.
 * 
 *
 */
public interface PrjDat extends Tree
{

    /**
     *
     * Redirecting data options to another data tree.
     *
     * @param dst
     *            The project data tree whose options will be redirected to.
     */
    public void redirect(PrjDat dst);

}
