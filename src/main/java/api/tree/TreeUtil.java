package api.tree;

import api.utl.Debug;
import api.view.NaviView;

import java.lang.reflect.Array;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Stack;

import javax.swing.JFrame;

import org.apache.commons.math3.random.RandomDataImpl;

/**
 * A group of common tree operations. Currently contains tree iteractors and
 * other functions.
 * 
 */
public class TreeUtil {

    /**
     * Just debugging.
     * 
     * @param args
     */
    public static void main(String[] args) {
        DebugTree[] trees = new DebugTree[18];

        for (int i = 0; i < 18; i++) {
            trees[i] = new DebugTree();
            trees[i].value = i + 1;
        }

        for (int i = 0; i < 17; i++) {
            trees[i].setNext(trees[i + 1]);
        }

        for (int i = 1; i < 18; i++) {
            trees[i].setPrev(trees[i - 1]);
        }

        for (int i = 0; i < trees.length; i++) {
            System.out.print(trees[i]);
            System.out.print('\t');
        }
        System.out.println();

        splice(trees[9], 0, -7, trees[13], 0, -8);

        // splice can move node 1 away from the head, so the head is found again before printing.
        Tree tree = trees[0];
        while (tree != null && tree.getPrev() != null)
            tree = tree.getPrev();

        // Capping at 18 stops the print even if the links formed a loop.
        for (int i = 0; i < 18 && tree != null; tree = tree.getNext(), i++) {
            System.out.print(tree);
            System.out.print('\t');
        }
        System.out.println();
    }

