package androidx.core.app;

import java.util.Collection;
import java.util.Map;

/**
 * Emptiness checks the app's code calls under this name (the minified callers named them
 * c_2.x0, c_2.y0 and c_2.z0). Each treats null the same as empty.
 */
public class CollectionHelper {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
