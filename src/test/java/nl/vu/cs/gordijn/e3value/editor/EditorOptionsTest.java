package nl.vu.cs.gordijn.e3value.editor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The command line of the editor: -p=FILE names the properties file, and a data argument ending
 * in ".xsvg" is the model to open.
 */
public class EditorOptionsTest {
  @Test
  public void propertiesFileAndModelAreTakenFromTheCommandLine() {
    Editor.optionProcessing(new String[] {"model.xsvg", "-p=my_properties.txt"});
    assertEquals("my_properties.txt", Editor.propertiesFileName);
    assertEquals("model.xsvg", Editor.fileName);
  }
}
