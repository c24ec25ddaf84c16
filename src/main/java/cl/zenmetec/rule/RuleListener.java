package cl.zenmetec.rule;

/**
 * Told of each rule its provider hands on.
 */
public interface RuleListener<T> {
	void ruleChanged(RuleProvider<T> provider, T rule);
}
