/*
 * Holds a single int constant, _all, fixed at zero for any caller.
 */
package com.quabebex.phone.clone.data.transfer.file.share;

public class BR {
  public static final int _all = 0;
}
