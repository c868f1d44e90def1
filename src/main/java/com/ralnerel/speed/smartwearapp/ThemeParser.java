/*
 * Reads a theme XML stream in one pass with a pull parser and builds a ThemeConfig from it. Start
 * tags create icon, color and font entries from their attributes, and end tags add them to lists.
 * The text of the name, author and sample elements fills the theme's own fields. The three lists
 * are attached even when parsing fails partway, so the caller gets whatever was read before the
 * error.
 */
package com.ralnerel.speed.smartwearapp;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ThemeParser {

    /**
     * Kept as a field, so a second parseTheme call on the same instance starts from the previous
     * result unless the stream contains a theme tag.
     */
    private com.ralnerel.speed.link.actions.ThemeConfig themeInfo = new com.ralnerel.speed.link.actions.ThemeConfig();
    /**
     * Holds the last TEXT event seen. It is never cleared, so an empty name, author or sample
     * element takes the text seen before it, often whitespace.
     */
    private String currentText;

    public com.ralnerel.speed.link.actions.ThemeConfig parseTheme(InputStream fileIs) {


        // These hold the entry being built between its start and end tags; the lists below collect
        // the finished entries.
        com.ralnerel.speed.link.actions.ItemSetting itemSetting = null;

        List<com.ralnerel.speed.link.actions.KeyValue> keyValues = new ArrayList<>();
        List<com.ralnerel.speed.link.actions.ItemSetting> itemSettings = new ArrayList<>();
        List<com.ralnerel.speed.link.actions.ThemeFont> themeFonts = new ArrayList<>();

        com.ralnerel.speed.link.actions.KeyValue keyValue = null;
        com.ralnerel.speed.link.actions.ThemeFont themeFont = null;

        try {


            XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();


            parserFactory.setNamespaceAware(true);
            XmlPullParser xmlPullParser = parserFactory.newPullParser();


            // A null encoding lets the parser detect the encoding from the stream.
            xmlPullParser.setInput(fileIs, null);


            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                // This is null for TEXT events, but it is only read inside the START_TAG and
                // END_TAG cases.
                String name = xmlPullParser.getName();

                switch (eventType) {


                    case XmlPullParser.START_TAG:
                        // A theme tag replaces themeInfo, so any name, author or sample read
                        // before it is lost; the entry lists are local and survive.
                        if (name.equalsIgnoreCase("theme")) {
                            themeInfo = new com.ralnerel.speed.link.actions.ThemeConfig();
                        }
                        // Attributes are only reported at START_TAG, so each entry is filled here
                        // and added to its list at its END_TAG.
                        if (name.equalsIgnoreCase("icon")) {
                            keyValue = new com.ralnerel.speed.link.actions.KeyValue();
                            String keyText = xmlPullParser.getAttributeValue(null, "target");
                            String valueText = xmlPullParser.getAttributeValue(null, "filename");


                            keyValue.setKey(keyText);
                            keyValue.setValue(valueText);
                        }
                        // Attribute mapping: target goes to name, color to value and colornight to
                        // extra; a missing attribute gives null.
                        if (name.equalsIgnoreCase("color")) {
                            itemSetting = new com.ralnerel.speed.link.actions.ItemSetting();
                            String targetText = xmlPullParser.getAttributeValue(null, "target");
                            String colorText = xmlPullParser.getAttributeValue(null, "color");
                            String colornightText = xmlPullParser.getAttributeValue(null, "colornight");


                            itemSetting.setName(targetText);
                            itemSetting.setValue(colorText);
                            itemSetting.setExtra(colornightText);
                        }
                        if (name.equalsIgnoreCase("font")) {
                            themeFont = new com.ralnerel.speed.link.actions.ThemeFont();
                            String targetText = xmlPullParser.getAttributeValue(null, "target");
                            String fontText = xmlPullParser.getAttributeValue(null, "font");
                            String colorText = xmlPullParser.getAttributeValue(null, "color");
                            String colornightText = xmlPullParser.getAttributeValue(null, "colornight");

                            // Attribute mapping: target goes to font name, font to file, color to
                            // style and colornight to source.
                            themeFont.setFontName(targetText);
                            themeFont.setFontFile(fontText);
                            themeFont.setFontStyle(colorText);
                            themeFont.setFontSource(colornightText);
                        }

                        break;

                    case XmlPullParser.TEXT:
                        currentText = xmlPullParser.getText();
                        break;

                    // Entries are added at their own end tag; name, author and sample set the
                    // theme name, path and title from currentText.
                    case XmlPullParser.END_TAG:

                        if (name.equalsIgnoreCase("icon")) {
                            keyValues.add(keyValue);

                        } else if (name.equalsIgnoreCase("font")) {

                            themeFonts.add(themeFont);

                        } else if (name.equalsIgnoreCase("color")) {

                            itemSettings.add(itemSetting);

                        } else if (name.equalsIgnoreCase("name")) {
                            themeInfo.setThemeName(currentText);
                        }


                        if (name.equalsIgnoreCase("author")) {

                            themeInfo.setThemePath(currentText);

                        }


                        if (name.equalsIgnoreCase("sample")) {

                            themeInfo.setThemeTitle(currentText);

                        }

                        break;


                }

                eventType = xmlPullParser.next();
            }


        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError x) {
            x.printStackTrace();
        }

        // A stream with no entries gives three empty lists rather than null.
        themeInfo.setKeyValues(keyValues);
        themeInfo.setItemSettings(itemSettings);
        themeInfo.setFonts(themeFonts);

        return themeInfo;
    }
}
