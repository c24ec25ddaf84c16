/*
 * Holds one shared proxy checker, created lazily on the first getInstance call through the nested
 * holder class.
 */
package cl.zenmetec.util.permission;

/**
 *
 *TODO: Permissions concept outdated
 */
@Deprecated
public class PermissionFactory {

	static class InstanceClass {
		static final PermissionChecker instance = new PermissionCheckerProxy();
	}
	
	public static PermissionChecker getInstance() {
		return InstanceClass.instance;
	}
	
	
}
