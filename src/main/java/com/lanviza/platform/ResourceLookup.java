package com.lanviza.platform;

/**
 * Finds resource ids through a package's generated R class, without a Context.
 */
public class ResourceLookup {

    /**
     * @param type the R inner class, e.g. "style"
     * @return the id, or 0 when the package has no such resource
     */
    public static int getResourceId(String packageName, String type, String name) {
        try {
            // For example ("com.app", "style", "Theme") reads the static field
            // com.app.R$style.Theme.
            return Class.forName(packageName + ".R$" + type).getField(name).getInt(null);
        } catch (Throwable t) {
            return 0;
        }
    }
}
