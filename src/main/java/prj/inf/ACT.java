package prj.inf;

import api.acs.Accessory;

import javax.swing.Action;

import prj.Project;

/**
 * Virtual interface for project actions.
 *
 * @param <P>
 *      The type of project holds this accessory.
 */
public interface ACT<P extends Project> extends Accessory<P>
{

    /**
     * Append actions to the specified terminal GUI.
     *
     * @param gui
     *      The terminal GUI to be appended.
     */
    public void appendGui(GUI<?> gui);

    /**
     * Depend actions from the assigned terminal GUI.
     */
    public void dependGui();

    /**
     * Setup an action and bind it to the specified key.
     *
     * @param key
     *      Key to be bound to the action.
     *
     * @param clazz
     *      {@link ProjectAction} class. If {@code null}, a separator is added.
     *
     * @param tool
     *      Whether the action is also put on the tool bar.
     * 
     */
    public void addAction(String key, Class<? extends ProjectAction<P>> clazz, boolean tool);

    /**
     * Fetch action by the specified key.
     *
     * @param key
     *      Key to the action.
     * 
     * @return
     *      The action associated with the specified key.
     */
    public Action getAction(String key);
    
}
