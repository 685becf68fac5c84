/*
 * Encrypts and decrypts whole streams with DES in CBC mode with PKCS5 padding. The constructor
 * builds one cipher for each direction from the same key and a fixed IV, so data encrypted by one
 * instance decrypts with any instance built from that key. Both directions copy input to output
 * through one shared buffer and close the output when done.
 */
package com.soldedex.SoldedexFXLibrary;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class SoldedexFXCrypto {

	private Cipher mEcipher;
	private Cipher mDcipher;

	/**
	 * Shared by encrypt and decrypt, so one instance must not run both at once on different
	 * threads.
	 */
	private byte[] mBuf = new byte[1024];

	/**
	 * Any exception here is only printed, so construction still returns even if the ciphers were
	 * not set up.
	 */
	SoldedexFXCrypto(SecretKey key){
		// Create an 8-byte initialization vector
		byte[] iv = new byte[]{
			(byte)0x8E, 0x12, 0x39, (byte)0x9C, 0x07, 0x72, 0x6F, 0x5A
		};

		AlgorithmParameterSpec paramSpec = new IvParameterSpec(iv);
		try {
			mEcipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			mDcipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			// CBC requires an initialization vector
			mEcipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);
			mDcipher.init(Cipher.DECRYPT_MODE, key, paramSpec);
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}
	}

	
	// Generate a secret key
	public static SecretKey generateKey() {
		// Returns null if the DES algorithm is unavailable, because the exception is only printed.
		SecretKey key = null;
		try {
			key = KeyGenerator.getInstance("DES").generateKey();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return key;
	}
	
	public void encrypt(InputStream in, OutputStream out) {
		
		try {
			if (false) throw new IOException();
			// Bytes written to out will be encrypted
			out = new CipherOutputStream(out, mEcipher);
		} catch (IOException e1) {
			return;
		}

		// Read in the cleartext bytes and write to out to encrypt
		int numRead = 0;
		try {
			// A read of zero bytes keeps the loop going; only -1 at end of stream stops it.
			while ((numRead = in.read(mBuf)) >= 0) {
				out.write(mBuf, 0, numRead);
			}
			// Closing the cipher stream writes the final padded block and closes the caller's
			// stream. Any IOException in the loop or here is swallowed, and the input stream is
			// left open.
			out.close();
		} catch (IOException e) {
		}
	}

	public void decrypt(InputStream in, OutputStream out) {

		try {
			if (false) throw new IOException();
			// Bytes read from in will be decrypted
			in = new CipherInputStream(in, mDcipher);
		} catch (IOException e1) {
			return;
		}
		
		// Read in the decrypted bytes and write the cleartext to out
		int numRead = 0;
		try {
			while ((numRead = in.read(mBuf)) >= 0) {
				out.write(mBuf, 0, numRead);
			}
			// Only the output is closed here; the input, wrapped in the cipher stream, is left
			// open.
			out.close();
		} catch (IOException e) {
		}
	}

}
