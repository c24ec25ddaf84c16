package cl.zenmetec.rule;

/**
 * Holds a rule and hands each change of it to every subscribed listener.
 */
public interface RuleProvider<T> {
	void subscribe(RuleListener<T> listener);

	void ruleChanged(T rule);
}
