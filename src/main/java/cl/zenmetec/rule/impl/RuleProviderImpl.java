package cl.zenmetec.rule.impl;

import cl.zenmetec.rule.RuleListener;
import cl.zenmetec.rule.RuleProvider;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps its listeners, and calls them on the thread that changes the rule. A listener that
 * subscribes after a rule was set gets that rule during subscribe.
 */
public class RuleProviderImpl<T> implements RuleProvider<T> {

	private final List<RuleListener<T>> listeners = new CopyOnWriteArrayList<RuleListener<T>>();
	private volatile T rule = null;

	@Override
	public void subscribe(RuleListener<T> listener) {
		listeners.add(listener);
		T current = rule;
		if (current != null)
			listener.ruleChanged(this, current);
	}

	@Override
	public void ruleChanged(T rule) {
		this.rule = rule;
		for (RuleListener<T> listener : listeners)
			listener.ruleChanged(this, rule);
	}
}
