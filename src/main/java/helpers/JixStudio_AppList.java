package helpers;

/**
 * One app of the server's app lists, built by JixStudio_CommonUtilities.convertAppList().
 */
public class JixStudio_AppList {
    private int code;
    private String title, packgeName, imgPath, buttonColor;

    public JixStudio_AppList(int code, String title, String packgeName, String imgPath, String buttonColor) {
        this.code = code;
        this.title = title;
        this.packgeName = packgeName;
        this.imgPath = imgPath;
        this.buttonColor = buttonColor;
    }

    public int getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getPackgeName() {
        return packgeName;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getButtonColor() {
        return buttonColor;
    }
}
