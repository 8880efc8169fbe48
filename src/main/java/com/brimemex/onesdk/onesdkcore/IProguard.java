package com.brimemex.onesdk.onesdkcore;

import com.tortatix.easdk_interface.Proguard;

/**
 * Marker for classes kept by name. The same marker as the SDK's Proguard.
 */
public interface IProguard extends Proguard {
}
