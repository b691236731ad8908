// Stand-in for the "ml.options" command-line option parser, which no registry serves.
// Written from this project's callers only: the declared options and the data arguments.
package ml.options;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class OptionSet {
  private final Map options = new LinkedHashMap();
  private final ArrayList data = new ArrayList();

  public OptionData addOption(String key, Options.Separator separator,
                              Options.Multiplicity multiplicity) {
    OptionData od = new OptionData(key, separator, multiplicity);
    options.put(key, od);
    return od;
  }

  public boolean isSet(String key) {
    OptionData od = getOption(key);
    return od != null && od.getResultCount() > 0;
  }

  public OptionData getOption(String key) {
    return (OptionData) options.get(key);
  }

  public ArrayList getData() {
    return data;
  }

  void reset() {
    data.clear();
    for (Iterator it = options.values().iterator(); it.hasNext();) {
      ((OptionData) it.next()).reset();
    }
  }

  /** True if some declared option takes the argument (without its prefix). */
  boolean match(String arg) {
    for (Iterator it = options.values().iterator(); it.hasNext();) {
      if (((OptionData) it.next()).match(arg)) {
        return true;
      }
    }
    return false;
  }

  String checkMultiplicity() {
    StringBuffer sb = new StringBuffer();
    for (Iterator it = options.values().iterator(); it.hasNext();) {
      OptionData od = (OptionData) it.next();
      if (od.getMultiplicity() == Options.Multiplicity.ZERO_OR_ONE && od.getResultCount() > 1) {
        sb.append("Option -" + od.getKey() + " may be given at most once\n");
      }
    }
    return sb.toString();
  }
}
