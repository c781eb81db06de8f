/*
 * Declares one method that takes a DataTypesSelectionFragment to populate its dependencies.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments;

public interface DataTypesSelectionFragment_GeneratedInjector {
  void injectDataTypesSelectionFragment(DataTypesSelectionFragment dataTypesSelectionFragment);
}
