/*
 * Holds the app-specific cloud-to-device message permission name as a constant.
 */
package selnotro.com.filesrecoverdeleted;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.selnotro.deletedfilesrecovery.permission.C2D_MESSAGE";
    }

}
