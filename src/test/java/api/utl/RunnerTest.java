package api.utl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class RunnerTest {

	/**
	 * Run in its own JVM by the test below: starts a command that makes the given file in two
	 * seconds, then exits (with 1 if the command did not start).
	 */
	public static void main(String[] args) throws Exception {
		CountDownLatch started = new CountDownLatch(1);
		Runner runner = new Runner(new String[] {"sh", "-c", "echo started; sleep 2; touch \"$0\"", args[0]});
		runner.addPropertyChangeListener(Runner.STDO, e -> started.countDown());
		runner.execute();
		System.exit(started.await(10, TimeUnit.SECONDS) ? 0 : 1);
	}

	/** A command still running when the JVM exits ends with it. */
	@Test
	public void theCommandEndsWithTheJvm() throws Exception {
		File late = new File(Files.createTempDirectory("runner").toFile(), "late");
		Process jvm = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), RunnerTest.class.getName(), late.getPath())
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		assertTrue(jvm.waitFor(30, TimeUnit.SECONDS) && jvm.exitValue() == 0);
		Thread.sleep(3000);
		assertFalse(late.exists());
	}

	/** A command that writes more to stderr than its pipe holds runs to its end. */
	@Test
	public void muchOnStderrDoesNotStallTheRun() throws Exception {
		Runner runner = new Runner(new String[] {"sh", "-c", "seq 100000 >&2"});
		AtomicInteger lines = new AtomicInteger();
		CountDownLatch ended = new CountDownLatch(1);
		runner.addPropertyChangeListener(Runner.STDE, e -> lines.incrementAndGet());
		runner.addPropertyChangeListener(Runner.STATE, e -> {
			if (e.getNewValue().equals(Runner.EXIT))
				ended.countDown();
		});
		runner.setStdE(new PrintStream(OutputStream.nullOutputStream()));
		runner.execute();
		if (!ended.await(20, TimeUnit.SECONDS))
			runner.halt(); // ends a stalled run
		assertEquals(100000, lines.get());
		assertEquals(0, runner.getValue());
	}
}
