package com.quabebex.phone.clone.data.transfer.file.share;

/**
 * Empty class that triggers data binding code generation.
 */
public class DataBindingTriggerClass {}
