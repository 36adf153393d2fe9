// Plain stand-in for Fabric's Kit (a crash-report service, not rebuilt; not served).
package io.fabric.sdk.android;

/**
 * No type parameter or abstract methods, unlike Fabric's Kit.
 */
public abstract class Kit {
}
