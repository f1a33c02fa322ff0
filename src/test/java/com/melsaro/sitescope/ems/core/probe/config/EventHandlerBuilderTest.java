/*
 * Builds event handlers from rule text with EventHandlerBuilder and evaluates their filters
 * against SimpleEvents. The builder adds handlers to a SimpleChainWithPolicy and receives the same
 * JexlContext that matches() later fills. Before each filter call, matches() places the event in
 * that context under the name event and attaches the context to the event. A syntax error surfaces
 * as a CompilationError.
 */
package com.melsaro.sitescope.ems.core.probe.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melsaro.sitescope.ems.core.event.AbstractEventListener;
import com.melsaro.sitescope.ems.core.event.AbstractNameQualifier;
import com.melsaro.sitescope.ems.core.event.AbstractSource;
import com.melsaro.sitescope.ems.core.event.AbstractSourceCustomOperations;
import com.melsaro.sitescope.ems.core.event.EventContext;
import com.melsaro.sitescope.ems.core.event.NoDotsNameQualifier;
import com.melsaro.sitescope.ems.core.event.impl.SimpleEvent;
import com.melsaro.sitescope.ems.core.probe.config.policy.SimpleChainWithPolicy;
import com.melsaro.sitescope.ems.core.probe.expression.CompilationError;

import java.io.StringReader;

import org.apache.commons.jexl.JexlContext;
import org.apache.commons.jexl.JexlHelper;
import org.junit.Test;

/**
 * The probe's configuration path: text -> IniFileParser -> JexlFormatConvertor -> handlers whose
 * filters are evaluated against events.
 */
public class EventHandlerBuilderTest {

	/**
	 * The rule needs severity critical and a count above 2 or equal to 0. The term (1 + 2) * 3 ==
	 * 9 always holds, so it checks that parenthesised arithmetic survives conversion.
	 */
	private static final String CONFIG = "// probe rules\n"
			+ "[Critical]\n"
			+ "$MATCH = $severity == \"critical\" && ($count > 2 || $count == 0) && (1 + 2) * 3 == 9\n"
			+ "$ACTION = TOPAZ_BUS_POST(ss_t)\n"
			+ "szText = $msg + \"!\"\n";

	/**
	 * Minimal source: start reports success and delivers nothing, so events reach the filter only
	 * through matches().
	 */
	private static class Source implements AbstractSource {
		public boolean start(AbstractEventListener listener) {
			return true;
		}

		public void shutDown() {
		}

		public AbstractNameQualifier nameQualifier() {
			return new NoDotsNameQualifier();
		}

		public AbstractSourceCustomOperations operations() {
			return null;
		}
	}

	/**
	 * Count is passed as a string; with "0" the rule matches only if $count == 0 holds for it.
	 */
	private static boolean matches(EventHandler handler, JexlContext context, String severity, String count)
			throws Exception {
		SimpleEvent event = new SimpleEvent();
		event.addEntry("severity", severity);
		event.addEntry("count", count);
		EventContext eventContext = new EventContext();
		eventContext.setJexlContext(context);
		event.setEventContext(eventContext);
		context.getVars().put("event", event);
		return handler.filter().doWork(event);
	}

	@Test
	public void builtHandlerFiltersEventsByItsMatchCondition() throws Exception {
		JexlContext context = JexlHelper.createContext();
		SimpleChainWithPolicy chain = new SimpleChainWithPolicy();
		new EventHandlerBuilder().build(new Source(), new StringReader(CONFIG), chain, context);

		// The first handler in the chain is the one built from [Critical], named by the section
		// title without brackets.
		EventHandler critical = (EventHandler) chain.handlers().nextElement();
		assertEquals("Critical", critical.name());
		assertTrue(matches(critical, context, "critical", "0"));
		// The same count with severity minor fails the first conjunct.
		assertFalse(matches(critical, context, "minor", "0"));
	}

	@Test
	public void sumsStartingWithAProductAreArithmetic() throws Exception {
		JexlContext context = JexlHelper.createContext();
		SimpleChainWithPolicy chain = new SimpleChainWithPolicy();
		// The products must be evaluated first and the sums kept numeric: 6 + 1 = 7 and 6 - 1 = 5.
		new EventHandlerBuilder().build(new Source(), new StringReader("[Sum]\n$MATCH = 2 * 3 + 1 == 7 && 2 * 3 - 1 == 5\n"
				+ "$ACTION = DISCARD\n"), chain, context);
		assertTrue(matches((EventHandler) chain.handlers().nextElement(), context, "minor", "0"));
	}

	@Test
	public void parseErrorFailsTheBuild() throws Exception {
		try {
			new EventHandlerBuilder().build(new Source(), new StringReader("[Rule]\n$MATCH = 1 +\n$ACTION = DISCARD\n"),
					new SimpleChainWithPolicy(), JexlHelper.createContext());
			fail("a syntax error must fail the build");
		} catch (CompilationError e) {
			assertEquals(CompilationError.ERROR, e.severity());
			assertTrue(e.getMessage(), e.getMessage().contains("line 2"));
		}
	}
}
