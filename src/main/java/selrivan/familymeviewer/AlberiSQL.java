/*
 * Shows the stored family trees and acts on the first one listed. onCreate fills the field
 * alberelli through aggiornaLista, then sets up a card with that tree's title and data, the
 * birthday views, a card click that opens the tree in Principe, and a popup menu whose item ids
 * lead to rename, delete, import, share, photo, browser and error-check actions. The id and
 * preferences entry of that first tree are read once in onCreate and kept by every listener. Many
 * actions start another activity and finish this one, so the screen is rebuilt on return. Back-key
 * handling uses the side drawer and a two-second double-press flag.
 */
package selrivan.familymeviewer;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.folg.gedcom.model.Gedcom;

/**
 * Acts as its own navigation listener, and drawer item choices are passed to
 * GlobalBarLib.onNavigationItemSelected.
 */
public class AlberiSQL extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener{
    DrawerLayout drawer_layout;
    /**
     * Holds this activity as a Context for intents and dialogs, and is set first thing in onCreate
     * before any use.
     */
    Context thisthis;
    /**
     * Read again before each network-dependent step instead of being trusted from an earlier
     * check.
     */
    boolean isConnected;
    /**
     * Set by the first back press and cleared by a delayed task 2000 ms later. A second press
     * inside that window exits.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * While rotella0 is visible, a background task is running and taps on the card and the menu
     * button are ignored. rotella is shown around tree opening and error fixing.
     */
    View rotella, rotella0;
    TextView txtABCopyrightVer, txtTelID;
    /**
     * Holds one map per tree with the keys id, titolo and dati. Entry 0 is the tree the card and
     * menu act on. It is created only when Globale.preferenze.alberi is not null, and
     * aggiornaLista clears and refills it.
     */
    List<Map<String,String>> alberelli;
    /**
     * Set by aggiornaLista only when the sole tree has id 1. In trovaErrori a parameter with the
     * same name hides this field.
     */
    String cName ="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alberi_edit);
        // Must be assigned before any listener or helper below uses it as a Context.
        thisthis = AlberiSQL.this;

        drawer_layout = findViewById( R.id.drawer_layout );
        NavigationView navigationView = findViewById( R.id.nav_view );
        navigationView.setNavigationItemSelectedListener(this);

        View hView =  navigationView.getHeaderView(0);
        ((TextView) hView.findViewById(R.id.txtSMapsIDPhone)).setText(GlobalBar.eMailG );
        //----------------------------------------------------------------------------------

        rotella = findViewById(R.id.alberi_circolo);
        rotella0 = findViewById(R.id.alberi_circolo0);
        txtABCopyrightVer = findViewById(R.id.txtABCopyrightVer);
        txtTelID = findViewById(R.id.txtTelID);

        // Resets the stored addNewPerson counter to 0 each time this screen is created.
        GlobalBarTyny.setIntTinyDB("addNewPerson", 0);
        GlobalBar.ABCopyrightVer = GlobalBarTyny.getStringTinyDB("ABCopyrightVer");
        txtABCopyrightVer.setText(GlobalBar.ABCopyrightVer);
        txtTelID.setText(GlobalBar.eMailG.trim()+"\n"+ Globale.contesto.getString(R.string.localmode)+"-BIG data");

        // Runs before Globale.preferenze is read below.
        Globale.avvia(false);
        final View pezzo_albero = findViewById(R.id.pezzo_albero);

        final View fab = findViewById(R.id.fab);
        // The standard fab is hidden. The two fabs below open the menu and the drawer instead.
        fab.setVisibility(View.GONE);

        findViewById(R.id.fabmenualberi).setVisibility(View.VISIBLE);
        // Clicks the card's menu button, so this fab takes the same path as that button, including
        // the rotella0 guard.
        findViewById(R.id.fabmenualberi).setOnClickListener(view -> findViewById(R.id.albero_menu).performClick());

        findViewById(R.id.fablistalberi).setVisibility(View.VISIBLE);
        findViewById(R.id.fablistalberi).setOnClickListener(view -> drawer_layout.openDrawer(GravityCompat.START));

