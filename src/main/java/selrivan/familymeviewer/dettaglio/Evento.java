package selrivan.familymeviewer.dettaglio;

import org.folg.gedcom.model.EventFact;

import java.util.Arrays;
import java.util.List;

public class Evento {

    /** Events that GEDCOM writes as "Y" when they are known to have happened without a date or a place. */
    static final List<String> EVENTI_Y = Arrays.asList("BIRT", "CHR", "BAPM", "DEAT", "BURI", "CREM", "MARR", "DIV");

    /**
     * Called after a date or place was written: empty texts become null, and the "Y" value is
     * kept only while the event has neither a date nor a place. Such an empty event of a kind
     * listed above gets "Y", so a death without details still says that the person died.
     */
    public static void ripulisciTag(EventFact ef) {
        if (ef.getDate() != null && ef.getDate().trim().isEmpty())
            ef.setDate(null);
        if (ef.getPlace() != null && ef.getPlace().trim().isEmpty())
            ef.setPlace(null);
        if (ef.getValue() != null && ef.getValue().trim().isEmpty())
            ef.setValue(null);
        boolean vuoto = ef.getDate() == null && ef.getPlace() == null;
        if (!vuoto && "Y".equals(ef.getValue()))
            ef.setValue(null);
        else if (vuoto && ef.getValue() == null && EVENTI_Y.contains(ef.getTag()))
            ef.setValue("Y");
    }
}
