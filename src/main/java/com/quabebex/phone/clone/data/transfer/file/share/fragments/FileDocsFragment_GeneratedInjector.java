/*
 * Declares one method that takes a FileDocsFragment to populate its dependencies.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments;

public interface FileDocsFragment_GeneratedInjector {
  void injectFileDocsFragment(FileDocsFragment fileDocsFragment);
}