        //----------------------------------------------------------------------------------
        if (Globale.preferenze.alberi != null) {
            alberelli = new ArrayList<>();
            // aggiornaLista returns false after it has sent the user to the example-tree screen
            // and finished this one, or when it listed no tree, so nothing below should run then.
            if (aggiornaLista(pezzo_albero)) {
                if (pezzo_albero != null) {
                    TextView albero_dati = findViewById(R.id.albero_dati);
                    // Passes the text aggiornaLista just placed in albero_dati through
                    // getAlberiData and shows the result as HTML.
                    albero_dati.setText(Html.fromHtml(GlobalBarLib.getAlberiData(this,albero_dati.getText().toString() ), Html.FROM_HTML_MODE_LEGACY));
                }
                // Every listener below keeps this id and the cassetto taken from it. A later
                // aggiornaLista after a rename or delete does not change what they act on until
                // the screen is rebuilt.
                int idAlberoLocal = Integer.parseInt(alberelli.get(0).get("id"));
                Armadio.Cassetto cassetto = Globale.preferenze.getAlbero(idAlberoLocal);
                // The card is grayed when there are several trees and the first listed has an id
                // above 1. For example, with ids [2, 3], idAlberoLocal is 2, the card turns gray,
                // a card tap does nothing and the menu offers only delete.
                if (Globale.preferenze.alberi.size() > 1 && idAlberoLocal > 1) {
                    pezzo_albero.setBackgroundColor(Color.LTGRAY);
                }
                else {
                    pezzo_albero.setBackgroundColor(Color.TRANSPARENT);
                }

                isConnected = GlobalBar.isNetAvailable(thisthis);
                // The birthday task starts only when birthdays are not yet shown and the tree has
                // a real name. A blank name or "FamilyMe" counts as a placeholder and only clears
                // updateF. With bShowBirthday true and a real name, neither branch runs.
                if (!GlobalBar.bShowBirthday && !cassetto.nome.equalsIgnoreCase("FamilyMe") && !cassetto.nome.trim().equals("")) {
                    GlobalBarSQL.LongOperationWait task0 = new GlobalBarSQL.LongOperationWait(this, this, pezzo_albero, rotella0, false);
                    task0.execute(new String[0]);
                }
                else if (cassetto.nome.equalsIgnoreCase("FamilyMe") || cassetto.nome.trim().equals("")) {
                    GlobalBar.updateF = "";
                }

                TextView btMessageBirthday = findViewById(R.id.btMessageBirthday);
                // Opens the full birthday dialog only when a message exists, so an empty text
                // never opens a dialog.
                btMessageBirthday.setOnClickListener(view -> {
                    if (!GlobalBar.PorukaBirthdayG.isEmpty()) {
                        GlobalBarSQL.showMessageBirthday(AlberiSQL.this,pezzo_albero, thisthis.getResources().getString(R.string.birthdays), GlobalBar.PorukaBirthdayG);
                    }
                });
                TextView showMessageBirthday = findViewById(R.id.showMessageBirthday);
                showMessageBirthday.setMovementMethod(new ScrollingMovementMethod());
                // Long press also opens the dialog and returns true so that the long press counts
                // as handled.
                showMessageBirthday.setOnLongClickListener(view -> {
                    if (!GlobalBar.PorukaBirthdayG.isEmpty()) {
                        GlobalBarSQL.showMessageBirthday(this,pezzo_albero, thisthis.getResources().getString(R.string.birthdays), GlobalBar.PorukaBirthdayG);
                    }
                    return true;
                });
                // Both views start hidden and are shown only when a birthday message exists. That
                // message is rendered as HTML.
                showMessageBirthday.setVisibility(View.GONE);
                btMessageBirthday.setVisibility(View.GONE);
                if (!GlobalBar.PorukaBirthdayG.isEmpty()) {
                    showMessageBirthday.setVisibility(View.VISIBLE);
                    btMessageBirthday.setVisibility(View.VISIBLE);
                    showMessageBirthday.setText(Html.fromHtml(GlobalBar.PorukaBirthdayG, Html.FROM_HTML_MODE_LEGACY));
                }
                //Start the tree
                pezzo_albero.setOnClickListener(view -> {
                    // Ignores the tap while the background task's spinner is up. Otherwise it
                    // clears the saved filter and list position for this mode and tree name, so
                    // the tree opens at the top without a filter.
                    if (rotella0 != null && rotella0.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    else {
                        GlobalBarTyny.setStringTinyDB("posizionefilter"+ GlobalBar.mode+cassetto.nome.trim(), "");
                        GlobalBarTyny.setIntTinyDB("posizione"+GlobalBar.mode+cassetto.nome.trim() ,0);
                    }
                    // A placeholder tree has nothing to open, so the tap opens the menu instead.
                    if (cassetto.nome.equalsIgnoreCase("FamilyMe") || cassetto.nome.trim().equals("")) findViewById(R.id.albero_menu).performClick();
                    else {
                        // A grayed card does nothing on tap.
                        if (Globale.preferenze.alberi.size() > 1 && idAlberoLocal > 1) return;
                        rotella.setVisibility(View.VISIBLE);
                        // The GEDCOM is reopened only when none is in memory or the loaded one
                        // (idAprendo) belongs to another tree. If opening fails, the spinner is
                        // hidden and the screen stays.
                        if (Globale.gc == null || idAlberoLocal != Globale.preferenze.idAprendo) {
                            if (!GlobalBarSQL.apriGedcom(idAlberoLocal, true, thisthis)) {
                                rotella.setVisibility(View.GONE);
                                return;
                            }
                        }
                        // Principe is asked to start in person-selection mode, with the tree title
                        // passed as mojrodname.
                        Intent intent = new Intent(thisthis, Principe.class);
                        intent.putExtra("anagrafeScegliParente1", true);
                        intent.putExtra("mojrodname", alberelli.get(0).get("titolo"));
                        startActivity(intent);
                        finish();
                    }
                });

                // Menu buttons
                findViewById(R.id.albero_menu).setOnClickListener(v -> {
                    if (rotella0 != null && rotella0.getVisibility() == View.VISIBLE) return;
                    // Each time the menu opens, the export task is started on alberelli before the
                    // menu is built.
                    GlobalBarSQL.LongOperationesportaGedcom task = new GlobalBarSQL.LongOperationesportaGedcom(alberelli); //saves data
                    task.execute(new String[0]);

                    PopupMenu popup = new PopupMenu(thisthis, v);
                    Menu mainMenu = popup.getMenu();
                    // For a grayed card only item 8 (delete) is added. A "FamilyMe" title gets the
                    // list, create/delete and import entries. Any other title also gets rename,
                    // photo, share, browser, birthday and action entries. Submenu headers use id
                    // -1, and nothing is added when alberelli is empty.
                    if (Globale.preferenze.alberi.size() > 1 && idAlberoLocal > 1) {
                        mainMenu.add(0, 8, 0, R.string.delete);
                    }
                    else {
                        if (alberelli.size() > 0) {
                            if (GlobalBarEmpty.okStr(alberelli.get(0).get("titolo")).equalsIgnoreCase("FamilyMe")) {
                                mainMenu.add(0, 11, 0, R.string.select_local_list);
                                mainMenu.add(0, 30, 0, R.string.create_delete_gedcom);
                                SubMenu setMenu = mainMenu.addSubMenu(1010, -1, 0, R.string.import_gedcom);
                                setMenu.add(1010, 10, 0, R.string.import_gedcom_from_local);
                                setMenu.add(1010, 1702, 0, R.string.import_gedcom_from_web);
                            }
                            else {
                                mainMenu.add(0, 11, 0, R.string.select_local_list);
                                mainMenu.add(0, 30, 0, R.string.create_delete_gedcom);
                                mainMenu.add(0, 2, 0, R.string.rename);
                                SubMenu setMenu = mainMenu.addSubMenu(1010, -1, 0, R.string.import_gedcom);
                                setMenu.add(1010, 10, 0, R.string.import_gedcom_from_local);
                                setMenu.add(1010, 1702, 0, R.string.import_gedcom_from_web);
                                SubMenu setMenu1 = setMenu.addSubMenu(1011, -1, 0, R.string.import_photo);
                                setMenu1.add(1011, 1705, 0, getString(R.string.import_photo_zip));

                                mainMenu.add(0, 24, 0, getString(R.string.foto)+"-"+getString(R.string.googledrive));
                                mainMenu.add(0, 244, 0, getString(R.string.foto)+"-"+getString(R.string.gedcom));

                                SubMenu subMenuShareGed = mainMenu.addSubMenu( 7777,-1,0, getString(R.string.share_gedcom)+ " - "+getString(R.string.saved));
                                subMenuShareGed.add(7777,7,0, R.string.zip);
                                subMenuShareGed.add(7777,77,0, R.string.gedcom);
                                mainMenu.add(0, 28, 0, R.string.gedcom_browser);
                                mainMenu.add(0, 27, 0, R.string.birthdays);
                                SubMenu subMenuActions = mainMenu.addSubMenu(6666,-1,0, getString(R.string.gedcom)+ " "+ getString(R.string.action));
                                subMenuActions.add(6666,1777,0, R.string.IDs2IF);
                                subMenuActions.add(6666,8,0, R.string.delete);
                                subMenuActions.add(6666,3,0, R.string.find_errors);
                            }
                        }
                    }
                    popup.show();

                    popup.setOnMenuItemClickListener(item -> {
                        // Id -1 is a submenu header. Tapping it only clears Globale.daSalvare, and
                        // the submenu opens as usual.
                        if (item.getItemId() == -1) {
                            Globale.daSalvare = false;
                        }
                        else if (item.getItemId() == 0) {
                            // Opens the tree and goes to Principe like the card tap, but does not
                            // pass the mojrodname extra.
                            GlobalBarSQL.apriGedcom(idAlberoLocal, true, thisthis);
                            Intent intent = new Intent(thisthis, Principe.class);
                            intent.putExtra("anagrafeScegliParente1", true);
                            startActivity(intent);
                            finish();
                        }
                        else if (item.getItemId() == 2) {
                            // Clearing the birthday flag and text before these actions makes the
                            // birthday task run again on the next onCreate.
                            GlobalBar.bShowBirthday = false;
                            GlobalBar.PorukaBirthdayG = "";
                            // Position 0 is the first entry of alberelli, the same tree as
                            // idAlberoLocal.
                            Izmenatabalocal(pezzo_albero, 0, idAlberoLocal, cassetto.nome);
                        }
                        else if (item.getItemId() == 3) {
                            // Runs a check-only pass with share 0 and delete true. With no errors
                            // and two or more trees, trovaErrori also removes every tree above id
                            // 1.
                            trovaErrori(Globale.gc, pezzo_albero, idAlberoLocal,false,0,cassetto.nome,true);
                        }
                        else if (item.getItemId() == 7) {
                            GlobalBarLib.EsportaGedcomZIP( this,this,cassetto.nome);
                        }
                        else if (item.getItemId() == 77) {
                            GlobalBarLib.EsportaGedcomGED(this,this,cassetto.nome);
                        }
                        else if (item.getItemId() == 8) {
                            GlobalBar.bShowBirthday = false;
                            GlobalBar.PorukaBirthdayG = "";
                            // delete is true, so after confirmation onNazad saves and returns to
                            // Start instead of refreshing this list.
                            AlberoDeleteGedcom(pezzo_albero, idAlberoLocal, cassetto.nome, getString(R.string.delete),true);
                        }
                        else if (item.getItemId() == 10) {
                            GlobalBar.bShowBirthday = false;
                            GlobalBar.PorukaBirthdayG = "";
                            Intent intent = new Intent(thisthis, AlberoNuovoSQL.class);
                            // NEWSHEET 2 opens AlberoNuovoSQL for a local import. Item 30 opens
                            // the same screen with 1, for create/delete.
                            intent.putExtra("NEWSHEET", 2);
                            startActivity(intent);
                            finish();
                        }
                        else if (item.getItemId() == 11) {
                            GlobalBar.bShowBirthday = false;
                            GlobalBar.PorukaBirthdayG = "";
                            selectGedcom_local();
                        }
                            else if (item.getItemId() == 1702) {
                                GlobalBar.bShowBirthday = false;
                                GlobalBar.PorukaBirthdayG = "";
                                selectGedcomWEB();
                            }
                            else if (item.getItemId() == 1705) {
                            startActivity(new Intent(thisthis, AlberoImportPhotoZip.class));
                            finish();
                        }
                            else if (item.getItemId() == 1777) {
                                GlobalBar.bShowBirthday = false;
                                GlobalBar.PorukaBirthdayG = "";
                                startActivity(new Intent(thisthis, AlberoID2IFStandard.class));
                                finish();
                            }
                            else if (item.getItemId() == 24) {
                            U.startShowGooglePhotoAll(this,this);
                        }
                        else if (item.getItemId() == 244) {
                            U.startShowPhotoAll(this,this);
                        }
                        else if (item.getItemId() == 27) {
                            // The same wait task as at startup, but with its last argument true
                            // instead of false.
                            GlobalBarSQL.LongOperationWait task1 = new GlobalBarSQL.LongOperationWait(this, this, pezzo_albero, rotella0, true);
                            task1.execute(new String[0]);
                        }
                                else if (item.getItemId() == 28) {
                            // Clears the person key so the browser is not tied to a person chosen
                            // earlier.
                            Globale.individuo4browser = "";
                            startActivity(new Intent(thisthis, GedcomBrowserWebActivity.class ));
                        }
                            else if (item.getItemId() == 30) {
                                GlobalBar.bShowBirthday = false;
                                GlobalBar.PorukaBirthdayG = "";
                                Intent intent = new Intent(thisthis, AlberoNuovoSQL.class);
                                intent.putExtra("NEWSHEET", 1);
                                startActivity(intent);
                                finish();
                            }
                        else return false;
                        return true;
                    });
                });
            }
        }
    }

