// Stand-in for the Qt runtime's QtActivity, which no registry serves. The real one loads the Qt
// libraries and shows the Qt screens; this one is a plain Activity so that the app's activity
// builds and starts in Robolectric. It adds nothing.
package org.qtproject.qt5.android.bindings;

import android.app.Activity;

public class QtActivity extends Activity {
}
