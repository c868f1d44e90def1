package com.ralnerel.speed.link.wizardpager.wizard.model;

/**
 * One page of the wizard, found by its key.
 */
public class Page {

    private final String key;

    public Page(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
