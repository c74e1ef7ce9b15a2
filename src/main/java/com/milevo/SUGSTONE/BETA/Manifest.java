/*
 * Holds two permission name strings, each prefixed with this package name, as compile-time
 * constants.
 */
package com.milevo.SUGSTONE.BETA;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.milevo.SUGSTONE.BETA.permission.C2D_MESSAGE";
        public static final String NNI_MESSAGE = "com.milevo.SUGSTONE.BETA.permission.NNI_MESSAGE";
    }
}
