/*
 * Import action: shows the source dialog and, only if the user accepts it, copies the map, table
 * and report paths and the data type into the project. It then runs loadDat, loadOut and signify
 * in that order, ignoring both loaders' return values.
 */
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
        QtlSrcDlg dlg = new QtlSrcDlg( this.project );
        dlg.setVisible( true );
        // Cancelling leaves every project path and all loaded data unchanged.
        if( !dlg.accepted() ) return;

        // gnoPath and pnoPath are not set here, so genotype input uses whatever those fields
        // already hold.
        this.project.mapPath = dlg.getMap();
        this.project.txtPath = dlg.getTxt();
        this.project.prePath = dlg.getPre();
        this.project.datType = dlg.getDatType();
        // loadDat runs first because loadOut builds the marker map from the rawMap and rawTxt it
        // sets.
        this.project.loadDat();
        this.project.loadOut();
        // signify comes after both loads, so it sees the updated data.
        this.project.signify( this.project );
    } // public void actionPerformed( ActionEvent evt )
} // public class QtlSrc extends BasPrjAct<QtlPrj>
