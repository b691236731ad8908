package nl.vu.cs.gordijn.e3value.editor.transactionAnalyzer;

import java.util.ArrayList;

/**
 * FR special rule describes a group of deal flows that may not occur in a correct transaction
  * TechnicalDescription:
     * an object includes an ID, all value exchanges(v) which may not occur in a common correct transaction
 */
public class FalseRule extends Rule {

    /**
     * Replaces the empty list that Rule's constructor already created; exchanges are added
     * afterwards through the Rule methods.
     */
    public FalseRule (String id) {
        this.id = id;
        this.valueExchanges = new ArrayList<Integer>();
    }
    
  

}
