/*
 * Declares one method that takes a ModernPremiumFragment to populate its dependencies.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments;

public interface ModernPremiumFragment_GeneratedInjector {
  void injectModernPremiumFragment(ModernPremiumFragment modernPremiumFragment);
}
