/*
 * Checks under Robolectric that each generated binding class in the databinding source folder
 * inflates its layout. Each file name there becomes a class name. That class's static
 * inflate(LayoutInflater) is called through reflection, and a null result or a failure fails the
 * test under the class's name.
 */
package selrivan.familymeviewer;

import static org.junit.Assert.assertNotNull;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Every layout holds the views that its binding class looks up, with the types it casts them to. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
    @Test
    public void everyBindingInflatesItsLayout() throws Exception {
        // The theme wrapper gives the inflater the app theme, so the themed attributes in the
        // layouts resolve.
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        // The path is relative to the test run's working directory; if the folder is absent there,
        // listFiles returns null and the loop throws.
        File[] files = new File("src/main/java/selrivan/familymeviewer/databinding").listFiles();
        for (File f : files) {
            String name = f.getName().replace(".java", "");
            Class<?> c = Class.forName("selrivan.familymeviewer.databinding." + name);
            Method inflate = c.getMethod("inflate", LayoutInflater.class);
            try {
                assertNotNull(name, inflate.invoke(null, inflater));
            } catch (java.lang.reflect.InvocationTargetException e) {
                // Unwrapping the reflection wrapper makes the failure raised inside inflate the
                // assertion's cause.
                throw new AssertionError(name, e.getCause());
            }
        }
    }
}
