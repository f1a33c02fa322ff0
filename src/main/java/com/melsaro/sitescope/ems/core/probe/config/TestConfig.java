/*
 * Checks that an event handler configuration can be built, without running it. Each test()
 * overload turns its input into a Reader and passes it to EventHandlerBuilder together with a stub
 * event source, a fresh SimpleChainWithPolicy and a new JEXL context. Build warnings are linked
 * after the caller's holder, and errors surface as CompilationError. testConfig() opens a file for
 * this and closes it afterwards, and main() reports the outcome on standard output.
 */
package com.melsaro.sitescope.ems.core.probe.config;

import com.melsaro.sitescope.ems.core.event.AbstractEventListener;
import com.melsaro.sitescope.ems.core.event.AbstractNameQualifier;
import com.melsaro.sitescope.ems.core.event.AbstractSource;
import com.melsaro.sitescope.ems.core.event.AbstractSourceCustomOperations;
import com.melsaro.sitescope.ems.core.event.NoDotsNameQualifier;
import com.melsaro.sitescope.ems.core.probe.config.policy.SimpleChainWithPolicy;
import com.melsaro.sitescope.ems.core.probe.expression.CompilationError;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;

import org.apache.commons.jexl.JexlHelper;

public class TestConfig {

	public TestConfig() {

	}

	/**
	 * Verify that the given configuration file verifies. If file under test
	 * (fileName) is not valid - throws CompilationError
	 * 
	 * @param fileName
	 *            Input source name.
	 * @param warnHandler
	 *            Collects warnings, if any
	 * 
	 * @exception FileNotFoundException
	 *                fileName is not found.
	 * @exception CompilationError
	 *                If processed configuration is not valid.
	 */
	public static void testConfig(String fileName, CompilationError warnHandler)
			throws FileNotFoundException, CompilationError {
		// The stream opened here is closed once the configuration has been checked.
		TestConfig tc = new TestConfig();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(fileName);
		} catch (RuntimeException e) {
			// A null file name makes the FileInputStream constructor throw NullPointerException,
			// which is reported here as FileNotFoundException; a missing file throws
			// FileNotFoundException directly.
			throw new FileNotFoundException("File not found, cause: 'null' file name");
		}
		// When opening failed, the exception above has already left this method.
		try {
			tc.test(fis, warnHandler);
		} finally {
			// Close failures are swallowed so they cannot replace the result or the exception of
			// test().
			try { fis.close(); } catch (IOException e) { }
		}
	}

	public static void main(String[] args) {
		try {
			String fileName = (args.length > 0) ? args[0] : null;
			// Sentinel head of the warnings chain, with line -1 and an empty message; it is never
			// printed itself, and the real warnings start at next().
			CompilationError warningsHolder = new CompilationError(-1, "");
			testConfig(fileName, warningsHolder);
			CompilationError warnings = warningsHolder.next();
			if (null != warnings) {
				System.out.println("Verification warnings:\n"
						+ warnings.allMessages()
						+ "\nConfiguration file " + args[0]
						+ " verification completed with warnings");
			} else {
				System.out.println("\nConfiguration file " + args[0]
						+ " verification completed SUCCESSFULLY");
			}

		} catch (CompilationError cerr) {
			System.out.println(cerr.allMessages());
			System.out.println("\nConfiguration file " + args[0]
					+ " verification completed with errors");
		} catch (Exception ex) {
			// Any other failure, such as a missing file, prints the stack trace and the message
			// and still reports completion with errors.
			ex.printStackTrace();
			System.out.println(ex.getLocalizedMessage());
			System.out.println("\nConfiguration file " + args[0]
					+ " verification completed with errors");
		}

	}

	public SimpleChainWithPolicy test(String sourceTypeName, String cfgText,
			CompilationError warnHolder) throws CompilationError {
		// sourceTypeName plays no part here; the text is read through a StringReader.
		return test(new StringReader(cfgText), warnHolder);

	}

	public SimpleChainWithPolicy test(InputStream isCfg,
			CompilationError warnHolder) throws CompilationError {
		// The stream is decoded with the platform default charset, and a null stream is passed on
		// as a null Reader.
		return test((null != isCfg) ? new InputStreamReader(isCfg) : null,
				warnHolder);
	}

	public SimpleChainWithPolicy test(Reader isCfg, CompilationError warnHolder)
			throws CompilationError {
		SimpleChainWithPolicy cwp = new SimpleChainWithPolicy();
		// The builder fills cwp, which is returned so callers can inspect the handlers that were
		// built.
		CompilationError warnings = builder_.build(new Source(), isCfg, cwp,
				JexlHelper.createContext());
		if (null != warnHolder) {
			// Links the builder's warnings after the caller's holder, so a holder passed in as a
			// sentinel head collects them.
			warnHolder.setNext(warnings);
		}
		return cwp;
	}

	/**
	 * There is one builder per TestConfig, and testConfig() makes a new TestConfig on each call.
	 */
	EventHandlerBuilder builder_ = new EventHandlerBuilder();

	/**
	 * Minimal source that satisfies the builder: start() succeeds without listening, shutDown()
	 * does nothing and operations() returns null, so only its name qualifier takes part.
	 */
	private static class Source implements AbstractSource {

		AbstractNameQualifier pnq_ = new NoDotsNameQualifier();

		public Source() {
		}

		public boolean start(AbstractEventListener listener) {
			return true;
		}

		public void shutDown() {
		}

		public AbstractNameQualifier nameQualifier() {
			return pnq_;
		}

		public AbstractSourceCustomOperations operations() {
			return null;
		}

	}

}