    /**
     * Splice one section out of a serial of tree and insert into another.
     * 
     * @param treeA
     *            Base Tree A.
     * @param offsetA
     *            Offset from Tree A.
     * @param lengthA
     *            Length of section A.
     * @param treeB
     *            Base Tree B.
     * @param offsetB
     *            Offset from Tree B.
     * @param lengthB
     *            Length of section B.
     */
    public static void splice(Tree treeA, int offsetA, int lengthA, Tree treeB,
            int offsetB, int lengthB) {
        // Each section is named by the gap its offset lands in, then counted from that gap. A
        // positive length takes nodes to the right. A negative length takes nodes to the left, and
        // they are inserted in reverse order. Every walk stops at a chain end, so offsets and
        // lengths are clamped. Afterwards A sits in B's gap and B sits in A's gap.
        int i = 0;
        Tree prev = null, next = null, temp = null;

        Tree sal, sar, // The boundaries of section A.
                eal, ear, // The boundaries of section A.
                sbl, sbr, // The boundaries of section B.
                ebl, ebr; // The boundaries of section B.

        // Find section boundary.
        prev = treeA != null ? treeA.getPrev() : null;
        next = treeA;
        while (offsetA > 0 && next != null) {
            prev = next;
            next = next.getNext();
            offsetA--;
        }
        while (offsetA < 0 && prev != null) {
            next = prev;
            prev = prev.getPrev();
            offsetA++;
        }

        // sal and sar are the neighbours on either side of A's gap; either is null when the gap
        // lies at a chain end.
        sal = prev;
        sar = next;

        prev = treeB != null ? treeB.getPrev() : null;
        next = treeB;
        while (offsetB > 0 && next != null) {
            prev = next;
            next = next.getNext();
            offsetB--;
        }
        while (offsetB < 0 && prev != null) {
            next = prev;
            prev = prev.getPrev();
            offsetB++;
        }

        sbl = prev;
        sbr = next;

        // Count the actual length.
        i = 0;
        prev = sal;
        next = sar;
        if (lengthA >= 0) {
            while (i < lengthA && next != null) {
                prev = next;
                next = next.getNext();
                i++;
            }
        } else {
            while (i > lengthA && prev != null) {
                next = prev;
                prev = prev.getPrev();
                i--;
            }
        }

        eal = prev;
        ear = next;
        // lengthA becomes the signed count actually walked, which is smaller than requested when a
        // chain end was reached; 0 means an empty section.
        lengthA = i;

        i = 0;
        prev = sbl;
        next = sbr;
        if (lengthB >= 0) {
            while (i < lengthB && next != null) {
                prev = next;
                next = next.getNext();
                i++;
            }
        } else {
            while (i > lengthB && prev != null) {
                next = prev;
                prev = prev.getPrev();
                i--;
            }
        }

        ebl = prev;
        ebr = next;
        lengthB = i;

        System.out.format("%s <-SA-> %s, %s <-EA-> %s\n", sal, sar, eal, ear);
        System.out.format("%s <-SB-> %s, %s <-EB-> %s\n", sbl, sbr, ebl, ebr);

        // Reverse section A.
        if (lengthA < 0) {
            // Example on nodes 1..18 with sal=9, sar=10 and lengthA=-7: the walk left gave eal=2,
            // ear=3. After this block the chain reads 2, 9, 8, ..., 3, 10 with sal=2, sar=9,
            // eal=3, ear=10, so A is described left to right like a positive section.
            prev = sal;
            next = sar;
            for (i = 0; i > lengthA; i--) {
                // Set new next.
                temp = prev.getPrev();
                prev.setNext(temp);

                // Set new prev.
                prev.setPrev(next);

                // Move to next element.
                next = prev;
                prev = temp;
            }

            // Relink the reversed section with its surroundings.
            ear = sar;
            sar = sal;
            sal = prev;
            eal = next;
            if (sal != null) {
                sal.setNext(sar);
            }
            // sar and eal are section nodes and cannot be null here since lengthA is below 0; only
            // the outer neighbours may be null.
            sar.setPrev(sal);
            eal.setNext(ear);
            if (ear != null) {
                ear.setPrev(eal);
            }

            // Section B boundaries may have been flipped by the reversal.
            if (sbr != null && sbr.getNext() == sbl || sbl != null && sbl.getPrev() == sbr) {
                temp = sbr;
                sbr = sbl;
                sbl = temp;
            }
            if (ebr != null && ebr.getNext() == ebl || ebl != null && ebl.getPrev() == ebr) {
                temp = ebr;
                ebr = ebl;
                ebl = temp;
            }
        }

        // Reverse section B.
        if (lengthB < 0) {
            prev = sbl;
            next = sbr;
            for (i = 0; i > lengthB; i--) {
                // Set new next.
                temp = prev.getPrev();
                prev.setNext(temp);

                // Set new prev.
                prev.setPrev(next);

                // Move to next element.
                next = prev;
                prev = temp;
            }

            // Relink the reversed section with its surroundings.
            ebr = sbr;
            sbr = sbl;
            sbl = prev;
            ebl = next;
            if (sbl != null) {
                sbl.setNext(sbr);
            }
            sbr.setPrev(sbl);
            ebl.setNext(ebr);
            if (ebr != null) {
                ebr.setPrev(ebl);
            }

            // Section A boundaries may have been flipped by the reversal.
            if (sar != null && sar.getNext() == sal || sal != null && sal.getPrev() == sar) {
                temp = sar;
                sar = sal;
                sal = temp;
            }
            if (ear != null && ear.getNext() == eal || eal != null && eal.getPrev() == ear) {
                temp = ear;
                ear = eal;
                eal = temp;
            }
        }

        System.out.format("%s <-SA-> %s, %s <-EA-> %s\n", sal, sar, eal, ear);
        System.out.format("%s <-SB-> %s, %s <-EB-> %s\n", sbl, sbr, ebl, ebr);

        // Test if section A and Section B land on the same space.
        if (sbl == eal && sbr == ear) {
            ear = sar;
            sbl = ebl;
        }

        // Insert in the section A.
        if (lengthA == 0) {
            if (sbl != null) {
                sbl.setNext(ebr);
            }
            if (ebr != null) {
                ebr.setPrev(sbl);
            }
        } else {
            sar.setPrev(sbl);
            eal.setNext(ebr);

            if (sbl != null) {
                sbl.setNext(sar);
            }
            if (ebr != null) {
                ebr.setPrev(eal);
            }
        }

        // Insert in the section B.
        if (lengthB == 0) {
            if (sal != null) {
                sal.setNext(ear);
            }
            if (ear != null) {
                ear.setPrev(sal);
            }
        } else {
            sbr.setPrev(sal);
            ebl.setNext(ear);

            if (sal != null) {
                sal.setNext(sbr);
            }
            if (ear != null) {
                ear.setPrev(ebl);
            }
        }
    }

