/*
 * Models a tree node as a box of x, w, y and h, where a null value is worked out on first read and
 * then cached. x and y continue from the end of the previous sibling when the mother is a Span. w
 * and h reach to the end of the last child. Absolute positions add up the offsets along the chain
 * of Span mothers. Each child is also indexed by a key, and mk creates a child under a key or
 * returns the one already there.
 */
package api.dat.bas;

import api.dat.inf.Span;
import api.tree.BaseTree;
import api.tree.Initializer;
import api.tree.Tree;
import api.tree.TreeUtil;
import api.utl.Debug;
import api.utl.PropUtil;

import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class BaseSpan extends BaseTree implements Span{

    private static final long serialVersionUID = 6702605791713131171L;
    /**
     * Null means unset. Each getter computes the value once and stores it, so later changes to
     * siblings or children do not update it unless a setter is called.
     */
    protected Double x, w, y, h;

    /**
     * Construct span with given bounds.
     * @param x inset-x.
     * @param w inset-w.
     * @param y inset-y.
     * @param h inset-h.
     */
    public BaseSpan(double x, double w, double y, double h){
        this.x=x;
        this.w=w;
        this.y=y;
        this.h=h;
    }

    /**
     * Construct span with null span.
     */
    public BaseSpan(){
        x=null;
        w=null;
        y=null;
        h=null;
    }

    //-------------------- Inline Inset --------------------

    @Override
    public double getX(){
        // For example, a previous sibling with x=10 and w=5 gives x=15. The first child, or a node
        // whose mother is not a Span, gets 0.
        if(x==null)
            x=(getMom() instanceof Span && getPrev()!=null)?
                ((Span)getPrev()).getX()+((Span)getPrev()).getW():0D;
        return x;
    }

    @Override
    public double getW(){
        // The width reaches the far edge of the last child: a tail at x=15 with w=5 gives w=20. A
        // node with no children gets 0.
        if(w==null)
            w=(getTail()!=null)?
                getTail().as(Span.class).getX()+getTail().as(Span.class).getW():0D;
        return w;
    }

    @Override
    public void setX(double x){
        this.x=x;
    }

    @Override
    public void setW(double w){
        this.w=w;
    }

    @Override
    public double getY(){
        if(y==null)
            y=(getMom() instanceof Span && getPrev()!=null)?
                ((Span)getPrev()).getY()+((Span)getPrev()).getH():0D;
        return y;
    }

    @Override
    public double getH(){
        if(h==null)
            h=(getTail()!=null)?
                getTail().as(Span.class).getY()+getTail().as(Span.class).getH():0D;
        return h;
    }

    @Override
    public void setY(double y){
        this.y=y;
    }

    @Override
    public void setH(double h){
        this.h=h;
    }

    //-------------------- Absolute Inset --------------------

    @Override
    public double y_absolute(int deep){
        // A depth of 0 returns the node's own y. A negative depth, as used by the no-argument
        // form, never reaches 0, so it adds offsets up to the first mother that is not a Span. For
        // example, y=2 under a Span mother with y=3, whose own mother is not a Span, gives 5.
        if(deep==0)return getY();
        return (getMom() instanceof Span?
            getY()+((Span)getMom()).y_absolute(--deep):
            getY());
    }

    @Override
    public double x_absolute(int deep){
        if(deep==0)return getX();
        return getMom() instanceof Span?
            getX()+((Span)getMom()).x_absolute(--deep):
            getX();
    }

    /**
     * Gets absolute y.
     * @return absolute y.
     */
    public double y_absolute(){return y_absolute(-1);}

    /**
     * Gets absolute x.
     * @return absolute x.
     */
    public double x_absolute(){return x_absolute(-1);}

    @Override
    public String toString(){
        // The key is the one stored on the node by add.
        return String.format("%s: x=%.1f, y=%.1f, w=%.1f, h=%.1f", PropUtil.get(this, "key"), getX(), getY(), getW(), getH());
    }

    //-------------------- Sym Util --------------------

    /**
     * Constructs node, adds it under the given key and returns it.
     * @param <T> provided class type.
     * @param key map-key.
     * @param type cls type.
     * @return a node of type T.
     */
    @SuppressWarnings("unchecked")
    public <T extends Tree> T mk(Object key, Class<T> type){
        // An existing child under this key is returned as is. Class.cast throws ClassCastException
        // if it is of another type.
        if(to(key)!=null)return type.cast(to(key));
        T kid=null;
        try{
            //if not member class, or (is member class and is static nested class)
            if(type.getEnclosingClass()==null || Modifier.isStatic(type.getModifiers()))
                kid=type.newInstance();
            else{
                // A non-static inner class needs an enclosing instance, so this walks up from this
                // node to the nearest ancestor of the enclosing type.
                Tree outer=this;
                while(outer!=null && !type.getEnclosingClass().isAssignableFrom( outer.getClass()))
                    outer=outer.getMom();
                // With no such ancestor, nothing is created or added.
                if(outer==null)return null;
                kid=type.getConstructor(type.getEnclosingClass()).newInstance(outer);
            }
        }catch(NoSuchMethodException e){
            System.err.println("Must define empty constructor for class ["+type.getName()+"]!");
        }catch(Exception e){Debug.logExp(e);}
        addTo(kid, key);
        return kid;
    }

    //-------------------- Init --------------------

    @Override
    public void initialize(int depth){
        if(!(this instanceof Initializer))return;
        for(Span kid:TreeUtil.kids(this, Span.class))
            kid.initialize(depth);
    }



    //-------------------- Basic Inset --------------------

    public int getIndex(){
        // Counts steps from the mother's head: the third child gives 2. A node with no mother
        // gives -1.
        if(getMom()==null)return -1;
        int count=0;
        Tree t=getMom().getHead();
        while(t!=getMom().getTail() && t!=this){
            t=t.getNext();
            count++;
        }
        return count;
    }
    

    //-------------------- Kid --------------------

    protected Map<Object,Tree> map=null;

    @Override
    public boolean add(Object kid){return add(kid,null,null);}
    public boolean addTo(Object kid,Object key){return add(kid,key,null);}

    public boolean add(Object kid,Object key,Tree sis){
        // If the tree rejects the child, the key map is left untouched.
        if(!super.add(kid,sis))return false;
        if(key==null)
            key=String.format("%s#%H",kid.getClass().getSigners(), kid.hashCode());
        if(map==null)map=new HashMap<>();
        // A child added with a key already in use replaces the earlier entry. The earlier child
        // stays in the tree but can no longer be reached through to.
        map.put(key,(Tree)kid);
        // The key is stored on the child so that rmv and toString can find it later.
        PropUtil.set(kid,"key",key);
        return true;
    }

    public Tree to(Object key){
        return map!=null?map.get(key):null;
    }

    @Override
    public <T> T rmv(T kid){
        if(super.rmv(kid)==null)return null;
        // Removes the entry under the key stored on the child.
        if(map!=null)map.remove(PropUtil.get(kid,"key"));
        return kid;
    }

    @Override
    public void clear(){
        super.clear();
        if(map!=null){map.clear();map=null;}
    }

    @Override
    public int size(){
        // Counts the entries in the key map, not the tree links directly.
        return map!=null?map.size():0;
    }

}
