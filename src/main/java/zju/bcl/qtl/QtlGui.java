package zju.bcl.qtl;

import prj.def.VoidGUI;

/* *****************************************************************************
 * OBJECT: QtlGui
 * IMPORTANT:
 * NOTES: GUI for QTL projects.
 * -----------------------------------------------------------------------------
 */
public class QtlGui extends VoidGUI<QtlPrj>
{
	/**
	 * The fixed serialVersionUID keeps serialized GUIs readable across rebuilds. Change it only
	 * when the serialized form changes.
	 */
	private static final long   serialVersionUID = 4228520629331087707L;

    /* *************************************************************************
     * OBJECT: Construction and Initialization
     * *************************************************************************
     */
    public QtlGui( QtlPrj prj ) { super( prj ); }
} // public class QtlGui extends VoidGUI<QtlPrj>
