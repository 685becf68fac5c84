/*
 * Checked exception that carries an underlying camera failure as its cause.
 */
package com.soldedex.Soldedex.fragment;

public final class CameraException extends Exception {

	private static final long serialVersionUID = -3807524527791215496L;

	public CameraException(Throwable throwable) {
		super(throwable);
	}
}
