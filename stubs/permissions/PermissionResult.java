package permissions;

/**
 * Stand-in for RxPermissions' Permission: the answer for one runtime permission.
 */
public class PermissionResult {

    public final String name;
    public final boolean granted;
    /** True when the user denied it but may still be asked (not "never ask again"). */
    public final boolean shouldShowRationale;

    public PermissionResult(String name, boolean granted, boolean shouldShowRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRationale = shouldShowRationale;
    }
}
