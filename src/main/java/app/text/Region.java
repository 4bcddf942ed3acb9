package app.text;

/**
 * Atlas region of a measured glyph (app.render.font.Glyph.region); glyph pages measure only, so
 * nothing is stored in it yet.
 */
public class Region {
}
