/*
 * Declares one method that takes a FileAppsFragment to populate its dependencies.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments;

public interface FileAppsFragment_GeneratedInjector {
  void injectFileAppsFragment(FileAppsFragment fileAppsFragment);
}
