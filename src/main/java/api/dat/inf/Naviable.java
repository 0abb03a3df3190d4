package api.dat.inf;

import api.tree.Tree;

/**
 * Navigation data set.
 */
public interface Naviable extends Tree {

    /** The icon symbols for open, shut and leaf nodes. */
    public static final String OPEN_ICON="navigation_open_icon";
    /**
     * These strings are property keys for the open, shut and leaf states, so each one must stay
     * distinct from the other keys.
     */
    public static final String SHUT_ICON="navigation_shut_icon";
    public static final String LEAF_ICON="navigation_leaf_icon";

    /** The tool tip symbol to be set in classification node. */
    public static final String TOOL="navigation_tool";
     
    /** The text symbol to be set in classification node. */
    public static final String TEXT="navigation_text";

    /** The des symbol to be set in classification node. */
    public static final String DESC="navigation_desc";

    /** The font symbol to be set in classification node. */
    public static final String OPEN_FONT="navigation_open_font";
    /**
     * Font keys per node state, matching the icon keys above.
     */
    public static final String SHUT_FONT="navigation_shut_font";
    public static final String LEAF_FONT="navigation_leaf_font";

    /** The icon symbol to be set in classification node. */
    public static final String ICON="navigation_icon";

    /** The font symbol to be set in classification node. */
    public static final String FONT="navigation_font";
}
