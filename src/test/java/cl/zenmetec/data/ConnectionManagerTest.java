/*
 * Tests ConnectionManager chains running from a FileDataProvider through filter connectors into
 * sinks: which lines pass, their order, pausing, styling, storing to a file, and how removals
 * rejoin or tear down a chain, plus RateStat reports and filter serialization. Each test gets a
 * fresh three-line file and a chain from its provider straight into sink, which writes to out.
 * Lines are pushed with readLines, and as delivery happens on other threads the checks poll the
 * output until enough text has arrived.
 */
package cl.zenmetec.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cl.zenmetec.data.impl.DataFilterConnector;
import cl.zenmetec.data.impl.DataFilterDecoupledImpl;
import cl.zenmetec.data.impl.FileDataProvider;
import cl.zenmetec.data.impl.FileStoreFilter;
import cl.zenmetec.data.impl.PatternTextFilter;
import cl.zenmetec.data.impl.PauseFilter;
import cl.zenmetec.data.impl.SimpleTextFilter;
import cl.zenmetec.data.impl.StyledText;
import cl.zenmetec.data.impl.StyledTextFilter;
import cl.zenmetec.data.impl.StyledTextStreamSink;
import cl.zenmetec.data.impl.TextStreamSink;
import cl.zenmetec.stat.RateStat;
import cl.zenmetec.util.swing.ColorAttribute;
import cl.zenmetec.util.swing.DefaultStyleConsole;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.StyleConstants;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConnectionManagerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * alpha matches the first and third lines, beta only the second.
	 */
	static final String LINES = "alpha one\nbeta two\nalpha three\n";

	final ConnectionManager cm = new ConnectionManager();
	FileDataProvider provider;
	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	final TextStreamSink sink = new TextStreamSink(out);

	/**
	 * Each chain starts as a file provider straight into a text sink.
	 */
	@Before
	public void chain() throws Exception {
		// folder deletes the file once the test ends.
		File file = folder.newFile();
		Files.write(file.toPath(), LINES.getBytes());
		provider = new FileDataProvider(file);
		cm.addChain(provider, sink);
	}

	/**
	 * Waits for the text to hold every one of the lines, and checks it holds nothing else.
	 */
	static void waitForLines(ByteArrayOutputStream out, String... lines) throws Exception {
		// Each line is expected as itself, its newline and the line separator: on a system whose
		// separator is a newline, "alpha one" gives 11 characters.
		String expected = "";
		for (String line : lines)
			expected += line + "\n" + System.lineSeparator();
		for (int n = 0; n < 100 && out.size() < expected.length(); n++)
			Thread.sleep(50);
		// The extra 100 ms lets a line that should not come arrive in time to fail the length
		// check.
		Thread.sleep(100);
		String text = out.toString();
		// An equal length proves no other line arrived; the contains checks then leave only the
		// order free.
		assertEquals(text, expected.length(), text.length());
		for (String line : lines)
			assertTrue(text, text.contains(line + "\n"));
	}

	@Test
	public void filteredChainDeliversTheLinesThatPass() throws Exception {
		// alpha keeps lines holding alpha, and notThree, built with false, drops lines matching
		// three, so only "alpha one" passes both.
		DataFilterConnector alpha = new DataFilterConnector(new SimpleTextFilter("alpha"));
		ConnectionManager.insertConnector(alpha, provider, sink);
		DataFilterConnector notThree = new DataFilterConnector(new PatternTextFilter("three", false));
		// Inserted between alpha and sink, making the chain provider, alpha, notThree, sink, which
		// the two getProviders checks confirm.
		ConnectionManager.insertConnector(notThree, alpha, sink);
		assertEquals(Arrays.asList(notThree), cm.getProviders(sink));
		assertEquals(Arrays.asList(alpha), cm.getProviders(notThree));

		// Ten is more than the file's three lines.
		provider.readLines(10);
		waitForLines(out, "alpha one");
		cm.removeProvider(provider);
	}

	@Test
	public void aFilesLinesArriveInFileOrder() throws Exception {
		// 300 lines through a filter that passes them all, compared as one exact string, so any
		// loss or reordering fails.
		StringBuilder lines = new StringBuilder(), expected = new StringBuilder();
		for (int i = 1; i <= 300; i++) {
			lines.append("line ").append(i).append('\n');
			expected.append("line ").append(i).append('\n').append(System.lineSeparator());
		}
		File file = folder.newFile();
		Files.write(file.toPath(), lines.toString().getBytes());
		FileDataProvider many = new FileDataProvider(file);
		// A second chain on the shared sink; the provider made by chain() never reads here, so
		// only the lines of many reach out.
		cm.addChain(many, sink);
		ConnectionManager.insertConnector(new DataFilterConnector(new SimpleTextFilter("line")), many, sink);
		many.readLines(300);
		for (int n = 0; n < 100 && out.size() < expected.length(); n++)
			Thread.sleep(50);
		assertEquals(expected.toString(), out.toString());
		cm.removeProvider(many);
	}

	@Test
	public void excludeFilterAndFileStoreKeepWhatPasses() throws Exception {
		// Dropping beta leaves both alpha lines.
		ConnectionManager.insertConnector(new DataFilterConnector(new SimpleTextFilter("beta", false)), provider, sink);
		File stored = new File(folder.getRoot(), "stored.log");
		// Threads alive before and after the FileStoreFilter connector is built are compared;
		// exactly one new thread named after DataFilterDecoupledImpl must appear.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		DataFilterConnector store = new DataFilterConnector(new FileStoreFilter(folder.getRoot().getPath(), "stored.log"));
		Set<Thread> polling = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		polling.removeAll(before);
		polling.removeIf(thread -> !thread.getName().equals(DataFilterDecoupledImpl.class.getName()));
		assertEquals(1, polling.size());
		// The exclude connector is the sink's only provider, so the store, placed after it, sees
		// only the alpha lines.
		ConnectionManager.insertConnector(store, cm.getProviders(sink).get(0), sink);

		provider.readLines(10);
		waitForLines(out, "alpha one", "alpha three");
		String text = new String(Files.readAllBytes(stored.toPath()));
		// The stored text has exactly the two passing lines with plain newlines, no line separator
		// added.
		assertEquals(text, "alpha one\nalpha three\n".length(), text.length());
		assertTrue(text, text.contains("alpha one\n") && text.contains("alpha three\n"));
		cm.removeProvider(provider);
		// the filter's polling thread stops with its connector
		for (Thread thread : polling)
			thread.join(2000);
		// join(2000) also returns while a thread still runs, so isAlive decides.
		for (Thread thread : polling)
			assertFalse(thread.getName(), thread.isAlive());
	}

	@Test
	public void pausedChainDeliversNothing() throws Exception {
		// Paused before insertion, so the first two lines are dropped and only the third, read
		// after unpausing, reaches out.
		PauseFilter pause = new PauseFilter();
		pause.setPaused(true);
		ConnectionManager.insertConnector(new DataFilterConnector(pause), provider, sink);
		provider.readLines(2);
		// the connector filters on the notifier thread, so the two lines get time to reach it
		Thread.sleep(500);
		pause.setPaused(false);
		provider.readLines(1);
		waitForLines(out, "alpha three");
		cm.removeProvider(provider);
	}

	@Test
	public void styledChainPrintsInTheMatchingStyle() throws Exception {
		DefaultStyledDocument doc = new DefaultStyledDocument();
		StyledTextStreamSink styled = new StyledTextStreamSink(new DefaultStyleConsole(doc));
		// out is detached first, so only the styled sink, writing into a Swing document, receives
		// the lines.
		provider.unsubscribe(sink);
		cm.addChain(provider, styled);
		// The line holding beta is expected in red, while the alpha lines keep the document's
		// black.
		ConnectionManager.insertConnector(
				new DataFilterConnector(new StyledTextFilter(ColorAttribute.RED, "beta", false)), provider, styled);
		provider.readLines(10);
		// The document gets no added separators, so its full length equals that of LINES, 31
		// characters.
		for (int n = 0; n < 100 && doc.getLength() < LINES.length(); n++)
			Thread.sleep(50);
		String text = doc.getText(0, doc.getLength());
		assertEquals(LINES.length(), text.length());
		int beta = text.indexOf("beta two");
		assertEquals(Color.RED, StyleConstants.getForeground(doc.getCharacterElement(beta).getAttributes()));
		int alpha = text.indexOf("alpha one");
		assertEquals(Color.BLACK, StyleConstants.getForeground(doc.getCharacterElement(alpha).getAttributes()));
		cm.removeProvider(provider);
	}

	@Test
	public void removalsKeepTheChainJoined() throws Exception {
		// A second sink on the same provider, so removing one sink must leave the provider feeding
		// the other.
		TextStreamSink other = new TextStreamSink(new ByteArrayOutputStream());
		cm.addChain(provider, other);
		DataFilterConnector connector = new DataFilterConnector(new SimpleTextFilter("a"));
		ConnectionManager.insertConnector(connector, provider, sink);

		// Removing the connector must reconnect its provider straight to sink.
		cm.removeConnector(connector);
		assertTrue(provider.isSubscribed(sink));
		assertFalse(provider.isSubscribed(connector));

		// provider stays because other still needs it; once other goes too, provider is left with
		// no subscriptions.
		cm.removeSink(sink);
		assertFalse(provider.isSubscribed(sink));
		assertEquals(Arrays.asList(provider), cm.getProviders(other));

		cm.removeSink(other);
		assertTrue(cm.getProviders(other).isEmpty());
		assertEquals(0, provider.subscriptionCount());
	}

	@Test
	public void removeProviderTakesItsOnlySinksAlong() throws Exception {
		DataFilterConnector connector = new DataFilterConnector(new SimpleTextFilter("a"));
		ConnectionManager.insertConnector(connector, provider, sink);
		// sink was provider's only sink, reached through the connector, so removing provider is
		// expected to empty the connector's subscriptions and provider list as well.
		cm.removeProvider(provider);
		assertEquals(0, provider.subscriptionCount());
		assertEquals(0, connector.subscriptionCount());
		assertTrue(cm.getProviders(connector).isEmpty());
	}

	@Test
	public void rateStatReportsWhatWasMeasured() throws Exception {
		final BlockingQueue<double[]> reports = new LinkedBlockingQueue<double[]>();
		RateStat rate = new RateStat(200);
		rate.addObserver((stat, count, value) -> reports.add(new double[] { count, value }));
		// Two stats give a report with count 2 and value 3 + 4 = 7.
		rate.stat(3);
		rate.stat(4);
		double[] report = reports.poll(5, TimeUnit.SECONDS);
		assertNotNull(report);
		assertEquals(2, report[0], 0);
		assertEquals(7, report[1], 0);
		// no reports once terminated
		rate.terminate();
		// The sleep lets a report already due arrive before the queue is cleared, so only a report
		// made after terminate can fail the check.
		Thread.sleep(300);
		reports.clear();
		assertEquals(null, reports.poll(500, TimeUnit.MILLISECONDS));
	}

	@SuppressWarnings("unchecked")
	static <T> T copy(T object) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(object);
		return (T) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
	}

	@Test
	public void filtersSurviveSerialization() throws Exception {
		// With false both text filters drop what matches: b for the simple one, and for the
		// pattern one any text holding a run of a, so both "aa" and "ab" go.
		SimpleTextFilter simple = copy(new SimpleTextFilter("b", false));
		assertEquals("a", simple.filter("a"));
		assertEquals(null, simple.filter("b"));
		PatternTextFilter pattern = copy(new PatternTextFilter("a+", false));
		assertEquals(null, pattern.filter("aa"));
		assertEquals(null, pattern.filter("ab"));
		assertEquals("b", pattern.filter("b"));
		PauseFilter pause = new PauseFilter();
		pause.setPaused(true);
		// The paused flag must survive the copy.
		assertEquals(null, copy(pause).filter("a"));
		// A match of g. yields a StyledText carrying the colour and the unchanged text.
		StyledText styled = (StyledText) copy(new StyledTextFilter(ColorAttribute.GREEN, "g.", true)).filter("go");
		assertEquals(ColorAttribute.GREEN, styled.getAttribute());
		assertEquals("go", styled.getText());
	}
}
