/*
 * Holds the C2D_MESSAGE permission name for the applejack package as a string constant.
 */
package dalvirel.qwikcart.phone.android.applejack;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "dalvirel.qwikcart.phone.android.applejack.permission.C2D_MESSAGE";
    }
}
