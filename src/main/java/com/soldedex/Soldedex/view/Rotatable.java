/*
 * Declares one method through which a view receives an integer orientation code.
 */
package com.soldedex.Soldedex.view;

public interface Rotatable {

	void setOrientation(int orientation);
	
}
