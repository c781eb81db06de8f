/*
 * Declares the method that fills a QRSendDataFragment's injected dependencies.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments.qr;

public interface QRSendDataFragment_GeneratedInjector {
  void injectQRSendDataFragment(QRSendDataFragment qRSendDataFragment);
}
