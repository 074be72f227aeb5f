/*
 * Holds the layout and content of one feed item and draws it into a Graphics. Util.readData fills
 * the fields, and News sets rect.y each frame before calling paint. All offsets are relative to
 * rect's top-left corner, so moving rect moves the whole item.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.net.URL;

public class Data {

    public  Rectangle   rect;
    public  Point       loff;
    public  Point[]     toff;
    public  Point       doff;
    public  Font        linkFont;
    public  Font        textFont;
    public  Font        dateFont;
    public  Color       backColor;
    public  Color       linkColor;
    public  Color       textColor;
    public  String      linkString;
    public  String[]    textString;
    public  String      dateString;
    public  String      destString;
    public  URL         destURL;
    public  boolean     mouseInside     = false;
    public  boolean     drawDate        = false;


    public Data() {
    }

    public void clear(Graphics g)
    {
        g.setColor(backColor);
        g.fillRect(rect.x, rect.y, rect.width, rect.height);
    }

    public void paint(Graphics g)
    {
        // One color is chosen for the heading, body and date together: linkColor while the pointer
        // hovers (mouseInside, set by News.mouseMove), otherwise textColor.
        if (!mouseInside)
            g.setColor(textColor);
        else
            g.setColor(linkColor);

        g.setFont(linkFont);
        g.drawString(linkString, rect.x + loff.x, rect.y + loff.y);

        g.setFont(textFont);
        for (int i = 0; i < textString.length; i++) {
          g.drawString(textString[i], rect.x + toff[i].x, rect.y + toff[i].y);
        }

        if (drawDate) {
            g.setFont(dateFont);
            g.drawString(dateString, rect.x + doff.x, rect.y + doff.y);
        }
    }
}
