/*
 * Saves the theme library's current theme on capture and sets it back on restore, logging the
 * theme name each time.
 */
package app.canvas.undo;

import android.util.Log;

import app.theme.Theme;
import app.theme.ThemeLibrary;

public class ThemeActionState implements Undoable {
    Theme savedTheme = null;
    ThemeLibrary library = null;

    public ThemeActionState(ThemeLibrary m) {
        this.library = m;
    }

    @Override
    public void capture() {
        if (library !=null) {
            this.savedTheme = library.getCurrentTheme();
            Log.i("ShapeThemeActionState", "save theme: " + (savedTheme!=null?savedTheme.getName():""));
        }
    }

    @Override
    public void restore() {
        Log.i("ShapeThemeActionState", "restore theme: " + (savedTheme!=null?savedTheme.getName():"empty"));
        // A missing library or a theme that was never captured leaves the current theme as it is.
        if (library !=null && savedTheme !=null) {
            library.setCurrentTheme(savedTheme);
        }
    }

    @Override
    public Undoable copy() {
        // The copy keeps only the library, with no saved theme.
        return new ThemeActionState(this.library);

    }
}
