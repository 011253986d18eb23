package galdetra.admincommandtool.data;

/**
 * A saved position in one world. Gson writes and reads it as an element of the world's
 * bookmarks file, so the field names are the JSON keys.
 */
public class Bookmark {
    private String title;
    private double x;
    private double y;
    private double z;
    private String dimension;

    public Bookmark(String title, double x, double y, double z, String dimension) {
        this.title = title;
        this.x = x;
        this.y = y;
        this.z = z;
        this.dimension = dimension;
    }

    public String getTitle() { return title; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public String getDimension() { return dimension; }
}
