package com.bratenia.assp.ias.sp.saml11.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * <strong>Description</strong>
 * <p>
 * This class is easy to manage context byte data,and get various format data form its.
 * </p>
 */

public final class ByteBuffer {
	/**
	 * Invariant: position counts the valid bytes, data.length equals capacity, and position never
	 * exceeds capacity.
	 */
	private static final int DEFAULT_CAPACITY = 32;
	private byte[] data;
	private int position;
	private int capacity;

	private void init() {
		data = new byte[capacity];
		position = 0;
	}

	public ByteBuffer() {
		capacity = DEFAULT_CAPACITY;
		init();
	};

	public ByteBuffer(int initCapacity) {
		if (initCapacity < 0)
			throw new IllegalArgumentException("initCapacity is less than zero!");
		capacity = initCapacity;
		init();
	}

	/**
	 * The copy starts full (position equals capacity), so the next append grows it.
	 */
	public ByteBuffer(byte[] bytes) {
		checkNull(bytes);
		capacity = bytes.length;
		data = new byte[capacity];
		position = capacity;
		System.arraycopy(bytes, 0, data, 0, position);
	}

	/**
	 * Appends the specified byte to this buffer.
	 * 
	 * @param b
	 *            the byte to be appended to this buffer.
	 * @return this ByteBuffer.
	 */
	public ByteBuffer append(byte b) {
		// Capacity doubles only when the buffer is full, e.g. 32 becomes 64 on the 33rd byte and 0
		// becomes 1, but every call copies into a fresh array.
		if (position + 1 > capacity)
			capacity = Math.max(1, capacity << 1);
		byte[] newData = new byte[capacity];
		System.arraycopy(data, 0, newData, 0, position);
		data = newData;
		data[position++] = b;
		return this;
	}

	/**
	 * Appends the specified bytes to this buffer.
	 * 
	 * @param bytes
	 *            the bytes to be appended to this buffer.
	 * @return this ByteBuffer.
	 */
	public ByteBuffer append(byte bytes[]) {
		// Index position+1 is the end marker that insert understands, so the bytes go after the
		// existing ones. An empty array leaves the buffer unchanged.
		return insert(position + 1, bytes, 0, bytes.length);
	}

	/**
	 * Appends the indicated bytes to ths buffer.
	 * 
	 * @param bytes
	 *            the bytes which would be appended to this buffer.
	 * @param offset
	 *            a offset pointer.
	 * @param length
	 *            the number of bytes which will be appended.
	 * @return this ByteBuffer.
	 */
	public ByteBuffer append(byte[] bytes, int offset, int length) {
		return insert(position + 1, bytes, offset, length);
	}

	/**
	 * Inserts bytes to the front of the buffer.
	 * 
	 * @param bytes
	 *            the bytes would be inserted to the front of the buffer.
	 * @return this ByteBuffer.
	 */
	public ByteBuffer insertToFirst(byte[] bytes) {
		// Index 0 puts the bytes in front of everything already held.
		return insert(0, bytes);
	}

	/**
	 * Inserts the bytes to the last of the buffer.
	 * 
	 * @param bytes
	 *            the bytes would be inserted to the last of the buffer.
	 * @return this ByteBuffer.
	 */
	public ByteBuffer insertToLast(byte[] bytes) {
		return insert(position + 1, bytes);
	}

	/**
	 * Inserts the bytes to the indicated position.
	 * 
	 * @param index
	 *            the index value of the bytes inserted to buffer, 0 <= index <=
	 *            getPosition()+1.
	 * @param bytes
	 *            the bytes to be inserted to this buffer.
	 * @return this ByteBuffer.
	 */
	public ByteBuffer insert(int index, byte[] bytes) {
		checkNull(bytes);
		if (isZeroLength(bytes)) return this;
		checkBorder(bytes, 0, bytes.length);
		return doInsert(index, bytes, 0, bytes.length);
	}

	/**
	 * Inserts the bytes to the indicated position.
	 * 
	 * @param index
	 *            the index value of the bytes inserted to buffer, 0 <= index <=
	 *            getPosition()+1.
	 * @param bytes
	 *            the bytes to be inserted to this buffer.
	 * @param offset
	 *            a start pointer of the <tt>bytes</tt>.
	 * @param length
	 *            the number of bytes which are inserted into this buffer.
	 * @return this ByteBuffer.
	 */
	public ByteBuffer insert(int index, byte[] bytes, int offset, int length) {
		checkNull(bytes);
		// A zero-length array returns before the bounds check, so its offset and length are never
		// examined.
		if (isZeroLength(bytes)) return this;
		checkBorder(bytes, offset, length);
		return doInsert(index, bytes, offset, length);
	}

