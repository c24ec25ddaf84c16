/*
 * Enables an object only when every permission it lists is also among this checker's properties.
 */
package cl.zenmetec.util.permission.props;

import cl.zenmetec.util.permission.Permissible;
import cl.zenmetec.util.permission.Permission;
import cl.zenmetec.util.permission.PermissionChecker;

import java.util.Collection;

/**
 *
 *TODO: Permissions concept outdated
 */
@Deprecated
public class PropertiesChecker implements PermissionChecker {

	final Collection <? extends Permission> properties;
	
	public PropertiesChecker(final Collection <? extends Permission> properties) {
		this.properties = properties;
	}
	
	@Override
	public boolean isEnabled(Permissible object) {
		// An object with an empty permission collection is always enabled, since containsAll of an
		// empty collection is true; a null object throws.
		boolean result = properties.containsAll(object.getPermissions());
		
		return result;
	}

}
