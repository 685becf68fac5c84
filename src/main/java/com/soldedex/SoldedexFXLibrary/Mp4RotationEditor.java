/*
 * Reads and rewrites the rotation stored in an MP4 file's movie and track header matrices, working
 * in place on a read-write RandomAccessFile opened by the constructor. Both public entry points
 * run the same walk: top-level atoms are listed from the current file position, the moov atom is
 * found, its mvhd and each trak's tkhd are recorded, and processHeaderAtoms then seeks into each
 * one to read its 3x3 matrix or, for tkhd, overwrite it. The file pointer, the atom lists and the
 * write flag are shared between these steps, so they must run in that order, and cleanup closes
 * the file.
 */
package com.soldedex.SoldedexFXLibrary;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;

public final class Mp4RotationEditor {

	private String path;
	/**
	 * Null when the file could not be opened; both entry points then return at once.
	 */
	private RandomAccessFile file = null;
	/**
	 * Chooses between reading and writing in processHeaderAtoms; set by the two entry points
	 * before each walk.
	 */
	private boolean writeNewValue = false;
	private int newRotation = 0;
	private Mp4Atom moovAtom = null;
	private ArrayList<Mp4Atom> topLevelAtoms = null;
	private ArrayList<Mp4Atom> headerAtoms = null;
	
	public Mp4RotationEditor(String path2file) {
		path = new String(path2file);
		topLevelAtoms = new ArrayList<Mp4Atom>();
		headerAtoms = new ArrayList<Mp4Atom>();
		try {
			// "rw" opens the file for writing as well as reading and creates it when absent; any
			// failure leaves file null.
			file = new RandomAccessFile(path, "rw");
		} catch (FileNotFoundException e) {
			file = null;
		}			
	}
	
