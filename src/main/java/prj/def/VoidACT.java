package prj.def;

import prj.Project;
import prj.bas.BasACT;

/**
* Void Activity Class.<br>
* Activity, short for ACT, is sort of Action, which will be invoked<br>
* in one or more places like menu, tool, pop and global key bind <br>
* with a same meaning, just like Save, Print, Replace, etc <br>
* in our application. <br>
*/
public class VoidACT<P extends Project> extends BasACT<P> {
    /**
     * Adds no behaviour of its own; all action handling comes from BasACT.
     */
    public VoidACT(P project) {
        super(project);
    }
}
