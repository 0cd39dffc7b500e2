/*
 * Abstract state holding an int bit set, with execute left to subclasses; flags 17 passes both
 * checks, flags 1 only the default one.
 */
package com.telvovex.sdk.common.ui.state;

public abstract class FlagState {

    public int defaultFlag = 1;

    public int maskFlag = 16 + 1;

    public int flags = 0x00;

    public abstract void execute();

    public boolean isDefaultFlagSet() {
        return (flags & defaultFlag) == defaultFlag;
    }

    public boolean isMaskFlagSet() {
        return (flags & maskFlag) == maskFlag;
    }

}
