package api.dat.def;

import api.dat.inf.Naviable;
import api.tree.BaseTree;
import api.utl.IconUtil;
import api.view.TextView;
import api.view.Viewable;

import java.awt.Font;

/**
 * Text for display or data with navigation and style.
 */
public class TextData extends BaseTree implements Naviable, Viewable{

    /** Serial vesion uid. */
    private static final long serialVersionUID=-4501294583466302084L;
 
    /** Symbol of font of this text. */
    public static final String FONT = "text_data_font";

    /** Buffer of this text data. */
    private StringBuilder buffer;

    /** Comstuct a default headline with text. */
    public TextData(String text){
        // Null becomes empty, so getText never returns null.
        if(text==null)text="";
        buffer=new StringBuilder(text==null?"":text);
        set(FONT, new Font(Font.MONOSPACED, Font.PLAIN, 14));
        set(Naviable.ICON, IconUtil.load(24));
        set("view_icon", IconUtil.load(16));
    }

    /** Comstuct a default headline. */
    public TextData(){
        this(null);
    }
    
    /** Sets text. */
    public void setText(String text){
        // Replaces the buffer rather than editing it.
        buffer=new StringBuilder(text==null?"":text);
    }

    /** Get text. */
    public String getText(){return buffer.toString();}
    
    //-------------------- Viewable --------------------
 
    /** View. */
    protected TextView view = null;
    
    public TextView view(){
        // The view is created once on first request and reused afterward.
        if (view == null)
            view = new TextView(this);
        return view;
    }

}
