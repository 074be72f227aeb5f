/*
 * Drives the News applet under JUnit without a browser. A proxy answers its host calls, and a
 * local HTTP server hands it feed text built by feed and item. The tests then read its private
 * fields by reflection, move and click the mouse on it, and paint it into an image. Each test
 * calls open first, since open stores the feed strings the server returns and then calls init;
 * close runs after every test. Pages are read back as the status text shown while hovering down
 * one column.
 */
import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

// Plays the host of News (a browser or appletviewer) with its code base on
// this machine, and serves the two feeds on 127.0.0.1 port 80 itself.
public class NewsTest

  {
  /**
   * Status text expected while the pointer is over the bottom line of an industry page; clicking
   * there passes the same URL to showDocument.
   */
  private static final String   N       = "http://java.sun.com/industry/";
  /**
   * The same bottom-line status for a products page.
   */
  private static final String   P       = "http://java.sun.com/products/";
  private static HttpServer     server;
  /**
   * Static so the server's handler thread sees what open stored; null makes the handler answer
   * 404.
   */
  private static String         newsFeed;
  private static String         productsFeed;

  private Frame                 frame   = new Frame();
  private News                  news    = new News();
  private BufferedImage         image   = new BufferedImage(200, 300, BufferedImage.TYPE_INT_RGB);
  private String                status;
  private URL                   shown;

  @BeforeClass
  public static void serveFeeds() throws Exception
    {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
    server.createContext("/javanews/applet_feeds/", ex -> {
        String path = ex.getRequestURI().getPath();
        // Any path under the context that does not end in /news.html gets the products feed.
        String feed = path.endsWith("/news.html") ? newsFeed : productsFeed;
        byte[] body = feed == null ? null : feed.getBytes();
        // A length of -1 sends the 404 with no body.
        ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null)
          ex.getResponseBody().write(body);
        ex.close();
        });
    server.start();
    }

  @AfterClass
  public static void stopServer()
    {
    server.stop(0);
    }

  @After
  public void close()
    {
    // Stops any ticker a test started; tests that never called start still pass through here.
    news.stop();
    frame.dispose();
    }

  private static String feed(String... items)
    {
    // Title line, item count, then one item per line, each ended by <BR>; the cut-short test
    // raises this count above the items it sends.
    String s = "<HTML>\nFeed<BR>\n" + items.length + "<BR>\n";
    for (String item : items)
      s = s + item + "<BR>\n";
    return s + "</HTML>\n";
    }

  private static String item(String name, int words)
    {
    return name + "^" + "text ".repeat(words).trim() + "^http://127.0.0.1/" + name + "^Nov 1";
    }

  private void open(String industry, String products) throws Exception
    {
    newsFeed = industry;
    productsFeed = products;
    // One proxy serves as both stub and context: getAppletContext returns the proxy itself, and
    // unhandled calls answer null.
    Object host = Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {AppletStub.class, AppletContext.class}, (proxy, m, args) -> {
        switch (m.getName()) {
            case "getCodeBase":
            case "getDocumentBase":  return new URL("http://127.0.0.1/");
            case "getAppletContext": return proxy;
            case "showStatus":       status = (String) args[0]; return null;
            case "showDocument":     shown = (URL) args[0]; return null;
            default:                 return null;
            }
        });
    news.setStub((AppletStub) host);
    // The frame is shown before init, so the applet is displayable when init runs; 200 by 300
    // matches the image the tests paint into.
    news.setPreferredSize(new Dimension(200, 300));
    frame.add(news);
    frame.pack();
    frame.setVisible(true);
    news.init();
    }

  private Object field(String name) throws Exception
    {
    Field f = News.class.getDeclaredField(name);
    f.setAccessible(true);
    return f.get(news);
    }

  private String hover(int y)
    {
    // Calls the handler directly with no Event object; x = 5 lies inside the 200-pixel column.
    news.mouseMove(null, 5, y);
    return status;
    }

  // What the column x = 5 shows from top to bottom, as the status line gives it.
  private String page()
    {
    String s = hover(20);
    // Steps 5 pixels at a time down to y = 295 and appends only a status that differs from the
    // last one added, so two short items over the bottom line read as their two links followed by
    // that line.
    for (int y = 25; y < 298; y = y + 5)
      if (!s.endsWith(hover(y)))
        s = s + " " + status;
    return s;
    }

  private boolean blue(int top, int bottom)
    {
    // Paints through update into the off-screen image, then looks for pure blue, which marks
    // highlighting and underlining.
    news.update(image.getGraphics());
    for (int y = top; y < bottom; y++)
      for (int x = 0; x < 200; x++)
        if (image.getRGB(x, y) == 0xff0000ff)
          return true;
    return false;
    }

  private static boolean ticking()
    {
    // The ticker counts as running while any live thread has News.run on its stack.
    for (StackTraceElement[] trace : Thread.getAllStackTraces().values())
      for (StackTraceElement e : trace)
        if (e.getClassName().equals("News") && e.getMethodName().equals("run"))
          return true;
    return false;
    }

  private static boolean await(BooleanSupplier done) throws Exception
    {
    // Up to 600 polls 100 ms apart, about a minute, returning as soon as the condition holds.
    for (int i = 0; i < 600; i++, Thread.sleep(100))
      if (done.getAsBoolean())
        return true;
    return false;
    }

  // Whether the ticker shows these pages in this order (others may come between).
  private boolean showsInTurn(String... pages) throws Exception
    {
    // One-element array so the lambda can advance the index of the next expected page.
    int[] seen = {0};
    return await(() -> {
        if (page().equals(pages[seen[0]]))
          seen[0]++;
        return seen[0] == pages.length;
        });
    }

  @Test
  public void loadsTheFeedsWrapsTheItemsAndShowsTheFirst() throws Exception
    {
    open(feed(item("n0", 30), item("n1", 2)), feed(item("p0", 2)));
    Data[] items = (Data[]) field("current");
    assertEquals("Industry News", field("titleString"));
    assertEquals(2, items.length);
    // Thirty words do not fit in one row under 198 pixels, so the body must wrap into several rows
    // that rejoin to the original words.
    assertTrue(items[0].textString.length > 1);
    for (String row : items[0].textString)
      assertTrue(news.getFontMetrics(items[0].textFont).stringWidth(row) < 198);
    assertEquals("text ".repeat(30).trim(), String.join(" ", items[0].textString));
    Data product = ((Data[]) field("products"))[0];
    assertEquals("(Nov 1)", product.dateString);
    assertTrue(product.drawDate);

    assertTrue("More... is underlined at the bottom", blue(280, 299));
    assertEquals("http://127.0.0.1/n0 " + N, page());
    }

  @Test
  public void turnsThePagesSwitchesToProductsAndBack() throws Exception
    {
    open(feed(item("n0", 2), item("n1", 2), item("n2", 300)), feed(item("p0", 2)));
    String n0 = "http://127.0.0.1/n0 ";
    // The 300-word n2 takes a page alone with no bottom line, and the products page comes before
    // industry returns.
    String[] pages = {n0 + N, n0 + "http://127.0.0.1/n1 " + N, "http://127.0.0.1/n2",
                      "http://127.0.0.1/p0 " + P, n0 + N};
    news.start();
    assertTrue(showsInTurn(pages));
    news.stop();
    assertTrue(await(() -> !ticking()));
    }

  @Test
  public void hoverHighlightsAnItemAndShowsItsLink() throws Exception
    {
    open(feed(item("n0", 2), item("n1", 2)), feed(item("p0", 2)));
    news.update(image.getGraphics());
    assertEquals("http://127.0.0.1/n0", hover(20));
    assertTrue(blue(16, 60));
    assertEquals(N, hover(250));
    news.mouseMove(null, 5, 20);
    // x = 300 lies outside the 200-pixel applet.
    news.mouseExit(null, 300, 20);
    assertEquals("", status);
    assertFalse(blue(16, 60));
    }

  @Test
  public void clickStopsTheTickerAndShowsTheItemOrMorePage() throws Exception
    {
    open(feed(item("n0", 2), item("n1", 2)), feed(item("p0", 2)));
    news.start();
    news.mouseUp(null, 5, 20);
    assertEquals("http://127.0.0.1/n0", shown.toString());
    assertTrue(await(() -> !ticking()));
    news.mouseUp(null, 5, 250);
    assertEquals(N, shown.toString());
    }

  @Test
  public void anItemWhoseDestinationIsNoUrlStillLoadsWithTheRest() throws Exception
    {
    // The middle item's link is not a URL, yet the feed still loads with a null destination for
    // that item.
    open(feed(item("n0", 2), "bad^text^no url^Nov 1", item("n2", 2)), feed(item("p0", 2)));
    Data[] items = (Data[]) field("current");
    assertEquals(3, items.length);
    assertNull(items[1].destURL);
    assertEquals("http://127.0.0.1/n2", items[2].destURL.toString());
    }

  @Test
  public void theFirstProductsPageIsMeasuredByItsOwnFirstItem() throws Exception
    {
    open(feed(item("n0", 2)), feed(item("p0", 120), item("p1", 120)));
    boolean products = false;
    news.start();
    for (int i = 0; i < 300; i++, Thread.sleep(100))
      {
      String top = hover(20);
      if (top.equals("http://127.0.0.1/p0"))
        {
        products = true;
        // With p0 on top, nothing at the bottom may be an item link, so p1 was not laid out under
        // p0 on that page.
        assertFalse(hover(295).startsWith("http://127.0.0.1/"));
        }
      else if (products && top.equals("http://127.0.0.1/n0"))
        return;
      }
    fail("the ticker did not go through the products feed");
    }

  @Test
  public void aFeedCutShortOrMissingLeavesTheRestTicking() throws Exception
    {
    // Declares three items but sends two, and serves no products feed, so that request gets a 404.
    open(feed(item("n0", 2), item("n1", 300)).replace("2<BR>", "3<BR>"), null);
    String[] pages = {"http://127.0.0.1/n0 " + N, "http://127.0.0.1/n1", "http://127.0.0.1/n0 " + N};
    news.start();
    assertTrue(showsInTurn(pages));
    assertEquals("Industry News", field("titleString"));
    }

  @Test
  public void withoutTheNewsFeedItOpensOnTheProducts() throws Exception
    {
    // The news feed request gets a 404, so the applet starts on the products feed.
    open(null, feed(item("p0", 2)));
    assertEquals("Recent Technology Releases", field("titleString"));
    assertEquals("http://127.0.0.1/p0 " + P, page());
    }
}
