package com.bratenia.assp.ias.sp.saml11.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class ByteBufferTest {

	private static ByteBuffer abc() {
		return new ByteBuffer("abc".getBytes());
	}

	@Test
	public void insertPlacesBytesBeforeTheByteAtIndexLessOne() {
		assertEquals("Xabc", abc().insert(0, "X".getBytes()).toString());
		assertEquals("Xabc", abc().insert(1, "X".getBytes()).toString());
		assertEquals("aXbc", abc().insert(2, "X".getBytes()).toString());
		assertEquals("abXc", abc().insert(3, "X".getBytes()).toString());
		assertEquals("abcX", abc().insert(4, "X".getBytes()).toString());
		assertEquals("abcYZ", abc().append("XYZ".getBytes(), 1, 2).toString());
		try {
			abc().insert(5, "X".getBytes());
			fail("index past the end");
		} catch (IllegalArgumentException expected) {
		}
		try {
			abc().append("XYZ".getBytes(), 2, 2);
			fail("slice past the array");
		} catch (ArrayIndexOutOfBoundsException expected) {
		}
	}

	@Test
	public void bufferGrowsAsBytesAreAppended() throws IOException {
		ByteBuffer b = new ByteBuffer(2);
		for (int i = 0; i < 5; i++) {
			b.append((byte) ('0' + i));
		}
		assertEquals("01234", b.toString());
		assertEquals(8, b.getCapacity());
		assertEquals(3, b.indexOf((byte) '3'));
		assertEquals('4', b.byteAt(4));
		try {
			b.byteAt(5);
			fail("spare capacity is not readable");
		} catch (ArrayIndexOutOfBoundsException expected) {
		}
		try {
			new ByteBuffer().getInputStream();
			fail("empty buffer has no stream");
		} catch (IOException expected) {
		}
	}

	@Test(timeout = 5000)
	public void emptyBuffersGrowToTakeBytes() {
		assertEquals("ab", new ByteBuffer(0).append("ab".getBytes()).toString());
		assertEquals("a", new ByteBuffer(new byte[0]).append((byte) 'a').toString());
	}

	@Test
	public void ioUtilsReadsWholeStreamsAndCopiesObjects() throws Exception {
		byte[] data = new byte[1500];
		Arrays.fill(data, (byte) 7);
		data[1499] = 9;
		assertArrayEquals(data, IoUtils.read(new ByteArrayInputStream(data)));
		assertArrayEquals(data, IoUtils.read(new ByteArrayInputStream(data), 7));

		ArrayList<String> src = new ArrayList<String>(Arrays.asList("a", "b"));
		Object copy = IoUtils.copy(src);
		assertEquals(src, copy);
		assertNotSame(src, copy);

		try {
			IoUtils.openInputStream(new File("target/no-such-file"));
			fail("missing file");
		} catch (IOException expected) {
		}
		try {
			IoUtils.openOutputStream(new File("target"));
			fail("a directory is not a file");
		} catch (IOException expected) {
		}
	}
}
