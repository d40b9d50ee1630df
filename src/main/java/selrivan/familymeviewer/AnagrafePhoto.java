/*
 * Lists photos recorded as a JSON string in GlobalBarTyny under "GETGOOGLEDISKALLPHOTO" plus
 * GlobalBar.eMailG, searchable by photo name. aggiornaLista parses and sorts that string and feeds
 * both the first display and each search. The first floating button asks whether to send a photo,
 * then opens an image chooser, then passes the picked Uri to a share intent aimed at the Google
 * Drive app. After a successful send, and from the second button,
 * GlobalBar.updateAndroidGogleDiskPhoto2Local is asked to refresh the stored list. Tapping a row
 * opens the photo or returns its id to the caller, depending on the startLista extra.
 */
package selrivan.familymeviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ShareCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class AnagrafePhoto extends Fragment {
    /**
     * Rows, each a map holding photoId, photoName, dirName and the sort key dirNamephotoName.
     * publishResults replaces the whole list.
     */
    List<Map<String, String>> listaFoto;

    private AdattatoreAnagrafe adattatore;

    @Nullable
    @Override
    public View onCreateView(final @NonNull LayoutInflater inflater, @Nullable ViewGroup contenitore,
                             @Nullable Bundle stato) {
        final View vista = inflater.inflate(R.layout.ricicla_vista_photo, contenitore, false);

        // An empty search lists every stored photo. When the store is empty, a refresh is
        // requested and the list starts empty.
        listaFoto = aggiornaLista("");
        vista.findViewById(R.id.fab).setOnClickListener(view -> chiediInvioFoto(getActivity(),getActivity()));
        vista.findViewById(R.id.fabmenuphoto).setOnClickListener(view -> {
            // Requests a refresh of the stored list, then recreates the activity so that
            // onCreateView reads the store again.
            GlobalBar.updateAndroidGogleDiskPhoto2Local("GETGOOGLEDISKALLPHOTO", U.getCassettoNome());
            getActivity().recreate();
        });

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.foto)+": "+listaFoto.size());
        // The search menu appears only with two or more photos.
        if (listaFoto.size() > 1)
            setHasOptionsMenu(true);

        final RecyclerView riciclatore = vista.findViewById(R.id.riciclatore_photo);
        riciclatore.setPadding(12, 12, 12, riciclatore.getPaddingBottom());
        riciclatore.setAdapter(adattatore = new AdattatoreAnagrafe());
        return vista;
    }
    /**
     * Registered as a field initializer, since the Activity Result API requires registration
     * before the fragment is started. Only an OK result goes on, passed along with request code
     * 700.
     */
    ActivityResultLauncher<Intent> launcherFotoDaInviare = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (ActivityResult result) -> {
        if (result.getResultCode() == Activity.RESULT_OK) {
            onActivityResultNext(700, Activity.RESULT_OK, result.getData());
        }
    });

    /**
     * After the Drive share returns OK, the stored list is refreshed; the rows on screen are not
     * reloaded here.
     */
    ActivityResultLauncher<Intent> launcherInvioDrive = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (ActivityResult result) -> {
        if (result.getResultCode() == Activity.RESULT_OK) {
            GlobalBar.updateAndroidGogleDiskPhoto2Local("GETGOOGLEDISKALLPHOTO", U.getCassettoNome());
        }
    });

    /**
     * Each JSON element is an array [id, name, folder]. The search matches the photo name only,
     * ignoring case. An empty or "[]" store starts a refresh and yields an empty list this time.
     * On a JSON error the rows read so far stay, unsorted. The rows are returned in a new list;
     * the shown list is replaced only on the UI thread.
     */
    List<Map<String, String>> aggiornaLista(String cerca) {
        List<Map<String, String>> lista = new ArrayList<>();
        try {
            String allPhoto = GlobalBarTyny.getStringTinyDB("GETGOOGLEDISKALLPHOTO" + GlobalBar.eMailG);
            if (allPhoto == null || allPhoto.isEmpty() || allPhoto.equals("[]")) {
                GlobalBar.updateAndroidGogleDiskPhoto2Local("GETGOOGLEDISKALLPHOTO", U.getCassettoNome());
            } else {
                JSONArray arrayPhoto = new JSONArray(allPhoto);
                if (arrayPhoto.length()>0) {
                    for (int i = 0; i < arrayPhoto.length(); i++) {
                        JSONArray photosDir = arrayPhoto.getJSONArray(i);
                        String photoId = photosDir.getString(0);
                        String photoName = photosDir.getString(1);
                        String dirName = photosDir.getString(2);
                        if (cerca.isEmpty() || photoName.toLowerCase().contains(cerca.toLowerCase())) {
                            Map<String, String> map = new HashMap<String, String>(2);
                            map.put("photoId", photoId);
                            map.put("photoName", photoName);
                            map.put("dirName", dirName);
                            String key = dirName + "*" + photoName;
                            // The key is the folder, "*", then the name, behind a ten-digit
                            // prefix, e.g. "9999999999Trip*a.jpg".
                            String sortKey = "9999999999" + key;
                            // with a single tree, the photos of its folder get the lowest sort key
                            if (Globale.preferenze.alberi.size() == 1) {
                                Armadio.Cassetto albero = Globale.preferenze.alberi.get(0);
                                if (dirName.toLowerCase().equals(albero.nome.toLowerCase()))
                                    sortKey = "0000000000" + key;
                            }
                            map.put("dirNamephotoName", sortKey);
                            lista.add(map);
                        }
                    }
                    // Sorted on the prefixed key with Globale.getComparator2, and only when the
                    // array had elements.
                    lista.sort(Globale.getComparator2("dirNamephotoName"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lista;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.cerca, menu);

        final SearchView vistaCerca = (SearchView) menu.findItem(R.id.ricerca).getActionView();
        vistaCerca.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String nuovoTesto) {
                adattatore.getFilter().filter(nuovoTesto);
                return true;
            }
            @Override
            public boolean onQueryTextSubmit(String testo) {
                vistaCerca.clearFocus();
                return false;
            }
        });
    }


    void chiediInvioFoto(Activity ctx1, Context ctx2) {
        AlertDialog.Builder nm = new AlertDialog.Builder(ctx2, R.style.AlertDialogCustom);
        // The positive button opens the image chooser; the negative button only closes the dialog.
        nm.setMessage(ctx2.getString(R.string.autophoto)).setPositiveButton(R.string.send2googledrive, (dialog, which) -> scegliFotoDaInviare(ctx1,ctx2)).setNegativeButton(R.string.Exit, null).create();
        nm.show();
    }

    void scegliFotoDaInviare(Activity ctx1, Context ctx2) {
        // GET_CONTENT with CATEGORY_OPENABLE offers only content that can be opened as a stream,
        // which the share step hands on.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        launcherFotoDaInviare.launch(Intent.createChooser(intent, ctx2.getResources().getString(R.string.selectfoto)));
    }
    /**
     * Only code 700 with RESULT_OK proceeds. A missing data intent or a failing share shows the
     * exception message in a long toast.
     */
    void onActivityResultNext(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 700) {
            try {
                Uri result = data.getData();
                startShare2GoogleDisk(getActivity(),getActivity(), result);
            } catch (Exception e) {
                Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }


    void startShare2GoogleDisk(Activity ctx1, Context ctx2, Uri huri)
    {
        try {
            Intent intent;
            // setPackage limits the share to the Drive app, and the read-permission flag lets
            // Drive open the picked Uri. If the launch fails, for example because no app matches,
            // the error is shown in a short toast.
            intent = ShareCompat.IntentBuilder.from(ctx1)
                    .setType("image/png")
                    .setStream(huri)
                    .setChooserTitle(ctx2.getResources().getString(R.string.share_gedcom))
                    .getIntent()
                    .setPackage("com.google.android.apps.docs"); // Google Drive
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            launcherInvioDrive.launch(intent);
        } catch (Exception e) {
            Toast.makeText(ctx2, "Error google drive: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Row holder. The row's tag carries the photo id set in onBindViewHolder.
     */
    class GestoreIndividuo extends RecyclerView.ViewHolder implements View.OnClickListener {
        View vista;

        GestoreIndividuo(final View vistaIndividuo) {
            super(vistaIndividuo);
            vista = vistaIndividuo;
            vistaIndividuo.setOnClickListener(this);
        }

        @Override
        public void onClick(final View vistaIndividuo) {
            // When startLista is true, the photo opens from GlobalBar.urldrivegoogleview plus the
            // id. Otherwise the id goes back as photoId in the starting intent with RESULT_OK, and
            // the activity finishes.
            final boolean startLista = getActivity().getIntent().getBooleanExtra("startLista", false);
            final String photoId = vistaIndividuo.getTag().toString();
            if (startLista) {
                final String url = GlobalBar.urldrivegoogleview  + photoId;
                U.showPhoto(getActivity(), null, url);
            } else {
                final Intent intent = getActivity().getIntent();
                intent.putExtra("photoId", photoId);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        }
    }

    public class AdattatoreAnagrafe extends RecyclerView.Adapter<GestoreIndividuo> implements Filterable {
        @NonNull
        @Override
        public GestoreIndividuo onCreateViewHolder(final @NonNull ViewGroup genitore, int indice) {
            final View vista = LayoutInflater.from(genitore.getContext()).inflate(R.layout.pezzo_individuo_photo, genitore, false);
            registerForContextMenu(vista);
            return new GestoreIndividuo(vista);
        }

        @Override
        public void onBindViewHolder(final @NonNull GestoreIndividuo anagrafe, int pos) {
            final View vista = anagrafe.vista;
            final String photoId = listaFoto.get(pos).get("photoId");
            final String photoName = listaFoto.get(pos).get("photoName");
            final String dirName = listaFoto.get(pos).get("dirName");

            TextView vistaTesto = vista.findViewById(R.id.indi_nome);
            // Folder and photo name go on two lines; the id goes in the title field.
            vistaTesto.setText(dirName + "\n" + photoName);

            vistaTesto = vista.findViewById(R.id.indi_titolo);
            vistaTesto.setText(photoId);

            U.dipingiMediaurldrivegoogle(vista.findViewById(R.id.indi_foto), null, photoId);

            vista.setTag(photoId);

            // In list mode, every bind, rebinds included, starts U.ImboscaImmaginewithName for the
            // download URL. The target path is cacheDir/idAprendo/google<id>.jpg. A malformed URL
            // is rethrown as an unchecked exception.
            final boolean startLista = getActivity().getIntent().getBooleanExtra("startLista", false);
            if (startLista) {
                try {
                    final String url = GlobalBar.urldrivegoogle + photoId;
                    final String filePH = vista.getContext().getCacheDir().getPath() + "/" + Globale.preferenze.idAprendo + "/google" + photoId + ".jpg";
                    new U.ImboscaImmaginewithName(filePH).execute(new URL(url));
                } catch (MalformedURLException e) { throw new RuntimeException(e); }
            }
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(final CharSequence testo) {
                    final String cerca = testo.toString();
                    final FilterResults risultatiFiltrati = new FilterResults();
                    // Reads the store afresh off the UI thread, so each search filters the full
                    // stored set rather than the previous result.
                    risultatiFiltrati.values = aggiornaLista(cerca);
                    return risultatiFiltrati;
                }
                @Override
                protected void publishResults(final CharSequence testo, final FilterResults risultatiFiltrati) {
                    // A null result keeps the previous list; the rows are redrawn either way.
                    if (risultatiFiltrati.values != null)
                        listaFoto = (List<Map<String, String>>) risultatiFiltrati.values;
                    notifyDataSetChanged();
                }
            };
        }
        @Override
        public int getItemCount() {
            return listaFoto.size();
        }
    }
}
