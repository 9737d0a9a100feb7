package com.lanvino.common.uiframework.screens;

import android.os.Bundle;

/**
 * Moves between the screens of an activity: {@code flow(bundle).goTo(screen)} shows a screen with
 * the bundle, {@code flow().goBack()} closes the current one.
 */
public interface ICoordinator {
    IFlow flow();

    IFlow flow(Bundle bundle);

    interface IFlow {
        IFlow withBundle(Bundle bundle);

        void goTo(IScreenEnum screen);

        void goBack();

        /** Up navigation: in this single-stack coordinator the same as back. */
        void goUp();
    }
}
