// Stand-in for Crashlytics (discontinued with Fabric, not served): crash reporting that reports nowhere.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Has no members in this stub, unlike the real Crashlytics kit.
 */
public class Crashlytics extends Kit {
}
