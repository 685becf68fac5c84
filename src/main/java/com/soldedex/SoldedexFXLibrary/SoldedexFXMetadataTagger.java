/*
 * Reads or rewrites the rotation held in an MP4 file's movie and track header matrices. A fresh
 * tagger opens the file read/write and walks its top-level atoms to find moov. It then collects
 * the mvhd atom and the tkhd atom inside each trak, keeping their positions. processHeaderAtoms
 * then seeks to each header's matrix. When writeNewValue is set, it overwrites each tkhd matrix.
 * Otherwise it converts every matrix to degrees and reduces them to a single answer. The file
 * pointer and the atom lists are shared state across these calls, and cleanup() must close the
 * file.
 */
package com.soldedex.SoldedexFXLibrary;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.LinkedHashSet;

public class SoldedexFXMetadataTagger {
	private String path;
	private RandomAccessFile fin = null;
	
	private boolean writeNewValue = false;
	private int newRotation= 0;
	
	/**
	 * position is the offset of the atom's 4-byte size field. The payload therefore starts at
	 * position + 8, and the atom ends at position + size.
	 */
	private class MP4Atom {
		int size;
		String type;
		long position; // in file
		
		public MP4Atom(int size, String type, long position) {
			this.size = size;
			this.type = type;
			this.position = position;
		}
	}
	
	private MP4Atom moovAtom = null;
	private ArrayList<MP4Atom> topLevelAtoms = null;
	private ArrayList<MP4Atom> headerAtoms = null;
	
	/**
	 * If the file can't be opened, fin stays null and both public entry points do nothing (or
	 * return -1).
	 */
	public SoldedexFXMetadataTagger(String file){
		path = new String(file);
		topLevelAtoms = new ArrayList<MP4Atom>();
		headerAtoms = new ArrayList<MP4Atom>();
		try {
			fin = new RandomAccessFile(path, "rw");
		} catch (FileNotFoundException e) {
			fin = null;
		}
	}
	
	/**
	 * A rotation of -1 is ignored, which is also what getRotationMetadata returns for conflicting
	 * values. Only tkhd matrices are rewritten; mvhd is left as is.
	 */
	public void setRotationMetadata(int rotation) {
		if ( -1 == rotation ){
			// Noop
			return;
		}
		
		if ( fin == null ) {
			return;
		}
		
		writeNewValue=true;
		newRotation = rotation;
		
		getTopLevelAtoms();
		if ( verifyMoovAtom() ){
			getHeaderAtoms();
		}
		
		// ignore any rotation results, we assume rotation was a success
		processHeaderAtoms();
	}
	
	/**
	 * Returns 0 when no non-zero rotation is found, the single rotation in degrees when all
	 * headers agree, and -1 when they disagree or the file isn't open.
	 */
	public int getRotationMetadata() {
		if ( fin == null ){
			return -1;
		}
		
		writeNewValue=false;
		
		getTopLevelAtoms();
		if ( verifyMoovAtom() ) {
			getHeaderAtoms();
		}
		return processHeaderAtoms();
	}
	
