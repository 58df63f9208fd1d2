/*
 * Reduces a configuration reply to a CRC32 checksum of its text, and can write that single long to
 * a file and read it back with Java object streams. Two configurations are then compared by
 * checksum alone.
 */
package com.dalvirel.egon.data;

import com.dalvirel.egon.EgonException;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.zip.CRC32;

public class EgonConfig extends EgonResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * CRC32 value of the reply's lines joined without separators.
	 */
	private long checkSum;
	
	/**
	 * Reads back only the long written by write(); the implicit no-arg base constructor runs, so
	 * no authorization check is made here.
	 */
	public EgonConfig(FileInputStream fin) throws StreamCorruptedException, IOException, ClassNotFoundException {
		ObjectInputStream in = new ObjectInputStream(fin);	
		checkSum = in.readLong();
	}
	
	public void write(FileOutputStream fos) throws IOException {
		ObjectOutputStream os = new ObjectOutputStream(fos);
		os.writeLong(checkSum);
		os.flush();
	}
	
	public EgonConfig(BufferedReader reader) throws EgonException {
		super(reader);
	
        CRC32 checkSum = new CRC32();
        StringBuffer config = new StringBuffer();
        String line = null;
        try {
        	for(;;) {
        		line = reader.readLine();
        		if (line == null) {
        			break;
        		}
        		config.append(line);
        	}
        	// Line breaks are dropped before hashing and getBytes uses the platform charset, so
        	// "a\nb" and "ab" give the same checksum.
        	checkSum.update(config.toString().getBytes());
        	this.checkSum = checkSum.getValue();
        } catch (Exception e) {
        	throw new EgonException("invalid_response");
        }
	}

	public long getCheckSum() {
		return checkSum;
	}
	
	/**
	 * This overloads rather than overrides Object.equals, so equals(Object) callers and
	 * collections still compare by identity.
	 */
	public boolean equals(EgonConfig config) {
		return checkSum == config.getCheckSum();
	}
}