    /**
     * Generate a tree base on size and variance.
     * 
     * @param <T>
     *            Type of the resulting tree.
     * @param type
     *            Tree type.
     * @param total
     *            Maximum number of trees to generate.
     * @param eSize
     *            Expected size for each sub tree.
     * @param vSize
     *            Variance expectation on size.
     * @return The root of the generated tree.
     */
    public static <T extends Tree> T generate(Class<T> type, int total,
            double eSize, double vSize) {
        RandomDataImpl normal = new RandomDataImpl();

        T t = null;
        int layer = 0, size = 1;
        String prefix = "";
        // Nodes are added at the front and taken from the back, so parents get kids in the order
        // they were made, layer by layer.
        LinkedList<Tree> queue = new LinkedList<>();
        // count is checked before each batch, so the last batch can push the number of nodes past
        // total.
        for (int count = 0; count < total; count += size) {
            Tree mom = queue.pollLast();

            if (mom != null) {
                // layer is stored as an Integer by the set call below, so the cast holds for nodes
                // built here.
                layer = (Integer) mom.get("layer") + 1;
                prefix = (String) mom.get("navigation_text") + ".";

                do {
                    // vSize is passed to nextGaussian as the standard deviation. A draw below 1
                    // gives the parent no kids, except for the last queued parent: there the draw
                    // repeats, since an empty queue would make the next pass build a new root.
                    size = (int) Math.round(normal.nextGaussian(eSize, vSize));
                } while (queue.isEmpty() && size < 1); // Don't halt.
            } else {
                // Root node-tree.
                layer = 0;
                prefix = "";
                size = 1;
            }

            for (int i = 0; i < size; i++) {
                try {
                    T node = type.newInstance();
                    // Example: the root is "0-0" and its second kid is "0-0.1-1".
                    node.set("navigation_text", prefix + layer + "-" + i);
                    node.set("layer", layer);
                    node.set("index", i);

                    if (mom != null) {
                        mom.add(node);
                    } else {
                        t = node;
                    }

                    queue.addFirst(node);
                } catch (InstantiationException e) {
                    // break ends only this parent's batch; the outer loop goes on.
                    Debug.logExp(e);
                    break;
                } catch (IllegalAccessException e) {
                    Debug.logExp(e);
                    break;
                }
            }
        }

        return t;
    }

    /**
     * Open a view window to display the given tree.
     * 
     * @param tree
     *            The tree to be displayed.
     * @return The frame the tree is displayed in.
     */
    public static JFrame view(Tree tree) {
        JFrame frame = new JFrame();
        NaviView view = new NaviView(tree);

        frame.add(view);
        frame.pack();
        frame.setVisible(true);

        return frame;
    }

    /**
     * Find depth of this tree.
     * 
     * @param type
     *            The specific type to tracking.
     * @return The depth from the root.
     */
    public static int depth(Tree tree, Class<?> type) {
        if (tree == null) {
            throw new NullPointerException("Must supply a non-null tree.");
        }

        if (type == null) {
            type = Object.class;
        }

        int depth = 0;
        // Counts the tree itself and each ancestor while its type matches, stopping at the first
        // that does not. With Object every node counts, so a root alone gives 1.
        while (type.isAssignableFrom(tree.getClass())) {
            depth++;

            // The root check comes before getMom so the walk ends at the root.
            if (tree.isRoot()) {
                break;
            }
            tree = tree.getMom();
        }

        return depth;
    }

    /**
     * Find depth of this tree.
     * 
     * @return The depth from the root.
     */
    public static int depth(Tree tree) {
        return depth(tree, null);
    }

