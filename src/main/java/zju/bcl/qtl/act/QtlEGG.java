/*
 * Exports the project's network plot to an image or print file. It does nothing until loadOut has
 * built qtlNet. It then proposes a name made from the report path passed through FileUtil.nonExt
 * plus "_GG.PNG", lets the user confirm or change it in a save dialog, and exports in the format
 * named by the chosen file's extension.
 */
package zju.bcl.qtl.act;

import api.plot.Plots;
import api.utl.FileUtil;

import java.awt.event.ActionEvent;

import prj.bas.BasPrjAct;

import zju.bcl.qtl.QtlPrj;

/* *****************************************************************************
 * OBJECT: QtlEGG
 * IMPORTANT:
 * NOTES: Export GG plot from the project.
 * -----------------------------------------------------------------------------
 */
public class QtlEGG extends BasPrjAct<QtlPrj>
{
    /* *************************************************************************
     * OBJECT: Construction and Initialization
     * *************************************************************************
     */
    public
    QtlEGG( QtlPrj prj ) {
        super( prj );

        this.putValue( NAME, "Export GG" );
        this.putValue( SHORT_DESCRIPTION, "Export Gene by Gene interation plot." );
    } // public QtlEGG( QtlPrj prj )

    /* *************************************************************************
     * OBJECT: Action Handling
     * *************************************************************************
     */
    @Override public void
    actionPerformed( ActionEvent evt )
    {
        // qtlNet is set only by a successful loadOut and is nulled when the report is missing.
        if( this.project.qtlNet == null ) return;

        String fname = FileUtil.nonExt( this.project.prePath );
               fname +="_GG.PNG";

        fname = FileUtil.browse( null, fname,
                "PNG image#png;Electronic print script#eps",
                "Save GG plot", FileUtil.SAVE );
        // A null name means the dialog was cancelled.
        if( fname == null ) return;

        // Lower-casing turns the default ".PNG" into "png", matching the filter names png and eps.
        String ext = FileUtil.getExt( fname ).toLowerCase();
        Plots.export( this.project.qtlNet.plot(), fname, ext );
    } // public void actionPerformed( ActionEvent evt )
} // public class QtlEGG extends BasPrjAct<QtlPrj>
