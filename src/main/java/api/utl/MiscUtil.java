package api.utl;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

/**
 * Small helpers over arrays, lists and iterators, and comparators built a key at a time.
 */
public class MiscUtil
{
    public static <T> List<T> list(T[] array)
    {
        return new ArrayList<T>(Arrays.asList(array));
    }

    /**
     * Turns each element into the target type through the target's constructor that takes the
     * source type, e.g. String to File.
     */
    public static <S, T> List<T> transfer(List<S> list, Class<S> source, Class<T> target)
    {
        List<T> result = new ArrayList<T>(list.size());
        try
        {
            for (S s : list)
                result.add(target.getConstructor(source).newInstance(s));
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalArgumentException(source + " can not be turned into " + target, e);
        }
        return result;
    }

    /**
     * The string of each element, a null one giving "".
     */
    public static List<String> enstring(List<?> list)
    {
        List<String> result = new ArrayList<String>(list.size());
        for (Object o : list)
            result.add(o == null ? "" : o.toString());
        return result;
    }

    /**
     * The elements that are of the given type, in their order.
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] typeFilte(Object[] array, Class<T> type)
    {
        List<T> kept = new ArrayList<T>();
        for (Object o : array)
            if (type.isInstance(o))
                kept.add(type.cast(o));
        return kept.toArray((T[]) Array.newInstance(type, kept.size()));
    }

    public static <T> Iterable<T> iterable(final Iterator<T> iterator)
    {
        return () -> iterator;
    }

    public static PropComparator propcomp()
    {
        return new PropComparator();
    }

    public static GridComparator gridcomp()
    {
        return new GridComparator();
    }

    /**
     * Compares by each key in the order the keys were added; the next key is asked only on a
     * tie. Order 1 is ascending, -1 descending; a null value comes first.
     */
    public static class ChainComparator<R> implements Comparator<R>
    {
        private final List<Comparator<R>> keys = new ArrayList<Comparator<R>>();

        @Override
        public int compare(R l, R r)
        {
            for (Comparator<R> key : keys)
            {
                int v = key.compare(l, r);
                if (v != 0)
                    return v;
            }
            return 0;
        }

        protected <T> void add(Function<R, Object> key, Class<T> type, int order,
                Comparator<? super T> comparator)
        {
            Comparator<T> c = Comparator.nullsFirst(comparator);
            keys.add((l, r) -> order < 0 ? c.compare(type.cast(key.apply(r)), type.cast(key.apply(l)))
                    : c.compare(type.cast(key.apply(l)), type.cast(key.apply(r))));
        }
    }

    /**
     * Compares trees, or any DynamicProperties, by their dynamic properties.
     */
    public static class PropComparator extends ChainComparator<Object>
    {
        public <T extends Comparable<? super T>> PropComparator more(String property, Class<T> type)
        {
            return more(property, type, 1);
        }

        public <T extends Comparable<? super T>> PropComparator more(String property, Class<T> type,
                int order)
        {
            add(o -> ((DynamicProperties) o).get(property), type, order, Comparator.<T> naturalOrder());
            return this;
        }
    }

    /**
     * Compares the rows of a grid by their columns, counted from 0.
     */
    public static class GridComparator extends ChainComparator<Object[]>
    {
        public <T extends Comparable<? super T>> GridComparator more(int column, Class<T> type, int order)
        {
            return more(column, type, order, Comparator.<T> naturalOrder());
        }

        public <T> GridComparator more(int column, Class<T> type, int order,
                Comparator<? super T> comparator)
        {
            add(row -> row[column], type, order, comparator);
            return this;
        }
    }
}
