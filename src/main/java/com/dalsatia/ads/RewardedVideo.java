/*
 * Empty class with no fields or methods yet.
 */
package com.dalsatia.ads;

public class RewardedVideo {
}
