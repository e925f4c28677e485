/*
 * Gives list helpers: the last element of a list, a copy of any Iterable as a List, and adding
 * every item of an Iterable to a given collection.
 */
package collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.Intrinsics;

public class CollectionsKt {
    /**
     * An empty list throws NoSuchElementException instead of returning null.
     */
    public static final <T> T last(List<? extends T> $this$last) {
    if ($this$last.isEmpty()) {
       throw new NoSuchElementException("List is empty.");
    } else {
       return ($this$last.get($this$last.size() - 1));
    }
    }
    
    public static final <T> List<T> toList(Iterable<? extends T> $this$toList) {
        Intrinsics.checkParameterIsNotNull($this$toList, "$this$toList");
        // A Collection's size is known up front. Size 0 returns the shared empty list, size 1 a
        // single-element list, and larger sizes an ArrayList copy.
        if ($this$toList instanceof Collection) {
            Collection collection = (Collection) $this$toList;
            int size = collection.size();
            if (size != 0) {
                if (size != 1) {
                    return new ArrayList<>(collection);
                }
                return kotlin.collections.CollectionsKt.listOf($this$toList instanceof List ? ((List<T>) $this$toList).get(0) : $this$toList.iterator().next());
            } else {
                return kotlin.collections.EmptyList.INSTANCE;
            }
        }
        ArrayList list;
        if ($this$toList instanceof Collection) {
            list = new ArrayList<>((Collection) $this$toList);
        } else {
            list = new ArrayList<>();
            // Any other iterable is walked once, and each item is added in order.
            toCollection($this$toList, list);
        }
        // The result size picks the list type: 0 gives the empty list, 1 gives a single-element
        // list, and larger sizes give the ArrayList itself.
        return kotlin.collections.CollectionsKt.optimizeReadOnlyList(list);
    }
    
    /**
     * Items are added in iteration order, and destination itself is returned so calls can chain. A
     * Set destination drops duplicates.
     */
    public static final <T, C extends Collection<? super T>> C toCollection(Iterable<? extends T> $this$toCollection, C destination) {
        Iterator<? extends T> iterator = $this$toCollection.iterator();
        
        while(iterator.hasNext()) {
            T item = iterator.next();
            destination.add(item);
        }
        
        return destination;
    }
}
