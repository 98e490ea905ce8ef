/*
 * Trigger body that gives each written row an IDKEY from the S_PARAMETROGERAL_ID sequence when the
 * incoming row leaves that column null.
 */
package br.com.ralronex.h2.trigger;

import br.com.ralronex.h2.trigger.support.TriggerBase;

import java.sql.Connection;

public class PARAMETROGERAL extends TriggerBase {

    public void fireTrigger(
        final Connection conn, 
        final Object[] oldRow, 
        final Object[] newRow) {

        // A caller-supplied IDKEY is kept as is, and the sequence is then not read at all.
        if (isNull(getValueByName("IDKEY", newRow))) {
            setValueByName("IDKEY", newRow, getSequenceNextVal(conn, "S_PARAMETROGERAL_ID"));
        }
        
    }

}
