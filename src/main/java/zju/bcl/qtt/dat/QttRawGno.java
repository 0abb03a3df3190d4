/*
 * Raw data entry capped at SIZE_LIMIT through VoidRawData and labelled QTT_GNO for view and
 * navigation text.
 */
package zju.bcl.qtt.dat;

import api.dat.inf.Naviable;

import prj.def.VoidRawData;

public class QttRawGno extends VoidRawData implements Naviable {
    /**
     * Public and mutable; a new value applies only to instances constructed afterwards.
     */
    public static int SIZE_LIMIT = 65535;

    public QttRawGno(String name) {
        super(name, SIZE_LIMIT);
        // navi & view
        set("view_text", "QTT_GNO");
        set("navigation_text", "QTT_GNO");
    }
}
