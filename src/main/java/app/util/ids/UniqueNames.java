/*
 * Builds names like tag.name$N with a process-wide counter, e.g. "net.load$1" on the first call; a
 * null tag omits the prefix and dot.
 */
package app.util.ids;

import java.util.concurrent.atomic.AtomicInteger;

public class UniqueNames {

    private static AtomicInteger counter = new AtomicInteger(0);

    public static String uniqueName(String tag, String name) {
        StringBuilder builder = new StringBuilder(16);
        if (tag != null) {
            builder.append(tag).append('.');
        }
        return builder.append(name)
                .append('$')
                .append(counter.incrementAndGet() & 0x7FFFFFFF)
                .toString();
    }
}
