/*
 * Copies each pair into the given map, using the pair's first value as the key and its second as
 * the value, and returns that same map.
 */
package collections;

import java.util.Iterator;
import java.util.Map;

import kotlin.Pair;

public class MapsKt {
    public static final <K, V, M extends Map<? super K, ? super V>> M toMapTo(Iterable<? extends Pair<? extends K, ? extends V>> $this$toMapTo,
                                                                              M destination) {
        Iterator<? extends Pair<? extends K, ? extends V>> iterator = $this$toMapTo.iterator();
    
        while(iterator.hasNext()) {
            Pair<? extends K, ? extends V> pair = iterator.next();
            // A later pair with an equal key replaces the earlier one; for example, (a,1) then
            // (a,2) leaves a mapped to 2.
            destination.put(pair.getFirst(), pair.getSecond());
        }
    
        return destination;
    }
}
