/*
 * Declares one method that takes an ExitDialogFragment to populate its dependencies.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments;

public interface ExitDialogFragment_GeneratedInjector {
  void injectExitDialogFragment(ExitDialogFragment exitDialogFragment);
}
