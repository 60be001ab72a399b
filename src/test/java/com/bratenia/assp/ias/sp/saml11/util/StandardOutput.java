package com.bratenia.assp.ias.sp.saml11.util;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Test helper: what a piece of code prints to System.out.
 */
public final class StandardOutput {

	public static String of(Runnable code) {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			code.run();
		} finally {
			System.setOut(out);
		}
		return buf.toString();
	}
}
