/*
 * Runs TestRuleProvider's main and checks that every subscriber reported the change it puts, then
 * checks that a RuleProviderImpl hands a late listener the rule it already holds.
 */
package testbed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cl.zenmetec.OutputCapture;
import cl.zenmetec.rule.RuleListener;
import cl.zenmetec.rule.RuleProvider;
import cl.zenmetec.rule.impl.RuleProviderImpl;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TestRuleProviderTest {

	@Test
	public void oneRuleChangeReachesEveryListener() throws Exception {
		String text;
		try (OutputCapture out = new OutputCapture()) {
			TestRuleProvider.main(new String[0]);
			text = out.text();
		}
		// Only output after the put a change marker counts; without the marker, indexOf gives -1
		// and substring throws.
		String change = text.substring(text.indexOf("put a change"));
		for (int n = 0; n < TestRuleProvider.NUM_SUBSCRIBERS; n++)
			assertTrue(text, change.contains("[" + n + "]: received "));
	}

	@Test
	public void aListenerSubscribingLaterGetsTheRuleHeld() {
		final List<Long> received = new ArrayList<Long>();
		RuleProvider<Long> rp = new RuleProviderImpl<Long>();
		// The rule is set before anyone subscribes, so 7 can only reach the list through
		// subscribe; the order check then shows 7 arrived before 8.
		rp.ruleChanged(7L);
		rp.subscribe(new RuleListener<Long>() {
			@Override
			public void ruleChanged(RuleProvider<Long> provider, Long rule) {
				received.add(rule);
			}
		});
		rp.ruleChanged(8L);
		assertEquals(2, received.size());
		assertEquals(Long.valueOf(7L), received.get(0));
		assertEquals(Long.valueOf(8L), received.get(1));
	}
}
