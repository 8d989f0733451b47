/*
 * Defines a closed set of CSS property names as static constants and resolves text to them. The
 * private constructor stores each constant's hyphenated name and puts the constant into a static
 * name-to-instance map. valueOf later reads that map after lower-casing its argument. No other
 * code in the class creates instances, so each name has one shared object and == can compare
 * properties. All constants are built during class initialization, so the first use of any
 * constant or of valueOf creates every one of them.
 */
package com.dalvivex.css;

import java.util.HashMap;
import java.util.Map;

/**
 * A CSS property name. The constants use '_' where the CSS name has '-' (float_ for the Java
 * keyword); toString() and name() give the real CSS name. Like CSSBorderStyle, each constant
 * registers itself in sValueMap, which is declared before the constants.
 * The set covers the CSS 2.1 properties plus a few common CSS 3 ones.
 */
public class CSSProperty
    {
    // ==========================================================================================
    // class vars
    // ==========================================================================================
    private static final Map<String, CSSProperty> sValueMap = new HashMap<String, CSSProperty>(150);

    // ==========================================================================================
    // pre-defined CSS properties
    // ==========================================================================================
    public static final CSSProperty azimuth               = new CSSProperty("azimuth");
    /**
     * The background shorthand and its five longhand names are separate constants and separate map
     * keys. Nothing here links a shorthand to its parts, so valueOf("background") returns only
     * background and never background_color.
     */
    public static final CSSProperty background            = new CSSProperty("background");
    public static final CSSProperty background_attachment = new CSSProperty("background-attachment");
    public static final CSSProperty background_color      = new CSSProperty("background-color");
    public static final CSSProperty background_image      = new CSSProperty("background-image");
    public static final CSSProperty background_position   = new CSSProperty("background-position");
    public static final CSSProperty background_repeat     = new CSSProperty("background-repeat");
    /**
     * In CSS, border sets the width, style and color of all four sides at once. Here it is just a
     * name, distinct from the side and per-aspect names below, and using it expands nothing.
     */
    public static final CSSProperty border                = new CSSProperty("border");
    public static final CSSProperty border_collapse       = new CSSProperty("border-collapse");
    public static final CSSProperty border_color          = new CSSProperty("border-color");
    public static final CSSProperty border_spacing        = new CSSProperty("border-spacing");
    public static final CSSProperty border_style          = new CSSProperty("border-style");
    /**
     * The side shorthands run top, right, bottom, left, the order CSS uses for four-value box
     * properties. The color, style and width groups after them keep that order, which helps
     * reading but has no effect on lookup.
     */
    public static final CSSProperty border_top            = new CSSProperty("border-top");
    public static final CSSProperty border_right          = new CSSProperty("border-right");
    public static final CSSProperty border_bottom         = new CSSProperty("border-bottom");
    public static final CSSProperty border_left           = new CSSProperty("border-left");
    /**
     * Lookup uses the exact hyphenated text. valueOf("border-top-color") finds this constant,
     * while valueOf("border_top_color"), the Java field spelling, returns null.
     */
    public static final CSSProperty border_top_color      = new CSSProperty("border-top-color");
    public static final CSSProperty border_right_color    = new CSSProperty("border-right-color");
    public static final CSSProperty border_bottom_color   = new CSSProperty("border-bottom-color");
    public static final CSSProperty border_left_color     = new CSSProperty("border-left-color");
    public static final CSSProperty border_top_style      = new CSSProperty("border-top-style");
    public static final CSSProperty border_right_style    = new CSSProperty("border-right-style");
    public static final CSSProperty border_bottom_style   = new CSSProperty("border-bottom-style");
    public static final CSSProperty border_left_style     = new CSSProperty("border-left-style");
    /**
     * The widths follow the same pattern as the colors and styles: the three words are joined by
     * '-' in the name and by '_' in the field, as in border-left-width and border_left_width.
     */
    public static final CSSProperty border_top_width      = new CSSProperty("border-top-width");
    public static final CSSProperty border_right_width    = new CSSProperty("border-right-width");
    public static final CSSProperty border_bottom_width   = new CSSProperty("border-bottom-width");
    public static final CSSProperty border_left_width     = new CSSProperty("border-left-width");
    /**
     * border_width sits after the per-side widths rather than next to border_color and
     * border_style. The position has no effect, because each constant is found by its name, not by
     * an index.
     */
    public static final CSSProperty border_width          = new CSSProperty("border-width");
    /**
     * bottom, left, right and top are box offset names. valueOf("TOP") lower-cases its argument to
     * "top" and returns top.
     */
    public static final CSSProperty bottom                = new CSSProperty("bottom");
    public static final CSSProperty caption_side          = new CSSProperty("caption-side");
    public static final CSSProperty clear                 = new CSSProperty("clear");
    public static final CSSProperty clip                  = new CSSProperty("clip");
    public static final CSSProperty color                 = new CSSProperty("color");
    public static final CSSProperty content               = new CSSProperty("content");
    public static final CSSProperty counter_increment     = new CSSProperty("counter-increment");
    public static final CSSProperty counter_reset         = new CSSProperty("counter-reset");
    /**
     * cue, elevation, pause, pitch, richness, speak, stress, voice-family, volume and related
     * names are the aural properties of CSS 2.1. They resolve through valueOf exactly like the
     * visual ones.
     */
    public static final CSSProperty cue                   = new CSSProperty("cue");
    public static final CSSProperty cue_after             = new CSSProperty("cue-after");
    public static final CSSProperty cue_before            = new CSSProperty("cue-before");
    public static final CSSProperty cursor                = new CSSProperty("cursor");
    public static final CSSProperty direction             = new CSSProperty("direction");
    public static final CSSProperty display               = new CSSProperty("display");
    public static final CSSProperty elevation             = new CSSProperty("elevation");
    public static final CSSProperty empty_cells           = new CSSProperty("empty-cells");
    /**
     * Trace: valueOf("Float") lower-cases its argument to "float", which is the key this
     * constructor call stores, so it returns float_. valueOf("float_") finds no key and returns
     * null.
     */
    public static final CSSProperty float_                = new CSSProperty("float");
    /**
     * font is a CSS shorthand covering the font names after it. As with background and border, the
     * shorthand and its longhands are unrelated objects here.
     */
    public static final CSSProperty font                  = new CSSProperty("font");
    public static final CSSProperty font_family           = new CSSProperty("font-family");
    public static final CSSProperty font_size             = new CSSProperty("font-size");
    public static final CSSProperty font_style            = new CSSProperty("font-style");
    public static final CSSProperty font_variant          = new CSSProperty("font-variant");
    public static final CSSProperty font_weight           = new CSSProperty("font-weight");
    public static final CSSProperty height                = new CSSProperty("height");
    public static final CSSProperty left                  = new CSSProperty("left");
    public static final CSSProperty letter_spacing        = new CSSProperty("letter-spacing");
    public static final CSSProperty line_height           = new CSSProperty("line-height");
    public static final CSSProperty list_style            = new CSSProperty("list-style");
    public static final CSSProperty list_style_image      = new CSSProperty("list-style-image");
    public static final CSSProperty list_style_position   = new CSSProperty("list-style-position");
    public static final CSSProperty list_style_type       = new CSSProperty("list-style-type");
    /**
     * margin and padding follow the border pattern: a shorthand, then four sides in top, right,
     * bottom, left order.
     */
    public static final CSSProperty margin                = new CSSProperty("margin");
    public static final CSSProperty margin_top            = new CSSProperty("margin-top");
    public static final CSSProperty margin_right          = new CSSProperty("margin-right");
    public static final CSSProperty margin_bottom         = new CSSProperty("margin-bottom");
    public static final CSSProperty margin_left           = new CSSProperty("margin-left");
    /**
     * The size limits are four separate keys. valueOf("Min-Width") returns min_width after
     * lower-casing.
     */
    public static final CSSProperty max_height            = new CSSProperty("max-height");
    public static final CSSProperty max_width             = new CSSProperty("max-width");
    public static final CSSProperty min_height            = new CSSProperty("min-height");
    public static final CSSProperty min_width             = new CSSProperty("min-width");
    public static final CSSProperty orphans               = new CSSProperty("orphans");
    /**
     * outline mirrors border, with a shorthand and color, style and width names, but it has no
     * per-side names.
     */
    public static final CSSProperty outline               = new CSSProperty("outline");
    public static final CSSProperty outline_color         = new CSSProperty("outline-color");
    public static final CSSProperty outline_style         = new CSSProperty("outline-style");
    public static final CSSProperty outline_width         = new CSSProperty("outline-width");
    public static final CSSProperty overflow              = new CSSProperty("overflow");
    public static final CSSProperty padding               = new CSSProperty("padding");
    public static final CSSProperty padding_top           = new CSSProperty("padding-top");
    public static final CSSProperty padding_right         = new CSSProperty("padding-right");
    public static final CSSProperty padding_bottom        = new CSSProperty("padding-bottom");
    public static final CSSProperty padding_left          = new CSSProperty("padding-left");
    /**
     * The page-break names keep both hyphens, so page_break_after is found only as
     * "page-break-after".
     */
    public static final CSSProperty page_break_after      = new CSSProperty("page-break-after");
    public static final CSSProperty page_break_before     = new CSSProperty("page-break-before");
    public static final CSSProperty page_break_inside     = new CSSProperty("page-break-inside");
    public static final CSSProperty pause                 = new CSSProperty("pause");
    public static final CSSProperty pause_after           = new CSSProperty("pause-after");
    public static final CSSProperty pause_before          = new CSSProperty("pause-before");
    public static final CSSProperty pitch                 = new CSSProperty("pitch");
    public static final CSSProperty pitch_range           = new CSSProperty("pitch-range");
    public static final CSSProperty play_during           = new CSSProperty("play-during");
    public static final CSSProperty position              = new CSSProperty("position");
    public static final CSSProperty quotes                = new CSSProperty("quotes");
    public static final CSSProperty richness              = new CSSProperty("richness");
    public static final CSSProperty right                 = new CSSProperty("right");
    public static final CSSProperty speak                 = new CSSProperty("speak");
    public static final CSSProperty speak_header          = new CSSProperty("speak-header");
    public static final CSSProperty speak_numeral         = new CSSProperty("speak-numeral");
    public static final CSSProperty speak_punctuation     = new CSSProperty("speak-punctuation");
    public static final CSSProperty speech_rate           = new CSSProperty("speech-rate");
    public static final CSSProperty stress                = new CSSProperty("stress");
    public static final CSSProperty table_layout          = new CSSProperty("table-layout");
    public static final CSSProperty text_align            = new CSSProperty("text-align");
    public static final CSSProperty text_decoration       = new CSSProperty("text-decoration");
    public static final CSSProperty text_indent           = new CSSProperty("text-indent");
    public static final CSSProperty text_transform        = new CSSProperty("text-transform");
    public static final CSSProperty top                   = new CSSProperty("top");
    public static final CSSProperty unicode_bidi          = new CSSProperty("unicode-bidi");
    public static final CSSProperty vertical_align        = new CSSProperty("vertical-align");
    public static final CSSProperty visibility            = new CSSProperty("visibility");
    public static final CSSProperty voice_family          = new CSSProperty("voice-family");
    public static final CSSProperty volume                = new CSSProperty("volume");
    public static final CSSProperty white_space           = new CSSProperty("white-space");
    public static final CSSProperty widows                = new CSSProperty("widows");
    public static final CSSProperty width                 = new CSSProperty("width");
    public static final CSSProperty word_spacing          = new CSSProperty("word-spacing");
    /**
     * Lookup does not trim its argument. valueOf(" z-index") keeps the space, misses the key and
     * returns null, so callers must trim first.
     */
    public static final CSSProperty z_index               = new CSSProperty("z-index");
    /**
     * border-radius, box-shadow, box-sizing, opacity and text-shadow sit after z_index, outside
     * the CSS 2.1 block above. A new property can be appended here, but it needs a name string no
     * other constant uses, or it replaces that constant's map entry.
     */
    public static final CSSProperty border_radius         = new CSSProperty("border-radius");
    public static final CSSProperty box_shadow            = new CSSProperty("box-shadow");
    public static final CSSProperty box_sizing            = new CSSProperty("box-sizing");
    public static final CSSProperty opacity               = new CSSProperty("opacity");
    public static final CSSProperty text_shadow           = new CSSProperty("text-shadow");

    // ==========================================================================================
    // instance vars
    // ==========================================================================================
    private String mName;

    // ==========================================================================================
    // constructors
    // ==========================================================================================
    private CSSProperty(String inName)
        {
        // sValueMap must already exist when this runs. If its declaration were moved below the
        // constants, it would still be null here, the first constant would throw, and class
        // initialization would fail.
        mName = inName;
        // put replaces any earlier entry with the same key. A repeated name would leave valueOf
        // returning only the constant declared last, and the earlier field would still exist but
        // could not be reached by name.
        sValueMap.put(mName, this);
        }

    // ==========================================================================================
    // class methods
    // ==========================================================================================
    /**
     * Returns the property with the given CSS name (case-insensitive, e.g. "background-color"),
     * or null when the name is unknown or null.
     */
    public static CSSProperty valueOf(String inString)
        {
        // Every key is lower case, so the argument is lower-cased first: "Background-Color"
        // becomes "background-color" and returns background_color. Unknown text, an underscore
        // spelling or text with surrounding spaces returns null rather than throwing.
        return (null == inString ? null : sValueMap.get(inString.toLowerCase()));
        }

    // ==========================================================================================
    // public methods
    // ==========================================================================================
    public String name()
        {
        // Returns the hyphenated CSS text given at construction, not the Java field identifier
        // that Enum.name() would give: background_color.name() is "background-color".
        return mName;
        }

    // ==========================================================================================
    // overrides
    // ==========================================================================================
    @Override
    public String toString()
        {
        // Delegates to name(), so string concatenation yields CSS text: z_index + ":" + 5 gives
        // "z-index:5".
        return name();
        }
    }
