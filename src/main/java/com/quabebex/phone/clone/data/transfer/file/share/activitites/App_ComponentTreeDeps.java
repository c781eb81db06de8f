/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package com.quabebex.phone.clone.data.transfer.file.share.activitites;

public final class App_ComponentTreeDeps {
}
