/*
 * Abstract AdBaseView layer that adds nothing; the ad views below extend it.
 */
package com.yixia.sdk;

abstract class BaseAd extends AdBaseView {
}
