package com.jaredrummler.materialspinner;

/**
 * Wraps a call to a() on the given spinner so it can run later.
 */
class c_2 implements Runnable {

  final com.jaredrummler.materialspinner.MaterialSpinner a;

  c_2(com.jaredrummler.materialspinner.MaterialSpinner spinner) {
    a = spinner;
  }

  @Override
  public void run() {
    a.a();
  }
}
