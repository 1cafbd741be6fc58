package com.taobao.weex.bridge;

/**
 * Plain stand-in for the Weex callback that hands a result back to the page's script.
 */
public interface JSCallback {

    void invoke(Object data);
}
