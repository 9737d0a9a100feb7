// Stand-in for androidx.viewbinding (the Android Gradle plugin's view-binding runtime), which no
// registry here serves: the one interface that the hand-kept bindings implement.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
