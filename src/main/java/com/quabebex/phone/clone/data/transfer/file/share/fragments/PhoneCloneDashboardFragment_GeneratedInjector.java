/*
 * Declares one method that takes a PhoneCloneDashboardFragment to populate its dependencies.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments;

public interface PhoneCloneDashboardFragment_GeneratedInjector {
  void injectPhoneCloneDashboardFragment(PhoneCloneDashboardFragment phoneCloneDashboardFragment);
}