    /**
     * Get the path to this tree.
     * 
     * @param tree
     *            The tree whose path to be calculated.
     * @param type
     *            The specific type to tracking.
     * @param depth
     *            Maximum depth to find.
     * @return The path to this tree.
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] path(Tree tree, Class<T> type, int depth) {
        if (tree == null) {
            throw new NullPointerException("Must supply a non-null tree.");
        }

        if (type == null) {
            throw new NullPointerException("Must supply a non-null type.");
        }

        LinkedList<T> list = new LinkedList<>();
        // A negative depth never reaches 0 and so means no limit; depth 2 gives the tree and its
        // mom. addFirst puts the topmost node first.
        while (depth != 0 && type.isAssignableFrom(tree.getClass())) {
            list.addFirst(type.cast(tree));

            depth--;
            if (tree.isRoot())
                break;
            tree = tree.getMom();
        }

        // Array.newInstance builds an array of the given component type, which a cast from
        // Object[] would not.
        T[] array = (T[]) Array.newInstance(type, list.size());
        int i = 0;
        for (T cell : list) {
            Array.set(array, i++, cell);
        }

        return array;
    }

    /**
     * Get the path to this tree.
     * 
     * @param tree
     *            The tree whose path to be calculated.
     * @param type
     *            The specific type to tracking.
     * @return The path to this tree.
     */
    public static <T> T[] path(Tree tree, Class<T> type) {
        return path(tree, type, -1);
    }

    /**
     * Get the path to this tree.
     * 
     * @param tree
     *            The tree whose path to be calculated.
     * @return The path to this tree.
     */
    public static Tree[] path(Tree tree) {
        return path(tree, Tree.class, -1);
    }

    /**
     * Find root of this tree.
     * 
     * @param tree
     *            The tree whose root to be found.
     * @param type
     *            The specific type to tracking.
     * @return The root of this tree.
     */
    public static <T> T root(Tree tree, Class<T> type) {
        if (tree == null) {
            throw new NullPointerException("Must supply a non-null tree.");
        }

        if (type == null) {
            throw new NullPointerException("Must supply a non-null type.");
        }

        T root = null;
        while (true) {
            // Unlike depth, non-matching nodes are skipped rather than ending the walk; the
            // topmost match is kept, or null if none matches.
            if (type.isAssignableFrom(tree.getClass())) {
                root = type.cast(tree);
            }

            if (tree.isRoot()) {
                break;
            }

            tree = tree.getMom();
        }
        return root;
    }

    /**
     * Find root of this tree.
     * 
     * @param tree
     *            The tree whose root to be found.
     * @return The root of this tree.
     */
    public static Tree root(Tree tree) {
        return root(tree, Tree.class);
    }

    /**
     * Find the nearest non-root tree of a given type, starting with the tree
     * itself and walking up.
     * 
     * @param tree
     *            The tree to start from.
     * @param type
     *            The specific type to tracking.
     * @return The nearest tree of this type, or null if none.
     */
    public static <T> T ancestor(Tree tree, Class<T> type) {
        if (tree == null) {
            throw new NullPointerException("Must supply a non-null tree.");
        }

        if (type == null) {
            throw new NullPointerException("Must supply a non-null type.");
        }

        // The root itself is never checked, so passing a root returns null.
        while (!tree.isRoot()) {
            if (type.isAssignableFrom(tree.getClass())) {
                return type.cast(tree);
            }

            tree = tree.getMom();
        }

        return null;
    }

    /**
     * Preform a deep-first search for all branch-less leaves.
     * 
     * @param type
     *            The specific type of leaf desired.
     */
    public static <T> Iterable<T> leaves(final Tree tree, final Class<T> type) {
        return new Iterable<T>() {
            @Override
            public Iterator<T> iterator() {
                // Each iterator call builds a new iterator, so the returned Iterable can be walked
                // more than once.
                return new LeafIterator<T>(tree, type);
            }
        };
    }

    /**
     * Preform a deep-first search for all branch-less leaves.
     */
    public static Iterable<Tree> leaves(final Tree tree) {
        return leaves(tree, Tree.class);
    }

    /**
     * Iterate through all kids of type under the tree.
     * 
     * @param tree
     * @param type
     *            The specific type to find.
     * @return Iterable.
     */
    public static <T> Iterable<T> kids(final Tree tree, final Class<T> type) {
        return new Iterable<T>() {
            @Override
            public Iterator<T> iterator() {
                return new KidsIterator<T>(tree, type);
            }
        };
    }

