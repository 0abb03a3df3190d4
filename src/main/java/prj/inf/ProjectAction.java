package prj.inf;

import api.acs.Accessory;

import javax.swing.Action;

import prj.Project;

/**
 * Virtual class for PPP project actions.
 * @see Action
 *
 * @param <P>
 *      The type of the project which holds this accessory.
 *
 * 
 */
public interface ProjectAction<P extends Project> extends Action, Accessory<P>
{

    /**
     * Icon size for menu items.
     */
    static public final int MENU_ICON_SIZE = 24;

    /**
     * Icon size for tool bar items.
     */
    static public final int TOOL_ICON_SIZE = 32;

    /**
     * Path for InputID generation, or the full name of this action.<br>
     * e.g. A PPP IP Analyzer could have the full name <b>prj.ipa.mnu.AllMoveAction</b>
     *
     * @return
     *      The path of this action.
     */
    String getPath();

    /**
     * Set the path of this action.
     *
     * @param path
     *      The path to be set.
     */
    void setPath(String path);

}
