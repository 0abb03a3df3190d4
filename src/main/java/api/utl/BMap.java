/*
 * Keeps a many-to-many relation between X and Y values as two mirrored TreeSets: the x field holds
 * each (x, y) pair ordered by X then Y, and the y field holds the same pair reversed as (y, x),
 * ordered by Y then X. add and rmv work on both sets, so a lookup by either side is a range query
 * on the set keyed by that side. The range bounds are private sentinel pairs that PC places before
 * or after every real pair sharing a key, which lets subSet select all pairs for one key. Factory
 * methods choose the comparators, and marker flags select natural order.
 */
package api.utl;

import java.lang.reflect.Array;
import java.util.Comparator;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Multi map implemented by Tree sets. Support: 1. Multi key sets (domain X and Y), and Multi
 * pairs; 2. Iterable over sets and pairs; 3. Key equality defined by default comparator;
 * 4. Comparators provide element order in search;
 */
public class BMap<X, Y> extends Pair<TreeSet<Pair<X, Y>>, TreeSet<Pair<Y, X>>>
{
    /**
     * Orders pairs by the first component with comparator x, then by the second with comparator y.
     * A null comparator falls back to comparing hashCode values, with null counting as 0, so under
     * that fallback two different values with equal hash codes count as the same key.
     */
    private static class PC<U, V> extends Pair<Comparator<? super U>, Comparator<? super V>>
            implements Comparator<Pair<U, V>>
    {
        public PC(Comparator<? super U> cu, Comparator<? super V> cv)
        {
            super(cu, cv);
        }

        @Override
        public int compare(Pair<U, V> lv, Pair<U, V> rv)
        {
            // Sentinel checks come first: MaxL and MinL sort after or before every pair whatever
            // its content, while MaxR and MinR only decide once the first components compare
            // equal. Example with key "b": MinR("b") against ("b", 2) gives r = 0, then -1 because
            // lv is MinR; against ("a", 5) the key comparison is already positive, so the bound
            // sits between the "a" and "b" runs.
            if (lv instanceof BMap.MaxL) return +1;
            if (rv instanceof BMap.MaxL) return -1;
            if (lv instanceof BMap.MinL) return -1;
            if (rv instanceof BMap.MinL) return +1;
            int r = x != null ? x.compare(lv.x, rv.x)
                    : Integer.compare(lv.x == null ? 0 : lv.x.hashCode(), rv.x == null ? 0 : rv.x.hashCode());
            if (r != 0) return r;
            if (lv instanceof BMap.MaxR) return +1;
            if (rv instanceof BMap.MaxR) return -1;
            if (lv instanceof BMap.MinR) return -1;
            if (rv instanceof BMap.MinR) return +1;

            return y != null ? y.compare(lv.y, rv.y)
                    : Integer.compare(lv.y == null ? 0 : lv.y.hashCode(), rv.y == null ? 0 : rv.y.hashCode());
        }
    }

    /**
     * Natural order through compareTo, used by the make overloads for any side given a
     * NATURE_ORDER flag and for both sides in make().
     */
    private static final class WrapComparator<U extends Comparable<? super U>>
            implements Comparator<U>
    {
        @Override
        public int compare(U o1, U o2)
        {
            return o1.compareTo(o2);
        }
    }

    /**
     * Orders by hashCode, so values with equal hash codes compare as 0 and form one key in a BMap.
     */
    public static final <U> Comparator<U> wrap()
    {
        return new Comparator<U>()
        {
            @Override
            public int compare(U o1, U o2)
            {
                return Integer.compare(o1.hashCode(), o2.hashCode());
            }
        };
    }

    public static class HashComparator<U> implements Comparator<U>
    {

        @Override
        public int compare(U o1, U o2)
        {
            return Integer.compare(o1.hashCode(), o2.hashCode());
        }

    }

