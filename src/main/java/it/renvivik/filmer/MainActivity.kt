/*
 * Hosts the app's main screen. It inflates the layout, draws it edge to edge and starts the mobile
 * ads SDK. Once the nav host view has run its posted work, it binds whichever navigation menu the
 * layout provides to the navigation controller. Up navigation goes to the controller first and
 * falls back to the default activity behavior.
 */
package it.renvivik.filmer

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.yandex.mobile.ads.common.MobileAds
import it.renvivik.filmer.databinding.ActivityMainBinding

class MainActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMainBinding
    private lateinit var navController: NavController
    private var appBarConfiguration: AppBarConfiguration? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val navigationMenu = findNavigationMenu()

        // Инициализация Yandex Mobile Ads SDK
        MobileAds.initialize(this) {
            Log.d("YandexAds", "SDK initialized")
        }

        // Posting defers the lookup until the nav host view has been laid out, so the controller
        // can be found.
        binding.navHostFragmentActivityMain.post {
            navController = findNavController(R.id.nav_host_fragment_activity_main)
            // The four ids are top-level destinations, so none of them shows an Up arrow.
            appBarConfiguration = AppBarConfiguration.Builder(
                R.id.navigation_home,
                R.id.navigation_search,
                R.id.navigation_categories,
                R.id.navigation_profile
            )
                .setOpenableLayout(null)

                .setFallbackOnNavigateUpListener { false }
                .build()



            when (navigationMenu) {
                is BottomNavigationView -> navigationMenu.setupWithNavController(navController)
                is NavigationView -> navigationMenu.setupWithNavController(navController)
            }
        }

        enableEdgeToEdge()
    }



    /**
     * Returns navView when it is a bottom bar, else the view with id nav_view_side, which may be
     * null; the when above ignores any other type.
     */
    private fun findNavigationMenu(): Any? {
        return binding.navView as? BottomNavigationView
            ?: binding.root.findViewById<View>(R.id.nav_view_side)
    }

    override fun onSupportNavigateUp(): Boolean {
        return try {
            navController.navigateUp() || super.onSupportNavigateUp()
        } catch (e: Exception) {
            super.onSupportNavigateUp()
        }

    }
}
