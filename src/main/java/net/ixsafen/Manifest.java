package net.ixsafen;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Permission name kept as a relative suffix, starting with a dot.
     */
    public static final class permission {
        public static final String C2D_MESSAGE = ".permission.C2D_MESSAGE";
    }
}