    /**
     * Upper bound for one first-component key: PC sorts it after every pair with an equal first
     * component, so it ends a subSet range exclusively.
     */
    private static final class MaxR<U, V> extends Pair<U, V>
    {
        public MaxR(U x)
        {
            super(x, null);
        }
    }

    /**
     * Lower bound matching MaxR; it sorts before every pair with the same first component, so as a
     * subSet start it includes no stored pair itself.
     */
    private static final class MinR<U, V> extends Pair<U, V>
    {
        public MinR(U x)
        {
            super(x, null);
        }
    }

    /**
     * Sorts after every pair, because PC tests for it before comparing any component.
     */
    private static final class MaxL<U, V> extends Pair<U, V>
    {
        public MaxL(V y)
        {
            super(null, y);
        }
    }

    private static final class MinL<U, V> extends Pair<U, V>
    {
        public MinL(V y)
        {
            super(null, y);
        }
    }

    /**
     * Private, so construction goes through make; each set compares its own first side first and
     * breaks ties with the other comparator.
     */
    private BMap(Comparator<? super X> cx, Comparator<? super Y> cy)
    {
        super(new TreeSet<Pair<X, Y>>(new PC<>(cx, cy)),
                new TreeSet<Pair<Y, X>>(new PC<>(cy, cx)));
    }

    /**
     * Makes 50 random draws (20 strings times 10 integers, divided by 4); add rejects repeated
     * draws, so fewer pairs may be stored. It prints all pairs, removes every pair keyed "exe",
     * prints them again, then dumps the X values paired with 1.
     */
    public static void main(String[] args)
    {

        BMap<String, Integer> m = make();
        String[] sPool = new String[] { "aa", "bb", "dd", "ee", "cc", "bcf", "cfg", "exe", "rtf",
                "doc", "docx", "ppt", "pptx", "com", "bcl", "qtx", "out", "txt", "html", "mp3" };
        Integer[] iPool = new Integer[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 0 };
        for (int i = 0; i < sPool.length * iPool.length / 4; ++i)
        {
            int sIndex = (int) (sPool.length * Math.random());
            int iIndex = (int) (iPool.length * Math.random());
            m.add(sPool[sIndex], iPool[iIndex]);
        }

        for (Pair<String, Integer> pair : m.pairs())
            System.out.println(pair);
        m.rmvX("exe");
        System.out.println();
        for (Pair<String, Integer> pair : m.pairs())
            System.out.println(pair);

        make(new WrapComparator<String>(), NATURE_ORDER_Y);

        Debug.putAry(m.getXs(1));

    }

    /**
     * Marker type whose single instance only selects a make overload with natural X order; no
     * overload reads the value passed.
     */
    private static final class NATURE_ORDER_X
    {
        private NATURE_ORDER_X()
        {
        }

        @Override
        public String toString()
        {
            return "Nauture Order Flag X.";
        }
    }

    private static final class NATURE_ORDER_Y
    {
        private NATURE_ORDER_Y()
        {
        }

        @Override
        public String toString()
        {
            return "Nauture Order Flag Y.";
        }
    }

    public static final NATURE_ORDER_X NATURE_ORDER_X = new NATURE_ORDER_X();
    public static final NATURE_ORDER_Y NATURE_ORDER_Y = new NATURE_ORDER_Y();

    // @formatter:off
    public static final <X extends Comparable<X>, Y extends Comparable<Y>>
    BMap<X, Y> make()
    {
        return make(new WrapComparator<X>(), new WrapComparator<Y>());
    }

    public static final <X extends Comparable<X>, Y extends Comparable<Y>>
    BMap<X, Y> make(NATURE_ORDER_X flagX, NATURE_ORDER_Y flagY)
    {
        return make(new WrapComparator<X>(), new WrapComparator<Y>());
    }

    public static final <X extends Comparable<X>, Y>
    BMap<X, Y> make(NATURE_ORDER_X flagX, Comparator<? super Y> cy)
    {
        return make(new WrapComparator<X>(), cy);
    }

