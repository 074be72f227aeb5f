/*
 * Turns a feed read from a URL into laid-out Data items for News. readData reads the feed's lines
 * and splits each item on '^' with parseStrings. It wraps heading, body and date to the given
 * width with wordWrap and derives each item's height and text offsets from font metrics of the
 * supplied Graphics.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

public class Util  {

  public Data[] readData(Graphics g, URL url, int w, boolean drawDate)

    {
    int              count      = 0;
    String[][]       data       = null;
    String           line       = null;
    DataInputStream  in         = null;
    int              lineCount  = 0;
    boolean          titleFound = false;
    String           title      = null;

    try {
        in = new DataInputStream(url.openStream());

// Read lines from the URL supplied.
// The first line is the title of the feed.
// The second line is the number feed items.
// Subsequent line contain the individual feed items.

        while ((line = in.readLine()) != null)
          {
          line = line.trim();
          // Only lines ending in <BR> are used, with that tag removed; other lines are skipped.
          if (line.endsWith("<BR>"))
            {
            line = line.substring(0, line.length() -4);
            // A '^' after the first character marks an item line: heading, body text, destination
            // URL and date, in that order. Item lines must come after the count line, which
            // allocates data, and there must be at most count of them.
            if (line.indexOf('^') > 0)
             {
             String[] s = parseStrings(line, "^");
             for (int i = 0; i < 4; i++)
               {
               data[lineCount][i] = s[i];
               }
             lineCount = lineCount + 1;
             continue;
            }

          // Of the non-item lines, the first is the feed title and the second is the item count.
          if (titleFound == false)
           {
           titleFound = true;
           title = line;
           }
          else
           {
           count = Integer.parseInt(line);
           data = new String[count][4];
           }
         }
       }
     }
    catch (IOException e)
      {
        e.printStackTrace();
      }
    // The result is sized by the items actually read, so a failed read yields only those parsed
    // before it.
    count = lineCount;


    Font lf, tf, tf2;
    lf = new Font ("TimesRoman", Font.BOLD, 10);
    tf = new Font("Helvetica", Font.PLAIN, 10);
    tf2 = new Font("Helvetica", Font.ITALIC, 10);

    FontMetrics lfm = g.getFontMetrics(lf);
    FontMetrics tfm = g.getFontMetrics(tf);
    FontMetrics tfm2 = g.getFontMetrics(tf2);

    Color backColor = Color.white;
    Color linkColor = Color.blue;
    Color textColor = Color.black;

    Data ds[];

    ds = new Data[count];

// Create the link, text, date and destination string for each
// news (or product) item.


    for (int i = 0; i < count; i++)
      {
      String mainheading = data[i][0];
      String text        = data[i][1];
      String dest        = data[i][2];
      String date        = data[i][3];

      String[] headings = wordWrap(mainheading, lfm, w);
      String[] news     = wordWrap(text, tfm, w);
      String[] dates    = wordWrap(date, tfm, w);
      ds[i] = new Data();
      int a   = lfm.getMaxAscent();
      int d   = lfm.getMaxDescent();
      int l   = lfm.getLeading();
      int h   = a + d + l;
      // One line of the heading font, h, is reserved, and only the heading's first wrapped line is
      // drawn.
      int linkBase = a + l;

      a       = tfm.getMaxAscent();
      d       = tfm.getMaxDescent();
      l       = tfm.getLeading();
      int textStep = a + l;
      int dh  = 0;
      // With a date, each body line counts only ascent plus leading, so the date line's space
      // starts right after the last body line; without a date, descent is included too.
      if (drawDate == true)
          dh = (a + l) * news.length;
        else
          dh = (a + d + l) * news.length;

      a       = tfm2.getMaxAscent();
      d       = tfm2.getMaxDescent();
      l       = tfm2.getLeading();
      int ddh  = a + d + l;

      ds[i].linkString = headings[0];
      ds[i].textString = news;
      ds[i].dateString = "(" + dates[0] + ")";
      ds[i].destString = dest;
      if (drawDate == true)    {


        ds[i].rect = new Rectangle(1, 1, w, h + dh + ddh + 3);
        ds[i].drawDate = true;
        }
      else  {


        ds[i].rect = new Rectangle(1, 1, w, h + dh + 3);
        ds[i].drawDate = false;
        }
      ds[i].loff = new Point(3, linkBase + 3);
      ds[i].toff = new Point[news.length];
      for (int j = 0; j < news.length; j++)
         {
         // Body line j has its baseline at h + textStep*(j+1) + 3, e.g. with h = 14 and textStep =
         // 12 the lines sit at 29 and 41.
         ds[i].toff[j] = new Point(3, h + textStep * (j + 1) + 3);
         }
      // The date baseline uses the italic font's ascent and leading, which a and l still hold.
      ds[i].doff = new Point(3, h + dh + a + l + 3);
      ds[i].linkFont = lf;
      ds[i].textFont = tf;
      ds[i].dateFont = tf2;
      ds[i].backColor = backColor;
      ds[i].linkColor = linkColor;
      ds[i].textColor = textColor;
      try  {
          ds[i].destURL = new URL(ds[i].destString);
          }
      catch (MalformedURLException e)
           {
           e.printStackTrace();
           }
      }
      return ds;
      }


  /**
   * Splits on any character of delim. Runs of delimiters give no empty tokens, so an empty field
   * in an item line shifts later fields down. Returns null for null input.
   */
  public String[] parseStrings(String s, String delim)

    {
    String[] strings;
    if (s != null) {
        StringTokenizer tok = new StringTokenizer(s, delim);
        strings = new String[tok.countTokens()];
        for (int i = 0; i < strings.length; i++) {
             strings[i] = tok.nextToken();
             }
        return strings;
        }
      else
        return null;
      }


  public String[] wordWrap(String s, FontMetrics fm, int width)

      {
      Vector    v        = new Vector(0, 1);
      String[]  strings;
      String    row      = null;
      strings = parseStrings(s, " ");
      row = strings[0];

      for (int i = 1; i < strings.length; i++)
        {
        // Greedy wrapping: a word joins the row while the row plus the word and a trailing space
        // stay narrower than width. For example, 60 + 45 >= 100 starts a new row. A single word
        // wider than width is kept whole.
        if ((fm.stringWidth(row) + fm.stringWidth(strings[i] + " "))>= width)
          {
          v.insertElementAt(row, v.size());
          row = strings[i];
          }
        else
          {
          row = row + " " + strings[i];
          }
        // The last row is added only inside the loop, so a one-word string leaves v empty and
        // falls to the branch below, which returns the input unchanged.
        if (i == strings.length - 1)
          {
          v.insertElementAt(row, v.size());
          }
        }

      int size = v.size();

      if (size == 0)
        {
         strings = new String[1];
         strings[0] = s;
         return strings;
        }

      strings = new String[size];

      for (int i = 0; i < strings.length; i++)
         {
         strings[i] = (String)v.elementAt(i);
         }
      return strings;
      }
}
