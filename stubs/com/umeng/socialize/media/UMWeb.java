/*
 * Holds the link fields that ShareAction reads: the title becomes the subject and the chooser
 * heading, and the rest is joined by toText.
 */
package com.umeng.socialize.media;

/**
 * Stand-in for Umeng share: a web link with its title, description and thumbnail.
 */
public class UMWeb {

    private final String url;
    private String title;
    private String description;
    private UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The text that is shared: the description (if any), the link, and the thumbnail's URL.
     */
    public String toText() {
        StringBuilder text = new StringBuilder();
        if (description != null) {
            text.append(description).append('\n');
        }
        text.append(url);
        if (thumb != null && thumb.url != null) {
            text.append('\n').append(thumb.url);
        }
        return text.toString();
    }
}
