/*
 * Dagger component built from CFComponentsModule. bus() returns the singleton Otto Bus, and each
 * inject method fills a given object's @Inject fields from that same scope.
 */
package com.ixverix.android.cardfreecomponents.injection;

import com.ixverix.android.cardfreecomponents.activities.CAFActivity;
import com.ixverix.android.cardfreecomponents.dialogs.TwoFactorAuthDialog;
import com.ixverix.android.cardfreecomponents.fragments.CAFFragment;
import com.ixverix.android.cardfreecomponents.fragments.OrderTypeBottomSheetDialogFragment;
import com.ixverix.android.cardfreecomponents.square.SquareCardEntryBackgroundHandler;
import com.ixverix.android.cardfreecomponents.util.MenuUtility;
import com.ixverix.android.cardfreecomponents.views.StoreInfoView;
import com.squareup.otto.Bus;

import javax.inject.Singleton;

import dagger.Component;

/**
 * Fills the @Inject fields (the event bus) of the screens and their parts. One instance lives in
 * CAFApplication.
 */
@Singleton
@Component(modules = CFComponentsModule.class)
public interface CFComponentsInjector {
    /**
     * Direct access to the shared bus; CAFFCMNotificationsHandler uses it to post
     * ShowInAppMessageEvent.
     */
    Bus bus();

    /**
     * Dagger matches the declared type, so a subclass passed here gets only the fields CAFActivity
     * and its supertypes declare.
     */
    void inject(CAFActivity activity);

    void inject(CAFFragment fragment);

    void inject(OrderTypeBottomSheetDialogFragment fragment);

    void inject(TwoFactorAuthDialog dialog);

    void inject(StoreInfoView view);

    /**
     * Not only screens are injected: helper objects like this one get the bus too.
     */
    void inject(MenuUtility menuUtility);

    void inject(SquareCardEntryBackgroundHandler handler);
}
