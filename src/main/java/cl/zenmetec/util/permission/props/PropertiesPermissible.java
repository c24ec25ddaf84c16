/*
 * Permissible that returns the collection it was built with, keeping it by reference rather than
 * copying it.
 */
package cl.zenmetec.util.permission.props;

import cl.zenmetec.util.permission.Permissible;
import cl.zenmetec.util.permission.Permission;

import java.util.Collection;

/**
 *
 *TODO: Permissions concept outdated
 */
@Deprecated
public class PropertiesPermissible implements Permissible {

	final Collection <? extends Permission> properties;
	
	public PropertiesPermissible(final Collection <? extends Permission> properties) {
		// The caller's later changes to this collection show up in getPermissions.
		this.properties = properties;
	}
	
	@Override
	public Collection<? extends Permission> getPermissions() {
		return properties;
	}

}
