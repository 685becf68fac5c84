/*
 * Presents a media item's description as a comment, taking author and timestamp from the media
 * while sharing its properties object with the comment base class.
 */
package com.soldedex.Soldedex.model;

public class SoldedexMediaDescriptionAsComment extends SoldedexComment {
    private SoldedexMedia media;

    public SoldedexMediaDescriptionAsComment(SoldedexMedia media) {
        super(media.properties);
        this.media = media;
    }

    public SoldedexUser getUser() {
        return media.getUser();
    }

    public String getComment() {
        return media.getDescription();
    }

    public long getTimestamp() {
        return media.getTimestamp();
    }
}
