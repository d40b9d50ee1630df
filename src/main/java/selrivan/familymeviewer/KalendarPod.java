/*
 * A date-picker dialog that writes one chosen date into two text views. The first view gets
 * GlobalBarDateTime.GetDateFormatFato with an empty language argument, and the second gets the
 * "en" form in upper case. The five-argument constructor hands over the views and a starting date
 * string. onCreate closes the dialog when no views were given, onCreateDialog opens the picker on
 * the starting date, and onDateSet writes both texts. The fragment holds the views directly, so
 * they must stay valid until a date is set.
 */
package selrivan.familymeviewer;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class KalendarPod extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private static final String KEY_LANG = "language";
    TextView txtdate;
    TextView txtdateENG;
    String DateFormat;
    String sDate;
    String ABTekuciDatumMob;

    /** Used by the system to recreate the dialog, which then has no views to write to. */
    public KalendarPod() {
    }

    /**
     * Fields are set only when pFormMA is empty or "1". Any other value leaves them null, and
     * onCreate then dismisses the dialog. pFormMA must not be null.
     */
    public KalendarPod(View pTXTUpdate, View pTXTENG, String pDATUM, String date, String pFormMA) {
        if (pFormMA.isEmpty()){
            txtdate = (EditText) pTXTUpdate;
            txtdateENG = (EditText) pTXTENG;
            DateFormat = pDATUM;
            sDate = date;
        }else{
            if (pFormMA.equals("1")){
                txtdate = (TextView) pTXTUpdate;
                txtdateENG = (TextView) pTXTENG;
                DateFormat = pDATUM;
                sDate = date;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // recreated after a rotation or a restore: the date fields it was given are gone, so it closes
        if (txtdateENG == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // When the stored language starts with "zu", the default locale and the activity's
        // configuration are switched to "sr" before the picker is built.
        String language = GlobalBarTyny.getStringTinyDB(KEY_LANG);
        if (language.startsWith("zu")) {
            Locale locale = new Locale("sr");
            Locale.setDefault(locale);
            Configuration config = getActivity().getResources().getConfiguration();
            config.setLocale(locale);
            config.setLayoutDirection(locale);
        }
        final Calendar c = Calendar.getInstance();
        // If Datatore throws or yields no date for sDate, c keeps the current date, so the picker
        // opens on today.
        try {
            Datatore datatore = new Datatore(sDate);
            if (datatore.data1 != null && datatore.data1.date != null) {
                c.setTime(datatore.data1.date);
            }
        } catch (Exception e) {

        }
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        txtdateENG.requestFocus();
        // Calendar months are zero-based, so (1000, 1, 1) is 1 February of year 1000, which
        // becomes the earliest date the picker allows.
        Calendar cal = Calendar.getInstance();
        cal.set(1000, 1, 1);
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);

        if (language.startsWith("zu")) {

            // The dialog is its own button listener, so the relabelled positive button still
            // delivers the chosen date to onDateSet.
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.OK), dialog);
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.Izlaz), dialog);

        }
        DatePicker picker = dialog.getDatePicker();
        picker.setMinDate(cal.getTimeInMillis());
        picker.updateDate(year, month, day);
        return dialog;
    }

    /**
     * month arrives zero-based from the picker and goes to Calendar.set unchanged, and the time of
     * day stays the current one.
     */
    public void onDateSet(DatePicker view, int year, int month, int day) {
        final Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        Date StartDate = calendar.getTime();
        String DatumS = GlobalBarDateTime.GetDateFormatFato(StartDate, "", "");
        txtdate.setText(DatumS);
        DatumS = GlobalBarDateTime.GetDateFormatFato(StartDate, "en", "");
        txtdateENG.setText(DatumS.toUpperCase());

    }

}
