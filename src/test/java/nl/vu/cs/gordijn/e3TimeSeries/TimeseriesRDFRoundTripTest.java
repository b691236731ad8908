/*
 * Round-trips a time series through the editor's own save and the program's start-up path.
 * saveSeries writes two default diagram files into the temporary folder, builds a three-period
 * series that points at them and saves it as t.ets. start runs main on that file and takes the
 * editor from its window. Each test reads the reopened series or drives the editor on the event
 * thread, and closeWindow disposes the window that start recorded.
 */
package nl.vu.cs.gordijn.e3TimeSeries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import nl.vu.cs.gordijn.e3value.model.E3tor_diagram;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Saves a series of three periods with diagrams through the editor's save, then opens the .ets
 * as the start command does: the periods, the interest rate and the diagrams (one shared by two
 * periods) come back. Needs a display, as opening builds the editor's window.
 */
public class TimeseriesRDFRoundTripTest {
  /**
   * A fresh directory for each test, deleted afterwards; the .ets and every .xsvg are written
   * here.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * The editor frame that start finds; closeWindow allows for it still being null.
   */
  private JFrame window;

  @After
  public void closeWindow() throws Exception {
    // Disposed on the event thread; a disposed frame is no longer displayable, which is how start
    // skips frames left over from earlier tests.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        if (window != null) {
          window.dispose();
        }
      }
    });
  }

  /** Built as NewTimeseries and actionNewDiagram build them: a.xsvg on periods 0 and 2, b.xsvg on 1. */
  private File saveSeries() throws Exception {
    e3TimeSeriesEditor tse = new e3TimeSeriesEditor();
    timeseries ts = new timeseries();
    ts.putHas_interest_rate("7.0");
    ts.setPathName(tmp.getRoot().getPath());
    ts.setFileName("t.ets");
    ts.putE3_has_name("t.ets");
    // getUID is called six times while building: once here, once for each of the three periods and
    // once for each of the two diagrams, giving the saved uids that the first test counts past.
    ts.putE3_has_uid(tse.getUID());
    ts.putURI(ts.getNameSpace(), ts.getE3_has_uid());
    for (int j = 0; j < 3; j++) {
      period pe = new period();
      pe.createPeriod(j, tse.getUID(), ts.getNameSpace());
      ts.addPeriod(pe);
    }
    diagram a = newDiagram(tse, ts, "a.xsvg");
    // Attaching the same object twice is what the assertSame check looks for after reopening.
    ts.getPeriod("0").attachDiagram(a);
    ts.getPeriod("1").attachDiagram(newDiagram(tse, ts, "b.xsvg"));
    ts.getPeriod("2").attachDiagram(a);
    tse.setTimeSeries(ts);
    tse.actionSaveTimeSeries();
    return new File(tmp.getRoot(), "t.ets");
  }

  private diagram newDiagram(e3TimeSeriesEditor tse, timeseries ts, String name) throws Exception {
    OutputStream out = new FileOutputStream(new File(tmp.getRoot(), name));
    // A default diagram is stored so that the saved series names a diagram file that exists when
    // the series is opened again.
    E3tor_diagram.createDefaultDocument().storeSVG1(out);
    out.close();
    diagram d = new diagram();
    d.putE3_has_name(name);
    d.putE3_has_uid(tse.getUID());
    d.putURI(ts.getNameSpace(), d.getE3_has_uid());
    return d;
  }

  /** Starts the program with the .ets argument and returns its editor (the menus' listener). */
  private e3TimeSeriesEditor start(File ets) throws Exception {
    e3TimeSeriesEditor.main(new String[] {ets.getPath()});
    // An empty task queued behind whatever main posted to the event thread; once it has run, the
    // window can be searched for.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
      }
    });
    // Frame.getFrames also returns disposed frames, so only a displayable frame with the editor's
    // title counts; if several match, the last one wins.
    Frame[] frames = Frame.getFrames();
    for (int i = 0; i < frames.length; i++) {
      if (frames[i].isDisplayable() && "e3 Time Series Editor".equals(frames[i].getTitle())) {
        window = (JFrame) frames[i];
      }
    }
    // The first action listener of the first menu's first item is the editor, which is the only
    // handle on it; if no frame matched, window is null and this throws.
    return (e3TimeSeriesEditor) window.getJMenuBar().getMenu(0).getItem(0).getActionListeners()[0];
  }

  @Test
  public void savedSeriesOpensWithItsPeriodsRateAndDiagrams() throws Exception {
    e3TimeSeriesEditor tse = start(saveSeries());
    timeseries ts = tse.getTimeSeries();
    assertEquals("7.0", ts.getHas_interest_rate());
    assertEquals(3, ts.getTs_has_pe().size());
    diagram a = ts.getPeriod("0").GetPe_has_di();
    assertEquals("a.xsvg", a.getE3_has_name());
    // Same instance, not only an equal one: the diagram shared by periods 0 and 2 must come back
    // as one object.
    assertSame(a, ts.getPeriod("2").GetPe_has_di());
    assertEquals(new File(tmp.getRoot(), "b.xsvg").getPath(),
        ts.getPeriod("1").GetPe_has_di().getDiagramFilename());
    // uids go on after the saved ones (0 to 5), so a new diagram does not take a saved URI
    assertEquals("6", tse.getUID());
  }

  @Test
  public void detachedDiagramStaysDetachedAfterSaveAndOpen() throws Exception {
    final File ets = saveSeries();
    final e3TimeSeriesEditor tse = start(ets);
    // All four steps run in one event-thread task, so no other event comes between the detach and
    // the reopening of the same file.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        tse.getTimeLine().changeSelection(0, 2, false, false);
        tse.actionDetachDiagram();
        tse.actionCloseTimeSeries();
        tse.openTimeSeries(ets);
      }
    });
    timeseries ts = tse.getTimeSeries();
    assertNull(ts.getPeriod("2").GetPe_has_di());
    diagram a = ts.getPeriod("0").GetPe_has_di();
    assertEquals(1, a.GetDi_in_pe().size());
  }

  /** Period popup New, answered with Cancel, after an earlier New's OK had left its name behind. */
  @Test(timeout = 30000)
  public void cancelledNewDiagramLeavesThePeriodWithoutADiagram() throws Exception {
    final e3TimeSeriesEditor tse = start(saveSeries());
    // Polls from its own thread because the event thread is inside actionNewDiagram while the
    // dialog shows; 400 tries of 50 ms give up after about 20 s, within the timeout.
    new Thread() {
      public void run() {
        try {
          for (int n = 0; n < 400; n++) {
            Window[] ws = Window.getWindows();
            for (int i = 0; i < ws.length; i++) {
              if (ws[i] instanceof Dialog && ws[i].isShowing()
                  && "New Diagram".equals(((Dialog) ws[i]).getTitle())) {
                final Window w = ws[i];
                SwingUtilities.invokeAndWait(new Runnable() {
                  public void run() {
                    cancel(w).doClick();
                  }
                });
                return;
              }
            }
            Thread.sleep(50);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }.start();
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        tse.getTimeLine().changeSelection(0, 2, false, false);
        tse.actionDetachDiagram();
        // Leaves a name behind that Cancel must not act on: afterwards neither q1.xsvg nor a
        // diagram on period 2 may exist.
        tse.setDiagramName("q1");
        tse.actionNewDiagram();
      }
    });
    assertNull(tse.getTimeSeries().getPeriod("2").GetPe_has_di());
    assertFalse(new File(tmp.getRoot(), "q1.xsvg").exists());
  }

  /**
   * Depth-first search of the component tree for the first button labelled Cancel; returns null
   * when there is none.
   */
  private static AbstractButton cancel(Container c) {
    Component[] cs = c.getComponents();
    for (int i = 0; i < cs.length; i++) {
      if (cs[i] instanceof AbstractButton && "Cancel".equals(((AbstractButton) cs[i]).getText()))
        return (AbstractButton) cs[i];
      if (cs[i] instanceof Container && cancel((Container) cs[i]) != null)
        return cancel((Container) cs[i]);
    }
    return null;
  }
}
