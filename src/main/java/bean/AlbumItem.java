package bean;

/**
 * One album of the phone's photos: its name, how many photos it holds and the path of the first
 * one (shown as its cover).
 */
public class AlbumItem {
    private final String name;
    private final int count;
    private final String cover;

    public AlbumItem(String name, int count, String cover) {
        this.name = name;
        this.count = count;
        this.cover = cover;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public String getCover() {
        return cover;
    }
}