    /**
     * Iterate through all kids of type under the tree.
     * 
     * @param tree
     * @param type
     *            The specific type to find.
     * @param order
     *            Iteration order.
     * @return Iterable.
     */
    public static <T> Iterable<T> kids(final Tree tree, final Class<T> type,
            final int order) {
        return new Iterable<T>() {
            @Override
            public Iterator<T> iterator() {
                return new KidsIterator<T>(tree, type, order);
            }
        };
    }

    /**
     * Iterate through a tree as long as possible until a decision to terminate
     * the process has been made by visit() of DiveIterator. The iteration is
     * depth sensitive.
     * 
     * @param tree
     * @param type
     *            Limiting tree type.
     * @param start
     *            Start with this.
     * @param depth
     *            The max deepness allowed.
     * @return Iterable.
     */
    public static <T> Iterable<T> diveIteration(final Tree tree,
            final Class<T> type, final int start, final int depth) {
        return new Iterable<T>() {
            @Override
            public Iterator<T> iterator() {
                return new DiveIterator<T>(tree, type, start, depth);
            }
        };
    }

    /**
     * Iterate through a tree as long as possible. The iteration is deep
     * sensitive.
     * 
     * @param tree
     * @param type
     *            Limiting tree type.
     * @param start
     *            Start with this.
     * @param depth
     *            The max deepness allowed.
     * @return Iterable.
     */
    public static <T> Iterable<T> deepIteration(final Tree tree,
            final Class<T> type, final int start, final int depth) {
        return new Iterable<T>() {
            @Override
            public Iterator<T> iterator() {
                return new DeepIterator<T>(tree, type, start, depth);
            }
        };
    }

    /**
     * Iterate through a tree as long as possible. The iteration is deep
     * sensitive.
     * 
     * @param tree
     * @param type
     *            Limiting tree type.
     * @param start
     *            Start with this.
     * @param depth
     *            The max deepness allowed.
     * @return Iterable.
     */
    public static <T> Iterable<T> flatIteration(final Tree tree,
            final Class<T> type, final int start, final int depth) {
        return new Iterable<T>() {
            @Override
            public Iterator<T> iterator() {
                return new FlatIterator<T>(tree, type, start, depth);
            }
        };
    }

    /**
     * No where to run to none where to hide.
     */
    public static Tree dummy() {
        return new BaseTree() {
            private static final long serialVersionUID = 4772871071708595499L;

            @Override
            public String toString() {
                return "Dummy Tree.";
            }
        };
    }

    /**
     * Shared by every sort call, which links them around a range with no neighbour, so sorts must
     * not run at the same time.
     */
    public static final Tree DUMMY_BL = new BaseTree() {
        @Override
        public String toString() {
            return "Dummy Boundary Left.";
        }
    };

    public static final Tree DUMMY_BR = new BaseTree() {
        @Override
        public String toString() {
            return "Dummy Boundary Right.";
        }
    };

