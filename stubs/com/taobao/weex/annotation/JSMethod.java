package com.taobao.weex.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Plain stand-in for the Weex annotation that marks a module method the page's script may call.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface JSMethod {

    /**
     * Unlike Weex's JSMethod, this stub has no alias element.
     */
    boolean uiThread() default true;
}
