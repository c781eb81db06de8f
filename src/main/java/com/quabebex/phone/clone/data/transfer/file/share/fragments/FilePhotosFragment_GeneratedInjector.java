/*
 * Declares one method that takes a FilePhotosFragment to populate its dependencies.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments;

public interface FilePhotosFragment_GeneratedInjector {
  void injectFilePhotosFragment(FilePhotosFragment filePhotosFragment);
}
