/*
 * Declares one method that takes a ReceiveDataFragment to populate its dependencies.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments;

public interface ReceiveDataFragment_GeneratedInjector {
  void injectReceiveDataFragment(ReceiveDataFragment receiveDataFragment);
}