	/**
	 * Reads a big-endian 32-bit size, so bytes 00 00 01 0A give 266. Returns -1 at end of file.
	 */
	public int getAtomSize(){
		int[] atomSize = new int [4];
		for ( int i = 0; i < 4; i++) {
			try {
				atomSize[i] = (int) fin.read();
				if ( atomSize[i] < 0 ){ 
					// found end of file
					return -1; 
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return atomSize[3] | atomSize[2] << 8 | atomSize[1] << 16 | atomSize[0] << 24;
	}
	
	/**
	 * readByte throws EOFException at end of file, which is reported as a null type.
	 */
	public String getAtomType() {		
		char[] atomType = new char [4];
		StringBuilder builder = new StringBuilder();

		for ( int i = 0; i < 4; i++) {
			try {
				atomType[i] = (char) fin.readByte();
			} catch (EOFException e1) {
				// found end of file
				return null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		for ( char c : atomType ){
			builder.append(c);
		}
		return builder.toString();
	}
	
	/**
	 * Consumes the whole 4-byte version/flags field so the pointer lands on the first time field,
	 * but returns only the version byte.
	 */
	public int getAtomVersionAndFlags(){
		int[] versionAndFlags = new int [4];
		for ( int i = 0; i < 4; i++) {
			try {
				versionAndFlags[i] = (int) fin.read();
				if ( versionAndFlags[i] < 0 ){
					//found end of file
					return -1;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return versionAndFlags[0];
	}
	
	/**
	 * Scans from the current file pointer to end of file, which is offset 0 on a fresh tagger.
	 * After each 8-byte header the rest of the atom is skipped.
	 */
	public void getTopLevelAtoms() {
		int atomSize;
		String atomType;
		while (true ) {
			long filePointer=0;
			try {
				filePointer = fin.getFilePointer();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			atomSize = getAtomSize();
			if (atomSize < 0) {
				break;
			}

			atomType = getAtomType();
			if (atomType == null) {
				//found end of file
				break;
			}
			
			MP4Atom parsedAtom = new MP4Atom(atomSize, atomType, filePointer);
			
			topLevelAtoms.add(parsedAtom);
			
			try {
				fin.skipBytes(atomSize - 8);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * If several moov atoms exist, the last one wins.
	 */
	public boolean verifyMoovAtom() {
		boolean moovFound = false;
		for ( MP4Atom atom : topLevelAtoms ){
			if ( atom.type.equals("moov") ){
				moovFound = true;
				moovAtom = atom;
			}
		}
		
		return moovFound;
	}

	public void getHeaderAtoms() {
		int atomSize;
		String atomType;
		boolean isTrakAtom;
		try {
			// The scan of moov's children stops at moovAtom.position + moovAtom.size.
			fin.seek(moovAtom.position + 8); // 8 is the size of an atom's metadata
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		while(true) {
			long filePointer = 0;
			isTrakAtom = false;
			
			try {
				filePointer = fin.getFilePointer();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
			if ( filePointer >= moovAtom.position + moovAtom.size ){
				// we're done with the moov atom
				break;
			}
			
			atomSize = getAtomSize();
			if (atomSize < 0) {
				break;
			}
			
			atomType = getAtomType();
			if (atomType == null) {
				// found the end of the file
				break;
			}
			
			// A trak is not skipped afterwards, because getTrackHeaderAtom has already read its
			// children up to filePointer + atomSize.
			if ( atomType.equals("trak") ){
				isTrakAtom = true;
				getTrackHeaderAtom(filePointer + atomSize);
			}
			
			if ( atomType.equals("mvhd") ){
				headerAtoms.add(new MP4Atom(atomSize, atomType, filePointer));
			}
			
			if ( !isTrakAtom ) {
				try {
					fin.skipBytes(atomSize - 8);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Walks only the direct children of one trak, stopping at endOfTrackPointer, which is
	 * exclusive.
	 */
	public void getTrackHeaderAtom(long endOfTrackPointer) {
		int atomSize;
		String atomType;
		while (true) {
			long filePointer = 0;
			try {
				filePointer = fin.getFilePointer();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
			if ( filePointer >= endOfTrackPointer ){
				break;
			}
			
			atomSize = getAtomSize();			
			if (atomSize < 0) {
				break;
			}
			
			atomType = getAtomType();
			if (atomType == null) {
				// found end of file
				break;
			}
			
			if ( atomType.equals("tkhd") ){
				headerAtoms.add(new MP4Atom(atomSize, atomType, filePointer));
			}
			
			try {
				fin.skipBytes(atomSize - 8);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}
	
	public int processHeaderAtoms() {
		LinkedHashSet<Integer> uniqueRotations = new LinkedHashSet<Integer>();
		
		for ( MP4Atom headerAtom : headerAtoms ) {
			
			try {
				fin.seek(headerAtom.position+8);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
			int version = getAtomVersionAndFlags();
			// These skips pass the time fields. For mvhd v1 that is creation 8, modification 8,
			// timescale 4 and duration 8, or 28 bytes; v0 uses 4-byte times for 16. For tkhd v1 it
			// is 8+8+track id 4+reserved 4+duration 8, or 32 bytes; v0 takes 20.
			if ( version == 1 ){
				if ( headerAtom.type.equals("mvhd") ){
					try {
						fin.skipBytes(28);
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else if ( headerAtom.type.equals("tkhd") ){
					try {
						fin.skipBytes(32);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else if ( version == 0 ){
				if ( headerAtom.type.equals("mvhd") ){
					try {
						fin.skipBytes(16);
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else if ( headerAtom.type.equals("tkhd") ){
					try {
						fin.skipBytes(20);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			
			try {
				// Both layouts then have 16 bytes before the matrix. In mvhd these are rate 4,
				// volume 2 and reserved 10. In tkhd they are reserved 8, layer 2, alternate group
				// 2, volume 2 and reserved 2.
				fin.skipBytes(16);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
			int[] matrixInt = new int[9];
			double[] matrix = new double[9];
			
			// Nine big-endian ints in the order a, b, u, c, d, v, x, y, w.
			for ( int i = 0; i < 9; i++ ) {
				try {
					matrixInt[i] = fin.readInt();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			if ( writeNewValue && headerAtom.type.equals("tkhd") ){
				long newPos;
				try {
					newPos = fin.getFilePointer();
					// Rewinds 36 bytes, that is 9 ints of 4 bytes, to the start of the matrix just
					// read.
					fin.seek(newPos - 36);
				} catch (IOException e2) {
					e2.printStackTrace();
				}
				
				double rotation = Math.toRadians(newRotation);
				
				int a = (int) Math.cos(rotation) * (1 << 16);
				int b = (int) Math.sin(rotation) * (1 << 16);
				int d = -b;
				int e = a;
				int u = 0;
				int v = 0;
				int w = 1 << 30;
				
				// Overwrites the matrix in the same order, with translation x and y set to 0 and w
				// = 1 << 30, which is 1.0 in 2.30 fixed point.
				for ( int i = 0; i < 9; i++ ){
					int write = 0;
					switch( i ){
					case 0:
						write = a;
						break;
					case 1:
						write = b;
						break;
					case 2:
						write = u;
						break;
					case 3:
						write = d;
						break;
					case 4:
						write = e;
						break;
					case 5:
						write = v;
						break;
					case 6:
						write = 0;
						break;
					case 7:
						write = 0;
						break;
					case 8:
						write = w;
						break;
					}
					try {
						fin.writeInt(write);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			} else {
				for ( int i = 0; i < 9; i++ ){					
					// Indices 2, 5 and 8 (u, v, w) are 2.30 fixed point; the others are 16.16.
					if ( (i+1) % 3 != 0 ){
						matrix[i] = matrixInt[i] / (double)(1 << 16);
					} else {
						matrix[i] = matrixInt[i] / (double)(1 << 30);
					}
				}
				
				if ( headerAtom.type.equals("mvhd") || headerAtom.type.equals("tkhd") ) {
					// Takes the angle from -c. At 90° c is -1.0, so asin(1) gives 90. At 270° c is
					// 1.0, so asin(-1) gives -90, and % 360 then + 360 gives 270. When beta is 0,
					// acos(a) separates 0° (a = 1) from 180° (a = -1).
					int beta = (int) Math.toDegrees(Math.asin(-matrix[3]));
					beta %= 360;
					if ( beta < 0 ){
						beta += 360;
					}
					int alpha = beta;
					if ( beta == 0 ){
						alpha = (int) Math.toDegrees(Math.acos(matrix[0]));
					}
					// A zero angle is not recorded, so an identity matrix contributes nothing.
					if ( alpha > 0 ){
						uniqueRotations.add(alpha);
					}
				}
			}
		}
		
		// The set removes duplicates, so several tracks sharing one rotation still count as a
		// single value.
		if ( uniqueRotations.size() == 0 ) {
			// this is ok and means there were no metadata rotations set in the 
			// mvhd or tkhd atoms at all (or they were 0)
			return 0;
		} else if ( uniqueRotations.size() == 1 ) {
			// this is ok and means exactly one distinct rotation was found
			// in the mvhd and tkhd atoms
			int rotation = 0;
			for ( int foundRotation : uniqueRotations ){
				rotation = foundRotation;
			}
			return rotation;
		} else {
			// Weird: there were either two different metadata values or
			// more than two values.  We don't know what to do in this 
			// case
			return -1;
		}
	}
	
	/**
	 * Must be called to release the file handle opened in the constructor.
	 */
	public void cleanup() {
		try {
			if ( fin != null ) {
				fin.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
