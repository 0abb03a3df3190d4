/*
 * Holds the file paths and loaded data of a QTL network project and turns files into data objects
 * in two stages. loadDat reads the map file and, depending on datType, either one table file or a
 * genotype/phenotype pair, and enables Run only when that input set is complete. loadOut then
 * reads the scan report and builds relation, marker map, locus map and network objects in that
 * order, each built from the ones before it. Each new object is passed to put with the one it
 * replaces before the field is reassigned, and dropped objects go through rmv.
 */
package zju.bcl.qtl;

import api.ViewablePrintStream;
import api.ano.ClassTip;
import api.utl.Debug;
import api.utl.FileUtil;

import javax.swing.SwingUtilities;

import prj.def.VoidEXP;

import zju.bcl.QtxPrj;
import zju.bcl.def.QtxRawGno;
import zju.bcl.def.QtxRawMap;
import zju.bcl.def.QtxRawPno;
import zju.bcl.def.QtxRawPre;
import zju.bcl.def.QtxRawTxt;
import zju.bcl.qtl.dat.QtlGbe;
import zju.bcl.qtl.dat.QtlLocMap;
import zju.bcl.qtl.dat.QtlMrkMap;
import zju.bcl.qtl.dat.QtlNetDat;
import zju.bcl.qtl.dat.QtlRelDat;

/* *****************************************************************************
 * OBJECT: QtlPrj
 * IMPORTANT:
 * NOTES: QTL program project.
 * -----------------------------------------------------------------------------
 */
@ClassTip(
	desc = "Classical QTL network project.",
	text = "QTL",
	tool = "Classical QTL network project.")
public class QtlPrj extends QtxPrj
{
	public static        String TYPE_TEXT = "<html><font color=red>QT</font><font color=blue>L</font></html>";
	public static        String TYPE_DESC = "QTL network project.";
    public static        String TYPE_TOOL = "QTL network project.";
	
	private static final long   serialVersionUID = 4451469179845168207L;

    /* *************************************************************************
     * OBJECT: File Data
     * -------------------------------------------------------------------------
     */
    public
    QtlMrkMap           qtlMrkMap = null;

    /**
     * The locus map is rebuilt by loadOut from qtlRel and qtlMrkMap and is not cleared when the
     * report is missing.
     */
    public
    QtlLocMap           qtlLocMap = null;

    public
    QtlNetDat           qtlNet = null;

    /**
     * Cleared in loadOut but never assigned in this class.
     */
    public
    QtlGbe              qtlGbe = null;

    public
    QtlRelDat           qtlRel = null;

    /* *************************************************************************
     * OBJECT: Entry
     * *************************************************************************
     */
    public static void
    main( final String[] argv )
    {
    	// The project and its GUI are built on the Swing event thread.
    	SwingUtilities.invokeLater(
    	new Runnable(){@Override
		public void run() { try {
	    	QtlPrj prj = new QtlPrj();
	    	prj.setName( "QTM_TEST" );
	    	// GUI and export object are set before initialize, which deploys the log view into the
	    	// GUI.
	    	prj.setGui( new QtlGui(prj) ); prj.setExp( new VoidEXP<QtlPrj>(prj) );
	    	prj.initialize( 0 );

	    	prj.getGui().setVisible( true );
    	} catch ( Exception exp ) {
    		System.err.println( exp.getMessage() ); exp.printStackTrace();
    	}}} );
    } // public static void main( final String[] argv )

    /* *************************************************************************
     * OBJECT: Construction and Initialization
     * -------------------------------------------------------------------------
     */
    @Override public void
    initialize( int lvl )
    {
		super.initialize( lvl );

        // One stream, wrapping the original System.out, replaces both stdout and stderr. From here
        // on, every println, including the status lines of loadDat and loadOut, goes through it
        // and shows in the LOG panel.
        ViewablePrintStream pps = new ViewablePrintStream( System.out );
        System.setOut( pps ); System.setErr( pps );
        if( getGui() instanceof QtlGui ) ((QtlGui) getGui()).deploy( pps.view(), 1, "LOG", null, "Output of the scans." );
    } // public void initialize( int lvl )

    @Override public QtlAct
    getAct( )
    {
        // Creates a QtlAct on first use, or replaces any other action type the base holds, so the
        // cast below cannot fail; loadDat relies on this to reach "Exec.Run".
        if( !(super.getAct() instanceof QtlAct) ) super.setAct( new QtlAct(this) );
        return (QtlAct) super.getAct();
    } // public QtlAct getAct( )

