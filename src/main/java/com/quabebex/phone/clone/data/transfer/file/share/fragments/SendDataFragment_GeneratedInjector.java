/*
 * Declares one method that takes a SendDataFragment to populate its dependencies.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments;

public interface SendDataFragment_GeneratedInjector {
  void injectSendDataFragment(SendDataFragment sendDataFragment);
}
