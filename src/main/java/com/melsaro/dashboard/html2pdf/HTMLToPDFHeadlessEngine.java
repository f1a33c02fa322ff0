/*
 * Loads a URL in a headless Storm browser and blocks until the render tracker reports back or a
 * timeout passes. It then hands the first viewport to PDFGenerator and returns the PDF bytes. The
 * constructor attaches a HeadlessCallback to the StormBase, and that callback registers a
 * RenderDoneTracker whose listener is this engine. renderingDone wakes the thread that is waiting
 * on renderLock in html2pdf.
 */
package com.melsaro.dashboard.html2pdf;

import ice.storm.StormBase;
import ice.storm.Viewport;
import ice.storm.print.StormPageFormat;
import ice.util.Defs;

import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Headless HTML to PDF converter
 */
public class HTMLToPDFHeadlessEngine implements RenderDoneTrackerListener
{

  private static Logger logger = Logger.getLogger(HTMLToPDFHeadlessEngine.class);

  static {
    // Set once when the class loads, so these properties are in place before any constructor
    // creates a StormBase.
    Defs.setProperty("ice.pilots.html4.textAntiAliasing", "true");
    Defs.setProperty("java.awt.headless", "true");
    Defs.setProperty("ice.storm.use14", "true");
    Defs.setProperty("ice.pilots.html4.printScaleAdjustment", "100");
    Defs.setProperty("ice.pilots.html4.printBackgrounds.iTextMode", "true");
    Defs.setProperty("ice.pilots.html4.addonFontProviders", "ice.pilots.html4.FractionalDeviceFontProvider");
    Defs.setProperty("ice.pilots.html4.fractionalMetrics", "VALUE_FRACTIONALMETRICS_ON");
  }

  private boolean initialized = false;

  private String[] fontDirectories = null;

  private StormBase stormBase;

  /**
   * html2pdf waits on this monitor, and renderingDone notifies it from the tracker's notification
   * thread.
   */
  private Object renderLock = new Object();

  private static final String OUTPUT_PATH = "c:\\";

  public HTMLToPDFHeadlessEngine()
  {
    this(new String[0]);
  }

  public HTMLToPDFHeadlessEngine(String[] fontDirectories)
  {
    stormBase = new StormBase();

    // A null argument becomes an empty array, so fontDirectories is never null.
    this.fontDirectories = (fontDirectories == null) ? new String[0] : fontDirectories;

    init();
  }

  private void init() {
    if (!initialized) {
      stormBase.setComponentToolkitName("swing");
      stormBase.setViewportCallback(new HeadlessCallback(this));

      dumpInfo();
      initialized = true;
    }
  }

  private void dumpInfo() {
    logger.debug(new StringBuffer(150).append("Headless Test Browser: \n")
        .append("  java.awt.headless                  : ").append(System.getProperty("java.awt.headless")).append("\n")
        .append("  Toolkit.getDefaultToolkit          : ").append(Toolkit.getDefaultToolkit()).append("\n")
        .append("  StormBase.getComponentToolkitName  : ").append(stormBase.getComponentToolkitName()).append("\n")
        .append("  java.awt.graphicsenv               : ").append(System.getProperty(" java.awt.graphicsenv ")).toString());
  }

  public void go(String location) {
    stormBase.renderContent(location, null, "Headless Browser");
  }

  /**
   * Called for success (resolution 0) and for a load error (resolution 1) alike. html2pdf is woken
   * in both cases and does not tell them apart.
   */
  public void renderingDone(String viewportID, int resolutionType, String message) {
    synchronized (renderLock) {
      logger.debug("Rendering done: " + message);
      renderLock.notifyAll();
    }
  }

  public byte[] html2pdf(String url, StormPageFormat pageFormat) {
    // number of seconds after which we consider the page to be unrenderable and give up
    int renderTimeout = 60; //1 min
    Vector allViewports = null;

    // The lock is held from before go, so renderingDone cannot notify until wait has released the
    // lock.
    synchronized (renderLock) {
      try {
        // measure rendering time
        long start = System.currentTimeMillis();
        logger.debug("Rendering start " + url);
        go(url);
        // Waits at most 60000 ms, and the call does not report whether notify or the timeout ended
        // it, hence the elapsed-time check.
        renderLock.wait(renderTimeout*1000);
        long end = System.currentTimeMillis();

        // A wake-up at 4200 ms proceeds to PDF generation. One at 60000 ms or later gives up and
        // falls through to return an empty array.
        if (end - start < renderTimeout*1000) {
          allViewports = new Vector();
          stormBase.getAllViewports(allViewports);
          // Only the first viewport is passed on, and PDFGenerator collects its child viewports
          // itself.
          Viewport viewport = (Viewport)allViewports.elementAt(0);
          StormPageFormat stormPageFormat = null;
          if (pageFormat != null) {
            stormPageFormat = pageFormat;
          } else {
            stormPageFormat = PdfUtils.getDefaultFormat();
          }
          PDFGenerator generator = new PDFGenerator(viewport, stormPageFormat, fontDirectories);

          return generator.save2PdfByteArray();
        } else {
          logger.debug("Render longer than " + renderTimeout + " secs");
        }
      } catch (InterruptedException e) {
        e.printStackTrace();
      } finally {
        if (allViewports != null) {
          allViewports.removeAllElements();
        }
      }
    }
    return new byte[0];
  }

  /**
   * Each argument is converted in turn by the same engine. The output name is the text between the
   * last slash or backslash and the last dot, then "v" plus ib.ver if set, then ".pdf", all
   * prefixed by tp.module and "-". For example, "/p/report.html" with ib.ver=5 and tp.module=core
   * gives "core-reportv5.pdf". Without a dot after the last separator, the name part is dropped.
   * Existing files are overwritten.
   */
  public static void main(String[] args) throws IOException {
    HTMLToPDFHeadlessEngine app = new HTMLToPDFHeadlessEngine();
    for (int i = 0; i < args.length; i++) {
      byte[] bytes = app.html2pdf(args[i], null);
      // cut the path and the extension from the file name
      int separatorIndex = args[i].lastIndexOf('\\');
      int slashIndex = args[i].lastIndexOf('/');
      separatorIndex = Math.max(separatorIndex, slashIndex);
      int dotIndex = args[i].lastIndexOf('.');
      String filename = ".pdf";
      String ibVer = System.getProperty("ib.ver");
      if (ibVer != null) {
        filename = "v" + ibVer + filename;
      }
      if (dotIndex >= 0 && dotIndex > separatorIndex) {
        filename = args[i].substring(separatorIndex + 1, dotIndex) + filename;
      }
      String tpModule = System.getProperty("tp.module");
      if (tpModule != null) {
        filename = tpModule + "-" + filename;
      }
      // Written relative to the working directory with truncation. An empty result from a timeout
      // still produces an empty file.
      FileOutputStream fos = new FileOutputStream(new File(filename), false);
      fos.write(bytes);
      fos.flush();
      fos.close();
    }
  }
}
