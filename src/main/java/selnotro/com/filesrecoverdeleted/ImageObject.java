package selnotro.com.filesrecoverdeleted;

/**
 * One file of a folder screen and whether it is selected.
 */
public class ImageObject {
    /**
     * The path is fixed at construction; only the selection flag changes.
     */
    private String path;
    private boolean check;

    public ImageObject(String path, boolean check) {
        this.path = path;
        this.check = check;
    }

    public String getPath() {
        return path;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
