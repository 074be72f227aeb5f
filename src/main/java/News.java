/*
 * Runs a news panel applet that alternates between two feeds, industry news and product releases,
 * each read once at startup by Util.readData into Data items. init builds an offscreen image and
 * the feeds. A background thread then repaints every delay milliseconds and calls setFeedRange
 * whenever count reaches fade, which moves the visible window start..finish through the current
 * feed and swaps feeds at its end. update draws the frame, title bar, More... link and visible
 * items offscreen before copying them to the screen, and the mouse handlers use the same window
 * for hover and clicks.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.net.MalformedURLException;
import java.net.URL;

public class News extends Applet implements Runnable

  {
  private Rectangle         rect;
  private Image             offImage;
  private Graphics          offG;

  private Thread            animate;
  private int               delay           = 100;
  private int               count;
  /**
   * Number of ticks, each delay ms long, before the next range step: 20 gives about two seconds,
   * and setFeedRange raises it to 50 when a page is full or the feed's last item is shown.
   */
  private int               fade            = 20;

  private Color             borderColor     = new Color(203, 203, 203);
  private Color             backColor       = Color.white;
  private Color             newsColor       = Color.white;
  private Color             prodColor       = new Color(255, 255, 240);

  private Data[]            current;
  private Data[]            industry;
  private Data[]            products;

  private Font              titleFont;
  private Font              linkFont;
  private FontMetrics       tfm;
  private FontMetrics       lfm;

  private Color             linkColor;
  private Color             titleColor;
  private Color             textColor;

  private Rectangle         trect;
  private String            titleString;
  private Point             tpos;
  private Point             lpos;
  private Dimension         ldim;

  private int               start;
  private int               finish;
  /**
   * Vertical space still free below the shown items, after the title bar and More... line;
   * setFeedRange treats zero as its first call.
   */
  private int               feedHeight;

  private String            destString;
  private String            newsString      = "http://java.sun.com/industry/";
  private String            prodString      = "http://java.sun.com/products/";
  private URL               destURL;
  private URL               newsURL;
  private URL               prodURL;

  public void init()
    {
    setBackground(backColor);
    // One pixel smaller than the applet, so drawRect, which covers width+1 by height+1 pixels,
    // keeps the border inside the component.
    rect = new Rectangle(0,0,size().width - 1, size().height - 1);
    offImage = createImage(size().width,size().height);
    offG = offImage.getGraphics();
    createFeeds();
    setFeedRange();
    }


  private void createFeeds()
    {
    try
      {
      String            newsPath =
          "/javanews/applet_feeds/news.html";
      String            prodPath =
          "/javanews/applet_feeds/products.html";
      URL               newsFeed = new URL("http",
                                           getCodeBase().getHost(),
                                           80,
                                           newsPath);

      URL               prodFeed = new URL("http",
                                           getCodeBase().getHost(),
                                           80,
                                           prodPath);

      Util                 rd = new Util();

      // Items are wrapped to two pixels less than the frame width, and only product items get a
      // date line.
      industry = rd.readData(offG,
                             newsFeed,
                             rect.width - 2,
                             false);

      products = rd.readData(offG,
                             prodFeed,
                             rect.width - 2,
                             true);


      newsURL = new URL(newsString);
      prodURL = new URL(prodString);
      destString = newsString;
      destURL = newsURL;
      current = industry;
      }
    catch (MalformedURLException e)
      {
      e.printStackTrace();
      }

    titleFont = new Font ("Helvetica", Font.PLAIN, 12);
    linkFont = new Font("Helvetica", Font.ITALIC, 12);
    tfm = offG.getFontMetrics(titleFont);

    int a = tfm.getMaxAscent();
    int d = tfm.getMaxDescent();
    int l = tfm.getLeading();
    // The title baseline sits max ascent plus leading below the top, and the title bar is one line
    // tall.
    tpos = new Point(4 ,a + l);
    trect = new Rectangle(1,
                          1,
                          rect.width - 1,
                          a + d + l);

    lfm = offG.getFontMetrics(titleFont);
    a = lfm.getMaxAscent();
    d = lfm.getMaxDescent();
    l = lfm.getLeading();
    int w = lfm.stringWidth("More...");
    ldim = new Dimension(w,a + d + l);
    // Places More... right-aligned 4 pixels from the right edge, with its descent 4 pixels above
    // the bottom edge.
    lpos = new Point(rect.width - w - 4,
                     rect.height - d - 4);

    titleColor = new Color(221, 221, 221);
    textColor = Color.black;
    linkColor = Color.blue;

    titleString = "Industry News";
    }


  private void setFeedRange()

