package selrivan.familymeviewer;

import java.util.Objects;

/**
 * The person list of SQL mode: the same screen as Anagrafe, with the rows, the search and the
 * order coming from the Persons table. A tap opens the person of the tree with that id.
 */
public class AnagrafeSQL extends Anagrafe {

    @Override
    void aggiornaLista() {
        listaIndividui = GlobalBarSQL.db.getPersonList(albnome, filtro, ordineSQL(ordine));
        listaIndividui.removeIf(Objects::isNull);
        if (soloFoto)
            listaIndividui.removeIf(individuo -> individuo.getMedia().isEmpty());
        mostraTitolo();
    }

    @Override
    void ordinaIndividui() {
        aggiornaLista();
    }

    /**
     * The ORDER BY of a sort code, in the directions of Anagrafe: dates are stored as yyyyMMdd,
     * so the age is the difference of two such numbers and the birthday is the month and day,
     * from today on.
     */
    static String ordineSQL(int ordine) {
        String[] chiavi;
        boolean crescente;
        switch (ordine) {
            case 1: case -1:
                chiavi = new String[]{"CAST(substr(" + DatabaseHelper.colIDOsoba + ",2) AS INTEGER)", DatabaseHelper.colIDOsoba};
                crescente = ordine > 0;
                break;
            case 22: case -22:
                chiavi = new String[]{DatabaseHelper.colIme + " COLLATE NOCASE"};
                crescente = ordine > 0;
                break;
            case 2: case -2:
                chiavi = new String[]{DatabaseHelper.colPrezime + " COLLATE NOCASE"};
                crescente = ordine > 0;
                break;
            case 3: case -3:
                chiavi = new String[]{DatabaseHelper.colDatumRodjenja};
                crescente = ordine > 0;
                break;
            case 13: case -13:
                // the dead without a death date have no age (NULL)
                chiavi = new String[]{"CAST(CASE WHEN " + DatabaseHelper.colDatumSmrti + " <> '' THEN " + DatabaseHelper.colDatumSmrti
                        + " WHEN " + DatabaseHelper.colMrtav + " <> '' THEN NULL"
                        + " ELSE strftime('%Y%m%d','now') END AS INTEGER) - CAST(" + DatabaseHelper.colDatumRodjenja + " AS INTEGER)"};
                crescente = ordine < 0;
                break;
            case 14: case -14:
                chiavi = new String[]{"(substr(" + DatabaseHelper.colDatumRodjenja + ",5,4) < strftime('%m%d','now'))",
                        "substr(" + DatabaseHelper.colDatumRodjenja + ",5,4)"};
                crescente = ordine < 0;
                break;
            default:
                return "";
        }
        // people without a birth date, or without an age, come last in either direction of the
        // date orders
        String ultima = chiavi[chiavi.length - 1];
        String testo = ultima.contains(DatabaseHelper.colDatumRodjenja)
                ? "(" + DatabaseHelper.colDatumRodjenja + " = '' OR " + ultima + " IS NULL) ASC" : "";
        for (String chiave : chiavi)
            testo += (testo.isEmpty() ? "" : ", ") + chiave + (crescente ? " ASC" : " DESC");
        return testo;
    }
}
