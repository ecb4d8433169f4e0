/*
 * Hosts the bottom-navigation screen. It applies the saved locale, paints both system bars black,
 * inflates the binding layout and then connects a NavController to the navigation bar. The
 * controller is found by walking from the nav host view with the sequence helpers and taking the
 * first non-null result, and setup stops with an exception if there is none. Two destination
 * listeners are registered: one built from the app bar configuration, and one that holds the
 * navigation bar only through a weak reference.
 */
package com.dp.matkaking;

import app.ui.ActivityMainBinding;
import app.ui.ActivityViews;
import app.ui.AppBarConfig;
import app.ui.AvatarSelectedListener;
import app.ui.NavBackStackListener;
import app.ui.NavDestinationListener;
import app.ui.ViewIterator;
import app.ui.ViewMapper;
import app.ui.ViewSequence;
import app.ui.ViewSequences;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

import java.lang.ref.WeakReference;

public class MainActivity extends AppCompatActivity {

    private ActivityMainBinding binding;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context before any resources load, so this activity's strings follow the
        // locale chosen by LocaleHelper.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Apply black status bar and navigation bar
        Window window = getWindow();
        // This flag must be set for the status and navigation bar colors below to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(android.graphics.Color.BLACK);
        window.setNavigationBarColor(android.graphics.Color.BLACK);


        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());



        BottomNavigationView navView = findViewById(R.id.nav_view);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        AppBarConfig.Builder appBarBuilder = new AppBarConfig.Builder(
                R.id.navigation_home, R.id.navigation_dashboard, R.id.navigation_notifications);
        // Only the three top-level ids come from the builder; the other three constructor
        // arguments are passed as null.
        AppBarConfig appBarConfiguration = new AppBarConfig(appBarBuilder.topLevelDestinationIds, null, null, null);

        // Find the NavController attached to the nav host view or one of its parents
        View navHostView = ActivityViews.requireNavHostView(this);
        ViewSequence controllers = ViewSequences.mapNotNull(
                ViewSequences.generate(navHostView, new ViewMapper(16)), new ViewMapper(17));
        ViewIterator controllerIterator = new ViewIterator(controllers);
        // Only the first controller in the sequence is used; any later matches are ignored.
        NavController navController =
                (NavController) (controllerIterator.hasNext() ? controllerIterator.next() : null);
        if (navController == null) {
            // Setup stops here with an exception rather than carrying on without a controller.
            throw new IllegalStateException("Activity " + this + " does not have a NavController set on 2131297175");
        }
        navController.addOnDestinationChangedListener(new NavDestinationListener(this, appBarConfiguration));

    // Sync bottom navigation with the back stack
    NavigationBarView navigationUIView = binding.navigationBarView;
    // Item taps on the navigation bar go to a listener that holds navController.
    navigationUIView.setOnItemSelectedListener(new AvatarSelectedListener(navController, 14));

    // Create weak reference and backstack listener for bottom nav
    WeakReference<NavigationBarView> navigationUIViewWeakReference = new WeakReference<>(navigationUIView);
    // Through the WeakReference, the listener on the controller does not by itself keep the
    // navigation bar reachable.
    navController.addOnDestinationChangedListener(new NavBackStackListener(navigationUIViewWeakReference, navController));
    }
}
