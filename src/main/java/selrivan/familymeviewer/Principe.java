/*
 * Main activity holding a toolbar, a side drawer and a fragment container. onCreate wires the
 * drawer toggle and navigation listener, makes sure Globale.gc is loaded through
 * Globale.apriGedcom, then on a fresh start picks the list fragment from the stored modeSQL
 * setting and the boolean extras of the launching intent. Leaving by back or the exit item goes
 * through aggiornaInterfaccia, which opens the class given by GlobalBarLib.izlaznaalberi and
 * finishes this activity; the three extras-launched modes instead just finish back to their
 * caller.
 */
package selrivan.familymeviewer;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

public class Principe extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {
    Toolbar toolbar;
    DrawerLayout scatolissima;
    NavigationView menuPrincipe;
    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        //se nalze u bocnoj pracavoj.
        //u ovome psotaje sve fixno i neijenja se.
        //kroz fragmente vucem stranice koje idu ovdje.
        setContentView(R.layout.principe);
        //toolbar
        toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //bocniMeni
        scatolissima=findViewById(R.id.scatolissima);
        // ovo je da dobim kockicu u alt baru.
        ActionBarDrawerToggle semaforPrincipe=new ActionBarDrawerToggle(
                Principe.this,scatolissima,toolbar,R.string.prazno,R.string.prazno
        );
        scatolissima.addDrawerListener(semaforPrincipe);
        // syncState aligns the toggle icon with the drawer's current open or closed state.
        semaforPrincipe.syncState();
        //setujem meni
        menuPrincipe=findViewById(R.id.menu);
        //setujem listner
        menuPrincipe.setNavigationItemSelectedListener(this);
        try {
            if(Globale.preferenze==null)
            {
                // Without stored preferences nothing can be opened, so the activity stays with an
                // empty container.
                return;
            }
            final String modeSQL= GlobalBarTyny.getStringTinyDB("modeSQL");
            Globale.vistaPrincipe=scatolissima;
            if(Globale.gc==null){
                // A failed open also returns early, and no fragment is added.
                if(!Globale.apriGedcom(Globale.preferenze.idAprendo,false)) return;
            }
            Fragment fragment=null;
            // After recreation the fragment manager restores the existing fragment, so adding one
            // only on a fresh start avoids stacking two.
            if(savedInstance==null) {
                // Extras are tested in order and the first true one wins; getShowPhotoAll,
                // anagrafeScegliParente1 and no flag all end in the same list class, AnagrafeSQL
                // in SQL mode or Anagrafe otherwise.
                if (modeSQL.equals("modeSQL")) {
                    fragment=getIntent().getBooleanExtra("getListaFatherMother",false)?new AnagrafeHelp():
                            getIntent().getBooleanExtra("getListaPhoto",false)?new AnagrafePhoto():
                                    getIntent().getBooleanExtra("getShowPhotoAll",false)?new AnagrafeSQL():
                                            getIntent().getBooleanExtra("anagrafeScegliParente1",false)?new AnagrafeSQL():
                                                    new AnagrafeSQL();
                }
                else {
                    fragment=getIntent().getBooleanExtra("getListaFatherMother",false)?new AnagrafeHelp():
                            getIntent().getBooleanExtra("getListaPhoto",false)?new AnagrafePhoto():
                                    getIntent().getBooleanExtra("getShowPhotoAll",false)?new Anagrafe():
                                            getIntent().getBooleanExtra("anagrafeScegliParente1",false)?new Anagrafe():
                                                    new Anagrafe();

                }
               getSupportFragmentManager().beginTransaction().replace(R.id.contenitore_fragment,fragment).commit();
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }
    @Override
    public void onRestart(){
       super.onRestart();   // run the super method
        // A true Globale.editato triggers one rebuild; clearing it stops later restarts from
        // recreating again.
        if(Globale.editato) {
            recreate();
            Globale.editato=false;
        }
    }

    // se na back ili glavni meni selektram menu stavku povuci novu naslovnu stranicu
    void aggiornaInterfaccia()
    {
        try {
            scatolissima.closeDrawer(GravityCompat.START);
            // finish runs even when starting the target fails, since it sits outside the try.
            Intent i = new Intent(Principe.this, GlobalBarLib.izlaznaalberi());
            startActivity(i);
        }
        catch (Exception ex2){
            ex2.printStackTrace();
        }
        finish();
    }
    // ako je otvota kocka i stisnem back zatvori je nemoj exit metodu
    @Override
    public void onBackPressed() {
        // An open drawer takes the back press and only closes.
        if(scatolissima.isDrawerOpen(GravityCompat.START)){
            scatolissima.closeDrawer(GravityCompat.START);
        }  else   if(getIntent().getBooleanExtra("getListaFatherMother",false)){
            finish();
        }    else   if(getIntent().getBooleanExtra("getListaPhoto",false)){
            finish();
        }    else   if(getIntent().getBooleanExtra("getShowPhotoAll",false)){
            finish();
        }
        else {
            // Default back handling runs first, then aggiornaInterfaccia opens the exit screen.
            super.onBackPressed();
            aggiornaInterfaccia();
        }
    }
    //proverj ako je kliknuo na exit
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        try {
            // Only the exit item acts; any other item is still reported as handled by returning
            // true.
            if(menuItem.getItemId()==R.id.exit_M) {
                aggiornaInterfaccia();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }
}
