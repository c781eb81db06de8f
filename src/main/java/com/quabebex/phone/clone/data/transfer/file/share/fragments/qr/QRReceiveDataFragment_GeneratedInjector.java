/*
 * Declares the method that fills a QRReceiveDataFragment's injected dependencies.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments.qr;

public interface QRReceiveDataFragment_GeneratedInjector {
  void injectQRReceiveDataFragment(QRReceiveDataFragment qRReceiveDataFragment);
}
