package zju.bcl.qtl.act;

import java.awt.event.ActionEvent;

import prj.bas.BasPrjAct;

import zju.bcl.qtl.QtlPrj;
import zju.bcl.qtl.dlg.QtlCfgDlg;

/* *****************************************************************************
 * OBJECT: QtlCfg
 * IMPORTANT:
 * NOTES: Configure project.
 * -----------------------------------------------------------------------------
 */
public class QtlCfg extends BasPrjAct<QtlPrj>
{
    /* *************************************************************************
     * OBJECT: Construction and Initialization
     * *************************************************************************
     */
    public
    QtlCfg( QtlPrj prj ) {
        super( prj );

        // NAME is the label shown for this action, and SHORT_DESCRIPTION is its tooltip.
        this.putValue( NAME,      "Config" );
        this.putValue( SHORT_DESCRIPTION, "Configure QTL." );
    } // public QtlCfg( QtlPrj prj )

    /* *************************************************************************
     * OBJECT: Action Handling
     * *************************************************************************
     */
    @Override public void
    actionPerformed( ActionEvent evt )
    {
        // The dialog keeps its own settings. QtlRun passes their location to the scan as -cfg_path
        // through PropUtil.path(QtlCfgDlg.class, project).
        QtlCfgDlg dlg = new QtlCfgDlg( this.project );
        dlg.setVisible( true );
        if( !dlg.accepted() ) return;
    } // public void actionPerformed( ActionEvent evt )
} // public class QtlCfg extends BasPrjAct<QtlPrj>
