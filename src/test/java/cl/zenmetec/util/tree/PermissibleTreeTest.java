/*
 * Checks how UglyTreeNode merges and removes subtrees. Subtrees are built from
 * PermissibleUglyTreeNode values and a permission checker installed through PermissionFactory.
 * Merging copies in only the nodes the current grant allows and joins nodes that share a value.
 * Children stay in sorted order. Removal cuts the matching leaves and any node they leave empty.
 */
package cl.zenmetec.util.tree;

import static org.junit.Assert.assertEquals;

import cl.zenmetec.util.permission.Permission;
import cl.zenmetec.util.permission.PermissibleUglyTreeNode;
import cl.zenmetec.util.permission.PermissionCheckerProxy;
import cl.zenmetec.util.permission.PermissionFactory;
import cl.zenmetec.util.permission.props.PropertiesChecker;
import cl.zenmetec.util.permission.props.UtilProperties;

import java.util.Collection;

import org.junit.After;
import org.junit.Test;

@SuppressWarnings("deprecation")
public class PermissibleTreeTest {

	static PermissibleUglyTreeNode<String> node(String value, String... permissions) {
		// A node given no permissions still appears under a "user" grant, as "close" below shows.
		return new PermissibleUglyTreeNode<String>(value, UtilProperties.createCollection(permissions));
	}

	static PermissibleUglyTreeNode<String> tree(PermissibleUglyTreeNode<String> parent,
			PermissibleUglyTreeNode<String>... children) {
		// Children are added in order and the parent is returned, so trees can be nested inline.
		for (PermissibleUglyTreeNode<String> child : children)
			parent.add(child);
		return parent;
	}

	/**
	 * The tree as text, such as root{a{b}, c}.
	 */
	static String text(UglyTreeNode<String> node) {
		StringBuilder sb = new StringBuilder(String.valueOf(node.getValue()));
		if (!node.isLeaf()) {
			sb.append('{');
			for (UglyTreeNode<String> child : node.getChildren())
				sb.append(child == node.getChildAt(0) ? "" : ", ").append(text(child));
			sb.append('}');
		}
		return sb.toString();
	}

	static void grant(String... permissions) {
		Collection<? extends Permission> granted = UtilProperties.createCollection(permissions);
		((PermissionCheckerProxy) PermissionFactory.getInstance()).setChecker(new PropertiesChecker(granted));
	}

	@After
	public void allowAll() {
		((PermissionCheckerProxy) PermissionFactory.getInstance()).setChecker(null);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void mergedTreesHideWhatIsNotGranted() {
		grant("user");
		UglyTreeNode<String> base = new UglyTreeNode<String>("root");
		UglyTreeNode.add(base, tree(node("file", "user"), node("open", "user"), node("admin", "admin")));
		// The only grant is "user", so "admin" is left out of the merge.
		assertEquals("root{file{open}}", text(base));

		UglyTreeNode.add(base, tree(node("file", "user"), node("close"), node("audit", "admin"), node("save", "user")));
		// The second "file" merges into the existing one instead of becoming a sibling. Its
		// children join in sorted order, and "audit" is dropped.
		assertEquals("root{file{close, open, save}}", text(base));
		UglyTreeNode.add(base, node("tools", "admin"));
		// A top-level node that is not granted is skipped just the same.
		assertEquals("root{file{close, open, save}}", text(base));

		// a plain node copies only its granted children
		UglyTreeNode<String> edit = new UglyTreeNode<String>("edit");
		edit.add(node("copy", "user"));
		edit.add(node("purge", "admin"));
		UglyTreeNode.add(base, edit);
		// "edit" sorts before "file", and its "purge" child is dropped.
		assertEquals("root{edit{copy}, file{close, open, save}}", text(base));

		grant("user", "admin");
		UglyTreeNode.add(base, tree(node("file"), node("audit", "admin")));
		// With "admin" now granted, "audit" merges in. Nodes skipped earlier, such as "purge" and
		// "tools", stay absent because they were never copied in.
		assertEquals("root{edit{copy}, file{audit, close, open, save}}", text(base));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void removeCutsLeavesAndEmptiedNodes() {
		UglyTreeNode<String> base = new UglyTreeNode<String>("root");
		UglyTreeNode.add(base, tree(node("x"), node("y"), tree(node("z"), node("w"))));
		UglyTreeNode.add(base, node("v"));
		assertEquals("root{v, x{y, z{w}}}", text(base));
		// The argument is a path. Removing x{y} cuts leaf y but keeps x, which still holds z.
		UglyTreeNode.remove(base, tree(node("x"), node("y")));
		assertEquals("root{v, x{z{w}}}", text(base));
		// Cutting w empties z and then x, so both go too. Removing a missing node changes nothing.
		UglyTreeNode.remove(base, tree(node("x"), tree(node("z"), node("w"))));
		assertEquals("root{v}", text(base));
		UglyTreeNode.remove(base, node("missing"));
		assertEquals("root{v}", text(base));
	}
}
