/*
 * Static debug output helpers that write to standard output or error, mostly gated by the
 * compile-time DEBUG_PARSER flag and, for leveled calls, by comparing the requested level with
 * SYSTEM_DEBUG_LEVEL. startTime and printTimeStamp share startTimeMillis to report elapsed time,
 * and printMessage is the common standard-output sink for most printing methods.
 */
package com.prireren.core.utils.log;

import java.util.Vector;

public class Debug {

	public static boolean TRACE_SCHEMA_PARSER_ERROR = true;
	public static boolean TRACE_DOCUMENT_PARSER_ERROR = true;
	public static boolean TRACE_DOCUMENT_OPERATION = false;

	/** Debug flags set to true when development release */
	public static final int DEBUG = 1;
	public static final boolean DEBUG_MODEL = false;
	public static final boolean DEBUG_PARSER = true;
	public static final int SYSTEM_DEBUG_LEVEL = 2;

	/** Debug flags */
	public final static int fDebugLevel = 5;

	/** The start time */
	protected static long startTimeMillis = 0;

	/** Records the start time */
	public static void startTime() {
		if (!DEBUG_PARSER) {
			return;
		}
		startTimeMillis = System.currentTimeMillis();
	}

	/** Prints the elapsed time for the last operation. */
	public static void printTimeStamp(final String msg) {
		if (DEBUG_PARSER) {
			// Elapsed time counts from the last startTime call; if it was never called,
			// startTimeMillis is 0 and the figure is milliseconds since the epoch.
			printMessage("\tOperation "
					+ msg
					+ " has been completed in "
					+ (System.currentTimeMillis() - startTimeMillis) + "ms");
		}
	}// printTimeStamp(String)

	public static void printThreads() {
		// fDebugLevel is 5, above SYSTEM_DEBUG_LEVEL 2, so this overload returns without printing;
		// the same holds for printStack().
		printThreads(fDebugLevel);
	}
	
	public static void printThreads(final int level) {
		if (DEBUG_PARSER == false || level > SYSTEM_DEBUG_LEVEL) {
			return;
		}
		// The array is sized from an estimate and Thread.enumerate fills at most that many slots;
		// any exception while printing, such as one from an unfilled null slot, is reported
		// through printMessage instead of propagating.
		final Thread[] array = new Thread[Thread.activeCount()];
		try {
			printMessage("\n\nCurrent Thread:" + Thread.currentThread());
			Thread.enumerate(array);
			for (int i = 0; i < array.length; ++i) {
				printMessage("Thread " + i + "\t" + array[i] + "\t"
						+ array[i].getClass().getName());
			}
			printMessage("\n\n");
		} catch (Exception ex) {
			printMessage("Couldn't print threads  " + ex.getMessage());
		}
	}

	public static void print(final String ob) {
	}

	public static void print(final Vector ob, final int level) {
	}

	public static void print(final Object ob[], final int level) {
		if (DEBUG_PARSER == false || level > SYSTEM_DEBUG_LEVEL) {
			return;
		}
		if (ob == null) {
			return;
		}
		for (int i = 0; i < ob.length; ++i) {
			if (ob[i] == null) {
				printMessage("NULL");
			} else if (ob[i] instanceof Object[]) {
				final Object[] ar = (Object[]) ob[i];
				printMessage(ar.toString() + " - " + ar.length);
				for (int j = 0; j < ar.length; ++j) {
					if (ar[j] == null) {
						printMessage("\tNULL");
					} else {
						printMessage(ar[j].toString());
					}
				}
			} else {
				printMessage(ob[i].toString());
			}
		}
	}

	public static void printStack() {
		printStack(fDebugLevel);
	}

	public static void printStack(final int level) {
		if (DEBUG_PARSER == false || level > SYSTEM_DEBUG_LEVEL) {
			return;
		}
		Thread.dumpStack();
	}

	public static void printDisabledFunction(final Object ob, final String func) {
	}

	public static void printDisabledFunction(final String func) {
	}

	public static void print(final String ob, final int level) {
		// Gated by fDebugLevel 5 rather than SYSTEM_DEBUG_LEVEL, and not by DEBUG_PARSER, so any
		// level up to 5 prints.
		if (level > fDebugLevel) {
			return;
		}
		printMessage(ob);
	}

	protected static void printMessage(final String msg) {
		System.out.println(msg);
	}

	public static void printParserError(final String msg,
			final Object component) {
		if (!DEBUG_PARSER) {
			return;
		}
		System.err.println(msg);
	}

	public static void printLog(final Throwable e) {
		if (!DEBUG_PARSER) {
			return;
		}
		e.printStackTrace();

	}

	public static void printError(final String message) {
		// Unlike the Throwable overload, this always prints, and to standard error;
		// printError(Throwable) writes only the message to standard output.
		System.err.println(message);
	}

	public static void printError(final Throwable e) {
		if (!DEBUG_PARSER) {
			return;
		}
		System.out.println(e.getMessage());
	}

	public static void printExceptionStack(final Throwable e) {
		if (!DEBUG_PARSER) {
			return;
		}
		e.printStackTrace();
	}

	public static void traceOperation(final String msg) {
	}

	public static void traceQuery(final String msg) {
	}
	
	static long lastTraceTime = 0L;

	/**
	 * Records the time of the last trace invocation.
	 *
	 * @param name - the operation name
	 * @param id - the operation type info
	 */
	public static void traceModel(String name, String id) {
		long time = System.currentTimeMillis();
		lastTraceTime = time;
	}


}
