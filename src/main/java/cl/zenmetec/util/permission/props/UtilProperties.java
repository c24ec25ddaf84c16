/*
 * Static helper that wraps each given string in a StringPermission and collects them in a new
 * list.
 */
package cl.zenmetec.util.permission.props;

import cl.zenmetec.util.permission.Permission;

import java.util.ArrayList;
import java.util.Collection;

/**
 *
 *TODO: Permissions concept outdated
 */
@Deprecated
public class UtilProperties {
	
	public static Collection <? extends Permission> createCollection(final String... items) {
		ArrayList <StringPermission> collection = new ArrayList <StringPermission>();
		
		// Null or no arguments give an empty list, never null.
		if (items != null && items.length > 0) {
			for (String s : items) {
				collection.add(new StringPermission(s));
			}
		}
		
		return collection;
	}
	
	//Private Constructor
	private UtilProperties() {
		
	}
}
