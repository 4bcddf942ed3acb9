/*
 * A named palette holding a color list and rows of colors; only name is set here.
 */
package app.theme;

import java.util.ArrayList;

public class ThemePalette {

    public ArrayList<ThemeColor> colors;
   
    public String name;
    public ArrayList<ArrayList<ThemeColor>> rows;
 
    public ThemePalette(final String name){
        this.name = name;
    }
   
}
