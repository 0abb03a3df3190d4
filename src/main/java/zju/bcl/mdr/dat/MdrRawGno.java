/*
 * Shows MDR genotype input as text: a short string that names an existing file loads that file, up
 * to SIZE_LIMIT characters, with "..." when the file is longer; any other string is used as the
 * text itself.
 */
package zju.bcl.mdr.dat;

import api.dat.def.TextData;
import api.dat.inf.Naviable;
import api.utl.FileUtil;
import api.utl.TextUtil;

public class MdrRawGno extends TextData implements Naviable
{
    public static int SIZE_LIMIT = 65535;

    public MdrRawGno(String source)
    {
        if (source.length()<1024 && FileUtil.isFile(source))
        {
            super.setText(TextUtil.load(source, SIZE_LIMIT)
                    +(FileUtil.length(source)>SIZE_LIMIT?"...":""));
        }else
        {
            super.setText(source);
        }

        set("navigation_text", "MDR_GNO");
        set("view_text", "MDR_GNO");
    }

}
