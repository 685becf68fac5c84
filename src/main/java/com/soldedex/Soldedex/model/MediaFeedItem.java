package com.soldedex.Soldedex.model;

/**
 * Presents a Media as a comment entry: its description, timestamp and user.
 */
public final class MediaFeedItem extends Comment {

	private Media media;
	
	/**
	 * Shares m's properties with the Comment base, while the overrides read through m itself.
	 */
	public MediaFeedItem(Media m) {
		super(m.properties);
		media = m;
	}

	@Override
	public final String getComment() {
		return media.getDescription();
	}

	@Override
	public final long getTimestamp() {
		return media.getTimestamp();
	}

	@Override
	public final SoldedexUser getUser() {
		return media.getUser();
	}
}