// Adjust the range of feeds to be displayed.
// The logic that adjusts the range is a bit convoluted.
// Try to draw a flowchart.

    {
    // On the first call only item 0 is shown (start and finish stay 0), and the height left for
    // further items is recorded: e.g. 199 - 15 - 40 - 15 = 129 with a 15-pixel title bar, a
    // 40-pixel first item and a 15-pixel More... line.
    if (feedHeight == 0 && current.length > 0) {
        feedHeight = rect.height - trect.height
                                 - current[0].rect.height - ldim.height;
        return;
        }

    // Past the last item, the range restarts at item 0 and the feed is swapped. products follows
    // industry if it has items, or is used whenever industry is empty; otherwise industry is used.
    if (finish + 1 >= current.length) {
        start = 0;
        finish = 0;
        fade = 20;

        if ((current == industry && products.length > 0) || industry.length == 0) {
            current = products;
            destString = prodString;
            destURL = prodURL;
            titleString = "Recent Technology Releases";
            backColor = prodColor;
            }
        else {
            current = industry;
            destString = newsString;
            destURL = newsURL;
            titleString = "Industry News";
            backColor = newsColor;
            }
        feedHeight = rect.height - trect.height
                                 - current[0].rect.height - ldim.height;
          }
    else
      {
        // If the next item no longer fits, a new page holding only that item starts. Otherwise it
        // is appended, e.g. 129 - 40 = 89 left, and if the item after it would not fit, fade
        // becomes 50 so the full page stays longer.
        if ((feedHeight - current[finish + 1].rect.height) < 0) {
            fade = 20;
            start = finish + 1;
            finish = finish + 1;
            feedHeight = rect.height - trect.height
                                     - current[start].rect.height - ldim.height;
            }
          else {
                finish = finish + 1;
                feedHeight = feedHeight - current[finish].rect.height;
                if (finish + 1 != current.length) {
                    if ((feedHeight - current[finish + 1].rect.height) < 0) {
                        fade = 50;
                        }
                    }
                }
      }
                // The feed's last item is on screen, so it also gets the longer pause before the
                // feed switches.
                if (finish == current.length - 1) {
                    fade = 50;
                    }
            }

  public void start()

    {
    repaint();

    // A finished Thread cannot be restarted, so a new one is made when none exists or the old one
    // has ended.
    if ((animate == null) || (!animate.isAlive()))
      {
      animate = new Thread(this);
      }
    animate.start();
    }


  public void run()

    {
    // Loops only while this thread is the one stored in animate. count ticks once per repaint, and
    // the range advances when it reaches fade.
    while (Thread.currentThread() == animate)
      {
      try {
          repaint();
          count = count + 1;
          if (count >= fade) {
              setFeedRange();
              count = 0;
              }
          Thread.sleep(delay);
          }
       catch (InterruptedException e)
          {
            e.printStackTrace();
          }
       }
       }

  public void stop()

    {
    if ((animate != null) && (animate.isAlive()))
      {
      animate.stop();
      }
    }


  /**
   * Overrides update so the screen is not cleared first; the whole frame is drawn offscreen and
   * then copied by paint.
   */
  public void update(Graphics g)

    {
    offG.setColor(backColor);
    offG.fillRect(rect.x, rect.y, rect.width, rect.height);
    offG.setColor(borderColor);
    offG.drawRect(rect.x, rect.y, rect.width, rect.height);

    offG.setColor(titleColor);
    offG.fillRect(trect.x, trect.y, trect.width, trect.height);
    offG.setColor(textColor);
    offG.setFont(titleFont);
    offG.drawString(titleString, tpos.x, tpos.y);
    offG.setColor(linkColor);
    offG.setFont(linkFont);
    offG.drawString("More...", lpos.x, lpos.y);
    offG.drawLine(lpos.x,
                  lpos.y + 2,
                  lpos.x + ldim.width,
                  lpos.y + 2);

    int y = trect.height;

    // Stacks the visible items under the title bar, writing each one's rect.y so hit tests in
    // mouseUp and mouseMove use the same positions.
    for (int i = start; i <= finish; i++)
      {
      current[i].rect.y = y;
      current[i].paint(offG);
      y = y + current[i].rect.height;
      }
    paint(g);
    }

  public void paint(Graphics g)

    {
    g.drawImage(offImage,0,0,this);
    }

  public boolean mouseUp(Event evt, int x, int y)

    {
    // Halts the animation, then opens the clicked item's URL, or the current feed's page when the
    // click misses every visible item.
    stop();
    for (int i = start; i <= finish; i++)
       {
       if (current[i].rect.inside(x, y))
         {
         getAppletContext().showDocument(current[i].destURL);
         return true;
         }
       }
    getAppletContext().showDocument(destURL);

    return true;
    }

  public boolean mouseMove(Event evt, int x, int y)

    {
    // The status line shows the hovered item's destination, or the feed's page if none is hovered.
    // The mouseInside flags change the item color on the next repaint.
    String s = destString;
    for (int i = start; i <= finish; i++) {
        if (!current[i].rect.inside(x, y)) {
            current[i].mouseInside = false;
            }
          else {
                s = current[i].destString;
                current[i].mouseInside = true;
               }
          }
    showStatus(s);
    return true;
    }

  public boolean mouseExit(Event evt, int x, int y)

    {
    showStatus("");
    // Clears the flag on every item of the feed, not only the visible ones.
    for (int i = 0; i < current.length; i++) {
        current[i].mouseInside = false;
        }
    return true;
    }
}
