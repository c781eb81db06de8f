/*
 * Declares the hook through which Hilt injects dependencies into a FirebaseMessageReceiver
 * instance.
 */
package com.quabebex.phone.clone.data.transfer.file.share.utils;

public interface FirebaseMessageReceiver_GeneratedInjector {
  void injectFirebaseMessageReceiver(FirebaseMessageReceiver firebaseMessageReceiver);
}
