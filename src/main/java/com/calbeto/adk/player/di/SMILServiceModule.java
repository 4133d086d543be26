/*
 * Guice module that wires the SMIL service. It installs SelectorParserModule for the playlist
 * parsing bindings, then binds SMILService through SMILServiceProvider, which wraps the singleton
 * SmilServiceServerImpl so that its callbacks run on the player thread.
 */
package com.calbeto.adk.player.di;

import com.google.inject.AbstractModule;
import com.calbeto.adk.player.impl.SmilParseLoggerAndroidImpl;
import com.calbeto.pdk.renderer.ISelectorParser;
import com.calbeto.pdk.smil.api.server.ParserSelector;
import com.calbeto.pdk.smil.api.shared.SmilParseLogger;
import com.calbeto.pdk.smil.impl.server.ParserSelectorSMILImpl;
import com.calbeto.pdk.smil.service.api.shared.SMILService;
import com.calbeto.pdk.smil.service.impl.server.SmilServiceServerImpl;

import javax.inject.Singleton;

public class SMILServiceModule extends AbstractModule {
    @SuppressWarnings("unchecked")
    @Override
    protected void configure() {
        install(new SelectorParserModule());

        bind(SmilServiceServerImpl.class).in(Singleton.class);
        bind(ISelectorParser.class).toProvider(SelectorParserProvider.class).in(Singleton.class);
        bind(SMILService.class).toProvider(SMILServiceProvider.class).in(Singleton.class);
        // ParserSelector and SmilParseLogger have no scope, so Guice builds a new instance at each
        // injection point.
        bind(ParserSelector.class).to(ParserSelectorSMILImpl.class);
        bind(SmilParseLogger.class).to(SmilParseLoggerAndroidImpl.class);

    }
}
