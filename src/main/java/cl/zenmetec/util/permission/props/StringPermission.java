package cl.zenmetec.util.permission.props;

import cl.zenmetec.util.permission.Permission;

/**
 * A permission named by its text; two with the same text are equal.
 * 
 *TODO: Permissions concept outdated
 */
@Deprecated
public class StringPermission implements Permission {

	final String name;

	public StringPermission(final String name) {
		this.name = name;
	}

	@Override
	public int hashCode() {
		return (name == null) ? 0 : name.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof StringPermission))
			return false;
		String other = ((StringPermission) obj).name;
		return (name == null) ? other == null : name.equals(other);
	}

	@Override
	public String toString() {
		return name;
	}
}
