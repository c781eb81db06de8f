/*
 * Declares one method that takes a ContentBrowserFragment to populate its dependencies.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments;

public interface ContentBrowserFragment_GeneratedInjector {
  void injectContentBrowserFragment(ContentBrowserFragment contentBrowserFragment);
}
