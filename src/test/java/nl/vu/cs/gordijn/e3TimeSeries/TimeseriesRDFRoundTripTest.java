package nl.vu.cs.gordijn.e3TimeSeries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.dfki.rdf.util.RDFExport;
import de.dfki.rdf.util.RDFImport;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Saves a time series the way e3TimeSeriesEditor does (same namespace maps) and reads it back:
 * the periods, the diagram shared by two periods and the links both ways must come back as one
 * object each, with the strings (the empty one included) unchanged.
 */
public class TimeseriesRDFRoundTripTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void savedTimeseriesReadsBackAsTheSameGraph() throws Exception {
    timeseries ts = new timeseries();
    ts.putE3_has_name("ts");
    ts.putE3_has_uid("0");
    ts.putHas_interest_rate("");
    ts.putURI(ts.getNameSpace(), "0");
    diagram d = new diagram();
    d.putE3_has_name("a.xml");
    d.putE3_has_uid("3");
    d.putE3_has_formula("x=1");
    d.putE3_has_formula("y=2");
    d.putURI(ts.getNameSpace(), "3");
    for (int i = 1; i <= 2; i++) {
      period p = new period();
      p.createPeriod(i, "" + i, ts.getNameSpace());
      ts.addPeriod(p);
      p.attachDiagram(d);
    }

    Map mapPackage2Namespace = new HashMap();
    mapPackage2Namespace.put("nl.vu.cs.gordijn.e3TimeSeries", "http://models.example/e3value#");
    File file = tmp.newFile("t.ets");
    // only the time series is passed: the periods and the diagram are reached through it
    new RDFExport("http://models.example/e3value#", mapPackage2Namespace)
        .exportObjects(Collections.singleton(ts), file.getPath());

    Map mapNamespace2Package = new HashMap();
    mapNamespace2Package.put("http://models.example/e3value#", "nl.vu.cs.gordijn.e3TimeSeries");
    Map read = new RDFImport(mapNamespace2Package).importObjects(file.getAbsolutePath());

    assertEquals(4, read.size());
    timeseries ts2 = (timeseries) read.get("http://e3value.example/ts#0");
    assertNotNull(ts2);
    assertEquals("", ts2.getHas_interest_rate());
    assertEquals(2, ts2.getTs_has_pe().size());
    period p1 = ts2.getPeriod("1");
    period p2 = ts2.getPeriod("2");
    assertEquals("2", p2.getHas_period_id());
    assertSame(ts2, p1.GetPe_in_ts());
    diagram d2 = ts2.getDiagram("a.xml");
    assertSame(d2, p1.GetPe_has_di());
    assertSame(d2, p2.GetPe_has_di());
    assertEquals(2, d2.GetDi_in_pe().size());
    assertTrue(d2.getE3_has_formula().contains("y=2"));
    assertEquals(2, d2.getE3_has_formula().size());

    // the read-back links are live: detaching updates the diagram's list
    p1.detachDiagram();
    assertEquals(Collections.singleton(p2), new java.util.HashSet(d2.GetDi_in_pe()));
  }
}
