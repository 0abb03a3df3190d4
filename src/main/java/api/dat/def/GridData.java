package api.dat.def;

import api.dat.inf.Naviable;
import api.tree.BaseTree;
import api.utl.IconUtil;
import api.utl.TextUtil;
import api.view.Viewable;

import java.util.Arrays;
import java.util.LinkedList;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Grid data for moderate size.
 *
 */
public class GridData extends BaseTree implements TableModel, Naviable, Viewable{

    /** Serial version id. */
    private static final long serialVersionUID = -7574015700680084375L;

    /** Listeners to notify when data has changed. */
    private LinkedList<TableModelListener> listeners=new LinkedList<TableModelListener>();

    /** The underlying data including the headers. */
    private Object[][] grid;

    /** The underlying data excluding headers. */
    private Object[][] body;

    /** The java class of each column of the table. */
    private Class<?>[] type;

    /** The table's headers. */
    private Object[] caps;

    /** The full text in grid. */
    private String text=null;

    /** The grid as strings. */
    private String[][] page=null;

    /**
     * Initializes this GridData with the passed in table and header.
     * @param grid The table of Objects of which the table is made.
     * @param caps The table headers for the table.
     * @param type The type to report for each column in the table.
     */
    public void construct(Object[][] grid, Object[] caps, Class<?>[] type){
        // Both null and empty input raise NullPointerException. The column width comes from the
        // first row.
        if(grid==null)
            throw new NullPointerException("Attemp to create GridData with null array.");
        if(grid.length==0)
            throw new NullPointerException("Attemp to create GridData with empty array.");

        int width=grid[0].length;

        this.grid=grid;
        // Caps that are the same array as grid[0] mark the first row as the header, and body drops
        // it. Otherwise the whole grid is body, and caps are cut or padded to the width. Missing
        // caps become "H" plus a two-wide index, e.g. "H 3".
        if(caps!=grid[0]){//different array instance
            body=grid;//point at grid
            this.caps=(caps==null)?new String[width]:Arrays.copyOf(caps,width);
            for(int i=0; i<width; i++)
                if(this.caps[i]==null)
                    this.caps[i]=String.format("H%2d",i);
        }else{//the same array instance, like text lines sequence
            body=Arrays.copyOfRange(grid, 1, grid.length);
            this.caps=caps;
        }
        // Columns with no given type report String.
        this.type=(type==null)?new Class<?>[width]:Arrays.copyOf(type,width);
        for(int i=0; i<width; i++)
            this.type[i]=(this.type[i]==null)?String.class:type[i];

        // A String grid serves directly as the page, sharing its arrays.
        if(grid instanceof String[][])page=(String[][])grid;
        
        set(Naviable.ICON, IconUtil.load(24));

    }

    /**
     * Constructs grid data with the given grid, caps, type.
     * @param grid data.
     * @param caps head.
     * @param type column types.
     */
    public GridData(Object[][] grid,Object[] caps,Class<?>[] type){
        construct(grid,caps,type);
    }

    /**
     * Constructs grid data with the given grid, caps.
     * @param grid data.
     * @param caps head.
     */
    public GridData(Object[][] grid,Object[] caps){
        construct(grid,caps,null);
    }

    /**
     * Constructs grid data with the given grid.
     * @param grid data.
     */
    public GridData(Object[][] grid){
        construct(grid,null,null);
    }

    /**
     * Constructs grid data with text.
     * @param text data.
     */
    public GridData(String text){
        String[][] grid=TextUtil.getGrid(text);
        // The first parsed line is the header.
        construct(grid,grid[0],null);
    }

    /**
     * Constructs an empty grid data.
     */
    public GridData(){}

    /**
     * Returns content in form of text.
     * @return text.
     */
    public String text(){
        // Cached after the first call and not refreshed by setValueAt. Cells are joined by tabs
        // and rows by the line separator, with no trailing separator.
        if(text!=null)return text;
        StringBuilder sb=new StringBuilder();
        String lineDelimiter=System.getProperty("line.separator");
        for(int i=0;i<grid.length;i++){
            for(int j=0;j<grid[i].length;j++)
                sb.append(grid[i][j]+"\t");
            sb.deleteCharAt(sb.length()-1);
            sb.append(lineDelimiter);
        }
        text=sb.substring(0,sb.length()-lineDelimiter.length());
        return text;
    }

    /**
     * Gets grid.
     * @return grid.
     */
    public Object[][] grid(){
        return grid;
    }

    /**
     * Gets body.
     * @return body.
     */
    public Object[][] body(){
        return body;
    }

    /**
     * Gets caps.
     * @return caps.
     */
    public Object[] caps(){
        return caps;
    }

    /**
     * Gets type.
     * @return type.
     */
    public Class<?>[] type(){
        return type;
    }

    /**
     * Return page.
     * @return page.
     */
    public String[][] page(){
        // Built once. String rows are reused as they are, and other rows are converted with
        // toString, so a null cell throws. Converted rows do not see later edits.
        if(page!=null)return page;
        if(!(grid instanceof String[][])){
            page=new String[grid.length][];

            for(int i=0;i<grid.length;i++){
                if(!(grid[i] instanceof String[])){
                    page[i]=new String[grid[i].length];
                    for(int j=0;j<grid[i].length;j++)
                        page[i][j]=grid[i][j].toString();
                }else page[i]=(String[])grid[i];
            }
        }else page=(String[][])grid;
        return page;
    }

    /**
     * Returns the number of columns in this table.
     * @return {@inheritDoc}
     */
    @Override
    public int getColumnCount(){
        return (caps!=null)?caps.length:0;
    }

    /**
     * Returns the number of rows in this table.
     * @return {@inheritDoc}
     */
    @Override
    public int getRowCount(){
        return (body!=null)?body.length:0;
    }

    /**
     * Returns the value of this table at the specified row and column.
     * @return {@inheritDoc}
     */
    @Override
    public Object getValueAt(int row,int col){
        // Short rows give null for columns past their end. A row out of range throws.
        return (col<body[row].length)?body[row][col]:null;
    }

    /**
     * Gets type for column.
     * @return {@inheritDoc}
     */
    @Override
    public Class<?> getColumnClass(int col){
        return type[col];
    }

    /**
     * Gets the name of the column.
     * @return {@inheritDoc}
     */
    @Override
    public String getColumnName(int col){
        return caps[col].toString();
    }

    /**
     * All cell is editable.
     * @return {@inheritDoc}
     */
    @Override
    public boolean isCellEditable(int row,int col){
        return true;
    }

    /**
     * Sets value to location.
     */
    @Override
    public void setValueAt(Object val,int row,int col){
        body[row][col]=val;
        // Each listener hears about the single changed cell. The cached text is left unchanged.
        for(TableModelListener listener:listeners)
            listener.tableChanged(new TableModelEvent(this,row,row,col));
    }

    /**
     * Add listener.
     */
    @Override
    public void addTableModelListener(TableModelListener l){
        listeners.add(l);
    }

    /**
     * Remove listener.
     */
    @Override
    public void removeTableModelListener(TableModelListener l){
        listeners.remove(l);
    }

}
