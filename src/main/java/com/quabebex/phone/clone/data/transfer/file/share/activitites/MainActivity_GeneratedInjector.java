/*
 * Declares injectMainActivity, which ActivityC implements to supply a MainActivity with
 * activity-scoped dependencies.
 */
package com.quabebex.phone.clone.data.transfer.file.share.activitites;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
