// Stand-in for the browser (or appletviewer) that hosts the News applet.
// It does the host's part and no more: it gives News its code base,
// shows the applet's status text in a line under it, and prints the pages
// the applet asks to show, since there is no browser here to open them.
//
//   java -cp target/classes stubs/AppletViewer.java http://localhost/

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;

@SuppressWarnings({"removal", "deprecation"})
public class AppletViewer extends Frame implements AppletStub, AppletContext

  {
  private URL               codeBase;
  private News              news            = new News();
  private Label             status          = new Label();

  public static void main(String[] args) throws Exception

    {
    AppletViewer viewer = new AppletViewer();
    viewer.codeBase = new URL(args.length > 0 ? args[0] : "http://localhost/");
    viewer.setTitle("Applet Viewer: News");
    viewer.news.setStub(viewer);
    viewer.news.setPreferredSize(new Dimension(200, 300));
    viewer.add("Center", viewer.news);
    viewer.add("South", viewer.status);
    viewer.pack();
    viewer.show();
    viewer.news.init();
    viewer.news.start();
    }

  public boolean handleEvent(Event evt)

    {
    if (evt.id == Event.WINDOW_DESTROY)
      {
      news.stop();
      System.exit(0);
      }
    return super.handleEvent(evt);
    }

  public void showStatus(String s)

    {
    status.setText(s);
    }

  public void showDocument(URL url)

    {
    System.out.println("showDocument: " + url);
    }

  public void showDocument(URL url, String target)

    {
    showDocument(url);
    }

  public URL getCodeBase()

    {
    return codeBase;
    }

  public URL getDocumentBase()

    {
    return codeBase;
    }

  public AppletContext getAppletContext()

    {
    return this;
    }

  public boolean isActive()

    {
    // This stub always reports the applet as active, unlike the JDK applet host, which reports it
    // as active only between start and stop.
    return true;
    }

  public String getParameter(String name)          { return null; }
  public void appletResize(int width, int height)   { }
  public AudioClip getAudioClip(URL url)            { return null; }
  public Image getImage(URL url)                    { return null; }
  public Applet getApplet(String name)              { return null; }
  public Enumeration<Applet> getApplets()           { return null; }
  public void setStream(String key, InputStream in) { }
  public InputStream getStream(String key)          { return null; }
  public Iterator<String> getStreamKeys()           { return null; }
}
