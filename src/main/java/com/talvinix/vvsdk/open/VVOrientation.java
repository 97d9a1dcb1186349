/*
 * Screen orientation a game asks the SDK's screens to use.
 */
package com.talvinix.vvsdk.open;

public enum VVOrientation {
    LANDSCAPE, PORTRAIT
}
