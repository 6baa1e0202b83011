/*
 * Holds the permission name string as a constant for app code.
 */
package com.weltano.qipai.game.baidu;

public final class Manifest {

    public static final class permission {
        public static final String baidu = "getui.permission.GetuiService.com.sxd.qipai.game.baidu";
    }
}
