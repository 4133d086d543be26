/*
 * A Guice module that binds the warming overlay view interfaces to their Android and default
 * implementations. The concrete Android classes are made singletons first and the interfaces are
 * then linked to them. As a result, HasOverlayButtonValueChangeHandler and PlayOverlayView both
 * resolve to one shared PlayOverlayViewAndroidImpl instance.
 */
package com.calbeto.adk.player.di;

import com.google.inject.AbstractModule;
import com.calbeto.pdk.warming.view.api.shared.HasOverlayButtonValueChangeHandler;
import com.calbeto.pdk.warming.view.api.shared.PlayOverlayView;
import com.calbeto.pdk.warming.view.api.shared.WarmingImageView;
import com.calbeto.pdk.warming.view.api.shared.WarmingOverlayView;
import com.calbeto.pdk.warming.view.impl.android.PlayOverlayViewAndroidImpl;
import com.calbeto.pdk.warming.view.impl.android.WarmingImageViewAndroidImpl;
import com.calbeto.pdk.warming.view.impl.shared.WarmingOverlayViewDefaultImpl;

import javax.inject.Singleton;

public class WarmingOverlayModule extends AbstractModule {
    @Override
    protected void configure() {
        // The singleton scope sits on the concrete class, so every interface linked to it below
        // receives the same instance.
        bind(PlayOverlayViewAndroidImpl.class).in(Singleton.class);
        bind(WarmingImageViewAndroidImpl.class).in(Singleton.class);

        bind(WarmingImageView.class).to(WarmingImageViewAndroidImpl.class);
        bind(HasOverlayButtonValueChangeHandler.class).to(PlayOverlayViewAndroidImpl.class);
        bind(PlayOverlayView.class).to(PlayOverlayViewAndroidImpl.class);


        // Here the scope is on the interface binding itself, so all injections of
        // WarmingOverlayView share one WarmingOverlayViewDefaultImpl.
        bind(WarmingOverlayView.class).to(WarmingOverlayViewDefaultImpl.class).in(Singleton.class);
    }
}
