/*
 * Fixed named colors, each stored as red, green, blue and alpha floats between 0 and 1 and set
 * once by the private constructor. A static map built at class load looks each constant up by its
 * exact constant name. ThemeColor reads these four fields when it is constructed from a constant,
 * and NamedColors wraps every constant that way.
 */
package app.theme;

import java.util.HashMap;
import java.util.Map;

public enum NamedColor{
    /**
     * Arguments are given in red, green, blue, alpha order, matching the constructor parameters.
     */
    TRANSPARENT(0f,0f,0f,0.0f),
    BLEND_COLOR(0.8f, 0.8f, 0.8f,0.3f),
    RED(1.0f, 0f, 0f,0.1f),
    GREEN(0f, 1.0f, 0f,1f),
    BLUE(0f, 0f, 1.0f,1f),
    ALPHA_BLUE(0f, 0f, 1.0f,0.5f),
    DEFAULT_Selected(0.4f, 0.9f, 0.1f,1f),
    DEFAULT_Lightgray(0.92f, 0.92f, 0.92f,0.8f),
    DEFAULT_BRUSHCOLOR(0.7226f, 0.1484f, 0.3086f, 1.0f),

    TRON_basestar(0.047f,0.078f,0.12f,1.00f),
    TRON_orange(0.87f,0.455f,0.047f,1.00f),
    TRON_yellow(1.0f,0.9f,0.3f,1.0f),
    TRON_cyan(0.435f,0.765f,0.874f,1.0f),
    TRON_grid(0.15f,0.15f,0.25f,1.0f),
    TRON_pane(0.90f,1.0f,1.0f,1.0f),
    p1D1A1B(0.114f,0.102f,0.106f,1.0f),
    p001A4F(0.00f,0.102f,0.31f,1.0f),
    p1F1514(0.1216f,0.0823f,0.0784f,1.0f),
    p2A0033(0.165f,0.0f,0.20f,1.0f),
    p001F1E(0.00f,0.12f,0.12f,1.0f),
    p6A4700(0.416f,0.28f,0.00f,1.0f),
    p460000(0.275f,0.00f,0.00f,1.0f),

    PeterRiver(0.204f,0.596f,0.859f,1.0f),
    BelizeHole(0.1608f,0.502f,0.725f,1.0f),

    //App colors
    BLACK(0.0f,0.0f,0.0f,1.0f),
    WHITE(1.0f,1.0f,1.0f,1.0f),

    //Library Palette colors
    PALETTE_BLUE(0.5468f, 0.9336f, 0.9883f,1.0f),
    PALETTE_GREEN(0.5742f, 0.9297f, 0.6640f,1.0f),
    PALETTE_GREEN1(0.2109f, 0.9453f, 0.0f,1.0f),
    PALETTE_PURPLE(0.8711f, 0.6875f, 0.9960f,1.0f),
    PALETTE_YELLOW(0.8711f, 0.8867f, 0.1758f,1.0f),
    PALETTE_RED(0.9961f, 0.4570f, 0.4570f,1.0f),
    
    pCC3300(0.1f,0.1f,0.1f,0.1f),
    
    //neutral web colors
    Whitesmoke(0.961f,0.961f,0.961f,1f),
    Gainsboro(0.863f,0.863f,0.863f,1f),
    Silver(0.753f,0.753f,0.753f,1f),
    Darkgray(0.663f,0.663f,0.663f,1f),

    //translucent grays
    Whitesmoke_translucent(0.961f,0.961f,0.961f,0.9f),
    Lightgray_translucent(0.92f,0.92f,0.92f,0.8f),
    
    //Greens
    Teal(0f,0.50f,0.50f,1f),
    p009966(0f,0.60f,0.40f,1f),
    p009900(0f,0.60f,0.00f,1f),
    p00ff33(0f,1.00f,0.20f,1f),
    p00ffcc(0f,1.00f,0.80f,1f),
    Acquamarine(0.44f,0.86f,0.58f,1f),
    YellowGreen(0.60f,0.80f,0.197f,1f),
    
    //Blues
    p0099cc(0f,0.60f,0.80f,1f),
    p00ccff(0f,0.80f,1.00f,1f),
    p33cccc(0.20f,1.00f,1.0f,1f),
    p33ffff(0.20f,1.00f,1f,1f),
    Bluedeep(0.22f,0.017f,0.455f,1f),
    NeonBlue(0.3020f,0.3020f,1.000f,1f),
    Blue(0f,0f,1.0f,1f),
    Lavender(0.902f,0.902f,0.98f,1f),
   
    //yellow grays
    pcc9900(0.80f,0.60f,0.00f,1f),
    pccff33(0.80f,1.00f,0.20f,1f),
    pcc9933(0.80f,0.60f,0.20f,1f),
    pdfdf00(0.87f,0.87f,0f,1f),
    pffff00(1f,1f,0f,1f),
    pe0e04e(0.88f,0.88f,0.31f,1f),
    pffffaa(1.00f,1.00f,0.667f,1f),

    pd6c485(0.84f,0.77f,0.52f,1f),
    BrightGold(0.85f,0.85f,0.098f,1f),
    Corn(0.984f,0.925f,0.364f,1f),
    
    //oranges tans
    
    pff9900(1f,0.60f,0.00f,1f),
    pff9966(1f,0.60f,0.40f,1f),
    pffffcc(1f,1.00f,0.80f,1f),
    
    //reds
    Crimson(0.86f,0.0784f,0.211f,1f),
    Cramberry(0.961f,0.302f,0.439f,1f),
    BrightRed(1f,0f,0.20f,1f),

    //peach purple accent color
    PeachPuff(1f,0.855f,0.725f,1f),
    pffcccc(1f,0.8f,0.8f,1f),
    pcc99ff(0.80f,0.60f,1.00f,1f),
    Fuschsia(1f,0f,1.0f,1f),
    Grape(0.80f,0f,1.00f,1f),
    Deeppink3(0.804f,0.063f,0.463f,1f),
    Pink(1.0f,0.753f,0.796f,1f),
    
    /**
     * This semicolon closes the constant list. Java accepts the trailing comma before it, so a new
     * color can be added above this line without touching it.
     */
    ;


    /**
     * Keys are the strings returned by name(), so lookup is case-sensitive. "Blue" and "BLUE" are
     * separate entries that happen to hold the same components. A HashMap keeps no iteration
     * order.
     */
    public static final Map<String, NamedColor> BY_NAME = new HashMap<String, NamedColor>();
    static {
        // The static block runs after every constant has been constructed, so values() already
        // holds the full set and each constant is put exactly once.
        NamedColor[] values = values();
        for(NamedColor s:values){
            BY_NAME.put(s.name(), s);
        }
    }
    /**
     * The fields are public and not final, so any write changes the constant for every later
     * reader. ThemeColor copies the primitive values when it is built, so such a write does not
     * reach ThemeColor objects that already exist.
     */
    public float red,green,blue,alpha;
    private NamedColor(float red,float green,float blue,float alpha){
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }

}