    /**
     * An implementation of QuickSort.
     * 
     * @param from
     *            The tree starting to sort.
     * @param till
     *            The tree ending the process.
     * @param type
     *            The compare type for those tree instances.
     * @throws NullPointerException
     *             Under inconsistencies or from or till is null.
     * @throws IllegalArgumentException
     *             If from and till does not have the same parent.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Comparable<T>> void sort(Tree from, Tree till,
            Class<T> type) {
        if (from == null)
            throw new NullPointerException(
                    "Must specify non-null range of trees to sort.");

        if (till == null)
            throw new NullPointerException(
                    "Must specify non-null range of trees to sort.");

        if (from.getMom() != till.getMom())
            throw new IllegalArgumentException(
                    "The trees to be sorted is not from the same parent.");

        // Precondition: till must be reachable from from by getNext, and both must share the same
        // mom.
        Tree l, r, n, t, mainBondL, mainBondR, bl, br, mom = from.getMom();

        // Start sort with a trace.
        Stack<Tree> trace = new Stack<Tree>();
        // Ranges are kept as pairs pushed right end first, so each pop yields the left end and
        // then the right.
        trace.push(till);
        trace.push(from);

        // Set boundaries for main one.
        if (from.getPrev() == null) {
            mainBondL = DUMMY_BL;
            mainBondL.setNext(from);
            from.setPrev(mainBondL);
        } else {
            mainBondL = from.getPrev();
        }

        if (till.getNext() == null) {
            mainBondR = DUMMY_BR;
            mainBondR.setPrev(till);
            till.setNext(mainBondR);
        } else {
            mainBondR = till.getNext();
        }

        // Very much like traversing a binary tree.
        while (!trace.isEmpty()) {
            // Define which part to be sorted.
            l = trace.pop();
            r = trace.pop();
            // The pivot is the rightmost node of the compared type. Nodes of other types are never
            // moved by the partition.
            while (r != l && !type.isAssignableFrom(r.getClass())) {
                r = r.getPrev();
            }

            if (r == l)
                continue; // No pivot found.

            // bl and br lie outside the range and never move, so they still mark its bounds after
            // the nodes inside are reordered.
            bl = l.getPrev();
            br = r.getNext();

            // Start Partition.
            t = l;
            n = null;
            while (t != r) {
                n = t.getNext();

                // A node comparing greater than the pivot is unlinked and reinserted right after
                // the pivot; n was read first because t's links change here.
                if (type.isAssignableFrom(t.getClass())
                        && type.cast(t).compareTo(type.cast(r)) > 0) {
                    // Move t behind the pivot.
                    t.getPrev().setNext(n);
                    n.setPrev(t.getPrev());

                    t.setNext(r.getNext());
                    r.getNext().setPrev(t);
                    t.setPrev(r);
                    r.setNext(t);
                }

                t = n;
            }

            // Queue the ranges on both sides of the pivot.
            if (r.getPrev() != bl) {
                trace.push(r.getPrev());
                trace.push(bl.getNext());
            }

            if (r.getNext() != br) {
                trace.push(br.getPrev());
                trace.push(r.getNext());
            }
        }

        // The first and last nodes of the whole range may have changed, so they are read back from
        // the bounds.
        from = mainBondL.getNext();
        till = mainBondR.getPrev();

        // If we have virtual tree set head.
        if (mainBondL == DUMMY_BL) {
            from.setPrev(null);
            if (mom != null)
                mom.setHead(from);
        }

        if (mainBondR == DUMMY_BR) {
            till.setNext(null);
            if (mom != null)
                mom.setTail(till);
        }
    }

    /**
     * An implementation of QuickSort.
     * 
     * @param from
     *            The tree starting to sort.
     * @param till
     *            The tree ending the process.
     * @param type
     *            The compare type for those tree instances.
     * @throws NullPointerException
     *             Under inconsistencies or from or till is null.
     * @throws IllegalArgumentException
     *             If from and till does not have the same parent.
     */
    public static <T> void sort(Tree from, Tree till, Class<T> type,
            Comparator<T> comparator) {
        // Same partitioning as the Comparable version, ordered by the comparator instead.
        if (from == null)
            throw new NullPointerException(
                    "Must specify non-null range of trees to sort.");

        if (till == null)
            throw new NullPointerException(
                    "Must specify non-null range of trees to sort.");

        if (from.getMom() != till.getMom())
            throw new IllegalArgumentException(
                    "The trees to be sorted is not from the same parent.");

        Tree l, r, n, t, mainBondL, mainBondR, bl, br, mom = from.getMom();

        // Start sort with a trace.
        Stack<Tree> trace = new Stack<Tree>();
        trace.push(till);
        trace.push(from);

        // Set boundaries for main one.
        if (from.getPrev() == null) {
            mainBondL = DUMMY_BL;
            mainBondL.setNext(from);
            from.setPrev(mainBondL);
        } else {
            mainBondL = from.getPrev();
        }

        if (till.getNext() == null) {
            mainBondR = DUMMY_BR;
            mainBondR.setPrev(till);
            till.setNext(mainBondR);
        } else {
            mainBondR = till.getNext();
        }

        // Very much like traversing a binary tree.
        while (!trace.isEmpty()) {
            // Define which part to be sorted.
            l = trace.pop();
            r = trace.pop();
            while (r != l && !type.isAssignableFrom(r.getClass())) {
                r = r.getPrev();
            }

            if (r == l)
                continue; // No pivot found.

            bl = l.getPrev();
            br = r.getNext();

            // Start Partition.
            t = l;
            n = null;
            while (t != r) {
                n = t.getNext();

                if (type.isAssignableFrom(t.getClass())
                        && comparator.compare(type.cast(t), type.cast(r)) > 0) {
                    // Move t behind the pivot.
                    t.getPrev().setNext(n);
                    n.setPrev(t.getPrev());

                    t.setNext(r.getNext());
                    r.getNext().setPrev(t);
                    t.setPrev(r);
                    r.setNext(t);
                }

                t = n;
            }

            // Queue the ranges on both sides of the pivot.
            if (r.getPrev() != bl) {
                trace.push(r.getPrev());
                trace.push(bl.getNext());
            }

            if (r.getNext() != br) {
                trace.push(br.getPrev());
                trace.push(r.getNext());
            }
        }

        from = mainBondL.getNext();
        till = mainBondR.getPrev();

        // If we have virtual tree set head.
        if (mainBondL == DUMMY_BL) {
            from.setPrev(null);
            if (mom != null)
                mom.setHead(from);
        }

        if (mainBondR == DUMMY_BR) {
            till.setNext(null);
            if (mom != null)
                mom.setTail(till);
        }
    }

