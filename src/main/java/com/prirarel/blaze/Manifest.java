/*
 * Holds one permission name as a string constant in a nested class.
 */
package com.prirarel.blaze;

public final class Manifest {
    public static final class permission {
        /**
         * Compile-time constant, so code that uses it copies the value in.
         */
        public static final java.lang.String C2D_MESSAGE = "com.prirarel.blaze.permission.C2D_MESSAGE";
    }
}
