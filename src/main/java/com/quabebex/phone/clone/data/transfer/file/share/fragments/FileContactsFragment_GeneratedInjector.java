/*
 * Declares one method that takes a FileContactsFragment to populate its dependencies.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments;

public interface FileContactsFragment_GeneratedInjector {
  void injectFileContactsFragment(FileContactsFragment fileContactsFragment);
}
