/*
 * Holds the relative name of the permission for cloud-to-device push messages.
 */
package com.obvilor.noodlenews;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE=".permission.C2D_MESSAGE";
    }
}