    /* *************************************************************************
     * OBJECT: Operations
     * -------------------------------------------------------------------------
     * 1. Data Management
     */
	@Override public boolean
	loadDat( )
	{
		try {
			QtxRawMap rawMap_m = null;
			QtxRawTxt rawTxt_m = null;
			QtxRawGno rawGno_m = null;
			QtxRawPno rawPno_m = null;
			// With an empty map path, any previously loaded map is dropped, but the input files
			// below are still loaded.
			if( !mapPath.isEmpty() ) { // Import mapping file.
				// The field is reassigned only after the constructor succeeds, so a failing read
				// keeps the old map in place.
				rawMap_m = new QtxRawMap( mapPath ); put( rawMap_m, rawMap );
				rawMap   = rawMap_m;
			} else {
				System.out.println( "Map file is not loaded, QTM algorithm will not run." );
				if( rawMap != null ) { rmv(rawMap); rawMap = null; }
			}
			// Table input replaces both the genotype and phenotype objects. For example, datType
			// DAT_TXT with an empty txtPath falls through to the last branch and disables Run.
			if( DAT_TXT == datType && !txtPath.isEmpty() ) {
				rawTxt_m = new QtxRawTxt( txtPath ); put( rawTxt_m, rawTxt );
				rawTxt   = rawTxt_m;
				rmv(rawGno); rawGno = null;
				rmv(rawPno); rawPno = null;
			     getAct().getAction("Exec.Run").setEnabled( true );
			} else
			if( INP_GNO == datType && !gnoPath.isEmpty() && !pnoPath.isEmpty() ) {
				// Genotype input needs both paths non-empty; the table object is dropped once both
				// are read.
				rawGno_m = new QtxRawGno( gnoPath ); put( rawGno_m, rawGno );
				rawGno   = rawGno_m;

				rawPno_m = new QtxRawPno( pnoPath ); put( rawPno_m, rawPno );
				rawPno   = rawPno_m;

				rmv(rawTxt); rawTxt = null;
				getAct().getAction("Exec.Run").setEnabled( true );
			} else {
				// An incomplete input set disables Run and drops every input object that is
				// present.
				System.out.println( "Input is not completely loaded, loci scan will not run." );
				getAct().getAction("Exec.Run").setEnabled( false );
				if( rawTxt != null ) { rmv(rawTxt); rawTxt = null; }
				if( rawGno != null ) { rmv(rawGno); rawGno = null; }
				if( rawPno != null ) { rmv(rawPno); rawPno = null; }
			}
		} catch ( Exception exp ) {
			Debug.logExp( exp );
			return false;
		}
		return true;
	} // public boolean loadDat( )

	@Override public boolean
	loadOut( )
	{
	    try {
			// Both the report file and the map file must exist on disk; empty or missing paths
			// lead to the clearing branch.
			if ( FileUtil.exists(prePath) && FileUtil.exists(mapPath) ) {
			    QtxRawPre  rawPre_m = new QtxRawPre(  prePath);   put( rawPre_m, rawPre);  rawPre =  rawPre_m;
			    QtlRelDat  qtlRel_m = new QtlRelDat(  rawPre );   put( qtlRel_m, qtlRel );  qtlRel =  qtlRel_m;
                // rawTxt is null here when the input was a genotype/phenotype pair, since loadDat
                // clears it in that branch.
                qtlMrkMap           = new QtlMrkMap(  rawMap, rawTxt );
                // Order matters: the locus map needs the new qtlRel and qtlMrkMap, and the network
                // needs both qtlRel and the locus map.
                qtlLocMap           = new QtlLocMap(  qtlRel, qtlMrkMap );
				QtlNetDat  qtlNet_m = new QtlNetDat(  qtlRel, qtlLocMap ); put( qtlNet_m, qtlNet ); qtlNet = qtlNet_m;
			} else {
			    // Report, relation, network and qtlGbe objects are dropped, while qtlMrkMap and
			    // qtlLocMap keep their last values.
			    System.out.println( "Not enough information to generate tables and charts." );
			    if ( rawPre != null ) { rmv( rawPre ); rawPre = null; }
			    if ( qtlRel != null ) { rmv( qtlRel ); qtlRel = null; }
                if ( qtlNet != null ) { rmv( qtlNet ); qtlNet = null; }
			    if ( qtlGbe != null ) { rmv( qtlGbe ); qtlGbe = null; }
			}
	    } catch ( Exception exp ) {
			// Objects swapped before the exception stay updated, and false reports the failure.
			Debug.logExp( exp );
			return false;
		}
	    return true;
	} // public boolean loadOut( )

	@Override public void
	shut( )
	{
		// A running scan is halted when the project shuts; with no process, nothing happens.
		if( process != null ) process.halt();
	} // public void shut( )
} // public class QtlPrj extends QtxPrj
