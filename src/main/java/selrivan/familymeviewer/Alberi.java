/*
 * Runs the tree-selection screen. On creation it rebuilds the list of stored trees from the
 * preferences and shows the first one as a card. It also wires a popup menu whose item ids lead to
 * other screens, dialogs or background tasks. aggiornaLista must fill alberelli before the card
 * and menu are wired, because both read entry 0. When no tree can be loaded, it opens
 * AlberoNuovoAssets and returns false, and onCreate wires nothing more. Many menu actions clear
 * the shared birthday state in GlobalBar, start another activity and finish this one. Back presses
 * open the navigation drawer first, and a repeat press leaves.
 */
package selrivan.familymeviewer;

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
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.folg.gedcom.model.Gedcom;

/**
 * Also listens for navigation drawer selections, which it hands to GlobalBarLib together with this
 * activity and the drawer.
 */
public class Alberi extends BaseActivity  implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Set at the start of onCreate, before any listener is attached. It is the Context used for
     * intents, dialogs and network checks in the listeners and helpers below.
     */
    Context thisthis;

    /**
     * Armed by the first back press and cleared by a Handler 2000 ms later, so only a second press
     * inside that window takes the default back action.
     */
    boolean doubleBackToExitPressedOnce = false;

    TextView txtABCopyrightVer,  txtTelID;

    /**
     * Shown while a tree is being opened or corrected, and hidden once that work finishes or
     * fails.
     */
    View rotella;
    /**
     * Passed to LongOperationWait. While it is visible, clicks on the card and on the menu button
     * are ignored.
     */
    View rotella0;

    //----- Navigation Drawer
    DrawerLayout drawer_layout;

    /**
     * Holds the tree name only when aggiornaLista opens the single tree with id 1; otherwise it
     * stays empty. selectGedcomPhotoWEB sends it as the "Name" extra.
     */
    String cName="";

    /**
     * Re-read from GlobalBar.isNetAvailable right before each network-dependent action, so a stale
     * value is never used for a decision.
     */
    boolean isConnected;

    /**
     * One map per stored tree, with keys "id", "titolo" and "dati", in the order of
     * Globale.preferenze.alberi. Entry 0 is the tree that the card and the menu act on.
     */
    List<Map<String,String>> alberelli;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.alberi_edit);

        thisthis=this;

        //----- Navigation Drawer
        drawer_layout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        View navHeaderView = navigationView.getHeaderView(0);
        TextView txtSMapsID = navHeaderView.findViewById(R.id.txtSMapsIDPhone);
        txtSMapsID.setText(GlobalBar.eMailG);

        rotella=findViewById(R.id.alberi_circolo);
        rotella0=findViewById(R.id.alberi_circolo0);

        txtABCopyrightVer = (TextView) findViewById(R.id.txtABCopyrightVer);
        txtTelID = findViewById(R.id.txtTelID);

        // Resets the stored "addNewPerson" counter to 0 each time this screen is created.
        GlobalBarTyny.setIntTinyDB("addNewPerson",0);

        GlobalBar.ABCopyrightVer=GlobalBarTyny.getStringTinyDB("ABCopyrightVer");
        txtABCopyrightVer.setText(GlobalBar.ABCopyrightVer);
        txtTelID.setText(GlobalBar.eMailG.trim()+"\n"+Globale.contesto.getString(R.string.localmode));


        Globale.avvia(false);

        View pezzoAlbero = findViewById(R.id.pezzo_albero);

        // The generic fab is hidden. The two menu fabs below take its place.
        findViewById(R.id.fab).setVisibility(View.GONE);

        findViewById(R.id.fabmenualberi).setVisibility(View.VISIBLE);
        // Forwards to the albero_menu click handler, so the fab and the card's menu button open
        // the same popup.
        findViewById(R.id.fabmenualberi).setOnClickListener(v -> findViewById(R.id.albero_menu).performClick());

        findViewById(R.id.fablistalberi).setVisibility(View.VISIBLE);
        findViewById(R.id.fablistalberi).setOnClickListener(v -> drawer_layout.openDrawer(Gravity.START));

        // With a null tree list, none of the card or menu wiring below runs.
        if (Globale.preferenze.alberi != null) {
            alberelli = new ArrayList<>();
            // A false result means aggiornaLista has already launched AlberoNuovoAssets and
            // finished this activity, so nothing further is wired.
            if (aggiornaLista(pezzoAlbero)) {
                if(Globale.preferenze.alberi.size()==1) {
                    Armadio.Cassetto albero = Globale.preferenze.alberi.get(0);
                    // The automatic photo sync only applies to a single real tree that has at
                    // least one individual, and it needs a network connection.
                    if( (!albero.nome.equalsIgnoreCase("FamilyMe")) &&  albero.individui>0){
                        isConnected = GlobalBar.isNetAvailable(thisthis);
                        if(isConnected){
                            // Both TinyDB keys combine the account e-mail and the tree name. The
                            // sync runs if a folder value is stored, or if no folder is stored and
                            // the stamped date is not today's yyyyMMdd.
                            Boolean bePhotoFolder=!GlobalBarEmpty.isEmpty(GlobalBarTyny.getStringTinyDB("ExportPhoto" + GlobalBar.eMailG+albero.nome));
                            if(!bePhotoFolder){  // NO exist Photo Folder
                                bePhotoFolder= !(GlobalBarEmpty.okStr(GlobalBarTyny.getStringTinyDB("ExportPhotoDate" + GlobalBar.eMailG+albero.nome)).equals(GlobalBarDateTime.GetDateTimeNowFormat_yyyyMMdd()));
                            }
                            if(bePhotoFolder){
                                // Clearing the folder value and stamping today's date makes the
                                // check above skip the sync for the rest of the day.
                                GlobalBarTyny.setStringTinyDB("ExportPhoto"+ GlobalBar.eMailG+U.getCassettoNome(),"");
                                GlobalBarTyny.setStringTinyDB("ExportPhotoDate"+ GlobalBar.eMailG+U.getCassettoNome(),GlobalBarDateTime.GetDateTimeNowFormat_yyyyMMdd());
                                // The photo fetch request is issued first, and then the export
                                // runs as a background task.
                                GlobalBar.updateAndroidGogleDiskPhoto2Local("GETGOOGLEDISKALLPHOTO", U.getCassettoNome());
                                GlobalBar.LongOperationExportGedcom2Web glc = new GlobalBar.LongOperationExportGedcom2Web();
                                glc.execute();
                            }
                        }
                    }
                }

                if (pezzoAlbero != null) {
                    TextView dati = findViewById(R.id.albero_dati);
                    // Replaces the data line with HTML that GlobalBarLib.getAlberiData builds from
                    // the text aggiornaLista just put there.
                    dati.setText(Html.fromHtml(GlobalBarLib.getAlberiData(Alberi.this, dati.getText().toString()), Html.FROM_HTML_MODE_LEGACY));
                }

                // The id of the first listed tree. The card, the click handlers and the menu all
                // work on this id and on the tree found for it.
                int id = Integer.parseInt(alberelli.get(0).get("id"));
                Armadio.Cassetto albero = Globale.preferenze.getAlbero(id);

                // With several trees and a first entry whose id is above 1, the card is greyed.
                // Such a card does nothing when clicked, and its menu only offers Delete.
                if(Globale.preferenze.alberi.size()>1 && id>1){
                    pezzoAlbero.setBackgroundColor(Color.LTGRAY);
                }else{
                    pezzoAlbero.setBackgroundColor(Color.TRANSPARENT);
                }

                isConnected = GlobalBar.isNetAvailable(thisthis);
                // A tree named "FamilyMe", or one with a blank name, is treated as a placeholder.
                // For it, updateF is cleared and no background work starts.
                if( albero.nome.equalsIgnoreCase("FamilyMe") ||  albero.nome.trim().equals(""))  {
                    GlobalBar.updateF="";
                }else{

                    // Starts LongOperationWait only when birthdays have not been shown yet. It
                    // passes rotella0 as the busy indicator and false as the last flag, whereas
                    // menu item 27 passes true.
                    if(!GlobalBar.bShowBirthday && ! (albero.nome.equalsIgnoreCase("FamilyMe") ||  albero.nome.trim().equals("")) ) {
                        GlobalBarLib.LongOperationWait lw = new GlobalBarLib.LongOperationWait(Alberi.this, Alberi.this, pezzoAlbero, rotella0, false);
                        lw.execute();
                    }

                }

                TextView btMessageBirthday = findViewById(R.id.btMessageBirthday);
                // Both this button and a long press on the message text open the full birthday
                // dialog, but only when a message exists.
                btMessageBirthday.setOnClickListener(v -> {
                    if(!GlobalBar.PorukaBirthdayG.isEmpty()){ GlobalBarLib.showMessageBirthday(Alberi.this, pezzoAlbero,thisthis.getResources().getString(R.string.birthdays), GlobalBar.PorukaBirthdayG); }
                });

                TextView showMessageBirthday = findViewById(R.id.showMessageBirthday);
                // Makes a long birthday message scroll inside its view rather than grow the card.
                showMessageBirthday.setMovementMethod(new ScrollingMovementMethod());

                showMessageBirthday.setOnLongClickListener(v -> {
                    if(!GlobalBar.PorukaBirthdayG.isEmpty()){ GlobalBarLib.showMessageBirthday(Alberi.this, pezzoAlbero,thisthis.getResources().getString(R.string.birthdays), GlobalBar.PorukaBirthdayG); }
                    return true;
                });

                // Both views are hidden first and shown again only when PorukaBirthdayG holds
                // text, so an empty message leaves no blank area.
                showMessageBirthday.setVisibility(View.GONE);
                btMessageBirthday.setVisibility(View.GONE);

                if(!GlobalBar.PorukaBirthdayG.isEmpty()) {
                    showMessageBirthday.setVisibility(View.VISIBLE);
                    btMessageBirthday.setVisibility(View.VISIBLE);
                    showMessageBirthday.setText(Html.fromHtml(GlobalBar.PorukaBirthdayG, Html.FROM_HTML_MODE_LEGACY));
                }

                pezzoAlbero.setOnClickListener(v -> {
                    if (rotella0 == null || rotella0.getVisibility()!=View.VISIBLE) {// ako je skriveno operarivanje
                        // Clears the stored filter and list position for this mode and tree, so
                        // the person list opens at the top.
                        GlobalBarTyny.setStringTinyDB("posizionefilter"+GlobalBar.mode+albero.nome.trim(), "");
                        GlobalBarTyny.setIntTinyDB("posizione"+GlobalBar.mode+albero.nome.trim(), 0);
                        // On the placeholder tree, a click on the card opens the menu instead.
                        if(albero.nome.equalsIgnoreCase("FamilyMe") ||  albero.nome.trim().equals("")){
                            (findViewById(R.id.albero_menu)).performClick();
                        }else {
                            if (Globale.preferenze.alberi.size() > 1 && id > 1) {
                                return;
                            } else {
                                rotella.setVisibility(View.VISIBLE);
                                // The GEDCOM is loaded only when nothing is loaded yet or a
                                // different tree is open. If loading fails, the spinner is hidden
                                // and the screen stays put.
                                if (Globale.gc == null || id != Globale.preferenze.idAprendo) {
                                    if (!GlobalBarLib.apriGedcom(id, true)) {
                                        rotella.setVisibility(View.GONE);
                                        return;
                                    }
                                }
                                // Asks for this tree's photos to be refreshed before switching to
                                // Principe, which receives the tree title as "mojrodname".
                                GlobalBar.updateAndroidGogleDiskPhoto2Local("GETGOOGLEDISKPHOTO", U.getCassettoNome());

                                Intent intent = new Intent(thisthis, Principe.class);
                                intent.putExtra("anagrafeScegliParente1", true);
                                intent.putExtra("mojrodname", alberelli.get(0).get("titolo"));
                                thisthis.startActivity(intent);
                                finish();
                            }
                        }
                    }
                });

                findViewById(R.id.albero_menu).setOnClickListener(v -> {
                    if (rotella0 == null || rotella0.getVisibility()!=View.VISIBLE) {// ako je skriveno operarivanje

                        // Each time the menu is opened, an export of the listed trees starts in
                        // the background before the popup is built.
                        GlobalBarLib.LongOperationesportaGedcom glc = new GlobalBarLib.LongOperationesportaGedcom(alberelli);
                        glc.execute();

                        final PopupMenu popup = new PopupMenu(thisthis,v);
                        final Menu menu = popup.getMenu();

                        if(Globale.preferenze.alberi.size()>1 && id>1) {
                            // A greyed card gets only item 8, Delete. It also gets no mode
                            // submenu, because that is added in the else branch.
                            menu.add(0, 8, 0, R.string.delete);
                        }else {

                            if(alberelli.size()>0) {
                                // The placeholder tree gets only the list, create/delete and
                                // import entries. Real trees also get rename, photo, share,
                                // browser, birthday and action entries.
                                if (GlobalBarEmpty.okStr(alberelli.get(0).get("titolo")).equalsIgnoreCase("FamilyMe")) {
                                    menu.add(0, 11, 0, R.string.select_local_list);
                                    menu.add(0, 30, 0, R.string.create_delete_gedcom);

                                    // Submenu headers use item id -1. In the click listener, that
                                    // id only clears Globale.daSalvare.
                                    SubMenu iGed = menu.addSubMenu(1010, -1, 0, R.string.import_gedcom);
                                    iGed.add(1010, 10, 0, R.string.import_gedcom_from_local);
                                    iGed.add(1010, 1704, 0, "2 " + getString(R.string.into) + " 1 " + getString(R.string.gedcom));
                                    iGed.add(1010, 1702, 0, R.string.import_gedcom_from_web);


                                } else {

                                    menu.add(0, 11, 0, R.string.select_local_list);
                                    menu.add(0, 30, 0, R.string.create_delete_gedcom);
                                    menu.add(0, 2, 0, R.string.rename);

                                    SubMenu iGed = menu.addSubMenu(1010, -1, 0, R.string.import_gedcom);
                                    iGed.add(1010, 10, 0, R.string.import_gedcom_from_local);
                                    iGed.add(1010, 1704, 0, "2 " + getString(R.string.into) + " 1 " + getString(R.string.gedcom));
                                    iGed.add(1010, 1702, 0, R.string.import_gedcom_from_web);
                                    SubMenu Foto = iGed.addSubMenu(1011, -1, 0, R.string.import_photo);
                                    Foto.add(1011, 1705, 0, getString(R.string.import_photo_zip));
                                    Foto.add(1011, 1706, 0, getString(R.string.import_photo_web));

                                    menu.add(0, 24, 0, getString(R.string.foto) + "-" + getString(R.string.googledrive));
                                    menu.add(0, 244, 0, getString(R.string.foto) + "-" + getString(R.string.gedcom));

                                    SubMenu shareMenu =menu.addSubMenu(7777, -1, 0, getString(R.string.share_gedcom) + " - " +  getString(R.string.saved));
                                    shareMenu.add(7777, 7, 0, R.string.zip);
                                    shareMenu.add(7777, 77, 0, R.string.gedcom);

                                    menu.add(0, 28, 0, R.string.gedcom_browser);
                                    menu.add(0, 27, 0, R.string.birthdays);
                                    menu.add(0, 35, 0, R.string.my_share_list);

                                    SubMenu actionMenu = menu.addSubMenu(6666, -1, 0, getString(R.string.gedcom) + " " + getString(R.string.action));
                                    actionMenu.add(6666, 1777, 0, R.string.IDs2IF);
                                    actionMenu.add(6666, 8, 0, R.string.delete);
                                    actionMenu.add(6666, 3, 0, R.string.find_errors);
                                }

                            }


                            // The mode submenu is added for every card that is not greyed, whether
                            // the tree is the placeholder or a real one.
                            SubMenu setmode =menu.addSubMenu(99, -1, 0, R.string.setmode);
                            setmode.add(99, 992, 0, R.string.previewmode);
                            setmode.add(99, 9930, 0, getString(R.string.START) + " " + getString(R.string.select_google_sheet));


                        }

                        popup.show();
                        // The listener is attached after show, which is fine because items can
                        // only be picked later. The ids below match the ones added above, and an
                        // unknown id returns false so the click is handled elsewhere.
                        popup.setOnMenuItemClickListener(item -> {
                            int id1 = item.getItemId();
                            if (id1 == -1) {
                                Globale.daSalvare = false;
                            } else if (id1 == 0) {
                                GlobalBarLib.apriGedcom(id, true);
                                Intent intent = new Intent(thisthis, Principe.class);
                                intent.putExtra("anagrafeScegliParente1", true);
                                thisthis.startActivity(intent);
                                finish();
                            } else if (id1 == 2) {
                                // Rename, delete, import and list actions clear the birthday flag
                                // and message first, so the next screen created does not reuse
                                // stale birthday text.
                                GlobalBar.bShowBirthday=false;
                                GlobalBar.PorukaBirthdayG="";


                                // Index 0 in alberelli is the tree the card shows, the same one id
                                // refers to.
                                Izmenatabalocal(pezzoAlbero, 0, id, albero.nome);
                            } else if (id1 == 3) {
                                // Runs a check only, with exporta 0 and todelete true. If no
                                // errors are found and there are at least two trees, trovaErrori
                                // deletes every tree except id 1.
                                trovaErrori(Globale.gc, pezzoAlbero, id, false, 0, albero.nome,true);
                            } else if (id1 == 7) {
                                GlobalBarLib.EsportaGedcomZIP(this, this, albero.nome);
                            } else if (id1 == 77) {
                                GlobalBarLib.EsportaGedcomGED(this, this, albero.nome);
                            } else if (id1 == 8) {
                                GlobalBar.bShowBirthday=false;
                                GlobalBar.PorukaBirthdayG="";
                                // TOBACK is true, so after the deletion the app returns to Start
                                // instead of refreshing this list.
                                AlberoDeleteGedcom(pezzoAlbero, id, albero.nome, getString(R.string.delete),true);
                            } else if (id1 == 10) {
                                GlobalBar.bShowBirthday=false;
                                GlobalBar.PorukaBirthdayG="";
                                Intent intent = new Intent(thisthis, AlberoNuovo.class);
                                // The NEWSHEET extra sets the AlberoNuovo flow: 2 here for a local
                                // import, 1 under item 30 for create/delete.
                                intent.putExtra("NEWSHEET", 2);
                                thisthis.startActivity(intent);
                                finish();
                            } else if (id1 == 1702) {
                                GlobalBar.bShowBirthday=false;
                                GlobalBar.PorukaBirthdayG="";
                                selectGedcomWEB();
                            } else if (id1 == 1704) {
                                GlobalBar.bShowBirthday=false;
                                GlobalBar.PorukaBirthdayG="";
                                Intent intent = new Intent(thisthis, Albero2u1.class);
                                thisthis.startActivity(intent);
                                finish();
                            } else if (id1 == 30) {
                                GlobalBar.bShowBirthday=false;
                                GlobalBar.PorukaBirthdayG="";
                                Intent intent = new Intent(thisthis, AlberoNuovo.class);
                                intent.putExtra("NEWSHEET", 1);
                                thisthis.startActivity(intent);
                                finish();
                            } else if (id1 == 35) {
                                GlobalBar.bShowBirthday=false;
                                GlobalBar.PorukaBirthdayG="";
                                selectGedcom_share4to();
                            } else if (id1 == 11) {
                                GlobalBar.bShowBirthday=false;
                                GlobalBar.PorukaBirthdayG="";
                                selectGedcom_local();
                            } else if (id1 == 1705) {

                                Intent intent = new Intent(thisthis, AlberoImportPhotoZip.class);
                                thisthis.startActivity(intent);
                                finish();

                            } else if (id1 == 1706) {
                                GlobalBar.bShowBirthday=false;
                                GlobalBar.PorukaBirthdayG="";
                                selectGedcomPhotoWEB();
                            } else if (id1 == 27) {
                                // Runs the same background wait as at creation, but with the flag
                                // set to true.
                                GlobalBarLib.LongOperationWait lw = new GlobalBarLib.LongOperationWait(Alberi.this, Alberi.this, pezzoAlbero, rotella0, true);
                                lw.execute();
                            } else if (id1 == 28) {

                                // Empties the browser's start person before opening it.
                                Globale.individuo4browser="";

                                Intent intent = new Intent(thisthis, GedcomBrowserWebActivity.class);
                                startActivity(intent);

                            } else if (id1 == 24) {
                                U. startShowGooglePhotoAll(this, this);
                            } else if (id1 == 244) {
                                U. startShowPhotoAll(this, this);
                            }else if (id1 == 1777) {
                                GlobalBar.bShowBirthday=false;
                                GlobalBar.PorukaBirthdayG="";
                                Intent intent = new Intent(thisthis, AlberoID2IFStandard.class);
                                thisthis.startActivity(intent);
                                finish();
                            }else if (id1 == 992) {
                                startGooglePreviewSheetMode();
                            }else if (id1 == 9930){
                                GlobalBar.bShowBirthday=false;
                                GlobalBar.PorukaBirthdayG="";
                                // The sheet id is stored per account e-mail. An empty value means
                                // no sheet is linked yet.
                                String googleSheet=GlobalBarTyny.getStringTinyDB("googleSheet4edit" + GlobalBar.eMailG);
                                if(googleSheet.isEmpty()){
                                    txtTelID.setText(GlobalBar.eMailG.trim() + "\n" + Globale.contesto.getString(R.string.localmode));
                                    AlertDialog.Builder builderinput =new AlertDialog.Builder(thisthis,R.style.AlertDialogCustom);
                                    String closeTitle = getString(R.string.OK);
                                    // With no sheet linked, OK composes an e-mail through
                                    // GlobalBar.SendGMail_EditMode, and Exit just closes the
                                    // dialog.
                                    builderinput.setMessage(getString(R.string.prevmodetekst))
                                            .setPositiveButton(closeTitle, (dialog, id11) -> GlobalBar.SendGMail_EditMode(thisthis,"FamilyMe Google Sheets:"+GlobalBar.eMailG.trim(),getString(R.string.prevmodetekstok),getString(R.string.Send_EMail)))
                                            .setNeutralButton(R.string.Exit, null);
                                    builderinput.create();
                                    builderinput.show();
                                }else{
                                    AlertDialog.Builder builderinput =new AlertDialog.Builder(thisthis,R.style.AlertDialogCustom);
                                    String closeTitle = getString(R.string.OK);
                                    builderinput.setMessage(getString(R.string.sadrzaj1)+"\n\nGOOGLE SHEET ID:\n\n"+googleSheet)
                                            .setPositiveButton(closeTitle, (dialog, id111) -> {
                                                // Stores the edit-mode value and then restarts
                                                // through Start, which is the same step
                                                // startGoogleEditSheetMode takes.
                                                GlobalBarTyny.setStringTinyDB("modemode","selrivan.familymeeditgsheet");
                                                startGoogleEditSheetMode();
                                            })
                                            .setNeutralButton(R.string.Exit, null);
                                    builderinput.create();
                                    builderinput.show();
                                }
                            } else {
                                return false;
                            }
                            return true;
                        });
                    }
                });
            }
        }
    }

    void startGooglePreviewSheetMode() {
        // The mode is set through GlobalBar.setMode before Start is launched, and this screen
        // finishes so it is rebuilt under the new mode.
        GlobalBar.setMode("selrivan.familymeviewer");  // Preview Google Sheet Mode
        Intent intent = new Intent(thisthis, Start.class);
        thisthis.startActivity(intent);
        finish();
    }

    void startGoogleEditSheetMode() {

        // Unlike preview mode, this writes the "modemode" key in TinyDB directly rather than
        // calling GlobalBar.setMode.
        GlobalBarTyny.setStringTinyDB("modemode","selrivan.familymeeditgsheet"); // Edit Google Sheet Mode
        Intent intent = new Intent(thisthis, Start.class);
        thisthis.startActivity(intent);
        finish();
    }

    void selectGedcom_local() {
        rotella.setVisibility(View.VISIBLE);
        Intent intent = new Intent(thisthis, AlberiDirList.class);
        // Passes the first tree's title as "cassettonome", or an empty string when the list is
        // empty. Because of that check, an empty list does not throw.
        intent.putExtra("noWITHemail","1");
        intent.putExtra("cassettonome",alberelli.size()>0?GlobalBarEmpty.okStr(alberelli.get(0).get("titolo")):"");
        thisthis.startActivity(intent);
        rotella.setVisibility(View.GONE);
        finish();
    }

    void selectGedcomWEB(){
        isConnected=GlobalBar.isNetAvailable(thisthis);
        if(isConnected) {
            // Globale.contesto starts the activity here, so FLAG_ACTIVITY_NEW_TASK is added.
            // Android needs that flag when the starting context is not an Activity.
            Intent intent = new Intent(Globale.contesto, AlberiWait.class);
            intent.putExtra("AlberiWait", "RETURNPHPGEDCOMS");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Globale.contesto.startActivity(intent);

            finish();

        }else{
            Toast.makeText(thisthis, getString(R.string.Internet_nije_aktivan0), Toast.LENGTH_SHORT).show();

        }
    }

    void selectGedcomPhotoWEB(){
        isConnected=GlobalBar.isNetAvailable(thisthis);
        if(isConnected) {
            Intent intent = new Intent(Globale.contesto,  AlberiWait.class);
            // Same path as selectGedcomWEB, but with a photo action and the cName extra, which is
            // empty unless aggiornaLista set it.
            intent.putExtra("AlberiWait", "RETURNPHPGEDCOMPHOTOS");
            intent.putExtra("Name", cName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Globale.contesto.startActivity(intent);

            finish();

        }else{
            Toast.makeText(thisthis, getString(R.string.Internet_nije_aktivan0), Toast.LENGTH_SHORT).show();

        }
    }

    void selectGedcom_share4to() {
        isConnected=GlobalBar.isNetAvailable(thisthis);
        // When online, the share list is fetched fresh through AlberiWait.
        if(isConnected) {
            Intent intent = new Intent(Globale.contesto, AlberiWait.class);
            intent.putExtra("AlberiWait", "RETURNPHPSHARELIST4TO");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Globale.contesto.startActivity(intent);

            finish();

        }else{
            // When offline, the screen falls back to a share list cached under the account e-mail.
            // If nothing is cached, only a toast is shown.
            String sharedata= GlobalBarTyny.getStringTinyDB("RETURNPHPSHARELIST4TO"+GlobalBar.eMailG);
            if(!sharedata.isEmpty()) {
                Intent intent = new Intent(Globale.contesto, AlberiShareList4To.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Globale.contesto.startActivity(intent);

                finish();
            }else {
                Toast.makeText(this, R.string.Internet_nije_aktivan0, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * b is the alberelli index whose title is edited, and id is the tree renamed in the
     * preferences. The placeholder tree gets a hint instead of a prefilled name.
     */
    void Izmenatabalocal(View pezzoAlbero, int b, int id, String cassettoNome) {

        AlertDialog.Builder builder =new AlertDialog.Builder(thisthis,R.style.AlertDialogCustom);
        View view =  getLayoutInflater().inflate(R.layout.albero_nomina, null, false);
        builder.setView(view)
                .setTitle(R.string.title)
                .setMessage("");

        // Set up the input
        final EditText input = view.findViewById(R.id.nuovo_nome_albero);

        if (cassettoNome.equalsIgnoreCase("FamilyMe")) {
            input.setHint(R.string.name_of_tree);
        } else {
            input.setText(alberelli.get(b).get("titolo"));
        }

        // The entered name is trimmed back into the field. Nothing happens if it is empty or equal
        // to the current title.
        final AlertDialog dialog = builder.setPositiveButton(R.string.rename, (dialog1, which) -> {
                input.setText(input.getText().toString().trim());
                if (!(alberelli.get(b).get("titolo").trim().equals(input.getText().toString().trim())) ) {

                    if (!input.getText().toString().trim().equals("")) {

                        // A non-empty result for "<name>.zip" means that name is already taken.
                        // The user is told, then sent to the local list instead of renaming.
                        List<String> title= GlobalBar.postFileAlberelliList(input.getText().toString().trim()+".zip");
                        if(title.size()>0){
                            android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(thisthis);
                            alertDialogBuilder.setCancelable(false);
                            alertDialogBuilder
                                    .setMessage(getString(R.string.nametitleexist,input.getText().toString().trim()));
                            alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id1){
                                    dialog.dismiss();

                                    selectGedcom_local();
                                }
                            });

                            alertDialogBuilder.show();
                        }else {
                            // After renaming, updateF is cleared and the list is rebuilt so the
                            // card shows the new title.
                            Globale.preferenze.rinomina(id, input.getText().toString().trim());
                            GlobalBar.updateF = "";
                            aggiornaLista(pezzoAlbero);
                        }
                    }
                }
            })
            .setNeutralButton(R.string.Exit, null)
            .create();

        // The keyboard's Done key clicks the positive button. This only works because the dialog
        // is shown before any key can be pressed. Returning false leaves the default editor
        // handling in place.
        input.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                Button b2 = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b2.performClick();
            }
            return false;
        });

        dialog.show();

    }

    void AlberoDeleteGedcom(View pezzoAlbero, int id, String cassettoNome, String message, boolean TOBACK) {
        // Clears a TinyDB key built from the account's stored sheet id plus a fixed suffix. This
        // happens before the dialog appears, so it is cleared even if the user picks Exit.
        GlobalBarTyny.setStringTinyDB("sheetAction"+GlobalBarEmpty.okStr(GlobalBarTyny.getStringTinyDB("googleSheet"+GlobalBar.eMailG))+"CREATETABRETURNALLDATAabsoft.familymeedit","");

        AlertDialog.Builder builder =new AlertDialog.Builder(thisthis,R.style.AlertDialogCustom);
        builder.setMessage(message)
                .setPositiveButton(R.string.OK, (dialogInterface, i) -> {
                    // The deletion runs before navigation. TOBACK picks between going back to
                    // Start and rebuilding this list in place.
                    AlberoDeleteGedcomOK(id, cassettoNome);
                    if(TOBACK){
                        onNazad();
                    }else{
                        aggiornaLista(pezzoAlbero);
                    }
                })
                .setNeutralButton(R.string.Exit, null)
                .create();
        builder.show();
    }

    void AlberoDeleteGedcomOK(int id, String cassettoNome) {
        // ako je "FamilyMe" i postoji jos neki GedcomList onda sve obrisi
        if (Globale.preferenze.alberi.size() > 1 && id == 1) {
            int lastID=0;
            for (Armadio.Cassetto al : Globale.preferenze.alberi) {
                lastID=al.id;
            }
            while (lastID>0){
                GlobalBar.eliminateAlberto(thisthis, lastID,cassettoNome, true);
                lastID--;
            }
        } else {
            GlobalBar.eliminateAlberto(thisthis, id, cassettoNome, true);
        }
        // Cleared after any deletion, as rename also does.
        GlobalBar.updateF="";
    }

    /**
     * Returns true without doing anything when pezzoAlbero is null. It returns false only after
     * launching AlberoNuovoAssets and finishing, which happens when there are no trees or the
     * GEDCOM for id 1 cannot be read.
     */
    boolean aggiornaLista(View pezzoAlbero) {
        boolean returnOK=true;
        if (pezzoAlbero != null) {
            pezzoAlbero.setVisibility(View.VISIBLE);

            alberelli.clear();

            if (Globale.preferenze.alberi.size() > 0) {
                // Only tree 1 is read when nothing is loaded, so a tree list whose tree 1 cannot
                // be read is handled the same as an empty list.
                if (Globale.gc == null) {
                    Globale.gc = GlobalBarLib.leggiJson(1);
                }
                if (Globale.gc != null) {
                    if (Globale.preferenze.alberi.size() == 1) {
                        Armadio.Cassetto albero = Globale.preferenze.alberi.get(0);
                        // A lone tree with id 1 is opened right away, and its name is kept in
                        // cName for the photo import.
                        if (albero.id == 1) {
                            rotella.setVisibility(View.VISIBLE);
                            GlobalBarLib.apriGedcom(1, true);
                            cName = albero.nome;
                            rotella.setVisibility(View.GONE);
                        }
                    }
                    // Each tree is handled separately, so an exception skips only that entry. The
                    // title and data views show the first tree listed, the one the card acts on.
                    for (Armadio.Cassetto dati : Globale.preferenze.alberi) {
                        try {
                            Map<String, String> map = new HashMap<String, String>(3);
                            map.put("id", String.valueOf(dati.id));
                            map.put("titolo", dati.nome);
                            if (Globale.gc != null) {
                                // Only the currently open tree, and only if it is not the
                                // placeholder, has its statistics refreshed from the loaded GEDCOM
                                // before they are written out.
                                if (Globale.preferenze.idAprendo == dati.id && !dati.nome.equalsIgnoreCase("FamilyMe")) {
                                    U.aggiornaDati(Globale.gc, dati);
                                }
                            }
                            map.put("dati", U.scriviDati(this, dati));
                            alberelli.add(map);

                            if (alberelli.size() == 1) {
                                ((TextView) findViewById(R.id.albero_titolo)).setText(dati.nome);
                                ((TextView) findViewById(R.id.albero_dati)).setText(U.scriviDati(this, dati));
                            }

                        } catch (Exception e) {
                        }
                    }
                } else {
                    pezzoAlbero.setVisibility(View.GONE);
                    Intent intent = new Intent(thisthis, AlberoNuovoAssets.class);
                    intent.putExtra("tree_example", GlobalBar.app_title);
                    thisthis.startActivity(intent);
                    finish();
                    returnOK=false;
                }
            } else {
                pezzoAlbero.setVisibility(View.GONE);
                Intent intent = new Intent(thisthis, AlberoNuovoAssets.class);
                intent.putExtra("tree_example", GlobalBar.app_title);
                thisthis.startActivity(intent);
                finish();
                returnOK=false;
            }
        }

        return returnOK;
    }

    @Override
    public void onBackPressed() {
        // The second press inside the 2000 ms window takes the default back action. The first
        // press only opens the drawer and arms the flag.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
        } else {
            drawer_layout.openDrawer(Gravity.START);
            doubleBackToExitPressedOnce = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // finishAffinity closes this activity and those below it in the task. That happens when
        // the flag is armed or the drawer is already open. Otherwise the drawer is opened.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                if (doubleBackToExitPressedOnce) {
                    finishAffinity();
                } else {
                    if (drawer_layout.isDrawerOpen(Gravity.START)) {
                        finishAffinity();
                    } else {
                        drawer_layout.openDrawer(Gravity.START);
                    }
                }
            } catch (Exception e) {
                // Any failure is only logged. The key event is still passed to the superclass
                // below.
                GlobalBarError.errorLog(e.getMessage());
            }
        }

        return super.onKeyDown(keyCode, event);


    }

    void onNazad() {
        // Starts exporting the listed trees in the background, then goes back to Start and
        // finishes this screen.
        GlobalBarLib.LongOperationesportaGedcom glc = new GlobalBarLib.LongOperationesportaGedcom(alberelli);
        glc.execute();

        Intent intent = new Intent(thisthis, Start.class);
        thisthis.startActivity(intent);
        finish();
    }

    /**
     * daCorregere selects between counting errors and correcting them. A null gc is reloaded from
     * storage for idCassetto, and if that also fails, null is returned without any dialog.
     */
    Gedcom trovaErrori(Gedcom gc, View pezzoAlbero, int idCassetto, boolean daCorregere, int exporta, String nome, boolean todelete) {
        if (gc == null) {
            gc = GlobalBarLib.leggiJson(idCassetto);
        }
        if (gc == null) {
            return gc;
        }
        int conta = U.trovaErroricorreggi(gc, idCassetto, daCorregere);
        if (!daCorregere) {
            // A clean check with exporta 7 goes straight to export. The menu passes 0, so its
            // checks never export.
            if (conta == 0 && exporta == 7) {
                GlobalBarLib.EsportaGedcom(this, this, nome, alberelli);
            } else {
                if (conta > 0) {
                    AlertDialog.Builder builder =new AlertDialog.Builder(this,R.style.AlertDialogCustom);
                    builder.setMessage(getString(R.string.errors_found, conta));
                    builder.setPositiveButton(R.string.OK,(dialog, which) -> {
                            dialog.cancel();
                            rotella.setVisibility(View.VISIBLE);
                            // The correction pass reloads the tree, fixes it and returns it for
                            // saving. Globale.gc is then cleared so the re-check and the list
                            // refresh load the saved version.
                            U.salvaJson(trovaErrori(null, pezzoAlbero, idCassetto, true, exporta, nome,todelete), idCassetto, true);
                            Globale.gc = null;
                            trovaErrori(null, pezzoAlbero, idCassetto, false, exporta, nome,todelete);
                            aggiornaLista(pezzoAlbero);
                            rotella.setVisibility(View.GONE);
                        })
                        .setNeutralButton(R.string.Exit, null)
                        .show();
                } else {
                    // A clean check with todelete set removes every tree except id 1, counting
                    // down from the last listed id. For example, ids 1, 2 and 3 delete 3, then 2.
                    if(Globale.preferenze.alberi.size()>=2 && todelete){
                        int lastID=0;
                        for (Armadio.Cassetto al : Globale.preferenze.alberi) {
                            lastID=al.id;
                        }
                        while (lastID>1){
                            GlobalBar.eliminateAlberto(thisthis, lastID,"", true);
                            lastID--;
                        }
                        aggiornaLista(pezzoAlbero);
                    }


                    Toast.makeText(this, getString(R.string.errors_found, 0), Toast.LENGTH_LONG).show();
                }
            }
        }
        return gc;
    }


    /**
     * Request code that onActivityResult matches before sharing the returned zip.
     */
    private static final int READ_REQUEST_CODEZIP = 630;
    /**
     * The Uri, a zip, is sent as application/zip with read permission granted to the receiver. Any failure is
     * shown as a toast.
     */
    private static void shareDate(Context cont, Uri msg) {

        try {
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Hello!");
            sharingIntent.putExtra(Intent.EXTRA_TITLE, "Send message");
            // setFlags replaces any flags already set, so read permission on the stream Uri is the
            // only flag on this intent.
            sharingIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sharingIntent.putExtra(Intent.EXTRA_STREAM, msg);
            sharingIntent.setType("application/zip");
            cont.startActivity(Intent.createChooser(sharingIntent, null));
        } catch (Exception ex) {
            String errMessage = "Error shareDate: " + ex.getMessage();
            Toast.makeText(cont, errMessage, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // first parameter is the request code, second is the result code, third is for the returning intent
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for READ_REQUEST_CODEZIP whose Uri ends in ".zip" (any case) is
        // shared. A missing Uri or other failure ends in a toast.
        if (resultCode == RESULT_OK) {
            if (requestCode == READ_REQUEST_CODEZIP) {
                try {
                    Uri uri = data.getData();
                    if (uri.toString().toLowerCase().endsWith(".zip")) {
                            shareDate(thisthis,uri);
                    }
                } catch (Exception e) {
                    Toast.makeText(this,e.getLocalizedMessage(),Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    // Menu za "Navigation Drawer"
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The drawer closing and the actions taken for each item are handled entirely by
        // GlobalBarLib.
        return GlobalBarLib.onNavigationItemSelected(thisthis, this, drawer_layout, item);
    }



}
