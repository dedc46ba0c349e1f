/*
 * Closes one stream or a collection of them, ignoring null and any IOException from close.
 */
package com.dallelio.commons;

import java.io.Closeable;
import java.io.IOException;
import java.util.Collection;

/**
 * Closes streams quietly; null is ignored.
 */
public class IOUtils {

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                // Only IOException is swallowed; runtime exceptions still propagate.
                closeable.close();
            } catch (IOException e) {
                // nothing to do.
            }
        }
    }

    public static void close(Collection<? extends Closeable> closeables) {
        if (closeables != null) {
            for (Closeable closeable : closeables) {
                // Each close swallows its own IOException, so one failure does not stop the rest.
                close(closeable);
            }
        }
    }
}
