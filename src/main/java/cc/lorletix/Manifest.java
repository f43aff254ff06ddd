/*
 * Declares the custom JPUSH_MESSAGE permission name as a string constant.
 */
package cc.lorletix;

public final class Manifest {

    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE = "cc.lorletix.permission.JPUSH_MESSAGE";
    }
}
