/*
 * Shows the local tree list as a single card for the first entry, with a popup menu of tree
 * actions and a navigation drawer. onCreate wires the views, then calls aggiornaLista to fill
 * alberelli from Globale.preferenze.alberi; when there is nothing to show, that call starts
 * AlberoNuovoAssetsSQL and finishes instead. A tap on the card opens the tree through
 * GlobalBarSQL.apriGedcom and moves to Principe. The menu routes item ids to rename, delete, error
 * checking, export, import, photo and birthday actions, and many of these start another activity
 * and finish this one. State passes through static fields on Globale, GlobalBar and GlobalBarTyny,
 * notably Globale.gc, GlobalBar.bShowBirthday and GlobalBar.PorukaBirthdayG.
 */
package selrivan.familymeviewer;

import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.folg.gedcom.model.Gedcom;

public class AlberiLokalSQL extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    boolean isConnected;
    TextView txtABCopyrightVer;
    TextView txtTelID;
    /**
     * Set true by onBackPressed and reset by a Handler after 2000 ms; while it is true, a further
     * back press exits.
     */
    boolean doubleBackToExitPressedOnce = false;
    DrawerLayout drawer_layout;
    /**
     * The activity itself, used as the Context inside listeners, including the anonymous classes
     * where this would mean the listener object.
     */
    Context thisthis;
    /**
     * One map per listed tree with the keys id, titolo and dati, rebuilt by aggiornaLista; the
     * card and the menu always use index 0.
     */
    List<Map<String, String>> alberelli;
    /**
     * Set by aggiornaLista to the name of the only tree when that tree has id 1.
     */
    String cName = "";
    /**
     * Progress view shown around blocking opens. rotella0 is handed to the birthday operation, and
     * while it is visible, card taps and menu opens are ignored.
     */
    View rotella;
    View rotella0;
    /**
     * Built only when Drive photos are requested and no photo account is stored yet, so that it
     * can supply the account-picker intent.
     */
    private GoogleAccountCredential credential = null;

    /**
     * Account-picker result: on RESULT_OK the picked name goes to GlobalBar.eMailG4Photo, or an
     * empty string when the result has none; a cancel leaves the field as it was. The photo screen
     * is not opened from here, so the user picks the menu item again.
     */
    ActivityResultLauncher<Intent> ActivityForResultREQUEST_ACCOUNT_PICKER = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == RESULT_OK) {
                    // There are no request codes
                    Intent data2 = result.getData();
                    String accountName = data2.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    if (accountName != null) {
                        GlobalBar.eMailG4Photo = accountName;
                    } else GlobalBar.eMailG4Photo = "";
                }
            });

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alberi_lokal);
        thisthis = this;

        drawer_layout = findViewById(R.id.drawer_layout);
        final NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        View navigationViewHeader = navigationView.getHeaderView(0);
        MenuItem navLoginItem = navigationView.getMenu().findItem(R.id.registration);
        // The registration item is shown only when GlobalBar.urlMarket does not contain
        // GlobalBar.urlMarketconst_googleplay.
        if (!GlobalBar.urlMarket.contains(GlobalBar.urlMarketconst_googleplay))
            navLoginItem.setVisible(true);
        TextView txtSMapsIDPhone = navigationViewHeader.findViewById(R.id.txtSMapsIDPhone);
        txtSMapsIDPhone.setText(GlobalBar.eMailG);

        rotella = findViewById(R.id.alberi_circolo);
        rotella0 = findViewById(R.id.alberi_circolo0);

        txtABCopyrightVer = (TextView) findViewById(R.id.txtABCopyrightVer);
        txtTelID = findViewById(R.id.txtTelID);

        // Resets the addNewPerson value in TinyDB to 0 each time this screen is created.
        GlobalBarTyny.setIntTinyDB("addNewPerson", 0);
        GlobalBar.ABCopyrightVer = GlobalBarTyny.getStringTinyDB("ABCopyrightVer");
        txtABCopyrightVer.setText(GlobalBar.ABCopyrightVer);
        txtTelID.setText(GlobalBar.eMailG.trim() + "\n" + Globale.contesto.getString(R.string.localmode) + "-" + "BIG data");

        // Runs before Globale.preferenze.alberi is checked below.
        Globale.avvia(false); // Инициализация

        final View corpo = this.findViewById(R.id.pezzo_albero);

        // Replaces the plain fab with two buttons: one opens the tree popup by clicking
        // albero_menu, and the other opens the drawer.
        findViewById(R.id.fab).setVisibility(View.GONE);
        findViewById(R.id.fabmenualberi).setVisibility(View.VISIBLE);
        findViewById(R.id.fabmenualberi).setOnClickListener(v -> {
            findViewById(R.id.albero_menu).performClick();
        });
        findViewById(R.id.fablistalberi).setVisibility(View.VISIBLE);
        findViewById(R.id.fablistalberi).setOnClickListener(v -> {
            drawer_layout.openDrawer(Gravity.START);
        });

        // With no tree list at all, only the fabs and the drawer are wired; the card gets no
        // listeners.
        if (Globale.preferenze.alberi == null) return;

        alberelli = new ArrayList<>();
        // false means aggiornaLista has already started AlberoNuovoAssetsSQL and called finish(),
        // or listed no tree, so nothing more is set up.
        if (!aggiornaLista(corpo)) return;

        if (corpo != null) {
            TextView textView = findViewById(R.id.albero_dati);
            // Replaces the data text that aggiornaLista wrote with the result of
            // GlobalBarLib.getAlberiData and renders it as legacy HTML.
            textView.setText(Html.fromHtml(GlobalBarLib.getAlberiData(this, textView.getText().toString()), Html.FROM_HTML_MODE_LEGACY));
        }

        int iPos = 0;
        // Соответствует этой позиции
        int id = Integer.parseInt(alberelli.get(iPos).get("id"));
        Armadio.Cassetto c = Globale.preferenze.getAlbero(id);
        // Grey marks the case of several trees where the first listed has an id above 1. For
        // example, with trees 2 and 3 listed first as 2, a tap does nothing and the menu offers
        // only delete.
        if ((Globale.preferenze.alberi.size() > 1) && (id > 1)) {
            corpo.setBackgroundColor(Color.LTGRAY);
        } else corpo.setBackgroundColor(Color.TRANSPARENT);
        isConnected = GlobalBar.isNetAvailable(this);
        // A name equal to FamilyMe, ignoring case, or a blank name counts as the front tree, and
        // GlobalBar.updateF is cleared for it.
        if (c.nome.equalsIgnoreCase("FamilyMe") || c.nome.trim().equals("") ) // FamilyMe
            GlobalBar.updateF = ""; // front
        // The birthday operation runs here only when GlobalBar.bShowBirthday is false and the tree
        // is not the front tree; here it gets false, while the menu's birthday item passes true.
        if (!GlobalBar.bShowBirthday && !(c.nome.equalsIgnoreCase("FamilyMe") || c.nome.trim().equals(""))) // no FamilyMe
        {
            // покажу дни рождения
            new GlobalBarSQL.LongOperationWait(this, this, corpo, rotella0, false).execute();
        }

        // --------- событие лонг long
        TextView btMessageBirthday = findViewById(R.id.btMessageBirthday);
        // The button click and a long press on the text both open the full birthday message, and
        // both do so only when GlobalBar.PorukaBirthdayG is non-empty.
        btMessageBirthday.setOnClickListener(vi -> {
            if (!GlobalBar.PorukaBirthdayG.isEmpty())
                GlobalBarSQL.showMessageBirthday(AlberiLokalSQL.this, corpo, getResources().getString(R.string.birthdays), GlobalBar.PorukaBirthdayG);
        });
        TextView showMessageBirthday = findViewById(R.id.showMessageBirthday);
        showMessageBirthday.setMovementMethod(new ScrollingMovementMethod());
        showMessageBirthday.setOnLongClickListener(view -> {
            if (!GlobalBar.PorukaBirthdayG.isEmpty())
                GlobalBarSQL.showMessageBirthday(AlberiLokalSQL.this, corpo, getResources().getString(R.string.birthdays), GlobalBar.PorukaBirthdayG);
            return true;
        });
        // Both views are hidden first and shown again only when there is a message, which is
        // rendered as HTML.
        showMessageBirthday.setVisibility(View.GONE);
        btMessageBirthday.setVisibility(View.GONE);
        if (!GlobalBar.PorukaBirthdayG.isEmpty()) {
            showMessageBirthday.setVisibility(View.VISIBLE);
            btMessageBirthday.setVisibility(View.VISIBLE);
            showMessageBirthday.setText(Html.fromHtml(GlobalBar.PorukaBirthdayG, Html.FROM_HTML_MODE_LEGACY));
        }
        // A tap first clears the stored filter and resets the stored position under keys made of
        // the prefix, GlobalBar.mode and the trimmed tree name. It then opens the menu for the
        // front tree, or opens the tree when it is not in the grey case.
        corpo.setOnClickListener(v -> {  // Быстрый клик
            if (rotella0 != null && rotella0.getVisibility() == View.VISIBLE) return; // просто выход
            GlobalBarTyny.setStringTinyDB("posizionefilter" + GlobalBar.mode + c.nome.trim(), "");
            GlobalBarTyny.setIntTinyDB("posizione" + GlobalBar.mode + c.nome.trim(), 0);
            if (c.nome.equalsIgnoreCase("FamilyMe") || c.nome.trim().equals("")) { // если это FamilyMe
                findViewById(R.id.albero_menu).performClick();
            } else if (!(Globale.preferenze.alberi.size() > 1) || (id <= 1)) { // Если это не FamilyMe
                rotella.setVisibility(View.VISIBLE);
                boolean bRet;
                // Reopens only when no Gedcom is loaded or Globale.preferenze.idAprendo differs
                // from this id; otherwise the loaded Globale.gc is reused.
                if (Globale.gc == null || id != Globale.preferenze.idAprendo)
                    bRet = GlobalBarSQL.apriGedcom(id, true, thisthis);
                else bRet = true;
                // On success the screen moves to Principe with the tree title and finishes. On
                // failure it hides rotella and stays.
                if (bRet) {
                    Intent intent = new Intent(thisthis, Principe.class);
                    intent.putExtra("anagrafeScegliParente1", true);
                    intent.putExtra("mojrodname", alberelli.get(iPos).get("titolo"));
                    startActivity(intent);
                    finish();
                } else {
                    rotella.setVisibility(View.GONE);
                }
            }
        });

        // --------- albero_menu.onmenu
        findViewById(R.id.albero_menu).setOnClickListener(v -> {
            if (rotella0 != null && rotella0.getVisibility() == View.VISIBLE) return; // просто выход
            // Each time the popup opens, LongOperationesportaGedcom is started on alberelli before
            // the menu is built.
            new GlobalBarSQL.LongOperationesportaGedcom(alberelli).execute();
            final PopupMenu popup = new PopupMenu(thisthis, v);
            Menu menu = popup.getMenu();
            // In the grey case the menu has only delete (8). The front tree gets the list, create
            // and import items, and other trees get the full set with submenus. With alberelli
            // empty the popup has no items.
            if ((Globale.preferenze.alberi.size() > 1) && (id > 1)) {
                menu.add(0, 8, 0, R.string.delete);
            } else {
                if (alberelli.size() > 0) {
                    String titolo = alberelli.get(iPos).get("titolo");
                    if (GlobalBarEmpty.okStr(titolo).equalsIgnoreCase("FamilyMe")) {
                        menu.add(0, 11, 0, R.string.select_local_list);
                        menu.add(0, 30, 0, R.string.create_delete_gedcom);
                        menu.add(0, 10, 0, getString(R.string.import_gedcom) + " (" + getString(R.string.import_gedcom_from_local) + ")");

                    } else {
                        menu.add(0, 11, 0, R.string.select_local_list);
                        menu.add(0, 30, 0, R.string.create_delete_gedcom);
                        menu.add(0, 2, 0, R.string.rename);
                        // The submenu headers use item id -1 in groups 1010, 7777 and 6666; a
                        // click that reaches the listener with id -1 only clears
                        // Globale.daSalvare.
                        SubMenu submenu = menu.addSubMenu(1010, -1, 0, R.string.import_gedcom);
                        submenu.add(1010, 10, 0, R.string.import_gedcom_from_local);
                        submenu.add(1010, 1705, 0, getString(R.string.import_photo_zip));
                        SubMenu shareGedcom = menu.addSubMenu(7777, -1, 0, getString(R.string.share_gedcom) + " - " + getString(R.string.saved));
                        shareGedcom.add(7777, 7, 0, R.string.zip);
                        shareGedcom.add(7777, 77, 0, R.string.gedcom);

                        menu.add(0, 24, 0, getString(R.string.foto) + "-" + getString(R.string.googledrive));
                        menu.add(0, 244, 0, getString(R.string.foto) + "-" + getString(R.string.gedcom));
                        menu.add(0, 28, 0, R.string.gedcom_browser);
                        menu.add(0, 27, 0, R.string.birthdays);
                        SubMenu gedcomAction = menu.addSubMenu(6666, -1, 0, getString(R.string.gedcom) + " " + getString(R.string.action));
                        gedcomAction.add(6666, 1777, 0, R.string.IDs2IF);
                        gedcomAction.add(6666, 8, 0, R.string.delete);
                        gedcomAction.add(6666, 3, 0, R.string.find_errors);
                    }
                }
            }
            // The listener is attached right after show(), before any item can be tapped.
            popup.show();
            popup.setOnMenuItemClickListener(item -> {
                switch (item.getItemId()) {
                    case -1: { // --- Прочитано но не сохранено
                        Globale.daSalvare = false;
                    }
                    break;
                    case 0: { // Читаем список и участвующую запись
                        GlobalBarSQL.apriGedcom(id, true, thisthis);
                        Intent intent = new Intent(thisthis, Principe.class);
                        intent.putExtra("anagrafeScegliParente1", true);
                        startActivity(intent);
                        finish();
                    }
                    break;
                    case 2: { // Edit -обработка Rename
                        // Actions that rename, delete, import, create or switch trees clear
                        // bShowBirthday and PorukaBirthdayG, so the check in onCreate runs the
                        // birthday operation again when this screen is rebuilt.
                        GlobalBar.bShowBirthday = false;
                        GlobalBar.PorukaBirthdayG = "";
                        Izmenatabalocal(corpo, iPos, id, c.nome);
                    }
                    break;
                    case 3: { // Find Errors
                        // With bSalva false, iAction 0 and todelete true, a clean check on a list
                        // of two or more trees also deletes every tree above id 1.
                        trovaErrori(Globale.gc, corpo, id, false, 0, c.nome, true);
                    }
                    break;
                    case 7: { // send zip file
                        GlobalBarLib.EsportaGedcomZIP(this, this, c.nome);
                    }
                    break;
                    case 77: { // send ged file
                        GlobalBarLib.EsportaGedcomGED(this, this, c.nome);
                    }
                    break;
                    case 8: { // Delete gedcom tree
                        GlobalBar.bShowBirthday = false;
                        GlobalBar.PorukaBirthdayG = "";
                        // boolExit is true, so after confirmation onNazad goes to Start instead of
                        // refreshing the list.
                        AlberoDeleteGedcom(corpo, id, c.nome, getString(R.string.delete), true);
                    }
                    break;
                    case 10: { // import gedcom
                        GlobalBar.bShowBirthday = false;
                        GlobalBar.PorukaBirthdayG = "";
                        Intent intent = new Intent(thisthis, AlberoNuovoSQL.class);
                        // NEWSHEET 2 opens AlberoNuovoSQL for import, and the create item below
                        // passes 1.
                        intent.putExtra("NEWSHEET", 2);
                        startActivity(intent);
                        finish();
                    }
                    break;
                    case 11: { // Select-> From- local list
                        GlobalBar.bShowBirthday = false;
                        GlobalBar.PorukaBirthdayG = "";
                        selectGedcom_local();
                    }
                    break;
                    case 30: { // create gedcom
                        GlobalBar.bShowBirthday = false;
                        GlobalBar.PorukaBirthdayG = "";
                        Intent intent = new Intent(thisthis, AlberoNuovoSQL.class);
                        intent.putExtra("NEWSHEET", 1);
                        startActivity(intent);
                        finish();
                    }
                    break;
                    case 24: { // photos from Google Drive
                        // The account picker appears only when eMailGisEmpty holds for the trimmed
                        // eMailG and no photo account is stored; in every other case the Drive
                        // photo screen opens directly.
                        if (GlobalBar.eMailGisEmpty(GlobalBar.eMailG.trim())) {
                            if (GlobalBar.eMailG4Photo.isEmpty()) {
                                // Initialize credentials.
                                credential = GoogleAccountCredential.usingOAuth2(
                                        thisthis, Arrays.asList(new String[]{"https://www.googleapis.com/auth/drive"}));
                                ActivityForResultREQUEST_ACCOUNT_PICKER.launch(credential.newChooseAccountIntent());
                            } else {
                                U.startShowGooglePhotoAll(this, thisthis);
                            }
                        } else {
                            U.startShowGooglePhotoAll(this, thisthis);
                        }
                    }
                    break;
                    case 244: { // photos from gedcom
                        U.startShowPhotoAll(this, thisthis);
                    }
                    break;
                    case 1705: { // import photo zip
                        Intent intent = new Intent(thisthis, AlberoImportPhotoZip.class);
                        startActivity(intent);
                        finish();
                    }
                    break;
                    case 1777: { // IDs to standard
                        GlobalBar.bShowBirthday = false;
                        GlobalBar.PorukaBirthdayG = "";
                        Intent intent = new Intent(thisthis, AlberoID2IFStandard.class);
                        startActivity(intent);
                        finish();
                    }
                    break;
                    case 27: { // ------ ShowBirthday
                        // Same operation as in onCreate but with true, and it is not gated by
                        // bShowBirthday.
                        new GlobalBarSQL.LongOperationWait(thisthis, this, corpo, rotella0, true).execute();
                    }
                    break;
                    case 28: { // gedcom browser
                        // Clears individuo4browser before opening the browser; this screen is not
                        // finished, so back returns here.
                        Globale.individuo4browser = "";
                        Intent intent = new Intent(thisthis, GedcomBrowserWebActivity.class);
                        startActivity(intent);
                    }
                    break;
                    default:
                        // Unknown ids report the click as unhandled.
                        return false;
                }
                return true;
            });
        });

    }

    void selectGedcom_local() {
        // startActivity returns at once, so rotella is shown and hidden in the same pass. The list
        // screen receives noWITHemail "1" and the first title, or an empty string when alberelli
        // is empty.
        rotella.setVisibility(View.VISIBLE);
        Intent intent = new Intent(thisthis, AlberiDirListSQL.class);
        intent.putExtra("noWITHemail", "1");
        intent.putExtra("cassettonome", (alberelli.size() > 0) ? GlobalBarEmpty.okStr(alberelli.get(0).get("titolo")) : "");
        startActivity(intent);
        rotella.setVisibility(View.GONE);
        finish();
    }

    // Edit -обработка Rename
    void Izmenatabalocal(final View corpo, final int iPos, final int id, final String oldname) {
        // Rename dialog. For a tree named FamilyMe the field starts empty with a hint; otherwise
        // it is prefilled with the current title.
        final AlertDialog.Builder adb = new AlertDialog.Builder(thisthis,R.style.AlertDialogCustom);

        @SuppressLint("InflateParams") LayoutInflater factory = getLayoutInflater();
        final View view = factory.inflate(R.layout.albero_nomina, null, false);
        adb.setView(view).setTitle(R.string.title).setMessage("");
        final EditText et = view.findViewById(R.id.nuovo_nome_albero);

        if (oldname.equalsIgnoreCase("FamilyMe")) {
            et.setHint(R.string.name_of_tree);
        } else
            et.setText(alberelli.get(iPos).get("titolo"));

        // The name is trimmed and written back to the field, and nothing happens when it is empty
        // or equal to the trimmed old title. For example, " Oak " becomes "Oak" and
        // GlobalBar.postFileAlberelliList is asked for "Oak.zip". Any match shows a
        // non-cancellable notice whose OK opens the local list. Otherwise the tree is renamed by
        // id in preferenze and by old name in the database, and the list is refreshed.
        final AlertDialog a = adb.setPositiveButton(R.string.rename, (dialog, which) -> {
            String newName = et.getText().toString().trim();
            et.setText(newName);
            String oldTitle = alberelli.get(iPos).get("titolo").trim();
            if (!oldTitle.equals(newName) && !newName.equals("")) {
                // проверим а нет ли такого имени
                String mynome = et.getText().toString().trim();
                List<String> existingZips = GlobalBar.postFileAlberelliList(mynome + ".zip");
                if (existingZips.size() > 0) {
                    android.app.AlertDialog.Builder adb2 = new android.app.AlertDialog.Builder(thisthis);
                    adb2.setCancelable(false);
                    adb2.setMessage(getString(R.string.nametitleexist, mynome));
                    adb2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            selectGedcom_local();
                        }
                    });
                    adb2.show();
                } else {
                    Globale.preferenze.rinomina(id, et.getText().toString().trim());
                    GlobalBarSQL.db.rinominaRodoslov(oldname, et.getText().toString().trim());
                    GlobalBar.updateF = "";
                    aggiornaLista(corpo);
                }
            }
        }).setNeutralButton(R.string.Exit, null).create();

        // The keyboard Done action presses the rename button; returning false lets the editor keep
        // its default handling.
        et.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                a.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            return false;
        });
        a.show();
    }

    // Delete gedcom
    void AlberoDeleteGedcom(final View corpo, final int id, final String nomeAlbero, String msg, final boolean boolExit) {
        // This TinyDB value is cleared before the confirmation appears, so it is cleared even when
        // the user exits the dialog.
        GlobalBarTyny.setStringTinyDB("sheetAction" + GlobalBarEmpty.okStr(GlobalBarTyny.getStringTinyDB("googleSheet" + GlobalBar.eMailG)) +
                "CREATETABRETURNALLDATAabsoft.familymeedit", "");

        final AlertDialog.Builder adb = new AlertDialog.Builder(thisthis,R.style.AlertDialogCustom);
        // OK deletes first, then either leaves through onNazad or rebuilds the list in place.
        adb.setMessage(msg).setPositiveButton(R.string.OK, (dialog, which) -> {
            AlberoDeleteGedcomOK(id, nomeAlbero);
            if (boolExit) onNazad();
            else aggiornaLista(corpo);
        }).setNeutralButton(R.string.Exit, null).create();
        adb.show();
    }

    /**
     * When several trees exist and id is 1, every id from the id of the last listed tree down to 1
     * is deleted under the same name. For example, trees 1, 2 and 5 give deletions 5, 4, 3, 2 and
     * 1, including ids that are not listed. Otherwise only the given id is deleted.
     */
    void AlberoDeleteGedcomOK(final int id, final String nomeAlbero) {
        if ((Globale.preferenze.alberi.size() > 1) && (id == 1)) {
            int lastID = 0;
            for (Armadio.Cassetto ch : Globale.preferenze.alberi)
                lastID = ch.id;
            for (int clear = lastID; clear > 0; clear--) {
                GlobalBarSQL.eliminateAlberto(thisthis, clear, nomeAlbero, true);
            }
        } else {
            GlobalBarSQL.eliminateAlberto(thisthis, id, nomeAlbero, true);
        }
        GlobalBar.updateF = ""; // Удаления - front
    }

    /**
     * Returns true with no work when corpo is null. Returns false after redirecting to the
     * example-tree screen when there are no trees or tree 1 cannot be read, and when no tree
     * could be listed.
     */
    boolean aggiornaLista(final View corpo) {
        if (corpo == null) return true;
        corpo.setVisibility(View.VISIBLE); // -- основное тело
        // Cleared first so that repeated calls, for example after a rename or delete, do not
        // append duplicates.
        alberelli.clear();
        if (Globale.preferenze.alberi.size() > 0) { // Есть листы в списке листов
            // Tree 1 is read only when no Gedcom is loaded. A null result from that read, or no
            // trees at all, leads to the example-tree screen below.
            if (Globale.gc == null) Globale.gc = GlobalBarSQL.leggiJson(1, thisthis);
            if (Globale.gc != null) {
                // With exactly one tree and that tree having id 1, it is opened immediately and
                // its name is kept in cName.
                if (Globale.preferenze.alberi.size() == 1) { // только один лист
                    Armadio.Cassetto c = Globale.preferenze.alberi.get(0);
                    if (c.id == 1) {
                        rotella.setVisibility(View.VISIBLE);
                        GlobalBarSQL.apriGedcom(1, true, thisthis);
                        cName = c.nome;
                        rotella.setVisibility(View.GONE);
                    }
                }
                for (Armadio.Cassetto c : Globale.preferenze.alberi) {
                    try {
                        // The title and data views show the first tree that succeeded, the one the
                        // card acts on. Trees whose data throws are skipped, so alberelli can be
                        // shorter than alberi.
                        Map<String, String> et = new HashMap<>(3);
                        et.put("id", String.valueOf(c.id));
                        et.put("titolo", c.nome);
                        // scriviDati is called again for the card text when this is the first
                        // entry that succeeded.
                        et.put("dati", GlobalBarSQL.scriviDati(this, c));
                        alberelli.add(et);
                        if (alberelli.size() == 1) {
                            ((TextView) findViewById(R.id.albero_titolo)).setText(c.nome);
                            ((TextView) findViewById(R.id.albero_dati)).setText(GlobalBarSQL.scriviDati(this, c));
                        }
                    } catch (Exception ee) { // пропускаем этот лист
                    }
                }
                // with no tree listed there is no card to set up
                return !alberelli.isEmpty();
            } else {
                // Hides the card, opens the example-tree screen titled with GlobalBar.app_title
                // and finishes; both branches below do the same.
                corpo.setVisibility(View.GONE); // -- основное тело
                Intent intent = new Intent(thisthis, AlberoNuovoAssetsSQL.class);
                intent.putExtra("tree_example", GlobalBar.app_title);
                startActivity(intent);
                finish();
                return false;
            }
        } else {
            corpo.setVisibility(View.GONE); // -- основное тело
            Intent intent = new Intent(thisthis, AlberoNuovoAssetsSQL.class);
            intent.putExtra("tree_example", GlobalBar.app_title);
            startActivity(intent);
            finish();
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press opens the drawer and arms the flag for 2000 ms. A second press
        // within that time reaches the default back handling.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        drawer_layout.openDrawer(GravityCompat.START);
        this.doubleBackToExitPressedOnce = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reset
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // On the back key, finishAffinity runs when the flag is armed or the drawer is open;
        // otherwise the drawer is opened. The event is still passed to super afterwards.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            try {
                if (doubleBackToExitPressedOnce) finishAffinity();
                else if (drawer_layout.isDrawerOpen(GravityCompat.START)) finishAffinity();
                else drawer_layout.openDrawer(GravityCompat.START);
            } catch (Exception ee) {
                // Only the exception message is logged, and the key is still passed on.
                GlobalBarError.errorLog(ee.getMessage());

            }
        }
        return super.onKeyDown(keyCode, event);
    }

    // On Go Indietro
    void onNazad() {
        // Starts the export task on alberelli, then goes to Start and finishes.
        new GlobalBarSQL.LongOperationesportaGedcom(alberelli).execute();
        Intent intent = new Intent(thisthis, Start.class);
        startActivity(intent);
        finish();
    }

    /**
     * When gc is null, the tree with this id is read and also stored in Globale.gc; if the read
     * fails, null is returned. Errors are counted by trovaErroricorreggi with bSalva. With bSalva
     * false: zero errors and iAction 7 export, more than zero errors ask to correct, and any other
     * result goes to the delete and toast branch. The loaded Gedcom is returned.
     */
    Gedcom trovaErrori(Gedcom gc, final View corpo, final int id, final boolean bSalva, final int iAction, String cName, final boolean todelete) {
        Gedcom sgc;
        if (gc == null)
            sgc = Globale.gc = GlobalBarSQL.leggiJson(id, thisthis); // другие листы
        else sgc = gc;
        if (sgc == null) return null;
        int iCicliErrati = GlobalBarSQL.trovaErroricorreggi(id, bSalva); // check errors
        if (!bSalva) {
            if (iCicliErrati == 0 && iAction == 7) { // fromShareGedcom
                GlobalBarLib.EsportaGedcom(this, this, cName, alberelli);
            } else if (iCicliErrati > 0) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this,R.style.AlertDialogCustom);
                alert.setMessage(getString(R.string.errors_found, iCicliErrati));
                alert.setPositiveButton(R.string.OK, (dialogBox, id1) -> {
                    dialogBox.cancel();
                    rotella.setVisibility(View.VISIBLE);

                    // The order matters. The corrected tree from the bSalva true pass is saved
                    // first. Globale.gc is then cleared, and the follow-up check, passed null,
                    // rereads the saved data before the list is rebuilt.
                    U.salvaJson(trovaErrori(null, corpo, id, true, iAction, cName, todelete), id, true); // записать
                    Globale.gc = null; // подготовка
                    trovaErrori(null, corpo, id, false, iAction, cName, todelete);
                    aggiornaLista(corpo);
                    rotella.setVisibility(View.GONE);
                });
                alert.setNeutralButton(R.string.Exit, null).show();
            } else {
                // With no errors, two or more trees and todelete set, every id from the last
                // one down to 2 is deleted, and tree 1 is kept. For example, ids 1,2,3 delete 3
                // and 2.
                if ((Globale.preferenze.alberi.size() >= 2) && todelete) { // надо удалить все списки кроме первого (FamilyMe)
                    int lastID = 0;
                    for (Armadio.Cassetto ch : Globale.preferenze.alberi)
                        lastID = ch.id;
                    for (int clear = lastID; clear > 1; clear--) {
                        GlobalBarSQL.eliminateAlberto(thisthis, clear, "", true);
                    }
                    aggiornaLista(corpo);
                }
                Toast.makeText(this, getString(R.string.errors_found, 0), Toast.LENGTH_LONG).show();
            }
        }
        return sgc;
    }

    /**
     * Sends the uri, a zip, as application/zip and grants the receiver read access. Failures are
     * shown as a toast.
     */
    private void shareDate(Uri u) {
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND); // Action_send
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Hello!");
            sharingIntent.putExtra(Intent.EXTRA_TITLE, "Send message");
            // setFlags replaces any flags already on the intent, and it grants the chosen receiver
            // read access to the URI.
            sharingIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sharingIntent.putExtra(Intent.EXTRA_STREAM, u);
            sharingIntent.setType("application/zip"); // zip
            startActivity(Intent.createChooser(sharingIntent, null));
        } catch (Exception e) {
            Toast.makeText(thisthis, "Error shareDate: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 630 are handled, and only URIs whose text ends in .zip,
        // ignoring case, are shared. A missing URI throws and is shown as a toast.
        if (resultCode == RESULT_OK && requestCode == 630) {
            try {
                Uri u = data.getData();
                if (u.toString().toLowerCase().endsWith(".zip"))
                    shareDate(u);
            } catch (Exception e) {
                Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Drawer item handling is left entirely to GlobalBarLib, which returns the result that is
        // reported.
        return GlobalBarLib.onNavigationItemSelected(thisthis, this, drawer_layout, item);
    }

}
