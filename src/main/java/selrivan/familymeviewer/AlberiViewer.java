/*
 * Shows the first stored family tree as one card with its title, its data and any birthday
 * message, and sends the user on from there. onCreate has two paths. It hands off to
 * AlberiFromPHPShare when the network is up, a sheet user is saved, exactly one tree is stored and
 * GlobalBar.updateF differs from U.getCassettoNome(). Otherwise it fills alberelli through
 * aggiornaLista and wires the card click, the popup menu and the drawer. The card and the menu
 * both ignore clicks while rotella0 is visible. Most paths end by starting another activity and
 * calling finish.
 */
package selrivan.familymeviewer;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity holding the tree card. It also listens to the navigation drawer and passes every
 * selection to GlobalBarLib.
 */
public class AlberiViewer extends BaseActivity
            implements NavigationView.OnNavigationItemSelectedListener {

    DrawerLayout drawer_layout;
    /**
     * Set by the first back press and cleared 2000 ms later by a posted Runnable. While it is
     * true, onBackPressed runs the default handling and onKeyDown calls finishAffinity.
     */
    boolean doubleBackToExitPressedOnce = false;
    TextView txtABCopyrightVer;
    TextView txtTelID;
    /**
     * One map per stored tree, with the keys id, titolo and dati, rebuilt by aggiornaLista. Entry
     * 0 is the tree that the card opens and that the menu acts on.
     */
    List<Map<String, String>> alberelli;
    /**
     * Progress view shown around apriGedcom calls. rotella0 goes to the background birthday
     * operation, and while it is visible the card and the menu ignore clicks.
     */
    View rotella;
    View rotella0;//TODO trebalo bi ako je 1 drvo kada ucitava da se fokusira na okvir i u okviru se pojavljuje kruzno svega
    /**
     * Set by aggiornaLista only when exactly one tree exists and its id is 1. It is still empty
     * when onCreate builds the sheet keys, because aggiornaLista runs after them.
     */
    String cName = "";
    boolean isConnected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alberi_viewer);

        drawer_layout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        View navHeader = navigationView.getHeaderView(0);
        TextView txtSMapsIDPhone = navHeader.findViewById(R.id.txtSMapsIDPhone);
        txtSMapsIDPhone.setText(GlobalBar.eMailG);
        rotella = findViewById(R.id.alberi_circolo);//Global spremen
        rotella0 = findViewById(R.id.alberi_circolo0);//page 0
        txtABCopyrightVer = findViewById(R.id.txtABCopyrightVer);
        txtTelID = findViewById(R.id.txtTelID);
        // Stores 0 under addNewPerson every time this screen is created.
        GlobalBarTyny.setIntTinyDB("addNewPerson", 0);
        GlobalBar.ABCopyrightVer = GlobalBarTyny.getStringTinyDB("ABCopyrightVer");
        txtABCopyrightVer.setText(GlobalBar.ABCopyrightVer);
        // The second line shows the preview-mode string under the trimmed address.
        txtTelID.setText(GlobalBar.eMailG.trim() + "\n" + Globale.contesto.getString(R.string.previewmode));
        Globale.avvia(false);
        View pezzo_albero = findViewById(R.id.pezzo_albero);
        View fabmenu = findViewById(R.id.fabmenualberi);
        fabmenu.setVisibility(View.VISIBLE);
        // This button only fires the albero_menu click, so both controls open the same popup menu.
        fabmenu.setOnClickListener((View v) -> {
                findViewById(R.id.albero_menu).performClick();
        });
        // The same variable is reused for the list button, which opens the drawer.
        fabmenu = findViewById(R.id.fablistalberi);
        fabmenu.setVisibility(View.VISIBLE);
        fabmenu.setOnClickListener((View v) -> {
            drawer_layout.openDrawer(GravityCompat.START);
        });
        // With no stored tree preferences, only the header, the labels and the two buttons are set
        // up.
        if (Globale.preferenze.alberi != null) {
            alberelli = new ArrayList<Map<String, String>>();
            isConnected = GlobalBar.isNetAvailable(this);
            // Both keys join mode, the user address and cName, which is still empty at this point.
            String sUser = GlobalBarTyny.getStringTinyDB("googleSheetUser" + GlobalBar.mode + GlobalBar.eMailG + cName);
            String sTabela = GlobalBarTyny.getStringTinyDB("googleSheetTabela" + GlobalBar.mode + GlobalBar.eMailG + cName);
            // The hand-off happens at most once per tree name. updateF is set to the current name
            // before the start, so coming back with the same name takes the else branch, and
            // AlberoDeleteGedcomOK clears it. Example: one tree, network up, saved user present,
            // updateF empty, so AlberiFromPHPShare starts and this activity finishes.
            if (isConnected && !sUser.isEmpty() && Globale.preferenze.alberi.size() == 1 && !GlobalBar.updateF.equals(U.getCassettoNome())) {
                GlobalBar.updateF = U.getCassettoNome();
                Intent intent = new Intent(Globale.contesto, AlberiFromPHPShare.class);
                intent.putExtra("AlberiWait", getString(R.string.select_local_list));
                intent.putExtra("NameFromPHP", cName);
                intent.putExtra("GMailFromFromPHP", sUser);
                intent.putExtra("TabelaFromPHP", sTabela);
                // The flag lets the start succeed when Globale.contesto is not an Activity
                // context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Globale.contesto.startActivity(intent);
                finish();
            } else {
                // aggiornaLista returns false only after it has started AlberoNuovoAssets and
                // finished, so none of the card setup below runs in that case.
                if (aggiornaLista(pezzo_albero)) {
                    if (pezzo_albero != null) {
                        TextView albero_dati = findViewById(R.id.albero_dati);
                        // The data text that aggiornaLista just wrote is passed through
                        // GlobalBarLib.getAlberiData, and the result is rendered as legacy-mode
                        // HTML.
                        albero_dati.setText(Html.fromHtml(GlobalBarLib.getAlberiData(this, albero_dati.getText().toString()), Html.FROM_HTML_MODE_LEGACY));
                    }
                    // The card always stands for the first list entry, and that entry's id picks
                    // the stored tree.
                    int id = Integer.parseInt(alberelli.get(0).get("id"));
                    Armadio.Cassetto c = Globale.preferenze.getAlbero(id);
                    if (c != null) {
                        // With several trees, an entry whose id is above 1 is shown grey: its card
                        // click does nothing and its menu offers only delete. Example: two trees
                        // whose first entry has id 2 give grey; a first entry with id 1 gives
                        // transparent.
                        if (Globale.preferenze.alberi.size() > 1 && id > 1) {
                            pezzo_albero.setBackgroundColor(Color.LTGRAY);
                        } else {
                            pezzo_albero.setBackgroundColor(Color.TRANSPARENT);
                        }
                    }
                    isConnected = GlobalBar.isNetAvailable(this);
                    // The birthday lookup runs in the background only when birthdays are not
                    // already shown and the tree has a real name, neither FamilyMe nor blank.
                    if (!GlobalBar.bShowBirthday && !c.nome.equalsIgnoreCase("FamilyMe") && !c.nome.trim().equals("")) {
                        new GlobalBarLib.LongOperationWait(this, this, pezzo_albero, rotella0, false).execute();
                    }
                    TextView btMessageBirthday = findViewById(R.id.btMessageBirthday);
                    // A tap on the button and a long press on the text both open the full birthday
                    // message, and only when one is stored.
                    btMessageBirthday.setOnClickListener((View v) -> {
                        if (!GlobalBar.PorukaBirthdayG.isEmpty()) {
                            GlobalBarLib.showMessageBirthday(this, pezzo_albero, getResources().getString(R.string.birthdays), GlobalBar.PorukaBirthdayG);
                        }
                    });
                    TextView showMessageBirthday = findViewById(R.id.showMessageBirthday);
                    showMessageBirthday.setMovementMethod(new ScrollingMovementMethod());
                    showMessageBirthday.setOnLongClickListener((View v) -> {
                        if (!GlobalBar.PorukaBirthdayG.isEmpty()) {
                            GlobalBarLib.showMessageBirthday(this, pezzo_albero, getResources().getString(R.string.birthdays), GlobalBar.PorukaBirthdayG);
                        }
                        return true;
                    });
                    // Both views start hidden and are shown only when GlobalBar.PorukaBirthdayG
                    // holds text.
                    showMessageBirthday.setVisibility(View.GONE);
                    btMessageBirthday.setVisibility(View.GONE);
                    if (!GlobalBar.PorukaBirthdayG.isEmpty()) {
                        showMessageBirthday.setVisibility(View.VISIBLE);
                        btMessageBirthday.setVisibility(View.VISIBLE);
                        showMessageBirthday.setText(Html.fromHtml(GlobalBar.PorukaBirthdayG, Html.FROM_HTML_MODE_LEGACY));
                    }
                    pezzo_albero.setOnClickListener((View v) -> {
                        if (rotella0 == null || rotella0.getVisibility() != View.VISIBLE) {
                            // Opening the card clears the saved filter and resets the saved
                            // position to 0, for this tree name in the current mode.
                            GlobalBarTyny.setStringTinyDB("posizionefilter" + GlobalBar.mode + (c.nome.trim()), "");//cancella
                            GlobalBarTyny.setIntTinyDB("posizione" + GlobalBar.mode + (c.nome.trim()), 0);
                            // A FamilyMe or blank name means no real tree is loaded, so the card
                            // leads to the shared list instead.
                            if (c.nome.equalsIgnoreCase("FamilyMe") || c.nome.trim().equals("")) {
                                selectGedcom_share();
                            } else if (Globale.preferenze.alberi.size() > 1 && id > 1) {
                                // additional trees are not opened from here
                            } else {
                                rotella.setVisibility(View.VISIBLE);
                                // The GEDCOM is opened only when none is loaded or a different id
                                // is open. If opening fails, the spinner is hidden and the click
                                // ends without moving on.
                                if ((Globale.gc == null || id != Globale.preferenze.idAprendo)) {
                                    if (!GlobalBarLib.apriGedcom(id, true)) {
                                        rotella.setVisibility(View.GONE);
                                        return;
                                    }
                                }
                                // Principe gets the anagrafeScegliParente1 flag and the first
                                // entry's title under mojrodname, and this screen then closes.
                                Intent principe = new Intent(this, Principe.class);
                                principe.putExtra("anagrafeScegliParente1", true);
                                principe.putExtra("mojrodname", alberelli.get(0).get("titolo"));
                                startActivity(principe);
                                finish();
                            }
                        }
                    });
                    findViewById(R.id.albero_menu).setOnClickListener((View v) -> {
                        if (rotella0 == null || rotella0.getVisibility() != View.VISIBLE) {
                            (new GlobalBarLib.LongOperationesportaGedcom(alberelli)).execute();
                            PopupMenu popupMenu = new PopupMenu(AlberiViewer.this, v);
                            Menu menu = popupMenu.getMenu();
                            // Id 8 is used both for this top-level delete and for the delete
                            // inside the GEDCOM submenu, so both reach the same handler below.
                            if (Globale.preferenze.alberi.size() > 1 && id > 1) {
                                menu.add(0, 8, Menu.NONE, R.string.delete);
                            } else {
                                if (alberelli.size() > 0) {
                                    // A FamilyMe placeholder gets only the list entry. A real tree
                                    // also gets export, photos, browser, birthdays and a submenu
                                    // holding delete.
                                    if (GlobalBarEmpty.okStr(alberelli.get(0).get("titolo")).equalsIgnoreCase("FamilyMe")) {
                                        menu.add(0, 15, Menu.NONE, R.string.select_local_list);
                                    } else {
                                        menu.add(0, 15, Menu.NONE, R.string.select_local_list);
                                        menu.add(0, 7, Menu.NONE, getString(R.string.share_gedcom) + " - " + getString(R.string.saved));
                                        menu.add(0, 244, Menu.NONE, getString(R.string.foto) + "-" + getString(R.string.gedcom));
                                        menu.add(0, 28, Menu.NONE, R.string.gedcom_browser);
                                        menu.add(0, 27, Menu.NONE, R.string.birthdays);
                                        SubMenu gedcomMenu = menu.addSubMenu(6666, -1, Menu.NONE, getString(R.string.gedcom) + " " + getString(R.string.action));
                                        gedcomMenu.add(6666, 8, Menu.NONE, R.string.delete);
                                    }
                                }
                                // Submenu headers use id -1, which the listener below answers by
                                // clearing Globale.daSalvare.
                                SubMenu modeMenu = menu.addSubMenu(99, -1, Menu.NONE, R.string.setmode);
                                modeMenu.add(99, 991, Menu.NONE, R.string.localmode);
                            }
                            popupMenu.show();
                            popupMenu.setOnMenuItemClickListener((MenuItem item) -> {
                                int id1 = item.getItemId();
                                // Delete clears the birthday flag and message before asking.
                                // Because logout is true, confirming returns the user to Start
                                // through onNazad.
                                if (id1 == 8) {//delete
                                    GlobalBar.bShowBirthday = false;
                                    GlobalBar.PorukaBirthdayG = "";
                                    AlberoDeleteGedcom(pezzo_albero, id, c.nome, getString(R.string.delete), true);
                                    return true;
                                } else if (id1 == 7) {//esportaGedcom
                                    GlobalBarLib.EsportaGedcom(AlberiViewer.this, this, c.nome, alberelli);
                                    return true;
                                } else if (id1 == 244) {//photos
                                    U.startShowPhotoAll(this, this);
                                    return true;
                                } else if (id1 == 27) {//birthdays
                                    // Runs the same birthday operation as onCreate, but with true
                                    // as the last argument instead of false.
                                    new GlobalBarLib.LongOperationWait(this, this, pezzo_albero, rotella0, true).execute();
                                    return true;
                                } else if (id1 == 28) {//gedcom browser
                                    Globale.individuo4browser = "";
                                    Intent intent = new Intent(AlberiViewer.this, GedcomBrowserWebActivity.class);
                                    startActivity(intent);
                                    return true;
                                } else if (id1 == 15) {
                                    GlobalBar.bShowBirthday = false;
                                    GlobalBar.PorukaBirthdayG = "";
                                    selectGedcom_share();
                                    return true;
                                } else if (id1 == 991) {
                                    startGoogleLocalMode();
                                    return true;
                                } else if (id1 == -1) {
                                    Globale.daSalvare = false;
                                    return true;
                                }
                                // Ids not matched above are reported as not handled.
                                return false;
                            });
                        }
                    });
                }
            }
        }
    }

    /**
     * Online, this asks AlberiWait to fetch the shared list. Offline, it falls back to
     * AlberiFromPHPShare only when a list is saved under RETURNPHPSHAREGEDCOMS plus the address;
     * otherwise it shows a toast and stays on this screen.
     */
    void selectGedcom_share() {
        isConnected = GlobalBar.isNetAvailable(this);
        if (isConnected) {
            Intent intent = new Intent(Globale.contesto, AlberiWait.class);
            intent.putExtra("AlberiWait", getString(R.string.select_local_list));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Globale.contesto.startActivity(intent);
            finish();
        } else {
            String mojaLista = GlobalBarTyny.getStringTinyDB("RETURNPHPSHAREGEDCOMS" + GlobalBar.eMailG);
            if (!mojaLista.isEmpty()) {
                Intent intent = new Intent(Globale.contesto, AlberiFromPHPShare.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Globale.contesto.startActivity(intent);
                finish();
            } else {
                Toast.makeText(this, R.string.Internet_nije_aktivan0, Toast.LENGTH_SHORT).show();
            }
        }
    }

    void AlberoDeleteGedcom(View pezzo_albero, int id, String nome, String title, boolean logout) {
        // The stored sheet action is cleared before the dialog appears, so it stays cleared even
        // if the user picks Exit. Its key is built from the sheet name saved for this address.
        GlobalBarTyny.setStringTinyDB("sheetAction" + GlobalBarEmpty.okStr(GlobalBarTyny.getStringTinyDB("googleSheet" + GlobalBar.eMailG)) + "CREATETABRETURNALLDATA" + "selrivan.familymeedit", "");
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder.setMessage(title)
                .setPositiveButton(R.string.OK, (DialogInterface dialog, int id1) -> {
                    AlberoDeleteGedcomOK(id, nome);
                    if (logout) {
                        onNazad();
                    } else {
                        aggiornaLista(pezzo_albero);
                    }
                })
                .setNeutralButton(R.string.Exit, null);
        builder.create();
        builder.show();
    }

    /**
     * Deleting id 1 while several trees exist passes every id from the last list entry's id down
     * to 1 to eliminateAlberto. Example: entries with ids 1, 2 and 3 give lastId 3, so ids 3, 2
     * and 1 are deleted in that order. Any other case deletes only the given id.
     */
    void AlberoDeleteGedcomOK(int id, String nome) {
        if (Globale.preferenze.alberi.size() > 1 && id == 1) {
            int lastId = 0;
            for (Armadio.Cassetto c : Globale.preferenze.alberi) {
                lastId = c.id;
            }
            for (int i = lastId; i > 0; i--) {
                GlobalBar.eliminateAlberto(this, i, nome, true);

            }
        } else {
            GlobalBar.eliminateAlberto(this, id, nome, true);
        }
        // Clearing updateF lets the hand-off to AlberiFromPHPShare in onCreate happen again.
        GlobalBar.updateF = "";
    }

    /**
     * Rebuilds alberelli from the stored trees and fills the card's title and data. It returns
     * false only when no tree is stored or no GEDCOM could be read, after starting
     * AlberoNuovoAssets and finishing. With a null view it changes nothing and returns true.
     */
    boolean aggiornaLista(View pezzo_albero) {
        if (pezzo_albero != null) {
            pezzo_albero.setVisibility(View.VISIBLE);
            alberelli.clear();
            if (Globale.preferenze.alberi.size() > 0) {
                // Tree 1 is read from JSON when no GEDCOM is in memory. If that still gives null,
                // the screen falls back to the sample-tree activity.
                if (Globale.gc == null) {
                    Globale.gc = GlobalBarLib.leggiJson(1);
                }
                if (Globale.gc != null) {
                    // A single tree with id 1 is opened in full and its name is kept in cName,
                    // with the spinner shown before the call and hidden after it.
                    if (Globale.preferenze.alberi.size() == 1) {
                        Armadio.Cassetto n = Globale.preferenze.alberi.get(0);
                        if (n.id == 1) {
                            rotella.setVisibility(View.VISIBLE);
                            GlobalBarLib.apriGedcom(1, true);
                            cName = n.nome;
                            rotella.setVisibility(View.GONE);
                        }
                    }
                    for (Armadio.Cassetto c : Globale.preferenze.alberi) {
                        try {
                            // The capacity of 3 matches the three keys stored per entry.
                            Map<String, String> item = new HashMap<String, String>(3);
                            item.put("id", String.valueOf(c.id));
                            item.put("titolo", c.nome);
                            // Only the tree currently being opened, idAprendo, has its stored data
                            // refreshed from the in-memory GEDCOM, and never the FamilyMe
                            // placeholder.
                            if (Globale.gc != null && Globale.preferenze.idAprendo == c.id && !c.nome.equalsIgnoreCase("FamilyMe")) {
                                U.aggiornaDati(Globale.gc, c);
                            }
                            // The title and data views show the first tree in the list, the one
                            // the card opens and its menu acts on.
                            item.put("dati", U.scriviDati(this, c));
                            alberelli.add(item);
                            if (alberelli.size() == 1) {
                                ((TextView) findViewById(R.id.albero_titolo)).setText(c.nome);
                                ((TextView) findViewById(R.id.albero_dati)).setText(U.scriviDati(this, c));
                            }
                        } catch (Exception e) {
                            // a tree that fails to load is skipped
                        }
                    }
                    return true;
                }
            }
            pezzo_albero.setVisibility(View.GONE);
            Intent assets = new Intent(AlberiViewer.this, AlberoNuovoAssets.class);
            assets.putExtra("tree_example", GlobalBar.app_title);
            startActivity(assets);
            finish();
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // A second back press within 2000 ms runs the default back handling. The first press only
        // opens the drawer and sets the flag.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        drawer_layout.openDrawer(GravityCompat.START);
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
        // Back closes every activity of the task when pressed while the flag is set or while the
        // drawer is open; otherwise it opens the drawer. super.onKeyDown still runs afterwards for
        // every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                if (doubleBackToExitPressedOnce) {
                    finishAffinity();
                } else if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
                    finishAffinity();
                } else {
                    drawer_layout.openDrawer(GravityCompat.START);
                }
            } catch (Exception e) {
                GlobalBarError.errorLog(e.getMessage());
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    void startGoogleLocalMode() {
        // Switches the mode to selrivan.familymeedit and restarts from Start.
        GlobalBar.setMode("selrivan.familymeedit");
        Intent appInfo = new Intent(this, Start.class);
        startActivity(appInfo);
        finish();
    }
    void onNazad() {
        (new GlobalBarLib.LongOperationesportaGedcom(alberelli)).execute();
        Intent appInfo = new Intent(this, Start.class);
        startActivity(appInfo);
        finish();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        return GlobalBarLib.onNavigationItemSelected(this, this, drawer_layout, item);
    }

}
