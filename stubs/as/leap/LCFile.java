/*
 * Stand-in for the core client SDK's file (not the real SDK): a name, its bytes and, once
 * uploaded, the URL the service gave it.
 */
package as.leap;

public class LCFile {
    private final String name;
    private final byte[] data;
    private String url;

    public LCFile(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }

    String getName() {
        return name;
    }

    byte[] getData() {
        return data;
    }

    public String getUrl() {
        return url;
    }

    void setUrl(String url) {
        this.url = url;
    }
}
