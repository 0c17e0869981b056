/*
 * Holds one permission name as a compile-time string constant for the app.
 */
package com.obvilor.islanddelta;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE=".permission.C2D_MESSAGE";
    }
}
