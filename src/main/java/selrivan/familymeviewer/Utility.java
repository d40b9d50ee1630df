package selrivan.familymeviewer;

import android.app.Activity;

import java.lang.reflect.Method;

public class Utility {

    /**
     * VMRuntime is reached through Class methods that were themselves obtained by reflection.
     * Hidden-API checks then see the platform's Class as the caller. Every failure is swallowed,
     * so where the runtime blocks this, the method silently does nothing.
     */
    public static void bypassHiddenApiRestrictions(){
        try { // Get the necessary reflection Methods
            Method forName = Class.class.getDeclaredMethod("forName", String.class);
            Method getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);

            // Use reflection to obtain reference to VMRuntime class
            Class<?> vmRuntimeClass = (Class<?>) forName.invoke(null, "dalvik.system.VMRuntime");

            // Obtain the getRuntime() and setHiddenApiExemptions() Methods of the VMRuntime class
            Method getRuntime = (Method) getDeclaredMethod.invoke(vmRuntimeClass, "getRuntime", null);
            Method setHiddenApiExemptions = (Method) getDeclaredMethod.invoke(vmRuntimeClass, "setHiddenApiExemptions", new Class[]{String[].class});

            // Invoke getRuntime() to obtain a runtime instance, which should be of type VMRuntime
            Object vmRuntime = getRuntime.invoke(null);

            // Call setHiddenApiExemptions() with the "L" prefix, which matches every class
            setHiddenApiExemptions.invoke(vmRuntime, new Object[]{new String[]{"L"}});
        } catch (Throwable e) {
            // ignored
        }
    }

    /**
     * Only these two mode values set a title; any other mode keeps the earlier app_title. A null
     * mode throws, and the exception is caught and printed.
     */
    public static void resetActivityTitle(Activity activity) {
        try {
            if (GlobalBar.mode.equals("selrivan.familymeviewer")) {
                GlobalBar.app_title = "MyFamilyMe (P)";
            } else if (GlobalBar.mode.equals("selrivan.familymeedit")) {
                GlobalBar.app_title = "MyFamilyMe (L)";
            }
            activity.setTitle(GlobalBar.app_title);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
