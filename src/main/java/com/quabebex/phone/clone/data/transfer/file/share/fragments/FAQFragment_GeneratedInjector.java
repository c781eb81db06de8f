/*
 * Declares one method that takes a FAQFragment to populate its dependencies.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments;

public interface FAQFragment_GeneratedInjector {
  void injectFAQFragment(FAQFragment fAQFragment);
}
