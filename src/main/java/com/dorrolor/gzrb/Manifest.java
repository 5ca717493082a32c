/*
 * Holds one permission name as a constant for other code.
 */
package com.dorrolor.gzrb;

public final class Manifest {
    public static final class permission {
        public static final String gzrb = "getui.permission.GetuiService.com.hisw.gzrb";
    }
}
