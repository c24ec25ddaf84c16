/*
 * Test program that builds a rule provider, subscribes ten printing listeners, then pushes one
 * rule to them.
 */
package testbed;

import cl.zenmetec.rule.RuleListener;
import cl.zenmetec.rule.RuleProvider;
import cl.zenmetec.rule.impl.RuleProviderImpl;

public class TestRuleProvider {

	static final int NUM_SUBSCRIBERS = 10;
	
	static class AnoyingClassThatNeedRules implements RuleListener<Long>
	{
		final String myself;
		final RuleProvider<Long> ruleProvider;
		public AnoyingClassThatNeedRules(String name,
				RuleProvider<Long> p)
		{
			this.myself = name;
			this.ruleProvider = p;
			// Subscribing inside the constructor is why main can discard each new listener without
			// keeping a reference.
			this.ruleProvider.subscribe(this);
			System.out.printf("[%s]: i'm alive\n",this.myself);
		}

		@Override
		public void ruleChanged(RuleProvider<Long> provider, Long rule)
		{
			// %8X prints the rule in hexadecimal, padded to at least eight digits.
			System.out.printf("[%s]: received %8X\n", this.myself, rule);
		}
	}

	public static void main(String[] args)
	{
		System.out.println("create the rule provider");
		RuleProvider<Long> rp = new RuleProviderImpl<Long>();

		System.out.println("create a lot of subscribers");
		for(int n=0;n<NUM_SUBSCRIBERS;n++){
			new AnoyingClassThatNeedRules(Integer.toString(n),rp);
		}

		System.out.println("put a change");
		// The current time in milliseconds serves as the rule value, and all listeners already
		// exist when it is sent.
		rp.ruleChanged(System.currentTimeMillis());
	}
}
