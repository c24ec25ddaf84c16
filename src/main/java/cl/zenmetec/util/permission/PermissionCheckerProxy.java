/*
 * Passes permission checks to a checker that can be set later, and answers enabled while none is
 * set.
 */
package cl.zenmetec.util.permission;

/**
 *
 *TODO: Permissions concept outdated
 */
@Deprecated
public class PermissionCheckerProxy implements PermissionChecker {

	static final boolean DEFAULT_ENABLED = true; 
	PermissionChecker checker = null;
	
	/**
	 * Passing null brings back the default of treating every object as enabled.
	 */
	public void setChecker(final PermissionChecker checker) {
		this.checker = checker;
	}
	
	@Override
	public boolean isEnabled(Permissible object) {
		boolean result = DEFAULT_ENABLED;
		
		if (checker != null)
			result = checker.isEnabled(object);
		
		return result;
	}

}
