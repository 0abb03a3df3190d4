/*
 * Builds the action set of a QTL project by registering each menu path with the action class that
 * handles it, with null for the "|00" entry. It then switches Run and Halt off, so neither can be
 * used until QtlPrj.loadDat enables Run for a complete input set.
 */
package zju.bcl.qtl;

import prj.bas.BasACT;

import zju.bcl.qtl.act.QtlCfg;
import zju.bcl.qtl.act.QtlEGG;
import zju.bcl.qtl.act.QtlRid;
import zju.bcl.qtl.act.QtlRun;
import zju.bcl.qtl.act.QtlSrc;

/* *****************************************************************************
 * OBJECT: QtlAct
 * IMPORTANT:
 * NOTES: Action sheet for QTL projects.
 * -----------------------------------------------------------------------------
 */
public class QtlAct extends BasACT<QtlPrj>
{
    /* *************************************************************************
     * OBJECT: Construction and Initialization
     * *************************************************************************
     */
    public
    QtlAct( QtlPrj prj ) {
        super( prj );

        this.addAction("File.Open",     QtlSrc.class, true);
        this.addAction("|00",           null,         true);
        this.addAction("Exec.Run",      QtlRun.class, true);
        this.addAction("Exec.Halt",     QtlRid.class, true);
        this.addAction("Exec.Cfg",      QtlCfg.class, false);
        this.addAction("Plot.Export GG",QtlEGG.class, false);

        // Both start disabled; loadDat enables Run, and QtlRun and QtlRid swap the pair while a
        // scan process exists.
        this.getAction("Exec.Run").setEnabled(false);
        this.getAction("Exec.Halt").setEnabled(false);
    } // public QtlAct( QtlPrj prj )
} // public class QtlAct extends BasACT<QtlPrj>
