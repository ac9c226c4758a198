/*
 * Plain holder of an app's package name, label and focus flag, lighter than AppInfo, with a
 * bracketed toString for logging.
 */
package app.info;

import app.util.StringBuilderFactory;

public class AppSummary {
    public String packageName;
    public String label;
    public boolean focusApp;

    public AppSummary(String packageName, String label, boolean isFocusApp) {
        this.packageName = packageName;
        this.label = label;
        this.focusApp = isFocusApp;
    }

    @Override
    public String toString() {
        // Produces text such as [PackageName=a.b, label=Mail, isFocusApp=true].
        return StringBuilderFactory.create("[PackageName=")
                .append(this.packageName)
                .append(", label=")
                .append(this.label)
                .append(", isFocusApp=")
                .append(this.focusApp)
                .append("]")
                .toString();
    }
}
