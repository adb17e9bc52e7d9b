/*
 * Exposes a maps-receive permission name as a string constant.
 */
package com.dravoza.iocl.vts;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.iocl.permission.MAPS_RECEIVE";
    }
}
