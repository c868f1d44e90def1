package com.ralnerel.speed.link.wizardpager.wizard.model;

/**
 * A wizard page showing a title, a tip text and an optional image; an empty image name means no
 * image.
 */
public class PageModel extends Page {

    private final String title;
    private final String tipText;
    private final String imageName;

    public PageModel(String key, String title, String tipText, String imageName) {
        super(key);
        this.title = title;
        this.tipText = tipText;
        this.imageName = imageName;
    }

    public String getTitle() {
        return title;
    }

    public String getTipText() {
        return tipText;
    }

    public String getImageName() {
        return imageName;
    }
}
