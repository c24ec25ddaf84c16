package cl.zenmetec.util.permission;

/**
 *
 *TODO: Permissions concept outdated
 */
@Deprecated
public interface Permission {

}
