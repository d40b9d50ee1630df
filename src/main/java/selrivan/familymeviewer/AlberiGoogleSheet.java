/*
 * Shows the current family tree as a card, with a side drawer, two floating buttons, a sheet sync
 * button and a popup menu of tree actions, each action handing off to another activity. In
 * onCreate, the sync button listener is wired first, then aggiornaLista fills alberelli, and only
 * then does code read alberelli.get(0); a false result means another screen has already been
 * started. State is shared with the rest of the app through TinyDB keys built from GlobalBar.mode,
 * GlobalBar.eMailG, tree names and cName, and through static fields on GlobalBar and Globale. Many
 * paths start a new activity and then call finish, so the user does not come back to this
 * instance.
 */
package selrivan.familymeviewer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.folg.gedcom.model.Gedcom;

import static selrivan.familymeviewer.GlobalBarEmpty.okStr;

/**
 * Also receives drawer item taps, which it hands to GlobalBarLib.onNavigationItemSelected.
 */
public class AlberiGoogleSheet extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener{
    /**
     * Stays empty until aggiornaLista finds a single tree with id 1 and copies its name here. It
     * is the last part of the sinhgsheetandroid flag keys, so keys built before that point end
     * without a tree name.
     */
    String cName = "";
    DrawerLayout drawer_layout;
    /**
     * Reassigned from GlobalBar.isNetAvailable just before each check, so a value from an earlier
     * step is never reused.
     */
    boolean isConnected;
    /**
     * Shown while a tree opens or the list is rebuilt, and hidden again when that call returns or
     * fails.
     */
    View rotella;
    /**
     * While this view is visible, taps on the tree card and on the menu button return at once.
     */
    View rotella0;
    TextView txtABCopyrightVer, txtTelID;
    /**
     * Holds one map per tree, with keys "id", "titolo" and "dati", in preference order; entry 0 is
     * the tree this screen acts on.
     */
    List<Map<String, String>> alberelli;
    /**
     * Set by the first back press and cleared by a delayed runnable 2000 ms later; onKeyDown also
     * reads it.
     */
    boolean doubleBackToExitPressedOnce = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alberi_edit);
        drawer_layout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        View headerView = navigationView.getHeaderView(0);
        TextView txtSMapsIDPhone=headerView.findViewById(R.id.txtSMapsIDPhone);
        txtSMapsIDPhone.setText(GlobalBar.eMailG);
        rotella = findViewById(R.id.alberi_circolo);
        rotella0 = findViewById(R.id.alberi_circolo0);
        txtABCopyrightVer = findViewById(R.id.txtABCopyrightVer);
        txtTelID = findViewById(R.id.txtTelID);
        // Resets "addNewPerson" to 0 each time the screen is created.
        GlobalBarTyny.setIntTinyDB("addNewPerson",0);
        GlobalBar.ABCopyrightVer = GlobalBarTyny.getStringTinyDB("ABCopyrightVer");
        txtABCopyrightVer.setText(GlobalBar.ABCopyrightVer);
        // Read once here and captured by the import lambdas below; menu items 1616 and 1717 read
        // the same key again at tap time.
        String sheetName = okStr(GlobalBarTyny.getStringTinyDB("googleSheet4edit"+GlobalBar.eMailG));
        // The phone line shows the trimmed email, a newline, then the title from resetFamTitle.
        txtTelID.setText((GlobalBar.eMailG.trim() + "\n" + resetFamTitle()));
        Globale.avvia(false);
        final View vista = findViewById(R.id.pezzo_albero);
        // The generic fab is hidden; one of the two visible fabs clicks the menu button and the
        // other opens the drawer.
        findViewById(R.id.fab).setVisibility(View.GONE);
        final View fab_list_alberi = findViewById(R.id.fablistalberi);
        final View fab_menu_alberi = findViewById(R.id.fabmenualberi);
        fab_menu_alberi.setVisibility(View.VISIBLE);
        fab_menu_alberi.setOnClickListener(view -> { findViewById(R.id.albero_menu).performClick();});
        fab_list_alberi.setVisibility(View.VISIBLE);
        fab_list_alberi.setOnClickListener(view -> {drawer_layout.openDrawer(Gravity.START); });
        {
            // The checks run in a fixed order on each tap. Pending updates come first, then
            // pending deletions, then the stored flags. For example, if both UPDATENEWPERSON and
            // DELETEPERSONS hold text, only the export of type 57 is offered, and deletions wait
            // for a later tap.
            findViewById(R.id.sinhgsheetandroid).setOnClickListener(v -> {/* Activate the update! */
                //Identifica che i dati non sono più allineati e servono visti
                String updateData4New = okStr(GlobalBarTyny.getStringTinyDB("UPDATENEWPERSON" + GlobalBar.eMailG + U.getCassettoNome()));
                // The lookup uses the same key pattern as LongOperationExportSheet: prefix, email,
                // then U.getCassettoNome().
                String DELETEPERSONS = okStr(GlobalBarTyny.getStringTinyDB("DELETEPERSONS" + GlobalBar.eMailG + U.getCassettoNome()));
                if (updateData4New.isEmpty() == false) {
                    //Invio modifiche alla family edit
                    new AlertDialog.Builder(this, R.style.AlertDialogCustom)
                            .setMessage(getString(R.string.export_gedcom_google_sheet))
                            .setPositiveButton(R.string.OK, (dialog, w) -> {
                                Intent iAlberiSheetList = new Intent(this, AlberiToSheet.class);
                                // Type 57 is sent for updates and 58 for deletions; finish means
                                // back does not return to this instance.
                                iAlberiSheetList.putExtra("AlberiToSheetType", 57);
                                startActivity(iAlberiSheetList);
                                finish();
                            })
                            .setNeutralButton(R.string.Exit, null)
                            .create().show();
                } else if (DELETEPERSONS.isEmpty() == false) {
                    //Invio cancellazioni persone alla family edit
                    new AlertDialog.Builder(this, R.style.AlertDialogCustom)
                            .setMessage(getString(R.string.delete_person_items))
                            .setPositiveButton(R.string.OK, (dialog, w) -> {
                                Intent iAlberiSheetList = new Intent(this, AlberiToSheet.class);
                                iAlberiSheetList.putExtra("AlberiToSheetType", 58);
                                startActivity(iAlberiSheetList);
                                finish();
                            })
                            .setNeutralButton(R.string.Exit, null)
                            .create().show();
                } else {
                    //Identifica che i dati non sono aggiornati e servono nuovi
                    int updateData4Size = GlobalBarTyny.getIntTinyDB("sinhgsheetandroidupdateData4Size" + GlobalBar.mode + GlobalBar.eMailG + cName);
                    int updateData4New2 = GlobalBarTyny.getIntTinyDB("sinhgsheetandroidupdateData4New" + GlobalBar.mode + GlobalBar.eMailG + cName);
                    // Cleared before either dialog is shown, so the status match checked later in
                    // onCreate fails until it is set again.
                    GlobalBar.cCREATETABRETURNSHAREUSERSRETURNALLDATAProveraStatus = "";
                    if (updateData4Size == 1 || updateData4New2 == 1) {
                        if (updateData4Size == 1) {
                            //Importo family edit ruovamente perche presenti aggiornamenti
                            GlobalBar.updateF = U.getCassettoNome();
                            GlobalBar.updateData4New = false;
                            GlobalBar.updateData4Size = false;
                            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
                            // The message is read and then cleared, so it is shown only once.
                            String strall = GlobalBar.serviceToast;
                            GlobalBar.serviceToast = "";
                            builder.setMessage(strall)
                                    .setPositiveButton(R.string.export_gedcom_google_sheet, (w, i) -> {
                                        //Esporto gedcom su family edit
                                        GlobalBarTyny.setIntTinyDB("sinhgsheetandroidupdateData4Size" + GlobalBar.mode + GlobalBar.eMailG + cName, 0);
                                        GlobalBarTyny.setIntTinyDB("sinhgsheetandroidupdateData4New" + GlobalBar.mode + GlobalBar.eMailG + cName, 0);
                                        GlobalBar.cCREATETABRETURNSHAREUSERSRETURNALLDATAProveraStatus = "";
                                        Intent iAlberiToSheet = new Intent(this, AlberiToSheet.class);
                                        iAlberiToSheet.putExtra("AlberiToSheetType", 56);
                                        startActivity(iAlberiToSheet);
                                        finish();
                                    })
                                    .setNegativeButton(R.string.delete_person_items, (w, i) -> {
                                        //Cancello su family edit le persone locale
                                        GlobalBarTyny.setIntTinyDB("sinhgsheetandroidupdateData4Size" + GlobalBar.mode + GlobalBar.eMailG + cName, 0);
                                        GlobalBarTyny.setIntTinyDB("sinhgsheetandroidupdateData4New" + GlobalBar.mode + GlobalBar.eMailG + cName, 0);
                                        GlobalBar.cCREATETABRETURNSHAREUSERSRETURNALLDATAProveraStatus = "";
                                        Intent iAlberiFromSheet = new Intent(this, AlberiFromSheet.class);
                                        iAlberiFromSheet.putExtra("AlberiFromSheetType", 44);
                                        startActivity(iAlberiFromSheet);
                                        finish();
                                    })
                                    .setNeutralButton(R.string.Exit, null);
                            Dialog dialog = builder.create();
                            dialog.show();
                        } else {
                            //Importo family edit perche presenti nuove persone
                            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
                            String importLabel = getString(R.string.import_google_sheet);
                            builder.setMessage(R.string.really_delete_tree)
                                    .setPositiveButton(importLabel, (w, i) -> {
                                        //Importo family edit
                                        isConnected = GlobalBar.isNetAvailable(this);
                                        boolean canSync = isConnected && !sheetName.isEmpty() && Globale.gc != null;
                                        if (canSync) {
                                            GlobalBarTyny.setIntTinyDB("sinhgsheetandroidupdateData4Size" + GlobalBar.mode + GlobalBar.eMailG + cName, 0);
                                            GlobalBarTyny.setIntTinyDB("sinhgsheetandroidupdateData4New" + GlobalBar.mode + GlobalBar.eMailG + cName, 0);
                                            // Clears this sheet's stored sheetAction entry before
                                            // the full import of type 5 starts.
                                            GlobalBarTyny.setStringTinyDB("sheetAction" + sheetName + "CREATETABRETURNALLDATAabsoft.familymeedit", "");
                                            Intent iAlberiFromSheet = new Intent(this, AlberiFromSheet.class);
                                            iAlberiFromSheet.putExtra("AlberiFromSheetType", 5);
                                            iAlberiFromSheet.putExtra("bobrisiFamAll", true);
                                            startActivity(iAlberiFromSheet);
                                            finish();
                                        } else {
                                            Toast.makeText(this, R.string.Internet_nije_aktivan0, Toast.LENGTH_SHORT).show();
                                        }
                                    })
                                    .setNeutralButton(R.string.Exit, null);
                            Dialog dialog = builder.create();
                            dialog.show();}
                    }
                }
            });
        }
        // With no tree list in the preferences, setup stops here; the sync button listener above
        // stays attached.
        if (Globale.preferenze.alberi == null) return;
        alberelli = new ArrayList<>();
        // A false result means aggiornaLista has already started AlberoNuovoAssets and finished,
        // so none of the code below runs.
        if (aggiornaLista(vista)) {
            //Identificazione primo albero che aprirei alla attivazione scelta
            if (Globale.preferenze.alberi.size() == 1) {
                Armadio.Cassetto pref = Globale.preferenze.alberi.get(0);
                {
                    if (pref.nome.equalsIgnoreCase("FamilyMe") == false) {
                        if (pref.individui > 0) {
                            isConnected = GlobalBar.isNetAvailable(this);
                            if (isConnected) {
                                // NewPhoto is true when the ExportPhoto key holds text, or
                                // otherwise when the stored ExportPhotoDate differs from today's
                                // yyyyMMdd value. Writing today's date below keeps the date test
                                // from firing again on the same day.
                                Boolean NewPhoto = !GlobalBarEmpty.isEmpty(GlobalBarTyny.getStringTinyDB("ExportPhoto"+ GlobalBar.eMailG + pref.nome));
                                if (NewPhoto == false) {
                                    NewPhoto = !okStr(GlobalBarTyny.getStringTinyDB("ExportPhotoDate"+ GlobalBar.eMailG + pref.nome)).equals(GlobalBarDateTime.GetDateTimeNowFormat_yyyyMMdd());
                                }
                                if (NewPhoto) {
                                    GlobalBarTyny.setStringTinyDB("ExportPhoto"+ GlobalBar.eMailG + U.getCassettoNome(),"");
                                    GlobalBarTyny.setStringTinyDB("ExportPhotoDate"+ GlobalBar.eMailG + U.getCassettoNome(), GlobalBarDateTime.GetDateTimeNowFormat_yyyyMMdd());
                                    GlobalBar.updateAndroidGogleDiskPhoto2Local("GETGOOGLEDISKALLPHOTO", U.getCassettoNome());
                                    // Starts the background Gedcom-to-web export right after the
                                    // photo request.
                                    new GlobalBar.LongOperationExportGedcom2Web().execute();
                                }
                            }
                        }
                    }
                }
            }
            if (vista != null) {
                TextView dati = findViewById(R.id.albero_dati);
                // Re-renders the data text through GlobalBarLib.getAlberiData as legacy HTML.
                dati.setText(Html.fromHtml(GlobalBarLib.getAlberiData(this, dati.getText().toString()), Html.FROM_HTML_MODE_LEGACY));
            }
            // The id comes back from the string stored under "id" by aggiornaLista; parseInt
            // restores the int.
            final int id = Integer.parseInt(alberelli.get(0).get("id"));
            final Armadio.Cassetto pref = Globale.preferenze.getAlbero(id);
            // Grey marks a tree with id above 1 among several. Tapping such a card does nothing,
            // and its menu offers only Delete.
            if (Globale.preferenze.alberi.size() > 1 && id > 1)
                vista.setBackgroundColor(Color.LTGRAY);
            else
                vista.setBackgroundColor(Color.TRANSPARENT);
            //Verifica se arrivo da un aggiornamento google modalitaGoogle
            boolean modalitaLocale = okStr(GlobalBarTyny.getStringTinyDB("googleSheet" + GlobalBar.eMailG)).isEmpty();
            isConnected = GlobalBar.isNetAvailable(this);
            // A tree named FamilyMe or with a blank name only gets updateF aligned, and only
            // online, in sheet mode, with a single tree.
            if (pref.nome.equalsIgnoreCase("FamilyMe") || pref.nome.trim().equals("")) {
                if (isConnected) {
                    if (modalitaLocale == false && Globale.preferenze.alberi.size() == 1) {
                        if (GlobalBar.updateF.equals(U.getCassettoNome()) == false) {
                            GlobalBar.updateF = U.getCassettoNome();
                        }
                    }
                }
            } else {
                // A pending share-users message is shown once, only when editTabG is empty or "1".
                // Both static strings are cleared first, and the text is kept in strall for the
                // email button.
                if (!GlobalBar.RETURNSHAREUSERSToast.isEmpty() && (GlobalBar.editTabG.isEmpty() || GlobalBar.editTabG.equals("1"))) {
                    String strall = getString(R.string.Send_EMail) + "\n" + GlobalBar.RETURNSHAREUSERSToast;
                    GlobalBar.RETURNSHAREUSERSToast = "";
                    GlobalBar.serviceToast = "";
                    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
                    builder.setMessage(strall)
                            .setPositiveButton(R.string.OK, (w, i) -> {
                                GlobalBar.SendGMail_HereIam(this, GlobalBar.eMailG.trim(),
                                        "FamilyMe Google Sheets:" + GlobalBar.eMailG.trim(),
                                        strall, getString(R.string.Send_EMail));
                            })
                            .setNegativeButton(R.string.Exit, null);
                    Dialog dialog = builder.create();
                    dialog.show();
                } else if (!GlobalBar.bShowBirthday && !pref.nome.equalsIgnoreCase("FamilyMe") && !pref.nome.trim().equals("")) {
                    new GlobalBarLib.LongOperationWait(this,this,vista,rotella0,false).execute();
                }
                if (GlobalBar.updateData4NewForce) {
                    // The one-shot flag is cleared before the connectivity check, so a forced
                    // import that fails offline is not retried on the next visit.
                    GlobalBar.updateData4NewForce = false;
                    isConnected = GlobalBar.isNetAvailable(this);
                    boolean canSync = isConnected && !sheetName.isEmpty() && Globale.gc != null;
                    if (canSync) {
                        GlobalBarTyny.setIntTinyDB("sinhgsheetandroidupdateData4Size" + GlobalBar.mode + GlobalBar.eMailG + cName, 0);
                        GlobalBarTyny.setIntTinyDB("sinhgsheetandroidupdateData4New" + GlobalBar.mode + GlobalBar.eMailG + cName, 0);
                        GlobalBarTyny.setStringTinyDB("sheetAction" + sheetName + "CREATETABRETURNALLDATAabsoft.familymeedit", "");
                        Intent iAlberiFromSheet = new Intent(this, AlberiFromSheet.class);
                        iAlberiFromSheet.putExtra("AlberiFromSheetType", 5);
                        iAlberiFromSheet.putExtra("bobrisiFamAll", true);
                        startActivity(iAlberiFromSheet);
                        finish();
                    } else {
                        Toast.makeText(this, R.string.Internet_nije_aktivan0, Toast.LENGTH_SHORT).show();
                    }
                } else if (isConnected && Globale.preferenze.alberi.size() == 1) {
                    //Controlla se ci modifiche o nuove persone
                    String updateData4New = okStr(GlobalBarTyny.getStringTinyDB("UPDATENEWPERSON" + GlobalBar.eMailG + U.getCassettoNome()));
                    String DELETEPERSONS = okStr(GlobalBarTyny.getStringTinyDB("DELETEPERSONS" + GlobalBar.eMailG + U.getCassettoNome()));
                    // While updateF differs from the current tree, pending changes are exported;
                    // otherwise the sheet state decides between showing the sync button and a
                    // fresh import. Once updateF matches, only the export task runs, and it sends
                    // nothing when no change is pending.
                    if (GlobalBar.updateF.equals(U.getCassettoNome()) == false) {
                        if (updateData4New.isEmpty() == false || DELETEPERSONS.isEmpty() == false) {
                            new LongOperationExportSheet().execute();} else {
                            int updateData4Size = GlobalBarTyny.getIntTinyDB("sinhgsheetandroidupdateData4Size" + GlobalBar.mode + GlobalBar.eMailG + cName);
                            int updateData4New2 = GlobalBarTyny.getIntTinyDB("sinhgsheetandroidupdateData4New" + GlobalBar.mode + GlobalBar.eMailG + cName);
                            if (GlobalBar.updateEditF == 1) {
                                // The status must equal the email concatenated with
                                // U.getCassettoNome(), and the row body must be non-null. Only
                                // then is the sync button shown and exactly one of the two flags
                                // set to 1, the size flag when GlobalBar.updateData4Size is true.
                                if (GlobalBar.cCREATETABRETURNSHAREUSERSRETURNALLDATAProveraStatus.equals(GlobalBar.eMailG+ U.getCassettoNome()) && GlobalBar.bodyAllrowsCREATETABRETURNSHAREUSERSRETURNALLDATAProveraStatus != null) {
                                    findViewById(R.id.sinhgsheetandroid).setVisibility(View.VISIBLE);
                                    if (GlobalBar.updateData4Size) {GlobalBarTyny.setIntTinyDB("sinhgsheetandroidupdateData4Size" + GlobalBar.mode + GlobalBar.eMailG + cName, 1);}
                                    else {GlobalBarTyny.setIntTinyDB("sinhgsheetandroidupdateData4New" + GlobalBar.mode + GlobalBar.eMailG + cName, 1);}
                                }
                            }
                            // updateF is set before the import starts, so a later onCreate skips
                            // this branch.
                            if (GlobalBar.updateEditF == 0) {
                                GlobalBar.updateF = U.getCassettoNome();
                                GlobalBar.updateAndroidGogleDiskPhoto2Local("GETGOOGLEDISKPHOTO", U.getCassettoNome());
                                // The positional arguments are passed as they stand to
                                // savegetAndroidPersonFromSheet for a RETURNSHAREUSERS request.
                                GlobalBar.savegetAndroidPersonFromSheet("RETURNSHAREUSERS", -1, GlobalBar.eMailG, U.getCassettoNome(), false, false, 3, true, false);
                                new GlobalBar.LongOperationImportSheet4(true, U.getCassettoNome()).execute();
                            }
                        }
                    } else {
                        new LongOperationExportSheet().execute();
                    }
                }
            }
            // Both birthday views start hidden and appear only when PorukaBirthdayG has text. A
            // tap on the button or a long press on the text opens the same dialog.
            final TextView txtMessageBirthday = findViewById(R.id.btMessageBirthday);
            txtMessageBirthday.setOnClickListener(v -> {
                if (!GlobalBar.PorukaBirthdayG.isEmpty()) {
                    GlobalBarLib.showMessageBirthday(this, vista, getResources().getString(R.string.birthdays), GlobalBar.PorukaBirthdayG);
                }
            });
            final TextView txtshowMessageBirthday = findViewById(R.id.showMessageBirthday);
            // Lets long birthday text scroll inside its own view.
            txtshowMessageBirthday.setMovementMethod(new ScrollingMovementMethod());
            txtshowMessageBirthday.setOnLongClickListener(v -> {
                if (!GlobalBar.PorukaBirthdayG.isEmpty()) {
                    GlobalBarLib.showMessageBirthday(this, vista, getResources().getString(R.string.birthdays), GlobalBar.PorukaBirthdayG);
                }
                return true;
            });
            txtshowMessageBirthday.setVisibility(View.GONE);
            txtMessageBirthday.setVisibility(View.GONE);
            if (!GlobalBar.PorukaBirthdayG.isEmpty()) {
                txtshowMessageBirthday.setVisibility(View.VISIBLE);
                txtMessageBirthday.setVisibility(View.VISIBLE);
                txtshowMessageBirthday.setText(Html.fromHtml(GlobalBar.PorukaBirthdayG, Html.FROM_HTML_MODE_LEGACY));
            }
            // Opening a tree first resets the stored filter to "" and the position to 0, both
            // keyed by mode and trimmed tree name.
            vista.setOnClickListener(view -> {
                if (rotella0 != null && rotella0.getVisibility() == View.VISIBLE) return;
                GlobalBarTyny.setStringTinyDB( "posizionefilter" + GlobalBar.mode  + pref.nome.trim(), "");
                GlobalBarTyny.setIntTinyDB( "posizione" + GlobalBar.mode  + pref.nome.trim(), 0);
                // FamilyMe or blank trees open the menu instead, because they have no data to
                // browse.
                if (pref.nome.equalsIgnoreCase("FamilyMe") || pref.nome.trim().equals("")) {
                    findViewById(R.id.albero_menu).performClick();
                    return;
                }
                if (Globale.preferenze.alberi.size() > 1 && id > 1) {
                    return;
                }
                // The view is disabled while the tree opens, to block repeated taps.
                view.setEnabled(false);
                rotella.setVisibility(View.VISIBLE);
                // The Gedcom is reloaded only when none is loaded or another id is being opened.
                // If the load fails, the spinner is hidden, the view enabled again and the screen
                // stays here.
                if (Globale.gc == null || id != Globale.preferenze.idAprendo) {
                    // apriGedcom is reached only when no Gedcom is loaded or a different id is
                    // being opened; if it returns false, the card stays usable.
                    if (!GlobalBarLib.apriGedcom(id, true)) {
                        rotella.setVisibility(View.GONE);
                        view.setEnabled(true);
                        return;
                    }
                }
                GlobalBar.updateAndroidGogleDiskPhoto2Local("GETGOOGLEDISKPHOTO", U.getCassettoNome());
                Intent intent = new Intent(this, Principe.class);
                intent.putExtra("anagrafeScegliParente1", true);
                // Principe receives the first listed title as mojrodname.
                intent.putExtra("mojrodname", alberelli.get(0).get("titolo"));//Set the general root to the sheet name
                startActivity(intent);
                finish();
            });
            // Each tap starts LongOperationesportaGedcom for the list and then builds the menu
            // from scratch.
            findViewById(R.id.albero_menu).setOnClickListener(v -> {
                        if (rotella0 != null && rotella0.getVisibility() == View.VISIBLE) return;
                        new GlobalBarLib.LongOperationesportaGedcom(alberelli).execute();
                        {PopupMenu popup = new PopupMenu(this, v);
                        SubMenu mx;
                        // A secondary tree gets only Delete, and no set-mode submenu either.
                        if (Globale.preferenze.alberi.size() > 1 && id > 1) {
                            popup.getMenu().add(0, 8, 0, R.string.delete);
                            }
                        else {
                            // With an empty alberelli, only the set-mode submenu is added. A tree
                            // named FamilyMe gets a reduced set without rename, photo, share,
                            // birthday or error items.
                            if (alberelli.size() > 0) {
                                if (okStr(alberelli.get(0).get("titolo")).equalsIgnoreCase("FamilyMe")) {
                                    popup.getMenu().add(0, 11, 0, R.string.select_local_list);
                                    popup.getMenu().add(0, 30, 0, R.string.create_delete_gedcom);
                                    // Submenu headers use item id -1, which the handler treats as
                                    // a tap that clears Globale.daSalvare.
                                    SubMenu msub=popup.getMenu().addSubMenu(1010, -1, 0, R.string.import_gedcom);
                                    msub.add(1010, 10, 0, R.string.import_gedcom_from_local);
                                    msub.add(1010, 1704, 0, "2 " + getString(R.string.into) + " 1 " + getString(R.string.gedcom));
                                    msub.add(1010, 1702, 0, R.string.import_gedcom_from_web);
                                    popup.getMenu().addSubMenu(666, -1, 0, R.string.google_sheet).add(666, 2552, 0, R.string.view_sheet_list);
                                    }
                                else {
                                    popup.getMenu().add(0, 11, 0, R.string.select_local_list);
                                    popup.getMenu().add(0, 30, 0, R.string.create_delete_gedcom);
                                    popup.getMenu().add(0, 2, 0, R.string.rename);
                                    SubMenu msub=popup.getMenu().addSubMenu(1010, -1, 0, R.string.import_gedcom);
                                    msub.add(1010, 10, 0, R.string.import_gedcom_from_local);
                                    msub.add(1010, 1704, 0, "2 " + getString(R.string.into) + " 1 " + getString(R.string.gedcom));
                                    msub.add(1010, 1702, 0, R.string.import_gedcom_from_web);
                                    SubMenu msheet=popup.getMenu().addSubMenu(666, -1, 0, R.string.google_sheet);
                                    msheet.add(666, 1717, 0, R.string.import_google_sheet);
                                    // Export to sheet is offered only while GlobalBar.exportGS is
                                    // true.
                                    if (GlobalBar.exportGS) msheet.add(666, 1616, 0, R.string.export_gedcom_google_sheet);
                                    msheet.add(666, 2552, 0, R.string.view_sheet_list);
                                    SubMenu mphoto=msub.addSubMenu(1011, -1, 0, R.string.import_photo);
                                    mphoto.add(1011, 1705, 0, getString(R.string.import_photo_zip));
                                    mphoto.add(1011, 1706, 0, getString(R.string.import_photo_web));
                                    popup.getMenu().add(0, 24, 0, getString(R.string.foto)+"-"+getString(R.string.googledrive));
                                    popup.getMenu().add(0, 244, 0, getString(R.string.foto)+"-"+getString(R.string.gedcom));
                                    mx = popup.getMenu().addSubMenu(7777, -1, 0, getString(R.string.share_gedcom) + " - " + getString(R.string.saved));
                                    mx.add(7777, 7, 0, R.string.zip);
                                    mx.add(7777, 77, 0, R.string.gedcom);
                                    popup.getMenu().add(0, 28, 0, R.string.gedcom_browser);
                                    popup.getMenu().add(0, 27, 0, R.string.birthdays);
                                    popup.getMenu().add(0, 35, 0, R.string.my_share_list);
                                    mx = popup.getMenu().addSubMenu(6666, -1, 0, getString(R.string.gedcom) + " " + getString(R.string.action));
                                    mx.add(6666, 1777, 0, R.string.IDs2IF);
                                    mx.add(6666, 8, 0, R.string.delete);
                                    mx.add(6666, 3, 0, R.string.find_errors);
                                }
                            }
                            mx = popup.getMenu().addSubMenu(99, -1, 0, R.string.setmode);
                            mx.add(99, 992, 0, R.string.previewmode);
                            mx.add(99, 9930, 0, getString(R.string.STOP) + " " + getString(R.string.select_google_sheet));
                        }
                        popup.show();

                        // Dispatches on item id; an id with no branch returns false. Most handlers
                        // clear bShowBirthday and PorukaBirthdayG before leaving, so the birthday
                        // operation starts again on the next onCreate.
                        popup.setOnMenuItemClickListener(item -> {
                            if (item.getItemId() == -1) {
                                Globale.daSalvare = false;
                            } else if (item.getItemId() == 0) {
                                GlobalBarLib.apriGedcom(id, true);
                                Intent intent = new Intent(this, Principe.class);
                                intent.putExtra("anagrafeScegliParente1", true);
                                startActivity(intent);
                                finish();
                            }  else if (item.getItemId() == 2) {
                                GlobalBar.bShowBirthday = false;
                                GlobalBar.PorukaBirthdayG = "";
                                // Rename always edits entry 0 of alberelli.
                                Izmenatabalocal(vista, 0, id, pref.nome);
                            }  else if (item.getItemId() == 3) { //Errori
                                // Runs a check-only pass, with daSalvare false, esp 0 and oggi
                                // true. With zero errors and two or more trees, this pass deletes
                                // every tree above id 1.
                                trovaErrori(Globale.gc, vista, id, false, 0,pref.nome,true);
                            } else if (item.getItemId() == 7) {
                                GlobalBar.bShowBirthday = false;
                                GlobalBar.PorukaBirthdayG = "";
                                GlobalBarLib.EsportaGedcomZIP(this,this,pref.nome);
                            } else if (item.getItemId() == 77) {
                                GlobalBar.bShowBirthday = false;
                                GlobalBar.PorukaBirthdayG = "";
                                GlobalBarLib.EsportaGedcomGED(this,this,pref.nome);
                            } else if (item.getItemId() == 8) { //Elimina gedcom
                                GlobalBar.bShowBirthday = false;
                                GlobalBar.PorukaBirthdayG = "";
                                // Passing logout as true makes a confirmed delete go through
                                // onNazad back to Start instead of refreshing this list.
                                AlberoDeleteGedcom(vista, id,pref.nome,getString(R.string.delete),true);
                            } else if (item.getItemId() == 10) {
                                GlobalBar.bShowBirthday = false;
                                GlobalBar.PorukaBirthdayG = "";
                                Intent intent = new Intent(AlberiGoogleSheet.this, AlberoNuovo.class);
                                intent.putExtra("NEWSHEET", 2);
                                startActivity(intent);
                                finish();
                            } else if (item.getItemId() == 11) {
                                GlobalBar.bShowBirthday = false;
                                GlobalBar.PorukaBirthdayG = "";
                                selectGedcom_local();
                            } else if (item.getItemId() == 30) {
                                GlobalBar.bShowBirthday = false;
                                GlobalBar.PorukaBirthdayG = "";
                                Intent intent = new Intent(AlberiGoogleSheet.this, AlberoNuovo.class);
                                intent.putExtra("NEWSHEET", 1);
                                startActivity(intent);
                                finish();
                            } else if (item.getItemId() == 1616) { //googleSheets_Export
                                new AlertDialog.Builder(this, R.style.AlertDialogCustom)
                                    .setMessage(R.string.really_delete_tree)
                                    .setPositiveButton(getString(R.string.export_gedcom_google_sheet), (w, i) -> {
                                            // Re-read at tap time, so a sheet chosen after
                                            // onCreate is used.
                                            String sheetName4edit = okStr(GlobalBarTyny.getStringTinyDB("googleSheet4edit"+GlobalBar.eMailG));
                                            isConnected = GlobalBar.isNetAvailable(this);
                                            boolean canSync = isConnected && !sheetName4edit.isEmpty() && Globale.gc != null;
                                            if (canSync) {
                                                GlobalBar.cCREATETABRETURNSHAREUSERSRETURNALLDATAProveraStatus = "";
                                                // The CREATETAB request is made before AlberiToSheet
                                                // opens with type 56.
                                                GlobalBar.savegetAndroidCreateTab2Sheet("CREATETAB", GlobalBar.eMailG, U.getCassettoNome(), false);
                                                Intent iAlberiToSheet = new Intent(this, AlberiToSheet.class);
                                                iAlberiToSheet.putExtra("AlberiToSheetType", 56);
                                                startActivity(iAlberiToSheet);
                                                finish();
                                            } else {
                                                Toast.makeText(this, R.string.Internet_nije_aktivan0, Toast.LENGTH_SHORT).show();
                                            }
                                        })
                                        .setNeutralButton(R.string.Exit, null)
                                        .create().show();
                            } else if (item.getItemId() == 1717) { //googleSheets_Import
                                GlobalBar.bShowBirthday = false;
                                GlobalBar.PorukaBirthdayG = "";
                                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
                                String importLabel = getString(R.string.import_google_sheet);
                                builder.setMessage(R.string.really_delete_tree)
                                    .setPositiveButton(importLabel, (w, i) -> {
                                            //Importo family edit
                                            String sheetName4edit = okStr(GlobalBarTyny.getStringTinyDB("googleSheet4edit"+GlobalBar.eMailG));
                                            isConnected = GlobalBar.isNetAvailable(this);
                                            boolean canSync = isConnected && !sheetName4edit.isEmpty() && Globale.gc != null;
                                            if (canSync) {
                                                // Same preparation as the sync import: the
                                                // sheetAction entry is cleared, then type 5 with
                                                // bobrisiFamAll.
                                                GlobalBarTyny.setStringTinyDB("sheetAction" + sheetName4edit + "CREATETABRETURNALLDATAabsoft.familymeedit", "");
                                                Intent iAlberiFromSheet = new Intent(this, AlberiFromSheet.class);
                                                iAlberiFromSheet.putExtra("AlberiFromSheetType", 5);
                                                iAlberiFromSheet.putExtra("bobrisiFamAll", true);
                                                startActivity(iAlberiFromSheet);
                                                finish();
                                            } else {
                                                Toast.makeText(this, R.string.Internet_nije_aktivan0, Toast.LENGTH_SHORT).show();
                                            }
                                        })
                                        .setNeutralButton(R.string.Exit, null)
                                        .create().show();
                            } else if (item.getItemId() == 2552) {
                                GlobalBar.bShowBirthday = false;
                                GlobalBar.PorukaBirthdayG = "";
                                selectGedcom_sheetfamilymeedit();
                            } else if (item.getItemId() == 1702) {
                                GlobalBar.bShowBirthday = false;
                                GlobalBar.PorukaBirthdayG = "";
                                selectGedcomWEB();
                            } else if (item.getItemId() == 1704) {
                                GlobalBar.bShowBirthday = false;
                                GlobalBar.PorukaBirthdayG = "";
                                Intent iAlbero2u1 = new Intent(this, Albero2u1.class);
                                startActivity(iAlbero2u1);
                                finish();
                            }
                            else if (item.getItemId() == 1705) { //import photo
                                Intent iAlberiImportPhotoZip = new Intent(this, AlberoImportPhotoZip.class);
                                startActivity(iAlberiImportPhotoZip);
                                finish();
                            }
                            else if (item.getItemId() == 1706) { //import photo
                                // Goes through selectGedcomPhotoWEB, which finishes only when
                                // online.
                                selectGedcomPhotoWEB();
                            }
                            else if (item.getItemId() == 1777) { //IDs2IF
                                GlobalBar.bShowBirthday = false;
                                GlobalBar.PorukaBirthdayG = "";
                                Intent iAlberiIDs2IF = new Intent(this, AlberoID2IFStandard.class);
                                startActivity(iAlberiIDs2IF);
                                finish();
                            }
                            else if (item.getItemId() == 24) {
                                U.startShowGooglePhotoAll(this,this);
                            } else if (item.getItemId() == 244) {
                                U.startShowPhotoAll(this,this);
                            } else if (item.getItemId() == 27) {
                                // Unlike the birthday branch in onCreate, this passes true as the
                                // last argument.
                                new GlobalBarLib.LongOperationWait(this, this, vista, rotella0, true).execute();
                            } else if (item.getItemId() == 28) {
                                Globale.individuo4browser = "";
                                // Globale.individuo4browser is emptied before the browser opens;
                                // this branch does not finish the activity.
                                Intent i = new Intent(this, GedcomBrowserWebActivity.class);
                                startActivity(i);
                            } else if (item.getItemId() == 35) {
                                GlobalBar.bShowBirthday = false;
                                GlobalBar.PorukaBirthdayG = "";
                                selectGedcom_share4to();
                            } else if (item.getItemId() == 992) {
                                startGooglePreviewSheetMode();
                            } else if (item.getItemId() == 9930) {
                                GlobalBar.bShowBirthday = false;
                                GlobalBar.PorukaBirthdayG = "";
                                startGoogleLocalMode();
                            } else {
                                return false;
                            }
                            return true;
                        });}
                    }
            );//OnClick albero_menu
        }
    }

    void startGooglePreviewSheetMode() {
        // Sets the viewer mode and restarts from Start.
        GlobalBar.setMode("selrivan.familymeviewer");//Simple viewer
        Intent intent = new Intent(this, Start.class);
        startActivity(intent);
        finish();
    }

    /**
     * Empties "modemode" in TinyDB before restarting from Start.
     */
    void startGoogleLocalMode() {
        GlobalBarTyny.setStringTinyDB("modemode","");
        Intent intent = new Intent(this, Start.class);
        startActivity(intent);
        finish();
    }

    /**
     * The spinner is shown and hidden within the same call, around startActivity. An empty list
     * sends "" as cassettonome.
     */
    void selectGedcom_local() {
        rotella.setVisibility(View.VISIBLE);
        Intent lista = new Intent(this, AlberiDirList.class);
        lista.putExtra("noWITHemail", "1");
        lista.putExtra("cassettonome", (alberelli.size() > 0) ? okStr(alberelli.get(0).get("titolo")) : "");
        startActivity(lista);
        rotella.setVisibility(View.GONE);
        finish();
    }

    void selectGedcomWEB() {
        isConnected = GlobalBar.isNetAvailable(this);
        if (isConnected) {
            // Launched from Globale.contesto, so FLAG_ACTIVITY_NEW_TASK is added; this activity
            // finishes only when the request is made.
            Intent callService = new Intent(Globale.contesto, AlberiWait.class);
            callService.putExtra("AlberiWait", "RETURNPHPGEDCOMS");
            callService.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Globale.contesto.startActivity(callService);
            finish();
        } else {
            Toast.makeText(this, R.string.Internet_nije_aktivan0, Toast.LENGTH_SHORT).show();
        }
    }

    void selectGedcomPhotoWEB() {
        isConnected = GlobalBar.isNetAvailable(this);
        if (isConnected) {
            Intent callService = new Intent(Globale.contesto, AlberiWait.class);
            callService.putExtra("AlberiWait", "RETURNPHPGEDCOMPHOTOS");
            // Sends cName, which is empty unless aggiornaLista recorded a single tree with id 1.
            callService.putExtra("Name", cName);
            callService.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Globale.contesto.startActivity(callService);
            finish();
        } else {
            Toast.makeText(this, R.string.Internet_nije_aktivan0, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Like selectGedcom_local, but opens AlberiPhotoImport with no network check.
     */
    void importphoto() {
        Intent lista = new Intent(this, AlberiPhotoImport.class);
        lista.putExtra("cassettonome", (alberelli.size() > 0) ? okStr(alberelli.get(0).get("titolo")) : "");
        startActivity(lista);
        finish();
    }

    /**
     * Online, the list is fetched through AlberiWait. Offline, a cached RETURNPHPSHARELIST4TO
     * value for this email opens AlberiShareList4To directly; only when neither applies is a toast
     * shown.
     */
    void selectGedcom_share4to() {
        isConnected = GlobalBar.isNetAvailable(this);
        if (isConnected) {
            Intent callService = new Intent(Globale.contesto, AlberiWait.class);
            callService.putExtra("AlberiWait", "RETURNPHPSHARELIST4TO");
            callService.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Globale.contesto.startActivity(callService);
            finish();
        } else if (!GlobalBarTyny.getStringTinyDB("RETURNPHPSHARELIST4TO" + GlobalBar.eMailG).isEmpty()) {
            Intent callService1 = new Intent(Globale.contesto, AlberiShareList4To.class);
            callService1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Globale.contesto.startActivity(callService1);
            finish();
        } else {
            Toast.makeText(this, R.string.Internet_nije_aktivan0, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Needs a network, unlike selectGedcom_local, and opens AlberiSheetListEdit with the same
     * extras.
     */
    void selectGedcom_sheetfamilymeedit() {
        isConnected = GlobalBar.isNetAvailable(this);
        if (isConnected) {
            rotella.setVisibility(View.VISIBLE);
            Intent lista = new Intent(this, AlberiSheetListEdit.class);
            lista.putExtra("noWITHemail", "1");
            lista.putExtra("cassettonome", (alberelli.size() > 0) ? okStr(alberelli.get(0).get("titolo")) : "");
            startActivity(lista);
            rotella.setVisibility(View.GONE);
            finish();
        } else {
            Toast.makeText(this, R.string.Internet_nije_aktivan0, Toast.LENGTH_SHORT).show();
        }
    }//selectGedcom_sheetfamilymeedit

    /**
     * The i argument indexes alberelli, and id picks the preference entry to rename. A FamilyMe
     * tree starts with an empty box and a hint; other trees start with their current title.
     */
    void Izmenatabalocal(View vista, int i, int id, String name) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.albero_nomina, null, false);
        dialog.setView(dialogView)
                .setTitle(R.string.title)
                .setMessage("");
        final EditText testoCasella = dialogView.findViewById(R.id.nuovo_nome_albero);
        if (name.equalsIgnoreCase("FamilyMe")) {
            testoCasella.setHint(R.string.name_of_tree);
        } else {
            testoCasella.setText(alberelli.get(i).get("titolo"));
        }
        final AlertDialog renameDialog = dialog.setPositiveButton(R.string.rename, (w, a) -> {
                    testoCasella.setText(testoCasella.getText().toString().trim());
                    // A rename happens only when the trimmed text is non-empty and differs from
                    // the trimmed current title. For example, with the title "Rossi", typing "
                    // Rossi " trims to "Rossi" and nothing happens.
                    if (alberelli.get(i).get("titolo").trim().equals(testoCasella.getText().toString().trim()) == false &&
                            testoCasella.getText().toString().trim().equals("") == false) {
                            // A non-empty result for the name plus ".zip" blocks the rename. A
                            // non-cancelable notice then leads to the local list.
                            if ( GlobalBar.postFileAlberelliList(testoCasella.getText().toString().trim()+ ".zip").size() > 0) {
                                    final android.app.AlertDialog.Builder the_msg = new android.app.AlertDialog.Builder(this);
                                    the_msg.setCancelable(false);
                                    the_msg.setMessage(getString(R.string.nametitleexist, testoCasella.getText().toString().trim()));
                                    the_msg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(final DialogInterface dialog, final int which) {
                                            dialog.dismiss();
                                            selectGedcom_local();
                                        }
                                    });
                                    the_msg.show();
                            } else {
                                Globale.preferenze.rinomina(id, testoCasella.getText().toString().trim());
                                // Clearing updateF makes the next onCreate run the sheet checks
                                // again for the renamed tree.
                                GlobalBar.updateF = "";
                                aggiornaLista(vista);
                            }
                    }
                })
                .setNeutralButton(R.string.Exit, null)
                .create();
        // The keyboard "done" action confirms the rename
        testoCasella.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // The keyboard action goes through the same positive-button path, so the same
                    // checks apply.
                    renameDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                    return false;
                }
                return false;
        });
        renameDialog.show();
    }

    void AlberoDeleteGedcom(View vista, int id, String title, String message, boolean logout) {
        // The sheetAction entry, keyed by googleSheet rather than googleSheet4edit, is cleared
        // when the dialog opens, so pressing Exit still leaves it cleared.
        String sheetName = okStr(GlobalBarTyny.getStringTinyDB("googleSheet" + GlobalBar.eMailG));
        GlobalBarTyny.setStringTinyDB("sheetAction"+sheetName+"CREATETABRETURNALLDATAabsoft.familymeedit", "");
        AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        dialog.setMessage(message);
        dialog.setPositiveButton(R.string.OK, (w, i) -> {
                    AlberoDeleteGedcomOK(id,title);
                    // With logout set, the Gedcom is exported and the app returns to Start.
                    // Otherwise the list on this screen is rebuilt.
                    if (logout) onNazad();
                    else aggiornaLista(vista);
                })
                .setNeutralButton(R.string.Exit, null)
                .create().show();
    }

    /**
     * Deleting id 1 while several trees exist deletes every id from the last listed tree's id down
     * to 1. For example, with ids 1, 2 and 3, lastId is 3, so 3, 2 and 1 are removed. lastId comes
     * from list order, not from the largest id.
     */
    void AlberoDeleteGedcomOK(int id, String title) {
        if (Globale.preferenze.alberi.size() > 1 && id == 1) {
            int lastId = 0;
            for (Armadio.Cassetto cas : Globale.preferenze.alberi) {
                lastId = cas.id;
            }
            for (int i = lastId; i > 0; i--) {
                GlobalBar.eliminateAlberto(this, i, title,true);
            }
        } else
            GlobalBar.eliminateAlberto(this, id, title,true);
        // Cleared so that the next onCreate repeats the sync checks.
        GlobalBar.updateF = "";
    }

    /**
     * Rebuilds alberelli and the title and data views. It returns true when the list was built, or
     * when vista is null without touching anything. It returns false after starting
     * AlberoNuovoAssets, which happens when there are no trees or no Gedcom can be read through
     * GlobalBarLib.leggiJson(1).
     */
    boolean aggiornaLista(View vista) {
        if (vista != null) {
            vista.setVisibility(View.VISIBLE);
            alberelli.clear();
            if (Globale.preferenze.alberi.size() > 0) {
                if (Globale.gc == null) { //Verifica se esiste l'albero
                    // A missing Gedcom is read for id 1 only, whichever tree is listed first.
                    Globale.gc = GlobalBarLib.leggiJson(1);
                }
                if (Globale.gc != null) //Verifica se esiste l'albero
                {
                    // A single tree with id 1 is opened here, and its name becomes cName for the
                    // flag keys.
                    if (Globale.preferenze.alberi.size() == 1) {
                        Armadio.Cassetto pref = Globale.preferenze.alberi.get(0);
                        if (pref.id == 1) {
                            rotella.setVisibility(View.VISIBLE);
                            GlobalBarLib.apriGedcom(1, true);
                            cName = pref.nome;
                            rotella.setVisibility(View.GONE);
                        }
                    }
                    // The title and data views show the first listed tree, the one the screen acts
                    // on, while alberelli keeps all trees in list order. A tree that throws is
                    // skipped and the rest are still listed.
                    for (final Armadio.Cassetto cas : Globale.preferenze.alberi) {
                        try {
                            // Capacity 3 matches the three keys stored per tree.
                            final Map<String, String> map = new HashMap<>(3);
                            map.put("id", String.valueOf(cas.id));
                            map.put("titolo", cas.nome);
                            // U.aggiornaDati is called only for the tree whose id equals idAprendo
                            // and only when that tree is not named FamilyMe.
                            if (Globale.gc != null && (Globale.preferenze.idAprendo == cas.id && cas.nome.equalsIgnoreCase("FamilyMe") == false))
                                U.aggiornaDati(Globale.gc, cas);
                            map.put("dati", U.scriviDati(this, cas));
                            final TextView titolo = findViewById(R.id.albero_titolo);
                            alberelli.add(map);
                            if (alberelli.size() == 1) {
                                titolo.setText(cas.nome);
                                ((TextView) findViewById(R.id.albero_dati))
                                        .setText(U.scriviDati(this, cas));
                            }

                        } catch (Exception e) {
                        }
                    }
                    return true;
                }
            }
            vista.setVisibility(View.GONE);
            Intent i = new Intent(this, AlberoNuovoAssets.class);
            i.putExtra("tree_example", GlobalBar.app_title);
            startActivity(i);
            finish();
            return false;
        } else
            return true;
    }

    /**
     * With daSalvare true, this returns the Gedcom after U.trovaErroricorreggi without any UI.
     * With false, it reports the count: zero errors with esp 7 exports, a positive count asks to
     * fix, and zero otherwise shows a toast. A null gc is read with leggiJson(id); if that also
     * fails, the result is null.
     */
    Gedcom trovaErrori(Gedcom gc, View vista, final int id, final boolean daSalvare, final int esp, String title, boolean oggi) {
        if (gc == null) {
            gc = GlobalBarLib.leggiJson( id);
        }
        if (gc == null) return null;
        int errori = U.trovaErroricorreggi(gc, id, daSalvare);
        if (daSalvare == false) {
            if (errori == 0 && esp == 7) {
                GlobalBarLib.EsportaGedcom(this, this, title, alberelli);
            } else if (errori > 0) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
                dialog.setMessage(getString(R.string.errors_found, errori));
                // The fix pass saves the result of a saving call, clears Globale.gc so the next
                // read loads the saved file, and then checks again. That second check shows the
                // zero-errors toast when the fix worked, and the list is rebuilt last.
                dialog.setPositiveButton(R.string.OK, (diaLog, quale) -> {
                            diaLog.cancel();
                            rotella.setVisibility(View.VISIBLE);
                            U.salvaJson(trovaErrori(null, vista, id, true, esp,title,oggi), id, true);
                            Globale.gc = null;
                            trovaErrori(null, vista, id, false, esp,title,oggi);
                            aggiornaLista(vista);
                            rotella.setVisibility(View.GONE);
                        })
                        .setNeutralButton(R.string.Exit, null).show();
            } else {
                // With two or more trees and oggi set, trees are deleted from the last listed id
                // down to 2. For example, ids 1, 2 and 3 lose 3 and 2 and keep 1.
                if (Globale.preferenze.alberi.size() >= 2 && oggi) {
                    int lastId = 0;
                    for (Armadio.Cassetto cas : Globale.preferenze.alberi) {
                        lastId = cas.id;
                    }
                    for (int i = lastId; i > 1; i--) {
                        GlobalBar.eliminateAlberto(this, i, "",true);
                    }
                    aggiornaLista(vista);
                }
                Toast.makeText(this, getString(R.string.errors_found, 0),
                        Toast.LENGTH_LONG).show();
            }
        }
        return gc;
    }
    /**
     * Joins the stored sheet name and the localized label with a newline. If anything throws, for
     * instance when Globale.contesto is null, the result is "".
     */
    public static String resetFamTitle() {
        String familyTitle = "";
        try {
            String sheetName = GlobalBarTyny.getStringTinyDB("googleSheet4edit"+GlobalBar.eMailG);
            String localmodegsheet = Globale.contesto.getString(R.string.localmodegsheet);
            familyTitle = sheetName + "\n" + localmodegsheet;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return familyTitle;
    }

    /**
     * The first press opens the drawer and arms a 2000 ms window. A second press inside that
     * window runs the default back handling.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        drawer_layout.openDrawer(Gravity.START);
        this.doubleBackToExitPressedOnce = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key, exit comes first: with the double-press flag set or the drawer open,
        // finishAffinity closes every activity in the task; otherwise the drawer opens. An
        // exception is logged through GlobalBarError. super.onKeyDown runs in every case.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                try {
                    if (doubleBackToExitPressedOnce) {
                        finishAffinity();
                    } else if (drawer_layout.isDrawerOpen(Gravity.START)) {
                        finishAffinity();
                    } else {
                        drawer_layout.openDrawer(Gravity.START);
                    }
                } catch (Exception e) {
                    GlobalBarError.errorLog(e.getMessage());
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The Gedcom export task starts before Start opens and this activity finishes.
     */
    void onNazad() {
        new GlobalBarLib.LongOperationesportaGedcom(alberelli).execute();
        Intent i = new Intent(this, Start.class);
        startActivity(i);
        finish();
    }

    /**
     * doInBackground does nothing, so all the work runs in onPostExecute on the main thread. A
     * WebView that is never attached to a layout posts the payload to
     * GlobalBar.urlWebAppDeployment. Any exception, such as a null Globale.gc, ends in the catch.
     */
    private class LongOperationExportSheet extends AsyncTask<String, Void, String> {
        /**
         * Stays null when neither key holds text, and then nothing is posted.
         */
        byte[] post;

        public LongOperationExportSheet() {
        }

        @Override
        protected String doInBackground(String... params) {
            return "";
        }

        @Override
        protected void onPreExecute() {
        }

        @SuppressLint("SetJavaScriptEnabled")
        @Override
        protected void onPostExecute(String text) {
            try {
                WebView webView = new WebView(Globale.contesto);
                WebSettings webSettings = webView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setDomStorageEnabled(true);
                webSettings.setBuiltInZoomControls(true);
                webSettings.setDisplayZoomControls(false);
                webSettings.setDefaultTextEncodingName("utf-8");

                webView.setHorizontalScrollBarEnabled(false); //Set horizontal scroll bar visibility
                webView.setVerticalScrollBarEnabled(false); //Set vertical scroll bar visibility
                boolean isOK = GlobalBar.isNetAvailable(Globale.contesto);
                if (isOK) {
                    // Cache and form data are cleared, and LOAD_NO_CACHE is set, before posting.
                    webView.clearCache(true);
                    webView.clearFormData();
                    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    String updateData4New = okStr(GlobalBarTyny.getStringTinyDB("UPDATENEWPERSON" + GlobalBar.eMailG + U.getCassettoNome()));
                    String DELETEPERSONS = okStr(GlobalBarTyny.getStringTinyDB("DELETEPERSONS" + GlobalBar.eMailG + U.getCassettoNome()));
                        // Updates take priority: with both keys set, only UPDATEALLNEW is posted
                        // in this run.
                        if (updateData4New.isEmpty() == false) {
                            post = GlobalBar.onExportGedcomToSheet("UPDATEALLNEW", Globale.gc.getPeople());
                        }
                        else if (DELETEPERSONS.isEmpty() == false) {
                            post = GlobalBar.onDeleteGedcomToSheet("DELETEPERSONS");
                        }
                        if (post != null) {
                            webView.postUrl(GlobalBar.urlWebAppDeployment, post);
                        }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shares the URI, a zip, through a chooser as application/zip with read permission granted.
     * Failures are shown as a toast.
     */
    private static void shareDate(Context context, Uri uri) {
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Hello!");
            sharingIntent.putExtra(Intent.EXTRA_TITLE, "Send message");
            // setFlags replaces any existing flags, leaving only the read grant for the zip URI.
            sharingIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
            sharingIntent.setType("application/zip");
            context.startActivity(Intent.createChooser(sharingIntent, null));
        } catch (Exception e) {
            Toast.makeText(context,"Error shareDate: "+e.getMessage(),Toast.LENGTH_SHORT).show();

        }
    }
    /**
     * Only request 630 with RESULT_OK is handled. A URI that does not end in ".zip", compared in
     * lower case, is ignored. A null intent or URI throws inside the try and ends as a toast.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 630:
                try {
                    Uri uri = data.getData();
                    if (uri.toString().toLowerCase().endsWith(".zip") == false) return;
                    shareDate(this, uri);
                } catch (Exception e) {
                    Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }//onActivityResult
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        return GlobalBarLib.onNavigationItemSelected(this,this,drawer_layout,menuItem);
    }
}
