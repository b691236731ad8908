package nl.vu.cs.gordijn.e3value.editor.transactionAnalyzer;

import java.util.ArrayList;

/**
 * TR special rule describes deal flows that always occur in every correct transaction
  * TechnicalDescription:
     * an object includes an ID and all value exchanges(v) which must occur in every correct transaction
 */
public class TrueRule extends Rule {

    /**
     * Replaces the empty list that Rule's constructor already created; exchanges are added
     * afterwards through the Rule methods.
     */
    public TrueRule (String id) {
        this.id = id;
        this.valueExchanges = new ArrayList<Integer>();
    }

}
