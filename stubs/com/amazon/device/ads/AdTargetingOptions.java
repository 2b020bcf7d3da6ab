/* Stand-in for Amazon's ad targeting options. */
package com.amazon.device.ads;

public class AdTargetingOptions {
}