    void selectGedcom_local() {
        // The spinner is shown and hidden within this same synchronous call, just before the
        // screen finishes.
        rotella.setVisibility(View.VISIBLE);
        Intent intent = new Intent(thisthis, AlberiDirListSQL.class);
        intent.putExtra("noWITHemail", "1");
        // Passes the first tree's title, or an empty string when no tree is listed.
        intent.putExtra("cassettonome",alberelli.size() > 0 ? GlobalBarEmpty.okStr( alberelli.get(0).get("titolo") ) : "");
        startActivity(intent);
        rotella.setVisibility(View.GONE);
        finish();
    }

    void selectGedcomWEB() {
        // The web import needs a network. When there is none, a toast is shown and the screen
        // stays open.
        isConnected = GlobalBar.isNetAvailable(thisthis);
        if (isConnected) {
            // Started from Globale.contesto, not from this activity, with FLAG_ACTIVITY_NEW_TASK,
            // the flag Android requires when the starting context is not an Activity.
            Intent intent = new Intent(Globale.contesto, AlberiWait.class);
            intent.putExtra("AlberiWait", "RETURNPHPGEDCOMS");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Globale.contesto.startActivity(intent);
            finish();
        }
        else {
            Toast.makeText(thisthis, R.string.Internet_nije_aktivan0, Toast.LENGTH_SHORT).show();
        }
    }