    public static final <X, Y extends Comparable<Y>>
    BMap<X, Y> make(Comparator<? super X> cx, NATURE_ORDER_Y flag)
    {
        return make(cx, new WrapComparator<Y>());
    }

    public static final <X, Y>
    BMap<X, Y> make(Comparator<? super X> cx, Comparator<? super Y> cy)
    {
        return new BMap<>(cx, cy);
    }

    public boolean  add (Pair<X, Y> pair                                                       )
    {
        return add(pair.x, pair.y);
    }

    @SuppressWarnings("unchecked")
    public boolean  add (X x, Y y                                                              )
    {
        // && short-circuits: if the forward set already holds an equal pair, the reverse set is
        // left alone and the result is false, so true means both sets grew.
        if (this.x.add(new Pair<>(x,y)) && this.y.add(new Pair<>(y,x)))
            return true;
        return false;
    }

    public boolean  rmv (Pair<X, Y> pair                                                       )
    {
        return rmv(pair.x, pair.y);
    }

    public boolean  rmv (X x, Y y                                                              )
    {
        // Null works as a wildcard: a null y removes every pair with key x, a null x removes every
        // pair with key y, and two nulls remove nothing.
        if (x == null && y == null) return false;

        if (y == null)
        {
            SortedSet<Pair<X, Y>> set = this.x.subSet(new MinR<>(x), new MaxR<>(x));
            if (set.isEmpty()) return false;

            // Peers leave the reverse set while the live view still lists them; clear() on the
            // view then deletes the same pairs from the forward set that backs it.
            for (Pair<X, Y> pair : set)
                this.y.remove(pair.peer());
            set.clear();

            return true;
        }

        if (x == null)
        {
            SortedSet<Pair<Y, X>> set = this.y.subSet(new MinR<>(y), new MaxR<>(y));
            if (set.isEmpty()) return false;

            for (Pair<Y, X> pair : set)
                this.x.remove(pair.peer());
            set.clear();

            return true;
        }

        if (this.x.remove(new Pair<>(x,y)) && this.y.remove(new Pair<>(y,x)))
            return true;
        return false;
    }

    public boolean  rmvX(X x                                                                   )
    {
        return rmv(x,null);
    }

    public boolean  rmvY(Y y                                                                   )
    {
        return rmv(null,y);
    }

    public void     clr(                                                                       )
    {
        x.clear();
        y.clear();
    }

    public int      size(                                                                   )
    {
        // Counts pairs, not distinct keys.
        return x.size();
    }

    public Iterator<Pair<X,Y>>  pairIterator(int order                                          )
    {
        return order < 0 ? x.descendingIterator() : x.iterator();
    }

    public Iterator<Pair<Y,X>>  peerIterator(int order                                          )
    {
        return order < 0 ? y.descendingIterator() : y.iterator();
    }

    public Iterable<Pair<X,Y>> pairs(int order                                                 )
    {
        return MiscUtil.iterable(pairIterator(order));
    }

    public Iterable<Pair<X,Y>> pairs(                                                          )
    {
        return pairs(1);
    }

    public Iterable<Pair<Y,X>> peers(int order                                                 )
    {
        return MiscUtil.iterable(peerIterator(order));
    }

    public Iterable<Pair<Y,X>> peers(                                                          )
    {
        return peers(1);
    }

    /**
     * Yields each distinct X once by skipping adjacent pairs that the X-first order groups
     * together. The skip uses reference comparison, so equal but distinct X objects are each
     * yielded, and a null X matches the initial prev and is never yielded. Over (a,1),(a,2),(b,1):
     * hasNext sets next to a, and next() sets prev to a. The next hasNext reads a again and then
     * b. After b the inner iterator is exhausted and hasNext returns false.
     */
    public Iterator<X>         domainXIterator(int order                                       )
    {
        Iterator<Pair<X,Y>> innerIterator = order < 0 ? x.descendingIterator() : x.iterator();
        return new Iterator<X>()
        {
            X prev = null;
            X next = null;

            @Override public boolean hasNext(               )
            {
                while (next == prev && innerIterator.hasNext())
                    next = innerIterator.next().x;
                return next != prev;
            }
            // next() never advances; it returns what hasNext found, so calling it without hasNext
            // returns the previous value again.
            @Override public X       next   (               ) { return prev = next; }
            @Override public void    remove (               ) {}};
    }

