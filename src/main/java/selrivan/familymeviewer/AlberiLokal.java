/*
 * Shows the local family-tree list as a single card for the first tree, with a popup of tree
 * actions, a navigation drawer and birthday messages. onCreate calls aggiornaLista to fill
 * alberelli from Globale.preferenze.alberi; that list drives the card, the menu handlers and the
 * export run. If no trees exist, or tree 1 cannot be loaded, aggiornaLista starts
 * AlberoNuovoAssets and finishes instead. Most menu actions clear the shared birthday state in
 * GlobalBar, start another activity and finish this one. Back presses open the drawer first, and a
 * second press leaves.
 */
package selrivan.familymeviewer;

import android.accounts.AccountManager;
import android.app.Activity;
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

public class AlberiLokal extends BaseActivity
		implements NavigationView.OnNavigationItemSelectedListener {
	/**
	 * Made visible while a tree is opened from the card, while a list refresh opens tree 1, or
	 * while errors are fixed.
	 */
	View rotella;
	/**
	 * While this view is visible, clicks on the card and on the tree menu are ignored. It is
	 * handed to the LongOperationWait runs.
	 */
	View rotella0;
	DrawerLayout drawer_layout;
	/**
	 * One map per tree with keys "id", "titolo" and "dati". It is filled in the order of
	 * Globale.preferenze.alberi, so entry 0 is the tree the card shows and acts on.
	 */
	List<Map<String, String>> alberelli;
	/**
	 * Set by onBackPressed and cleared 2000 ms later. onKeyDown reads it but never sets it.
	 */
	boolean doubleBackToExitPressedOnce = false;
	boolean isConnected;
	String cName="";
	TextView txtABCopyrightVer, txtTelID;
	/**
	 * Built only when the Google Photos action needs an account to be chosen.
	 */
	private GoogleAccountCredential credential = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alberi_lokal);
		drawer_layout = findViewById(R.id.drawer_layout);
		NavigationView navigationView = findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);
		View headerLayout = navigationView.getHeaderView(0);
		MenuItem registration = navigationView.getMenu().findItem(R.id.registration);
		// The registration entry is shown only when the market URL does not contain the Google
		// Play constant.
		if (!GlobalBar.urlMarket.contains(GlobalBar.urlMarketconst_googleplay)) {
			registration.setVisible(true);
		}

		TextView txtSMapsID = headerLayout.findViewById(R.id.txtSMapsIDPhone);
		txtSMapsID.setText(GlobalBar.eMailG);

		rotella = findViewById(R.id.alberi_circolo);
		rotella0 = findViewById(R.id.alberi_circolo0);

		txtABCopyrightVer = findViewById(R.id.txtABCopyrightVer);
		txtTelID = findViewById(R.id.txtTelID);

		// Resets the stored "addNewPerson" value to 0 each time this screen is created.
		GlobalBarTyny.setIntTinyDB("addNewPerson", 0);

		GlobalBar.ABCopyrightVer = GlobalBarTyny.getStringTinyDB("ABCopyrightVer");
		txtABCopyrightVer.setText(GlobalBar.ABCopyrightVer);
		txtTelID.setText(GlobalBar.eMailG.trim()+"\n"+Globale.contesto.getString(R.string.localmode));


		Globale.avvia(false);
		final View pezzoAlbero = findViewById(R.id.pezzo_albero);

		View fab = findViewById(R.id.fab);
		fab.setVisibility(View.GONE);
		View fabmenualberi = findViewById(R.id.fabmenualberi);
		fabmenualberi.setVisibility(View.VISIBLE);
		// The floating button opens the same popup as tapping the card's menu view.
		fabmenualberi.setOnClickListener(view -> findViewById(R.id.albero_menu).performClick());

		View fablistalberi = findViewById(R.id.fablistalberi);
		fablistalberi.setVisibility(View.VISIBLE);
		fablistalberi.setOnClickListener(view -> drawer_layout.openDrawer(GravityCompat.START));

		if (Globale.preferenze.alberi != null) {
			alberelli = new ArrayList<>();
			// If this returns false, a new-tree activity has already been started and this one
			// finished, so the rest of the setup is skipped.
			if (aggiornaLista(pezzoAlbero)) {

				if (pezzoAlbero != null) {
					TextView tv = findViewById(R.id.albero_dati);
					tv.setText(Html.fromHtml(GlobalBarLib.getAlberiData(AlberiLokal.this, tv.getText().toString()), Html.FROM_HTML_MODE_LEGACY));
				}

				// The card's actions use the id of the first listed tree, not the currently open
				// one.
				int idAlbero = Integer.parseInt(alberelli.get(0).get("id"));
				Armadio.Cassetto albero = Globale.preferenze.getAlbero(idAlbero);

				// With several trees, a first entry whose id is above 1 is drawn grey. The same
				// test blocks opening the tree on click and limits its menu to a delete entry.
				if (Globale.preferenze.alberi.size() > 1 && idAlbero > 1) {
					pezzoAlbero.setBackgroundColor(Color.LTGRAY);
				} else {
					pezzoAlbero.setBackgroundColor(Color.TRANSPARENT);
				}

				isConnected = GlobalBar.isNetAvailable(AlberiLokal.this);

				// "FamilyMe" or a blank name marks a placeholder tree. For it the update flag is
				// cleared, no birthday run starts, and a click opens the menu.
				if (albero.nome.equalsIgnoreCase("FamilyMe") || albero.nome.trim().equals("")) {
					GlobalBar.updateF = "";
				}

				// Starts the birthday run with false, unless birthdays were already shown. Menu
				// item 27 starts the same run with true.
				if (!GlobalBar.bShowBirthday && !albero.nome.equalsIgnoreCase("FamilyMe") && !albero.nome.trim().equals("")) {
					new GlobalBarLib.LongOperationWait(this, AlberiLokal.this, pezzoAlbero, rotella0, false).execute();
				}

				TextView btMessageBirthday = findViewById(R.id.btMessageBirthday);
				btMessageBirthday.setOnClickListener((View v) -> {
					if (!GlobalBar.PorukaBirthdayG.isEmpty()) {
						GlobalBarLib.showMessageBirthday(AlberiLokal.this, pezzoAlbero, getResources().getString(R.string.birthdays), GlobalBar.PorukaBirthdayG);
					}
				});

				TextView showMessageBirthday = findViewById(R.id.showMessageBirthday);
				showMessageBirthday.setMovementMethod(new ScrollingMovementMethod());
				showMessageBirthday.setOnLongClickListener((View v) -> {
					if (!GlobalBar.PorukaBirthdayG.isEmpty()) {
						GlobalBarLib.showMessageBirthday(AlberiLokal.this, pezzoAlbero, getResources().getString(R.string.birthdays), GlobalBar.PorukaBirthdayG);
					}
					return true;
				});
				// Both birthday views stay hidden unless a message text is present.
				showMessageBirthday.setVisibility(View.GONE);
				btMessageBirthday.setVisibility(View.GONE);
				if (!GlobalBar.PorukaBirthdayG.isEmpty()) {
					showMessageBirthday.setVisibility(View.VISIBLE);
					btMessageBirthday.setVisibility(View.VISIBLE);
					showMessageBirthday.setText(Html.fromHtml(GlobalBar.PorukaBirthdayG, Html.FROM_HTML_MODE_LEGACY));
				}

				pezzoAlbero.setOnClickListener(v -> {
					// Before a tree is opened, its saved filter and list position are reset. They
					// are keyed by mode and trimmed name.
					if (rotella0 == null || rotella0.getVisibility() != View.VISIBLE) {
						GlobalBarTyny.setStringTinyDB("posizionefilter" + GlobalBar.mode + albero.nome.trim(), "");
						GlobalBarTyny.setIntTinyDB("posizione" + GlobalBar.mode + albero.nome.trim(), 0);
						if (albero.nome.equalsIgnoreCase("FamilyMe") || albero.nome.trim().equals("")) {
							findViewById(R.id.albero_menu).performClick();

						} else {
							if (Globale.preferenze.alberi.size() <= 1 || idAlbero <= 1) {
								rotella.setVisibility(View.VISIBLE);

								// The GEDCOM is reloaded only when nothing is loaded or a
								// different tree id is open. If loading fails, the view is hidden
								// again and this screen stays.
								if (Globale.gc == null || (idAlbero != Globale.preferenze.idAprendo)) {
									if (!GlobalBarLib.apriGedcom(idAlbero, true)) {
										rotella.setVisibility(View.GONE);
										return;
									}
								}

								Intent start = new Intent(AlberiLokal.this, Principe.class);
								start.putExtra("anagrafeScegliParente1", true);
								start.putExtra("mojrodname", alberelli.get(0).get("titolo"));
								startActivity(start);
								finish();
							}
						}
					}
				});

				View albero_menu = findViewById(R.id.albero_menu);
				albero_menu.setOnClickListener(v -> {
					if (rotella0 == null || rotella0.getVisibility() != View.VISIBLE) {


						// Each time the menu is opened, the export task runs on the tree list
						// before the popup is built.
						new GlobalBarLib.LongOperationesportaGedcom(alberelli).execute();
						PopupMenu popup = new PopupMenu(this, v);

						Menu menu = popup.getMenu();
						// Item ids chosen here are matched in the click listener below. Submenu
						// headers use id -1, and the listener handles that id by setting daSalvare
						// to false.
						if (Globale.preferenze.alberi.size() > 1 && idAlbero > 1) {
							menu.add(0, 8, Menu.NONE, R.string.delete);
						} else if (alberelli.size() > 0) {
							// A placeholder tree offers only list selection, create or delete, and
							// a local import. A named tree also gets rename, share, photo,
							// browser, birthday and GEDCOM actions.
							if (GlobalBarEmpty.okStr(alberelli.get(0).get("titolo")).equalsIgnoreCase("FamilyMe")) {
								menu.add(0, 11, Menu.NONE, R.string.select_local_list);
								menu.add(0, 30, Menu.NONE, R.string.create_delete_gedcom);
								menu.add(0, 10, Menu.NONE, getString(R.string.import_gedcom) + " (" + getString(R.string.import_gedcom_from_local) + ")");
							} else {
								menu.add(0, 11, Menu.NONE, R.string.select_local_list);
								menu.add(0, 30, Menu.NONE, R.string.create_delete_gedcom);
								menu.add(0, 2, Menu.NONE, R.string.rename);
								SubMenu importGedcom = menu.addSubMenu(1010, -1, 0, R.string.import_gedcom);
								importGedcom.add(1010, 10, Menu.NONE, R.string.import_gedcom_from_local);
								importGedcom.add(1010, 1704, Menu.NONE, "2 " + getString(R.string.into) + " 1 " + getString(R.string.gedcom));
								importGedcom.add(1010, 1705, Menu.NONE, getString(R.string.import_photo_zip));

								SubMenu shareGedcom = menu.addSubMenu(7777, -1, 0, getString(R.string.share_gedcom) + " - " + getString(R.string.saved));
								shareGedcom.add(7777, 7, Menu.NONE, R.string.zip);
								shareGedcom.add(7777, 77, Menu.NONE, R.string.gedcom);

								menu.add(0, 24, Menu.NONE, getString(R.string.foto) + "-" + getString(R.string.googledrive));
								menu.add(0, 244, Menu.NONE, getString(R.string.foto) + "-" + getString(R.string.gedcom));
								menu.add(0, 28, Menu.NONE, R.string.gedcom_browser);
								menu.add(0, 27, Menu.NONE, R.string.birthdays);

								SubMenu gedcomAction = menu.addSubMenu(6666, -1, 0, getString(R.string.gedcom) + " " + getString(R.string.action));
								gedcomAction.add(6666, 1777, Menu.NONE, R.string.IDs2IF);
								gedcomAction.add(6666, 8, Menu.NONE, R.string.delete);
								gedcomAction.add(6666, 3, Menu.NONE, R.string.find_errors);
							}
						}
						popup.show();
						popup.setOnMenuItemClickListener(item -> {
							if (item.getItemId() == -1) {
								Globale.daSalvare = false;
							} else if (item.getItemId() == 0) {
								// Open Tabell
								GlobalBarLib.apriGedcom(idAlbero, true);
								Intent start = new Intent(AlberiLokal.this, Principe.class);
								start.putExtra("anagrafeScegliParente1", true);
								startActivity(start);
								finish();
							} else if (item.getItemId() == 2) {
								GlobalBar.bShowBirthday = false;
								GlobalBar.PorukaBirthdayG = "";
								// Renames list entry 0, using the tree id for the stored rename.
								Izmenatabalocal(pezzoAlbero, 0, idAlbero, albero.nome);
							} else if (item.getItemId() == 3) {
								// Checks without fixing, act 0 and todelete true. When no errors
								// are found and there are at least two trees, trovaErrori deletes
								// every tree except id 1.
								trovaErrori(Globale.gc, pezzoAlbero, idAlbero, false, 0, albero.nome, true);
							} else if (item.getItemId() == 7) {
								GlobalBarLib.EsportaGedcomZIP(this, AlberiLokal.this, albero.nome);

							} else if (item.getItemId() == 77) {
								GlobalBarLib.EsportaGedcomGED(this, AlberiLokal.this, albero.nome);

							} else if (item.getItemId() == 8) {
								GlobalBar.bShowBirthday = false;
								GlobalBar.PorukaBirthdayG = "";
								AlberoDeleteGedcom(pezzoAlbero, idAlbero, albero.nome, getString(R.string.delete), true);
							} else if (item.getItemId() == 10) {
								GlobalBar.bShowBirthday = false;
								GlobalBar.PorukaBirthdayG = "";

								// NewTable
								Intent start = new Intent(AlberiLokal.this, AlberoNuovo.class);
								start.putExtra("NEWSHEET", 2);
								startActivity(start);
								finish();
							} else if (item.getItemId() == 11) {
								GlobalBar.bShowBirthday = false;
								GlobalBar.PorukaBirthdayG = "";
								selectGedcom_local();
							} else if (item.getItemId() == 1704) {
								GlobalBar.bShowBirthday = false;
								GlobalBar.PorukaBirthdayG = "";
								Intent start = new Intent(AlberiLokal.this, Albero2u1.class);
								startActivity(start);
								finish();
							} else if (item.getItemId() == 1705) {
								Intent start = new Intent(AlberiLokal.this, AlberoImportPhotoZip.class);
								startActivity(start);
								finish();
							} else if (item.getItemId() == 24) {
								// When eMailGisEmpty is true and no photo account is stored yet,
								// an account chooser with the Drive scope is launched. The
								// launcher below stores the chosen name, and the action must be
								// picked again.
								if (GlobalBar.eMailGisEmpty(GlobalBar.eMailG.trim())) {
									if (!GlobalBar.eMailG4Photo.isEmpty()) {
										U.startShowGooglePhotoAll(AlberiLokal.this, AlberiLokal.this);
									} else {
										credential = GoogleAccountCredential.usingOAuth2(AlberiLokal.this, Arrays.asList("https://www.googleapis.com/auth/drive"));
										ActivityForResultREQUEST_ACCOUNT_PICKER.launch(credential.newChooseAccountIntent());
									}
								} else {
									U.startShowGooglePhotoAll(AlberiLokal.this, AlberiLokal.this);
								}
							} else if (item.getItemId() == 244) {
								U.startShowPhotoAll(AlberiLokal.this, AlberiLokal.this);
							} else if (item.getItemId() == 27) {
								new GlobalBarLib.LongOperationWait(this, AlberiLokal.this, pezzoAlbero, rotella0, true).execute();
							} else if (item.getItemId() == 28) {
								Globale.individuo4browser = "";
								startActivity(new Intent(this, GedcomBrowserWebActivity.class));
							} else if (item.getItemId() == 30) {
								GlobalBar.bShowBirthday = false;
								GlobalBar.PorukaBirthdayG = "";
								Intent start = new Intent(AlberiLokal.this, AlberoNuovo.class);
								start.putExtra("NEWSHEET", 1);
								startActivity(start);
								finish();
							} else if (item.getItemId() == 1777) {
								GlobalBar.bShowBirthday = false;
								GlobalBar.PorukaBirthdayG = "";
								Intent start = new Intent(AlberiLokal.this, AlberoID2IFStandard.class);
								startActivity(start);
								finish();
							} else {
								// Unmatched ids return false so the menu reports the click as not
								// handled.
								return false;
							}
							return true;
						});
					}
				});
			}
		}
	}

	/**
	 * Opens the directory list of local trees, passing the first tree's title (or "" if the list
	 * is empty). The view is hidden right after startActivity returns, because startActivity does
	 * not wait for the new screen.
	 */
	void selectGedcom_local() {
		rotella.setVisibility(View.VISIBLE);
		Intent alberidirlist = new Intent(AlberiLokal.this, AlberiDirList.class);
		alberidirlist.putExtra("noWITHemail", "1");
		alberidirlist.putExtra("cassettonome", (alberelli.size() > 0 ? GlobalBarEmpty.okStr(alberelli.get(0).get("titolo")) : ""));
		startActivity(alberidirlist);
		rotella.setVisibility(View.GONE);
		finish();
	}

	/**
	 * idx indexes alberelli and id is the stored tree id. At the call shown, idx is 0 and id is
	 * the id of that same entry.
	 */
	void Izmenatabalocal(final View pezzoAlbero, final int idx, final int id, String nome) {

		AlertDialog.Builder frame = new AlertDialog.Builder(AlberiLokal.this, R.style.AlertDialogCustom);

		View inflate = getLayoutInflater().inflate(R.layout.albero_nomina, null, false);
		frame.setView(inflate)
				.setTitle(R.string.title)
				.setMessage("");
		final EditText nuovo_nome_albero = inflate.findViewById(R.id.nuovo_nome_albero);
		// A placeholder tree gets an empty field with a hint. Any other tree is prefilled with its
		// current title.
		if (nome.equalsIgnoreCase("FamilyMe")) {
			nuovo_nome_albero.setHint(R.string.name_of_tree);
		} else {
			nuovo_nome_albero.setText(alberelli.get(idx).get("titolo"));
		}

		final AlertDialog renameDialog = frame.setPositiveButton(R.string.rename, (dialog, which) -> {
			nuovo_nome_albero.setText(nuovo_nome_albero.getText().toString().trim());
			// Nothing happens if the trimmed name is unchanged or empty.
			if (! alberelli.get(idx).get("titolo").trim().equals(nuovo_nome_albero.getText().toString().trim())) {
				if (!nuovo_nome_albero.getText().toString().trim().equals("")) {
					// If a ".zip" entry with that name already exists, the rename is refused. Its
					// OK button goes to the local list instead.
					if (GlobalBar.postFileAlberelliList(nuovo_nome_albero.getText().toString().trim()+".zip").size()>0) {
						android.app.AlertDialog.Builder bld = new android.app.AlertDialog.Builder(AlberiLokal.this);
						bld.setCancelable(false);
						bld.setMessage(getString(R.string.nametitleexist, nuovo_nome_albero.getText().toString().trim()));
						bld.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
								selectGedcom_local();
							}
						});
						bld.show();
					} else {
						// After the stored rename, the update flag is cleared and the card is
						// rebuilt from the preferences.
						Globale.preferenze.rinomina(id, nuovo_nome_albero.getText().toString().trim());
						GlobalBar.updateF = "";
						aggiornaLista(pezzoAlbero);
					}
				}
			}
		}).setNeutralButton(R.string.Exit, null).create();

		nuovo_nome_albero.setOnEditorActionListener((view, actionId, event) -> {
			// The keyboard's Done key triggers the rename button.
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				renameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				return false;
			}
			return false;
		});

		renameDialog.show();

	}

	/**
	 * idx is a tree id. At the call shown, nome receives the tree name.
	 */
	void AlberoDeleteGedcom(final View pezzoAlbero, final int idx, final String nome, String title, final boolean goBack) {


		// Clears a stored sheet-action value whose key is built from the sheet id stored for the
		// current e-mail.
		GlobalBarTyny.setStringTinyDB("sheetAction"+GlobalBarEmpty.okStr(GlobalBarTyny.getStringTinyDB("googleSheet"+GlobalBar.eMailG))+"CREATETABRETURNALLDATAabsoft.familymeedit", "");


		AlertDialog.Builder frame = new AlertDialog.Builder(AlberiLokal.this, R.style.AlertDialogCustom);

		frame.setMessage(title)
				.setPositiveButton(R.string.OK, (dialog, which) -> {
					// After deleting, goBack returns to Start through onNazad. Otherwise the card
					// is rebuilt, which starts a new-tree screen if no trees remain.
					AlberoDeleteGedcomOK(idx, nome);
					if (goBack) {
						onNazad();
					} else {
						aggiornaLista(pezzoAlbero);
					}

				})
				.setNeutralButton(R.string.Exit, null).create();


		frame.show();
	}

	/**
	 * With several trees and idx 1, len takes the id of the last entry in alberi. Every id from
	 * len down to 1 is then deleted, all with the same nome. For example, ids 1, 2, 5 give
	 * deletions of 5, 4, 3, 2 and 1. Otherwise only idx is deleted.
	 */
	void AlberoDeleteGedcomOK(final int idx, final String nome) {
		if (Globale.preferenze.alberi.size() > 1 && idx == 1) {
			int len = 0;
			for (Armadio.Cassetto albero : Globale.preferenze.alberi) {
				len = albero.id;
			}
			for (int i = len; i > 0; i--) {
				GlobalBar.eliminateAlberto(AlberiLokal.this, i, nome, true);
			}
		} else {
			GlobalBar.eliminateAlberto(AlberiLokal.this, idx, nome, true);
		}
		GlobalBar.updateF = "";
	}

	/**
	 * Returns true without doing anything when pezzoAlbero is null. It returns false only after
	 * handing off to the new-tree screen.
	 */
	boolean aggiornaLista(final View pezzoAlbero) {
		if (pezzoAlbero != null) {
			pezzoAlbero.setVisibility(View.VISIBLE);
			alberelli.clear();
			if (Globale.preferenze.alberi.size() > 0) {
				// Loads tree 1's JSON if no GEDCOM is in memory. If that still yields null, the
				// code falls through to the new-tree screen.
				if (Globale.gc == null) {
					Globale.gc = GlobalBarLib.leggiJson(1);
				}
				if (Globale.gc != null) {
					// A single tree with id 1 is opened straight away and its name kept in cName.
					if (Globale.preferenze.alberi.size() == 1) {
						Armadio.Cassetto albero = Globale.preferenze.alberi.get(0);
						if (albero.id == 1) {
							rotella.setVisibility(View.VISIBLE);
							GlobalBarLib.apriGedcom(1, true);
							cName = albero.nome;
							rotella.setVisibility(View.GONE);
						}
					}

					for (Armadio.Cassetto albero : Globale.preferenze.alberi) {
						try {
							HashMap<String, String> m = new HashMap<>(3);
							m.put("id", String.valueOf(albero.id));
							m.put("titolo", albero.nome);
							// The condition reduces to gc loaded and this tree's id equal to
							// idAprendo. For example, with idAprendo 2 only tree 2's statistics
							// are refreshed from the loaded GEDCOM, and only if it is not the
							// placeholder.
							if (!(Globale.gc == null || !(Globale.preferenze.idAprendo == albero.id)) && !albero.nome.equalsIgnoreCase("FamilyMe")) {
								U.aggiornaDati(Globale.gc, albero);
							}
							m.put("dati", U.scriviDati(AlberiLokal.this, albero));
							alberelli.add(m);
							// the card shows the first tree listed, the one it acts on
							if (alberelli.size() == 1) {
								((TextView) AlberiLokal.this.findViewById(R.id.albero_titolo)).setText(albero.nome);
								((TextView) AlberiLokal.this.findViewById(R.id.albero_dati)).setText(U.scriviDati(AlberiLokal.this, albero));
							}
						} catch (Exception e) {
						}
					} //foreach
					return true;
				} // gc
			} //alberi
			// Reached when there are no trees or tree 1 could not be loaded. The card is hidden
			// and the example-tree screen is started with the app title.
			pezzoAlbero.setVisibility(View.GONE);
			Intent create = new Intent(AlberiLokal.this, AlberoNuovoAssets.class);
			create.putExtra("tree_example", GlobalBar.app_title);
			startActivity(create);
			finish();
			return false;
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		// The first press opens the drawer and arms a 2-second window. A second press inside that
		// window does the default back action.
		if (doubleBackToExitPressedOnce) {
			super.onBackPressed();
		} else {
			drawer_layout.openDrawer(GravityCompat.START);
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
		// The back key closes the whole task if the window is armed or the drawer is already open.
		// Otherwise it opens the drawer. The event is then still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
		) {
			try {
				if (doubleBackToExitPressedOnce) {
					finishAffinity();
				} else {
					if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
						finishAffinity();
					} else {
						drawer_layout.openDrawer(GravityCompat.START);
					}
				}
			} catch (
					Exception e) {
				GlobalBarError.errorLog(e.getMessage());
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Runs the export task on the current list before returning to Start.
	 */
	void onNazad() {
		new GlobalBarLib.LongOperationesportaGedcom(alberelli).execute();
		Intent start = new Intent(AlberiLokal.this, Start.class);
		startActivity(start);
		finish();
	}

	/**
	 * Uses gc if given, otherwise loads tree idx from JSON, and returns null if neither exists.
	 * U.trovaErroricorreggi gives the error count, fixing them when fix is true. With fix true
	 * only the Gedcom is returned. With fix false the count drives an export (act 7, no errors), a
	 * fix dialog, or the no-error path.
	 */
	Gedcom trovaErrori(Gedcom gc, final View pezzoAlbero, final int idx, boolean fix, final int act, final String nome, final boolean todelete) {

		Gedcom gc_ = (gc == null ? GlobalBarLib.leggiJson(idx) : gc);
		if (gc_ == null) return null;

		int i = U.trovaErroricorreggi(gc_, idx, fix);
		if (!fix) {
			if (i == 0 && act == 7) {
				GlobalBarLib.EsportaGedcom(AlberiLokal.this, AlberiLokal.this, nome, alberelli);
			} else if (i > 0) {
				AlertDialog.Builder frame = new AlertDialog.Builder(AlberiLokal.this, R.style.AlertDialogCustom);

				frame.setMessage(getString(R.string.errors_found, i))
						.setPositiveButton(R.string.OK, (dialog, which) -> {
							dialog.cancel();
							rotella.setVisibility(View.VISIBLE);
							// The fix run starts from freshly loaded JSON, and its result is saved
							// for idx. Globale.gc is then cleared so the next load reads the saved
							// data. A second check without fixing reports the result, and the card
							// is rebuilt.
							U.salvaJson(trovaErrori(null, pezzoAlbero, idx, true, act, nome, todelete), idx, true);
							Globale.gc = null;
							trovaErrori(null, pezzoAlbero, idx, false, act, nome, todelete);
							aggiornaLista(pezzoAlbero);
							rotella.setVisibility(View.GONE);

						})
						.setNeutralButton(R.string.Exit, null).show();
			} else {
				// When no errors are found, todelete is set and there are at least two
				// trees, every tree from the last entry's id down to 2 is deleted, and tree 1 is
				// kept. For example, with ids 1, 2 and 3 it deletes 3 and 2.
				if (Globale.preferenze.alberi.size() >= 2 && todelete) {
					int len = 0;
					for (Armadio.Cassetto albero : Globale.preferenze.alberi) {
						len = albero.id;
					}
					for (i = len; i > 1; i--) {
						GlobalBar.eliminateAlberto(AlberiLokal.this, i, "", true);
					}
					aggiornaLista(pezzoAlbero);
				}
				// The toast reports zero errors through the same count message.
				Toast.makeText(AlberiLokal.this, getString(R.string.errors_found, 0), Toast.LENGTH_LONG).show();
			}
		}
		return gc_;
	}

	/**
	 * Sends the zip through a share chooser, with read permission granted on the URI. Any failure
	 * is shown as a short toast.
	 */
	private void shareDate(Uri uriSharePhoto) {
		try {
			Intent sharePhoto = new Intent(Intent.ACTION_SEND);
			sharePhoto.putExtra(Intent.EXTRA_TEXT, "Hello!");
			sharePhoto.putExtra(Intent.EXTRA_TITLE, "Send message");
			sharePhoto.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			sharePhoto.putExtra(Intent.EXTRA_STREAM, uriSharePhoto);
			sharePhoto.setType("application/zip");
			startActivity(Intent.createChooser(sharePhoto, null));
		} catch (Exception e) {
			Toast.makeText(AlberiLokal.this, "Error shareDate: " + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are handled, and only request code 630. The URI is shared only
		// if its text ends in ".zip", in any case.
		if (resultCode != RESULT_OK) return;
		switch (requestCode) {
			case 630:
				try {
					Uri uri = data.getData();
					String lowerCase = uri.toString().toLowerCase();
					if (lowerCase.endsWith(".zip")) {
						shareDate(uri);
					}
				} catch (Exception e) {
					// A missing intent or URI lands here and is shown as a toast.
					Toast.makeText(AlberiLokal.this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
					return;
				}

				break;
		}
	}

	ActivityResultLauncher<Intent> ActivityForResultREQUEST_ACCOUNT_PICKER = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(),
			result -> {
				// A null account name stores an empty string, so the photo action asks for an
				// account again.
				if (result.getResultCode() == Activity.RESULT_OK) {
					// There are no request codes
					Intent data = result.getData();
					String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
					if (accountName!=null) {
						GlobalBar.eMailG4Photo = accountName;
					} else {
						GlobalBar.eMailG4Photo = "";
					}

				}
			});

	@Override
	public boolean onNavigationItemSelected(@NonNull MenuItem item) {
		// Drawer selections are handled by the shared handler, which is passed this activity and
		// its drawer.
		return GlobalBarLib.onNavigationItemSelected(this, AlberiLokal.this, drawer_layout, item);
	}
}
