/*
 * Holds only final references set in the constructor and caches nothing, so makeAdPlayer can be
 * called any number of times and each call yields a distinct player.
 */
package com.calbeto.adk.plugins.ads.freewheel;

import android.app.Activity;

import com.calbeto.adk.plugins.ads.freewheel.adplayer.FreewheelAdPlayer;
import com.calbeto.adk.plugins.ads.freewheel.configuration.FreeWheelConfiguration;
import com.calbeto.adk.plugins.ads.freewheel.configuration.proxy.FreewheelConfigurationProxy;
import com.calbeto.adk.plugins.ads.freewheel.configuration.proxy.FreewheelConfigurationProxyDefaultImpl;
import com.calbeto.adk.plugins.ads.freewheel.controls.FreewheelAdMediaPlayerControl;

/**
 * Makes a fresh FreewheelAdPlayer for each content playlist, all sharing the plugin's view,
 * configuration, handler and ad control. Without a proxy, each player talks to its FreeWheel
 * context through a FreewheelConfigurationProxyDefaultImpl of its own.
 */
public class AdPlayerFactory {
    private final Activity activity;
    private final FreewheelAdPlayer.HasParentView hasParentView;
    private final FreeWheelConfiguration configuration;
    private final FreewheelAdPlayer.FWAdHandler handler;
    private final FreewheelAdMediaPlayerControl adMediaPlayerControl;
    /**
     * May be null. When set, this one proxy instance is shared by every player the factory makes.
     */
    private final FreewheelConfigurationProxy proxy;

    public AdPlayerFactory(Activity activity, FreewheelAdPlayer.HasParentView hasParentView, FreeWheelConfiguration configuration,
                           FreewheelAdPlayer.FWAdHandler handler, FreewheelAdMediaPlayerControl adMediaPlayerControl,
                           FreewheelConfigurationProxy proxy) {
        this.activity = activity;
        this.hasParentView = hasParentView;
        this.configuration = configuration;
        this.handler = handler;
        this.adMediaPlayerControl = adMediaPlayerControl;
        this.proxy = proxy;
    }

    public FreewheelAdPlayer makeAdPlayer() {
        // The proxy is passed before adMediaPlayerControl here, the reverse of this factory's
        // constructor order, so keep the two in step if either signature changes.
        return new FreewheelAdPlayer(activity, hasParentView, configuration, handler,
                proxy != null ? proxy : new FreewheelConfigurationProxyDefaultImpl(), adMediaPlayerControl);
    }
}
