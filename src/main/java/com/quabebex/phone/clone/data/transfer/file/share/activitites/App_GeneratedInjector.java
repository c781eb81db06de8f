/*
 * Declares injectApp, which SingletonC implements so an App instance can receive singleton-scoped
 * dependencies.
 */
package com.quabebex.phone.clone.data.transfer.file.share.activitites;

public interface App_GeneratedInjector {
  void injectApp(App app);
}
