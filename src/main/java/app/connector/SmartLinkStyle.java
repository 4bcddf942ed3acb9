/*
 * Mutable holder for a link's label text, label font, dash flag and line width.
 */
package app.connector;

public class SmartLinkStyle {
    public String labelText;
    public String labelFont;
    public boolean dashed =false;
    public int lineWidth = 2;
}