    //Sheet Name rename to user's
    void Izmenatabalocal(final View view, final int position, final int nAlbero, final String albLocalName) {
        // position indexes alberelli, and nAlbero is the tree id used for the rename in the
        // preferences.
        AlertDialog.Builder builder = new AlertDialog.Builder(thisthis, R.style.AlertDialogCustom);
        View mView = getLayoutInflater().inflate(R.layout.albero_nomina, null, false);
        builder.setView(mView)
                .setTitle(R.string.title)
                .setMessage("");
        final EditText nuovo_nome_albero = mView.findViewById(R.id.nuovo_nome_albero);
        // For the placeholder name the field stays empty and shows a hint. Otherwise it is
        // prefilled with the current title.
        if (albLocalName.equalsIgnoreCase("FamilyMe")) nuovo_nome_albero.setHint(R.string.name_of_tree);
        else
            nuovo_nome_albero.setText(alberelli.get(position).get("titolo"));
        final AlertDialog ab = builder.setPositiveButton(R.string.rename,(dialogInterface, i) -> {
                    nuovo_nome_albero.setText(nuovo_nome_albero.getText().toString().trim());
                    // Renames only when the trimmed new name is not empty and differs from the
                    // trimmed current title. For example, title "Smith" and input " Smith " trim
                    // to the same text, so nothing happens.
                    if (!alberelli.get(position).get("titolo").trim().equals(nuovo_nome_albero.getText().toString().trim())
                            && !nuovo_nome_albero.getText().toString().trim().equals("")) {
                        // If postFileAlberelliList finds any entries for name.zip, the name counts
                        // as taken. A non-cancelable notice is shown, and its OK goes to the local
                        // list screen.
                        if ( GlobalBar.postFileAlberelliList(nuovo_nome_albero.getText().toString().trim()+".zip").size() > 0) {
                            android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(thisthis);
                            alertDialog.setCancelable(false);
                            alertDialog.setMessage(getString(R.string.nametitleexist, nuovo_nome_albero.getText().toString().trim()));
                            alertDialog.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    selectGedcom_local();
                                }
                            });
                            alertDialog.show();

                        }
                        else {
                            // The name is changed both in the preferences and in the database
                            // under the old name, and updateF is cleared so the next load
                            // refreshes.
                            Globale.preferenze.rinomina(nAlbero, nuovo_nome_albero.getText().toString().trim());
                            GlobalBarSQL.db.rinominaRodoslov(albLocalName, nuovo_nome_albero.getText().toString().trim());
                            GlobalBar.updateF = ""; //refresh
                            aggiornaLista(view);
                        }
                    }
                }).setNeutralButton(R.string.Exit, null)
                .create();
        // The keyboard's Done key presses the Rename button. Returning false lets the default
        // editor handling continue.
        nuovo_nome_albero.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                ab.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
            return false;
        });
        ab.show();
    }

    //Delete
    void AlberoDeleteGedcom(final View view, final int nAlbero, final String albLocalName, final String sMsg, final boolean delete) {
        // Clears a TinyDB entry whose key is built from the stored googleSheet value for the
        // user's email, before asking for confirmation.
        GlobalBarTyny.setStringTinyDB("sheetAction" + GlobalBarEmpty.okStr(GlobalBarTyny.getStringTinyDB("googleSheet" + GlobalBar.eMailG)) + "CREATETABRETURNALLDATAabsoft.familymeedit", "");
        AlertDialog.Builder builder = new AlertDialog.Builder(thisthis,R.style.AlertDialogCustom);
        // After OK the tree is deleted. Then, with delete true, onNazad saves and goes to Start.
        // Otherwise the list is refreshed in place.
        builder.setMessage(sMsg)
                .setPositiveButton(R.string.OK, (dialogInterface, i) -> {
                    AlberoDeleteGedcomOK(nAlbero, albLocalName);
                    if (delete) onNazad();
                    else aggiornaLista(view);
                })
                .setNeutralButton(R.string.Exit, null)
                .create();
        builder.show();
    }

    //Delete local Algorithm
    void AlberoDeleteGedcomOK(final int nAlbero, final String albLocalName) {
        // With several trees and nAlbero 1, the id of the last entry in the list is taken, and
        // every id from there down to 1 is deleted. For example, ids 1, 2, 5 give eliminateAlberto
        // calls for 5, 4, 3, 2 and 1. The same albLocalName is passed on each call.
        int idElmLast = 0;
        if (Globale.preferenze.alberi.size() > 1 && nAlbero == 1) {
            for (Armadio.Cassetto cassetto : Globale.preferenze.alberi) {
                idElmLast = cassetto.id;
            }
            while (idElmLast > 0) {
                GlobalBarSQL.eliminateAlberto(thisthis, idElmLast, albLocalName, true);
                idElmLast--;
            }
        }
        else {
            // In any other case only the given tree is deleted.
            GlobalBarSQL.eliminateAlberto(thisthis, nAlbero, albLocalName, true);
        }
        GlobalBar.updateF = ""; //refresh
    }

    // Scans GLOBALE list
    boolean aggiornaLista(View view) {
        // A null view returns true at once and leaves alberelli untouched. Otherwise the view is
        // shown and the list is rebuilt from the preferences.
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            alberelli.clear();
            if (Globale.preferenze.alberi.size() > 0) {
                // When no GEDCOM is in memory, the JSON of tree 1 is read. If there are no trees
                // or that read gives null, the code falls through to the example-tree screen
                // below.
                if (Globale.gc == null) Globale.gc = GlobalBarSQL.leggiJson(1, thisthis);
                if (Globale.gc != null) {
                    if (Globale.preferenze.alberi.size() == 1) {
                        Armadio.Cassetto cassetto0 = Globale.preferenze.alberi.get(0);
                        // A sole tree with id 1 is opened now and its name kept in cName.
                        if (cassetto0.id == 1) {
                            rotella.setVisibility(View.VISIBLE);
                            GlobalBarSQL.apriGedcom(1, true, thisthis);
                            cName = cassetto0.nome;
                            rotella.setVisibility(View.GONE);
                        }
                    }
                    // The title and data views show the first tree listed, the one the card acts
                    // on. An entry whose data throws is left out of the list.
                    for (Armadio.Cassetto cassetto : Globale.preferenze.alberi) {
                        try {
                            // Capacity 3 matches the three keys stored per tree.
                            Map<String, String> albero = new HashMap<>(3);
                            albero.put("id", String.valueOf(cassetto.id));
                            albero.put("titolo", cassetto.nome);
                            // For the first tree scriviDati runs twice, once for the map and once
                            // for the card view below.
                            albero.put("dati", GlobalBarSQL.scriviDati(this, cassetto));//dati
                            alberelli.add(albero);

                            if (alberelli.size() == 1) {
                                TextView albero_titolo = findViewById(R.id.albero_titolo);
                                albero_titolo.setText(cassetto.nome);
                                ((TextView) findViewById(R.id.albero_dati)).setText(GlobalBarSQL.scriviDati(this, cassetto));
                            }
                        }
                        catch (Exception ignore) {

                        }
                    }
                    // with no tree listed there is no card to set up
                    return !alberelli.isEmpty();
                }
            }
            // Reached when there are no trees or no GEDCOM could be loaded. The card is hidden and
            // the example-tree screen is opened instead.
            view.setVisibility(View.GONE);
            Intent intent = new Intent(thisthis, AlberoNuovoAssetsSQL.class);
            intent.putExtra("tree_example", GlobalBar.app_title);
            startActivity(intent);
            finish();
        }
        else return true;
        return false;
    }

    @Override
    public void onBackPressed() {
        // The first press opens the drawer and arms the flag. A second press within 2000 ms runs
        // the default back action.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        drawer_layout.openDrawer(GravityCompat.START);
        doubleBackToExitPressedOnce = true;
        // The handler is tied to the looper of the calling thread, which is the main thread here,
        // so the flag is reset on that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while armed, or while the drawer is open, closes every activity in the task.
        // Otherwise it opens the drawer. Any exception is logged, and the key is still passed to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                if (doubleBackToExitPressedOnce) {
                    finishAffinity();
                }
                else if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
                    finishAffinity();
                }
                else {
                    drawer_layout.openDrawer(GravityCompat.START);
                }
            }
            catch (Exception e) {
                GlobalBarError.errorLog(e.getMessage());
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    void onNazad() {
        // Starts the export task on alberelli before leaving for Start, the same save step the
        // menu runs on opening.
        GlobalBarSQL.LongOperationesportaGedcom task = new GlobalBarSQL.LongOperationesportaGedcom(alberelli); //saves data
        task.execute(new String[0]);
        startActivity(new Intent(thisthis , Start.class));
        finish();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        return GlobalBarLib.onNavigationItemSelected(  thisthis, (Activity) thisthis, drawer_layout, menuItem);
    }

    /**
     * Returns the tree's GEDCOM, or null when it cannot be read. korrig true makes a correcting
     * pass that returns at once. share 7 with zero errors exports the tree. Errors bring up a
     * confirm dialog. Zero errors with delete true and two or more trees removes every tree above
     * id 1.
     */
    Gedcom trovaErrori(Gedcom gc, final View view, final int nAlbero, final boolean korrig, final int share, final String cName, final boolean delete) {
        int iCount;
        // A null gc is read from the tree's JSON and also stored in Globale.gc.
        if (gc == null) gc = Globale.gc = GlobalBarSQL.leggiJson(nAlbero,this);
        if (gc == null) return null;
        // Counts the errors, passing korrig so the same call serves both the checking and the
        // correcting pass.
        iCount = GlobalBarSQL.trovaErroricorreggi(nAlbero,korrig);
        if (korrig) return gc;
        if (iCount == 0 && share == 7) {
            // No errors found share zip gedcom
            GlobalBarLib.EsportaGedcom(this, this, cName, alberelli);
            return gc;
        }
        if (iCount > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
            builder.setMessage(getString(R.string.errors_found, iCount));
            builder.setPositiveButton(R.string.OK, (dialogInterface, i) -> {
                dialogInterface.cancel();
                rotella.setVisibility(View.VISIBLE);
                // The inner call with korrig true returns the corrected GEDCOM, which is saved to
                // the tree's JSON. Globale.gc is then cleared so the check pass reads the saved
                // copy from storage again. If errors remain, that pass shows the dialog again.
                U.salvaJson(trovaErrori(null, view, nAlbero, true, share, cName, delete),nAlbero,true);
                Globale.gc = null;
                trovaErrori(null, view, nAlbero,false,share,cName,delete);
                aggiornaLista(view);
                rotella.setVisibility(View.GONE);
            })
                    .setNeutralButton(R.string.Exit, null).show();
            return gc;
        }
        // Remove all trees except the first
        if (Globale.preferenze.alberi.size() >= 2 && delete) {
            int idElmLast = 0;
            for (Armadio.Cassetto cassettoL : Globale.preferenze.alberi) {
                idElmLast = cassettoL.id;
            }
            while (idElmLast > 1) {
                GlobalBarSQL.eliminateAlberto(thisthis, idElmLast, "", true);
                idElmLast--;
            }

            aggiornaLista(view);
        }
        // NO ERRORS Message
        Toast.makeText(this, getString(R.string.errors_found, 0), Toast.LENGTH_LONG).show();
        return gc;
    }

    /**
     * Builds a send intent for a zip with read permission on the URI and opens the system chooser.
     * Any failure is shown as a toast.
     */
    private void shareDate(Uri file) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, "Hello!");
            intent.putExtra(Intent.EXTRA_TITLE, "Send message");
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, file);
            intent.setType("application/zip");
            startActivity(Intent.createChooser(intent, null));
        }
        catch (Exception ex) {
            Toast.makeText(thisthis,"Error shareDate: "+ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request 630 shares the returned file only when its URI ends in .zip, compared
                // without case. A null intent or URI throws and is reported by the toast. The case
                // falls through into the empty default.
                case 630:
                    try {
                        Uri uri = data.getData();
                        if (uri.toString().toLowerCase().endsWith(".zip")) {
                            shareDate(uri);
                        }
                    } catch (Exception ex) {
                        Toast.makeText(this, ex.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                    }

                default:
            }
        }

    }

}
