// Stand-in for the "ml.options" command-line option parser, which no registry serves.
// Written from this project's callers only: one declared option and the values found for it.
package ml.options;

import java.util.ArrayList;

public class OptionData {
  private final String key;
  private final Options.Separator separator;
  private final Options.Multiplicity multiplicity;
  private final ArrayList values = new ArrayList();

  OptionData(String key, Options.Separator separator, Options.Multiplicity multiplicity) {
    this.key = key;
    this.separator = separator;
    this.multiplicity = multiplicity;
  }

  public String getKey() {
    return key;
  }

  public Options.Multiplicity getMultiplicity() {
    return multiplicity;
  }

  public int getResultCount() {
    return values.size();
  }

  public String getResultValue(int index) {
    return (String) values.get(index);
  }

  void reset() {
    values.clear();
  }

  /** "key=value" with a non-empty value; records the value when it matches. */
  boolean match(String arg) {
    if (separator == Options.Separator.EQUALS) {
      String prefix = key + "=";
      if (arg.startsWith(prefix) && arg.length() > prefix.length()) {
        values.add(arg.substring(prefix.length()));
        return true;
      }
    }
    return false;
  }
}