    public Iterable<X>         domainX(int order                                               )
    {
        return MiscUtil.iterable(domainXIterator(order));
    }

    public Iterable<X>         domainX(                                                        )
    {
        return MiscUtil.iterable(domainXIterator(1));
    }

    /**
     * Same distinct-value walk over the reverse set, whose pairs keep the Y value in their x
     * field.
     */
    public Iterator<Y>         domainYIterator(int order                                       )
    {
        Iterator<Pair<Y,X>> innerIterator = order < 0 ? y.descendingIterator() : y.iterator();
        return new Iterator<Y>()
        {
            Y prev = null;
            Y next = null;

            @Override public boolean hasNext(               )
            {
                while (next == prev && innerIterator.hasNext())
                    next = innerIterator.next().x;
                return next != prev;
            }
            @Override public Y       next   (               ) { return prev = next; }
            @Override public void    remove (               ) {}};
    }

    public Iterable<Y>         domainY(int order                                               )
    {
        return MiscUtil.iterable(domainYIterator(order));
    }

    public Iterable<Y>         domainY(                                                        )
    {
        return MiscUtil.iterable(domainYIterator(1));
    }

    @SuppressWarnings("unchecked")
    public Y[]              getYs(X x, int order                                               )
    {
        // A null x selects the whole forward set: the Y of every pair in X-then-Y order, repeats
        // included.
        SortedSet<Pair<X, Y>> in = x != null ? this.x.subSet(new MinR<>(x), new MaxR<>(x)) : this.x;

        // The array's runtime type is Object[] whatever Y is.
        Y[] array = (Y[]) Array.newInstance(Object.class, in.size());
        // Descending fills from the end: for pairs (k,1),(k,3), i starts at 2, puts 1 at index 1
        // and 3 at index 0, giving [3, 1].
        if (order < 0)
        {
            int i = in.size();
            for (Pair<X, Y> pair : in)
                array[--i] = pair.y;
        }
        else
        {
            int i = 0;
            for (Pair<X, Y> pair : in)
                array[i++] = pair.y;
        }
        return array;
    }

    public Y[]              getYs(X x                                                          )
    {
        return getYs(x, 1);
    }

    @SuppressWarnings("unchecked")
    public X[]              getXs(Y y, int order                                               )
    {
        SortedSet<Pair<Y, X>> in = y != null ? this.y.subSet(new MinR<>(y), new MaxR<>(y)) : this.y;

        X[] array = (X[]) Array.newInstance(Object.class, in.size());
        if (order < 0)
        {
            int i = in.size();
            for (Pair<Y,X> pair : in)
                array[--i] = pair.y;
        }
        else
        {
            int i = 0;
            for (Pair<Y,X> pair : in)
                array[i++] = pair.y;
        }
        return array;
    }

    public X[]              getXs(Y y                                                          )
    {
        return getXs(y, 1);
    }

    public Y                getY(X x                                                           )
    {
        // Gives the smallest Y paired with x under the Y comparator, or null when x has no pairs;
        // a stored null Y also returns null.
        SortedSet<Pair<X, Y>> set = this.x.subSet(new MinR<>(x), new MaxR<>(x));

        return set.isEmpty() ? null : set.first().y;
    }

    public X                getX(Y y                                                           )
    {
        SortedSet<Pair<Y, X>> set = this.y.subSet(new MinR<>(y), new MaxR<>(y));

        return set.isEmpty() ? null : set.first().y;
    }
    // @formatter:on

}