    /**
     * An implementation of QuickSort.
     * 
     * @param tree
     *            Tree to be sorted.
     * @param comparator
     *            How to compare.
     * @return The sorted tree.
     * @throws NullPointerException
     *             If tree or comparator is null.
     */
    public static <T extends Tree> T sort(T tree, Comparator<Object> comparator) {
        if (tree == null)
            throw new NullPointerException("Must supply a non-null tree.");

        if (comparator == null)
            throw new NullPointerException("Must supply a non-null comparator.");

        if (tree.size() < 2) {
            return tree;
        }

        // Object.class makes every kid a pivot candidate.
        sort(tree.getHead(), tree.getTail(), Object.class, comparator);

        return tree;
    }

    /**
     * Exchange the position of two tree.
     * 
     * Since tree is suppose to be a special kind of linked list rather than a
     * container the value of a tree won't be switched.
     * 
     * @param t1
     * @param t2
     */
    public static void exchange(Tree t1, Tree t2) {
        if (t1 == null || t2 == null) {
            throw new NullPointerException(
                    "Attemp to switch between null Tree.");
        }

        // All six links are read before any are written, because the writes below change them.
        Tree prev1 = t1.getPrev();
        Tree prev2 = t2.getPrev();
        Tree next1 = t1.getNext();
        Tree next2 = t2.getNext();
        Tree mom1 = t1.getMom();
        Tree mom2 = t2.getMom();
        // Adjacent nodes: each takes the other as the neighbour on the side they meet.
        if (next1 == t2) { next1 = t1; prev2 = t2; }
        if (next2 == t1) { next2 = t2; prev1 = t1; }

        // Concatenate predecessors.
        if (prev1 == null && mom1 != null) {
            mom1.setHead(t2);
        } else if (prev1 != null) {
            prev1.setNext(t2);
        }
        if (prev2 == null && mom2 != null) {
            mom2.setHead(t1);
        } else if (prev2 != null) {
            prev2.setNext(t1);
        }

        // Concatenate successors.
        if (next1 == null && mom1 != null) {
            mom1.setTail(t2);
        } else if (next1 != null) {
            next1.setPrev(t2);
        }
        if (next2 == null && mom2 != null) {
            mom2.setTail(t1);
        } else if (next2 != null) {
            next2.setPrev(t1);
        }

        // Set new values.
        t1.setPrev(prev2);
        t1.setNext(next2);
        t1.setMom(mom2);
        t2.setPrev(prev1);
        t2.setNext(next1);
        t2.setMom(mom1);
    }

    /**
     * Reverse a tree by setting tail as head, etc.
     * 
     * @param target
     */
    public static void reverse(Tree target) {
        Tree tree = target.getHead();
        Tree next, prev = target.getTail();

        // Head and tail swap first. The loop then swaps each node's prev and next, moving on by
        // the old next.
        target.setHead(prev);
        target.setTail(tree);
        while (tree != null) {
            next = tree.getNext();
            prev = tree.getPrev();
            tree.setNext(prev);
            tree.setPrev(next);

            tree = next;
        }
    }
}
