package com.taobao.weex;

import com.taobao.weex.common.WXModule;

/**
 * Plain stand-in for the Weex host's engine (the program that loads this plug-in, not served here):
 * only the module base that plug-ins extend. No JS engine.
 */
public class WXSDKEngine {

    public abstract static class DestroyableModule extends WXModule {

        public abstract void destroy();
    }
}
