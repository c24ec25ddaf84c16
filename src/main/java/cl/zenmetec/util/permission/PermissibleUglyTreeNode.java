/*
 * Tree node that holds a permission collection through a wrapped PropertiesPermissible and answers
 * getPermissions from it. When the tree is copied, only children that pass permissionEnabled are
 * copied, so a copy acts as a filtered view of the tree.
 */
package cl.zenmetec.util.permission;

import cl.zenmetec.util.permission.props.PropertiesPermissible;
import cl.zenmetec.util.tree.UglyTreeNode;

import java.util.Collection;

/**
 *
 *TODO: Permissions concept outdated
 */
@Deprecated
public class PermissibleUglyTreeNode <T extends Comparable<T>> 
	extends UglyTreeNode<T> 
	implements Permissible 
{
	
	final PropertiesPermissible propertiesPermissible;
	
	public PermissibleUglyTreeNode(final Collection <? extends Permission> permissions) {
		// Node with no value, carrying only its permissions.
		super(null);
		propertiesPermissible = new PropertiesPermissible(permissions);
	}
	
	public PermissibleUglyTreeNode(final T value, final Collection <? extends Permission> permissions) {
		super(value);
		propertiesPermissible = new PropertiesPermissible(permissions);
	}
	
	public PermissibleUglyTreeNode(final T value, final UglyTreeNode<T> parent, final Collection <? extends Permission> permissions) {
		super(value, parent);
		propertiesPermissible = new PropertiesPermissible(permissions);
	}

	@Override
	public Collection<? extends Permission> getPermissions() {
		 return propertiesPermissible.getPermissions();
	}

	@Override
	protected UglyTreeNode<T> replicate() {
		// The copy shares this node's parent and the same permission collection object.
		UglyTreeNode<T> the_clone = 
			new PermissibleUglyTreeNode<T>(getValue(), getParent(), propertiesPermissible.getPermissions()); 
		for (UglyTreeNode<T> child : getChildren()) {
			// A child that fails the check is left out of the copy together with its whole
			// subtree.
			if (PermissibleUglyTreeNode.permissionEnabled(child))
				the_clone.add(((PermissibleUglyTreeNode<T>)child).replicate());
		}
		return the_clone;
	}
}
