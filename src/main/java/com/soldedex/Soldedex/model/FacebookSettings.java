/*
 * Packs six on/off sharing preferences into one int, one bit each, and hands them out as
 * FacebookSetting snapshots that carry a key, a mask and a value. setFlag changes the bits in
 * place. A snapshot reads the flags once, when it is created, so it does not follow later setFlag
 * calls, and its own setValue changes only the snapshot. getListSettings returns four of the six
 * settings and leaves out broadcast and watch.
 */
package com.soldedex.Soldedex.model;

import java.util.ArrayList;
import java.util.List;

public class FacebookSettings {
	/**
	 * Each flag is a distinct single bit, so any mix of settings fits in one int without overlap.
	 */
	public static final int BROADCAST_FLAG = 0x0001;
	public static final int WATCH_FLAG = 0x0002;
	public static final int LIKE_FLAG = 0x0004;
	public static final int COMMENT_FLAG = 0x0008;
	public static final int FOLLOW_FLAG = 0x0010;
	public static final int SHARE_FLAG = 0x0020;

	private int flags;

	public FacebookSettings(int flags) {
		this.flags = flags;
	}

	boolean shouldBroadcast() {
		return ((this.flags & BROADCAST_FLAG) == BROADCAST_FLAG);
	}

	public FacebookSetting broadcastSetting() {
		return settingForFlag("Broadcast", this.flags, BROADCAST_FLAG);
	}

	public FacebookSetting watchSetting() {
		return settingForFlag("Watch", this.flags, WATCH_FLAG);
	}

	public FacebookSetting likeSetting() {
		return settingForFlag("Like", this.flags, LIKE_FLAG);
	}

	public FacebookSetting commentSetting() {
		return settingForFlag("Comment", this.flags, COMMENT_FLAG);
	}

	public FacebookSetting followSetting() {
		return settingForFlag("Follow", this.flags, FOLLOW_FLAG);
	}

	public FacebookSetting shareSetting() {
		return settingForFlag("Share", this.flags, SHARE_FLAG);
	}

	private FacebookSetting settingForFlag(String key, int flags, int mask) {
		return new FacebookSetting(key, flags, mask);
	}

	/**
	 * Setting ORs the mask in and clearing ANDs with its complement, e.g. flags 0x000D with
	 * setFlag(LIKE_FLAG, false) gives 0x0009.
	 */
	public void setFlag(int flag, boolean value) {
		if (value) {
			this.flags |= flag;
		} else {
			this.flags &= ~flag;
		}
	}

	public List<FacebookSetting> getListSettings() {
		ArrayList<FacebookSetting> list = new ArrayList<FacebookSetting>();
		list.add(settingForFlag("Like", this.flags, LIKE_FLAG));
		list.add(settingForFlag("Comment", this.flags, COMMENT_FLAG));
		list.add(settingForFlag("Follow", this.flags, FOLLOW_FLAG));
		list.add(settingForFlag("Share", flags, SHARE_FLAG));
		return list;
	}

	public int getFlag() {
		return this.flags;
	}

	/**
	 * Inner (non-static) class, so instances can only be created through an enclosing
	 * FacebookSettings.
	 */
	public class FacebookSetting {
		private String key;
		private boolean value;
		private int mask;

		public String getKey() {
			return key;
		}

		public boolean isOn() {
			return value;
		}

		public int getMask() {
			return mask;
		}

		private FacebookSetting(String key, int flags, int mask) {
			this.key = key;
			// Captured here from the flags passed in; the value is on only when every bit of the
			// mask is set.
			this.value = (flags & mask) == mask;
			this.mask = mask;
		}

		public void setValue(boolean isChecked) {
			this.value = isChecked;
		}
	}
}
