package cl.zenmetec.util.permission;

/**
 *
 *TODO: Permissions concept outdated
 */
@Deprecated
public interface PermissionChecker {

	/**
	 * Decides whether an object's required permissions are satisfied.
	 */
	public boolean isEnabled(Permissible object);
	
}
