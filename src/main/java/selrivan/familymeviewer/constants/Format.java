/*
 * Holds date pattern strings that combine day, month and year fields, and an empty-string
 * constant.
 */
package selrivan.familymeviewer.constants;

public class Format {
    public static final String EMPTY="";
    public static final String D_M_Y="d MMM yyy";
    public static final String D_m_Y="d M yyy";
    public static final String M_Y="MMM yyy";
    public static final String m_Y="M yyy";
    public static final String D_M="d MMM";
    public static final String Y="yyy";

    /**
     * PATTERNS keeps the six patterns in declaration order; EMPTY is not among them.
     */
    public static final String[] PATTERNS=new String[]{D_M_Y,D_m_Y,M_Y,m_Y,D_M,Y};
}
