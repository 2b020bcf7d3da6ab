/* Stand-in for an Amazon ad error. */
package com.amazon.device.ads;

public class AdError {
}
