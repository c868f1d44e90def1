package com.ralnerel.speed.smartwearapp;

/**
 * Delayed step that starts another contact scan.
 */
class EmptyContactListTask implements Runnable {
    final EmptyContactListThread thread;

    EmptyContactListTask(EmptyContactListThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        AppUtils.saveContactList();
    }
}
