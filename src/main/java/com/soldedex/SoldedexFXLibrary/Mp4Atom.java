/*
 * Records one MP4 atom's declared size, four-character type and start offset for its editor.
 */
package com.soldedex.SoldedexFXLibrary;

final class Mp4Atom {
	
	final Mp4RotationEditor editor;
	String type;
	int size;
	long offset;
	
	public Mp4Atom(Mp4RotationEditor editor, int size, String type, long offset) {
		this.editor = editor;
		this.size = size;
		this.type = type;
		this.offset = offset;
	}
}
