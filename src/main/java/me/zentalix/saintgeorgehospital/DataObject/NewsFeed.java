/*
 * Carries one feed item as plain Strings filled in through setters.
 */
package me.zentalix.saintgeorgehospital.DataObject;

/**
 * One news item or health tip: title, HTML text, date, thumbnail URL and link.
 */
public class NewsFeed {
    String title;
    String text;
    String date;
    String image;
    String url;

    /**
     * No field has a default, so this returns null when setTitle was never called.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
