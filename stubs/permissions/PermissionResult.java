package permissions;

/**
 * Stand-in for RxPermissions' Permission: the answer for one runtime permission.
 */
public class PermissionResult {

    public final boolean granted;
    /** True when the user denied it but may still be asked (not "never ask again"). */
    public final boolean shouldShowRationale;

    PermissionResult(boolean granted, boolean shouldShowRationale) {
        this.granted = granted;
        this.shouldShowRationale = shouldShowRationale;
    }
}
