/* Stand-in for an Amazon ad. */
package com.amazon.device.ads;

public interface Ad {
}
