/*
 * Every callback returns at once, so it can stand wherever a Lifecycle is required.
 */
package com.calbeto.pdk.ads.qa.lifecycle;

import com.calbeto.adk.lifecycle.Lifecycle;

/**
 * QA: a lifecycle with nothing to pause, resume or destroy.
 */
public class NoOpLifecycle implements Lifecycle {

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void destroy() {
    }
}
