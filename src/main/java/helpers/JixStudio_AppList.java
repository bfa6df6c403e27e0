/*
 * Read-only record of one app: a numeric code plus title, package name, icon path and button
 * colour, all set once and read through getters.
 */
package helpers;

/**
 * One app of the server's app lists, built by JixStudio_CommonUtilities.convertAppList().
 */
public class JixStudio_AppList {
    private int code;
    private String title, packageName, imgPath, buttonColor;

    /**
     * Each value is stored as given and nothing is checked here, so a colour string that cannot be
     * parsed is kept and left to the grid.
     */
    public JixStudio_AppList(int code, String title, String packageName, String imgPath, String buttonColor) {
        this.code = code;
        this.title = title;
        this.packageName = packageName;
        this.imgPath = imgPath;
        this.buttonColor = buttonColor;
    }

    public int getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getButtonColor() {
        return buttonColor;
    }
}
