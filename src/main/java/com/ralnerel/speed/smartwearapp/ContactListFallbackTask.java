/*
 * Starts a new contact-list save by calling AppUtils.saveContactList on whichever thread runs it.
 */
package com.ralnerel.speed.smartwearapp;

class ContactListFallbackTask implements Runnable {
    final ContactListFallbackThread thread;

    ContactListFallbackTask(ContactListFallbackThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        AppUtils.saveContactList();
    }
}
