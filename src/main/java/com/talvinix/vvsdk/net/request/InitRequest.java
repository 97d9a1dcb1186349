/*
 * The init request; AppLauncher.fillLaunchInfo adds device and launch info on a first launch.
 */
package com.talvinix.vvsdk.net.request;

public class InitRequest extends BaseRequest {
    public InitRequest() {
        super("init");
    }
}