	private ByteBuffer doInsert(int index, byte[] bytes, int offset, int length) {
		// Index rule: 0 or 1 inserts at the front, position+1 at the end, and any k in between
		// places the bytes before the byte at k-1. With "abc": insert(2,"X") gives "aXbc",
		// insert(3,"X") gives "abXc", insert(4,"X") gives "abcX".
		if (index > position + 1 || index < 0)
			throw new IllegalArgumentException("bad index");
		// Doubles until the result fits: position 30, length 40 and capacity 32 grow to 64, then
		// to 128; capacity 0 starts at 1.
		while (position + length > capacity)
			capacity = Math.max(1, capacity << 1);
		byte[] newData = new byte[capacity];
		if (index == position + 1) {
			System.arraycopy(data, 0, newData, 0, position);
			System.arraycopy(bytes, offset, newData, position, length);
		} else if (index == 0) {
			System.arraycopy(bytes, offset, newData, 0, length);
			System.arraycopy(data, 0, newData, length, position);
		} else {
			System.arraycopy(data, 0, newData, 0, index - 1);
			System.arraycopy(bytes, offset, newData, index - 1, length);
			System.arraycopy(data, index - 1, newData, index + length - 1, position - index + 1);
		}
		data = newData;
		position += length;
		return this;
	}

	/**
	 * Only null throws here; callers treat empty arrays as a no-op.
	 */
	private void checkNull(byte[] bytes) {
		if (bytes == null)
			throw new IllegalArgumentException("input data is Null or length = 0");
	}

	private boolean isZeroLength(byte[] bytes) {
		if (bytes.length == 0) 
			return true;
		return false;
	}

	/**
	 * Requires 0 <= offset <= length-1 and offset+length-1 <= length-1. For a 10-byte array,
	 * offset 8 with length 3 reaches index 10 and throws.
	 */
	private void checkBorder(byte[] bytes, int offset, int length) {
		int last = bytes.length - 1;
		if (offset >= 0 && offset <= last) {
			if (offset + length - 1 > last)
				throw new ArrayIndexOutOfBoundsException("array bound is [0-" + last + "] , input length is : " + length);
		} else
			throw new ArrayIndexOutOfBoundsException("start posetion = " + offset);

	}

	/**
	 * Get the position of the current buffer.
	 * 
	 * @return the position which indicated the position of buffer which would
	 *         be controlled or appended.
	 * 
	 */
	public int getPosition() {
		return position;
	}

	/**
	 * @return Returns the capacity which as the buffer size.
	 */
	public int getCapacity() {
		return capacity;
	}

	/**
	 * @param newCapacity
	 *            The capacity to set.
	 */
	public void setCapacity(int newCapacity) {
		// Only grows: a value not larger than both position and the current capacity is ignored
		// without notice.
		if (newCapacity > position && newCapacity > capacity) {
			capacity = newCapacity;
			byte[] newData = new byte[capacity];
			System.arraycopy(data, 0, newData, 0, position);
			data = newData;
		}
	}

	/**
	 * @return the valid bytes of the buffer.
	 */
	public byte[] toByteArray() {
		byte[] result = new byte[position];
		System.arraycopy(data, 0, result, 0, position);
		return result;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Decodes with the platform default charset; use toString(charsetName) to choose the
		// charset.
		return new String(data, 0, position);
	}

	public String toString(String charsetName) throws UnsupportedEncodingException {
		return new String(toByteArray(), charsetName);
	}

	/**
	 * Returns the index of the found byte.
	 * 
	 * @param b
	 *            the byte is found from the begin of the buffer to the end.
	 * @return If found return the byte's index value in the buffer.otherwise
	 *         return -1.
	 */
	public int indexOf(byte b) {
		for (int i = 0; i < position; i++)
			if (data[i] == b) return i;
		return -1;
	}

	/**
	 * Valid indexes run from 0 to position-1; spare capacity beyond position cannot be read.
	 */
	public byte byteAt(int index) {
		if (index >= position || index < 0)
			throw new ArrayIndexOutOfBoundsException("Invalid index");
		return data[index];
	}

	public boolean isEmpty() {
		if (position == 0) return true;
		return false;
	}

	/**
	 * An empty buffer is an error here, not an empty stream; write behaves the same way.
	 */
	public InputStream getInputStream() throws IOException {
		if (position > 0) return new ByteArrayInputStream(toByteArray());
		else
			throw new IOException("ByteBuffer is Empty");
	}

	public void write(OutputStream out) throws IOException {
		if (position > 0) {
			out.write(data, 0, position);
			out.flush();
		} else
			throw new IOException("ByteBuffer is Empty");

	}

	public static ByteBuffer read(InputStream in) throws IOException{
		return read(in, DEFAULT_CAPACITY);
	}

	/**
	 * bufferSize is both the chunk size and the starting capacity. Reads until end of stream and
	 * appends each chunk after the bytes already held.
	 */
	public static ByteBuffer read(InputStream in, int bufferSize) throws IOException {
		byte[] buf = new byte[bufferSize];
		ByteBuffer buffer = new ByteBuffer(bufferSize);
		int i = -1;
		while ((i = in.read(buf)) != -1) {
			buffer.append(buf, 0, i);
		}
		return buffer;
	}
}
