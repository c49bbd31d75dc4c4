/*
 * An Application subclass that adds nothing to the framework's own behaviour.
 */
package com.belvelio.library.mvp.application;

import android.app.Application;

public class MvpApplication extends Application {
}
