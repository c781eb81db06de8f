/*
 * Declares one method that takes a FileVideoFragment to populate its dependencies.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments;

public interface FileVideoFragment_GeneratedInjector {
  void injectFileVideoFragment(FileVideoFragment fileVideoFragment);
}
