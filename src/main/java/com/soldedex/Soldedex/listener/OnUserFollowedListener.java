/*
 * Callbacks for a follow or unfollow tap, fired before the server replies.
 */
package com.soldedex.Soldedex.listener;

import com.soldedex.Soldedex.model.SoldedexUser;

public interface OnUserFollowedListener {
	public void onFollowedUser(SoldedexUser user);
	public void onUnfollowedUser(SoldedexUser user);
}
