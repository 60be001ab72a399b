package com.bratenia.assp.ias.sp.saml11.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

import org.apache.log4j.Logger;

/**
 * sp's io util.
 */
public final class IoUtils {
	
	/**
	 * Errors below are logged here before a bare IOException with no message is thrown.
	 */
	private static final Logger log = Logger.getLogger(IoUtils.class);

	/** default buffer size */
	private static final int DEFAULT_SIZE = 512;
	
	/**
	 * read data from stream.
	 * 
	 * @param is stream
	 * @return data
	 */
	public static byte[] read(InputStream is) throws IOException {
		// Uses a 512-byte buffer; the buffer size affects only chunking, not the result.
		return read(is, DEFAULT_SIZE);
	}

	/**
	 * read data from stream.
	 * 
	 * @param is stream
	 * @param bufferSize buffer size
	 * @return data
	 * @throws IOException  if IO error occurred
	 */
	public static byte[] read(InputStream is, int bufferSize) throws IOException {
		return ByteBuffer.read(is, bufferSize).toByteArray();
	}
	
	public static InputStream openInputStream(String filename) throws IOException {
		return openInputStream(new File(filename));
	}

	/**
	 * The file must already exist and be readable.
	 */
	public static InputStream openInputStream(File file) throws IOException {
		checkFile(file);
		if(!file.canRead()) {
			log.error("target file can not read");
			throw new IOException();
		}
		return new FileInputStream(file);
	}

	public static OutputStream openOutputStream(String filename) throws IOException {
		return openOutputStream(new File(filename));
	}

	/**
	 * A new file is never created: checkFile requires the file to already exist, and it must be
	 * writable.
	 */
	public static OutputStream openOutputStream(File file) throws IOException {
		checkFile(file);
		if(!file.canWrite()) {
			log.error("target file can not be wrote");
			throw new IOException();
		}
		return new FileOutputStream(file);
	}
	
	/**
	 * A null file raises IllegalArgumentException, not IOException, so callers catching
	 * IOException will not see it.
	 */
	private static void checkFile(File file) throws IOException {
		if(file == null)
			throw new IllegalArgumentException("File Object is Null");
		if(!file.exists()) {
			log.error("File not exists");
			throw new IOException();
		}
		if(!file.isFile() || file.isDirectory()) {
			log.error("Input parameter is not a file , may be a directory");
			throw new IOException();
		}
	}

	/**
	 * simple copy a Object by serialize.
	 * 
	 * @param src src object
	 * @return dest object
	 * @throws java.io.IOException  if IO error occurred
	 * @throws java.lang.ClassNotFoundException if the class of the serialized object can not be found
	 */
	public static Object copy(Object src) throws IOException, ClassNotFoundException {
		// Deep copy by a serialization round trip. Every object reachable from src must be
		// serializable, otherwise writeObject throws an IOException.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		
		ObjectOutputStream toObject = null;
		ObjectInputStream fromObject = null;

        try {
			toObject = new ObjectOutputStream(bos);
            toObject.writeObject(src);
            // The flush pushes buffered data into bos before toByteArray reads it.
            toObject.flush();
            
            fromObject = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
            return fromObject.readObject();
        } finally {
        	// Close failures are only logged, so they never hide the copied result or the original
        	// exception.
        	close(toObject);
        	close(fromObject);
        }
	}
	
	/**
	 * close InputStream
	 * @param in InputStream
	 */
	public static void close(InputStream in) {
		// Null is accepted so these can be called from finally blocks. IOException on close is
		// logged and swallowed.
		if(in != null) {
			try {
				in.close();
			} catch (IOException ioe) {
				log.error("", ioe);
			}
		}
	}
	
	/**
	 * close OutputStream
	 * @param out OutputStream
	 */
	public static void close(OutputStream out) {
		if(out != null) {
			try {
				out.close();
			} catch (IOException ioe) {
				log.error("", ioe);
			}
		}
	}
}
