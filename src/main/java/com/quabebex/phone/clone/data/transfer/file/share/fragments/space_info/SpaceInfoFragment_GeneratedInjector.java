/*
 * Declares the method that fills a SpaceInfoFragment's injected dependencies.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments.space_info;

public interface SpaceInfoFragment_GeneratedInjector {
  void injectSpaceInfoFragment(SpaceInfoFragment spaceInfoFragment);
}
