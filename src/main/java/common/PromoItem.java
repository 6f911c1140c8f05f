/*
 * An immutable value read by PromoAppsController: the name becomes a row's text and the package
 * goes into the store link.
 */
package common;

/** A promoted app: its name and package. */
public class PromoItem {
    private final String name;
    private final String packageName;

    public PromoItem(String name, String packageName) {
        this.name = name;
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }
}
