/*
 * Declares one method that takes a FileAudioFragment to populate its dependencies.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments;

public interface FileAudioFragment_GeneratedInjector {
  void injectFileAudioFragment(FileAudioFragment fileAudioFragment);
}
