package permison.listener;

/**
 * Stand-in for the permission library (not served): the outcome of a permission check.
 */
public interface PermissionListener {
    void havePermission();

    void requestPermissionFail();
}
