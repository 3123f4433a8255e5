/*
 * Starts the activity the manifest marks as launcher, found through the package manager's launch
 * intent, then prints the splash text and the consent dialog's title and message to standard
 * output.
 */
package projectdemo.smsf.com.projecttemplate.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import projectdemo.smsf.com.projecttemplate.AppTestSupport;
import projectdemo.smsf.com.projecttemplate.R;

/** The README's start command, not a test: starts the launcher activity as the phone would and prints the screen. */
public class StartApp extends AppTestSupport {

    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Class.forName loads the launcher class named by the intent, and passing the intent gives
        // the activity the same extras a real launch would.
        Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Assumes consent is not yet stored, so that the dialog was shown.
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        System.out.println("\n" + ((TextView) screen.findViewById(R.id.splash_text)).getText() + "\n\n" + dialog.getTitle() + "\n" + dialog.getMessage() + "\n");
    }
}
