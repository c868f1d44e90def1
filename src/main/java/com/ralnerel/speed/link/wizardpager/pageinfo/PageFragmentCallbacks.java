package com.ralnerel.speed.link.wizardpager.pageinfo;

import com.ralnerel.speed.link.wizardpager.wizard.model.Page;

/**
 * Implemented by the host activity so that page fragments can look up their page by key.
 */
public interface PageFragmentCallbacks {

  /**
   * Returns the page registered under this key; PageInfoFragment casts the result to PageModel.
   */
  Page getPage(String key);
}
