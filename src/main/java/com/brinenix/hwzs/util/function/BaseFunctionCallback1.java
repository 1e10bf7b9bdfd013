/*
 * A no-argument callback that BaseFunctionUtil runs for a branch.
 */
package com.brinenix.hwzs.util.function;

public interface BaseFunctionCallback1 {
    void callback();
}
