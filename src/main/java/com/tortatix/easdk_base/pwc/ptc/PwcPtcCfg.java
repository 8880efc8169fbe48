/*
 * Declares one public version-name string constant and nothing else.
 */
package com.tortatix.easdk_base.pwc.ptc;

import com.tortatix.easdk_interface.Proguard;

public class PwcPtcCfg implements Proguard {
    public static final String PWC_PTC_CFG_VER_NAME = "5.9.5";
}
