/*
 * Declares one method that takes a MainFragment to populate its dependencies.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments;

public interface MainFragment_GeneratedInjector {
  void injectMainFragment(MainFragment mainFragment);
}
