/*
 * Marks objects that list the permissions they need in order to be enabled.
 */
package cl.zenmetec.util.permission;

import java.util.Collection;

/**
 *
 *TODO: Permissions concept outdated
 */
@Deprecated
public interface Permissible {
	
	public Collection <? extends Permission> getPermissions();
}
