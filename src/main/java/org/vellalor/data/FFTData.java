package org.vellalor.data;

public class FFTData {

	/**
	 * Die Bytes fuer die Verarbeitung
	 */
	public byte[] bytes;

	/**
	 * Speichert die Byte Information in einem Objekt
	 */
	public FFTData(byte[] bytes) {
		// The caller's array itself is kept; no copy is made.
		this.bytes = bytes;
	}
}