	public final void cleanup() {
		try {
			if (file != null) {
				file.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the four-byte big-endian size, e.g. bytes 00 00 01 0C give 268. Returns -1 if any byte
	 * hits end of file. A first byte of 0x80 or more gives a negative size, which callers treat
	 * like any size below 8.
	 */
	public final int getAtomSize() {
		int[] size = new int[] {0,0,0,0}; //Atom size is size of a 32-bit int
		for(int i = 0; i < 4; ++i) {
			try {
				size[i] = file.read();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// EOF encountered
			if (size[i] < 0) {
				return -1;
			}
		}
		
		return (size[0]<<24|size[1]<<16|size[2]<<8|size[3]);
	}
	
	/**
	 * Returns null at end of file so the scanning loops stop; each byte becomes one char of a type
	 * such as "moov".
	 */
	public final String getAtomType() {
		char[] atomType = new char[] {0,0,0,0};
		StringBuilder atomTypeString = new StringBuilder();
		for(int i = 0; i < 4; ++i) {
			try {
				atomType[i] = (char) file.readByte();
			} catch (EOFException e) {
				return null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		for(char c : atomType) {
			atomTypeString.append(c);
		}
		return atomTypeString.toString(); 
	}
	
	/**
	 * Consumes all four bytes so the pointer lands on the next field, but returns only the first
	 * byte, the version, or -1 at end of file.
	 */
	public final int getAtomVersionAndFlags() {
		int[] versionAndFlags = new int[] {0,0,0,0};
		
		// versionAndFlags field is split in half, 8-bit version followed 
		// by 24-bits of flags
		for(int i = 0; i < 4; ++i) {
			try {
				versionAndFlags[i] = file.read();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// EOF encountered
			if (versionAndFlags[i] < 0) {
				return -1;
			}
		}
		
		return versionAndFlags[0];
	}
	
	/**
	 * Needs verifyMoovAtom to have set moovAtom first. Starts just past moov's 8-byte header and
	 * walks its children until the pointer reaches moov's end.
	 */
	public final void getHeaderAtoms() {
		
		try {
			file.seek(moovAtom.offset + 8); // atom's size and type fields
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		while (true) {
			long currentFilePos = 0;
			try {
				currentFilePos = file.getFilePointer();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (currentFilePos >= (moovAtom.offset + moovAtom.size)) {
				return;
			}
			
			int atomSize = getAtomSize();
			// A size below 8 cannot even cover the header just read; this also catches the special
			// sizes 0 (to end of file) and 1 (64-bit size), ending the walk.
			if (atomSize < 8) {
				return;
			}
			String atomType = getAtomType();
			if (atomType == null) {
				return;
			}
			
			boolean oldTrackAtomType = false;
			
			if (atomType.equals("trak")) {
				oldTrackAtomType = true;
				// The trak's children are walked in place, leaving the pointer at trak's end or
				// where a bad child stopped, so the generic skip below must not run for trak.
				getTrackHeaderAtom(currentFilePos + atomSize);
			}
			if (atomType.equals("mvhd")) {
				headerAtoms.add(new Mp4Atom(this, atomSize, atomType, currentFilePos));
			}
			
			if (!oldTrackAtomType) {
				try {
					file.skipBytes(atomSize-8);
				} catch (IOException e) {
					e.printStackTrace();
				} // -8 for atom size and type
			}
		}
	}
	
	/**
	 * Returns 0 when no header shows rotation, the single angle when all agree, or -1 when the
	 * file is not open or the headers disagree.
	 */
	public final int getRotationMetadata() {
		if (file==null) { return -1; }
		
		writeNewValue = false;
		getTopLevelAtoms();
		if(verifyMoovAtom()) {
			getHeaderAtoms();
		}
		return processHeaderAtoms();
	}
	
	/**
	 * Appends each atom header at the current position and skips its body, until a size below 8 or
	 * end of file; it never resets the pointer or the list.
	 */
	public final void getTopLevelAtoms() {
		while(true) {
			long currentFilePos = 0;
			try {
				currentFilePos = file.getFilePointer();
			} catch (IOException e) {
				e.printStackTrace();
			}
	
			int atomSize = getAtomSize();
			if (atomSize < 8) {
				return;
			}
			String atomType = getAtomType();
			if (atomType == null) {
				return;
			}
			Mp4Atom newAtom = new Mp4Atom(this, atomSize, atomType, currentFilePos);
			topLevelAtoms.add(newAtom);
			
			try {
				file.skipBytes(atomSize-8);
			} catch (IOException e) {
				e.printStackTrace();
			} // -8 for atom size and type
		}
	}
	
	/**
	 * Walks a trak's direct children up to trackAtomEndFilePos and records each tkhd; other
	 * children are skipped whole, nested atoms included.
	 */
	public final void getTrackHeaderAtom(long trackAtomEndFilePos) {
		while(true) {
			long currentFilePos = 0;
			try {
				currentFilePos = file.getFilePointer();
			} catch (IOException e) {
				e.printStackTrace();
			}
	
			if (currentFilePos >= trackAtomEndFilePos) {
				return;
			}
			
			int atomSize = getAtomSize();
			if (atomSize < 8) {
				return;
			}
			String atomType = getAtomType();
			if (atomType == null) {
				return;
			}
	
			if (atomType.equals("tkhd")) {
				headerAtoms.add(new Mp4Atom(this, atomSize, atomType, currentFilePos));
			}
			try {
				file.skipBytes(atomSize-8);
			} catch (IOException e) {
				e.printStackTrace();
			} // -8 for atom size and type
		}
	}

	/**
	 * The matrix offset depends on the version: version 1 uses 64-bit times and version 0 uses
	 * 32-bit ones. E.g. a version 0 tkhd matrix starts 8 + 4 + 20 + 16 = 48 bytes into the atom.
	 * Other versions skip no version-specific bytes.
	 */
	public final int processHeaderAtoms() {
		Iterator<Integer> it;
		LinkedHashSet<Integer> metaValues = new LinkedHashSet<Integer>();
		
		for(Mp4Atom headerAtom : headerAtoms) {

			//Each header atom has a field specifying the version and a field 
			//specifying atom specific flags, next we skip over the version and flags
			try {
				file.seek(headerAtom.offset+8);
			} catch (IOException e) {
				e.printStackTrace();
			}  // +8 for atom size and type
			
			int version = getAtomVersionAndFlags();
			if (version==1) {
				if (headerAtom.type.equals("mvhd")) {
					try {
						file.skipBytes(28);
					} catch (IOException e) {
						e.printStackTrace();
					}  // 8 creation_time, 8 modification_time, 4 timescale, 8 duration
				} else if (headerAtom.type.equals("tkhd")) {
					try {
						file.skipBytes(32);
					} catch (IOException e) {
						e.printStackTrace();
					} // 8 creation_time, 8 modification_time, 4 track id, 4 reserved, 8 duration
				}
			}
			else if (version==0) {
				if (headerAtom.type.equals("mvhd")) {
					try {
						file.skipBytes(16);
					} catch (IOException e) {
						e.printStackTrace();
					} // 4 creation_time, 4 modification_time, 4 timescale, 4 duration
				} else if (headerAtom.type.equals("tkhd")) {
					try {
						file.skipBytes(20);
					} catch (IOException e) {
						e.printStackTrace();
					} // 4 creation_time, 4 modification_time, 4 track id, 4 reserved, 4 duration
				}
			}   
			
			try {
				file.skipBytes(16);
			} catch (IOException e) {
				e.printStackTrace();
			} // remaining fields before the matrix
			
			int[] matrixInTD = new int[] {0,0,0,0,0,0,0,0,0}; //Matrix size is size of a 9 32-bit ints
			for(int i = 0; i < 9; ++i) {
				try {
					matrixInTD[i] = file.readInt();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			long matrixEndFilePos = 0;
			try {
				matrixEndFilePos = file.getFilePointer();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A header too small to hold the matrix has its values ignored, and nothing is written
			// to it.
			if (matrixEndFilePos > headerAtom.offset + headerAtom.size) {
				continue; // matrix would lie outside this atom
			}

			if (writeNewValue) {
				if (headerAtom.type.equals("tkhd")) {
					try {
						long filePos = file.getFilePointer();
						// Steps back over the nine four-byte ints just read (36 bytes), so the new
						// matrix overwrites them in place.
						file.seek(filePos-36);
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					double newRotationInRadians = Math.toRadians(newRotation);
					int[] newRotationMatrix = new int[9];
					int fixedPointCosOfNewRotation = (int)Math.cos(newRotationInRadians) * 65536;
					int fixedPointSinOfNewRotation = (int)Math.sin(newRotationInRadians) * 65536;
					
					for (int ii = 0; ii < newRotationMatrix.length; ++ii) {
						if (ii == 0) {
							newRotationMatrix[ii] = fixedPointCosOfNewRotation; //fixed-point 16.16 scaled cos for x scale
						} else if (ii == 1) {
							newRotationMatrix[ii] = fixedPointSinOfNewRotation; //fixed-point 16.16 scaled sin
						} else if (ii == 2) {
							newRotationMatrix[ii] = 0x0;        //unity matrix u
						} else if (ii == 3) {
							newRotationMatrix[ii] = -fixedPointSinOfNewRotation;  //fixed-point 16.16 scaled neg sin
						} else if (ii == 4) {
							newRotationMatrix[ii] = fixedPointCosOfNewRotation; //fixed-point 16.16 scaled cos for y scale
						} else if (ii == 5) {
							newRotationMatrix[ii] = 0x0;        // unity matrix v
						} else if (ii == 6) {
							newRotationMatrix[ii] = 0x0;        // unity matrix x
						} else if (ii == 7) {
							newRotationMatrix[ii] = 0x0;        // unity matrix y
						} else if (ii == 8) {
							newRotationMatrix[ii] = 0x40000000;  // unity matrix w
						}
						
						try {
							file.writeInt(newRotationMatrix[ii]);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					
					continue;
				}
			}
			
			//Check for rotation info in values for header atom
			double[] matrix = new double[9];
			// Entries outside the last column are 16.16 fixed point and the last column is 2.30,
			// as the divisors 2^16 and 2^30 show.
			for (int ii = 0; ii < matrix.length; ++ii) {
				if (((ii+1)%3)!=0) {     //not last column
					matrix[ii] = ((double)matrixInTD[ii])/65536.0;  //2^16
				} else {
					matrix[ii] = ((double)matrixInTD[ii])/1073741824.0; //2^30
				}
			}
			if (headerAtom.type.equals("mvhd") || headerAtom.type.equals("tkhd")) {
				// Reads matrix[3] as the negative sine. E.g. a stored -65536 gives -1.0, asin -90
				// degrees and angle 90; a stored 65536 gives -90, which is normalised to 270.
				int angle = -(int)Math.toDegrees(Math.asin(matrix[3]));
				angle = ((angle % 360) + 360) % 360;
				
				// No angle from the sine term, fall back to the cosine term
				if (angle == 0) {
					// Catches 180 degrees, where the sine term is 0: matrix[0] of -1.0 gives acos
					// 180.
					angle = (int)Math.toDegrees(Math.acos(matrix[0]));
				}
				
				if(angle > 0) {
					metaValues.add(angle);
				}
			} 
		}
	
		// The set collapses equal angles, so mvhd and tkhd both at 90 yield 90, while two distinct
		// angles yield -1.
		int unanimousResponse = 0;
		if (!(metaValues.size() == 0)) {
			if (metaValues.size()==1) {
				it = metaValues.iterator();
				while(it.hasNext()) {
					unanimousResponse = it.next().intValue();
				}
			} else {
				unanimousResponse = -1;
			}
		}
		
		return unanimousResponse;
	}
	
	/**
	 * Ignores -1, the value getRotationMetadata returns for conflicts. Every tkhd matrix found is
	 * rewritten, mvhd is only read, and processHeaderAtoms' result is discarded.
	 */
	public final void setRotationMetadata(int rotation) {
		if (-1==rotation) { return; }
		if (file==null) { return; }
		
		writeNewValue = true;
		newRotation = rotation;
		getTopLevelAtoms();
		if(verifyMoovAtom()) {			
			getHeaderAtoms();
		}
		
		processHeaderAtoms();
	}

	/**
	 * If several top-level moov atoms exist, the last one is kept.
	 */
	public final boolean verifyMoovAtom() {
		boolean foundMoovAtom = false;
		for(Mp4Atom atom : topLevelAtoms) {
			if(atom.type.equals("moov")) {
				foundMoovAtom = true;
				moovAtom = atom;
			}
		}
		
		return foundMoovAtom;
	}

}
