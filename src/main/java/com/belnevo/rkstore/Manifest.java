/*
 * Declares the app's own permission name as a constant that code can reference.
 */
package com.belnevo.rkstore;

public final class Manifest {
    public static final class permission {
        public static final String DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION = "com.belnevo.rkstore.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
    }
}
