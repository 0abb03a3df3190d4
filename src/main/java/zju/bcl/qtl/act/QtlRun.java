/*
 * Runs the external QTL scan program as a background Runner and reacts when it ends.
 * actionPerformed refuses to start while a process exists, asks where to save the report, builds a
 * command line from the project's paths and datType, starts the Runner and swaps Run off and Halt
 * on. propertyChange waits for the EXIT state, reloads outputs only on exit value 0, then clears
 * project.process and restores the buttons. project.process is shared with QtlRid and QtlPrj.shut.
 */
package zju.bcl.qtl.act;

import api.utl.FileUtil;
import api.utl.PropUtil;
import api.utl.Runner;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.LinkedList;

import javax.swing.JFileChooser;

import prj.bas.BasPrjAct;

import zju.bcl.qtl.QtlPrj;
import zju.bcl.qtl.dlg.QtlCfgDlg;

/* *****************************************************************************
 * OBJECT: QtlRun
 * IMPORTANT:
 * NOTES: Execute action for QTL.
 * -----------------------------------------------------------------------------
 */
public class QtlRun extends BasPrjAct<QtlPrj> implements PropertyChangeListener
{
	private static final long serialVersionUID = 4431639443157490089L;

	/* *************************************************************************
     * OBJECT: Construction and Initialization
     * *************************************************************************
     */
    public
    QtlRun( QtlPrj prj ) {
        super( prj );

        this.putValue( NAME, "Run" );
        this.putValue( SHORT_DESCRIPTION, "Start searching." );
    } // public QtlRun( QtlPrj prj )

    /* *************************************************************************
     * OBJECT: Action Handling
     * *************************************************************************
     */
    @Override public void
    actionPerformed( ActionEvent evt )
    {
		// Only one scan at a time: process is non-null from start until the EXIT event clears it.
		if( project.process != null ) return;

		String path = null;
		// Without a report path, one is derived from the table file for table input and from the
		// phenotype file otherwise, with extension "pre".
		if ( project.prePath.isEmpty() ) {
			if ( QtlPrj.DAT_TXT == project.datType ) path = FileUtil.setExt( project.txtPath, "pre" );
			else                        path = FileUtil.setExt( project.pnoPath, "pre" );
		} else {
		    path = project.prePath;
		}
		path =  FileUtil.browse(project.getGui(), path, "scan report.#pre, out",
		                        "Where to save the scan report?", JFileChooser.SAVE_DIALOG);
		// Cancelling leaves prePath unchanged and starts nothing.
		if( path == null ) return; else
		project.prePath = path;
		
		// The first element is the executable under the working directory; the rest are
		// option/value pairs in sequence.
		LinkedList<String> cmds = new LinkedList<String>();
			// Executable part:
		cmds.add( FileUtil.normalize(System.getProperty("user.dir")+"/exe/QTL/Run") );
			// Commands part:
		cmds.add( "-alg_type" ); cmds.add( "0" );
		cmds.add( "-src_form" ); cmds.add( "0" );
		cmds.add( "-map_path"); cmds.add( project.mapPath );

		cmds.add( "-src_type" ); 
		// Any datType other than DAT_TXT is sent as source type 1 with genotype and phenotype
		// paths.
		if( QtlPrj.DAT_TXT== project.datType ) { // Table format.
			cmds.add( "0");
			cmds.add( "-txt_path"); cmds.add( project.txtPath);
		} else {
			cmds.add( "1");
			cmds.add( "-gno_path"); cmds.add( project.gnoPath);
			cmds.add( "-pno_path"); cmds.add( project.pnoPath);
		}
		cmds.add( "-out_path"); cmds.add( project.prePath );

		// The configuration path comes from PropUtil for the config dialog's class and this
		// project.
		cmds.add( "-cfg_path"); cmds.add(PropUtil.path(QtlCfgDlg.class, project));

		cmds.add( "-wait_on_finish"); cmds.add( "false"); // No "Press any key".
		cmds.add( "-_show_F_value"); cmds.add( "false"); // Do NOT show F.val.
		project.process = new Runner( cmds.toArray(new String[0]) );
		// The listener is attached before execute so state changes from the start of the run reach
		// propertyChange.
		project.process.addPropertyChangeListener("runner_state", this);
		project.process.execute();

		this.project.getAct().getAction("Exec.Run" ).setEnabled(false);
		this.project.getAct().getAction("Exec.Halt").setEnabled( true);
    } // public void actionPerformed( ActionEvent evt )

    /* *************************************************************************
     * OBJECT: Perspective of PropertyChangeListener
     * *************************************************************************
     */
	@Override public void
	propertyChange( PropertyChangeEvent evt )
	{
		// Every state other than EXIT is ignored here.
		if( evt.getNewValue().equals(Runner.EXIT) ) { // Runner state after finishing.
			project.process.removePropertyChangeListener("runner_state",this);
			// Outputs are reloaded only on exit value 0; a failed run leaves earlier tables and
			// charts as they were.
			if( 0== project.process.getValue() ) {
				this.project.loadOut();
				this.project.signify( this.project );
			}
			// Clearing process re-opens the guard at the start of actionPerformed.
			this.project.process = null;
			project.getAct().getAction("Exec.Run" ).setEnabled( true);
			project.getAct().getAction("Exec.Halt").setEnabled(false);
		}
	}
} // public class QtlRun extends BasPrjAct<QtlPrj> implements PropertyChangeListener
