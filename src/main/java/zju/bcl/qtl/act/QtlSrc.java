package zju.bcl.qtl.act;

import java.awt.event.ActionEvent;

import prj.bas.BasPrjAct;

import zju.bcl.qtl.QtlPrj;
import zju.bcl.qtl.dlg.QtlSrcDlg;

/* *****************************************************************************
 * OBJECT: QtlSrc
 * IMPORTANT:
 * NOTES: Load source data.
 * -----------------------------------------------------------------------------
 */
public class QtlSrc extends BasPrjAct<QtlPrj>
{
    /* *************************************************************************
     * OBJECT: Construction and Initialization
     * *************************************************************************
     */
    public
    QtlSrc( QtlPrj prj ) {
        super( prj );

        this.putValue( NAME,      "Import" );
        this.putValue( SHORT_DESCRIPTION, "Locate and import source files." );
    } // public QtlSrc( QtlPrj prj )

    /* *************************************************************************
     * OBJECT: Action Handling
     * *************************************************************************
     */
    @Override public void
    actionPerformed( ActionEvent evt )
    {
        QtlSrcDlg gag = new QtlSrcDlg( this.project );
        gag.setVisible( true );
        if( !gag.accepted() ) return;

        // All paths and datType are set before loading, because loadDat reads them.
        this.project.mapPath = gag.getMap();
        this.project.txtPath = gag.getTxt();
        this.project.prePath = gag.getPre();
        this.project.datType = gag.getDatType();
        // loadDat must come first, since loadOut builds from the rawMap and rawTxt it sets.
        this.project.loadDat();
        this.project.loadOut();
        // signify runs after both loads, so listeners see the final state.
        this.project.signify( this.project );
    } // public void actionPerformed( ActionEvent evt )
} // public class QtlSrc extends BasPrjAct<QtlPrj>
