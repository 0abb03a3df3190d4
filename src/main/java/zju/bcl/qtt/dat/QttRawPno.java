/*
 * Raw data entry using VoidRawData's single-argument constructor, labelled QTT_PNO for view and
 * navigation text.
 */
package zju.bcl.qtt.dat;

import api.dat.inf.Naviable;

import prj.def.VoidRawData;

public class QttRawPno extends VoidRawData implements Naviable {

    public QttRawPno(String name) {
        super(name);
        set("view_text", "QTT_PNO");
        set("navigation_text", "QTT_PNO");
    }
}
