// Stand-in for the "ml.options" command-line option parser, which no registry serves.
// Written from this project's callers only: options prefixed by "-", key=value options, and
// a bounded number of data arguments.
package ml.options;

public class Options {
  public enum Separator {
    EQUALS
  }

  public enum Multiplicity {
    ZERO_OR_ONE
  }

  private final String[] args;
  private final int minData;
  private final int maxData;
  private OptionSet set;
  private StringBuffer checkErrors = new StringBuffer();

  public Options(String[] args, int minData, int maxData) {
    this.args = args;
    this.minData = minData;
    this.maxData = maxData;
  }

  public OptionSet getSet() {
    if (set == null) {
      set = new OptionSet();
    }
    return set;
  }

  /** Matches the arguments against the set; data arguments may appear anywhere. */
  public boolean check(boolean ignoreUnmatched, boolean requireDataLast) {
    OptionSet s = getSet();
    s.reset();
    checkErrors = new StringBuffer();
    boolean optionAfterData = false;
    for (int i = 0; i < args.length; i++) {
      String arg = args[i];
      if (!arg.startsWith("-")) {
        s.getData().add(arg);
        continue;
      }
      if (!s.getData().isEmpty()) {
        optionAfterData = true;
      }
      if (!s.match(arg.substring(1)) && !ignoreUnmatched) {
        checkErrors.append("Unmatched option: " + arg + "\n");
      }
    }
    if (requireDataLast && optionAfterData) {
      checkErrors.append("Data arguments must come after the options\n");
    }
    int n = s.getData().size();
    if (n < minData || n > maxData) {
      checkErrors.append("Number of data arguments is " + n + ", allowed " + minData + " to " +
                         maxData + "\n");
    }
    checkErrors.append(s.checkMultiplicity());
    return checkErrors.length() == 0;
  }

  public String getCheckErrors() {
    return checkErrors.toString();
  }
}
