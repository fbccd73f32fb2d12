package app.camera.util.model;

/**
 * One entry of an effect strip. The text is a MessageFormat pattern whose {0} takes the intensity
 * (0–100); an empty text clears the layer. The id is the layer the entry belongs to.
 */
public class FilterItem {
    public int id;
    public String url;
    public String text;
    public String name;
    public int color;
    public boolean selected;
    public int intensity;

    public FilterItem() {
    }

    public FilterItem(int id, String url, String text, String name, int color, int intensity) {
        this(id, url, text, name, color, false, intensity);
    }

    public FilterItem(int id, String url, String text, String name, int color, boolean selected, int intensity) {
        this.id = id;
        this.url = url;
        this.text = text;
        this.name = name;
        this.color = color;
        this.selected = selected;
        this.intensity = intensity;
    }
}
