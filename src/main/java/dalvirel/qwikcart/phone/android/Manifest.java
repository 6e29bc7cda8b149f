/*
 * Holds the name string of this package's C2D_MESSAGE permission as a constant.
 */
package dalvirel.qwikcart.phone.android;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "dalvirel.qwikcart.phone.android.permission.C2D_MESSAGE";
    }
}
