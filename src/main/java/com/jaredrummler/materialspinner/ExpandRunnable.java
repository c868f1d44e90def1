package com.jaredrummler.materialspinner;

/**
 * Wraps a call to expand() on the given spinner so it can run later.
 */
class ExpandRunnable implements Runnable {

  final com.jaredrummler.materialspinner.MaterialSpinner spinner;

  ExpandRunnable(com.jaredrummler.materialspinner.MaterialSpinner spinner) {
    this.spinner = spinner;
  }

  @Override
  public void run() {
    spinner.expand();
  }
}
