package com.ixverix.android.cardfreecomponents.injection;

import com.ixverix.android.sdk.util.ManagerCore;
import com.squareup.otto.Bus;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class CFComponentsModule {

    /**
     * The SDK's bus, so that the screens and the SDK's managers hear each other's events
     * (LoggedOutEvent, for one). It delivers on the main thread.
     */
    @Provides
    @Singleton
    static Bus provideBus() {
        return ManagerCore.Companion.getBus();
    }
}
